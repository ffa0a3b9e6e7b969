/*
 * Reacts to a connectivity broadcast by scanning every network the system reports. It then tells
 * the shared NetWorkMonitor either the type of the first connected network or that nothing is
 * connected.
 */
package com.nd.smartcan.frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.nd.smartcan.frame.util.NetWorkMonitor;

/**
 * 网络状态监听
 */
public final class NetworkChangerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connManager) {
			// 遍历所有网络，找到第一个已连接的网络
			NetworkInfo[] networks = connManager.getAllNetworkInfo();
			NetworkInfo network;
			State netState;
			for (int i = 0; i < networks.length; i++) {
				network = networks[i];
				netState = network.getState();

				// The first CONNECTED entry wins. Its type is recorded before networkConnected is
				// signalled, and the return skips the disconnect call below.
				if (State.CONNECTED == netState) {
					NetWorkMonitor.instance().setCurrentType(network.getType());
					NetWorkMonitor.instance().networkConnected();
					return;
				}
			}
		}

		// 没有已连接的网络，视为网络断开
		NetWorkMonitor.instance().networkDisconnected();
	}
}
