/*
 * Single-method callback applied to one input, as CursorTemplate does for each row.
 */
package com.caldenex.foundation.android.core.lang;

/**
 * 回调闭包：对传入的对象执行一段操作。
 */
public interface Closure<T> {

    void execute(T input);
}
