/*
 * Copies a byte range of an open file into a new temporary file, and deletes such copies after
 * use, as the file getter for chunked uploads. getCopyFile checks the range, seeks the source and
 * picks a cache directory: the external app cache first, the internal cache as fallback. It then
 * copies in 4 KB reads, trimmed to the remaining length. A rejected argument or an IO error gives
 * null.
 */
package com.nd.smartcan.accountclient.upload;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * 文件获取接口实现
 * 
 */
public class GetFileImpl implements IGetFile {

	@Override
	public final File getCopyFile(Context context, RandomAccessFile tmpOriFile,
			long beginCopyPos, long endPos) {
		File copyFile = null;
		// 基本参数检查
		if (context == null || tmpOriFile == null) {
			Logger.i("GetFileImpl", "context or sourceFile is null");
			return null;
		}
		// endPos is exclusive: the copy covers beginCopyPos up to, but not including, endPos.
		if (beginCopyPos < 0 || endPos <= 0) {
			Logger.i("GetFileImpl", "beginCopyPos or endPos is less than zero");
			return null;
		}
		if (beginCopyPos == endPos) {
			Logger.i("GetFileImpl", "beginCopyPos equals to endPos");
			return null;
		}
		try {
			// 取文件长度
			final long sourceFileLength = tmpOriFile.length();

			// 边界检查
			if (beginCopyPos >= sourceFileLength || endPos > sourceFileLength) {
				Logger.i("GetFileImpl",
						"beginCopyPos or endPos larger than source length");
				return null;
			}

			// 开始拷贝
			// Moves the caller's file pointer; the caller must not expect it where it was.
			tmpOriFile.seek(beginCopyPos);
			// 拼装目标文件路径
			String destdir = getCacheDirPath(context);
			if (TextUtils.isEmpty(destdir)) {
				Logger.i("GetFileImpl", "cannot get destdir for dest file");
				return null;
			}
			// 设置输出文件
			File dir = new File(destdir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The name comes from the current millisecond time. A leftover file with the same name
			// is deleted first.
			String destFilePath = destdir + "dest_file_"
					+ System.currentTimeMillis();
			// 如果目标文件存在，先删除
			File needDelFile = new File(destFilePath);
			if (needDelFile.exists()) {
				needDelFile.delete();
			}
			long neededToReadLen = endPos - beginCopyPos;
			OutputStream fos = new FileOutputStream(destFilePath);
			// 拷贝每次读取4K大小
			int readLen = 4096;
			byte[] tempArray = new byte[readLen];
			int currReadLen = 0;
			int readCount = 0;

			while (currReadLen < neededToReadLen) {
				readCount = tmpOriFile.read(tempArray);
				if (readCount == -1) {
					break;
				}

				// Example: copying 10000 bytes writes 4096, 4096, then 1808, because the remaining
				// length caps the last write. The min with readCount also handles short reads.
				int currWriteLen = getChunkLength(neededToReadLen,
						currReadLen, readLen);
				currWriteLen = Math.min(currWriteLen, readCount);
				fos.write(tempArray, 0, currWriteLen);
				currReadLen += currWriteLen;
			}
			fos.flush();
			fos.close();

			copyFile = new File(destFilePath);
		} catch (IOException e) {
			Logger.w("GetFileImpl", e.getMessage());
		}
		return copyFile;
	}

	/**
	 * 计算需要读取长度
	 * 
	 * @param totalLen
	 *            总长
	 * @param currReadLen
	 *            当前读取长度
	 * @param eachReadLen
	 *            需要读取的分块长度
	 * @return
	 */
	private int getChunkLength(long totalLen, int currReadLen, int eachReadLen) {
		int availablePartLen = 0;
		// Returns the smaller of the remaining length and the block size. The cast cannot
		// overflow, because the remainder is then below eachReadLen.
		if ((totalLen - currReadLen) < eachReadLen) {
			availablePartLen = (int) (totalLen - currReadLen);
		} else {
			availablePartLen = eachReadLen;
		}
		return availablePartLen;
	}

	/**
	 * 获取缓存拼接文件的存储目录
	 * 
	 * @param context
	 *            上下文
	 * @return 目录
	 */
	private String getCacheDirPath(Context context) {
		String cacheDirPath = getExternalCacheDirPath(context);
		if (TextUtils.isEmpty(cacheDirPath)) {
			// Used when no external cache path is found. Both branches end the path with a
			// separator, so the caller appends a file name directly.
			cacheDirPath = context.getCacheDir().getPath();
			cacheDirPath = appendPathSeparator(cacheDirPath);
		}
		return cacheDirPath;
	}

	/**
	 * 获取APP存放在SDCard上的缓存目录
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	private String getExternalCacheDirPath(Context context) {

		String cacheDir = "";
		// From API 8 the context's external cache dir is used. Earlier versions build an
		// Android/data/<package>/cache/ path under external storage, and only when the card is
		// mounted.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {

			if (context.getExternalCacheDir() == null) {
				Logger.i("GetFileImpl", "ctx.getExternalCacheDir() == null");
			} else {
				cacheDir = appendPathSeparator(context.getExternalCacheDir()
						.getPath());
			}
		} else {
			if (!isSdCardExist2()) {
				Logger.i("GetFileImpl", "!isSdCardExist()");
			} else {
				cacheDir = String.format(Locale.getDefault(), Environment
						.getExternalStorageDirectory()
						+ "/Android/data/%s/cache/", context.getPackageName());
			}
		}
		return cacheDir;
	}

	/**
	 * 结尾加上文件分隔符
	 * 
	 * @param filePath
	 * @return
	 */
	private String appendPathSeparator(String filePath) {
		String decoratedPath = filePath;
		if (!TextUtils.isEmpty(filePath)) {
			String pathSeparator = File.separator;
			if (!filePath.endsWith(pathSeparator)) {
				decoratedPath = filePath + pathSeparator;
			}
		}
		return decoratedPath;
	}

	/**
	 * 判断SDCard是否已挂载
	 * 
	 * @return
	 */
	private boolean isSdCardExist2() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	public final boolean dealWithAfterUpLoad(File copyFile) {
		boolean isDeleteSuc = false;
		// Returns false for a null or missing file, and also when the delete fails.
		if (copyFile == null || !copyFile.exists()) {
			Logger.i("GetFileImpl", "copyFile is null or copyFile not exists");
		} else {
			isDeleteSuc = copyFile.delete();
		}
		return isDeleteSuc;
	}
}
