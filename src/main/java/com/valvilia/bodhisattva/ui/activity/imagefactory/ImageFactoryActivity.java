/*
 * Two-step picture editor in which a crop step and a filter step share one ViewFlipper, one title
 * bar and one rotate button. The step field decides which panel each button acts on. The crop
 * panel reads the input file, and its result is written to a fixed cache file from which the
 * filter panel is built. The filter result is written to a new cache file named by time, and that
 * file's path is returned to the caller.
 */
package com.valvilia.bodhisattva.ui.activity.imagefactory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：先裁剪（可旋转），再选滤镜（可旋转），完成后把结果存成文件。
 * Started for result (request 2, PhotoUtils.cropPhoto) with the picture's file in the "path"
 * extra; on success it returns RESULT_OK with the edited picture's file in the "path" extra.
 */
public class ImageFactoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the values of step; only showCrop and showFilter set it.
     */
    private static final int STEP_CROP = 0;
    private static final int STEP_FILTER = 1;

    private ViewFlipper flipper;
    private TextView leftButton;
    private TextView titleText;
    private TextView rightButton;
    private TextView rotateButton;
    private View filterView;

    /**
     * The crop panel lives as long as the screen, while the filter panel is rebuilt each time the
     * filter step is entered.
     */
    private CropPanel cropPanel;
    private FilterPanel filterPanel;
    private String path;
    private int step;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_imagefactory);

        this.findViews();
        this.bindListeners();

        this.path = getStringExtra("path");
        // A missing extra, or a path to a file that no longer exists, cancels the screen before
        // any panel loads.
        if (this.path == null || !new File(this.path).exists()) {
            showToast("图片不存在");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        this.showCrop();
    }

    protected void findViews() {
        this.flipper = (ViewFlipper) findViewById(R.id.imagefactory_vf_flipper);
        this.leftButton = (TextView) findViewById(R.id.imagefactory_btn_left);
        this.titleText = (TextView) findViewById(R.id.imagefactory_tv_title);
        this.rightButton = (TextView) findViewById(R.id.imagefactory_btn_right);
        this.rotateButton = (TextView) findViewById(R.id.imagefactory_btn_rotate);
        this.filterView = findViewById(R.id.imagefactory_layout_filter);
        this.cropPanel = new CropPanel(this, findViewById(R.id.imagefactory_layout_crop));
    }

    protected void bindListeners() {
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        this.rotateButton.setOnClickListener(this);
    }

    /**
     * The crop step always starts again from the original file.
     */
    private void showCrop() {
        this.step = STEP_CROP;
        this.flipper.setDisplayedChild(0);
        this.titleText.setText("裁剪");
        this.leftButton.setText("取消");
        this.rightButton.setText("下一步");
        this.cropPanel.loadImage(this.path, this.screenWidth, this.screenHeight);
    }

    /**
     * The cropped picture goes through a cache file, since the filter panel reads from a path. A
     * new panel starts with the default filter selected.
     */
    private void showFilter() {
        // The same cache name is reused every time, so going back and forward again overwrites the
        // previous crop.
        File cropFile = new File(getCacheDir(), "imagefactory_crop.jpg");
        // If the crop result is null or cannot be written, the screen stays on the crop step with
        // nothing changed.
        if (!saveBitmap(this.cropPanel.getResult(), cropFile)) {
            showToast("图片保存失败");
            return;
        }
        this.step = STEP_FILTER;
        this.flipper.setDisplayedChild(1);
        this.titleText.setText("滤镜");
        this.leftButton.setText("返回");
        this.rightButton.setText("完成");
        // This is the only place it is built, so filterPanel stays null until the crop step is
        // first passed; the rotate and done buttons reach it only when step is STEP_FILTER.
        this.filterPanel = new FilterPanel(this, this.filterView);
        this.filterPanel.init(cropFile.getAbsolutePath());
    }

    private void complete() {
        // The current time in the name gives each finished picture its own file, so results
        // already handed back are not overwritten.
        File resultFile = new File(getCacheDir(), "imagefactory_" + System.currentTimeMillis() + ".jpg");
        if (!saveBitmap(this.filterPanel.getResult(), resultFile)) {
            showToast("图片保存失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("path", resultFile.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Writes JPEG at quality 100 and returns whether compress reported success. A null bitmap or
     * an IO error gives false, and the stream is closed in every case.
     */
    private boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagefactory_btn_left:
                onBackPressed();
                break;
            case R.id.imagefactory_btn_right:
                // The right button means next on the crop step and done on the filter step.
                if (this.step == STEP_CROP)
                    this.showFilter();
                else
                    this.complete();
                break;
            case R.id.imagefactory_btn_rotate:
                // Rotation goes to whichever panel is currently shown.
                if (this.step == STEP_CROP)
                    this.cropPanel.rotate();
                else
                    this.filterPanel.rotate();
                break;
        }
    }

    /**
     * From the filter step, back returns to cropping; from the crop step it cancels.
     */
    @Override
    public void onBackPressed() {
        if (this.step == STEP_FILTER) {
            this.showCrop();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
