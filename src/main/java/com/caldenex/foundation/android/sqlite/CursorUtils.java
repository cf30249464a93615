/*
 * Resolves the column by name on every call, and an absent name gives index -1.
 */
package com.caldenex.foundation.android.sqlite;

import android.database.Cursor;

/**
 * 按列名读取当前行。A column the cursor does not have reads as null, 0 or false.
 */
public class CursorUtils {

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0L : cursor.getLong(index);
    }

    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /**
     * 整数列，大于0为true
     */
    public static boolean getBoolean(Cursor cursor, String column) {
        // Values such as 2 also read as true, while 0 and negatives read as false.
        return getInt(cursor, column) > 0;
    }
}
