/*
 * Keeps a local SQLite table of each user's nick, user and real names, together with their pinyin
 * and pinyin-initial forms, for prefix search. insert computes the pinyin forms and stores one row
 * per user. getWhere builds a SELECT that finds user_ids whose any searchable column starts with a
 * key. query runs a caller's where clause against the table and returns the ids. updateDB applies
 * the table definition from a db.json resource, and delete clears every row.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.code.HanziToPinyin;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.db.DbManager;

import java.util.ArrayList;
import java.util.List;

/**
 *  辅助User查询
 * <p/>
 */
public final class UserExtendDao {

    public static final String TABLE_NAME = "com_nd_smartcan_accountclient_model_user_extend";

    /**
     * SQL转义方法
     * 
     * @param target
     * @return
     */
    private static String escapeForLike(String target) {
        // The key goes through StringUtils.sqliteEscape before it is spliced into a quoted LIKE
        // literal.
        return StringUtils.sqliteEscape(target);
    }

    /**
     * Every column is OR-ed into the LIKE condition; user_id is included, so numeric id prefixes
     * also match.
     */
    private static final String[] searchColumns = { "user_id", "nick_name",
            "nick_name_pinyin", "nick_name_pinyin_first_char", "user_name",
            "user_name_pinyin", "user_name_pinyin_first_char", "real_name",
            "real_name_pinyin", "real_name_pinyin_first_char" };

    /**
     * Example: key "li" yields "select user_id from <table> where user_id like 'li%' OR nick_name
     * like 'li%' OR ..." across all ten columns. The result is a full SELECT, suitable as a
     * subquery rather than as the where argument of query.
     */
    public static String getWhere(String key) {
        String where = "";
        String stem = escapeForLike(key);
        for (String c : searchColumns) {
            if (!TextUtils.isEmpty(where)) {
                where += " OR ";
            }
            where += c + " like '" + stem + "%'";
        }
        return "select user_id from " + TABLE_NAME + " where " + where;
    }

    /**
     * 删除数据库中的记录
     */
    public void delete() {
        Logger.d("UserExtendDao", "delete ");
        // Null where and args delete every row in the table.
        DbManager.instance().getDb().delete(TABLE_NAME, null, null);
    }

    /**
     * 插入数据库
     * 
     * @param userId
     * @param nick
     * @param user_name
     * @param real_name
     */
    public void insert(long userId, String nick, String user_name,
            String real_name) {
        ContentValues values = new ContentValues();
        // Only non-empty names are written; an empty name leaves its three columns out of the row.
        values.put("user_id", userId);

        if (!TextUtils.isEmpty(nick)) {
            String nick_pinyin = HanziToPinyin.getInstance().getPinYin(nick);
            String nick_pinyin_first = HanziToPinyin.getInstance()
                    .getPinYinFirstChar(nick);
            values.put("nick_name", nick);
            values.put("nick_name_pinyin", nick_pinyin);
            values.put("nick_name_pinyin_first_char", nick_pinyin_first);
        }

        if (!TextUtils.isEmpty(user_name)) {
            String userName_pinyin = HanziToPinyin.getInstance().getPinYin(
                    user_name);
            String userName_pinyin_first = HanziToPinyin.getInstance()
                    .getPinYinFirstChar(user_name);
            values.put("user_name", user_name);
            values.put("user_name_pinyin", userName_pinyin);
            values.put("user_name_pinyin_first_char", userName_pinyin_first);
        }

        if (!TextUtils.isEmpty(real_name)) {
            String real_pinyin = HanziToPinyin.getInstance().getPinYin(
                    real_name);
            String real_pinyin_first = HanziToPinyin.getInstance()
                    .getPinYinFirstChar(real_name);
            values.put("real_name", real_name);
            values.put("real_name_pinyin", real_pinyin);
            values.put("real_name_pinyin_first_char", real_pinyin_first);
        }
        Logger.d("UserExtendDao", "insert "+values.toString());
        // An exception during insert is logged with the values and swallowed, so callers cannot
        // tell whether the row was stored.
        try {
            DbManager.instance().getDb().insert(TABLE_NAME, null, values);
        }catch (Exception e){
            Logger.w("UserExtendDao", "insert "+values.toString()+e.getMessage());
        }
    }

    /**
     * 查询数据库
     * 
     * @param where
     * @param selectionArgs
     * @return
     */
    public List<Long> query(String where, String[] selectionArgs) {
        List<Long> idList = new ArrayList<Long>();

        Cursor c = DbManager.instance().getDb()
                .query(TABLE_NAME, new String[] { "user_id" }, where, selectionArgs, null, null, null);
        // A null cursor yields an empty list. The cursor is closed in finally even if reading
        // fails.
        if (c != null){
            try{
                while(c.moveToNext()){
                    idList.add(c.getLong(0));
                }
            } finally {
                c.close();
            }
        }

        return idList;
    }

    /**
     * 按配置更新数据库表
     */
    public void updateDB() {
        // db.json is looked up relative to this class's package on the classpath.
        DbConfManager.shareInstance().updateDB(getClass().getResourceAsStream("db.json"));
    }

}
