/*
 * Shows a FolderItem row as the last part of its path, e.g. a/b/Pictures gives Pictures; the row's
 * root view must itself be a TextView.
 */
package com.obbemex.gifmaker.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.obbemex.gifmaker.model.folder.FolderItem;

import java.io.File;

/**
 * Row of the save-folder picker (view type 19): the folder's name.
 */
public class FolderViewHolder extends ItemViewHolder {
    public FolderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object item) {
        ((TextView) itemView).setText(new File(((FolderItem) item).getPath()).getName());
    }
}
