/*
 * Reads, applies and stores screen brightness on the 0–255 scale of the system setting. The getter
 * and the saver work on the global system value, while setBrightness changes only the given
 * activity's window.
 */
package com.caldenex.foundation.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightUtils {  
    /**获取当前屏幕亮度*/  
    public static int getScreenBrightness(Activity act) {  
        // Returned as 0 when the setting cannot be read.
        int nowBrightnessValue = 0;  
        ContentResolver resolver = act.getContentResolver();  
        try {  
            nowBrightnessValue = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return nowBrightnessValue;  
    }  
    
    
    /**设置当前亮度*/  
    public static void setBrightness(Activity act, int brightness) {  
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();  
        // Window brightness is a fraction from 0 to 1, so 255 maps to 1.0 and 128 to about 0.502.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);  
        act.getWindow().setAttributes(lp);  
    }   
    
    /**保存亮度设置状态*/  
    public static void saveBrightness(ContentResolver resolver, int brightness) {  
        Uri uri = Settings.System.getUriFor("screen_brightness");  
        Settings.System.putInt(resolver, "screen_brightness", brightness);  
        // Notifying the setting's URI lets observers of screen_brightness see the new value.
        resolver.notifyChange(uri, null);  
    }  
}
