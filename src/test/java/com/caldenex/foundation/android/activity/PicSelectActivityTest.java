/*
 * Runs the chat settings screen's background row through PicSelectActivity and back. The picture
 * wall scans the mounted storage for images, groups them by folder and returns the chosen paths as
 * a string list extra. Settings builds the pick intent, and the test starts PicSelectActivity with
 * that same intent. It then feeds the picker's result into settings, which stores a file Uri of
 * the chosen path as the chat group's background. Three pictures in two folders give the counts
 * checked for all pictures and for Camera.
 */
package com.caldenex.foundation.android.activity;

import static com.valvilia.bodhisattva.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.fragment.chat.ChatPersonalSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PicSelectActivityTest {

    @Test
    public void theChatBackgroundRowPicksAPictureFromTheMediaFoldersAndNoneChosenHandsBackNothing() throws Exception {
        putPictures("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Download/c.jpg");
        // TARGET_SERVICE_ID is a chat group seeded in the database, so getChatGroup can find it at
        // the end.
        Intent fromChat = new Intent().setClassName("com.valvilia.bodhisattva", ChatPersonalSettingActivity.class.getName())
                .putExtra("Extra_CHAT_TARGET", "TARGET_SERVICE_ID").putExtra("EXTRA_CHAT_TOPCHAT", false);
        ChatPersonalSettingActivity settings = Robolectric.buildActivity(ChatPersonalSettingActivity.class, fromChat).setup().get();
        click(findText(settings.getWindow().getDecorView(), "设置当前聊天背景"));
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(PicSelectActivity.class.getName(), pick.getComponent().getClassName());

        PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, pick).setup().get();
        // The scan finishes asynchronously, and the total count text being filled marks that it is
        // done.
        idleUntil(() -> ((TextView) picker.findViewById(R.id.id_pic_total_count)).length() > 0);
        assertEquals("所有图片 >>", ((TextView) picker.findViewById(R.id.id_pic_choose_dir)).getText().toString());
        assertEquals("3张", ((TextView) picker.findViewById(R.id.id_pic_total_count)).getText().toString());

        // the folder panel switches the wall to one folder
        click(picker.findViewById(R.id.id_pic_bottom_btn));
        // Lets the posted work for the folder panel run for a simulated second before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView folders = picker.findViewById(R.id.pic_dir_list);
        View row = findText(folders, "Camera");
        while (row.getParent() != folders) row = (View) row.getParent();
        folders.performItemClick(row, folders.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Camera >>", ((TextView) picker.findViewById(R.id.id_pic_choose_dir)).getText().toString());
        // Only a.jpg and b.jpg are under DCIM/Camera, so the wall shrinks from 3 to 2.
        assertEquals("2张", ((TextView) picker.findViewById(R.id.id_pic_total_count)).getText().toString());
        GridView grid = picker.findViewById(R.id.id_gridView);
        assertEquals(2, grid.getAdapter().getCount());

        // nothing chosen: no result
        picker.findViewById(R.id.layout_right_view).performClick();
        // Confirming with no selection only shows a toast; the picker stays open and sets no
        // result.
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        assertNull(shadowOf(picker).getResultIntent());

        // getChildAt returns cells only after the grid has been measured and laid out, and 720 x
        // 1200 leaves room for the first cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1200);
        View cell = grid.getChildAt(0);
        click(cell.findViewById(R.id.id_item_image));
        picker.findViewById(R.id.layout_right_view).performClick();
        assertTrue(picker.isFinishing());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> uris = chosen.getStringArrayListExtra(PicSelectActivity.EXTRA_PICTURE_CALLBACK_URIS);
        assertEquals(1, uris.size());
        // The result carries plain file paths, not Uris; settings converts them with Uri.fromFile,
        // as the last check shows.
        assertTrue(uris.get(0).contains("/DCIM/Camera/"));

        // The picker's result must reach settings with the same intent that started the pick.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, chosen);
        assertEquals(Uri.fromFile(new File(uris.get(0))).toString(),
                AppServices.getInstance().getSessionService().getChatGroup("TARGET_SERVICE_ID").getBackgroundPic());
    }
}
