package com.valvilia.bodhisattva.service;

import com.valvilia.bodhisattva.model.UserAccount;

public interface PreferenceStore {

	Preference<Integer> lastVersionCode();

	Preference<Long> lastSyncTime();

	Preference<Boolean> soundEnabled();
	
	Preference<Boolean> vibrationEnabled();
	
	Preference<Boolean> notificationEnabled();
	
	/**
	 * SystemNotificationHandler adds one to this for each system notification.
	 */
	Preference<Integer> unreadCount();

	Preference<String> accountKey();

	Preference<String> sessionId();

	Preference<Boolean> autoLogin();

	Preference<String> userName();

	Preference<String> currentChatNo();

	Preference<String> serverAddress();

	Preference<UserAccount> userAccount();

	Preference<String> deviceToken();

	Preference<Boolean> firstLaunch();

	Preference<Integer> pageSize();

	/**
	 * Each setting is a typed handle; set replaces the stored value, and get reads it back.
	 */
	public interface Preference<T> {
		T get();

		void set(T value);
	}

}
