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

	UploadResponse uploadFile(byte[] data);

	/**
	 * This takes a number of chats to display, while loadChats takes a start position.
	 */
	XBackgroundJobResult loadChatsPage(int displayCount);

	XBackgroundJobResult loadChats(int startPos);
	
	/**
	 * Items are paged within one target by start position and page size, with scrollStartId passed
	 * alongside.
	 */
	XBackgroundJobResult loadChatItems(String targetNo, int startPos, int pageSize, long scrollStartId);

	void clearUnreadCount(String targetNo);

	void closeChats();
	
	void saveChat(ChatGroup chat);

	boolean upsertChat(ChatGroup content);

	/**
	 * This converts a record into a message; storing it is a separate call to saveChatItem.
	 */
	ChatMessage toChatMessage(ChatRecord message);

	void saveChatItem(ChatMessage chatItem);

	void saveNotificationItem(PostLink postLink);

	void removeChatById(String targetNo);

	void saveChatItems(List<ChatMessage> contents);

	void saveChats(List<ChatGroup> chats);

	void updateChatName(String chatId, String name);

	void removeAllChatItem(String targetId);

	void deleteChatItem(String itemId);

	void open();

	void clearAll();

	void reset();

	void startSync();

	void stopSync();

	Cursor queryChatCursor();

	void updateLastOfficialChat(PostLink postLink);

	void increaseUnreadCountOfChat(String chatId);

	ChatGroup getChat(String targetId);

	ActionResponse fetchRemoteChat(String chatId);

}
