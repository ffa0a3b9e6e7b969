/*
 * Opens one shared SQLite file, datalayer.db, and keeps its tables and indexes in line with JSON
 * definitions. updateTableDict passes each definition in an array to updateTableDefinition, which
 * compares its version with the row in table_dict. For a new or newer definition it creates the
 * table or adds its new columns, and rebuilds the table through a renamed copy when the primary
 * key changes. updateIndexDict does the same for one index against index_dict. The dictionaries
 * hold the last applied definitions, so alterTable compares against them rather than the live
 * schema, and both dictionary tables must already exist because the open helper creates nothing.
 */
package com.nd.smartcan.datalayer.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 数据库管理类，负责数据库的创建和更新
 */
@SuppressLint("DefaultLocale")
public class DbManager {


    /**
     * Shared instance, created lazily by instance(); KeyValueMap reaches the database through it
     * on every call.
     */
    private static DbManager instance = null;
    /**
     * Wrapper over the opened database; stays null when both the writable and the readable open
     * throw SQLiteException.
     */
    private SQLiteDatabaseWrapper database = null;

    private DbManager() {
        Logger.i(DbManager.class.getSimpleName(), "--------------------------initial default cacheDb--------------------------" + Build.MODEL);
        String datalayerDb = "datalayer.db";
        // SQLiteOpenHelper records this as the schema version, so a new file runs the empty
        // onCreate and no later version can be higher, leaving onUpgrade unused; schema changes
        // come from the table_dict and index_dict versions instead.
        int version = Integer.MAX_VALUE;
        DBOpenHelper ddh = new DBOpenHelper(SdkManager.sharedManager().getApp().getApplicationContext(), datalayerDb, null, version);
        try {
            database = new SQLiteDatabaseWrapper(ddh.getWritableDatabase());
        } catch (SQLiteException ex) {
            try {
                // Fallback when the writable open fails; the database is then read-only, so later
                // write statements throw.
                database = new SQLiteDatabaseWrapper(ddh.getReadableDatabase());
            } catch (SQLiteException e) {
                Logger.w(DbManager.class.getSimpleName(), " 打开非加密数据库异常"+e.getMessage());
            }
        }
    }


