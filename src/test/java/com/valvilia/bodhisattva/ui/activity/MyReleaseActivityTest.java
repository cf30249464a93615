/*
 * Tests the screen listing the member's releases in six tabs keyed by status. Before each test,
 * the first account is logged in. open() builds the screen and waits until its last tab has data.
 * Helpers flatten a tab's adapter into "name:status" strings and find a row by such a string after
 * laying the list out. The tests check which statuses each tab holds, that withdrawing on an ended
 * release moves it to status 5, and that editing a status-0 release loads it into ReleaseActivity
 * and saves a changed reward price to BackendServer. They also check that rows open
 * ReleaseDetailActivity, or ReleaseDetailOnlineActivity with a project button.
 */
package com.valvilia.bodhisattva.ui.activity;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.ReleaseListBean;
import com.valvilia.bodhisattva.bean.ReturnInfo;
import com.valvilia.bodhisattva.ui.adapter.ReleaseListAdapter;
import com.valvilia.bodhisattva.ui.adapter.ReturnInfoAdapter;
import com.valvilia.bodhisattva.view.fragment.MyReleaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyReleaseActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
        logIn("zhangsan", "123456");
    }

    private MyReleaseActivity open() {
        MyReleaseActivity activity = Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
        // Only the end tab is waited for; tests needing other tabs wait for them separately.
        idleUntil(() -> list(activity.endFragment).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static RecyclerView list(MyReleaseFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // Laying out over a 1000x5000 area makes the list bind view holders so rows can be looked
        // up by position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** The names and statuses a tab lists, e.g. "乡村咖啡馆众筹:2". */
    private static List<String> releases(MyReleaseFragment fragment) {
        List<String> releases = new ArrayList<>();
        for (ReleaseListBean release : ((ReleaseListAdapter) list(fragment).getAdapter()).getData()) {
            releases.add(release.name + ":" + release.status);
        }
        return releases;
    }

    /** The row of a tab showing the release with this name. */
    private static View row(MyReleaseFragment fragment, String name) {
        // indexOf matches the whole "name:status" string, so callers pass values like
        // "为孤寡老人送冬衣:4". If no entry matches, the position is -1, the holder lookup returns null,
        // and reading itemView throws.
        int position = releases(fragment).indexOf(name);
        return list(fragment).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void eachTabListsOnlyItsReleasesAndAReleaseWaitingIsWithdrawn() {
        MyReleaseActivity activity = open();
        // Four tabs with fixed contents are awaited. The first tab is left out because its
        // contents vary between runs.
        idleUntil(() -> list(activity.waitFragment).getAdapter().getItemCount() > 0 && list(activity.passFragment).getAdapter().getItemCount() > 0
                && list(activity.onlineFragment).getAdapter().getItemCount() > 0 && list(activity.endFragment).getAdapter().getItemCount() > 0);
        // releases launched by other tests of this run also wait in the first tab
        assertTrue(releases(activity.pendingFragment).contains("为奶奶筹集手术费:0"));
        // Whatever else appears in the first tab, every entry there must have status 0.
        assertTrue(releases(activity.pendingFragment).stream().allMatch(release -> release.endsWith(":0")));
        assertEquals(List.of("助力小明战胜白血病:1"), releases(activity.waitFragment));
        assertEquals(List.of("乡村咖啡馆众筹:2"), releases(activity.passFragment));
        assertEquals(List.of("助力白血病患儿小雨:3"), releases(activity.onlineFragment));
        // The end tab holds two statuses, 4 and 6, in this order.
        assertEquals(List.of("为孤寡老人送冬衣:4", "寒门学子助学金:6"), releases(activity.endFragment));

        // The option button on the status-4 row is labelled for withdrawal.
        TextView withdraw = row(activity.endFragment, "为孤寡老人送冬衣:4").findViewById(R.id.btn_release_option);
        assertEquals("提现", withdraw.getText().toString());
        withdraw.performClick();
        // After the click, the same release must show status 5 and still be listed in the end tab,
        // which requires the tab to reload its data.
        idleUntil(() -> releases(activity.endFragment).contains("为孤寡老人送冬衣:5"));
    }

    @Test
    public void editingLoadsTheReleaseAndSavesTheChangedReward() {
        MyReleaseActivity activity = open();
        // The first tab has no wait in open(), so this test waits until the status-0 release
        // appears there.
        idleUntil(() -> releases(activity.pendingFragment).contains("为奶奶筹集手术费:0"));
        TextView edit = row(activity.pendingFragment, "为奶奶筹集手术费:0").findViewById(R.id.btn_release_option);
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), intent.getComponent().getClassName());

        // ReleaseActivity loads the release after a request, so a non-empty name field is the sign
        // that loading has finished.
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();
        EditText name = release.findViewById(R.id.et_name);
        idleUntil(() -> name.getText().length() > 0);
        assertEquals("为奶奶筹集手术费", name.getText().toString());
        assertEquals("30000", ((EditText) release.findViewById(R.id.et_amount)).getText().toString());
        // Two tags are expected, bound in the tag list's adapter.
        assertEquals(2, ((RecyclerView) release.findViewById(R.id.rv_tag)).getAdapter().getItemCount());
        RecyclerView returns = release.findViewById(R.id.rv_return);
        // The reward list must be laid out before its first row's edit button can be found.
        returns.measure(0, 0);
        returns.layout(0, 0, 1000, 3000);
        // Editing a reward fills et_return_price, which is found through the activity, with that
        // reward's current price of 50.
        returns.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_info_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText price = release.findViewById(R.id.et_return_price);
        assertEquals("50", price.getText().toString());
        price.setText("80");
        // Saving replaces the edited reward rather than adding one: the adapter still holds one
        // entry, and its returnPrice is the integer 80.
        release.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ReturnInfo> changed = ((ReturnInfoAdapter) returns.getAdapter()).getData();
        assertEquals(1, changed.size());
        assertEquals(80, changed.get(0).returnPrice);

        // Submitting sends the release to the back end. The record with self_id "6" is this
        // release, and its first reward must now carry returnPrice 80.
        release.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> ShadowToast.showedToast("保存成功!"));
        Map<String, Object> saved = BackendServer.start().list("releases").stream()
                .filter(record -> record.get("self_id").equals("6")).findFirst().get();
        assertEquals(80, ((Map<?, ?>) ((List<?>) saved.get("returns")).get(0)).get("returnPrice"));
        // The back key on the edit screen finishes it without starting any other screen.
        release.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(release.isFinishing());
        assertEquals(null, shadowOf(release).getNextStartedActivity());
    }

    @Test
    public void aReleaseOpensItsDetailAndAnOnlineOneItsProject() {
        MyReleaseActivity activity = open();
        // The online tab is awaited before its row is clicked below.
        idleUntil(() -> list(activity.onlineFragment).getAdapter().getItemCount() == 1);
        // A status-1 release opens ReleaseDetailActivity, which loads its data after a request, as
        // the title wait shows.
        row(activity.waitFragment, "助力小明战胜白血病:1").performClick();
        Intent offline = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseDetailActivity.class.getName(), offline.getComponent().getClassName());
        ReleaseDetailActivity detail = Robolectric.buildActivity(ReleaseDetailActivity.class, offline).setup().get();
        TextView title = detail.findViewById(R.id.tv_name);
        idleUntil(() -> title.getText().length() > 0);
        assertEquals("助力小明战胜白血病", title.getText().toString());
        assertEquals("目标金额：500000元", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_img)).getAdapter().getItemCount());
        // The project button is hidden on this detail screen.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_project).getVisibility());

        // A status-3 release opens ReleaseDetailOnlineActivity instead.
        row(activity.onlineFragment, "助力白血病患儿小雨:3").performClick();
        Intent online = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseDetailOnlineActivity.class.getName(), online.getComponent().getClassName());
        ReleaseDetailOnlineActivity onlineDetail = Robolectric.buildActivity(ReleaseDetailOnlineActivity.class, online).setup().get();
        TextView onlineTitle = onlineDetail.findViewById(R.id.tv_name);
        idleUntil(() -> onlineTitle.getText().length() > 0);
        assertEquals("助力白血病患儿小雨", onlineTitle.getText().toString());
        // Its project button starts BenefactionProjectActivity. The project id and name extras are
        // joined so one assertion checks both.
        onlineDetail.findViewById(R.id.btn_project).performClick();
        Intent project = shadowOf(onlineDetail).getNextStartedActivity();
        assertEquals(BenefactionProjectActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("1002 助力白血病患儿小雨", project.getStringExtra("BENEFICENCE_PID") + " " + project.getStringExtra("BENEFICENCE_NAME"));
    }
}
