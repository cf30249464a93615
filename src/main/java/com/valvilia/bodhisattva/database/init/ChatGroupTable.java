/*
 * Seeds the chat_group table with a default conversation row. createDefaultRows builds the
 * in-memory ChatGroup list, and insertRows maps each one to a ContentValues row and writes it
 * through the database handle inherited from TableInitializer. DatabaseInitializer.createTables is
 * the caller, and it runs this before the region rows.
 */
package com.valvilia.bodhisattva.database.init;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.caldenex.foundation.android.model.BaseChatItem;
import com.valvilia.bodhisattva.model.ChatGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatGroupTable extends TableInitializer {

	public ChatGroupTable(Context context, SQLiteDatabase database) {
		super(database);
	}
	
	protected void insertRows(){
		for (ChatGroup chatGroup : createDefaultRows()) {
			ContentValues values = new ContentValues();
			values.put("target_id", chatGroup.getTargetNo());
			values.put("target_title", chatGroup.getTargetName());
			values.put("owner_id", chatGroup.getOwnerId());
			values.put("message_type", chatGroup.getMessageType());
			values.put("unread_count", chatGroup.getUnreadCount());
			values.put("icon_path", chatGroup.getIconPath());
			// Stored as 1 or 0; ChatGroup.fromCursor reads any value above 0 back as true.
			values.put("group_chat", chatGroup.isGroupChat() ? 1 : 0);
			values.put("last_reply_user", chatGroup.getLastReplyUser());
			values.put("last_reply_content", chatGroup.getLastReplyContent());
			// Stored as the enum constant name, for example "TEXT", which ChatGroup.fromCursor
			// hands back to ChatType.parse.
			values.put("last_reply_type", chatGroup.getLastReplyType().name());
			// Stored as epoch milliseconds in a string, or as an empty string when unset. For
			// example, a Date of 1000 ms becomes "1000", and fromCursor skips blank values so the
			// time stays null.
			values.put("last_reply_time", chatGroup.getLastReplyTime() == null ? "" : String.valueOf(chatGroup.getLastReplyTime().getTime()));
			database.insert("chat_group", null, values);
		}
	}
	
	private List<ChatGroup> createDefaultRows(){
		List<ChatGroup> chatGroups = new ArrayList<ChatGroup>();
		
		ChatGroup item = new ChatGroup();
		// This is the same literal that ChatGroup.isServiceTarget compares against, so the seeded
		// row is the one that test recognizes.
		item.setTargetNo("TARGET_SERVICE_ID");
		item.setTargetName("示例平台");
		item.setLastReplyContent("欢迎使用示例平台");
		// Uses the time of seeding, so the default row's last reply time is when createTables ran.
		item.setLastReplyTime(new Date());
		item.setLastReplyType(BaseChatItem.ChatType.TEXT);
		chatGroups.add(item);
		
		return chatGroups;
	}
	
}
