/*
 * Handles the member account against the server: login, last-login update, avatar upload, home
 * info, profile update, registration and logout. It also stores the logged-in User as a serialized
 * private file called the name card. Login, update and home-info calls go through the Volley
 * builder and return a response object that the listener fills in. Upload and register block on an
 * HttpClient post. A successful login runs fillUser, which writes the account key, user name,
 * icon, name card and settings that the later calls read back through getAccountKey and
 * loadNameCard. Fields such as context, settings, logger, dateFormat and repository are used here
 * but not declared in this class.
 */
package com.valvilia.bodhisattva.account;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.toolbox.MixResult;
import com.android.volley.toolbox.Volley;
import com.caldenex.foundation.android.core.lang.Closure;
import com.caldenex.foundation.android.core.utils.MD5;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.manager.UpgradeManager;
import com.caldenex.foundation.android.utils.BitmapUtils;
import com.caldenex.foundation.android.utils.DeviceUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.model.UserAccount;
import com.valvilia.bodhisattva.model.response.ActionResponse;
import com.valvilia.bodhisattva.model.response.UserResponse;
import com.valvilia.bodhisattva.model.response.UserStatusResponse;
import com.valvilia.bodhisattva.service.ChatConstants;
import com.valvilia.bodhisattva.service.ChatStore;
import com.valvilia.bodhisattva.service.NameCardStore;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UserAccountService extends MessageNotifier implements NameCardStore {
	/**
	 * One fixed file name in app-private storage, shared by save, load and delete, so only one
	 * user's card exists at a time.
	 */
	private static final String NAME_CARD_FILENAME = "mykobonamecard";

	private ChatStore dataCache = AppServices.getInstance().getSessionService();
	private UpgradeManager upgradeManager = AppServices.getInstance().getUpgradeManager();

	/**
	 * Serializes the whole User and writes it over any earlier card, since MODE_PRIVATE replaces
	 * the file. IO errors are only printed, so the caller cannot tell whether the save failed.
	 */
	@Override
	public void saveNameCardFile(User user) {
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(NAME_CARD_FILENAME, Context.MODE_PRIVATE);
			InputStream istream = new ByteArrayInputStream(org.apache.commons.lang3.SerializationUtils.serialize(user));
			IOUtils.copy(istream, fos);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception, whether a missing file or a failed cast or deserialize, gives null. Callers
	 * such as uploadAvatar, queryHomeInfo and the PASSWORD placeholder treat null as having no
	 * card.
	 */
	@Override
	public User loadNameCard() {
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(NAME_CARD_FILENAME);
			return (fis == null) ? null : (User) org.apache.commons.lang3.SerializationUtils.deserialize(fis);
		} catch (Exception e) {
			return null;
		}
	}

	public void deleteNameCard() {
		context.deleteFile(NAME_CARD_FILENAME);
	}

	// 登录
	@Override
	public UserResponse login(final String username, final String password) {
		// The same response object is returned and later filled by the listener, so its fields
		// reflect the login only after onResponse has run. The builder adds a signBody made
		// through setMD5ParameterKey.
		final UserResponse response = new UserResponse();
		String deviceId = DeviceUtils.getUniqueDeviceId(context);

		Volley.instance().newBuilder().setPostAddress("http://www.member-api.example:7788/member/login").setParameter("username", username).setParameter("password", password).setParameter("deviceId", deviceId)
				.setMD5ParameterKey("signBody", "YOUR_SIGN_KEY").setCallbackListener(new Response.Listener<MixResult>() {

					@Override
					public void onResponse(MixResult result) throws Exception {
						logger.info("@loginresult@" + result.getJson());
						if (result.isResponseOK()) {
							JSONObject json = new JSONObject(result.getJson());
							// optInt gives 0 when result is missing or not a number, so such a
							// reply counts as success and goes on to fillUser.
							int errorCode = json.optInt("result");
							String errorMessage = json.optString("message");

							if (errorCode != 0) {
								response.setMessage(errorMessage);
							} else {
								response.setSuccess(true);
								UserAccountService.this.fillUser(json, response, username, password);
							}
						}
					}

				}).buildPost();

		return response;
	}

	/**
	 * Only mid is read with getString. If it is missing, that throws, which skips every session
	 * and settings write below and puts the exception message on the response.
	 */
	private UserResponse fillUser(JSONObject json, UserResponse response, String username, String password) {
		try {
			String mid = json.getString("mid");
			int myPoints = json.optInt("points");
			int attentionCount = json.optInt("attentionCount");
			int favoriteCount = json.optInt("favoriteCount");
			int fansCount = json.optInt("fansCount");
			// Any sex value above 0 means male; 0, a negative value or a missing value gives
			// false.
			boolean isMale = (json.optInt("sex") > 0);

			String birthDayStr = json.optString("birthday");
			String hobbies = json.optString("hobbies");
			String convertTime = json.optString("convertTime");
			String lineage = json.optString("lineage");
			String religionCause = json.optString("religionCause");
			String nickName = json.optString("nickName");
			String realName = json.optString("realName");
			String email = json.optString("email");
			String imgPath = json.optString("avatar");
			String signature = json.optString("signature");
			long createTime = json.optLong("createTime");

			Date birthDay = null;
			if (StringUtils.isNotBlank(birthDayStr)) {
				try {
					// A birthday the shared dateFormat cannot parse is printed and left null
					// rather than failing the login.
					birthDay = dateFormat.parse(birthDayStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Date createDate = null;
			// createTime is taken as epoch milliseconds. A value of 0, which is also what a
			// missing field gives, leaves the create date null.
			if (createTime > 0) {
				try {
					createDate = new Date(createTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (StringUtils.isNotBlank(imgPath)) {
				// The server sends a relative avatar path, which is prefixed with the server base
				// here. A blank path stays blank and is replaced by the default picture below.
				imgPath = "http://www.member-api.example:7788/" + imgPath;
			}

			String mobile = json.optString("mobile", "");

			User logedUser = new User();
			logedUser.setMid(mid);
			logedUser.setRealName(realName);
			logedUser.setNickName(nickName);
			logedUser.setMyPoints(myPoints);
			logedUser.setUserName(username);
			logedUser.setPassword(password);
			logedUser.setBirthDay(birthDay);
			logedUser.setMale(isMale);
			logedUser.setHobbies(hobbies);
			logedUser.setConvertTime(convertTime);
			logedUser.setLineage(lineage);
			logedUser.setReligionCause(religionCause);
			logedUser.setIconPath(imgPath);
			logedUser.setEmail(email);
			logedUser.setMobile(mobile);
			logedUser.setCreateTime(createDate);

			logedUser.setFansCount(fansCount);
			logedUser.setFavoriteCount(favoriteCount);
			logedUser.setAttentionCount(attentionCount);
			logedUser.setSignature(signature);

			response.setIconPath(imgPath);
			response.setUser(logedUser);

			// 如果登录返回的user 与session里的userName不一样， 那么session里面的数据先要删除
			if (!StringUtils.equals(getUserName(), username)) {
				dataCache.clearAllChats();
				dataCache.clearCustomerItems();
			}

			// 把 userName 和 imgPath 放入session
			setAccountKey(mid);
			setUserName(username);
			// setSessionId receives the icon URL here, and uploadAvatar later overwrites it the
			// same way.
			String iconPath = StringUtils.isBlank(imgPath) ? "http://www.member-api.example:7788/static/picture/ic_friend_default.png" : imgPath;
			setSessionId(iconPath);
			// The saved card carries the plain password set above, which the PASSWORD placeholder
			// in UrlParamResolver reads back.
			saveNameCardFile(logedUser);

			// 把 user 的用戶名和密码纪录
			settings.getLoginAccount().set(new UserAccount(username, password, response.getUser().getNickName()));
			settings.getMyPoints().set(myPoints);
			settings.getMobile().set(mobile);
			settings.getLoginState().set(true);
			repository.setAlias(mid);

		} catch (Exception e) {
			response.setMessage(e.getMessage());
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * If no account key is stored, the method returns without ever calling the callback. Otherwise
	 * the callback runs once the reply arrives; when the HTTP response is not OK, it receives the
	 * response with its default values.
	 */
	@Override
	public void updateLastLoginTime(final Closure<ActionResponse> callback) {
		final ActionResponse response = new ActionResponse();

		final String mid = getAccountKey();
		if (StringUtils.isBlank(mid)) {
			logger.info("###updateLastLoginTime@@@@@@ no usermid, ignore....");
			return;
		}

		String deviceId = DeviceUtils.getUniqueDeviceId(context);
		Volley.instance().newBuilder().setPostAddress("http://www.member-api.example:7788/member/update_login").setParameter("mid", mid).setParameter("deviceId", deviceId)
				.setCallbackListener(new Response.Listener<MixResult>() {

					@Override
					public void onResponse(MixResult result) throws Exception {
						logger.info("@updateLastLoginTime@" + result.getJson());
						if (result.isResponseOK()) {
							JSONObject json = new JSONObject(result.getJson());
							int errorCode = json.getInt("result");
							String errorMessage = json.optString("message");

							response.setSuccess(errorCode == 0);
							response.setMessage(errorMessage);
						}
						callback.execute(response);
					}

				}).buildGet(true);

	}

	@Override
	public ActionResponse uploadAvatar(Bitmap bitmap) {
		// The signature is the uppercase MD5 of mid=<mid> followed by the sign key text. The
		// server must build the same string for the request to pass.
		String stringArgs = "mid=" + StringUtils.trimToEmpty(getAccountKey()) + "YOUR_SIGN_KEY";
		String signBody = MD5.crypt(stringArgs).toUpperCase();

		HttpClient httpClient = null;
		HttpPost httpPost = null;
		ActionResponse myResponse = new ActionResponse();
		httpClient = new DefaultHttpClient();
		try {
			// upload image (MIME)
			httpPost = new HttpPost("http://www.member-api.example:7788/member/upload_avatar");
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("mid", new StringBody(getAccountKey()));
			multipartEntity.addPart("imageType", new StringBody("png"));
			multipartEntity.addPart("signBody", new StringBody(signBody));
			multipartEntity.addPart("imageData", new ByteArrayBody(BitmapUtils.toByteArray(bitmap), "avatar_" + getAccountKey()));
			httpPost.setEntity(multipartEntity);

			HttpResponse postResponse = httpClient.execute(httpPost);
			// Success needs a 200 status and a non-blank avatar in the reply; the result code is
			// read but not checked. On success the new URL goes to arg1, the session icon and the
			// saved card.
			if (postResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = postResponse.getEntity().getContent();
				String json_s = IOUtils.toString(is);
				logger.info("@@@@@---sendUserAvatar----@@@" + json_s);

				if (StringUtils.isNotBlank(json_s)) {
					JSONObject json = new JSONObject(json_s);
					int result = json.optInt("result");
					String message = json.optString("message");
					String imgFilePath = json.optString("avatar");

					if (StringUtils.isNotBlank(imgFilePath)) {
						myResponse.setArg1("http://www.member-api.example:7788/" + imgFilePath);
						setSessionId("http://www.member-api.example:7788/" + imgFilePath);
						User user = loadNameCard();
						if (user != null) {
							user.setIconPath("http://www.member-api.example:7788/" + imgFilePath);
							saveNameCardFile(user);
						}
						myResponse.setSuccess(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A new client is built on every call, so its connection manager is shut down here,
			// both on success and after an exception.
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}

		return myResponse;
	}

	// query user home info
	@Override
	public UserStatusResponse queryHomeInfo() {
		// Returns at once with the response the listener fills in later. Here a missing result
		// defaults to 1, which counts as failure, unlike the default 0 in login.
		final String deviceId = DeviceUtils.getUniqueDeviceId(context);
		final UserStatusResponse response = new UserStatusResponse();
		Volley.instance().newBuilder().setPostAddress("http://www.member-api.example:7788/member/home").setParameter("mid", StringUtils.trimToEmpty(getAccountKey()))
				.setParameter("channel", "02").setCallbackListener(new Response.Listener<MixResult>() {

					@Override
					public void onResponse(MixResult result) throws Exception {
						logger.info("@queryHomeInfo@" + result.getJson());
						if (result.isResponseOK()) {
							JSONObject json = new JSONObject(result.getJson());
							int errorCode = json.optInt("result", 1);
							String errorMessage = json.optString("message");
							boolean success = (errorCode == 0);

							// 检查系統最新版本，通知用户升级
							String version = json.optString("androidVersion");
							// The upgrade check runs on every OK reply, even when result reports
							// an error.
							response.setNeedUpgradeVersion(upgradeManager.checkUpgrade(version));

							if (!success) {
								response.setMessage(errorMessage);
							} else {
								String lastLoginDevice = json.optString("lastLoginDevice");
								long lastLoginTime = json.optLong("lastLoginTime");
								int fansCount = json.optInt("fansCount");

								int favoriteCount = json.optInt("favoriteCount");
								int attentionCount = json.optInt("attentionCount");
								int attentionGroupCount = json.optInt("attentionGroupCount");
								boolean attentionGroup = (attentionGroupCount > 0);

								response.setSuccess(success);
								response.setAttentionGroup(attentionGroup);
								response.setMessage(errorMessage);
								response.setLastLoginDevice(lastLoginDevice);

								// logonOtherDevice is true whenever the server's last device
								// differs from this device's id. A blank lastLoginDevice therefore
								// counts as another device, unless this device's id is also blank.
								response.setLogonOtherDevice(!StringUtils.equals(lastLoginDevice, deviceId));
								if (lastLoginTime > 0L) {
									response.setLastLoginTime(new Date(lastLoginTime));
								}
								response.setFansCount(fansCount);
								response.setAttentionCount(attentionCount);
								// Keeps the saved card's counters in step with the server, so
								// later readers of loadNameCard see the fresh counts.
								User pUser = loadNameCard();
								if (pUser != null) {
									pUser.setAttentionCount(response.getAttentionCount());
									pUser.setFansCount(response.getFansCount());
									pUser.setFavoriteCount(favoriteCount);
									saveNameCardFile(pUser);
								}

							}

						}
					}

				}).buildGet();

		return response;
	}

	@Override
	public ActionResponse updateUserInfo(final User user) {
		// Only the mid is signed here, while the other profile fields are sent unsigned. The
		// password is sent through trimToNull, so a blank password becomes null.
		String stringArgs = "mid=" + StringUtils.trimToEmpty(user.getMid()) + "YOUR_SIGN_KEY";
		String signBody = MD5.crypt(stringArgs).toUpperCase();
		logger.info("updateUserInfo--" + signBody);
		final ActionResponse response = new ActionResponse();

		Volley.instance().newBuilder().setPostAddress("http://www.member-api.example:7788/member/update").setParameter("mid", StringUtils.trimToEmpty(user.getMid())).setParameter("password", StringUtils.trimToNull(user.getPassword()))
				.setParameter("nickName", StringUtils.trimToEmpty(user.getNickName())).setParameter("realName", StringUtils.trimToEmpty(user.getRealName())).setParameter("sex", user.isMale() ? "1" : "0")
				.setParameter("birthday", user.getBirthDay() == null ? null : ChatConstants.DateFormats.DATE_FORMAT.format(user.getBirthDay())).setParameter("email", StringUtils.trimToEmpty(user.getEmail()))
				.setParameter("mobile", StringUtils.trimToEmpty(user.getMobile())).setParameter("signature", StringUtils.trimToEmpty(user.getSignature()))
				.setParameter("signBody", signBody).setCallbackListener(new Response.Listener<MixResult>() {

					@Override
					public void onResponse(MixResult result) throws Exception {
						logger.info("@updateUserInfo@" + result.getJson());
						if (result.isResponseOK()) {
							JSONObject json = new JSONObject(result.getJson());
							int errorCode = json.optInt("result", 1);
							String errorMessage = json.optString("message");
							boolean success = (errorCode == 0);

							response.setSuccess(success);
							response.setMessage(errorMessage);

							if (success && settings.getLoginAccount().get() != null) {
								UserAccount account = settings.getLoginAccount().get();
								account.setRealName(user.getNickName());
								settings.getLoginAccount().set(account);
							}
						}
					}

				}).buildPost();

		return response;
	}

	/**
	 * The login settings and account key are cleared at once, on the caller's thread. Deleting the
	 * card and unsubscribing run on a new thread, so a loadNameCard right after logout may still
	 * see the old card.
	 */
	@Override
	public void logout() {
		settings.getLoginAccount().set(null);
		settings.getLoginState().set(false);
		setAccountKey("");

		new Thread() {
			@Override
			public void run() {
				// 清除名片
				try {
					deleteNameCard();
				} catch (Exception e) {
					e.printStackTrace();
				}
				repository.unsubscribe();
			}
		}.start();
	}

	@Override
	public ActionResponse register(User user) throws Exception {
		ActionResponse response = new ActionResponse();

		HttpClient httpClient = null;
		HttpPost httpPost = null;

		httpClient = new DefaultHttpClient();
		try {
			String username = user.getUserName();
			String password = user.getPassword();
			String nickName = StringUtils.trimToEmpty(user.getNickName());
			String deviceId = DeviceUtils.getUniqueDeviceId(context);
			// The signed string joins username, password, nickName, the channel, deviceId and the
			// sign key in this order. It must match the server's order exactly, or the signature
			// check fails.
			String stringArgs = "username=" + username + "&password=" + password + "&nickName=" + nickName + "&channel=02&deviceId=" + deviceId + "YOUR_SIGN_KEY";
			String signBody = MD5.crypt(stringArgs).toUpperCase();
			logger.info("register--" + signBody);

			String birthDay = null;
			if (user.getBirthDay() != null) {
				birthDay = ChatConstants.DateFormats.DATE_FORMAT.format(user.getBirthDay());
			}

			// 用MultipartEntity发送
			httpPost = new HttpPost("http://www.member-api.example:7788/member/register");

			MultipartEntity multipartEntity = new MultipartEntity();
			// Only username and nickName are sent explicitly as UTF-8; the other text parts use
			// StringBody's default charset.
			multipartEntity.addPart("username", new StringBody(username, Charset.forName("UTF-8")));
			multipartEntity.addPart("password", new StringBody(password));
			multipartEntity.addPart("nickName", new StringBody(nickName, Charset.forName("UTF-8")));
			multipartEntity.addPart("sex", new StringBody(user.isMale() ? "1" : "0"));
			multipartEntity.addPart("mobile", new StringBody(StringUtils.trimToEmpty(user.getMobile())));
			multipartEntity.addPart("arg1", new StringBody(StringUtils.trimToEmpty(user.getArg1())));
			multipartEntity.addPart("arg2", new StringBody(StringUtils.trimToEmpty(user.getArg2())));
			multipartEntity.addPart("channel", new StringBody("02"));
			multipartEntity.addPart("deviceId", new StringBody(deviceId));

			multipartEntity.addPart("imageType", new StringBody("png"));
			// img exists
			if (user.getIconBitmap() != null) {
				multipartEntity.addPart("imageData", new ByteArrayBody(BitmapUtils.toByteArray(user.getIconBitmap()), "avatar_" + username));
			}

			multipartEntity.addPart("signBody", new StringBody(signBody));

			httpPost.setEntity(multipartEntity);

			HttpResponse postResponse = httpClient.execute(httpPost);
			if (postResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = postResponse.getEntity().getContent();
				String json_s = IOUtils.toString(is);
				logger.info("@@TestAppManager@@ " + json_s);
				if (StringUtils.isNotBlank(json_s)) {
					JSONObject json = new JSONObject(json_s);
					// A reply without result defaults to 1 and is reported as a failed
					// registration. A non-200 status leaves the response at its defaults.
					int errorCode = json.optInt("result", 1);
					String errorMessage = json.optString("message");
					boolean registerSuccess = (errorCode == 0);

					response.setSuccess(registerSuccess);
					response.setMessage(errorMessage);
				}
			}
		} catch (Exception e) {
			// Request and parse errors are caught here and returned as the response message
			// instead of being thrown to the caller.
			e.printStackTrace();
			response.setMessage(StringUtils.trimToEmpty(e.getMessage()));
		} finally {
			httpClient.getConnectionManager().closeExpiredConnections();
			httpClient.getConnectionManager().shutdown();
		}

		return response;
	}

}
