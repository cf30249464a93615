package com.valvilia.bodhisattva.service;

import android.database.Cursor;

import com.caldenex.foundation.android.ui.view.listview.XBackgroundJobResult;
import com.valvilia.bodhisattva.model.ChatGroup;
import com.valvilia.bodhisattva.model.ChatMessage;
import com.valvilia.bodhisattva.model.ChatRecord;
import com.valvilia.bodhisattva.model.PostLink;
import com.valvilia.bodhisattva.model.response.ActionResponse;
import com.valvilia.bodhisattva.model.response.UploadResponse;

import java.util.List;

public interface ChatStore {

	UploadResponse uploadImage(byte[] data);

	/**
	 * This pages like findChatList, without the service entry that findChatList puts first.
	 */
	XBackgroundJobResult fetchChatList(int pageIndex);

	XBackgroundJobResult findChatList(int pageIndex);
	
	/**
	 * Comments of one target are paged by page size and page index, with time passed
	 * alongside.
	 */
	XBackgroundJobResult findComments(String targetNo, int pageSize, int pageIndex, long time);

	void clearUnreadCount(String targetNo);

	void clearCustomerItems();
	
	void saveChat(ChatGroup chat);

	boolean updateChatGroup(ChatGroup content);

	/**
	 * This builds the message, files it under its chat group and posts it in the background.
	 */
	ChatMessage sendMessage(ChatRecord message);

	void saveChatItem(ChatMessage chatItem);

	void saveNotificationItem(PostLink postLink);

	void removeChatById(String targetNo);

	void saveChatItems(List<ChatMessage> contents);

	void saveChats(List<ChatGroup> chats);

	void setChatBackground(String targetNo, String bgPath);

	void removeAllChatItem(String targetId);

	void deleteChatItem(String itemId);

	void addMessengerNotifyChat();

	void clearAllChats();

	void reset();

	void clearServiceUnreadCount();

	void addSystemNotifyChat();

	Cursor queryCustomerItems();

	void updateLastOfficialChat(PostLink postLink);

	void increaseUnreadCountOfChat(String chatId);

	ChatGroup getChatGroup(String targetId);

	ActionResponse deleteComment(String cid);

}
