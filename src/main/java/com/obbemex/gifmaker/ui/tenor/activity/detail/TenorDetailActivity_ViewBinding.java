/*
 * Fills TenorDetailActivity's toolbar and GIF image fields from the source view. It routes the
 * edit and share buttons to onEditClick and onShareClick through debouncing click listeners, so a
 * quick double tap starts one download rather than two. unbind reverses every one of these steps.
 */
package com.obbemex.gifmaker.ui.tenor.activity.detail;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

/**
 * Binds the detail screen's views and the clicks of its two buttons.
 */
public class TenorDetailActivity_ViewBinding implements Unbinder {
  private TenorDetailActivity target;
  /**
   * The two button views are kept only so that unbind can take their listeners off.
   */
  private View viewEdit;
  private View viewShare;

  public TenorDetailActivity_ViewBinding(final TenorDetailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mImgGif = Utils.findRequiredViewAsType(source, R.id.imgTenorDetail, "field 'mImgGif'", ImageView.class);
    // If the layout lacks the button's id, binding fails at once with the name of the method it
    // was meant for.
    viewEdit = Utils.findRequiredView(source, R.id.btnTenorEdit, "method 'onEditClick'");
    viewEdit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    viewShare = Utils.findRequiredView(source, R.id.btnTenorShare, "method 'onShareClick'");
    viewShare.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    TenorDetailActivity target = this.target;
    // Unbinding twice throws IllegalStateException, because the first call nulls target before
    // clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mImgGif = null;
    // Taking the listeners off drops the anonymous classes' references to the activity, so the
    // buttons no longer keep it alive.
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
