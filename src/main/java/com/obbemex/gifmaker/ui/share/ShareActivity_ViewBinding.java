/*
 * Connects ShareActivity's layout to its fields and handlers when ButterKnife.bind(this) runs in
 * onCreate. Each id is looked up as a required view and cast where the field has a narrower type.
 * The view is then stored on the activity, and interactive views also get a listener that forwards
 * to the matching method. setupView uses these fields, so binding must come before it in onCreate.
 * References to the views with listeners are kept here so that unbind can detach them. The
 * toolbar's done button is routed to onNewGifClicked.
 */
package com.obbemex.gifmaker.ui.share;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

import pl.droidsonroids.gif.GifImageView;

public class ShareActivity_ViewBinding implements Unbinder {
    private ShareActivity target;

    private View deleteView;

    private View gifView;

    private View gifControlView;

    private View videoView;

    private View saveGifView;

    private View newGifView;

    /**
     * Suppresses the lint warning for a touch listener on a view that never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ShareActivity_ViewBinding(final ShareActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description string when the id is absent, so a layout
        // missing any of these views fails at bind time rather than later.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.toolbar_delete, "field 'mBtnDelete' and method 'onDeleteClicked'");
        target.mBtnDelete = view;
        deleteView = view;
        // The debouncing listener drops repeat clicks until its reset runs on the main thread, so
        // a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteClicked();
            }
        });
        target.mRootView = Utils.findRequiredView(source, R.id.rootView, "field 'mRootView'");
        view = Utils.findRequiredView(source, R.id.gifView, "field 'mGifView' and method 'onGifViewClick'");
        // castView checks the found view against the field's type; for example, gifView must be a
        // GifImageView.
        target.mGifView = Utils.castView(view, R.id.gifView, "field 'mGifView'", GifImageView.class);
        gifView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGifViewClick();
            }
        });
        target.mRvShare = Utils.findRequiredViewAsType(source, R.id.rvShare, "field 'mRvShare'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.gif_control, "field 'gifControlButton' and method 'onGifControlClick'");
        target.gifControlButton = Utils.castView(view, R.id.gif_control, "field 'gifControlButton'", ImageView.class);
        gifControlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGifControlClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.viewVideo, "field 'mVideoView' and method 'onVideoViewClick'");
        target.mVideoView = Utils.castView(view, R.id.viewVideo, "field 'mVideoView'", VideoView.class);
        videoView = view;
        // The video view gets a plain touch listener, not a debounced click, and returns the
        // handler's result. onVideoViewClick always returns true, so the view consumes every touch
        // event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onVideoViewClick();
            }
        });
        target.mAdContainerView = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'mAdContainerView'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.btnSaveGIF, "method 'onSaveGIF'");
        saveGifView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveGIF();
            }
        });
        // The done button opens the new-GIF dialog rather than finishing the screen.
        view = Utils.findRequiredView(source, R.id.toolbar_done, "method 'onNewGifClicked'");
        newGifView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNewGifClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local before the member is cleared, so the activity's fields
        // can still be nulled below.
        ShareActivity target = this.target;
        if (target == null) {
            // A second unbind throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The activity's view fields are cleared first, then each stored view's listener is
        // removed, so after unbind no click or touch reaches the activity.
        target.mToolbar = null;
        target.mBtnDelete = null;
        target.mRootView = null;
        target.mGifView = null;
        target.mRvShare = null;
        target.gifControlButton = null;
        target.mVideoView = null;
        target.mAdContainerView = null;

        deleteView.setOnClickListener(null);
        deleteView = null;
        gifView.setOnClickListener(null);
        gifView = null;
        gifControlView.setOnClickListener(null);
        gifControlView = null;
        videoView.setOnTouchListener(null);
        videoView = null;
        saveGifView.setOnClickListener(null);
        saveGifView = null;
        newGifView.setOnClickListener(null);
        newGifView = null;
    }
}
