/*
 * Message-only RuntimeException reporting a failed upgrade, adding no fields.
 */
package com.caldenex.foundation.android.core.exception;

/**
 * 在线升级失败。Unchecked, so callers of silenceUpgrade need no try block.
 */
public class UpgradeException extends RuntimeException {

    public UpgradeException(String message) {
        super(message);
    }
}
