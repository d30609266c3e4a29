/*
 * Called with a screen's base context, it returns either that context unchanged or one whose
 * configuration carries the stored locale.
 */
package com.obbemex.gifmaker.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.obbemex.gifmaker.MvpApp;

import java.util.Locale;

/**
 * Gives a screen the language the user picked (stored under "PREF_LANGUAGE"; empty = the system's).
 */
public final class ContextHelper {
    public static final String PREF_LANGUAGE = "PREF_LANGUAGE";

    private ContextHelper() {
    }

    public static Context wrap(Context base) {
        MvpApp app = MvpApp.getInstance();
        // Before the app instance exists, the system language is used.
        String language = app == null ? null : app.getPreferenceStore().getString(PREF_LANGUAGE, "");
        if (TextUtils.isEmpty(language)) {
            return base;
        }
        // The stored value is read as a language tag, such as "pt-BR".
        Locale locale = Locale.forLanguageTag(language);
        // This also changes the process-wide default locale, which formatting that relies on the
        // default will then use.
        Locale.setDefault(locale);
        // A copy, so the base context's own configuration is left as it was.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
