package com.valvilia.bodhisattva.ui.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.ui.view.IListItem;
import com.valvilia.bodhisattva.R;

/**
 * 订购列表
 */
public class OrderListItem extends LinearLayout implements IListItem {
    

	/**
	 * Row for the order list. Its four labels are filled by the caller through the getters.
	 */
	protected TextView titleLabel;
	protected TextView timeLabel;
	protected TextView amountLabel;
	protected TextView statusLabel;
	
	public OrderListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	/**
	 * Binds the labels by id. Every getter returns null until this has run.
	 */
	public void setupChildView() {
		titleLabel = (TextView)findViewById(R.id.titleViewLabel);
		timeLabel = (TextView)findViewById(R.id.timeViewLabel);
		amountLabel = (TextView)findViewById(R.id.amountViewLabel);
		statusLabel = (TextView)findViewById(R.id.orderStatusLabel);
	}


	public TextView getTitleViewLabel() {
		return titleLabel;
	}


	public TextView getTimeViewLabel() {
		return timeLabel;
	}


	public TextView getAmountViewLabel() {
		return amountLabel;
	}


	public TextView getOrderStatusLabel() {
		return statusLabel;
	}

	@Override
	public View getView() {
		return this;
	}
}
