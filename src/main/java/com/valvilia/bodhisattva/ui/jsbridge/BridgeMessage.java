/*
 * Holds one message passed between the Java side and the page script, and converts it to and from
 * JSON. toJson writes a single object to send into the page, while parseList reads the array of
 * objects the page returns from its queue. A message with handlerName and data is a request, and
 * callbackId asks for a reply. responseId with responseData marks a reply to an earlier request.
 */
package com.valvilia.bodhisattva.ui.jsbridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage {
    /* serialized fields */
    private boolean success;
    private String message;
    private String responseId;
    private String handlerName;
    private String callbackId;
    private String responseData;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * Returns null if put throws. org.json's put removes a key whose value is null, so unset
     * fields are left out of the JSON rather than written as null.
     */
    public String toJson() {
        JSONObject jo = new JSONObject();
        String result = null;
        try {
            jo.put("ok", isSuccess());
            jo.put("message", getMessage());
            jo.put("callbackId", getCallbackId());
            jo.put("data", getData());
            jo.put("handlerName", getHandlerName());
            jo.put("responseData", getResponseData());
            jo.put("responseId", getResponseId());
            result = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads a JSON array of message objects. A missing string key becomes null and a missing "ok"
     * becomes false. On malformed JSON the stack trace is printed and the list keeps only the
     * items parsed before the failure. The returned list is never null, so bad input gives a short
     * or empty list.
     */
    public static List<BridgeMessage> parseList(String message) {
        List<BridgeMessage> list = new ArrayList<BridgeMessage>();

        try {
            JSONArray ja = new JSONArray(message);
            for (int i = 0; i < ja.length(); i++) {
                BridgeMessage res = new BridgeMessage();
                JSONObject item = ja.getJSONObject(i);
                res.setSuccess(item.optBoolean("ok"));
                res.setMessage(item.has("message") ? item.getString("message") : null);
                res.setHandlerName(item.has("handlerName") ? item.getString("handlerName") : null);
                res.setCallbackId(item.has("callbackId") ? item.getString("callbackId") : null);
                res.setResponseData(item.has("responseData") ? item.getString("responseData") : null);
                res.setResponseId(item.has("responseId") ? item.getString("responseId") : null);
                res.setData(item.has("data") ? item.getString("data") : null);
                list.add(res);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
