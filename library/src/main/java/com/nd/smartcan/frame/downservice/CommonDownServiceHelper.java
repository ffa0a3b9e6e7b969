/*
 * Manages a download task list that the caller owns as a map from task id to DownBean, and drives
 * each bean's status through the shared DataTransfer instance while reporting changes through a
 * Handler. Remote orders enter through dealWithOrder, which finds or builds a bean and then
 * starts, pauses or stops it. Network changes enter through dealWifi, dealMobile and
 * dealNetworkUnused, which start waiting, auto-paused or failed tasks in bulk, or auto-pause
 * running ones. The map is changed in place here, by addTask, removeTask and the status setters.
 * Reportable changes are followed by sendBeginBroadCast and/or sendBroadCast, which post an Intent
 * as a Message to the given Handler. initializeDown configures the DataTransfer instance that
 * every start, pause and stop call goes through.
 */
package com.nd.smartcan.frame.downservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.DataProcessOptions;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.DataTransferConfiguration;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import java.util.Map;
import java.util.Set;

/**
 * All members are static, and the private constructor keeps the class from being instantiated.
 */
public final class CommonDownServiceHelper {
    private CommonDownServiceHelper() {
        super();
    }

    /**
     * Stores the bean under its own task id unless that id is already present; a duplicate or a
     * null argument returns false and leaves any existing bean untouched, so its status and
     * download id survive.
     */
    public static boolean addTask(DownBean downBean, Map<String, DownBean> downBeanMap) {
        boolean result = false;
        if (downBean != null && downBeanMap != null) {
            if (isExistTask(downBean.getTaskId(), downBeanMap)) {
                Logger.w("CommonDownServiceHelper", "任务已经存在，不能重复添加" + downBean.toString());

            } else {
                downBeanMap.put(downBean.getTaskId(), downBean);
                result = true;
            }

        }
        return result;
    }

    /**
     * 带有网络
     *
     * @param downBeanMap         下载列表
     * @param downLoadListener    监听
     * @param mqttClientHandler   用于下载进度的广播
     * @param intent              下载进度广播
     * @param downProcessOptions  下载设置
     */
    public static void dealMobile(Map<String, DownBean> downBeanMap, IDataProcessListener downLoadListener,
                                  Handler mqttClientHandler, Intent intent, DataProcessOptions downProcessOptions) {
        if (downBeanMap == null) {
            LogHandler.e("CommonDownServiceHelper", "dealWifi 参数不能为null");
            return;
        }
        LogHandler.e("CommonDownServiceHelper", "有网络，非wifi下，允许非wifi下载的暂停或等待线程下载，不允许非wifi下载的线程停止下载");
        //有网络，非wifi下，允许非wifi下载的暂停或等待线程下载，不允许非wifi下载的线程停止下载
        Set<Map.Entry<String, DownBean>> allEntries = downBeanMap.entrySet();
        // The two checks below exclude each other on getDownInNotWifi, so a task the first branch
        // has just set to DOWNING is never paused by the second branch in the same pass.
        for (Map.Entry<String, DownBean> entry : allEntries) {
            DownBean downBean = entry.getValue();
            //自动暂停、等待和启动失败的允许下载
            if (downBean.getDownInNotWifi() && (downBean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE || downBean
                    .getStatus() == DownBean.DOWN_STATUS.WAIT || downBean.getStatus()==DownBean.DOWN_STATUS.START_FAIL)) {
                // Messages are sent only on a successful start; a failed start leaves the bean
                // START_FAIL with no message, and it is tried again on the next network change.
                if (CommonDownServiceHelper.startTask(downBean, downLoadListener, downProcessOptions)) {
                    CommonDownServiceHelper.sendBeginBroadCast(downBean, mqttClientHandler, intent);
                    CommonDownServiceHelper.sendBroadCast(downBean, mqttClientHandler, intent);
                }
            }
            //非wifi不允许下载的，暂停正在下载的，但是处于其它状态的不去做改动。下次wifi（改变为自动暂停）之后自动下载
            if (!downBean.getDownInNotWifi() && downBean.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                CommonDownServiceHelper.pauseTask(downBean, true);
                CommonDownServiceHelper.sendBroadCast(downBean, mqttClientHandler, intent);
            }
        }


    }

