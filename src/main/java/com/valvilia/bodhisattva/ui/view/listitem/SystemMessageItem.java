package com.valvilia.bodhisattva.ui.view.listitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.ui.view.IListItem;
import com.caldenex.foundation.android.utils.linkify.Linkify;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.PostLink;
import com.valvilia.bodhisattva.service.ChatConstants;
import com.valvilia.bodhisattva.account.UrlParamResolver;
import com.valvilia.bodhisattva.ui.activity.WebBrowserActivity;
import com.valvilia.bodhisattva.ui.view.VolleyImageView;
import com.valvilia.bodhisattva.utils.ViewUtils;

import java.util.Calendar;

/**
 * 学禅系统消息显示框
 */
public class SystemMessageItem extends LinearLayout implements IListItem {
	
	private Activity activity;
	
	private TextView  titleTextView;
	private TextView  descriptionTextView;
	private TextView  dateTextView;
	private ViewGroup textLayout;
	
	private VolleyImageView  pictureView;
	private   ViewGroup   pictureTextLayout;
	private   View   systemLayout;
	private   View   tipsLayout;
	private TextView  titleLabel;
	private TextView  descriptionLabel;
	private TextView  dateLabel;
	
	private Linkify   linkify;
	
	public SystemMessageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		linkify = new Linkify(context);
	}	

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setupChildView() {
		tipsLayout = findViewById(R.id.layout_tips);
		systemLayout = findViewById(R.id.layout_system);
		
		textLayout = (ViewGroup)findViewById(R.id.layoutTextView);
		pictureTextLayout = (ViewGroup)findViewById(R.id.layoutTextPictureView);
		
		titleTextView = (TextView)findViewById(R.id.txttitleView);
		descriptionTextView = (TextView)findViewById(R.id.txtdescriptionView);
		dateTextView = (TextView)findViewById(R.id.txtdateView);
		
		titleLabel = (TextView)findViewById(R.id.titleView);
		dateLabel = (TextView)findViewById(R.id.dateView);
		descriptionLabel = (TextView)findViewById(R.id.descriptionView);
		pictureView = (VolleyImageView)findViewById(R.id.picView);
	}
	
	/**
	 * The activity is kept for link handling and for starting screens on click. After the two
	 * visibility calls, the tips layout is hidden and the system layout is shown.
	 */
	public void bind(Activity activity,final PostLink postLink) {
		this.activity = activity;
		linkify.setContext(this.activity);
		tipsLayout.setVisibility(View.GONE);
		systemLayout.setVisibility(View.GONE);
		systemLayout.setVisibility(View.VISIBLE);
		fillContent(activity, postLink);
	}
	
	/**
	 * A picture or a URL selects the picture-and-text layout. A message with neither uses the
	 * plain text layout.
	 */
	private boolean hasContent(PostLink postLink) {
		return StringUtils.isNotBlank(postLink.getPicture()) || StringUtils.isNotBlank(postLink.getUrl());
	}
	
	private void fillContent(final Activity activity,final PostLink postLink) {
		// The create time must be non-null, because Calendar.setTime throws on null.
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(postLink.getCreateTime());
		linkify.setContext(activity);
		if(hasContent(postLink)){
			pictureTextLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.GONE);
			this.titleLabel.setText(StringUtils.trimToEmpty(postLink.getTitle()));
			this.descriptionLabel.setText(StringUtils.trimToEmpty(postLink.getContent()));
			this.dateLabel.setText(ChatConstants.DateFormats.DATE_TIME_FORMAT.format(calendar.getTime()));
			if(StringUtils.isNotBlank(postLink.getPicture())){
				// A failed image load is only printed, so the rest of the row still fills. The
				// picture view is shown regardless.
				try {
					this.pictureView.setImageUrl(postLink.getPicture());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.pictureView.setVisibility(View.VISIBLE);
			}else{
				this.pictureView.setVisibility(View.GONE);
			}
			

			linkify.addLinks(this.descriptionLabel, 7);
		}else{
			pictureTextLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.VISIBLE);
			this.pictureView.setVisibility(View.GONE);
			this.titleTextView.setText(StringUtils.trimToEmpty(postLink.getTitle()));
			this.descriptionTextView.setText(StringUtils.trimToEmpty(postLink.getContent()));
			// Formats the date the same way as the picture branch. trimToEmpty only guards the
			// formatted string.
			this.dateTextView.setText(StringUtils.trimToEmpty(ChatConstants.DateFormats.DATE_TIME_FORMAT.format(calendar.getTime())));

			linkify.addLinks(this.descriptionTextView, 7);
		}

		// Web links open in the in-app browser, anything else is resolved to an activity
		OnClickListener mOnClickListener = new OnClickListener() {	
			@Override
			public void onClick(View view) {
                String url = new UrlParamResolver().resolveUrl(postLink.getUrl());
				String title = postLink.getTitle();
				// The prefix test ignores case and also matches https. Non-http targets are passed
				// unresolved, as the raw URL, to reflectActivity.
				if (StringUtils.startsWithIgnoreCase(url, "http")) {
					activity.startActivity(new Intent(activity, WebBrowserActivity.class).putExtra("EXTRA_WEBVIEW_TITLE", title).putExtra("EXTRA_WEBVIEW_URL", url));
				} else {
					ViewUtils.reflectActivity(activity, postLink.getUrl(), null);
				}                                                   
			}
		};
		// In the text layout, only the title and description react to taps. The date view has no
		// listener.
		this.pictureTextLayout.setOnClickListener(mOnClickListener);
		this.pictureView.setOnClickListener(mOnClickListener);
		this.titleTextView.setOnClickListener(mOnClickListener);
		this.descriptionTextView.setOnClickListener(mOnClickListener);
	}

}
