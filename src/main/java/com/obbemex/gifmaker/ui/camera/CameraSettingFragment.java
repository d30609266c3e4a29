/*
 * Settings screen for the recording resolution and recording time, built from an XML preference
 * resource and backed by the app's PreferenceStore. Resolution is stored as a VideoQuality ordinal
 * but shown as a label, and two parallel arrays convert between the two by index. Time is stored
 * as whole seconds from 1 to 10. A text watcher warns while the user types, and onPreferenceChange
 * saves only valid values. onPreferenceChange always returns false, so the preferences never save
 * themselves. The fragment writes to the store and updates the shown text.
 */
package com.obbemex.gifmaker.ui.camera;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.helper.AppActions;
import com.obbemex.gifmaker.ui.setting.external.AEditTextPreference;
import com.obbemex.gifmaker.ui.setting.external.AListPreferences;
import com.otaliastudios.cameraview.VideoQuality;

public class CameraSettingFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    AListPreferences resolutionPref;
    AEditTextPreference timePref;
    private AppActions appActions;
    private PreferenceStore prefStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.camera_settings);
        setupPreferences();
    }

    private void setupPreferences() {
        prefStore = MvpApp.getInstance().getPreferenceStore();
        appActions = MvpApp.getInstance().getAppActions();
        resolutionPref = (AListPreferences) findPreference(getString(R.string.app_camera_setting_pref_resolution));
        resolutionPref.setMode(10);
        // The value is stored as the VideoQuality's ordinal and defaults to MAX_720P when
        // nothing is saved.
        int resolution = prefStore.getInt(appActions.getString(R.string.app_camera_setting_pref_resolution), VideoQuality.MAX_720P.ordinal());
        // resolutionLabel returns null for an ordinal outside the three listed qualities, so both
        // summary and value would be null.
        resolutionPref.setSummary(resolutionLabel(resolution));
        resolutionPref.setValue(resolutionLabel(resolution));
        resolutionPref.setOnPreferenceChangeListener(this);

        timePref = (AEditTextPreference) findPreference(getString(R.string.app_camera_setting_pref_time));
        // A time that was never saved defaults to 1 second.
        int time = prefStore.getInt(appActions.getString(R.string.app_camera_setting_pref_time), 1);
        // The plural form is picked from the count, so 1 gets the singular text and 5 the plural.
        timePref.setSummary(appActions.getQuantityString(R.plurals.time_in_seconds, time, time));
        timePref.setOnPreferenceChangeListener(this);
        timePref.setText("" + time);
        timePref.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String time = timePref.getEditText().getText().toString();
                int value;
                // Empty or non-numeric text counts as 0, so it falls into the warning branch
                // below.
                if (time.length() > 0) {
                    try {
                        value = Integer.parseInt(time);
                    } catch (Exception e) {
                        value = 0;
                    }
                } else {
                    value = 0;
                }
                // For example "12" turns the text the warning color and shows a toast naming the 1
                // to 10 range, while "5" sets it back to black. The toast repeats on each edit
                // while the value is out of range.
                if (value < 1 || value > 10) {
                    timePref.getEditText().setTextColor(appActions.getAttrColor(R.attr.setting_warning));
                    Toast.makeText(getActivity(), getString(R.string.app_camera_taken_time_warning, 1, 10), Toast.LENGTH_SHORT).show();
                } else {
                    timePref.getEditText().setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * These arrays are parallel: label i belongs to resolutions[i]. Reordering or extending one
     * without the other breaks both lookups.
     */
    String[] resolutionLabels = new String[] { "480p", "720p", "1080p" };
    VideoQuality[] resolutions = new VideoQuality[] { VideoQuality.MAX_480P, VideoQuality.MAX_720P, VideoQuality.MAX_1080P };

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(getString(R.string.app_camera_setting_pref_resolution))) {
            // newValue is the chosen label, for example "1080p". It is shown as is and stored as
            // the ordinal of MAX_1080P.
            resolutionPref.setSummary(String.valueOf(newValue));
            resolutionPref.setValue(String.valueOf(newValue));
            prefStore.putInt(appActions.getString(R.string.app_camera_setting_pref_resolution), resolutionValue(String.valueOf(newValue)));
        } else if (preference.getKey().equals(getString(R.string.app_camera_setting_pref_time))) {
            // Empty or non-numeric input and values outside 1 to 10 are dropped without a message,
            // and the earlier value stays.
            if (!String.valueOf(newValue).isEmpty()) {
                int timeVal;
                try {
                    timeVal = Integer.parseInt(String.valueOf(newValue));
                } catch (NumberFormatException e) {
                    timeVal = 0;
                }
                // For example "7" is saved and shown as 7 seconds, while "0", "11" or "abc" (which
                // parses to 0) change nothing.
                if (timeVal >= 1 && timeVal <= 10) {
                    prefStore.putInt(appActions.getString(R.string.app_camera_setting_pref_time), timeVal);
                    timePref.setText("" + timeVal);
                    String timeInString = appActions.getQuantityString(R.plurals.time_in_seconds, timeVal, timeVal);
                    timePref.setSummary(timeInString);
                }
            }
        }
        // Returning false stops the Preference from saving newValue itself. The updates above are
        // the only changes made.
        return false;
    }

    /**
     * Linear search over the three qualities. It returns null when the ordinal matches none of
     * them.
     */
    private String resolutionLabel(int quality) {
        for (int i = 0; i < resolutions.length; i++) {
            if (quality == resolutions[i].ordinal()) {
                return resolutionLabels[i];
            }
        }
        return null;
    }

    /**
     * An unknown label falls back to the MAX_720P ordinal, which is also the default used when
     * reading.
     */
    private int resolutionValue(String quality) {
        for (int i = 0; i < resolutionLabels.length; i++) {
            if (quality.equals(resolutionLabels[i])) {
                return resolutions[i].ordinal();
            }
        }
        return VideoQuality.MAX_720P.ordinal();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