    /**
     * 无网络 所有正在下载的都改为自动暂停
     * @param downBeanMap
     * @param mqttClientHandler
     * @param intent
     */
    public static void dealNetworkUnused(Map<String, DownBean> downBeanMap, Handler mqttClientHandler, Intent intent) {
        if (downBeanMap == null) {
            LogHandler.e("CommonDownServiceHelper", "dealWifi 参数不能为null");
            return;
        }
        LogHandler.e("CommonDownServiceHelper", "无网络，正在下载的线程停止！");
        //无网络，停止剩余线程
        Set<Map.Entry<String, DownBean>> allEntries = downBeanMap.entrySet();
        for (Map.Entry<String, DownBean> entry : allEntries) {
            DownBean downBean = entry.getValue();
            // Only running tasks are touched; WAIT and START_FAIL tasks keep their status and are
            // still picked up later by dealWifi or dealMobile.
            if (downBean.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                CommonDownServiceHelper.pauseTask(downBean, true);
                CommonDownServiceHelper.sendBroadCast(downBean, mqttClientHandler, intent);
            }
        }
    }

    /**
     * wifi情况
     *
     * @param downBeanMap         下载列表
     * @param downLoadListener    监听事件
     * @param mqttClientHandler   用于发送广播的handler
     * @param intent              广播
     * @param downProcessOptions  下载设置
     */
    public static void dealWifi(Map<String, DownBean> downBeanMap, IDataProcessListener downLoadListener,
            Handler mqttClientHandler, Intent intent, DataProcessOptions downProcessOptions) {
        if (downBeanMap == null) {
            LogHandler.e("CommonDownServiceHelper", "dealWifi 参数不能为null");
            return;
        }

        LogHandler.w("CommonDownServiceHelper", "wifi下，所有暂停或等待的线程开始下载");
        Set<Map.Entry<String, DownBean>> allEntries = downBeanMap.entrySet();
        //自动暂停、等待或启动失败的全部开始下载
        for (Map.Entry<String, DownBean> entry : allEntries) {
            DownBean downBean = entry.getValue();
            // Unlike dealMobile, this ignores the downInNotWifi flag, so every AUTO_PAUSE, WAIT or
            // START_FAIL task is started, while MANUAL_PAUSE and STOP tasks wait for an explicit
            // order.
            if (downBean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE || downBean
                    .getStatus() == DownBean.DOWN_STATUS.WAIT ||downBean.getStatus() ==DownBean.DOWN_STATUS.START_FAIL) {
                if (CommonDownServiceHelper.startTask(downBean, downLoadListener, downProcessOptions)) {
                    // The begin message goes out first, then the update; for a DOWNING bean
                    // sendBroadCast adds no status extra.
                    sendBeginBroadCast(downBean, mqttClientHandler, intent);
                    CommonDownServiceHelper.sendBroadCast(downBean, mqttClientHandler, intent);
                }

            }
        }

    }

