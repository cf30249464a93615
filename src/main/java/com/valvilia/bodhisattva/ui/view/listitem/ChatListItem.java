package com.valvilia.bodhisattva.ui.view.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.core.utils.DateUtils;
import com.caldenex.foundation.android.ui.view.IListItem;
import com.caldenex.foundation.android.utils.BitmapUtils;
import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.ChatGroup;
import com.valvilia.bodhisattva.ui.view.VolleyImageView;
import com.valvilia.bodhisattva.utils.ViewUtils;

/**
 * 聊天讨论组列表
 */
public class ChatListItem extends LinearLayout implements IListItem {
    
	protected TextView nameView;
	protected TextView lastChatView;
	protected TextView timeView;

	protected VolleyImageView photoView;
	//添加未读显示信息
	protected View unreadLayout;
	protected TextView unreadNumView;
	protected Button rightButton;
	
	public ChatListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	

	public View getView() {
		return this;
	}
    
	/**
	 * Binds the child views by id after inflation. All fields stay null until this runs, so
	 * populateChats and setUnreadText must not be called before it.
	 */
	public void setupChildView() {
		nameView = (TextView) findViewById(R.id.nameView);
		lastChatView = (TextView) findViewById(R.id.lastChatView);
		timeView = (TextView) findViewById(R.id.timeView);
		photoView = (VolleyImageView) findViewById(R.id.photoView);
		//添加未读显示信息
		unreadLayout=  findViewById(R.id.layout_unread_view);
		unreadNumView=(TextView) findViewById(R.id.unread_num_view);
		rightButton = (Button) findViewById(R.id.rightButton);
	}

	public void populateChats(ChatGroup info) {
		// The target name is shortened with StringUtils.abbreviate using a limit of 11.
		getNameView().setText(StringUtils.abbreviate(info.getTargetName(), 11));
		setUnreadText(info.getUnreadCount());
		getLastChatView().setText(info.getPreview());
		getTimeView().setText(DateUtils.middleFormat(info.getLastReplyTime()));
		// Avatar priority: a remote thumbnail when an icon path is set. Otherwise service targets
		// get the bundled service header with rounded corners, and everyone else gets the default
		// avatar.
		if(StringUtils.isNotBlank(info.getIconPath())){
			getPhotoView().setImageUrl(ViewUtils.getThumbnailPic(info.getIconPath()));
		}else {
			if(info.isServiceTarget()){
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_header_service);
				getPhotoView().setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bitmap));
			}else {
				getPhotoView().setImageResource(R.drawable.ic_default_avatar);
			}
		}
	}
	public void setUnreadText(int num){
		//添加显示私信未读标志
		unreadLayout.setVisibility(num==0?View.GONE:View.VISIBLE);
		unreadNumView.setText(String.valueOf(num));	
	}
	public TextView getNameView() {
		return nameView;
	}

	public TextView getLastChatView() {
		return lastChatView;
	}

	public TextView getTimeView() {
		return timeView;
	}

	public VolleyImageView getPhotoView() {
		return photoView;
	}

	/**
	 * Fetching the button also hides the time view, so callers lose the timestamp as a side
	 * effect.
	 */
	public Button getRightButtonView() {
		timeView.setVisibility(View.GONE);
		return rightButton;
	}
}
