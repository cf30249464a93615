/*
 * Loads asset files for the ResourceLoader interface, reaching the app's assets through the
 * context that the MessageNotifier constructor sets up. loadBitmap turns a web-style address into
 * an asset path and decodes it, while openStream opens the path unchanged; both give null when the
 * asset cannot be opened.
 */
package com.valvilia.bodhisattva.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.service.ResourceLoader;

import java.io.InputStream;

public class AssetBitmapSource extends MessageNotifier implements ResourceLoader {

    @Override
    public Bitmap loadBitmap(String url) {
        InputStream input = null;
        try {
            url = StringUtils.replace(url, "http://", "");
            url = StringUtils.replace(url, "https://", "");
            input = context.getAssets().open(url);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        if (input != null) {
            bitmap = BitmapFactory.decodeStream(input);
        }
        return bitmap;
    }

    @Override
    public InputStream openStream(String path) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);
        }
        catch (Exception ex) {
        }
        return inputStream;
    }
}
