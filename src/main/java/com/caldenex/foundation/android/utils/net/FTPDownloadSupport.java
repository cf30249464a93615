/*
 * Downloads one FTP file into the folder managed by StorageWriteSupport. It resumes from the
 * length of any existing local file and reports progress and outcome through a DownloadCallback.
 * Callers run connect first, which connects and logs in, then download. setCancelled stops the
 * read loop before the next buffer.
 */
package com.caldenex.foundation.android.utils.net;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import android.widget.Toast;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.utils.FileUtils;
import com.caldenex.foundation.android.utils.StorageWriteSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FTPDownloadSupport extends StorageWriteSupport{
	private String host, user, password;
	public FTPClient ftpClient = new FTPClient();
	private DownloadCallback callback;
	private boolean cancelled;
	
	public FTPDownloadSupport(String folderDir, String host, String user, String password, DownloadCallback callback) {
		super(folderDir);
		this.host = host;
		this.user = user;
		this.password = password;
		this.callback = callback;
		// The timeout is in milliseconds, so a connection attempt fails after six seconds.
		ftpClient.setConnectTimeout(6000);
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * Returns true only when the server greeting is a positive completion reply and login
	 * succeeds; exceptions are passed to the caller.
	 */
	public boolean connect() throws Exception{
		boolean isSuccess = false;
		try {
			ftpClient.connect(host);
			if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				isSuccess = ftpClient.login(user, password);
				return isSuccess;
			}
		} catch (Exception e) {
			throw e;
		}
		return false;
	}

	public void download(String ftpPath, String fileName) throws IOException{
		// Below 20 reported units, it shows a toast, logs out and disconnects without calling any
		// callback.
		if (FileUtils.getAvailableInternalMemorySize() < 20) {
			Toast.makeText(context, "sdcard空間不足！", Toast.LENGTH_LONG).show();
			ftpClient.logout();
			disconnect();
			return;
		}

		// Passive mode and binary type must be set before listing and retrieving; binary mode
		// keeps bytes unchanged.
		ftpClient.enterLocalPassiveMode();
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

		// fileName replaces the last path segment, so "/pub/a/x.zip" gives dir "/pub/a" and the
		// listing "/pub/a/" + fileName.
		String dir = StringUtils.substring(ftpPath, 0, ftpPath.lastIndexOf("/"));
		FTPFile[] myFileArray = ftpClient.listFiles(dir + "/" + fileName);

		// Exactly one listing entry means the file exists; no entries or several entries lead to
		// onException.
		if (myFileArray.length == 1) {
            long fileSize = myFileArray[0].getSize();
			callback.onConnectInitialize(fileSize, null);
            //file 文件对象
            File file = getFile(fileName);
            FileOutputStream fos = null;
            InputStream fis = null;
            boolean complete = false;
			try {
				byte[] buf = new byte[2048];
				long uploadSize = 0;
	            // Example: a 1000-byte local file of a 5000-byte remote one opens for append, the
	            // server restarts at offset 1000, and progress counts from 1000.
	            if(file.exists()) {
		            uploadSize = file.length();
		            if(uploadSize >= fileSize) {//文件已经下载完
		            	complete = true;
		            	// The return still runs finally, where complete skips
		            	// completePendingCommand and leads to onPostExecute.
		            	return;
		            }
		            fos = new FileOutputStream(file, true);
		            ftpClient.setRestartOffset(uploadSize);
	            } else {
	            	fos = new FileOutputStream(file);
	            }
				fis = ftpClient.retrieveFileStream(dir + "/" + fileName);

				int len = 0;
				while (!cancelled && (len = fis.read(buf)) != -1) {
					fos.write(buf, 0, len);
					uploadSize += len;
					callback.onProgressUpdate(uploadSize, fileSize);
				}
			} catch (Exception e) {
				// Errors are only printed here. The outcome below then depends on cancelled and
				// ftpClient.completePendingCommand().
				e.printStackTrace();
			} finally {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (cancelled) {
					callback.onCancelled();
				} else{
					// completePendingCommand reads the server's transfer-end reply after the
					// stream is closed; false means failure.
					if (complete || ftpClient.completePendingCommand()) {
						callback.onPostExecute();
					} else {
						callback.onException();
					}
				}
				// Every path through the try logs out and disconnects here.
				ftpClient.logout();
				disconnect();
			}
		} else {
			System.out.println("远程文件不存在");
			callback.onException();
		}
	}

	public void disconnect() throws IOException {
		// Disconnects only while connected, so calling it twice does no harm.
		if (ftpClient.isConnected())
			ftpClient.disconnect();
	}
}
