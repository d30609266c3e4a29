/*
 * Created by ButterKnife.bind for GalleryActivity. The constructor looks up each view by id,
 * stores it in the activity's field and hooks the two buttons to onSelectAllClick and onDoneClick;
 * unbind undoes all of it when the activity is destroyed.
 */
package com.obbemex.gifmaker.ui.gallery;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

/**
 * Binds GalleryActivity's toolbar and its select-all and next buttons.
 */
public class GalleryActivity_ViewBinding implements Unbinder {
    private GalleryActivity target;

    /**
     * Kept here so unbind can still remove the listeners after the activity's fields are nulled.
     */
    private View viewSelectAll;
    private View viewDone;

    public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw when the id is missing from the layout or the view has another
        // type, naming the field in the message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.gallery_select_all, "field 'mSelectAll' and method 'onSelectAllClick'");
        target.mSelectAll = Utils.castView(view, R.id.gallery_select_all, "field 'mSelectAll'", Button.class);
        viewSelectAll = view;
        // The debouncing listener drops a click that arrives before the main thread has handled
        // the previous one, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectAllClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.gallery_done, "field 'mDone' and method 'onDoneClick'");
        target.mDone = Utils.castView(view, R.id.gallery_done, "field 'mDone'", Button.class);
        viewDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClick();
            }
        });
    }

    @Override
    public void unbind() {
        GalleryActivity target = this.target;
        // A second unbind returns quietly instead of failing.
        if (target == null) {
            return;
        }
        this.target = null;

        target.mToolbar = null;
        target.mSelectAll = null;
        target.mDone = null;

        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewDone.setOnClickListener(null);
        viewDone = null;
    }
}
