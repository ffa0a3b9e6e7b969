/*
 * Background Android service that runs file downloads keyed by a task id built from the remote URL
 * and local path, and reports each task's lifecycle as broadcasts whose action is that id. Start
 * commands pass the shared task map to CommonDownServiceHelper. The download engine reports start,
 * progress, finish and failure through the IDataProcessListener methods, and each one builds an
 * Intent and queues it as message 100 to a handler on a separate thread that calls sendBroadcast.
 * Network changes from NetWorkMonitor route the tasks to the helper's handling for each connection
 * state. Notifications are dropped until onCreate creates sendHandler and again after onDestroy
 * clears it.
 */
package com.nd.smartcan.frame.downservice;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.DataProcessOptions;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.process.DefaultDataProcessorForDownFile;
import com.nd.smartcan.frame.util.NetWorkMonitor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CommonDownService extends Service implements IDataProcessListener {

	// 下载任务组
	private final Map<String, DownBean> tasks = Collections.synchronizedMap(new HashMap<String, DownBean>());

	// 发送线程
	private HandlerThread sendThread;
	/**
	 * Bound to sendThread's looper; every notify method checks it for null before queuing.
	 */
	private Handler sendHandler;

	// 网络状态监听
	private NetWorkMonitor.INetWorkStatusChangeListener networkListener;

	/**
	 * Built lazily by getDataProcessOptions and then reused for every task.
	 */
	private DataProcessOptions processOptions;

	// 记录进度回调时间
	private long lastProgressTime = 0;

	/**
	 * Minimum milliseconds between progress broadcasts, taken from each start command; 0 lets
	 * every progress event through.
	 */
	private long progressInterval = 0;

	/**
	 * Shared Intent handed to the helper methods; set to null in onDestroy.
	 */
	private Intent broadcastIntent = new Intent();

	/**
	 * Connected with current type 1 goes to dealWifi and connected with type 0 to dealMobile; a
	 * lost connection, or a connection of any other type, goes to dealNetworkUnused. Exceptions
	 * are logged so they do not escape into the monitor's callback.
	 */
	final void handleNetworkChange(boolean isConnected) {
		try {
			if (isConnected && 1 == NetWorkMonitor.instance().getCurrentType())
				CommonDownServiceHelper.dealWifi(tasks, this, sendHandler, broadcastIntent, getDataProcessOptions());
			else if (isConnected && NetWorkMonitor.instance().getCurrentType() == 0) // 移动网络
				CommonDownServiceHelper.dealMobile(tasks, this, sendHandler, broadcastIntent, getDataProcessOptions());
			else // 没有可用网络
				CommonDownServiceHelper.dealNetworkUnused(tasks, sendHandler, broadcastIntent);
		} catch (Exception ex) {
			Logger.w("CommonDownService", "注册网络监听变化 exception" + ex.toString());
		}
	}

	public DataProcessOptions getDataProcessOptions() {

		// Needs the application context, so it is only usable once the service is attached.
		if (processOptions == null) {
			BaseFileDownLoader fileDownloader = new BaseFileDownLoader(getApplicationContext());
			DefaultDataProcessorForDownFile dataProcessor = new DefaultDataProcessorForDownFile();
			processOptions = new DataProcessOptions.Builder().fileDownloader(fileDownloader).dataProcessor(dataProcessor).build();
		}
		return processOptions;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; clients drive the service only through start intents.
		return null;
	}

	private final class DownHanlder extends Handler {
		public DownHanlder(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// 100 is the only code the notify methods post; any other message is ignored.
			if (msg.what == 100) {
				try {
					if (msg.obj != null && msg.obj instanceof Intent) {
						// Broadcasts are sent on sendThread, not on the thread that reported the
						// download event.
						sendBroadcast((Intent) msg.obj);
					}
				} catch (Exception ex) {
					Logger.w("CommonDownService", "发送广播失败--" + ex.toString());
				}
			}
		}
	}

	/**
	 * onCreate
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化下载任务
		CommonDownServiceHelper.initializeDown(this);

		// 注册网络监听变化
		if (networkListener == null) {
			LogHandler.w("CommonDownService", "initialize 注册网络监听变化 可用状态");
			// Created once per service instance; the null guard keeps a single listener to
			// register and later unregister.
			networkListener = new NetWorkMonitor.INetWorkStatusChangeListener() {
				@Override
				public void onNetWorkChange(boolean isConnected) {
					try {
						LogHandler.w("CommonDownService", "触发网络变化 当前网络是" + isConnected);
						handleNetworkChange(isConnected);
					} catch (Exception ex) {
						Logger.w("CommonDownService", "网络变化处理异常 " + ex.getMessage());
					}
				}
			};
		}

		NetWorkMonitor.instance().registerNetWorkStatusChangeInform(networkListener);

		// 优先级 10：后台线程
		sendThread = new HandlerThread("send thread", 10);
		// The thread must be started before getLooper, which supplies the looper for the handler.
		sendThread.start();
		sendHandler = new DownHanlder(sendThread.getLooper());
	}

	/**
	 * onDestroy
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		try {
			// Unregistered first, so no network change can send tasks back to the helper while
			// they are being stopped.
			NetWorkMonitor.instance().unRegisterNetWorkStatusChangeInform(networkListener);

			// 等待任务停止
			if ((tasks != null) && (tasks.size() > 0)) {
				// 停止所有任务
				for (String key : tasks.keySet()) {
					CommonDownServiceHelper.stopTask(tasks.get(key));
				}
				// After every task is stopped and the map cleared, the calling thread sleeps one
				// second to give them time to stop before the sender thread quits.
				tasks.clear();

				// sleep 等待任务停止
				Thread.sleep(1000);
			}

			if (sendHandler != null) {
				// Pending broadcasts are discarded, and the null handler makes later notify calls
				// do nothing.
				sendHandler.removeMessages(100);
				sendHandler = null;
			}

			if (sendThread != null) {
				sendThread.quit();
			}

			sendThread = null;
			broadcastIntent = null;

		} catch (Exception e) {
			Logger.w("CommonDownService", "销毁服务出现异常，不影响功能，不用理会" + e.getMessage());
		}

		super.onDestroy();
	}

	/**
	 * onNotifyBeginExecute
	 * 
	 * @see com.nd.smartcan.datatransfer.listener.IDataProcessListener#onNotifyBeginExecute(java.lang.String,
	 *      java.lang.String, boolean)
	 */
	public void onNotifyBeginExecute(String remoteUrl, String localPath, boolean isDownFile) {
		// 开始事件
		if (sendHandler != null) {
			Intent intent = new Intent();
			// The action is the task id, so a receiver can listen for one task only.
			intent.setAction(CommonDownServiceHelper.generateTaskId(remoteUrl, localPath));
			intent.putExtra("broadcast_string_key_remote_url", remoteUrl);
			intent.putExtra("broadcast_string_local_path", localPath);
			intent.putExtra("broadcast_bool_isdownfile", isDownFile);
			intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN);

			android.os.Message m = sendHandler.obtainMessage();
			m.what = 100;
			m.obj = intent;
			m.sendToTarget();
		}

	}

	/**
	 * onNotifyPostExecute
	 * 
	 * @see com.nd.smartcan.datatransfer.listener.IDataProcessListener#onNotifyPostExecute(java.lang.String,
	 *      java.lang.String, boolean, java.lang.Object)
	 */
	public void onNotifyPostExecute(String remoteUrl, String localPath, boolean isDownFile, Object dataEntity) {
		// 结束事件
		if (sendHandler != null) {
			String taskId = CommonDownServiceHelper.generateTaskId(remoteUrl, localPath);
			Intent intent = new Intent();
			intent.setAction(taskId);

			if (tasks.containsKey(taskId)) {
				DownBean downBean = tasks.get(taskId);
				if (downBean != null) {
					// The status comes from the tracked task: auto pause, manual pause and stop
					// map across, and any other status is reported as finished. A task id missing
					// from the map gets no status extra at all.
					if (downBean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE)// 自动暂停
						intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.AUTO_PAUSE);
					else if (downBean.getStatus() == DownBean.DOWN_STATUS.MANUAL_PAUSE)// 手动暂停
						intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.MANUAL_PAUSE);
					else if (downBean.getStatus() == DownBean.DOWN_STATUS.STOP)// 任务被停止
						intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.STOP);
					else
						// 正常结束
						intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.FINISH);

					// 下载中或已停止时删除任务
					if (downBean.getStatus() == DownBean.DOWN_STATUS.DOWNING || downBean.getStatus() == DownBean.DOWN_STATUS.STOP) {
						// Only tasks that were downloading or stopped are removed; paused tasks
						// stay in the map.
						CommonDownServiceHelper.removeTask(taskId, tasks);
					}
				}
			}

			intent.putExtra("broadcast_string_key_remote_url", remoteUrl);
			intent.putExtra("broadcast_string_local_path", localPath);
			intent.putExtra("broadcast_bool_isdownfile", isDownFile);

			android.os.Message m = sendHandler.obtainMessage();
			m.what = 100;
			m.obj = intent;
			m.sendToTarget();
		}

	}

	/**
	 * onNotifyPostFail
	 * 
	 * @see com.nd.smartcan.datatransfer.listener.IDataProcessListener#onNotifyPostFail(java.lang.String,
	 *      java.lang.String, boolean, java.lang.Exception)
	 */
	public void onNotifyPostFail(String remoteUrl, String localPath, boolean isDownFile, Exception e) {
		// 失败事件
		if (sendHandler != null) {
			String taskId = CommonDownServiceHelper.generateTaskId(remoteUrl, localPath);
			Intent intent = new Intent();
			intent.setAction(taskId);

			if (tasks.containsKey(taskId)) {
				DownBean downBean = tasks.get(taskId);
				if (downBean != null) {
					// A stopped task is removed, and any other tracked task is marked AUTO_PAUSE
					// and kept; the broadcast reports FAIL either way.
					if (downBean.getStatus() == DownBean.DOWN_STATUS.STOP) {
						CommonDownServiceHelper.removeTask(taskId, tasks);
					} else
						downBean.setStatus(DownBean.DOWN_STATUS.AUTO_PAUSE);
				}
			}

			intent.putExtra("broadcast_string_key_remote_url", remoteUrl);
			intent.putExtra("broadcast_string_local_path", localPath);
			intent.putExtra("broadcast_bool_isdownfile", isDownFile);
			intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.FAIL);

			android.os.Message m = sendHandler.obtainMessage();
			m.what = 100;
			m.obj = intent;
			m.sendToTarget();
		}
	}

	/**
	 * onNotifyProgress
	 * 
	 * @see com.nd.smartcan.datatransfer.listener.IDataProcessListener#onNotifyProgress(java.lang.String,
	 *      java.lang.String, boolean, long, long)
	 */
	@TargetApi(3)
	public void onNotifyProgress(String remoteUrl, String localPath, boolean isDownFile, long progress, long total) {
		// 进度事件
		if (sendHandler != null) {

			Time now = new Time();
			now.setToNow();
			// Throttles broadcasts with one timestamp shared by all tasks. For example, with an
			// interval of 500 and a last send at 1000, an event at 1300 is dropped and one at 1500
			// is sent and moves the mark to 1500; one task's progress can therefore hide another's
			// within the interval.
			if (now.toMillis(true) - lastProgressTime >= progressInterval) {
				lastProgressTime = now.toMillis(true);

				Intent intent = new Intent();
				intent.setAction(CommonDownServiceHelper.generateTaskId(remoteUrl, localPath));
				intent.putExtra("broadcast_string_key_remote_url", remoteUrl);
				intent.putExtra("broadcast_string_local_path", localPath);
				intent.putExtra("broadcast_bool_isdownfile", isDownFile);
				intent.putExtra("broadcast_long_progress", progress);
				intent.putExtra("broadcast_long_total", total);
				intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.DOWNLOADING);

				android.os.Message m = sendHandler.obtainMessage();
				m.what = 100;
				m.obj = intent;
				m.sendToTarget();

			}

		}
	}

	@TargetApi(5)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent skips the helper and leaves the progress interval unchanged.
		if (intent != null) {
			// 任务处理
			CommonDownServiceHelper.dealWithOrder(intent, tasks, this, sendHandler, broadcastIntent, getDataProcessOptions());
			// Read after the helper runs; each start command overwrites the interval, and a
			// missing extra resets it to 0.
			progressInterval = intent.getLongExtra("key_broadcast_time", 0);
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
