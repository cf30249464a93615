/*
 * Builds a vertically scrolling list of tappable rows for a dropdown. The constructor puts a
 * vertical LinearLayout inside a ScrollView, and each appendChild call inflates one row layout,
 * fills it in and adds it to that LinearLayout. Callers add rows and then use getView to get the
 * root view they place on screen. setShowIcon only affects icon rows appended after it is called,
 * because the flag is read while each row is built.
 */
package com.caldenex.foundation.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldenex.foundation.android.R;

public class ActionDropdownView {

	private Context context;
	private boolean showIcon;

	private boolean isFirstChild = true;
	private ScrollView scrollView;
	private LinearLayout topLayout;

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public ActionDropdownView(Context context) {
		this.context = context;
		scrollView = new ScrollView(context);

		topLayout = new LinearLayout(context);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER_VERTICAL;
		// Fixes the row container's height at 100 density-independent pixels converted to pixels.
		// For example, density 1.5 gives 150 px, so longer lists scroll inside the ScrollView.
		ll.height = Math.round(100 * getDisplayDensity(context));
		topLayout.setLayoutParams(ll);
		topLayout.setMinimumWidth(Math.round(context.getResources()
				.getDimension(R.dimen.dropdown_min_width)));

		// Stretches the content to fill the viewport when the rows take up less than the fixed
		// height.
		scrollView.setFillViewport(true);
		scrollView.addView(topLayout);
	}

	private ImageView createSeparator() {
		ImageView vd = new ImageView(context);
		vd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		vd.setBackgroundResource(R.drawable.divider);
		return vd;
	}

	public void appendChild(String title, String desc,
			View.OnClickListener closure) {
		
		// A divider is added before every title-and-description row, including the first, so the
		// list of such rows begins with a separator.
		topLayout.addView(createSeparator());
		
		View v = LayoutInflater.from(context).inflate(
				R.layout.quickaction_dropdown, null, false);
		TextView titleView = (TextView) v.findViewById(R.id.dropdown_text);
		TextView descView = (TextView) v.findViewById(R.id.dropdown_desc);
		// The title is shown with a trailing colon, so "Name" becomes "Name:".
		titleView.setText(title + ":");
		descView.setText(desc);
		v.setOnClickListener(closure);
		topLayout.addView(v);
	}

	public void appendChild(int iconId, String title,
			View.OnClickListener closure) {
		if (!isFirstChild) {
		}
		View v2 = LayoutInflater.from(context).inflate(
				R.layout.quickaction_dropdown2, null, false);
		TextView title2 = (TextView) v2.findViewById(R.id.dropdown_text);
		ImageView image = (ImageView) v2.findViewById(R.id.dropdown_image);
		title2.setText(title);
		image.setImageResource(iconId);
		v2.setOnClickListener(closure);
		topLayout.addView(v2);
		isFirstChild = false;
		// The image is made visible only when showIcon is set; otherwise it keeps whatever
		// visibility the inflated layout gives it.
		if (showIcon) {
			image.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the outer ScrollView, not the inner row container, so this is the view to add to a
	 * parent.
	 */
	public View getView() {
		return scrollView;
	}

	private float getDisplayDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

}
