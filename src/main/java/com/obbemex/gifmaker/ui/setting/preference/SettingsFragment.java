/*
 * Builds the settings screen from the settings XML resource, finds each preference by its key
 * string, fills summaries from PreferenceStore and registers this fragment as the click and change
 * listener. Clicks are routed in onPreferenceClick to other activities, AppActions calls or
 * dialogs; a failed AppActions call shows a snackbar whose retry reruns the same click.
 * onPreferenceChange saves the chosen format, frame limit, overlay flag or theme itself and
 * updates the summaries. Results from the folder list and the overlay permission screen return
 * through onActivityResult to refresh the save path summary and the record checkbox, and the
 * update dialog is paused and resumed with the fragment.
 */
package com.obbemex.gifmaker.ui.setting.preference;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.util.AppConstants;
import com.obbemex.gifmaker.util.ThemeManager;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.external.dialog.UpdateDialog;
import com.obbemex.gifmaker.helper.AppActions;
import com.obbemex.gifmaker.util.CacheUtils;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerManager;
import com.obbemex.gifmaker.ui.languages.LanguagesActivity;
import com.obbemex.gifmaker.ui.market.MarketActivity;
import com.obbemex.gifmaker.ui.privacy.PrivacyActivity;
import com.obbemex.gifmaker.ui.setting.SettingActivity;
import com.obbemex.gifmaker.ui.setting.activity.CreditActivity;
import com.obbemex.gifmaker.ui.setting.activity.FolderListActivity;
import com.obbemex.gifmaker.ui.setting.external.ACheckboxPreference;
import com.obbemex.gifmaker.ui.setting.external.AEditTextPreference;
import com.obbemex.gifmaker.ui.setting.external.AListPreferences;
import com.obbemex.gifmaker.ui.setting.external.APreferenceCategory;
import com.obbemex.gifmaker.ui.setting.external.APreferences;

