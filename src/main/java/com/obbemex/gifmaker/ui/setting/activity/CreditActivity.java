/*
 * Credits screen. onCreate inflates the layout, binds the views and runs setupView, which sets up
 * the toolbar and back action and fills a list with one plain text row per entry of the
 * app_credit_names string array. The translator button opens a mail composer with a preset
 * subject. When no app can take that intent, it shows a short message instead.
 */
package com.obbemex.gifmaker.ui.setting.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.base.BaseActivity;

/**
 * Contributors: the credit list, the licence the app's parts are used under, and a way to offer a
 * translation.
 */
public class CreditActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rvCredit)
    RecyclerView mRvCredit;
    @BindView(R.id.imgLicenseProvider)
    ImageView mImgLicense;
    @BindView(R.id.tvLicenseName)
    TextView mTvLicenseName;
    @BindView(R.id.tvLicenseLink)
    TextView mTvLicenseLink;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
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
        // The names are read once and captured by the adapter, and both getItemCount and
        // onBindViewHolder index this one array. For example, three names give rows 0 to 2.
        final String[] names = getResources().getStringArray(R.array.app_credit_names);
        mRvCredit.setLayoutManager(new LinearLayoutManager(this));
        mRvCredit.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The
                // row is the platform's one-line list layout, inflated without attaching so the
                // RecyclerView can add it itself.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(names[position]);
            }

            @Override
            public int getItemCount() {
                return names.length;
            }
        });
    }

    @OnClick(R.id.btnBecomeTranslator)
    void becomeTranslator() {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps. Only the subject
        // is filled in, with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_credit_become_translator));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.app_credit_no_mail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
