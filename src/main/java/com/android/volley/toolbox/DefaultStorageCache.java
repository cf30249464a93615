/*
 * A two-level image cache for the loader. Bitmaps are kept in an in-memory ImageCache keyed by
 * file path, and each is also written to a file whose name comes from the URL's hash code. The
 * directory is chosen once, in the constructor: a month-stamped folder under external storage when
 * it is mounted, otherwise the app cache dir, which is emptied first if it has grown past the
 * memory cache's minimum size. Reads check memory first, then decode the file and promote the
 * result to memory; writes go to both levels.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.model.MemoryCache;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DefaultStorageCache implements ImageLoader.ImageCache {
    /**默认图片存储化的文件扩展名称*/
    public static final String DEFAULT_EXTENSION = "jpg";
    /**
     * Memory level, keyed by the cache file's path rather than the URL, so both levels share one
     * key per image.
     */
    private ImageCache imageCache;
    /**
     * Supplies the threshold, in KB, that the fallback cache dir is checked against at
     * construction.
     */
    private MemoryCache memoryCache;
    private Context context;
	/**
	 * A year-month pattern, so the external cache folder changes with each calendar month.
	 */
	private final SimpleDateFormat simpleDateFormat;
    private String defaultExtension = DEFAULT_EXTENSION;
    /**
     * Resolved once in the constructor; every getCacheFile result lives directly in this folder.
     */
    private File cacheDirectory;
	private String packageName;

    public DefaultStorageCache(Context context){
        this.memoryCache = FoundationManageFactory.getInstance().getMemoryCache();
        this.simpleDateFormat = new SimpleDateFormat("yyyyMM");
        this.context = context;
        this.packageName = FoundationManageFactory.getInstance().getPackageName();
        imageCache = new ImageCache();
        // Must run last, because getCacheDirectory reads packageName, simpleDateFormat, context
        // and memoryCache.
        this.cacheDirectory = getCacheDirectory();
    }

    public void setDefaultExtension(String defaultExtension) {
        this.defaultExtension = defaultExtension;
    }

    @Override
    public void clearAllCache() {
        imageCache.clearCaches();
        // Resolves the folder again with the current month instead of reusing cacheDirectory.
        File curDir;
        if (isStorageMounted()){
			File publicDirectory = Environment.getExternalStorageDirectory();
			curDir = new File(publicDirectory, packageName + "/" + simpleDateFormat.format(new Date()));
		}else{
			curDir = context.getCacheDir();
		}
        // Deletes only direct children; a non-empty subfolder stays, because File.delete fails on
        // it.
        cleanDir(curDir);
    }

    @Override
    public void clearCacheFile(String url) {
        File file = getCacheFile(url);
        if (file != null){
            try {
                // The memory key is the file path, matching putBitmap and getBitmap.
                imageCache.clearCacheFile(file.getPath());
                if (file.exists()){
                    file.delete();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        File file = getCacheFile(url);
        Bitmap bitmap = imageCache.getBitmap(file.getPath());
        if (bitmap == null){
            try {
                // decodeFile yields null for a missing or unreadable file, so a URL never stored
                // returns null.
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }catch (Exception | OutOfMemoryError e){
                BitmapFactory.Options options = new BitmapFactory.Options();
                // On any failure, OutOfMemoryError included, decoding is retried with inSampleSize
                // 3, which gives a smaller subsampled bitmap.
                options.inSampleSize = 3;
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                e.printStackTrace();
            }
            if (bitmap != null){
                // Promotes the decoded bitmap so the next call for this URL is served from memory.
                imageCache.putBitmap(file.getPath(), bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        File file = getCacheFile(url);
        if (file == null || bitmap == null)return;
        imageCache.putBitmap(file.getPath(), bitmap);
        // The file is written on the caller's thread, after the memory put.
        writeFile(bitmap, file);
    }

	private boolean isStorageMounted(){
		String state = Environment.getExternalStorageState();
		// Only the exact MEDIA_MOUNTED state counts; a read-only mount falls back to the app cache
		// dir.
		return StringUtils.equals(state, Environment.MEDIA_MOUNTED);
	}

    private File getCacheFile(String url){
        String extension  = StringUtils.substring(url, StringUtils.lastIndexOf(url, ".") + 1);
        extension = StringUtils.split(extension, "?")[0];
        extension = StringUtils.isEmpty(extension) || extension.contains("/") ? defaultExtension : extension;
        // The name is hashCode plus extension, e.g. -4521.png; String.hashCode is fixed by the
        // language, so names stay the same across runs.
        String fileName = String.valueOf(url.hashCode() + "." + extension);
        return new File(cacheDirectory, fileName);
    }

    private File getCacheDirectory(){
        File curDir;
		if (isStorageMounted()){
			File publicDirectory = Environment.getExternalStorageDirectory();
			curDir = new File(publicDirectory, packageName + "/" + simpleDateFormat.format(new Date()));
		}else{
			curDir = context.getCacheDir();
            long dirSize = getDirSize(curDir);
            // dirSize is in bytes, so dividing by 1024 compares KB with getMinCacheSize; reaching
            // that size empties the folder before use.
            if (dirSize / 1024 >= memoryCache.getMinCacheSize()){
                cleanDir(curDir);
            }
		}
		if (!curDir.exists()){
			// On the external path this creates both the package folder and the month folder.
			curDir.mkdirs();
		}
        return curDir;
    }

    private void cleanDir(File dir){
        File[] subFiles = dir.listFiles();
        // listFiles() returns null when the directory does not exist
        if (subFiles == null){
            return;
        }
        for(File file: subFiles){
            try {
                if (file.exists()){
                    file.delete();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void writeFile(Bitmap bitmap, File file){
        FileOutputStream fOut = null;
        try {
            if (!file.exists()){
                file.createNewFile();
            }
            fOut = new FileOutputStream(file);
            // Always saved as PNG, whatever the file's extension; PNG is lossless, so the quality
            // value 80 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The stream is closed whether or not compress fails, and errors on close are ignored.
            try {
                if (fOut != null){
                    fOut.close();
                }
            }catch (Exception e){

            }
        }
    }

    private long getDirSize(File dir) {
        long size = 0;
        // Sums the bytes of regular files directly inside dir; subfolders are not walked.
        if (dir.exists()){
            File[] fileList = dir.listFiles();
            for (File aFileList : fileList) {
                if (aFileList.isFile()) {
                    size += aFileList.length();
                }
            }
        }
        return size;
    }
}
