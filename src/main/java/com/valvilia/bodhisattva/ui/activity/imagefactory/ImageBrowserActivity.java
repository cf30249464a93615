/*
 * Full-screen pager over a list of image URLs passed in the intent, with a page counter and a
 * button that saves the current image to external storage and the system gallery. onInitView lays
 * out the screen, wires listeners, then reads the intent. Page changes keep position and the
 * counter in step, and the download button reads position to pick which cached bitmap to save.
 * Tapping the background or an image closes the screen with a zoom-out animation.
 */
package com.valvilia.bodhisattva.ui.activity.imagefactory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.ui.DialogFactory;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.BaseActivity;
import com.valvilia.bodhisattva.ui.view.gallery.ImagePagerAdapter;
import com.valvilia.bodhisattva.ui.view.photograph.PhotoTextView;
import com.valvilia.bodhisattva.ui.view.photograph.ScrollViewPager;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.valvilia.bodhisattva.utils.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageBrowserActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {


    private ScrollViewPager pager;
    private PhotoTextView pageText;
    private ImageView downloadButton;
    private ImagePagerAdapter adapter;
    private ArrayList<String> imageUrls;
    private int position;
    private int count;
    /**
     * Holds the result of the last saveImage call, which the dialog's dismiss callback reads to
     * choose its toast.
     */
    private boolean imageSaved;
    private ImageLoader imageLoader = FoundationManageFactory.getInstance()
            .getImageLoader();


    @Override
    protected void onInitView(Bundle bundle) {
        setContentView(R.layout.activity_imagebrowser);

        this.findViews();
        this.bindListeners();
        // initData runs last because it needs pageText and pager already found.
        this.initData();
    }

    protected void findViews() {
        this.pager = (ScrollViewPager) findViewById(R.id.imagebrowser_svp_pager);
        this.pageText = (PhotoTextView) findViewById(R.id.imagebrowser_ptv_page);
        this.downloadButton = (ImageView) findViewById(R.id.imagebrowser_iv_download);

    }

    protected void bindListeners() {
        this.pager.setOnPageChangeListener(this);
        this.downloadButton.setOnClickListener(this);
        findViewById(R.id.pagerLayoutView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        this.position = getIntent().getIntExtra("position", 0);
        this.imageUrls = getIntent().getStringArrayListExtra("entity_profile");
        // With an empty list no adapter is set and the counter text is not updated.
        this.count = this.imageUrls.size();

        if (this.position > this.count) {
            this.position = this.count - 1;
        }
        if (this.count >= 1) {
            // The counter is 1-based, so position 0 of 4 URLs reads 1/4.
            this.pageText.setText(this.position + 1 + "/" + this.count);
            this.adapter = new ImagePagerAdapter(this, this.imageUrls);
            adapter.setOnImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            this.pager.setAdapter(this.adapter);
            // Passing false jumps straight to the starting page instead of scrolling there.
            this.pager.setCurrentItem(this.position, false);
        }
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void onPageSelected(int position) {
        this.position = position;
        // position is stored so the download button saves the page now on screen; for example,
        // page index 2 of 5 reads 3/5.
        this.pageText.setText(this.position % this.count + 1 + "/" + this.count);
    }

    @Override
    public void onClick(View v) {
        String url = imageUrls.get(position);
        String smallUrl = ViewUtils.getThumbnailPic(url);
        // The separator is chosen from the thumbnail URL and used for both URLs, so both carry the
        // extra r=xfalse parameter, and the cache is looked up under these modified URLs.
        String and = StringUtils.contains(smallUrl, "?") ? "&" : "?";
        smallUrl += and + "r=xfalse";
        url += and + "r=xfalse";
        // Only cached bitmaps are used and nothing is fetched here. The full image is preferred
        // and the thumbnail is the fallback.
        final Bitmap bitmap = imageLoader.getCachedBitmap(url, 0, 0);
        Log.v("--imagecache index--" + position, "" + (bitmap != null));
        if (bitmap != null) {
            DialogFactory.createProgressDialog(this, "保存中...",
                    new DialogFactory.ProgressDialogCallback.Adapter() {
                        @Override
                        public void onShow(ProgressDialog dialog) {
                            // Saving runs when the dialog appears, so imageSaved is set before
                            // onDismiss reads it.
                            saveImage(ImageBrowserActivity.this, bitmap);
                        }

                        @Override
                        public void onDismiss(ProgressDialog dialog) {
                            ToastUtils.warn(imageSaved ? "图片已保存到本地" : "图片保存失败");
                        }
                    }).show();
        } else {
            final Bitmap smallBitmap = imageLoader.getCachedBitmap(smallUrl, 0, 0);
            if (smallBitmap != null) {
                DialogFactory.createProgressDialog(this, "保存中...",
                        new DialogFactory.ProgressDialogCallback.Adapter() {
                            @Override
                            public void onShow(ProgressDialog dialog) {
                                saveImage(ImageBrowserActivity.this, smallBitmap);
                            }

                            @Override
                            public void onDismiss(ProgressDialog dialog) {
                                ToastUtils.warn(imageSaved ? "图片已保存到本地" : "图片保存失败");
                            }
                        }).show();
            } else {
                // Neither size is cached yet, so the user is asked to try again later.
                ToastUtils.warn("图片下载中,请稍候再试...");
            }
        }
    }

    /**
     * Writes bmp as a JPEG at quality 100, named by the current time in milliseconds, into a
     * folder on external storage, then registers it with the gallery. imageSaved reflects only the
     * file write; gallery errors are logged and do not change it.
     */
    public void saveImage(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "packetkobo/images");
        if (!appDir.exists()) {
            // mkdirs also creates any missing parent folders.
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // compress returning false counts as a failure, the same as an exception: the partial
            // file is deleted and imageSaved becomes false.
            if (!written) {
                throw new IOException("JPEG not written");
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            imageSaved = false;
            return;
        }
        imageSaved = true;

        // 其次把文件插入到系统图库
        try {
            // Adds the image to the gallery from the saved file path, with the file name as its
            // title.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + file.getAbsolutePath())));
    }

    @Override
    public void onBackPressed() {
        super.finish();
        // Passing 0 means no enter animation for the screen coming back into view, while zoom_exit
        // plays as this one leaves.
        overridePendingTransition(0, R.anim.zoom_exit);
    }
}
