// Stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect), which is not served: only the members this app calls.
package com.tencent.connect.auth;

/**
 * The app's QQ identity (no user has signed in here).
 */
public class QQToken {

    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
