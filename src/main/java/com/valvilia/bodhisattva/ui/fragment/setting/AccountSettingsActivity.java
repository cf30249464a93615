/*
 * Account settings screen that shows the current user's name card and lets each field be edited on
 * a separate screen before saving it to the server. The user is loaded once at creation. Each edit
 * item starts ModifyUserActivity with a type code and the user under request code 12345, and
 * onActivityResult takes the returned user back and marks the profile modified. onResume then
 * clears and rebuilds every group of items, so returned changes appear on screen. The header's
 * right action sends the user through updateUserInfo and, on success, saves the name card locally
 * and clears the modified flag. Leaving with unsaved changes asks for confirmation. An avatar
 * picked through the media support base class is uploaded at once, and the card image is updated.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caldenex.foundation.android.activity.MediaSupportActivity;
import com.caldenex.foundation.android.activity.photograph.DropDownDialog;
import com.caldenex.foundation.android.ui.view.dialog.SweetDialog;
import com.caldenex.foundation.android.utils.BitmapUtils;
import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.ChatConstants;
import com.valvilia.bodhisattva.service.NameCardStore;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.model.response.ActionResponse;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.ui.view.CustomerListItem;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.ui.view.listitem.PlainListContainer;
import com.valvilia.bodhisattva.utils.TextUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 【账户设置】屏幕
 */
public class AccountSettingsActivity extends MediaSupportActivity {

    /**
     * Both services come from the AppServices singleton when the activity is constructed.
     */
    protected PreferenceStore userRepository = AppServices.getInstance().getConfigService();
    private NameCardStore accountService = AppServices.getInstance().getAccountService();

    private ViewGroup contentView;
    private CustomerListItem profileCard;
    private User user;

