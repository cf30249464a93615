/*
 * Abstract vertical grid of EmotionView cells. On construction it asks the subclass for faces and
 * a column count, lays them out in horizontal rows, and routes each face's click to one callback
 * that can be set later.
 */
package com.valvilia.bodhisattva.ui.view.chat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.caldenex.foundation.android.core.lang.Closure;

import java.util.List;

/**
 * 类似GridView，用于表情的显示，支持多行
 */
public abstract class EmotionGridLayout extends LinearLayout {
	private Context context;
	private Closure<EmotionView> clickCallback;
	
	public EmotionGridLayout(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Runs inside this constructor, before subclass fields are initialised, so createEmotions
		// and getColumnNum must not rely on them.
		populate();
	}

	protected abstract int getColumnNum();
	
	protected abstract List<EmotionView> createEmotions(Context context);
	
	protected void populate(){
		List<EmotionView> emotions = createEmotions(context);
		LinearLayout group = getViewGroup();
		int i = -1;
		for(final EmotionView emotion : emotions){
			emotion.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(clickCallback != null){
						clickCallback.execute(emotion);
					}
				}
			});
			i ++;
			// i is the cell's place in its row. With 3 columns the fourth face gets i = 3, resets
			// to 0 and starts a new row. The column count must be positive.
			if(i != 0 && (i%getColumnNum() == 0)){
				i =0;
				group = getViewGroup();
			}
			group.addView(emotion);
		}
	}
	
	private LinearLayout getViewGroup(){
		LinearLayout group = new LinearLayout(context);
		group.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(group);
		return group;
	}

	public void setOnClickListener(Closure<EmotionView> callback) {
		this.clickCallback = callback;
	}

}
