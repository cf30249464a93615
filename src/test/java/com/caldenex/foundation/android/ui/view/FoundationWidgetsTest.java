/*
 * Checks the system notice screen. A notice saved through the session service loads into the list
 * behind the loading view, and the header's right button asks, through a question dialog, whether
 * to clear all notices. Confirming shows the dialog's loading spinner and runs the clear; the
 * dialog then closes and the empty view appears. The intent flags match how the notification opens
 * the screen, and idleUntil and findText come from Device.
 */
package com.caldenex.foundation.android.ui.view;

import static com.valvilia.bodhisattva.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.PostLink;
import com.valvilia.bodhisattva.ui.fragment.chat.SystemEventNotifyActivity;
import com.valvilia.bodhisattva.ui.view.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FoundationWidgetsTest {

    @Test
    public void theNoticeListLoadsBehindItsSpinnerAndTheQuestionDialogClearsItBehindAProgressDialog() throws Exception {
        PostLink notice = new PostLink();
        notice.setTitle("公告");
        notice.setContent("项目已筹满");
        AppServices.getInstance().getSessionService().saveNotificationItem(notice);

        // as the system notification opens it
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), SystemEventNotifyActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SystemEventNotifyActivity screen = Robolectric.buildActivity(SystemEventNotifyActivity.class, fromNotification).setup().get();
        View loading = screen.findViewById(R.id.loadingViewLayout);
        // The empty-state view, which must stay hidden while a notice is listed.
        View none = screen.findViewById(R.id.viewgroup_no_gong_gao);
        // Gives the load posted at start-up a simulated second before polling for the loading view
        // to go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> loading.getVisibility() == View.GONE);
        assertNotNull(findText(screen.findViewById(R.id.listview), "项目已筹满"));
        assertEquals(View.GONE, none.getVisibility());

        ((HeaderView) screen.findViewById(R.id.headerView)).getRightView().performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("确定清空系统通知消息吗？", ((TextView) question.findViewById(com.caldenex.foundation.android.R.id.title_text)).getText().toString());
        question.findViewById(com.caldenex.foundation.android.R.id.confirm_button).performClick();
        // The spinner shows at once, before the clear finishes, so it is checked before any
        // idling.
        assertEquals(View.VISIBLE, question.findViewById(com.caldenex.foundation.android.R.id.loading).getVisibility());
        // The dialog closing marks the end of the clear.
        idleUntil(() -> !question.isShowing());
        assertEquals(View.VISIBLE, none.getVisibility());
        // queryCustomerItems returning zero rows confirms that the clear reached the database, not
        // just the list.
        assertEquals(0, AppServices.getInstance().getSessionService().queryCustomerItems().getCount());
    }
}
