/*
 * Application subclass that installs MultiDex as soon as the base context is attached, before
 * onCreate runs. In onCreate it starts the statistics SDKs and then sets up Logger. When the
 * system asks the process to trim memory, it clears Glide's memory cache.
 */
package com.valvilia.bodhisattva.app;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.valvilia.bodhisattva.base.BaseApplication;
import com.valvilia.bodhisattva.utils.StatisticsUtils;
import com.tendcloud.tenddata.TCAgent;

public class MyApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //解决65535方法问题
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        StatisticsUtils.initUmeng(BaseApplication.getAppContext());
        // TCAgent is initialised before it is told to report uncaught exceptions.
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
        //Logger框架初始化
        initLogger();
    }
    
    private void initLogger() {
        //Logger Init 打印日志
        PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
        builder.tag("SYC");
        PrettyFormatStrategy formatStrategy = builder.build();
        // isLoggable returns false for every priority and tag, so messages sent through this
        // adapter are not printed.
        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, only Glide's memory cache is cleared, and only on API 25 (N_MR1)
        // or lower.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                Glide.get(this).clearMemory();
            }
        } else {
            // Of the framework's levels, only TRIM_MEMORY_COMPLETE (80) is above
            // TRIM_MEMORY_MODERATE (60), so this branch also asks for a garbage collection only at
            // that level.
            if (level > TRIM_MEMORY_MODERATE) {

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    Glide.get(this).clearMemory();
                }

                System.gc();
            }
        }
    }
}
