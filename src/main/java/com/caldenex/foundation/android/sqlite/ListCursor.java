/*
 * Presents a List as a read-only Cursor, with AbstractCursor handling movement and getCount giving
 * the list size. Every read of column 0, whatever its type, yields the current position, and
 * getItem pairs that position with its list element.
 */
package com.caldenex.foundation.android.sqlite;

import android.database.AbstractCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 以List为数据源的Cursor，供CursorAdapter使用。Its only column is "_id", the row position; the row
 * object itself comes from getItem().
 */
public class ListCursor<T> extends AbstractCursor {

    private static final String[] COLUMNS = new String[]{"_id"};

    private final List<T> items;

    /**
     * The list is copied, so later changes to it do not reach this cursor.
     */
    public ListCursor(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
    }

    /**
     * 当前行对应的对象
     */
    public T getItem() {
        // Valid only while positioned on a row, because before the first or after the last row the
        // list index is out of range.
        return items.get(getPosition());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String[] getColumnNames() {
        return COLUMNS;
    }

    @Override
    public String getString(int column) {
        // Row 3 reads as "3".
        return String.valueOf(getLong(column));
    }

    @Override
    public short getShort(int column) {
        return (short) getLong(column);
    }

    @Override
    public int getInt(int column) {
        return (int) getLong(column);
    }

    @Override
    public long getLong(int column) {
        // checkPosition throws when the cursor is before the first row or after the last.
        checkPosition();
        if (column != 0) {
            throw new IllegalArgumentException("No column " + column);
        }
        return getPosition();
    }

    @Override
    public float getFloat(int column) {
        return getLong(column);
    }

    @Override
    public double getDouble(int column) {
        return getLong(column);
    }

    @Override
    public boolean isNull(int column) {
        // Called only for its position and column checks, since the value is never treated as
        // null.
        getLong(column);
        return false;
    }
}
