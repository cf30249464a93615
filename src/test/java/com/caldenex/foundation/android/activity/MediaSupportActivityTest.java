/*
 * Walks the avatar flow of the account settings screen. Tapping the name row opens a menu dialog,
 * and its camera or gallery choice starts an activity for result; each answer is turned into a
 * crop request, and the crop result is uploaded. The test answers for every other app by hand with
 * ShadowActivity.receiveResult. The order of started intents matters, because each
 * getNextStartedActivityForResult consumes one. putPictures, findText, click and idleUntil come
 * from the Device helpers.
 */
package com.caldenex.foundation.android.activity;

import static com.valvilia.bodhisattva.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.caldenex.foundation.android.R;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.ui.fragment.setting.AccountSettingsActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaSupportActivityTest {

    /**
     * peek leaves the intent queued, so the caller can still take it with
     * getNextStartedActivityForResult.
     */
    private Intent choose(AccountSettingsActivity activity, String item) {
        click(findText(activity.getWindow().getDecorView(), "善友"));
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
        return shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    @Test
    public void theAvatarMenuTakesOrPicksAPictureThenCropsItToTheAvatarSizeAndUploadsTheCrop() throws Exception {
        putPictures("DCIM/Camera/a.jpg");
        User user = new User("善友");
        user.setMid("m1");
        // The saved name card makes the screen show the user's name, which is the row that choose
        // taps.
        AppServices.getInstance().getAccountService().saveNameCardFile(user);
        AccountSettingsActivity activity = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // 拍照: the camera writes to the file it is given, then the crop asks for 120 x 120
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choose(activity, "拍照").getAction());
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        // The camera intent carries an EXTRA_OUTPUT file Uri, and copying a real JPEG to that path
        // is what a camera app would do.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileUtils.copyFile(new File(putPictures("DCIM/Camera/a.jpg").get(0)), shot);
        // A null data intent is how a camera answers after writing to EXTRA_OUTPUT.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(shot), crop.intent.getData());
        // The crop is asked for a 120 x 120 output, the avatar size.
        assertEquals(120, crop.intent.getIntExtra("outputX", 0));
        assertEquals(120, crop.intent.getIntExtra("outputY", 0));

        Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Once the cropped bitmap arrives, the camera file is deleted and the upload dialog opens.
        assertFalse(shot.exists());
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(upload.isShowing());
        assertEquals("正在上传头像,请稍候...", ((TextView) upload.findViewById(R.id.title_text)).getText().toString());
        // The upload runs off the main thread, and the dialog closing marks its end.
        idleUntil(() -> !upload.isShowing());

        // 选择图片: the gallery's document answer is read as a media-store picture, then cropped
        assertEquals(Intent.ACTION_GET_CONTENT, choose(activity, "选择图片").getAction());
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // A documents-provider Uri whose id is image:12 (encoded as image%3A12) must be rewritten
        // to the media-store Uri with id 12 before cropping.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.providers.media.documents/document/image%3A12")));
        crop = shadow.getNextStartedActivityForResult();
        assertEquals(Uri.parse("content://media/external/images/media/12"), crop.intent.getData());
        // a crop app that answers OK with nothing leaves no picture
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // With no data extra there is no bitmap, so the activity shows its parse-error toast
        // instead of uploading.
        idleUntil(() -> ShadowToast.showedToast("图片解析发生异常！"));
    }
}
