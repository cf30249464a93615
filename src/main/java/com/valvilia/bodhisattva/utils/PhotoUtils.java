/*
 * Static helpers for the photo flow: start the gallery picker, the camera or the crop screen for a
 * result, then load, downscale and colour-filter the chosen picture. takePicture remembers the
 * file it handed to the camera in a static field shared by all callers, so deleteImageFile can
 * remove it later. Loading reads the bounds first to pick a power-of-two sample size. Filters
 * build a ColorMatrix from saturation, per-channel scale and contrast steps, then draw the source
 * through it into a new bitmap.
 */
package com.valvilia.bodhisattva.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Environment;
import android.provider.MediaStore;

import com.caldenex.foundation.android.activity.photograph.PhotographUtils;
import com.valvilia.bodhisattva.ui.activity.imagefactory.FilterPanel;
import com.valvilia.bodhisattva.ui.activity.imagefactory.ImageFactoryActivity;

import java.io.File;

/**
 * 选图、拍照、裁剪和滤镜。Request codes: 0 gallery, 1 camera, 2 crop (the crop screen returns the
 * file in the "path" extra).
 */
public class PhotoUtils {
    /**
     * A picture wider or higher than this goes to the crop screen first.
     */
    private static final int LARGE_SIZE = 800;

    /**
     * The last file takePicture handed to the camera; deleteImageFile removes it.
     */
    private static File imageFile;

    public static void selectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 拍照，返回照片的保存路径；SD 卡不可用时提示并返回 null
     */
    public static String takePicture(Activity activity) {
        PhotographUtils photographUtils = new PhotographUtils(activity);
        try {
            // Any exception while creating the file is caught and reported with a toast, and the
            // method returns null without starting the camera.
            imageFile = photographUtils.generateCaptureImageFile(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bodhisattva");
        } catch (Exception e) {
            ToastUtils.warn("SD卡不可用,请检查");
            return null;
        }
        activity.startActivityForResult(photographUtils.createCaptureImageIntent(imageFile), 1);
        // Returned so the caller can keep the location of the photo the camera will write.
        return imageFile.getAbsolutePath();
    }

    public static void cropPhoto(Activity activity, Context context, String path) {
        Intent intent = new Intent(context, ImageFactoryActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, 2);
    }

    public static boolean bitmapIsLarge(Bitmap bitmap) {
        // A null bitmap counts as not large. 801 x 600 is large, because one side over 800 is
        // enough.
        return bitmap != null && (bitmap.getWidth() > LARGE_SIZE || bitmap.getHeight() > LARGE_SIZE);
    }

    public static void deleteImageFile() {
        if (imageFile != null && imageFile.exists()) {
            // The field is cleared even when the file is missing or the delete fails, so a second
            // call does nothing.
            imageFile.delete();
        }
        imageFile = null;
    }

    public static Bitmap getBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 按 maxW x maxH 采样读取图片，读不到返回 null
     */
    public static Bitmap createBitmap(String path, int maxW, int maxH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and decodes no pixels. outWidth and outHeight stay
        // non-positive when the file cannot be read.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles until both sides fit: 3000 x 2000 within 800 x 800 goes 1, 2, 4, giving 750 x
        // 500.
        while (options.outWidth / sampleSize > maxW || options.outHeight / sampleSize > maxH) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 滤镜：返回一张新图，原图不变；"默认" 返回原图
     */
    public static Bitmap getFilter(FilterPanel.FilterStyle style, Bitmap source) {
        ColorMatrix matrix = new ColorMatrix();
        // setSaturation replaces the whole matrix, so it comes first. Each postConcat step is then
        // applied to the colours after it.
        switch (style) {
            case LOMO:
                matrix.setSaturation(1.3f);
                matrix.postConcat(contrast(1.3f));
                break;
            case 纯真:
                matrix.setSaturation(0.8f);
                matrix.postConcat(scale(1.1f, 1.1f, 1.1f));
                break;
            case 重彩:
                matrix.setSaturation(1.8f);
                break;
            case 维也纳:
                matrix.setSaturation(0.6f);
                matrix.postConcat(scale(1.15f, 1.0f, 0.85f));
                break;
            case 淡雅:
                matrix.setSaturation(0.4f);
                matrix.postConcat(contrast(0.85f));
                break;
            case 酷:
                matrix.postConcat(scale(0.9f, 1.0f, 1.2f));
                break;
            case 浓厚:
                matrix.setSaturation(1.4f);
                matrix.postConcat(contrast(1.5f));
                break;
            default:
                // The result here is the source instance itself, not a copy.
                return source;
        }
        // The result is always ARGB_8888 at the source's size, whatever config the source has.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Multiplies red, green and blue by their factors and leaves alpha at 1.
     */
    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(r, g, b, 1);
        return matrix;
    }

    /**
     * Stretches the colours around mid-grey by the given factor.
     */
    private static ColorMatrix contrast(float c) {
        // The offset keeps mid-grey fixed. With c 1.3, t is -38.4, so 128 maps to 128 and 200 maps
        // to 221.6 before clamping.
        float t = 128 * (1 - c);
        return new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0});
    }
}
