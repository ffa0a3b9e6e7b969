/*
 * Reads the running processes from the activity manager, turning a missing service or a null
 * answer into an immutable empty list so callers can iterate without null checks.
 */
package com.nd.sdp.module.improc;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * 进程信息
 */
public final class ProcessManager {

    private ProcessManager() {
    }

    /**
     * @return 本应用正在运行的进程，取不到时为空列表
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        return list == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : list;
    }
}