@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    /**
     * Request codes that let onActivityResult tell the folder list result apart from the overlay
     * permission result.
     */
    private static final int REQUEST_FOLDER_LIST = 100;
    private static final int REQUEST_DRAW_OVERLAY_PERMISSION = 101;

    private APreferenceCategory generalCategory;
    private APreferences privacyPref;
    private APreferenceCategory othersCategory;
    private APreferences invitePref;
    private APreferences likePref;
    private AListPreferences formatPref;
    private APreferences ratePref;
    private APreferences moreAppPref;
    private APreferences savePathPref;
    private APreferences languagesPref;
    private ACheckboxPreference recordPref;
    private AEditTextPreference maxFramesPref;
    private AListPreferences themePref;

    private APreferences contributorPref;
    private APreferences versionPref;
    private APreferences clearCachePref;

    private PreferenceStore prefs;
    private AppActions appActions;
    private SettingActivity settingActivity;
    private UpdateDialog updateDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        initPreferences();
    }

    private void initPreferences() {
        prefs = MvpApp.getInstance().getPreferenceStore();
        appActions = MvpApp.getInstance().getAppActions();
        // settingActivity is only set when the host is a SettingActivity; the theme branch of
        // onPreferenceChange calls restartScreen on it.
        if(getActivity() instanceof  SettingActivity) {
            settingActivity = (SettingActivity) getActivity();
        }
        generalCategory = (APreferenceCategory) findPreference(getString(R.string.app_setting_pref_category_general));
        generalCategory.setMode(10);
        othersCategory = (APreferenceCategory) findPreference(getString(R.string.app_setting_pref_category_others));
        othersCategory.setMode(10);

        //Theme list
        themePref = (AListPreferences) findPreference(getString(R.string.app_setting_pref_theme));
        themePref.setMode(10);
        // The stored theme id, or ThemeManager's default when none is stored, is turned back into
        // a name for the summary.
        int id = prefs.getInt("PREF_THEME", ThemeManager.getInstance().getDefaultTheme());
        themePref.setSummary(ThemeManager.getInstance().getName(id));
        themePref.setOnPreferenceChangeListener(this);
        // Without theme support the theme preference is taken out of the category, so it is not
        // shown and its change listener cannot fire.
        if(!AppActions.isThemeSupported()){
            othersCategory.removePreference(themePref);
        }

        //Invite friends
        invitePref = (APreferences) findPreference(getString(R.string.app_setting_pref_invite));
        invitePref.setOnPreferenceClickListener(this);

        //Like
        likePref = (APreferences) findPreference(getString(R.string.app_setting_pref_like));
        likePref.setOnPreferenceClickListener(this);

        //More Apps
        moreAppPref = (APreferences) findPreference(getString(R.string.app_setting_pref_more_app));
        moreAppPref.setOnPreferenceClickListener(this);

        updateDialog = new UpdateDialog(getActivity());
        //App Version
        versionPref = (APreferences) findPreference(getString(R.string.app_setting_pref_version));
        versionPref.setSummary(appActions.getVersionName());
        versionPref.setOnPreferenceClickListener(this);

        clearCachePref = (APreferences) findPreference(getString(R.string.app_setting_pref_clear_cache));
        clearCachePref.setOnPreferenceClickListener(this);
        othersCategory.removePreference(clearCachePref);

        //Rate
        ratePref = (APreferences) findPreference(getString(R.string.app_setting_pref_rate));
        ratePref.setOnPreferenceClickListener(this);

        formatPref = (AListPreferences) findPreference(getString(R.string.app_setting_pref_format));
        formatPref.setMode(10);
        // Read under the same key string that onPreferenceChange writes to, with "yyMMdd_HHmmss"
        // used when nothing is stored; the summary shows the pattern text itself.
        String saveFormat = prefs.getString(appActions.getString(R.string.app_setting_pref_format), "yyMMdd_HHmmss");
        formatPref.setSummary(saveFormat);
        formatPref.setOnPreferenceChangeListener(this);

        savePathPref = (APreferences) findPreference(getString(R.string.app_setting_pref_savepath));
        // Falls back to AppConstants.DCIM_DIR; the same read is repeated in onActivityResult after
        // the folder list returns.
        String savePathSummary = prefs.getString(appActions.getString(R.string.app_setting_pref_savepath), AppConstants.DCIM_DIR);
        savePathPref.setSummary(savePathSummary);
        savePathPref.setOnPreferenceClickListener(this);

        languagesPref = (APreferences) findPreference(getString(R.string.app_setting_pref_languages));
        languagesPref.setOnPreferenceClickListener(this);

        maxFramesPref = (AEditTextPreference) findPreference(getString(R.string.app_setting_pref_maxframes));
        maxFramesPref.setMode(10);
        int maxFrames = prefs.getInt(appActions.getString(R.string.app_setting_pref_maxframes), AppConstants.DEFAULT_MAX_FRAMES);
        // Summary is the plural string for the count plus a space and a suffix; for 50 frames it
        // is the quantity text chosen for 50 followed by the maxframe summary string.
        String maxFrameText =appActions.getQuantityString(R.plurals.max_frame_quantity, maxFrames, maxFrames)+" " + getString(R.string.app_setting_summary_maxframe);
        maxFramesPref.setSummary(maxFrameText);
        maxFramesPref.setOnPreferenceChangeListener(this);
        // Seeds the dialog's edit field with the stored number as text, so it opens showing the
        // current limit.
        maxFramesPref.setText(""+maxFrames);
        // Validation on every keystroke is feedback only: it colours the text and shows a toast
        // but does not stop the value being submitted, so onPreferenceChange checks the range
        // again.
        maxFramesPref.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String edittext = maxFramesPref.getEditText().getText().toString();
                // Empty or non-numeric text, including digits too large for an int, is treated as
                // 0, which lands below the lower bound; typing "abc" or "1" both give the warning.
                int maxFrame = 0;
                if(edittext.length() > 0) {
                    try {
                        maxFrame = Integer.parseInt(edittext);
                    } catch (Exception e) {
                        maxFrame = 0;
                    }
                }
                // Allowed range is 2 to AppConstants.MAX_FRAME inclusive, the same bounds passed
                // into the warning text.
                if(maxFrame < 2 || maxFrame > AppConstants.MAX_FRAME) {
                    maxFramesPref.getEditText().setTextColor(appActions.getAttrColor(R.attr.setting_warning));
                    Toast.makeText(getActivity(),
                            getString(R.string.app_setting_max_frame_warning, 2, AppConstants.MAX_FRAME),
                            Toast.LENGTH_SHORT)
                            .show();

                } else {
                    // A value back in range resets the text colour that the warning branch
                    // changed.
                    maxFramesPref.getEditText().setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        recordPref = (ACheckboxPreference) findPreference(getString(R.string.app_setting_pref_record));
        // The checkbox starts from the stored flag, not from a live permission check;
        // updateOverlayPermissionState later rewrites both from Settings.canDrawOverlays.
        boolean hasRecorderPermission = prefs.getBoolean("PREF_HAS_OVERLAY_PERMISSION", false);
        recordPref.setChecked(hasRecorderPermission);
        recordPref.setOnPreferenceChangeListener(this);
        generalCategory.removePreference(recordPref);

        //privacy
        privacyPref = (APreferences) findPreference(getString(R.string.app_setting_pref_privacy));
        privacyPref.setOnPreferenceClickListener(this);

        contributorPref = (APreferences) findPreference(getString(R.string.app_setting_pref_contributor));
        contributorPref.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Starts true so only the branches that report an AppActions result can trigger the
        // connection-lost snackbar.
        boolean actionSuccess = true;
        String key = preference.getKey();

        // The first branches match by key string, the later ones by comparing against the stored
        // preference objects.
        if (key.equals(getString(R.string.app_setting_pref_invite))) {
            actionSuccess = appActions.inviteFriends(getActivity());
        } else if (key.equals(getString(R.string.app_setting_pref_like))) {
            actionSuccess = appActions.openLikePage(getActivity());
        } else if (key.equals(getString(R.string.app_setting_pref_more_app))) {
            actionSuccess = true;
            Intent marketIntent = new Intent(getActivity(), MarketActivity.class);
            startActivity(marketIntent);
        } else if (key.equals(getString(R.string.app_setting_pref_savepath))) {
            actionSuccess = true;
            openFolderList();
        } else if (key.equals(getString(R.string.app_setting_pref_rate))) {
            actionSuccess = appActions.rateApp(getActivity());
        } else if (key.equals(getString(R.string.app_setting_pref_languages))) {
            openLanguages();
        } else if (key.equals(getString(R.string.app_setting_pref_privacy))) {
            openPrivacy();
        } else if (preference == contributorPref) {
            openCredit();
        } else if (preference == versionPref) {
            checkForUpdate();
        } else if (preference == clearCachePref) {
            showClearCacheDialog();
        }

        //Show snackbar if connection lost
        if (!actionSuccess) {
            // LENGTH_INDEFINITE keeps the snackbar up until dismissed; Retry calls
            // onPreferenceClick with the same preference, repeating the action and showing the
            // snackbar again if it fails again.
            Snackbar.make(getView(), getString(R.string.app_common_label_connection_lost), Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.app_common_label_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onPreferenceClick(preference);
                        }
                    })
                    .show();
        }
        // Returns false, so the click is reported to the framework as not consumed by this
        // listener.
        return false;
    }

    private void showClearCacheDialog() {
        new MaterialDialog.Builder(getActivity())
                .content(R.string.app_setting_clear_cache_warning)
                .positiveText(R.string.app_common_label_delete)
                .positiveColorRes(R.color.colorAccent)
                .negativeColorRes(R.color.colorAccent)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The cache is cleared first and then both sticker categories are
                        // reloaded, so the reload runs after the clear.
                        CacheUtils.clearCache(MvpApp.getInstance());
                        StickerManager.getInstance().reloadStickers(StickerManager.StickerCategory.STICKER);
                        StickerManager.getInstance().reloadStickers(StickerManager.StickerCategory.GIF_STICKER);
                        Toast.makeText(getActivity(), "Cleared cache", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    private void openCredit() {
        Intent intent = new Intent(getActivity(), CreditActivity.class);
        startActivity(intent);
    }

    private void openPrivacy() {
        Intent intent = new Intent(getActivity(), PrivacyActivity.class);
        startActivity(intent);
    }

    private void openLanguages() {
        Intent intent = new Intent(getActivity(), LanguagesActivity.class);
        startActivity(intent);
    }

    private void openFolderList() {
        Intent intent = new Intent(getActivity(), FolderListActivity.class);
        // Uses startActivityForResult so onActivityResult can refresh the save path summary once
        // the folder list returns RESULT_OK.
        startActivityForResult(intent, REQUEST_FOLDER_LIST);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Because this method returns false, the value, summary and store entry are all set here
        // by hand.
        if (preference == formatPref) {
            formatPref.setSummary(String.valueOf(newValue));
            formatPref.setValue(String.valueOf(newValue));
            prefs.putString(appActions.getString(R.string.app_setting_pref_format), String.valueOf(newValue));
        } else if (preference == maxFramesPref) {
            String value = String.valueOf(newValue);
            // An empty value leaves everything unchanged; a non-number becomes 0 and, like any
            // value outside 2..MAX_FRAME, is dropped without saving, for example "1" is ignored
            // while "20" is stored if MAX_FRAME is at least 20.
            if(!value.isEmpty()) {
                int maxFrames;
                try {
                    maxFrames = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    maxFrames = 0;
                }
                if(maxFrames < 2 || maxFrames > AppConstants.MAX_FRAME) {
                    //values outside the allowed range are ignored
                } else {
                    prefs.putInt(appActions.getString(R.string.app_setting_pref_maxframes), maxFrames);
                    String maxFrameText = appActions.getQuantityString(R.plurals.max_frame_quantity, maxFrames, maxFrames) + " " + getString(R.string.app_setting_summary_maxframe);
                    maxFramesPref.setSummary(maxFrameText);
                }
            }
        } else if (preference == recordPref) {
            // newValue goes through its string form, so only the text "true" (any case) turns
            // recording on.
            boolean isRecord = Boolean.parseBoolean(String.valueOf(newValue));
            recordPref = (ACheckboxPreference) findPreference(getString(R.string.app_setting_pref_record));
            if (isRecord) {
                // On API 23 and above the stored flag becomes true here only if the permission is
                // already granted; otherwise it is set when the permission screen returns.
                requestOverlayPermission();
            } else {
                prefs.putBoolean("PREF_HAS_OVERLAY_PERMISSION", false);
            }
            // The checkbox shows the requested state at once; for a pending permission request
            // updateOverlayPermissionState corrects it to the real permission when the user comes
            // back.
            recordPref.setChecked(isRecord);
        } else if(preference == themePref) {
            String themeName = String.valueOf(newValue);
            themePref.setSummary(themeName);
            themePref.setValue(themeName);
            // The theme is stored as the id ThemeManager finds for the chosen name. This happens
            // before loadTheme and before restartScreen finishes and restarts the activity without
            // animation.
            prefs.putInt("PREF_THEME", ThemeManager.getInstance().findThemeId(themeName));

            MvpApp.getInstance().loadTheme();
            settingActivity.restartScreen();
        }
        // Returning false tells the framework not to persist newValue itself; each branch above
        // writes its own PreferenceStore entry.
        return false;
    }

    public void requestOverlayPermission() {
        // Overlay permission is checked at runtime only from API 23 (M); when it is missing, the
        // system screen for managing overlay permission is opened for this app's package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, REQUEST_DRAW_OVERLAY_PERMISSION);
            } else {
                prefs.putBoolean("PREF_HAS_OVERLAY_PERMISSION", true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOLDER_LIST && resultCode == Activity.RESULT_OK) {
            savePathPref = (APreferences) findPreference(getString(R.string.app_setting_pref_savepath));
            String savePathSummary = prefs.getString(appActions.getString(R.string.app_setting_pref_savepath), AppConstants.DCIM_DIR);
            savePathPref.setSummary(savePathSummary);
        }

        // resultCode is not checked here; the permission state is read again directly instead of
        // trusting the returned result.
        if (requestCode == REQUEST_DRAW_OVERLAY_PERMISSION) {
            updateOverlayPermissionState();
        }
    }

    private void updateOverlayPermissionState() {
        recordPref = (ACheckboxPreference) findPreference(getString(R.string.app_setting_pref_record));
        boolean state;
        // Below API 23 there is no runtime overlay check, so the state is taken as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            state = Settings.canDrawOverlays(getActivity());
        } else {
            state = true;
        }
        prefs.putBoolean("PREF_HAS_OVERLAY_PERMISSION", state);
        recordPref.setChecked(state);
    }

    private void checkForUpdate(){
        // A running version code equal to or above the stored latest code counts as current. With
        // nothing stored the default 1 is used, so only a version code below 1 opens the dialog;
        // for example version 5 against a stored 7 shows the update dialog.
        if(appActions.getVersionCode() >= prefs.getLong("PREF_LASTEST_VERSION_CODE", 1L)) {
            Toast.makeText(getActivity(), R.string.app_common_latest_version, Toast.LENGTH_SHORT).show();
        } else {
            updateDialog.showDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The update dialog is resumed after super.onResume and paused before super.onPause,
        // keeping it in step with the fragment's visible lifetime.
        updateDialog.resume();
    }

    @Override
    public void onPause() {
        updateDialog.pause();
        super.onPause();
    }
}
