/*
 * Routes each incoming ChatRecord to one handler chosen from a fixed static list.
 */
package com.valvilia.bodhisattva.service.message.handler;

import com.valvilia.bodhisattva.model.ChatRecord;

import java.util.ArrayList;
import java.util.List;

public class MessageDispatcher {

    /**
     * Filled once when the class loads, so both handlers are shared by every call.
     */
    private static List<MessageHandler> handlers = new ArrayList<MessageHandler>();

    static {
        // Must come first, because ChatMessageHandler accepts every record and would take system
        // notifications.
        handlers.add(new SystemNotificationHandler());
    	handlers.add(new ChatMessageHandler());
    }

    // Only the first handler that accepts the message executes it
    public static void handle(ChatRecord message) {
        for(MessageHandler handler : handlers) {
            if(handler.accepts(message)) {
                handler.execute(message);
                break;
            }
        }
    }

}
