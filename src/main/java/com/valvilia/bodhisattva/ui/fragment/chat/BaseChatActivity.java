/*
 * Shared screen logic for a chat: reads the partner from the launching intent, wires the header,
 * paged message list and input bar, and turns typed text, shared content and picked or captured
 * photos into outgoing messages. Every send passes through sendMessageWithExtra, which checks
 * connectivity and login, builds a ChatRecord, lets subclasses amend it in prepareMessage, hands
 * it to the ChatStore and inserts the returned ChatMessage into the list. Images are compressed
 * and uploaded inside a progress dialog first, and the returned thumbnail and path go out as an
 * IMAGE message. While resumed, the partner id is held in the messageReject preference.
 */
package com.valvilia.bodhisattva.ui.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.caldenex.foundation.android.activity.MediaSupportActivity;
import com.caldenex.foundation.android.model.BaseChatItem;
import com.caldenex.foundation.android.model.BaseChatItem.ChatType;
import com.caldenex.foundation.android.ui.view.dialog.SweetDialog;
import com.caldenex.foundation.android.ui.view.listview.XRListView;
import com.caldenex.foundation.android.utils.FileUtils;
import com.caldenex.foundation.android.utils.StringUtils;
import com.caldenex.foundation.android.utils.net.Connection;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.exception.DetailedException;
import com.valvilia.bodhisattva.model.ChatMessage;
import com.valvilia.bodhisattva.model.ChatRecord;
import com.valvilia.bodhisattva.model.response.UploadResponse;
import com.valvilia.bodhisattva.service.ChatStore;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.ui.fragment.product.ProductListFragment;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.ui.view.chat.ChatBarView;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Logger;

/**
 * Subclasses supply the adapter, the content setup and the paging job; T is the item type that job
 * loads.
 */
public abstract class BaseChatActivity<T extends BaseChatItem> extends MediaSupportActivity {
	/**
	 * 对方ID
	 */
	protected String targetId;
	/**
	 * 对方显示名称
	 */
	protected String targetName;

	/**
	 * Copied onto every outgoing ChatRecord together with targetId and targetName.
	 */
	protected String targetIconPath;
	/**
	 * 返回时是否回到首页
	 */
	protected boolean backToHome;

	protected Logger logger = Logger.getLogger(BaseChatActivity.class.getName());

	/**
	 * Preference store holding the user token, the active-chat marker and the message sequence.
	 */
	protected PreferenceStore session = AppServices.getInstance().getConfigService();
	/**
	 * Sends records and uploads image bytes; it is also registered for chat notifications in
	 * setMessageSync.
	 */
	protected ChatStore messageSender = AppServices.getInstance().getSessionService();

	protected HeaderView header;
	protected XRListView listView;
	protected ChatBarView chatBar;

	/**
	 * Final, so the order is fixed. Extras are read before initContent and before the header and
	 * chat bar setup that use them. The views are looked up only after initContent returns, so
	 * subclasses must have the layout in place by then. The shared-content intent is handled last,
	 * once the list exists to receive the sent item.
	 */
	@Override
	protected final void doOnCreate(Bundle savedInstanceState) {
		this.targetId = getStringExtra("Extra_CHAT_TARGET");
		this.targetName = getStringExtra("Extra_CHAT_DISPLAY_NAME");
		this.targetIconPath = getStringExtra("EXTRA_CHAT_DISPLAY_ICONPATH");
		this.backToHome = getBooleanExtra("EXTRA_BACK_HOME");

		initContent(savedInstanceState);
		// With false this only registers the chat notifier and leaves the message sequence as it
		// is.
		setMessageSync(false);

		header = (HeaderView) findViewById(R.id.headerView);
		chatBar = (ChatBarView) findViewById(R.id.chatBarView);

		initHeader();
		initListView();
		initChatBar();

		handleShareIntent();
	}

	/**
	 * 是否需要登录才可以进入此界面
	 * @return
     */
	protected boolean requiresLogin(){
		return false;
	}

	/**
	 * 发送消息前需要添加内容
	 * @param m
   	 */
	protected void prepareMessage(ChatRecord m){
		//需要添加一些内容的Activity可以实现此方法
	}

