/*
 * Decides for each source file whether it should be uploaded.
 */
package com.nd.smartcan.accountclient.upload;

import android.content.Context;

import java.io.File;

/**
 * 文件上传策略接口：判断文件是否应上传
 */
public interface IUpLoadFileStrategy {
    boolean isShouldUpLoad(Context ctx, File sourceFile);
}
