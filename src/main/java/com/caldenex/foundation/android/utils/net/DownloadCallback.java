/*
 * Events a download reports: setup with the total size, byte progress, and an end state of
 * cancelled, failed or finished. Adatper implements every event as a no-op, for subclasses that
 * handle only some of them.
 */
package com.caldenex.foundation.android.utils.net;

import java.net.HttpURLConnection;

public interface DownloadCallback {
	public void onCancelled();
	public void onConnectInitialize(long systemCacheSize, HttpURLConnection connection);
	public void onException();
	public void onPostExecute();
	public void onProgressUpdate(long progress, long allSize);
	
	class Adatper implements DownloadCallback{
		@Override
		public void onCancelled() {
		}

		@Override
		public void onConnectInitialize(long systemCacheSize, HttpURLConnection connection) {
		}

		@Override
		public void onException() {
		}

		@Override
		public void onPostExecute() {
		}

		@Override
		public void onProgressUpdate(long progress, long allSize) {
		}
	}	
}
