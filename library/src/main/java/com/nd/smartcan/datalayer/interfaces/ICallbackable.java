/*
 * One callback receives two android.os.Message objects and returns an untyped result.
 */
package com.nd.smartcan.datalayer.interfaces;

import android.os.Message;

/**
 * 可回调对象：contextMsg为注册时的上下文消息，msg携带本次回调的参数
 */
public interface ICallbackable {
    Object handleCallBack(Message contextMsg, Message msg);
}
