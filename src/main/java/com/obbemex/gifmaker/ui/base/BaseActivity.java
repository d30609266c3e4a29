/*
 * Sets up every screen built on it during onCreate: no title, fullscreen, Crashlytics, the stored
 * theme and, from API 23, a runtime permission check. Subclasses choose the permissions and the
 * denial text through getPermissions and getRationale, and build their views in setupView.
 * Starting another activity through startActivity(Intent) slides it in, and finish or back slides
 * the screen out.
 */
package com.obbemex.gifmaker.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.util.Logger;
import com.obbemex.gifmaker.util.ThemeManager;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.helper.AppActions;
import com.obbemex.gifmaker.helper.ContextHelper;

import java.util.Collection;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements MvpView {
    protected AppActions component;

    /**
     * Takes AppActions from the application singleton at construction, before onCreate, so
     * subclasses can use component at any point.
     */
    public BaseActivity() {
        component = MvpApp.getInstance().getAppActions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before any content is set, which is why it comes ahead
        // of subclasses calling setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Starts Crashlytics through Fabric each time an activity is created.
        Fabric.with(this, new Crashlytics());

        // The theme is set before subclasses inflate their layout, which they do after this method
        // returns, and before the permission prompt below builds the window's decor.
        setupTheme();

        // Below API 23 permissions are granted at install, so no check is made there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        }
    }

    private void setupTheme() {
        PreferenceStore prefs = MvpApp.getInstance().getPreferenceStore();
        int themeId = prefs.getInt("PREF_THEME", ThemeManager.getInstance().getDefaultTheme());
        int theme = ThemeManager.getInstance().getStyle(themeId);
        setTheme(theme);
    }

    /**
     * Asks for the subclass's permissions through Dexter. When any is denied, a snackbar on the
     * content view shows getRationale's text along with a button that opens the app settings. A
     * null collection skips the request.
     */
    private void requestPermissions() {
        Collection<String> permissions = getPermissions();
        if (permissions == null) {
            return;
        }

        Dexter.withActivity(this)
                .withPermissions(permissions)
                .withListener(SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(findViewById(android.R.id.content), getRationale())
                        .withOpenSettingsButton("Settings")
                        .withCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {

                            }

                            @Override
                            public void onShown(Snackbar snackbar) {

                            }
                        })
                        .build())
                .check();
    }

    /**
     * Subclasses override this to supply the snackbar text shown when a permission is denied.
     */
    protected String getRationale() {
        return "";
    }

    /**
     * Returns null by default, which means the activity asks for no permissions.
     */
    protected Collection<String> getPermissions() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // ContextHelper wraps the base first and Calligraphy wraps that result, so Calligraphy
        // sits outermost.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(ContextHelper.wrap(base)));
    }

    protected abstract void setupView();

    /** Makes the screen's toolbar its action bar. */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void onFragmentAttached() {
        Logger.logInfo("onFragmentAttached");
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applySlideIn();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applySlideOut();
    }

    @Override
    public void finish() {
        // overridePendingTransition takes effect only right after startActivity or finish, which
        // is why it follows the super call.
        super.finish();
        applySlideOut();
    }

    protected void applySlideIn() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void applySlideOut() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
