/*
 * Builds one list row by inflating the list_item layout and keeping its two images and three text
 * views. Callers fill that row through a fluent ListItemBuilder and then add it to a parent group.
 * The builder is an inner class that writes straight to the enclosing item's fields, so every
 * builder from the same ListItem edits the same row. Although ListItem extends View, getView
 * returns the inflated group, and that group, not this View, receives clicks and is added to
 * parents.
 */
package com.caldenex.foundation.android.ui.view.listview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.foundation.android.R;

public class ListItem extends ListViewSupport {

	protected ViewGroup viewGroup;
	private ImageView leftImage;
	private ImageView rightImage;
	private TextView displayName;
	private TextView displayName2;
	private TextView description;
	
	private Object tag;

	public ListItem(Context context) {
		this(context, null);
	}
	
	public ListItem(Context context, Object tag) {
		super(context);
		// With a null root the attach flag has no effect: the inflated root comes back unattached,
		// without the layout params of its XML root, until setHeight or a parent's addView gives
		// it some.
		this.viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.list_item, null, true);
		this.viewGroup.setBackgroundResource(android.R.drawable.list_selector_background); 
		this.viewGroup.setFocusable(true);
		
		leftImage = (ImageView) this.viewGroup.findViewById(R.id.item_left_image);
		rightImage = (ImageView) this.viewGroup.findViewById(R.id.item_right_image);
		displayName = (TextView) this.viewGroup.findViewById(R.id.item_display_name);
		displayName2 =  (TextView) this.viewGroup.findViewById(R.id.item_display_name2);
		description = (TextView) this.viewGroup.findViewById(R.id.item_description);

