/*
 * Downloads a URL into a file under the storage folder, and can resume from a byte offset with an
 * HTTP Range request. startTask checks the card and stores the file name, offset and callback in
 * fields. It then builds a DownloadTask, which submits its own call() to a new single-thread
 * executor. The AsyncTask background step blocks on that Future, so the transfer runs on the
 * executor thread while progress and completion come back through AsyncTask. The outer object and
 * the running task share curPosition, fileLength, cancelled and downloading, so a second startTask
 * while one runs overwrites them.
 */
package com.caldenex.foundation.android.utils.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.caldenex.foundation.android.core.exception.DownloadException;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.utils.StorageWriteSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 这是一个连接下载类,底层的网络交互都是通过HttpURLConnection来实现的
 * 
 *  1. 下载的启动需要调用startTask方法
 *  2. 通过setCancelled(true)停止下载任务
 *  
 *  下载开始的时候初始化连接时会调用到DownloadCallback的onConnectInitialize方法,然后通过DownloadCallback
 *  的onProgressUpdate回调来跟踪进度,当成功或者被取消,异常时,会相应的调用onPostExecute()|onCancelled()|onException()
 *  
 *  子类只需覆盖DownloadCallback中的相应方法做处理即可
 *  
 */
public class HttpDownloadSupport extends StorageWriteSupport{

	private String fileName;
	private long fileLength;
	private String acceptType;
	private DownloadCallback callback;
	/**
	 * Absolute byte offset in the target file. It starts at the offset given to startTask and
	 * grows by each chunk written, so a resume from 500 followed by 300 bytes read leaves it at
	 * 800.
	 */
	private long curPosition;
	
	/**
	 * Checked after each written chunk. startTask does not clear it, so once it is true a later
	 * download stops after its first chunk until setCancelled(false) is called.
	 */
	private boolean cancelled;
	private boolean downloading;
	private ConnectPriority connectPriority = ConnectPriority.High;
	
	public HttpDownloadSupport(String folderPath) {
		super(folderPath);
	}
	
	/**
	 * 
	 * @param folderPath 文件存储路径
	 * @param acceptType http 请求是,需要的accetype,例如: application/vnd.android.package-archive
	 */
	public HttpDownloadSupport(String folderPath,String acceptType) {
		super(folderPath);
		this.acceptType = acceptType;
	}
	
	/**
	 * 默认是High:连接时间超时 6s,socket超时时间为60s
	 * @param priority 下载连接率
	 */
	public void setConnectPriority(ConnectPriority priority){
		this.connectPriority = priority;
	}

