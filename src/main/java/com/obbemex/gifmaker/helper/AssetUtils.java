package com.obbemex.gifmaker.helper;

import com.obbemex.gifmaker.MvpApp;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads the app's assets.
 */
public class AssetUtils {
    private AssetUtils() {
    }

    /**
     * The names in an assets folder, sorted (so GIF sticker pictures keep their order), or null
     * when the folder can't be read.
     */
    public static String[] listAssets(String dir) {
        try {
            String[] files = MvpApp.getInstance().getAssets().list(dir);
            if (files != null) {
                Arrays.sort(files);
            }
            return files;
        } catch (IOException e) {
            return null;
        }
    }
}
