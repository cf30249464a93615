/*
 * Handles records for the main target as system notices. It builds a PostLink from the content and
 * the TITLE, PIC and URL extras, bumps the stored new-message count, and saves the notice through
 * the chat store. Showing it is delayed through the inherited handler.
 */
package com.valvilia.bodhisattva.service.message.handler;

import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.model.ChatRecord;
import com.valvilia.bodhisattva.model.PostLink;
import com.valvilia.bodhisattva.service.ChatStore;
import com.valvilia.bodhisattva.account.MessageNotifier;
import com.valvilia.bodhisattva.notify.ReceiveMessageNotifier;

public class SystemNotificationHandler extends MessageNotifier implements MessageHandler {

	/**
	 * Overwritten on each execute; the delayed task reads whichever notice was stored last.
	 */
	private PostLink notification;

	protected ChatStore chatStore;
	{
		chatStore = AppServices.getInstance().getSessionService();
	}

	private Runnable hideNotificationTask = new Runnable() {
		@Override
		public void run() {
			if(notification != null) {
				new ReceiveMessageNotifier(notification).prepare();
			}
		}
	};

	@Override
	public boolean accepts(ChatRecord message) {
		// Null records are rejected here, so execute is not reached with a null record through the
		// dispatcher.
		return message == null ? false : message.isMainTarget();
	}

	@Override
	public void execute(ChatRecord message) {
		logger.info("@@receiver system notify:"+message.getTargetId());
		String title = message.getExtra().get("TITLE");
		notification = new PostLink();
		notification.setContent(message.getContent());
		// A blank TITLE falls back to a fixed default title.
		notification.setTitle(StringUtils.isBlank(title) ? "系统通知" : title);
		notification.setPicture(message.getExtra().get("PIC"));
		notification.setUrl(message.getExtra().get("URL"));
		incrementUnreadCount();
		chatStore.updateLastOfficialChat(notification);
		chatStore.saveNotificationItem(notification);

		// Debounce: only the latest notification within the delay is shown
		handler.removeCallbacks(hideNotificationTask);
		// Each call restarts the 2500 ms wait, so three notices 1 s apart produce one prepare, 2.5
		// s after the third.
		handler.postDelayed(hideNotificationTask, 2500L);
	}


	/**
	 * Reads and writes back the stored count, so 4 becomes 5.
	 */
	protected void incrementUnreadCount() {
		int oldCount = settings.getNewMessageCount().get();
		settings.getNewMessageCount().set(oldCount + 1);
	}

}
