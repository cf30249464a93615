/*
 * Shows the profile header and menu of the settings tab, and sends each menu tap to its screen.
 * onResume reloads the stored name card into user and refreshUserInfo draws it, so changes made on
 * other screens appear when the fragment returns. onStart clears the new-message flag and its tab
 * marker. The account, group and order entries require a login; without one they show a warning
 * and open LoginActivity.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.utils.BitmapUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.ui.fragment.BaseFragment;
import com.valvilia.bodhisattva.ui.fragment.product.OrderListFragment;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.ui.view.VolleyImageView;
import com.valvilia.bodhisattva.utils.ToastUtils;

public class SettingFragment extends BaseFragment
{	
	/**
	 * Null when loadNameCard returns none; refreshUserInfo then shows the default avatar and a
	 * login prompt.
	 */
	private User user;
	
	@Override
	protected void initFragment(Bundle savedInstanceState)
	{
		setContentView(R.layout.launcher_setting_fragment);
		
		bindListeners();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		user = settingsManager.loadNameCard();
		refreshUserInfo();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// 清除新消息标记
    	userManager.isFirstAskQuestion().set(false);
		((HomeFragmentActivity) getHostActivity()).hiddenTabMessageIcon(3);
	}
	
	private void refreshUserInfo() {		
		VolleyImageView headImageView = (VolleyImageView) findViewById(R.id.photoView);
		TextView nameTextView = (TextView) findViewById(R.id.nameView);
		if(user==null) {
			headImageView.setImageResource(R.drawable.ic_default_avatar);
			nameTextView.setText("立即登录");
		}else {
			headImageView.loadImage(user.getIconUrl(), true, false);
			// Trims the nickname and turns a missing one into empty text.
			nameTextView.setText(StringUtils.trimToEmpty(user.getNickName()));
		}
	}
	
	private void bindListeners() {
		HeaderView headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.getLeftView().setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				popBackStack();
			}
		});
		
		ImageView photoView = (ImageView) findViewById(R.id.photoView);
		// The rounded default avatar is only a placeholder until onResume runs refreshUserInfo,
		// which sets this same view again.
		photoView.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), 
				R.drawable.ic_default_avatar)));
		
		// Shared by the user-info header and the account row so both behave the same: logged-in
		// users go to AccountSettingsActivity, and others get a warning and the login screen.
		View.OnClickListener accountListener = new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(isLoggedIn())
					startActivity(new Intent(getHostActivity(), AccountSettingsActivity.class));
				else {
					ToastUtils.warn(R.string.message_request_login);
					startActivity(new Intent(getHostActivity(), LoginActivity.class));
				}
			}
		};
		
		findViewById(R.id.userInfoView).setOnClickListener(accountListener);
		findViewById(R.id.accountLayout).setOnClickListener(accountListener);
		findViewById(R.id.groupLayout)	.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(isLoggedIn())
					openFragment(GroupListFragment.class);
				else {
					ToastUtils.warn(R.string.message_request_login);
					startActivity(new Intent(getHostActivity(), LoginActivity.class));
				}
			}
		});
		// Opening the general settings needs no login, unlike the entries around it.
		findViewById(R.id.settingViewLayout).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				openFragment(SettingsFragment.class);
			}
		});
		//订单
		findViewById(R.id.orderLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isLoggedIn())
					openFragment(OrderListFragment.class);
				else {
					ToastUtils.warn(R.string.message_request_login);
					startActivity(new Intent(getHostActivity(), LoginActivity.class));
				}
			}
		});
		
		findViewById(R.id.settingViewLayout).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				openFragment(SettingsFragment.class);
			}
		});
	}
}
