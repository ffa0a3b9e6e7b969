/*
 * Wraps ORMLite's SQLite open helper so that each database, either the default file or a
 * caller-chosen .db path, creates and migrates its tables lazily, one entity class at a time.
 * getHelper chooses the database name through a static field that the constructor reads. It then
 * builds a private helper for a custom path, or takes the process-wide shared one from
 * OpenHelperManager. registerOrmClass runs the table create-or-upgrade step once per class and
 * returns ORMLite's runtime DAO. releaseHelper forgets those classes and either closes the private
 * helper or releases the shared one, so the next registration migrates again.
 */
package com.nd.smartcan.frame.orm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.orm.ormutil.AnnotationUtils;
import com.nd.smartcan.frame.orm.ormutil.DatabaseTableUtils;
import com.nd.smartcan.frame.orm.ormutil.OrmHelper;
import com.nd.smartcan.frame.orm.ormutil.SQLiteMaster;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * ORM数据库辅助类，内部用，继承自OrmLiteSqliteOpenHelper
 * 特点是允许用户自定义数据库名称
 */
public final class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * 数据库名称
     */
    private static String databaseName = "smartcanOrmAutoCreate.db";

    /**
     * 已经注册进入数据库的类列表
     */
    private Map<Class<?>, Boolean> registeredClasses = new HashMap<Class<?>, Boolean>();

    /**
     * 自定义路径的helper不由OpenHelperManager共享，释放时直接关闭
     */
    private boolean customPath;

    /**
     * 使用当前的数据库名称创建helper
     *
     * @param context Context环境
     */
    public OrmDatabaseHelper(Context context) {
        // The schema version is fixed at 1, so the platform never calls onUpgrade for an existing
        // file; onCreate and onUpgrade stay empty and all table work goes through
        // registerOrmClass.
        super(context, databaseName, null, 1);
    }

    /**
     * 静态方法，获得本类的实例，参数是要创建数据库的名称和路径，一般供lib使用
     *
     * @param context Context环境
     * @param path    数据库路径
     * @return 本类的实例
     */
    public static OrmDatabaseHelper getHelper(Context context, String path) {
        OrmDatabaseHelper databaseHelper;
        // A blank or whitespace-only path falls through to the default database; any other path
        // must pass OrmHelper.checkValidity, or an IllegalStateException is thrown before any
        // state changes.
        if (path != null && path.trim().length() > 0) {
            if (!OrmHelper.checkValidity(path)) {
                throw new IllegalStateException(
                        "发现自定义数据库路径不合法，必须不为null,不为空串,.db结尾"
                                + "，它父亲文件夹必须存在，错误详情请过滤OrmHelper日志");
            }
            // databaseName is static and read by the constructor, so it must be set before the
            // instance is built.
            databaseName = path;
            // A custom path gets a helper of its own; the shared one below is the default database.
            databaseHelper = new OrmDatabaseHelper(context.getApplicationContext());
            databaseHelper.customPath = true;
        } else {
            // Reset the static name, since an earlier custom-path call may have left it pointing
            // at another file, and OpenHelperManager builds the shared helper through the
            // constructor that reads it.
            databaseName = "smartcanOrmAutoCreate.db";
            // OpenHelperManager keeps one shared helper per process for the default database.
            databaseHelper = OpenHelperManager.getHelper(context.getApplicationContext(),
                    OrmDatabaseHelper.class);
        }

        // Creates the DAO for the sqlite_master mapping up front on whichever helper was chosen.
        databaseHelper.obtainRuntimeDao(SQLiteMaster.class);
        return databaseHelper;
    }

    /**
     * 获得泛化的DAO，内部用
     *
     * @param clazz 类对象
     * @return dao
     */
    private <D extends RuntimeExceptionDao<T, ?>, T> D obtainRuntimeDao(Class<T> clazz) {
        // Unchecked cast: the caller's D must match the RuntimeExceptionDao that ORMLite returns
        // for clazz.
        return (D) getRuntimeExceptionDao(clazz);
    }

    /**
     * 不在这里建表，表的创建由registerOrmClass负责
     */
    @SuppressLint("Recycle")
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    }

    /**
     * 不在这里升级，表的升级由registerOrmClass负责
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {

    }

    /**
     * 公有方法，获得指定类的数据库操作类
     *
     * @param clazz 类对象，描述从外部传入的，需要创建的对象
     * @return 返回指定类的数据库操作类
     */
    public <D extends RuntimeExceptionDao<T, ?>, T> D registerOrmClass(Class<T> clazz) {
        D ormDao;
        // 判断传入的类有没有注解
        if (clazz == null || !AnnotationUtils.classHasAnnotations(clazz)) {
            Logger.e("OrmDao", "当前的类没有相应的数据库表注解或者为空");
            return null;
        }

        // The map makes the migration run at most once per class for this helper's lifetime;
        // releaseHelper clears it, so a later registration checks the schema again.
        if (!registeredClasses.containsKey(clazz)) {
            // 创建表、表升级
            createOrUpdateTable(clazz);
            // The class is marked even when createOrUpdateTable only logged a SQLException, so a
            // failed migration is not retried until the helper is released.
            registeredClasses.put(clazz, Boolean.TRUE);
        }
        ormDao = obtainRuntimeDao(clazz);

        return ormDao;
    }

    /**
     * 创建或者更新表
     *
     * @param clazz 没有使用过即创建表，使用过执行表的升级
     */
    @SuppressWarnings("rawtypes")
    private void createOrUpdateTable(Class clazz) {
        if (clazz != null) {
            try {
                // getWritableDatabase opens or creates the database file if needed before the
                // sqlite_master lookup runs.
                DatabaseTableUtils.upgradeTable(getWritableDatabase(),
                        getConnectionSource(), clazz);
            } catch (SQLException e) {
                Logger.e("DatabaseHelper", "createOrUpdateTable 单个 error " + clazz.toString() +
                        e.getMessage());
            }
        }
    }

    /**
     * 释放Ormhelper资源
     */
    public void releaseHelper() {
        if (registeredClasses != null) {
            registeredClasses.clear();
        }
        // 释放数据库连接资源，下一次重新连接
        if (customPath) {
            // A custom-path helper belongs to its caller and is closed directly; the shared one is
            // only released, and OpenHelperManager decides when to close it.
            close();
        } else {
            OpenHelperManager.releaseHelper();
        }
    }
}
