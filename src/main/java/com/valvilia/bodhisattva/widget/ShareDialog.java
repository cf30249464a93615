/*
 * Share panel built on KoboShareWindow from the given url, image, title and description. The host
 * activity is kept so the panel can be anchored to its window.
 */
package com.valvilia.bodhisattva.widget;

import android.app.Activity;
import android.view.ViewGroup;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.utils.dialog.KoboShareWindow;

/**
 * 分享面板：从页面底部弹出的 KoboShareWindow，经 share2 分享
 */
public class ShareDialog extends KoboShareWindow {
    private Activity activity;

    public ShareDialog(Activity activity, String url, String img, String title, String desc) {
        super(activity, new ShareContent(title, desc, url, img));
        this.activity = activity;
        // 分享前要以本页初始化分享服务，如同旧版首页
        AppServices.getInstance().getDataStore().init(activity, (ViewGroup) activity.getWindow().getDecorView());
    }

    public void showPanel() {
        // Anchored to the activity's decor view, so the panel is placed relative to the whole
        // window.
        show(activity.getWindow().getDecorView());
    }

    public boolean isPanelShowing() {
        return isShowing();
    }
}
