/*
 * Stores API responses in a local SQLite cache: list results, single detail records, inform
 * parameters, and one dynamic table per API whose columns come from the response maps.
 * updateListCache is the main write path. It makes sure the per-API table has the needed columns
 * and key index, and records the request in cp_list_request_mstr. It then saves each item through
 * saveCacheRow and saveRow, and links each item to the request in cp_list_requestd_det with a
 * list_order. Readers such as arrayOfListRequest join those link rows back to the per-API table.
 * Detail data lives in cp_detail_cache, keyed by the request string. Most public methods hold the
 * shared ReentrantLock, log exceptions as warnings and return empty or default values. Rows are
 * scoped by the instance's entity id and by the current member id.
 */
package com.nd.smartcan.datalayer.cache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.tools.MemberWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 缓存数据库访问类
 */
@SuppressLint({ "DefaultLocale", "UseSparseArrays" })
public final class CacheProxyDb {
    // updateListCache writes _last_seq into the global map before it is stored as JSON; it is not
    // a column of any cache table.
    public static final String kNdGlobalFieldLastSeq = "_last_seq";// 非db字段
    public static final String kNdGlobalFieldTotal = "_total";
    // These column names are used by the field lookup helpers. data belongs to cp_detail_cache,
    // tick and expire exist in both cp_detail_cache and cp_list_request_mstr, and global exists
    // only in cp_list_request_mstr. They are non-final statics, so reassigning one changes every
    // lookup that uses it.
    public static String kNdCacheFieldData = "data";// detail
    public static String kNdCacheFieldTick = "tick";// list detail
    public static String kNdCacheFieldGlobalVar = "global";// list
    public static String kNdCacheFieldExpire = "expire";// list detail

    // Registry of instances by entity id. It is filled only through addCacheDbToMap, and either
    // accessor creates it on first use.
    private static Map<Integer, CacheProxyDb> dbMap;
    // Default instance with entity id 0, built lazily by instance().
    private static CacheProxyDb singleton;
    // Lock shared by nearly every read and write of this instance, so multi-step sequences such as
    // the list update do not interleave. Because it is reentrant, a locked method can call another
    // locked method on the same thread. For example, updateListCache calls ensureKeyIndex, which
    // calls deleteApiCache, and that locks again.
    final Lock lock = new ReentrantLock();
    // Written into the _entity_id or entity_id columns and used to filter many queries. Queries on
    // per-API tables format it into the SQL as a number rather than binding it.
    private int entityId = 0;

    // Every construction passes DbConfManager.updateTable the full schema of the fixed tables:
    // list request master and link tables, detail cache, request key dictionary, inform and the
    // other listed tables. The per-API cache_* tables are not part of it; ensureCacheTable creates
    // them on demand.
    private CacheProxyDb(int _eId) {
        entityId = _eId;
        // 数据库表初始化
        DbConfManager.shareInstance().updateTable("[\n {\"table_name\":\"cp_list_request_mstr\",\n   \"version\":20141216,\n   \"columns\":[\n\t[\"req\",\"AUTOINCREMENT\",\"0\"],\n\t[\"entity_id\",\"int\",\"0\"],\n\t[\"api_ns\",\"varchar\",\"''\"],\n\t[\"api_name\",\"varchar\",\"''\"],\n\t[\"request\",\"varchar\",\"''\"],\n\t[\"page\",\"int\",\"0\"],\n\t[\"last_seq\",\"varchar\",\"0\"],\n\t[\"global\",\"varchar\",\"0\"],\n\t[\"expire\",\"int\",\"0\"],\n\t[\"tick\",\"int\",\"0\"],\n\t[\"_member_id\",\"int\",\"0\"]\n\t],\n   \"index\":[\n        {\"name\":\"list_request_cache\",\n        \"version\":20140610,\n        \"columns\":\"entity_id,api_ns,api_name\"\n        },\n        {\"name\":\"list_request_expire\",\n        \"version\":20140610,\n        \"columns\":\"expire\"\n        },\n        {\"name\":\"list_request_key\",\n        \"version\":20130523,\n        \"columns\":\"request\"\n        }\n        ]\n  },\n {\"table_name\":\"cp_list_requestd_det\",\n   \"version\":20140523,\n   \"columns\":[\n\t[\"request_seq\",\"int\",\"0\"],\n\t[\"cache_seq\",\"int\",\"0\"],\n\t[\"list_order\",\"int\",\"0\"],\n\t[\"primary key\",\"request_seq,cache_seq\",\"\"]\n\t]\n  },\n {\"table_name\":\"cp_detail_cache\",\n   \"version\":20140616,\n   \"columns\":[\n\t[\"request\",\"varchar\",\"''\"],\n\t[\"entity_id\",\"int\",\"0\"],\n\t[\"member_id\",\"int\",\"0\"],\n\t[\"api_ns\",\"varchar\",\"''\"],\n\t[\"api_name\",\"varchar\",\"''\"],\n\t[\"key\",\"int\",\"0\"],\n\t[\"data\",\"text\",\"''\"],\n\t[\"expire\",\"int\",\"0\"],\n\t[\"tick\",\"int\",\"0\"],\n\t[\"primary key\",\"request\",\"\"]\n\t],\n   \"index\":[\n        {\"name\":\"detail_cache_key\",\n        \"version\":20140523,\n        \"columns\":\"entity_id,api_ns,api_name,key\"\n        },\n        {\"name\":\"detail_cache_expire\",\n        \"version\":20140523,\n        \"columns\":\"expire\"\n        }\n        ]\n  },\n {\"table_name\":\"cp_req_dict\",\n   \"version\":20140523,\n   \"columns\":[\n\t[\"api_ns\",\"varchar\",\"''\"],\n\t[\"api_name\",\"varchar\",\"''\"],\n\t[\"key_field\",\"varchar\",\"''\"],\n\t[\"primary key\",\"api_ns,api_name\",\"\"]\n\t]\n  },\n {\"table_name\":\"cp_inform\",\n   \"version\":20140523,\n   \"columns\":[\n\t[\"entity_id\",\"int\",\"0\"],\n\t[\"api_ns\",\"varchar\",\"''\"],\n\t[\"api_name\",\"varchar\",\"''\"],\n\t[\"param\",\"varchar\",\"''\"],\n\t[\"primary key\",\"entity_id,api_ns,api_name\",\"\"]\n\t]\n  },\n {\"table_name\":\"addOns\",\n   \"version\":20140523,\n   \"columns\":[\n\t[\"seq\",\"AUTOINCREMENT\",\"0\"],\n\t[\"name\",\"varchar\",\"''\"],\n\t[\"local_version\",\"varchar\",\"''\"],\n\t[\"latest_version\",\"varchar\",\"''\"],\n\t[\"base_url\",\"varchar\",\"''\"],\n\t[\"stat\",\"int\",\"0\"],\n\t[\"autoinstall\",\"int\",\"0\"],\n\t[\"initialized\",\"int\",\"0\"],\n\t[\"addon_file\",\"varchar\",\"0\"],\n\t[\"added\",\"datetime\",\"(datetime('now', 'localtime'))\"]\n\t]\n  },\n {\"table_name\":\"keymap\",\n   \"version\":20140523,\n   \"columns\":[\n\t[\"entity_id\",\"int\",\"0\"],\n\t[\"plugin\",\"varchar\",\"''\"],\n\t[\"key\",\"varchar\",\"''\"],\n\t[\"value\",\"varchar\",\"''\"],\n\t[\"primary key\",\"entity_id,plugin,key\",\"\"]\n\t]\n  },\n {\"table_name\":\"pendingRequest_mstr\",\n   \"version\":20140524,\n   \"columns\":[\n\t[\"seq\",\"AUTOINCREMENT\",\"0\"],\n\t[\"entity_id\",\"int\",\"0\"],\n\t[\"api_ns\",\"varchar\",\"''\"],\n\t[\"api_name\",\"varchar\",\"''\"],\n\t[\"cp_api_ns\",\"varchar\",\"''\"],\n\t[\"cp_api_name\",\"varchar\",\"''\"],\n\t[\"needLogin\",\"int\",\"0\"]\n\t],\n   \"index\":[\n        {\"name\":\"pendingRequest_index\",\n        \"version\":20140524,\n        \"columns\":\"entity_id,api_ns,api_name\"\n        }\n        ]\n\n  },\n {\"table_name\":\"pendingRequest_det\",\n   \"version\":20141222,\n   \"columns\":[\n\t[\"seq\",\"AUTOINCREMENT\",\"0\"],\n\t[\"pendingType\",\"int\",\"''\"],\n\t[\"key\",\"varchar\",\"'0'\"],\n\t[\"ref\",\"varchar\",\"''\"],\n\t[\"url\",\"varchar\",\"''\"],\n\t[\"fields\",\"text\",\"''\"],\n\t[\"method\",\"varchar\",\"''\"],\n\t[\"deleted\",\"int\",\"0\"],\n\t[\"added\",\"datetime\",\"(datetime('now', 'localtime'))\"]\n\t]\n  }\n]\n\n");
    }

