/*
 * Keeps HTTP requests that failed, or that need a login the user lacks, in two SQLite tables and
 * replays them later on a worker thread. pendingRequest_mstr holds one row per api ns and name,
 * with the related cache api and a needLogin flag. pendingRequest_det holds each saved request
 * (key, ref, url, method, post fields) and points back through pendingType to a master seq.
 * sendRequest tries the call first and falls back to savePendingRequest, which upserts the master
 * row, writes the detail row and starts notifyJob. sendPendingJob then resends the stored rows
 * whose master login flag fits the current login state, drops the ones that succeed and expires
 * the matching cache api.
 */
package com.nd.smartcan.datalayer.pending;

import android.database.Cursor;
import android.os.Message;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.IHttpClientInterface;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.interfaces.ICallbackable;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.datalayer.tools.ActionCallBack;
import com.nd.smartcan.datalayer.tools.MemberWrapper;
import com.nd.smartcan.datalayer.tools.WorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingRequest {
	
	public interface HttpComplete {
		
		void completion(HttpWrapper httpWrapper);
		
	}

	/**
	 * Opened lazily by getDb4 from DbManager; every SQL statement in this class goes through it.
	 */
	private ISQLiteDb db;
	
	/**
	 * Selects the master row: the lookups match on api.ns and api.name, so this must be set before
	 * any query, delete or save runs.
	 */
	private Api api;
	
	/**
	 * Default ref filter for total, listPendingJobPage, allPendingJob() and sendRequest;
	 * queryPendingJobs overwrites it whenever it receives a non-null reference.
	 */
	private String referenceType;
	
	/**
	 * When true, sendRequest stores the call without sending while no user is logged in; it is
	 * also written to the master's needLogin column as 1 or 0.
	 */
	private boolean needLogin;
	
	/**
	 * Cache api expired after a successful send; when it is null, upsertMaster writes the fields
	 * of a freshly built Api instead.
	 */
	private Api relateCacheApi;
	
	/**
	 * When false, saving a key that already exists for this api overwrites that detail row instead
	 * of adding another one.
	 */
	private boolean allowDuplicate = true;

	
	// Doubles single quotes so a value can sit inside a SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Makes sure a master row exists for api and returns its seq. An existing row gets its
	 * needLogin and cache-api columns refreshed from the current fields. Otherwise a row is
	 * inserted and its seq is read back as the largest seq in the table. A failure in the lookup
	 * or insert is logged and 0 is returned; a failed max query also leaves 0.
	 */
	private int upsertMaster(IHttpClientInterface httpClientInterface) {
		int pendingRequestType = 0;
		
		int needLogin = 0;
		if(isNeedLogin()) {
			needLogin = 1;
		}
		
		if (httpClientInterface != null) {			
			httpClientInterface.getFinalUrl();
		}
		
		Api relateCacheApi = getRelateCacheApi();
		if (relateCacheApi == null) {
			relateCacheApi = new Api();
		}
		
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("select seq from pendingRequest_mstr where api_ns='" + escapeSql(api.ns) +"' and api_name='" + escapeSql(api.name) + "'");
		
		int findTypeSeq = 0;

		try {
			Cursor cursor = getDb4().rawQuery(sqlBuffer.toString(), null);
		
			if (cursor != null && cursor.moveToFirst()) {
				
				findTypeSeq = cursor.getInt(0);
			
				cursor.close();
				
				// Refreshing matters because replay reads the login flag and the cache api from
				// the master row, not from this instance.
				String updateSql = "update pendingRequest_mstr set needLogin=" + needLogin + ",cp_api_ns='" + escapeSql(relateCacheApi.ns) + "',cp_api_name='" + escapeSql(relateCacheApi.name) + "' where seq=" + findTypeSeq;
				
				getDb4().execSQL(updateSql);
				
				return findTypeSeq;
			}
			
			String insertSql = "insert into pendingRequest_mstr(api_ns,api_name,cp_api_ns,cp_api_name,needLogin) values (" + "'" +  escapeSql(api.ns) + "','" + escapeSql(api.name) + "','" + escapeSql(relateCacheApi.ns) + "','" + escapeSql(relateCacheApi.name) + "'," + needLogin + ")";
			
			getDb4().execSQL(insertSql);
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
			return findTypeSeq;
		}
		
		try {
			Cursor cursor = getDb4().rawQuery("select max(seq) from pendingRequest_mstr", null);
			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					pendingRequestType = cursor.getInt(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		}
		
		
		return pendingRequestType;
	}
	
	
	/**
	 * Fetches the DbManager database on first use; later calls reuse the same handle.
	 */
	private ISQLiteDb getDb4() {
		if (db == null) {
			db = DbManager.instance().getDb();
		}
		
		return db;
	}
	
	/**
	 * Returns the parsed fields maps of this api's detail rows, newest first by detail seq. A
	 * non-null jobReference also becomes the instance's referenceType, which changes later total
	 * and listPendingJobPage results. A null or empty reference means no ref filter, and a
	 * pageSize of 0 or less means no limit. Errors are logged and whatever was collected so far is
	 * returned.
	 */
	private List<Map<String, Object>> queryPendingJobs(final String jobReference, final int page, final int pageSize) {
		
		if (jobReference != null) {
			setReferenceType(jobReference);
		}
		
		String strWhereExprOfReference = "";
		if (!StringUtils.isEmpty(jobReference)) {
			strWhereExprOfReference = " and ref='" + escapeSql(jobReference) + "' ";
		}
		
		String strLimitExpr = "";
		if (pageSize > 0) {
			// Pages are zero-based: page 2 with pageSize 10 gives limit 10 offset 20, which is
			// rows 21 to 30.
			strLimitExpr = " limit " + pageSize + " offset  " + page * pageSize;
		}
		
		List<Map<String, Object>> resultList = new ArrayList<Map<String,Object>>();
		
		String sql = "select * from pendingRequest_mstr,pendingRequest_det where pendingType=pendingRequest_mstr.seq and api_ns='" + escapeSql(api.ns) + "' and api_name='" + escapeSql(api.name) + "' " + strWhereExprOfReference + " order by pendingRequest_det.seq desc " + strLimitExpr;
	
		try {
			Cursor cursor = getDb4().rawQuery(sql, null);
			
			if (cursor != null) {
				
				if (cursor.moveToFirst()) {
					int fieldsIndex = cursor.getColumnIndex("fields");

					do {
						String fieldJson = cursor.getString(fieldsIndex);

						// Each detail row's fields column holds the JSON post fields; Json2Std
						// turns that into a Map for the caller.
						Json2Std json2Std = new Json2Std(fieldJson);

						resultList.add(json2Std.getResultMap());
					} while (cursor.moveToNext());
				}
				cursor.close();
			}		
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		}
		
		return resultList;
	}
	
	
	/**
	 * Returns the master seq for api, or 0 when no row matches or the query throws.
	 */
	private int findMasterSeq() {
		int typeSeq = 0;
		
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("select seq from pendingRequest_mstr where api_ns='" + escapeSql(api.ns) +"' and api_name='" + escapeSql(api.name) + "'");
		
		try {
			Cursor cursor = getDb4().rawQuery(sqlBuffer.toString(), null);
		
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					typeSeq = cursor.getInt(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		}
		
		return typeSeq;
	}
	
	private boolean isAllowDuplicate() {
		return allowDuplicate;
	}
	
	/**
	 * Lazily creates one shared instance with double-checked locking. That instance comes from the
	 * no-arg constructor, so its api and reference type start unset.
	 */
	public static PendingRequest daemonInstance() {
		PendingRequest pendingRequest = null;
		
		if (PendingRequest.sharedInstance == null) {
			
			synchronized (PendingRequest.class) {
				
				if (PendingRequest.sharedInstance == null) {
					
					PendingRequest.sharedInstance = new PendingRequest();
				}
			}			
		}
		
		pendingRequest = PendingRequest.sharedInstance;
		
		return pendingRequest;
	}
	
	static PendingRequest sharedInstance = null;
	
	/**
	 * The factory overloads default to no reference type, needLogin false and no related cache
	 * api, and they allow duplicates unless told otherwise.
	 */
	public static PendingRequest initWithApi(Api api) {
		return initWithApi(api, true);
	}

	public static PendingRequest initWithApi(Api api, String referenceType) {
		return initWithApi(api, referenceType, true);
	}
	
	/**
	 * Each call returns a new instance; needLogin and relateCacheApi can only be changed
	 * afterwards through their setters.
	 */
	public static PendingRequest initWithApi(Api api, String referenceType, boolean allowDuplicate) {
		PendingRequest pendingRequest = new PendingRequest();
		
		pendingRequest.setApi(api);
		pendingRequest.setReferenceType(referenceType);
		pendingRequest.setNeedLogin(false);
		pendingRequest.setRelateCacheApi(null);
		pendingRequest.setAllowDuplicate(allowDuplicate);
		
		return pendingRequest;
	}
	
	public static PendingRequest initWithApi(Api api, boolean allowDuplicate) {
		PendingRequest pendingRequest = new PendingRequest();
		
		pendingRequest.setApi(api);
		pendingRequest.setReferenceType(null);
		pendingRequest.setNeedLogin(false);
		pendingRequest.setRelateCacheApi(null);
		pendingRequest.setAllowDuplicate(allowDuplicate);
		
		return pendingRequest;
	}
	
	
	/**
	 * Uses the current referenceType with no paging, so every matching row is returned.
	 */
	public List<Map<String, Object>> allPendingJob() {
		return queryPendingJobs(this.getReferenceType(), 0, 0);
	}
	
	/**
	 * Also stores jobReference as this instance's referenceType when it is non-null.
	 */
	public List<Map<String, Object>> allPendingJob(String jobReference) {
		return queryPendingJobs(jobReference, 0, 0);
	}
	
	
	/**
	 * Detail rows go first, so none is left pointing at a master seq that has already been
	 * removed.
	 */
	public void deleteAllPendingJob() {
		int typeSeq = findMasterSeq();
		
		String detSql = "delete from pendingRequest_det where pendingType=" + typeSeq;
		getDb4().execSQL(detSql);
		
		String mstSql = "delete from pendingRequest_mstr where seq=" + typeSeq;
		getDb4().execSQL(mstSql);
	}
	
	/**
	 * Deletes one detail row by its own seq, whichever api it belongs to.
	 */
	public void deletePendingByInnerSeq(int seq) {
		String sql = "delete from pendingRequest_det where seq=" + seq;
		getDb4().execSQL(sql);
	}
	
	/**
	 * Removes every detail row of this api that has the key; while duplicates are allowed, several
	 * rows can share one key.
	 */
	public void deletePendingByKey(String pendingRequestKey) {
		int typeSeq = findMasterSeq();
		
		String sql = "delete from pendingRequest_det where pendingType=" + typeSeq + " and key='" + escapeSql(pendingRequestKey) + "'";
		getDb4().execSQL(sql);
	}
	
	public void deletePendingByReference(String jobReference) {
		int typeSeq = findMasterSeq();
		
		String sql = "delete from pendingRequest_det where pendingType=" + typeSeq + " and ref='" + escapeSql(jobReference) + "'";
		getDb4().execSQL(sql);
	}
	
	/**
	 * Searches only once a master row exists; with none, typeSeq is 0 and the result is false.
	 */
	public boolean existPendingRequestKey(String pendingRequestKey) {
		boolean existPending = false;
		
		int typeSeq = findMasterSeq();
		
		if (typeSeq > 0) {
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer.append("select count(*) from pendingRequest_det where pendingType = " + typeSeq + " and key='" + escapeSql(pendingRequestKey) + "'");
			
			try {
				Cursor cursor = getDb4().rawQuery(sqlBuffer.toString(), null);

				if (cursor != null) {

					if (cursor.moveToFirst()) {
						
						int count = cursor.getInt(0);
						
						if (count > 0) {
							existPending = true;
						}
					}

					cursor.close();
				}
			} catch (Exception e) {
				Logger.w(getClass(), "" + e.getMessage());
			}
		}
		
		return existPending;
	}
	

	public Api getApi() {
		return api;
	}

	public String getReferenceType() {
		return referenceType;
	}

	public Api getRelateCacheApi() {
		return relateCacheApi;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	public List<Map<String, Object>> listPendingJobPage(int page, int pageSize) {
		return queryPendingJobs(this.getReferenceType(), page, pageSize);
	}
	
	/**
	 * Starts a worker thread named sendPendingJob whose job entry casts the second Message's obj
	 * to a map and calls sendPendingJob with it. The worker is set to need the network, to quit
	 * once finished and to use an interval of 3600, and it gets an empty default param map.
	 */
	public void notifyJob() {
		HashMap<String, Object> defaultParam = new HashMap<String, Object>();
		
		WorkerThread workerThread = WorkerThread.workerWithName("sendPendingJob");

		ICallbackable callback = new ICallbackable() {
			
			@Override
			public Object handleCallBack(Message message1, Message message2) {
				Map<String, Object> param = (Map<String, Object>)message2.obj;
				
				sendPendingJob(param);
				
				return null;
			}
		};
		
		ActionCallBack callBack = new ActionCallBack(callback, null);
		workerThread.setJobEntry(callBack);
		workerThread.setNeedNetwork(true);
		workerThread.setQuitOnFinished(true);
		workerThread.setTimeInterval(3600);
		
		workerThread.setDefaultParam(defaultParam);
		
		workerThread.startThread();
	}
	
	
	/**
	 * Order matters here. upsertMaster runs first so that existPendingRequestKey can find the
	 * master seq, and the seq it returns becomes the detail row's pendingType. If the key already
	 * exists and duplicates are off, that row is overwritten; otherwise a new row is added.
	 * pendingRequestType is stored in the ref column, and notifyJob then starts the replay worker.
	 */
	public void savePendingRequest(IHttpClientInterface httpClient, String pendingRequestKey, String pendingRequestType) {
		
		int masterPendingType = upsertMaster(httpClient);
		
		boolean existPendingType = existPendingRequestKey(pendingRequestKey);
		
		String method = httpClient.getMethodString();
		String fields = httpClient.getPostFields();
		
		String finalUrl = httpClient.getFinalUrl();

		String detSql = "";
		
		if (existPendingType && !this.isAllowDuplicate()) {
			detSql = "update pendingRequest_det set fields='" + escapeSql(fields) + "',ref='" + escapeSql(pendingRequestType) + "',method='" + escapeSql(method) + "',url='" + escapeSql(finalUrl) +"' where pendingType=" + masterPendingType + " and key='" + escapeSql(pendingRequestKey) + "'";
		} else {
			detSql = "insert into pendingRequest_det(pendingType,key,ref,url,method,fields) values (" + masterPendingType + ",'" + escapeSql(pendingRequestKey) + "','"  + escapeSql(pendingRequestType) + "','" + escapeSql(finalUrl) + "','" + escapeSql(method) + "','" + escapeSql(fields) + "')";
		}
	
		getDb4().execSQL(detSql);
		
		notifyJob();
	}
	
	
	/**
	 * Replays stored requests for each master row whose needLogin fits the login state: a
	 * logged-in user gets rows flagged 0 or 1, anyone else only 0. Each detail row is resent
	 * through a new HttpWrapper. On success the row is flagged deleted=1 and the master's cache
	 * api is expired; a master with no detail rows is deleted. Flagged rows are purged at the end.
	 * The result is true when a count of deleted=1 rows then reads 0, and stays false if that
	 * count fails.
	 */
	public boolean sendPendingJob(Map<String, Object> param) {
		boolean finished = false;
		
		String loginCondition = "0";

		if (MemberWrapper.instance().isLogin()) {
			loginCondition = "0,1";
		}
		
		Logger.i(this.getClass(), "b0");
		String masterSql = "select * from pendingRequest_mstr where needLogin in (" + loginCondition + ") ";

		try {
			Logger.i(this.getClass(), "bb0:" + masterSql);
			Cursor cursor = getDb4().rawQuery(masterSql, null);
			
			if (cursor != null) {
				// A single Api object is reused and refilled from each master row's cp_api columns
				// before that master's detail rows are sent.
				Api cpHttpUrl = new Api();
				
				if (cursor.moveToFirst()) {
					int apiNameIndex = cursor.getColumnIndex("api_name");
					int seqIndex = cursor.getColumnIndex("seq");
					int cpApiNsIndex = cursor.getColumnIndex("cp_api_ns");
					int cpApiNameIndex = cursor.getColumnIndex("cp_api_name");

					do {
						cursor.getString(apiNameIndex);
						int typeSeq = cursor.getInt(seqIndex);
						
						cpHttpUrl.ns = cursor.getString(cpApiNsIndex);
						cpHttpUrl.name = cursor.getString(cpApiNameIndex);
						
						StringBuffer sqlBuffer = new StringBuffer();
						
						sqlBuffer.append("select * from pendingRequest_det where pendingType=" + typeSeq);
					
						try {
							Cursor detCursor = getDb4().rawQuery(sqlBuffer.toString(), null);
							
							if (detCursor != null) {
								if (detCursor.moveToFirst()) {
									
									int detSeqIndex = detCursor.getColumnIndex("seq");
									int detFieldsIndex = detCursor.getColumnIndex("fields");
									int detMethodIndex = detCursor.getColumnIndex("method");
									int detUrlIndex = detCursor.getColumnIndex("url");

									do {
										int detSeq = detCursor.getInt(detSeqIndex);
										String fields = detCursor.getString(detFieldsIndex);
										String method = detCursor.getString(detMethodIndex);
										String url = detCursor.getString(detUrlIndex);
										HttpWrapper httpWrapper = new HttpWrapper(url);
										httpWrapper.setMethod(method);
										httpWrapper.addPostJsonMap(fields);
										
										httpWrapper.sendRequest();
										
										// Failed sends are left as they are, so the next run tries
										// them again.
										if (!httpWrapper.isError()) {
											String updateSql = "update pendingRequest_det set deleted=1 where seq=" + detSeq;
											getDb4().execSQL(updateSql);
												
											setCacheProxyExpire(cpHttpUrl);
										}
									}while (detCursor.moveToNext());
								} else {
									String sql = "delete from pendingRequest_mstr where seq=" + typeSeq;
									getDb4().execSQL(sql);	
								}
								
								detCursor.close();
							}
						} catch (Exception e) {
							Logger.w(getClass(), "" + e.getMessage());
						}
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
		} catch (Exception e2) {
			Logger.w(getClass(), "" + e2.getMessage());
		}
		
		// Rows flagged during the loop are removed here, after both cursors have been closed.
		String sql = "delete from pendingRequest_det where deleted=1";
		getDb4().execSQL(sql);
		
		try {
			Cursor cursor = getDb4().rawQuery("select count(*) from pendingRequest_det where deleted=1", null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					if (count == 0) {
						finished = true;
					} else {
						finished = false;
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		}
	
		return finished;
	}
	
	/**
	 * Uses this instance's referenceType as the ref of any request that gets saved.
	 */
	public boolean sendRequest(IHttpClientInterface httpClient, String pendingRequestKey) {
		return sendRequest(httpClient, pendingRequestKey, this.getReferenceType());
	}
	
	
	/**
	 * Returns true only when the request was sent without error, and in that case the related
	 * cache api is expired. If a login is needed and no user is logged in, the request is saved
	 * without being sent. If the send fails, it is saved as well. Both of those cases return
	 * false.
	 */
	public boolean sendRequest(IHttpClientInterface httpClient, String pendingRequestKey, String pendingRequestType) {
		
		boolean result = false;
		
		
		if (this.isNeedLogin() && !MemberWrapper.instance().isLogin()) {
			savePendingRequest(httpClient, pendingRequestKey, pendingRequestType);
		} else {
			httpClient.sendRequest();
			if (httpClient.isError()) {
				savePendingRequest(httpClient, pendingRequestKey, pendingRequestType);
			} else {
				this.setCacheProxyExpire();
				result = true;
			}
		}
		return result;
	}
	

	
	public void setAllowDuplicate(boolean allowDuplicate) {
		this.allowDuplicate = allowDuplicate;
	}
	

	public void setApi(Api api) {
		this.api = api;
	}
	
	
	/**
	 * Passes relateCacheApi, which stays null unless it was set after the factory call.
	 */
	public void setCacheProxyExpire() {
		setCacheProxyExpire(getRelateCacheApi());
	}
	
	
	public void setCacheProxyExpire(Api api) {

		CacheProxyDb.instance().setExpireForApi(api);
	}
	
	
	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}
	
	public void setReferenceType(String referenceType) {
		this.referenceType = referenceType;
	}
	
	public void setRelateCacheApi(Api relateCacheApi) {
		this.relateCacheApi = relateCacheApi;
	}
	
	
	/**
	 * Counts the same rows that queryPendingJobs would return with no limit, filtered by the
	 * current referenceType when it is non-empty.
	 */
	public int total() {
		String jobReference = getReferenceType();
		
		String strWhereExprOfReference = "";
		if (jobReference != null && !jobReference.equals("")) {
			strWhereExprOfReference = " and ref='" + escapeSql(jobReference) + "' ";
		}
		
	    String sql = "select count(*) from pendingRequest_mstr,pendingRequest_det where pendingType=pendingRequest_mstr.seq and api_ns='" + escapeSql(api.ns) + "' and api_name='" + escapeSql(api.name) + "' " + strWhereExprOfReference;
	
	    int total = 0;
	    
	    try {
			Cursor cursor = getDb4().rawQuery(sql, null);
			
			if (cursor != null) {
				
				if (cursor.moveToFirst()) {
					total = cursor.getInt(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		}
		
		return total;
	}	
	
	

}
