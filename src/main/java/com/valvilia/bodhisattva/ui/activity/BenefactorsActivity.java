/*
 * Lists the benefactors of one donation project under a toolbar. The project arrives as a
 * serialized BeneficenceBean under "DATA". getToolBarTitle reads the bean and uses its subject as
 * the title, with a default string when the subject is empty. getFragment then builds the list
 * fragment from the bean's pid.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.fragment.BenefactorFragment;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.bean.BeneficenceBean;

/**
 * 善财护法列表
 */
public class BenefactorsActivity extends BaseToolBarActivity {

    private BenefactorFragment benefactorsFragment;
    private BeneficenceBean beneficence;

    @Override
    protected BaseFragment getFragment() {
        if (benefactorsFragment == null) {
            // The bean is assigned only in getToolBarTitle, so this needs that method to have run
            // first.
            benefactorsFragment = BenefactorFragment.newInstance(beneficence.pid);
        }
        return benefactorsFragment;
    }

    @Override
    protected String getToolBarTitle() {
        Bundle bundle = getIntent().getExtras();
        beneficence = (BeneficenceBean) bundle.getSerializable("DATA");
        Logger.d("mBeneficenceBean: " + beneficence.toString());
        // An empty or null subject falls back to the default benefactors title.
        return TextUtils.isEmpty(beneficence.subject) ?
                getString(R.string.h_benefactors) : beneficence.subject;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls return the newest intent's extras.
        setIntent(intent);
    }
}
