/*
 * A handler's accepts is checked before execute is called on it.
 */
package com.valvilia.bodhisattva.service.message.handler;

import com.valvilia.bodhisattva.model.ChatRecord;

public interface MessageHandler {
	boolean accepts(ChatRecord message);
	void execute(ChatRecord message);
}
