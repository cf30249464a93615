/*
 * Walks the phone-binding screen as lisi. A ten-digit number gets an error toast and no code is
 * recorded for it. An eleven-digit number gets a code through SMSSDK. A different code is refused
 * and leaves the member's mobile as it was, and the right code binds the number, saves it to
 * preferences and finishes the activity. The member's mobile is read before the run and written
 * back in finally, because the test changes that shared record.
 */
package com.valvilia.bodhisattva.view.fragment;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.PhoneBindingActivity;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.smssdk.SMSSDK;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindingFragmentTest {

    @Test
    public void aMalformedNumberGetsNoCodeAWrongCodeIsRefusedAndTheRightOneBindsTheNumber() {
        BackendServer.start();
        // 之前测试里未销毁的注册页留下的短信回调
        SMSSDK.unregisterAllEventHandler();
        logIn("lisi", "654321");
        // The asserts below rely on this map being the record the server updates, and the finally
        // block restores the mobile through it.
        Map<String, Object> lisi = BackendServer.start().member("10002");
        Object mobile = lisi.get("mobile");
        try {
            PhoneBindingActivity activity = Robolectric.buildActivity(PhoneBindingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PhoneBindingActivity.class)).setup().get();
            ((EditText) activity.findViewById(R.id.et_mobile)).setText("1370000000");
            activity.findViewById(R.id.tv_get_code).performClick();
            // Idling the main looper runs posted work, such as SMSSDK handler callbacks, before
            // the latest toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
            // No code may exist for the malformed number, which shows that the screen never asked
            // SMSSDK for one.
            assertNull(SMSSDK.getSentCode("86", "1370000000"));

            ((EditText) activity.findViewById(R.id.et_mobile)).setText("13700000003");
            activity.findViewById(R.id.tv_get_code).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
            // SMSSDK keys codes by country and number, so this is non-null only if the screen
            // asked with country 86.
            String code = SMSSDK.getSentCode("86", "13700000003");
            assertNotNull(code);

            ((EditText) activity.findViewById(R.id.et_code)).setText(code.equals("0000") ? "1111" : "0000");
            activity.findViewById(R.id.btn_bind).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            // A refused code must leave the stored mobile untouched and keep the screen open.
            assertEquals(mobile, lisi.get("mobile"));
            assertFalse(activity.isFinishing());

            ((EditText) activity.findViewById(R.id.et_code)).setText(code);
            activity.findViewById(R.id.btn_bind).performClick();
            // Success shows as the activity finishing, which happens only after the posted SMSSDK
            // result and the binding request have run, so the test waits for it.
            idleUntil(activity::isFinishing);
            assertEquals("13700000003", lisi.get("mobile"));
            assertEquals("13700000003", PreferenceUtils.get("USER_MOBILE", ""));
            assertTrue(ShadowToast.showedToast("绑定成功"));
        } finally {
            // Puts the original mobile back even when an assert fails, so later tests see lisi
            // unchanged.
            lisi.put("mobile", mobile);
        }
    }
}
