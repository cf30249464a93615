/*
 * Represents one chat message with its target, sender and delivery status, on top of the content,
 * type, id and creation time set through BaseChatItem. fromCursor returns the item a ListCursor
 * already holds, or reads the message columns from a plain cursor row. The status predicates let
 * callers tell sending, failed and received messages apart without comparing the enum themselves.
 */
package com.valvilia.bodhisattva.model;

import android.database.Cursor;

import com.caldenex.foundation.android.model.BaseChatItem;
import com.caldenex.foundation.android.sqlite.CursorUtils;
import com.caldenex.foundation.android.sqlite.ListCursor;
import com.caldenex.foundation.android.utils.StringUtils;

import java.util.Date;

public class ChatMessage extends BaseChatItem {
	
	/**
	 * SEND_SUCCESS has no predicate below, so test it through getStatus.
	 */
	public enum SendStatus{SENDING, SEND_SUCCESS, SEND_FAILED, RECEIVED}
	
	private String targetId; // 聊天对象ID，若为多人，则是群ID
	private String targetName; // 聊天对象名字，若为多人，则是群名字
	private String targetIconPath; // 聊天对象头像
	private String senderNo;
	private String senderName;
	private String senderIconPath;
	/**
	 * New messages start as SENDING, so isSending is true until setStatus changes it.
	 */
	private SendStatus status = SendStatus.SENDING;
	
	public ChatMessage() {}

	/**
	 * Writes the inherited createTime field directly instead of going through setCreateTime.
	 */
	public ChatMessage(Date createTime) {
		this.createTime = createTime;
	}
	
	public static ChatMessage fromCursor(Cursor cursor){
		if(cursor instanceof ListCursor){
			return (ChatMessage)((ListCursor)cursor).getItem();
		}
		
		ChatMessage msg = new ChatMessage();
		msg.setMessageId(CursorUtils.getString(cursor, "message_id"));
		msg.setTargetId(CursorUtils.getString(cursor, "target_id"));
		msg.setTargetName(CursorUtils.getString(cursor, "target_name"));
		msg.setTargetIconPath(CursorUtils.getString(cursor, "target_iconpath"));
		msg.setSenderNo(CursorUtils.getString(cursor, "sender_no"));
		msg.setSenderName(CursorUtils.getString(cursor, "sender_name"));
		msg.setContent(CursorUtils.getString(cursor, "content"));
		// The status column must hold an exact SendStatus name. Enum.valueOf throws
		// IllegalArgumentException for any other text and NullPointerException for null.
		msg.setStatus(SendStatus.valueOf(CursorUtils.getString(cursor, "status")));
		String textType = CursorUtils.getString(cursor, "text_type");
		// A blank text_type falls back to TEXT. A non-blank value must match a ChatType constant
		// name exactly, or valueOf throws; ChatGroup uses ChatType.parse instead.
		msg.setChatType(StringUtils.isBlank(textType) ? ChatType.TEXT: ChatType.valueOf(textType));
		// The icon_path column fills the sender's icon; the target's icon comes from
		// target_iconpath above.
		msg.setSenderIconPath(CursorUtils.getString(cursor, "icon_path"));
		// post_date is read as epoch milliseconds with no blank check, unlike the reply time in
		// ChatGroup.
		msg.setCreateTime(new Date(CursorUtils.getLong(cursor, "post_date")));
		return msg;
	}
	
	public String getTargetIconPath() {
		return targetIconPath;
	}
	
	public void setTargetIconPath(String targetIconPath) {
		this.targetIconPath = targetIconPath;
	}
	
	public String getTargetName() {
		return targetName;
	}
	
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	
	public boolean isSending() {
		return this.status == SendStatus.SENDING;
	}
	
	public boolean isSendFailed() {
		return this.status == SendStatus.SEND_FAILED;
	}
	
	public boolean isReceived() {
		return this.status == SendStatus.RECEIVED;
	}
	
	public String getSenderIconPath() {
		return senderIconPath;
	}
	
	public void setSenderIconPath(String senderIconPath) {
		this.senderIconPath = senderIconPath;
	}
	
	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getSenderNo() {
		return senderNo;
	}

	public void setSenderNo(String senderNo) {
		this.senderNo = senderNo;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public SendStatus getStatus() {
		return status;
	}

	public void setStatus(SendStatus status) {
		this.status = status;
	}

}
