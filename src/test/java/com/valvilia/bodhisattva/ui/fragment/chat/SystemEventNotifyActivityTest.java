/*
 * Checks SystemEventNotifyActivity, the service chat: two notices pushed on the "main" topic raise
 * the new-message count, and the screen lists them newest first. Opening the screen clears the
 * count and the service row's unread_count. Tapping a notice opens a web URL in WebBrowserActivity
 * or an activity named by class. The header's right button clears all notices after confirmation.
 */
package com.valvilia.bodhisattva.ui.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.activity.WebBrowserActivity;
import com.valvilia.bodhisattva.ui.view.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.yunba.android.manager.YunBaManager;

@RunWith(RobolectricTestRunner.class)
public class SystemEventNotifyActivityTest {

    @Test
    public void theNoticesAreListedNewestFirstReadOpenTheirLinksAndCanBeCleared() throws Exception {
        Session.login();
        // One notice names an activity class as its URL and the other a web page, so both ways of
        // opening a notice are covered.
        YunBaManager.publish("main", "{\"CONTENT\":\"冬衣项目已结束\",\"TITLE\":\"结项\",\"URL\":\"com.valvilia.bodhisattva.ui.HomeFragmentActivity\"}");
        YunBaManager.publish("main", "{\"CONTENT\":\"新项目上线\",\"TITLE\":\"公告\",\"URL\":\"http://www.app.example:7788/notice.html\"}");
        // Both pushes are handled off the main thread, so the test polls until the count reaches
        // 2.
        Session.idleUntil(() -> AppServices.getInstance().getConfigService().getNewMessageCount().get() == 2);

        SystemEventNotifyActivity notices = Robolectric.buildActivity(SystemEventNotifyActivity.class, new Intent()
                .putExtra("Extra_CHAT_TARGET", "TARGET_SERVICE_ID").putExtra("Extra_CHAT_DISPLAY_NAME", "公益助手")).setup().get();
        ListView list = notices.findViewById(R.id.listview);
        // The later notice is row 0, so newest comes first.
        Session.idleUntil(() -> Session.rows(list).size() == 2);
        assertEquals("公告", ((TextView) Session.rows(list).get(0).findViewById(R.id.titleView)).getText().toString());
        assertEquals("冬衣项目已结束", ((TextView) Session.rows(list).get(1).findViewById(R.id.descriptionView)).getText().toString());
        // Opening the list resets both the in-memory count and the service row's unread_count in
        // chat_group.
        assertEquals(0, (int) AppServices.getInstance().getConfigService().getNewMessageCount().get());
        Cursor service = AppServices.getInstance().getSqliteTemplate2().query("select unread_count from chat_group where target_id=?", new String[]{"TARGET_SERVICE_ID"});
        service.moveToFirst();
        assertEquals(0, service.getInt(0));
        service.close();

        Session.rows(list).get(0).findViewById(R.id.layoutTextPictureView).performClick();
        Intent web = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        // The web address is opened with the user's mid and a channel parameter appended as a
        // query.
        assertEquals("http://www.app.example:7788/notice.html?mid=10001&channel=02", web.getStringExtra("EXTRA_WEBVIEW_URL"));
        Session.rows(list).get(1).findViewById(R.id.layoutTextPictureView).performClick();
        // A URL that is a class name starts that activity directly instead of a browser.
        assertEquals(HomeFragmentActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());

        ((HeaderView) notices.findViewById(R.id.headerView)).getRightView().performClick();
        // Confirming the clear dialog deletes the notices; the empty-state view then shows, and
        // the stored items are gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Session.idleUntil(() -> notices.findViewById(R.id.viewgroup_no_gong_gao).getVisibility() == View.VISIBLE);
        Cursor items = AppServices.getInstance().getSessionService().queryCustomerItems();
        assertEquals(0, items.getCount());
        items.close();
    }
}