		this.tag = tag;
	}
	
	public ListItemBuilder builder() {
		return new ListItemBuilder();
	}

	public void setRightImageView(int imgid) {
		rightImage.setImageResource(imgid);
	}

	public ImageView getLeftImage() {
		return leftImage;
	}

	public ImageView getRightImage() {
		return rightImage;
	}

	public TextView getDisplayName() {
		return displayName;
	}

	public TextView getDescription() {
		return description;
	}

	/**
	 * Overrides View's listener setter so the listener goes on the inflated row, which is the view
	 * actually shown.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.getView().setOnClickListener(onClickListener);
	}

	/**
	 * 返回View对象
	 */
	@Override
	public View getView() {
		return viewGroup;
	}
	
	/**
	 * ListView的辅助构造器
	 * 特色：可以设置OnClickListener
	 */
	public class ListItemBuilder {
		
		/**
		 * Each setter changes the shared row at once and returns the builder for chaining; build
		 * and attach only hand the row out.
		 */
		public ListItemBuilder setPadding(int left, int top, int right, int bottom) {
			viewGroup.setPadding(left, top, right, bottom);
			return this;
		}
		
		public ListItemBuilder setLeftImage(int i) {
			leftImage.setImageResource(i);
			return this;
		}

		public ListItemBuilder setLeftImage(Bitmap i) {
			leftImage.setImageBitmap(i);
			return this;
		}
		
		public ListItemBuilder setBackgroundResource(int i) {
			viewGroup.setBackgroundResource(i);
			return this;
		}
		
		public ListItemBuilder setBackgroundColor(int i) {
			viewGroup.setBackgroundColor(i);
			return this;
		}
		
		public ListItemBuilder setHeight(int height) {	
			// Width fills the parent, and the given height replaces WRAP_CONTENT in pixels, so 96
			// gives a 96-px row.
			ViewGroup.LayoutParams lays=new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lays.height = height;
			viewGroup.setLayoutParams(lays);
			return this;
		}
		
		public ListItemBuilder setRightImage(int i) {
			rightImage.setImageResource(i);
			return this;
		}
		
		public ListItemBuilder setRightImageBackgroundResource(int i) {
			rightImage.setBackgroundResource(i);
			return this;
		}
		
		public ListItemBuilder setRightImage(int i, int left, int right) {
			rightImage.setImageResource(i);
			rightImage.setPadding(left, 0, right, 0);
			return this;
		}
		
		public ListItemBuilder setRightImageBackgroundResource(int i, Object tag) {
			return setRightImageBackgroundResource(i, tag, true);
		}
		
		public ListItemBuilder setRightImageBackgroundResource(int i, Object tag, boolean update) {
			if(update) {
				rightImage.setBackgroundResource(i);
				rightImage.setTag(tag);
			}
			return this;
		}
		
		public ListItemBuilder setDisplayName(int i) {
			displayName.setText(i);
			return this;
		}
		
		public ListItemBuilder setDisplayName(String text) {
			return this.setDisplayName(text, null);
		}
		
		public ListItemBuilder setDisplayName(String text, int begin, int end) {
			SpannableStringBuilder style=new SpannableStringBuilder(text);  
			// Opaque blue covers the characters from begin up to but not including end, so
			// "abcdef" with 1 and 3 colours "bc". Indices outside the text make setSpan throw.
			style.setSpan(new ForegroundColorSpan(0xff0000ff), begin,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			displayName.setText(style);
			return this;
		}
		
		public ListItemBuilder setDisplayName(String text, Integer color) {
			// A null colour leaves the current text colour as it is.
			return setDisplayName(text, color, null);
		}
		
		public ListItemBuilder setDisplayName(String text, ColorStateList colorStateList, Integer size) {
			displayName.setText(text);
			displayName.setTextColor(colorStateList);
            if (size != null) {
    			// The size is read as density-independent pixels, so 16 means 16 dp.
    			displayName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            }
			return this;
		}
		
		public ListItemBuilder setDisplayName(String text, Integer color, Integer size) {
			displayName.setText(text);
            if (color != null) {
        		displayName.setTextColor(color);
            }
            if (size != null) {
    			displayName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            }
			return this;
		}
		
		public ListItemBuilder setDisplayName2(String text) {
			displayName2.setVisibility(View.VISIBLE);
			displayName2.setText(text);
	        return this;
		}
		
		public ListItemBuilder setDescription(int textId) {
			return setDescription(textId, false);
		}
		
		public ListItemBuilder setDescription(int text, boolean important) {
			description.setText(text);
			if (important) {
				// Opaque red is applied only when important is true; passing false does not reset
				// a red set by an earlier call.
				description.setTextColor(0xffff0000);
			}
			description.setVisibility(View.VISIBLE);
			return this;
		}
		
		public ListItemBuilder setDescription(String text) {
			return this.setDescription(text, null);
		}
		
		public ListItemBuilder setDescription(String text, Integer color) {
			description.setText(text);
			if (color != null) {
				description.setTextColor(color);
			}
			description.setVisibility(View.VISIBLE);
			return this;
		}
		
		public ListItemBuilder setRightImageOnClickListener(View.OnClickListener listener) {
			// Null listeners are skipped, so these setters can add or replace a listener but never
			// remove one.
			if(listener != null) {
				rightImage.setOnClickListener(listener);
			}
			return this;
		}

		public ListItemBuilder setOnClickListener(View.OnClickListener listener) {
			if(listener != null) {
				viewGroup.setOnClickListener(listener);
			}
			return this;
		}

		public ListItemBuilder setOnLongClickListener(View.OnLongClickListener listener) {
			if(listener != null) {
				viewGroup.setOnLongClickListener(listener);
			}
			return this;
		}

		public ViewGroup build() {
			return viewGroup;
		}
		
		/**
		 * Adds only a separator to the given group and returns this row, not the group.
		 */
		public ViewGroup createSeparatorLine(ViewGroup group) {
			group.addView(createSeparator());
			return viewGroup;
		}

		public ListItem attach(ViewGroup group) {
			return attach(group, true);
		}
		
		public ListItem attach(ViewGroup group, boolean addSeparatorLine) {
			// The row can have only one parent, so attaching the same item a second time makes
			// addView throw IllegalStateException.
			group.addView(build());
            if(addSeparatorLine) {
			    group.addView(createSeparator());
            }
			return ListItem.this;
		}
	}

}
