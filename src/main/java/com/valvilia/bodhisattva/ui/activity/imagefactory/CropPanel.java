/*
 * Shows a picture in a crop view and lets the user crop and rotate it. loadImage decodes the file
 * within the given bounds, then showCrop resets the view and starts a new ImageCropper bound to
 * this panel's handler. rotate and getResult go through that cropper, so they only act after a
 * load that produced a bitmap.
 */
package com.valvilia.bodhisattva.ui.activity.imagefactory;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.view.CropImageView;
import com.valvilia.bodhisattva.ui.view.ImageCropper;
import com.valvilia.bodhisattva.utils.PhotoUtils;

public class CropPanel extends ImageFactoryPanel {


    private CropImageView cropImageView;
    private ProgressBar progressBar;
    private String path;
    private Bitmap bitmap;
    private ImageCropper cropper;

    /**
     * Toggles the progress bar. A message with what 0 shows it. A message with what 1 hides it and
     * first drops any queued 0, so a late show cannot bring the bar back after the hide.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    CropPanel.this.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    CropPanel.this.handler.removeMessages(0);
                    CropPanel.this.progressBar.setVisibility(View.INVISIBLE);
                    break;
            }

        }
    };

    public CropPanel(ImageFactoryActivity activity, View view) {
        super(activity, view);
    }

    @Override
    public void initViews() {
        this.cropImageView = (CropImageView) this.findView(R.id.imagefactory_crop_civ_display);
        this.progressBar = (ProgressBar) this.findView(R.id.imagefactory_crop_pb_progressbar);
    }

    @Override
    public void bindListeners() {
    }

    public void loadImage(String uri, int maxW, int maxH) {
        this.path = uri;
        this.bitmap = PhotoUtils.createBitmap(this.path, maxW, maxH);
        // On a failed decode the view and any previous cropper are left as they were.
        if (this.bitmap != null)
            showCrop(this.bitmap);
    }

    private void showCrop(Bitmap bitmap) {
        this.cropImageView.clear();
        this.cropImageView.setImageBitmap(bitmap);
        this.cropImageView.setImageBitmapResetBase(bitmap, true);
        // A new cropper is made for each loaded image, and rotate and getResult always use the
        // latest one.
        this.cropper = new ImageCropper(this.context, this.cropImageView, this.handler);
        this.cropper.crop(bitmap);
    }

    public void rotate() {
        if (this.cropper != null)
            this.cropper.startRotate(90.0f);
    }

    public Bitmap getResult() {
        return this.cropper.getCroppedBitmap();
    }
}
