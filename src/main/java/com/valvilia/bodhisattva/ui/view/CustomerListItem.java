/*
 * Inflates one list row from a layout and keeps references to its avatar, name, text, image and
 * container views. An inner builder writes text, images and click listeners straight into those
 * views as each setter is called. Only visibility is deferred: build applies the chosen
 * ItemLayout, and that overrides whatever visibility earlier setters set. The attach methods call
 * build, add the root view to a parent, optionally add a separator from createSeparator after it,
 * and return the outer item so its getters can still reach the views. Builders hold no views of
 * their own, so several builders from one item all edit the same row.
 */
package com.valvilia.bodhisattva.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.ui.view.listview.ListViewSupport;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.PreferenceStore;

public class CustomerListItem extends ListViewSupport {

    private Object data;
	protected ViewGroup rootView;
	private ImageView rightImage, rightImage2;
	private VolleyImageView leftAvatar;
	private TextView rightText, displayName;
    private TextView avatarNumber;
    private RelativeLayout containerOne;
    private RelativeLayout containerTwo;
    private RelativeLayout containerThree;
    private ImageView displayIcon;
    private PreferenceStore repository = AppServices.getInstance().getConfigService();

	public CustomerListItem(Context context, Object data){
		super(context);
		// Inflating with a null parent means the layout root gets no layout params from the XML
		// and the attach flag has no effect, which is why full-width, wrap-height params are set
		// explicitly on the next line.
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.customer_list_item, null, true);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rootView.setBackgroundResource(R.drawable.bg_listitem_white_selector);
		rootView.setFocusable(true);
		rightImage = (ImageView) rootView.findViewById(R.id.item_right_image);
        rightImage2 = (ImageView) rootView.findViewById(R.id.item_right_image2);
        leftAvatar = (VolleyImageView) rootView.findViewById(R.id.item_left_avatar);
        rightText = (TextView) rootView.findViewById(R.id.item_right_text);
		displayName = (TextView) rootView.findViewById(R.id.item_display_name);
        displayIcon = (ImageView) rootView.findViewById(R.id.item_display_icon);
        avatarNumber = (TextView) rootView.findViewById(R.id.item_avatar_number);

