package com.valvilia.bodhisattva.ui.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.ui.view.IListItem;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.view.VolleyImageView;

/**
 * Product list item
 * 
 */
public class ProductListItem extends LinearLayout implements IListItem {
    

	/**
	 * Row for the product list: a picture plus title, content and sender labels, all filled by the
	 * caller.
	 */
	protected VolleyImageView pictureImage;
	protected TextView titleLabel;
	protected TextView contentLabel;
	protected TextView senderLabel;
	
	public ProductListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	/**
	 * Binds the child views by id. Each getter returns null until this has been called.
	 */
	public void setupChildView() {
		pictureImage = (VolleyImageView)findViewById(R.id.pictureImage);
		titleLabel = (TextView)findViewById(R.id.titleViewLabel);
		contentLabel = (TextView)findViewById(R.id.contentViewLabel);
		senderLabel = (TextView)findViewById(R.id.senderUserLabel);
	}


	


	public VolleyImageView getPictureImageView() {
		return pictureImage;
	}


	public TextView getTitleViewLabel() {
		return titleLabel;
	}


	public TextView getContentViewLabel() {
		return contentLabel;
	}


	public TextView getSenderUserLabel() {
		return senderLabel;
	}

	@Override
	public View getView() {
		return this;
	}
}
