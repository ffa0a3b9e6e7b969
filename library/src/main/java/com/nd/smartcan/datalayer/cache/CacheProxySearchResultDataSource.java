/*
 * Pages through locally cached rows that match a where clause, with no request to the server. Each
 * load first increments mPage, then substitutes mBindParam into the stored where clause and
 * queries CacheProxyResult.listResultWithCondition. applyResult then copies the rows and paging
 * data into mResult and appends it to the accumulated results. The async variant runs the same
 * load on a new thread and reports to the listener from that thread.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.db.DbDataSource;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;

public class CacheProxySearchResultDataSource extends DataSourceBase
{
	private Api api;
	private String whereClause;
	private boolean reverseOrder;

	public CacheProxySearchResultDataSource(Api api, String whereClause, boolean reverseOrder)
	{
		this.api = api;
		this.whereClause = whereClause;
		this.reverseOrder = reverseOrder;
	}

	private void applyResult(CacheProxyResult result)
	{
		// Replaces mResult on every page, so mResult always holds only the latest page.
		mResult = result.makeDataResultFromList();

		int total = result.totalRows();
		mResult.setTotal(total);

		mResult.setPage(mPage);
		mResult.setPageSize(mPageSize);

		// 下一页的DataSource设为空
		mResult.setHasNextSource(false);

		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);

		// 如果总数在当页读不完，可以在当前dataSource继续load more
		if ((mPage + 1) * mPageSize >= total)
		{
			Logger.i(this.getClass(), "nextPage pagesize=" + mPageSize + " count=" + result.count() + " total=" + total
					+ " can't load more.");
			mResult.setCanLoadMoreInCurrentDs(false);
		}
		else
		{
			Logger.i(this.getClass(), "nextPage pagesize=" + mPageSize + " count=" + result.count() + " total=" + total
					+ " can load more.");
			mResult.setCanLoadMoreInCurrentDs(true);
		}

		addToAllResult(mResult);
	}

	@Override
	public boolean haveNextPage()
	{
		return mHaveNextPage;
	}

	protected CacheProxyResult nextPage(int page)
	{
		Logger.i(this.getClass(), "old wc=" + this.whereClause);
		// Fills the bound parameters into the clause on each call, so changes to mBindParam affect
		// later pages.
		String wc = DbDataSource.replaceArgument(mBindParam, this.whereClause);
		Logger.i(this.getClass(), "new wc=" + wc);
		return CacheProxyResult.listResultWithCondition(wc, this.api,
				this.reverseOrder, page, this.getPageSize(), CacheProxyDb.instance());
	}

	@Override
	public IDataResult nextPage(boolean forceRemote) throws SdkException
	{
		// forceRemote is ignored, because this source only reads the local cache.
		return retrieveData(false);
	}

	@Override
	public void nextPageAsync(IDataSource.IDataSourceRetrieveListener listener)
	{
		retrieveDataAsync(listener, false);
	}

	@Override
	public void nextPageWithCompletion(IDataSource.IDataSourceComplete complete)
	{
		// The page advances before the query, and is not rolled back if the load fails.
		mPage++;
		applyResult(nextPage(mPage));
		if (complete != null)
		{
			complete.completion(this);
		}
	}

	@Override
	public IDataResult retrieveData(boolean forceRemote) throws SdkException
	{
		mPage++;
		applyResult(nextPage(mPage));
		return mResult;
	}

	@Override
	public void retrieveDataAsync(final IDataSource.IDataSourceRetrieveListener listener, boolean forceRemote)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// A failed load is passed to the listener and ends the request.
					retrieveData(true);
				}
				catch (Exception e)
				{
					listener.onCacheDataRetrieve(CacheProxySearchResultDataSource.this, null, false,
							e instanceof SdkException ? (SdkException) e : new SdkException(SdkException.SERVER_ERROR, e.getMessage(), e));
					listener.done(CacheProxySearchResultDataSource.this);
					return;
				}

				// A page with fewer items than the page size is treated as the last; for example,
				// 2 items with page size 3 sets mHaveNextPage to false.
				if (mResult.allItems().size() < getPageSize())
				{
					mHaveNextPage = false;
				}
				else
				{
					mHaveNextPage = true;
				}

				listener.onCacheDataRetrieve(CacheProxySearchResultDataSource.this, mResult, false, null);
				listener.done(CacheProxySearchResultDataSource.this);
			};
		}.start();
	}

}
