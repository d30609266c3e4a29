/*
 * Created by ButterKnife.bind for HomeActivity. The constructor stores the toolbar in the
 * activity's field and looks up each of the seven buttons only to attach a listener that calls the
 * matching handler; the buttons are not kept. unbind therefore only clears the toolbar field and
 * leaves the listeners on the buttons.
 */
package com.obbemex.gifmaker.ui.home;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

/**
 * Butter Knife binding for HomeActivity: the toolbar and the click of each button.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second call is detected.
   */
  private HomeActivity target;

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    // Required lookups throw when the id is not in the inflated layout, naming the field or method
    // in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // One local is reused for every button, since only the listener needs the view.
    View view;
    view = Utils.findRequiredView(source, R.id.home_video_to_gif, "method 'onVideoToGifClick'");
    // The debouncing listener ignores a click that arrives before the main thread has run the
    // previous one, so a double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoToGifClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_images_to_gif, "method 'onImagesToGifClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImagesToGifClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_gif, "method 'onGifClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGifClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_gif_to_images, "method 'onGifToImagesClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGifToImagesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_gif_to_video, "method 'onGifToVideoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGifToVideoClick();
      }
    });

    view = Utils.findRequiredView(source, R.id.home_boomerang, "method 'onBoomerangClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBoomerangClick();
      }
    });

    // The parameter is named p0 here; no handler uses it.
    view = Utils.findRequiredView(source, R.id.btnSettings, "method 'openSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSettings();
      }
    });

    view = Utils.findRequiredView(source, R.id.btnTenorSearch, "method 'openTenorSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTenorSearch();
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws IllegalStateException, where GalleryActivity's binding just returns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The toolbar is the only field; the button listeners are not removed.
    target.mToolbar = null;
  }
}
