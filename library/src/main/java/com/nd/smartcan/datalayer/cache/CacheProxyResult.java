/*
 * Wraps one cache query outcome: either a list of rows with a cursor, or a single detail row, plus
 * a status, message and exception. The static factories fill it from the cache database
 * (CacheProxyDb), from raw JSON or from a ready list of maps. Callers move through rows with next
 * or seek, each of which sets currentRow and key, and read fields from the current row.
 * makeDataResultFromList turns the held rows, or the single current row, into a ListMapResult.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheProxyResult
{
	// 同步缓存的结果
	public enum RequestStat
	{
		/**
		 * 找到缓存并命中
		 */
		useCache,

		/**
		 * 找到缓存并命中，但需要到服务器刷新数据
		 */
		useCacheNeedRefresh,

		/**
		 * 请求成功，已向server端请求到数据
		 */
		requestSuccess,
		/**
		 * 请求失败，见exception参数
		 */
		requestFailed,

		/**
		 * 需要登入
		 */
		needLogin,

		/**
		 * 权限不足
		 */
		permissionDeny,

		/**
		 * 连接失败
		 */
		connectFailed,

		/**
		 * 剔除通知
		 */
		kickOut,

		/**
		 * 服务器内部错误
		 */
		serverFailed,

		/**
		 * 请求示例返回错误，但要保留当前已有本地缓存数据
		 */
		keepLocalCache,

		/**
		 * 增量未完成
		 */
		incrementNotFinish,

		/**
		 * 增量成功
		 */
		incrementFinish,
	};

	public static CacheProxyResult resultWithStat(RequestStat requestStat, String message)
	{
		// Same as the three-argument form, with a null exception.
		return resultWithStat(requestStat, message, null);
	}

	public static CacheProxyResult resultWithStat(RequestStat requestStat, String message, ResourceException exception)
	{
		// A status-only result holds no rows, so rowCount stays 0 and next or seek always return
		// false.
		CacheProxyResult result = new CacheProxyResult(null);
		result.requestStat = requestStat;
		result.message = message;
		result.exception = exception;
		return result;
	}

	// 如果列表查询的缓存结果，保留源请求api数据
	private void loadListResult(String where, Api api, boolean isReverse, int page, int pageSize)
	{
		// The cursor starts before the first row, so the first next() moves to index 0.
		this.position = -1;
		this.rows = this.getDb().listResultWithCondition(where, api, isReverse, page, pageSize);
		this.rowCount = this.rows.size();
		// 从db里面查询总数
		totalCount = this.getDb().listResultCountWithCondition(where, api, isReverse);
		this.pageNumber = page;
	}

	public static CacheProxyResult detailResultWithData(String jsonResult)
	{
		CacheProxyResult result = new CacheProxyResult(null);
		result.getDetailResultWithData(jsonResult);
		return result;
	}

	public static CacheProxyResult detailResultWithRequest(String request, Api api, CacheProxyDb db)
	{
		CacheProxyResult result = new CacheProxyResult(db);
		result.getDetailResult(request);
		return result;
	}

	public static CacheProxyResult detailRow(String key, Api api, CacheProxyDb db)
	{
		CacheProxyResult result = new CacheProxyResult(db);
		result.getDetailResultForKey(key, api);
		return result;
	}

	/**
	 * 本地列表查询
	 * 
	 * @param where
	 *        ，where语句，示例：name like "%test%"
	 */
	public static CacheProxyResult listResultWithCondition(String where, Api api, int page, int pageSize,
			CacheProxyDb db)
	{
		CacheProxyResult result = new CacheProxyResult(db);
		result.loadListResult(where, api, false, page, pageSize);
		return result;
	}

	public static CacheProxyResult listResultWithCondition(String where, Api api, boolean isReverse, int page,
			int pageSize, CacheProxyDb db)
	{
		CacheProxyResult result = new CacheProxyResult(db);
		result.loadListResult(where, api, isReverse, page, pageSize);
		return result;
	}

	/**
	 * 外部数据，防止列表使用，如json加载成map
	 */
	public static CacheProxyResult listResultWithData(List<Map<String, Object>> dataList, Map<String, Object> globalVar,
			int page)
	{
		CacheProxyResult result = new CacheProxyResult(null);
		// Long values in the rows and in globalVar become strings before they are stored, as the
		// detail path does.
		MapHelper.listMapValueLongToString(dataList);
		MapHelper.mapValueLongToString(globalVar);
		result.getListResult(dataList, globalVar, page);
		return result;
	}

	public static CacheProxyResult listResultWithRequest(String request, Api api, String sortField, int page,
			int pageSize, CacheProxyDb db)
	{
		CacheProxyResult result = new CacheProxyResult(db);
		result.getListResult(request, api, sortField, page, pageSize);
		return result;
	}

	// pageSize默认为0
	public static CacheProxyResult listResultWithRequest(String request, Api api, String sortField, int page,
			CacheProxyDb db)
	{
		// The page size of 0 is passed unchanged to the database query.
		return listResultWithRequest(request, api, sortField, page, 0, db);
	}

	public static CacheProxyResult listRow(String key, Api api, CacheProxyDb db)
	{
		CacheProxyResult result = new CacheProxyResult(db);
		result.getListRowForKey(key, api);
		return result;
	}

	List<Map<String, Object>> rows = null;
	Map<String, Object> globalVar;
	/**
	 * Starts as an empty map, so a fresh result with no rows gives an empty list from
	 * makeDataResultFromList.
	 */
	Map<String, Object> currentRow = new HashMap<String, Object>();
	int rowCount = 0;

	/**
	 * Index of the current row in rows, or -1 before the first next().
	 */
	int position;
	String key;

	CacheProxyDb db;

	// 如果是分页数据，保留其页码
	private int pageNumber = 0;
	/** 在cache里面保存的数据总数 */
	private int totalCount = 0;

	Exception exception;

	String message;

	RequestStat requestStat;

	/**
	 * A null db is allowed and is resolved on first use by getDb.
	 */
	private CacheProxyResult(CacheProxyDb db)
	{
		this.db = db;
	}

	public int count()
	{
		return rowCount;
	}

	public CacheProxyDb getDb()
	{
		// Falls back to the shared CacheProxyDb instance, and keeps it for later calls.
		if (db == null)
		{
			db = CacheProxyDb.instance();
		}
		return db;
	}

	// 加载详情的缓存
	public void getDetailResult(String request)
	{
		String json = this.getDb().detailCacheForRequest(request);
		getDetailResultWithData(json);
	}

	public void getDetailResultForKey(String key, Api api)
	{
		String json = this.getDb().detailCache(key, api);
		this.key = key;
		if (!StringUtils.isEmpty(json))
		{
			// rowCount marks whether a detail was found; rows stays null, so seek cannot move and
			// only resultDictionary or makeDataResultFromList expose the row.
			rowCount = 1;
		}
		else
		{
			rowCount = 0;
		}
		// Unlike getDetailResultWithData, Long values in this row are not turned into strings.
		currentRow = (new Json2Std(json)).getResultMap();
	}

	// 从外部加载详情数据
	public void getDetailResultWithData(String json)
	{
		if (!StringUtils.isEmpty(json))
		{
			rowCount = 1;
		}
		else
		{
			rowCount = 0;
		}
		currentRow = (new Json2Std(json)).getResultMap();
		// 如果有long，转换成string
		MapHelper.mapValueLongToString(currentRow);
	}

	public Exception getException()
	{
		return exception;
	}

	public RequestStat getRequestStat()
	{
		return requestStat;
	}

	public Map<String, Object> getGlobalVar()
	{
		return globalVar;
	}

	public void getListResult(String request, Api api, String sortField, int page, int pageSize)
	{
		this.position = -1;
		this.rows = this.getDb().arrayOfListRequest(request, api, sortField, page, pageSize);
		this.globalVar = this.getDb().globalVarForListRequest(request, sortField, page);
		this.rowCount = this.rows.size();
		this.pageNumber = page;
	}

	public void getListResult(List<Map<String, Object>> dataList, Map<String, Object> globalVar, int page)
	{
		this.position = -1;
		this.rows = dataList;
		this.globalVar = globalVar;
		this.rowCount = this.rows.size();
		this.pageNumber = page;
	}

	public void getListRowForKey(String key, Api api)
	{
		this.currentRow = this.getDb().dataForListRequest(key, api);
		this.key = key;
		// The database may return null for a missing key, and that sets rowCount to 0.
		if (this.currentRow != null)
		{
			this.rowCount = 1;
		}
		else
		{
			this.rowCount = 0;
		}
	}

	public int intForField(String fieldName)
	{
		// The field value is read through its string form, so a stored Long 12 or a string "12"
		// both give 12.
		return this.currentRow == null ? 0 : Integer.valueOf(currentRow.get(fieldName).toString()).intValue();
	}

	public String lastSeq()
	{
		// Gives "" when there is no globalVar; otherwise the "_last_seq" value must be a String or
		// null.
		return this.globalVar == null ? "" : (String) this.globalVar.get("_last_seq");
	}

	public void listResultWithCondition(String condition, Api api)
	{
		// Loads every matching row in forward order, with page and pageSize both 0.
		this.loadListResult(condition, api, false, 0, 0);
	}

	@SuppressWarnings("unchecked")
	public ListMapResult makeDataResultFromList()
	{
		// Held rows take priority; without them, a non-empty currentRow becomes a one-element
		// list, else an empty list.
		if (rows != null)
		{
			return SdkManager.sharedManager().DataSourceFactory()
					.makeListResult(this.rows, true);
		}
		else
		{
			List<Map<String, Object>> ary = new ArrayList<Map<String, Object>>();
			if (this.currentRow != null && !this.currentRow.isEmpty())
			{
				ary.add(this.currentRow);
			}
			return SdkManager.sharedManager().DataSourceFactory().makeListResult(ary, true);
		}
	}

	public boolean next()
	{
		return this.seek(this.position + 1);
	}

	// 返回当前页码
	public int page()
	{
		return this.pageNumber;
	}

	public String rawKey()
	{
		return this.key;
	}

	public Map<String, Object> resultDictionary()
	{
		return this.currentRow;
	}

	/**
	 * The bound is rowCount, not rows.size(). An out-of-range index leaves position, currentRow
	 * and key unchanged. A valid move sets key from the row's "_key" field, or "0" when it is
	 * absent.
	 */
	public boolean seek(int idx)
	{
		boolean retval = false;
		if (idx >= 0 && idx < this.rowCount)
		{
			this.position = idx;
			this.currentRow = this.rows.get(this.position);
			this.key = MapHelper.getStringValueByKey(this.currentRow, "_key", "0");
			retval = true;
		}
		return retval;
	}

	public String stringForField(String field)
	{
		// The value must be a String or null, because it is cast directly.
		return this.currentRow == null ? "" : (String) this.currentRow.get(field);
	}

	public boolean success()
	{
		// Only these three statuses count as success; any other status, or a null status, gives
		// false.
		return requestStat == RequestStat.requestSuccess || requestStat == RequestStat.useCache
				|| requestStat == RequestStat.useCacheNeedRefresh;
	}

	public int totalRows()
	{
		int total = 0;

		// A positive count from the database wins; for example, with totalCount 0 and globalVar
		// "_total" 25, the result is 25.
		if (totalCount > 0)
			total = totalCount;
		else if (globalVar != null)
			total = MapHelper.getIntValueByKey(globalVar, "_total", 0);

		return total;
	}

}
