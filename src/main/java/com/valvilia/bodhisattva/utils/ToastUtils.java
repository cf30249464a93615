/*
 * Shows toasts from any thread by posting the work to a Handler on the main looper, taking the
 * context from AppServices.getInstance() each time. info shows a toast at the default position,
 * warn centres it and moves it 150 pixels down, and showToast either delegates to info or applies
 * a caller-given gravity and offsets. The overloads without a length flag use the short duration,
 * and the resource-id overloads look up the string on the calling thread before anything is
 * posted.
 */
package com.valvilia.bodhisattva.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.valvilia.bodhisattva.AppServices;

public class ToastUtils {
    /**
     * 使用提示
     */
    public static void info(int resId) {
        // The resource string is resolved right away on the caller's thread; only the display is
        // deferred.
        info(AppServices.getInstance().getContext()
                .getResources().getString(resId), false);
    }

    public static void info(String tip) {
        info(tip, false);
    }

    /**
     * 使用提示
     */
    public static void info(final String tip, final boolean longShow) {
        // Posting to the main looper lets callers on background threads show a toast, because the
        // toast is created and shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppServices.getInstance().getContext(), tip,
                        longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    public static void warn(int resId) {
        warn(AppServices.getInstance().getContext()
                .getResources().getString(resId), false);
    }

    public static void warn(String tip) {
        warn(tip, false);
    }

    /**
     * 错误警告
     */
    public static void warn(final String tip, final boolean longShow) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AppServices.getInstance().getContext(),
                                tip, longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                // Centred, then shifted 150 pixels down from the centre.
                toast.setGravity(Gravity.CENTER, 0, 150);
                toast.show();
            }
        });
    }

    /**
     * Same as info(tip): a short toast at the default position.
     */
    public static void showToast(String tip) {
        info(tip);
    }

    /**
     * A short toast at the given gravity and offsets, in pixels.
     */
    public static void showToast(final String tip, final int gravity, final int xOffset, final int yOffset) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(AppServices.getInstance().getContext(), tip, Toast.LENGTH_SHORT);
                // Gravity and offsets are applied exactly as the caller passes them.
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        });
    }
}
