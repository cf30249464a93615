/*
 * Forwards raw queries, inserts, updates, deletes and statements to the helper's writable
 * database, and adds a batched insert inside one transaction.
 */
package com.caldenex.foundation.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * SQLite操作模板。Each call takes the database from the helper, which opens it once and keeps it
 * open.
 */
public class SqliteTemplate {

    private final SQLiteOpenHelper helper;

    public SqliteTemplate(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    protected SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * 查询，调用方负责关闭返回的Cursor
     */
    public Cursor query(String sql, String[] args) {
        return getDatabase().rawQuery(sql, args);
    }

    /**
     * 插入一行，返回新行的rowid，失败时为-1
     */
    public long insert(String table, ContentValues values, String nullColumnHack) {
        // The argument order differs: values comes before nullColumnHack here but after it in
        // SQLiteDatabase.insert.
        return getDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return getDatabase().update(table, values, where, args);
    }

    public int delete(String table, String where, String[] args) {
        return getDatabase().delete(table, where, args);
    }

    /**
     * 执行非查询语句，如 update ... set x=x+1
     */
    public void execute(String sql, String[] args) {
        // execSQL with bind arguments rejects a null array, so the no-argument overload is used in
        // that case.
        if (args == null) {
            getDatabase().execSQL(sql);
        } else {
            getDatabase().execSQL(sql, args);
        }
    }

    /**
     * 在一个事务中插入多行，比逐行插入快得多
     */
    public void bulkInsert(String table, List<ContentValues> records) {
        SQLiteDatabase database = getDatabase();
        database.beginTransaction();
        try {
            // SQLiteDatabase.insert returns -1 rather than throwing when a row fails, so that row
            // is skipped and the rest still commit. Any thrown exception skips
            // setTransactionSuccessful, so endTransaction rolls back everything.
            for (ContentValues values : records) {
                database.insert(table, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
