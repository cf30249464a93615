package com.valvilia.bodhisattva.ui.view.listitem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldenex.foundation.android.ui.view.listview.ListViewSupport;
import com.caldenex.foundation.android.utils.DeviceUtils;

/**
 * 
 * Pre-defined list container for hosting a set of view items.
 * <p>
 * The list container is used to host a set of list items in an inline 
 * container. The container differs from the ListView in that it doesn't 
 * reuse the child views.
 *
 */
public abstract class ListContainerBase extends ListViewSupport{
	
	protected LinearLayout container;
	protected ImageView separator;

	public ListContainerBase(Context context) {
		super(context);
		// Runs in the constructor so the container exists before any subclass adds items.
		initLayout();
	}
	
	protected void initLayout() {
		float density = DeviceUtils.getDisplayDensity(context);
		separator = createSeparator();
		container = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are given in dp and rounded to pixels. At density 2.0 that is 16 px top and 10
		// px bottom. At 1.5 it is 12 px top and 8 px bottom, since 7.5 rounds up.
		params.topMargin = Math.round(8*density);
		params.bottomMargin = Math.round(5*density);
		container.setLayoutParams(params);
		container.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Callers must attach this inner container, not the ListContainerBase itself.
	 */
	public View getView() {
		return container;
	}
}
