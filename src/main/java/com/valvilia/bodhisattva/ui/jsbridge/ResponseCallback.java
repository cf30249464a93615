/*
 * Receives a bridge call's outcome: success flag, message and data.
 */
package com.valvilia.bodhisattva.ui.jsbridge;

public interface ResponseCallback {
    void onResult(boolean isSuccess, String msg, String data);
}
