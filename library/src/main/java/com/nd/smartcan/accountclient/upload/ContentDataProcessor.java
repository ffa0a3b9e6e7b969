/*
 * Uploads a local file to a server in 32 KB chunks, each posted as a multipart form, and retries
 * failed posts. upload first asks the strategy whether the file qualifies. For each chunk it has
 * the file getter copy that byte range into a temporary file, posts the copy with chunk metadata
 * added to the caller's form data, then deletes the copy. The byte-array overload writes the bytes
 * to a fixed cache file and hands that path to the path overload.
 */
package com.nd.smartcan.accountclient.upload;

import android.content.Context;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 封装分块上传逻辑
 * 
 */
public class ContentDataProcessor {

	/**
	 * 每次处理的块长度
	 */
	private static final int EACH_LENGTH = 1024 * 32;

	/**
	 * android Content
	 */
	private Context context;
	/**
	 * 获取文件获取接口
	 */
	private IGetFile fileGetter = new GetFileImpl();
	/**
	 * 上传策略接口
	 */
	private IUpLoadFileStrategy uploadStrategy = new UpLoadFileStrategyImp();

	/**
	 * @param ctx
	 *            android上下文
	 */
	public ContentDataProcessor(Context ctx) {
		context = ctx;

	}

	/**
	 * Builds one multipart POST. File values become file fields, and every other value is sent as
	 * its String.valueOf text, so a null value is sent as the text null.
	 */
	private String postFormData(String url, Map<String, Object> data)
			throws ResourceException {
		ClientResource resource = new ClientResource(url);
		if (data != null) {
			Iterator<Entry<String, Object>> iter = data.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object val = entry.getValue();
				if (val instanceof File) {
					resource.addField((String) entry.getKey(), (File) val);
				} else {
					resource.addField((String) entry.getKey(),
							String.valueOf(val));
				}
			}
		}
		return resource.post();
	}

	/**
	 * 将字节数组写入文件
	 * 
	 * @param buf
	 *            字节数组
	 * @param filePath
	 *            目标文件路径
	 * @return 目标文件
	 */
	public static File getFileFromBytes(byte[] buf, String filePath) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = new File(filePath);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(buf);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 分块上传文件，失败时重试
	 * 
	 * @param url
	 *            服务器接口地址
	 * @param filePath
	 *            本地文件路径
	 * @param postData
	 *            post数据参数
	 * @return 服务器返回结果
	 * @throws ResourceException
	 */
	public String upload(String url, String filePath,
			Map<String, Object> postData) throws ResourceException {
		String resultStr = "";
		Map<String, Object> uploadPostData;
		ResourceException resourceException = null;
		Logger.d("ContentDataProcessor", "检查是否要上传文件" + filePath);
		File file = new File(filePath);
		if (uploadStrategy.isShouldUpLoad(context, file)) {
			long lastUpFilePos = 0;
			// 文件总长度
			long totalFileLen = file.length();
			// 失败尝试次数
			int tryCount = 0;
			// 总块数
			int chunks = (int) Math.ceil(1f * totalFileLen / EACH_LENGTH);
			int index = 0;
			// 上传循环
			while (lastUpFilePos < totalFileLen && tryCount < 3) {
				long endPos = lastUpFilePos + EACH_LENGTH;
				if (endPos > totalFileLen) {
					endPos = totalFileLen;
				}
				Logger.d("ContentDataProcessor", "读取上传要上传文件的位置 lastUpFilePos="
						+ lastUpFilePos + " endPos=" + endPos);
				RandomAccessFile oSavedFile = null;
				try {
					// 基于重复读取文件内容
					oSavedFile = new RandomAccessFile(filePath, "r");
				} catch (FileNotFoundException e) {
					// 此处应该不会报错，上面已经判定过文件存在
					Logger.w("ContentDataProcessor", e.getMessage());
				}
				File curCopyFile = fileGetter.getCopyFile(context, oSavedFile,
						lastUpFilePos, endPos);
				try {
					oSavedFile.close();
				} catch (IOException e) {
					Logger.w("ContentDataProcessor", e.getMessage());
				}

				Logger.d("ContentDataProcessor", "拷贝获取上传上传的文件");
				uploadPostData = new HashMap<String, Object>();
				uploadPostData.putAll(postData);
				uploadPostData.put("file", curCopyFile);
				// chunk is the zero-based index, pos the byte offset and chunkSize this piece's
				// length. They are put after postData, so they override caller keys with the same
				// names.
				uploadPostData.put("chunks", String.valueOf(chunks));
				uploadPostData.put("chunk", String.valueOf(index));
				uploadPostData.put("chunkSize",
						String.valueOf(endPos - lastUpFilePos));
				uploadPostData.put("size", String.valueOf(totalFileLen));
				uploadPostData.put("pos", String.valueOf(lastUpFilePos));
				// 上传
				try {
					resultStr = postFormData(url, uploadPostData);
					Logger.d("ContentDataProcessor", "上传文件result is "
							+ resultStr);

					Logger.d("ContentDataProcessor", "上传文件 成功");
					index++;
					// 如果上传成功则更新下次上传的文件起始位置
					lastUpFilePos = endPos;
				} catch (ResourceException e) {
					resourceException = e;
					Logger.w("ContentDataProcessor", e.getMessage());
					resultStr = null;
					// 失败时，累计尝试次数
					tryCount++;
				}
				// 每次上传后，处理掉拷贝的文件
				fileGetter.dealWithAfterUpLoad(curCopyFile);
				Logger.d("ContentDataProcessor", "删除临时文件 ");
			}
			// 如果失败尝试达到3次则抛出最后一次的异常
			if (tryCount >= 3) {
				throw resourceException;
			}
		}
		return resultStr;
	}

	/**
	 * 上传文件，输入是字节数组
	 * 
	 * @param url
	 *            服务器接口地址
	 * @param buf
	 *            文件的字节数组
	 * @param postData
	 *            post数据参数
	 * @return
	 */
	public final String upload(String url, byte[] buf,
			Map<String, Object> postData) throws ResourceException {

		// The same cache file name is used on every call and overwritten each time.
		String picPath = context.getCacheDir() + File.separator
				+ "upload_tmp.jpg";
		getFileFromBytes(buf, picPath);
		return upload(url, picPath, postData);
	}

}
