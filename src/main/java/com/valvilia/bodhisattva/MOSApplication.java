/*
 * Application start-up that turns on analytics and crash reporting, builds the AppServices
 * registry, starts the foundation layer with the splash screen, subscribes the session store and
 * sends Volley exceptions to analytics and the log.
 */
package com.valvilia.bodhisattva;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.android.volley.toolbox.Volley;
import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.core.lang.Closure;
import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.ui.SplashActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class MOSApplication extends Application {

    private Map<String, String> deviceInfo = new HashMap<>();

    @Override
    public void onCreate() {

        // Analytics starts first, so crashes in the rest of start-up are reported.
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);

        TypefaceProvider.registerDefaultIconSets(); // 字体库初始化

        // Must come before the getCoreService call below, which resolves through the factory that
        // initialize creates.
        AppServices.getInstance().initialize(getApplicationContext());

        FoundationManageFactory.getInstance().initialize(this, SplashActivity.class);

        AppServices.getInstance().getCoreService().subscribe();

        Volley.instance().setExceptionCallbackListener(new Closure<Exception>() {
            @Override
            public void execute(Exception input) {
                try {
                    // getCause may be null; any failure while reporting is swallowed so the log
                    // line still runs.
                    TCAgent.onError(getApplicationContext(), input.getCause());
                }catch (Exception ignore){
                }

                // Appending an empty string turns a null message into the text "null".
                Log.v("-KoboException-", input.getLocalizedMessage() + "");
            }
        });

        super.onCreate();
    }

    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            // Stays empty when package info is null, so versionName is always stored as a non-null
            // string.
            String versionName = "";
            if (pi != null) {
                versionName = StringUtils.trimToEmpty(pi.versionName);
            }
            deviceInfo.put("versionName", StringUtils.trimToEmpty(versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", "an error occured when collect package info", e);
        }

        deviceInfo.put("device", Build.BRAND + "-" + Build.DEVICE);
    }

}
