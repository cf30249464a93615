/*
 * Lists saved shipping addresses with contact, phone and a joined address line, each row offering
 * edit and delete click targets. setEditMode toggles a choose tip that is shown and clickable when
 * on; the flag is read only while rows bind, so rows already on screen keep their state until
 * rebound.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.ShippingAddress;

import java.util.List;

public class ShippingAddressAdapter extends BaseQuickAdapter<ShippingAddress, BaseViewHolder> {
	private boolean editMode = false;

	public ShippingAddressAdapter(@Nullable List<ShippingAddress> data) {
		super(R.layout.listitem_shipping_address, data);
	}

	public void setEditMode(boolean mode) {
		editMode = mode;
	}

	@Override
	protected void convert(BaseViewHolder helper, ShippingAddress item) {
		helper.setText(R.id.tv_name, item.contacts)
				.setText(R.id.tv_tel, item.phone)
				.setText(R.id.tv_address, item.province + item.city + item.area + " " + item.district)
				.addOnClickListener(R.id.tv_shipping_edit)
				.addOnClickListener(R.id.tv_shipping_del);

		if (editMode) {
			helper.setVisible(R.id.tv_tip_choose, true);
			helper.addOnClickListener(R.id.tv_tip_choose);
		} else {
			helper.setGone(R.id.tv_tip_choose, false);
		}
	}
}
