/*
 * Drives the project launch page, ReleaseActivity, as a logged-in user against the local
 * BackendServer. start opens the page through the intent that ReleaseActivity.startRelease builds.
 * pick plays the system picker's answer and returns the UploadImgService intent it starts, which a
 * test then runs synchronously with buildIntentService. The tests cover required-field checks in
 * order, a full save with type, picture, tag and reward that then shows under my releases, the
 * shown form surviving recreation and memory trimming, and back being refused while a picture
 * uploads.
 */
package com.valvilia.bodhisattva.ui.activity;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilia.bodhisattva.Device;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.ReleaseListBean;
import com.valvilia.bodhisattva.misc.UploadImgService;
import com.valvilia.bodhisattva.ui.adapter.ReleaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
        // Every test here runs with the user already logged in.
        logIn("zhangsan", "123456");
    }

    /** The launch page as ReleaseActivity.startRelease opens it. */
    private ReleaseActivity open(int releaseType) {
        return start(releaseType).get();
    }

    private static ActivityController<ReleaseActivity> start(int releaseType) {
        // A plain activity does the launching, so the controller gets exactly the intent and
        // extras that startRelease puts together.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReleaseActivity.startRelease(from, releaseType);
        ActivityController<ReleaseActivity> controller = Robolectric.buildActivity(ReleaseActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // Runs work the page posted during setup before any check.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Sets the text directly; no key events are involved.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the file as the system picker hands it back, and returns the upload it starts. */
    private Intent pick(ReleaseActivity activity, File file) {
        activity.findViewById(R.id.iv_add).performClick();
        // The add tap must ask the system for content; the answer is a file Uri, as a picker would
        // return it.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picked picture starts UploadImgService, which does not run until a test runs it.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadImgService.class.getName(), upload.getComponent().getClassName());
        return upload;
    }

    private static int count(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void requiredFieldsAreRefusedInOrder() {
        ReleaseActivity activity = open(1);
        int releases = BackendServer.start().list("releases").size();
        // Step i fills field i, then submits; the 0 entry means the first submit goes with nothing
        // typed. Each answer names the first field still empty. Step 1, for example, fills the
        // name, so the amount is reported; after all five fields are filled, the missing picture
        // is.
        int[] fields = {0, R.id.et_name, R.id.et_amount, R.id.et_day, R.id.et_contact, R.id.et_content};
        String[] expected = {"项目名称不能为空!", "目标金额不能为空!", "筹款天数不能为空!", "发起人不能为空!", "项目详情不能为空!", "请至少上传一张图片!"};
        for (int i = 0; i < expected.length; i++) {
            if (fields[i] != 0) {
                type(activity, fields[i], "1");
            }
            activity.findViewById(R.id.btn_submit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
        }
        // No refused submit may add a release on the server.
        assertEquals(releases, BackendServer.start().list("releases").size());
    }

    @Test
    public void aNewProjectWithPictureTagAndRewardIsSavedAndShowsInMyReleases() throws Exception {
        // Type 8 shows as 大病; picking 商业 in the type dialog later saves type 7.
        ReleaseActivity activity = open(8);
        TextView typeView = activity.findViewById(R.id.tv_type);
        assertEquals("发起类型：大病", typeView.getText().toString());
        typeView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Device.click(Device.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "商业"));
        assertEquals("发起类型：商业", typeView.getText().toString());

        type(activity, R.id.et_name, "乡村书屋");
        // Saved as 2500000000, 100 times the typed 25000000. That exceeds the int range, so it is
        // checked as a long.
        type(activity, R.id.et_amount, "25000000");
        type(activity, R.id.et_day, "45");
        type(activity, R.id.et_contact, "张三");
        type(activity, R.id.et_content, "为村里建一间书屋");
        File picture = new File(app.getFilesDir(), "books.png");
        // Copies a stub picture into app storage so the upload has a real file to read.
        Files.copy(new File("stubs/data/avatar_10001.png").toPath(), picture.toPath());
        // handleIntent runs the upload on the test thread, and its result reaches the page through
        // the main looper.
        Robolectric.buildIntentService(UploadImgService.class, pick(activity, picture)).handleIntent();
        idleUntil(() -> count(activity, R.id.rv_img) == 1);
        type(activity, R.id.et_tag, "助学");
        activity.findViewById(R.id.tv_add_tag).performClick();
        assertEquals(1, count(activity, R.id.rv_tag));

        activity.findViewById(R.id.tv_add_return).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.et_return_name, "借书证");
        type(activity, R.id.et_return_price, "30");
        type(activity, R.id.et_return_desc, "书屋终身借书证");
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving the reward form adds one reward row.
        assertEquals(1, count(activity, R.id.rv_return));

        activity.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> ShadowToast.showedToast("保存成功!"));
        // The new project is expected at the head of the server's list.
        Map<String, Object> saved = BackendServer.start().list("releases").get(0);
        assertEquals("乡村书屋", saved.get("name"));
        assertEquals(7, saved.get("type"));
        assertEquals(2500000000L, saved.get("amount"));
        assertEquals(List.of("助学"), saved.get("tags"));
        // 1, because a reward was added.
        assertEquals(1, saved.get("is_return"));
        assertTrue(saved.get("img").toString().contains("/static/upload/"));

        // Back after a successful save finishes the page and opens MyReleaseActivity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyReleaseActivity.class.getName(), next.getComponent().getClassName());
        MyReleaseActivity myRelease = Robolectric.buildActivity(MyReleaseActivity.class, next).setup().get();
        RecyclerView pending = myRelease.pendingFragment.getView().findViewById(R.id.recyclerView);
        idleUntil(() -> pending.getAdapter().getItemCount() > 0);
        ReleaseListBean first = ((ReleaseListAdapter) pending.getAdapter()).getData().get(0);
        assertEquals("乡村书屋", first.name);
        // A new project starts with status 0 and is listed as pending.
        assertEquals(0, first.status);
        assertEquals(2500000000L, first.amount);
    }

    @Test
    public void aRecreatedPageShowsTheFormItWasOnAndMemoryTrimmedTwiceKeepsItRunning() {
        ActivityController<ReleaseActivity> controller = start(1);
        // Switches the page to the reward form before recreation.
        controller.get().findViewById(R.id.tv_add_return).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReleaseActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The reward form is still the one shown.
        assertTrue(activity.findViewById(R.id.et_return_name).isShown());
        assertFalse(activity.findViewById(R.id.et_name).isShown());

        // Back leaves the reward form; after two full memory trims and another recreation, the
        // project form must be the one shown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.et_name).isShown());
    }

    @Test
    public void whileAPictureUploadsBackIsRefusedAndAFailedUploadAddsNothing() {
        ReleaseActivity activity = open(1);
        // the picked file is gone before it is read
        Intent upload = pick(activity, new File(app.getFilesDir(), "gone.png"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        // Back is refused with a toast while the upload is pending.
        assertEquals("自助发起信息还在上传中，请耐心等待!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Running the service reports the failure and adds no picture row.
        Robolectric.buildIntentService(UploadImgService.class, upload).handleIntent();
        idleUntil(() -> ShadowToast.showedToast("图片上传失败!"));
        assertEquals(0, count(activity, R.id.rv_img));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With no upload pending, back finishes the page.
        assertTrue(activity.isFinishing());
    }
}
