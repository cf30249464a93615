/*
 * A 30-second timer that ticks once a second; ticks do nothing, and finishing only writes a
 * timeout message to the log.
 */
package com.valvilia.bodhisattva.widget;

import android.os.CountDownTimer;

import com.orhanobut.logger.Logger;

/**
 * 网页加载计时：页面开始加载时开始，加载完或离开页面时取消；超时只记日志
 */
public class ProgressCountDown extends CountDownTimer {

    public ProgressCountDown() {
        super(30 * 1000, 1000);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        Logger.d("page load timed out");
    }
}