    /**
     * 根据广播内容，对下载动作做出反应
     *
     * @param intent              广播
     * @param downBeanMap         下载任务集合
     * @param downLoadListener    用于下载完成或者失败监听
     * @param mqttClientHandler   handler用于发送广播
     * @param orderIntent         指令广播
     * @param downProcessOptions  下载设置
     * @return boolean
     */
    public static boolean dealWithOrder(Intent intent, Map<String, DownBean> downBeanMap,
            IDataProcessListener downLoadListener, Handler mqttClientHandler, Intent orderIntent,
            DataProcessOptions downProcessOptions) {
        if (intent == null || downBeanMap == null) {
            Logger.e("CommonDownServiceHelper", "dealWithOrder:参数不能为null.");
            return false;
        }
        Boolean dbExist = false;
        DownBean downBean;
        // The bean is looked up by the order's task id extra; if that id is absent, a new bean is
        // built from the URL and path extras and stored under the id generateTaskId derives, and
        // this happens for any order code, not only create.
        String currentTaskId = getTaskId(intent);
        if (downBeanMap.containsKey(currentTaskId)) {
            dbExist = true;
            downBean = downBeanMap.get(currentTaskId);
        } else {
            downBean = parseCreateOrder(intent);
            // addTask ignores a null bean, so an order with an empty URL or path reaches the null
            // check below and returns false without changing the map.
            addTask(downBean, downBeanMap);
        }
        if (downBean == null) {
            Logger.e("CommonDownServiceHelper", "dealWithOrder:db =null.");
            return false;
        }

        String orderCoder = getOrderCode(intent);
        // With no order code, the bean is still found or added but otherwise left alone, and the
        // method returns true.
        if (orderCoder != null) {
            Logger.e("CommonDownServiceHelper",
                    "dealWithOrder:db =" + downBean.getTaskId() + " orderCoder=" + orderCoder);
            if (TextUtils.equals(orderCoder, "value_order_code_status_create")) {
                // A repeated create for a running task does nothing; every other existing status,
                // including MANUAL_PAUSE and STOP, is started again.
                if (dbExist && downBean.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                    //已经存在该数据并且正在下载
                    return true;
                }
                //数据不存在或者存在但是未下载
                if (!startTask(downBean, downLoadListener, downProcessOptions)) {
                    // After a failed start the bean is START_FAIL, so this update carries
                    // BEGIN_FAIL; a successful create sends no message from here.
                    sendBroadCast(downBean, mqttClientHandler, orderIntent);
                    return false;
                }
            } else if (TextUtils.equals(orderCoder, "value_order_code_status_pause")) {
                // Order pauses are MANUAL_PAUSE, which the network handlers never restart;
                // unrecognised order codes fall through to true.
                if (!pauseTask(downBean, false)) { return false; }
            } else if (TextUtils.equals(orderCoder, "value_order_code_status_stop")) {
                if (!stopTask(downBean)) { return false; }
            }
            return true;

        }
        return true;
    }

    /**
     * 由远程地址与本地路径生成任务id
     *
     * @param url  远程地址
     * @param path 本地路径
     * @return String
     */
    public static String generateTaskId(String url, String path) {
        // For example, url "u" and path "p" give "u||p"; null arguments become the text null
        // through string concatenation, and one URL saved to two paths makes two distinct tasks.
        return url + "||" + path;
    }

    public static Intent getNewIntent(DownBean downBean) {
        Intent intent = new Intent();
        if (downBean != null) {
            // The task id also serves as the intent action, so receivers can filter by task; a
            // null bean yields an intent with no action and no extras.
            intent.setAction(downBean.getTaskId());
            intent.putExtra("broadcast_string_key_remote_url", downBean.getDownUrl());
            intent.putExtra("broadcast_string_local_path", downBean.getLocalPath());
            intent.putExtra("broadcast_bool_isdownfile", true);
        }
        return intent;
    }

    /**
     * This reader and getTaskId both return null for a null intent or a missing extra.
     */
    public static String getOrderCode(Intent intent) {
        return intent == null ? null : intent.getStringExtra("key_down_order_code");
    }

    public static String getTaskId(Intent intent) {
        return intent == null ? null : intent.getStringExtra("key_down_order_task_id");
    }

    public static boolean initializeDown(Context context) {
        if (context == null) {
            return false;
        }
        // new Handler() binds to the looper of the calling thread, so this must run on a thread
        // that has a looper, such as the main thread.
        DataTransferConfiguration config = new DataTransferConfiguration.Builder(context).fileDownloader(
                new BaseFileDownLoader(context))
                                                                                 .handler(new Handler())
                                                                                 .build();
        // Configures the shared DataTransfer instance that startTask, pauseTask and stopTask call
        // into.
        DataTransfer.getInstance().init(config);
        Logger.i("CommonDownServiceHelper", "初始化下载");
        return true;
    }

