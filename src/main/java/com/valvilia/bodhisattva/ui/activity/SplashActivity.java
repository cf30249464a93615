/*
 * Entry screen built on UmengNotifyClickActivity. onCreate turns on the SDK's encryption. When the
 * library delivers a notification through onMessage, the message body is passed to MainActivity as
 * PUSH_MSG, and this screen finishes with a fade.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.UmengNotifyClickActivity;

public class SplashActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMConfigure.setEncryptEnabled(true);
    }


    private void startMain(String msg) {
        //进入MainActivity
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // An empty or null message adds no extra, so MainActivity then finds no PUSH_MSG.
        if (!TextUtils.isEmpty(msg)) {
            intent.putExtra("PUSH_MSG", msg);
        }
        startActivity(intent);
        // Finishing right after starting MainActivity removes the splash from the back stack.
        finish();
        //淡入淡出效果
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onMessage(Intent intent) {
        // Starts empty, so a null intent still opens MainActivity, only without the extra.
        String msg = "";
        if (intent != null) {
            super.onMessage(intent);
            msg = intent.getStringExtra("body");  //获取消息内容
            Logger.d("onMessage " + msg);
        }
        startMain(msg);
    }
}
