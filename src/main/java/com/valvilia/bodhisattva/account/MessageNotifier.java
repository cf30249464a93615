/*
 * Posts chat message notifications and keeps short-lived counts of new messages, all driven
 * through a handler on the main thread. notifyIncomingMessage builds a NotificationInfo from a
 * ChatRecord and passes it to scheduleNotify, which debounces bursts so that only the latest
 * notice reaches showNotification; that method checks the user's settings, posts the notification
 * and calls alertUser for sound and vibration. countMessage uses a 400 ms window on the same
 * handler to choose between a single-message broadcast and a full refresh, and the runnable that
 * fires resets the counts. The constructor pulls shared services from AppServices, and subclasses
 * inherit the context and stores it fills in.
 */
package com.valvilia.bodhisattva.account;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.manger.ShockManager;
import com.caldenex.foundation.android.manger.SoundManager;
import com.caldenex.foundation.android.sqlite.SqliteTemplate;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.ChatConstants;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.service.SessionStore;
import com.valvilia.bodhisattva.model.ChatRecord;
import com.valvilia.bodhisattva.model.NotificationInfo;
import com.valvilia.bodhisattva.model.NotificationInfo.NotifyType;
import com.valvilia.bodhisattva.model.UserAccount;
import com.valvilia.bodhisattva.ui.fragment.chat.ChatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;
import java.util.logging.Logger;

public class MessageNotifier {

    protected static final SimpleDateFormat dateFormat = ChatConstants.DateFormats.DATE_FORMAT;
    protected final Logger logger = Logger.getLogger(MessageNotifier.class.getSimpleName());
    protected Context context;
    protected NotificationManager notificationManager;
    protected Handler handler;
    protected SqliteTemplate database;
    protected ContentResolver contentResolver;
    protected SessionStore repository;
    protected PreferenceStore settings;
    protected SoundManager soundManager;
    protected ShockManager shockManager;
    /**
     * The latest notice given to scheduleNotify, read when the timer fires, so a newer notice
     * overwrites one not yet shown.
     */
    private NotificationInfo pendingNotice;
    private boolean foreground;
    /**
     * Counts that the clear and refresh runnables below reset to zero before broadcasting.
     */
    private int messageCount, groupCount, systemCount;
    /**
     * Kept as fields so that removeCallbacks matches the same instances and can cancel a pending
     * run.
     */
    private Runnable notifyRunnable, systemClearRunnable, groupClearRunnable, messageClearRunnable, refreshRunnable;

    private static final String CHANNEL_ID = "message_notification";

