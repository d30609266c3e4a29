/*
 * Connects StickerFragment to its layout. It finds the expand icon, the add label, the list and
 * the count label by id, failing if any is missing or of the wrong type. Clicks on the first two
 * are routed to onExpandClick and onAddStickerClick. The clicked views are kept so that unbind can
 * detach their listeners after clearing the fragment's fields.
 */
package com.obbemex.gifmaker.ui.editor.fragment.sticker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.gifmaker.R;

public class StickerFragment_ViewBinding implements Unbinder {
    private StickerFragment target;
    private View expandView;
    private View addView;

    public StickerFragment_ViewBinding(final StickerFragment target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.imgExpand, "field 'expandBtn' and method 'onExpandClick'");
        target.expandBtn = Utils.castView(view, R.id.imgExpand, "field 'expandBtn'", ImageView.class);
        expandView = view;
        // ButterKnife's debouncing listener drops clicks that come too quickly after one it
        // accepted, so a fast double tap calls the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onExpandClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvExpandDone, "field 'addTv' and method 'onAddStickerClick'");
        target.addTv = Utils.castView(view, R.id.tvExpandDone, "field 'addTv'", TextView.class);
        addView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddStickerClick();
            }
        });
        target.stickerRecyclerView = Utils.findRequiredViewAsType(source, R.id.stickerRecycleView, "field 'stickerRecyclerView'", RecyclerView.class);
        target.mTxtStickerCount = Utils.findRequiredViewAsType(source, R.id.tvExpandCount, "field 'mTxtStickerCount'", TextView.class);
    }

    @Override
    public void unbind() {
        StickerFragment target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.expandBtn = null;
        target.addTv = null;
        target.stickerRecyclerView = null;
        target.mTxtStickerCount = null;
        // The listeners are removed so the views no longer call into the fragment after unbinding.
        expandView.setOnClickListener(null);
        expandView = null;
        addView.setOnClickListener(null);
        addView = null;
    }
}
