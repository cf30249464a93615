/*
 * Builds the message-notification settings: three on/off rows in one container, and a row that
 * opens the do-not-disturb screen in a second. Each switch row flips a Boolean preference through
 * toggleSwitch, which redraws the icon and stores the new value. The receive row also drives the
 * other two rows: turning it off forces vibration and sound off and hides their rows, and turning
 * it on forces both on and shows them.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.ui.fragment.BaseFragment;
import com.valvilia.bodhisattva.ui.view.CustomerListItem;
import com.valvilia.bodhisattva.ui.view.listitem.PlainListContainer;

public class MessageRemindFragment extends BaseFragment
{
	private ViewGroup contentContainer;
	
	private CustomerListItem receiveItem;
	private CustomerListItem vibrateItem;
	private CustomerListItem soundItem;
	
	/**
	 * Set from the host activity in initData before any view is built, since every container and
	 * row is created with it.
	 */
	private Context context;
	
	@Override
	protected void initFragment(Bundle savedInstanceState)
	{
		setContentView(R.layout.message_remind_setting_fragment);
		initData();
	}
	
	private void initData() {
		context = getHostActivity();
		initViews();
	}
	
	private void initViews() {
		contentContainer = (ViewGroup) findViewById(R.id.contentView);
		
		buildReminderItems();
		buildDisturbItem();
	}
	
	private void buildReminderItems() {
		PlainListContainer container = new PlainListContainer(context);
		ViewGroup view = (ViewGroup)container.getView();
		
		receiveItem = new CustomerListItem(context).createBuilder()
		.setDisplayName("接收消息通知")
		.setRightImage(userManager.isMessageReceiver().get()?R.drawable.ic_images_on:R.drawable.ic_images_off)
		.setRightImageOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Worked case: with receive on, a tap returns false. Vibration and sound are then
				// stored as false, their rows are hidden and their icons show off. Turning receive
				// back on later sets both to on rather than restoring their earlier values.
				boolean receiveNotify = toggleSwitch(userManager.isMessageReceiver(), receiveItem);
				userManager.isMessageShock().set(receiveNotify);
				userManager.isMessageSound().set(receiveNotify);
				
				// vibrateItem and soundItem are assigned further down this method; the handler
				// only reads them on a click, after both exist.
				vibrateItem.getView().setVisibility(receiveNotify?View.VISIBLE:View.GONE);
				soundItem.getView().setVisibility(receiveNotify?View.VISIBLE:View.GONE);
				
				vibrateItem.setRightImageView(receiveNotify?R.drawable.ic_images_on:R.drawable.ic_images_off);
				soundItem.setRightImageView(receiveNotify?R.drawable.ic_images_on:R.drawable.ic_images_off);
			}
		}).attach(view, true);
		
		vibrateItem = new CustomerListItem(context).createBuilder()
		.setDisplayName("震动提示")
		.setRightImage(userManager.isMessageShock().get()?R.drawable.ic_images_on:R.drawable.ic_images_off)
		.setRightImageOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				toggleSwitch(userManager.isMessageShock(), vibrateItem);
			}
		}).attach(view, true);

		soundItem = new CustomerListItem(context).createBuilder()
		.setDisplayName("声音提示")
		.setRightImage(userManager.isMessageSound().get()?R.drawable.ic_images_on:R.drawable.ic_images_off)
		.setRightImageOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				toggleSwitch(userManager.isMessageSound(), soundItem);
			}
		}).attach(view, false);
		
		contentContainer.addView(container.build());
	}
	
	private boolean toggleSwitch(PreferenceStore.Preference<Boolean> preference, CustomerListItem listItem) {
		// Reads the current preference, inverts it, shows the matching icon, stores it, and
		// returns it so that callers can act on the new state.
		boolean value = !preference.get();
		listItem.setRightImageView(value?R.drawable.ic_images_on:R.drawable.ic_images_off);
		preference.set(value);
		return value;
	}
	
	private void buildDisturbItem() {
		PlainListContainer container = new PlainListContainer(context);
		ViewGroup view = (ViewGroup)container.getView();
		
		// Not kept in a field since nothing changes it after building. It uses the item click
		// listener rather than the right-image listener that the switch rows use.
		new CustomerListItem(context).createBuilder()
		.setDisplayName("消息免打扰")
		.setRightImage(R.drawable.ic_arrow_right)
		.setItemOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				openFragment(MessageDisturbFragment.class);
			}
		}).attach(view, false);
		contentContainer.addView(container.build());
	}
}
