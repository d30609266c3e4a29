/*
 * Screen with one button that sends the user to the publisher's listing in the store. openStore
 * builds a search query and tries two uris in turn through start, which reports whether any app
 * took the view intent. If neither did, an indefinite snackbar offers a retry that runs the whole
 * attempt again.
 */
package com.obbemex.gifmaker.ui.market;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.base.BaseActivity;

/**
 * "More apps": opens the publisher's page in the store app, or in the browser without one.
 */
public class MarketActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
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

    @OnClick(R.id.btnOpenStore)
    public void openStore() {
        // With a publisher string P this gives "search?q=pub:P", which is appended to both the
        // market scheme and the web store base.
        String query = "search?q=pub:" + getString(R.string.app_market_publisher);
        if (!start("market://" + query) && !start("https://play.google.com/store/" + query)) {
            // The snackbar stays until the user acts on it; retry calls openStore again from the
            // start.
            Snackbar.make(findViewById(android.R.id.content), R.string.app_common_label_connection_lost, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.app_common_label_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openStore();
                        }
                    })
                    .show();
        }
    }

    private boolean start(String uri) {
        // Only ActivityNotFoundException, the exception thrown when no activity can handle the
        // intent, is turned into false; any other exception propagates.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
