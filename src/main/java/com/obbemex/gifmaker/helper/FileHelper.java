/*
 * Turns a local path into a content URI that a viewer app may read, then starts the viewer.
 */
package com.obbemex.gifmaker.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Opens a saved GIF or video in a viewer app, through this app's FileProvider.
 */
public class FileHelper {

    public static void openFile(Context context, String path) {
        // The authority must match the provider declared for this app, and the path must lie in a
        // folder it shares, or FileProvider throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Every path not ending in ".gif" is sent as MP4.
        intent.setDataAndType(uri, path.toLowerCase().endsWith(".gif") ? "image/gif" : "video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Nothing is caught, so a missing viewer's ActivityNotFoundException reaches the caller.
        context.startActivity(intent);
    }
}
