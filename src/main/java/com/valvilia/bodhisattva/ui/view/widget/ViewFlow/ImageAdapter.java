/*
 * Adapter for an endlessly cycling image strip. Positions wrap over the PictureAddress list, and
 * each item shows either a local drawable or a rounded remote image. Tapping an item opens
 * WebBrowserActivity at that item's address with a loading title.
 */
package com.valvilia.bodhisattva.ui.view.widget.ViewFlow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.PictureAddress;
import com.valvilia.bodhisattva.ui.activity.WebBrowserActivity;
import com.valvilia.bodhisattva.ui.view.VolleyImageView;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PictureAddress> items;

	public ImageAdapter(Context c, List<PictureAddress> items) {
		this.items = items;
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reported as effectively unlimited so the strip can be scrolled without end; getView
		// wraps each position back onto the items.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not a PictureAddress.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View v, ViewGroup view) {
		if (v == null) {
			v = mInflater.inflate(R.layout.image_item, null);
		}
		VolleyImageView vv = (VolleyImageView) v.findViewById(R.id.vollyimgView);
		if (items != null && !items.isEmpty()) {
			// With three items, position 7 maps to item 1. A positive local picture value is used
			// as a resource id; otherwise the URL is loaded.
			final PictureAddress adItem = items.get(i % items.size());
			v.setTag(adItem);
			if (adItem.getLocalPicture() > 0) {
				vv.setImageResource(adItem.getLocalPicture());
			} else {
				vv.setRoundedImageUrl(adItem.getPictureUrl(), true);
			}
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mintent = new Intent(mContext, WebBrowserActivity.class).putExtra("EXTRA_WEBVIEW_URL",
							adItem.getAddress()).putExtra("EXTRA_WEBVIEW_TITLE",
							"加载中...");
					mContext.startActivity(mintent);
				}
			});
		}
		return v;
	}

}