    /**
     * 任务是否存在
     *
     * @param taskId    任务id
     * @param downBeans 下载任务集合
     * @return (taskId != null) && (downBeans != null && !downBeans.isEmpty()) && downBeans.containsKey(taskId)
     */
    public static boolean isExistTask(String taskId, Map<String, DownBean> downBeans) {
        // Null or empty ids and null or empty maps all give false before containsKey is consulted.
        return (!TextUtils.isEmpty(taskId)) && (downBeans != null && !downBeans.isEmpty()) && downBeans.containsKey(
                taskId);
    }

    public static boolean isValidData(String remoteUrl, String path) {
        boolean result = true;
        // Only emptiness is checked; the form of the URL and the path is not examined.
        if (TextUtils.isEmpty(remoteUrl) || TextUtils.isEmpty(path)) {
            result = false;
        }
        Logger.w("CommonDownServiceHelper", "判断当前下载数据是否有效" + result);
        return result;
    }

    /**
     * 解析创建下载任务的指令
     *
     * @param intent 广播
     * @return DownBean
     */
    public static DownBean parseCreateOrder(Intent intent) {
        DownBean downBean = null;
        if (intent != null) {
            String remoteUrl = intent.getStringExtra(
                    "key_remote_down_url");
            String localPath = intent.getStringExtra("key_remote_down_file_path");
            // A missing flag defaults to false, so dealMobile neither starts such a task nor lets
            // it keep running.
            boolean isDownInNotWifi = intent.getBooleanExtra("key_is_down_in_not_wifi",
                    false);
            // The id is built before validation, so the log line can show it even when the order
            // is rejected.
            String taskId = generateTaskId(remoteUrl, localPath);
            boolean isValid = isValidData(remoteUrl, localPath);
            Logger.w("CommonDownServiceHelper",
                    "收到一个创建下载的任务，地址是" + remoteUrl + " 本地存储是 " + localPath + " 非wifi是否下载 " + isDownInNotWifi + " taskId "
                            + taskId + " 当前下载参数是否有效 " + isValid);
            if (!isValid) { return null; }
            downBean = new DownBean();
            downBean.setDownInNotWifi(isDownInNotWifi);
            downBean.setDownUrl(remoteUrl);
            downBean.setLocalPath(localPath);
            downBean.setTaskId(taskId);
            // New beans start as WAIT, which dealWifi and dealMobile treat as ready to start.
            downBean.setStatus(DownBean.DOWN_STATUS.WAIT);
        }
        return downBean;
    }

    /**
     * 暂停任务
     *
     * @param downBean 下载数据
     * @param isAuto   是否为自动暂停
     * @return boolean
     */
    public static boolean pauseTask(DownBean downBean, boolean isAuto) {
        if (downBean != null) {
            // pauseTask passes false here where stopTask passes true; the bean keeps its
            // downManagerId until a later startTask replaces it.
            DataTransfer.getInstance().stop(downBean.getDownManagerId(), false);
            // AUTO_PAUSE is resumed by the network handlers, while MANUAL_PAUSE is restarted only
            // by a new create order.
            if (isAuto) {
                downBean.setStatus(DownBean.DOWN_STATUS.AUTO_PAUSE);
            } else {
                downBean.setStatus(DownBean.DOWN_STATUS.MANUAL_PAUSE);
            }
            Logger.i("CommonDownServiceHelper", "暂停下载任务:" + downBean.toString());
            return true;
        }
        return false;
    }

    /**
     * 移除任务
     *
     * @param taskId    任务id
     * @param downBeans 任务集合
     * @return 是否成功移除
     */
    public static boolean removeTask(String taskId, Map<String, DownBean> downBeans) {
        // Goes through isExistTask, so a null or empty id, or a null or empty map, returns false
        // instead of throwing.
        if (isExistTask(taskId, downBeans)) {
            downBeans.remove(taskId);
            return true;
        }
        return false;
    }

