/*
 * Checks that values written through the typed settings store can be read back through
 * PreferenceUtils under fixed string keys. For example, the third field of the login account is
 * stored under USER_NICK_NAME. It also checks that no two setting keys collide: each KEY_ string
 * resource is resolved into a set seeded with three literal keys, and the number of additions is
 * counted. If one resource resolved to USER_MOBILE, the count would be 4 but the set would hold 3,
 * and the test would fail.
 */
package com.valvilia.bodhisattva.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.UserAccount;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void whatTheOldSettingsWriteTheNewerCodeReadsUnderItsOwnKeysAndTypes() {
        PreferenceStore settings = AppServices.getInstance().getConfigService();
        // On a fresh application no login state has been written, so the default false comes back.
        assertEquals(false, PreferenceUtils.get("LOGIN_STATE", false));

        settings.getUserMid().set("10009");
        settings.getIconPath().set("http://www.member-api.example:7788/static/avatar/10009.png");
        settings.getLoginAccount().set(new UserAccount("wangwu", "pw", "王五"));
        settings.getMobile().set("13600000009");
        settings.getLoginState().set(true);
        assertEquals("10009", PreferenceUtils.get("ACCOUNT_MID", ""));
        assertEquals("http://www.member-api.example:7788/static/avatar/10009.png", PreferenceUtils.get("USER_AVATAR", ""));
        assertEquals("王五", PreferenceUtils.get("USER_NICK_NAME", ""));
        assertEquals("13600000009", PreferenceUtils.get("USER_MOBILE", ""));
        assertEquals(true, PreferenceUtils.get("LOGIN_STATE", false));
    }

    @Test
    public void everySettingHasAKeyOfItsOwn() throws Exception {
        Context context = AppServices.getInstance().getContext();
        Set<String> keys = new HashSet<>(Arrays.asList("LOGIN_STATE", "USER_MOBILE", "KEY_MESSAGE_SEQUENCE"));
        int count = keys.size();
        // getFields lists the public static resource ids. getInt(null) reads each static id, and
        // getString turns it into the key's text.
        for (Field field : R.string.class.getFields()) {
            if (field.getName().startsWith("KEY_")) {
                keys.add(context.getString(field.getInt(null)));
                count++;
            }
        }
        // This guards against a pass with no KEY_ resources at all, where the count would stay at
        // the three seeds.
        assertTrue(count > 3);
        assertEquals(count, keys.size());
    }
}
