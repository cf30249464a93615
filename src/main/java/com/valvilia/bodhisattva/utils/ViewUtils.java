/*
 * Static helpers for screen-level UI actions: a thumbnail-URL rewrite, a self-removing tip
 * overlay, an alpha setter that also works below API 11, and reflectActivity. reflectActivity
 * turns a command name and a pipe-delimited parameter string into one of three actions: a share
 * call, a page opened in WebBrowserActivity, or a started activity with extras. The helpers share
 * no state; each works only on its arguments and on services fetched from AppServices at call
 * time. reflectActivity swallows every exception, so malformed input ends the call with nothing
 * launched instead of crashing.
 */
package com.valvilia.bodhisattva.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.utils.DeviceUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.account.UrlParamResolver;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.share.SharePlatform;
import com.valvilia.bodhisattva.share.ShareService;
import com.valvilia.bodhisattva.ui.activity.WebBrowserActivity;

import java.util.logging.Logger;

public class ViewUtils {

    private static Logger logger = Logger.getLogger(ViewUtils.class.getName());

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 获取根据大图获取缩略图URL
     */
    public static String getThumbnailPic(String url) {
        // Blank input returns an empty string rather than null.
        if (StringUtils.isBlank(url)) {
            return "";
        }
        int lastIndex = StringUtils.lastIndexOf(url, ".");
        String extension = StringUtils.substring(url, lastIndex);
        url = url.replace(extension, ".thumbnail" + extension);
        return url;
    }

    public static void showTipsWindow(final Context context, final ViewGroup fragmentView, String msg) {

        // Sizes below are dp values multiplied by the display density and rounded; at density 2.0
        // the strip is 200 px tall and the tip box is 430 by 110 px.
        final float scale = DeviceUtils.getDisplayDensity(context);

        final RelativeLayout relativeLayout = new RelativeLayout(context);
        // The strip is centered in its parent, and this gravity places the tip box at the bottom
        // center of the strip.
        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        RelativeLayout.LayoutParams relative_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Math.round(100 * scale));
        relative_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.setLayoutParams(relative_params);