    // Upserts one item map into the per-API table tName and returns its _cache_seq. A non-SQLite
    // exception makes it return 0. With a non-empty primaryField, an existing row that matches the
    // entity, that field's value and the current member is updated in place. Otherwise a new row
    // is inserted. SQLiteException is rethrown so that saveCacheRow can add missing columns and
    // retry.
    private int saveRow(Map<String, Object> map, long tcik, String tName,
            String primaryField) throws SQLiteException {
        // keys is a live view of the map's key set. The loop below only replaces values of keys
        // that already exist, which is not a structural change, so putting while iterating does
        // not invalidate the iteration.
        Set<String> keys = map.keySet();

        for (String key : keys) {
            Object iValue = map.get(key);

            // Map values are replaced inside the caller's own map, so that map is modified. The
            // map marker prefix tells fillRows to parse the text back into a Map.
            if (iValue instanceof Map<?, ?>) {// 不保存map，转为json string
                try {
                    // If serialization fails, plain toString text is stored instead; it has no
                    // marker and is read back as a string.
                    map.put(key, "\u2122\u2122\u2122\u2122" + JsonUtils.map2jsonStr((Map<String, Object>) iValue));
                } catch (Exception e) {
                    map.put(key, iValue.toString());
                    Logger.w(getClass(), "" + e.getMessage());
                }
            } else if (iValue instanceof List<?>) {// 不保存list，转为json string
                // List values are handled the same way with the list marker prefix, which fillRows
                // turns back into a List.
                try {
                    map.put(key, "©©©" + JsonUtils.obj2json(iValue));
                } catch (Exception e) {
                    map.put(key, iValue.toString());
                    Logger.w(getClass(), "" + e.getMessage());
                }
            }
        }

        int cacheSeq = 0;
        try {
            // Stays empty when there is no primary field, so rows inserted without a key field get
            // an empty _key.
            String uqValue = "";
            if (!StringUtils.isEmpty(primaryField)) {
                // If the map has no entry for primaryField this throws NullPointerException. The
                // generic handler below catches it and the method returns 0.
                uqValue = map.get(primaryField).toString();
                String sqlStr = "";
                // Table and column names cannot be bound as parameters, so they are formatted into
                // the SQL. The key value and member id are bound.
                sqlStr = String.format("select _cache_seq from %1$s where " + "_entity_id=%2$d"
                        + " and %3$s=?" + " and _member_id=?",
                        tName,
                        entityId,
                        primaryField);

                Cursor c = getDb2().rawQuery(sqlStr, new String[] {
                        uqValue, getMemberId()
                });
                if (c != null) {
                    // A match means this item was cached earlier for the same entity and member.
                    // That row is overwritten in place, so the same _cache_seq can be linked from
                    // several requests.
                    if (c.moveToFirst()) {// 重复，更新本条记录
                        cacheSeq = c.getInt(0);

                        StringBuffer sql = new StringBuffer();
                        sql.append(String.format(
                                "update %1$s set _member_id=?,_key=?,", tName));
                        // The array holds two leading arguments (member id, key value), one per
                        // map key, and the trailing member id for the where clause, hence size +
                        // 3. Example: a map with keys id and name gives 5 arguments: member, key
                        // value, id value, name value, member.
                        Object[] arg = new Object[keys.size() + 3];
                        arg[0] = getMemberId();
                        arg[1] = uqValue;
                        int argNo = 2;
                        for (String key : keys) {
                            // Dots in response keys become double underscores in column names;
                            // decodeDotName reverses this on read.
                            sql.append(encodeDotName(key) + "=?,");
                            arg[argNo] = map.get(key);
                            argNo++;
                        }
                        // The tick is formatted in as a quoted literal and the row is found by its
                        // known seq, so only the final member id is bound.
                        sql.append(String.format("_tick='%1$d' where " + "_cache_seq=%2$d"
                                + " and _member_id=?",
                                tcik,
                                cacheSeq));
                        // argNo now points at the last slot, so this fills the final placeholder
                        // of the where clause.
                        arg[argNo] = getMemberId();
                        getDb2().execSQL(sql.toString(), arg);
                        c.close();
                        return cacheSeq;
                    } else {
                        c.close();
                    }
                }
            }

            StringBuffer sql = new StringBuffer();
            sql.append(String.format("insert into %1$s " + "(_entity_id,_member_id,_key,", tName));
            StringBuffer values = new StringBuffer();
            values.append(String.format(" values (%1$d,?,?,", entityId));
            // Member id, key value, then one value per map key, so size + 2 placeholders. Entity
            // id and tick are formatted into the SQL directly.
            Object[] arg = new Object[keys.size() + 2];
            arg[0] = getMemberId();
            arg[1] = uqValue;
            int argNo = 2;
            for (String key : keys) {
                sql.append(encodeDotName(key) + ",");
                values.append("?,");
                arg[argNo] = map.get(key);
                argNo++;
            }
            // The column list ends with _tick and the value list ends with the tick literal. These
            // last entries absorb the trailing commas left by the loop, so both lists close
            // correctly.
            sql.append("_tick)");
            sql.append(values.append(tcik + ")"));

            Logger.d(getClass(), sql.toString());
            getDb2().execSQL(sql.toString(), arg);

            // last_insert_rowid() belongs to the connection, not the table. The from clause only
            // makes it return one row per table row; since a row was just inserted there is at
            // least one, and moveToFirst reads the value.
            Cursor c = getDb2().rawQuery("select last_insert_rowid() from " + tName, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    cacheSeq = c.getInt(0);
                    c.close();
                } else {
                    c.close();
                    Logger.e(getClass(), "no rowid found");
                }
            }

        } catch (SQLiteException e) {
            // Rethrown on purpose, so that saveCacheRow can treat it as a schema mismatch rather
            // than a lost row.
            throw e;
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
            cacheSeq = 0;
        }
        return cacheSeq;
    }

    // Tries the save once. On SQLiteException, for example a key with no matching column, it adds
    // columns through ensureColumns and retries once. If the retry fails too it returns 0, and
    // updateListCache still uses that 0 as the cache_seq of the link row.
    private int saveCacheRow(Map<String, Object> map, Api api, String primaryField, long tick) {
        String tName = tableNameForApi(api);
        try {
            return saveRow(map, tick, tName, primaryField);
        } catch (SQLiteException e) {
            ensureColumns(api, map, primaryField);
            try {
                return saveRow(map, tick, tName, primaryField);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return 0;
    }

    // Every query fetches the database from DbManager on each call instead of keeping a reference.
    private ISQLiteDb getDb2() {
        return DbManager.instance().getDb();
    }

    // Returns the key field stored in cp_req_dict for the API, or an empty string when none is
    // stored. ensureKeyIndex compares it with the requested key field to detect a change.
    private String getKeyField(Api pApi) {
        String sql = "select key_field from cp_req_dict"
                + " where api_ns=?"
                + " and api_name=?";
        Cursor c = getDb2().rawQuery(sql, new String[] {
                pApi.ns, pApi.name
        });
        if (c != null) {
            if (c.moveToNext()) {
                String key_field = c.getString(0);
                c.close();
                return key_field;
            } else {
                c.close();
            }
        }
        return "";
    }

    // Creates cache_<ns>_<name> on first use. It has fixed bookkeeping columns (_cache_seq
    // autoincrement primary key, _entity_id, _member_id, _key, _last_update, _tick) plus one
    // nullable column per map key, typed by guessDict. It also adds a non-unique index on
    // (_entity_id, _key, _member_id), which the _key lookups in dataForListRequest and
    // deleteListCache use.
    private String ensureCacheTable(Api pApi, Map<String, Object> dict, String uqField) {
        String tName = tableNameForApi(pApi);
        if (!DbManager.instance().existTable(tName)) {
            // 创建表
            Map<String, String> mergedDict = guessDict(dict);
            StringBuffer sql = new StringBuffer();
            sql.append(String
                    .format("create table %1$s (_cache_seq INTEGER PRIMARY KEY "
                            + "AUTOINCREMENT ,_entity_id int not null default 0,"
                            + "_member_id int not null default 0,"
                            + "_key varchar not null default 0,"
                            + "_last_update timestamp not null default (datetime('now', 'localtime')),"
                            + "_tick int not null default 0,",
                            tName));
            for (String key : mergedDict.keySet()) {
                sql.append(String.format(" %1$s %2$s default null,", key, mergedDict.get(key)));
            }
            // Removes the trailing comma after the last column definition before closing the
            // parenthesis.
            String createSql = sql.substring(0, sql.length() - 1) + ")";
            Logger.d(getClass(), createSql);
            getDb2().execSQL(createSql);
            String indexSql = "create index if not exists " + tName + "_key" + " on " + tName
                    + "(_entity_id,_key, _member_id)";
            Logger.d(getClass(), indexSql);
            getDb2().execSQL(indexSql);
        }
        return tName;
    }

    // Example: user.name becomes user__name. A response key that already contains a double
    // underscore is read back with a dot instead.
    private String encodeDotName(String original) {
        return original.replace(".", "__");
    }

    // Returns the stored CREATE INDEX text from sqlite_master, or an empty string if the table has
    // no index with that name.
    private String findIndexSql(String indexName, String tableName) {
        String querySql = "SELECT sql FROM " + "sqlite_master WHERE type = 'index' and name = ? "
                + "and tbl_name = ?";
        String indexSql = "";
        Cursor c = getDb2().rawQuery(querySql, new String[] {
                indexName, tableName
        });
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    indexSql = c.getString(0);
                }
            } finally {
                c.close();
            }
        }
        return indexSql;
    }

    // Deletes this entity's rows from the API's table that no remaining list request of the same
    // API and entity links to. deleteExpiredTempCache calls it after dropping expired requests.
    // The entityId parameter shadows the field, so the caller's value is used.
    private void deleteStaleRows(Api pApi, int entityId) {
        String tName = tableNameForApi(pApi);
        if (existCacheTable(tName)) {// 表存在
            String sqlStr = String.format("delete from %1$s where _entity_id=%2$d"
                    + " and _cache_seq not in (select cache_seq from " + "cp_list_requestd_det"
                    + ",cp_list_request_mstr"
                    + " where entity_id=%3$d and request_seq=cp_list_request_mstr.req"
                    + " and api_ns=?"
                    + " and api_name=?)", tName, entityId, entityId);
            getDb2().execSQL(sqlStr, new Object[] {
                    pApi.ns, pApi.name
            });
        }
    }

    // Keeps one unique index named <table>_i_<field> on (_entity_id, field, _member_id). If that
    // index already exists with the member column, it returns at once. Otherwise, when the field
    // differs from the one stored in cp_req_dict, this entity's list cache for the API is cleared
    // and the dictionary is updated. Then the old index is dropped and the new unique one created.
    // An empty newKeyField does nothing.
    private void ensureKeyIndex(Api pApi, String newKeyField) {
        if (!StringUtils.isEmpty(newKeyField)) {
            String tName = tableNameForApi(pApi);
            String indexName = tName + "_i_" + newKeyField;
            String indexSql = findIndexSql(indexName, tName);
            // The suffix check recognises an index built with the trailing member column, exactly
            // as the create statement at the end of this method produces it.
            if (!TextUtils.isEmpty(indexSql) && indexSql.toLowerCase().endsWith(", _member_id)")) {
                // index already exists
                return;
            }

            // remove existing choice
            String keyField = getKeyField(pApi);
            if (!newKeyField.equalsIgnoreCase(keyField)) {
                // false keeps the table; only this entity's cached rows and its request and link
                // rows are removed before the new unique index is built.
                deleteApiCache(pApi, false);
                String sqlDict = "replace into " + "cp_req_dict" +
                        "(api_ns," +
                        "api_name," +
                        "key_field) values(?,?,?) ";
                Object[] argDict = new Object[] {
                        pApi.ns, pApi.name, newKeyField
                };
                getDb2().execSQL(sqlDict, argDict);
            }

            // keyField is the previous value, read before the replace. When it equals the new
            // field, the dropped name is indexName itself, so that index is rebuilt by the create
            // below.
            if (!StringUtils.isEmpty(keyField)) {
                String uniqueIndex = "drop index if exists " + tName + "_i_" + keyField;
                getDb2().execSQL(uniqueIndex);
            }

            String sql = "create unique index if not exists " + indexName + " on " + tName + "("
                    + "_entity_id" + "," + newKeyField + ", _member_id)";
            getDb2().execSQL(sql);
        }

    }

    // Removes, for this instance's entity and the given API, the link rows first, because their
    // subquery needs the master rows to still exist. It then removes the master rows, and then the
    // entity's rows in the per-API table. With dropTable, the table is dropped only when no rows
    // of any entity remain. Errors are logged and not rethrown.
    private void deleteApiCache(Api pApi, boolean dropTable) {
        lock.lock();
        try {
            // list requestd det
            String sql = String.format("delete from " + "cp_list_requestd_det"
                    + " where request_seq in " + "(select req from cp_list_request_mstr"
                    + " where entity_id=%1$d" + " and api_ns=?" + " and api_name=?)",
                    entityId);
            Object[] apiArgs = new Object[] {
                    pApi.ns, pApi.name
            };
            getDb2().execSQL(sql, apiArgs);
            // list request mstr
            sql = String.format("delete from cp_list_request_mstr" + " where entity_id=%1$d"
                    + " and api_ns=?" + " and api_name=?", entityId);
            getDb2().execSQL(sql, apiArgs);
            // temporary cache
            String tName = tableNameForApi(pApi);
            if (existCacheTable(tName)) {// 表存在
                sql = String.format("delete from %1$s where _entity_id=%2$d ", tName, entityId);
                getDb2().execSQL(sql);
                if (dropTable) {
                    // Counts across all entities, so another entity's rows keep the table alive.
                    sql = String.format("select count(*) from %1$s ", tName);
                    Cursor c = getDb2().rawQuery(sql, null);
                    if (c != null) {
                        c.moveToFirst();
                        int tCount = c.getInt(0);
                        if (tCount == 0) {
                            sql = String.format("drop table if exists %1$s ", tName);
                            getDb2().execSQL(sql);
                        }
                        c.close();
                    }
                }
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    // expire is a duration in seconds; expireTime turns it into an absolute epoch-second
    // timestamp. The table name is concatenated, and the public wrappers pass only cp_detail_cache
    // or cp_list_request_mstr.
    private void updateExpireForApi(String tableName, long expire, Api pApi) {
        lock.lock();
        long tExpire = expireTime(expire);
        try {
            String sql = "update " + tableName + " set expire=" + tExpire
                    + "  where api_ns=?" + " and api_name=?";
            getDb2().execSQL(sql, new Object[] {
                    pApi.ns, pApi.name
            });
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    // Same conversion as updateExpireForApi, applied to the rows of a single request string.
    private void updateExpireForRequest(String tableName, long expire, String request) {
        lock.lock();
        long tExpire = expireTime(expire);
        try {
            String sql = "update " + tableName + " set expire=" + tExpire + " where request=?";
            getDb2().execSQL(sql, new Object[] {
                    request
            });
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }

    }

    // Runs the query without bound arguments.
    private void fillRows(List<Map<String, Object>> pList, String sql) throws IOException {
        fillRows(pList, sql, null);
    }

    // Runs the query and appends one HashMap per row to pList, reading every column as a string.
    // Values that start with the list or map marker written by saveRow are parsed back into a List
    // or Map. Column names are decoded back to dotted keys. Numeric columns therefore come back as
    // strings, not numbers.
    private void fillRows(List<Map<String, Object>> pList, String sql, String[] args)
            throws IOException {
        Logger.d(getClass(), sql);
        Cursor c = getDb2().rawQuery(sql, args);
        if (c != null) {
            try {
                String[] colN = c.getColumnNames();
                while (c.moveToNext()) {
                    Map<String, Object> kvs = new HashMap<String, Object>();
                    for (int i = 0; i < colN.length; i++) {
                        String colName = colN[i];
                        // getString returns null for SQL NULL, and the null checks below pass such
                        // values through unchanged.
                        String kValue = c.getString(c.getColumnIndex(colName));

                        Object iValue = kValue;
                        if (iValue != null && ((String) iValue).startsWith("©©©")) {// 是list
                            iValue = JsonUtils.json2list(((String) iValue).substring("©©©"
                                    .length()));
                        } else if (iValue != null && ((String) iValue).startsWith("\u2122\u2122\u2122\u2122")) {// 是map
                            iValue = JsonUtils.json2map(((String) iValue).substring("\u2122\u2122\u2122\u2122"
                                    .length()));
                        }
                        kvs.put(decodeDotName(colName), iValue);
                    }
                    pList.add(kvs);
                }
            } finally {
                c.close();
            }
        }
    }

    // Registers an instance under an entity id, replacing any earlier one for that id; the map is
    // created on first use.
    public static void addCacheDbToMap(int entityId, CacheProxyDb db) {
        if (dbMap == null) {
            dbMap = new HashMap<Integer, CacheProxyDb>();
        }
        dbMap.put(entityId, db);
    }

    // Current member id as a string. It is bound into member filters and stored with every row
    // this class writes.
    private String getMemberId() {
        return MemberWrapper.instance().getId();
    }

    // Makes the per-API table able to hold every key of dict. If the table is missing it is
    // created; otherwise each missing column is added with the type guessDict picks. It only adds
    // columns and never changes existing types: a column first seen as int stays int even when
    // later values are text.
    private String ensureColumns(Api pApi, Map<String, Object> dict, String uqField) {
        String tName = tableNameForApi(pApi);
        if (!DbManager.instance().existTable(tName)) {// 表不存在
            tName = ensureCacheTable(pApi, dict, uqField);
        } else {// 表存在
            Map<String, String> mergedDict = guessDict(dict);
            for (String key : mergedDict.keySet()) {
                if (!DbManager.existColumn(getDb2(), tName, key)) {// 列不存在，扩展一列
                    StringBuffer sql = new StringBuffer();
                    sql.append("alter table " + tName + " add ")
                            .append(key + " ")
                            .append(mergedDict.get(key) + " default null");
                    Logger.i(getClass(), sql.toString());
                    getDb2().execSQL(sql.toString());
                }
            }
        }
        return tName;
    }

    private String decodeDotName(String original) {
        return original.replace("__", ".");
    }

    // Deletes every row of the given table for an API namespace and the current member. The table
    // must have api_ns and _member_id columns.
    private void deleteApiRows(String table, String ns) {
        String sql = "delete from " + table + " where api_ns=? "
                + "and _member_id=?";
        getDb2().execSQL(sql, new Object[] {
                ns, getMemberId()
        });
    }

    // Returns null when no instance has been registered for that id.
    public static CacheProxyDb getCacheDbFromMap(int entityId) {
        if (dbMap == null) {
            dbMap = new HashMap<Integer, CacheProxyDb>();
        }
        return dbMap.get(entityId);
    }

    // Creates the entity-0 instance lazily, checking again inside the class monitor before
    // constructing it.
    public static CacheProxyDb instance() {
        if (singleton == null) {
            synchronized (CacheProxyDb.class) {
                if (singleton == null) {
                    singleton = new CacheProxyDb(0);
                }
            }
        }
        return singleton;
    }

    /**
     * \brief 根据api-ns添加或更新Inform
     * 
     * @param pApi
     * @param param
     */
    public void addInformWithApiNs(Api pApi, String param) {
        // Upserts by count: an existing row for ns and name gets its param replaced, otherwise a
        // row is inserted. The insert does not set entity_id, so the schema default 0 applies;
        // matching here uses only api_ns and api_name.
        lock.lock();
        try {
            String sql = "select count(*) from cp_inform where api_ns=?"
                    + " and api_name=?";
            Cursor c = getDb2().rawQuery(sql, new String[] {
                    pApi.ns, pApi.name
            });
            if (c != null) {
                if (c.moveToFirst() && c.getInt(0) > 0) {// 修改
                    sql = "update cp_inform set param=? where " +
                            "api_ns=? and " +
                            "api_name=?";
                    Object[] arg = new Object[] {
                            param,
                            pApi.ns,
                            pApi.name
                    };
                    Logger.d(getClass(), "update:" + sql);
                    getDb2().execSQL(sql, arg);
                } else {
                    sql = "insert into cp_inform(" +
                            "api_ns,api_name,param)" +
                            " values(?,?,?)";
                    Object[] arg = new Object[] {
                            pApi.ns,
                            pApi.name,
                            param
                    };
                    Logger.d(getClass(), "insert:" + sql);
                    getDb2().execSQL(sql, arg);
                }
                c.close();
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * \brief 根据请求串、页码，返回列表数据list
     * 
     * @param request
     * @param lastSeq
     * @param page
     * @return
     */
    public List<Map<String, Object>> arrayOfListRequest(String request, Api pApi, String lastSeq,
            int page, int pageSize) {
        lock.lock();
        // req stays 0 when the cursor is null and becomes -1 when no request row matches. No link
        // row has request_seq -1, so the join then returns nothing.
        int req = 0;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try {
            String sql = "";
            sql = String.format("select req from cp_list_request_mstr where "
                    + "request=? and last_seq=? and page=%1$d "
                    + "and _member_id=?", page);
            Cursor c = getDb2().rawQuery(sql, new String[] {
                    request, lastSeq, getMemberId()
            });
            if (c != null) {
                if (c.moveToFirst()) {
                    req = c.getInt(c.getColumnIndex("req"));
                } else {
                    req = -1;
                }
                c.close();
            }
            String tName = tableNameForApi(pApi);
            if (!existCacheTable(tName)) {// 表不存在
                return rows;
            } else {// 表存在
                    // 有序
                if (pageSize != 0) {
                    sql = String.format("select %1$s.* from %2$s,cp_list_requestd_det" +
                            " where cache_seq=%3$s._cache_seq and request_seq=%4$d" +
                            " order by list_order " +
                            "limit %5$d offset %6$d", tName, tName, tName, req, pageSize,
                            page * pageSize);
                } else {
                    sql = String.format("select %1$s.* from %2$s,cp_list_requestd_det" +
                            " where cache_seq=%3$s._cache_seq and request_seq=%4$d" +
                            " order by list_order ", tName, tName, tName, req);
                }
                fillRows(rows, sql);
            }

        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }

        return rows;
    }

    /**
     * \brief 是否为临时缓存（过期时间小于600秒）
     * 
     * @param expire
     * @return
     */
    public int chkTemporaryYn(long expire) {
        // Example: 300 gives 1, and 600 gives 0 because the comparison is strict.
        return expire < 600 ? 1 : 0;
    }

    // Returns the first row of the API's table whose _key equals key, decoded by fillRows. It
    // returns null when the table is missing or nothing matches. Matching uses _key alone.
    public Map<String, Object> dataForListRequest(String key, Api pApi) {
        lock.lock();
        try {
            String tName = tableNameForApi(pApi);
            if (!existCacheTable(tName)) {// 表不存在
                return null;
            } else {// 表存在
                    // 无序
                String sql = String.format("select * from %1$s where _key=?", tName);
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                fillRows(rows, sql, new String[] {
                        key
                });
                if (!rows.isEmpty()) {
                    return rows.get(0);
                }
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
        return null;
    }

    /**
     * \brief 删除apiNs对应的数据
     * 
     * @param apiNs
     */
    public void deleteCacheForApiNs(String apiNs) {
        // Clears list links, list request rows and detail rows for a whole namespace, for the
        // current member only. Links go first because their subquery reads the master table.
        // Per-API cache tables are left as they are.
        lock.lock();
        try {
            getDb2().execSQL("delete from cp_list_requestd_det where request_seq in "
                    + "(select req from cp_list_request_mstr where api_ns=? and _member_id=?)",
                    new Object[] {
                            apiNs, getMemberId()
                    });
            deleteApiRows("cp_list_request_mstr", apiNs);
            getDb2().execSQL("delete from cp_detail_cache where api_ns=? and member_id=?",
                    new Object[] {
                            apiNs, getMemberId()
                    });
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * \brief 删除某API的详细数据CACHE
     * 
     * @param pApi
     */
    public void deleteDetailCache(Api pApi) {
        // Removes detail rows for this instance's entity and the API, for every member.
        lock.lock();
        try {
            String sql = "delete from cp_detail_cache where " +
                    "entity_id=%1$d and " +
                    "api_ns=? and " +
                    "api_name=?";
            sql = String.format(sql, entityId);
            getDb2().execSQL(sql, new Object[] {
                    pApi.ns, pApi.name
            });

        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }

    }

    /**
     * \brief 删除过期缓存数据
     */
    public void deleteExpiredTempCache() {
        // Finds list requests whose expire timestamp is more than 30 days in the past. For each
        // one it deletes the links and the master row, then prunes rows of that API's table that
        // are no longer linked. The one Api object is reused on every pass, with only ns and name
        // overwritten.
        lock.lock();
        long nExpire = System.currentTimeMillis() / 1000;
        try {
            // 30 * 86400 is 2,592,000 seconds. Example: at now = 3,000,000 the cutoff is 408,000,
            // so only requests with expire below that are removed.
            long monthAgo = nExpire - 30 * 86400;// 清除一个月前的缓存

            String sql = "select req,entity_id, api_ns, api_name from cp_list_request_mstr where "
                    + "expire<" + monthAgo;
            Cursor c = getDb2().rawQuery(sql, null);
            Api api = new Api();

            if (c != null) {
                while (c.moveToNext()) {
                    int req = c.getInt(c.getColumnIndex("req"));
                    int entityId = c.getInt(c.getColumnIndex("entity_id"));
                    api.ns = c.getString(c.getColumnIndex("api_ns"));
                    api.name = c.getString(c.getColumnIndex("api_name"));
                    // delete cp_list_requestd_det
                    sql = String.format("delete from %1$s where request_seq=%2$d",
                            "cp_list_requestd_det", req);
                    getDb2().execSQL(sql);
                    // delete cp_list_request_mstr
                    sql = String.format("delete from %1$s where req=%2$d",
                            "cp_list_request_mstr",
                            req);
                    getDb2().execSQL(sql);
                    // Uses the row's entity id rather than the instance's, so expired requests of
                    // other entities are pruned too.
                    deleteStaleRows(api, entityId);
                }
                c.close();
                sql = "delete from cp_detail_cache where " + "expire<" + monthAgo;
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * \brief 根据api-ns删除Inform
     * 
     * @param pApi
     */
    public void deleteInformWithApiNs(Api pApi) {
        // Deletes by ns and name only, so the rows match the ones addInformWithApiNs writes.
        lock.lock();
        try {
            String sql = "delete from cp_inform where " +
                    "api_ns=? and " +
                    "api_name=?";
            Logger.d(getClass(), "delete:" + sql);
            Object[] arg = new Object[] {
                    pApi.ns,
                    pApi.name
            };
            getDb2().execSQL(sql, arg);
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * \brief 删除某API的列表数据CACHE
     * 
     * @param pApi
     */
    public void deleteListCache(Api pApi) {
        // true also drops the per-API table once no entity has rows left in it.
        deleteApiCache(pApi, true);
    }

    /**
     * \brief 删除列表request关联,主键键值数据CACHE
     * 
     * @param key
     * @param request
     * @param pApi
     */
    public void deleteListCache(String key, String request, Api pApi) {
        // key is formatted directly inside in (...), so it must already be a comma-separated list
        // of SQL literals, such as 1,2 or 'a','b'. Link rows for the request go first, because
        // their subquery selects _cache_seq from the cache rows deleted next.
        lock.lock();
        try {
            String tName = tableNameForApi(pApi);
            if (!existCacheTable(tName)) {// 表不存在
                return;
            }
            // list requestd det
            String sql = String.format("delete from " + "cp_list_requestd_det"
                    + " where request_seq=" +
                    "(select req from cp_list_request_mstr where request=?) "
                    + "and cache_seq in (" +
                    " select _cache_seq from %1$s where _entity_id=%2$d and _key in (%3$s) "
                    + ")", tName, entityId, key);
            getDb2().execSQL(sql, new Object[] {
                    request
            });
            // temporary cache
            sql = String.format("delete from %1$s where _entity_id=%2$d and _key in (%3$s) ",
                    tName,
                    entityId,
                    key);
            getDb2().execSQL(sql);
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * \brief 删除provider request对应的api记录及列表cache
     * 
     * @param request
     */
    public void deleteListCacheWithRequest(String request) {
        // Clears every page and last_seq variant of a request for the current member, links first
        // and then master rows. It takes no lock and catches nothing; updateListCache calls it
        // while already holding the lock.
        String sql = "delete from " +
                "cp_list_requestd_det where request_seq in " +
                "(select req from cp_list_request_mstr where " +
                "request=? and " +
                "_member_id=?)";
        Object[] args = new Object[] {
                request, getMemberId()
        };
        Logger.d(getClass(), "delete expire list cache : " + sql);
        getDb2().execSQL(sql, args);

        sql = "delete from cp_list_request_mstr where request=? and " +
                "_member_id=?";

        Logger.d(getClass(), "delete expire list cache : " + sql);
        getDb2().execSQL(sql, args);
    }

    /**
     * \brief 返回api，sequence对应的详情数据CACHE
     * 
     * @param seq
     * @param api
     * @return
     */
    public String detailCache(String seq, Api api) {
        // Reads the data column by API and key value through the api branch of detailCacheField.
        return detailCacheField(kNdCacheFieldData, api, seq);
    }

    /**
     * \brief 返回someApi, seq对应的field字段的数据
     * 
     * @param field
     * @param someApi
     * @param uqValue
     * @return
     */
    public String detailCacheField(String field, Api someApi, String uqValue) {
        // A null request selects the branch that looks up by API ns, name and key.
        return detailCacheField(field, null, someApi, uqValue);
    }

    /**
     * \brief 返回request，field字段对应的数据
     * 
     * @param field
     * @param request
     * @return
     */
    public String detailCacheField(String field, String request) {
        // With a request, the api is not read and may be null; the "0" key value is ignored.
        return detailCacheField(field, request, null, "0");
    }

    /**
     * \brief 返回api，sequence对应的，request,field字段对应的数据
     * 
     * @param field
     * @param request
     * @param api
     * @param uqValue
     * @return
     */
    public String detailCacheField(String field, String request, Api api, String uqValue) {
        // Reads one column of cp_detail_cache: by request when request is non-null, otherwise by
        // API ns, name and key. field is concatenated into the SQL and then used as the column
        // name to read. Returns an empty string when no row matches, and null when the stored
        // value is SQL NULL.
        lock.lock();
        String sql = "";
        try {
            String[] args;
            if (request != null) {
                sql = "select " + field + " from cp_detail_cache where request=?";
                args = new String[] {
                        request
                };
            } else {
                sql = "select " + field + " from cp_detail_cache where " +
                        "api_ns=? and " +
                        "api_name=? and " +
                        "key=?";
                args = new String[] {
                        api.ns, api.name, uqValue
                };
            }
            Cursor c = getDb2().rawQuery(sql, args);
            String fieldValue = "";
            if (c != null) {
                if (c.moveToFirst()) {
                    fieldValue = c.getString(c.getColumnIndex(field));
                }
                c.close();
            }
            return fieldValue;
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
        return "";
    }

    // Returns the field for all keys in uqValue with one query, building one placeholder per key.
    // Results follow database order, not list order, and keys with no row are skipped. A null or
    // empty list returns an empty list without taking the lock.
    public List<String> detailCacheFieldList(String field, Api pApi, List<String> uqValue) {
        List<String> rtn = new ArrayList<String>();

        if (uqValue == null || uqValue.isEmpty()) {
            return rtn;
        }
        String sql = "";
        String expStr = Arrays.toString(uqValue.toArray());
        if (expStr == null || expStr.length() <= 2) {
            return rtn;
        }
        StringBuilder marks = new StringBuilder();
        String[] args = new String[uqValue.size() + 2];
        args[0] = pApi.ns;
        args[1] = pApi.name;
        for (int i = 0; i < uqValue.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
            // String.valueOf turns a null element into the text null, which is then bound as a
            // key.
            args[i + 2] = String.valueOf(uqValue.get(i));
        }

        lock.lock();
        try {
            sql = "select " + field + " from cp_detail_cache where " +
                    "api_ns=? and " +
                    "api_name=? and " +
                    "key in (" + marks + ")";

            Cursor c = getDb2().rawQuery(sql, args);
            if (c != null) {
                while (c.moveToNext()) {
                    String fieldValue = c.getString(0);

                    rtn.add(fieldValue);
                }
                c.close();
            }
        } catch (Exception e) {
            Logger.w(getClass(), "detailCacheFieldList:" + e.getMessage());
        } finally {
            lock.unlock();
        }

        return rtn;
    }

    /**
     * \brief detail cache
     * 
     * @param request
     * @return
     */
    public String detailCacheForRequest(String request) {
        return detailCacheField(kNdCacheFieldData, request);
    }

    public List<String> detailCacheList(Api someApi, List<String> uqValue) {

        return detailCacheFieldList(kNdCacheFieldData, someApi, uqValue);
    }

    /**
     * \brief 返回是否过期
     * 
     * @param request
     * @return
     */
    public boolean detailRequestExpired(String request) {
        // If no row exists, detailCacheField returns an empty string, Long.valueOf fails and the
        // result stays true. A NULL column skips the parse and also stays true. A stored timestamp
        // at or before now counts as expired.
        boolean expired = true;
        String expire = detailCacheField(kNdCacheFieldExpire, request, null, "0");
        if (expire != null) {// 存在cache
            try {
                expired = isDateExpire(Long.valueOf(expire));
            } catch (Exception ignored) {
            }
        }
        return expired;
    }

    /**
     * \brief API过期，清除对应缓存
     * 
     * @param pApi
     */
    public void dictExpire(Api pApi) {
        // Detail rows for this entity go first. The list cache removal may then drop the API's
        // table if it is empty.
        deleteDetailCache(pApi);
        deleteListCache(pApi);
    }

    /**
     * 是否存在apiNs, apiName对应的cache表
     * 
     * @param pApi
     * @return
     */
    public boolean existCacheTable(Api pApi) {
        // Resolves the name with tableNameForApi, so language-sensitive APIs check the table for
        // the current language.
        String tName = tableNameForApi(pApi);
        return DbManager.instance().existTable(tName);
    }

    /**
     * 是否存在表名:tName的cache表
     * 
     * @param tName
     * @return
     */
    public boolean existCacheTable(String tName) {
        return DbManager.instance().existTable(tName);
    }

    /**
     * \brief cp_detail_cache中是否存在request对应的记录
     * 
     * @param request
     * @return
     */
    public boolean existDetailRequest(String request) {
        // Counts only the current member's rows for the request.
        lock.lock();
        try {
            String sql = "select count(*) from cp_detail_cache where " +
                    "request=? and " +
                    "member_id=?";
            Cursor c = getDb2().rawQuery(sql, new String[] {
                    request, getMemberId()
            });
            boolean retval = false;
            if (c != null) {
                if (c.moveToFirst() && c.getInt(0) > 0) {
                    retval = true;
                }
                c.close();
            }
            return retval;
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
        return false;
    }

    /**
     * \brief 是否存在cp_list_request_mstr，request,lastSeq,page对应的记录
     * 
     * @param request
     * @param lastSeq
     * @param page
     * @return
     */
    public boolean existListRequest(String request, String lastSeq, int page) {
        // All four parts of the key (request, last_seq, page, member) must match.
        lock.lock();
        try {
            String sql = "select count(*) from cp_list_request_mstr where " +
                    "request=? and " +
                    "last_seq=? and " +
                    "page=" + page + " and " +
                    "_member_id=?";
            Cursor c = getDb2().rawQuery(sql, new String[] {
                    request, lastSeq, getMemberId()
            });
            boolean retVal = false;
            if (c != null) {
                if (c.moveToFirst() && c.getInt(0) > 0) {
                    retVal = true;
                }
                c.close();
            }
            return retVal;
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
        return false;
    }

    /**
     * \brief 返回当前时间的seconds秒后时间戳
     * 
     * @param seconds
     * @return
     */
    public long expireTime(long seconds) {
        // Example: with now at 1,000 epoch seconds, expireTime(600) returns 1,600.
        return System.currentTimeMillis() / 1000 + seconds;
    }

    /**
     * \brief 返回list request 对应的head
     * 
     * @param request
     * @param lastSeq
     * @param page
     * @return
     */
    public Map<String, Object> globalVarForListRequest(String request, String lastSeq, int page) {
        // An empty result (no matching request row) gives null rather than an empty map. The
        // stored text is the JSON that updateListCache builds, including _last_seq.
        String strGlobal = listCacheField(kNdCacheFieldGlobalVar, request, lastSeq, page);
        Map<String, Object> global = null;

        if (!StringUtils.isEmpty(strGlobal)) {
            Json2Std json2Std = new Json2Std(strGlobal);
            global = json2Std.getResultMap();
        }
        return global;
    }

    /**
     * \brief 根据字段类型创建Map: column, type
     * 
     * @param map
     * @return
     */
    public Map<String, String> guessDict(Map<String, Object> map) {
        // Maps each dot-encoded key to a column type based on the value's class. Integer becomes
        // int and Double becomes double. Everything else becomes varchar, including Long, Boolean,
        // null and the marker-encoded JSON text.
        Map<String, String> kvs = new HashMap<String, String>();
        for (String key : map.keySet()) {
            Object iValue = map.get(key);
            if (iValue instanceof Integer) {
                kvs.put(encodeDotName(key), "int");
            } else if (iValue instanceof Double) {
                kvs.put(encodeDotName(key), "double");
            } else {
                kvs.put(encodeDotName(key), "varchar");
            }
        }
        return kvs;
    }

    /**
     * \brief 返回Inform
     * 
     * @return
     */
    public List<Map<String, Object>> informList() {
        // Returns every inform row as api_ns, api_name and api_param, where api_param holds the
        // param column. Rows are not filtered by entity.
        lock.lock();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try {
            String sql = "select * from cp_inform ";
            Cursor c = getDb2().rawQuery(sql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("api_ns", c.getString(c.getColumnIndex("api_ns")));
                        map.put("api_name", c.getString(c.getColumnIndex("api_name")));
                        map.put("api_param", c.getString(c.getColumnIndex("param")));

                        rows.add(map);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
        return rows;
    }

    /**
     * \brief 返回时间戳是否已过期
     * 
     * @param expire
     * @return
     */
    public boolean isDateExpire(long expire) {
        // Equal to now counts as expired. Example: expire 1,600 at now 1,600 returns true, and at
        // now 1,599 returns false.
        return expire <= System.currentTimeMillis() / 1000;
    }

    /**
     * \brief 查询cp_list_request_mstr值，根据请求串、页码返回对应的字段field值
     * 
     * @param field
     * @param request
     * @param last_seq
     * @param page
     * @return
     */
    public String listCacheField(String field, String request, String last_seq, int page) {

        // Reads a column of the master row that matches request, last_seq, page and the current
        // member; field is formatted in as a column name. Returns an empty string if no row
        // matches.
        lock.lock();
        String sql = "";
        try {
            sql = String.format("select %1$s from cp_list_request_mstr where " +
                    "request=? and " +
                    "last_seq=? and " +
                    "page=%2$d and " +
                    "_member_id=?", field, page);
            Logger.d(getClass(), sql);
            Cursor c = getDb2().rawQuery(sql, new String[] {
                    request, last_seq, getMemberId()
            });
            String fieldValue = "";
            if (c != null) {
                if (c.moveToFirst()) {
                    fieldValue = c.getString(c.getColumnIndex(field));
                }
                c.close();
            }
            return fieldValue;
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
        return "";
    }

    /**
     * \brief 是否过期
     * 
     * @param request
     * @return
     */
    public boolean listRequestExpired(String request) {
        boolean expired = true;
        // Checks page 0 with an empty last_seq. That is the row written in increment mode, and for
        // a first page saved without lastSeq.
        String expire = listCacheField(kNdCacheFieldExpire, request, "", 0);
        if (!StringUtils.isEmpty(expire)) {// 存在cache
            try {
                expired = isDateExpire(Long.valueOf(expire));
            } catch (Exception ignored) {
            }
        }
        return expired;
    }

    /**
     * \brief 根据条件返回记录条数
     * 
     * @param whereCond
     * @param api
     * @param sameMember
     * @return
     */
    public int listResultCountWithCondition(String whereCond, Api api, boolean sameMember) {
        // An empty result, for example when the table is missing, counts as 0.
        String count = listResultFieldWithCondition("count(*)", whereCond,
                api, sameMember);
        return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
    }

    /**
     * \brief 根据条件返回字段
     * 
     * @param field
     * @param whereCond
     * @param pApi
     * @param sameMember
     * @return
     */
    public String listResultFieldWithCondition(String field, String whereCond, Api pApi,
            boolean sameMember) {

        // Returns the first column of the first row from a select on the API's table with a where
        // clause the caller writes. This method takes no lock. An empty result set makes getString
        // throw; the exception is caught and an empty string is returned.
        try {
            String sql = "";
            if (StringUtils.isEmpty(whereCond)) {
                // A condition that is always true keeps the where clause valid when no condition
                // is given.
                whereCond = " 1=1 ";
            }
            String uidCond = "";
            if (sameMember) {
                // Example: member 42 gives " _member_id in (42,0) and ", placed before the
                // caller's condition, so rows saved under member 0 also match.
                uidCond = String.format(" _member_id in (%1$s,0) and ", getMemberId());
            }

            String tName = tableNameForApi(pApi);
            if (!existCacheTable(tName)) {// 表不存在
                return "";
            } else {// 表存在
                // Only the field is dot-encoded; whereCond must already use the encoded column
                // names.
                field = encodeDotName(field);
                sql = String.format("select %1$s from %2$s " +
                        "where %3$s %4$s ", field, tName, uidCond, whereCond);
                Cursor c = getDb2().rawQuery(sql, null);
                String fieldValue = "";
                if (c != null) {
                    c.moveToNext();
                    fieldValue = c.getString(0);
                    c.close();
                }
                return fieldValue;
            }

        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }

        return "";
    }

    /**
     * \brief 根据条件、分页记录返回结果列表
     * 
     * @param whereCond
     * @param pApi
     * @param page
     * @param pageSize
     * @return
     */
    public List<Map<String, Object>> listResultWithCondition(String whereCond, Api pApi, int page,
            int pageSize) {
        // Calls the full overload without the member filter, so rows of every member are returned.
        return listResultWithCondition(whereCond, pApi, false, page, pageSize);
    }

    /**
     * \brief 根据条件、分页记录返回结果列表。是否属于当前用户
     * 
     * @param whereCond
     * @param pApi
     * @param sameMember
     * @param page
     * @param pageSize 为0时不分页
     * @return
     */
    public List<Map<String, Object>> listResultWithCondition(String whereCond, Api pApi,
            boolean sameMember, int page, int pageSize) {

        // Selects rows of the API's table with the caller's where clause and the optional member
        // filter, decoded by fillRows. Example: page 1 and pageSize 10 give limit 10 offset 10,
        // the second ten rows. pageSize 0 replaces the query with one that has no limit. No order
        // by is added, so row order is whatever SQLite returns.
        lock.lock();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try {
            String sql = "";
            if (StringUtils.isEmpty(whereCond)) {
                whereCond = " 1=1 ";
            }
            String uidCond = "";
            if (sameMember) {
                uidCond = String.format(" _member_id in (%1$s,0) and ", getMemberId());
            }

            String tName = tableNameForApi(pApi);
            if (!existCacheTable(tName)) {// 表不存在
                return rows;
            } else {// 表存在
                    // fields
                sql = String.format("select * from %1$s " +
                        "where %2$s %3$s " +
                        "limit %4$d offset " +
                        "%5$d ",
                        tName, uidCond, whereCond, pageSize, page * pageSize);

                if (pageSize == 0) {
                    sql = String.format("select * from " +
                            "%1$s " +
                            "where  %2$s %3$s",
                            tName, uidCond, whereCond);
                }
                fillRows(rows, sql);
            }

        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }

        return rows;
    }

    // Setting expire to 0 makes isDateExpire true for every request of the API in both the list
    // and detail caches, without deleting any data.
    public void setExpireForApi(Api pApi) {
        lock.lock();
        String sql;
        try {
            sql = "update cp_list_request_mstr set expire=0 where " +
                    "api_ns=? and " +
                    "api_name=?";
            Object[] arg = new Object[] {
                    pApi.ns,
                    pApi.name
            };
            getDb2().execSQL(sql, arg);
            sql = "update cp_detail_cache set expire=0 where " +
                    "api_ns=? and " +
                    "api_name=?";
            getDb2().execSQL(sql, arg);
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * \brief 将ns,name转义后返回，作为table名
     * 
     * @param pApi
     * @return
     */
    public String tableNameForApi(Api pApi) {
        // Builds cache_<ns>_<name>, plus a language suffix when the Api is language sensitive,
        // with hyphens turned into underscores. Example: ns a, name b and a language value zh-CN
        // give cache_a_b_zh_CN. ns and name go into SQL unquoted, so they must be valid identifier
        // parts.
        String languageField = "";
        if (pApi.languageSensitive) {
            languageField = "_" + ClientResourceUtils.getMafAcceptLanguage().replaceAll("-", "_");
        }
        return "cache_" + pApi.ns + "_" + pApi.name + languageField;
    }

    /**
     * \brief 根据request，返回tick
     * 
     * @param request
     * @return
     */
    public String tickForDetailRequest(String request) {
        // Returns the tick column of the detail row for the request, or an empty string when there
        // is none.
        return detailCacheField(kNdCacheFieldTick, request, null, "0");
    }

    /**
     * \brief 根据request，返回tick
     * 
     * @param request
     * @return
     */
    public String tickForListRequest(String request) {
        // Uses page 0 and an empty last_seq, the same master row that listRequestExpired checks.
        return listCacheField(kNdCacheFieldTick, request, "", 0);
    }

    /**
     * \brief 根据request，返回tick
     * 
     * @param request
     * @param lastSeq
     * @param page
     * @return
     */
    public String tickForListRequest(String request, String lastSeq, int page) {
        // Returns the tick of the exact page and last_seq variant for the current member.
        return listCacheField(kNdCacheFieldTick, request, lastSeq, page);
    }

    /**
     * \brief update detail cache
     * 
     * @param request
     * @param api
     * @param uqValue
     * @param data
     * @param expire
     * @param tick
     */
    public void updateDetailCache(String request, Api api, String uqValue, String data,
            long expire,
            long tick) {
        // replace into uses the request primary key, so an existing row for the same request is
        // replaced entirely. expire is a duration that is converted here into an absolute
        // epoch-second time.
        lock.lock();
        long expireAt = expireTime(expire);
        try {
            String sql = "replace into cp_detail_cache (" +
                    "request,entity_id,member_id,api_ns,api_name,key,data,expire,tick" +
                    ")" +
                    " values(?,?,?,?,?,?,?,?,?)";
            getDb2().execSQL(
                    sql,
                    new Object[] {
                            request, entityId, getMemberId(),
                            api.ns,
                            api.name,
                            uqValue,
                            data,
                            expireAt,
                            tick
                    });
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    // Runs updateDetailCache on an AsyncTask worker. Failures are only logged, and the caller is
    // not told when the write finishes.
    @TargetApi(3)
    public void updateDetailCacheAsync(final String request, final Api api, final String uqValue,
            final String data, final long expire, final long tick) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    updateDetailCache(request, api, uqValue, data, expire, tick);
                } catch (Exception e) {
                    LogHandler.w(getClass().getSimpleName(), "getDb().updateDetailCache() error 不影响使用" + e.getMessage());
                }
                return null;
            }

        }.execute();
    }

    /**
     * \brief 更新某个api过期时间
     * 
     * @param expire
     * @param pApi
     */
    public void updateExpireforDetail(long expire, Api pApi) {
        updateExpireForApi("cp_detail_cache", expire, pApi);
    }

    /**
     * \brief 更新某个request过期时间
     * 
     * @param expire
     * @param request
     */
    public void updateExpireforDetailRequest(long expire, String request) {
        updateExpireForRequest("cp_detail_cache", expire, request);
    }

    /**
     * \brief 更新某个api过期时间
     * 
     * @param expire
     * @param pApi
     */
    public void updateExpireforList(long expire, Api pApi) {
        updateExpireForApi("cp_list_request_mstr", expire, pApi);
    }

    /**
     * \brief 更新某个request过期时间
     * 
     * @param expire
     * @param request
     */
    public void updateExpireforListRequest(long expire, String request) {
        updateExpireForRequest("cp_list_request_mstr", expire, request);
    }

    /**
     * \brief 写入列表查询结果
     * 
     * @param request
     * @param api
     * @param list
     * @param global
     * @param tag
     */
    public void updateListCache(String request, Api api, List<Object> list,
            Map<String, Object> global, Map<String, Object> tag) {
        // tag carries expire (seconds), tick, page, lastSeq, incrementMode, keyField and
        // sortField. incrementMode must be present: unboxing a missing value throws
        // NullPointerException before the lock is taken.
        long expire = MapHelper.getLongValueByKey(tag, "expire", 0);
        long tick = MapHelper.getLongValueByKey(tag, "tick", 0);
        int page = MapHelper.getIntValueByKey(tag, "page", 0);

        String lastSeqValue = MapHelper.getStringValueByKey(tag, "lastSeq", "");
        boolean incrementMode = (Boolean) tag.get("incrementMode");
        // if incrementMode==true ignoring page
        if (incrementMode) {
            // In increment mode every batch shares the page-0 master row with empty last_seq, so
            // items collect under one request instead of being split by page.
            page = 0;
            lastSeqValue = "";
        }

        String primaryField = MapHelper.getStringValueByKey(tag, "keyField", "");
        String sortField = MapHelper.getStringValueByKey(tag, "sortField", "");

        String globalLastSeq;
        // The last item's sortField value is stored as _last_seq in the global JSON, which
        // globalVarForListRequest returns later. Example: items whose last sortField value is 57
        // give _last_seq 57. An empty list or no sortField stores an empty string. The caller's
        // global map is modified.
        if (!StringUtils.isEmpty(sortField) && list.size() != 0) {
            Map<String, Object> lastRow = (Map<String, Object>) list.get(list.size() - 1);
            globalLastSeq = MapHelper.getStringValueByKey(lastRow, sortField, "0");
        } else {
            globalLastSeq = "";
        }
        global.put(kNdGlobalFieldLastSeq, globalLastSeq);
        String strGlobal = new JSONObject(global).toString();
        lock.lock();
        long expireAt = expireTime(expire);
        try {
            int req = 0;
            // 检查字段是否添加，只检查一次；在写入请求记录之前，因为更换主键时会清除该api的列表缓存
            if (list != null && !list.isEmpty()) {
                ensureColumns(api, (Map<String, Object>) list.get(0), primaryField);
                ensureKeyIndex(api, primaryField);
            }
            if (!incrementMode && page == 0) {// 第1页，清除此请求的旧列表缓存
                // deleteListCacheWithRequest removes every page of the request for the member, so
                // a fresh first page also drops stale later pages.
                deleteListCacheWithRequest(request);
            }
            String sql = "select req from cp_list_request_mstr where " +
                    "request=? and " +
                    "last_seq=? and " +
                    "page=" + page + " and " +
                    "_member_id=?";
            String[] reqArgs = new String[] {
                    request, lastSeqValue, getMemberId()
            };

            Cursor c = getDb2().rawQuery(sql, reqArgs);
            if (c != null) {
                if (c.moveToFirst()) {
                    req = c.getInt(c.getColumnIndex("req"));
                    // In increment mode an existing master row is kept and its links are not
                    // deleted, so new items are added after the old ones. Their list_order values
                    // start again from 0.
                    if (!incrementMode) {
                        sql = "update cp_list_request_mstr set api_ns=?,api_name=?,"
                                + "expire=?,tick=?,global=? "
                                + "where request=? and last_seq=? and page=? ";

                        Object[] arg = new Object[] {
                                api.ns,
                                api.name,
                                expireAt,
                                tick,
                                strGlobal,
                                request,
                                lastSeqValue,
                                page
                        };
                        getDb2().execSQL(sql, arg);

                        // The old links are cleared so the item list is rebuilt from this
                        // response, keeping the master row and its req.
                        sql = "delete from cp_list_requestd_det where request_seq=" + req;
                        getDb2().execSQL(sql);
                    }
                } else {
                    if (incrementMode) {
                        tick = 0;// 增量模式不记录tick，记录无意义
                    }
                    sql = "insert into cp_list_request_mstr (request,last_seq,page,entity_id," +
                            "api_ns," +
                            "api_name," +
                            "expire,tick,global,_member_id" +
                            ") values(?,?,?,?,?,?,?,?,?,?)";
                    getDb2().execSQL(
                            sql,
                            new Object[] {
                                    request, lastSeqValue, page, entityId,
                                    api.ns,
                                    api.name,
                                    expireAt,
                                    tick,
                                    strGlobal,
                                    getMemberId()
                            });

                    // The new req is read back by the same four-part key, reusing reqArgs, rather
                    // than through last_insert_rowid.
                    sql = "select req from cp_list_request_mstr where " +
                            "request=? and " +
                            "last_seq=? and " +
                            "page=" + page + " and " +
                            "_member_id=?";
                    Cursor reqCursor = getDb2().rawQuery(sql, reqArgs);
                    if (reqCursor != null) {
                        if (reqCursor.moveToFirst()) {
                            req = reqCursor.getInt(reqCursor.getColumnIndex("req"));
                        }
                        reqCursor.close();
                    }
                }
                c.close();
            }

            // All item saves and link inserts share one transaction. setTransactionSuccessful is
            // reached only when the loop finishes without an exception.
            if (list != null) {
                int order = 0;
                getDb2().beginTransaction();
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> map = (Map<String, Object>) list.get(i);
                    int cacheSeq = saveCacheRow(map, api, primaryField, tick);

                    // Checking for an existing link avoids a primary-key conflict on (request_seq,
                    // cache_seq). Such a conflict can happen when two items resolve to the same
                    // cached row, or when increment mode meets an item that is already linked.
                    // order still advances for a skipped duplicate.
                    sql = String.format("select count(*) from cp_list_requestd_det where request_seq=%1$d and cache_seq=%2$d",
                            req, cacheSeq);
                    c = getDb2().rawQuery(sql, null);
                    // continue skips order++, so the next item reuses this order value.
                    if (c == null) {
                        continue;
                    }
                    c.moveToNext();
                    if (c.getInt(0) == 0) {
                        sql = "insert into cp_list_requestd_det (request_seq,cache_seq,list_order"
                                + ") values(?,?,?)";
                        getDb2().execSQL(sql, new Object[] {
                                req, cacheSeq, order
                        });
                    }
                    c.close();
                    order++;
                }
                getDb2().setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.w(getClass(), "updateListCache：" + e.getMessage());
        } finally {
            // This has its own try because an exception thrown before beginTransaction still
            // reaches here with a non-null list.
            if (list != null) {
                try {
                    getDb2().endTransaction();
                } catch (Exception e) {
                    LogHandler.w(getClass().getSimpleName(), "getDb().endTransaction() error 不影响使用" + e.getMessage());
                }
            }
            lock.unlock();
        }
    }

    // Runs updateListCache on an AsyncTask worker. Failures, including a missing incrementMode,
    // are only logged.
    @TargetApi(3)
    public void updateListCacheAsync(final String request, final Api api,
            final List<Object> list, final Map<String, Object> global, final Map<String, Object> tag) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    updateListCache(request, api, list, global, tag);
                } catch (Exception e) {
                    LogHandler.w(getClass().getSimpleName(), "getDb().updateListCache() error 不影响使用" + e.getMessage());
                }
                return null;
            }

        }.execute();
    }

    /**
     * \brief 更新请求串，新tick
     * 
     * @param tick
     * @param request
     */
    public void updateTickforListRequest(long tick, String request) {
        // Updates the tick on every page and last_seq variant of the request for the current
        // member. The tick is concatenated into the SQL as a number.
        lock.lock();
        String sql = "";
        try {

            sql = "update cp_list_request_mstr set tick=" + tick + " where request=?"
                    + " " + "and _member_id=?";
            getDb2().execSQL(sql, new Object[] {
                    request, getMemberId()
            });
        } catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        } finally {
            lock.unlock();
        }
    }
}