    public MessageNotifier() {
        logger.setLevel(ChatConstants.LOG_LEVEL);
        AppServices app = AppServices.getInstance();
        context = app.getContext();
        settings = app.getConfigService();
        notificationManager = app.getNotificationManager();
        database = app.getSqliteTemplate2();
        contentResolver = app.getContentResolver();
        repository = app.getCoreService();
        soundManager = FoundationManageFactory.getInstance().getSoundManager();
        shockManager = FoundationManageFactory.getInstance().getShockManager();
        // Bound to the main looper, so every delayed runnable, and each counter change it makes,
        // runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        notifyRunnable = new Runnable() {
            @Override
            public void run() {
                showNotification();
            }
        };
        systemClearRunnable = new Runnable() {
            @Override
            public void run() {
                systemCount = 0;
                context.sendBroadcast(new Intent("INTENT_RECEIVER_SYSTEMNOTIFY"));
            }
        };
        groupClearRunnable = new Runnable() {
            @Override
            public void run() {
                groupCount = 0;
                context.sendBroadcast(new Intent("INTENT_RECEIVER_GROUPMESSAGE"));
            }
        };
        messageClearRunnable = new Runnable() {
            @Override
            public void run() {
                messageCount = 0;
                context.sendBroadcast(new Intent("ACTION_RECEIVER_MESSAGE"));
            }
        };
        // Resets all three counts and asks for a full refresh; countMessage posts this when more
        // than one message arrives within the window.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                messageCount = 0;
                groupCount = 0;
                systemCount = 0;
                context.sendBroadcast(new Intent("INTENT_REFRESH_MESSAGES"));
            }
        };
    }

    /**
     * A notification on the message channel, without which Android 8 and later post nothing.
     */
    protected Notification newNotification() {
        // Creating the channel on each call does no harm, because Android keeps an existing
        // channel with the same ID and the user's settings for it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
            return new Notification.Builder(context, CHANNEL_ID).build();
        }
        return new Notification();
    }

    /**---------------------------------------------------------功能方法---------------------------------------------------------*/

    /**
     * 生成一个UUID
     *
     * @return 返回唯一标识
     */
    protected String newUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The session id lives in the getIconPath preference, so this getter and setSessionId must
     * keep using the same entry.
     */
    protected String getSessionId() {
        return settings.getIconPath().get();
    }

    protected void setSessionId(String sessionId) {
        settings.getIconPath().set(sessionId);
    }

    protected String getUserName() {
        return settings.getLoginUsername().get();
    }

    protected void setUserName(String userName) {
        settings.getLoginUsername().set(userName);
    }

    protected void setAccountKey(String accountKey) {
        settings.getUserMid().set(accountKey);
    }

    protected String getAccountKey() {
        return settings.getUserMid().get();
    }

    /**
     * Gives an empty string rather than null when no login account is stored.
     */
    protected String getCurrentChatTarget() {
        UserAccount currentChatTarget = settings.getLoginAccount().get();
        return (currentChatTarget == null ? "" : currentChatTarget.getRealName());
    }

    /**
     * Each call cancels the pending run and restarts the 1800 ms delay: notices at 0 ms and 1000
     * ms show only the second one, at 2800 ms, and the foreground flag also comes from the last
     * call.
     */
    protected void scheduleNotify(NotificationInfo notice, boolean appRunningForeground) {
        pendingNotice = notice;
        foreground = appRunningForeground;
        handler.removeCallbacks(notifyRunnable);
        handler.postDelayed(notifyRunnable, 1800);
    }

    protected void showNotification() {
        boolean allowNotification = settings.isMessageReceiver().get();
        // The getMessageReject preference holds the sender whose chat is open; a match only
        // vibrates and posts nothing.
        String senderNo = settings.getMessageReject().get();
        if (allowNotification || foreground) { //消息接收通知打开或者在前台运行时，显示通知
            //如果接收到的消息来源于现在正在聊天的人，不响应通知
            if (StringUtils.equals(pendingNotice.senderNo, senderNo)) {
                shockManager.shock();
                logger.info("notification is rejected,current is chat room");
                return;
            }
            // Checked before anything is built, because the icon, the request code and the
            // notification id all come from the type.
            if (pendingNotice.type == null) {
                logger.info("notification type has not set");
                return;
            }

            Notification notification = newNotification();
            notification.icon = pendingNotice.type.getIconRes();  //设置通知图标
            notification.tickerText = pendingNotice.tickerText;  //设置标题内容
            notification.when = System.currentTimeMillis();  //设置通知时间

            Context applicationContext = context.getApplicationContext();
            // The type code is both the request code and the notification id, so a newer notice of
            // the same type replaces the shown one, and FLAG_UPDATE_CURRENT swaps in its intent
            // extras.
            PendingIntent intent = PendingIntent.getActivity(context, pendingNotice.type.getCode(), pendingNotice.notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  //设置通知事件
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.ledARGB = context.getResources().getColor(R.color.metro_fund_end);
            // The LED blinks 200 ms on and 1000 ms off.
            notification.ledOnMS = 200;
            notification.ledOffMS = 1000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL; //设置通知触发参数
            notification.setLatestEventInfo(applicationContext, pendingNotice.contentTitle, pendingNotice.contentText, intent);
            notificationManager.notify(pendingNotice.type.getCode(), notification); //显示通知
            alertUser(notification);
        }
        else {
            logger.info("notification for receiver message disturb... ");
        }
    }

    /**
     * 通知用户新消息.
     *
     * @param record 聊天记录
     */
    protected void notifyIncomingMessage(ChatRecord record) {
        String displayName = record.getTargetName();
        Intent intent = new Intent(context, ChatActivity.class);
        // CLEAR_TOP brings back an existing chat screen instead of stacking a new one, and
        // NEW_TASK lets the activity start from outside an activity.
        intent.putExtra("EXTRA_BACK_HOME", true);
        intent.putExtra("Extra_CHAT_TARGET", StringUtils.trimToEmpty(record.getTargetId()));
        intent.putExtra("Extra_CHAT_DISPLAY_NAME", StringUtils.trimToEmpty(displayName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationInfo notice = new NotificationInfo();
        String msgBody = record.getContent();
        notice.senderNo = record.getTargetId();
        notice.tickerText = displayName + ":" + msgBody;
        notice.contentTitle = StringUtils.trimToEmpty(displayName);
        notice.contentText = msgBody;
        notice.type = NotifyType.MESSENGER_NOTIFY;
        notice.notifyIntent = intent;
        notice.flags = Notification.FLAG_AUTO_CANCEL;
        // Incoming messages always pass false here, so they are shown only while message receiving
        // is enabled in settings.
        scheduleNotify(notice, false);
    }

    /**
     * Applies the no-disturb setting: 1 suppresses every alert, 2 allows alerts only from 9:00 to
     * 21:59, and any other value always alerts. In the foreground it only vibrates, whatever the
     * sound and vibration settings say.
     */
    private void alertUser(Notification notification) {
        boolean soundEnabled = settings.isMessageSound().get();
        boolean shockEnabled = settings.isMessageShock().get();
        int noDisturbPeriod = settings.getNoDisturbPeriod().get();
        switch (noDisturbPeriod) {
            case 1:
                // 免打扰,不作任何提醒
                return;
            case 2:
                // 白天提醒，当前时间在9:00以前或者22:00以后，直接返回，不提醒
                final Calendar cal = Calendar.getInstance();
                // At 8:30 the hour is 8 and at 22:05 it is 22; both fail the check and return
                // without an alert.
                if (!(cal.get(Calendar.HOUR_OF_DAY) > 8 && cal.get(Calendar.HOUR_OF_DAY) < 22)) return;
                break;
        }

        if (foreground) {
            shockManager.shock();
        }
        else {
            // 有声音振动
            if (soundEnabled) {
                soundManager.play(R.raw.receive_message);
            }
            if (shockEnabled) {
                shockManager.shock();
            }
        }
    }

    /**
     * 累计新消息数，短时间内收到多条消息时广播刷新全部消息
     */
    protected void countMessage() {
        // The first message schedules the single-message broadcast 400 ms later. A second message
        // before that fires cancels it and schedules a full refresh, and each further message
        // pushes the refresh back another 400 ms. Both runnables reset messageCount, so the next
        // message after one fires opens a new window.
        messageCount++;
        if (messageCount > 1) {
            handler.removeCallbacks(messageClearRunnable);
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 400);
        }
        else {
            handler.removeCallbacks(messageClearRunnable);
            handler.postDelayed(messageClearRunnable, 400);
        }
    }

    /** ----------------------------------------清除通知-------------------------------------------*/
    protected void cancelNotification(NotifyType type) {
        // Uses the same type code that showNotification passes as the id, so it removes the
        // notification shown for that type.
        notificationManager.cancel(type.getCode());
    }
}
