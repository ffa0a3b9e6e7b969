/*
 * Adapts PendingRequest to DataSourceBase so the stored requests for one api and reference can be
 * listed page by page. Only nextPageWithCompletion does any work: it reads the total, loads the
 * next page synchronously, fills in the result's paging fields and hands this source to the
 * completion. The other retrieve methods return null or do nothing, and haveNextPage reports
 * false.
 */
package com.nd.smartcan.datalayer.pending;

import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.Map;

public class PendingRequestDataSource extends DataSourceBase {

	/**
	 * Built with duplicates allowed and needLogin false; its referenceType supplies the ref filter
	 * for both counts and pages.
	 */
	private PendingRequest pendingRequest;
	
	public PendingRequestDataSource(Api api, String jobReference) {
		pendingRequest = PendingRequest.initWithApi(api, jobReference);
	}

	@Override
	public void applyParam(Map<String, Object> params) {

	}

	protected int getTotalCount() {
		return pendingRequest.total();
	}

	@Override
	public boolean haveNextPage() {
		return false;
	}

	protected ListMapResult nextPage(int page) {
		return
			SdkManager.sharedManager().DataSourceFactory()
				.makeListResult(pendingRequest.listPendingJobPage(page, mPageSize), true);
	}

	@Override
	public IDataResult nextPage(boolean reRetrieve) throws SdkException {

		return null;
	}

	@Override
	public void nextPageAsync(IDataSource.IDataSourceRetrieveListener listener) {
		
	}

	@Override
	public void nextPageWithCompletion(IDataSource.IDataSourceComplete complete) {
		// mPage starts at -1 and is pre-incremented, and that value is the zero-based page passed to
		// listPendingJobPage, so the first call reads page 0, the first pageSize rows.
		int page = ++this.mPage;
		int pageSize = this.mPageSize;

		int total = getTotalCount();

		mResult = nextPage(this.mPage);
		mResult.setTotal(total);
		
		mResult.setPage(page);
		mResult.setPageSize(pageSize);
		mResult.setHasNextSource(false);
		mResult.setAlias(this.mAlias);
		
		//判断能否通过currentDs加载下一页
		int cursor = (page + 1)  *  pageSize;
		if (total > cursor) {
			mResult.setCanLoadMoreInCurrentDs(true);
		}else{
			mResult.setCanLoadMoreInCurrentDs(false);
		}
		
		addToAllResult(mResult);
		
		if (complete != null) {
			complete.completion(this);
		}
		
		
	}

	@Override
	public IDataResult retrieveData(boolean reRetrieve) throws SdkException {
		return null;
	}

	@Override
	public void retrieveDataAsync(IDataSource.IDataSourceRetrieveListener listener,
			boolean reRetrieve) {
		
	}

}
