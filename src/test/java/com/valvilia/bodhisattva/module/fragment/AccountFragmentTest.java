package com.valvilia.bodhisattva.module.fragment;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.AccountManagerActivity;
import com.valvilia.bodhisattva.ui.activity.PhoneBindingActivity;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    private static AccountManagerActivity open() {
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountManagerActivity.class)).setup().get();
        // The account data arrives asynchronously, so an empty nickname means it has not loaded
        // yet.
        idleUntil(() -> value(activity, 0).length() > 0);
        return activity;
    }

    /** The value shown in the account's row: 0 nickName, 1 realName, 2 sex, 3 birthday, 4 email, 5 signature, 6 mobile. */
    private static String value(AccountManagerActivity activity, int row) {
        // Each child of layout_rows is one row with its own tv_value, so findViewById is scoped to
        // that row.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.layout_rows)).getChildAt(row).findViewById(R.id.tv_value)).getText().toString();
    }

    private static void save(AccountManagerActivity activity, int row, String text) {
        ((ViewGroup) activity.findViewById(R.id.layout_rows)).getChildAt(row).performClick();
        // The idle lets the editor that the row click opened come up before et_value is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_value)).setText(text);
        activity.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void theAccountShowsTheMembersDataAndAnEditReachesTheMemberRecord() {
        BackendServer.start();
        logIn("lisi", "654321");
        Map<String, Object> lisi = BackendServer.start().member("10002");
        // A copy of the record before any edit, used both to compare and to restore.
        Map<String, Object> before = new HashMap<>(lisi);
        try {
            AccountManagerActivity activity = open();
            assertEquals(before.get("nickName"), value(activity, 0));
            assertEquals(before.get("birthday"), value(activity, 3));
            assertEquals(before.get("mobile"), value(activity, 6));

            save(activity, 0, "莲友");
            idleUntil(() -> value(activity, 0).equals("莲友"));
            assertEquals("莲友", lisi.get("nickName"));
            assertEquals("莲友", PreferenceUtils.get("USER_NICK_NAME", ""));
            // After saving, the edit fragment is hidden and the activity's title is back.
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("AccountEditFragment").isHidden());
            assertEquals("账户管理", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

            ((ViewGroup) activity.findViewById(R.id.layout_rows)).getChildAt(2).performClick();
            // The sex value flips between 0 and 1, and it doubles as the list position: a stored 0
            // gives 1, and a stored 1 gives 0.
            int sex = 1 - ((Number) before.get("sex")).intValue();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, sex, sex);
            // A value of 1 is shown as 男 and 0 as 女.
            idleUntil(() -> value(activity, 2).equals(sex == 1 ? "男" : "女"));
            assertEquals(sex, lisi.get("sex"));

            ((ViewGroup) activity.findViewById(R.id.layout_rows)).getChildAt(6).performClick();
            // The mobile row opens no editor; it starts PhoneBindingActivity.
            assertEquals(PhoneBindingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Puts the original values back into the live record even when an assertion failed.
            lisi.putAll(before);
        }
    }

    @Test
    public void anEmptyNickNameOrAMalformedBirthdayIsRefusedAndTheRecordKept() {
        BackendServer.start();
        logIn("lisi", "654321");
        Object nickName = BackendServer.start().member("10002").get("nickName");
        AccountManagerActivity activity = open();
        // A single space counts as an empty nickname.
        save(activity, 0, " ");
        idleUntil(() -> ShadowToast.showedToast("昵称不能为空"));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // The back key closes the nickname editor, so the birthday row can be opened next.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        save(activity, 3, "1992/10/15");
        // The toast's message asks for the yyyy-MM-dd form.
        idleUntil(() -> ShadowToast.showedToast("生日格式为 yyyy-MM-dd"));
        assertEquals("生日格式为 yyyy-MM-dd", ShadowToast.getTextOfLatestToast());
        assertEquals(nickName, BackendServer.start().member("10002").get("nickName"));
        // The stored birthday is still in the dash form, so the slash value never reached the
        // record.
        assertEquals("1992-10-15", BackendServer.start().member("10002").get("birthday"));
    }
}
