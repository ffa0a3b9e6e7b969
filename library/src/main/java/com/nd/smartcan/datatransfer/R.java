package com.nd.smartcan.datatransfer;

/**
 * 框架生成的资源文件的引用类
 */
public final class R {

    private R() {

    }
}
