package com.valvilia.bodhisattva.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseWebViewActivity;

/**
 * 项目页：按 pid 打开项目的网页
 */
public class BeneficenceDetailActivity extends BaseWebViewActivity {

    public static void start(Activity context, String pid) {
        Intent intent = new Intent(context, BeneficenceDetailActivity.class);
        intent.putExtra("BENEFICENCE_PID", pid);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
        webView.loadUrl("http://www.fundraiser.example:7788/static/wap/fund/projects/project"
                + getIntent().getStringExtra("BENEFICENCE_PID") + ".htm");
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_weblayout;
    }
}