	/**
	 * Both helpers trigger the list's background job at once; refresh uses the REFRESH status.
	 */
	protected void refresh() {
		listView.runImmediately(XRListView.Status.REFRESH);
	}

	protected void runWithStatus(XRListView.Status status) {
		listView.runImmediately(status);
	}

	/**
	 * Hides the keyboard when the user starts dragging the list. Pull-to-load is on and
	 * pull-to-refresh is off. The final runImmediately starts the first page load through the
	 * subclass's background job.
	 */
	protected void initListView() {
		listView = (XRListView) findViewById(R.id.listView);
		listView.setOnScrollListener(new XRListView.OnXRScrollListener() {
			@Override
			public void onXRScrolling(View listView) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					//滚动时收起键盘
					logger.info("@@--setupChatListView--@@ onScrollStateChanged" + scrollState);
					hideKeyboard();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		listView.setAdapter(createAdapter());
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setOnBackgroundJobListener(createBackgroundJobListener());
		listView.runImmediately();
	}

	/**
	 * The listener handed to the bar only forwards to the object from createChatBarCallback, so
	 * subclasses change send behaviour by overriding that factory. Picking a picture needs mounted
	 * external storage; the camera path has no such check.
	 */
	private void initChatBar() {
		final  ChatBarView.MessageListener chatBarCallback = createChatBarCallback();

		chatBar = (ChatBarView) findViewById(R.id.chatBarView);
		chatBar.builder()
				.setActionListener(new ChatBarView.OnMoreActionListener() {
					@Override
					public void onPictureClick() {
						if (!FileUtils.isCardMounted()) {
							ToastUtils.warn("sd卡未加载");
						} else {
							pickImageInChat();
						}
					}

					@Override
					public void onCameraClick() {
						captureImage();
					}
				})
				.setMessageListener(new ChatBarView.MessageListener() {
					@Override
					public boolean sendMessage(String message) {
						return chatBarCallback.sendMessage(message);
					}
					@Override
					public void afterPostMessage(String message) {
						chatBarCallback.afterPostMessage(message);
					}
				})
				.setTarget(targetId)
				.build();
	}

	/**
	 * Default: sendMessage accepts every input by returning true, and afterPostMessage sends the
	 * text as a TEXT message.
	 */
	protected ChatBarView.MessageListener createChatBarCallback() {
		return new ChatBarView.MessageListener() {

			@Override
			public boolean sendMessage(String message) {
				return true;
			}

			@Override
			public void afterPostMessage(String message) {
				sendText(message);
			}
		};
	}

	/**
	 * The back arrow always finishes this screen. When backToHome is set, it first opens the home
	 * activity on tab 0 with the product list fragment.
	 */
	protected void initHeader() {
		header.setMiddleView(targetName);
		header.getLeftView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(backToHome){
					startActivity(new Intent(BaseChatActivity.this, HomeFragmentActivity.class).
							putExtra("EXTRA_TARGET_TAB", 0).
							putExtra("EXTRA_TARGET_FRAGNAME", ProductListFragment.class.getName()));
				}
				BaseChatActivity.this.finish();
			}
		});
	}

	/**
	 * A screen that requires login sends a logged-out user to the login screen and is not marked
	 * active. Otherwise this partner becomes the active chat. requiresLogin is false by default,
	 * so the base class always takes the second branch.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(!isLoggedIn() && requiresLogin()){
			ToastUtils.warn(getString(R.string.message_request_login));
			startActivity(new Intent(this,LoginActivity.class));
		}else{
			logger.info("--ChatMessageHandler-- onResume");
			setActiveChat(true);
		}

	}

	/**
	 * Clears the marker only when it still names this partner, so a chat screen for another
	 * partner that has already resumed keeps its own marker.
	 */
	@Override
	protected void onStop() {
		logger.info("--ChatMessageHandler-- onStop," + getActiveChat() + ",targetId:" + targetId);
		if (StringUtils.equals(getActiveChat(), targetId)) {
			setActiveChat(false);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A failure while tearing down the list is printed and does not stop destruction.
		try {
			listView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the partner id when active and an empty string when not.
	 */
	private void setActiveChat(boolean isActive) {
		session.getMessageReject().set(isActive ? targetId : "");
	}

	private String getActiveChat() {
		return session.getMessageReject().get();
	}

	/**
	 * 发送文本消息
	 * @param content
     */
	protected void sendText(String content){
		sendMessageWithExtra(content, ChatType.TEXT, null);
	}

	/**
	 * 发送消息
	 * @param content
	 * @param type
     */
	protected void sendMessage(String content, ChatType type) {
		sendMessageWithExtra(content, type, null);
	}

	/**
	 * extra is the id of an earlier message to replace, or null for a new message. Offline users
	 * get a warning and logged-out users are sent to login; nothing is sent in either case.
	 */
	protected void sendMessageWithExtra(String content, ChatType type,String extra) {
		if (!Connection.getInstance().isConnected()) {
			ToastUtils.warn(getString(R.string.connect_none_alert));
		} else if(!isLoggedIn()){
			ToastUtils.warn(getString(R.string.message_request_login));
			startActivity(new Intent(BaseChatActivity.this, LoginActivity.class));
		}
		else {
			try {
				logger.info("-------------------content:"+content);
				// Content is trimmed, then trailing carriage returns are stripped; for example "
				// hi\r" becomes "hi".
				content = StringUtils.trim(content);
				content = StringUtils.stripEnd(content, "\r");
				ChatRecord m = new ChatRecord();
				m.setTargetId(targetId);
				m.setTargetName(targetName);
				m.setTargetIconPath(targetIconPath);
				m.setContent(content);
				m.setType(type);
				m.setGroupChat(isGroupChat());

				// The subclass hook runs after every field is set, so it can overwrite any of
				// them.
				prepareMessage(m);

				ChatMessage chatMessage = messageSender.sendMessage(m);
				// A resend (extra is the failed message's id) takes the failed copy's place.
				List items = getDataSourceList();
				// When extra is null the loop does not run and nothing is removed.
				for (int i = 0; extra != null && i < items.size(); i++) {
					if (StringUtils.equals(((BaseChatItem) items.get(i)).getMessageId(), extra)) items.remove(i);
				}
				listView.insertItem(chatMessage);

			} catch (DetailedException de) {
				ToastUtils.warn(getString(R.string.message_request_login));
				startActivity(new Intent(BaseChatActivity.this, LoginActivity.class));

			} catch (Exception e) {
				ToastUtils.info(e.getMessage());
			}
		}
	}

	protected boolean isGroupChat(){
		return false;
	}

	private void handleShareIntent() {
		Intent intent = (Intent) getParcelableExtra("EXTRA_CHAT_SHARE_INTENT");
		if(intent!=null) {
			String action = intent.getAction();
			String type = intent.getType();
			if (StringUtils.equals(Intent.ACTION_SEND, action) && type != null) {
				if (type.startsWith("text/")) {
					handleSharedText(intent);
				} else if (type.startsWith("image/")) {
					handleSharedImage(intent);
				}
			}
		}
	}

	private void handleSharedText(Intent intent) {
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		// Blank or missing shared text sends nothing.
		if (StringUtils.isNotBlank(sharedText)) {
			sendText(sharedText);
		}
	}

	private void handleSharedImage(Intent intent) {
		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			loadImage(imageUri, true);
		}
	}

    /**
     * Decodes at inSampleSize 2, halving each side, so a 4000×3000 photo becomes 2000×1500. If
     * decoding returns null nothing is sent, and any error is printed and swallowed.
     */
    private void loadImage(Uri uri, boolean isZoomOut){
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap != null) {
                sendImage(bitmap,isZoomOut);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Reuses the progress dialog that is already showing, if any, instead of stacking a second
	 * one. isZoomOut picks JPEG quality 70; otherwise quality is 90.
	 */
	private void sendImage(final Bitmap bitmap, final boolean isZoomOut) {
		SweetDialog dialog = new SweetDialog(this, SweetDialog.PROGRESS_TYPE);
		if(this.mSweetDialog!=null && this.mSweetDialog.isShowing()){
			dialog = this.mSweetDialog.changeAlertType(5);
		}

		dialog.setTitleText("图片发送中，请稍候...")
				.setProgressDialogCallback(new SweetDialog.ProgressDialogCallback.Adapter() {
					private UploadResponse filePath;

					@Override
					public void onShow(SweetDialog s) {
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, isZoomOut?70:90, output);

						byte[] imageBytes = output.toByteArray();
						// The upload runs in onShow, and its result is kept in the field so
						// onDismiss can act on it.
						filePath = messageSender.uploadImage(imageBytes);
					}

					@Override
					public void onDismiss(SweetDialog dialog) {
						// A null result sends nothing. A successful upload sends "thumbnail|path"
						// as an IMAGE message, and a failed one shows the returned message.
						if(filePath!=null){
							if(filePath.isSuccess()) {
								logger.info("------shareImage----" + filePath.getThumbnail() + "|" + filePath.getPath());
								sendMessage(filePath.getThumbnail() + "|" + filePath.getPath(), ChatType.IMAGE);
							}else{
								ToastUtils.warn(filePath.getMessage());
							}
						}
					}
				}).show();

	}

	@Override
	protected void onMedia(int requestCode, List<Bitmap> selected, List<Bitmap> unselected, List<String> sources) {
		// Only the first selected bitmap is sent, at quality 90; the others are dropped when the
		// selection is cleared.
		if (selected != null && !selected.isEmpty()) {
			sendImage(selected.get(0),false);
			removeAllPhotos();
		}
	}

	@Override
	protected void onMedia(int requestCode, Bitmap originalImage, Uri croppedImageUri) {
		// Sends the cropped image at quality 90, then clears picked photos and deletes the
		// temporary camera file.
		loadImage(croppedImageUri, false);
		try{
			removeAllPhotos();

			if(captureImageFile!=null && captureImageFile.exists()){
				captureImageFile.delete();
				captureImageFile = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With backToHome set, the back key is consumed and does nothing, so the header arrow is
		// the only way out. Otherwise the chat bar gets the key first, and default handling runs
		// only if the bar is missing or does not consume it.
		if(keyCode==KeyEvent.KEYCODE_BACK && backToHome){
			// 返回键被消费，不做处理
		}else if (chatBar == null) {
			return super.onKeyDown(keyCode, event);
		} else if (!chatBar.onKeyDown(keyCode, event)) {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected boolean shouldCropImage() {
		return false;
	}

	protected abstract BaseAdapter createAdapter();

	protected abstract void initContent(Bundle savedInstanceState);

	protected List getDataSourceList(){
		return listView.getDataSource();
	}

	protected int getCurrentPageNum() {
		return this.listView.getCurrentPageNum();
	}

	protected abstract XRListView.BackgroundJobListener<T> createBackgroundJobListener();

	@Override
	protected String getStringExtra(String key) {
		// Without extras this returns an empty string. With extras, a missing key gives what
		// Bundle.getString returns, which is null.
		Bundle ext = getIntent().getExtras();
		return ext == null ? "" : ext.getString(key);
	}

	@Override
	protected Boolean getBooleanExtra(String key) {
		// Missing extras and a missing key both read as false.
		Bundle ext = getIntent().getExtras();
		return ext != null && ext.getBoolean(key);
	}

	protected Parcelable getParcelableExtra(String key) {
		Bundle ext = getIntent().getExtras();
		return ext == null ? null : ext.getParcelable(key);
	}

	protected boolean isLoggedIn() {
		// Logged in means a non-blank token in the userMid preference.
		return StringUtils.isNotBlank(getUserToken());
	}

	protected String getUserToken() {
		return session.getUserMid().get();
	}

	protected void setMessageSync(boolean isActivated){
		// true also resets the stored message sequence to 0 before registering; any failure is
		// printed and ignored.
		try {
			if (isActivated) {
				session.getMessageSequence().set(0); // reset message sequence
				messageSender.addMessengerNotifyChat();
			} else {
				messageSender.addMessengerNotifyChat();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏键盘
     */
	protected void hideKeyboard(){
		View focused = getCurrentFocus();
		// Nothing to hide when no view has focus.
		if (focused == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focused.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
