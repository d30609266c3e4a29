/*
 * Static helpers over the application's AssetManager; the class cannot be instantiated.
 */
package com.obbemex.gifmaker.helper;

import com.obbemex.gifmaker.MvpApp;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

/**
 * Reads the app's assets.
 */
public class AssetUtils {
    private AssetUtils() {
    }

    /**
     * The entries right inside an assets folder, sorted (so GIF sticker pictures keep their order),
     * or null when the folder can't be read. An asset manager that lists nested files as
     * "sub/file" gives "sub" once.
     */
    public static String[] listAssets(String dir) {
        try {
            // dir is relative to the assets root.
            String[] files = MvpApp.getInstance().getAssets().list(dir);
            if (files == null) {
                return null;
            }
            // The TreeSet both sorts and drops duplicates: "b/1.png", "a", "b/2.png" give ["a",
            // "b"]. Sorting is by string, so "10.png" comes before "2.png".
            Set<String> names = new TreeSet<>();
            for (String file : files) {
                names.add(file.contains("/") ? file.substring(0, file.indexOf('/')) : file);
            }
            return names.toArray(new String[0]);
        } catch (IOException e) {
            return null;
        }
    }
}
