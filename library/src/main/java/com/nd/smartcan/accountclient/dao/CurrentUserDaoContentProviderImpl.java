/*
 * Stores and loads the signed-in account through a content provider's account_info table rather
 * than a local database. save clears the table and inserts one row, get reads the first row back
 * into a CurrentUser with its MacToken, and delete removes rows by account id. Dates are written
 * and parsed with the shared UC_TIME_FORMAT, so save and get depend on the same pattern. Each
 * method catches any exception and only logs a warning, so no failure reaches the caller, and get
 * then returns null.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManagerConstant;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * {@link com.nd.smartcan.accountclient.dao.CurrentUserDao CurrentUserDaoInterface} 实现类，
 * 通过ContentProvider存取
 */
public class CurrentUserDaoContentProviderImpl implements CurrentUserDao{

    @Override
    public void delete(long userId) {
        try {
            Context ctx = AppContextUtils.getContext();
            // The selection binds the id as a string because save writes account_id with
            // String.valueOf, so an id of 42 is matched as "42".
            Uri uri = Uri.parse("content://com.nd.pad.smartcan.framework/account_info");
            ContentResolver cr = ctx.getContentResolver();
            cr.delete(uri, "account_id=?", new String[]{String.valueOf(userId)});
        } catch (Exception e) {
            Logger.w("CurrentUserDaoContentProviderImpl", "清除登录信息失败：" + e.getMessage());
        }

    }

    /**
     * 获取用户缓存数据
     * 
     * @return CurrentUser对象
     */
    @Override
    public CurrentUser get() {
        CurrentUser user = null;
        try {
            Uri uri = Uri.parse("content://com.nd.pad.smartcan.framework/account_info");
            // Asks only for the eight columns read below, in no particular order, since each is
            // looked up by name with getColumnIndex.
            Cursor c = AppContextUtils.getContext().getContentResolver().query(uri, new String[]{
                    "account_id",
                    "access_token",
                    "access_token_expires_at",
                    "refresh_token",
                    "mac_key",
                    "mac_algorithm",
                    "server_time",
                    "login_time"
            }, null, null, null);
            // query returns null when no provider answers the URI, and that is treated the same as
            // having no signed-in user.
            if (c == null) {
                return null;
            }
            try {
                // Only the first row is read; save leaves a single row behind, so an empty cursor
                // means nobody is signed in and null is returned.
                if (c.moveToFirst()) {
                    String accountId = c.getString(c.getColumnIndex("account_id"));
                    String accessToken = c.getString(c.getColumnIndex("access_token"));
                    String expire = c.getString(c.getColumnIndex("access_token_expires_at"));
                    String refreshToken = c.getString(c.getColumnIndex("refresh_token"));
                    String macKey = c.getString(c.getColumnIndex("mac_key"));
                    String macAlgorithm = c.getString(c.getColumnIndex("mac_algorithm"));
                    String serverTime = c.getString(c.getColumnIndex("server_time"));
                    long loginTime = c.getLong(c.getColumnIndex("login_time"));
                    // Long.valueOf throws on a null or non-numeric account_id; the outer catch
                    // logs it and get returns null, because user is only assigned on the next
                    // line.
                    User info = new User(Long.valueOf(accountId));
                    user = new CurrentUser();
                    MacToken token = new MacToken();
                    token.setAccessToken(accessToken);
                    token.setRefreshToken(refreshToken);
                    // A string that fails to parse leaves that date unset on the token while the
                    // rest of the user is still returned; if the expiry fails, the server time is
                    // not parsed either.
                    try {
                        Date date = UCManagerConstant.UC_TIME_FORMAT.parse(expire);
                        token.setExpireAt(date);
                        date = UCManagerConstant.UC_TIME_FORMAT.parse(serverTime);
                        token.setCurrentTime(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    token.setMacKey(macKey);
                    token.setMacAlgorithm(macAlgorithm);
                    user.setUserInfo(info);
                    user.setMacToken(token);
                    user.setLoginTime(loginTime);
                    Logger.d("CurrentUserDaoContentProviderImpl","query user success");
                } else {
                    Logger.d("CurrentUserDaoContentProviderImpl","没有登录");
                }
            } finally {
                // Closes the cursor on both branches and also when reading a column throws.
                c.close();
            }
        } catch (Exception e) {
            Logger.w("CurrentUserDaoContentProviderImpl", "获取登录信息失败：" + e.getMessage());
        }

        return user;
    }

    /**
     * 缓存用户数据至本地
     * 
     * @param user 缓存信息
     */
    @Override
    public void save(CurrentUser user) {
        if (user == null) {
            return;
        }
        try {
            Uri uri = Uri.parse("content://com.nd.pad.smartcan.framework/account_info");
            // An empty where clause deletes every row, so the table ends up holding only the row
            // inserted below; an exception after this point, such as a null getUser or
            // getMacToken, leaves the table empty.
            AppContextUtils.getContext().getContentResolver().delete(uri, "", null);

            ContentValues value = new ContentValues();
            value.put("account_id", String.valueOf(user.getUser().getUid()));
            value.put("access_token", user.getMacToken().getAccessToken());
            Date date = user.getMacToken().getExpireAt();
            if (date == null) { // 过期时间为空时默认一天后过期
                date = new Date();
                // 86400 * 1000L is 86,400,000 ms, so a token without an expiry is stored as
                // expiring 24 hours from now.
                date.setTime(System.currentTimeMillis() + 86400 * 1000L);
            }
            value.put("access_token_expires_at", UCManagerConstant.UC_TIME_FORMAT.format(date));
            value.put("refresh_token", user.getMacToken().getRefreshToken());
            value.put("mac_key", user.getMacToken().getMacKey());
            value.put("mac_algorithm", user.getMacToken().getMacAlgorithm());
            date = user.getMacToken().getCurrentTime();
            // A missing server time falls back to the device clock at the moment of saving.
            if (date == null) {
                date = new Date();
                date.setTime(System.currentTimeMillis());
            }
            value.put("server_time", UCManagerConstant.UC_TIME_FORMAT.format(date));
            // Stored as a number so get can read it back with getLong.
            value.put("login_time", user.getLoginTime());
            AppContextUtils.getContext().getContentResolver().insert(uri, value);
        } catch (Exception e) {
            Logger.w("CurrentUserDaoContentProviderImpl", "保存登录信息失败：" + e.getMessage());
        }
    }

}
