package com.obbemex.gifmaker.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.helper.ContextHelper;
import com.obbemex.gifmaker.ui.base.BaseActivity;
import com.obbemex.gifmaker.ui.setting.preference.SettingsFragment;

/**
 * Settings screen: a toolbar with a back action, plus a container that holds SettingsFragment.
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private boolean restartOnExit = false;
    private final String language = getLanguage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setupView();
    }

    @Override
    protected void setupView() {
        setupToolbar(mToolbar);
        component.setBackListener(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // replace() keeps a single SettingsFragment in the container even when setupView runs
        // again on a recreated activity.
        getFragmentManager().beginTransaction().replace(R.id.setting_container, new SettingsFragment()).commit();
    }

    // Back from LanguagesActivity with another language: the app is relaunched on exit to show it.
    @Override
    protected void onRestart() {
        super.onRestart();
        restartOnExit = !language.equals(getLanguage());
    }

    private String getLanguage() {
        return MvpApp.getInstance().getPreferenceStore().getString(ContextHelper.PREF_LANGUAGE, "");
    }

    @Override
    public void onBackPressed() {
        // The activity is finishing before the relaunch below is started.
        super.onBackPressed();
        if(restartOnExit) {
            relaunchApp();
        }
    }

    // Relaunches the app from its launcher activity
    private void relaunchApp() {
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        // CLEAR_TOP brings an existing launcher activity forward and drops the activities stacked
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Restarts this screen in place, with no animation. SettingsFragment calls it after a theme
     * change, once the new theme is loaded.
     */
    public void restartScreen() {
        Intent intent = getIntent();//start a resumed version of the current activity (no animation)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        finish();

        overridePendingTransition(0,0);//get rid of exit transition AND enter transition for activity

        startActivity(intent);//call the resumed version of the activity

        overridePendingTransition(0, 0);//get rid of enter transition
    }
}
