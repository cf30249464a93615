/*
 * Shows a paged, pull-to-refresh list of chat groups and opens a chat for the tapped group.
 * initList wires the list together: its background job fetches each page through chatManager, and
 * the adapter turns every cursor row into a ChatGroup, draws it and stores it as the row's tag.
 * The click listener reads that tag back to build the chat intent. onResume reschedules the list's
 * job, so the content is fetched again each time the fragment comes back to the front.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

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
import com.valvilia.bodhisattva.ui.fragment.chat.ChatActivity;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.ui.view.listitem.ChatListItem;
import com.valvilia.bodhisattva.utils.ToastUtils;

public class GroupListFragment extends BaseFragment {
	protected XXListView listView;
	@Override
	protected void initFragment(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_listview_body);
		
		initHeader();
		initList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// listView is only assigned in initList, so this guard skips scheduling while it is still
		// null.
		if(listView!=null)
			listView.schedule(400);
	}
	
	private void initHeader() {
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.setMiddleView("我的群组");
		headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBackStack();
			}
		});
		headerView.setVisibility(View.VISIBLE);
	}
	
	private void initList() {
		this.listView = (XXListView) findViewById(R.id.xxlistView);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag is the ChatGroup that bindChat attached when the row was drawn; without
				// that step this cast yields null and the next line fails.
				ChatGroup group = (ChatGroup) view.getTag();
				
				startActivity(new Intent(getHostActivity(),ChatActivity.class)
				.putExtra("Extra_CHAT_TARGET", group.getTargetNo())
				.putExtra("Extra_CHAT_DISPLAY_NAME", group.getTargetName()));
			}
		});
		this.listView.builder().setPullLoadEnable(true).setPullRefreshEnable(true)
				.setAdapter(new ChatListAdapter())
				.setBackgroundJobListener(new XBackgroundJob.Adapter() {
					@Override
					public XBackgroundJobResult run(int page) {
						// The list passes the page it wants, and the fetch result is returned
						// unchanged.
						return chatManager.fetchChatList(page);
					}

					@Override
					public void onComplete(XBackgroundJobResult result) {
						// A failed fetch only shows its message as a warning toast; a successful
						// one needs no handling here.
						if (!result.isSuccess())
							ToastUtils.warn(result.getMessage());
					}
				}).build();
		
	}
	
	private class ChatListAdapter extends FoundationListAdapter {
		public ChatListAdapter() {
			// Created with a null cursor, so the adapter has no rows until one is supplied.
			super(getHostActivity(), null, R.layout.chat_list_item);
		}

		@Override
		protected Object populateListItem(IListItem listItem, Context context,
				Cursor cursor) {
			return bindChat((ChatListItem) listItem, context, cursor);
		}

		protected Long bindChat(ChatListItem listItem, Context context,
				Cursor cursor) {
			ChatGroup chat = ChatGroup.fromCursor(cursor);
			listItem.populateChats(chat);
			listItem.setTag(chat);
			return null;
		}
	}
}
