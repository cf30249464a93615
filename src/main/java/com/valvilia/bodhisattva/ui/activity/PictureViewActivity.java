/*
 * Full-screen viewer for a chat picture whose URL arrives in an Intent extra. The picture is
 * cached as a file named from the URL's hash code under packetkobo/images. An existing file is
 * decoded and shown at once; otherwise it is downloaded and shown when the download finishes. A
 * cached file that fails to decode is deleted and fetched again. The header's right button reports
 * the folder the picture is stored in.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.ui.view.widget.ZoomImageView;
import com.caldenex.foundation.android.utils.net.DownloadCallback;
import com.caldenex.foundation.android.utils.net.HttpDownloadSupport;
import com.caldenex.foundation.android.utils.net.SdcardSupport;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.view.HeaderView;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;

public class PictureViewActivity extends BaseActivity {
	
	private ProgressBar progressBar;
	private ZoomImageView picView;
	private String fileName;
	private String imageUrl;
	private Bitmap bitmap;
	private File imageFile;
    private byte[] imageBytes;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.picture_view_activity);
        initViews();
    }

    private void initViews () {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        picView = (ZoomImageView) findViewById(R.id.picView);
        initHeader();
        loadPicture();
    }

    private void loadPicture() {
        // getStringExtra may return "" or null; isNotBlank treats both as missing, and the
        // activity closes.
        final String url = (getStringExtra("Extra_CHAT_PICTURE_HTTPURL"));
        if (StringUtils.isNotBlank(url)) {
            // Backslashes become forward slashes only in the URL used for downloading, not in the
            // value the file name is built from.
            imageUrl = url.replace("\\", "/");
            // The name comes from the unchanged url's hashCode, so the same link always maps to
            // the same cache file; for example, a hash of -12345 gives chat-12345.jpg. Two links
            // with equal hash codes share one file.
            fileName = "chat" + url.hashCode() + ".jpg";
            // fileName must already be set, because getImageFile builds the path from it.
            imageFile = getImageFile();
            if (imageFile.exists()) {
                showImage();
            } else {
                downloadImage();
            }
        }else{
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bitmap != null) {
            try {
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private File getImageFile() {
        // The same directory and file name are used for the existence check, for decoding, for the
        // download target and for the header's save message.
        return new SdcardSupport("packetkobo/images").getFile("packetkobo/images", fileName);
    }

    private void showImage() {
        try {
            // Decodes straight from the cached file; the spinner is hidden only when decoding did
            // not throw.
            picView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(imageFile)));
            progressBar.setVisibility(View.GONE);
        } catch (Exception ex) {
            try {
                // Removing the file that could not be decoded keeps the broken copy from being
                // reused, and the download below writes a fresh one.
                imageFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            downloadImage();
            ex.printStackTrace();
        }
    }


    private void downloadImage() {
        HttpDownloadSupport downloadSupport = new HttpDownloadSupport("packetkobo/images");
        // Saves imageUrl as fileName under the same directory that getImageFile reads, so
        // onPostExecute's showImage decodes the file that was just written.
        downloadSupport.startTask(this, imageUrl, fileName, new DownloadCallback() {
            @Override
            public void onConnectInitialize(long contentLength, HttpURLConnection conn) {
                System.out.println("onConnectInitialize:" + contentLength);
            }


            @Override
            public void onProgressUpdate(long downloaded, long total) {
            }

            @Override
            public void onPostExecute() {
                showImage();
            }

            @Override
            public void onException() {
            }

            @Override
            public void onCancelled() {
            }

        });
    }
    
    private void initHeader() {
        final HeaderView headerView = (HeaderView) findViewById(R.id.headerView);

        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the file again at click time, because the download may not have finished
                // yet.
                File imageFile = getImageFile();
                if (!imageFile.exists()) {
                    showToast("文件不存在！");
                    return;
                }
                // Builds a shorter folder path for display by removing "/mnt/" and cutting at the
                // last slash; for example, /mnt/sdcard/packetkobo/images/chat1.jpg becomes
                // sdcard/packetkobo/images.
                String path = StringUtils.replace(imageFile.getAbsolutePath(), "/mnt/", "");
                path = StringUtils.substring(path, 0, StringUtils.lastIndexOf(path, "/"));
                showToast("图片已保存至" + path + "/ 文件夹");
            }
        });

        if (imageBytes != null){
            headerView.getRightView().setVisibility(View.INVISIBLE);
        }
    }

}
