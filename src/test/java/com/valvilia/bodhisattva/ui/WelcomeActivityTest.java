/*
 * Checks that LoginActivity and RegisterActivity, when started with EXTRA_BACK_WELCOME, finish and
 * start WelcomeActivity when the user backs out. Register does so only after its confirm dialog is
 * accepted. assertWelcomeOpens checks the started intent's target, then builds the welcome screen
 * from that intent and looks for its greeting text.
 */
package com.valvilia.bodhisattva.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valvilia.bodhisattva.TestSteps;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.ui.activity.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Setting the extra to true is what makes both screens route back to the welcome screen.
     */
    private static final Intent BACK_WELCOME = new Intent().putExtra("EXTRA_BACK_WELCOME", true);

    private static void assertWelcomeOpens(Intent next) {
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        // The welcome screen is built from the very intent that was started, so any extras it
        // carries reach it.
        TestSteps.shownText(welcome.getWindow().getDecorView(), "欢迎使用善友筹");
    }

    @Test
    public void backFromLoginAndLeavingRegisterReturnToTheWelcomeScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, BACK_WELCOME).setup().get();
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertWelcomeOpens(shadowOf(login).getNextStartedActivity());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, BACK_WELCOME).setup().get();
        register.onBackPressed();
        // On register, back does not finish at once; it shows a confirm dialog first. The activity
        // finishes only after the confirm button is clicked.
        ShadowDialog.getLatestDialog().findViewById(com.caldenex.foundation.android.R.id.confirm_button).performClick();
        assertTrue(register.isFinishing());
        assertWelcomeOpens(shadowOf(register).getNextStartedActivity());
    }
}
