/*
 * Stores string values in the keymap table of DbManager's shared database, one row per entity id,
 * plugin and key. Each instance is fixed to one entity id, and defaultInstance shares the instance
 * for id 0. Every call fetches the database anew and logs any exception, falling back to false or
 * an empty string.
 */
package com.nd.smartcan.datalayer.db;

import android.database.Cursor;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 键值数据表映射
 */
public class KeyValueMap {

    private static KeyValueMap sharedInstance = null;
    private final String table = "keymap";
    private int entityId;
    private String entityFilter;


    public KeyValueMap(int entityId) {
        this.entityId = entityId;
        // The filter is built into SQL text once, e.g. entity 7 gives " entity_id=7".
        this.entityFilter = " entity_id=" + entityId;
    }

    private ISQLiteDb getDb3(){
        return DbManager.instance().getDb();
    }

    public static KeyValueMap defaultInstance() {
        if (sharedInstance == null) {
            synchronized (KeyValueMap.class) {
                if (sharedInstance == null) {
                    sharedInstance = new KeyValueMap(0);
                }
            }
        }
        return sharedInstance;
    }

    public void del(String key, String plugin) {
        // Delete
        try {
            String sql = "delete from " + table + " where " + entityFilter + " and plugin=? and key=?";
            // String.valueOf turns a null plugin or key into the text "null", which is then
            // matched literally.
            Object[] bindArgs = {String.valueOf(plugin), String.valueOf(key)};
            getDb3().execSQL(sql, bindArgs);
        } catch (Exception e) {
            Logger.w(getClass(), e.getMessage() + "");
        }
    }

    public boolean exist(String key, String plugin) {
        boolean result = false;
        // exist
        try {
            String sql = "SELECT COUNT(*) FROM " + table + " where " + entityFilter + " and plugin=? and key=?";
            Cursor ca = getDb3().rawQuery(sql, new String[] {String.valueOf(plugin), String.valueOf(key)});
            // Reports true unless a row with count 0 is read; a null cursor also gives true, while
            // an exception gives false.
            if (ca != null && ca.moveToFirst() && ca.getInt(0) == 0) {
                ca.close();
            } else {
                if (ca != null) {
                    ca.close();
                }
                result = true;
            }
        } catch (Exception e) {
            Logger.w(getClass(), e.getMessage() + "");
        }
        return result;
    }

    public String get(String key, String plugin) {
        // Empty string when no row matches or the query fails; with several matches the first
        // row's value is returned.
        String result = "";
        // get
        try {
            String sql = "SELECT value FROM " + table + " where " + entityFilter + " and plugin=? and key=?";
            Cursor ca = getDb3().rawQuery(sql, new String[] {String.valueOf(plugin), String.valueOf(key)});
            if ((ca != null) && ca.moveToFirst()) {
                result = ca.getString(0);
                ca.close();
            } else {
                if (ca != null) {
                    ca.close();
                }
            }
        } catch (Exception e) {
            Logger.w(getClass(), e.getMessage() + "");
        }
        return result;
    }

    public void set(String value, String key, String plugin) {
        try {
            // REPLACE inserts the row, first deleting any row that conflicts with it on a unique
            // or primary key of keymap; here the arguments are bound unconverted.
            String sql = " replace into " + table + " (entity_id, plugin, key, value) values (?,?,?,?) ";
            Object[] bindArgs = {entityId, plugin, key, value};
            getDb3().execSQL(sql, bindArgs);
        } catch (Exception e) {
            Logger.w(getClass(), e.getMessage() + "");
        }
    }
}
