/*
 * Chains several data sources into one paged result. Each nextPageWithCompletion builds a fresh
 * page and pulls pages from the current sub-source. It moves to the next sub-source when the
 * current one reports it cannot load more, and stops when the page reaches the page size or the
 * sources run out. currentIndex is the shared cursor over the list. reset rewinds it and resets
 * every sub-source, and setPageSize and bindArgument are forwarded to all of them.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;

import java.util.List;

/**
 * 组合的数据源数据结果集<br>
 *
 */
public final class CombineDataSource extends DataSourceBase{

	/** 当前分页的结果集 **/
	private ListMapResult currentResult;
	
	/** 当前正在操作的数据源  index **/
	private int currentIndex = 0;
	
	/** 组成组合体的数据源 **/
	private List<IDataSource> dataSources;
	
	public CombineDataSource(List<IDataSource> dataSources) {
		this.dataSources = dataSources;
		currentIndex = 0;
	}
	
	/**
	 * 创建当前分页的结果
	 * @param page 当前分页
	 * @return IDataResult 创建的分页结果
	 */
	private ListMapResult buildPageResult(int page) {
		currentResult = new ListMapResult();
		currentResult.setPage(this.mPage);
		currentResult.setTotal(-1);
		currentResult.setPageSize(mPageSize);
		
		fillPage();
		
		return currentResult;
	}
	
	private IDataSource currentDataSource() {
		// Returns null if the list is empty or the index has moved past the end.
		return (dataSources== null || currentIndex >= dataSources.size() ? null : dataSources.get(currentIndex));
	}
	
	private IDataSource advanceDataSource() {
		currentIndex ++;
		// Returns null once the index passes the last source; for example, with 2 sources the
		// index moves to 2 and null comes back, which stops fillPage.
		return (currentIndex > (dataSources.size()-1) ? null : currentDataSource());
	}
	
	/**
	 * 填充数据
	 */
	private void fillPage() {
		//  获取第一个将要操作的数据源
		IDataSource curDataSource= currentDataSource();
		
		if (curDataSource != null) {
			
			// 填充结果集时的跳转数据源的条件
			while (true) {
				int datasourcePage = curDataSource.getPage();
				
				// A page of -1 means the sub-source has not loaded yet, so it is used as it is,
				// without checking whether it can load more.
				if (datasourcePage == -1) {
					break;
				}
				
				IDataResult result = curDataSource.result();
				// 当前数据源不能读取更多数据时切换到下一个数据源
				if (!result.canLoadMoreInCurrentDs()) {
					curDataSource = advanceDataSource();
				}
				break;
			}
			
			if (curDataSource != null) {
			
				curDataSource.nextPageWithCompletion(null);
				IDataResult tmpResult = curDataSource.result();
				currentResult.addResult(tmpResult.allItems());
				
				// 当前分页数据条数不足,继续读取数据
				if (currentResult.count() < mPageSize) {
					fillPage();
				}
				
				// 设置当前数据源是否可以继续加载数据
				currentResult.setCanLoadMoreInCurrentDs(tmpResult.canLoadMoreInCurrentDs());
			}
			
		}
	}
	
	@Override
	public void bindArgument(String key, Object value) {
		if (dataSources != null) {
			for (IDataSource dataSource : dataSources) {
				dataSource.bindArgument(key, value);
			}
		}
	}	
	@Override
	public boolean haveNextPage() {
		return false;
	}	
	@Override
	public IDataResult nextPage(boolean useCache) throws SdkException {
		return null;
	}

	@Override
	public void nextPageAsync(IDataSourceRetrieveListener listener) {
		return;
	}

	@Override
	public synchronized void nextPageWithCompletion(IDataSourceComplete listener) {
		// mPage starts at -1, so the first call builds page 0.
		int curPage = ++ this.mPage;
    	int curPageSize = this.mPageSize;
		mResult = buildPageResult(curPage);
		
		mResult.setTotal(-1);
		mResult.setPage(curPage);
		mResult.setPageSize(curPageSize);
		mResult.setAlias(mAlias);
		
		// Example with 3 sources: index 0 or 1 marks that another source follows, and index 2 does
		// not.
		if(currentIndex < (dataSources.size()-1)) {
			mResult.setHasNextSource(true);
		}else {
			mResult.setHasNextSource(false);
		}
		
		addToAllResult(mResult);
		//回调加载完成
		if (listener != null) {
			listener.completion(this);
		}
	}	
	
	@Override
	public void reset() {
		// 删除被分页的的缓存
		super.reset();
		currentIndex = 0;
		
		if (this.dataSources != null) {
			for (IDataSource dataSource : dataSources) {
				dataSource.reset();
			}
		}	
	}
	
	@Override
	public IDataResult retrieveData(boolean useCache) throws SdkException {
		return null;
	}

	@Override
	public void retrieveDataAsync(IDataSourceRetrieveListener listener,
			boolean useCache) {
		return;
	}

	@Override
	public void setPageSize(int value) {
		mPageSize = value;
		
		if (this.dataSources != null) {
			for (IDataSource dataSource : dataSources) {
				dataSource.setPageSize(value);
			}
		}
	}
}
