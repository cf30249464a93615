/*
 * Shows a custom-layout status-bar notification for a download's progress, updates it as progress
 * changes, and lets a tap on the notification cancel the work. init must run first: it registers
 * the tap receiver, creates the channel where needed, and posts notification id 0, whose
 * RemoteViews come from ProgressNotifyItem. setProgress coalesces updates through a 100 ms delayed
 * runnable that feeds the handler. At 100 the handler unregisters the receiver, cancels the
 * notification and calls onCompleted. A tap instead sets cancelled, calls onBarClick and tears
 * down the same way, and later progress is ignored.
 */
package com.caldenex.foundation.android.manager.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenex.foundation.android.model.ProgressNotifyItem;
import com.caldenex.foundation.android.utils.DeviceUtils;

public class ProgressNotificationSupport {
	/**
	 * The notification's content intent broadcasts this action and the receiver's filter matches
	 * it; both read this one field when init runs.
	 */
	public static String STATUS_BAR_CLICK_ACTION = "com.caldenex.ProgressNotificationSupport";
	/**
	 * Used only on Android 8.0 and later, where init creates the channel before building the
	 * notification.
	 */
	private static final String CHANNEL_ID = "progress_notification";

	private Context context;
	private NotificationManager manager;
	/**
	 * Built by init and null until then, which the handler checks before updating.
	 */
	private Notification notif;
	private OnProgressClickListener clickListener;
	/**
	 * Last percentage accepted by setProgress; it starts at 0, so a first call with 0 counts as
	 * unchanged and is ignored.
	 */
	private int progress;
	/**
	 * Set only by a tap on the notification and never cleared, so one tap ends updates for this
	 * instance.
	 */
	private boolean cancelled;
	private ProgressNotifyItem progressNotifyItem;

	/**
	 * A Handler built without a Looper binds to the thread that constructs this object, so updates
	 * and callbacks run there. what 0 carries a percentage in arg1; what 1 marks completion.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:
					if (!cancelled && notif != null) {
						// Text and bar go to the view ids supplied by ProgressNotifyItem; the
						// bar's max is 100, so arg1 is read as a percentage.
						notif.contentView.setTextViewText(progressNotifyItem.getTextView(), "进度" + msg.arg1 + "%");
						notif.contentView.setProgressBar(progressNotifyItem.getProgressView(), 100, msg.arg1, false);
						// Posting again with the same id 0 replaces the shown notification instead
						// of adding a second one.
						manager.notify(0, notif);
					}
					break;
				case 1:
					// Completion order: receiver off, notification removed, then the listener is
					// told.
					unregisterReceiver();
					dismiss();
					
					if (clickListener != null) {
						clickListener.onCompleted();
					}
					
					break;
			}
		}
	};

	/**
	 * Runs 100 ms after the latest accepted setProgress call and sends whatever progress holds
	 * then, so a burst of calls yields one update.
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 0;
			message.arg1 = progress;
			handler.sendMessage(message);

			// The completion message is queued after the final update, so the handler shows 100%
			// before it removes the notification.
			if (progress >= 100) {
				handler.sendEmptyMessage(1);
			}
		}
	};

	private BroadcastReceiver onClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(STATUS_BAR_CLICK_ACTION)) {
				// Set first so queued updates and later setProgress calls stop touching the
				// notification.
				cancelled = true;

				if (clickListener != null) {
					clickListener.onBarClick();
				}
				
				unregisterReceiver();
				dismiss();

				Toast.makeText(context, "已取消升级", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Nothing is registered or shown here; call init before setProgress, because the handler and
	 * dismiss use manager, which only init sets.
	 */
	public ProgressNotificationSupport(Context context, ProgressNotifyItem progressNotifyItem) {
		this.context = context;
		this.progressNotifyItem = progressNotifyItem;
	}

