/*
 * Shared state and behavior for data sources. It holds the latest page in mResult, the pages
 * merged so far in mAllResult, page number and size, bound URL arguments, alias and action-field
 * maps, script context, and the raw definition that bindData rewrites. Subclasses load a page into
 * mResult and hand it to addToAllResult, and result() then serves the merged set. mPage is -1
 * until the first page, and reset() returns to that state.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IDataLayer的基类<br>
 *
 */
public abstract class DataSourceBase implements IDataSource {

	/** 当前请求分页 **/
	public int mPage = -1;
	/** 请求分页的分页大小 **/
	protected int mPageSize = 100;
	
	protected boolean mHasNextSource = false; // 是否有下一个数据源
	
	/** 是否有下一页分页 **/
	public boolean mHaveNextPage;
	
	/** 请求URL上所需要带的绑定参数集合，格式为${$key}, $value **/
	protected Map<String, Object> mBindParam;
	protected int mLastPageCondition;
	protected Object mJsContext = null;
	protected String mJsConvertFile = null;
	private IDataResult cachedResult;
	
	/** 全部分页之和的结果集 **/
	protected IDataResult mAllResult;
	protected Map<String, Object> mRawDefine;//定义原始数据
	
	// key与value的别名，后面通过别名设置values的key与值
	public Map<String, String> mAlias;
	
	public Map<String, String> mActionField;
	/**
	 * 将items中的数据添加到外部数据中all和current
	 * @param items 待添加的数据
	 */
	public void addResult(List<Map<String, Object>> items) {
		for (Map<String, Object> item : items) {
			// The same MapObject goes into both the current page and the merged set, so both must
			// already exist.
			IDataObject obj = new MapObject(item);
			//添加到当前分页的数据源中
			mResult.addItem(obj);
			//添加到总的数据源中
			mAllResult.addItem(obj);
		}
	}

	/**
	 * 添加到所有分页合并的结果集
	 * @param result 创建的分页结果
	 */
	@Override
	public void addToAllResult(IDataResult result) {
		if (mAllResult == null) {
			try {
				// The merged set is created as the same class as the first page it receives,
				// through that class's no-argument constructor.
				mAllResult = result.getClass().newInstance();
			} catch (InstantiationException e) {
				Logger.w(getClass(), "" + e.getMessage());
			} catch (IllegalAccessException e) {
				Logger.w(getClass(), "" + e.getMessage());
			}
		}
		// Items are appended, while total, page, flags and global are overwritten by the newest
		// page. For example, after pages 0 and 1 of 20 items each, it holds 40 items with page 1.
		mAllResult.addResult(result.allItems());
		mAllResult.setTotal(result.total());
		mAllResult.setPage(result.getPage());
		mAllResult.setPageSize(mPageSize);
		mAllResult.setHasNextSource(result.hasNextSource());
		mAllResult.setCanLoadMoreInCurrentDs(result.canLoadMoreInCurrentDs());
		mAllResult.setAlias(mAlias);
		mAllResult.setActionField(mActionField);
		mAllResult.setJsConvertFile(mJsConvertFile);
		mAllResult.setGlobal(result.getGlobal());

		if (mJsContext != null) {
			mAllResult.setJsContext(mJsContext);
		}
	}

	@Override
	public IDataResult allResult() {
		if (mAllResult != null) {
			return mAllResult;
		}
		
		// Without merged results, a new empty list is returned on each call and is not stored.
		return new ListMapResult();
	}
	
	@Override
	public void applyParam(Map<String, Object> param) {
		if (param != null) {
			for (String key : param.keySet()) {
				// Goes through bindArgument so that subclasses overriding it, such as a combined
				// source forwarding to its members, receive every entry.
				bindArgument(key, param.get(key));
			}
		}
	}

	@Override
	public void bindArgument(String key, Object value) {
		if (mBindParam == null) {
			mBindParam = new HashMap<>();
		}
		// Keys are stored wrapped as placeholders; for example, key id becomes ${id}.
		mBindParam.put(String.format("${%1$s}", key), value);
	}

