/*
 * Drives log-out from settings end to end under Robolectric. It logs in and sets a push key, then
 * opens the home screen with EXTRA_TARGET_TAB 2 and taps the settings entry. It taps the log-out
 * entry by its label and confirms the dialog. Finally it checks that the name card, the stored
 * account preferences, the login account and the push key are all cleared and that a toast was
 * shown.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.TestSteps;
import com.valvilia.bodhisattva.service.NameCardStore;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void logOutFromTheSettingsMenuForgetsTheUser() {
        NameCardStore accounts = AppServices.getInstance().getAccountService();
        PreferenceStore settings = AppServices.getInstance().getConfigService();
        TestSteps.logIn("zhangsan", "123456");
        // Setting a non-empty push key first is what makes the later empty-string checks prove
        // that log-out cleared it.
        settings.getPushKey().set("10001");
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, new Intent().putExtra("EXTRA_TARGET_TAB", 2)).setup().get();
        home.findViewById(R.id.settingViewLayout).performClick();
        // The fragment is added through the fragment manager, so the test idles until a fragment
        // tagged with SettingsFragment's class name appears; clicking text earlier would find no
        // log-out entry.
        TestSteps.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName()) != null);

        TestSteps.clickText(home.getWindow().getDecorView(), "退出登录");
        // The confirm button's id comes from the foundation library's R class, not the app's,
        // because the dialog layout lives there.
        ShadowDialog.getLatestDialog().findViewById(com.caldenex.foundation.android.R.id.confirm_button).performClick();
        // Clearing runs asynchronously, so the test waits on both the name card and the push key
        // before asserting.
        TestSteps.idleUntil(() -> accounts.loadNameCard() == null && "".equals(settings.getPushKey().get()));
        assertEquals("成功退出账户！", ShadowToast.getTextOfLatestToast());
        assertNull(accounts.loadNameCard());
        assertEquals("", PreferenceUtils.get("ACCOUNT_MID", null));
        assertEquals(false, PreferenceUtils.get("LOGIN_STATE", true));
        assertNull(settings.getLoginAccount().get());
        assertEquals("", settings.getPushKey().get());
    }
}
