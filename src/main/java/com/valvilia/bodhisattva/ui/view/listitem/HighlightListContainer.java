package com.valvilia.bodhisattva.ui.view.listitem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valvilia.bodhisattva.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Pre-defined list container for hosting a set of view items. 
 * <p>
 * The list container is used to host a set of list items in an inline 
 * container. The container differs from the ListView in that it doesn't 
 * reuse the child views.
 *
 */
public class HighlightListContainer extends ListContainerBase{
	
	private List<View> items;

	public HighlightListContainer(Context context) {
		super(context);
	}

	/**
	 * Adds a new item to the container with separator added.
	 * @param view
	 */	
	public void addView(View view) {
		addItem(view, true);
	}
	/**
	 * Adds a new item to the container with optional separator.
	 * @param view
	 * @param addSeparator
	 */
	public void addItem(View view, boolean addSeparator) {
		container.addView(view);
		if(addSeparator){
			// Separators are added after each item, so the final item also gets a trailing
			// separator.
			container.addView(createSeparator());
		}
	}
	/**
	 * Builds the container view for representation.
	 * @return the container view
	 */	
	public View build(){
		// ImageView children are treated as separators and keep their own background. Items that
		// are GONE at build time are skipped, so one shown later will lack the selector.
		items = new ArrayList<View>();
		for(int i = 0; i < container.getChildCount(); i++){
			View view = container.getChildAt(i);
			if(!(view instanceof ImageView) && view.getVisibility() != View.GONE){
				items.add(view);
			}
		}
		
		// Give every visible item the selector background
		for(int i = 0; i < items.size(); i++){
			items.get(i).setBackgroundResource(R.drawable.bg_xiuxing_title_selector);
		}
		// The temporary list is dropped. The returned view is the inner container, not this
		// object.
		items.clear();
		items = null;
		return this.getView();
	}

}
