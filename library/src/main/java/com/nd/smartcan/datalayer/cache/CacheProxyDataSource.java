/*
 * Adapts a CacheProxy into a paged data source. Each retrieve advances the page on the proxy, then
 * chooses between the proxy's cache result and its server result. The chosen CacheProxyResult is
 * turned into mResult and appended to the accumulated result. Synchronous fetches use the cache
 * when the cache marks itself usable or the network is down, and fall back to the cache when the
 * server fails. The async paths report the cache through the listener first and may then report
 * the server. currentResult is the shared state behind paging (its lastSeq seeds the next
 * request), cacheExpire and result building, and refreshResult holds a background refresh until
 * useRefreshResult swaps it in.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.tools.SdkEnvironment;

public class CacheProxyDataSource extends DataSourceBase {
	CacheProxy proxy;	// 缓存代理对象
	CacheProxyResult refreshResult = null;		//异步请求的结果
	/**
	 * The CacheProxyResult last chosen for building; prepareNextPage reads its lastSeq and
	 * cacheExpire reads its request state.
	 */
	CacheProxyResult currentResult = null;
	public CacheProxyDataSource(CacheProxy proxy){
		this.proxy = proxy;
	}

	/**
	 * Wraps a failed proxy result as a SERVER_ERROR whose message is the result's request state
	 * name and whose cause is the result's exception; a null result gets a fixed message instead.
	 */
	private SdkException toSdkException(CacheProxyResult innerResult){
		SdkException e = null;
		if (innerResult != null) {
			e = new SdkException(SdkException.SERVER_ERROR, innerResult.requestStat.name(), innerResult.getException());
		} else {
			e = new SdkException(SdkException.SERVER_ERROR, "proxyresult is null");
		}

		return e;
	}

	// 获取最近一页数据
	private IDataResult fetchData(boolean forceRequest) throws SdkException {

		// Stays null on a forced request, so a failed forced request has no cache to fall back on
		// and ends in an exception.
		CacheProxyResult cacheResult = null;
		if (!forceRequest) {		// 强制请求时不判断网络环境
			cacheResult = loadCacheResult();

			boolean networkAvailable = SdkEnvironment.isNetworkAvailable();
			// The cache wins outright when its state is useCache, or whenever a cache result
			// exists and the network is down; e.g. a useCacheNeedRefresh result with the network
			// up goes on to the server.
			if (cacheResult != null &&
					(cacheResult.requestStat == CacheProxyResult.RequestStat.useCache ||
							!networkAvailable)) {	// 无网络时只使用缓存
				currentResult = cacheResult;
				buildResultFromCurrent();
				return mAllResult;
			}
		}

		// Set right before the server call so the proxy sees this call's force flag.
		proxy.setForceRequest(forceRequest);
		CacheProxyResult serverResult = loadServerResult();

		// Only requestSuccess and incrementFinish count as server success; any other state, or a
		// null result, falls back to the cache result read above when there is one.
		if (serverResult != null	&&
				(serverResult.requestStat == CacheProxyResult.RequestStat.requestSuccess ||
						serverResult.requestStat == CacheProxyResult.RequestStat.incrementFinish)) {
			currentResult = serverResult;
			buildResultFromCurrent();
			return mAllResult;
		} else if (cacheResult != null){

			currentResult = cacheResult;
			buildResultFromCurrent();
			return mAllResult;
		} else {

			// In this branch cacheResult is null, so a null server result stays null and gets the
			// fixed "proxyresult is null" message; a non-null failed server result keeps its own
			// state name.
			if (serverResult == null) {
				serverResult = cacheResult;
			}
			
			throw toSdkException(serverResult);
		}
	}

	//load result to inner allresult
	final void buildResultFromCurrent()
	{

		// 多次调用此方法会缓存多次
		mResult = currentResult.makeDataResultFromList();
		mResult.setTotal(currentResult.totalRows());
		mResult.setPage(currentResult.page());
		mResult.setPageSize(mPageSize);
		// A page built here never chains on to another data source.
		mResult.setHasNextSource(false);
		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);
		mResult.setGlobal(currentResult.getGlobalVar());
		
		// A page shorter than mPageSize marks the end; e.g. mPageSize 20 with count 15 turns
		// load-more off, while count 20 keeps it on.
		if (mPageSize > currentResult.count()) {
			Logger.i(getClass(), "nextPage pagesize=" + mPageSize + " count=" + currentResult.count() + " can't load more.");
			mResult.setCanLoadMoreInCurrentDs(false);
		}
		else {
			Logger.i(getClass(), "nextPage pagesize=" + mPageSize + " count=" + currentResult.count() + " can load more.");
			mResult.setCanLoadMoreInCurrentDs(true);
		}
		
		// Appends rather than replaces, which is why the paths that start over call clearAllResult
		// or reset before building.
		addToAllResult(mResult);
	}

	// 获取最近一页数据
	private void retrieveAsync(final IDataSource.IDataSourceRetrieveListener listener) {
		
		// Runs on the shared network executor, so the listener callbacks arrive on that thread
		// rather than the caller's.
		ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {

			@Override
			public void run() {

				// 异步不判断网络情况
				currentResult = loadCacheResult();
				
				// 先取缓存
				if (currentResult != null) {
					
					// Any cache hit ends the call here, stale or not; the listener learns about
					// staleness through cacheExpire.
					buildResultFromCurrent();
					updateHaveNextPage();
					listener.onCacheDataRetrieve(CacheProxyDataSource.this, mResult, cacheExpire(), null);
					listener.done(CacheProxyDataSource.this);
					return ;
				}

				// 再从网络上获取
				currentResult = loadServerResult();

				// Unlike fetchData, incrementFinish is not accepted here, and the error passed on
				// carries an empty message.
				if (currentResult != null && currentResult.requestStat == CacheProxyResult.RequestStat.requestSuccess) {
					buildResultFromCurrent();
					updateHaveNextPage();
					listener.onServerDataRetrieve(CacheProxyDataSource.this, mResult, null);

				} else {
					// 请求错误时，直接设置到sdkException
					listener.onServerDataRetrieve(CacheProxyDataSource.this, null, new SdkException(SdkException.SERVER_ERROR, ""));
				}
				listener.done(CacheProxyDataSource.this);
			}
		});

	}

	// 强制请求方法中使用
	private void retrieveAsyncWithForce(final IDataSource.IDataSourceRetrieveListener listener, final boolean forceRequest){

		ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {

			@Override
			public void run() {

				// 异步不判断网络情况
				currentResult = loadCacheResult();

				// 先取缓存
				if (currentResult != null) {
					
					// Clears the accumulated result so this page replaces earlier pages instead of
					// being appended to them.
					clearAllResult();
					buildResultFromCurrent();

					listener.onCacheDataRetrieve(CacheProxyDataSource.this, mResult, cacheExpire(), null);
				}

				// 强制请求、无缓存、缓存为空或缓存需要刷新时请求服务器
				if (forceRequest || (currentResult == null || (currentResult.rows != null && currentResult.rows.isEmpty())) ||
						(currentResult != null && currentResult.requestStat == CacheProxyResult.RequestStat.useCacheNeedRefresh)){

					// A fresh, non-empty cache result that is not flagged for refresh skips this
					// block. In every other case one call can deliver both onCacheDataRetrieve and
					// onServerDataRetrieve.
					proxy.setForceRequest(forceRequest);	// 强制请求方法中使用

					// 再从网络上获取
					currentResult = loadServerResult();

					if (currentResult != null && currentResult.requestStat == CacheProxyResult.RequestStat.requestSuccess) {

						// Cleared again so the server page replaces the cache page already
						// delivered above.
						clearAllResult();
						buildResultFromCurrent();
						listener.onServerDataRetrieve(CacheProxyDataSource.this, mResult, null);
					} else {
						// 请求错误时，直接设置到sdkException
						SdkException e = toSdkException(currentResult);
						listener.onServerDataRetrieve(CacheProxyDataSource.this, null, e);
					}
				}
				// done fires exactly once per run, whichever branches ran.
				listener.done(CacheProxyDataSource.this);
			}
		});
	}

	
	// 根据lastPageCondition判断是否还有下一页
	private boolean isPageFull(int count) {
		// lastPageCondition为0时非空即有下一页, 否则需满页
		return (mLastPageCondition == 0) ? (count > 0) : (count >= mPageSize);
	}

	// 准备下一页
	private void prepareNextPage()
	{
		// mPage is kept one below the page to fetch, so this increment gives the wanted page; e.g.
		// bindArgument("__page", 1) stores 0, which becomes 1 here.
		mPage++;
		if (currentResult != null) {
			// Hands the previous page's lastSeq to the proxy, together with the new page number
			// and page size.
			proxy.setNextPageWithLastSeq(currentResult.lastSeq());
		}
		proxy.setPage(mPage);
		proxy.setPageSize(mPageSize);
	}

	// load cache result with proxy
	final CacheProxyResult loadCacheResult()
	{
		return proxy.getCacheResult();
	}

	// load server result with proxy
	final CacheProxyResult loadServerResult()
	{
		return proxy.getServerResult();
	}
	
	// 根据当前结果更新是否有下一页
	final void updateHaveNextPage()
	{
		if (null != mResult && null != mResult.allItems()) {
			// With mLastPageCondition 0, any non-empty page means there is more; otherwise, with
			// mPageSize 20, a 20-item page means more but a 19-item page does not.
			mHaveNextPage = isPageFull(mResult.allItems().size());
		}
	}
	
	@Override
	public void bindArgument(String key, Object val)
	{
		// "__page" and "__count" are consumed here as page and page size, and every other key goes
		// to the proxy; a non-numeric value makes Integer.parseInt throw NumberFormatException.
		if(key.equals("__page")) {
			mPage = Integer.parseInt(val.toString()) - 1;
		}
		else if(key.equals("__count")){
			mPageSize = Integer.parseInt(val.toString());
		}else {
			proxy.bindArgument(key, val);
		}
	}

	@Override
	public boolean cacheExpire() {
		// True only when the last chosen result is a cache result flagged useCacheNeedRefresh.
		return this.currentResult.getRequestStat() == CacheProxyResult.RequestStat.useCacheNeedRefresh;
	}

	@Override
	public boolean hasRefreshResult() {

		return (refreshResult != null);
	}

	@Override
	public boolean haveNextPage()
	{
		// 直接返回
		return mHaveNextPage;
	}

	/**
	 * Advances the page the same way prepareNextPage does and returns whatever
	 * sendRequestWithRefreshCallBack returns; CacheProxyIncrementDataSource calls this with a null
	 * callback.
	 */
	public CacheProxyResult nextPage(CacheProxy.CacheProxyCallBackResult result)
	{
		mPage++;
		
		if(null != currentResult){
			proxy.setNextPageWithLastSeq(currentResult.lastSeq());
		}
		proxy.setPage(mPage);
		proxy.setPageSize(mPageSize);

		return proxy.sendRequestWithRefreshCallBack(result);

	}

	@Override
	public IDataResult nextPage(boolean forceRequest) throws SdkException {
		// retrieveData also advances mPage through prepareNextPage, so the proxy and this source
		// both move on one page.
		proxy.nextPage();
		return retrieveData(forceRequest);
	}

	@Override
	public void nextPageAsync(IDataSource.IDataSourceRetrieveListener listener) {

		proxy.nextPage();
		retrieveAsync(listener);
	}

	@Override
	public void nextPageWithCompletion(final IDataSource.IDataSourceComplete complete) {

		// The returned result is built at once below, while the callback keeps a later successful
		// result in refreshResult for useRefreshResult; complete is invoked both from the callback
		// and after building.
		currentResult = nextPage(new CacheProxy.CacheProxyCallBackResult() {
			
			@Override
			public void CallBackResult(CacheProxyResult result) {
				if (result.success()) {
					refreshResult = result;
				}

				complete.completion(CacheProxyDataSource.this);
			}
		});
		Logger.i(getClass(), "result stat="+ currentResult.getRequestStat());

		// 多次调用此方法会缓存多次
		buildResultFromCurrent();

		if (complete != null) {
			complete.completion(CacheProxyDataSource.this);
		}
	}

	@Override
	public IDataResult retrieveData(boolean forceRequest) throws SdkException {
		// 准备新的page的数据
		prepareNextPage();
		
		return fetchData(forceRequest);
	}

	@Override
	public void retrieveDataAsync(IDataSource.IDataSourceRetrieveListener listener, boolean forceRequest) {
		
		// 准备新的page的数据
		prepareNextPage();
		retrieveAsyncWithForce(listener, forceRequest);
	}

	public void setForceRequest(boolean forceRefresh) {

		proxy.setForceRequest(forceRefresh);
	}

	public IDataResult sendIncrementRequest(boolean forceRequest) 
	{
		// 准备新的page的数据
		prepareNextPage();
		proxy.setForceRequest(forceRequest);

		currentResult = proxy.sendIncrementRequest();
		// Only incrementFinish builds and returns the page; any other state returns null and
		// leaves the accumulated result as it was.
		if (currentResult.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish) {
			buildResultFromCurrent();

			return mResult;
		} else {
			return null;
		}
	}
	

	// 使用刷新获得到的数据
	@Override
	public void useRefreshResult() {

		if (refreshResult != null) {

			// reset runs before the swap, so the refreshed page is built on the base class's reset
			// state.
			reset();
			currentResult = refreshResult;
			buildResultFromCurrent();
			
			// mPage follows the refreshed result's page, so later paging continues from there.
			mPage = currentResult.page();
			// Cleared so that hasRefreshResult turns false and a second call does nothing.
			refreshResult = null;
		}

	}
}
