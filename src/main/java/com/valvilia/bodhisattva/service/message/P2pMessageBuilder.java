/*
 * Turns a peer-to-peer ChatRecord into an outgoing ChatMessage, copying the target icon path as
 * well as the fields the group builder copies.
 */
package com.valvilia.bodhisattva.service.message;

import com.valvilia.bodhisattva.model.ChatMessage;
import com.valvilia.bodhisattva.model.ChatRecord;
import com.valvilia.bodhisattva.account.MessageNotifier;

public class P2pMessageBuilder extends MessageNotifier {

	public ChatMessage build(ChatRecord message) {
		ChatMessage chatItem = new ChatMessage();
		chatItem.setMessageId(message.getMessageId());
		chatItem.setTargetId(message.getTargetId());
		chatItem.setTargetName(message.getTargetName());
		chatItem.setTargetIconPath(message.getTargetIconPath());
		// Sender number, name and icon path come from the inherited MessageNotifier getters, not
		// from the record.
		chatItem.setSenderNo(getAccountKey());
		chatItem.setSenderName(getCurrentChatTarget());
		chatItem.setContent(message.getContent());
		chatItem.setSenderIconPath(getSessionId());
		chatItem.setStatus(ChatMessage.SendStatus.SEND_SUCCESS);
		chatItem.setChatType(message.getType());
		return chatItem;
	}

}
