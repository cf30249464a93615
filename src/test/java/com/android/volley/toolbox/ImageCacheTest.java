/*
 * Checks the two image caches: the in-memory LRU of ImageCache, whose limit comes from the shared
 * MemoryCache settings in kilobytes, and DefaultStorageCache, which also keeps bitmaps on disk and
 * clears its cache directory at construction only once that directory has reached the configured
 * minimum. Both tests change the MemoryCache singleton's sizes before building a cache, so they
 * rely on the sizes being set first.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.model.MemoryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

    private static Bitmap bitmap25k() {
        // 80 x 80 pixels at 4 bytes each is 25 600 bytes, exactly 25 KB, so a 100 KB limit holds
        // four of them.
        return Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888); // 25 600 bytes
    }

    private static void fill(File file, int kb) throws Exception {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(kb * 1024L);
        }
    }

    @Test
    public void theMemoryCacheHoldsItsSizeInKbAndEvictsTheLeastRecentlyUsed() {
        FoundationManageFactory.getInstance().getMemoryCache().setMaxCacheSize(100);
        ImageCache cache = new ImageCache();
        for (String key : new String[]{"a", "b", "c", "d"}) cache.putBitmap(key, bitmap25k());
        // Reading a marks it as recently used, so b becomes the least recently used entry and is
        // the one dropped when e adds a fifth 25 KB bitmap.
        assertNotNull(cache.getBitmap("a"));
        cache.putBitmap("e", bitmap25k());

        assertNull(cache.getBitmap("b"));
        for (String key : new String[]{"a", "c", "d", "e"}) assertNotNull(key, cache.getBitmap(key));
    }

    @Test
    public void theDiskCacheOnInternalStorageIsEmptiedOnlyOnceItReachesTheMinimumInKbAndServesEvictedBitmaps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MemoryCache sizes = FoundationManageFactory.getInstance().getMemoryCache();
        // The minimum of 50 KB is the threshold for emptying the disk directory, while the 30 KB
        // memory maximum holds only one 25 KB bitmap.
        sizes.setMinCacheSize(50);
        sizes.setMaxCacheSize(30);
        File old = new File(context.getCacheDir(), "old.png");
        // 40 KB is under the 50 KB minimum, so the constructor leaves the file in place.
        fill(old, 40);
        DefaultStorageCache cache = new DefaultStorageCache(context);
        assertTrue(old.exists());

        cache.putBitmap("http://img.example/a.png", bitmap25k());
        cache.putBitmap("http://img.example/b.png", bitmap25k()); // a leaves memory, stays on disk
        // Memory now holds only b, so a is read back from disk, and the width shows a decoded
        // bitmap came back.
        Bitmap a = cache.getBitmap("http://img.example/a.png");
        assertEquals(80, a.getWidth());

        // At 60 KB the directory reaches the minimum, so the next constructor empties it.
        fill(old, 60);
        new DefaultStorageCache(context);
        assertFalse(old.exists());
    }
}
