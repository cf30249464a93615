/*
 * Logs in, launches MainActivity and switches the bottom bar to tab 1 to reach the fragment tagged
 * "MineFragment". It then checks the profile card's name and counts, the four wallet rows, and
 * that every entry starts its own activity. openMineTab is package-visible and returns the
 * controller, so SettingFragmentTest can reuse the same path and then drive the activity's pause
 * and resume. The order is fixed: start the server, log in, then set up the activity, because the
 * card is filled from the logged-in account's data.
 */
package com.valvilia.bodhisattva.module.fragment;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.roughike.bottombar.BottomBar;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.AccountManagerActivity;
import com.valvilia.bodhisattva.ui.activity.MainActivity;
import com.valvilia.bodhisattva.ui.activity.MyAddressActivity;
import com.valvilia.bodhisattva.ui.activity.MyCommentActivity;
import com.valvilia.bodhisattva.ui.activity.MyGroupActivity;
import com.valvilia.bodhisattva.ui.activity.MyHistoryActivity;
import com.valvilia.bodhisattva.ui.activity.MyMessageActivity;
import com.valvilia.bodhisattva.ui.activity.MyOrderActivity;
import com.valvilia.bodhisattva.ui.activity.MyReleaseActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpActivity;
import com.valvilia.bodhisattva.ui.activity.ReleaseActivity;
import com.valvilia.bodhisattva.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** Starts the app, logs in and opens the mine tab, as a user does. */
    static ActivityController<MainActivity> openMineTab(String username, String password) {
        BackendServer.start();
        logIn(username, password);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity main = controller.get();
        // Advances the main looper by three seconds of virtual time, so delayed work posted during
        // setup has run before the tab is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((BottomBar) main.findViewById(R.id.bottomBar)).getTabAtPosition(1).performClick();
        // Runs the pending fragment transaction; until then findFragmentByTag would not find the
        // mine fragment.
        shadowOf(Looper.getMainLooper()).idle();
        View mine = main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
        TextView nickName = mine.findViewById(R.id.tv_nickname);
        // A non-empty nickname marks the profile as loaded, so callers get a filled card.
        idleUntil(() -> nickName.getText().length() > 0);
        return controller;
    }

    @Test
    public void theCardShowsTheUsersCountsAndTheEntriesOpenTheirScreens() {
        MainActivity main = openMineTab("zhangsan", "123456").get();
        View mine = main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
        // The expected like count is derived from the server's articles rather than fixed. It is
        // the sum of l_num over articles whose mid is "10001"; for example, two such articles with
        // 3 and 5 likes give "8". The value returned by BackendServer.start() is used here to read
        // the article list.
        int likes = 0;
        for (Map<String, Object> article : BackendServer.start().list("articles")) {
            likes += article.get("mid").equals("10001") ? ((Number) article.get("l_num")).intValue() : 0;
        }
        assertEquals("慈心", ((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(String.valueOf(likes), ((TextView) mine.findViewById(R.id.tv_l_num)).getText().toString());
        assertEquals("16", ((TextView) mine.findViewById(R.id.tv_inm_num)).getText().toString());
        assertEquals("2", ((TextView) mine.findViewById(R.id.tv_dis_num)).getText().toString());
        assertEquals("368", ((TextView) mine.findViewById(R.id.tv_his_num)).getText().toString());
        RecyclerView wallet = mine.findViewById(R.id.recyclerView_wallet);
        assertEquals(4, wallet.getAdapter().getItemCount());
        // Measures with an unspecified spec and lays the list out at 1000x500 by hand. Without a
        // layout pass no view holders exist, and findViewHolderForAdapterPosition would return
        // null.
        wallet.measure(0, 0);
        wallet.layout(0, 0, 1000, 500);
        wallet.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(MutualHelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // entries and screens are paired by index, so a new entry needs its activity class at the
        // same position. getNextStartedActivity removes the intent it returns, so each assertion
        // sees only the start caused by the click just before it.
        int[] entries = {R.id.layout_card, R.id.tv_my_order, R.id.tv_my_release, R.id.tv_release, R.id.tv_my_message, R.id.tv_my_comment,
                R.id.tv_my_group, R.id.tv_my_history, R.id.tv_my_address, R.id.tv_setting};
        Class<?>[] screens = {AccountManagerActivity.class, MyOrderActivity.class, MyReleaseActivity.class, ReleaseActivity.class,
                MyMessageActivity.class, MyCommentActivity.class, MyGroupActivity.class, MyHistoryActivity.class, MyAddressActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
