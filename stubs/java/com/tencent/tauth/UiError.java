// Stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect), which is not served: only the members this app calls.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
