/*
 * Only a namespace for the nested IVoidBlock callback type.
 */
package com.nd.smartcan.datalayer.interfaces;

/**
 * 回调块
 */
public interface ICallBackBlock {

    /**
     * 无参数、无返回值的回调块
     */
    interface IVoidBlock {
        void triggerBlock();
    }
}
