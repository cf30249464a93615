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
 * 订购中信息
 */
public class OrderSupportsItem extends LinearLayout implements IListItem {
    

	/**
	 * Row showing one supporter with an icon, a name and an ordered amount.
	 */
	protected VolleyImageView nameIconImage;
	protected TextView nameLabel;
	protected TextView orderAmountLabel;
	
	public OrderSupportsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	/**
	 * Must run after inflation. The getters return null until the views are bound here.
	 */
	public void setupChildView() {
		nameLabel = (TextView)findViewById(R.id.nameViewLabel);
		orderAmountLabel = (TextView)findViewById(R.id.orderAmountViewLabel);
		nameIconImage=(VolleyImageView)findViewById(R.id.nameIConImage);
	}


	


	public TextView getNameViewLabel() {
		return nameLabel;
	}


	public VolleyImageView getNameIConImage() {
		return nameIconImage;
	}


	public TextView getOrderAmountViewLabel() {
		return orderAmountLabel;
	}

	@Override
	public View getView() {
		return this;
	}
}
