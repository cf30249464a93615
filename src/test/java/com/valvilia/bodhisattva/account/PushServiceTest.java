/*
 * Follows the push alias through login, a lost binding, a cold start and logout. It watches the
 * stored push key and whether publishing to the broadcast topic "main" and to the member topic
 * "kobo" plus the member id succeeds. Login binds member 10001. After the binding is switched to
 * 10002 and the key cleared, opening HomeFragmentActivity binds 10001 again. Logout clears the
 * key, the member id and the subscriptions.
 */
package com.valvilia.bodhisattva.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.fragment.chat.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.yunba.android.manager.YunBaManager;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * A chat push payload with the sender number, sender name and message content keys.
     */
    private static final String CHAT = "{\"KEY_SENDER_NO\":\"2001\",\"KEY_SENDER_NAME\":\"山区儿童助学\",\"KEY_MESSAGE_CONTENT\":\"有新评论\"}";

    @Test
    public void theMemberIdIsThePushAliasFromLoginAndAgainOnAColdStartUntilLogout() throws Exception {
        PreferenceStore settings = AppServices.getInstance().getConfigService();
        PushService push = (PushService) AppServices.getInstance().getCoreService();
        Session.login();
        Session.idleUntil(() -> "10001".equals(settings.getPushKey().get()));
        assertTrue(YunBaManager.publish("main", "系统维护通知"));
        assertTrue(YunBaManager.publish("kobo10001", CHAT));

        // the binding was lost (another member's alias, no push key kept): the next start binds it again
        push.bindAlias("10002", false);
        Session.idleUntil(() -> "10002".equals(settings.getPushKey().get()));
        // With the key cleared, the next start cannot see that a binding exists and has to bind
        // from the stored member id.
        settings.getPushKey().set("");
        Robolectric.buildActivity(HomeFragmentActivity.class, new Intent().putExtra("EXTRA_TARGET_TAB", 1)).setup();
        Session.idleUntil(() -> "10001".equals(settings.getPushKey().get()));
        assertTrue(YunBaManager.publish("kobo10001", CHAT));
        // Once rebinding has moved to 10001, the topic of the other member id no longer takes
        // messages.
        assertFalse(YunBaManager.publish("kobo10002", CHAT));

        AppServices.getInstance().getAccountService().logout();
        // logout unsubscribes on its own thread
        Session.idleUntil(() -> "".equals(settings.getPushKey().get()) && !YunBaManager.publish("main", "系统维护通知"));
        assertFalse(YunBaManager.publish("main", "系统维护通知"));
        assertEquals("", settings.getUserMid().get());
    }
}
