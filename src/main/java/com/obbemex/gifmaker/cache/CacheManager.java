/*
 * Stores each frame as a raw file: two big-endian ints for width and height, then one 4-byte ARGB
 * int per pixel, named by the MD5 hex of its key. putBitmap and getBitmap do their file work on
 * the calling thread. A request counter shared by clearCache and cancelClearCache decides whether
 * the listener hears of a finished clear; the deletion itself always runs.
 */
package com.obbemex.gifmaker.cache;

import android.graphics.Bitmap;

import com.obbemex.bitmaploading.BackgroundTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The frame store: putBitmap writes the pixels of a frame to a file under the cache folder, so the
 * caller may recycle its bitmap at once; getBitmap reads them back (BitmapRef). clearCache empties
 * the folder off the main thread, then tells the listener on the main thread, unless
 * cancelClearCache or a newer clearCache came first.
 */
public class CacheManager {

    public interface CacheListener {
        void onClearedCache();
    }

    private final File folder;
    private CacheListener listener;
    /**
     * Raised by every clearCache and cancelClearCache; volatile, so the main-thread check sees the
     * latest value. A finished clear notifies only if nothing raised it after its own request.
     */
    private volatile int clearRequest;

    public CacheManager(File folder) {
        this.folder = folder;
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // width * height ints; e.g. 480x270 gives 129600 pixels, so the buffer below is 8 + 518400
        // = 518408 bytes.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer buffer = ByteBuffer.allocate(8 + pixels.length * 4);
        // ByteBuffer is big-endian by default, the order DataInputStream reads back in getBitmap;
        // asIntBuffer starts at the current position, 8, so the pixels follow the header.
        buffer.putInt(width).putInt(height).asIntBuffer().put(pixels);
        // Made on each put, because clearCache may have emptied the folder or it may not exist
        // yet.
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(buffer.array());
        } catch (IOException e) {
            // Write failures become unchecked, so callers see no IOException.
            throw new IllegalStateException("Can not cache " + key, e);
        }
    }

    /**
     * null when nothing is stored under the key.
     */
    public Bitmap getBitmap(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int width = in.readInt();
            int height = in.readInt();
            // Sizes come from the file's header; a file shorter than it says makes readFully throw
            // EOFException, and the method returns null.
            byte[] bytes = new byte[width * height * 4];
            in.readFully(bytes);
            int[] pixels = new int[width * height];
            ByteBuffer.wrap(bytes).asIntBuffer().get(pixels);
            // Always ARGB_8888, whatever config the stored bitmap had, since the pixels were saved
            // as ARGB ints.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    public void clearCache() {
        // Each request takes a new number that the task keeps; a later clearCache or
        // cancelClearCache makes it stale.
        final int request = ++clearRequest;
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // listFiles gives null for a missing folder, which counts as already empty; only
                // entries directly in the folder are deleted, and the results of delete are
                // ignored.
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread. E.g. clearCache takes 1, another clearCache takes 2:
                // the first task sees 1 != 2 and stays silent, the second notifies; after
                // cancelClearCache a pending clear stays silent, though its files are still
                // deleted.
                if (request == clearRequest && listener != null) {
                    listener.onClearedCache();
                }
            }
        }.execute();
    }

    public void cancelClearCache() {
        clearRequest++;
    }

    private File fileOf(String key) {
        try {
            // MD5 of the key's UTF-8 bytes as 32 zero-padded lowercase hex digits, so any key
            // gives a flat file name and equal keys share a file.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(Charset.forName("UTF-8")));
            return new File(folder, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must supply MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
