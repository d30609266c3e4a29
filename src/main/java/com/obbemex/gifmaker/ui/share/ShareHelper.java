/*
 * Wraps a file on disk in a content URI and offers it to whichever app the user picks from a
 * chooser.
 */
package com.obbemex.gifmaker.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares a file to any app the user picks, through this app's FileProvider.
 */
public class ShareHelper {

    public static void shareFile(Activity activity, String path) {
        // The authority is the package name plus ".provider". getUriForFile throws
        // IllegalArgumentException unless a FileProvider with that authority covers the file's
        // path.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The suffix check ignores case, so "A.GIF" is image/gif while any other ending, such as
        // ".webm", is sent as video/mp4.
        intent.setType(path.toLowerCase().endsWith(".gif") ? "image/gif" : "video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The receiving app can read the content URI only through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
