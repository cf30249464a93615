/*
 * Turns each push message delivered by the YunBa SDK into a ChatRecord and hands it to
 * MessageDispatcher. Messages on the "main" topic become main records, optionally with title,
 * picture and link. Other topics must carry JSON naming a sender, and without a sender they also
 * go to "main". A parsing failure still yields a "main" record with the raw text, so every
 * matching broadcast is dispatched.
 */
package com.valvilia.bodhisattva.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caldenex.foundation.android.model.BaseChatItem;
import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.service.message.handler.MessageDispatcher;
import com.valvilia.bodhisattva.model.ChatRecord;

import io.yunba.android.manager.YunBaManager;

import org.json.JSONObject;

public class YunbaMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored and nothing is dispatched.
        if (YunBaManager.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
            String msgTopic = intent.getStringExtra(YunBaManager.MQTT_TOPIC);
            String msgContent = intent.getStringExtra(YunBaManager.MQTT_MSG);
            Log.v("", "Received message from server: " + msgContent);
            ChatRecord chatRecord = new ChatRecord();
            try {
                if (StringUtils.equals(msgTopic, "main")) {
                    chatRecord.setTargetId("main");
                    // Only a body starting with "{" is parsed, and plain text becomes the content
                    // directly. optString returns an empty string for a missing key, so an absent
                    // TITLE, PIC or URL still puts an empty entry into the extra map.
                    if (StringUtils.startsWith(msgContent, "{")) {
                        JSONObject jsonObject = new JSONObject(msgContent);
                        chatRecord.setContent(jsonObject.optString("CONTENT"));
                        chatRecord.getExtra().put("TITLE", jsonObject.optString("TITLE"));
                        chatRecord.getExtra().put("PIC", jsonObject.optString("PIC"));
                        chatRecord.getExtra().put("URL", jsonObject.optString("URL"));
                    } else {
                        chatRecord.setContent(msgContent);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject(msgContent);
                    String senderId = jsonObject.optString("KEY_SENDER_NO");
                    if (StringUtils.isBlank(senderId)) {
                        chatRecord.setTargetId("main");
                        chatRecord.setContent(jsonObject.optString("KEY_MESSAGE_CONTENT"));
                    } else {
                        chatRecord.setTargetId(senderId);
                        chatRecord.setTargetName(jsonObject.optString("KEY_SENDER_NAME"));
                        chatRecord.setTargetIconPath(jsonObject.optString("KEY_ICONPATH"));
                        chatRecord.setContent(jsonObject.optString("KEY_MESSAGE_CONTENT"));
                        chatRecord.setType(BaseChatItem.ChatType.parse(jsonObject.optString("KEY_MESSAGE_TYPE")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                chatRecord.setTargetId("main");
                chatRecord.setContent(msgContent);
            }

            MessageDispatcher.handle(chatRecord);
        }
    }
}
