/*
 * Decides whether the running process is the IM core-service process by looking up its name.
 * getCurrentProcessName takes the current pid, and getProcessName scans ProcessManager's
 * running-process list for a matching pid. checkCurProcName then tests that name against a target
 * suffix. When the name can't be found, the lookups return null and the check returns false
 * instead of throwing.
 */
package com.nd.sdp.module.improc;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * Im进程工具类
 */

public class ImProcUtils {
    /**
     * Suffix the second process's name must end with, used by isCurProcBelongToIMSecondProc.
     */
    public static final String ProcName = ":coreService";


    /**
     * 判断当前进程是否属于im二进程
     *
     * @param uContext context
     * @return true:im二进程，false:不是im二进程
     */
    public static boolean isCurProcBelongToIMSecondProc(@NonNull Context uContext) {
        return checkCurProcName(uContext, ProcName);
    }

    public static boolean checkCurProcName(@NonNull Context uContext, @NonNull String targetProcName) {
        boolean result = false;
        if (!TextUtils.isEmpty(targetProcName)) {
            String procName = getCurrentProcessName(uContext.getApplicationContext());
            if (!TextUtils.isEmpty(procName)) {
                //注意对比当前进程名称时，当前进程名称是否以:coreService结尾
                boolean bCurProcBelongToCoreServiceProc = procName.lastIndexOf(targetProcName) == procName.length() - targetProcName.length();
                //startAlone进程是特殊情况
                boolean bCurProcIS_StartaloneProc = procName.endsWith("_startalone");
                if (bCurProcBelongToCoreServiceProc || bCurProcIS_StartaloneProc) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 获取当前进程名称
     *
     * @param uContext 上下文
     * @return 当前进程名称
     */
    public static String getCurrentProcessName(@NonNull Context uContext) {
        // Guards against null even though the parameter is annotated @NonNull.
        if (uContext == null) {
            return null;
        }

        int curPid = android.os.Process.myPid();
        String procName = getProcessName(uContext.getApplicationContext(), curPid);

        Log.i("ImProcUtils", "current process name is " + procName);
        return procName;
    }

    @Nullable
    private static String getProcessName(Context context, int pid) {
        // Returns the name of the first entry whose pid matches, logging each name scanned along
        // the way.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ProcessManager.getRunningAppProcessInfo(context);

        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
            Log.i("ImProcUtils", "process name:" + procInfo.processName);
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

}
