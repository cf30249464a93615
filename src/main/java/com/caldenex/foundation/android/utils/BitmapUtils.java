/*
 * Bitmap helpers: rounded masking draws a shape into a new bitmap and composites the picture onto
 * it, downscaling keeps the aspect ratio under an 800-pixel long side, and encoding writes PNG
 * bytes. None of them draws into the input bitmap.
 */
package com.caldenex.foundation.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理工具类
 */
public class BitmapUtils {

    /**
     * autoCompressImage 压缩后长边的最大像素
     */
    private static final int MAX_IMAGE_SIDE = 800;

    /**
     * 圆角半径为宽度的一半，正方形图片即裁成圆形
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // Example: a 200x200 bitmap gets radius 100, a full circle.
        return getRoundedCornerBitmap(bitmap, bitmap.getWidth() / 2f);
    }

    /**
     * 按给定半径（像素）裁出圆角
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        // A new ARGB_8888 bitmap has an alpha channel, so the cut corners stay transparent
        // whatever the source config.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // Only the shape's opaque alpha matters here, since SRC_IN keeps source pixels where the
        // destination alpha is set.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // SRC_IN keeps the picture only where the rounded shape was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 按比例缩小过大的图片，使长边不超过 MAX_IMAGE_SIDE；小图原样返回
     */
    public static Bitmap autoCompressImage(Bitmap bitmap) {
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= MAX_IMAGE_SIDE) {
            return bitmap;
        }
        // Example: 1600x1200 gives scale 0.5 and 800x600; 4000x2 gives a height of round(0.4) = 0,
        // which the floor of 1 keeps valid.
        float scale = (float) MAX_IMAGE_SIDE / longSide;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 转为PNG字节；bitmap为null时返回null
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
