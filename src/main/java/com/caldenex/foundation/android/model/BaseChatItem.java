/*
 * Base chat message model carrying id, title, content, creation time, type and a sequence number
 * that decides whether a tip shows. Items default to TEXT, created now. createByDate builds a bare
 * date-only item, and ChatType.parse turns type names back into enum values.
 */
package com.caldenex.foundation.android.model;

import com.caldenex.foundation.android.utils.StringUtils;

import java.util.Date;

public abstract class BaseChatItem {

	protected String messageId;
	protected String title;
	protected String content;
	protected Date createTime;
	protected ChatType chatType;
	protected int sortNum;// 聊天记录中是否需要显示时间等提示，根据序号来判断

	public BaseChatItem() {
		chatType = ChatType.TEXT;
		createTime = new Date();
	}

	/**
	 * Control List By Date Group
	 */
	public static BaseChatItem createByDate(final Date date) {
		// An empty anonymous subclass is needed because the class is abstract; its default
		// creation time is then replaced by the given date.
		BaseChatItem item = new BaseChatItem() {

		};
		item.createTime = date;
		return item;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	/**
	 * 是否显示时间及其他提示信息 每三条显示一次
	 */
	public boolean isTips() {
		// True for every third number from zero, e.g. 0, 3 and 6 show tips while 1, 2 and 4 do
		// not; the default of 0 therefore shows one.
		return sortNum % 3 == 0;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public static enum ChatType {
		TEXT("文本"), IMAGE("[图片]"), LOCALPHOTO("本地图片"), AUDIO("[音频]");
		private String desc;

		ChatType(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}

		/**
		 * Matches the constant name, e.g. "IMAGE"; empty or unmatched input falls back to TEXT.
		 */
		public static ChatType parse(String type) {
			if (!StringUtils.isEmpty(type)) {
				for (ChatType chatType : ChatType.values()) {
					if (StringUtils.equals(type, chatType.name())) {
						return chatType;
					}
				}
				return TEXT;
			}
			return TEXT;
		}

	}

}
