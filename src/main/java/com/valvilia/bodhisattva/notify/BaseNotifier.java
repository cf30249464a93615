/*
 * Posts Android status-bar notifications keyed by a notification type's integer code, and keeps
 * one Notification object per code so a repeat post of the same type updates that object unless
 * told to replace it. Subclasses build a NotificationInfo and call showNotification, which reads
 * the context and notificationManager inherited from MessageNotifier.
 */
package com.valvilia.bodhisattva.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.valvilia.bodhisattva.account.MessageNotifier;
import com.valvilia.bodhisattva.model.NotificationInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNotifier extends MessageNotifier {
	
	/**
	 * Last Notification posted for each type code. Entries are only added or replaced, so cancel
	 * leaves the object here and the next non-override post reuses it.
	 */
	private Map<Integer, Notification> notifications = new HashMap<Integer, Notification>();
	
	public void prepare() {
	}

	/**
	 * set notify message
	 * 
	 * @param ni
	 *            Message info
	 * @param override
	 *            if override the previous message
	 */
	public void showNotification(NotificationInfo ni, boolean override) {
		
		if(ni.getType() == null) {
			throw new IllegalArgumentException("notification type has not set");
		}
		
		Notification notice = notifications.get(ni.getType().getCode());
		// A reused object keeps its earlier flags, because the flags further down are OR-ed in
		// rather than assigned.
		if (override || null == notice) {
			notice = newNotification();
		}
		notice.icon = ni.getType().getIconRes();
		notice.tickerText = ni.getTickerText();
		notice.when = System.currentTimeMillis();
		Context consumer = context.getApplicationContext();
		// The type code is also the request code, and with FLAG_UPDATE_CURRENT each type keeps one
		// PendingIntent whose extras the newest intent replaces.
		PendingIntent contentIntent = PendingIntent.getActivity(context, ni.getType().getCode(),ni.getNotifyIntent(), 
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Flags above zero are used as given, and zero or less falls back to FLAG_NO_CLEAR;
		// AUTO_CANCEL plus ONLY_ALERT_ONCE from the message notifier therefore never adds
		// NO_CLEAR.
		notice.flags |= ni.getFlags() > 0 ? ni.getFlags() : Notification.FLAG_NO_CLEAR;
		notice.setLatestEventInfo(consumer, ni.getContentTitle(), ni.getContentText(),
				contentIntent);

		notifications.put(ni.getType().getCode(), notice);
		// The type code is the notification id, so a new post of the same type replaces the one on
		// screen.
		notificationManager.notify(ni.getType().getCode(), notice);

	}
	
	/**
	 * Expects the type code that showNotification used as the id.
	 */
	public void cancel(int type) {
		notificationManager.cancel(type);
	}	

}
