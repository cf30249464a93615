/*
 * Photo helpers built around one activity. Capture-file creation is delegated to the media file
 * manager from FoundationManageFactory, and createCaptureImageIntent points the camera at that
 * file. compressImage reads an image back through the activity's ContentResolver at reduced size.
 */
package com.caldenex.foundation.android.activity.photograph;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.core.exception.MountSdcardException;
import com.caldenex.foundation.android.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、选图用到的工具：生成拍照文件、拍照 Intent、按尺寸压缩读取图片
 */
public class PhotographUtils {

    /** 压缩后图片的最长边 */
    private static final int MAX_IMAGE_SIZE = 1024;

    private final Activity activity;

    public PhotographUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 读取 file:// 或 content:// 图片，按采样缩小到最长边不超过 MAX_IMAGE_SIZE。读取失败返回 null。
     */
    public Bitmap compressImage(String uriString) {
        Uri uri = Uri.parse(uriString);
        InputStream input = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options without allocating pixels, and
            // because it consumes the stream a second one is opened for the real decode.
            options.inJustDecodeBounds = true;
            input = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, options);
            closeQuietly(input);
            // Non-positive sizes mean the data could not be decoded as an image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            // Doubles the sample until the longer side fits: for 4000x3000 the longer side goes
            // 4000, 2000, 1000, so sampleSize is 4, giving about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIZE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            input = activity.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(input, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the second stream, since the first was closed right after the bounds pass.
            closeQuietly(input);
        }
    }

    private static void closeQuietly(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public Uri getPicUriFromPath(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * 在 sd 卡的 dir/images 下生成以时间命名的拍照文件
     */
    public File generateCaptureImageFile(String dir) throws MountSdcardException {
        return FoundationManageFactory.getInstance().getMediaFileManager().generateCaptureImageFile(dir);
    }

    public Intent createCaptureImageIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to write the full-size picture to this file instead of
        // returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    public boolean isCardMounted() {
        return FileUtils.isCardMounted();
    }
}
