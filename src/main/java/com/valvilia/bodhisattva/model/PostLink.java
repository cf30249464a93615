/*
 * A chat item that carries a link to a post: its title and content come through BaseChatItem, plus
 * a picture and a URL. fromCursor returns the item a ListCursor already holds, or reads the title,
 * content, post_url, post_picture, text_type and post_date columns from a plain cursor row.
 */
package com.valvilia.bodhisattva.model;

import android.database.Cursor;

import com.caldenex.foundation.android.model.BaseChatItem;
import com.caldenex.foundation.android.sqlite.CursorUtils;
import com.caldenex.foundation.android.sqlite.ListCursor;
import com.caldenex.foundation.android.utils.StringUtils;

import java.util.Date;

public class PostLink extends BaseChatItem {
	
	private String picture;
	private String url;
	
	public static PostLink fromCursor(Cursor cursor){
		if(cursor instanceof ListCursor){
			return (PostLink)((ListCursor)cursor).getItem();
		}
		
		PostLink post = new PostLink();
		post.setTitle(CursorUtils.getString(cursor, "title"));
		post.setContent(CursorUtils.getString(cursor, "content"));
		post.setUrl(CursorUtils.getString(cursor, "post_url"));
		post.setPicture(CursorUtils.getString(cursor, "post_picture"));
		String textType = CursorUtils.getString(cursor, "text_type");
		// A blank text_type means TEXT. Any other value must be an exact ChatType constant name,
		// or valueOf throws IllegalArgumentException.
		post.setChatType(StringUtils.isBlank(textType) ? ChatType.TEXT: ChatType.valueOf(textType));
		// post_date is read as epoch milliseconds with no blank check.
		post.setCreateTime(new Date(CursorUtils.getLong(cursor, "post_date")));
		return post;
	}
	
	public String getPicture() {
		return picture;
	}
	
	public void setPicture(String picture) {
		this.picture = picture;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
}
