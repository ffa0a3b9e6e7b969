/*
 * Brings an SQLite table in line with its ORMLite-annotated class without dropping data.
 * upgradeTable asks sqlite_master, through the SQLiteMaster mapping, for every entry whose
 * tbl_name is the class's table. No rows means the table is created through ORMLite's TableUtils.
 * Otherwise the stored CREATE TABLE text is checked for each mapped column, missing columns are
 * added with ALTER TABLE ADD COLUMN, and indexes named in the field annotations but absent from
 * sqlite_master are created. Existing columns are never changed or removed; dropping, plain
 * creation and a count query on sqlite_master are also offered to callers.
 */
package com.nd.smartcan.frame.orm.ormutil;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表基本操作工具类
 */
public final class DatabaseTableUtils {

    private DatabaseTableUtils() {

    }

    /**
     * 创建Master类
     *
     * @param connectionSource DB操作类
     * @return 表的具体操作类
     */
    private static Dao<SQLiteMaster, String> createMasterDao(ConnectionSource connectionSource) {
        try {
            // A failure to build the DAO is logged at info level and turns into null.
            return DaoManager.createDao(connectionSource, SQLiteMaster.class);
        } catch (SQLException e) {
            Logger.i("DatabaseTableUtils", e.getMessage());
        }
        return null;
    }

    /**
     * 查询指定表在SQLiteMaster中的条目
     *
     * @param connectionSource DB操作类
     * @param tableName        表名
     * @return SQLiteMaster表，出错时为null
     */
    private static List<SQLiteMaster> findMasterEntries(ConnectionSource connectionSource,
                                                        String tableName) {
        Dao<SQLiteMaster, String> masterDao = createMasterDao(connectionSource);
        QueryBuilder<SQLiteMaster, String> queryBuilder = masterDao.queryBuilder();
        // Clears any clause left on the builder before the tbl_name filter is added.
        queryBuilder.reset();
        List<SQLiteMaster> masterList = null;
        try {
            // Matching on tbl_name returns the table's own row plus every index row attached to
            // it, since SQLite stores the owning table's name in tbl_name for both.
            queryBuilder.where().eq(SQLiteMaster.COLUMN_TBL_NAME, tableName);
            masterList = new ArrayList<SQLiteMaster>();
            masterList = queryBuilder.query();
        } catch (SQLException e) {
            Log.i("DatabaseTableUtils", e.getMessage());
            // A query failure yields null, which migrateTable handles the same way as no rows, by
            // going on to create the table.
            masterList = null;
        }
        return masterList;
    }

    /**
     * 根据索引映射生成创建index的SQL语句
     */
    private static <T, ID> void appendCreateIndexSql(final DatabaseType databaseType, final String tableName, final Map<String,
            List<String>> indexMap, List<String> indexSql) throws SQLException {
        StringBuilder sb = new StringBuilder();
        // One statement per index name, keeping the column order of each list. Example: table user
        // with entry idx_name -> [name, age] gives CREATE INDEX IF NOT EXISTS idx_name ON user (
        // name, age ), with each name escaped by the database type.
        for (Map.Entry<String, List<String>> indexEntry : indexMap.entrySet()) {
            sb.append("CREATE ");
            sb.append("INDEX ");
            // IF NOT EXISTS is added only when the database type supports it; without it, a CREATE
            // INDEX for a name that already exists raises an error.
            if (databaseType.isCreateIndexIfNotExistsSupported()) {
                sb.append("IF NOT EXISTS ");
            }
            databaseType.appendEscapedEntityName(sb, indexEntry.getKey());
            sb.append(" ON ");
            databaseType.appendEscapedEntityName(sb, tableName);
            sb.append(" ( ");
            boolean first = true;
            for (String str : indexEntry.getValue()) {
                if (first) {
                    first = false;
                } else {
                    sb.append(", ");
                }
                databaseType.appendEscapedEntityName(sb, str);
            }
            sb.append(" )");
            indexSql.add(sb.toString());
            // Resetting the builder keeps one statement from running into the next.
            sb.setLength(0);
        }
    }

