/*
 * Per-row view cache for adapters. get inflates a row once and stores the holder in the row's tag,
 * so a recycled row returns the same holder, and getView memoizes findViewById results by id.
 * setImageByUrl decodes local files on a three-thread pool shared by all holders and posts each
 * bitmap back on the main thread.
 */
package com.caldenex.foundation.android.activity.photograph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表项的视图缓存，随 convertView 复用
 */
public class ViewHolder {

    /**
     * Static, so at most three decodes run at once across every list, and further requests wait in
     * the queue.
     */
    private static final ExecutorService loadExecutor = Executors.newFixedThreadPool(3);
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private final Context context;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // convertView must be a row created by this class, since the holder is read back from its
        // tag.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A lookup that finds nothing is not cached, so it is searched again on the next call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * 在后台线程按格子大小缩小加载本地图片。视图被复用后（tag 已变）不再设置旧图片。
     */
    public ViewHolder setImageByUrl(int viewId, final String path) {
        final ImageView imageView = (ImageView) getView(viewId);
        // The path in the tag marks which request owns the view; a later bind overwrites it, so
        // the main-thread check drops stale bitmaps.
        imageView.setTag(path);
        // The target size is a third of the screen width, for example 360 px on a 1080 px wide
        // screen.
        final int size = context.getResources().getDisplayMetrics().widthPixels / 3;
        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeSampledFile(path, size);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        return this;
    }

    private static Bitmap decodeSampledFile(String path, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample while both halved sides still reach reqSize, so neither side drops
        // below it: 4000x3000 with reqSize 360 goes 2, 4, 8 and stops at 8, decoding about
        // 500x375.
        while (options.outWidth / (sampleSize * 2) >= reqSize && options.outHeight / (sampleSize * 2) >= reqSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
