/*
 * Builds a dialog whose body is a vertical list of tappable text rows. The constructor inflates
 * the property layout and keeps its container, and each addAction call appends one clickable row
 * followed by a separator, so rows appear in call order.
 */
package com.valvilia.bodhisattva.utils.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;

public class PropertyDialog extends BaseDialog {

	private ViewGroup contentView;

	public PropertyDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.include_dialog_property);
		// Must run after setDialogContentView, because the container exists only once that layout
		// is inflated; addAction needs it to be non-null.
		contentView = (ViewGroup) findViewById(R.id.layoutContentView);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	public void addAction(String text, View.OnClickListener onclick) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setClickable(true);
		layout.setBackgroundResource(R.drawable.bg_listitem_white_selector);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView tv = new TextView(mContext);
		tv.setText(text);
		tv.setTextColor(mContext.getResources().getColor(R.color.gray8));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are given in dp and converted to pixels by the density factor: with density 2.0,
		// Math.round(12 * 2.0) gives 24 px above and below.
		params.topMargin = Math.round(12 * density);
		params.bottomMargin = Math.round(12 * density);
		tv.setLayoutParams(params);
		layout.addView(tv);

		layout.setOnClickListener(onclick);
		contentView.addView(layout);
		// A separator follows every row, including the last one.
		contentView.addView(createSeparator());
	}

	private boolean isNull(EditText input) {
		String t = input.getText().toString().trim();
		return t == null || t.length() <= 0;
	}

}
