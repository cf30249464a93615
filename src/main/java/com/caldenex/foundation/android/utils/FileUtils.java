/*
 * Helpers for external storage and app assets: checking that the card is mounted and how much
 * space is free, copying an asset folder onto the card, opening assets as URIs, descriptors or
 * bitmaps, creating folders, and formatting byte counts. copyAssetsToSdcard checks isCardMounted
 * and getAvailableInternalMemorySize before it writes, and reports per-file failures through
 * showToast. The external storage root is read once into a static field, and the copy and folder
 * methods build their paths from it.
 */
package com.caldenex.foundation.android.utils;

import org.apache.commons.io.IOUtils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.caldenex.foundation.android.core.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.logging.Logger;

public class FileUtils {
	final static public Logger logger = Logger.getLogger("Fileutils");

	/**
	 * Captured when the class loads; copyAssetsToSdcard and createFolder build their paths from
	 * this value.
	 */
	private static File externalDir = Environment.getExternalStorageDirectory();

	public static boolean isCardMounted() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	private static void showToast(final Context context, final String msg) {
	    // Posting to the main looper lets this be called from a worker thread, where a Toast
	    // cannot be shown directly.
	    Handler handler = new Handler(Looper.getMainLooper());
	    handler.post(new Runnable(){
	        @Override
	        public void run() {
				Toast.makeText(context,  msg, Toast.LENGTH_LONG).show();
	        }
	    });   
	}
	