	public void init() {
		registerReceiver();

		// 定义一个意图
		Intent intent = new Intent(STATUS_BAR_CLICK_ACTION);
		// Request code 0 with an immutable flag; tapping the notification sends the broadcast
		// rather than opening an activity.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		// 获取系统通知管理器
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// 创建通知
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "更新进度", NotificationManager.IMPORTANCE_LOW);
			manager.createNotificationChannel(channel);
			// From Android 8.0 a notification needs a channel; low importance posts it without
			// sound.
			notif = new Notification.Builder(context, CHANNEL_ID).build();
		} else {
			// Older releases have no channels, so the bare Notification is filled in field by
			// field below.
			notif = new Notification();
		}
		notif.icon = progressNotifyItem.getTickerIcon();
		notif.tickerText = progressNotifyItem.getTickerText();
		
		// Layout and view ids all come from ProgressNotifyItem; the logo view reuses the ticker
		// icon.
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), progressNotifyItem.getLayout());
		remoteView.setImageViewResource(progressNotifyItem.getLogoView(), progressNotifyItem.getTickerIcon());

		notif.contentView = remoteView;
		notif.contentIntent = pi;

		// 发出通知
		manager.notify(0, notif);
	}

	@SuppressWarnings("unused")
	private View createProgressView(int drawable, String text) {
		float density = DeviceUtils.getDisplayDensity(context);
		int padding = Math.round(density * 7);

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(context.getResources().getColor(android.R.color.white));

		LinearLayout line = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = padding - 2;
		line.setLayoutParams(params);
		line.setGravity(Gravity.LEFT);

		ImageView logo = new ImageView(context);
		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(Math.round(25 * density), Math.round(25 * density));
		logoParams.rightMargin = Math.round(8 * density);
		logo.setLayoutParams(logoParams);
		logo.setImageResource(drawable);

		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		textView.setTextColor(context.getResources().getColor(android.R.color.black));
		textView.setText(text);

		line.addView(logo);
		line.addView(textView);
		layout.addView(line);
		layout.addView(createSecondaryView(density));

		return layout;
	}

	private View createSecondaryView(float density) {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = Math.round(4 * density);
		layout.setLayoutParams(params);

		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		progressBar.setMax(100);
		progressBar.setProgress(10);

		layout.addView(progressBar);

		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		textView.setTextColor(context.getResources().getColor(android.R.color.black));

		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParams.leftMargin = Math.round(5 * density);
		textView.setLayoutParams(textViewParams);
		textView.setText("进度" + "0%");

		layout.addView(textView);

		TextView hintText = new TextView(context);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		LinearLayout.LayoutParams hintTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hintTextParams.leftMargin = Math.round(2 * density);
		hintText.setText("点击取消更新");
		hintText.setTextColor(context.getResources().getColor(android.R.color.black));

		layout.addView(hintText);

		return layout;
	}

	/**
	 * Ignores calls after a tap and repeats of the current value, so 42 followed by 42 posts once.
	 * Each accepted value cancels the pending runnable and reschedules it 100 ms out, so only the
	 * newest value in that window reaches the handler.
	 */
	public void setProgress(int progress) {
		if (cancelled) {
			return;
		}

		if (progress == this.progress) {
			return;
		}

		this.progress = progress;

		handler.removeCallbacks(progressRunnable);
		handler.postDelayed(progressRunnable, 100);
	}

	/**
	 * Failures are logged and swallowed; the notification is still posted, but a tap then has no
	 * effect.
	 */
	private void registerReceiver() {
		try {
			// From Android 13 a runtime receiver says whether other apps may reach it; only this
			// app's own notification sends the action.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(onClickReceiver, new IntentFilter(STATUS_BAR_CLICK_ACTION), Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(onClickReceiver, new IntentFilter(STATUS_BAR_CLICK_ACTION));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnProgressClickListener(OnProgressClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Both the handler and the receiver call this. A second call fails on the already unregistered
	 * receiver, and that failure is logged, not rethrown.
	 */
	public void unregisterReceiver() {
		try {
			context.unregisterReceiver(onClickReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels id 0, the only id this class posts; manager must already be set by init.
	 */
	public void dismiss() {
		manager.cancel(0);
	}
	
	/**
	 * onBarClick runs after a tap, before teardown; onCompleted runs after teardown once 100% is
	 * reached.
	 */
	public static interface OnProgressClickListener {
		public void onBarClick();
		public void onCompleted();
	}
}
