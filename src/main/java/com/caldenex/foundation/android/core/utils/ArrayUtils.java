/*
 * Turns a List into an array whose runtime element type is the given class.
 */
package com.caldenex.foundation.android.core.utils;

import java.lang.reflect.Array;
import java.util.List;

/**
 * 数组工具类
 */
public class ArrayUtils {

    /**
     * 将List转换为指定元素类型的数组
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(List<T> list, Class<T> type) {
        return list.toArray((T[]) Array.newInstance(type, list.size()));
    }
}
