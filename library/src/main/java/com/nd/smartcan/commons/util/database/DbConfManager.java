/*
 * Wraps the shared DbDict of one database. updateDB reads a JSON table description from a stream
 * on a new background thread and passes the text to DbDict.updateTableDict. getVersion forwards
 * lookups to the same dictionary. updateDB returns before the update finishes, so getVersion
 * called right after it can still see the old values.
 */
package com.nd.smartcan.commons.util.database;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbConfManager {
	private DbDict dict = null;
	
	/**
	 * Reads the whole stream in 1024-byte chunks, closes it on success and decodes the bytes as
	 * UTF-8; on IOException the message goes to Logger.w and the method returns null.
	 */
	private String readStream(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] bufferArray = new byte[1024];
        int readLength;
        try {
			while((readLength = inputStream.read(bufferArray,0,1024)) != -1){
			    outputStream.write(bufferArray,0,readLength);
			}
			inputStream.close();
			return new String(outputStream.toByteArray(),"UTF-8");
		} catch (IOException e) {
			Logger.w(this.getClass(), "" + e.getMessage());
		}
        return null;
    }

	/**
	 * 更新多个表
	 * @param json
	 */
	private void applyTableDict(String json) {
		dict.updateTableDict(json);
	}

	/**
	 * 私有构造器
	 */
	private DbConfManager(ISQLiteDb database) {
		// DbDict.getInstance hands back the shared instance for the same database, so several
		// managers built on it use one dictionary.
		dict = DbDict.getInstance(database);
	}

	/**
	 * 创建一个字典实例
	 * @param database db
	 * @return new instance
	 */
	public static DbConfManager newInstance(ISQLiteDb database) {
		return new DbConfManager(database);
	}

	/**
	 * 获取指定表的版本号
	 * @param tableName 表名
	 * @return 版本号
	 */
	public int getVersion(String tableName) {
		return dict.getVersion(tableName);
	}

	/**
	 * 开启一个线程更新表
	 * @param in 输入流
	 */
	public void updateDB(final InputStream in) {
		// A null stream is rejected on the caller's thread, not inside the worker thread.
		if(in == null) {
			throw new NullPointerException();
		}

		// Each call starts its own thread; overlapping calls update the dictionary in no fixed
		// order.
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						String data =  readStream(in);
						if(data != null) {
							Logger.i(this.getClass(), "解析出来的数据表结果" + data);
							applyTableDict(data);
						}
						else {
							Logger.e(this.getClass(), "movie table init failed!!!");
						}
					}
				}
		).start();

	}
}
