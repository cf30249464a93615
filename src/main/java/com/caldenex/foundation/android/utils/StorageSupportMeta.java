/*
 * Base for storage helpers that resolve files under the external storage root, which is captured
 * at construction, and that check whether the storage is mounted.
 */
package com.caldenex.foundation.android.utils;

import android.os.Environment;

import java.io.File;

public abstract class StorageSupportMeta {
	
	/**
	 * MIME type of Android package archives, shared with subclasses.
	 */
	protected static final String MIMETYPE = "application/vnd.android.package-archive"; 
	
	protected File sdcard;
	
	public StorageSupportMeta() {
		sdcard = Environment.getExternalStorageDirectory();
	}
	
	/**
	 * 判断SD卡是否是读写模式
	 */
	public boolean isCardMounted() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * * 获取文件SD卡文件
	 */
	public File getSdcardFile(String folderName, String fileName) {
		return new File(getSdcardFilePath(folderName, fileName));
	}

	/**
	 * * 获取文件SD卡文件绝对路径
	 */
	public String getSdcardFilePath(String folderName, String fileName) {
		// Joins root, folder and file with slashes, e.g. folder "apk" and file "app.apk" give
		// root/apk/app.apk.
		return sdcard.getAbsolutePath() + "/" + folderName + "/" + fileName;
	}
}
