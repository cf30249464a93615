/*
 * Abstract base for the app's activities. The constructor takes shared store objects from the
 * AppServices singleton, and the final onCreate hides the title bar, records screen size and
 * density, then hands off to the subclass's onInitView. onResume and onPause report to TCAgent,
 * and any exception there is printed and swallowed so the lifecycle continues. The extra getters
 * read the launching Intent's extras and return fixed fallbacks when there are none, and
 * isLoggedIn checks the stored user mid.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.service.ChatQueryStore;
import com.valvilia.bodhisattva.service.ChatStore;
import com.valvilia.bodhisattva.service.NameCardStore;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;

/**
 * <p>
 * 基础e<br>
 */
public abstract class BaseActivity extends FragmentActivity {


    protected PreferenceStore preferenceStore;
    protected NameCardStore nameCardStore;

    protected ChatStore chatStore;
    protected ChatQueryStore chatQueryStore;

    protected int screenWidth;
    protected int screenHeight;
    protected float density;

    /**
     * Runs before onCreate, so all four stores are set by the time a subclass's onInitView runs;
     * each comes from the same AppServices instance.
     */
    public BaseActivity() {
        this.preferenceStore = AppServices.getInstance().getConfigService();
        this.nameCardStore = AppServices.getInstance().getAccountService();
        this.chatStore = AppServices.getInstance().getSessionService();
        this.chatQueryStore = AppServices.getInstance().getEventBus();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content view is set, which is why it runs
        // before onInitView, where subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Width and height are in pixels and are filled before onInitView, so subclasses can size
        // views from them.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        onInitView(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            TCAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            TCAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onInitView(Bundle savedInstanceState);


    protected String getStringExtra(String name) {
        Bundle extras = getIntent().getExtras();
        // Gives "" only when the Intent has no extras at all; when extras exist without this key,
        // Bundle.getString yields null, so callers can see either value.
        return extras == null ? "" : extras.getString(name);
    }

    protected Serializable getSerializableExtra(String name) {
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.getSerializable(name);
    }

    protected int getIntExtra2(String name) {
        Bundle extras = getIntent().getExtras();
        // Yields 0 both with no extras and with a missing key, since Bundle.getInt defaults to 0.
        return extras == null ? 0 : extras.getInt(name);
    }
    protected Boolean getBooleanExtra(String name) {
        Bundle extras = getIntent().getExtras();
        // Boxed, but never null here: false with no extras, and getBoolean's default false for a
        // missing key.
        return extras == null ? false : extras.getBoolean(name);
    }


    protected boolean isLoggedIn() {
        // Logged in means the value from getUserMid() is not blank; null, empty and
        // whitespace-only all count as logged out.
        return StringUtils.isNotBlank(preferenceStore.getUserMid().get());
    }

    protected void showToast(String str) {
        ToastUtils.warn(str);
    }
}
