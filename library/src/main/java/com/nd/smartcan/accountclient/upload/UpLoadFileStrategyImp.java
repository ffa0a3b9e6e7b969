/*
 * Decides whether a file may be uploaded: it must be non-null, non-empty, a regular file and
 * readable. The first failed check is logged as a warning and the answer is false.
 */
package com.nd.smartcan.accountclient.upload;

import android.content.Context;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;

/**
 * 文件上传策略接口实现
 * 
 */
public class UpLoadFileStrategyImp implements IUpLoadFileStrategy {

	@Override
	public final boolean isShouldUpLoad(Context ctx, File sourceFile) {
		boolean isShould = false;
		if (sourceFile == null) {
			Logger.w("UpLoadFileStrategyImp", "文件策略检查，发现文件是null");
		} else if (sourceFile.length() <= 0) {
			Logger.w("UpLoadFileStrategyImp", "文件策略检查，发现文件是空");
		} else if (!sourceFile.isFile()) {
			Logger.w("UpLoadFileStrategyImp", "文件策略检查，发现不是一个文件");
		} else if (!sourceFile.canRead()) {
			Logger.w("UpLoadFileStrategyImp", "文件策略检查，发现文件不可读");
		} else {
			isShould = true;
		}
		return isShould;
	}
}
