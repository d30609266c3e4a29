/*
 * Shared constants for frame limits, the settings key that stores the chosen limit, and the
 * default save folder under DCIM.
 */
package com.obbemex.gifmaker.util;

import android.os.Environment;

import java.io.File;

public final class AppConstants {
    /** The most frames a project may hold. */
    public static final int MAX_FRAME = 500;
    /** PreferenceStore key (int) of the frame limit set in Settings (= R.string.app_setting_pref_maxframes). */
    public static final String PREF_MAX_FRAMES = "app_setting_pref_maxframes";
    /** The frame limit when none is set. */
    public static final int DEFAULT_MAX_FRAMES = 150;
    /**
     * Folder name joined to the public DCIM directory to give DCIM_DIR, which is worked out once
     * when the class loads.
     */
    public static final String APP_FOLDER = "GifMaker";
    /** The default save folder. */
    public static final String DCIM_DIR = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM), APP_FOLDER).getAbsolutePath();

    /**
     * The class only holds constants, so it is never instantiated.
     */
    private AppConstants() {
    }
}
