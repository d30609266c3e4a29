/*
 * Reads albums and files for the gallery's three media kinds, videos, still images and GIFs. The
 * public loaders choose a table and a mime filter and share two private queries: loadAlbums groups
 * one table's rows by bucket, and loadMedia lists the paths in one bucket across the external and
 * internal tables. The image and GIF filters are the same mime comparison with opposite operators,
 * so both take GIF_ARGS as their single argument.
 */
package com.obbemex.gifmaker.ui.gallery.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obbemex.gifmaker.data.media.AlbumInfo;
import com.obbemex.gifmaker.data.media.MediaItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MediaStore queries of the gallery. Albums are the buckets of the files, newest first. Images
 * leave GIFs out; the GIF queries take only image/gif.
 */
public class MediaStoreHelper {
    public static final Uri VIDEO_EXTERNAL_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri VIDEO_EXTERNAL_THUMB_URI = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
    public static final Uri VIDEO_INTERNAL_URI = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
    public static final Uri VIDEO_INTERNAL_THUMB_URI = MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI;
    public static final Uri IMAGE_EXTERNAL_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri IMAGE_EXTERNAL_THUMB_URI = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    public static final Uri IMAGE_INTERNAL_URI = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
    public static final Uri IMAGE_INTERNAL_THUMB_URI = MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI;

    /**
     * Column names from the image columns, used on the video tables as well.
     */
    private static final String BUCKET_ID = MediaStore.Images.ImageColumns.BUCKET_ID;
    private static final String BUCKET_NAME = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
    private static final String DATA = MediaStore.MediaColumns.DATA;
    private static final String ORDER = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
    private static final String NOT_GIF = MediaStore.MediaColumns.MIME_TYPE + " != ?";
    private static final String GIF = MediaStore.MediaColumns.MIME_TYPE + " = ?";
    private static final String[] GIF_ARGS = {"image/gif"};

    public static Collection<AlbumInfo> loadVideoAlbums(Context context, Uri uri, Uri thumbUri) {
        return loadAlbums(context, uri, null, null);
    }

    public static Collection<AlbumInfo> loadImageAlbums(Context context, Uri uri, Uri thumbUri) {
        return loadAlbums(context, uri, NOT_GIF, GIF_ARGS);
    }

    public static Collection<AlbumInfo> loadGifAlbums(Context context, Uri uri, Uri thumbUri) {
        return loadAlbums(context, uri, GIF, GIF_ARGS);
    }

    public static Collection<MediaItem> loadVideos(Context context, String albumId) {
        return loadMedia(context, null, albumId, VIDEO_EXTERNAL_URI, VIDEO_INTERNAL_URI);
    }

    public static Collection<MediaItem> loadImages(Context context, String albumId) {
        return loadMedia(context, NOT_GIF, albumId, IMAGE_EXTERNAL_URI, IMAGE_INTERNAL_URI);
    }

    public static Collection<MediaItem> loadGifs(Context context, String albumId) {
        return loadMedia(context, GIF, albumId, IMAGE_EXTERNAL_URI, IMAGE_INTERNAL_URI);
    }

    private static Collection<AlbumInfo> loadAlbums(Context context, Uri uri, String selection, String[] args) {
        // Rows arrive newest first and the map keeps insertion order, so albums are ordered by
        // their newest file, whose name and path the album takes. Rows A, B, A give album A with
        // count 2, then B with count 1.
        Map<String, AlbumInfo> albums = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{BUCKET_ID, BUCKET_NAME, DATA}, selection, args, ORDER);
        // A null cursor gives an empty collection.
        if (cursor == null) {
            return albums.values();
        }
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                AlbumInfo album = albums.get(id);
                if (album == null) {
                    album = new AlbumInfo(id, cursor.getString(1), cursor.getString(2));
                    albums.put(id, album);
                }
                // Called for every row, including the one that created the album.
                album.increaseCount();
            }
        } finally {
            cursor.close();
        }
        // Returns the map's values view.
        return albums.values();
    }

    private static Collection<MediaItem> loadMedia(Context context, String mimeSelection, String albumId, Uri... uris) {
        // For images this yields BUCKET_ID = ? AND MIME_TYPE != ? with arguments albumId and
        // "image/gif"; for videos just BUCKET_ID = ? with albumId.
        String selection = BUCKET_ID + " = ?" + (mimeSelection == null ? "" : " AND " + mimeSelection);
        // The second argument is always the GIF type, since both mime filters compare against it.
        String[] args = mimeSelection == null ? new String[]{albumId} : new String[]{albumId, GIF_ARGS[0]};
        List<MediaItem> items = new ArrayList<>();
        // External and internal results are appended in that order, each part newest first, so the
        // whole list is not a single date order. A null cursor skips only that table.
        for (Uri uri : uris) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{DATA}, selection, args, ORDER);
            if (cursor == null) {
                continue;
            }
            try {
                while (cursor.moveToNext()) {
                    items.add(new MediaItem(cursor.getString(0)));
                }
            } finally {
                cursor.close();
            }
        }
        return items;
    }
}
