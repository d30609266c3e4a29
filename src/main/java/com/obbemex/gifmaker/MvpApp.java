package com.obbemex.gifmaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.obbemex.gifmaker.helper.AppActions;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.util.ThemeManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: owns the app-wide helpers and keeps the one instance every screen reads.
 */
public class MvpApp extends Application {
    private static MvpApp instance;

    private AppActions appActions;
    private PreferenceStore preferenceStore;

    public static MvpApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferenceStore = new PreferenceStore(this);
        appActions = new AppActions(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
        loadTheme();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                appActions.setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                appActions.setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Applies the stored theme to the application, so screens started after a change open in it.
     */
    public void loadTheme() {
        ThemeManager themes = ThemeManager.getInstance();
        setTheme(themes.getStyle(preferenceStore.getInt("PREF_THEME", themes.getDefaultTheme())));
    }

    public AppActions getAppActions() {
        return appActions;
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    // --- ads ---
    public com.obbemex.gifmaker.external.ads.AdSettings getAdSettings() {
        return new com.obbemex.gifmaker.external.ads.AdSettings();
    }

    /**
     * Purchases are recorded in the preference store (PreferenceStore.markPurchased), so the
     * billing state is read there, the same as PreferenceStore.isPurchased.
     */
    public PreferenceStore getBillingManager() {
        return preferenceStore;
    }

    // --- gallery ---
    private com.obbemex.gifmaker.cache.CacheManager cacheManager;

    /** The frame store: frames of the session timeline, as files under the cache folder. */
    public synchronized com.obbemex.gifmaker.cache.CacheManager getCacheManager() {
        if (cacheManager == null) {
            cacheManager = new com.obbemex.gifmaker.cache.CacheManager(new java.io.File(getCacheDir(), "frames"));
        }
        return cacheManager;
    }

    /** What BitmapRef reads frames from: the same store. */
    public com.obbemex.gifmaker.cache.CacheManager getBitmapCache() {
        return getCacheManager();
    }

    // --- editor ---

    // --- pages ---
    public ResourceHelper getResourceHelper() {
        return new ResourceHelper();
    }

    /**
     * Colours and plain drawables from the app's resources.
     */
    public class ResourceHelper {
        public android.graphics.drawable.Drawable createColorDrawable(int argb) {
            return new android.graphics.drawable.ColorDrawable(argb);
        }

        public int getColor(int colorRes) {
            return android.support.v4.content.ContextCompat.getColor(MvpApp.this, colorRes);
        }
    }

    // --- camera ---

    // --- share ---
    private com.obbemex.gifmaker.api.UploadManager uploadManager;

    public com.obbemex.gifmaker.api.UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new com.obbemex.gifmaker.api.UploadManager(this, preferenceStore);
        }
        return uploadManager;
    }

    // --- settings ---

    // --- tenor ---
    private static com.obbemex.gifmaker.api.NetworkComponent networkComponent;

    /** The network layer: the Tenor API at the base URL the settings name. */
    public static synchronized com.obbemex.gifmaker.api.NetworkComponent getAppComponent() {
        if (networkComponent == null) {
            networkComponent = new com.obbemex.gifmaker.api.NetworkComponent();
        }
        return networkComponent;
    }
}