	@Override
	public void bindData(Map<String, String> data, String... bindPathes) {
		if (bindPathes == null || data == null) {
			return;
		}
		// Placeholder names may hold only letters, digits and underscores.
		Pattern pattern = Pattern.compile("\\$\\{(\\w+)\\}");
		//key 的路径
		for (String key : bindPathes) {
			// split takes a regular expression, so the dot is escaped.
			String[] subKeys = key.split("\\.");
			Object val = mRawDefine;
			Map<String, Object> parent = null;
			// Walks the dotted path through nested maps; a missing key or a non-map value on the
			// way ends with null, and nothing is rewritten.
			for (String subKey : subKeys) {
				if (val == null) {
					break;
				}
				if (val instanceof Map) {
					parent = (Map<String, Object>) val;
					val = parent.get(subKey);
				} else {
					val = null;
				}
			}
			// Java strings are immutable and replace returns a new string, so the replaced value
			// is written back into its parent map.
			if (val instanceof String) {
				// Example: raw definition {request:{url:/u/${uid}}}, data {uid:7} and path
				// request.url give /u/7. A placeholder whose name is not in data stays as it is.
				Matcher match = pattern.matcher((String) val);
				while(match.find()) {
					String subKey = match.group(1);
					String tagVal = data.get(match.group(1));
					if (tagVal != null) {
						val = ((String) val).replace("${" + subKey + "}", tagVal);
					}
				}
				// parent is set whenever val is a String, because the root is a map and the first
				// step always goes through it.
				parent.put(subKeys[subKeys.length - 1], val);
			}
		}
	}

	@Override
	public boolean cacheExpire() {
		return false;
	}

	@Override
	public void cancel() {
	}
	
	public void clearAllResult() {
		mAllResult = null;
	}
	@Override
	public Object getJsContext() {
		return mJsContext;
	}
	@Override
	public String getJsConvertorFile() {
		return mJsConvertFile;
	}

	@Override
	public int getLastPageCondition() {
		return mLastPageCondition;
	}

	@Override
	public int getPage() {
		return mPage;
	}


	@Override
	public int getPageSize() {
		return mPageSize;
	}

	@Override
	public boolean hasRefreshResult() {
		return false;
	}
	
	@Override
	public void reset() {
		// cachedResult is not cleared here, so result() may fall back to it after a reset.
		mPage = -1;
		mResult = null;
		mAllResult = null;
	}

	@Override
	public void useRefreshResult() {

	}
	
	/** 当前数据源的分页 **/
	public IDataResult mResult;
	@Override
	synchronized public IDataResult result() {
		IDataResult ret = null;
		// Order of preference: the merged results, then the cached result with the current script
		// settings copied in, then a fresh empty list.
		if (mAllResult != null) {
			ret = mAllResult;
		}else if (cachedResult != null) {
			cachedResult.setJsConvertFile(mJsConvertFile);
			if (mJsContext != null) {
				cachedResult.setJsContext(mJsContext);
			}
			ret = cachedResult;
		}else {
			ret = allResult();
		}
		
		return ret;
	}

	@Override
	public void setActionField(Map<String, String> field) {
		this.mActionField = field;
	}
	
	@Override
	public void setAlias(Map<String, String> map) {
		this.mAlias = map;
	}
	
	@Override
	public void setJsContext(Object jsContext) {
		this.mJsContext = jsContext;
	}

	@Override
	public void setJsConvertorFile(String jsConvertorFileContext) {
		this.mJsConvertFile = jsConvertorFileContext;
	}

	@Override
	public void setLastPageCondition(int lastPageCondition) {
		this.mLastPageCondition = lastPageCondition;
	}

	@Override
	public void setPageSize(int size) {
		this.mPageSize = size;
	}

	@Override
	public void setRawDefine(Map<String, Object> rawDefine) {
		this.mRawDefine = rawDefine;
	}
}
