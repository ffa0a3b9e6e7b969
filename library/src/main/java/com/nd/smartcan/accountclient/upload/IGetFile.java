/*
 * Copies the part of a source file between beginCopyPos and endPos into a separate file to upload,
 * then handles that file afterwards.
 */
package com.nd.smartcan.accountclient.upload;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 文件获取接口：取源文件的一段拷贝为待上传的分块文件，上传后处理该文件
 */
public interface IGetFile {
    File getCopyFile(Context context, RandomAccessFile tmpOriFile, long beginCopyPos, long endPos);

    boolean dealWithAfterUpLoad(File file);
}
