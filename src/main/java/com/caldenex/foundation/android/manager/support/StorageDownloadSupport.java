/*
 * Downloads a file from a URL into the storage directory handled by StorageWriteSupport and,
 * unless cancelled, opens the package installer on it. startTask checks the card, resets the
 * shared flags and, when setSilenceUpgrade gave a ProgressNotifyItem, builds a notification
 * helper; DownloadTask then shows either a progress dialog or that notification. The HTTP copy
 * runs in call() on a single-thread executor, while the AsyncTask's doInBackground blocks on its
 * Future and onPostExecute handles the result on the UI thread. The downloading and cancel flags
 * are shared by the UI thread, the executor thread and the cancel callbacks.
 */
package com.caldenex.foundation.android.manager.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.caldenex.foundation.android.core.exception.UpgradeException;
import com.caldenex.foundation.android.core.lang.Closure;
import com.caldenex.foundation.android.model.ProgressNotifyItem;
import com.caldenex.foundation.android.ui.DialogFactory;
import com.caldenex.foundation.android.utils.StorageWriteSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class StorageDownloadSupport extends StorageWriteSupport {
	/**
	 * Set true in startTask and cleared both in writeUpdateFile's finally block and in
	 * onPostExecute.
	 */
	private boolean downloading;
	/**
	 * Set by setCancelled, the confirm dialog or a notification bar click; read after each buffer
	 * in the copy loop and again in onPostExecute.
	 */
	private boolean cancel;
	private Closure<Void> downloadCompleteListener;
	private String downloadName;
	private ProgressNotifyItem progressNotifyItem;
	/**
	 * True exactly when a non-null item was passed to setSilenceUpgrade; selects notification
	 * progress instead of a dialog.
	 */
	private boolean silenceUpgrade;
	private boolean hiddenCancelButton;
	private ProgressNotificationSupport progressNotificationSupport;

	public StorageDownloadSupport(String directoryPath) {
		super(directoryPath);
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloadCompleteListener(Closure<Void> upgradeCompleteListener) {
		this.downloadCompleteListener = upgradeCompleteListener;
	}

	/**
	 * Setting this during a download stops the copy loop after the current buffer and keeps
	 * onPostExecute from opening the installer.
	 */
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}

	/**
	 * Passing null turns silent mode off, so the next download uses the progress dialog.
	 */
	public void setSilenceUpgrade(ProgressNotifyItem progressNotifyItem) {
		silenceUpgrade = (progressNotifyItem != null);
		this.progressNotifyItem = progressNotifyItem;
	}

	public void hiddenCancleButton(boolean hidden) {
		hiddenCancelButton = hidden;
	}

	/**
	 * When the card is not mounted only a toast is shown and no flag changes. setSilenceUpgrade
	 * must be called before this, since the notification helper is built here.
	 */
	public void startTask(Context context, String url, String downloadName) {
		if (!isCardMounted()) {
			Toast.makeText(context, "请插入sdcard以便保存下载的软件包", Toast.LENGTH_SHORT).show();
			return;
		}

		this.downloadName = downloadName;
		this.downloading = true;
		this.cancel = false;

		// The helper must exist before DownloadTask is constructed, because the constructor calls
		// init on it in silent mode.
		if (progressNotifyItem != null) {
			progressNotificationSupport = new ProgressNotificationSupport(context, progressNotifyItem);
			progressNotificationSupport.setOnProgressClickListener(new ProgressNotificationSupport.OnProgressClickListener() {
				@Override
				public void onBarClick() {
					cancel = true;
				}
				
				@Override
				public void onCompleted() {
				}
			});
		}

		DownloadTask downloadTask = new DownloadTask(context, url);
		// getFuture submits call() to the executor, so the download starts before execute; the
		// AsyncTask only waits for the Future.
		downloadTask.execute(downloadTask.getFuture());
	}

	protected class DownloadTask extends AsyncTask<Future<File>, Integer, File> implements Callable<File> {
		private Context context;
		private ProgressDialog dialog;
		private String url;
		private Future<File> future;

		public DownloadTask(Context context, String url) {
			this.context = context;
			this.url = url;

			if (!silenceUpgrade) {
				dialog = createProgressDialog();
			} else {
				progressNotificationSupport.init();
			}
		}

		// The download itself runs on its own executor; doInBackground waits for its result
		public Future<File> getFuture() {
			// Caching the Future keeps repeated calls from submitting the download twice.
			if (future == null) {
				ExecutorService executorService = Executors.newSingleThreadExecutor();
				future = executorService.submit(this);
			}
			
			return future;
		}

		@Override
		protected File doInBackground(Future<File>... params) {
			File file = null;
			try {
				// Any failure in call(), including an UpgradeException wrapped by the Future, is
				// printed and becomes a null result.
				file = params[0].get();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return file;
		}

		@Override
		protected void onPostExecute(File result) {
			if (dialog != null) {
				dialog.dismiss();
			}

			downloading = false;

			// A null or missing file ends silently; otherwise the listener runs before the
			// installer opens.
			if (!cancel) {
				if (result == null || !result.exists()) {
					return;
				}

				if (downloadCompleteListener != null) {
					downloadCompleteListener.execute(null);
				}

				openInstaller(context, result);
			}
		}

		@Override
		public File call() throws Exception {
			return writeUpdateFile();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage computed in writeUpdateFile, delivered here on the UI
			// thread.
			if (dialog != null) {
				dialog.setProgress(values[0]);
			}

			if (progressNotificationSupport != null) {
				progressNotificationSupport.setProgress(values[0]);
			}
		}

		private void openInstaller(Context context, File apkfile) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}

		private ProgressDialog createProgressDialog() {
			ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);

			// The dialog is not cancelable, so this button is the only way to cancel from it.
			if (!hiddenCancelButton) {
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialogInterface, int i) {
						DialogFactory.createConfirmDialog(context, "确认取消版本升级吗？", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface confirmDialog, int which) {
								// Confirming sets cancel and dismisses the progress dialog; the
								// copy loop stops after its current buffer.
								setCancelled(true);
								dialogInterface.dismiss();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface confirmDialog, int which) {
								// Declining shows a fresh progress dialog and stores it in the
								// task so later progress updates reach it.
								DownloadTask.this.dialog = createProgressDialog();
							}
						}).show();
					}
				});
			}

			progressDialog.setMessage("正在下载升级文件,请稍候...");

			progressDialog.show();

			return progressDialog;
		}

		private File writeUpdateFile() throws UpgradeException {
			HttpURLConnection connection = null;
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			File file = null;

			try {
				URL url = new URL(this.url);
				connection = connect(url);
				connection.connect();

				int length = connection.getContentLength();
				// getContentLength returns -1 when the length is unknown; rejecting it keeps a
				// denominator for the percentage.
				if (length < 0) {
					throw new IOException("connection length less 0");
				}

				inputStream = connection.getInputStream();
				file = getFile(downloadName);
				fileOutputStream = new FileOutputStream(file);

				byte[] buffer = new byte[2048];
				int len = 0;
				// current is a double so the division keeps its fraction: after 1024 of 4096
				// bytes, 0.25 * 100 gives 25.
				double current = 0;

				while ((len = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, len);
					current += len;
					publishProgress((int) (current / length * 100));

					// On cancel the loop ends and the file is still returned, but onPostExecute
					// sees cancel and does nothing with it.
					if (cancel) {
						break;
					}
				}
			} catch (IOException e) {
				// The partial file is deleted before the error is rethrown as UpgradeException,
				// which the Future carries to doInBackground.
				removeFile();
				e.printStackTrace();
				throw new UpgradeException(e.getMessage());
			} finally {
				if (connection != null) {
					connection.disconnect();
				}

				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						Log.e(LOG_TAG, e.getMessage(), e);
					}
				}

				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						Log.e(LOG_TAG, e.getMessage(), e);
					}
				}

				// Cleared on the executor thread, so isDownloading turns false before
				// onPostExecute runs.
				downloading = false;
			}

			return file;
		}

		private HttpURLConnection connect(URL url) throws IOException {
			return (HttpURLConnection) url.openConnection();
		}

		private void removeFile() {
			// Resolves the same name that writeUpdateFile wrote to.
			File removeFile = getFile(downloadName);
			if (removeFile != null && removeFile.exists()) {
				removeFile.delete();
			}
		}
	}
}
