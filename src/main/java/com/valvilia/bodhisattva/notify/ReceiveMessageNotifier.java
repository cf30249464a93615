/*
 * Turns one received PostLink into a system-notify notification, then plays a sound and vibrates
 * as the user's settings allow, and finally sends a broadcast. prepare picks the screen that a tap
 * opens (an in-app web page or the system event list), fills a NotificationInfo and hands it to
 * the inherited showNotification without override, so a message of the same type updates the
 * notification already shown.
 */
package com.valvilia.bodhisattva.notify;

import android.app.Notification;
import android.content.Intent;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.account.UrlParamResolver;
import com.valvilia.bodhisattva.model.NotificationInfo;
import com.valvilia.bodhisattva.model.PostLink;
import com.valvilia.bodhisattva.ui.activity.PopWebBrowserActivity;
import com.valvilia.bodhisattva.ui.fragment.chat.SystemEventNotifyActivity;

public class ReceiveMessageNotifier extends BaseNotifier {
	
	private Intent intent;
	private PostLink message;

	/**
	 * The message is held until prepare runs; nothing is built at construction.
	 */
	public ReceiveMessageNotifier(PostLink message) {
		this.message = message;
	}
	

	@Override
	public void prepare() {

		final String content = message.getContent();
		// The fallback title is only used as the web page title extra; the notification itself
		// always shows a fixed app title.
		final String title = StringUtils.isBlank(message.getTitle()) ? "通知" : message.getTitle();
		// The test is a case-insensitive "http" prefix, so URLs beginning HTTPS or https take this
		// branch too; blank or other schemes go to the event screen.
		if(StringUtils.isNotBlank(message.getUrl()) && StringUtils.startsWithIgnoreCase(message.getUrl(), "http")){
			UrlParamResolver resolver=new UrlParamResolver();
			String resolvedUrl=resolver.resolveUrl(message.getUrl());
			intent=new Intent(context,PopWebBrowserActivity.class).putExtra("EXTRA_WEBVIEW_TITLE", title).putExtra("EXTRA_WEBVIEW_URL", resolvedUrl);
			// NEW_TASK lets the activity start from the non-activity context a notification uses;
			// CLEAR_TOP reuses an open instance instead of stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else{
			intent=new Intent(context,SystemEventNotifyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		NotificationInfo ni = new NotificationInfo();
		ni.tickerText = "善友筹："+content;
		ni.contentTitle = "善友筹";
		ni.contentText = content;
		ni.type = NotificationInfo.NotifyType.SYSTEM_NOTIFY;
		ni.notifyIntent = intent;
		// Nonzero, so BaseNotifier uses these flags and does not add FLAG_NO_CLEAR: a tap
		// dismisses it and repeats alert only once.
		ni.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		showNotification(ni, false);
		

		// 是否需要声音通知/震动通知
		boolean sound = settings.isMessageSound().get();
		boolean shock = settings.isMessageShock().get();

		if (sound) {
			soundManager.play(R.raw.receive_message);
		}

		if (shock) {
			shockManager.shock();
		}
		
		//发送通知广播
		Intent messageIntent = new Intent(
				"ACTION_RECEIVER_MESSAGE");
		// Sent after the notification is posted, so receivers of this action can expect it to be
		// on screen.
		context.sendBroadcast( messageIntent );
	}

}
