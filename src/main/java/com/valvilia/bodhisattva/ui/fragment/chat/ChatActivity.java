/*
 * One-to-one chat screen for targetId on top of BaseChatActivity. The list loads through a
 * background job that fetches 15 messages per page from messageSender, wraps them in a ListCursor
 * and converts each row back into a ChatMessage, which MessageAdapter binds into a ChatItemView.
 * Each onResume reloads the ChatGroup for the target, applies its optional background picture and
 * registers a broadcast receiver. The receiver either redraws rows or reloads the list, and is
 * unregistered in onDestroy. Long-pressing a bubble offers copy for every message and server-side
 * delete only for the user's own messages.
 */
package com.valvilia.bodhisattva.ui.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.caldenex.foundation.android.core.lang.Closure;
import com.caldenex.foundation.android.core.utils.ArrayUtils;
import com.caldenex.foundation.android.model.BaseChatItem;
import com.caldenex.foundation.android.sqlite.ListCursor;
import com.caldenex.foundation.android.ui.DialogFactory;
import com.caldenex.foundation.android.ui.view.LoadingView;
import com.caldenex.foundation.android.ui.view.dialog.SweetDialog;
import com.caldenex.foundation.android.ui.view.listview.XBackgroundJobResult;
import com.caldenex.foundation.android.ui.view.listview.XRListView;
import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.ChatGroup;
import com.valvilia.bodhisattva.model.ChatMessage;
import com.valvilia.bodhisattva.model.ChatRecord;
import com.valvilia.bodhisattva.model.response.ActionResponse;
import com.valvilia.bodhisattva.ui.view.ChatItemView;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ChatActivity extends BaseChatActivity<ChatMessage> {
    /**
     * Reloaded from ChatGroup on each onResume and may be null. The header's settings button
     * treats null as not top-chat.
     */
    private ChatGroup chatSession;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.chat_activity);
        // Only wires the header: the left view finishes the screen, and the right icon opens the
        // per-chat settings.
        getActiveChat();
        initChatBar();
    }

    private void getActiveChat() {
        HeaderView view = (HeaderView)findViewById(R.id.headerView);
        view.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        view.setRightImage(R.drawable.ic_top_author, new View.OnClickListener() {
            @Override public void onClick(View v) {
                boolean topchat = chatSession != null ? chatSession.isTopchat() : false;
                // These extra keys are the ones ChatPersonalSettingActivity reads in initFields,
                // so both sides must change together.
                startActivity(new Intent(ChatActivity.this, ChatPersonalSettingActivity.class)
                        .putExtra("Extra_CHAT_TARGET", targetId).putExtra("EXTRA_CHAT_TOPCHAT", topchat));
            }
        });
    }

    @Override protected boolean requiresLogin() {
        return true;
    }

    /**
     * Acts only on the three actions added to its filter in onResume.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean refreshMessages = StringUtils.equals(intent.getAction(), "INTENT_REFRESH_MESSAGES");
            boolean receiveMessage = StringUtils.equals(intent.getAction(),"ACTION_RECEIVER_MESSAGE");
            boolean refreshStatus = StringUtils.equals(intent.getAction(), "ACTION_REFRESH_MESSAGE_STATUS");
            logger.info("@@@@---------ChatSupportActivity------@@@ receiver new message..."+receiveMessage+"-"+refreshMessages);

            // A status change redraws the rows as they are (a failed message is not on the server
            // to reload). Explicit refreshes reload the list. A new message clears the sync flag
            // and reloads too: the server's latest page holds it (RECEVING would append that
            // whole page again).
            if (refreshStatus) {
                listView.invalidateViews();
            } else if (refreshMessages) {
                refresh();
            } else if(receiveMessage){
                setMessageSync(false);
                refresh();
            }
        }
    };

    @Override
    protected void prepareMessage(ChatRecord message) {
        // Hook applied to each ChatRecord given to it; this screen is one-to-one, so it always
        // clears the group flag.
        message.setGroupChat(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            chatSession = ChatGroup.findByTargetId(targetId);
            // Only a non-empty background URI is loaded. A null drawable from loadBackground
            // leaves the layout's current background in place.
            if(StringUtils.isNotEmpty(chatSession.getBackgroundPic())) {
                Drawable drawable = loadBackground(Uri.parse(chatSession.getBackgroundPic()));
                if(drawable != null) {
                    findViewById(R.id.chatContentView).setBackgroundDrawable(drawable);
                }
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_RECEIVER_MESSAGE");
            filter.addAction("ACTION_REFRESH_MESSAGE_STATUS");
            filter.addAction("INTENT_REFRESH_MESSAGES");
            // From Android 14 (targetSdk 34) a runtime receiver must say whether other apps may
            // reach it; only this app sends these actions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(messageReceiver, filter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private Drawable loadBackground(Uri uri) {
        try{
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            if(bitmap != null){
                BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                // CLAMP repeats edge pixels when the image is smaller than the view, instead of
                // tiling it.
                bd.setTileModeXY(Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                return bd;
            }
        }catch(Exception e){
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为："+uri);
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try{
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here.
            unregisterReceiver(messageReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Runs on every stop; onResume fetches the ChatGroup again, so the screen does not
            // depend on it surviving.
            ChatGroup.release();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MessageAdapter();
    }

    @Override
    protected XRListView.BackgroundJobListener<ChatMessage> createBackgroundJobListener() {
        return new XRListView.BackgroundJobListener() {
            private XBackgroundJobResult jobResult;

            @Override
            public BaseChatItem convert(Cursor cursor) {
                return toChatItem(cursor);
            }

            @Override
            public void prepare() {
                loadingView.startAnimation(false);
            }

            @Override
            public Cursor run(XRListView.Status status, Date lastUpdated) {
                // Fetches 15 messages for targetId at the current page, using lastUpdated's time,
                // which must not be null. The result is kept in jobResult for getTotalPageNum.
                jobResult = messageSender.findComments(targetId, 15, getCurrentPageNum(), lastUpdated.getTime());
                runOnUiThread(new Runnable() { @Override public void run() {
                    // Three or more results select ADJUST_PAN and zero to two select
                    // ADJUST_RESIZE. Both keep the keyboard hidden, and runOnUiThread moves these
                    // window changes onto the UI thread.
                    if(jobResult.getResults().size() > 2) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }else{
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }});

                // Wraps the list so the list view can read it as a Cursor. convert turns each row
                // back into a ChatMessage through ChatMessage.fromCursor.
                return new ListCursor<>(jobResult.getResults());
            }

            @Override
            public void onComplete(Cursor data) {
                loadingView.clearAnimation(false);
            }

            @Override
            public int getTotalPageNum() {
                // Reads jobResult, so it is valid only after run has set it; the result's total
                // count is returned as the page total.
                return jobResult.getTotalCount();
            }

            public ChatMessage toChatItem(Cursor cursor) {
                return ChatMessage.fromCursor(cursor);
            }
        };
    }

    /**
     * Bound in initChatBar. prepare and onComplete start and clear its animation around each load,
     * and tapping it reloads the list.
     */
    protected LoadingView loadingView;

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Rows come directly from the base class's data source list, and getItemId uses the
            // position as the id.
            return getDataSourceList().size();
        }

        @Override
        public Object getItem(int i) {
            return getDataSourceList().size() < i ? null : getDataSourceList().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            final ChatMessage message = (ChatMessage) getDataSourceList().get(index);
            ChatItemView itemView;
            // Only a freshly inflated row needs setupChildView; a recycled row is reused and
            // rebound.
            if (convertView == null) {
                itemView = (ChatItemView) getLayoutInflater().inflate(R.layout.chat_item, null);
                itemView.setupChildView();
            } else {
                itemView = (ChatItemView) convertView;
            }

            bindItem(itemView, message);
            return itemView;
        }

        protected void bindItem(final ChatItemView chatitemView, final ChatMessage message) {
            if(message != null) {
                chatitemView.bind(ChatActivity.this, message);

                // A tip only adds the time above the bubble: every message keeps its resend and
                // long-press handlers.
                chatitemView.setOnResendMessageListener(new Closure<String>() {
                    @Override public void execute(String content) {
                        // The callback's content argument is ignored. The resend uses the
                        // message's own content, chat type and message id.
                        sendMessageWithExtra(message.getContent(), message.getChatType(), message.getMessageId());
                    }
                });

                chatitemView.getLayoutContentView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View view) {
                        // Received messages offer only copy at index 0. Delete at index 1 appears
                        // only for the user's own messages, so case 1 can come only from those.
                        List<String> items = message.isReceived() ? Arrays.asList("复制文本内容") : Arrays.asList("复制文本内容", "删除消息");
                        DialogFactory.createChooseDialog(ChatActivity.this, "请选择操作", ArrayUtils.toArray(items, String.class), new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialogInterface, int which) {
                                switch (which) {
                                    case 0:
                                        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                                        clipboardManager.setText(message.getContent());

                                        ToastUtils.warn("文字已复制到剪贴板");
                                        break;
                                    case 1:
                                        (new SweetDialog(ChatActivity.this, SweetDialog.QUESTION_TYPE)).setTitleText("确定删除该聊天记录吗？").setConfirmClickListener(new SweetDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetDialog dialog, int which) {
                                                // The confirmation dialog turns into a progress
                                                // dialog: onShow runs the server delete, and
                                                // onDismiss removes the row only if the response
                                                // reports success, otherwise it shows the response's
                                                // message.
                                                dialog.changeAlertType(5)
                                                        .setTitleText(R.string.progressing)
                                                        .setProgressDialogCallback(new SweetDialog.ProgressDialogCallback.Adapter() {
                                                            private ActionResponse response;

                                                            @Override
                                                            public void onShow(SweetDialog progressDialog) {
                                                                response = messageSender.deleteComment(message.getMessageId());
                                                            }

                                                            @Override
                                                            public void onDismiss(SweetDialog progressDialog) {
                                                                if (response.isSuccess())
                                                                    listView.deleteItem(message);
                                                                else
                                                                    ToastUtils.warn(response.getMessage());
                                                            }
                                                        })
                                                        .show();
                                            }
                                        }).show();
                                        break;
                                }

                            }
                        }).show();

                        // Returning false leaves the long press unconsumed, so normal click
                        // handling may still follow.
                        return false;
                    }
                });
                // Tagging the row with its message lets other code get the message back from the
                // view.
                chatitemView.setTag(message);
            }
        }
    }


    protected void initChatBar() {
        loadingView = (LoadingView) findViewById(R.id.loadingViewLayout);
        // Tapping the loading view reloads the list the same way the refresh broadcast does.
        loadingView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
    }
}
