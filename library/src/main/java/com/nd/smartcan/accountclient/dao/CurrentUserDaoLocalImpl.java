/*
 * Keeps the signed-in user in a private SQLite file, UcAccount.db, whose account_info table holds
 * one row flagged current_user=1. The public delete, get and save each open the shared helper's
 * writable database and hand it, wrapped as an ISQLiteDb, to static helpers that do the SQL. The
 * same readCurrentUser and writeCurrentUser also serve a one-time migration: when the table is
 * first created, a user found in the older shared database is copied in and then removed there.
 * Writing always encrypts the mac key and marks the row with is_encrypt, which reading checks to
 * decide whether to decrypt.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManagerConstant;
import com.nd.smartcan.accountclient.com.nd.smartcan.accountfactoryother.DataEntryptionUtils;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdLoginParam;
import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * {@link com.nd.smartcan.accountclient.dao.CurrentUserDao CurrentUserDaoInterface} 实现类，
 * 通过本地SQLite数据库存取
 */
public class CurrentUserDaoLocalImpl implements CurrentUserDao{

    /**
     * Opens UcAccount.db at schema version 1; the first getWritableDatabase call runs onCreate,
     * which both creates the table and performs the migration.
     */
    private static class DBHelper extends SQLiteOpenHelper {

        private static DBHelper instance;

        public DBHelper(Context context) {
            super(context, "UcAccount.db", null, 1);
        }

        private static DBHelper getInstance() {
            // Double-checked creation so concurrent first calls still build a single helper,
            // shared by every DAO instance and bound to the application context.
            if (instance == null) {
                synchronized (DBHelper.class) {
                    if (instance == null) {
                        instance = new DBHelper(AppContextUtils.getContext());
                    }
                }
            }
            return instance;
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // Every column is not null with a default, so any field writeCurrentUser leaves out,
            // such as user_items for a user with no associates, reads back as an empty string or
            // 0.
            String createTable = "CREATE TABLE account_info (\n"
                    + "account_id text not null default '',\n"
                    + "access_token text not null default '',\n"
                    + "access_token_expires_at text not null default '',\n"
                    + "refresh_token text not null default '',\n"
                    + "mac_key text not null default '',\n"
                    + "mac_algorithm text not null default '',\n"
                    + "server_time text not null default '',\n"
                    + "tp_app_key text not null default '',\n"
                    + "tp_flag text not null default '',\n"
                    + "tp_redirect_url text not null default '',\n"
                    + "tp_open_id text not null default '',\n"
                    + "tp_access_token text not null default '',\n"
                    + "tp_expire_in BIGINT not null default 0,\n"
                    + "tp_nick_name text not null default '',\n"
                    + "tp_platform_type text not null default '',\n"
                    + "login_time INTEGER not null default 0,\n"
                    + "current_user INTEGER not null default 0,\n"
                    + "is_encrypt INTEGER not null default 0,\n"
                    + "user_items text not null default ''"
                    + ");";
            db.execSQL(createTable);
            //将旧数据库中的用户信息迁移到新库，并清除旧库中的记录
            try {
                // Reads the current user from the database held by DbManager, writes it through
                // the db passed to onCreate (calling getWritableDatabase here would recurse into
                // the helper still opening), then deletes every row of the old table so the copy
                // is not repeated.
                CurrentUser currentUser = CurrentUserDaoLocalImpl.readCurrentUser(DbManager.instance().getDb());
                if (currentUser != null) {
                    CurrentUserDaoLocalImpl.writeCurrentUser(new UcSQLiteDbImp(db), currentUser);
                    DbManager.instance().getDb().delete("account_info", "", null);
                }
            } catch (Exception e) {
                // Any failure during migration is only logged; the new table has already been
                // created, so the database still opens.
                Logger.w("CurrentUserDaoLocalImpl", "尝试导入旧帐号信息库失败，不影响应用正常运行：" + e.getMessage());
            }
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        }
    }

    /**
     * Removes every row whose account_id equals the id, compared as text, so 42 matches "42".
     */
    private static void deleteUser(final ISQLiteDb db, final long userId) {
        db.delete("account_info", "account_id=?", new String[]{String.valueOf(userId)});
    }


