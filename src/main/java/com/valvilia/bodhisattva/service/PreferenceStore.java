/*
 * Typed access to stored user settings and counters, each exposed as a Preference handle with get
 * and set, so callers read and write one setting through the same object.
 */
package com.valvilia.bodhisattva.service;

import com.valvilia.bodhisattva.model.UserAccount;

public interface PreferenceStore {

	Preference<Integer> getMyPoints();

	Preference<Long> getLastLoginTime();

	Preference<Boolean> isMessageSound();
	
	Preference<Boolean> isMessageShock();
	
	Preference<Boolean> isMessageReceiver();
	
	Preference<Integer> getNewMessageCount();

	Preference<String> getUserMid();

	Preference<String> getIconPath();

	Preference<Boolean> isShortcut();

	Preference<String> getLoginUsername();

	Preference<String> getMessageReject();

	Preference<String> getShareExtras();

	Preference<UserAccount> getLoginAccount();

	Preference<String> getPushKey();

	Preference<Boolean> isFirstAskQuestion();

	/**
	 * Holds an Integer period rather than a start and end time.
	 */
	Preference<Integer> getNoDisturbPeriod();

	Preference<Boolean> getLoginState();

	Preference<String> getMobile();

	Preference<Integer> getMessageSequence();

	/**
	 * Get and set pair for one stored value, typed by T.
	 */
	public interface Preference<T> {
		T get();

		void set(T value);
	}

}
