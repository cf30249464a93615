/*
 * Expands ${name} placeholders in a URL with device, account and session values, then makes sure
 * the query string carries mid and channel parameters. resolveUrl does all the work: it reads the
 * user mid once through getMid, device data through DeviceUtils, and the stored password through
 * the name card store. The three service fields are taken from AppServices when the resolver is
 * built, so AppServices must be ready before then.
 */
package com.valvilia.bodhisattva.account;

import android.content.Context;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.utils.DeviceUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.service.NameCardStore;
import com.valvilia.bodhisattva.service.PreferenceStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParamResolver {
	private Context context = AppServices.getInstance().getContext();
	private PreferenceStore session = AppServices.getInstance().getConfigService();
	private NameCardStore accountService = AppServices.getInstance().getAccountService();

	public enum UrlPlaceholder {
		MID("mid"), PASSWORD("pwd"), CHANNEL("channel"), LONGITUDE("longitude"), LATITUDE("latitude"), DEVICEID("deviceId"), BRAND("brand"), RANDOM("random"), VERSION("version");
		private String key;

		private UrlPlaceholder(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	public String resolveUrl(String url) {
		if (StringUtils.isBlank(url)) {
			return "";
		}

		String mid = getMid();

		// replaces ${name} placeholders with their values
		Pattern pattern = Pattern.compile("\\$\\{(.*?)\\}");
		Matcher matcher = pattern.matcher(url);

		// Each match gives group(0), the whole token such as ${deviceId}, and group(1), its inner
		// name. Names are compared ignoring case, and names not in UrlPlaceholder stay in the URL
		// unchanged.
		while (matcher.find()) {
			String key = matcher.group(0);
			String value = matcher.group(1);

			for (UrlPlaceholder param : UrlPlaceholder.values()) {
				String replaced = "";
				if (StringUtils.equalsIgnoreCase(param.getKey(), value)) {
					switch (param) {
					case DEVICEID:
						replaced = DeviceUtils.getUniqueDeviceId(context);
						break;
					case BRAND:
						replaced = DeviceUtils.getDeviceInfo();
						break;
					case VERSION:
						replaced = DeviceUtils.getVersionName(context);
						break;
					case MID:
						replaced = mid;
						break;
					case CHANNEL:
						replaced = "02";
						break;
					case PASSWORD:
						User user = accountService.loadNameCard();
						if (user != null) {
							replaced = user.getPassword();
						}
						break;
					case RANDOM:
						replaced = "" + Math.random();
						break;
					}
					// Every copy of the token is replaced at once, and a null value becomes empty.
					// So ${longitude}, which has no case in the switch, turns into an empty
					// string.
					url = StringUtils.replace(url, key, StringUtils.trimToEmpty(replaced));
				}
			}
		}

		// append mid
		if (!StringUtils.contains(url.toLowerCase(), "mid")) {
			if (url.contains("?")) {
				url += "&mid=" + mid;
			} else {
				url += "?mid=" + mid;
			}
		}

		// append channel
		if (!StringUtils.contains(url.toLowerCase(), "channel")) {
			if (url.contains("?")) {
				url += "&channel=02";
			} else {
				url += "?channel=02";
			}
		}

		return url;
	}

	protected String getMid() {
		String mid = session.getUserMid().get();
		return mid;
	}
}
