/*
 * Builds File paths for new JPEG images: capture images go in <dir>/images and crop images in
 * <dir>/images/crop. Each generator rejects an empty root, then passes its folder through
 * ensureFolder before naming the file inside it. ensureFolder creates the folder only when it is
 * missing and the card is mounted. Only folders are created; the returned image file itself is
 * not.
 */
package com.caldenex.foundation.android.manger.impl;

import com.caldenex.foundation.android.core.exception.MountSdcardException;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.manger.MediaFileManager;
import com.caldenex.foundation.android.utils.FileUtils;

import java.io.File;

public class MediaFileManagerImpl implements MediaFileManager {

    @Override
    public File generateCaptureImageFile(String dir) throws MountSdcardException {
        if (StringUtils.isEmpty(dir)) {
            throw new RuntimeException("root directory not setting!!");
        }
        File imageFile = new File(dir + File.separator + "images");
        imageFile = ensureFolder(imageFile);

        // The name is the current time in milliseconds, e.g. <dir>/images/<millis>.jpg, so two
        // calls within the same millisecond return the same path.
        return new File(imageFile, System.currentTimeMillis() + ".jpg");
    }

    @Override
    public File generateCropImageFile(String dir, String fileName) throws MountSdcardException {
        if (StringUtils.isEmpty(dir)) {
            throw new RuntimeException("root directory not setting!!");
        }
        File imageFile = new File(dir + File.separatorChar + "images"
                + File.separatorChar + "crop");
        imageFile = ensureFolder(imageFile);

        return new File(imageFile, fileName + ".jpg");
    }

    /**
     * An existing folder is returned as passed, without checking the card.
     */
    private File ensureFolder(File folder) throws MountSdcardException {
        if (!folder.exists()) {
            if (FileUtils.isCardMounted()) {
                folder = FileUtils.createFolder(folder.getAbsolutePath());
            } else {
                throw new MountSdcardException("SD卡未装载");
            }
        }

        return folder;
    }

}
