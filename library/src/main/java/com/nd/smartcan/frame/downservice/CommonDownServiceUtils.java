/*
 * Forwards task-id generation to CommonDownServiceHelper, giving "url||path" strings.
 */
package com.nd.smartcan.frame.downservice;

public final class CommonDownServiceUtils {
    public static String generateTaskId(String remoteUrl, String localPath) {
        return CommonDownServiceHelper.generateTaskId(remoteUrl, localPath);
    }

}
