/*
 * Builds and runs paged SQLite queries from a SQL template and exposes each page as a list result.
 * Bind parameters are spliced into the SQL as text by replaceArgument, which also resolves delif
 * tags. Each retrieval call bumps mPage, counts every matching row with countRows, fetches one
 * page with nextPage(int), fills mResult with paging metadata and adds it to the accumulated
 * results.
 */
package com.nd.smartcan.datalayer.db;

import android.database.Cursor;
import android.util.Log;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbDataSource extends DataSourceBase {

	private String keyField = "key";
	/**
	 * The initializer runs before any constructor body, so the two-argument constructor replaces
	 * this default database.
	 */
	private ISQLiteDb db = DbManager.instance().getDb();
	private String sql;

	public DbDataSource(String s) {
		sql = s;
	}

	public DbDataSource(String s, ISQLiteDb db) {
		this.db = db;
		sql = s;
	}

	/**
	 * Builds the count query by keeping the text from the first whitespace-surrounded "from" (any
	 * case) up to the last "order by". For example, "select a from t where x=1 order by a" becomes
	 * "select count(*)  from t where x=1 ".
	 */
	final int countRows() {
		String params = replaceArgument(mBindParam, sql);
		Matcher fromMatcher = Pattern.compile("\\sfrom\\s", Pattern.CASE_INSENSITIVE).matcher(params);
		int from = fromMatcher.find() ? fromMatcher.start() : -1;
		// This search is case-sensitive, so only a lowercase "order by" is stripped.
		int orderByIndex = params.lastIndexOf("order by");
		String countSql = "select count(*) " + ((orderByIndex==-1) ?
						 params.substring(from) : params.substring(from, orderByIndex));
		Cursor cursor = db.rawQuery(countSql, null);
		// A null cursor is counted as zero rows.
		if (cursor==null) {
			return 0;
		}
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * replace the args in the sql
	 * @param params
	 * @param sql
	 * @return
	 */
	public static String replaceArgument(Map<String, Object> params, String sql){
		// When params is null the SQL comes back unchanged, and delif tags are not resolved
		// either.
		String result = sql;
		if (params!=null) {
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = null;
				Object valueObj = params.get(key);
				// Numbers are inserted as bare text with no quotes added.
				if (valueObj instanceof Number) {
					value = ((Number) valueObj).toString();
				} else if (valueObj instanceof String) {
					// quotes doubled, so a value put between quotes in the sql stays one literal
					value = ((String) valueObj).replace("'", "''");
				} else if (valueObj instanceof Map) {
					// Map and List values are inserted as JSON text. If the conversion fails, an
					// empty string is inserted instead.
					try {
						value = JsonUtils.map2jsonStr((Map<String, Object>) valueObj);
					} catch (Exception e) {
						Logger.w(DbDataSource.class, "convert bind map value to string failed for " + key);
						value = "";
					}
				} else if (valueObj instanceof List) {
					try {
						value = JsonUtils.list2jsonStr((List<Object>)valueObj);
					} catch (Exception e) {
						Logger.w(DbDataSource.class, "convert bind list value to string failed for " + key);
						value = "";
					}
				} else {
					// Any other type, null included, is replaced by an empty string.
					Logger.w(DbDataSource.class, "unsupport bind value type for " + key + " :");
					value = "";
				}
				// Every occurrence of the key's text in the SQL is replaced, not just whole
				// tokens.
				result = result.replace(key, value);
			}

			//对于<delif:a=b text/>，若a与b相等则替换为" 1=1 "，否则替换为text
			Pattern p = Pattern.compile("<delif:([^ \\/]*) +([^\\/]*)\\/>");
			Matcher m = p.matcher(result);
			while (m.find()) {
				String match = m.group();
				String label = m.group(1);
				String text = m.group(2);

				// A tag whose first group has no "=" is left in the SQL as written.
				int hit = label.indexOf("=");
				if (hit !=-1 ) {
					boolean bEq = false;
					String rightValue = label.substring(0, hit);
					String leftValue = label.substring(hit+1);
					// The two sides are compared ignoring case, so "<delif:X=x t/>" becomes " 1=1
					// ".
					bEq = rightValue.equalsIgnoreCase(leftValue);
					if (bEq) {
						result = result.replace(match, " 1=1 ");
					} else {
						result = result.replace(match, text);
					}
				}
			}

			Logger.d(DbDataSource.class, "after replace:" + result);
		}

		return result;
	}
	@Override
	public boolean hasRefreshResult() {
		return false;
	}

	@Override
	public IDataResult nextPage(boolean getSource) throws SdkException {
		return null;
	}

	@Override
	public void nextPageAsync(IDataSource.IDataSourceRetrieveListener l) {

	}

	protected ListMapResult nextPage(int page) {
		String queryString = replaceArgument(mBindParam, sql);
		// With page size 20 and page 2, this appends " limit 20 offset 40". A page size of zero or
		// less fetches every row.
		if (mPageSize > 0) {
			queryString = queryString + String.format(" limit %1$d offset %2$d", mPageSize, mPageSize * page);
		}

		Log.d("frame", queryString);
		Cursor cursor = db.rawQuery(queryString, null);
		return SdkManager.sharedManager().DataSourceFactory().makeListResult(cursor);
	}

	@Override
	public void retrieveDataAsync(final IDataSource.IDataSourceRetrieveListener l, boolean getSource) {
		mPage++; final int p = mPage; final int ns = mPageSize;
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The count, the query and both listener callbacks all run on this new thread, not
				// on the caller's thread.
				int total = countRows();
				mResult = nextPage(mPage);
				mResult.setTotal(total);
				mResult.setPage(p);
				mResult.setPageSize(ns);
				mResult.setHasNextSource(false);
				mResult.setAlias(mAlias);
				mResult.setActionField(mActionField);
				// With total 50, page 1 and size 20, the check is 50 > 40, so more rows can be
				// loaded.
				if (total > (p + 1) * ns)
					mResult.setCanLoadMoreInCurrentDs(true);
				else
					mResult.setCanLoadMoreInCurrentDs(false);
				addToAllResult(mResult);
				l.onCacheDataRetrieve(DbDataSource.this, mResult, false, null);
				l.done(DbDataSource.this);
			}
		};
		thread.start();
	}

	@Override
	public IDataResult retrieveData(boolean getSource) throws SdkException {
		// This is the synchronous version of the same sequence and returns the filled result
		// directly.
		mPage++; int p = mPage; final int ns = mPageSize;
		int total = countRows();
		mResult = nextPage(mPage);
		mResult.setTotal(total);
		mResult.setPage(p);
		mResult.setPageSize(ns);
		mResult.setHasNextSource(false);
		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);
		if (total > (p + 1) * ns)
			mResult.setCanLoadMoreInCurrentDs(true);
		else
			mResult.setCanLoadMoreInCurrentDs(false);
		addToAllResult(mResult);
		return mResult;
	}

	@Override
	public boolean haveNextPage() {
		return false;
	}

	@Override
	public void nextPageWithCompletion(IDataSource.IDataSourceComplete c) {
		mPage++; int p = mPage; int ns = mPageSize;
		int total = countRows();
		mResult = nextPage(mPage);
		mResult.setTotal(total);
		mResult.setPage(p);
		mResult.setPageSize(ns);
		mResult.setHasNextSource(false);
		mResult.setAlias(mAlias);
		mResult.setActionField(mActionField);
		if (total > (p + 1) * ns)
			mResult.setCanLoadMoreInCurrentDs(true);
		else
			mResult.setCanLoadMoreInCurrentDs(false);
		addToAllResult(mResult);
		// The callback runs only after the result has been added to the accumulated results, and
		// it is skipped when c is null.
		if (c != null) {
			c.completion(this);
		}
	}

	public void setKeyField(String f) {
		keyField = f;
	}



}