    /**
     * 判断是否存在表
     * 
     * @param tableName
     * @return
     */
    public boolean existTable(String tableName) {
        boolean result = false;
        // Counts sqlite_master entries of type table with exactly this name; the name is pasted
        // into the SQL text.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master where type='table' and name='" + tableName
                + "'", null);
        // Only a readable row with count 0 gives false; a null cursor or one with no first row
        // falls to the else branch and reports the table as present.
        if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0) {
            cursor.close();
            Logger.i(DbManager.class, "no table:" + tableName);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Logger.i(DbManager.class, "has table:" + tableName);
            result = true;
        }

        return result;
    }

    /**
     * 判断是否存在index
     * 
     * @param db
     * @param indexName
     * @return
     */
    public boolean existIndex(ISQLiteDb db, String indexName) {
        // Works like existTable but on index entries; the db argument is not used, and the query
        // runs on this manager's database.
        boolean exist = false;
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master " + "where type='index' and name='"
                + indexName + "'", null);
        if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0) {
            cursor.close();
            Logger.w(DbManager.class, "no index:" + indexName);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Logger.w(DbManager.class, "has index:" + indexName);
            exist = true;
        }
        return exist;
    }

    /**
     * 数据库列是否存在 false: 否 true: 是
     */
    public static boolean existColumn(ISQLiteDb db, String tableName, String columnName) {
        String sql = "PRAGMA table_info('" + tableName + "')";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                int nameColumnIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameColumnIndex);
                    if (StringUtils.equalsIgnoreCase(name, columnName)) {
                        return true;
                    }
                }
            } finally {
                // The finally block also closes the cursor on the early return.
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 加载数据字典
     *
     * @param tableName
     * @return
     */
    private List<List<String>> loadColumns(String tableName) {
        // Result is the column list last stored for the table in table_dict.data, one inner list
        // per entry such as [name, type, default]; with no row or a parse error it is empty, which
        // makes alterTable treat every column as new.
        List<List<String>> dictContext = new ArrayList<List<String>>();
        StringBuffer sb = new StringBuffer();
        sb.append("select data from table_dict where tableName='").append(tableName).append("'");
        try {
            Cursor cursor = database.rawQuery(sb.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                Json2Std json2Std = new Json2Std(cursor.getString(0));
                for (int i = 0; i < json2Std.getResultArray().size(); i++) {
                    dictContext.add((List<String>) (json2Std.getResultArray().get(i)));
                }
            }
            cursor.close();
        } catch (Exception e) {
            Logger.w(getClass(), e.getMessage() + "");
        }
        return dictContext;
    }


    /**
     * @param indexName
     * @param tableName
     * @param columns
     **/
    private void rebuildIndex(String indexName, String tableName, String columns) {
        try {
            StringBuffer sb = new StringBuffer();
            // Dropping first lets the index be recreated with new columns; the failure when it
            // does not exist yet is expected and only logged.
            sb.append("drop index " + indexName);
            database.execSQL(sb.toString());
        } catch (Exception e) {
            Logger.i(getClass(), indexName + " not exist index .");
        }

        try {
            StringBuffer sb = new StringBuffer();
            // columns is inserted as raw SQL, so "a,b" on table t with index idx gives create
            // index idx on t (a,b).
            sb.append("create index " + indexName).append(" on " + tableName).append(" (" + columns + ")");
            database.execSQL(sb.toString());
        } catch (Exception e) {
            Logger.w(getClass(), e.getMessage() + "");
        }
    }

    /**
     * 同步表结构
     *
     */
    private void syncTable(String tableName, List<List<String>> columns) {
        // A missing table is created from the full list; an existing one is changed in place, or
        // rebuilt when its primary key changes.
        if (!existTable(tableName)) {
            createTable(tableName, columns);
        } else {
            alterTable(tableName, columns);
        }
    }

    /**
     * 根据表结构json 创建表或更新表
     *
     * @param jsonString 含 tableName、columns、version 的表结构json
     */
    private void updateTableDefinition(String jsonString) {
        try {
            // Expects an object with tableName, version and columns; columns is read twice, as a
            // list of lists to build the schema and as JSON text to store in table_dict.data for
            // the next loadColumns.
            Json2Std json = new Json2Std(jsonString);
            Json2Std ajson = new Json2Std(jsonString);
            String tableName = MapHelper.getStringValueByKey(ajson.getResultMap(), "tableName", null);
            String version = MapHelper.getStringValueByKey(ajson.getResultMap(), "version", null);
            List dictContext2 = MapHelper.getListByKey(ajson.getResultMap(), "columns");
            String columnString = MapHelper.getStringValueByKey(json.getResultMap(), "columns", null);
            List<List<String>> column = new ArrayList<List<String>>();
            for (int i = 0; i < dictContext2.size(); i++) {
                column.add((List<String>) dictContext2.get(i));
            }

            StringBuffer sb = new StringBuffer();
            // The stored version decides the action: no row means a first sync and an insert, a
            // lower number means a sync and an update, an equal or higher number means nothing.
            sb.append("select version from table_dict where tableName='").append(tableName).append("'");

            try {
                Cursor cursor = database.rawQuery(sb.toString(), null);
                if (cursor != null && cursor.getCount() == 0) {
                    Logger.i(getClass(), "1111");
                    syncTable(tableName, column);

                    // The buffer is reused for the insert, and the values go in as bind arguments.
                    sb.setLength(0);
                    sb = sb.append("insert into table_dict(tableName,data,version) values(?,?,?)");
                    Object[] objs = { tableName, columnString, version };
                    database.execSQL(sb.toString(), objs);
                } else if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) < Integer.valueOf(version)) {
                    syncTable(tableName, column);

                    sb.setLength(0);
                    sb = sb.append("update table_dict set data=?,version=? where tableName=?");
                    Object[] objs = { columnString, version, tableName };
                    database.execSQL(sb.toString(), objs);
                }
                cursor.close();
            } catch (Exception e) {
                Logger.w(getClass(), e.getMessage() + "");
            }
        } catch (Exception e) {
            Logger.w(getClass(), e.getMessage() + "");
        }
    }

    /**
     * 创建表
     * 
     * @param tableName
     * @param column
     */
    private void createTable(String tableName, List<List<String>> column) {
        // An empty column list creates nothing and leaves the table absent.
        if (column.size() == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        StringBuffer sbPrimaryKey = new StringBuffer();
        // E.g. [[id,AUTOINCREMENT],[name,text,'']] on table t yields CREATE TABLE t (id  integer
        // PRIMARY KEY ,name text not null default '');
        sb.append("CREATE TABLE " + tableName + " (");
        for (int i = 0; i < column.size(); i++) {
            // An entry whose first element is "primary key" holds the key columns in its second
            // element, e.g. ["primary key","a,b"] becomes primary key(a,b), appended after all
            // columns.
            if (column.get(i).get(0).trim().equals("primary key")) {
                sbPrimaryKey.append(" primary key(" + column.get(i).get(1).toString() + ")");
            } else {
                // A type of AUTOINCREMENT, in any case, becomes an integer primary key and needs
                // only two elements; every other entry needs name, type and default, e.g.
                // [name,text,''] gives name text not null default ''.
                if(column.get(i).get(1).toUpperCase().equals("AUTOINCREMENT")) {
                    sb.append(column.get(i).get(0).toString()).append(" ").append(" integer PRIMARY KEY ");
                } else {
                    sb.append(column.get(i).get(0).toString()).append(" ").append(column
                        .get(i).get(1).toString()).append(" not null default ").append(column.get(i).get(2)
                        .toString());
                }

                // A comma follows every entry but the last; the primary key clause is added after
                // the columns.
                if (i != column.size() - 1) {
                    sb.append(",");
                }
            }
        }
        // If the key entry came last, the column before it already ends with a comma; otherwise
        // the last column has none, so one is added before the key clause.
        if (sbPrimaryKey.length() > 0) {
            if (!sb.toString().endsWith(",")) {
                sb.append(",");
            }
            sb.append(sbPrimaryKey);
        }
        sb.append(");");
        database.execSQL(sb.toString());
    }

    /**
     * 更新表
     * 
     * @param tableName
     * @param column
     */
    private void alterTable(String tableName, List<List<String>> column) {
        // The stored dictionary is the baseline; entries are matched by their first element, so
        // the key entry is matched by the text "primary key".
        List<List<String>> origDict = loadColumns(tableName);
        List<List<String>> addDict = new ArrayList<List<String>>();
        List<List<String>> updateDict = new ArrayList<List<String>>();
        List<List<String>> deleteDict = new ArrayList<List<String>>();

        // 添加需要修改的column
        for (int i = 0; i < column.size(); i++) {
            boolean isAdd = true;
            for (int j = 0; j < origDict.size(); j++) {
                if (column.get(i).get(0).equals(origDict.get(j).get(0))) {
                    isAdd = false;
                    // A changed second element marks an update; for the key entry that means a
                    // changed list of key columns.
                    if (!column.get(i).get(1).equals(origDict.get(j).get(1))) {
                        updateDict.add(column.get(i));
                    }
                    break;
                }
            }
            if (isAdd) {
                addDict.add(column.get(i));
            }
        }

        // 添加需要删除的column
        for (int i = 0; i < origDict.size(); i++) {
            boolean isDelete = true;
            for (int j = 0; j < column.size(); j++) {
                if (origDict.get(i).get(0).equals(column.get(j).get(0))) {
                    isDelete = false;
                    break;
                }
            }
            if (isDelete) {
                deleteDict.add(origDict.get(i));
            }
        }

        // Among updates only a changed primary key causes work: the table is rebuilt from the full
        // new list and the method returns, so pending additions are covered by that rebuild.
        if (updateDict.size() > 0) {
            for (int i = 0; i < updateDict.size(); i++) {
                if (updateDict.get(i).get(0).trim().equals("primary key")) {
                    rebuildTable(tableName, column);
                    return;
                }
            }
        }

        // Each new ordinary column is added with ALTER TABLE, e.g. [age,integer,0] gives alter
        // table t add age integer  not null default 0; a newly added key entry triggers a rebuild
        // instead, ending the loop.
        if (addDict.size() > 0) {
            for (int i = 0; i < addDict.size(); i++) {
                StringBuffer sb = new StringBuffer();
                if (addDict.get(i).get(0).trim().equals("primary key")) {
                    rebuildTable(tableName, column);
                    return;
                } else {
                    sb.append("alter table " + tableName + " add ").append(addDict.get(i).get(0) + " ").append(addDict
                            .get(i).get(1) + " ").append(" not null default " + addDict.get(i).get(2));
                    database.execSQL(sb.toString());
                }
            }
        }
    }

    /**
     * 重建表，用于修改主键
     */
    private void rebuildTable(String tableName, List<List<String>> column) {
        // Only ordinary column names that the old table already has are copied, so the new table
        // must still contain every one of them for the INSERT ... SELECT to work. If there are no
        // such columns, deleteCharAt(0) throws.
        StringBuffer columnList = new StringBuffer();
        for (int i = 0; i < column.size(); i++) {
            if (!column.get(i).get(0).equalsIgnoreCase("primary key")
                    && existColumn(database, tableName, column.get(i).get(0))) {
                columnList.append(",").append(column.get(i).get(0));
            }
        }
        columnList.deleteCharAt(0);
        // The old table is renamed to a random name such as DbDictTemp42 so that createTable can
        // reuse the original name.
        Random ran = new Random();
        String randomTwo = "DbDictTemp" + ran.nextInt(999999);
        StringBuffer sb = new StringBuffer();
        sb.append("alter table " + tableName + " rename to " + randomTwo);
        database.execSQL(sb.toString());

        // Order matters: the new table must exist before the copy, and the renamed one is dropped
        // only after its rows are copied.
        createTable(tableName, column);
        sb.setLength(0);
        // E.g. with copied columns id,name: insert into t (id,name) select id,name from
        // DbDictTemp42.
        sb.append("insert into " + tableName + " (" + columnList.toString() + ") select " + columnList.toString() + " from " + randomTwo);
        database.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("drop table " + randomTwo);
        database.execSQL(sb.toString());

    }

    /**
     * Open helper whose callbacks do nothing; it only opens the file, and schema work happens
     * through the dictionary-driven methods.
     */
    private static class DBOpenHelper extends SQLiteOpenHelper {
        public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

        }
    }

    /**
     * Double-checked creation under the class lock; the first call opens datalayer.db with the
     * application context from SdkManager, which must be available by then.
     */
    public static DbManager instance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared wrapper, or null when both opens failed in the constructor.
     */
    public ISQLiteDb getDb() {
        return database;
    }

    /**
     * Expects an object with indexName, tableName, version and columns and follows the same
     * version rule as tables, using index_dict; e.g. stored 1 and incoming 2 rebuild the index and
     * update its row, while an equal version changes nothing.
     */
    public void updateIndexDict(String jsonString) {

        Json2Std json = new Json2Std(jsonString);
        String indexName = MapHelper.getStringValueByKey(json.getResultMap(), "indexName", null);
        String tableName = MapHelper.getStringValueByKey(json.getResultMap(), "tableName", null);
        String version = MapHelper.getStringValueByKey(json.getResultMap(), "version", null);
        String columns = MapHelper.getStringValueByKey(json.getResultMap(), "columns", null);
        StringBuffer sb = new StringBuffer();
        sb.append("select version from index_dict where indexName='").append(indexName).append("'");
        try {
            Cursor cursor = database.rawQuery(sb.toString(), null);
            if (cursor != null && cursor.getCount() == 0) {
                // insert & index change
                rebuildIndex(indexName, tableName, columns);

                sb.setLength(0);
                // Unlike table_dict, these values are written into the SQL text inside quotes
                // rather than bound.
                sb.append("insert into index_dict(indexName,tableName,columns,version) values(")
                        .append("'" + indexName + "',").append("'" + tableName + "',")
                        .append("'" + columns + "',").append("'" + version + "')");
                database.execSQL(sb.toString());
            } else if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) < Integer.valueOf(version)) {
                // update & index change
                rebuildIndex(indexName, tableName, columns);

                sb.setLength(0);
                sb.append("update index_dict set columns=").append("'" + columns + "'").append(",version='" + version
                        + "'").append(",tableName='" + tableName + "'").append(" where indexName='" + indexName + "'");
                database.execSQL(sb.toString());
            }
            cursor.close();
        } catch (Exception e) {
            Logger.w(getClass(), e.getMessage() + "");
        }

    }

    /**
     * Takes a JSON array of table definitions and applies them in order; a null or empty string
     * does nothing, and a malformed array prints its stack trace and applies none.
     */
    public void updateTableDict(String jsonString) {
        JSONArray jarray;
        try {
            if (!StringUtils.isEmpty(jsonString)) {
                jarray = new JSONArray(jsonString);
                for (int i = 0; i < jarray.length(); i++) {
                    // Errors inside one definition are logged there, so the following definitions
                    // are still applied.
                    updateTableDefinition(jarray.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
