/*
 * Plain public-field record of an upgrade description: versions, size, publish time, flags,
 * message and url.
 */
package com.caldenex.foundation.android.model;

public class UpgradeItem {

	public String version;// 公开版本号
	public String minVersion;// 可升级最小版本号
	public String size;// 文件大小
	public String publishTime;// 发布时间
	public boolean mustUpgrade;
	public String message;
	public String url;
	public boolean canUpgrade;

	@Override
	public String toString() {
		// canUpgrade is left out of this text.
		return "version:" + version + "\nmustUpgrade:" + mustUpgrade + "\n" + "minVersion" + minVersion + "\n" + "size:" + size + "\npublishTime:" + publishTime + "\nmessage:" + message + "\nurl:" + url + "\n";
	}
}
