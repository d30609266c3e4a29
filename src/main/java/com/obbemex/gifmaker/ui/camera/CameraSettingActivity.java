/*
 * Hosts CameraSettingFragment under a toolbar whose back action closes the screen.
 */
package com.obbemex.gifmaker.ui.camera;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.base.BaseActivity;

public class CameraSettingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setupView();
    }

    @Override
    protected void setupView() {
        setSupportActionBar(mToolbar);
        component.setBackListener(this, v -> this.finish());
        // The framework fragment manager is used because CameraSettingFragment extends the
        // framework PreferenceFragment. replace swaps out whatever is already in the container,
        // rather than adding on top of it.
        getFragmentManager().beginTransaction()
                .replace(R.id.setting_container, new CameraSettingFragment()).commit();
    }
}
