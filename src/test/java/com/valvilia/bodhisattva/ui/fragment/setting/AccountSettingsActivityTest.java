/*
 * Drives the account settings screen, reached from the home screen's settings tab as member 10002.
 * One test edits the nickname in ModifyUserActivity and saves it. The other picks a picture, crops
 * it and uploads it as the avatar. Results from the child screens are passed back by hand with
 * receiveResult, with the settings screen paused while the editor is in front. Each change is
 * checked in three places: the server's member map, the account service's name card and the saved
 * preferences.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.TestSteps;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsActivityTest {

    /**
     * The server's member map for 10002; the test reads it after saving to see the server's copy
     * change.
     */
    private final Map<String, Object> lisi = BackendServer.start().member("10002");

    /** Logs lisi in and opens 账户设置 from the home screen's settings tab. */
    private static ActivityController<AccountSettingsActivity> openAccountSettings() {
        TestSteps.logIn("lisi", "654321");
        // Tab 2 opens the settings tab directly; its user-info view starts the account settings
        // screen.
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, new Intent().putExtra("EXTRA_TARGET_TAB", 2)).setup().get();
        home.findViewById(R.id.userInfoView).performClick();
        // The started intent is built with setup() and not run to the end, so the test keeps the
        // controller for pausing and resuming.
        return Robolectric.buildActivity(AccountSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    @Test
    public void anEditedNicknameIsSavedToTheServerAndTheNameCard() {
        ActivityController<AccountSettingsActivity> controller = openAccountSettings();
        AccountSettingsActivity settings = controller.get();
        TestSteps.clickText(settings.getWindow().getDecorView(), "昵称");
        // The request is kept so the editor's result can be routed back to it.
        ShadowActivity.IntentForResult edit = shadowOf(settings).getNextStartedActivityForResult();
        // Paused while the editor covers it, and resumed after receiving the result, as the real
        // lifecycle orders them.
        controller.pause();

        ModifyUserActivity modify = Robolectric.buildActivity(ModifyUserActivity.class, edit.intent).setup().get();
        ((EditText) modify.findViewById(R.id.reg_nickname)).setText("莲花");
        ((HeaderView) modify.findViewById(R.id.headerView)).getRightView().performClick();
        // Pressing the header's right view saves the edit and finishes the editor.
        assertTrue(modify.isFinishing());
        // Robolectric does not deliver the result itself, so the editor's result code and intent
        // are handed back here.
        shadowOf(settings).receiveResult(edit.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        controller.resume();
        // the header's back arrow asks about the unsaved edit, as the back key does
        ((HeaderView) settings.findViewById(R.id.headerView)).getLeftView().performClick();
        // The screen is not finishing, so the back arrow only asked about the unsaved edit;
        // dismissing the dialog keeps the edit pending.
        assertFalse(settings.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        ((HeaderView) settings.findViewById(R.id.headerView)).getRightView().performClick();
        // The save completes asynchronously; the success toast marks its end.
        TestSteps.idleUntil(() -> ShadowToast.showedToast("更新资料成功！"));
        assertEquals("莲花", lisi.get("nickName"));
        assertEquals("莲花", AppServices.getInstance().getAccountService().loadNameCard().getNickName());
        assertEquals("莲花", PreferenceUtils.get("USER_NICK_NAME", ""));
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheAvatar() {
        // Reports external storage as mounted before the picture flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountSettingsActivity settings = openAccountSettings().get();
        // Tapping the row that shows the member number opens a dialog of picture sources.
        TestSteps.clickText(settings.getWindow().getDecorView(), "用户编号:10002");
        TestSteps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择图片");
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Hands back a picked picture URI, as a gallery would; the crop request that follows is
        // what the test checks next.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop asks for 120-pixel output, matching the 120 by 120 bitmap returned below as
        // "data".
        assertEquals(120, crop.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // A solid red fill lets the uploaded bytes be checked by pixel colour.
        cropped.eraseColor(Color.RED);
        Object before = lisi.get("avatar");
        ImageView avatarView = settings.findViewById(R.id.item_left_avatar);
        // The drawable shown before the crop, kept to prove the view gets a new one.
        Object shownBefore = avatarView.getDrawable();
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Waits until the server's avatar key has changed and the latest dialog has closed, so
        // both the upload and the screen update are done.
        TestSteps.idleUntil(() -> !lisi.get("avatar").equals(before) && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        String avatar = (String) lisi.get("avatar");
        // The server keeps uploaded bytes under the avatar key; decoding them proves the cropped
        // image itself was sent.
        byte[] stored = BackendServer.start().pictures().get(avatar);
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(120, uploaded.getWidth());
        // (60, 60) is the centre of the 120-pixel square.
        assertEquals(Color.RED, uploaded.getPixel(60, 60));
        User card = AppServices.getInstance().getAccountService().loadNameCard();
        // The name card's icon path is the member API base followed by the stored avatar key, and
        // the preferences hold the same path.
        assertEquals("http://www.member-api.example:7788/" + avatar, card.getIconPath());
        assertEquals(card.getIconPath(), PreferenceUtils.get("USER_AVATAR", ""));
        Bitmap shown = ((BitmapDrawable) avatarView.getDrawable()).getBitmap();
        // A new drawable replaced the old one, not the same one redrawn.
        assertNotSame(shownBefore, avatarView.getDrawable());
        assertEquals(120, shown.getWidth());
    }
}
