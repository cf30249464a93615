/*
 * Toolbar screen that shows a MutualHelpDetailFragment for one id. start stores that id under the
 * key hid, and getFragment reads the same key back, so the two must change together. Back and home
 * both go through backFragment, which hides the keyboard first.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.fragment.MutualHelpDetailFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.utils.DisplayUtils;

public class MutualHelpDetailActivity extends BaseToolBarActivity {

    MutualHelpDetailFragment detailFragment;

    /**
     * Builds the intent with the id and then applies a fade-in and fade-out through the caller's
     * overridePendingTransition, so the animation belongs to this launch.
     */
    public static void start(Activity aty, String pid){
        Intent i = new Intent(aty, MutualHelpDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("hid", pid);
        i.putExtras(b);
        aty.startActivity(i);
        aty.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public boolean backFragment() {
        DisplayUtils.hideSoftInput(this);
        return super.backFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return backFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getToolBarTitle() {
        return "互助详情";
    }

    @Override
    protected BaseFragment getFragment() {
        // The fragment is created once with the first pid read, and later calls return the cached
        // instance. getExtras() must be non-null, which start guarantees.
        String pid = getIntent().getExtras().getString("hid");
        if (detailFragment == null) {
            detailFragment = MutualHelpDetailFragment.newInstance(pid);
        }
        return detailFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through backFragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes every back press through backFragment instead of the activity's default
            // handling.
            return backFragment();
        }
        return super.onKeyDown(keyCode, event);
    }
}
