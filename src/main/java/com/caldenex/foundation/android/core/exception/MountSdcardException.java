/*
 * Checked exception declared by capture-file creation when storage is unavailable.
 */
package com.caldenex.foundation.android.core.exception;

/**
 * SD卡未装载，无法创建文件。
 */
public class MountSdcardException extends Exception {

    public MountSdcardException(String message) {
        super(message);
    }
}
