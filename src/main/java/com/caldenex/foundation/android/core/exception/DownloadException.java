/*
 * Checked exception carrying a message for a failed file download.
 */
package com.caldenex.foundation.android.core.exception;

/**
 * 文件下载失败。
 */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }
}
