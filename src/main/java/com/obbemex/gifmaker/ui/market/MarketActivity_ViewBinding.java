/*
 * Connects a MarketActivity to its inflated views. The constructor finds the toolbar and the store
 * button under the given source view and wires the button to openStore. unbind undoes both, so the
 * activity no longer holds the views.
 */
package com.obbemex.gifmaker.ui.market;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

/**
 * Butter Knife binding for MarketActivity: the toolbar and the store button.
 */
public class MarketActivity_ViewBinding implements Unbinder {
  private MarketActivity target;

  /**
   * Kept only so unbind can take the click listener off the button again.
   */
  private View viewOpenStore;

  public MarketActivity_ViewBinding(final MarketActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    viewOpenStore = Utils.findRequiredView(source, R.id.btnOpenStore, "method 'openStore'");
    // The debouncing listener lets only one of a quick burst of taps reach openStore.
    viewOpenStore.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openStore();
      }
    });
  }

  @Override
  public void unbind() {
    MarketActivity target = this.target;
    // A second unbind call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    viewOpenStore.setOnClickListener(null);
    viewOpenStore = null;
  }
}
