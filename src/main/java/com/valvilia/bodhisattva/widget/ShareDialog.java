package com.valvilia.bodhisattva.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.share.ShareService;
import com.valvilia.bodhisattva.share.SharePlatform;

/**
 * 底部分享面板：微信、朋友圈、QQ、QQ空间、微博、短信，经 ShareService 分享
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private ShareService shareService;
    private ShareContent shareContent;

    public ShareDialog(Activity activity, String url, String img, String title, String desc) {
        super(activity);
        setContentView(R.layout.dialog_share);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareContent = new ShareContent(title, desc, url, img);
        shareService = AppServices.getInstance().getDataStore();
        shareService.init(activity, null);
        int[] ids = {R.id.tv_share_wechat, R.id.tv_share_moments, R.id.tv_share_qq, R.id.tv_share_qzone,
                R.id.tv_share_weibo, R.id.tv_share_sms, R.id.tv_share_cancel};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void showPanel() {
        show();
    }

    public boolean isPanelShowing() {
        return isShowing();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                shareService.share(shareContent, SharePlatform.WEIXIN);
                break;
            case R.id.tv_share_moments:
                shareService.share(shareContent, SharePlatform.WEIXIN_FRIENDS);
                break;
            case R.id.tv_share_qq:
                shareService.share(shareContent, SharePlatform.QQ);
                break;
            case R.id.tv_share_qzone:
                shareService.share(shareContent, SharePlatform.QZONE);
                break;
            case R.id.tv_share_weibo:
                shareService.share(shareContent, SharePlatform.WEIBO);
                break;
            case R.id.tv_share_sms:
                shareService.share(shareContent, SharePlatform.SMS);
                break;
        }
    }
}
