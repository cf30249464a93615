/*
 * Fallback handler for incoming chat records. It stores each record as a received ChatMessage,
 * updates that sender's chat group with the latest reply, and raises an incoming-message
 * notification. It then compares the stored messageReject value with the record's target: on a
 * match it calls countMessage, otherwise it broadcasts INTENT_REFRESH_MESSAGES. The chat store
 * comes from AppServices when the handler is built.
 */
package com.valvilia.bodhisattva.service.message.handler;

import android.content.Intent;

import com.caldenex.foundation.android.model.BaseChatItem;
import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.model.ChatGroup;
import com.valvilia.bodhisattva.model.ChatMessage;
import com.valvilia.bodhisattva.model.ChatRecord;
import com.valvilia.bodhisattva.service.ChatStore;
import com.valvilia.bodhisattva.account.MessageNotifier;

public class ChatMessageHandler extends MessageNotifier implements MessageHandler {

	/**
	 * Taken from AppServices' session service in the instance initializer, so AppServices must be
	 * ready before this handler is built.
	 */
	protected ChatStore chatStore;

	{
		chatStore = AppServices.getInstance().getSessionService();
	}

	@Override
	public boolean accepts(ChatRecord message) {
		// Accepts every record, so any handler placed after it in the dispatcher list is never
		// reached.
		return true;
	}

	@Override
	public void execute(ChatRecord message) {
		// The item is saved inside buildReceivedChat before the group summary is written from it.
		ChatMessage chatMessage = buildReceivedChat(message);
		saveSenderChat(chatMessage);
		notifyIncomingMessage(message);

		// settings, logger and context are inherited from MessageNotifier.
		String currentNo = settings.getMessageReject().get();
		String targetNo = message.getTargetId();
		logger.info("--ChatMessageHandler--currentNo:"+currentNo+",targetNo:"+targetNo);
		// The open chat is updated directly; otherwise the message list is asked to refresh
		if (StringUtils.equals(currentNo, targetNo)) {
			countMessage();
		} else {
			context.sendBroadcast(new Intent("INTENT_REFRESH_MESSAGES"));
		}

	}

	/**
	 * Only IMAGE is kept as the last reply type; every other type is stored as TEXT.
	 */
	private void saveSenderChat(ChatMessage content) {
		boolean isImage = content.getChatType() == BaseChatItem.ChatType.IMAGE;
		ChatGroup chat = new ChatGroup();
		chat.setTargetNo(content.getTargetId());
		chat.setTargetName(content.getTargetName());
		// Always marked as a non-group chat, even for a group record.
		chat.setGroupChat(false);
		chat.setIconPath(content.getTargetIconPath());
		chat.setLastReplyType(isImage ? BaseChatItem.ChatType.IMAGE
				: BaseChatItem.ChatType.TEXT);
		// By this point the target name has already been defaulted when blank, so this is not
		// empty for a blank input name.
		chat.setLastReplyUser(StringUtils.trimToEmpty(content.getTargetName()));
		chat.setLastReplyTime(content.getCreateTime());
		chat.setLastReplyContent(content.getContent());
		// The group gets an unread count of 1; how updateChatGroup combines it with an existing
		// count lies with the store.
		chat.setUnreadCount(1);
		chatStore.updateChatGroup(chat);
	}

	private ChatMessage buildReceivedChat(ChatRecord message) {
		// A blank name is replaced by a fixed prefix plus the target id, for example target "42"
		// becomes the prefix followed by 42.
		String targetName = StringUtils.isBlank(message.getTargetName()) ? "善友" + message.getTargetId() : message.getTargetName();
		BaseChatItem.ChatType chatType = message.getType();
		ChatMessage chatItem = new ChatMessage();
		chatItem.setMessageId(message.getMessageId());
		chatItem.setSenderNo(StringUtils.trimToEmpty(getAccountKey()));
		chatItem.setSenderName(StringUtils.trimToEmpty(getCurrentChatTarget()));
		// The sender icon is taken from the record's target icon, the same value as the target
		// icon below.
		chatItem.setSenderIconPath(message.getTargetIconPath());
		chatItem.setTargetId(message.getTargetId());
		chatItem.setTargetName(StringUtils.trimToEmpty(targetName));
		chatItem.setTargetIconPath(message.getTargetIconPath());
		chatItem.setContent(message.getContent());
		chatItem.setChatType(chatType);
		// Status RECEIVED, not SEND_SUCCESS, marks it as incoming.
		chatItem.setStatus(ChatMessage.SendStatus.RECEIVED);
		chatItem.setCreateTime(message.getCreateTime());
		chatStore.saveChatItem(chatItem);
		return chatItem;
	}

}
