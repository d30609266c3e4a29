/*
 * Android application object, created before any screen. onCreate stores the one instance, builds
 * the preference store and app actions, sets the default fonts and theme, and tracks the current
 * activity. The frame store, upload manager and network layer are built lazily on first request
 * and then reused. Other getters build a new helper on each call.
 */
package com.obbemex.gifmaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.obbemex.gifmaker.api.NetworkComponent;
import com.obbemex.gifmaker.api.UploadManager;
import com.obbemex.gifmaker.cache.CacheManager;
import com.obbemex.gifmaker.external.ads.AdSettings;
import com.obbemex.gifmaker.helper.AppActions;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.util.ThemeManager;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: owns the app-wide helpers and keeps the one instance every screen reads.
 */
public class MvpApp extends Application {
    /**
     * Set at the start of onCreate, so getInstance and getAppContext need onCreate to have run
     * first.
     */
    private static MvpApp instance;
    /**
     * Static and built lazily by getNetworkComponent, then shared by every caller.
     */
    private static NetworkComponent networkComponent;

    private AppActions appActions;
    private PreferenceStore preferenceStore;
    private CacheManager cacheManager;
    private UploadManager uploadManager;

    public static MvpApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run from here on can reach the application through getInstance.
        instance = this;
        // Must come before loadTheme, which reads the stored theme from it.
        preferenceStore = new PreferenceStore(this);
        appActions = new AppActions(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
        loadTheme();
        // Created and resumed activities both become the current one in appActions, so going back
        // to an earlier screen makes it current again; the other lifecycle events change nothing.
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
        // Reads the theme stored under PREF_THEME, falling back to ThemeManager's default when
        // none is stored, and applies the style resource ThemeManager maps it to.
        setTheme(themes.getStyle(preferenceStore.getInt("PREF_THEME", themes.getDefaultTheme())));
    }

    public AppActions getAppActions() {
        return appActions;
    }

    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    public AdSettings getAdSettings() {
        return new AdSettings();
    }

    /**
     * Purchases are recorded in the preference store (PreferenceStore.markPurchased), so the
     * billing state is read there, the same as PreferenceStore.isPurchased.
     */
    public PreferenceStore getBillingManager() {
        return preferenceStore;
    }

    /** The frame store: frames of the session timeline, as files under the cache folder. */
    public synchronized CacheManager getCacheManager() {
        // Built on first use in the frames subfolder of the app's cache folder; synchronized, so
        // two threads asking at once get the same store.
        if (cacheManager == null) {
            cacheManager = new CacheManager(new File(getCacheDir(), "frames"));
        }
        return cacheManager;
    }

    /** What BitmapRef reads frames from: the same store. */
    public CacheManager getBitmapCache() {
        return getCacheManager();
    }

    public ResourceHelper getResourceHelper() {
        // A new helper on each call; it holds nothing but a link to this application.
        return new ResourceHelper();
    }

    /**
     * Colours and plain drawables from the app's resources.
     */
    public class ResourceHelper {
        public Drawable createColorDrawable(int argb) {
            return new ColorDrawable(argb);
        }

        public int getColor(int colorRes) {
            // Resolved through ContextCompat against the application context, so the colour
            // follows the application's theme.
            return ContextCompat.getColor(MvpApp.this, colorRes);
        }
    }

    public UploadManager getUploadManager() {
        // Built once on first call; UploadManager reads its URLs and keys from the preferences
        // only in its constructor, so later changes to those preferences do not reach this
        // instance.
        if (uploadManager == null) {
            uploadManager = new UploadManager(this, preferenceStore);
        }
        return uploadManager;
    }

    /** The network layer: the Tenor API at the base URL the settings name. */
    public static synchronized NetworkComponent getNetworkComponent() {
        // Built once per process; the component itself rereads its settings on each getGifApi
        // call.
        if (networkComponent == null) {
            networkComponent = new NetworkComponent();
        }
        return networkComponent;
    }
}
