/*
 * Runs registration as four screens in a ViewFlipper: phone number, verification code, password
 * and basic profile. The int step (1 to 4) selects both the RegisterStep object and flipper child
 * step minus 1. Every move updates step, rebuilds currentStep through createStep and flips the
 * view in the matching direction. All steps share one User created at start. The header's right
 * button and the steps' listener callback move forward, the left button and Back move back, and
 * onActivityResult routes gallery, camera and cropped images into the basic-info step.
 */
package com.valvilia.bodhisattva.ui.activity.register;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import cn.smssdk.SMSSDK;

import com.caldenex.foundation.android.ui.view.dialog.SweetDialog;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.ui.WelcomeActivity;
import com.valvilia.bodhisattva.ui.activity.BaseActivity;
import com.valvilia.bodhisattva.ui.activity.register.RegisterStep.NextActionListener;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.caldenex.foundation.android.utils.FileUtils;
import com.valvilia.bodhisattva.utils.PhotoUtils;

/**
 * 注册流程
 */
public class RegisterActivity extends BaseActivity implements NextActionListener {

    /** 步骤 */
    private int step = 1;

    /**
     * Single profile passed to every step, so values from earlier screens are still present when
     * the last one submits.
     */
    private User userProfile;
    /**
     * Step that currently owns validation and submission; replaced on each move together with the
     * shown flipper child.
     */
    private RegisterStep currentStep;
    /**
     * Each step is created lazily by createStep and then reused, so going back shows the same
     * object with its earlier input.
     */
    private PhoneStep phoneStep;
    private VerifyCodeStep verifyStep;
    private PasswordStep passwordStep;
    private BasicInfoStep basicInfoStep;

