/*
 * Stores and fetches chat data for the signed-in account, using the project server for comments
 * and chat groups and the local database for chat summaries, messages and notification items.
 * Server calls go through the Volley builder, and each callback parses a JSON reply in which a
 * result code of 0 means success. The callback fills in a result object that the method creates
 * first and then returns. Sending a message first updates the local chat group row, then posts the
 * comment on a worker thread and reports failure back on the main thread. Local writes keep the
 * chat_group rows keyed by target_id, and unread counts are added up, reset or copied from the
 * settings counter.
 */
package com.valvilia.bodhisattva.account;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.MixResult;
import com.android.volley.toolbox.Volley;
import com.caldenex.foundation.android.core.lang.Closure;
import com.caldenex.foundation.android.core.utils.MD5;
import com.caldenex.foundation.android.model.BaseChatItem;
import com.caldenex.foundation.android.sqlite.CursorTemplate;
import com.caldenex.foundation.android.sqlite.CursorUtils;
import com.caldenex.foundation.android.ui.view.listview.XBackgroundJobResult;
import com.caldenex.foundation.android.utils.StringUtils;
import com.caldenex.foundation.android.utils.net.Connection;
import com.valvilia.bodhisattva.model.ChatGroup;
import com.valvilia.bodhisattva.model.ChatMessage;
import com.valvilia.bodhisattva.model.ChatRecord;
import com.valvilia.bodhisattva.model.NotificationInfo;
import com.valvilia.bodhisattva.model.PostLink;
import com.valvilia.bodhisattva.model.response.ActionResponse;
import com.valvilia.bodhisattva.model.response.UploadResponse;
import com.valvilia.bodhisattva.service.ChatStore;
import com.valvilia.bodhisattva.service.message.MessageFactory;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Members not declared here, such as database, settings, logger, context, getAccountKey, newUuid
 * and cancelNotification, come from the parent types. The class adds only the main-thread handler
 * as state of its own.
 */
public class ChatRepository extends MessageNotifier implements ChatStore {

    /**
     * Bound to the main looper, so runnables posted from the send thread run on the UI thread,
     * where toasts and broadcasts are issued.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Asks the server for one page of comments on the item pid and turns each entry into a
     * ChatMessage. The job result gets its success flag, message, page index and total count even
     * when the server reports failure, so the caller can show the server's message.
     */
    @Override
    public XBackgroundJobResult findComments(String pid, final int pageSize, final int pageIndex, final long time) {
        final XBackgroundJobResult jobResult = new XBackgroundJobResult();

        // Collects the parsed messages and is attached to the job result only when the reply
        // reports success.
        final List results = new ArrayList<ChatMessage>();

        // Trimmed once and used twice: as the mid request parameter, and to tell the user's own
        // comments from other people's when setting each message's status.
        String accountKey = StringUtils.trimToEmpty(getAccountKey());

        Volley.instance()
                .newBuilder()
                .setPostAddress("http://api.charity.example:7788/comment/list")
                .setParameter("mid", accountKey)
                .setParameter("pid", StringUtils.trimToEmpty(pid))
                .setParameter("pageIndex", String.valueOf(pageIndex))
                .setParameter("pageSize", String.valueOf(pageSize))
                .setCallbackListener(new Response.Listener<MixResult>() {
                    @Override
                    public void onResponse(MixResult mixResult) throws Exception {
                        logger.info("@XBackgroundJobResult findComments@" + mixResult.getJson());

                        if (mixResult.isResponseOK()) {

                            JSONObject jsonObject = new JSONObject(mixResult.getJson());

                            // optInt falls back to 1, so a reply with no result field counts as a
                            // failure, not a success.
                            final boolean success = jsonObject.optInt("result", 1) == 0;

                            final String message = jsonObject.optString("message");

                            final int totalCount = jsonObject.optInt("totalCount");

                            jobResult.setSuccess(success);
                            jobResult.setMessage(message);
                            jobResult.setPageIndex(pageIndex);
                            jobResult.setTotalCount(totalCount);

                            if (success) {
                                // getJSONArray throws when datas is absent, which ends the
                                // callback before setResults runs.
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject pjsonobj = jsonArray.getJSONObject(i);
                                    final String cid = pjsonobj.optString("cid");
                                    final String mid = pjsonobj.optString("mid");
                                    final String author = pjsonobj.optString("author");
                                    final String ptype = pjsonobj.optString("type");
                                    String photo = pjsonobj.optString("photo");
                                    final long createTime = pjsonobj.optLong("createTime");
                                    final String content = pjsonobj.optString("content");

                                    // The server sends a relative path, so a non-blank photo gets
                                    // the server base prefixed. A blank photo stays blank, so no
                                    // half-built address is ever stored.
                                    if (StringUtils.isNotBlank(photo)) {
                                        photo = "http://api.charity.example:7788/" + photo;
                                    }

                                    // Only the exact type IMAGE gives an image message. Any other
                                    // value, including an empty one, is treated as text.
                                    final BaseChatItem.ChatType chatType =
                                            StringUtils.equals(ptype, "IMAGE") ? BaseChatItem.ChatType.IMAGE : BaseChatItem.ChatType.TEXT;

                                    ChatMessage msg = new ChatMessage();
                                    msg.setMessageId(cid);
                                    msg.setTargetId(mid);
                                    msg.setTargetName(author);
                                    msg.setTargetIconPath(photo);
                                    // The same author photo fills both icon paths, so the bubble
                                    // shows it whichever side the message is drawn on.
                                    msg.setSenderIconPath(photo);
                                    // Numbers comments across pages from 1. For example, page 2
                                    // with a page size of 20 gives the first entry (i = 0) the
                                    // sort number (2-1)*20+0+1 = 21.
                                    msg.setSortNum((pageIndex - 1) * pageSize + i + 1);
                                    msg.setContent(content);
                                    msg.setChatType(chatType);
                                    // A comment whose mid equals the current account key is shown
                                    // as sent by the user. Every other comment is shown as
                                    // received.
                                    msg.setStatus(StringUtils.equals(msg.getTargetId(), accountKey) ? ChatMessage.SendStatus.SEND_SUCCESS : ChatMessage.SendStatus.RECEIVED);
                                    // createTime is in milliseconds. When it is missing, optLong
                                    // gives 0 and the date becomes the epoch.
                                    msg.setCreateTime(new Date(createTime));
                                    results.add(msg);
                                }

                                jobResult.setResults(results);
                            }
                        }
                    }
                })
                .buildPost();

