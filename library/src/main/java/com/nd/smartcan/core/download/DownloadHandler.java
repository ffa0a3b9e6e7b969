/*
 * Queues downloads with the system download service and reports each finished one to a single
 * listener. Each start method builds a request for the server form of the URL and hands it to the
 * security delegate through a request adapter. It then enqueues the request and records the
 * returned id. The completion receiver is registered only when the pending id list goes from empty
 * to one entry. On each completion broadcast the receiver drops the matching id, reads its status
 * row and passes the listener either the local URI or the failure status.
 */
package com.nd.smartcan.core.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.nd.android.smartcan.network.NetworkOptions;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.security.SecurityDelegate;

import java.io.File;
import java.util.ArrayList;

public class DownloadHandler {
	
	/**
	 * Application context used to register and unregister the receiver; the four-argument start
	 * method replaces it and destory sets it to null.
	 */
	private Context context;

	DownloadListener listener;
	
	DownloadManager downloadManager;
	
	/**
	 * Ids that were enqueued and not yet reported, created at the first enqueue. The receiver is
	 * registered exactly while this list is non-empty.
	 */
	ArrayList<Long> downloadIds;
	
	BroadcastReceiver completeReceiver = new BroadcastReceiver() {		
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		public void onReceive(Context context, Intent intent) {
			if (downloadIds == null) {
				return;
			}
			// -1 is the fallback when the broadcast carries no id; ids not in the list are skipped
			// and only trigger the empty-list check below.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (downloadIds.contains(downloadId)) {
				// With a long argument Java boxes it to Long and picks remove(Object), so the id
				// is removed by value, not by index.
				downloadIds.remove(downloadId);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				Cursor cs = downloadManager.query(query);
				// An empty cursor means the download has no row left, which is reported as a
				// failure with status -1.
				if (cs.moveToFirst()) {
					int status = cs.getInt(cs.getColumnIndex(DownloadManager.COLUMN_STATUS));
					if (DownloadManager.STATUS_SUCCESSFUL == status) {
						String UriString = cs.getString(cs.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						if (listener != null) {
							listener.onDownloadFinished(UriString);
						}
					} else {
						if (listener != null) {
							listener.onDownloadFailed(status);
						}
					}
				} else {
					if (listener != null) {
						listener.onDownloadFailed(-1);
					}
				}
			}
			
			// no pending downloads left, stop listening
			if (downloadIds.size() == 0) {
				// Unregistering once the list is empty pairs with the registration done when the
				// list was empty at enqueue. The singleton is dropped too, so its listener is not
				// kept once nothing is pending.
				context.unregisterReceiver(this);
				// The static reference is cleared only if it still points to this handler, so a
				// newer instance made after destory is kept.
				if (instance == DownloadHandler.this) {
					instance = null;
				}
			}
		}
	};
	
	private static DownloadHandler instance;
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private DownloadHandler(Context context, DownloadListener listener){
		this.context = context.getApplicationContext();
		this.listener = listener;
		downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	
	/**
	 * Returns the external storage root only when it is mounted; the caller uses it just as a
	 * check before picking the app's external files directory.
	 */
	private File getStorageDir(){
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}
	
	private String getFileName(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		url = url.replace("\\", "/").toLowerCase().trim();
		int index = url.lastIndexOf("/");
		if (index >= 0){
			return url.substring( index + 1 ) ;
		}
		return "";
	}

	public static DownloadHandler getInstance(Context context, DownloadListener listener) {
		if (instance == null) {
			// The first caller's application context and listener are kept until destory or until
			// no download is pending; later calls get the same instance with their arguments ignored.
			instance = new DownloadHandler(context, listener);
		}
		return instance;
	}
	
	/**
	 * The receiver is unregistered only while ids are pending, because that is the only time it is
	 * registered. The context argument is not used.
	 */
	public void destory(Context context){
		if (downloadIds != null && !downloadIds.isEmpty()) {
			this.context.unregisterReceiver(completeReceiver);
			downloadIds.clear();
		}
		this.context = null;
		instance = null;
	}
	
	/**
	 * 启动下载任务
	 * 
	 * @param context
	 * @param downloadUrl
	 * @param title
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void startNewDownloadTask(Context context, String downloadUrl, String title) throws ResourceException {
		startNewDownloadTask(context, downloadUrl, title, null);
	}

	/**
	 * 启动下载任务，保存到指定的本地文件
	 *
	 * @param path 保存的文件路径，为空时保存到应用的外部存储目录
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void startNewDownloadTask(Context context, String downloadUrl, String title, String path) throws ResourceException {
		// The URL is first mapped by NetworkOptions.server, and the same mapped string goes to the
		// delegate so that its host and path come from the URL actually requested.
		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(NetworkOptions.server(downloadUrl)));
		SecurityDelegate.getInstance().handleBeforeSend(new RequestDelegateDownloadImpl(req, NetworkOptions.server(downloadUrl)));
		this.context = context.getApplicationContext();
		// A given path is used as it is. Otherwise, without mounted external storage no destination
		// is set and the download service picks the location.
		if (!TextUtils.isEmpty(path)) {
			req.setDestinationUri(Uri.fromFile(new File(path)));
		} else if (null != getStorageDir()) {
			req.setDestinationInExternalFilesDir(context, null, getFileName(downloadUrl));
		}

		if (!TextUtils.isEmpty(title)) {
			req.setTitle(title);
		}
		
		long id = downloadManager.enqueue(req);
		if (downloadIds == null) {
			downloadIds = new ArrayList<Long>();
		}
		// Registering only when the list goes from empty to one entry keeps the same receiver from
		// being registered twice.
		if (downloadIds.size() == 0) {
			this.context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		downloadIds.add(id);
	}

	/**
	 * 启动下载任务
	 * 
	 * @param downloadUrl
	 *            下载路径
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void startNewDownloadTask(String downloadUrl) throws ResourceException {
		// A null title means no title is set on the request.
		this.startNewDownloadTask(downloadUrl, null);
	}

	/**
	 * 启动下载任务
	 * 
	 * @param downloadUrl
	 *            下载路径
	 * @param title
	 *            任务标题
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void startNewDownloadTask(String downloadUrl, String title) throws ResourceException {
		// Works like the four-argument variant but sets no destination and uses the context kept
		// from earlier calls.
		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(NetworkOptions.server(downloadUrl)));
		SecurityDelegate.getInstance().handleBeforeSend(new RequestDelegateDownloadImpl(req, NetworkOptions.server(downloadUrl)));
		if (!TextUtils.isEmpty(title)) {
			req.setTitle(title);
		}
		
		long id = downloadManager.enqueue(req);
		if (downloadIds == null) {
			downloadIds = new ArrayList<Long>();
		}
		if (downloadIds.size() == 0) {
			context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		downloadIds.add(id);
	}

}
