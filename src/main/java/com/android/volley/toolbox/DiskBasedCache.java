/*
 * Stores each body in a file under rootDirectory named by the hex hash of its key. A file holds
 * the key in writeUTF form, then a 4-byte length, then the bytes. get checks the stored key and
 * touches the file's modification time; put writes the file and then prunes. prune deletes the
 * files with the oldest modification times first, so reads count as use. All public methods are
 * synchronized on the instance, so worker threads never interleave reads and writes through one
 * instance.
 */
package com.android.volley.toolbox;

import com.android.volley.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Response bodies in one file per key under a directory. Each file starts with its key, so keys
 * with the same hash never return each other's body. Past MAX_CACHE_SIZE the least recently used
 * files are deleted.
 */
public class DiskBasedCache implements Cache {

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. It is compared with the summed file lengths in the
     * directory, with the key and length prefixes included.
     */
    private static final long MAX_CACHE_SIZE = 5 * 1024 * 1024;

    private final File rootDirectory;

    public DiskBasedCache(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    @Override
    public synchronized byte[] get(String key) {
        File file = getFileForKey(key);
        // A missing file is a miss, and nothing is opened.
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // A file written for another key with the same hashCode is reported as a miss and left
            // in place.
            if (!key.equals(in.readUTF())) {
                return null;
            }
            // The stored length sizes the buffer. On a truncated file readFully throws
            // EOFException, which lands in the catch.
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            // Refreshes the time prune sorts by, so an entry that is read survives pruning longer.
            file.setLastModified(System.currentTimeMillis());
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be read is deleted, so the next get misses cleanly and the next
            // put rewrites it.
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    @Override
    public synchronized void put(String key, byte[] data) {
        // Created lazily on the first put; get and clear both cope with a missing directory.
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
        }
        File file = getFileForKey(key);
        DataOutputStream out = null;
        boolean written = false;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            // writeUTF throws UTFDataFormatException, an IOException, when the key encodes to more
            // than 65535 bytes, so such keys are never stored.
            out.writeUTF(key);
            out.writeInt(data.length);
            out.write(data);
            // Closed here, and not only in finally, so a failure to flush the buffered bytes
            // counts as a failed write.
            out.close();
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
        if (!written) {
            // The partial file is removed, so get never finds a truncated body.
            file.delete();
        }
        // Runs after every put, whether the write succeeded or not.
        prune();
    }

    @Override
    public synchronized void clear() {
        // Null when the directory does not exist, and then nothing is deleted.
        File[] files = rootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File getFileForKey(String key) {
        // A hashCode of 255 gives the file name ff; a negative hash gives eight hex digits, such
        // as ffffffff for -1.
        return new File(rootDirectory, Integer.toHexString(key.hashCode()));
    }

    /**
     * Deletes the oldest files until the directory is back under MAX_CACHE_SIZE.
     */
    private void prune() {
        File[] files = rootDirectory.listFiles();
        if (files == null) {
            return;
        }
        // For example, five 1 MiB files plus a 300 KiB file total 5,550,080 bytes, which is over
        // the limit. If the oldest file is one of the 1 MiB files, deleting it leaves 4,501,504
        // bytes and the loop stops.
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (size <= MAX_CACHE_SIZE) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Ascending modification time, so the least recently written or read files come
                // first.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (size <= MAX_CACHE_SIZE) {
                break;
            }
            long length = file.length();
            // The size shrinks only for files actually deleted; if deletes fail, the loop ends
            // with the directory still over the limit.
            if (file.delete()) {
                size -= length;
            }
        }
    }

    /**
     * Close failures are ignored; get already has its data, and put has already decided whether
     * the write succeeded.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
