/*
 * Hosts the self-help release screen in either create or edit mode, and decides what back does
 * from two flags. The static starters put IS_EDIT into the intent, plus either ReleaseType or
 * SELF_ID. getToolBarTitle reads IS_EDIT into isEdit, and getFragment uses that field, so the
 * title must be requested before the fragment or the create branch is taken. Callers steer back
 * navigation through setUploading and setReturnToMyRelease. notifyResult and notifyResultWithCode
 * first step back one fragment level, then pass a result to the ReleaseFragment found by its
 * simple-class-name tag.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.fragment.ReleaseFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.bean.ReturnInfo;
import com.valvilia.bodhisattva.utils.DisplayUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * 自助发起页
 */
public class ReleaseActivity extends BaseToolBarActivity {
    /**
     * Cached so that repeated getFragment calls hand back the same instance.
     */
    private ReleaseFragment fragment;
    //是否正在上传
    private boolean uploading = false;
    //是否返回到"我的发起"
    private boolean returnToMyRelease = false;
    //是否编辑
    private boolean isEdit = false;

    /**
     * Opens create mode; releaseType travels as the ReleaseType extra, which getFragment reads
     * with a default of 1 when absent.
     */
    public static void startRelease(Activity context, int releaseType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_EDIT", false);
        bundle.putInt("ReleaseType", releaseType);

        Intent intent = new Intent(context, ReleaseActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

        context.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    /**
     * Opens edit mode for selfId; no ReleaseType is stored, because the edit branch of getFragment
     * never reads it.
     */
    public static void startEdit(Activity context, String selfId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_EDIT", true);
        bundle.putString("SELF_ID", selfId);

        Intent intent = new Intent(context, ReleaseActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

        context.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected String getToolBarTitle() {
        Intent intent = getIntent();
        // Setting isEdit here is a side effect that getFragment and handleBack depend on.
        isEdit = intent.getBooleanExtra("IS_EDIT", false);
        return isEdit ? "自助发起【编辑】" : getString(R.string.self_help_release);
    }

    @Override
    protected BaseFragment getFragment() {
        Intent intent = getIntent();
        if (isEdit) {
            String selfId = intent.getStringExtra("SELF_ID");
            // Built only on the first call; later calls keep that instance whatever the intent
            // holds.
            if (fragment == null) {
                fragment = ReleaseFragment.newEditInstance(selfId);
            }
        } else {
            int releaseType = intent.getIntExtra("ReleaseType", 1);
            if (fragment == null) {
                fragment = ReleaseFragment.newInstance(releaseType);
            }
        }
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            return handleBack();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Toolbar home and hardware back both come here. While uploading, leaving is refused with a
     * toast. When returnToMyRelease is set, the screen finishes, and in create mode only
     * MyReleaseActivity is opened. Otherwise the base class's backFragment decides, and its result
     * is returned.
     */
    private boolean handleBack() {
        if (uploading) {
            ToastUtils.showToast("自助发起信息还在上传中，请耐心等待!");
            return false;
        } else {
            if (returnToMyRelease) {
                finish();
                if (!isEdit) {
                    gotoActivity(MyReleaseActivity.class);
                }
                return false;
            } else {
                return backFragment();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * True while release data is being sent, which makes handleBack refuse to leave.
     */
    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    @Override
    public void finish() {
        // Hides the keyboard before the window goes away; the finish inside handleBack also passes
        // through here.
        DisplayUtils.hideSoftInput(this);
        super.finish();
    }

    public void notifyResult(ReturnInfo result) {
        // Steps back one level first, then looks up the ReleaseFragment by tag; if none is found,
        // the result is dropped.
        backFragment();//先返回
        ReleaseFragment releaseFragment = (ReleaseFragment) fragmentManager.findFragmentByTag(ReleaseFragment.class.getSimpleName());
        if (releaseFragment != null) {
            releaseFragment.receiveResult(result);
        }
    }

    public void notifyResultWithCode(ReturnInfo result, int code) {
        // Same order as notifyResult, but also forwards the code to the fragment.
        backFragment();//先返回
        ReleaseFragment releaseFragment = (ReleaseFragment) fragmentManager.findFragmentByTag(ReleaseFragment.class.getSimpleName());
        if (releaseFragment != null) {
            releaseFragment.receiveResultWithCode(result, code);
        }
    }

    /**
     * When true, the next back finishes this screen instead of stepping through fragments.
     */
    public void setReturnToMyRelease(boolean returnToMyRelease) {
        this.returnToMyRelease = returnToMyRelease;
    }
}