	/**
	 * 开始下载
	 * @param url 下载地址
	 * @param fileName 文件名称
	 * @param callback 回调
	 */
	public void startTask(Context context,String url,String fileName,DownloadCallback callback) {
		this.startTask(context, url, fileName, 0, callback);
	}
	
	
	/**
	 * 采用http协议中的range来指定开始下载的位置
	 * 
	 * @param context
	 * @param url 下载地址
	 * @param fileName 文件名称
	 * @param curPostion 开始下载的点  例如 头部开始就算0,那么如果从中间开始下载就可以为文件的一半
	 * @param callback 回调
	 */
	public void startTask(Context context,String url,String fileName,long curPostion,DownloadCallback callback) {
		// When the card is not mounted the method only shows a toast: no callback runs and the
		// fields keep their previous values.
		if (!isCardMounted()) {
			Toast.makeText(context, "error：sdcard不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		this.callback = callback;
		this.fileName = fileName;
		this.curPosition = curPostion;
		this.downloading = true;
		DownloadTask task = new DownloadTask(context,url);
		// getFuture submits the download to the executor before execute starts the AsyncTask,
		// which then only waits on that Future.
		task.execute(task.getFuture());
	}
	
	public double getCurPosition(){
		return curPosition;
	}
	
	public long getFileLength(){
		return fileLength;
	}
	
	/**
	 * 取消下载
	 */
	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
	
	
	/**
	 * 判断一个文件是否处于下载中
	 * @return true:表示文件处于下载阶段 false表示文件未下载
	 */
	public boolean isDownloading(){
		return this.downloading;
	}
	
	
	/**
	 * 这是一个异步处理的AsycnTask类,AsyncTask只能有一次调用
	 */
	protected class DownloadTask extends AsyncTask<Future<File>,Long,File> implements Callable<File>{

		private Context context;
		
		private Future<File> future;
		private String url;
		private boolean failed;

		public DownloadTask(Context context,String url){
			this.context = context;
			this.url = url;
			this.failed = false;
		}
		
		public Future<File> getFuture(){
			// The null check keeps repeated calls from submitting the same download twice.
			if(future == null){
				future = Executors.newSingleThreadExecutor().submit(this);
			}
			return future;
		}
		
		@Override
		protected File doInBackground(Future<File>... params) {
			File result = null;
			try {
				result = params[0].get();
			} catch (Exception e) {
				e.printStackTrace();
				this.failed = true;
				callback.onException();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(File result) {
			
			// Success or cancel is reported only when nothing failed, because a failure was
			// already reported from doInBackground; downloading is cleared in every case.
			if (!cancelled && !failed) {
				callback.onPostExecute();
			}
			
			if (cancelled && !failed) {
				callback.onCancelled();
			}
			downloading =false;
		}
		
		@Override
		public File call() throws Exception {
			return this.download();
		}
		
		@Override
		protected void onProgressUpdate(Long... progress) {
			
			// progress[0] is the absolute position and progress[1] is the response length, exactly
			// as download publishes them; this runs on the UI thread.
			callback.onProgressUpdate(progress[0], progress[1]);
		}
		
		/**
		 * 获取网络的Input,一次读取2048,然后写入到Output,处理进度传递
		 * @return
		 */
		private File download() throws DownloadException{
			File result = null;
			HttpURLConnection connection = null;
			InputStream input = null;
			FileOutputStream output = null;
			try {
				URL url = new URL(this.url);
				connection = this.openConnection(url);
				long size = 0;
				
				if(curPosition > 0){
					
					connection.setAllowUserInteraction(true);
					connection.setRequestProperty("Range", "bytes=" + curPosition +"-");
				}
				
				connection.connect();
				// getContentLength gives the length of this response, or -1 when the server sends
				// none. With a Range request that is the remaining byte count, so resuming at 500
				// of a 1000-byte file gives 500 here while curPosition ends at 1000.
				size = connection.getContentLength();
				
				callback.onConnectInitialize(size,connection);
				fileLength = size;
				
				input = connection.getInputStream();
				/*创建本地存储*/
				result = getFile(fileName);
				
				try{
					// A fresh download removes any old file. A resume keeps it and opens the
					// stream below in append mode, so the new bytes follow the existing ones.
					if(curPosition == 0 && result.exists()){
						result.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				output = new FileOutputStream(result, curPosition > 0);
				/*读取网络,写入到文件*/
				
				byte[] buffer = new byte[2048];
				int numread = 0; 
				while ((numread = input.read(buffer)) > 0) {
					output.write(buffer, 0, numread);
					
					//更新当前下载点
					curPosition += numread;
					publishProgress(curPosition,size);
					
					// The check comes after the write, so a cancelled download keeps the last
					// chunk and the partial file stays on disk.
					if(cancelled){
						break;
					}
				}
				Log.i(LOG_TAG, "download total:"+size+",numread:"+curPosition);
			} catch (IOException e) {
				// Only I/O failures, which include a malformed URL, delete the partial file before
				// rethrowing as DownloadException.
				this.deleteFile();
				e.printStackTrace();
				throw new DownloadException(e.getMessage());
			} finally{
				
				if(connection != null){
					connection.disconnect();;
				}
				
				if(output != null){
					try {
						output.close();
					} catch (IOException e) {
						Log.e(LOG_TAG, e.getMessage(), e);
					}
				}
				
				if(input != null){
					try {
						input.close();
					} catch (IOException e) {
						Log.e(LOG_TAG, e.getMessage(), e);
					}
				}
			}
			return result;
		}
		
		/**
		 * 连接打开
		 * @param url
		 * @return
		 * @throws IOException
		 */
		private HttpURLConnection openConnection(URL url)throws IOException{
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Both timeouts are in milliseconds; the default High allows 6000 ms to connect and
			// 60000 ms per read.
			connection.setConnectTimeout(connectPriority.connectionTimeout);
			connection.setReadTimeout(connectPriority.socketTimeout);
			if(StringUtils.isNotEmpty(acceptType)){
				connection.setRequestProperty("Accept", acceptType);
			}
			return connection;
		}
		
		/**
		 * 删除文件
		 */
		private void deleteFile(){
			File result = getFile(fileName);
			if(result != null && result.exists()){
				result.delete();
			}
		}
	}
	
	/**
	 * 连接优先级(连接超时, socket超时,单位毫秒), 默认是High
	 */
	public enum ConnectPriority{
		
		Low(2000,6000),
		
		Middle(5000,30000),
		
		High(6000,60000),
		
		SuperHigh(20000,80000);
		
		private int connectionTimeout;
		private int socketTimeout;
		
		ConnectPriority(int connectionTimeout,int socketTimeout){
			this.connectionTimeout = connectionTimeout;
			this.socketTimeout = socketTimeout;
		}
	}
	
}
