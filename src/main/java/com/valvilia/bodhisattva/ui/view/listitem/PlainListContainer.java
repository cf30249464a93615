package com.valvilia.bodhisattva.ui.view.listitem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Pre-defined list container for hosting a set of view items in plain format.
 * <p>
 * The list container is used to host a set of list items in an inline 
 * container. The container differs from the ListView in that it doesn't 
 * reuse the child views.
 *
 */
public class PlainListContainer extends ListContainerBase{
	
	private List<View> items;

	public PlainListContainer(Context context) {
		super(context);
	}

	/**
	 * Adds a new item to the container with separator added.
	 * @param view
	 */	
	public void addView(View view) {
		// Always appends a separator after the view.
		addItem(view, true);
	}
	/**
	 * Adds a new item to the container with optional separator.
	 * @param view
	 * @param addSeparator
	 */
	public void addItem(View view, boolean addSeparator) {
		// The separator follows the view, so the last item also ends with one.
		container.addView(view);
		if(addSeparator){
			container.addView(createSeparator());
		}
	}
	/**
	 * Builds the container view for representation.
	 * @return the container view
	 */
	public View build(){
		// Visible children that are not ImageViews are collected. Separators are ImageViews and
		// are skipped. The list is released before returning the inner container, so build can be
		// called again.
		items = new ArrayList<View>();
		for(int i = 0; i < container.getChildCount(); i++){
			View view = container.getChildAt(i);
			if(!(view instanceof ImageView) && view.getVisibility() != View.GONE){
				items.add(view);
			}
		}
		
		items.clear();
		items = null;
		return this.getView();
	}

}
