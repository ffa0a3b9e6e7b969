/*
 * Exercises the cache proxy end to end. Each test builds an HttpWrapper request, wraps it in a
 * detail or list CacheProxy, puts that in a CacheProxyDataSource named "base" in a DataLayerBase,
 * and starts async retrieval. When the data is ready, onDataReady applies any refresh result and
 * checks expiry, then either logs the rows once or pages through them. Paging runs through
 * nextPageWithCompletion, whose callback calls nextPage again until the result says no more can
 * load in the current source.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataLayerBase;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.network.HttpWrapper;

import org.json.JSONException;

public class CacheProxyTester
{
	protected void display(DataLayerBase dlb)
	{
		IDataResult result = dlb.dataSourceForName("base").result();
		// Walks the result with next() from its current cursor and logs each row.
		while (result.next())
		{
			Logger.i(this.getClass(), "cacheProxy result=" + result.resultDictionary());
		}
	}

	protected void nextPage(final DataLayerBase dlb)
	{
		// 显示
		this.display(dlb);

		// 可以加载下一页时，启动下一页加载
		if (dlb.dataSourceForName("base").result().canLoadMoreInCurrentDs())
		{
			// The completion callback calls nextPage again, so loading repeats page by page until
			// canLoadMoreInCurrentDs is false.
			dlb.dataSourceForName("base").nextPageWithCompletion(new IDataSource.IDataSourceComplete()
			{

				@Override
				public void completion(IDataSource ds)
				{
					CacheProxyTester.this.nextPage(dlb);
				}
			});
		}
	}

	// 将数据准备好，校验cache状态，并显示
	public void onDataReady(DataLayerBase dlb)
	{
		IDataSource ds = dlb.dataSourceForName("base");

		// 检查缓存是否就绪
		if (ds.hasRefreshResult())
		{
			Logger.i(this.getClass(), "cacheProxy has refresh result  !");
			// The refresh result is applied before the expiry check, so the display shows the
			// newer data.
			ds.useRefreshResult();
		}

		// 检测是否过期，如果过期需要pull to refresh
		if (ds.cacheExpire())
		{
			Logger.i(this.getClass(), "cacheProxy need refresh , show pull to refresh!");
			// 显示，刷新pullorrefresh
			this.display(dlb);
		}
		else
		{
			// 调用启用下一页
			this.nextPage(dlb);
		}
	}

	public void testDetailCache()
	{
		// 缓存详情
		HttpWrapper hw = new HttpWrapper("http://203.0.113.149/jsonDetail.php", true);
		try
		{
			hw.addPostField("_lastSeq", "120");
			hw.addPostField("_otherField", "field111");
		}
		catch (JSONException e)
		{
			// A failure to add post fields is only logged, and the request is still built and
			// sent.
			Logger.w(this.getClass(), "" + e.getMessage());

		}

		CacheProxy cp = CacheProxyFactory.initDetailRequestWithHttpWrapper(hw, new Api("sample", "test"));
		cp.setKeyField("key");
		cp.setExpire(600L);

		CacheProxyDataSource ds = new CacheProxyDataSource(cp);
		// Each load asks for three rows.
		ds.setPageSize(3);

		final DataLayerBase dlb = new DataLayerBase();
		dlb.addDataSource("base", ds);

		// 启动数据加载过程
		dlb.retrieveDataAsync(new IDataLayer.VoidBlock()
		{
			@Override
			public void triggerBlock()
			{
				CacheProxyTester.this.onDataReady(dlb);
			}
		});

	}

	public void testListCache()
	{
		// 缓存列表
		HttpWrapper hw = new HttpWrapper("http://203.0.113.149/a.php");

		Api api = new Api("sample", "test");

		CacheProxy cp = CacheProxyFactory.initListRequestWithHttpWrapper(hw, api);
		cp.setSortField("key");
		cp.setKeyField("key");
		cp.setExpire(600L);

		// 设置自动增量API
		cp.setApiParamNameForLastSeq("_lastSeq");
		// Names the request parameters used for the page number and the page size, next to the
		// last-sequence parameter above.
		cp.setApiParamNameForPage("_page");
		cp.setApiParamNameForPageSize("_pageSize");

		CacheProxyDataSource ds = new CacheProxyDataSource(cp);
		ds.setPageSize(3);

		final DataLayerBase dlb = new DataLayerBase();
		dlb.addDataSource("base", ds);

		// 启动数据加载过程
		dlb.retrieveDataAsync(new IDataLayer.VoidBlock()
		{
			@Override
			public void triggerBlock()
			{
				CacheProxyTester.this.onDataReady(dlb);
			}
		});
	}

}
