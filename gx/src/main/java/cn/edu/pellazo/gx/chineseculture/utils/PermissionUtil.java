/*
 * Checks and requests the external storage write and read permissions as a pair. Callers test
 * hasStoragePermission and, on false, call getStoragePermissions, then handle the answer in the
 * activity.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 存储权限；申请结果以请求码 REQUEST_STORAGE 回到 onRequestPermissionsResult
 */
public class PermissionUtil {

    public static final int REQUEST_STORAGE = 1;

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private PermissionUtil() {
    }

    public static boolean hasStoragePermission(Context context) {
        // True only when every permission in STORAGE is granted; a single denial returns false.
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void getStoragePermissions(Activity activity) {
        // Returns at once; the user's answer arrives later in the activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_STORAGE);
    }
}
