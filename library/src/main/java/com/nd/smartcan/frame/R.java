package com.nd.smartcan.frame;

/**
 * 框架生成的资源文件的引用类
 */
public final class R {

    private R() {

    }
}
