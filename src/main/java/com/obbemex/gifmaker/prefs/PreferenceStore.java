/*
 * Wraps one private SharedPreferences file with typed getters and putters, each put going through
 * its own editor. Purchase flags are stored as booleans under a prefixed key.
 */
package com.obbemex.gifmaker.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key-value store. It keeps its own file, so values never clash with what framework
 * preference screens persist under the same keys.
 */
public class PreferenceStore {
    private static final String FILE = "gifmaker_store";
    private static final String PURCHASED = "PURCHASED_";

    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory values at once, so a following get sees the new value, and
        // it writes the file in the background.
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean isPurchased(String sku) {
        // The key is PURCHASED_ followed by the sku; an sku that was never marked reads false.
        return prefs.getBoolean(PURCHASED + sku, false);
    }

    public void markPurchased(String sku) {
        prefs.edit().putBoolean(PURCHASED + sku, true).apply();
    }
}
