/*
 * Deletes or returns a file located by folder and name through the inherited getSdcardFile lookup;
 * delete does nothing when the file does not exist.
 */
package com.caldenex.foundation.android.utils.net;

import com.caldenex.foundation.android.utils.StorageWriteSupport;

import java.io.File;

/**
 * android SD卡内容交互管理(删除，获取)
 */
public class SdcardSupport extends StorageWriteSupport{

	public SdcardSupport(String folderPath) {
		super(folderPath);
	}

	public void delete(String dir,String fileName){
		File file = this.getSdcardFile(dir, fileName);
		if(file.exists()){
			file.delete();
		}
	}
	
	public File getFile(String dir,String fileName){
		return this.getSdcardFile(dir, fileName);
	}
	
}
