/*
 * Drives InformationDetailActivity against the local BackendServer, each test opening an article
 * by its INFOR_ID extra. The helpers chain together: build makes the controller, and loaded waits
 * for the article and then reports the page as fully loaded. article reads the server's record for
 * expected values, while openCommentDialog and send work the comment box through its tagged
 * fragment. The tests cover the article's praise, recommendations and comments, a comment box
 * surviving recreation, phone binding, sharing by SMS and browsing history.
 */
package com.valvilia.bodhisattva.ui.activity;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.adapter.InformationLightAdapter;
import com.valvilia.bodhisattva.ui.adapter.InformationCommentAdapter;
import com.valvilia.bodhisattva.widget.BindPhoneDialog;
import com.valvilia.bodhisattva.widget.CommentDialog;
import com.valvilia.bodhisattva.widget.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    /** Opens an article as a search result row does. */
    private InformationDetailActivity open(String id) {
        return loaded(build(id).setup().get());
    }

    private static ActivityController<InformationDetailActivity> build(String id) {
        return Robolectric.buildActivity(InformationDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class).putExtra("INFOR_ID", id));
    }

    /** Waits for the article, then lets its page finish loading. */
    private static InformationDetailActivity loaded(InformationDetailActivity activity) {
        TextView praise = activity.findViewById(R.id.tv_praise);
        // Any text in the praise count is taken as the sign that the article has been bound.
        idleUntil(() -> praise.getText().length() > 0);
        // the page finishes loading, which shows the box of praise, recommendations and comments
        WebView page = (WebView) ((FrameLayout) activity.findViewById(R.id.frameLayout)).getChildAt(0);
        // Robolectric's WebView loads no page, so the progress callback is called by hand with the
        // final value.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        return activity;
    }

    private static Map<String, Object> article(String id) {
        for (Map<String, Object> article : BackendServer.start().list("articles")) {
            // Matches only when the stored id equals the given String; the method returns null
            // when no article does.
            if (article.get("id").equals(id)) {
                return article;
            }
        }
        return null;
    }

    private static String comment(RecyclerView comments, int position) {
        // findViewHolderForAdapterPosition is null until the row is laid out, so the wait comes
        // first.
        idleUntil(() -> comments.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) comments.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_comment_content)).getText().toString();
    }

    private CommentDialog openCommentDialog(InformationDetailActivity activity) {
        activity.findViewById(R.id.tv_edit_comment).performClick();
        // The dialog fragment may not be added the moment the tap returns, so the looper runs
        // until the tag finds it.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment") != null);
        return (CommentDialog) activity.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment");
    }

    private static void send(CommentDialog dialog, String text) {
        ((EditText) dialog.getDialog().findViewById(R.id.et_comment)).setText(text);
        // The click reaches CommentDialog's send listener, which passes the typed text to its
        // callback.
        dialog.getDialog().findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void theArticleShowsItsPraisesRecommendationsAdvertAndAllPagesOfComments() {
        InformationDetailActivity activity = open("1");
        // The praise count shows the server's l_num for article 1.
        assertEquals(article("1").get("l_num").toString(), ((TextView) activity.findViewById(R.id.tv_praise)).getText().toString());
        RecyclerView recommend = activity.findViewById(R.id.recyclerView_recommend);
        idleUntil(() -> recommend.getAdapter().getItemCount() == 4);
        // The first of the 4 recommended rows carries the advert; a tap on it opens
        // SimpleWebActivity.
        recommend.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_ad).performClick();
        Intent advert = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), advert.getComponent().getClassName());

        // the 10 newest first, then the last 2 of 12 once the last row is bound
        RecyclerView comments = activity.findViewById(R.id.recyclerView_comment);
        idleUntil(() -> comments.getAdapter().getItemCount() == 12);
        // Row 0 is the newest, number 12, and the last of the 12 rows is number 1.
        assertEquals("随喜赞叹 12", comment(comments, 0));
        assertEquals("随喜赞叹 1", ((InformationCommentAdapter) comments.getAdapter()).getData().get(11).content);
    }

    @Test
    public void aCommentBoxRestoredAfterRecreationStillSends() {
        logIn("zhangsan", "123456");
        // Each instance, before and after recreation, must load its article again, so loaded runs
        // on both.
        ActivityController<InformationDetailActivity> controller = build("2").setup();
        openCommentDialog(loaded(controller.get()));
        InformationDetailActivity activity = loaded(controller.recreate().get());
        // The restored dialog is the fragment manager's copy. CommentDialog keeps its callback
        // outside its arguments, so sending works only if the recreated activity gives this copy a
        // callback.
        CommentDialog restored = (CommentDialog) activity.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment");
        send(restored, "愿众生安乐");
        idleUntil(() -> ShadowToast.showedToast("评论成功!"));
        // A successful send also removes the dialog.
        idleUntil(() -> !restored.isAdded());
    }

    @Test
    public void praiseAsksForLoginThenCountsTheLike() {
        InformationDetailActivity activity = open("2");
        activity.findViewById(R.id.tv_praise).performClick();
        // Without a login, the tap opens LoginActivity instead of praising.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The count is read from the server before the like, so the expected count is exactly one
        // more.
        int likes = ((Number) article("2").get("l_num")).intValue();
        logIn("zhangsan", "123456");
        activity.findViewById(R.id.tv_praise).performClick();
        TextView praise = activity.findViewById(R.id.tv_praise);
        idleUntil(() -> praise.getText().toString().equals(String.valueOf(likes + 1)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostedCommentHeadsTheListAndAnEmptyOneShowsTheServersMessage() {
        logIn("zhangsan", "123456");
        InformationDetailActivity activity = open("3");
        send(openCommentDialog(activity), "愿众生安乐");
        RecyclerView comments = activity.findViewById(R.id.recyclerView_comment);
        // Article 3 starts without comments, so a single row is the new comment.
        idleUntil(() -> comments.getAdapter().getItemCount() == 1);
        assertTrue(ShadowToast.showedToast("评论成功!"));
        assertEquals("愿众生安乐", comment(comments, 0));
        assertEquals("慈心", ((TextView) comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_nickname)).getText());

        // A comment of a single space: both the failure toast and the server's refusal text
        // appear, and the list keeps its one row.
        send(openCommentDialog(activity), " ");
        idleUntil(() -> ShadowToast.showedToast("评论失败.."));
        assertTrue(ShadowToast.showedToast("评论内容不能为空"));
        assertEquals(1, comments.getAdapter().getItemCount());
    }

    @Test
    public void withoutAMobileTheBindPhoneDialogComesInsteadOfTheCommentBoxAndLeadsToBinding() {
        Map<String, Object> lisi = BackendServer.start().member("10002");
        // put returns the old number, which finally restores, so the login sees an empty mobile
        // but later lookups see the original.
        Object mobile = lisi.put("mobile", "");
        try {
            logIn("lisi", "654321");
        } finally {
            lisi.put("mobile", mobile);
        }
        InformationDetailActivity activity = open("4");
        activity.findViewById(R.id.tv_edit_comment).performClick();
        // Runs the posted work so the tap's binding fragment is added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("binding") instanceof BindPhoneDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button of the binding dialog leads to PhoneBindingActivity.
        assertEquals(PhoneBindingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersThePanelAndSendsTheArticleLinkBySms() {
        // Grants the three permissions beforehand, so the share flow runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        InformationDetailActivity activity = open("5");
        activity.findViewById(R.id.tv_share).performClick();
        // The share panel is a popup window, found as the latest one shown.
        ShareDialog panel = (ShareDialog) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isPanelShowing());
        panel.getContentView().findViewById(R.id.layoutShareSMSView).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body ends with the page path of article 5.
        assertTrue(sms.getStringExtra("sms_body").endsWith("/mobile/information/wechat/5.html"));
    }

    @Test
    public void aReadArticleHeadsTheReadersBrowsingHistory() {
        logIn("wangwu", "112233");
        open("6");
        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        // The second fragment of the history screen holds its article list.
        RecyclerView articles = history.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView);
        idleUntil(() -> articles.getAdapter().getItemCount() > 0);
        // The article just read comes first.
        assertEquals("6", ((InformationLightAdapter) articles.getAdapter()).getData().get(0).id);
    }
}
