/*
 * Registers a new member through the four flipper pages reached from login: phone, SMS code,
 * password and basic info, with the header's right button advancing each page. The SMSSDK in the
 * test build records the sent code, and the test reads it back to enter first a wrong code and
 * then the right one. After the last page the backend must hold the member with the entered
 * password and name. The app must also be logged in as that member.
 */
package com.valvilia.bodhisattva.ui.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ViewFlipper;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.TestSteps;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.smssdk.SMSSDK;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void fourStepsWithTheSmsCodeRegisterAndLogIn() {
        BackendServer server = BackendServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ViewFlipper flipper = register.findViewById(R.id.reg_vf_viewflipper);
        HeaderView header = register.findViewById(R.id.headerView);

        ((EditText) register.findViewById(R.id.reg_phone_et_phonenumber)).setText("13700000003");
        header.getRightView().performClick();
        // The code request completes asynchronously, so the test waits for the flipper to show the
        // verification page.
        TestSteps.idleUntil(() -> flipper.getDisplayedChild() == 1);
        assertEquals(1, ShadowLog.getLogsForTag("SMSSDK").size()); // one text, so its code is the one checked

        // a wrong code stays on the step
        EditText code = register.findViewById(R.id.reg_verify_et_verifycode);
        String sent = SMSSDK.getSentCode("86", "13700000003");
        // The wrong code always differs from the sent one: 1111 if the sent code is 0000,
        // otherwise 0000.
        code.setText(sent.equals("0000") ? "1111" : "0000");
        header.getRightView().performClick();
        TestSteps.idleUntil(() -> ShadowToast.showedToast("验证码错误！"));
        assertEquals(1, flipper.getDisplayedChild());

        code.setText(sent);
        header.getRightView().performClick();
        TestSteps.idleUntil(() -> flipper.getDisplayedChild() == 2);

        ((EditText) register.findViewById(R.id.reg_password_et_password)).setText("abc123");
        ((EditText) register.findViewById(R.id.reg_password_et_confirm)).setText("abc123");
        header.getRightView().performClick();
        // The password page advances without waiting, so the flipper is checked at once.
        assertEquals(3, flipper.getDisplayedChild());

        ((EditText) register.findViewById(R.id.reg_baseinfo_et_name)).setText("新善友");
        header.getRightView().performClick();
        TestSteps.idleUntil(register::isFinishing);
        assertEquals(HomeFragmentActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The member is looked up by the phone number entered on the first page.
        Map<String, Object> member = server.memberByName("13700000003");
        assertNotNull(member);
        assertEquals("abc123", member.get("password"));
        assertEquals("新善友", member.get("nickName"));
        // The stored ACCOUNT_MID preference and the cached name card show the app is logged in as
        // the new member.
        assertEquals(member.get("mid"), PreferenceUtils.get("ACCOUNT_MID", ""));
        assertEquals("新善友", AppServices.getInstance().getAccountService().loadNameCard().getNickName());
    }
}
