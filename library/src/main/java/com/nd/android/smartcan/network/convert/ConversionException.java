/*
 * Checked exception for conversion failures, carrying a message, a cause or both.
 */
package com.nd.android.smartcan.network.convert;

/**
 * Converter 转换错误包装类
 */
@SuppressWarnings("serial")
public class ConversionException extends Exception {


    public ConversionException(String msg) {
        super(msg);
    }

    public ConversionException(String msg, Throwable e) {
        super(msg, e);
    }

    public ConversionException(Throwable e) {
        super(e);
    }

}
