/*
 * Runs a recurring job that asks a server which cached APIs have gone stale and broadcasts them.
 * The singleton starts a named worker thread on first access. Each run posts the last saved inform
 * tick, stores the tick the server returns, and records each returned apiNs/apiName/Param entry in
 * CacheProxyDb. It then posts a kNdNotificationCacheExpire notification for every stored inform,
 * whether or not the request succeeded. The tick lives in the detail cache under an MD5 key built
 * from the request URL, and dealInformWithApiNs deletes an API's inform once its block returns
 * true.
 */
package com.nd.smartcan.datalayer.cache;

import android.os.Message;

import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.ICallbackable;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.datalayer.tools.ActionCallBack;
import com.nd.smartcan.datalayer.tools.NotificationCenter;
import com.nd.smartcan.datalayer.tools.WorkerThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheProxyInformChecker {

	public static String kNdNotificationCacheExpire = "ndNotificationCacheExpire";
	public static String kExpireInformThreadName = "vmExpireInformThread";

	private HttpWrapper httpWrapper;

	private static CacheProxyInformChecker daemonInstance = null;

	private static CacheProxyDb cacheDb()
	{
		return CacheProxyDb.instance();
	}
	private String serverInformTickKey(){
		// Needs httpWrapper to be set; expireInformChecker assigns it before serverInformTick
		// calls this.
		String byteArray = String.format("serverInformTick:%1$s", httpWrapper.getUrl());
		return StringUtils.getMD5(byteArray.getBytes());
	}

	private void scheduleExpireThread()
	{
		//向worker thread添加定时任务
		WorkerThread thread = WorkerThread.workerWithName(kExpireInformThreadName);
		Map<String, Object> launchParams = new HashMap<String, Object>();
		ActionCallBack callback = new ActionCallBack(new ICallbackable() {

			@SuppressWarnings("unchecked")
			@Override
			public Object handleCallBack(Message msg, Message msg0) {

				Map<String,Object> param = (Map<String,Object>)msg0.obj;
				expireInformChecker(param);
				return null;
			}
		}, null);	
		thread.setDefaultParam(launchParams);
		thread.setJobEntry(callback);
		thread.setTimeInterval(24 * 3600);
		thread.setNeedNetwork(true);	// 需要网络

		// 开始执行定时任务
		thread.startThread();
	}

	// 单例模式
	public static CacheProxyInformChecker getDaemonIntance()
	{
		if (daemonInstance == null) {

			daemonInstance = new CacheProxyInformChecker();
			// The scheduled job is started only once, together with the first instance.
			daemonInstance.scheduleExpireThread();
		}

		return daemonInstance;
	}

	public void dealInformWithApiNs(Api forApi, CacheProxy.VoidBlock vmVoidBlock)
	{
		// The inform is deleted only when the block returns true; on false it stays and is
		// notified again on the next run.
		if (vmVoidBlock.block()) {
			cacheDb().deleteInformWithApiNs(forApi);
		}
	}

	public void expireInformChecker(Map<String, Object> params)
	{   
		try {
			String url = MapHelper.getStringValueByKey(params, "url", "");
			
			httpWrapper = new HttpWrapper(url);
			httpWrapper.addPostField("_lastTick", String.valueOf(serverInformTick()));

			httpWrapper.post();
			if (!httpWrapper.isError()) {
				
				String informTick;
				Map<String, Object> informMap = httpWrapper.getRetrievedJson();
				
				informTick = MapHelper.getStringValueByKey(informMap, "InformTick", "");
				// An empty InformTick saves 0, while a non-numeric one throws
				// NumberFormatException; that is caught below and skips the rest of the run.
				saveServerInformTick(StringUtils.isEmpty(informTick) ? 0 : Long.valueOf(informTick));

				List<Object> lInforms = MapHelper.getListByKey(informMap, "Data");

				Map<String, Object> dataMap;
				// One Api object is refilled for each entry before it is passed to
				// addInformWithApiNs.
				Api informApi = new Api();
				String param;
				for (int i = 0; i < lInforms.size(); i ++) {

					dataMap = (Map<String, Object>) lInforms.get(i);
					informApi.ns = MapHelper.getStringValueByKey(dataMap, "apiNs", "");
					informApi.name = MapHelper.getStringValueByKey(dataMap, "apiName", "");
					param = MapHelper.getStringValueByKey(dataMap, "Param", "");
					cacheDb().addInformWithApiNs(informApi, param);
				}
			}

			// Runs even when the post failed, so informs stored earlier are still notified.
			List<Map<String, Object>> lInformApi;
			lInformApi = cacheDb().informList();

			for (Map<String, Object>  dicApi : lInformApi) {

				NotificationCenter.instance().postNotification(kNdNotificationCacheExpire, dicApi);
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		}
	}
	
	public void saveServerInformTick(long timeTick){

		// Stored as a detail cache row under Api("cache","inform") with the tick in its tick
		// field, which serverInformTick reads back through kNdCacheFieldTick.
		cacheDb().updateDetailCache(serverInformTickKey(), new Api("cache","inform"), "0", "", 0, timeTick);
	}

	public long serverInformTick() {
		
		long result = 0;
		try {
			// Any failure, such as a missing row or a non-numeric field, leaves 0, so the first
			// request sends _lastTick 0.
			result = Long.valueOf(cacheDb().detailCacheField(CacheProxyDb.kNdCacheFieldTick, serverInformTickKey()));
		} catch (Exception e) {
		}
		return result;
	}
}
