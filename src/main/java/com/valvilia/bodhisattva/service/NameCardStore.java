/*
 * Account and profile operations: registering, logging in and out, reading and saving the user's
 * name card, uploading an avatar, and querying home status.
 */
package com.valvilia.bodhisattva.service;

import android.graphics.Bitmap;

import com.caldenex.foundation.android.core.lang.Closure;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.model.response.ActionResponse;
import com.valvilia.bodhisattva.model.response.UserResponse;
import com.valvilia.bodhisattva.model.response.UserStatusResponse;

public interface NameCardStore {

	/**
	 * The only method here declared to throw a checked exception.
	 */
	ActionResponse register(User user) throws Exception;

	UserResponse login(String userName, String password);

	User loadNameCard();

	ActionResponse uploadAvatar(Bitmap bitmap);

	ActionResponse updateUserInfo(User nameCard);

	/**
	 * The outcome is handed to the callback rather than returned.
	 */
	void updateLastLoginTime(Closure<ActionResponse> onSuccess);

	UserStatusResponse queryHomeInfo();

	void logout();

	/**
	 * Persists the given card locally, while updateUserInfo returns a server action response.
	 */
	void saveNameCardFile(User nameCard);
	
	

}
