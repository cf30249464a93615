/*
 * Handles one page request's data and answers through the callback.
 */
package com.valvilia.bodhisattva.ui.jsbridge;

public interface MessageHandler {
	void handle(String data, ResponseCallback rb);
}
