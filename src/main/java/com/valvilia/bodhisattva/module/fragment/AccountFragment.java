/*
 * Account screen. initView builds one row for each entry in NAMES. refresh loads the profile with
 * MemberApi.info on every resume, fills the rows and caches nickname, avatar and mobile in
 * preferences. A tapped row is handled by its name: sex opens a choice dialog and saves at once,
 * mobile and password open other activities, and every other name hands the current text to a
 * reused AccountEditFragment. Rows ignore taps until the first profile has arrived.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.LoginBean;
import com.valvilia.bodhisattva.module.api.MemberApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.AccountManagerActivity;
import com.valvilia.bodhisattva.ui.activity.PhoneBindingActivity;
import com.valvilia.bodhisattva.ui.activity.ResetPwdActivity;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.widget.CircleTransform;

/**
 * 账户管理：显示账户资料；文字资料在 AccountEditFragment 里修改，性别从对话框选，手机号和密码在各自页面修改
 */
public class AccountFragment extends BaseFragment {
    /** 各行对应的资料名和标题 */
    private static final String[] NAMES = {"nickName", "realName", "sex", "birthday", "email", "signature", "mobile", "password"};
    /**
     * Parallel to NAMES by index; NAMES, TITLES and the value array in refresh must keep the same
     * order and length.
     */
    private static final String[] TITLES = {"昵称", "真实姓名", "性别", "生日", "邮箱", "个性签名", "手机号", "重置密码"};
    /**
     * The index is the stored sex code: index 0 is shown for code 0 and index 1 for code 1, and
     * the dialog sends the tapped index as the new value.
     */
    private static final String[] SEXES = {"女", "男"};

    private MemberApi memberApi = new MemberApi();
    private AccountEditFragment editFragment;
    private ImageView avatarImage;
    /**
     * Sized from NAMES so that each row's value view sits at the same index as its name.
     */
    private TextView[] valueTexts = new TextView[NAMES.length];
    /**
     * Null until the first info reply arrives; edit checks it to ignore taps before then.
     */
    private LoginBean account;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initView(View view) {
        avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);
        ViewGroup rows = (ViewGroup) view.findViewById(R.id.layout_rows);
        for (int i = 0; i < NAMES.length; i++) {
            // Inflated without attaching so the row gets the container's layout params, then added
            // explicitly at the end of the loop.
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_account, rows, false);
            ((TextView) row.findViewById(R.id.tv_label)).setText(TITLES[i]);
            valueTexts[i] = (TextView) row.findViewById(R.id.tv_value);
            // Copied into a final local because the anonymous listener cannot capture the changing
            // loop variable.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit(index);
                }
            });
            rows.addView(row);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从绑定手机、重置密码页回来时也重新读取
        refresh();
    }

    public void refresh() {
        // Each call starts a new request; quick repeated resumes can run several at once, and the
        // last reply to arrive sets the rows.
        memberApi.info(PreferenceUtils.get("ACCOUNT_MID", "").toString(), new RxObserver<BaseResponse<LoginBean>>("accountInfo") {
            @Override
            protected void onHandlerNext(BaseResponse<LoginBean> response) {
                account = response.data;
                // Glide is tied to this fragment's lifecycle and shows the placeholder until the
                // avatar loads, then crops it to a circle.
                Glide.with(AccountFragment.this).load(account.avatar).placeholder(R.drawable.ic_avatar_def)
                        .transform(new BitmapTransformation[]{new CircleTransform(getActivity())}).into(avatarImage);
                // Any sex value other than 1 shows SEXES[0], so 0 and every other code show the
                // first label; the password row always shows empty.
                String[] values = {account.nickName, account.realName, SEXES[account.sex == 1 ? 1 : 0], account.birthday,
                        account.email, account.signature, account.mobile, ""};
                // values has the same length as valueTexts, so index i fills row i.
                for (int i = 0; i < values.length; i++) {
                    valueTexts[i].setText(values[i]);
                }
                // 别的页面从偏好设置读昵称、头像和手机号
                PreferenceUtils.put("USER_NICK_NAME", account.nickName);
                PreferenceUtils.put("USER_AVATAR", account.avatar);
                PreferenceUtils.put("USER_MOBILE", account.mobile);
            }
        });
    }

    private void edit(int index) {
        // 资料读到前不能修改
        if (account == null) {
            return;
        }
        // The cast assumes the host is AccountManagerActivity, which supplies navigation, the
        // toolbar title and fragment switching.
        final AccountManagerActivity activity = (AccountManagerActivity) getActivity();
        switch (NAMES[index]) {
            case "sex":
                new AlertDialog.Builder(activity).setTitle("性别").setItems(SEXES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped index in SEXES, so choosing the second item sends
                        // sex=1.
                        modify("sex", String.valueOf(which));
                    }
                }).show();
                break;
            case "mobile":
                activity.gotoActivity(PhoneBindingActivity.class);
                break;
            case "password":
                activity.gotoActivity(ResetPwdActivity.class);
                break;
            default:
                // One edit fragment is reused for every text field; edit resets its name and value
                // on each call.
                if (editFragment == null) {
                    editFragment = new AccountEditFragment();
                }
                // The row's current text becomes the starting value, so a field shown empty starts
                // out empty.
                editFragment.edit(NAMES[index], valueTexts[index].getText().toString());
                activity.setToolBarTitle("修改" + TITLES[index]);
                activity.switchFragment(this, editFragment);
                break;
        }
    }

    private void modify(String name, String value) {
        memberApi.modify(PreferenceUtils.get("ACCOUNT_MID", "").toString(), name, value, new RxObserver<BaseResponse<Object>>("modify") {
            @Override
            protected void onHandlerNext(BaseResponse<Object> response) {
                // Reloads the whole profile rather than patching one row, so the shown value is
                // what the server returns.
                refresh();
            }
        });
    }
}