        // 创建一个线性布局管理器
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundResource(R.drawable.shape_black_transparent);
        layout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(215 * scale), Math.round(55 * scale));
        layout.setLayoutParams(params);

        ImageView img = new ImageView(context);
        img.setImageResource(R.drawable.icon_post_detail_praise);
        TextView view = new TextView(context);
        view.setText(msg);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setPadding(Math.round(3 * scale), 0, 0, 0);
        view.setTextColor(context.getResources().getColor(R.color.white));
        layout.addView(img);
        layout.addView(view);

        relativeLayout.addView(layout);
        // The overlay is inserted straight into fragmentView, and nothing else tracks it; the
        // animation listener below is what takes it out again.
        fragmentView.addView(relativeLayout);


        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_tips);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the only place the overlay is removed, so each call leaves one overlay
                // in fragmentView until scale_tips finishes, and several quick calls stack several
                // overlays.
                fragmentView.removeView(relativeLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        relativeLayout.startAnimation(animation);
    }

    @SuppressLint("NewApi")
    public static void setAlpha(View target, float endAlpha) {
        // View.setAlpha does not exist below API 11, so there a zero-length AlphaAnimation from
        // endAlpha to endAlpha is run with fillAfter to hold its end state; the NewApi lint check
        // is suppressed because the newer call sits behind this version test.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            final AlphaAnimation alphaAnimation = new AlphaAnimation(endAlpha, endAlpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            target.startAnimation(alphaAnimation);
        } else {
            target.setAlpha(endAlpha);
        }
    }


    /**
     * 反射调用Activity方法
     */
    public static void reflectActivity(Context context, String className, String paramsString) {
        // Same as the four-argument form, called with a null share source.
        reflectActivity(context, className, paramsString, null);
    }

    /**
     * 反射调用Activity方法
     */
    public static void reflectActivity(Context context, String className, String paramsString, String shareSource) {
        try {
            if (StringUtils.equalsIgnoreCase(className, "share")) {
                ShareService shareService = AppServices.getInstance().getDataStore();
                // Inserting a space between adjacent pipes keeps an empty field as its own token,
                // so the fields keep their positions after the split.
                paramsString = paramsString.replace("||", "| |");
                // Layout: params[0] is the target URL, optionally prefixed with friends: or
                // friendCycle:. params[1] to params[3] go to ShareContent in order, and an
                // optional params[4] becomes the share extras.
                String[] params = StringUtils.split(paramsString, "|");
                if (params.length > 3) {
                    // The extras are set on every share in this branch, to params[4] or an empty
                    // string, so a value from an earlier share does not carry over.
                    AppServices.getInstance().getConfigService().getShareExtras().set(params.length > 4 ? params[4] : "");
                    boolean isWeChatFriend = StringUtils.startsWith(params[0], "friends:");
                    boolean isWeChatFriendCircle = StringUtils.startsWith(params[0], "friendCycle:");
                    String url = params[0];
                    if (isWeChatFriend || isWeChatFriendCircle) {
                        url = isWeChatFriend ? StringUtils.substring(params[0], "friends:".length()) : StringUtils.substring(params[0], "friendCycle:".length());
                    } else {
                        // With no prefix, an Activity context shares params[0] to WEIXIN and
                        // returns. Any other context falls through to the share below, where both
                        // flags are false and the platform is WEIXIN_FRIENDS.
                        if (context instanceof Activity) {
                            shareService.share(new ShareContent(params[0], params[1], params[2], params[3]),
                                    SharePlatform.WEIXIN);
                            return;
                        }
                    }

                    shareService.share(new ShareContent(isWeChatFriend || isWeChatFriendCircle ? url : params[0], params[1], params[2], params[3]),
                            isWeChatFriend ? SharePlatform.WEIXIN : SharePlatform.WEIXIN_FRIENDS);
                } else {
                    ToastUtils.warn("分享格式有错误！");
                }
            } else if (StringUtils.startsWithIgnoreCase(className, "http")) {
                // 打开网页
                Intent intent = new Intent(context, WebBrowserActivity.class);
                // Any className that starts with http, in any case, is the page URL; a non-blank
                // paramsString becomes the page title, and otherwise the fixed default title is
                // used.
                intent.putExtra("EXTRA_WEBVIEW_TITLE", (StringUtils.isBlank(paramsString)) ? "善友筹" : paramsString);
                intent.putExtra("EXTRA_WEBVIEW_URL", new UrlParamResolver().resolveUrl(className));
                // Starting an activity from a non-Activity context such as the application context
                // needs FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the caller's task.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                Intent activityIntent = new Intent();
                // Any other className is treated as a fully qualified activity class in the
                // context's package.
                activityIntent.setClassName(context, className);
                if (StringUtils.isNotBlank(paramsString)) {
                    // 参数格式: key|=|value|*|key|=|value
                    String[] values = StringUtils.splitByWholeSeparator(paramsString, "|*|");
                    for (String str : values) {
                        // Each pair is split on |=|. A pair without |=| yields no second element,
                        // so the lookup throws, the outer catch absorbs it and no activity starts.
                        // Example: id|=|42|*|edit|=|TRUE puts the String extra id=42 and the
                        // boolean extra edit=true.
                        String param = StringUtils.splitByWholeSeparator(str, "|=|")[0];
                        String value = StringUtils.splitByWholeSeparator(str, "|=|")[1];
                        // Only true and false, in any case, become booleans; numbers and
                        // everything else stay Strings.
                        if (StringUtils.equalsIgnoreCase(value, "true")) {
                            activityIntent.putExtra(param, true);
                        } else if (StringUtils.equalsIgnoreCase(value, "false")) {
                            activityIntent.putExtra(param, false);
                        } else {
                            activityIntent.putExtra(param, value);
                        }
                    }
                }
                // An unknown class name throws ClassNotFoundException here, before startActivity,
                // so the call ends in the catch with nothing launched.
                Class.forName(className);
                if (!(context instanceof Activity)) {
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(activityIntent);
            }
        } catch (Exception e) {
            // Every failure is only printed, including a missing class, malformed pairs or a null
            // paramsString in the share branch; the caller gets no signal.
            e.printStackTrace();
        }

    }

}