    /**
     * Set when an edit screen returns a user and cleared only by a successful save; it decides
     * whether leaving asks for confirmation.
     */
    private boolean profileModified;

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.setting_account_settings_fragment);

        // 当前用户
        user = accountService.loadNameCard();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // loadContent appends new item groups on each call, so the old ones are removed first;
        // without this, every resume would add duplicates. On the first resume contentView is
        // still null.
        if (contentView != null) {
            contentView.removeAllViews();
        }

        loadContent();
    }

    private void loadContent() {
        // With no stored user the screen sends the user to log in and closes itself, so the setup
        // methods below can assume user is non-null.
        if (user == null) {
            ToastUtils.warn(R.string.message_request_login);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            setupHeader();

            setupContent();
        }
    }

    private void setupHeader() {
        HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A synthetic back-key event goes through onKeyDown, so the header's back arrow
                // and the device back key share the same discard confirmation.
                if (profileModified) {
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                } else {
                    finish();
                }
            }
        });

        headerView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetDialog(AccountSettingsActivity.this, SweetDialog.PROGRESS_TYPE2)
                        .setTitleText(R.string.progressing)
                        .setProgressDialogCallback(new SweetDialog.ProgressDialogCallback.Adapter() {
                            private ActionResponse response;

                            public void onShow(SweetDialog sweetAlertDialog) {
                                // The update runs when the progress dialog is shown, and the
                                // response is kept in a field for onDismiss. On failure the
                                // modified flag stays set and nothing is saved locally.
                                response = accountService.updateUserInfo(user);

                                if (response.isSuccess()) {
                                    profileModified = false;

                                    accountService.saveNameCardFile(user);
                                }
                            }

                            public void onDismiss(SweetDialog sweetAlertDialog) {
                                // On success a fixed confirmation text is shown; otherwise the
                                // server's message is shown.
                                ToastUtils.warn(response.isSuccess() ? "更新资料成功！" : response.getMessage());
                            }
                        }).show();
            }
        });
    }

    private void setupContent() {
        // The three setup calls below add their groups in this order, which sets their order on
        // screen.
        contentView = (ViewGroup) findViewById(R.id.contentView);

        setupProfileCard();

        setupAccountItems();

        setupSignatureItem();
    }

    private void setupProfileCard() {
        PlainListContainer container = new PlainListContainer(this);
        ViewGroup unitContainer = (ViewGroup) container.getView();

        //点击“修改头像”弹出图片选取框
        profileCard = new CustomerListItem(this).init().setLayout(CustomerListItem.ItemLayout.WITH_AVATAR)
                .setTitle(StringUtils.trimToEmpty(user.getNickName()))
                .setSubtitle("用户编号:" + user.getMid())
                .setIcon(R.drawable.ic_friend_default)
                .setRightIcon(R.drawable.ic_arrow_right)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<DropDownDialog.Item> items = createAvatarDropDownDialogItems();
                        new DropDownDialog(AccountSettingsActivity.this, items, new DefaultDropDownDialogItemSelectedListener() {
                            @Override
                            public void onSelected(DropDownDialog.Item selectedItem) {
                                // This override only delegates to the default listener's selection
                                // handling.
                                super.onSelected(selectedItem);
                            }
                        }).show();
                    }
                })
                .attachTo(unitContainer, false);

        if (user != null) {
            profileCard.getLeftAvatar().loadImage(user.getIconUrl(), true, false);
        }

        // The built container holding the profile card is added as the first group.
        contentView.addView(container.build());
    }

    private void setupAccountItems() {
        PlainListContainer container = new PlainListContainer(this);
        ViewGroup unitContainer = (ViewGroup) container.getView();

        // Every edit item uses request code 12345 and differs only in its EXTRA_MODIFY_USERTYPE
        // value: 1 nickname, 2 password, 3 gender, 4 birthday, 5 constellation, 6 email, 9
        // signature.
        new CustomerListItem(this).init().setLayout(CustomerListItem.ItemLayout.LR_ITEM).setTitle("昵称")
                .setValue(StringUtils.trimToEmpty(user.getNickName()))
                .setRightIcon(R.drawable.ic_arrow_right)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(AccountSettingsActivity.this, ModifyUserActivity.class);
                        i.putExtra("EXTRA_MODIFY_USERTYPE", 1);
                        i.putExtra("EXTRA_USER", user);
                        startActivityForResult(i, 12345);
                    }
                })
                .addTo(unitContainer);
        new CustomerListItem(this).init().setLayout(CustomerListItem.ItemLayout.L_ITEM).setTitle("登录密码")
                .setRightIcon(R.drawable.ic_arrow_right)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(AccountSettingsActivity.this, ModifyUserActivity.class);
                        i.putExtra("EXTRA_MODIFY_USERTYPE", 2);
                        i.putExtra("EXTRA_USER", user);
                        startActivityForResult(i, 12345);
                    }
                })
                .addTo(unitContainer);
        // Any user for whom isMale is false is shown with the second label.
        new CustomerListItem(this).init().setLayout(CustomerListItem.ItemLayout.LR_ITEM).setTitle("性别")
                .setValue(user.isMale() ? "男" : "女")
                .setRightIcon(R.drawable.ic_arrow_right)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(AccountSettingsActivity.this, ModifyUserActivity.class);
                        i.putExtra("EXTRA_MODIFY_USERTYPE", 3);
                        i.putExtra("EXTRA_USER", user);
                        startActivityForResult(i, 12345);
                    }
                })
                .addTo(unitContainer);
        // A missing birthday is shown as an empty value rather than a formatted date.
        new CustomerListItem(this).init().setLayout(CustomerListItem.ItemLayout.LR_ITEM)
                .setTitle("生日").setValue(user.getBirthDay() != null ? ChatConstants.DateFormats.DATE_FORMAT.format(user.getBirthDay()) : "").setRightIcon(R.drawable.ic_arrow_right)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(AccountSettingsActivity.this, ModifyUserActivity.class);
                        i.putExtra("EXTRA_MODIFY_USERTYPE", 4);
                        i.putExtra("EXTRA_USER", user);
                        startActivityForResult(i, 12345);
                    }
                })
                .addTo(unitContainer);

        String constellation = "";
        if (user.getBirthDay() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(user.getBirthDay());
            // Calendar.MONTH counts from zero, hence the +1; a birthday of 5 March gives MONTH 2,
            // so getConstellation receives (3, 5). With no birthday the value stays empty.
            constellation = TextUtils.getConstellation(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        new CustomerListItem(this).init().setLayout(CustomerListItem.ItemLayout.LR_ITEM).setTitle("星座")
                .setValue(constellation)
                .setRightIcon(R.drawable.ic_arrow_right)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(AccountSettingsActivity.this, ModifyUserActivity.class);
                        i.putExtra("EXTRA_MODIFY_USERTYPE", 5);
                        i.putExtra("EXTRA_USER", user);
                        startActivityForResult(i, 12345);
                    }
                })
                .addTo(unitContainer);
        new CustomerListItem(this).init().setLayout(CustomerListItem.ItemLayout.LR_ITEM).setTitle("邮箱")
                .setValue(StringUtils.trimToEmpty(user.getEmail()))
                .setRightIcon(R.drawable.ic_arrow_right)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(AccountSettingsActivity.this, ModifyUserActivity.class);
                        i.putExtra("EXTRA_MODIFY_USERTYPE", 6);
                        i.putExtra("EXTRA_USER", user);
                        startActivityForResult(i, 12345);
                    }
                })
                .addTo(unitContainer);

        contentView.addView(container.build());
    }

    private void setupSignatureItem() {
        PlainListContainer container = new PlainListContainer(this);
        ViewGroup unitContainer = (ViewGroup) container.getView();

        // The signature is shortened with abbreviate at a width of 12 so a long text fits the row.
        new CustomerListItem(this).init().setLayout(CustomerListItem.ItemLayout.LR_ITEM).setTitle("个性签名")
                .setValue(StringUtils.abbreviate(user.getSignature(), 12))
                .setRightIcon(R.drawable.ic_arrow_right)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(AccountSettingsActivity.this, ModifyUserActivity.class);
                        i.putExtra("EXTRA_MODIFY_USERTYPE", 9);
                        i.putExtra("EXTRA_USER", user);
                        startActivityForResult(i, 12345);
                    }
                })
                .addTo(unitContainer);

        contentView.addView(container.build());
    }

    // ~~~~~~~~~~~~~~~ MediaCallback ~~~~~~~~~~~~~~~~~~
    @Override
    public void onMedia(int source, final Bitmap image, Uri uri) {
        // Only source 3 is handled; media from any other source is ignored.
        switch (source) {
            case 3:
                // A null bitmap means the picked image could not be decoded, so nothing is
                // uploaded.
                if (image == null) {
                    ToastUtils.warn("图片解析发生异常！");
                } else {
                    new SweetDialog(this, SweetDialog.PROGRESS_TYPE).setTitleText("正在上传头像,请稍候...")
                            .setProgressDialogCallback(new SweetDialog.ProgressDialogCallback.Adapter() {
                                private ActionResponse response;

                                public void onShow(SweetDialog sweetAlertDialog) {
                                    // The upload runs when the dialog is shown, and its response
                                    // is kept for onDismiss.
                                    response = accountService.uploadAvatar(image);
                                }

                                @Override
                                public void onDismiss(SweetDialog sweetAlertDialog) {
                                    if (!response.isSuccess()) {
                                        ToastUtils.warn(response.getMessage());
                                    } else {
                                        // The returned argument becomes the user's icon path in
                                        // memory only; it goes to the server if a header save is
                                        // run later.
                                        user.setIconPath(response.getArg1());

                                        // The uploaded bitmap is shown right away, rounded,
                                        // instead of reloading it from the new path.
                                        Bitmap circularBitmap = BitmapUtils.getRoundedCornerBitmap(image);
                                        profileCard.getLeftAvatar().setImageBitmap(circularBitmap);
                                    }
                                }
                            }).show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onMedia(int source, List<Bitmap> image, List<Bitmap> scaledImages, List<String> imagePaths) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code 12345 are taken; all others go to the base
        // class. Android delivers the result before onResume, so the rebuild there shows the
        // returned user.
        if (resultCode == Activity.RESULT_OK && requestCode == 12345) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The returned user replaces the current one entirely; a result without extras
                // changes nothing.
                profileModified = true;

                user = (User) bundle.getSerializable("EXTRA_USER");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getCropImageWidth() {
        return 120;
    }

    @Override
    protected int getCropImageHeight() {
        return 120;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // With unsaved changes, back opens a confirmation and the event is consumed;
            // confirming finishes the screen and discards the edits without saving.
            if (profileModified) {
                SweetDialog dialog = new SweetDialog(AccountSettingsActivity.this, SweetDialog.QUESTION_TYPE);
                dialog.setTitleText("放弃对资料的修改？").setConfirmClickListener(new SweetDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetDialog sweetDialog, int which) {
                        finish();
                    }
                }).show();
            } else {
                // Without changes, back falls through to the default handling.
                return super.onKeyDown(keyCode, event);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
