/*
 * Shows the language names in a single-choice list, checks the stored choice and, on a tap, stores
 * the tag at the same index, returns RESULT_OK and closes. The names and tags string arrays are
 * parallel resources matched by position.
 */
package com.obbemex.gifmaker.ui.languages;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.helper.ContextHelper;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.ui.base.BaseActivity;

import java.util.Arrays;

/**
 * Lets the user pick the app's language. The pick is stored for ContextHelper.wrap, which gives it
 * to every screen created afterwards.
 */
public class LanguagesActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.lvLanguages)
    ListView mLvLanguages;

    /**
     * Taken from the app singleton when the activity is constructed, before onCreate runs.
     */
    private PreferenceStore prefs = MvpApp.getInstance().getPreferenceStore();
    /**
     * Indexed like the names list; filled in setupView, before any click can read it.
     */
    private String[] tags;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);
        unbinder = ButterKnife.bind(this);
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
        tags = getResources().getStringArray(R.array.app_language_tags);
        mLvLanguages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.app_language_names)));
        // indexOf gives -1 when no tag is stored or the stored one is not in the array, and max
        // turns that into 0, so the first row is checked; a stored tag at index 2 checks the third
        // row.
        mLvLanguages.setItemChecked(Math.max(0,
                Arrays.asList(tags).indexOf(prefs.getString(ContextHelper.PREF_LANGUAGE, ""))), true);
    }

    @OnItemClick(R.id.lvLanguages)
    public void onLanguageClick(int position) {
        // Takes effect only for screens created later; this one closes without being recreated.
        prefs.putString(ContextHelper.PREF_LANGUAGE, tags[position]);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
