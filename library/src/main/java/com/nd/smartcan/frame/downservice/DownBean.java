/*
 * Holds one download task's mutable state. The helper's task map shares it by reference, and the
 * helper's methods update its status in place, starting from WAIT.
 */
package com.nd.smartcan.frame.downservice;

public class DownBean {
    //远程地址
    private String downUrl;
    //本地地址
    private String localPath;
    //任务id 由远程地址与本地地址拼接生成
    private String taskId;
    //是否需要在非wifi下进行下载
    private boolean downInNotWifi = false;
    //下载状态
    private DOWN_STATUS status = DOWN_STATUS.WAIT;
    //存储下载id
    private String downManagerId;

    /**
     * getDownInNotWifi and isDownInNotWifi return the same flag.
     */
    public boolean getDownInNotWifi() {
        return downInNotWifi;
    }

    /**
     * startTask sets this on each successful start, and pauseTask and stopTask pass it back to
     * DataTransfer.
     */
    public String getDownManagerId() {
        return downManagerId;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public DOWN_STATUS getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isDownInNotWifi() {
        return downInNotWifi;
    }

    public void setDownInNotWifi(boolean downInNotWifi) {
        this.downInNotWifi = downInNotWifi;
    }

    public void setDownManagerId(String downManagerId) {
        this.downManagerId = downManagerId;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setStatus(DOWN_STATUS status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Leaves out downManagerId, so log lines show the task but not its transfer id.
     */
    @Override
    public String toString() {
        return "DownBean{" +
                "downUrl='" + downUrl + '\'' +
                ", localPath='" + localPath + '\'' +
                ", taskId='" + taskId + '\'' +
                ", isDownInNotWifi=" + downInNotWifi +
                ", status=" + status +
                '}';
    }

    /**
     * In the helper, DOWNING follows a successful start; network changes restart AUTO_PAUSE, WAIT
     * and START_FAIL tasks, while MANUAL_PAUSE and STOP need a new create order.
     */
    public enum DOWN_STATUS {
        DOWNING,
        WAIT,
        AUTO_PAUSE,
        MANUAL_PAUSE,
        STOP,
        START_FAIL

    }


}
