/*
 * A lazily created singleton that accepts upload task descriptions. addTask rejects null and
 * InputStreamDataTask values, then sends DbDataTask and FileDataTask objects to their own private
 * handlers.
 */
package com.nd.smartcan.frame.commonUpFile;

import com.nd.smartcan.frame.commonUpFile.Bean.BaseWantUpDataTask;
import com.nd.smartcan.frame.commonUpFile.Bean.DbDataTask;
import com.nd.smartcan.frame.commonUpFile.Bean.FileDataTask;
import com.nd.smartcan.frame.commonUpFile.Bean.InputStreamDataTask;

/**
 * 文件上传管理器
 */
public final class CommonUpFileServiceManager {
    /**
     * volatile makes the double-checked locking in instance() publish a fully built object to
     * other threads.
     */
    private static volatile CommonUpFileServiceManager sInstance;
    private CommonUpFileServiceManager(){}

    public static CommonUpFileServiceManager instance() {
        if (sInstance == null) {
            synchronized (CommonUpFileServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new CommonUpFileServiceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 生成ID
     * @param task 任务
     * @return 任务ID
     */
    private String buildTaskId(BaseWantUpDataTask task) {
        return null;
    }

    /**
     * 向文件上传服务添加一个任务
     */
    public String addTask(BaseWantUpDataTask task) {
        // Rejected tasks return null. Every other task returns an empty string whatever its
        // handler reports, including a task that matches neither type and so reaches no handler.
        if (task == null || task instanceof InputStreamDataTask){
            return null;
        }
        buildTaskId(task);
        // 写入数据
        if(task instanceof DbDataTask){
            handleDbTask((DbDataTask)task);
        }else if(task instanceof FileDataTask){
            handleFileTask ((FileDataTask)task);
        }
        return "";
    }

    /**
     * 查询任务
     */
    public BaseWantUpDataTask queryTask(String dataId) {
        // Returns null for any id.
        return null;
    }

    /**
     * 开始任务
     */
    public boolean startTask(BaseWantUpDataTask task) {
        // Returns false for any task.
        return false;
    }

    /**
     * 写入数据库数据到待上传数据库中
     * @param from 包含上传过程需要的字段
     */
    private boolean handleDbTask(DbDataTask from){
        return false;
    }
    /**
     * 写入文件数据到待上传数据库中
     * @param from 包含上传过程需要的字段
     */
    private boolean handleFileTask(FileDataTask from){
        return false;
    }
}