    /**
     * 升级表结构：表不存在时创建表；表存在时为缺少的字段执行ALTER TABLE ADD COLUMN，并创建缺少的索引
     *
     * @param database         SQLiteDatabase数据库接口
     * @param connectionSource DB操作连接
     * @param clazz            数据库Dao的对象
     * @return 是否执行了升级，系统表或者找不到表定义时返回false
     * @throws SQLException 抛出操作异常
     */
    private static <T, ID> boolean migrateTable(final SQLiteDatabase database, final ConnectionSource connectionSource,
                                                final Class<T> clazz) throws SQLException {
        // ALTER TABLE SQL
        List<String> alterTables = new ArrayList<String>();
        // CREATE INDEX SQL
        List<String> indexStatements = new ArrayList<String>();
        // 数据库类型
        DatabaseType databaseType = connectionSource.getDatabaseType();
        // 操作对象
        Dao<T, ID> dao = DaoManager.createDao(connectionSource, clazz);
        // 表信息
        TableInfo<T, ID> tableInfo = ((BaseDaoImpl<T, ID>) dao).getTableInfo();
        String tableName = tableInfo.getTableName();
        // 不能操作系统内部表
        if ("sqlite_master".equals(tableName)) {
            Log.i("DatabaseTableUtils", "--加载系统表【" + tableName + "】是系统自带，不用APP维护 sqlite_master ！");
            // The SQLiteMaster mapping itself points at sqlite_master, which SQLite maintains, so
            // that table is neither created nor altered.
            return false;
        } else {
            Log.d("DatabaseTableUtils", "--Start Plan A：升级表【" + tableName + "】");
            long startTime = System.currentTimeMillis();
            // A null or empty result means the table does not exist yet, or the lookup failed, so
            // the else branch creates it.
            List<SQLiteMaster> masterList = findMasterEntries(connectionSource, tableName);
            if (masterList != null && masterList.size() > 0) {
                // 表定义条目，以及已存在的索引
                SQLiteMaster masterEntry = null;
                Map<String, List<String>> oldIndexMap = new HashMap<String, List<String>>();
                Map<String, List<String>> newIndexMap = new HashMap<String, List<String>>();
                for (SQLiteMaster sqLiteMaster : masterList) {
                    // The row of type "table" holds the CREATE TABLE text; index rows fill
                    // oldIndexMap with the indexes already present.
                    if ("table".equals(sqLiteMaster.getType())) {
                        masterEntry = sqLiteMaster;
                    } else if ("index".equals(sqLiteMaster.getType()) && !TextUtils.isEmpty(sqLiteMaster.getSql())) {
                        String indexName = sqLiteMaster.getName();
                        String sql = sqLiteMaster.getSql();
                        if (!TextUtils.isEmpty(sql)) {
                            // 真正的列名，`column`替换
                            String normalSql = sql.replace(" ", "").replace("`", "");
                            // Example: CREATE INDEX `idx_name` ON `user` ( `name`, `age` ) becomes
                            // CREATEINDEXidx_nameONuser(name,age), and the text between the first
                            // parentheses splits into [name, age].
                            String columns = normalSql.substring(normalSql.indexOf('(') + 1, normalSql.indexOf(')'));
                            List<String> indexColumns = new ArrayList<String>();
                            for (String column : columns.split(",")) {
                                indexColumns.add(column);
                            }
                            // Keyed by the index name as stored in sqlite_master, which is
                            // compared with each field's index name below.
                            oldIndexMap.put(indexName, indexColumns);
                        }
                    }
                }
                if (masterEntry == null) {
                    // Only index rows were found and no table row, so nothing is altered and the
                    // call reports false.
                    return false;
                }

                for (FieldType fieldType : tableInfo.getFieldTypes()) {
                    // Column presence is judged from the stored CREATE TABLE text through
                    // SQLiteMaster.isColumnExisted, not from the live table schema.
                    boolean columnExists = masterEntry.isColumnExisted(fieldType.getColumnName());
                    boolean isForeign = fieldType.isForeignCollection();
                    // 字段不存在，且不是外键集合
                    if (!columnExists && !isForeign) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("ALTER TABLE ").append(tableName)
                                .append(" ADD COLUMN ");
                        List<String> additionalArgs = new ArrayList<String>();
                        List<String> statementsBefore = new ArrayList<String>();
                        List<String> statementsAfter = new ArrayList<String>();
                        List<String> queriesAfter = new ArrayList<String>();
                        String columnDefinition = fieldType.getColumnDefinition();
                        // Without an explicit columnDefinition, the database type writes the
                        // column name and type from the field mapping; with one, the escaped name
                        // is followed by that text as given, for example `score` INTEGER DEFAULT
                        // 0.
                        if (columnDefinition == null) {
                            databaseType.appendColumnArg(tableInfo.getTableName(), sb, fieldType, additionalArgs,
                                    statementsBefore, statementsAfter,
                                    queriesAfter);
                        } else {
                            databaseType.appendEscapedEntityName(sb, fieldType.getColumnName());
                            sb.append(' ').append(columnDefinition).append(' ');
                        }

                        alterTables.add(sb.toString());
                        sb.setLength(0);
                    }
                    // Indexes are gathered for every indexed field, not only for new columns, so
                    // an index added to an existing column is also created.
                    String indexName = fieldType.getIndexName();
                    if (!TextUtils.isEmpty(indexName)) {
                        List<String> indexColumns = oldIndexMap.get(indexName);
                        // An index already in sqlite_master is skipped; otherwise the column joins
                        // the list for that name, so fields that share an index name form one
                        // multi-column index in field order.
                        if (indexColumns == null || indexColumns.size() == 0) {
                            indexColumns = newIndexMap.get(indexName);
                            if (indexColumns == null) {
                                indexColumns = new ArrayList<String>();
                                newIndexMap.put(indexName, indexColumns);
                            }
                            indexColumns.add(fieldType.getColumnName());
                        }
                    }
                }

                // Columns are added before indexes are built, because a new index may cover a
                // column that exists only from this step on.
                if (alterTables != null && alterTables.size() > 0) {
                    for (String sql : alterTables) {
                        dao.executeRaw(sql);
                    }
                }

                appendCreateIndexSql(databaseType, tableName, newIndexMap, indexStatements);

                if (indexStatements != null && indexStatements.size() > 0) {
                    for (String sql : indexStatements) {
                        dao.executeRaw(sql);
                    }
                }
            } else {
                // The table is missing, so ORMLite creates it with its columns and annotated
                // indexes in one step.
                createTable(database, connectionSource, clazz);
            }
            long endTime = System.currentTimeMillis();
            Log.d("DatabaseTableUtils", "--End Plan A：升级表【" + tableName + "】耗时【" + (endTime - startTime) + "】毫秒！");
            // True after an upgrade and after a fresh create alike; only the system table and the
            // case with no table row give false.
            return true;
        }
    }

    /**
     * 创建表，公有方法，在升级中使用
     *
     * @param sqLiteDatabase   数据库接口
     * @param connectionSource DB操作连接
     * @param clazz            数据库Dao的对象
     * @return 表创建状态返回code
     * @throws SQLException 抛出操作异常
     */
    public static <T> int createTable(final SQLiteDatabase sqLiteDatabase, final ConnectionSource
            connectionSource, final Class<T>
                                              clazz) throws SQLException {
        // sqLiteDatabase未使用
        return TableUtils.createTable(connectionSource, clazz);
    }

    /**
     * 删除表，公有方法，在升级中使用
     *
     * @param connectionSource 传入DB操作
     * @param clazz            数据库Dao的对象
     * @param ignoreErrors     忽略错误
     * @return 表删除状态返回code
     * @throws SQLException 抛出操作异常
     */
    public static <T, ID> int dropTable(final ConnectionSource connectionSource,
                                        final Class<T> clazz, final boolean ignoreErrors) throws SQLException {
        return TableUtils.dropTable(connectionSource, clazz, ignoreErrors);
    }

    /**
     * 触发一次数据库操作：查询系统master表的行数
     *
     * @param connectionSource 传入DB操作
     */
    public static void triggerDatabaseOperation(ConnectionSource connectionSource) {
        try {
            Dao<SQLiteMaster, String> masterDao = createMasterDao(connectionSource);
            // Only the round trip to the database matters; the count is discarded, and a
            // SQLException is logged, not thrown.
            masterDao.countOf();
        } catch (SQLException e) {
            Logger.e("DatabaseTableUtils", e.getMessage());
        }

    }

    /**
     * 升级表，公有方法，在升级中使用
     *
     * @param sqLiteDatabase   数据库接口
     * @param connectionSource 传入DB操作
     * @param clazz            数据库Dao的对象
     * @return 返回是否能够升级表
     * @throws SQLException 抛出操作异常
     */
    public static <T, ID> boolean upgradeTable(final SQLiteDatabase sqLiteDatabase,
                                               final ConnectionSource connectionSource,
                                               final Class<T> clazz) throws SQLException {
        // Passes straight to migrateTable; a SQLException from DAO creation or from the raw
        // statements reaches the caller.
        return migrateTable(sqLiteDatabase, connectionSource, clazz);
    }
}
