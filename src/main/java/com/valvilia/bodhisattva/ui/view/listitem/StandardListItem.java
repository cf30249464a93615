package com.valvilia.bodhisattva.ui.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.ui.view.IListItem;
import com.caldenex.foundation.android.utils.DeviceUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.service.ResourceLoader;
import com.valvilia.bodhisattva.ui.view.VolleyImageView;

/**
 * Settings/Basic list item
 * 
 */
public class StandardListItem extends RelativeLayout implements IListItem {
    
	private Context context;
	private float density;
	private TextView displayNameView;
	private TextView displayName2View;
	private TextView descriptionView;
	private ImageView rightImage;
	private VolleyImageView leftImage;
	private TextView rightText;
	private LinearLayout rightLayout;
	/**
	 * Looked up from the AppServices singleton when the field is initialised, so AppServices must
	 * be ready before any item is inflated.
	 */
	private ResourceLoader config = AppServices.getInstance().getSettingsService();

	public StandardListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.density = DeviceUtils.getDisplayDensity(context);
	}
	
	public void setupChildView() {
		leftImage = (VolleyImageView)findViewById(R.id.item_left_image);
		rightImage = (ImageView)findViewById(R.id.item_right_image);
		rightText = (TextView)findViewById(R.id.item_right_text);
		rightLayout = (LinearLayout)findViewById(R.id.item_right_layout);
		displayNameView = (TextView)findViewById(R.id.item_display_name);
		displayName2View = (TextView)findViewById(R.id.item_display_name2);
		descriptionView = (TextView)findViewById(R.id.item_description);
	}
	/**
	 * Fills an invite row. A blank icon URL falls back to the default friend image. The right side
	 * switches from image to text showing the member's points inside the fixed wording.
	 */
	public void populateInviteMemberView(User user) {
		displayNameView.setText(user.getNickName());
		if(StringUtils.isBlank(user.getIconUrl())){
			leftImage.setImageResource(R.drawable.ic_friend_default);
		}else{
			leftImage.setImageUrl(user.getIconUrl());
		}
		rightText.setText("奖励"+user.getMyPoints()+"积分");
		rightText.setVisibility(View.VISIBLE);	
		rightImage.setVisibility(View.GONE);
	}

	@Override
	public View getView() {
		return this;
	}

	public LinearLayout getRightView() {
		return rightLayout;
	}
	/**
	 * Shows green text in place of the right image. Neither this method nor
	 * populateInviteMemberView shows the image again. A reused item must restore it through
	 * getRightImageView.
	 */
	public void setRightText(String text) {
		rightText.setText(text);
		rightText.setTextColor(getResources().getColor(R.color.green));
		rightText.setVisibility(View.VISIBLE);		
		rightImage.setVisibility(View.GONE);
	}

	public ImageView getRightImageView() {
		return rightImage;
	}
}
