/*
 * Shows the user's conversation list, paged through chatManager.findChatList and bound row by row
 * from a cursor. Each row's ChatGroup is built in bindItem and stored as the row's view tag, and
 * the click listener reads it back to open that conversation. Service targets open
 * SystemEventNotifyActivity and all others open ChatActivity. Both receive the target number and
 * name under the same extra keys that BaseChatActivity reads.
 */
package com.valvilia.bodhisattva.ui.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.caldenex.foundation.android.ui.view.FoundationListAdapter;
import com.caldenex.foundation.android.ui.view.IListItem;
import com.caldenex.foundation.android.ui.view.listview.XBackgroundJob;
import com.caldenex.foundation.android.ui.view.listview.XBackgroundJobResult;
import com.caldenex.foundation.android.ui.view.listview.XXListView;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.ChatGroup;
import com.valvilia.bodhisattva.ui.fragment.BaseFragment;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.ui.view.listitem.ChatListItem;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * 我的聊天（对话）列表
 */
public class ChatListFragment extends BaseFragment {

    protected XXListView listView;

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_listview_body);
        initHeader();
        initListView();
    }

    /**
     * Re-runs the list's background job whenever refreshOnShow is called, passing 400 to schedule.
     * The null check covers a call before initFragment has built the list.
     */
    @Override
    public void refreshOnShow() {
        super.refreshOnShow();
        if(listView!=null){
            listView.schedule(400);
        }
    }

    private void initHeader() {
        HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setMiddleView("消息");
        headerView.setVisibility(View.VISIBLE);
    }

    private void initListView(){

        listView = (XXListView) findViewById(R.id.xxlistView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag was set in bindItem, so a clicked row carries the ChatGroup it was built
                // from.
                ChatGroup chatGroup = (ChatGroup) view.getTag();
                Intent intent;
                // Service targets go to the system notice screen; every other target goes to the
                // regular chat screen.
                if(chatGroup.isServiceTarget()){
                    intent = new Intent(getHostActivity(), SystemEventNotifyActivity.class).
                            putExtra("Extra_CHAT_TARGET", chatGroup.getTargetNo()).
                            putExtra("Extra_CHAT_DISPLAY_NAME", chatGroup.getTargetName());
                }else{
                    intent = new Intent(getHostActivity(), ChatActivity.class).
                            putExtra("Extra_CHAT_TARGET", chatGroup.getTargetNo()).
                            putExtra("Extra_CHAT_DISPLAY_NAME", chatGroup.getTargetName());
                }

                startActivity(intent);
            }
        });
        // Both pull-to-refresh and pull-to-load are on. run forwards requestedCount to
        // findChatList, and a failed result only shows its message as a warning.
        listView.builder()
                .setPullLoadEnable(true)
                .setPullRefreshEnable(true)
                .setAdapter(new ChatListAdapter())
                .setBackgroundJobListener(new XBackgroundJob.Adapter() {
                    @Override
                    public XBackgroundJobResult run(int requestedCount) {
                        return chatManager.findChatList(requestedCount);

                    }

                    @Override
                    public void onComplete(XBackgroundJobResult result) {
                        if (!result.isSuccess()) {
                            ToastUtils.warn(result.getMessage());
                        }
                    }
                })
                .build();


    }

    /**
     * Created with a null cursor and the chat_list_item layout; each row is bound through
     * bindItem.
     */
    private class ChatListAdapter extends FoundationListAdapter<ChatListItem> {

        public ChatListAdapter() {
            super(getHostActivity(), null, R.layout.chat_list_item);
        }

        @Override
        protected Object populateListItem(IListItem view, Context context, Cursor cursor) {

            return bindItem((ChatListItem) view, context, cursor);
        }

        /**
         * Method will be called to populate each list item's data.
         *
         * @param view
         * @param context
         * @param cursor
         * @return
         */
        protected Long bindItem(ChatListItem view, Context context, Cursor cursor) {

            ChatGroup chatGroup = ChatGroup.fromCursor(cursor);
            view.populateChats(chatGroup);
            view.setTag(chatGroup);
            // The return value is null; the row's data lives in the view and its tag.
            return null;
        }
    }

}
