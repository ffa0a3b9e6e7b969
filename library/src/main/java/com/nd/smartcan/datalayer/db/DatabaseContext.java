/*
 * Redirects database files to a "database" folder on external storage when that storage is
 * mounted, and falls back to the default location when it is not. A database file that does not
 * exist yet is seeded by copying the asset of the same name. Both openOrCreateDatabase overloads
 * resolve their path through getDatabasePath, so every database opened through this context gets
 * the redirect and the copy.
 */
package com.nd.smartcan.datalayer.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 重写ContextWrapper库，修改DB的存放位置
 *
 */
public class DatabaseContext extends ContextWrapper {

	public DatabaseContext(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {

		File result = null;
		File sd;
		String path;//sd路径
		// When external storage is not mounted, nothing is created or copied and the base
		// context's path is returned.
		if(!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
			//SD卡未挂载
			Logger.e("SD卡管理：", "SD卡不存在，请加载SD卡");
			return super.getDatabasePath(name);
		}
		sd = Environment.getExternalStorageDirectory();
		path = sd.getAbsolutePath()+"/database";
		File dir = new File(path);
		String dbPath = path + "/" + name;
		File dbFile;
		// The folder must exist before FileOutputStream can create the database file inside it.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		result = new File(dbPath);
		// The copy runs only when the file is absent, so an existing database is never
		// overwritten; if the copy throws, the warning is logged and the same path is still
		// returned.
		if (!result.exists()) {
			dbFile = result;
			//第一次导入的话要进行拷贝
			try{
				// 从assets中打开同名的数据库文件
				InputStream is = SdkManager.sharedManager().getApp().getAssets().open(name);
				FileOutputStream os = new FileOutputStream(dbFile);
				// 以流的方式读取文件
				byte[] buffer = new byte[8192];
				int count = 0;
				// The loop stops when read returns 0 or -1.
				while ((count = is.read(buffer)) > 0) {
					// 把数据库拷贝到sd卡中
					os.write(buffer, 0, count);
				}
				os.close();
				is.close();
			}catch(IOException e){
				// 获取文件出错
				Logger.w(getClass(), "" + e.getMessage());
			}
		}

		return result;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		// The mode and factory arguments are not passed on; only the resolved file is used, with a
		// null cursor factory.
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		// Same as the overload above; the error handler is not passed on either.
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);

	}
 
}
