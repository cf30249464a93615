/*
 * Toolbar screen that shows a MessageInfoFragment for the BENEFICENCE_PID extra of the launching
 * intent. The home button and destruction both hide the soft keyboard using the toolbar's window
 * token, and home also finishes with a fade-out animation.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.fragment.MessageInfoFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;

public class MessageInfoActivity extends BaseToolBarActivity {
    private MessageInfoFragment messageFragment;
    private String beneficencePid;

    private void closeActivity() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(toolbar.getWindowToken(), 0);
        }
        finish();
        overridePendingTransition(0, R.anim.view_alpha_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeActivity();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.msg_group_info);
    }

    @Override
    protected BaseFragment getFragment() {
        // getExtras() is dereferenced directly, so the activity has to be started with extras. The
        // pid is used only when the fragment is first built, because later calls return the cached
        // instance.
        beneficencePid = getIntent().getExtras().getString("BENEFICENCE_PID");
        Logger.d("BENEFICENCE_PID: " + beneficencePid);

        if (messageFragment == null) {
            messageFragment = MessageInfoFragment.newInstance(beneficencePid);
        }
        return messageFragment;
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard before super.onDestroy, while the toolbar still has its window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(toolbar.getWindowToken(), 0);
        }
        super.onDestroy();
        System.gc();
    }
}
