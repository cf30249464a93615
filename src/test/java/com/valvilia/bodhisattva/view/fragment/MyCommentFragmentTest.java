/*
 * Checks the comment screens for a logged-in user against BackendServer's comments list.
 * MyCommentActivity has two tabs: comments the user wrote and replies on the user's articles.
 * MyGroupActivity shows a list that loads further pages as it scrolls. Expected contents are
 * computed from the server's own list in its order, and the tests check counts, first items and
 * what tapping a reply opens.
 */
package com.valvilia.bodhisattva.view.fragment;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.CommentBean;
import com.valvilia.bodhisattva.ui.activity.InformationDetailActivity;
import com.valvilia.bodhisattva.ui.activity.MyCommentActivity;
import com.valvilia.bodhisattva.ui.activity.MyGroupActivity;
import com.valvilia.bodhisattva.ui.adapter.CommentAdapter;
import com.valvilia.bodhisattva.widget.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyCommentFragmentTest {

    /** The stand-in's comments by lisi or to lisi (on lisi's articles), newest first. */
    private static List<Map<String, Object>> comments(boolean byLisi, boolean toLisi) {
        // Matches from_id and to_mid against 10002; a false flag drops that condition, so (false,
        // false) returns every comment, in the server list's order.
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> comment : BackendServer.start().list("comments")) {
            if ((!byLisi || comment.get("from_id").equals("10002")) && (!toLisi || comment.get("to_mid").equals("10002"))) {
                found.add(comment);
            }
        }
        return found;
    }

    /**
     * Reads the adapter's data list rather than bound views, so it counts items loaded even if
     * they are not on screen.
     */
    private static List<CommentBean> shown(Fragment fragment) {
        return ((CommentAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.recyclerView)).getAdapter()).getData();
    }

    @Test
    public void theTabsShowMyCommentsAndTheRepliesToMeOpenTheArticleAndShareIt() {
        BackendServer.start();
        logIn("lisi", "654321");
        MyCommentActivity activity = Robolectric.buildActivity(MyCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class)).setup().get();
        // Tab fragments in manager order: index 0 holds the user's own comments and index 1 the
        // replies, as the checks below rely on.
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        List<Map<String, Object>> mine = comments(true, false);
        List<Map<String, Object>> replies = comments(false, true);
        // A comment the user wrote on their own article matches both filters, and the replies tab
        // leaves it out.
        replies.removeAll(mine);
        // The first tab shows at most one page of 10 while the replies tab shows all; with 13 own
        // comments, for example, the first tab would hold 10.
        idleUntil(() -> shown(tabs.get(0)).size() == Math.min(10, mine.size()) && shown(tabs.get(1)).size() == replies.size());
        assertEquals(mine.get(0).get("content"), shown(tabs.get(0)).get(0).content);
        CommentBean reply = shown(tabs.get(1)).get(0);
        assertEquals(replies.get(0).get("content"), reply.content);
        // Each reply carries its article, whose id matches the comment's iid.
        assertEquals(replies.get(0).get("iid"), reply.info.id);

        RecyclerView list = tabs.get(1).getView().findViewById(R.id.recyclerView);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        // Tapping a reply opens its article by the reply's iid.
        assertEquals(reply.iid, article.getStringExtra("INFOR_ID"));

        // The row's forward control opens a ShareDialog, which is a PopupWindow.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_transmit).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel instanceof ShareDialog && panel.isShowing());
    }

    @Test
    public void myGroupAddsMyOwnCommentsPageByPage() {
        BackendServer.start();
        logIn("lisi", "654321");
        MyGroupActivity activity = Robolectric.buildActivity(MyGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGroupActivity.class)).setup().get();
        Fragment group = activity.getSupportFragmentManager().findFragmentByTag("MyGroupFragment");
        // The group list totals every comment on the user's articles, the user's own included.
        int all = comments(false, true).size();
        idleUntil(() -> shown(group).size() == 10);
        RecyclerView list = group.getView().findViewById(R.id.recyclerView);
        // Scrolling to the tenth item triggers the next page; the wait ends only when every
        // comment has loaded, so the total must be reachable by paging.
        list.scrollToPosition(9);
        idleUntil(() -> shown(group).size() == all);
        // The last loaded item matches the server's last, showing that pages are appended in
        // order.
        assertEquals(comments(false, true).get(all - 1).get("content"), shown(group).get(all - 1).content);
    }
}
