/*
 * Checks that a background picked in the chat settings is stored for that one chat and shown by
 * ChatActivity when it is shown again. The header's right button opens the settings with the
 * chat's target. The settings screen asks for a picture, receives a JPEG path, confirms by toast,
 * and the chat activity is then cycled through stop and restart to redraw.
 */
package com.valvilia.bodhisattva.ui.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.caldenex.foundation.android.activity.PicSelectActivity;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.view.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatPersonalSettingActivityTest {

    @Test
    public void aChosenBackgroundIsKeptForThatChatAndShownWhenItOpens() throws Exception {
        // Set before the chat opens, so both screens see external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Session.login();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("Extra_CHAT_TARGET", "2002").putExtra("Extra_CHAT_DISPLAY_NAME", "孤寡老人冬衣")).setup();
        ChatActivity chat = controller.get();
        // Lets the history load settle before the header button is used.
        Session.idle();
        ((HeaderView) chat.findViewById(R.id.headerView)).getRightView().performClick();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatPersonalSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("2002", settings.getStringExtra("Extra_CHAT_TARGET"));

        ChatPersonalSettingActivity setting = Robolectric.buildActivity(ChatPersonalSettingActivity.class, settings).setup().get();
        // Finds the settings row by its label, then clicks the nearest clickable view around it.
        Session.clickText(setting.getWindow().getDecorView(), "设置当前聊天背景");
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(PicSelectActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(Session.photo(setting.getCacheDir()).getPath());
        // Answers the picker with one path under EXTRA_PICTURE_CALLBACK_URIS, the same key the
        // chat uses for picked pictures.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_PICTURE_CALLBACK_URIS", picked));
        Session.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("背景设置成功！", ShadowToast.getTextOfLatestToast());

        // The same activity instance goes through pause, stop, restart, start and resume, which is
        // where it picks up the stored background; no new activity is built.
        controller.pause().stop().restart().start().resume();
        assertTrue(chat.findViewById(R.id.chatContentView).getBackground() instanceof BitmapDrawable);
    }
}
