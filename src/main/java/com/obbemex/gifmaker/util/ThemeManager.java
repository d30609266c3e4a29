/*
 * Maps a stored theme id, one index shared by the STYLES array and the app_theme_names string
 * array, to its style resource and display name, and maps a name back to its id. An id outside
 * either array falls back to the default id 0. An unknown name also yields 0, so callers always
 * get a usable theme.
 */
package com.obbemex.gifmaker.util;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;

/**
 * The app's themes. A theme is stored by its id (its index in the name list).
 */
public class ThemeManager {
    private static final int[] STYLES = {R.style.AppTheme, R.style.AppTheme_Dark};
    private static ThemeManager instance;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public int getDefaultTheme() {
        return 0;
    }

    public int getStyle(int id) {
        return STYLES[id >= 0 && id < STYLES.length ? id : getDefaultTheme()];
    }

    public String getName(int id) {
        String[] names = getNames();
        return names[id >= 0 && id < names.length ? id : getDefaultTheme()];
    }

    public int findThemeId(String name) {
        String[] names = getNames();
        // This is a linear search, so with a duplicate name the lower index wins; a null name
        // matches nothing and gives the default.
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return getDefaultTheme();
    }

    private String[] getNames() {
        return MvpApp.getAppContext().getResources().getStringArray(R.array.app_theme_names);
    }
}
