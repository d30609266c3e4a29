/*
 * Screen that shows the privacy policy layout with a toolbar whose back action closes it. onCreate
 * inflates the layout, binds the toolbar and then runs setupView, and onDestroy releases the
 * binding.
 */
package com.obbemex.gifmaker.ui.privacy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.base.BaseActivity;

/**
 * Shows the app's privacy policy.
 */
public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Binding must follow setContentView because it looks the toolbar up in the inflated
        // layout, and setupView needs mToolbar to be set.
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
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
