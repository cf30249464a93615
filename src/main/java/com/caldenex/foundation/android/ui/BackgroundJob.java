/*
 * Three-step job contract: prepare, then run producing a Cursor, then onComplete receiving that
 * Cursor.
 */
package com.caldenex.foundation.android.ui;

import android.database.Cursor;

/**
 * 后台任务。As driven by BackgroundJobSupport, prepare and onComplete run on the UI thread and run
 * runs on a background thread.
 */
public interface BackgroundJob {

    /**
     * 执行准备
     */
    void prepare();

    /**
     * 执行后台任务，返回的Cursor交给列表的Adapter
     */
    Cursor run();

    /**
     * 执行结束
     */
    void onComplete(Cursor cursor);

    /**
     * 空实现，子类只需覆盖需要的方法
     */
    abstract class Adapter<T> implements BackgroundJob {

        @Override
        public void prepare() { }

        @Override
        public Cursor run() {
            // If a subclass leaves run as is, no Cursor is produced and the result is null.
            return null;
        }

        @Override
        public void onComplete(Cursor cursor) { }
    }
}