    public static void sendBeginBroadCast(DownBean downBean, Handler mqttClientHandler, Intent intent) {
        if (downBean != null && mqttClientHandler != null) {
            Intent sendIntent = CommonDownServiceHelper.getNewIntent(downBean);
            sendIntent.putExtra("broadcast_download_status",
                    CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN);
            // Both send methods post with what set to 100, so the handler tells a begin message
            // from an update only by the status extra.
            Message message = mqttClientHandler.obtainMessage();
            message.what = 100;
            message.obj = sendIntent;
            message.sendToTarget();
        }
    }

    /**
     * 发送更新广播
     *
     * @param downBean          下载任务
     * @param mqttClientHandler 主调handler
     * @param intent            广播
     */
    public static void sendBroadCast(DownBean downBean, Handler mqttClientHandler, Intent intent) {
        if (downBean != null && mqttClientHandler != null) {
            Intent sendIntent = CommonDownServiceHelper.getNewIntent(downBean);
            // Only these three statuses add a status extra; DOWNING, WAIT and STOP send the task
            // identity extras alone.
            if (downBean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE) {
                sendIntent.putExtra("broadcast_download_status",
                        CommonDownServiceConstant.DOWNLOAD_STATUS.AUTO_PAUSE);
            }
            if (downBean.getStatus() == DownBean.DOWN_STATUS.MANUAL_PAUSE) {
                sendIntent.putExtra("broadcast_download_status",
                        CommonDownServiceConstant.DOWNLOAD_STATUS.MANUAL_PAUSE);
            }
            if(downBean.getStatus() == DownBean.DOWN_STATUS.START_FAIL){
                sendIntent.putExtra("broadcast_download_status",
                        CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN_FAIL);
            }

            Message message = mqttClientHandler.obtainMessage();
            message.what = 100;
            message.obj = sendIntent;
            message.sendToTarget();
        }
    }

    /**
     * 改变指定任务状态
     *
     * @param taskId    任务id
     * @param downBeans 任务列表
     * @param status    状态
     * @return 是否改变成功
     */
    public static boolean setTaskStatus(String taskId, Map<String, DownBean> downBeans, DownBean.DOWN_STATUS status) {
        if (status == null) { return false; }
        // Changes only the stored status; the running transfer is neither started nor stopped.
        if (isExistTask(taskId, downBeans)) {
            DownBean downBean = downBeans.get(taskId);
            if (downBean != null) {
                downBean.setStatus(status);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 开始任务 自动进行下载
     */
    public static boolean startTask(DownBean downBean, IDataProcessListener downLoadListener,
            DataProcessOptions downProcessOptions) {

        if (downBean != null) {
            try {
                // Only IllegalStateException is caught and turned into START_FAIL; other
                // exceptions from downFile reach the caller with the status unchanged.
                String downManagerId = DataTransfer.getInstance().downFile(downBean.getDownUrl(),
                        downBean.getLocalPath(),
                        downLoadListener, downProcessOptions);
                downBean.setDownManagerId(downManagerId);
            }catch (IllegalStateException ipe){
                downBean.setStatus(DownBean.DOWN_STATUS.START_FAIL);
                return false;
            }
            // DOWNING is set only after the manager id is stored, so pauseTask and stopTask can
            // reach the running transfer.
            downBean.setStatus(DownBean.DOWN_STATUS.DOWNING);
            Logger.i("CommonDownServiceHelper", "启动任务下载:" + downBean.toString());
            return true;
        }
        return false;

    }

    /**
     * 根据指令停止任务
     *
     * @param downBean 下载数据
     * @return boolean
     */
    public static boolean stopTask(DownBean downBean) {
        if (downBean == null) { return false; }
        // Unlike pauseTask, this passes true and marks the task STOP, which neither network
        // handler restarts; only a create order does.
        DataTransfer.getInstance().stop(downBean.getDownManagerId(), true);
        downBean.setStatus(DownBean.DOWN_STATUS.STOP);
        Logger.i("CommonDownServiceHelper", "停止下载任务:" + downBean.toString());
        return true;
    }
}
