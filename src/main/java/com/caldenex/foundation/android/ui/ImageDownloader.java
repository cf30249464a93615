/*
 * Loads images into ImageViews by URL through three tiers: a bitmap cache keyed by a local file
 * path, a file in the cache directory, and an HTTP GET run in an AsyncTask. While a download runs,
 * the view holds a placeholder drawable that weakly references its task. A later call for the same
 * view uses that reference to cancel a task for another URL or skip a repeat of the same one.
 * onPostExecute uses it to check that the view still belongs to the task. A pluggable callback, by
 * default a pass-through adapter, can set the cache key, take over response handling and transform
 * bitmaps.
 */
package com.caldenex.foundation.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageCache;
import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.model.MemoryCache;
import com.caldenex.foundation.android.utils.net.Connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class ImageDownloader {

	/**
	 * Name of the external-storage subdirectory; it is read only by createCacheDir, which the
	 * constructor calls once.
	 */
	public String CACHE_NAME;
	/**
	 * Thumbnail size in pixels used by every createScaledBitmap call when thumbnail is true; the
	 * aspect ratio is not kept.
	 */
	public static final int DEFAULT_WIDTH = 103;
	public static final int DEFAULT_HEIGHT = 145;
	/**
	 * Used only for getMinCacheSize, the size above which the internal cache directory is emptied.
	 */
	private MemoryCache memoryCache = FoundationManageFactory.getInstance().getMemoryCache();
	private ImageCache imageCache;
	private Context context;
	/**
	 * When non-null, DownloadBitmapDrawable shows it during a download; when null, a white
	 * placeholder is used.
	 */
	private Bitmap defaultBitmap;
	/**
	 * When non-empty, replaces the URL's extension in cache file names.
	 */
	private String defaultExtension;
	private boolean thumbnail;
	/**
	 * Resolved once at construction; every cache file path is built under it.
	 */
	private File cacheDir;

	private ImageDownloadCallBack downloadCallBack = new ImageDownloadCallBack.Adapter();

	public ImageDownloader(Context paramContext, String paramString, Bitmap paramBitmap) {
		this.context = paramContext;
		this.CACHE_NAME = paramString;
		this.defaultBitmap = paramBitmap;
		this.imageCache = new ImageCache();
		// Must run after context and CACHE_NAME are assigned, because createCacheDir reads both.
		this.cacheDir = this.createCacheDir();
	}

	public ImageDownloader(Context paramContext, String paramString) {
		this(paramContext, paramString, null);
	}

	/**
	 * @category 手动指定本地缓存路径
	 */
	public void setCachePath(String paramString) {
		this.CACHE_NAME = paramString;
	}

	/**
	 * @category 设置默认图片
	 */
	public void setDefaultPic(Bitmap paramBitmap) {
		this.defaultBitmap = paramBitmap;
	}

	/**
	 * @category 是否有默认图片
	 */
	private boolean hasDefaultPic() {
		return defaultBitmap != null;
	}

	public boolean isThumbnail() {
		return thumbnail;
	}

	public void setThumbnailBitmap(boolean paramBoolean) {
		this.thumbnail = paramBoolean;
	}

	public void setDefaultExtension(String paramString) {
		this.defaultExtension = paramString;
	}

	public void clear() {
		// Touches only imageCache; files in cacheDir stay on disk.
		imageCache.clearCaches();
	}

	public boolean isStorageMounted() {
		return StringUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
	}

	/**
	 * Uses a CACHE_NAME subdirectory of external storage when it is mounted, otherwise the app's
	 * internal cache directory, and creates the directory if it is missing.
	 */
	private File createCacheDir() {
		File localFile = null;
		if (this.isStorageMounted()) {
			File localFile2 = Environment.getExternalStorageDirectory();
			localFile = new File(localFile2, this.CACHE_NAME);
		} else {
			localFile = this.context.getCacheDir();
			// Only regular files directly inside are counted; when the total exceeds the
			// threshold, those top-level entries are deleted.
			if (this.calculateCacheSize(localFile) > this.memoryCache.getMinCacheSize()) {
				this.deleteFiles(localFile);
			}
		}
		if (!localFile.exists()) {
			localFile.mkdirs();
		}
		return localFile;
	}

	private File getCacheFile(String paramString) {
		String[] arrayOfString = StringUtils.split(paramString, ".");
		String str1 = arrayOfString[(arrayOfString.length - 1)];
		if (StringUtils.isNotEmpty(this.defaultExtension))
			str1 = this.defaultExtension;
		// Hashing getCacheKey's result lets a callback map several URLs to the same file.
		String str2 = String.valueOf(downloadCallBack.getCacheKey(paramString).hashCode() + "." + str1);
		return new File(this.cacheDir, str2);
	}

	/**
	 * Drops the imageCache entry and the file, so the next download call fetches from the network.
	 */
	public void removeCacheFile(String paramString) {
		File localFile1 = this.getCacheFile(paramString);
		if (localFile1 != null) {
			imageCache.clearCacheFile(localFile1.getPath());
			try {
				if (localFile1.exists())
					localFile1.delete();
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	}

	public void download(String paramString, ImageView paramImageView) {
		// Returns false when the view already shows a task for this URL, so a repeated bind does
		// nothing.
		if (shouldStartDownload(paramString, paramImageView)) {
			File localFile = getCacheFile(paramString);
			// Tier one is imageCache; tier two decodes the file, and a null result from either
			// falls through to the network.
			Bitmap localBitmap = imageCache.getBitmap(localFile.getPath());
			if (localBitmap == null) {
				localBitmap = BitmapFactory.decodeFile(localFile.getPath());
				if (localBitmap != null) {
					// The file holds the untransformed download, so getCacheBitmap runs here
					// before caching, matching what onPostExecute caches.
					localBitmap = downloadCallBack.getCacheBitmap(localBitmap);
					imageCache.putBitmap(localFile.getPath(), localBitmap);
				}
			}
			if (localBitmap == null) {
				if (Connection.getInstance().isConnected()) {
					BitmapDownloaderTask localBitmapDownloaderTask = new BitmapDownloaderTask(paramImageView);
					// The placeholder both shows something while loading and carries the task
					// reference that getDownloadTask reads back.
					if (this.hasDefaultPic()) {
						DownloadBitmapDrawable localDownloadBitmapDrawable = new DownloadBitmapDrawable(
								localBitmapDownloaderTask);
						paramImageView.setImageDrawable(localDownloadBitmapDrawable);
					} else {
						DownloadedDrawable localdownloadedDrawable = new DownloadedDrawable(localBitmapDownloaderTask);
						paramImageView.setImageDrawable(localdownloadedDrawable);
					}
					// The placeholder is set before execute so later download calls and
					// onPostExecute find this task on the view.
					localBitmapDownloaderTask.execute(new String[] { paramString });
				} else {
					// When offline, the view's current drawable is left as it is; only the content
					// description changes.
					paramImageView.setContentDescription("load error");
				}
			} else {
				// Scaling is done per display; the cached bitmap keeps its full size.
				if (this.thumbnail) {
					localBitmap = Bitmap.createScaledBitmap(localBitmap, DEFAULT_WIDTH, DEFAULT_HEIGHT, true);
				}
				paramImageView.setImageBitmap(localBitmap);
			}
		}
	}

	/**
	 * The task's url is set only in doInBackground, so a task that has not started has a null url
	 * and is cancelled even for the same URL. For example, with a task for A on the view,
	 * download(B) cancels A and returns true.
	 */
	private boolean shouldStartDownload(String paramString, ImageView paramImageView) {
		boolean isDownload = true;
		BitmapDownloaderTask localBitmapDownloadTask = getDownloadTask(paramImageView);
		if (localBitmapDownloadTask != null) {
			String str = localBitmapDownloadTask.url;
			if ((str == null) || (!str.equals(paramString)))
				localBitmapDownloadTask.cancel(true);
			else
				isDownload = false;
		}
		return isDownload;
	}

	/**
	 * Returns null for a null view, for a drawable that is not one of the two placeholders, or
	 * when the weak reference has been cleared.
	 */
	private BitmapDownloaderTask getDownloadTask(ImageView paramImageView) {
		BitmapDownloaderTask localBitmapDownloadTask = null;
		if (paramImageView != null) {
			Drawable localDrawable = paramImageView.getDrawable();
			if ((localDrawable instanceof DownloadedDrawable))
				localBitmapDownloadTask = ((DownloadedDrawable) localDrawable).getBitmapDownloaderTask();
			else if ((localDrawable instanceof DownloadBitmapDrawable))
				localBitmapDownloadTask = ((DownloadBitmapDrawable) localDrawable).getBitmapDownloaderTask();
		}
		return localBitmapDownloadTask;
	}

	/**
	 * Deletes only direct children; File.delete fails on a non-empty subdirectory.
	 */
	private void deleteFiles(File paramFile) {
		File[] arrayOfFile = paramFile.listFiles();
		for (File localFile : arrayOfFile)
			if (localFile.exists()) {
				localFile.delete();
			}
	}

	private long calculateCacheSize(File paramFile) {
		long l = 0L;
		if (!paramFile.exists())
			return l;
		File[] arrayOfFile = paramFile.listFiles();
		for (File localFile : arrayOfFile) {
			if (!localFile.isFile())
				continue;
			l += localFile.length();
		}
		return l;
	}

	/**
	 * Writes PNG, a lossless format for which Android ignores the quality value; exceptions are
	 * logged and the stream is still closed.
	 */
	private void saveBitmap(Bitmap paramBitmap, File paramFile) {
		FileOutputStream localFileOutputStream = null;
		try {
			localFileOutputStream = new FileOutputStream(paramFile);
			paramBitmap.compress(Bitmap.CompressFormat.PNG, 80, localFileOutputStream);
		} catch (Exception localException1) {
			localException1.printStackTrace();
		} finally {
			if (localFileOutputStream != null)
				try {
					localFileOutputStream.close();
				} catch (Exception localException3) {
				}
		}
	}

	/**
	 * Runs on the task's background thread with a new HTTP/1.1 client on each call; any non-200
	 * status returns null.
	 */
	private Bitmap downloadBitmap(String paramString) {
		Bitmap localBitmap = null;
		HttpParams localHttpParams = new BasicHttpParams();
		localHttpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		HttpClient localHttpClient = new DefaultHttpClient(localHttpParams);
		HttpGet localHttpGet = new HttpGet(paramString);
		try {
			HttpResponse localHttpResponse = localHttpClient.execute(localHttpGet);
			int i = localHttpResponse.getStatusLine().getStatusCode();
			if (i != 200) {
				Log.w("ImageDownloader",
						"Error " + i + " while retrieving bitmap from " + paramString);
				return localBitmap;
			}
			if (downloadCallBack != null) {
				// A non-null bitmap from handleResponse skips the default decode entirely.
				localBitmap = downloadCallBack.handleResponse(localHttpResponse);
			}
			if (localBitmap == null) {
				HttpEntity localHttpEntity = localHttpResponse.getEntity();
				if (localHttpEntity != null) {
					InputStream localInputStream = null;
					try {
						localInputStream = localHttpEntity.getContent();
						localBitmap = BitmapFactory.decodeStream(localInputStream);
						// Scaling comes before handleBitmap, so the callback receives the
						// thumbnail-sized bitmap.
						if (this.thumbnail)
							localBitmap = Bitmap.createScaledBitmap(localBitmap, DEFAULT_WIDTH, DEFAULT_HEIGHT,
									true);
						if (downloadCallBack != null) {
							localBitmap = downloadCallBack.handleBitmap(localBitmap);
						}
					} finally {
						if (localInputStream != null)
							localInputStream.close();
						// Consuming the entity releases the connection even when decoding threw.
						localHttpEntity.consumeContent();
					}
				}
			}
		} catch (Exception localException2) {
			// Aborting releases the request after any failure; the method then returns whatever
			// bitmap was assigned, usually null.
			localHttpGet.abort();
			Log.w("ImageDownloader",
					"Error while retrieving bitmap from " + paramString + localException2.toString());
		}
		return localBitmap;
	}
	
	/**
	 * Holds its view weakly so a finished or discarded view can be collected while the download
	 * runs.
	 */
	public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		private final WeakReference<ImageView> viewRef;

		public BitmapDownloaderTask(ImageView paramImageView) {
			this.viewRef = new WeakReference<ImageView>(paramImageView);
		}

		@Override
		protected Bitmap doInBackground(String... paramArrayOfString) {
			// The url is recorded for shouldStartDownload and for naming the cache file after
			// completion.
			this.url = paramArrayOfString[0];
			return ImageDownloader.this.downloadBitmap(paramArrayOfString[0]);
		}

		@Override
		protected void onPostExecute(Bitmap paramBitmap) {
			Bitmap localBitmap = null;
			// A cancelled task still reaches here in this code path, so its result is discarded.
			if (this.isCancelled())
				paramBitmap = null;
			if (this.viewRef != null) {
				ImageView localImageView = this.viewRef.get();
				// Applies the result only if the view still shows this task's placeholder; a
				// collected view gives null here, which never equals this.
				if (this == ImageDownloader.this.getDownloadTask(localImageView)) {
					if (paramBitmap != null) {
						localBitmap = ImageDownloader.this.downloadCallBack.getCacheBitmap(paramBitmap);
						localImageView.setImageBitmap(localBitmap);
						File localFile = ImageDownloader.this.getCacheFile(this.url);
						imageCache.putBitmap(localFile.getPath(), localBitmap);
						// The file gets the bitmap before getCacheBitmap, which download applies
						// again when it decodes the file.
						ImageDownloader.this.saveBitmap(paramBitmap, localFile);
					}
				}
			}
		}
	}
	
	/**
	 * Placeholder that shows defaultBitmap; it holds the task weakly so the drawable does not keep
	 * it alive.
	 */
	private class DownloadBitmapDrawable extends BitmapDrawable {
		private final WeakReference<ImageDownloader.BitmapDownloaderTask> taskRef;

		public DownloadBitmapDrawable(
				ImageDownloader.BitmapDownloaderTask paramBitmapDownloaderTask) {
			super(context.getResources(), defaultBitmap);
			this.taskRef = new WeakReference<ImageDownloader.BitmapDownloaderTask>(
					paramBitmapDownloaderTask);
		}

		public ImageDownloader.BitmapDownloaderTask getBitmapDownloaderTask() {
			return (ImageDownloader.BitmapDownloaderTask) this.taskRef.get();
		}
	}

	/**
	 * White placeholder used when no default bitmap is set, with the same weak task reference.
	 */
	private class DownloadedDrawable extends ColorDrawable {
		private final WeakReference<ImageDownloader.BitmapDownloaderTask> taskRef;

		public DownloadedDrawable(
				ImageDownloader.BitmapDownloaderTask paramBitmapDownloaderTask) {
			super(Color.WHITE);
			this.taskRef = new WeakReference<ImageDownloader.BitmapDownloaderTask>(paramBitmapDownloaderTask);
		}

		public ImageDownloader.BitmapDownloaderTask getBitmapDownloaderTask() {
			return (ImageDownloader.BitmapDownloaderTask) this.taskRef.get();
		}
	}
	
	/**
	 * Hook points in call order: getCacheKey names cache files; handleResponse and then
	 * handleBitmap run on the background thread; getCacheBitmap runs before a bitmap is displayed
	 * and cached.
	 */
	public static abstract interface ImageDownloadCallBack {
		public abstract Bitmap handleResponse(HttpResponse paramHttpResponse);

		public abstract Bitmap getCacheBitmap(Bitmap paramBitmap);

		public abstract Bitmap handleBitmap(Bitmap paramBitmap);

		public abstract String getCacheKey(String paramString);

		/**
		 * Pass-through defaults: the key is the URL, bitmaps are returned unchanged, and
		 * handleResponse returns null so the stream is decoded.
		 */
		public static class Adapter implements
				ImageDownloader.ImageDownloadCallBack {
			public String getCacheKey(String paramString) {
				return paramString;
			}

			public Bitmap getCacheBitmap(Bitmap paramBitmap) {
				return paramBitmap;
			}

			public Bitmap handleResponse(HttpResponse paramHttpResponse) {
				return null;
			}

			public Bitmap handleBitmap(Bitmap paramBitmap) {
				return paramBitmap;
			}
		}
	}

	/**
	 * Changing the callback can change getCacheKey, so files saved under the earlier keys are no
	 * longer found.
	 */
	public void setDownloadCallBack(
			ImageDownloader.ImageDownloadCallBack paramImageDownloadCallBack) {
		this.downloadCallBack = paramImageDownloadCallBack;
	}
}
