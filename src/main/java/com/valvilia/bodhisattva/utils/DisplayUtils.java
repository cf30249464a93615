/*
 * Stateless static helpers. The two conversions read the current display metrics on every call
 * rather than caching them.
 */
package com.valvilia.bodhisattva.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valvilia.bodhisattva.AppServices;

/**
 * dp/sp to px with the metrics of the application context, and hiding the soft keyboard.
 */
public class DisplayUtils {

    public static int dip2px(float dpValue) {
        float scale = AppServices.getInstance().getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        float fontScale = AppServices.getInstance().getContext().getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, so the same sp value can give
        // different pixel counts.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When no view has focus, the decor view still supplies the window token that the
            // input method needs.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
