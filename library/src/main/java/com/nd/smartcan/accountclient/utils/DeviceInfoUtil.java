/*
 * Returns a stable device identifier. It prefers a value already saved under "UC_DEVICE_ID" in the
 * preferences returned by Tools, and otherwise tries the IMEI/ESN, then ANDROID_ID, then the MAC
 * address. The first non-empty value found is saved, so later calls return it even if the sources
 * change.
 */
package com.nd.smartcan.accountclient.utils;

import android.content.Context;
import android.provider.Settings;

import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.language.StringUtils;

/**
 * 设备信息工具类.
 */
public class DeviceInfoUtil {
    /**
     * 获得标识设备唯一值.
     *
     * @param context 上下文
     * @return 设备唯一值
     */
    public static String getUniqueIdentification(Context context) {
        String uniqueValue = null;
        uniqueValue = Tools.getSharedPreferencesUtil(context).getString("UC_DEVICE_ID", "");
        if (StringUtils.isEmpty(uniqueValue)) {
            uniqueValue = Tools.getPhoneIMEIorESN(context);
            if (StringUtils.isEmpty(uniqueValue)) {
                uniqueValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (StringUtils.isEmpty(uniqueValue)) {
                uniqueValue = Tools.getMac();
            }
            // If every source is empty, nothing is saved and the empty or null value is returned,
            // so the whole lookup runs again on the next call.
            if (!StringUtils.isEmpty(uniqueValue)) {
                Tools.getSharedPreferencesUtil(context).putString("UC_DEVICE_ID", uniqueValue);
            }
        }
        return uniqueValue;
    }
}
