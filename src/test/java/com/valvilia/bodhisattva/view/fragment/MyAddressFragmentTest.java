/*
 * Runs the address-book screen against BackendServer. It lists the saved address and refuses an
 * incomplete new one. It then adds a complete address, edits it and deletes it, checking the
 * adapter count and the server's addresses list at each step. The server list is snapshotted first
 * and trimmed back in finally, so a failure midway leaves no added address behind for later tests.
 */
package com.valvilia.bodhisattva.view.fragment;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.MyAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyAddressFragmentTest {
    /**
     * Form field ids in the order fillAndSave fills them; the last is the street line shown after
     * the region.
     */
    private static final int[] FIELDS = {R.id.et_contacts, R.id.et_phone, R.id.et_province, R.id.et_city, R.id.et_area, R.id.et_district};

    /**
     * Fills only the first values.length fields, leaving the rest as they were, which lets the
     * edit step change just the contact; more than six values would run past FIELDS.
     */
    private static void fillAndSave(MyAddressActivity activity, String... values) {
        // Idles first so the form opened by the previous tap is in place before its fields are
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < values.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
        activity.findViewById(R.id.btn_save).performClick();
    }

    private static String row(RecyclerView list, int position, int id) {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void anAddressIsAddedEditedAndDeletedAndAnIncompleteOneRefused() {
        BackendServer.start();
        logIn("zhangsan", "123456");
        // The live server list, watched for changes during the test and trimmed at the end.
        List<Map<String, Object>> stored = BackendServer.start().list("addresses");
        // A copy of the entries present before the test, used for the size checks and the restore.
        List<Map<String, Object>> before = new ArrayList<>(stored);
        try {
            MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class)).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            idleUntil(() -> list.getAdapter().getItemCount() == 1);
            // Province, city and area are run together, then a space and the street line.
            assertEquals("浙江省杭州市西湖区 灵隐路 1 号", row(list, 0, R.id.tv_address));

            activity.findViewById(R.id.btn_add).performClick();
            // The street line is left empty, so the save must be refused and nothing may reach the
            // server.
            fillAndSave(activity, "张三", "13800000001", "江苏省", "苏州市", "姑苏区", "");
            idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
            assertEquals(before.size(), stored.size());

            fillAndSave(activity, "张三", "13800000001", "江苏省", "苏州市", "姑苏区", "平江路 8 号");
            idleUntil(() -> list.getAdapter().getItemCount() == 2);
            // After a successful save the title shows the list's title again, so the form has
            // closed.
            assertEquals("我的地址", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("江苏省苏州市姑苏区 平江路 8 号", row(list, 1, R.id.tv_address));

            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_shipping_edit).performClick();
            // Edit opens the form prefilled, and only the contact name is replaced.
            fillAndSave(activity, "李四");
            idleUntil(() -> row(list, 1, R.id.tv_name).equals("李四"));
            assertEquals(2, list.getAdapter().getItemCount());

            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_shipping_del).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> list.getAdapter().getItemCount() == 1);
            // The deletion reaches the server, bringing its count back to where it started.
            assertEquals(before.size(), stored.size());
        } finally {
            // Drops every entry not in the snapshot; an entry removed from the list during the
            // test would not be put back.
            stored.retainAll(before);
        }
    }
}
