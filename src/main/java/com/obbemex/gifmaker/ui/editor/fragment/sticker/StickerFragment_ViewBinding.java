package com.obbemex.gifmaker.ui.editor.fragment.sticker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b;

import com.obbemex.gifmaker.R;

public class StickerFragment_ViewBinding implements Unbinder {
    private StickerFragment target;
    private View expandView;
    private View addView;

    public StickerFragment_ViewBinding(StickerFragment target, View source) {
        this.target = target;
        // imgExpand is bound as expandBtn and also triggers onExpandClick.
        View view = b.a(source, R.id.imgExpand, "field 'expandBtn' and method 'onExpandClick'");
        target.expandBtn = b.b(view, R.id.imgExpand, "field 'expandBtn'", ImageView.class);
        expandView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View clicked) {
                target.onExpandClick();
            }
        });
        // tvExpandDone doubles as the addTv label, whose text initViews sets, and as the
        // add-sticker button.
        view = b.a(source, R.id.tvExpandDone, "field 'addTv' and method 'onAddStickerClick'");
        target.addTv = b.b(view, R.id.tvExpandDone, "field 'addTv'", TextView.class);
        addView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View clicked) {
                target.onAddStickerClick();
            }
        });
        // These ids must match fragment_sticker. initViews and updateStickerCount use these fields
        // right after binding.
        target.stickerRecyclerView = b.a(source, R.id.stickerRecycleView, "field 'stickerRecyclerView'", RecyclerView.class);
        target.mTxtStickerCount = b.a(source, R.id.tvExpandCount, "field 'mTxtStickerCount'", TextView.class);
    }

}
