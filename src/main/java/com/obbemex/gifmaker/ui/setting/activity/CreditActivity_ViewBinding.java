/*
 * Wires the credits screen's views into CreditActivity fields and routes taps on the translator
 * button to becomeTranslator, then undoes both in unbind. Every lookup is required, so the
 * constructor must run after the activity's layout is set, and unbind may run only once.
 */
package com.obbemex.gifmaker.ui.setting.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

public class CreditActivity_ViewBinding implements Unbinder {
  private CreditActivity target;

  /**
   * Kept so unbind can detach the click listener, which holds a reference to the activity.
   */
  private View viewBecomeTranslator;

  public CreditActivity_ViewBinding(final CreditActivity target, View source) {
    this.target = target;

    View view;
    // Each quoted string names the field in the exception Butter Knife raises when the id is
    // absent or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvCredit = Utils.findRequiredViewAsType(source, R.id.rvCredit, "field 'mRvCredit'", RecyclerView.class);
    target.mImgLicense = Utils.findRequiredViewAsType(source, R.id.imgLicenseProvider, "field 'mImgLicense'", ImageView.class);
    target.mTvLicenseName = Utils.findRequiredViewAsType(source, R.id.tvLicenseName, "field 'mTvLicenseName'", TextView.class);
    target.mTvLicenseLink = Utils.findRequiredViewAsType(source, R.id.tvLicenseLink, "field 'mTvLicenseLink'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBecomeTranslator, "method 'becomeTranslator'");
    viewBecomeTranslator = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one is handled,
    // so a double tap runs becomeTranslator once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.becomeTranslator();
      }
    });
  }

  @Override
  public void unbind() {
    CreditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind stop at the check above instead of
    // touching nulled state.
    this.target = null;

    target.mToolbar = null;
    target.mRvCredit = null;
    target.mImgLicense = null;
    target.mTvLicenseName = null;
    target.mTvLicenseLink = null;

    viewBecomeTranslator.setOnClickListener(null);
    viewBecomeTranslator = null;
  }
}
