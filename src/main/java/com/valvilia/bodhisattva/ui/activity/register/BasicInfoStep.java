/*
 * Final registration screen: it collects a nickname, an optional recommender code and a profile
 * picture, then registers and logs in. The photo buttons hand off to PhotoUtils, and
 * RegisterActivity later returns the decoded image through setUserPhoto, reading photoPath for
 * camera shots. submit copies the name and picture into the User shared with earlier steps, then
 * runs register and login inside a progress dialog and opens the home screen on success.
 */
package com.valvilia.bodhisattva.ui.activity.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.ui.view.dialog.SweetDialog;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.model.response.ActionResponse;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.utils.PhotoUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.valvilia.bodhisattva.utils.dialog.EditTextDialog;

/**
 * 基础资料
 */
public class BasicInfoStep extends RegisterStep implements TextWatcher, View.OnClickListener {

    private EditText nameEdit;
    private TextView recommendView;
    private ImageView photoView;
    private LinearLayout selectPhotoLayout;
    private LinearLayout takePictureLayout;

    /**
     * Path returned by PhotoUtils.takePicture; RegisterActivity reads it back when the camera
     * result arrives.
     */
    private String photoPath;
    private Bitmap userPhoto;
    private EditTextDialog recommenderDialog;
    /**
     * Starts true and is set true again on every text change; RegisterActivity.goNext reads it to
     * choose submit over a direct advance.
     */
    private boolean nextEnabled = true;

    public BasicInfoStep(RegisterActivity activity, User profile, View rootView) {
        super(activity, profile, rootView);
    }

    /**
     * A null bitmap means nothing could be decoded: the user is warned, the stored picture is
     * cleared so submit sends none, and the preview falls back to the default header image.
     */
    public void setUserPhoto(Bitmap bm) {
        if (bm != null) {
            userPhoto = bm;
            photoView.setImageBitmap(userPhoto);
        } else {
            ToastUtils.warn("未获取到图片");
            userPhoto = null;
            photoView.setImageResource(R.drawable.ic_common_def_header);
        }
    }

    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public void initViews() {
        nameEdit = (EditText) findView(R.id.reg_baseinfo_et_name);
        recommendView = (TextView) findView(R.id.reg_photo_htv_recommendation);
        photoView = (ImageView) findView(R.id.reg_photo_iv_userphoto);
        selectPhotoLayout = (LinearLayout) findView(R.id.reg_photo_layout_selectphoto);
        takePictureLayout = (LinearLayout) findView(R.id.reg_photo_layout_takepicture);
    }

    @Override
    public void bindEvents() {
        nameEdit.addTextChangedListener(this);
        recommendView.setOnClickListener(this);

        selectPhotoLayout.setOnClickListener(this);
        takePictureLayout.setOnClickListener(this);
    }

    @Override
    public void submit() {
        // The trimmed nickname (e.g. "  Lin " becomes "Lin") and the picture go into the same User
        // the earlier steps filled, so registration sends all collected fields together.
        if (profile != null) {
            profile.setNickName(StringUtils.trimToEmpty(nameEdit.getText().toString()));
            profile.setIconBitmap(userPhoto);
        }

        new SweetDialog(context, SweetDialog.PROGRESS_TYPE2).setTitleText("请稍候,提交中...")
                .setProgressDialogCallback(new SweetDialog.ProgressDialogCallback.Adapter() {

                    ActionResponse response;

                    @Override
                    public void onShow(SweetDialog dialog) {
                        try {
                            // Login uses the profile's user name and password and is attempted
                            // only after the server accepts the registration; an exception is
                            // printed and leaves response as it was.
                            response = userService.register(profile);
                            if (response.isSuccess()) {
                                userService.login(profile.getUserName(), profile.getPassword());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override public void onDismiss(SweetDialog dialog) {
                        // Reads the response stored by onShow: success opens the home screen and
                        // finishes the registration activity, otherwise the server's message is
                        // shown and the user stays on this screen.
                        if (response.isSuccess()) {
                            activity.startActivity(new Intent(activity, HomeFragmentActivity.class));
                            activity.finish();
                        } else
                            ToastUtils.warn(response.getMessage());
                    }
                })
                .show();
    }

    @Override public boolean validate() {
        boolean nameValid = true;
        // Only the nickname is checked, after trimming, so "   " fails: the user is warned and
        // focus returns to the field.
        if (isEmpty(nameEdit)) {
            nameValid = false;
            ToastUtils.warn("请输入用户名");
            nameEdit.requestFocus();
        }
        return nameValid;
    }

    @Override
    public boolean isNextEnabled() {
        return nextEnabled;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        nextEnabled = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_photo_htv_recommendation: // 推荐人
                // A new dialog is built on each tap and kept in a field so the button listeners
                // below can reach it; it is prefilled with any saved recommender.
                recommenderDialog = new EditTextDialog(context);
                recommenderDialog.setInputType(InputType.TYPE_CLASS_PHONE);
                recommenderDialog.setTitle("填写推荐人");
                recommenderDialog.setMaxLength(16);
                recommenderDialog.setHint("输入推荐人编号");
                recommenderDialog.setText(profile.getRecommender());
                recommenderDialog.setButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                recommenderDialog.cancel();
                            }
                        }, "确认", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // Any non-null text, including an empty string, is saved to the
                                // profile and closes the dialog; only a null result keeps it open
                                // with a warning.
                                String code = recommenderDialog.getText();
                                if (code != null) {
                                    profile.setRecommender(code);
                                    recommenderDialog.dismiss();
                                } else {
                                    recommenderDialog.requestFocus();
                                    ToastUtils.warn("请输入推荐人编号");
                                }
                            }
                        });
                recommenderDialog.show();
                break;
            case R.id.reg_photo_layout_selectphoto:
                // The picked image comes back to RegisterActivity as a URI, so no path is stored
                // here.
                PhotoUtils.selectPhoto(activity);
                break;
            case R.id.reg_photo_layout_takepicture:
                // Keeps the capture path so the activity can decode that file once the camera
                // returns.
                photoPath = PhotoUtils.takePicture(activity);
                break;
            default:
                break;
        }
    }
}
