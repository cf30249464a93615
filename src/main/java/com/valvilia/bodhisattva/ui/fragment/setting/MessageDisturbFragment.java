/*
 * Builds three check-marked rows inside a highlight container and marks the row that matches the
 * stored mode. buildOptionItems reads the stored value once to pick each row's first icon. Each
 * row's click handler passes its own code to selectOption, which redraws all three marks and
 * writes the code back.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.caldenex.foundation.android.ui.view.listview.ListItem;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.fragment.BaseFragment;
import com.valvilia.bodhisattva.ui.view.listitem.HighlightListContainer;

/**
 * Lets the user pick one of three do-not-disturb modes, stored as an int in
 * userManager.getNoDisturbPeriod().
 */
public class MessageDisturbFragment extends BaseFragment
{	
	/**
	 * Kept as fields so each row's click handler and selectOption can reach all three rows once
	 * building is done.
	 */
	private ListItem allDayItem;
	private ListItem nightOnlyItem;
	private ListItem offItem;
	
	@Override
	protected void initFragment(Bundle savedInstanceState)
	{
		setContentView(R.layout.message_disturb_setting_fragment);
		
		initViews();
	}
	
	private void initViews() {
		buildOptionItems();
	}
	
	private void buildOptionItems() {
		ViewGroup container = (ViewGroup) findViewById(R.id.contentView);
		HighlightListContainer listContainer = new HighlightListContainer(getHostActivity());
		ViewGroup view = (ViewGroup)listContainer.getView();;
		
		// Stored codes map to rows as 1 all day, 2 night only and 0 off; a value outside these
		// leaves every row unchecked.
		int flag = userManager.getNoDisturbPeriod().get();
		
		allDayItem = new ListItem(getHostActivity()).builder()
		.setDisplayName("全天开启")
		.setRightImage(flag==1?R.drawable.ic_check_sel:R.drawable.ic_check_unsel)
		.setRightImageOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				selectOption(allDayItem, 1);
			}
		}).attach(view, true);
		
		nightOnlyItem = new ListItem(getHostActivity()).builder()
		.setDisplayName("只在夜间开启")
		.setRightImage(flag==2?R.drawable.ic_check_sel:R.drawable.ic_check_unsel)
		.setRightImageOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				selectOption(nightOnlyItem, 2);
			}
		}).attach(view, true);
		
		offItem = new ListItem(getHostActivity()).builder()
		.setDisplayName("关闭")
		.setRightImage(flag==0?R.drawable.ic_check_sel:R.drawable.ic_check_unsel)
		.setRightImageOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				selectOption(offItem, 0);
			}
		}).attach(view, false);
		
		container.addView(listContainer.build());
	}
	
	private void selectOption(ListItem selectedItem, int flag) {
		// Clearing all three marks before setting one means the previous choice needs no tracking.
		// For example, picking the night row after all day clears both rows, checks only the night
		// row and stores 2.
		allDayItem.getRightImage().setImageResource(R.drawable.ic_check_unsel);
		nightOnlyItem.getRightImage().setImageResource(R.drawable.ic_check_unsel);
		offItem.getRightImage().setImageResource(R.drawable.ic_check_unsel);
		
		selectedItem.getRightImage().setImageResource(R.drawable.ic_check_sel);
		userManager.getNoDisturbPeriod().set(flag);
	}
}
