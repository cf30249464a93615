/*
 * Chooses a group or peer-to-peer builder for a ChatRecord and returns the built ChatMessage.
 */
package com.valvilia.bodhisattva.service.message;

import com.valvilia.bodhisattva.model.ChatMessage;
import com.valvilia.bodhisattva.model.ChatRecord;

public class MessageFactory {

	public enum MessageType {
		GROUP,
		P2P
	}

	/**
	 * A new builder is made on each call; a null type matches neither branch and returns null.
	 */
	public static ChatMessage createMessage(MessageType type, ChatRecord chatMessage) {
		ChatMessage result = null;
		if(type == MessageType.GROUP) {
			result = new GroupMessageBuilder().build(chatMessage);
		} else if(type == MessageType.P2P) {
			result = new P2pMessageBuilder().build(chatMessage);
		}
		return result;
	}

	/**
	 * Any record that is not a group chat counts as P2P.
	 */
	public static MessageType typeOf(ChatRecord message) {
		return message.isGroupChat() ? MessageType.GROUP : MessageType.P2P;
	}
}