        containerOne = (RelativeLayout) rootView.findViewById(R.id.rl_item_container1);
        containerTwo = (RelativeLayout) rootView.findViewById(R.id.rl_item_container2);
        containerThree = (RelativeLayout) rootView.findViewById(R.id.rl_item_container3);
        this.data=data;
    }

	public CustomerListItem(Context context){
		this(context, null);
	}
	
	/**
	 * Each call returns a fresh builder whose layout starts at L_ITEM, but every builder writes
	 * into this one row's views.
	 */
	public ItemBuilder createBuilder() {
		return new ItemBuilder();
	}

	public ItemBuilder init() { return createBuilder(); }
	
	/**
	 * Returns the avatar as a VolleyImageView, so its URL loading methods can be called on it
	 * directly.
	 */
	public VolleyImageView getLeftAvatar() {
		return leftAvatar;
	}
	
	public TextView getRightTextView() {
		return rightText;
	}

    public ImageView getRightImage() {
        return rightImage;
    }

    public TextView getDisplayName(){
        return displayName;
    }

    @Override
	public void setOnClickListener(View.OnClickListener listener){
		getView().setOnClickListener(listener);
	}
	
	@Override
	public View getView() {
		return rootView;
	}
	
	/**
	 * Shorthand that always applies the custom yellow 13dip styling.
	 */
	public void setRightTextView(String str) {
		setRightText(str, true);
	}
	
	/**
	 * Sets both right images without touching visibility, so an image hidden earlier by the
	 * transparent sentinel in setRightImageResource stays hidden.
	 */
	public void setRightImageView(int res){
		rightImage.setImageResource(res);
		rightImage2.setImageResource(res);
	}
	
	/**
	 * Forces the right text visible; when hasCustom is false the current color and size are kept.
	 * A later build with L_ITEM, WITH_AVATAR or BUTTON_ITEM hides it again.
	 */
	public void setRightText(String str, boolean hasCustom) {
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(str);
		if(hasCustom){
			rightText.setTextColor(context.getResources().getColor(R.color.bright_yellow));
			rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		}
	}
	
	/**
	 * Setters return this for chaining and act on the enclosing item's views at once; the layout
	 * choice is the only thing held until build.
	 */
	public class ItemBuilder {

		/**
		 * Layout used when setLayout is never called: the name is shown, while the avatar, the
		 * number and the right text are hidden.
		 */
		private ItemLayout layout = ItemLayout.L_ITEM;
		
		public ItemBuilder setLayout(ItemLayout layout) {
			this.layout = layout;
			return this;
		}
		
		public ItemBuilder setRightImageResource(int resId) {
            // R.color.transparent acts as a sentinel: instead of being loaded, it makes both right
            // images INVISIBLE, which keeps their space. Any other id is loaded into both images
            // but does not make them visible again.
            if(R.color.transparent == resId){
                rightImage.setVisibility(View.INVISIBLE);
                rightImage2.setVisibility(View.INVISIBLE);
            }else{
                rightImage.setImageResource(resId);
                rightImage2.setImageResource(resId);
            }
			return this;
		}
		
		public ItemBuilder setLeftAvatarResource(int resId){
			// Visibility set here survives build only for WITH_AVATAR; the other layouts set the
			// avatar GONE.
			leftAvatar.setVisibility(View.VISIBLE);
			leftAvatar.setImageResource(resId);
			return this;
		}
		
		public ItemBuilder setRightTextValue(String value)	{
			// The same caveat applies here: only LR_ITEM keeps this text visible after build.
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(value);
			return this;
		}
		
		public ItemBuilder setDisplayName(String value) {
			return setDisplayNameColor(value, null);
		}
		
		public ItemBuilder setDisplayNameColor(String value, Integer color) {
			return setDisplayNameAppearance(value, color, null);
		}
		
		/**
		 * A null color or size leaves the current value in place; size is taken in dip, so 16
		 * gives 16dip.
		 */
		public ItemBuilder setDisplayNameAppearance(String value, Integer color, Integer size){
			displayName.setText(value);
			if(color != null) { displayName.setTextColor(color); }
			if(size != null) { displayName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size); }
			return this;
		}
		
		public ItemBuilder setAvatarNumber(String value) {
			avatarNumber.setText(value);
			return this;
		}
		
		public ItemBuilder setRightImageClickListener(View.OnClickListener listener) {
			// A null listener is ignored, leaving any earlier listener in place.
			if(listener != null) {
                rightImage.setOnClickListener(listener);
                rightImage2.setOnClickListener(listener);
            }
			return this;
		}
		
		public ItemBuilder setRootClickListener(final View.OnClickListener listener) {
			// The wrapper is installed even for a null listener, so the root always becomes
			// clickable. With a null listener a tap does nothing rather than failing.
			rootView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onClick(v);
					}
				}
			});
			return this;
		}
		
		/**
		 * Each case sets all seven container and child views, so calling build again with another
		 * layout fully switches the row. For example, LR_ITEM hides containers one and three plus
		 * the avatar and number, and shows container two with the name and right text; L_ITEM does
		 * the same but hides the right text.
		 */
		private void applyLayout() {
			switch (layout) {
			case WITH_AVATAR:
                containerThree.setVisibility(View.GONE);
				containerTwo.setVisibility(View.GONE);
				displayName.setVisibility(View.GONE);
				rightText.setVisibility(View.GONE);

                containerOne.setVisibility(View.VISIBLE);
				leftAvatar.setVisibility(View.VISIBLE);
				avatarNumber.setVisibility(View.VISIBLE);
				break;
			case LR_ITEM:
                containerThree.setVisibility(View.GONE);
                containerOne.setVisibility(View.GONE);
                leftAvatar.setVisibility(View.GONE);
				avatarNumber.setVisibility(View.GONE);
				
				containerTwo.setVisibility(View.VISIBLE);
				displayName.setVisibility(View.VISIBLE);
				rightText.setVisibility(View.VISIBLE);
				break;
			case L_ITEM:
                containerThree.setVisibility(View.GONE);
                containerOne.setVisibility(View.GONE);
                leftAvatar.setVisibility(View.GONE);
				avatarNumber.setVisibility(View.GONE);
				
				containerTwo.setVisibility(View.VISIBLE);
				displayName.setVisibility(View.VISIBLE);
				rightText.setVisibility(View.GONE);
				break;
			// Of the seven views, only containerThree is left visible; no builder setter writes
			// into it.
			case BUTTON_ITEM:
                containerOne.setVisibility(View.GONE);
                leftAvatar.setVisibility(View.GONE);
                avatarNumber.setVisibility(View.GONE);

                containerTwo.setVisibility(View.GONE);
                displayName.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);

                containerThree.setVisibility(View.VISIBLE);
                break;
			}
		}
		
		/**
		 * Returns the same root instance on every call, so the row can have only one parent;
		 * adding it to a second parent makes Android's ViewGroup throw IllegalStateException.
		 */
		public ViewGroup build() {
			applyLayout();
			return rootView;
		}

		public CustomerListItem attachTo(ViewGroup viewGroup) {
			return attachToWithSeparator(viewGroup, true);
		}
		
		public CustomerListItem attachToWithSeparator(ViewGroup viewGroup, boolean withSeparator) {
			// build runs first, so visibility already matches the layout when the row is attached.
			viewGroup.addView(build());
			if(withSeparator) {
				viewGroup.addView(createSeparator());
			}
			// Returns the outer item, not the builder, which ends the chain.
			return CustomerListItem.this;
		}

		// Other names the screens use for the builder calls above.
		public ItemBuilder setItemLayout(ItemLayout layout) { return setLayout(layout); }
		public ItemBuilder setTitle(String value) { return setDisplayName(value); }
		/**
		 * The int color is boxed and never null, so unlike setDisplayName this always applies a
		 * color.
		 */
		public ItemBuilder setTitleWithColor(String value, int color) { return setDisplayNameColor(value, color); }
		/**
		 * Writes the avatar number text, which is visible only under WITH_AVATAR.
		 */
		public ItemBuilder setSubtitle(String value) { return setAvatarNumber(value); }
		/**
		 * Makes the avatar visible, subject to the same build caveat as setLeftAvatarResource.
		 */
		public ItemBuilder setIcon(int resId) { return setLeftAvatarResource(resId); }
		public ItemBuilder setValue(String value) { return setRightTextValue(value); }
		public ItemBuilder setRightIcon(int resId) { return setRightImageResource(resId); }
		public ItemBuilder setRightImage(int resId) { return setRightImageResource(resId); }
		public ItemBuilder setRightImageOnClickListener(View.OnClickListener listener) { return setRightImageClickListener(listener); }
		public ItemBuilder setOnItemClickListener(View.OnClickListener listener) { return setRootClickListener(listener); }
		public ItemBuilder setItemClickListener(View.OnClickListener listener) { return setRootClickListener(listener); }
		public ItemBuilder setItemOnClickListener(View.OnClickListener listener) { return setRootClickListener(listener); }
		public ItemBuilder setClickListener(View.OnClickListener listener) { return setRootClickListener(listener); }
		public CustomerListItem addTo(ViewGroup viewGroup) { return attachTo(viewGroup); }
		public CustomerListItem addTo(ViewGroup viewGroup, boolean withSeparator) { return attachToWithSeparator(viewGroup, withSeparator); }
		public CustomerListItem attachTo(ViewGroup viewGroup, boolean withSeparator) { return attachToWithSeparator(viewGroup, withSeparator); }
		public CustomerListItem attach(ViewGroup viewGroup, boolean withSeparator) { return attachToWithSeparator(viewGroup, withSeparator); }
		
	}
	
	/**
	 * Chooses which views applyLayout leaves visible: WITH_AVATAR shows container one with the
	 * avatar and number, LR_ITEM and L_ITEM show container two with the name (LR_ITEM adds the
	 * right text), and BUTTON_ITEM shows only container three.
	 */
	public enum ItemLayout {
		WITH_AVATAR,
        LR_ITEM,
        L_ITEM,
        BUTTON_ITEM

	}

}
