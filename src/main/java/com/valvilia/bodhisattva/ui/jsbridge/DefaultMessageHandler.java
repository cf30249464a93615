/*
 * Fallback for requests without a handler name. It ignores the data and always answers success
 * with a fixed string.
 */
package com.valvilia.bodhisattva.ui.jsbridge;

public class DefaultMessageHandler implements MessageHandler {

    String name = "DefaultHandler";

    @Override
    public void handle(String data, ResponseCallback callback) {
        if (callback != null) {
            callback.onResult(true, "success", "DefaultHandler response data");
        }
    }

}
