/*
 * Uploads one picture in the background. startUploadImg packs the arguments into an Intent, and
 * the IntentService worker thread reads the image, downscales it, encodes it as JPEG and posts it
 * as multipart to the upload endpoint. The result reaches the caller only as a local broadcast, so
 * the caller must register a receiver for the resultAction it passes. Any exception while reading,
 * decoding or uploading is printed and leaves the address null, and the broadcast still goes out.
 */
package com.valvilia.bodhisattva.misc;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.app.AppConfig;
import com.valvilia.bodhisattva.base.BaseResponse;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 上传一张图片：按 maxWidth x maxHeight 缩小（original 为 true 时不缩），压成 JPEG 上传；
 * 结果以本地广播 resultAction 发出，EXTRA_IMG_PATH 为图片地址，失败时为 null
 */
public class UploadImgService extends IntentService {
    public static final String EXTRA_IMG_PATH = "com.ccc.intentservice.extra.IMG_PATH";

    public UploadImgService() {
        super("UploadImgService");
    }

    /**
     * @param path 文件路径或 content Uri
     */
    public static void startUploadImg(Context context, String path, int maxWidth, int maxHeight, boolean original, String resultAction) {
        // Extras are keyed by plain strings that onHandleIntent reads back under the same names;
        // maxWidth and maxHeight only matter when original is false.
        Intent intent = new Intent(context, UploadImgService.class);
        intent.putExtra("path", path);
        intent.putExtra("maxWidth", maxWidth);
        intent.putExtra("maxHeight", maxHeight);
        intent.putExtra("original", original);
        intent.putExtra("resultAction", resultAction);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String imgUrl = null;
        try {
            imgUrl = upload(readImage(intent.getStringExtra("path"), intent.getIntExtra("maxWidth", 0),
                    intent.getIntExtra("maxHeight", 0), intent.getBooleanExtra("original", false)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent after the try, so the caller hears back even after a failure; imgUrl stays null
        // when anything threw or the server reported failure.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(intent.getStringExtra("resultAction")).putExtra(EXTRA_IMG_PATH, imgUrl));
    }

    private InputStream open(String path) throws Exception {
        // Strings that start with content: or file: are resolved as Uris through the
        // ContentResolver; anything else is opened as a plain file-system path.
        return path.startsWith("content:") || path.startsWith("file:")
                ? getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path);
    }

    private byte[] readImage(String path, int maxWidth, int maxHeight, boolean original) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (!original) {
            // First pass decodes only the bounds into outWidth and outHeight without allocating
            // pixels, so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = open(path)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving would still leave the width or height
            // at or above its limit. Example: 4000x3000 with limits 1000x1000 gives 4000/2=2000
            // then 4000/4=1000, both pass, then 4000/8=500 and 3000/8=375 stop, so inSampleSize is
            // 4 and the decode is 1000x750. The limit is not a hard cap: a 1999-wide image with
            // limit 1000 stops at 1 and keeps its full width.
            while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                    || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            // Must be reset, or the second decode would again return only bounds and no bitmap.
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap;
        // Reopened because the first pass consumed the stream; when original is true the options
        // are defaults and the full-size image is decoded.
        try (InputStream in = open(path)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // If decodeStream could not read the image, bitmap is null and this line throws, which
        // onHandleIntent turns into a null result. JPEG has no alpha, so transparent areas do not
        // survive.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private String upload(byte[] image) throws Exception {
        // A new client is made for each upload; the finally block shuts down its connection
        // manager even when execution or parsing throws.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(AppConfig.BASE_URL + "upload/img");
            MultipartEntity multipartEntity = new MultipartEntity();
            // The image goes as the multipart part named file, with a fixed file name and a JPEG
            // content type.
            multipartEntity.addPart("file", new ByteArrayBody(image, "image/jpeg", "img.jpg"));
            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost);
            String json = IOUtils.toString(response.getEntity().getContent(), "UTF-8");
            Logger.d("upload result: " + json);
            BaseResponse<String> result = new Gson().fromJson(json, new TypeToken<BaseResponse<String>>() {}.getType());
            // data is returned only when the server marks result true; otherwise the caller gets
            // null, the same as on an exception.
            return result.result ? result.data : null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
