/*
 * Contract for choosing JPEG paths for captured and cropped images under a root directory;
 * unmounted storage raises MountSdcardException.
 */
package com.caldenex.foundation.android.manger;

import com.caldenex.foundation.android.core.exception.MountSdcardException;

import java.io.File;

public interface MediaFileManager {

	File generateCaptureImageFile(String dir) throws MountSdcardException;

	File generateCropImageFile(String dir, String fileName) throws MountSdcardException;
}
