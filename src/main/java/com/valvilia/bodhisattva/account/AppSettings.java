/*
 * Exposes each app setting as a typed Preference handle over shared preferences, built with the
 * key helpers of PreferenceBase. Every getter creates a new handle, and its get and set read and
 * write the stored value at call time, so a handle keeps no cached state. Most keys come from
 * string resources, while three use literal key names. The login account is the one composite
 * entry: it is spread over three string keys, and the password is stored in encoded form.
 */
package com.valvilia.bodhisattva.account;

import com.caldenex.foundation.android.core.utils.EncryptUtils;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.model.UserAccount;

import java.util.Date;

public class AppSettings extends PreferenceBase implements PreferenceStore {

	@Override
	public Preference<Integer> getMyPoints() {
		return getInt(R.string.KEY_MYPOINTS);
	}

	@Override
	public Preference<Long> getLastLoginTime() {
		// The fallback time is taken when this handle is created, so an unset value reads as the
		// moment the handle was built, not the moment get is called.
		return getLongOr(R.string.KEY_UPDATE_LASTLOGINTIME,new Date().getTime());
	}

	@Override
	public Preference<Boolean> isMessageReceiver() {
		return getBooleanOr(R.string.KEY_MESSAGE_RECEIVER,true);
	}

	@Override
	public Preference<Boolean> isMessageSound() {
		return getBooleanOr(R.string.KEY_MESSAGE_SOUND,true);
	}

	@Override
	public Preference<Boolean> isMessageShock() {
		return getBooleanOr(R.string.KEY_MESSAGE_SHOCK,false);
	}

	@Override
	public Preference<Integer> getNewMessageCount() {
		return getInt(R.string.KEY_SYSTEM_NEWMESSAGE);
	}

	@Override
	public Preference<String> getShareExtras() {
		return getString(R.string.KEY_SHARE_EXTRAS);
	}

	@Override
	public Preference<Boolean> isShortcut() {
		return getBoolean(R.string.KEY_SHORTCUT);
	}

	@Override
	public Preference<String> getIconPath() {
		return getString(R.string.KEY_ICON_PATH);
	}

	@Override
	public Preference<String> getMessageReject() {
		return getString(R.string.KEY_MESSAGE_REJECT);
	}

	@Override
	public Preference<String> getPushKey() {
		return getString(R.string.KEY_ZUOCN_PUSHKEY);
	}

	@Override
	public Preference<UserAccount> getLoginAccount() {
		return new Preference<UserAccount>(){

			@Override
			public UserAccount get() {
				// An unset key reads as the empty string, which is the default that getString
				// supplies.
				String accountName = getString(R.string.KEY_LOGIN_ACCOUNTNAME).get();
				String password = getString(R.string.KEY_LOGIN_PASSWORD).get();
				
				String realName = getString(R.string.KEY_LOGIN_REALNAME).get();
				
				// If decoding fails, the stored text is returned unchanged and only the stack
				// trace is printed.
				try{
					password = EncryptUtils.decode(password);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// A blank account name means no login is stored, so the result is null whatever
				// the password and real name keys hold.
				return StringUtils.isBlank(accountName) ? null : new UserAccount(accountName, password, realName);
			}

			@Override
			public void set(UserAccount value) {
				// A null account writes empty strings to all three keys, and get then reports that
				// as null.
				String account = "";
				String password = "";
				String realName = "";
				
				if (value != null) {
					account = StringUtils.trimToEmpty(value.getAccount());
					realName = StringUtils.trimToEmpty(value.getRealName());
					password = StringUtils.trimToEmpty(value.getPassword());
					// Only the trimmed password is encoded before storage, and get reverses this
					// with decode.
					password = EncryptUtils.encode(password);
				}

				getString(R.string.KEY_LOGIN_ACCOUNTNAME).set(account);
				getString(R.string.KEY_LOGIN_PASSWORD).set(password);	
				getString(R.string.KEY_LOGIN_REALNAME).set(realName);	
			}
			
		};
	}

	@Override
	public Preference<String> getLoginUsername() {
		return getString(R.string.KEY_LOGIN_USERNAME);
	}

	@Override
	public Preference<Boolean> isFirstAskQuestion() {
		return getBooleanOr(R.string.KEY_FIRST_ASKQUESTION, true);
	}

	@Override
	public Preference<Integer> getNoDisturbPeriod() {
		return getInt(R.string.KEY_MESSAGE_NODISTURB_PREROID);
	}

	@Override
	public Preference<String> getUserMid() {
		return getString(R.string.KEY_USER_MID);
	}

	@Override
	public Preference<Boolean> getLoginState() {
		// These literal key names skip the resource lookup that the other getters go through.
		return getBooleanByKey("LOGIN_STATE", false);
	}

	@Override
	public Preference<String> getMobile() {
		return getStringByKey("USER_MOBILE", "");
	}

	@Override
	public Preference<Integer> getMessageSequence() {
		return getIntByKey("KEY_MESSAGE_SEQUENCE", 0);
	}

	
}