        return jobResult;
    }

    /**
     * Builds the chat list page. Page 1 always starts with the local service entry, and the
     * project groups the server returns are appended after it.
     */
    @Override
    public XBackgroundJobResult findChatList(final int pageIndex) {
        final XBackgroundJobResult jobResult = new XBackgroundJobResult();

        final List items = new ArrayList<ChatGroup>();

        // the first page always starts with the service account entry
        if (pageIndex == 1) {
            // These values let page 1 show the service entry on its own when the method returns
            // early. The server reply overwrites them later.
            jobResult.setTotalCount(1);
            jobResult.setSuccess(true);

            ChatGroup chatGroup = new ChatGroup();
            chatGroup.setTargetNo("TARGET_SERVICE_ID");
            chatGroup.setTargetName("公益助手");
            chatGroup.setLastReplyContent("欢迎使用公益助手");
            chatGroup.setLastReplyTime(new Date());
            chatGroup.setLastReplyType(BaseChatItem.ChatType.TEXT);
            items.add(chatGroup);

            jobResult.setResults(items);
        }

        String accountKey = getAccountKey();

        // With no connection or no signed-in account, the method returns without a request. Page 1
        // then holds only the service entry, and later pages hold an untouched result.
        if(!Connection.getInstance().isConnected() || StringUtils.isBlank(accountKey)){
            return jobResult;
        }


        Volley.instance()
                .newBuilder()
                .setPostAddress("http://api.charity.example:7788/member/product_list")
                .setParameter("mid", StringUtils.trimToEmpty(accountKey))
                .setParameter("pageIndex", String.valueOf(pageIndex))
                .setParameter("pageSize", String.valueOf(10))
                .setCallbackListener(new Response.Listener<MixResult>() {
                    @Override
                    public void onResponse(MixResult mixResult) throws Exception {
                        logger.info("@XBackgroundJobResult findChatList@" + mixResult.getJson());

                        if (mixResult.isResponseOK()) {

                            JSONObject jsonObject = new JSONObject(mixResult.getJson());

                            final boolean success = jsonObject.optInt("result", 1) == 0;

                            final String message = jsonObject.optString("message");

                            final int totalCount = jsonObject.optInt("totalCount");

                            // Overwrites the success flag and the total count set for the service
                            // entry, so the total count reflects the server's figure and does not
                            // count the local entry.
                            jobResult.setSuccess(success);
                            jobResult.setMessage(message);
                            jobResult.setPageIndex(pageIndex);
                            jobResult.setTotalCount(totalCount);

                            if (success) {
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject pjsonobj = jsonArray.getJSONObject(i);
                                    final String pid = pjsonobj.optString("pid");
                                    String logo = pjsonobj.optString("logo");
                                    final String groupName = pjsonobj.optString("groupName");
                                    final String lastCommentMember = pjsonobj.optString("lastCommentMember");
                                    final String lastCommentContent = pjsonobj.optString("lastCommentContent");
                                    final long lastCommentTime = pjsonobj.optLong("lastCommentTime");

                                    // A relative logo path gets the server base prefixed. A blank
                                    // logo stays blank.
                                    if (StringUtils.isNotBlank(logo)) {
                                        logo = "http://api.charity.example:7788/" + logo;
                                    }

                                    ChatGroup chatGroup = new ChatGroup();
                                    chatGroup.setTargetNo(pid);
                                    chatGroup.setTargetName(groupName);
                                    chatGroup.setIconPath(logo);
                                    chatGroup.setLastReplyUser(lastCommentMember);
                                    chatGroup.setLastReplyContent(lastCommentContent);
                                    chatGroup.setLastReplyTime(new Date(lastCommentTime));
                                    // The last reply is treated as an image when its content
                                    // starts with "http:" and contains "|". Any other content,
                                    // including null, is text.
                                    chatGroup.setLastReplyType(
                                            StringUtils.startsWith(chatGroup.getLastReplyContent(), "http:") && chatGroup.getLastReplyContent().contains("|")
                                                    ? BaseChatItem.ChatType.IMAGE
                                                    : BaseChatItem.ChatType.TEXT
                                    );

                                    items.add(chatGroup);
                                }

                                // On page 1, items already holds the service entry, so three
                                // server groups give four items. The total count still comes from
                                // the server.
                                jobResult.setResults(items);
                            }
                        }
                    }
                })
                .buildPost();

        return jobResult;
    }

    /**
     * Runs the same server query and parsing as findChatList but adds no service entry and skips
     * the connection and account checks. With no account key, an empty mid is sent.
     */
    @Override
    public XBackgroundJobResult fetchChatList(final int pageIndex) {
        final XBackgroundJobResult jobResult = new XBackgroundJobResult();

        final List items = new ArrayList<ChatGroup>();

        Volley.instance()
                .newBuilder()
                .setPostAddress("http://api.charity.example:7788/member/product_list")
                .setParameter("mid", StringUtils.trimToEmpty(getAccountKey()))
                .setParameter("pageIndex", String.valueOf(pageIndex))
                .setParameter("pageSize", String.valueOf(10))
                .setCallbackListener(new Response.Listener<MixResult>() {
                    @Override
                    public void onResponse(MixResult mixResult) throws Exception {
                        logger.info("@XBackgroundJobResult findChatList@" + mixResult.getJson());

                        if (mixResult.isResponseOK()) {

                            // Parsed the same way as in findChatList: a result of 0 means success,
                            // and the fields are copied to the job result before the data array is
                            // read.
                            JSONObject json = new JSONObject(mixResult.getJson());

                            final boolean success = json.optInt("result", 1) == 0;

                            final String message = json.optString("message");

                            final int totalCount = json.optInt("totalCount");

                            jobResult.setSuccess(success);
                            jobResult.setMessage(message);
                            jobResult.setPageIndex(pageIndex);
                            jobResult.setTotalCount(totalCount);

                            if (success) {
                                JSONArray jsonArray = json.getJSONArray("datas");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    final String pid = jsonObject.optString("pid");
                                    String logo = jsonObject.optString("logo");
                                    final String groupName = jsonObject.optString("groupName");
                                    final String lastCommentMember = jsonObject.optString("lastCommentMember");
                                    final String lastCommentContent = jsonObject.optString("lastCommentContent");
                                    final long lastCommentTime = jsonObject.optLong("lastCommentTime");

                                    if (StringUtils.isNotBlank(logo)) {
                                        logo = "http://api.charity.example:7788/" + logo;
                                    }

                                    ChatGroup chatGroup = new ChatGroup();
                                    chatGroup.setTargetNo(pid);
                                    chatGroup.setTargetName(groupName);
                                    chatGroup.setIconPath(logo);
                                    chatGroup.setLastReplyUser(lastCommentMember);
                                    chatGroup.setLastReplyContent(lastCommentContent);
                                    chatGroup.setLastReplyTime(new Date(lastCommentTime));
                                    // Uses the same image rule as findChatList: content that
                                    // starts with "http:" and contains "|".
                                    chatGroup.setLastReplyType(
                                            StringUtils.startsWith(chatGroup.getLastReplyContent(), "http:") && chatGroup.getLastReplyContent().contains("|")
                                                    ? BaseChatItem.ChatType.IMAGE
                                                    : BaseChatItem.ChatType.TEXT
                                    );

                                    items.add(chatGroup);
                                }

                                jobResult.setResults(items);
                            }
                        }
                    }
                })
                .buildPost();


        return jobResult;
    }

    /**
     * Gives the record a new id, builds the message from it, and updates the local chat group
     * before any network work, so the chat list shows the new last reply at once. The message is
     * returned straight away, while the post runs on its own thread.
     */
    @Override
    public ChatMessage sendMessage(ChatRecord context) {
        context.setMessageId(newUuid());

        // The factory picks the message type from the record, so text and image records become
        // matching ChatMessage kinds.
        final ChatMessage chatMessage = MessageFactory.createMessage(MessageFactory.typeOf(context), context);

        saveCommentAsChatGroup(chatMessage);

        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread, so the blocking post never holds up the caller.
                final ActionResponse response = postComment(chatMessage);

                // Only failure is acted on. A successful post leaves the status that the factory
                // set.
                if (!response.isSuccess()) {
                    // the open chat shows it as failed, with its resend icon
                    chatMessage.setStatus(ChatMessage.SendStatus.SEND_FAILED);

                    // Toasting and broadcasting have to happen on the main thread, so they are
                    // handed to the main-looper handler instead of running on the worker thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.warn("出错信息：" + response.getMessage());
                            ChatRepository.this.context.sendBroadcast(new Intent("ACTION_REFRESH_MESSAGE_STATUS"));
                        }
                    });
                }
            }
        }.start();

        return chatMessage;
    }

    /**
     * Posts one comment for the message's target, with the content type and trimmed content, plus
     * an MD5 signature parameter named signBody that the builder adds. The returned response is
     * changed only when the server replies OK; otherwise it keeps its initial values.
     */
    public ActionResponse postComment(final ChatMessage chatMessage) {

        final ActionResponse actionResponse = new ActionResponse();

        Volley.instance()
                .newBuilder()
                .setPostAddress("http://api.charity.example:7788/comment/new")
                .setParameter("pid", StringUtils.trimToEmpty(chatMessage.getTargetId()))
                .setParameter("mid", StringUtils.trimToEmpty(getAccountKey()))
                .setParameter("type", chatMessage.getChatType() == BaseChatItem.ChatType.IMAGE ? "IMAGE" : "TEXT")
                .setParameter("content", StringUtils.trimToEmpty(chatMessage.getContent()))
                .setMD5ParameterKey("signBody", "YOUR_SIGN_KEY")
                .setCallbackListener(new Response.Listener<MixResult>() {
                    @Override
                    public void onResponse(MixResult mixResult) throws Exception {
                        logger.info("@insertComment@ " + mixResult.getJson());

                        if (mixResult.isResponseOK()) {
                            JSONObject jsonobj = new JSONObject(mixResult.getJson());
                            // A missing result field counts as failure, because optInt falls back
                            // to 1.
                            actionResponse.setSuccess(jsonobj.optInt("result", 1) == 0);
                            actionResponse.setMessage(jsonobj.optString("message"));
                        }
                    }
                })
                .buildPost();

        return actionResponse;
    }

    /**
     * Asks the server to delete the comment cid for the current account, signed the same way as
     * postComment. The response holds the server's success flag and message only when the reply is
     * OK.
     */
    @Override
    public ActionResponse deleteComment(String cid) {
        final ActionResponse actionResponse = new ActionResponse();

        Volley.instance()
                .newBuilder()
                .setPostAddress("http://api.charity.example:7788/comment/delete")
                .setParameter("mid", StringUtils.trimToEmpty(getAccountKey()))
                .setParameter("cid", StringUtils.trimToEmpty(cid))
                .setMD5ParameterKey("signBody", "YOUR_SIGN_KEY")
                .setCallbackListener(new Response.Listener<MixResult>() {
                    @Override
                    public void onResponse(MixResult mixResult) throws Exception {
                        logger.info("@deleteComment@ " + mixResult.getJson());
                        if (mixResult.isResponseOK()) {
                            JSONObject jsonobj = new JSONObject(mixResult.getJson());

                            actionResponse.setSuccess(jsonobj.optInt("result", 1) == 0);

                            actionResponse.setMessage(jsonobj.optString("message"));
                        }
                    }
                })
                .buildPost();

        return actionResponse;
    }

    /**
     * Copies the message into a one-to-one chat group summary and stores it. Returns true when an
     * existing row for the target was updated and false when a new row was inserted.
     */
    public boolean saveCommentAsChatGroup(ChatMessage message) {
        ChatGroup chatGroup = new ChatGroup();
        chatGroup.setTargetNo(message.getTargetId());
        chatGroup.setTargetName(message.getTargetName());
        chatGroup.setGroupChat(false);
        chatGroup.setIconPath(message.getTargetIconPath());
        // Any chat type other than IMAGE is stored as TEXT, matching the two types the list
        // parsing produces.
        chatGroup.setLastReplyType(message.getChatType() == BaseChatItem.ChatType.IMAGE ? BaseChatItem.ChatType.IMAGE : BaseChatItem.ChatType.TEXT);
        chatGroup.setLastReplyUser(StringUtils.trimToEmpty(message.getSenderName()));
        chatGroup.setLastReplyTime(message.getCreateTime());
        chatGroup.setLastReplyContent(message.getContent());

        return updateChatGroup(chatGroup);
    }

    @Override
    public void deleteChatItem(String id) {
        database.delete("chat_message", "message_id=?", new String[]{id});
    }

    @Override
    public void reset() {

    }

    /**
     * Returns an open cursor over the service chat row. The caller owns the cursor, and
     * hasServiceChat only checks whether it holds a row.
     */
    public Cursor queryServiceChat() {
        return database.query("select * from chat_group where target_id=?", new String[]{"TARGET_SERVICE_ID"});
    }

    /**
     * Updates the existing row for the group's target, or inserts a full row through saveChat when
     * none was found.
     */
    @Override
    public boolean updateChatGroup(final ChatGroup chatGroup) {
        // A one-element array lets the anonymous closure record that a row was found, since it
        // cannot assign a plain local variable.
        final boolean[] reuslt = new boolean[1];

        final Cursor cursor = database.query("select * from chat_group where target_id=?", new String[]{chatGroup.getTargetNo()});
        CursorTemplate.one(cursor, new Closure<Cursor>() {
            @Override
            public void execute(Cursor element) {
                // The stored unread count is added to, not replaced. A row with 3 unread, updated
                // by a group carrying 2, ends with 5.
                int unreadCount = CursorUtils.getInt(element, "unread_count");

                ContentValues values = new ContentValues();
                values.put("last_reply_user", StringUtils.trimToEmpty(chatGroup.getLastReplyUser()));
                values.put("last_reply_content", StringUtils.trimToEmpty(chatGroup.getLastReplyContent()));
                // A missing reply time is stored as an empty string, not 0, matching saveChat and
                // saveChats.
                values.put("last_reply_time", chatGroup.getLastReplyTime() == null ? "" : String.valueOf(chatGroup.getLastReplyTime().getTime()));
                // getLastReplyType() must not be null here, or name() throws before the update is
                // written.
                values.put("last_reply_type", StringUtils.trimToEmpty(chatGroup.getLastReplyType().name()));
                values.put("unread_count", unreadCount + chatGroup.getUnreadCount());
                values.put("target_title", StringUtils.trimToEmpty(chatGroup.getTargetName()));

                // Only reply details, the unread count and the title are written. The icon,
                // background and top-chat columns keep their stored values.
                database.update("chat_group", values, "target_id=?", new String[]{chatGroup.getTargetNo()});
                reuslt[0] = true;
            }
        });
        // When the closure never ran, no row matched, so the group is inserted as a new row and
        // false is returned.
        if (!reuslt[0]) {
            saveChat(chatGroup);
        }
        return reuslt[0];
    }

    @Override
    public void saveChat(ChatGroup chatGroup) {
        if (chatGroup != null) {
            ContentValues values = new ContentValues();
            values.put("target_id", chatGroup.getTargetNo());
            values.put("target_title", chatGroup.getTargetName());
            values.put("owner_id", chatGroup.getOwnerId());
            values.put("message_type", chatGroup.getMessageType());
            values.put("unread_count", chatGroup.getUnreadCount());
            values.put("icon_path", chatGroup.getIconPath());
            values.put("group_chat", chatGroup.isGroupChat() ? 1 : 0);
            values.put("last_reply_user", chatGroup.getLastReplyUser());
            values.put("last_reply_content", chatGroup.getLastReplyContent());
            values.put("last_reply_time", chatGroup.getLastReplyTime() == null ? "" : String.valueOf(chatGroup.getLastReplyTime().getTime()));
            values.put("last_reply_type", chatGroup.getLastReplyType().name());

            database.insert("chat_group", values, null);
        }
    }

    @Override
    public UploadResponse uploadImage(byte[] bytes) {
        final UploadResponse uploadResponse = new UploadResponse();

        Log.v("@@media bytes@@ compress:", "" + bytes.length);

        HttpClient httpClient = new DefaultHttpClient();
        try {
            String mid = StringUtils.trimToEmpty(getAccountKey());

            // signature over the form fields followed by the signing key
            String signBody = "mid=" + mid + "&channel=02" + "YOUR_SIGN_KEY";
            // The signature field is the upper-case form of the MD5 string built from the
            // signature body.
            String signMD5UpA = MD5.crypt(signBody.toString()).toUpperCase();

            HttpPost request = new HttpPost("http://api.charity.example:7788/image/upload");
            MultipartEntity reqEntity = new MultipartEntity();
            reqEntity.addPart("mid", new StringBody(mid));
            reqEntity.addPart("channel", new StringBody("02"));
            reqEntity.addPart("imageData", new ByteArrayBody(bytes, "chatbytes"));
            reqEntity.addPart("signBody", new StringBody(signMD5UpA));

            request.setEntity(reqEntity);
            HttpResponse response = httpClient.execute(request);
            // Only an HTTP 200 with a non-blank body is parsed. Any other status returns the
            // response untouched.
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inStream = response.getEntity().getContent();
                final String str = IOUtils.toString(inStream);
                logger.info("@@fileUploadRequest@@" + str);
                if (StringUtils.isNotBlank(str)) {
                    JSONObject jsonObject = new JSONObject(str);

                    // getInt and getString throw when a field is missing, which jumps to the catch
                    // with only the fields set so far.
                    final int result = jsonObject.getInt("result");
                    final String message = jsonObject.getString("message");
                    uploadResponse.setSuccess(result == 0);
                    uploadResponse.setMessage(message);
                    // The thumbnail and picture come back as relative paths and get the server
                    // base prefixed, in the same way as photos and logos.
                    uploadResponse.setThumbnail("http://api.charity.example:7788/" + jsonObject.getString("thumbnail"));
                    uploadResponse.setPath("http://api.charity.example:7788/" + jsonObject.getString("picture"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection manager is shut down after every call, so each upload uses a fresh
            // client and leaves no pooled connections behind.
            httpClient.getConnectionManager().closeExpiredConnections();
            httpClient.getConnectionManager().shutdown();
        }

        return uploadResponse;
    }

    @Override
    public Cursor queryCustomerItems() {
        return database.query("select * from customer_item order by _id desc", null);
    }

    @Override
    public void clearCustomerItems() {
        database.delete("customer_item", null, null);
    }

    /**
     * Resets both the settings counter and the service row's unread_count. updateLastOfficialChat
     * copies the counter into the row, so clearing only one of them would bring the old count back
     * on the next update.
     */
    @Override
    public void clearServiceUnreadCount() {
        settings.getNewMessageCount().set(0);

        ContentValues values = new ContentValues();
        values.put("unread_count", 0);

        database.update("chat_group", values, "target_id=?", new String[]{"TARGET_SERVICE_ID"});
    }

    @Override
    public void setChatBackground(String targetNo, String bgPath) {
        ContentValues values = new ContentValues();
        values.put("chat_background", bgPath);
        // a chat not yet kept here gets its row, so the background is kept too
        if (database.update("chat_group", values, "target_id=?", new String[]{targetNo}) == 0) {
            // The inserted row holds only target_id and chat_background, and the other columns
            // take their table defaults.
            values.put("target_id", targetNo);
            database.insert("chat_group", values, null);
        }
    }

    @Override
    public ChatGroup getChatGroup(final String targetNo) {
        final ChatGroup chatGroup = new ChatGroup();

        CursorTemplate.one(
                database.query("select * from chat_group where target_id=?", new String[]{targetNo}),
                new Closure<Cursor>() {
                    @Override
                    public void execute(Cursor element) {
                        chatGroup.setTargetNo(targetNo);
                        // Only the top-chat flag and the background are read. Reply details and
                        // counts are not loaded here.
                        chatGroup.setTopchat(CursorUtils.getBoolean(element, "top_chat"));
                        chatGroup.setBackgroundPic(CursorUtils.getString(element, "chat_background"));
                    }
                });

        return chatGroup;
    }

    @Override
    public void removeAllChatItem(String targetId) {
        database.delete("chat_message", "target_id=?", new String[]{targetId});
    }

    @Override
    public void saveNotificationItem(PostLink postLink) {
        ContentValues values = new ContentValues();
        values.put("title", StringUtils.trimToEmpty(postLink.getTitle()));
        values.put("content", StringUtils.trimToEmpty(postLink.getContent()));
        values.put("post_url", StringUtils.trimToEmpty(postLink.getUrl()));
        values.put("post_picture", StringUtils.trimToEmpty(postLink.getPicture()));
        values.put("text_type", StringUtils.trimToEmpty(postLink.getChatType().name()));
        values.put("post_date", postLink.getCreateTime().getTime());

        database.insert("customer_item", values, null);
    }

    @Override
    public void removeChatById(String targetNo) {
        database.delete("chat_group", "target_id=?", new String[]{targetNo});
    }

    @Override
    public void saveChats(List<ChatGroup> chatGroups) {
        clearAllChats();

        if (!chatGroups.isEmpty()) {
            final List<ContentValues> records = new ArrayList<ContentValues>();
            for (ChatGroup chatGroup : chatGroups) {
                ContentValues values = new ContentValues();
                values.put("target_id", chatGroup.getTargetNo());
                values.put("target_title", chatGroup.getTargetName());
                values.put("owner_id", chatGroup.getOwnerId());
                values.put("message_type", chatGroup.getMessageType());
                values.put("unread_count", chatGroup.getUnreadCount());
                values.put("icon_path", chatGroup.getIconPath());
                values.put("last_reply_user", chatGroup.getLastReplyUser());
                values.put("last_reply_content", chatGroup.getLastReplyContent());
                // Every group must carry a last reply type, or name() throws and nothing is
                // inserted. The clear above has already run by then.
                values.put("last_reply_type", chatGroup.getLastReplyType().name());
                values.put("group_chat", chatGroup.isGroupChat() ? 1 : 0);
                values.put("last_reply_time", chatGroup.getLastReplyTime() == null ? "" : String.valueOf(chatGroup.getLastReplyTime().getTime()));
                records.add(values);
            }
            database.bulkInsert("chat_group", records);
        }
    }

    /**
     * Shows the newest official post on the service chat row, creating the row when it is missing.
     * In both branches the unread count is copied from the settings counter.
     */
    @Override
    public void updateLastOfficialChat(PostLink postLink) {
        if (hasServiceChat()) {
            ContentValues values = new ContentValues();
            // On an existing row, the post title becomes the last reply user and the post's own
            // create time becomes the reply time.
            values.put("last_reply_user", postLink.getTitle());
            values.put("last_reply_content", postLink.getContent());
            values.put("last_reply_time", postLink.getCreateTime().getTime());
            values.put("unread_count", settings.getNewMessageCount().get());
            database.update("chat_group", values, "target_id=?", new String[]{"TARGET_SERVICE_ID"});
        } else {
            ChatGroup chatGroup = new ChatGroup();
            chatGroup.setTargetNo("TARGET_SERVICE_ID");
            chatGroup.setTargetName("公益助手");
            chatGroup.setUnreadCount(settings.getNewMessageCount().get());
            chatGroup.setLastReplyContent(postLink.getContent());
            // A newly created service row is stamped with the current time, not the post's create
            // time.
            chatGroup.setLastReplyTime(new Date());
            saveChat(chatGroup);
        }
    }

    private boolean hasServiceChat() {
        // True when the service chat query returns at least one row.
        return CursorTemplate.exist(queryServiceChat());
    }

    @Override
    public void increaseUnreadCountOfChat(String targetNo) {
        // The increment runs in SQL, so it works from the stored value without reading it first. A
        // target with no row is left unchanged.
        database.execute("update chat_group set unread_count=unread_count+1 where target_id=?", new String[]{targetNo});
    }

    @Override
    public void clearUnreadCount(String targetNo) {
        database.execute("update chat_group set unread_count=0 where target_id=?", new String[]{targetNo});
    }

    /**
     * Deletes every chat_group row except the service and contact rows, then deletes all stored
     * messages for every target.
     */
    @Override
    public void clearAllChats() {
        String[] whereArgs = new String[]{"TARGET_SERVICE_ID", "TARGET_CONTACT_ID"};
        database.delete("chat_group", "target_id!=? and target_id!=?", whereArgs);
        database.delete("chat_message", null, null);
    }

    @Override
    public void addMessengerNotifyChat() {
        // Cancels any shown notification of the messenger type through the inherited notifier. No
        // chat row is added here.
        cancelNotification(NotificationInfo.NotifyType.MESSENGER_NOTIFY);
    }

    @Override
    public void addSystemNotifyChat() {
        // Cancels any shown notification of the system type through the inherited notifier.
        cancelNotification(NotificationInfo.NotifyType.SYSTEM_NOTIFY);
    }

    @Override
    public void saveChatItem(ChatMessage chatMessage) {
        ContentValues values = new ContentValues();
        values.put("message_id", chatMessage.getMessageId());
        values.put("target_id", StringUtils.trimToEmpty(chatMessage.getTargetId()));
        values.put("target_name", StringUtils.trimToEmpty(chatMessage.getTargetName()));
        values.put("target_iconpath", StringUtils.trimToEmpty(chatMessage.getTargetIconPath()));
        values.put("sender_name", StringUtils.trimToEmpty(chatMessage.getSenderName()));
        values.put("sender_no", StringUtils.trimToEmpty(chatMessage.getSenderNo()));
        values.put("content", chatMessage.getContent());
        values.put("icon_path", StringUtils.trimToEmpty(chatMessage.getSenderIconPath()));
        // Status is stored by enum name, so a change such as SEND_FAILED is kept and can be read
        // back.
        values.put("status", chatMessage.getStatus().name());
        values.put("text_type", chatMessage.getChatType().name());
        values.put("post_date", chatMessage.getCreateTime().getTime());

        database.insert("chat_message", values, null);
    }

    @Override
    public void saveChatItems(List<ChatMessage> chatMessages) {
        if (!chatMessages.isEmpty()) {
            List<ContentValues> records = new ArrayList<ContentValues>();
            for (ChatMessage chatMessage : chatMessages) {
                ContentValues values = new ContentValues();
                values.put("message_id", chatMessage.getMessageId());
                values.put("target_id", StringUtils.trimToEmpty(chatMessage.getTargetId()));
                values.put("target_name", StringUtils.trimToEmpty(chatMessage.getTargetName()));
                values.put("target_iconpath", StringUtils.trimToEmpty(chatMessage.getTargetIconPath()));
                values.put("sender_name", StringUtils.trimToEmpty(chatMessage.getSenderName()));
                values.put("sender_no", StringUtils.trimToEmpty(chatMessage.getSenderNo()));
                values.put("content", chatMessage.getContent());
                // Unlike saveChatItem, the sender icon path is stored without trimming, so a null
                // path stays null here.
                values.put("icon_path", chatMessage.getSenderIconPath());
                values.put("text_type", chatMessage.getChatType().name());
                values.put("status", chatMessage.getStatus().name());
                values.put("post_date", chatMessage.getCreateTime().getTime());
                records.add(values);
            }

            database.bulkInsert("chat_message", records);
        }
    }
}
