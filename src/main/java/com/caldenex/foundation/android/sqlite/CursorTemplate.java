/*
 * Runs a Closure over a Cursor's rows and always closes the cursor, even when the closure throws.
 */
package com.caldenex.foundation.android.sqlite;

import android.database.Cursor;

import com.caldenex.foundation.android.core.lang.Closure;

/**
 * 遍历Cursor的模板方法，每个方法结束时都会关闭Cursor
 */
public class CursorTemplate {

    /**
     * 只处理第一行；没有数据时closure不会执行
     */
    public static void one(Cursor cursor, Closure<Cursor> closure) {
        try {
            if (cursor.moveToFirst()) {
                closure.execute(cursor);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * 逐行处理
     */
    public static void each(Cursor cursor, Closure<Cursor> closure) {
        try {
            // moveToNext starts from the cursor's current position; a fresh cursor sits before the
            // first row, so every row is visited.
            while (cursor.moveToNext()) {
                closure.execute(cursor);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * 是否至少有一行
     */
    public static boolean exist(Cursor cursor) {
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
