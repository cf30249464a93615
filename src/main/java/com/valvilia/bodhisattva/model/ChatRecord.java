/*
 * Carries one business chat record whose target is a product catalog or a main post, as the field
 * comments state. It is a plain holder with defaults: the creation time is taken at construction,
 * the extra map starts empty and groupChat starts true. isMainTarget picks out records whose
 * target id is "main".
 */
package com.valvilia.bodhisattva.model;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.model.BaseChatItem;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务聊天记录
 *
 */
public class ChatRecord {
	
	private String messageId;
	private BaseChatItem.ChatType type;
	private String targetId; // 商品目录ID或主帖ID
	private String targetName; // 商品或主帖名字
	private String targetIconPath;
	private String content;
	/**
	 * Starts as an empty HashMap. getExtra returns this live map, so entries a caller puts into it
	 * change the record itself.
	 */
	private Map<String, String> extra = new HashMap<String, String>();
	/**
	 * Defaults to the time the object was constructed.
	 */
	private Date createTime = new Date();
	/**
	 * Defaults to true, unlike ChatGroup, whose groupChat flag defaults to false.
	 */
	private boolean groupChat = true;
	
	/**
	 * True only when targetId equals the literal "main".
	 */
	public boolean isMainTarget(){
		return StringUtils.equals(targetId, "main");
	}
	
	public Date getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	public Map<String, String> getExtra() {
		return extra;
	}
	
	public void setExtra(Map<String, String> extra) {
		this.extra = extra;
	}

	public String getTargetIconPath() {
		return targetIconPath;
	}
	
	public void setTargetIconPath(String targetIconPath) {
		this.targetIconPath = targetIconPath;
	}
	
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public BaseChatItem.ChatType getType() {
		return type;
	}

	public void setType(BaseChatItem.ChatType type) {
		this.type = type;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public boolean isGroupChat() {
		return groupChat;
	}
	
	public void setGroupChat(boolean groupChat) {
		this.groupChat = groupChat;
	}
	
}
