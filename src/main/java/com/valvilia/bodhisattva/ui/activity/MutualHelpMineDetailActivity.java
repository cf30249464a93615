/*
 * Shows the detail of one of the user's mutual-help records, keyed by a plan id ("hid") and an
 * id_card string that start packs into the intent. getFragment reads both extras and builds the
 * MutualHelpMineDetailFragment on the first call, reusing it afterwards. Back and the toolbar home
 * arrow both go through backFragment, which hides the soft keyboard before the base class steps
 * back.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.view.fragment.MutualHelpMineDetailFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.utils.DisplayUtils;

public class MutualHelpMineDetailActivity extends BaseToolBarActivity {
    /**
     * Both values go into the extras under the keys that getFragment reads; a null argument is
     * stored as null and reaches newInstance as null.
     */
    public static void start(Activity activity, String hid, String id_card) {
        Intent intent = new Intent(activity, MutualHelpMineDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hid", hid);
        bundle.putString("id_card", id_card);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    MutualHelpMineDetailFragment detailFragment;

    @Override
    protected BaseFragment getFragment() {
        // The bundle must exist: opening this activity with an intent that has no extras makes the
        // next line throw a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        String hid = bundle.getString("hid");
        String id_card = bundle.getString("id_card");

        // The extras are read on every call, but only the first call uses them; later calls return
        // the cached fragment.
        if (detailFragment == null) {
            detailFragment = MutualHelpMineDetailFragment.newInstance(hid, id_card);
        }

        return detailFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return "我的互助信息";
    }

    @Override
    public boolean backFragment() {
        DisplayUtils.hideSoftInput(this);
        return super.backFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow takes the same path as Back; every other item goes to the base class.
        if (itemId == android.R.id.home) {
            return backFragment();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back and the home arrow share backFragment.
                return backFragment();
        }
        return super.onKeyDown(keyCode, event);
    }

}
