/*
 * Wraps one SQLiteOpenHelper in a single SqliteTemplate created at construction.
 */
package com.caldenex.foundation.android.sqlite;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * 为一个SQLiteOpenHelper提供共享的SqliteTemplate
 */
public class DefaultSqliteTemplateFactory {

    private final SqliteTemplate sqliteTemplate;

    public DefaultSqliteTemplateFactory(SQLiteOpenHelper helper) {
        // The database itself is opened only on the template's first call.
        this.sqliteTemplate = new SqliteTemplate(helper);
    }

    /**
     * Returns the same instance on every call.
     */
    public SqliteTemplate getSqliteTemplate() {
        return sqliteTemplate;
    }
}
