/*
 * Sends the login POST the way UserAccountService.login builds it, from a separate thread, with
 * the parameters MD5-signed into signBody using a given key. The JSON answer is passed back
 * through an AtomicReference while TestSteps.idleUntil keeps the main looper delivering the
 * callback. The test expects result 0 for the app's key and result 2 with the signature-error
 * message for any other key.
 */
package com.valvilia.bodhisattva.account;

import static org.junit.Assert.assertEquals;

import com.android.volley.toolbox.Volley;
import com.valvilia.bodhisattva.TestSteps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserAccountServiceTest {

    /** The login call as UserAccountService.login builds it, signed with the given key; the answer. */
    private static JSONObject logInSignedWith(String key) {
        BackendServer.start();
        // The reference stays null until the callback fires, and that is what the wait polls.
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        new Thread(() -> Volley.instance().newBuilder().setPostAddress("http://www.member-api.example:7788/member/login")
                .setParameter("username", "zhangsan").setParameter("password", "123456").setParameter("deviceId", "android-0001")
                .setMD5ParameterKey("signBody", key)
                .setCallbackListener(result -> answer.set(new JSONObject(result.getJson()))).buildPost()).start();
        TestSteps.idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void theServerTakesTheAppsSignAndRefusesAWrongOne() throws Exception {
        // Only the signing key differs between the two calls, so a refusal can only come from the
        // sign check.
        assertEquals(0, logInSignedWith("YOUR_SIGN_KEY").getInt("result"));
        JSONObject refused = logInSignedWith("ANOTHER_KEY");
        assertEquals(2, refused.getInt("result"));
        assertEquals("签名错误", refused.getString("message"));
    }
}
