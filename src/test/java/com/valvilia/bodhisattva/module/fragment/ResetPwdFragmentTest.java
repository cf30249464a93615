/*
 * Logs in the account of member 10002 and submits the password form of ResetPwdActivity four
 * times: a mismatched confirmation, a blank new password, a wrong old password, and finally a
 * right one. After each it checks the toast shown, the password held in BackendServer's member
 * record, and whether the activity finished. The record read from the server is checked after the
 * calls, and the finally block restores its password, so the server's data is left as other tests
 * expect it.
 */
package com.valvilia.bodhisattva.module.fragment;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.ResetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdFragmentTest {

    /**
     * Fills the three fields in order and clicks confirm. It then idles the main looper, so toasts
     * that validation shows right away exist before the caller reads the latest one.
     */
    private static void submit(ResetPwdActivity activity, String oldPwd, String newPwd, String confirmPwd) {
        ((EditText) activity.findViewById(R.id.et_old_pwd)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.et_confirm_pwd)).setText(confirmPwd);
        activity.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMismatchedEmptyOrWronglyAuthorisedPasswordIsRefusedAndARightOneIsSet() {
        BackendServer.start();
        logIn("lisi", "654321");
        Map<String, Object> lisi = BackendServer.start().member("10002");
        try {
            ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)).setup().get();
            submit(activity, "654321", "abc123", "abc124");
            assertEquals("新密码两次输入不相符！", ShadowToast.getTextOfLatestToast());
            // A single space is refused with the empty-password message, so the new password is
            // judged after its blanks are ignored, not by raw length.
            submit(activity, "654321", " ", " ");
            assertEquals("新密码不能为空！", ShadowToast.getTextOfLatestToast());
            submit(activity, "000000", "abc123", "abc123");
            // A wrong old password is only rejected after a server request, so a single idle is
            // not enough. The test waits until the third toast has been shown.
            idleUntil(() -> ShadowToast.shownToastCount() == 3);
            assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
            // The rejected attempt must leave the server's stored password unchanged.
            assertEquals("654321", lisi.get("password"));
            assertFalse(activity.isFinishing());

            submit(activity, "654321", "abc123", "abc123");
            // A successful change finishes the activity; the test waits for that instead of a
            // fixed idle.
            idleUntil(activity::isFinishing);
            assertTrue(ShadowToast.showedToast("密码修改成功"));
            assertEquals("abc123", lisi.get("password"));
            // The locally saved name card must hold the new password as well as the server.
            assertEquals("abc123", AppServices.getInstance().getAccountService().loadNameCard().getPassword());
        } finally {
            // Puts the server's password back even when an assertion fails.
            lisi.put("password", "654321");
        }
    }
}
