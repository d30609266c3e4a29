/*
 * Drives the settings screen as a user would. Each test starts at HomeActivity's settings button
 * and builds SettingActivity from the intent that button started. Rows are tapped through the
 * PreferenceScreen's own item-click path. The controller, activity and fragment fields are shared
 * by the helpers, and open replaces them when the screen restarts. Outcomes are read back from the
 * app's PreferenceStore, row summaries, started intents, toasts, dialogs and snackbars. The main
 * looper is idled after clicks because Butter Knife's click handling and dialog work are posted
 * there.
 */
package com.obbemex.gifmaker.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.helper.ContextHelper;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.ui.gallery.GalleryActivity;
import com.obbemex.gifmaker.ui.home.HomeActivity;
import com.obbemex.gifmaker.ui.languages.LanguagesActivity;
import com.obbemex.gifmaker.ui.market.MarketActivity;
import com.obbemex.gifmaker.ui.privacy.PrivacyActivity;
import com.obbemex.gifmaker.ui.setting.activity.CreditActivity;
import com.obbemex.gifmaker.ui.setting.activity.FolderListActivity;
import com.obbemex.gifmaker.ui.setting.preference.SettingsFragment;
import com.obbemex.gifmaker.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings screen as a user drives it: opened from home, each row stores or opens what it should. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The app singleton and its store outlive each activity, so prefs sees what the rows wrote.
     */
    private final MvpApp app = MvpApp.getInstance();
    private final PreferenceStore prefs = app.getPreferenceStore();
    private ActivityController<SettingActivity> controller;
    private SettingActivity activity;
    private SettingsFragment fragment;

    @Before
    public void openFromHome() {
        // setup() takes the activity through create, start and resume so that the button's click
        // binding exists.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnSettings).performClick();
        ShadowLooper.idleMainLooper(); // lets Butter Knife take the next click
        open(shadowOf(home).getNextStartedActivity());
    }

    private void open(Intent intent) {
        // Fails at once if home started some screen other than settings.
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        activity = controller.get();
        // Commits the fragment transaction now; without it findFragmentById would return null.
        activity.getFragmentManager().executePendingTransactions();
        fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.setting_container);
        // Runs whatever creating the screen posted before a test touches any row.
        ShadowLooper.idleMainLooper();
    }

    private Preference pref(int key) {
        // Keys are string resources; the result is null when the row is not on the screen.
        return fragment.findPreference(getKey(key));
    }

    private String getKey(int key) {
        return app.getString(key);
    }

    /** A tap on the row, as the list delivers it. */
    private void click(int key) {
        // Finds the row's adapter position by identity and hands it to onItemClick. This runs the
        // same handling as a real tap, which opens dialogs and fires click listeners. Positions
        // include any non-preference rows, so they can't be assumed from the key.
        PreferenceScreen screen = fragment.getPreferenceScreen();
        ListAdapter rows = screen.getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == pref(key)) {
                screen.onItemClick(null, null, i, 0);
                return;
            }
        }
        // A row that is hidden or removed fails the test here instead of being skipped.
        throw new AssertionError("no row " + getKey(key));
    }

    /** Picks a row of a list preference's dialog. */
    private void choose(int key, int index) {
        click(key);
        AlertDialog dialog = dialogOf(key);
        // The index is passed as both position and id; the list preference's click handler stores
        // the chosen entry.
        dialog.getListView().performItemClick(null, index, index);
        dialog.dismiss(); // the row posts this to the dialog's window, which doesn't run here
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog dialogOf(int key) {
        // Meaningful only after click has opened the preference's dialog.
        return (AlertDialog) ((DialogPreference) pref(key)).getDialog();
    }

    @Test
    public void rowsAreLaidOutInTheFontAndHiddenRowsStayHidden() {
        ListView list = activity.findViewById(android.R.id.list);
        // Layout at 480x4000 creates the row views as list children, so child 1 exists for the
        // checks below.
        list.layout(0, 0, 480, 4000);
        TextView title = list.getChildAt(1).findViewById(android.R.id.title);
        // A plain TextView carries the default typeface, so the row title must have been given a
        // different one.
        assertNotEquals(new TextView(activity).getTypeface(), title.getTypeface());
        assertTrue(list.getChildAt(1).getBackground() instanceof RippleDrawable);
        assertNotNull(pref(R.string.app_setting_pref_theme));
        // These two rows must be absent from the shown screen, while the theme row is present.
        assertNull(pref(R.string.app_setting_pref_clear_cache));
        assertNull(pref(R.string.app_setting_pref_record));
    }

    @Test
    public void fileNameFormatIsStoredAndNamesNewFiles() {
        // Entry 1 of the format list stores the pattern, and the summary then shows it.
        choose(R.string.app_setting_pref_format, 1);
        assertEquals("yyyyMMdd_HHmmss", prefs.getString(getKey(R.string.app_setting_pref_format), null));
        assertEquals("yyyyMMdd_HHmmss", pref(R.string.app_setting_pref_format).getSummary());
        // The stored pattern names new files: eight digits, an underscore, six digits, then
        // ".gif".
        assertTrue(new File(app.getAppActions().createFilePath("gif")).getName().matches("\\d{8}_\\d{6}\\.gif"));
    }

    private void typeMaxFrames(String text) {
        // Opens the EditTextPreference's dialog so that its edit text and buttons exist.
        click(R.string.app_setting_pref_maxframes);
        ((android.preference.EditTextPreference) pref(R.string.app_setting_pref_maxframes)).getEditText().setText(text);
        // The positive button makes the preference check the typed text before it is stored.
        dialogOf(R.string.app_setting_pref_maxframes).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void maxFramesStoresANumberInRangeAndWarnsOtherwise() {
        // "1" is below the lowest allowed value of 2. The result is a toast naming the range 2 to
        // MAX_FRAME, warning-coloured text and an unchanged stored default.
        typeMaxFrames("1");
        assertEquals(app.getString(R.string.app_setting_max_frame_warning, 2, AppConstants.MAX_FRAME),
                ShadowToast.getTextOfLatestToast());
        assertEquals(app.getColor(R.color.warning), ((android.preference.EditTextPreference)
                pref(R.string.app_setting_pref_maxframes)).getEditText().getCurrentTextColor());
        assertEquals(AppConstants.DEFAULT_MAX_FRAMES, prefs.getInt(AppConstants.PREF_MAX_FRAMES, AppConstants.DEFAULT_MAX_FRAMES));
        // Neither a number too big for an int nor MAX_FRAME + 1 gets stored; the default remains.
        typeMaxFrames("99999999999");
        typeMaxFrames("" + (AppConstants.MAX_FRAME + 1));
        assertEquals(AppConstants.DEFAULT_MAX_FRAMES, prefs.getInt(AppConstants.PREF_MAX_FRAMES, AppConstants.DEFAULT_MAX_FRAMES));

        // 20 is in range, so it is stored as an int and shown in the summary.
        typeMaxFrames("20");
        assertEquals(20, prefs.getInt(getKey(R.string.app_setting_pref_maxframes), 0));
        assertEquals("20 frames at most per GIF", pref(R.string.app_setting_pref_maxframes).getSummary());
    }

    @Test
    public void themeChangeRestartsTheScreenInTheNewTheme() {
        // Entry 1 stores theme 1, which the restarted summary shows as "Dark", and finishes the
        // screen so that it restarts.
        choose(R.string.app_setting_pref_theme, 1);
        assertEquals(1, prefs.getInt("PREF_THEME", 0));
        assertTrue(activity.isFinishing());
        // open swaps the fields over to the relaunched screen, so later pref calls read its
        // fragment.
        open(shadowOf(activity).getNextStartedActivity());
        assertEquals("Dark", pref(R.string.app_setting_pref_theme).getSummary());
        // The attribute resolves to white under the stored dark theme.
        assertEquals(Color.WHITE, app.getAppActions().getAttrColor(R.attr.setting_pref_title));
        // A screen that asks for permissions: its window too is in the stored theme.
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(app.getColor(android.support.v7.appcompat.R.color.background_material_dark),
                ((ColorDrawable) gallery.getWindow().getDecorView().getBackground()).getColor());
    }

    /**
     * Names what a row started. For an explicit intent this is the component class. For an
     * implicit one it is the action followed by either the wrapped intent's action (for a chooser)
     * or the data URI. For example, the invite row yields ACTION_CHOOSER plus a space plus
     * ACTION_SEND.
     */
    private String startedBy(int key) {
        click(key);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + (Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction() : intent.getData());
    }

    @Test
    public void eachEntryOpensItsScreenOrIntent() {
        assertEquals(MarketActivity.class.getName(), startedBy(R.string.app_setting_pref_more_app));
        assertEquals(LanguagesActivity.class.getName(), startedBy(R.string.app_setting_pref_languages));
        assertEquals(PrivacyActivity.class.getName(), startedBy(R.string.app_setting_pref_privacy));
        assertEquals(CreditActivity.class.getName(), startedBy(R.string.app_setting_pref_contributor));
        click(R.string.app_setting_pref_savepath);
        Intent folders = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolderListActivity.class.getName(), folders.getComponent().getClassName());
        // The path is written the way the folder screen would write it. RESULT_OK is then
        // delivered so the settings screen refreshes the summary from the store.
        prefs.putString(getKey(R.string.app_setting_pref_savepath), "/sdcard/Movies");
        shadowOf(activity).receiveResult(folders, Activity.RESULT_OK, null);
        assertEquals("/sdcard/Movies", pref(R.string.app_setting_pref_savepath).getSummary());
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, startedBy(R.string.app_setting_pref_invite));
        assertEquals(Intent.ACTION_VIEW + " " + app.getString(R.string.app_like_page_url), startedBy(R.string.app_setting_pref_like));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.obbemex.gifmaker", startedBy(R.string.app_setting_pref_rate));

        // With no newer stored version, a tap on the version row only shows the latest-version
        // toast.
        click(R.string.app_setting_pref_version);
        assertEquals(app.getString(R.string.app_common_latest_version), ShadowToast.getTextOfLatestToast());
        // Storing a version code of 2 in the app's shared preferences makes the next tap show the
        // update dialog instead.
        app.getSharedPreferences("gifmaker_store", 0).edit().putLong("PREF_LASTEST_VERSION_CODE", 2).commit();
        click(R.string.app_setting_pref_version);
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button opens the app's store page.
        update.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.obbemex.gifmaker", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsAndContributorsScreensOpenTheirIntents() {
        // These two screens are built directly rather than through the settings rows.
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        market.findViewById(R.id.btnOpenStore).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://search?q=pub:" + app.getString(R.string.app_market_publisher),
                shadowOf(market).getNextStartedActivity().getDataString());

        CreditActivity credit = Robolectric.buildActivity(CreditActivity.class).setup().get();
        RecyclerView credits = credit.findViewById(R.id.rvCredit);
        // One credit row for each entry of the credit names array.
        assertEquals(app.getResources().getStringArray(R.array.app_credit_names).length, credits.getAdapter().getItemCount());
        credit.findViewById(R.id.btnBecomeTranslator).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(credit).getNextStartedActivity().getAction());
    }

    @Test
    public void aPickedLanguageIsStoredAndTheAppRelaunchesInItOnExit() {
        click(R.string.app_setting_pref_languages);
        LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Settings is paused and stopped while the language screen covers it, as on a device.
        controller.pause().stop();
        ((ListView) languages.findViewById(R.id.lvLanguages)).performItemClick(null, 3, 3);
        assertEquals("fr", prefs.getString(ContextHelper.PREF_LANGUAGE, ""));
        assertTrue(languages.isFinishing());

        // Settings comes back to the front; back then relaunches home with CLEAR_TOP instead of
        // just closing.
        controller.restart().resume();
        activity.onBackPressed();
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, relaunch).setup().get();
        // The relaunched home's configuration carries the stored language.
        assertEquals("fr", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void aFailedStartOffersRetry() {
        // With activity checking on, starting an intent that no activity resolves fails. The like
        // row then shows a connection-lost snackbar with a retry action.
        shadowOf(app).checkActivities(true);
        click(R.string.app_setting_pref_like);
        ShadowLooper.idleMainLooper();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(app.getString(R.string.app_common_label_connection_lost), text.getText().toString());
        TextView retry = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(app.getString(R.string.app_common_label_retry), retry.getText().toString());
    }
}
