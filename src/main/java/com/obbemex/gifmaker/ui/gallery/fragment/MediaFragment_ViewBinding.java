/*
 * Finds the fragment's three bound views in the inflated layout by id and assigns them to its
 * fields, failing when an id is missing or the view has another type. unbind clears those fields
 * and forgets the fragment.
 */
package com.obbemex.gifmaker.ui.gallery.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.customize.views.ProgressFrameLayout;

public class MediaFragment_ViewBinding implements Unbinder {
  private MediaFragment target;

  public MediaFragment_ViewBinding(MediaFragment target, View source) {
    this.target = target;

    target.mRvMedia = Utils.findRequiredViewAsType(source, R.id.rvMedia, "field 'mRvMedia'", RecyclerView.class);
    target.mProgressFrameLayout = Utils.findRequiredViewAsType(source, R.id.progressFrameLayout, "field 'mProgressFrameLayout'", ProgressFrameLayout.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'mAdContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MediaFragment target = this.target;
    // A second unbind call finds target null and does nothing.
    if (target == null) {
      return;
    }
    this.target = null;

    target.mRvMedia = null;
    target.mProgressFrameLayout = null;
    target.mAdContainer = null;
  }

}
