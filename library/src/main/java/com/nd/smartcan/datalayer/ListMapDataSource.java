/*
 * Serves a fixed in-memory list as a single page. Every load builds page 0 holding all items, with
 * no further page or source, and adds it to the merged result. Items come from another source's
 * merged result, from a list of data objects, or from a list of maps wrapped one by one.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListMapDataSource extends DataSourceBase {
	private List<IDataObject> items;
	private void addMapItems(List<Map<String, Object>> items) {
		for (Map<String, Object> item : items) {
			IDataObject obj = new MapObject(item);
			this.items.add(obj);
		}
	}
	public ListMapDataSource(IDataSource dataSource) {
		if (dataSource != null) {
			IDataResult result = dataSource.allResult();
			if (result != null) {
				// Takes the other source's item list as it is returned. items stays null when the
				// source or its result is null, and later loads need a non-null list.
				this.items = result.allItems();
			}

			if (dataSource.getJsContext() != null) {
				setJsContext(dataSource.getJsContext());
			}
			
			if (dataSource.getJsConvertorFile() != null) {
				setJsConvertorFile(dataSource.getJsConvertorFile());
			}
		}
	}
	public ListMapDataSource(List<IDataObject> items) {
		this.items = items;
	}
	/**
	 * Both list constructors have the same erasure, so the unused flag is what lets them exist
	 * side by side.
	 */
	public ListMapDataSource(List<Map<String, Object>> items, boolean bool) {
		this.items = new ArrayList<IDataObject>();
		addMapItems(items);
	}
	@Override
	public boolean haveNextPage() {
		return false;
	}	
	@Override
	public IDataResult nextPage(boolean useCache) throws SdkException{
		return null;
	}
	@Override
	public void nextPageAsync(IDataSourceRetrieveListener listener) {
		return;
	}
	@Override
	public void nextPageWithCompletion(IDataSourceComplete listener) {
		mResult = SdkManager.sharedManager().DataSourceFactory().makeListResult(items);
		mResult.setPage(0);
		// Page size is one more than the item count; for example, 5 items give size 6 and total 5.
		mResult.setPageSize(items.size() + 1);
		mResult.setTotal(items.size());
		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);
		// Marks the list as complete, so a combined source moves on to its next member.
		mResult.setCanLoadMoreInCurrentDs(false);
		mResult.setHasNextSource(false);
		
		//添加到所有数据集合中
		addToAllResult(mResult);
		//回调加载完成
		if (listener != null) {
			listener.completion(this);
		}
	}
	@Override
	public IDataResult retrieveData(boolean useCache) throws SdkException{
		mResult = SdkManager.sharedManager().DataSourceFactory().makeListResult(items);
		mResult.setPage(0);
		mResult.setPageSize(items.size() + 1);
		mResult.setTotal(items.size());
		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);
		mResult.setCanLoadMoreInCurrentDs(false);
		mResult.setHasNextSource(false);
		
		//添加到所有数据集合中
		addToAllResult(mResult);

		return mResult;
	}

	@Override
	public void retrieveDataAsync(IDataSourceRetrieveListener listener,
			boolean useCache) {
		mResult = SdkManager.sharedManager().DataSourceFactory().makeListResult(items);
		mResult.setPage(0);
		mResult.setPageSize(items.size() + 1);
		mResult.setTotal(items.size());
		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);
		mResult.setCanLoadMoreInCurrentDs(false);
		mResult.setHasNextSource(false);

		//添加到所有数据集合中
		addToAllResult(mResult);
		
		// The listener must not be null. It receives the page as cache data and then done, both on
		// the calling thread.
		listener.onCacheDataRetrieve(this, mResult, false, null);
	    listener.done(this);
	}

}
