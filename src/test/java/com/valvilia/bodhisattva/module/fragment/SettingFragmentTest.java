/*
 * Covers two paths through SettingActivity. Logging out, reached from the mine tab, clears the
 * login preferences and finishes the page; when MainActivity resumes, it moves the bottom bar back
 * to tab 0 with the mine fragment hidden. Clearing the cache makes the page refuse touches until a
 * completion toast appears.
 */
package com.valvilia.bodhisattva.module.fragment;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;

import com.roughike.bottombar.BottomBar;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.MainActivity;
import com.valvilia.bodhisattva.ui.activity.SettingActivity;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void logOutEndsTheAccountAndTheMineTabGivesWayToTheProjectTab() {
        ActivityController<MainActivity> controller = MineFragmentTest.openMineTab("zhangsan", "123456");
        MainActivity main = controller.get();
        main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView().findViewById(R.id.tv_setting).performClick();
        // Robolectric only records started intents, so SettingActivity is built from the intent
        // the mine tab started.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("设置", ((android.widget.TextView) setting.findViewById(R.id.tv_title)).getText().toString());

        // MainActivity is paused before the logout and resumed afterwards, so the change of tab is
        // checked in its resume path, after the account has ended.
        controller.pause();
        setting.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setting.isFinishing());
        assertEquals("成功退出账户！", ShadowToast.getTextOfLatestToast());
        // The default true is the opposite of the expected value, so this passes only if false was
        // actually stored.
        assertEquals(false, PreferenceUtils.get("LOGIN_STATE", true));
        assertEquals("", PreferenceUtils.get("ACCOUNT_MID", ""));

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After resume, the bar is on tab 0 and the mine fragment is hidden rather than removed.
        assertEquals(0, ((BottomBar) main.findViewById(R.id.bottomBar)).getCurrentTabPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MineFragment").isHidden());
    }

    @Test
    public void whileTheCacheIsClearedThePageTakesNoTouch() {
        logIn("zhangsan", "123456");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        // One ACTION_DOWN at (10,10) is reused for all three dispatches, so only the page's state
        // changes between them.
        MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        // Before clearing, the page consumes the touch and dispatchTouchEvent returns true.
        assertTrue(setting.dispatchTouchEvent(touch));

        setting.findViewById(R.id.tv_clear_cache).performClick();
        // Right after the click, while clearing runs, the page returns false, meaning the touch is
        // refused.
        assertFalse(setting.dispatchTouchEvent(touch));
        // The completion toast marks the end of clearing; after it, touches are consumed again.
        idleUntil(() -> ShadowToast.showedToast("缓存已清除"));
        assertTrue(setting.dispatchTouchEvent(touch));
    }
}
