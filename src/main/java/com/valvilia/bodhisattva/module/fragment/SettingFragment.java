/*
 * Routes the settings rows to the account, phone-binding and password activities, clears image
 * caches, and logs out after confirmation. Clearing sets clearingCache, exposed through
 * isBlockingTouch, from the memory clear until the background disk clear reports back on the main
 * thread. Logout goes through the account service and then closes the host activity.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.bumptech.glide.Glide;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.ui.activity.AccountManagerActivity;
import com.valvilia.bodhisattva.ui.activity.PhoneBindingActivity;
import com.valvilia.bodhisattva.ui.activity.ResetPwdActivity;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * 设置：账户、绑定手机、重置密码、清除缓存和退出登录；清除缓存时页面不接受触摸
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * True only between the start of clearCache and the main-thread callback that follows deletion
     * of the disk cache.
     */
    private boolean clearingCache = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(View view) {
        ((BaseToolBarActivity) getActivity()).setToolBarTitle(getFragmentTitle());
        // All five views share this fragment as their listener, and onClick tells them apart by
        // id.
        for (int id : new int[]{R.id.tv_account, R.id.tv_bind_phone, R.id.tv_reset_pwd, R.id.tv_clear_cache, R.id.btn_logout}) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public String getFragmentTitle() {
        return "设置";
    }

    public boolean isBlockingTouch() {
        return clearingCache;
    }

    @Override
    public void onClick(View v) {
        BaseToolBarActivity activity = (BaseToolBarActivity) getActivity();
        switch (v.getId()) {
            case R.id.tv_account:
                activity.gotoActivity(AccountManagerActivity.class);
                break;
            case R.id.tv_bind_phone:
                activity.gotoActivity(PhoneBindingActivity.class);
                break;
            case R.id.tv_reset_pwd:
                activity.gotoActivity(ResetPwdActivity.class);
                break;
            case R.id.tv_clear_cache:
                clearCache();
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    /** 图片缓存的文件在后台线程删除 */
    private void clearCache() {
        // The application context is taken so the background thread holds no reference to the
        // activity.
        final Context context = getActivity().getApplicationContext();
        clearingCache = true;
        // Glide clears its memory cache on the main thread but its disk cache off the main thread,
        // hence the split between here and the new thread.
        Glide.get(context).clearMemory();
        new Thread() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
                // The flag is reset and the toast shown back on the main thread, so clearingCache
                // is only ever written from the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        clearingCache = false;
                        ToastUtils.showToast("缓存已清除");
                    }
                });
            }
        }.start();
    }

    /** 同旧版设置页：确认后退出账户 */
    private void logout() {
        new AlertDialog.Builder(getActivity()).setTitle("退出登录")
                .setMessage("退出后你将无法收到别人的消息，别人也无法找到你，是否继续？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This runs only after the positive button; the negative button has no
                        // listener and just dismisses the dialog.
                        AppServices.getInstance().getAccountService().logout();
                        ToastUtils.warn("成功退出账户！");
                        ((BaseToolBarActivity) getActivity()).finishActivity();
                    }
                }).show();
    }
}
