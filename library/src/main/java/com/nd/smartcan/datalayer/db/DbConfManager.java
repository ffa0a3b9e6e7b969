/*
 * Wraps a DbDict bound to one ISQLiteDb and applies table structure configuration to it. The
 * configuration arrives either as a stream, read as UTF-8 text, or directly as a string.
 * shareInstance lazily builds one shared instance over DbManager's default db, while newInstance
 * returns a separate instance for any other db. updateDB reads the whole stream and then passes
 * the text to updateTable, which hands it to the dict. getVersion reads a table's version back
 * from that same dict.
 */
package com.nd.smartcan.datalayer.db;

import com.nd.smartcan.commons.util.database.DbDict;
import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbConfManager {
    private static DbConfManager instance = null;
    private DbDict dict;

    /**
     * 使用对应的db对dict进行维护
     * @param db
     */
    private DbConfManager(ISQLiteDb db){
    	dict = DbDict.getInstance(db);
    }

    /**
     * Reads until -1, closes the stream, then decodes all bytes at once as UTF-8, so characters
     * split across 1024-byte chunks still decode correctly; returns null if reading fails.
     */
    private String readStream(InputStream inStream) {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        String resultStr = null;
        try {
            while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            inStream.close();
            resultStr = new String(outSteam.toByteArray(),
                    "UTF-8");
        } catch (IOException e) {
            Logger.w(getClass(), "" + e.getMessage());
        }
        return resultStr;
    }

    public static DbConfManager newInstance(ISQLiteDb db){
    	return new DbConfManager(db);
    }
    public static DbConfManager shareInstance() {
        // Created on the first call only; later calls return the same object even if DbManager
        // later provides a different db.
        if (instance == null) {
            instance = new DbConfManager(DbManager.instance().getDb());
        }
        return instance;
    }

    /**
     * 获取对应数据表的版本
     * @param tableName 数据表名称
     * @return db中对应版本号
     */
    public int getVersion(String tableName){
        return dict.getVersion(tableName);
    }

    /**
     * 直接更新表结构
     * @param conf
     * @throws NullPointerException 如果conf为null
     */
    public void updateDB(InputStream conf){
        if(conf == null)
            throw new NullPointerException();
        String confJson = readStream(conf);
        // A null value means readStream hit an IOException, so the dict is left unchanged.
        if(confJson != null){
            updateTable(confJson);
        }else{
            Logger.e(getClass(), "movie table init failed!!!");
        }
    }

    /**
     * 更新table表
     * @param conf
     */
    public void updateTable(String conf){
        dict.updateTableDict(conf);
    }
}
