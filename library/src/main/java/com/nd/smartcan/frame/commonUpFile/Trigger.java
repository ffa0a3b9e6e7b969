/*
 * Exposes a static doWork entry point whose body is empty.
 */
package com.nd.smartcan.frame.commonUpFile;

/**
 * 负责开启流程
 */
public class Trigger {
    public static void doWork(){}
}
