/*
 * Exercises the post-launch screen under Robolectric against BackendServer, which setUp starts
 * before each test. The first test presses launch with fields filled one at a time and expects a
 * toast naming the next empty field: title, then content, then picture. It also expects no dialog
 * at all. The second test grants the camera and storage permissions, logs in, and answers the
 * picture chooser with a copied file. It then confirms the dialog and runs the upload service by
 * hand. Finally it searches for the new post to see it listed with an uploaded image path.
 */
package com.valvilia.bodhisattva.ui.activity;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.misc.UploadImgService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InformationLaunchActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    private InformationLaunchActivity open() {
        return Robolectric.buildActivity(InformationLaunchActivity.class).setup().get();
    }

    @Test
    public void titleTextAndPictureAreRequiredInThatOrder() {
        InformationLaunchActivity activity = open();
        // Round 0 leaves everything empty, round 1 fills only the title, and round 2 adds the
        // content but no picture. Each round therefore reaches exactly one further check, provided
        // validation stops at the first empty field.
        String[] expected = {"标题不能为空!", "内容不能为空!", "图片不能为空!"};
        for (int i = 0; i < expected.length; i++) {
            if (i == 1) {
                ((EditText) activity.findViewById(R.id.et_title)).setText("标题");
            } else if (i == 2) {
                ((EditText) activity.findViewById(R.id.et_content)).setText("内容");
            }
            activity.findViewById(R.id.tv_launch).performClick();
            // Idling the main looper lets any work posted by the click run, so the toast read next
            // belongs to this round.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
        }
        // A failed check must stop before the confirmation dialog, so no dialog has been shown in
        // any of the three rounds.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPostWithAPictureIsUploadedPublishedAndFoundInTheFeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picture is copied into the app's files directory so that Uri.fromFile points at a
        // real, readable file. REPLACE_EXISTING keeps a rerun from failing when the copy is
        // already there.
        File picture = new File(app.getFilesDir(), "lotus.png");
        Files.copy(new File("stubs/data/avatar_10001.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Logging in first matters because the feed row checked at the end shows the posting
        // account's nickname.
        logIn("zhangsan", "123456");

        InformationLaunchActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_title)).setText("莲花开时");
        ((EditText) activity.findViewById(R.id.et_content)).setText("一花一世界");
        activity.findViewById(R.id.iv_add).performClick();
        // The add button only records a start-for-result request with ACTION_GET_CONTENT. Nothing
        // picks a file, so receiveResult feeds back RESULT_OK and the file Uri as a chooser would.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        activity.findViewById(R.id.tv_launch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The upload is handed to UploadImgService as a started service. Robolectric only records
        // that intent, so the test checks its target class.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadImgService.class.getName(), upload.getComponent().getClassName());
        // The test then runs the service's work itself with buildIntentService(...).handleIntent()
        // on the same intent.
        Robolectric.buildIntentService(UploadImgService.class, upload).handleIntent();
        // The activity finishes only after publishing completes, so waiting for isFinishing covers
        // the upload and the request before the toast is read.
        idleUntil(activity::isFinishing);
        assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("莲花开时");
        // Search results live in a fragment tagged SearchInformationFragment that appears only
        // after text is entered, so the test waits for it before looking up its list.
        idleUntil(() -> search.getSupportFragmentManager().findFragmentByTag("SearchInformationFragment") != null);
        RecyclerView feed = search.getSupportFragmentManager().findFragmentByTag("SearchInformationFragment").getView().findViewById(R.id.recyclerView);
        idleUntil(() -> feed.getAdapter().getItemCount() == 1);
        // Measuring and laying the list out over a 1000x3000 area makes it bind view holders;
        // without this, findViewHolderForAdapterPosition returns null.
        feed.measure(0, 0);
        feed.layout(0, 0, 1000, 3000);
        // The source shown on the row is the nickname stored for the logged-in account, the same
        // value LoginActivityTest reads from USER_NICK_NAME.
        assertEquals("慈心", ((TextView) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_source)).getText());
        // The first articles record is taken as this post, and its share_img must contain the
        // upload folder path.
        assertTrue(((String) BackendServer.start().list("articles").get(0).get("share_img")).contains("/static/upload/"));
    }
}
