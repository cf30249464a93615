/*
 * Lazily created singleton holding the application context, used to test whether the active
 * connection is a mobile network on the "ctwap" access point. isCtwap queries ConnectivityManager
 * afresh on each call.
 */
package com.caldenex.foundation.android.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caldenex.foundation.android.FoundationManageFactory;

/**
 * 移动网络接入点检测
 */
public class SystemConnection {

    private static SystemConnection instance = null;

    private Context context;

    public SystemConnection() {
        // The context is read only here, so FoundationManageFactory must already supply one when
        // the first getInstance runs.
        this.context = FoundationManageFactory.getInstance().getContext();
    }

    public static SystemConnection getInstance() {
        if (null == instance)
            instance = new SystemConnection();
        return instance;
    }

    /**
     * 当前是否通过电信 ctwap 接入点上网（该接入点需要走代理）
     */
    public boolean isCtwap() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network or a non-mobile one, such as Wi-Fi, gives false.
        if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Calling equalsIgnoreCase on the literal also gives false when the extra info is null.
        return "ctwap".equalsIgnoreCase(networkInfo.getExtraInfo());
    }
}
