/*
 * Adapts an Android SQLiteDatabase to the ISQLiteDb interface by passing every call straight to
 * the held database. Only execSQL with bind arguments changes the error type, turning SQLException
 * into SQLExceptionWrapper; the other methods let platform exceptions through. Transactions follow
 * SQLiteDatabase rules: work is committed at endTransaction only if setTransactionSuccessful was
 * called after beginTransaction.
 */
package com.nd.smartcan.datalayer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.database.SQLExceptionWrapper;

public final class SQLiteDatabaseWrapper implements ISQLiteDb {

    private SQLiteDatabase db = null;

    public SQLiteDatabaseWrapper(SQLiteDatabase db) {
        // Rejecting null here means db is never null in the other methods.
        if(db == null) {
            throw new IllegalStateException("初始化过程，一定要有一个db不能为空");
        }

        this.db = db;
    }

    @Override
    public void beginTransaction() {
        this.db.beginTransaction();
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return this.db.delete(table, whereClause, whereArgs);
    }

    @Override
    public void endTransaction() {
        this.db.endTransaction();
    }

    @Override
    public void execSQL(String sql) {
        // Without bind arguments a failing statement throws the platform SQLException unchanged.
        this.db.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLExceptionWrapper {
        try {
            this.db.execSQL(sql, bindArgs);
        }
        catch(SQLException e) {
            // The new exception carries the message and the original's cause, not the SQLException
            // itself, so its stack trace is not chained.
            throw new SQLExceptionWrapper(e.getMessage(), e.getCause());
        }
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return this.db.insert(table, nullColumnHack, values);
    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        return this.db.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return this.db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        return this.db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // selectionArgs replace the ? placeholders in order; the caller must close the returned
        // cursor.
        return this.db.rawQuery(sql, selectionArgs);
    }

    @Override
    public void setTransactionSuccessful() {
        // Marks the open transaction for commit; endTransaction then commits, and otherwise it
        // rolls back.
        this.db.setTransactionSuccessful();
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return this.db.update(table, values, whereClause, whereArgs);
    }

    @Override
    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return this.db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }
}
