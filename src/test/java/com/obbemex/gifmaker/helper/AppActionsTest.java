package com.obbemex.gifmaker.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.ui.gallery.GalleryActivity;
import com.obbemex.gifmaker.ui.home.HomeActivity;
import com.obbemex.gifmaker.util.ThemeManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/** The core rules every screen rests on: stored values, output paths, time labels, themes. */
@RunWith(RobolectricTestRunner.class)
public class AppActionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void outputFilesFollowTheChosenFolderAndNameFormatAndNeverOverwrite() throws IOException {
        MvpApp app = MvpApp.getInstance();
        PreferenceStore prefs = app.getPreferenceStore();
        prefs.putString(app.getString(R.string.app_setting_pref_savepath), folder.getRoot().getPath());
        prefs.putString(app.getString(R.string.app_setting_pref_format), "'clip'");
        AppActions actions = app.getAppActions();

        String first = actions.createFilePath("gif");
        assertEquals(new File(folder.getRoot(), "clip.gif").getPath(), first);
        assertTrue(new File(first).createNewFile());
        assertEquals(new File(folder.getRoot(), "clip_1.gif").getPath(), actions.createFilePath("gif"));
        assertEquals(new File(folder.getRoot(), "clip_3.jpg").getPath(), actions.createIndexedFilePath("jpg", 3));
    }

    @Test
    public void timeLabelsShowMinutesSecondsAndTenths() {
        assertEquals("00:00.0", AppActions.formatTime(0));
        assertEquals("01:05.4", AppActions.formatTime(65_432));
    }

    @Test
    public void purchasesAndValuesLiveInTheAppsOwnStoreNotTheFrameworkOne() {
        MvpApp app = MvpApp.getInstance();
        PreferenceStore prefs = app.getPreferenceStore();
        assertFalse(prefs.isPurchased("undo_redo"));
        prefs.markPurchased("undo_redo");
        assertTrue(prefs.isPurchased("undo_redo"));
        prefs.putInt("key", 7);
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(app).contains("key"));
    }

    @Test
    public void themeIsLookedUpByNameAndColoursComeFromTheScreensTheme() {
        ThemeManager themes = ThemeManager.getInstance();
        assertEquals(1, themes.findThemeId("Dark"));
        assertEquals("Dark", themes.getName(1));
        assertEquals(themes.getDefaultTheme(), themes.findThemeId("no such theme"));

        MvpApp app = MvpApp.getInstance();
        int light = app.getAppActions().getAttrColor(R.attr.setting_pref_title);
        app.getPreferenceStore().putInt("PREF_THEME", 1);
        app.getPreferenceStore().putBoolean("PREF_AD_ENABLED", false);
        // A screen that asks for permissions: its window too is in the stored theme.
        Activity dark = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(Color.WHITE, app.getAppActions().getAttrColor(R.attr.setting_pref_title));
        assertNotEquals(light, Color.WHITE);
        assertEquals(app.getColor(android.support.v7.appcompat.R.color.background_material_dark),
                ((ColorDrawable) dark.getWindow().getDecorView().getBackground()).getColor());
        dark.finish();
    }

    @Test
    public void screensAreFullScreenAndSlideInAndOut() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        home.startActivity(new Intent(home, HomeActivity.class));
        assertEquals(R.anim.slide_from_right, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        home.finish();
        assertEquals(R.anim.slide_from_left, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
    }
}
