/*
 * Keeps one shared registry of cache-refresh tasks and re-runs them when a cache-expiry
 * notification arrives. Creating the single instance registers a NotificationCenter callback for
 * CacheProxyInformChecker.kNdNotificationCacheExpire, and that callback hands the message's map to
 * inform. inform starts a thread for each task whose namespace and name match case-insensitively,
 * and passes it to CacheProxyInformChecker's daemon with a block that forces a server request.
 * Tasks are added through registerTask, which can also fire a task once right away. triggerAll
 * runs every task on its own thread.
 */
package com.nd.smartcan.datalayer.cache;

import android.os.Message;

import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.datalayer.interfaces.ICallbackable;
import com.nd.smartcan.datalayer.tools.ActionCallBack;
import com.nd.smartcan.datalayer.tools.NotificationCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动触发缓存过期更新的管理者。
 * 
 */
public class CacheExpireChecker{

  private static CacheExpireChecker instance;
  /**
   * Created on the first registerTask; until then inform and triggerAll return without doing
   * anything. Keys are "ApiNs:ApiName", so registering a second task for the same API replaces the
   * first.
   */
  private Map<String, CacheExpireCheckerTask> tasks;

  private CacheExpireChecker() {
    ICallbackable callbackBlock = new ICallbackable() {
      @Override
      public Object handleCallBack(Message msg, Message msg1) {
          // The expiry payload is read from the second message's obj as a map carrying ApiNs,
          // ApiName and Param entries.
          Map mapResult = (Map)msg1.obj;
          inform(mapResult);
          return null;
      }
  };

    ActionCallBack actionCallBack = new ActionCallBack(callbackBlock, null);
    NotificationCenter.instance().register(CacheProxyInformChecker.kNdNotificationCacheExpire, actionCallBack);
  }

  public static CacheExpireChecker getInstance() {
    if (instance == null) {
      // The inner check, made under the class lock, stops a caller that waited on the lock from
      // building another instance and registering the notification callback a second time.
      synchronized (CacheExpireChecker.class) {
        if (instance == null){
          instance = new CacheExpireChecker();
        }
      }
    }
    return instance;
  }
  
  /**
   * 缓存过期提醒通知方法。接受到缓存过期信号后检查缓存并向后台更新缓存数据。<br>
   * 一般开发者无需关心该方法和该类其他相关方法。
   * @param value
   */
  public void inform(Map<String, Object> value) {
    // Missing keys default to empty strings, which match tasks without a proxy, because those
    // tasks report empty names.
    String apiNs = MapHelper.getStringValueByKey(value, "ApiNs", "");
    String apiName = MapHelper.getStringValueByKey(value, "ApiName", "");
    final Api api = new Api(apiNs, apiName);
    final Map<String, Object> mapByKey = MapHelper.getMapByKey(value, "Param");
    if (tasks == null) {
      return;
    }
    for (final CacheExpireCheckerTask task : tasks.values()) {
      if (task.getApiNs().equalsIgnoreCase(apiNs)
          && task.getApiName().equalsIgnoreCase(apiName)) {
        new Thread(new Runnable() {
          public void run() {
            // Runs off the notifying thread. The block handed to the daemon re-requests with
            // forceRequest true and uses the notification's Param.
            CacheProxyInformChecker.getDaemonIntance().dealInformWithApiNs(api, new CacheProxy.VoidBlock() {
              
              @Override
              public boolean block() {
                return task.trigger(mapByKey, true);
              }
            });
      
          }
        }).start();
      }
    }
  }
  /** 注册自动触发缓存过期更新的任务。若任务设置了注册后立即触发，将触发一次指定的Api请求，并更新其缓存。
   * @param taskToRegister 注册的自动更新的Api数据请求
   */
  public void registerTask(CacheExpireCheckerTask taskToRegister) {
    registerTask(taskToRegister, true);
  }

  /** 注册自动触发缓存过期更新的任务
   * @param taskToRegister 注册的自动更新的Api数据请求
   * @param async 是否异步进行更新。注册后触发自动更新是否是异步进行
   */
  public void registerTask(final CacheExpireCheckerTask taskToRegister, boolean async) {
    if (tasks == null) {
      tasks = new HashMap<String, CacheExpireCheckerTask>();
    }
    String taskKey = taskToRegister.getApiNs() + ":" + taskToRegister.getApiName();
    tasks.put(taskKey, taskToRegister);
    // A start-triggered task runs once with no extra parameters and without forcing a server
    // request. async true puts it on a new thread, while false blocks the caller until the task's
    // request loop ends.
    if (taskToRegister.isTriggerAtStart()) {
      if (async) {
        new Thread(new Runnable() {

          @Override
          public void run() {
            taskToRegister.trigger(null);
          }
        }).start();
      } else {
        taskToRegister.trigger(null);
      }
    }
  }
  
  /** 立即异步执行注册的更新任务
   * @param param 更新条件（api参数）
   * @param forceRequest 是否强制忽略缓存进行服务器请求
   */
  public void triggerAll(final Map<String, Object> param, final boolean forceRequest) {
    if (tasks == null || tasks.size() == 0) {
      return;
    }
    for (Map.Entry<String, CacheExpireCheckerTask> entry : tasks.entrySet()) {
      final CacheExpireCheckerTask value = entry.getValue();
      // Each task gets its own thread, so the requests of several tasks run concurrently and this
      // method returns before any of them finishes.
      new Thread(new Runnable() {
        public void run() {
          value.trigger(param, forceRequest);
        }
      }).start();
    }
  }
}
