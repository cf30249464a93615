/*
 * Base for helpers that keep files in one named folder under external storage. The constructor
 * creates the folder if needed, and the other methods resolve, list and delete files inside it.
 * folderDir is set only when the card is mounted and isSdcard is true, and the path and delete
 * methods depend on it.
 */
package com.caldenex.foundation.android.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

public abstract class StorageWriteSupport extends StorageSupportMeta {

	public static final String LOG_TAG = StorageWriteSupport.class.getName();

	protected Context context;

	private File folderDir;

	private String folderName;

	/**
	 * Unchecked exception available to subclasses for storage failures.
	 */
	protected class StorageException extends RuntimeException {
		private static final long serialVersionUID = -6476414514112045348L;

		public StorageException() {
		}

		public StorageException(String detailMessage) {
			super(detailMessage);
		}

		public StorageException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public StorageException(Throwable throwable) {
			super(throwable);
		}
	}

	/**
	 * Leaves folderName and folderDir unset, so subclasses using this constructor must not call
	 * the folder methods.
	 */
	protected StorageWriteSupport() {
	}

	protected StorageWriteSupport(String folderName) {
		this(folderName, true);
	}

	protected StorageWriteSupport(String folderName, boolean isSdcard) {
		this.folderName = folderName;
		// With an unmounted card or isSdcard false, the folder is neither created nor assigned.
		if (isCardMounted() && isSdcard) {
			try {
				folderDir = new File(sdcard.getAbsolutePath() + "/" + folderName);
				if ((!folderDir.exists())) {
					if (folderDir.mkdirs()) {
						Log.v(LOG_TAG, "create parent path " + folderDir.getAbsolutePath() + " successful");
					}
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "init StorageWriteSupport error:", e);
			}
		} else {
			Log.i(LOG_TAG, "sdcard not mounted,ignore");
		}
	}

	protected File getFile(String fileName) {
		// Resolves against folderDir without touching the disk; the file need not exist.
		return new File(folderDir, fileName);
	}

	/**
	 * 获取文件SD卡文件
	 */
	public File getSdcardFile(String fileName) {
		return new File(getSdcardFilePath(fileName));
	}

	/**
	 * 获取文件SD卡文件绝对路径
	 */
	public String getSdcardFilePath(String fileName) {
		return folderDir.getAbsolutePath() + "/" + fileName;
	}

	public void deleteFolder() {
		try {
			File subFile[] = folderDir.listFiles();
			if (subFile != null) {
				for (File file : subFile) {
					if (file.isFile()) {
						file.delete();
					}
				}
			}
			// Only plain files are removed first, so this delete fails and the folder stays if it
			// still holds subfolders.
			folderDir.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteAllFiles() {
		try {
			// Same file loop as deleteFolder, but the folder itself is kept.
			File subFile[] = folderDir.listFiles();
			if (subFile != null) {
				for (File file : subFile) {
					if (file.isFile()) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
