/*
 * Lets the user write a title and body, pick one JPEG or PNG image, and publish them. Tapping the
 * add icon checks camera and storage permissions and then opens the Matisse picker, and
 * onActivityResult stores the chosen Uri and previews it. Publishing checks all three inputs, asks
 * for confirmation in a dialog, and then hands the image to UploadImgService. When the service's
 * local broadcast returns the uploaded image path, the receiver reads the current title and
 * content and passes them to the presenter. The presenter's result comes back through
 * onLaunchEvent, which closes the screen on success.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.module.view.InformationLaunchView;
import com.valvilia.bodhisattva.mvp.listener.PermissionCallback;
import com.valvilia.bodhisattva.module.presenter.InformationLaunchPresenter;
import com.valvilia.bodhisattva.base.BaseMvpActivity;
import com.valvilia.bodhisattva.utils.ImageUtils;
import com.valvilia.bodhisattva.utils.PermissionHelper;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.valvilia.bodhisattva.misc.UploadImgService;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

public class InformationLaunchActivity extends BaseMvpActivity<InformationLaunchPresenter> implements InformationLaunchView {
    /**
     * Assigned from the layout in initView. The click listener, the upload receiver and
     * finishActivity all read these fields.
     */
    TextView cancelView;
    TextView launchView;
    EditText titleEdit;
    EditText contentEdit;
    ImageView imageView;
    ImageView addImageView;

    /**
     * Created on the first tap of the add icon and reused after that. onActivityResult forwards
     * request codes to it only once it exists.
     */
    private PermissionHelper permissionHelper;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Holds the picked image. It stays null until a picker result arrives, and checkInput refuses
     * to publish while it is null.
     */
    private Uri imageUri;

    /**
     * Second half of publishing, run after UploadImgService reports back. Title and content are
     * read when the broadcast arrives, not when the dialog was confirmed, so any edits made during
     * the upload are what get sent.
     */
    private BroadcastReceiver uploadResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same action string is passed to the service in uploadImage and registered in
            // registerUploadReceiver. All three must match, or the result is never delivered here.
            if (intent.getAction().equals("com.ccc.intentservice.UPLOAD_INFORMATION_RESULT")) {
                String imgUrl = intent.getStringExtra("com.ccc.intentservice.extra.IMG_PATH");
                Logger.d("local broadcast img path：" + imgUrl);
                String title = titleEdit.getText().toString();
                String content = contentEdit.getText().toString();
                mvpPresenter.launchInformation(title, imgUrl, content);
            }
        }
    };

    /**
     * Hides the soft keyboard using the launch view's window token before finishing, then replaces
     * the default exit animation with a fade-out. Always returns true.
     */
    private boolean finishActivity() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(launchView.getWindowToken(), 0);
        }
        finish();
        overridePendingTransition(0, R.anim.view_alpha_out);
        return true;
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app reach the receiver. The
     * stored manager instance is reused in onDestroy to unregister.
     */
    private void registerUploadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ccc.intentservice.UPLOAD_INFORMATION_RESULT");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(uploadResultReceiver, filter);
    }
    /**
     * Confirmation step between validation and upload; only the positive button starts anything.
     * The positive button is fetched from the return value of show() and then recolored with the
     * primary color.
     */
    private void showPublishDialog() {
        Button positiveBtn = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定发布吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading dialog shown here is dismissed later by loadComplete or
                        // loadFailed, once the presenter reports back.
                        startLoading();
                        uploadImage();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show().getButton(DialogInterface.BUTTON_POSITIVE);
        positiveBtn.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    /**
     * Prefers a real file path resolved from the Uri and falls back to the Uri's string form when
     * that path is empty or null. The size numbers and the flag are passed to the service as
     * given. The action string tells the service which broadcast to send back. Nothing happens
     * when no image is set.
     */
    private void uploadImage() {
        if (imageUri != null) {
            String filePath = ImageUtils.getRealFilePath(this, imageUri);
                UploadImgService.startUploadImg(this,
                        TextUtils.isEmpty(filePath) ? imageUri.toString() : filePath,
                        720, 1280, false, "com.ccc.intentservice.UPLOAD_INFORMATION_RESULT");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acyivity_information_launch;
    }

    @Override
    protected void initView() {
        cancelView = (TextView) get(R.id.tv_cancel);
        launchView = (TextView) get(R.id.tv_launch);
        titleEdit = (EditText) get(R.id.et_title);
        contentEdit = (EditText) get(R.id.et_content);
        imageView = (ImageView) get(R.id.iv_img);
        addImageView = (ImageView) get(R.id.iv_add);
    }

    @Override
    protected void initToolBar() {

    }

    @Override
    protected void setListener() {
        // One listener is shared by the cancel, launch and add views and dispatches on the clicked
        // view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        finishActivity();
                        break;
                    case R.id.tv_launch:
                        // Validation runs before the dialog, so an incomplete form never reaches
                        // the upload.
                        if (checkInput()) {
                            showPublishDialog();
                        }
                        break;
                    case R.id.iv_add:
                        if (permissionHelper == null) {
                            permissionHelper = new PermissionHelper(InformationLaunchActivity.this);
                        }
                        // Asks for camera and both storage permissions in one call. The picker
                        // opens only when the helper calls onSuccess; onFinish does nothing.
                        permissionHelper.checkPermission(101, 401, new PermissionCallback() {
                            @Override
                            public void onSuccess() {
                                openImagePicker();
                            }

                            @Override
                            public void onFinish() {
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        break;
                }
            }
        };
        cancelView.setOnClickListener(onClickListener);
        launchView.setOnClickListener(onClickListener);
        addImageView.setOnClickListener(onClickListener);

    }

    /**
     * Checks title, then content, then image, and shows a toast only for the first one missing.
     * For example, an empty title with no image shows only the title message. Whitespace-only text
     * passes, because TextUtils.isEmpty only tests for null or zero length.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtils.showToast("标题不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtils.showToast("内容不能为空!");
            return false;
        }
        if (imageUri == null) {
            ToastUtils.showToast("图片不能为空!");
            return false;
        }

        return true;
    }


    /**
     * Limits the picker to JPEG and PNG and enables in-picker camera capture. Captured photos are
     * written through the FileProvider authority given here, which has to match the provider
     * declared for the app.
     */
    private void openImagePicker() {
        SelectionCreator selectionSpec =  Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG));
        selectionSpec.theme(R.style.Matisse_Zhihu);
        selectionSpec.capture(true);
        selectionSpec.captureStrategy(new CaptureStrategy(true, "com.valvilia.bodhisattva.fileprovider"));
        selectionSpec.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size));
        selectionSpec.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        selectionSpec.thumbnailScale(0.85f);
        selectionSpec.imageEngine(new GlideEngine());
        // 图片选择请求码
        selectionSpec.forResult(273);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();

        // Registered at startup rather than at upload time, so the receiver is already listening
        // before any upload can finish.
        registerUploadReceiver();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first returned Uri is used. A new pick replaces the previous image, and the
        // preview becomes visible only when the Uri is non-null.
        if (requestCode == 273 && resultCode == RESULT_OK) {
            List<Uri> resultList = Matisse.obtainResult(data);
            imageUri = resultList.get(0);
            if (imageUri != null) {
                Glide.with(this)
                        .load(imageUri)
                        .into(imageView);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        // Every result, whatever its code, is passed to the permission helper once it exists, so
        // the helper can match its own request codes.
        if (null != permissionHelper){
            permissionHelper.onActivityResult(requestCode);
        }
    }



    @Override
    public void startLoading() {
        showLoading("请求中...");
    }

    @Override
    public void loadEnd() {

    }

    /**
     * A failure only dismisses the loading dialog. The form keeps its contents, so the user can
     * publish again.
     */
    @Override
    public void loadFailed(boolean isEmpty, ApiException apiException) {
        dismissLoading();
    }

    @Override
    public void loadComplete() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // Pairs with registerUploadReceiver in processLogic.
        localBroadcastManager.unregisterReceiver(uploadResultReceiver);
    }

    /**
     * Presenter results arrive as an event name plus varargs. For launchInformation, objects[0] is
     * the success Boolean; other event names are ignored. Success closes the screen through
     * finishActivity, and failure leaves it open.
     */
    @Override
    public void onLaunchEvent(String eventType, Object... objects) {
        switch (eventType){
            case "launchInformation":
                boolean isSuccess = (boolean) objects[0];
                if (isSuccess) {
                    ToastUtils.showToast("发布成功!");
                    finishActivity();
                } else {
                    ToastUtils.showToast("发布失败!");
                }
                break;
        }
    }

    @Override
    protected InformationLaunchPresenter createPresenter() {
        return new InformationLaunchPresenter(this, this);
    }
}
