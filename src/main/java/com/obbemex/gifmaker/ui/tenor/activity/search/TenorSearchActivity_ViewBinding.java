/*
 * Connects the activity's annotated fields to views in a layout. The constructor looks up five
 * views by id and stores them on the target. unbind sets those fields back to null, and only one
 * unbind call is allowed.
 */
package com.obbemex.gifmaker.ui.tenor.activity.search;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.customize.views.ProgressFrameLayout;

public class TenorSearchActivity_ViewBinding implements Unbinder {
  private TenorSearchActivity target;

  public TenorSearchActivity_ViewBinding(TenorSearchActivity target, View source) {
    this.target = target;

    // ButterKnife throws if the id is missing or the view has a different type; the quoted field
    // name goes into that error message.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchGif, "field 'mSearchView'", SearchView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'mRvContent'", RecyclerView.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'mAdContainer'", ViewGroup.class);
    target.mProgressFrameLayout = Utils.findRequiredViewAsType(source, R.id.progressFrameLayout, "field 'mProgressFrameLayout'", ProgressFrameLayout.class);
  }

  @Override
  public void unbind() {
    TenorSearchActivity target = this.target;
    // The target is cleared on the first unbind, so a second call fails here instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mToolbar = null;
    target.mRvContent = null;
    target.mAdContainer = null;
    target.mProgressFrameLayout = null;
  }
}
