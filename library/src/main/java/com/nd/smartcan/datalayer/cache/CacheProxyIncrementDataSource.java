/*
 * Pairs an increment request with search paging. On the first page request, it sends the cache
 * source's nextPage request and waits for it. From then on, every page is served by a
 * CacheProxySearchResultDataSource, whatever the increment outcome. Results, page state and
 * haveNextPage are read from the search source, while bound arguments go to the cache source. Page
 * size, alias and action fields are copied to the inner sources so they match this wrapper.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;

import java.util.Map;

public class CacheProxyIncrementDataSource extends DataSourceBase {

	CacheProxyDataSource cacheDataSource;
	CacheProxySearchResultDataSource searchDataSource;
	
	public CacheProxyIncrementDataSource(CacheProxyDataSource ds, Api api){
		this.cacheDataSource = ds;
		this.searchDataSource = new CacheProxySearchResultDataSource(api, "", false);
	}
	
	@Override
	public IDataResult allResult() {
		return searchDataSource.allResult();
	}

	@Override
	public void bindArgument(String key, Object val) {
		cacheDataSource.bindArgument(key, val);
	}

	@Override
	public boolean haveNextPage() {
		return searchDataSource.haveNextPage();
	}

	@Override
	public IDataResult nextPage(boolean forceRequest) throws SdkException {

		// forceRequest is ignored and false is always passed on.
		return retrieveData(false);
	}

	@Override
	public void nextPageAsync(IDataSource.IDataSourceRetrieveListener listener) {

		// Like nextPage, this never forces a request.
		retrieveDataAsync(listener, false);
	}

	@Override
	public void nextPageWithCompletion(final IDataSource.IDataSourceComplete complete) {
		// 更新下一页
		mPage++;
		// The increment request runs only when the incremented mPage is 0; every other page goes
		// straight to the search source.
		if (mPage == 0) {
			// A new thread keeps the blocking increment request off the caller's thread, and the
			// search starts only after that request returns.
			new Thread() {
				
				@Override
				public void run() {
					CacheProxyResult v = cacheDataSource.nextPage(null);
					// The state is only logged; incrementFinish, connectFailed and any other state
					// all go on to the same search.
					if (v.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish) {
						Logger.i(getClass(), "increment finish");
					} else if (v.getRequestStat() == CacheProxyResult.RequestStat.connectFailed){// 增量建立时网络请求失败,直接使用搜索请求
						Logger.i(getClass(), "connect failed, increment not finish");
					} else {
						Logger.i(getClass(), "unknown failed, increment not finish");
					}
					searchDataSource.nextPageWithCompletion(complete);
				}
			}.start();
		} else {
			searchDataSource.nextPageWithCompletion(complete);
		}
		
	}

	@Override
	public synchronized IDataResult result() {
		return searchDataSource.result();
	}

	@Override
	public IDataResult retrieveData(boolean forceRequest) throws SdkException {
		// 更新下一页
		mPage++;
		if (mPage == 0) {
			// Here the increment request blocks the calling thread before the search runs.
			CacheProxyResult v = cacheDataSource.nextPage(null);
			if (v.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish) {
				Logger.i(getClass(), "increment finish");
			} else if (v.getRequestStat() == CacheProxyResult.RequestStat.connectFailed){// 增量建立时网络请求失败,直接使用搜索请求
				Logger.i(getClass(), "connect failed, increment not finish");
			} else {
				Logger.i(getClass(), "unknown failed, increment not finish");
			}
		}
		
		// mPage counts calls on this wrapper; the search source keeps its own page count.
		return searchDataSource.retrieveData(forceRequest);
	}

	@Override
	public void retrieveDataAsync(final IDataSource.IDataSourceRetrieveListener listener, final boolean forceRequest) {
		
		// 更新下一页
		mPage++;
		if (mPage == 0) {
			new Thread() {
				
				@Override
				public void run() {
					CacheProxyResult v = cacheDataSource.nextPage(null);
					if (v.getRequestStat() == CacheProxyResult.RequestStat.incrementFinish) {
						Logger.i(getClass(), "increment finish");	
					} else if (v.getRequestStat() == CacheProxyResult.RequestStat.connectFailed){// 网络请求失败, 直接使用搜索请求
						Logger.i(getClass(), "connect failed, increment not finish");
					} else {
						Logger.i(getClass(), "unknown failed, increment not finish");
					}
					searchDataSource.retrieveDataAsync(listener, forceRequest);
				}
			}.start();
		} else {
			searchDataSource.retrieveDataAsync(listener, forceRequest);
		}
	}

	@Override
	public void setActionField(Map<String, String> mapActionField) {
		super.setActionField(mapActionField);
		searchDataSource.setActionField(mapActionField);
	}
	
	@Override
	public void setAlias(Map<String, String> mapAlias) {
		super.setAlias(mapAlias);
		searchDataSource.setAlias(mapAlias);
	}
	
	@Override
	public void setPageSize(int iPageSize) {
		
		super.setPageSize(iPageSize);
		searchDataSource.setPageSize(iPageSize);
		// The cache source needs the size too, because its paging sends the page size to the
		// proxy.
		cacheDataSource.setPageSize(iPageSize);
	}
}