	public static boolean copyAssetsToSdcard(Context context, String targetDir,
			String descDir) {
		// 检查系统可用空间
		if (isCardMounted() == false) {
			return false;
		}
		if (!externalDir.canWrite()) {
			return false;
		}
		// The value is in megabytes, so the copy stops when less than 20 MB is free on the data
		// partition.
		long avavilableSize = getAvailableInternalMemorySize();
		if (avavilableSize < 20) {
			showToast(context, "sdcard空間不足！");
			return false;
		}
		AssetManager assetManager = context.getAssets();
		try {
			// Assets are listed one level deep, and each entry is copied as a file into the card
			// folder descDir.
			String[] assets = assetManager.list(targetDir);
			String baseDir = externalDir.getAbsolutePath() + "/" + descDir;
			File baseFile = new File(baseDir);
			if (!baseFile.exists()) {
				baseFile.mkdir();
			}

			for (String asset : assets) {
				File f = new File(baseDir + "/" + asset);
				// Files already present with nonzero length are left as they are, so repeated
				// calls copy only what is missing.
				if (f.exists() && (f.length() > 0)) {
					continue;
				}
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(targetDir + "/" + asset);
					out = new FileOutputStream(baseDir + "/" + asset);
					IOUtils.copy(in, out);
				} catch (IOException e) {
					// A failed asset is reported and skipped; the loop goes on and the method
					// still returns true.
					showToast(context, "" + e.getMessage());
					Log.e("tag", "Failed to copy asset file: " + asset, e);
				} finally {
					// An IOException from close or flush here escapes to the outer catch and makes
					// the method return false.
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.flush();
						out.close();
					}
				}
			}
		} catch (IOException e) {
			Log.e("tag", "Failed to get asset file list.", e);
			return false;
		}
		return true;
	}

	// access assert file
	public static Uri getAssetFileUri(Context context, String directory,
			String fileName) {
		Uri uri = null;
		try {
			uri = Uri.parse("file:///android_asset/" + directory + "/"
					+ fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	public static AssetFileDescriptor getAssetFileByName(Context context,
			String directory, String name) {
		AssetFileDescriptor afd = null;
		try {
			Log.v("Assert File", "access assert file ,name is :" + name);
			AssetManager mAssetMgr = context.getAssets();
			// Returns null when the asset cannot be opened as a descriptor, because the exception
			// is caught and logged.
			afd = mAssetMgr.openFd(directory + "/" + name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return afd;
	}

	public static Bitmap getAssertPicture(Context context, String dir, String name) {
		Bitmap returnPic = null;
		// Null is returned for an empty name, or when opening or decoding fails.
		if (!StringUtils.isEmpty(name)) {
			try {
				InputStream is = context.getAssets().open(dir + "/" + name);
				BufferedInputStream bis = new BufferedInputStream(is);
				returnPic = BitmapFactory.decodeStream(bis);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnPic;
	}
	
	public static long avaiableSpace() {
		long availableSpare = 0L;
		if (isCardMounted()) {
			String path = Environment.getExternalStorageDirectory().getPath();
			StatFs statfs = new StatFs(path);
			long nBlocSize = statfs.getBlockSize();
			long nAvailaBlock = statfs.getAvailableBlocks();
			// Free bytes are block size times available blocks, e.g. 4096 × 1000 = 4,096,000; the
			// result is 0 when the card is not mounted.
			availableSpare = nBlocSize * nAvailaBlock;
			System.out.println("剩余空间(B)availableSpare = " + availableSpare);
		}

		return availableSpare;
	}

	public static String formetFileSize(long fileLen) {
		DecimalFormat df = new DecimalFormat("#.0");
		String fileSizeString = "";
		// Thresholds are 1024, 1024² and 1024³. For example, 500 gives "500B", 1536 gives "1.5K"
		// and 1048576 gives "1.0M".
		if (fileLen < 1024) {
			fileSizeString = fileLen + "B";
		} else if (fileLen < 1048576) {
			fileSizeString = df.format((double) fileLen / 1024) + "K";
		} else if (fileLen < 1073741824) {
			fileSizeString = df.format((double) fileLen / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileLen / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 创建目录
	 * 
	 * @param folerName
	 *            目录名称
	 * @return 创建的目录，sdcard未挂载时为null
	 */
	public static File createFolder(String folerName) {
		File fi = null;

		String folder = folerName;
		// Normalises the name to start and end with a slash, so "logs" becomes "/logs/" and can be
		// appended directly to the storage root.
		if (!folder.startsWith("/")) {
			folder = "/" + folerName;
		}
		if (!folerName.endsWith("/")) {
			folder = folder + "/";
		}

		if (isCardMounted() == true) {
			try {
				// The File is returned even if mkdirs fails; only an unmounted card gives null.
				fi = new File(externalDir.getAbsolutePath() + folder);
				if (!fi.exists()) {
					if (fi.mkdirs()) {
						logger.info("create folder success:" + folerName);
					}
				}
			} catch (Exception e2) {
				logger.info("can not create folder:" + folder + "reason:" + e2);
			}
		} else {
			logger.info("sdcard is not mounted,can not create folder");
		}
		return fi;
	}

	/**
	 * Opens a {@link FileOutputStream} for the specified file, checking and
	 * creating the parent directory if it does not exist.
	 * <p>
	 * At the end of the method either the stream will be successfully opened,
	 * or an exception will have been thrown.
	 * 
	 * @param file
	 *            the file to open for output, must not be {@code null}
	 * @return a new {@link FileOutputStream} for the specified file
	 * @throws IOException
	 *             if the file object is a directory
	 * @throws IOException
	 *             if the file cannot be written to
	 * @throws IOException
	 *             if a parent directory needs creating but that fails
	 */
	public static FileOutputStream openOutputStream(File file)
			throws IOException {
		if (file.exists()) {
			if (file.isDirectory()) {
				throw new IOException("File '" + file + "' exists but is a directory");
			}
			if (file.canWrite() == false) {
				throw new IOException("File '" + file + "' cannot be written to");
			}
		} else {
			File parent = file.getParentFile();
			// A path with no parent, such as a bare name, skips directory creation.
			if (parent != null) {
				if (!parent.exists()) {
					if (!parent.mkdirs()) {
						throw new IOException("File '" + file + "' could not be created");
					}
				}
			}
		}
		return new FileOutputStream(file);
	}

	public static String getFile() {
		String sdDIR = null;
		File fi = new File("/mnt");
		File[] files = fi.listFiles();
		// Walks /mnt and keeps the last writable entry whose path begins with /mnt/sdcard; the
		// result is null when none matches or /mnt cannot be listed.
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getAbsolutePath();
			if (startWith(name, "/mnt/sdcard")) {
				if (files[i].canWrite()) {
					sdDIR = name;
				}
			}
		}
		return sdDIR;
	}

	public static boolean startWith(String base, String eng) {
		boolean isstart = false;
		// A null or empty base gives false; otherwise the result is true only when eng occurs at
		// index 0.
		if (base != null) {
			if (base.length() != 0) {
				int index = base.indexOf(eng);
				if (index == 0) {
					isstart = true;
				}
			}
		}
		return isstart;
	}

	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Divides by 1024 twice to turn bytes into whole megabytes, truncating; e.g. 52,428,800
		// bytes gives 50.
		return availableBlocks * blockSize / 1024 / 1024;
	}
}
