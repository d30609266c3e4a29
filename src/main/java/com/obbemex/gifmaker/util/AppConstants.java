package com.obbemex.gifmaker.util;

import android.os.Environment;

import java.io.File;

public final class AppConstants {
    /** The most frames a project may hold. */
    public static final int MAX_FRAME = 500;
    public static final String APP_FOLDER = "GifMaker";
    /** The default save folder. */
    public static final String DCIM_DIR = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM), APP_FOLDER).getAbsolutePath();
    public static final String PICTURES_DIR = DCIM_DIR;

    private AppConstants() {
    }
}
