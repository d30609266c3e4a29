/*
 * Binds FolderListActivity's toolbar, folder list, empty view and path label, and routes the
 * go-back, reset and done buttons to goBack, resetDefault and save. unbind reverses this; calling
 * it a second time throws.
 */
package com.obbemex.gifmaker.ui.setting.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

public class FolderListActivity_ViewBinding implements Unbinder {
  private FolderListActivity target;

  /**
   * The three button views are held so unbind can remove their listeners, each of which keeps the
   * activity reachable.
   */
  private View viewGoBack;

  private View viewReset;

  private View viewDone;

  public FolderListActivity_ViewBinding(final FolderListActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvFolder = Utils.findRequiredViewAsType(source, R.id.rvFolder, "field 'mRvFolder'", RecyclerView.class);
    // Looked up without a type check because mEmptyView is a plain View.
    target.mEmptyView = Utils.findRequiredView(source, R.id.emptyFolder, "field 'mEmptyView'");
    target.mTxtSavePath = Utils.findRequiredViewAsType(source, R.id.txtSavePath, "field 'mTxtSavePath'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnGoBack, "method 'goBack'");
    viewGoBack = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one is handled,
    // so a double tap runs goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReset, "method 'resetDefault'");
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetDefault();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_done, "method 'save'");
    viewDone = view;
    // Debounced like the other buttons, so a double tap on done stores the path and finishes only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    FolderListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a second unbind hits the check above.
    this.target = null;

    target.mToolbar = null;
    target.mRvFolder = null;
    target.mEmptyView = null;
    target.mTxtSavePath = null;

    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
