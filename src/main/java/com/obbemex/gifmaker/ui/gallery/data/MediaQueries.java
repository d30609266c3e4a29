/*
 * Registers a file the app wrote so that gallery apps can list it. insertFile picks the table from
 * the extension and turns resolver failures into null; insert reuses an existing row for the same
 * path and adds a new one only when none matches.
 */
package com.obbemex.gifmaker.ui.gallery.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Media store writes for files the app makes.
 */
public class MediaQueries {

    /**
     * Adds a finished GIF (to images) or video (to videos) to the media store unless it is listed
     * already. Returns the entry's uri, or null when the store refused it.
     */
    public static Uri insertFile(Context context, File file) {
        // The check ignores case, so "clip.GIF" goes to images; every other name is registered as
        // a video with type video/mp4.
        boolean gif = file.getName().toLowerCase().endsWith(".gif");
        Uri table = gif ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        try {
            return insert(resolver, table, file, gif);
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        }
    }

    private static Uri insert(ContentResolver resolver, Uri table, File file, boolean gif) {
        // Looks the file up by absolute path; a match yields the table uri with the row's _ID
        // appended, so saving the same file again reuses one entry.
        try (Cursor cursor = resolver.query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(table, String.valueOf(cursor.getLong(0)));
            }
        }
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, gif ? "image/gif" : "video/mp4");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Media store dates are in seconds, so milliseconds are divided by 1000; the added date is
        // now, the modified date comes from the file.
        values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        return resolver.insert(table, values);
    }
}
