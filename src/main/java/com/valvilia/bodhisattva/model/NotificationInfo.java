/*
 * Describes one notification to post: its ticker, title, text, flags, intent and category.
 * NotifyType pairs each category with an icon resource and its own integer code from 100 to 103.
 * All four categories use the same drawable. The fields are public and also have setters, so they
 * can be set either way.
 */
package com.valvilia.bodhisattva.model;

import android.content.Intent;

import com.valvilia.bodhisattva.R;

public class NotificationInfo {
	public enum NotifyType{
		MUSIC_NOTIFY(R.drawable.logo_notify, 100), // 音乐播放通知
		UPGRADE_NOTIFY(R.drawable.logo_notify, 101), // 升级通知
		MESSENGER_NOTIFY(R.drawable.logo_notify, 102), // 信使通知
		SYSTEM_NOTIFY(R.drawable.logo_notify, 103); // 系统通知
		
		private int iconRes;
		private int code;

		private NotifyType(int iconRes, int code) {
			this.iconRes = iconRes;
			this.code = code;
		}
		
		/**
		 * Each constant has its own code, running 100, 101, 102 and 103 in declaration order.
		 */
		public int getCode() {
			return code;
		}
		
		public int getIconRes() {
			return iconRes;
		}
	}
	
	/**
	 * There is no getter for this field; read it directly as a public field.
	 */
	public int tickerIcon;
	public String tickerText;

	public String contentTitle;
	public String contentText;
	/**
	 * Stored as given; this class gives the bits no meaning.
	 */
	public int flags;
	public NotifyType type ;

	public Intent notifyIntent;
	
	public String senderNo; // 当需要通知到用户时，senderNo属性最好不要为空
	
	public int getFlags() {
		return flags;
	}
	
	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	public NotifyType getType() {
		return type;
	}
	
	public void setType(NotifyType type) {
		this.type = type;
	}
	
	public void setTickerIcon(int tickerIcon) {
		this.tickerIcon = tickerIcon;
	}
	
	public String getTickerText() {
		return tickerText;
	}

	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public Intent getNotifyIntent() {
		return notifyIntent;
	}

	public void setNotifyIntent(Intent notifyIntent) {
		this.notifyIntent = notifyIntent;
	}
	
	public void setSenderNo(String senderNo) {
		this.senderNo = senderNo;
	}

}