    private ViewFlipper viewFlipper;
    private HeaderView header;
    private Button previousButton;
    private Button nextButton;
    private View bottomPicView;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        // Views must be found first because createStep needs the header and flipper children, and
        // the User must exist before the first step keeps its reference.
        findViews();
        userProfile = new User();
        currentStep = createStep();
        currentStep.setOnNextActionListener(this);
        bindListeners();
        initSmsSdk();
    }

    /**
     * Each cleanup has its own try block, so a failure deleting the temporary image does not skip
     * unregistering SMS event handlers, and super.onDestroy runs either way.
     */
    @Override protected void onDestroy() {
        try {
            PhotoUtils.deleteImageFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SMSSDK.unregisterAllEventHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    protected void findViews() {
        header = (HeaderView) findViewById(R.id.headerView);
        viewFlipper = (ViewFlipper) findViewById(R.id.reg_vf_viewflipper);

        // Child 0 is the phone screen, matching the starting step of 1.
        viewFlipper.setDisplayedChild(0);
        previousButton = (Button) findViewById(R.id.reg_btn_previous);
        nextButton = (Button) findViewById(R.id.reg_btn_next);

        bottomPicView = findViewById(R.id.bottomPicView);
    }

    /**
     * 绑定事件
     */
    protected void bindListeners() {
        currentStep.setOnNextActionListener(this);
        header.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first screen has nothing behind it, so leaving asks for confirmation; later
                // screens step back one.
                if (step <= 1) {
                    createExitDialog().show();
                } else
                    goPrevious();
            }
        });
        header.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPicView.setVisibility(step > 4 ? View.GONE : View.VISIBLE);
                // Screens 1 to 3 go through goNext; on screen 4 the step is validated and
                // submitted directly, so its isNextEnabled is not consulted.
                if (step < 4) {
                    goNext();
                } else if (currentStep.validate()) {
                    currentStep.submit();
                }
            }
        });
    }

    @Override public void onBackPressed() {
        if (step <= 1) {
            createExitDialog().show();
        } else
            goPrevious();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 0 and 1 send a bitmap that PhotoUtils judges large to cropPhoto instead of
        // showing it; request 2 decodes the file named in the "path" extra and shows it only when
        // decoding succeeds.
        switch (requestCode) {
            case 0:
                // The image arrives as a content URI; its file path is read from the MediaStore
                // DATA column of the first row, and only when external storage is mounted.
                if (data != null && resultCode == RESULT_OK && data.getData() != null) {
                    if (!FileUtils.isCardMounted()) {
                        showToast("SD卡不可用,请检查");
                        break;
                    }

                    Uri originalUri = data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                    try {
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                String picPath = cursor.getString(column_index);
                                Bitmap bm = BitmapFactory.decodeFile(picPath);
                                if (PhotoUtils.bitmapIsLarge(bm))
                                    PhotoUtils.cropPhoto(this, this, picPath);
                                else
                                    basicInfoStep.setUserPhoto(bm);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:// 拍摄照片
                if (resultCode == RESULT_OK) {
                    // Decodes the file at the path BasicInfoStep kept from PhotoUtils.takePicture.
                    String picPath = basicInfoStep.getPhotoPath();
                    Bitmap bm = BitmapFactory.decodeFile(picPath);
                    if (PhotoUtils.bitmapIsLarge(bm))
                        PhotoUtils.cropPhoto(this, this, picPath);
                    else
                        basicInfoStep.setUserPhoto(bm);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    String picPath = data.getStringExtra("path");
                    if (picPath != null) {
                        Bitmap bt = BitmapFactory.decodeFile(picPath);
                        if (bt != null) {
                            basicInfoStep.setUserPhoto(bt);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNextAction() {
        // step rises before createStep so the new number picks the next screen, e.g. 2 becomes 3
        // and selects the password step on child 2.
        step++;
        currentStep = createStep();
        currentStep.setOnNextActionListener(this);
        viewFlipper.setInAnimation(this, R.anim.push_left_in);
        viewFlipper.setOutAnimation(this, R.anim.push_left_out);
        viewFlipper.showNext();
    }

    /**
     * Returns the cached step for the current number, creating it on first use, and sets the
     * header titles; any number outside 1 to 4 yields null.
     */
    private RegisterStep createStep() {
        RegisterStep s = null;
        switch (step) {
            case 1:
                if (phoneStep == null)
                    phoneStep = new PhoneStep(this, userProfile, viewFlipper.getChildAt(0));
                header.setMiddleAndRightText("注册新账号", "下一步");
                s = phoneStep;
                break;
            case 2:
                if (verifyStep == null)
                    verifyStep = new VerifyCodeStep(this, userProfile, viewFlipper.getChildAt(1));
                header.setMiddleAndRightText("填写验证码", "下一步");
                previousButton.setText("上一步");
                nextButton.setText("下一步");
                s = verifyStep;
                break;
            case 3:
                if (passwordStep == null)
                    passwordStep = new PasswordStep(this, userProfile, viewFlipper.getChildAt(2));
                header.setMiddleAndRightText("设置密码", "下一步");
                s = passwordStep;
                break;
            case 4:
                if (basicInfoStep == null)
                    basicInfoStep = new BasicInfoStep(this, userProfile, viewFlipper.getChildAt(3));
                header.setMiddleAndRightText("填写基本资料", "下一步");
                s = basicInfoStep;
                break;
        }
        return s;
    }

    private void goPrevious() {
        // Mirror of onNextAction: step drops first so createStep resolves the earlier screen, and
        // right-sliding animations play while the previous child is shown.
        step--;
        currentStep = createStep();
        currentStep.setOnNextActionListener(this);
        viewFlipper.setInAnimation(this, R.anim.push_right_in);
        viewFlipper.setOutAnimation(this, R.anim.push_right_out);
        viewFlipper.showPrevious();
    }

    private void goNext() {
        // A step that fails validation stays put; one that passes submits when isNextEnabled is
        // true, otherwise advances at once.
        if (currentStep.validate()) {
            if (currentStep.isNextEnabled())
                currentStep.submit();
            else
                onNextAction();
        }
    }

    private SweetDialog createExitDialog() {
       return new SweetDialog(this, SweetDialog.QUESTION_TYPE).setTitleText("确认要放弃注册么?")
                .setConfirmClickListener(new SweetDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetDialog dialog, int which) {
                        // When the launching intent set EXTRA_BACK_WELCOME to true, the welcome
                        // screen opens before this activity finishes.
                        boolean backToWelcome = getBooleanExtra("EXTRA_BACK_WELCOME");
                        if (backToWelcome)
                            startActivity(new Intent(RegisterActivity.this, WelcomeActivity.class));
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    protected String getPhoneNumber() {
        // Returns an empty string until the phone step exists; steps reach this through
        // RegisterStep.getPhoneNumber.
        if (phoneStep != null)
            return phoneStep.getPhoneNumber();
        return "";
    }

    private void initSmsSdk() {
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET", false);
    }
}
