/*
 * Checks for and asks for both storage permissions together.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * @describe 读写存储权限
 * The answer comes back to the activity's onRequestPermissionsResult with REQUEST_STORAGE.
 */
public class PermissionUtil {

    /**
     * Request code that marks this request among the activity's permission results.
     */
    public static final int REQUEST_STORAGE = 1;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean hasStoragePermission(Activity activity) {
        for (String permission : STORAGE_PERMISSIONS) {
            // Both must be granted; missing either the read or the write grant makes the answer
            // false.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void getStoragePermissions(Activity activity) {
        // Asks for both permissions in one request and returns without waiting for the user.
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
    }
}
