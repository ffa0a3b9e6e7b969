package com.nd.smartcan.frame.commonUpFile;

import java.util.Map;

/**
 * 文件上传默认策略实现类
 */
public class DefaultIUpFileStrategy implements IUpFileStrategy{
    /**
     * 职能:是否是广播过程，广播过程
     *     及时服务被停止也保证存活，进程死亡将不会被Android系统杀死
     * @return 返回false，进程会常驻，上传的过程中程序被杀掉会重新开始上传
     *         返回true，单次上传过程，及时程序消亡，也会不被系统回收
     */
    @Override
    public boolean isBroadProcess() {
        return false;
    }

    /**
     * 非wifi环境下是否工作
     */
    private boolean notWifiWork=false;
    /**
     * 添加任务得时候调用的方法，存在或不存在是上传文件的条件
     */
    @Override
    public boolean getCanUpFile() {
        // Uploading is allowed by default; non-WiFi work is governed separately by isNotWifiWork.
        return true;
    }

    /**
     * 大文件分块上传的时候产生http请求部分数据的策略
     * @param allPartSize 总的分片数
     * @param currentIndex 当前块index
     * @param totalLength 文件总的长度是
     * @param currentLicenStart 当前开始地址
     * @param currentLicenLength 当前块的长度
     * @return 返回键值对组
     */
    @Override
    public Map<String, String> getPartMap(int allPartSize, int currentIndex , long totalLength , long currentLicenStart , long currentLicenLength){
        return null;
    }

    /**
     * 获得本次上传文件需要的Request的CLASS_NAME
     */
    @Override
    public String getRequestClassName() {
        return null;
    }

    /**
     * 注释同父类
     */
    @Override
    public boolean isNotWifiWork() {
        return notWifiWork;
    }

    /**
     * The parameter is a boxed Boolean, so passing null throws a NullPointerException on unboxing.
     */
    public void setNotWifiWork(Boolean notWifiWork) {
        this.notWifiWork = notWifiWork;
    }
}
