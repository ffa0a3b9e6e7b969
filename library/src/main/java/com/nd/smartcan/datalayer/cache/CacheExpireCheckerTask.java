/*
 * Wraps one CacheProxy so its request can be re-run on demand, paging through list caches until a
 * page that is not over-full arrives. trigger can merge parameters into the proxy's POST body and
 * sets whether the cache is bypassed. It then sends requests in a loop and passes each successful
 * result to the optional result callback. The optional void block runs only when the loop ends in
 * success.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.ICallBackBlock;

import java.util.Map;

import org.json.JSONException;

/**
 * 单个需要自动触发缓存过期更新的Api请求封装类。<br>
 * 
 * 
 */
public class CacheExpireCheckerTask{
  CacheProxy proxy;
  CacheProxy.CacheProxyCallBackResult callBackResult;
  ICallBackBlock.IVoidBlock voidBlock;
   boolean triggerAtStart;

   public CacheExpireCheckerTask(CacheProxy proxy) {
     this.proxy = proxy;
   }

   public CacheExpireCheckerTask(CacheProxy proxy, CacheProxy.CacheProxyCallBackResult callBackResult,
                                 ICallBackBlock.IVoidBlock voidBlock) {
     this.proxy = proxy;
     this.callBackResult = callBackResult;
     this.voidBlock = voidBlock;
   }
  /** 返回该代理的Api名称
   * @return
   */
  public String getApiName() {
    // A task without a proxy reports an empty name here and in getApiNs, and CacheExpireChecker
    // uses these values as its key and for matching.
    return proxy!=null ? proxy.getApiName() : "";
  }
  /** 返回该代理的ApiNs
   * @return
   */
  public String getApiNs() {
    return proxy!=null ? proxy.getApiNs() : "";
  }
  
  public boolean isTriggerAtStart() {
    return triggerAtStart;
  }
  
  /** 设置是否在该代理注册到管理者后立即触发一次请求更新
   * @param triggerAtStart
   */
  public void setTriggerAtStart(boolean triggerAtStart) {
    this.triggerAtStart = triggerAtStart;
  }

  /**
   * This overload never forces a server request.
   */
  public boolean trigger(Map<String, Object> param) {
    return trigger(param, false);
  }
  
  /** 立即触发一次缓存更新
   * @param param 更新条件（api参数）
   * @param forceRequest 是否强制忽略缓存进行服务器请求
   * @return 成功与否，true表示成功
   */
  public boolean trigger(Map<String, Object> param, boolean forceRequest) {
    boolean ret = false;

    // Parameters that fail to be added are only logged, and the request is still sent.
    if (param != null) {
      try {
        proxy.httpClient().addPostDictionary(param);
      } catch (JSONException e) {
        Logger.w(getClass(), e.getMessage() + "");
      }
    }
    
    proxy.setForceRequest(forceRequest);
    
    // Loops while list-cache results are larger than the page size. With page size 20, a result of
    // 21 rows is reported and the next page is fetched, while 20 rows or fewer are reported and
    // end the loop with true. Any failed request stops the loop with false.
    while (true){
      CacheProxyResult result = proxy.sendRequestWithRefreshCallBack(null);
      
      if (!result.success()) {
        break;
      }

      // 当前只针对列表缓存循环获取数据
      if ((proxy.getCacheMode() == CacheMode.listCache)
          && (result.count() > proxy.getPageSize())) {
        if (callBackResult != null){
          callBackResult.CallBackResult(result);
        }
        proxy.nextPage();

        continue;
      } else {
        if (callBackResult != null){
          callBackResult.CallBackResult(result);
        }
        ret = true;
        break;
      }
    }
    
    if (ret && voidBlock != null) {
      voidBlock.triggerBlock();
    }
    
    return ret;
  }
}
