/*
 * Holds one conversation summary per chat target and rebuilds it from a database cursor.
 * fromCursor either returns the object a ListCursor already holds or reads the chat_group columns
 * that ChatGroupTable writes. While reading, it turns the stored epoch-millisecond string back
 * into a Date and the stored type name back into a ChatType. getPreview turns the last reply into
 * a short list line. findByTargetId passes the lookup to the session service obtained from
 * AppServices.
 */
package com.valvilia.bodhisattva.model;

import android.database.Cursor;

import com.caldenex.foundation.android.model.BaseChatItem;
import com.caldenex.foundation.android.sqlite.CursorUtils;
import com.caldenex.foundation.android.sqlite.ListCursor;
import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;

import java.util.Date;

public class ChatGroup {
	
	private int id;
	private String ownerId; // 属于哪个用户的聊天
	private String targetNo; // 聊天对象ID，若为多人，则是群ID
	private String targetName; // 聊天对象名字，若为多人，则是群名字
	private String iconPath;
	private String messageType;
	private boolean groupChat;
	/**
	 * Starts as an empty string rather than null; getPreview treats an empty sender as having no
	 * known last replier.
	 */
	private String lastReplyUser = "";
	private String lastReplyContent;
	private Date lastReplyTime;
	/**
	 * Defaults to TEXT, so getPreview shows the reply content unless a non-text type is set or
	 * read from the cursor.
	 */
	private BaseChatItem.ChatType lastReplyType = BaseChatItem.ChatType.TEXT;
	private String backgroundPic; //背景图
	private boolean topchat; //是否置顶
	private int unreadCount;
	
	/**
	 * True only for a row whose target id is this literal, which is the default row seeded by
	 * ChatGroupTable.
	 */
	public boolean isServiceTarget(){
		return StringUtils.equals(targetNo, "TARGET_SERVICE_ID");
	}
	
	/**
	 * Nothing is looked up or cached here; each call asks the session service.
	 */
	public static ChatGroup findByTargetId(String targetId){
		return AppServices.getInstance().getSessionService().getChatGroup(targetId);
	}

	/**
	 * findByTargetId keeps nothing between calls, so there is nothing to release.
	 */
	public static void release(){
	}

	public static ChatGroup fromCursor(Cursor cursor){
		// A ListCursor already carries the model object, so it is returned as is and no columns
		// are read.
		if(cursor instanceof ListCursor){
			return (ChatGroup)((ListCursor)cursor).getItem();
		}
		
		ChatGroup item = new ChatGroup();
		item.setId(CursorUtils.getInt(cursor, "_id"));
		item.setTargetNo(CursorUtils.getString(cursor, "target_id"));
		item.setTargetName(CursorUtils.getString(cursor, "target_title"));
		item.setOwnerId(CursorUtils.getString(cursor, "owner_id"));
		item.setMessageType(CursorUtils.getString(cursor, "message_type"));
		item.setIconPath(CursorUtils.getString(cursor, "icon_path"));
		item.setLastReplyUser(CursorUtils.getString(cursor, "last_reply_user"));
		item.setLastReplyContent(CursorUtils.getString(cursor, "last_reply_content"));
		// Only a non-blank stored time is parsed. The empty string written for an unset time
		// leaves lastReplyTime null instead of producing a Date.
		if (StringUtils.isNotBlank(CursorUtils.getString(cursor, "last_reply_time"))) {
			item.setLastReplyTime(new Date(CursorUtils.getLong(cursor, "last_reply_time")));
		}
		// A blank stored type leaves the TEXT default in place.
		if (StringUtils.isNotBlank(CursorUtils.getString(cursor, "last_reply_type"))) {
			item.setLastReplyType(BaseChatItem.ChatType.parse(CursorUtils.getString(cursor, "last_reply_type")));
		}
		// Any positive stored value means group chat, and 0 means a single chat.
		item.setGroupChat(CursorUtils.getInt(cursor, "group_chat") > 0);
		item.setUnreadCount(CursorUtils.getInt(cursor, "unread_count"));
		return item;
	}
	
	public boolean isGroupChat() {
		return groupChat;
	}
	
	public void setGroupChat(boolean groupChat) {
		this.groupChat = groupChat;
	}

	/**
	 * When no last reply user is set, the content is abbreviated to width 18. When a user is set
	 * and the type is not TEXT, the type's description replaces the content. For example, a user
	 * "A" with an image reply shows the image type's description rather than its content.
	 */
	public String getPreview() {
		String preview = lastReplyContent;
		// Both branches end in the same abbreviation; the early return only skips the type
		// substitution.
		if (StringUtils.isEmpty(lastReplyUser)) {
			return StringUtils.abbreviate(preview, 18);
		} else if (lastReplyType != BaseChatItem.ChatType.TEXT) {
			preview = lastReplyType.getDesc();
		}
		return StringUtils.abbreviate(preview, 18); 
	}
	
	public BaseChatItem.ChatType getLastReplyType() {
		return lastReplyType;
	}
	
	public void setLastReplyType(BaseChatItem.ChatType lastReplyType) {
		this.lastReplyType = lastReplyType;
	}
	
	public int getUnreadCount() {
		return unreadCount;
	}
	
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	
	/**
	 * Set from the "_id" column in fromCursor; this class has no getter for it.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getTargetNo() {
		return targetNo;
	}

	public void setTargetNo(String targetNo) {
		this.targetNo = targetNo;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getMessageType() {
		return messageType;
	}
	
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getLastReplyUser() {
		return lastReplyUser;
	}

	public void setLastReplyUser(String lastReplyUser) {
		this.lastReplyUser = lastReplyUser;
	}

	public String getLastReplyContent() {
		return lastReplyContent;
	}

	public void setLastReplyContent(String lastReplyContent) {
		this.lastReplyContent = lastReplyContent;
	}
	
	public Date getLastReplyTime() {
		return lastReplyTime;
	}
	
	public void setLastReplyTime(Date lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}

	public boolean isTopchat() {
		return topchat;
	}

	public void setTopchat(boolean topchat) {
		this.topchat = topchat;
	}

	public String getBackgroundPic() {
		return backgroundPic;
	}

	public void setBackgroundPic(String backgroundPic) {
		this.backgroundPic = backgroundPic;
	}
	
}
