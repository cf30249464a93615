/*
 * Holds one post with its author, text, picture, the viewer's favorite and praise flags, and its
 * counters. fromCursor returns the Post a ListCursor already holds. Otherwise it builds a Post
 * from a plain cursor row and creates a User for the author from the mid, author, author_photo,
 * birthday, sex and my_attention columns of that same row. Timestamps are read as epoch
 * milliseconds, and flag columns are ints treated as true when above zero.
 */
package com.valvilia.bodhisattva.model;

import android.database.Cursor;

import com.caldenex.foundation.android.sqlite.CursorUtils;
import com.caldenex.foundation.android.sqlite.ListCursor;

import java.io.Serializable;
import java.util.Date;

public class Post implements Serializable {
	
	private User sender;
	private String senderDetail; // 作者详细
	private String pid;
	private String title; // 标题
	private String content;
	private String digest;
	private String picture; // 配图
	
	/**
	 * Set from my_favorite; this class has a setter for it but no getter.
	 */
	private boolean favorite; // 是否收藏
	private boolean praise;
	
	private int praiseCount;
	private int commentCount;
	private int shareCount; // 分享数
	private int visitCount; // 查看数
	
	/**
	 * Has only a setter; fromCursor never sets it, so rows read from a plain cursor leave it
	 * false.
	 */
	private boolean assets;
	private Date createTime; // 创建时间
	
	public static Post fromCursor(Cursor cursor) {
		if (cursor instanceof ListCursor) {
			return (Post) ((ListCursor) cursor).getItem();
		}
		
		Post post = new Post();
		// Each row gets a fresh User, so posts read from different rows never share an author
		// object.
		User sender = new User();
		sender.setMid(CursorUtils.getString(cursor, "mid"));
		sender.setNickName(CursorUtils.getString(cursor, "author"));
		sender.setIconPath(CursorUtils.getString(cursor, "author_photo"));
		// A birthday of 0 or less leaves the author's birthday unset instead of producing a Date
		// such as the 1970 epoch.
		long birthday = CursorUtils.getLong(cursor, "birthday");
		if (birthday > 0) {
			sender.setBirthDay(new Date(birthday));
		}
		// Any positive sex value marks the author male; for example, 1 gives true and 0 gives
		// false.
		sender.setMale(CursorUtils.getInt(cursor, "sex") > 0);
		// A positive my_attention value sets the author's attention flag.
		sender.setAttention(CursorUtils.getInt(cursor, "my_attention") > 0);
		post.setPid(CursorUtils.getString(cursor, "pid"));
		post.setSender(sender);
		post.setSenderDetail(CursorUtils.getString(cursor, "author_detail"));
		post.setTitle(CursorUtils.getString(cursor, "title"));
		post.setContent(CursorUtils.getString(cursor, "content"));
		post.setDigest(CursorUtils.getString(cursor, "digest"));
		post.setPicture(CursorUtils.getString(cursor, "picture"));
		// The favorite and praise flags follow the same rule: a positive column value means true.
		post.setFavorite(CursorUtils.getInt(cursor, "my_favorite") > 0);
		post.setPraise(CursorUtils.getInt(cursor, "my_praise") > 0);
		post.setPraiseCount(CursorUtils.getInt(cursor, "praisecount"));
		post.setVisitCount(CursorUtils.getInt(cursor, "visitcount"));
		post.setCommentCount(CursorUtils.getInt(cursor, "commentcount"));
		post.setShareCount(CursorUtils.getInt(cursor, "sharecount"));
		// A createtime of 0 or less leaves createTime null, so getCreateTime can return null for
		// such rows.
		long createTime = CursorUtils.getLong(cursor, "createtime");
		if (createTime > 0) {
			post.setCreateTime(new Date(createTime));
		}
		return post;
	}
	
	public void setAssets(boolean assets) {
		this.assets = assets;
	}
	
	public User getSender() {
		return sender;
	}
	
	public void setSender(User sender) {
		this.sender = sender;
	}
	
	public String getSenderDetail() {
		return senderDetail;
	}
	
	public void setSenderDetail(String senderDetail) {
		this.senderDetail = senderDetail;
	}
	
	public String getPid() {
		return pid;
	}
	
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getDigest() {
		return digest;
	}
	
	public void setDigest(String digest) {
		this.digest = digest;
	}
	
	public String getPicture() {
		return picture;
	}
	
	public void setPicture(String picture) {
		this.picture = picture;
	}
	
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	
	public boolean isPraise() {
		return praise;
	}
	
	public void setPraise(boolean praise) {
		this.praise = praise;
	}
	
	public int getPraiseCount() {
		return praiseCount;
	}
	
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	
	public int getCommentCount() {
		return commentCount;
	}
	
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}
	
	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}
	
	public Date getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
}
