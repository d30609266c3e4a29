/*
 * Deletes everything inside the app's internal and external cache directories, and leaves the
 * directories themselves in place.
 */
package com.obbemex.gifmaker.util;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache folders (internal and external).
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // A null directory, such as a missing external cache, or a plain file gives no listing and
        // ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are removed first, because File.delete only removes a directory once it is
            // empty.
            deleteContents(file);
            file.delete();
        }
    }
}
