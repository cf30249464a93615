/*
 * Inflates the about screen and sets its version label to a fixed app label followed by "v" and
 * the version name read from upgradeManager.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.fragment.BaseFragment;

/**
 * 关于我们界面
 */
public class AboutUsFragment extends BaseFragment {
    @Override
    protected void initFragment(Bundle savedInstanceState) {
        setContentView(R.layout.setting_aboutus_fragment);

        ((TextView)findViewById(R.id.tv_setting_version)).setText("善友筹 v"+upgradeManager.getVersionName());
    }
}
