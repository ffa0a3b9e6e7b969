/*
 * Caches REST responses in a local database, either as paged list requests or as single detail
 * records, and decides on each call whether to answer from cache, from the server, or both.
 * prepareRequest runs before every cache lookup or send: it adds paging GET fields, computes
 * mUniqueKey from the request with the paging arguments left out, then binds page, lastSeq, start
 * and the stored list tick. cacheResult turns the server reply into a CacheProxyResult by HTTP
 * status and writes lists or details through CacheProxyDb, with subclasses supplying the response
 * parsing through the abstract getters. Increment mode keeps requesting pages until a page signals
 * the end. Paging, mode and force settings are mutable fields that the background threads started
 * by the async senders also read.
 */
package com.nd.smartcan.datalayer.cache;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.datalayer.cache.CacheProxyResult.RequestStat;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.datalayer.tools.SdkEnvironment;
import com.nd.smartcan.datalayer.tools.WorkerThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class CacheProxy {

	/**
	 * Receives a request outcome; the async senders call it from their own worker thread, in some
	 * paths twice for one call.
	 */
	public static interface CacheProxyCallBackResult {
		void CallBackResult(CacheProxyResult result);
	}

	public static interface VoidBlock {
		boolean block();
	}

	protected static final String kHeaderFieldTick = "tick";
	protected static final String kHeaderFieldInformTick = "inform_tick";
	/**
	 * Bound-argument names for paging state; prepareRequest clears them before computing the cache
	 * key and binds fresh values afterwards, so these values do not enter mUniqueKey.
	 */
	protected static final String kPagerFieldPage = "__page";
	protected static final String kPagerFieldLastSeq = "__lastseq";
	protected static final String kPagerFieldStart = "__start";
	protected static final String kPagerFieldCount = "__count";
	protected static final String kPagerFieldListTick = "__timestamp";
	/**
	 * Keys of the info map that saveListCache stores alongside every list page.
	 */
	protected static final String kInfoFieldKeyField = "keyField";
	protected static final String kInfoFieldSortField = "sortField";
	protected static final String kInfoFieldTick = "tick";
	protected static final String kInfoFieldExpire = "expire";
	protected static final String kInfoFieldIncrementMode = "incrementMode";
	protected static final String kInfoFieldPage = "page";
	protected static final String kInfoFieldLastSeq = "lastSeq";
	protected static final String kInfoFieldIncrementTick = "incrementTick";
	/**
	 * Statuses cacheResult switches on; getReturnStatus folds any 2xx code into STAT_OK and passes
	 * other codes through unchanged, so an unlisted code such as 500 ends in the serverFailed
	 * branch.
	 */
	protected static final int STAT_OK = 200;
	protected static final int STAT_NO_CHANGE = 304;
	protected static final int STAT_UNAUTHORIZE = 403;
	protected static final int STAT_NEED_LOGIN = 401;
	protected static final int STAT_KICKOUT = 409;
	protected static final int STAT_ERROR = 406;
	/**
	 * When set, cached data is never returned on its own: the async and refresh senders always ask
	 * the server, and sendIncrementRequest sends even when the list has not expired.
	 */
	protected boolean mForceRequest = false;
	protected boolean mIncrementMode = false;
	/**
	 * Set by prepareRequest in increment mode when no list tick is stored yet; while set,
	 * saveListCache stores the tick only with the last page, so an interrupted first fill does not
	 * record a tick.
	 */
	protected boolean mIncrementInit = false;
	protected boolean mLoginRequired = false;
	protected String mLastSeq = "";
	/**
	 * Zero-based page index; the start offset sent is mPage * mPageSize, e.g. page 2 with size 100
	 * gives start 200.
	 */
	protected int mPage = 0;
	protected int mPageSize = 100;
	/**
	 * 0 means any non-empty page implies more pages; any other value requires a full page (size >=
	 * mPageSize).
	 */
	protected int mLastPageCondition;
	/**
	 * Set by prepareRequest; stays null until the first request is prepared.
	 */
	protected String mUniqueKey;
	protected String mKeyField = "";
	protected String mSortField = "";
	/**
	 * Clamped to 99999999 in cacheResult, the same value setNeverExpire stores.
	 */
	protected long mExpire = 0;
	protected HttpWrapper mHttpClient;
	protected Api mApi;
	protected CacheMode mCacheMode;
	protected CacheProxyDb mCacheDb;
	protected Map<String, Object> mResponseJson;
	protected List<Object> lResponseJson;
	protected Map<String, String> mOtherParam = new HashMap<String, String>();
	protected String mWc;
	/**
	 * Query parameter names for paging; an empty or null name means that parameter is not added to
	 * the GET fields.
	 */
	protected String mApiParamNameForPage;
	protected String mApiParamNameForPageSize;
	protected String mApiParamNameForLastSeq;
	protected String mApiParamNameForStart;

	/**
	 * Must run before any cache lookup or send, because it builds mUniqueKey and binds the paging
	 * arguments that both the database queries and the request use.
	 */
	private void prepareRequest() {
		// get
		if (mCacheMode == CacheMode.listCache) {
			// If adding a GET field throws, the rest of these fields are skipped and only a
			// warning is logged; key computation still goes ahead.
			try {
				if (!StringUtils.isEmpty(mApiParamNameForStart))
					mHttpClient.addGetField(mApiParamNameForStart, String.valueOf(mPage * mPageSize));
				if (!StringUtils.isEmpty(mApiParamNameForLastSeq))
					mHttpClient.addGetField(mApiParamNameForLastSeq, mLastSeq);

				if (!StringUtils.isEmpty(mApiParamNameForPage))
					mHttpClient.addGetField(mApiParamNameForPage, String.valueOf(mPage));
				if (!StringUtils.isEmpty(mApiParamNameForPageSize))
					mHttpClient.addGetField(mApiParamNameForPageSize, String.valueOf(mPageSize));
			} catch (Exception e) {
				Logger.w(getClass(), "" + e.getMessage());
			}
		}

		// Names left out of the unique key, so every page of one list shares the same key; page
		// size is left out only in increment mode.
		List<String> lSExceptional = new Vector<String>();
		lSExceptional.add(mApiParamNameForLastSeq);
		lSExceptional.add(mApiParamNameForPage);
		lSExceptional.add(mApiParamNameForStart);

		List<String> idExceptKeys = getIdentifierExceptKeys();
		if (idExceptKeys != null)
			lSExceptional.addAll(idExceptKeys);

		if (mIncrementMode)
			lSExceptional.add(mApiParamNameForPageSize);

		// Binds the count and drops the previous call's page, lastSeq, start and tick before
		// uniqueIdentifier runs, so the key is computed without stale paging values.
		if (mCacheMode == CacheMode.listCache) {
			mHttpClient.bindArgument(kPagerFieldCount, String.valueOf(mPageSize));
			mHttpClient.delBindArgument(kPagerFieldPage);
			mHttpClient.delBindArgument(kPagerFieldLastSeq);
			mHttpClient.delBindArgument(kPagerFieldStart);
			mHttpClient.delBindArgument(kPagerFieldListTick);
		}

		Map<String, String> properties = null;
		// For language-sensitive APIs the app's accept language is passed with the key inputs, so
		// each language gets its own cache entry.
		if (mApi.languageSensitive) {
			properties = new HashMap<String, String>();
			properties.put("AcceptLang", ClientResourceUtils.getAppMafAcceptLanguage());
		}

		mUniqueKey = mHttpClient.uniqueIdentifier(lSExceptional, properties);

		if (mCacheMode == CacheMode.listCache) {
			mHttpClient.bindArgument(kPagerFieldPage, String.valueOf(mPage));
			mHttpClient.bindArgument(kPagerFieldLastSeq, mLastSeq);
			mHttpClient.bindArgument(kPagerFieldStart, String.valueOf(mPage * mPageSize));
			// The stored list tick is sent with the request; an empty or "0" tick means nothing is
			// stored yet, which in increment mode marks this run as the first fill.
			String timeStamp = mCacheDb.tickForListRequest(mUniqueKey);
			if (TextUtils.isEmpty(timeStamp) || TextUtils.equals(timeStamp, "0")) {
				if (mIncrementMode) {
					mIncrementInit = true;
				}
				mHttpClient.bindArgument(kPagerFieldListTick, "0");
			} else {
				mHttpClient.bindArgument(kPagerFieldListTick, timeStamp);
			}
		}
	}

	/**
	 * Example with mPageSize 100: with condition 0, 30 items means more pages and 0 items means
	 * done; with any other condition, 30 items means done and 100 means more.
	 */
	private boolean hasMorePages(int size) {
		boolean result = false;
		if (mLastPageCondition == 0) {
			result = size > 0;
		} else {
			result = size >= mPageSize;
		}
		return result;
	}

	/**
	 * MD5 of "serverInformTick:" plus the request URL, used as the detail-table key that both
	 * saveServerInformTick and serverInformTick use.
	 */
	private String serverInformTickKey() {
		return StringUtils.getMD5(String.format("serverInformTick:%1$s", this.mHttpClient.getUrl()).getBytes());
	}

	public void bindArgument(String key, Object value) {
		mHttpClient.bindArgument(key, value);
	}

	/**
	 * Reads the parsed reply in map and list form, starts an expire-inform check when the header's
	 * inform tick is newer than the stored one, and maps the status: 2xx saves to cache, 304 only
	 * renews expiry, 401, 403, 409 and 406 map to their own stats, and anything else becomes
	 * serverFailed. page and lastSeq come from the caller, which reads them before sending.
	 */
	public CacheProxyResult cacheResult(int page, String lastSeq) {
		Logger.d(getClass(), "cacheResult start");
		long time1 = System.currentTimeMillis();
		mResponseJson = mHttpClient.getRetrievedJson();
		long time2 = System.currentTimeMillis() - time1;
		Logger.d(getClass(), "time for cacheResult : getRetrievedJson, " + time2 + " ms");

		long time3 = System.currentTimeMillis();
		lResponseJson = mHttpClient.getlRetrievedJson();
		long time4 = System.currentTimeMillis() - time3;
		Logger.d(getClass(), "time for cacheResult : getlRetrievedJson, " + time4 + " ms");

		Map<String, Object> mHeader = getHeader();
		long informTick = 0;
		// getHeader returns null unless a subclass overrides it, so by default informTick stays 0
		// and no inform is started.
		if (mHeader != null && mHeader.containsKey(kHeaderFieldInformTick)) {
			informTick = (Long) mHeader.get(kHeaderFieldInformTick);
		}
		long resultTick = getResponseTick();
		String resultToString;
		if (mExpire > 99999999)
			mExpire = 99999999;

		resultToString = "resultTick=" + resultTick + " informTick=" + informTick + " expire=" + mExpire
				+ " keyField=" + mKeyField + " sortField=" + mSortField;

		Logger.i(getClass(), resultToString);

		long localInformTick = serverInformTick();
		// Only queues the URL on a worker thread; the check does not run before this method
		// returns.
		if (informTick > localInformTick) {
			notifyExpireInform(mHttpClient.getUrl());
		}
		switch (getReturnStatus()) {
		case STAT_OK:
			if (mCacheMode == CacheMode.listCache)
				return saveListCache(resultTick, page, lastSeq);
			else
				return saveDetailCache(resultTick);
		// Not modified: the stored entry's expiry is renewed with mExpire and keepLocalCache is
		// returned without data, so the caller keeps what it already has.
		case STAT_NO_CHANGE: {
			if (mCacheMode == CacheMode.listCache)
				mCacheDb.updateExpireforListRequest(mExpire, mUniqueKey);
			else if (mCacheMode == CacheMode.detailCache)
				mCacheDb.updateExpireforDetailRequest(mExpire, mUniqueKey);

			return CacheProxyResult.resultWithStat(RequestStat.keepLocalCache, null,
					mHttpClient.getLastException());
		}
		case STAT_NEED_LOGIN:
			return CacheProxyResult.resultWithStat(RequestStat.needLogin, null, mHttpClient.getLastException());
		case STAT_UNAUTHORIZE:
			return CacheProxyResult.resultWithStat(RequestStat.permissionDeny, null, mHttpClient.getLastException());
		case STAT_KICKOUT:
			return CacheProxyResult.resultWithStat(RequestStat.kickOut, null, mHttpClient.getLastException());
		case STAT_ERROR:
			return CacheProxyResult.resultWithStat(RequestStat.requestFailed, getErrorMsgFromResponse(),
					mHttpClient.getLastException());
		default:
			return CacheProxyResult.resultWithStat(RequestStat.serverFailed, null, mHttpClient.getLastException());
		}
	}

	protected abstract String getErrorMsgFromResponse();

	public Api getApi() {
		return mApi;
	}

	public String getApiName() {
		return mApi.name;
	}

	public String getApiNs() {
		return mApi.ns;
	}

	public CacheMode getCacheMode() {
		return mCacheMode;
	}

	public CacheProxyResult getCacheResult() {
		prepareRequest();
		Logger.d(getClass(), "uniqueIdentifier:" + mUniqueKey);
		return queryCache();
	}

	protected abstract String getDeletedFromResponse();

	protected abstract String getDetailFromResponse();

	/**
	 * Returns "0" when no key field is set or the lookup fails; the key is read from the parsed
	 * detail.
	 */
	protected String getDetailKeyFromResponse() {
		String result = "0";
		if (!StringUtils.isEmpty(mKeyField)) {
			try {
				String detailString = getDetailFromResponse();
				Map<?, ?> detailMap = new Json2Std(detailString).getResultMap();
				result = detailMap.get(mKeyField).toString();
			} catch (Exception e) {
				Logger.w(getClass(), "" + e.getMessage());
			}
		}
		return result;
	}

    protected abstract List<Object> getListDataFromResponse();

    protected abstract Map<String, Object> getListGlobalFromResponse();


	public long getExpire() {
		return mExpire;
	}

	/**
	 * 可由子类继承重写，获取HTTP请求的返回头部
	 */
	public Map<String, Object> getHeader() {
		return null;
	}

	/**
	 * 可由子类继承重写，某些情况下，字段既不需要处理（比如分页参数），也不能作为cache唯一标记属性，可以重写此方法，返回其keyname list
	 */
	public List<String> getIdentifierExceptKeys() {
		return null;
	}

	/**
	 * @return CacheProxy.lastPageCondition
	 */
	public int getLastPageCondition() {
		return mLastPageCondition;
	}

	public String getOptionalParam(String key) {
		return mOtherParam.get(key);
	}

	public int getPage() {
		return mPage;
	}

	public int getPageSize() {
		return mPageSize;
	}

	protected abstract long getResponseTick();

	protected int getReturnCode() {
		return mHttpClient.getHttpStatus();
	}

	/**
	 * Example: 204 becomes 200 and is saved; 304 stays 304 and keeps the cache; 500 stays 500 and
	 * falls to the default branch.
	 */
	protected int getReturnStatus() {
		int code = getReturnCode();
		if (code >= 200 && code < 300) {
			return STAT_OK;
		} else {
			return code;
		}
	}

	/**
	 * Always goes to the server and never reads the cache. Increment mode delegates to
	 * sendIncrementRequest; otherwise it checks the network first and passes the reply through
	 * cacheResult.
	 */
	public CacheProxyResult getServerResult() {
		if (mIncrementMode) {
			return sendIncrementRequest();
		} else {
			int page = mPage;
			String lastSeq = mLastSeq;
			prepareRequest();
			Logger.d(getClass(), "uniqueIdentifier:" + mUniqueKey);

			if (!SdkEnvironment.isNetworkAvailable()) {
				ResourceException ex = new ResourceException(Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED);
				return CacheProxyResult.resultWithStat(RequestStat.connectFailed, null, ex);
			}

			mHttpClient.sendRequest();

			if (mHttpClient.isError())
				return CacheProxyResult.resultWithStat(RequestStat.connectFailed, null, mHttpClient.getLastException());

			return cacheResult(page, lastSeq);
		}
	}

	public String getUniqueKey() {
		return mUniqueKey;
	}

	public String getWC() {
		return mWc;
	}

	public HttpWrapper httpClient() {
		return mHttpClient;
	}

	/**
	 * 发送分页请求，直到cacheResult的结果不再为incrementNotFinish
	 */
	protected CacheProxyResult incrementRequest() {
		prepareRequest();
		Logger.i(getClass(), "increment:send increment request with page=" + mPage);
		CacheProxyResult result = null;
		boolean answer = mHttpClient.sendRequest();
		if (answer && !mHttpClient.isError()) {
			result = cacheResult(mPage, mLastSeq);
			// Each extra page calls nextPage and then recurses, which runs prepareRequest again;
			// recursion depth equals the page count, and mPage ends at the last page fetched.
			if (result.getRequestStat() == RequestStat.incrementNotFinish) {
				// 需要继续分页
				Logger.i(getClass(), "increment: send increment request next page");
				nextPage();
				result = incrementRequest();
			}
		} else {
			// A failure on a later page returns connectFailed even though earlier pages were
			// already written to the database.
			result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, "", mHttpClient.getLastException());
		}
		return result;
	}

	/**
	 * 
	 * @param request
	 *            请求对象
	 * @param api
	 *            api对象
	 */
	public void init(HttpWrapper request, Api api) {
		mHttpClient = request;
		mApi = api;
		// init has to come before any request method, since they all use mHttpClient, mApi and
		// mCacheDb; it also turns increment mode off.
		mCacheDb = CacheProxyDb.instance();
		mIncrementMode = false;
	}

	public boolean isIncrement() {
		return mIncrementMode;
	}

	public boolean isLoginRequired() {
		return mLoginRequired;
	}

	public void nextPage() {
		setPage(mPage + 1);
	}

	public void notifyExpireInform(String url) {
		// The worker is looked up by the inform checker's thread name and the URL is handed over
		// as a job map.
		WorkerThread worker = WorkerThread.workerWithName(CacheProxyInformChecker.kExpireInformThreadName);
		Map<String, Object> workParam = new HashMap<String, Object>();
		workParam.put("url", url);
		worker.notifyNewJob(workParam);
	}

	/**
	 * Returns null when nothing is stored for the key. For lists, expiry is checked only on page
	 * 0, so a stored later page always comes back as useCache; a detail entry is checked on every
	 * lookup.
	 */
	protected CacheProxyResult queryCache() {

		CacheProxyResult result = null;
		if (mCacheMode == CacheMode.listCache) {
			if (mCacheDb.existListRequest(mUniqueKey, mLastSeq, mPage)) {
				result = CacheProxyResult.listResultWithRequest(mUniqueKey, mApi, mLastSeq, mPage, mCacheDb);
				if (mPage == 0 && mCacheDb.listRequestExpired(mUniqueKey)) {

					result.requestStat = RequestStat.useCacheNeedRefresh;
					Logger.i(getClass(), "use cache need refresh");
				} else {
					result.requestStat = RequestStat.useCache;
					Logger.i(getClass(), "use cache ");
				}
			}
		} else {
			if (mCacheDb.existDetailRequest(mUniqueKey)) {
				result = CacheProxyResult.detailResultWithRequest(mUniqueKey, mApi, mCacheDb);
				if (mCacheDb.detailRequestExpired(mUniqueKey)) {

					result.requestStat = RequestStat.useCacheNeedRefresh;
					Logger.i(getClass(), "use cache need refresh");
				} else {
					result.requestStat = RequestStat.useCache;
					Logger.i(getClass(), "use cache ");
				}
			}
		}

		if (result == null)
			Logger.i(getClass(), "no cache found");

		return result;
	}

	/**
	 * The fresh detail is returned at once while the database write goes through
	 * updateDetailCacheAsync.
	 */
	protected CacheProxyResult saveDetailCache(long resultTick) {
		String key = getDetailKeyFromResponse();
		String detail = getDetailFromResponse();
		CacheProxyResult result = CacheProxyResult.detailResultWithData(detail);
		result.requestStat = RequestStat.requestSuccess;
		mCacheDb.updateDetailCacheAsync(mUniqueKey, mApi, key, detail, mExpire, resultTick);
		return result;
	}

	/**
	 * The stored page and lastSeq are the values passed in, not the current fields, so they match
	 * the request that produced this reply.
	 */
	protected CacheProxyResult saveListCache(long resultTick, int page, String lastSeq) {
		Logger.d(getClass(), "saveListCache start");
		// 获取data 数据
		long time0 = System.currentTimeMillis();
		List<Object> listData = getListDataFromResponse();
		long time1 = System.currentTimeMillis() - time0;
		Logger.d(getClass(), "time for saveListCache : getListDataFromResponse, " + time1 + " ms");

		long time2 = System.currentTimeMillis();
		Map<String, Object> globalData = getListGlobalFromResponse();
		long time3 = System.currentTimeMillis() - time2;
		Logger.d(getClass(), "time for saveListCache : getListGlobalFromResponse, " + time3 + " ms");

		// A null global part is replaced by an empty map, so the database and the result always
		// receive a map.
		if (globalData == null) {
			globalData = new HashMap<String, Object>();
		}
		CacheProxyResult result = null;
		Map<String, Object> info = new HashMap<String, Object>();
		info.put(kInfoFieldKeyField, mKeyField);
		info.put(kInfoFieldSortField, mSortField);
		info.put(kInfoFieldTick, resultTick);
		info.put(kInfoFieldExpire, mExpire);
		info.put(kInfoFieldPage, page);
		info.put(kInfoFieldIncrementMode, mIncrementMode);
		info.put(kInfoFieldLastSeq, lastSeq);

		// Increment mode writes synchronously and returns only a status, never data: deleted ids
		// are removed first, then the page is written.
		if (mIncrementMode) {
			// 执行删除
			String deleteIds = getDeletedFromResponse();
			if (!StringUtils.isEmpty(deleteIds)) {
				// 删除id集合
				mCacheDb.deleteListCache(deleteIds, mUniqueKey, mApi);
			}
			// 插入数据
			long time4 = System.currentTimeMillis();
			mCacheDb.updateListCache(mUniqueKey, mApi, listData, globalData, info);
			long time5 = System.currentTimeMillis() - time4;
			Logger.d(getClass(), "time for saveListCache : updateListCache, " + time5 + " ms");

			// A positive tick is stored unless this is the first fill and more pages follow; for a
			// first fill of 3 pages the tick is written only with page 3, while a later refresh
			// writes it with every page.
			if (resultTick > 0) {
				boolean hasMore = hasMorePages(listData.size());
				if (!(mIncrementInit && hasMore))
					mCacheDb.updateTickforListRequest(resultTick, mUniqueKey);
			}
			Logger.i(getClass(), "increment pagesize=" + mPageSize + " dataSize=" + listData.size());
			// Expiry is renewed only when the last page arrives, so an interrupted run leaves the
			// previous expiry in place.
			if (!hasMorePages(listData.size())) {
				mCacheDb.updateExpireforListRequest(mExpire, mUniqueKey);
				result = CacheProxyResult.resultWithStat(RequestStat.incrementFinish, null);
			} else {
				result = CacheProxyResult.resultWithStat(RequestStat.incrementNotFinish, null);
			}
		} else {
			// Non-increment mode returns the list as converted by the shared object mapper and
			// saves the raw list through the async update.
			result = CacheProxyResult.listResultWithData(Json2Std.getObectMapper().convertValue(listData, List.class),
					globalData, page);
			mCacheDb.updateListCacheAsync(mUniqueKey, mApi, listData, globalData, info);
			result.requestStat = RequestStat.requestSuccess;
		}
		Logger.d(getClass(), "saveListCache end");
		return result;
	}

	public void saveServerInformTick(long informTick) {
		// 保存通知Tick到detail缓存表
		mCacheDb.updateDetailCache(serverInformTickKey(), new Api("cache", "inform"), "0", "", 0, informTick);
	}

	/**
	 * 缓存未过期且非强制请求时直接使用本地缓存，否则发送增量请求
	 */
	public CacheProxyResult sendIncrementRequest() {
		// prepareRequest runs before mIncrementMode is set, so when the flag was still false the
		// key includes the page size and mIncrementInit is not set in this call.
		prepareRequest();
		mIncrementMode = true;
		boolean networkAvailable = SdkEnvironment.isNetworkAvailable();

		CacheProxyResult result = null;
		// An unexpired list is reported as incrementFinish without any request; an expired or
		// forced one returns connectFailed with no exception when offline.
		if (mCacheDb.listRequestExpired(mUniqueKey) || mForceRequest) {
			if (!networkAvailable) {
				result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, null);
			} else {
				Logger.i(getClass(), "increment:send increment request");
				result = incrementRequest();
			}

		} else {
			Logger.i(getClass(), "increment , use cache");
			// 用本地缓存，认为增量请求已经获取完毕
			result = CacheProxyResult.resultWithStat(RequestStat.incrementFinish, null);
		}

		return result;
	}

	// 异步方式调用,无networkErrorCallback,任何情况下(本地、服务端、无网)都会回调callBack
    public void sendRequestWithCompletion(CacheProxyCallBackResult callBack) {

        int page = mPage;
        String lastSeq = mLastSeq;

        // Runs on the calling thread so mUniqueKey is set before the worker starts; in increment
        // mode sendIncrementRequest prepares again on the worker.
        prepareRequest();

        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                CacheProxyResult result = null;
                if (mIncrementMode) {
                    result = sendIncrementRequest();
                    callBack.CallBackResult(result);
                } else {
                    result = queryCache();
                    if (result != null && !mForceRequest) {
                        Logger.d(getClass(), "requestStat:" + result.requestStat);
                        callBack.CallBackResult(result);
                    }

                    // Fresh cache ends the work here unless forced; stale or missing cache, or
                    // force, leads to a server request.
                    if (result == null || result.requestStat != RequestStat.useCache || mForceRequest) {
                        mHttpClient.sendRequest();
                        if (!mHttpClient.isError()) {
                            CacheProxyResult serverResult = cacheResult(page, lastSeq);
                            callBack.CallBackResult(serverResult);
                        }
                        else if (mForceRequest && (result!= null)) {
                            callBack.CallBackResult(result);
                        } else {
                            if (result == null)
                                callBack.CallBackResult(CacheProxyResult.resultWithStat(RequestStat.connectFailed, null,
                                        mHttpClient.getLastException()));
                        }
                    }
                }

            }
        });
        task.start();
        return;
    }

    // 异步方式调用，增量未完成或无缓存且请求失败时回调networkErrorCallback
	public void sendRequestWithCompletion(CacheProxyCallBackResult callBack,
			CacheProxyCallBackResult networkErrorCallback) {

		int page = mPage;
		String lastSeq = mLastSeq;

		prepareRequest();

		Thread task = new Thread(new Runnable() {
			@Override
			public void run() {
				CacheProxyResult result = null;
				if (mIncrementMode) {
					result = sendIncrementRequest();
					if (result.requestStat == RequestStat.incrementFinish) {
						callBack.CallBackResult(result);
					} else {
						networkErrorCallback.CallBackResult(result);
					}
				} else {
					result = queryCache();
					if (result != null && !mForceRequest) {
						callBack.CallBackResult(result);
					}

					if (result == null || result.requestStat != RequestStat.useCache || mForceRequest) {
						mHttpClient.sendRequest();
						if (!mHttpClient.isError()) {
							CacheProxyResult serverResult = cacheResult(page, lastSeq);
							callBack.CallBackResult(serverResult);
						}
						else if (mForceRequest && (result!= null)) {
                            callBack.CallBackResult(result);
                        } else {
							if (result == null)
								networkErrorCallback.CallBackResult(CacheProxyResult.resultWithStat(
										RequestStat.connectFailed, null, mHttpClient.getLastException()));
						}
					}
				}
			}
		});
		task.start();
		return;
	}

	/**
	 * Synchronous. Fresh cache is returned at once, and stale cache when offline. With a callback
	 * and stale cache, the stale result is returned now and the server result is delivered later
	 * from a new thread, which stays silent if the request fails. Otherwise it blocks on the
	 * server request; force skips the cache entirely.
	 */
	public CacheProxyResult sendRequestWithRefreshCallBack(CacheProxyCallBackResult callBack) {
		CacheProxyResult result = null;
		if (mIncrementMode) {
			result = sendIncrementRequest();
		} else {

			int page = mPage;
			String lastSeq = mLastSeq;

			prepareRequest();
			Logger.d(getClass(), "uniqueIdentifier:" + mUniqueKey);
			boolean networkAvailable = SdkEnvironment.isNetworkAvailable();
			if (!mForceRequest) {
				result = queryCache();
				if (result != null && result.requestStat == RequestStat.useCache) {
					return result;
				}
				if ((result != null && result.requestStat == RequestStat.useCacheNeedRefresh) && !networkAvailable) {
					return result;
				}

				if (!networkAvailable) {
					return CacheProxyResult.resultWithStat(RequestStat.connectFailed, null,
							mHttpClient.getLastException());
				}

				// Without a callback, stale cache falls through to the blocking request below.
				if (callBack != null) {
					if (result != null && result.requestStat == RequestStat.useCacheNeedRefresh) {
						Thread task = new Thread(new Runnable() {
							@Override
							public void run() {
								mHttpClient.sendRequest();
								if (!mHttpClient.isError()) {
									CacheProxyResult result = cacheResult(page, lastSeq);
									callBack.CallBackResult(result);
								}
							}
						});
						task.start();
						return result;
					}
				}
			}

			// Reached when forced, when there is no cache, or when the cache is stale and there is
			// no callback; the network flag was read once, before the cache lookup.
			if (!networkAvailable) {
				return CacheProxyResult.resultWithStat(RequestStat.connectFailed, null, mHttpClient.getLastException());
			} else {
				mHttpClient.sendRequest();
				if (!mHttpClient.isError())
					result = cacheResult(page, lastSeq);
				else {
					result = CacheProxyResult.resultWithStat(RequestStat.connectFailed, null,
							mHttpClient.getLastException());
				}
			}
		}
		return result;
	}

	/**
	 * @return 本地缓存服务端通知的tick
	 */
	public long serverInformTick() {
		long tick = 0;
		// A missing row or an unparsable value leaves 0, so any positive inform tick in a header
		// triggers an inform.
		try {
			tick = Long.valueOf(mCacheDb.detailCacheField(CacheProxyDb.kNdCacheFieldTick, serverInformTickKey()));
		} catch (Exception e) {
		}
		return tick;
	}

	public void setApiParamNameForLastSeq(String apiParamNameForLastSeq) {
		this.mApiParamNameForLastSeq = apiParamNameForLastSeq;
	}

	public void setApiParamNameForPage(String apiParamNameForPage) {
		this.mApiParamNameForPage = apiParamNameForPage;
	}

	public void setApiParamNameForPageSize(String apiParamNameForPageSize) {
		this.mApiParamNameForPageSize = apiParamNameForPageSize;
	}

	public void setApiParamNameForStart(String apiParamNameForStart) {
		this.mApiParamNameForStart = apiParamNameForStart;
	}

	public void setCacheMode(CacheMode cacheMode) {
		this.mCacheMode = cacheMode;
	}

	/**
	 * @param expireInterval
	 *            the expire to set
	 */
	public void setExpire(long expireInterval) {
		this.mExpire = expireInterval;
	}

	public void setForceRequest(boolean mForceRequest) {
		this.mForceRequest = mForceRequest;
	}

	public void setIncrementMode(boolean mIncrementMode) {
		this.mIncrementMode = mIncrementMode;
	}

	/**
	 * @param mKeyField
	 *            the mKeyField to set
	 */
	public void setKeyField(String mKeyField) {
		this.mKeyField = mKeyField;
	}

	/**
	 * @param mLastPageCondition
	 *            the mLastPageCondition to set
	 */
	public void setLastPageCondition(int mLastPageCondition) {
		this.mLastPageCondition = mLastPageCondition;
	}

	public void setNeverExpire() {
		// The same ceiling that cacheResult clamps mExpire to.
		mExpire = 99999999;
	}

	/**
	 * @param lastSeq
	 *            the mLastSeq to set
	 */
	public void setNextPageWithLastSeq(String lastSeq) {
		this.mLastSeq = lastSeq;
		Logger.i(getClass(), "setLastSeq=" + lastSeq);
	}

	public void setOptionalParam(String key, String value) {
		mOtherParam.put(key, value);
	}

	/**
	 * @param page
	 *            the mPage to set
	 */
	public void setPage(int page) {
		this.mPage = page;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.mPageSize = pageSize;
	}

	/**
	 * @param mSortField
	 *            the mSortField to set
	 */
	public void setSortField(String mSortField) {
		this.mSortField = mSortField;
	}

	/**
	 * @param mWc
	 *            the mWc to set
	 */
	public void setWC(String mWc) {
		this.mWc = mWc;
	}

	/**
	 * 将Detail数据的过期时间置为0，下次get请求将拉取服务器新版本数据
	 */
	public void updateExpireByUniqueKeyforDetail() {

		// Lazy lookup lets expiry be reset on a proxy that was never passed to init.
		if (mCacheDb == null)
			mCacheDb = CacheProxyDb.instance();
		// 将缓存置为过期
		mCacheDb.updateExpireforDetailRequest(0, getUniqueKey());
	}

	/**
	 * 将List数据的过期时间置为0，下次get请求将拉取服务器新版本数据
	 */
	public void updateExpireByUniqueKeyforList() {

		if (mCacheDb == null)
			mCacheDb = CacheProxyDb.instance();
		// 将缓存置为过期
		mCacheDb.updateExpireforListRequest(0, getUniqueKey());
	}

	/**
	 * Takes an Api instead of a unique key, so it needs no prepared request.
	 */
	protected void updateExpireforDetail(long expire, Api api) {
		if (mCacheDb == null)
			mCacheDb = CacheProxyDb.instance();
		mCacheDb.updateExpireforDetail(expire, api);
	}

	protected void updateExpireforList(long expire, Api api) {
		if (mCacheDb == null)
			mCacheDb = CacheProxyDb.instance();
		mCacheDb.updateExpireforList(expire, api);
	}

}