    private static CurrentUser readCurrentUser(final ISQLiteDb db) {
        CurrentUser user = null;
        // Only rows flagged current_user=1 are considered, and of those only the first is read.
        final Cursor c = db.query("account_info", null, "current_user=?", new String[]{"1"}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                final String accountId = c.getString(c.getColumnIndex("account_id"));
                final String accessToken = c.getString(c.getColumnIndex("access_token"));
                final String expire = c.getString(c.getColumnIndex("access_token_expires_at"));
                final String refreshToken = c.getString(c.getColumnIndex("refresh_token"));
                String macKey;
                // A row with is_encrypt 0, the column default, holds the key as plain text;
                // writeCurrentUser always sets 1 and stores the encrypted form.
                if (c.getInt(c.getColumnIndex("is_encrypt")) == 0) {
                    macKey = c.getString(c.getColumnIndex("mac_key"));
                } else {
                    // 解密macKey
                    macKey = DataEntryptionUtils.decryptStr("com.nd.smartcan.accountclient", "UCManager", "UCManager", c.getString(c.getColumnIndex("mac_key")));
                }
                final String macAlgorithm = c.getString(c.getColumnIndex("mac_algorithm"));
                final String serverTime = c.getString(c.getColumnIndex("server_time"));
                final long loginTime = c.getLong(c.getColumnIndex("login_time"));
                final String tpPlatformType = c.getString(c.getColumnIndex("tp_platform_type"));
                final String userItems = c.getString(c.getColumnIndex("user_items"));

                user = new CurrentUser();
                // Prefers the cached User for this id so its other details are kept, falling back
                // to a User holding only the id; a non-numeric account_id makes Long.valueOf throw
                // out of this method.
                User info = User.getUserInfoFromCache(Long.valueOf(accountId));
                if (info == null) {
                    info = new User(Long.valueOf(accountId));
                }
                final MacToken token = new MacToken();
                token.setAccessToken(accessToken);

                // A string that fails to parse leaves that date unset and the user is still
                // returned; an unparsable expiry also skips the server time.
                try {
                    Date date = UCManagerConstant.UC_TIME_FORMAT.parse(expire);
                    token.setExpireAt(date);
                    date = UCManagerConstant.UC_TIME_FORMAT.parse(serverTime);
                    token.setCurrentTime(date);
                } catch (final ParseException e) {
                    Logger.w("CurrentUserDaoLocalImpl", e.getMessage());
                }

                token.setRefreshToken(refreshToken);
                token.setMacKey(macKey);
                token.setMacAlgorithm(macAlgorithm);
                user.setUserInfo(info);
                user.setMacToken(token);
                user.setLoginTime(loginTime);
                // Only the platform type of a third-party login is restored; an empty string, the
                // column default, means there was none.
                if (!TextUtils.isEmpty(tpPlatformType)) {
                    final ThirdLoginParam tpParam = new ThirdLoginParam.LoginParamBuilder()
                            .setPlatFormType(tpPlatformType).build();
                    user.setTPLoginParam(tpParam);
                }
                //解析userItems
                if (!TextUtils.isEmpty(userItems)) {
                    // user_items is a comma-separated list of ids; entries that fail to parse are
                    // logged and skipped, so "12,x,34" adds 12 and 34.
                    for (String cellUserId : TextUtils.split(userItems, ",")) {
                        try {
                            long cellId = Long.parseLong(cellUserId);
                            user.getAssociateUsers().add(cellId);
                        } catch (NumberFormatException e) {
                            Logger.w("CurrentUserDaoLocalImpl", e.getMessage());
                        }
                    }

                }
                LogHandler.i("CurrentUserDaoLocalImpl", "recover login user success === ");
            }
            // Closes the cursor once the first row, if any, has been read.
            c.close();
        }
        return user;
    }

    private static void writeCurrentUser(final ISQLiteDb db, final CurrentUser user) {
        if (user != null) {

            // An empty where clause clears every row, so the row inserted below is the only one
            // and the only one flagged current_user=1.
            db.delete("account_info", "", null);

            final ContentValues value = new ContentValues();
            value.put("account_id", String.valueOf(user.getUser().getUid()));
            value.put("access_token", user.getMacToken().getAccessToken());
            Date date = user.getMacToken().getExpireAt();
            if (date == null) { // 过期时间为空时默认一天后过期
                date = new Date();
                // 86400 * 1000L is 86,400,000 ms, so a missing expiry becomes 24 hours from now.
                date.setTime(System.currentTimeMillis() + 86400 * 1000L);
            }
            value.put("access_token_expires_at", UCManagerConstant.UC_TIME_FORMAT.format(date));
            value.put("refresh_token", user.getMacToken().getRefreshToken());

            // Set together with the encrypted key so readCurrentUser knows to decrypt it.
            value.put("is_encrypt", 1);
            // 加密macKey
            value.put("mac_key", DataEntryptionUtils.encryptStr("com.nd.smartcan.accountclient", "UCManager", "UCManager", user.getMacToken().getMacKey()));

            value.put("mac_algorithm", user.getMacToken().getMacAlgorithm());
            // A missing server time falls back to the device clock at the moment of saving.
            date = user.getMacToken().getCurrentTime();
            if (date == null) {
                date = new Date();
                date.setTime(System.currentTimeMillis());
            }
            value.put("server_time", UCManagerConstant.UC_TIME_FORMAT.format(date));
            value.put("login_time", user.getLoginTime());
            value.put("current_user", 1);
            // Only the third-party platform type is kept; without a third-party login the column
            // stays at its default ''.
            if (user.getThirdLoginParam() != null) {
                value.put("tp_platform_type", user.getThirdLoginParam().getPlatformType());
            }

            //存储userItems
            if (user.getAssociateUsers() != null && !user.getAssociateUsers().isEmpty()) {
                // Associated ids 12 and 34 are stored as "12,34", which readCurrentUser splits
                // back into the same ids.
                value.put("user_items", TextUtils.join(",", user.getAssociateUsers()));
            }

            db.insert("account_info", null, value);
        }
    }


    /**
     * Each call wraps the shared helper's writable database; SQLiteOpenHelper keeps that
     * connection open and hands back the same one on later calls.
     */
    private ISQLiteDb openDb() {
        return new UcSQLiteDbImp(DBHelper.getInstance().getWritableDatabase());
    }

    @Override
    public void delete(long userId) {
        final ISQLiteDb db = openDb();
        deleteUser(db, userId);
    }

    /**
     * 获取用户缓存数据
     * 
     * @return CurrentUser对象
     */
    @Override
    public CurrentUser get() {
        final ISQLiteDb db = openDb();
        return readCurrentUser(db);
    }

    /**
     * 缓存用户数据至本地
     * 
     * @param user 缓存信息
     */
    @Override
    public void save(CurrentUser user) {
        final ISQLiteDb db = openDb();
        writeCurrentUser(db, user);
    }

}
