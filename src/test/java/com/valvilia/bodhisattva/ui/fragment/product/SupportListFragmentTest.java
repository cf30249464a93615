package com.valvilia.bodhisattva.ui.fragment.product;

import static com.valvilia.bodhisattva.ui.HomeTestSupport.home;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.idleUntil;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.openProject;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.rows;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SupportListFragmentTest {

    @Test
    public void theTeamButtonListsTheProjectsSupportersNewestFirst() {
        HomeFragmentActivity home = home(new Intent());
        openProject(home, 0);
        home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(R.id.teamButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SupportListFragment supporters = (SupportListFragment) home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        ListView list = supporters.getView().findViewById(com.caldenex.foundation.android.R.id.listView);
        idleUntil(() -> rows(list).size() == 2);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        // nicknames as the back end holds them now (other tests may have edited them)
        assertEquals(BackendServer.start().member("10002").get("nickName") + "|支持:¥240|", texts(rows.get(0)));
        assertEquals(BackendServer.start().member("10001").get("nickName") + "|支持:¥120|", texts(rows.get(1)));
    }
}
