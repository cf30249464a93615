/*
 * Checks how UrlParamResolver fills ${...} placeholders: case-insensitively, from the logged-in
 * user, the ANDROID_ID and the app version. Unknown placeholders are left alone. mid and channel
 * are appended only when no parameter of that name, in any case, is already there. A blank URL
 * gives an empty string.
 */
package com.valvilia.bodhisattva.account;

import static com.valvilia.bodhisattva.ui.HomeTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlParamResolverTest {

    @Test
    public void placeholdersTakeTheUsersValuesAndMidAndChannelAreAddedOnlyWhenAbsent() {
        // The ANDROID_ID set here is what ${deviceId} resolves to.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // This user gives member id 10001 and password 123456 to the placeholders.
        logIn("zhangsan", "123456");
        UrlParamResolver resolver = new UrlParamResolver();

        assertEquals("http://h.example/a.htm?mid=10001&channel=02", resolver.resolveUrl("http://h.example/a.htm"));
        assertEquals("http://h.example/a.htm?MID=10001&Channel=02", resolver.resolveUrl("http://h.example/a.htm?MID=${Mid}&Channel=${CHANNEL}"));
        assertEquals("http://h.example/a.htm?p=123456&d=a1b2c3&v=1.0&x=${other}&mid=10001&channel=02",
                resolver.resolveUrl("http://h.example/a.htm?p=${pwd}&d=${deviceId}&v=${version}&x=${other}"));
        // The random value is only checked to be a decimal starting with 0, so its digits are
        // never compared.
        assertTrue(resolver.resolveUrl("http://h.example/a.htm?r=${random}").matches("http://h\\.example/a\\.htm\\?r=0\\.[0-9E-]+&mid=10001&channel=02"));
        assertEquals("", resolver.resolveUrl(" "));
    }
}
