/*
 * A bottom-anchored PopupWindow that offers one ShareContent to several targets. The constructor
 * inflates kobo_share_popwindow and wires every target through a single listener in initViews. It
 * then makes the window full-width, wrap-height and focusable, with a translucent backdrop, and
 * show places it at the bottom center. Tapping a target either hands mShareContent to the
 * ShareService with a platform chosen by the tapped view's id, copies the URL, or opens the system
 * share chooser. The cancel button and taps above the panel dismiss the window.
 */
package com.valvilia.bodhisattva.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.caldenex.foundation.android.ui.IntentFactory;
import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.share.SharePlatform;
import com.valvilia.bodhisattva.share.ShareService;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * The deprecation suppression covers the android.text.ClipboardManager used by the copy target.
 */
@SuppressWarnings("deprecation")
public class KoboShareWindow extends PopupWindow {

    private View mMenuView;
    private Activity mActivity;
    /**
     * Fetched once per window from AppServices; every platform tap goes through this instance.
     */
    private ShareService shareManager = AppServices.getInstance().getDataStore();
    private ShareContent mShareContent;

    public KoboShareWindow(Activity activity, ShareContent shareContent) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout attributes are not applied; the window
        // size is set explicitly below.
        mMenuView = inflater.inflate(R.layout.kobo_share_popwindow, null);
        this.mActivity = activity;
        this.mShareContent = shareContent;
        // initViews needs mMenuView already inflated, because it looks up the child views there.
        initViews();
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimFromBottom);
        // 实例化一个一颜色，为半透明
        ColorDrawable dw = new ColorDrawable(0xa0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top edge of pop_layout marks where the panel starts, and an ACTION_UP above
                // it, in the dimmed area, dismisses the window. Returning true consumes every
                // touch that reaches the root, so taps elsewhere on the backdrop do nothing.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void initViews() {
        Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });

        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view id picks the platform: the timelines view maps to WEIXIN_FRIENDS and
                // the weixin view to WEIXIN, the same pairing reflectActivity uses for
                // friendCycle: and friends:.
                switch (view.getId()) {
                    case R.id.layoutShareTimelinesView:
                        shareManager.share(mShareContent, SharePlatform.WEIXIN_FRIENDS);
                        break;

                    case R.id.layoutShareWeixinView:
                        shareManager.share(mShareContent, SharePlatform.WEIXIN);

                        break;

                    case R.id.layoutShareWeiboView:
                        shareManager.share(mShareContent, SharePlatform.WEIBO);

                        break;

                    case R.id.layoutShareQQView:
                        shareManager.share(mShareContent, SharePlatform.QQ);

                        break;

                    case R.id.layoutShareQZoneView:
                        shareManager.share(mShareContent, SharePlatform.QZONE);

                        break;
                    case R.id.layoutShareSMSView:
                        shareManager.share(mShareContent, SharePlatform.SMS);
                        break;
                    case R.id.layoutShareCopyView:
                        // Copies only the URL, trimmed, with null becoming empty, then confirms
                        // with a toast.
                        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(StringUtils.trimToEmpty(mShareContent.getUrl()));
                        ToastUtils.info("已复制链接！");
                        break;
                    case R.id.layoutShareMoreView:
                        // The body uses the content, or the title when the content is blank, and
                        // the chooser title falls back to a fixed default when the title is empty.
                        // The text is body, one space, then URL; for example title T, blank
                        // content and URL u give the text "T u".
                        String content = StringUtils.isBlank(mShareContent.getContent()) ? mShareContent.getTitle() : mShareContent.getContent();
                        mActivity.startActivity(IntentFactory.createShareIntent(StringUtils.isEmpty(mShareContent.getTitle()) ? "口袋菩萨" : mShareContent.getTitle(), content + " " + mShareContent.getUrl()));
                        break;
                }
            }
        };
        // All eight targets share one listener that branches on view id, so a new target needs
        // both a case above and a registration here.
        mMenuView.findViewById(R.id.layoutShareTimelinesView).setOnClickListener(shareClickListener);
        mMenuView.findViewById(R.id.layoutShareWeixinView).setOnClickListener(shareClickListener);
        mMenuView.findViewById(R.id.layoutShareWeiboView).setOnClickListener(shareClickListener);
        mMenuView.findViewById(R.id.layoutShareQQView).setOnClickListener(shareClickListener);
        mMenuView.findViewById(R.id.layoutShareQZoneView).setOnClickListener(shareClickListener);
        mMenuView.findViewById(R.id.layoutShareSMSView).setOnClickListener(shareClickListener);
        mMenuView.findViewById(R.id.layoutShareCopyView).setOnClickListener(shareClickListener);
        mMenuView.findViewById(R.id.layoutShareMoreView).setOnClickListener(shareClickListener);
    }

    public void show(View parentView) {

        // Anchored to parentView's window at bottom center with no offset; the AnimFromBottom
        // style set in the constructor supplies the show animation.
        showAtLocation(parentView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

}
