/*
 * Holds an image path and fetches its bitmap from the app-wide bitmap cache each time loadBitmap
 * is called, instead of keeping the bitmap itself.
 */
package com.obbemex.gifmaker.ui.editor.model;

import android.graphics.Bitmap;

import com.obbemex.gifmaker.MvpApp;

public class BitmapRef {

    private String path;

    public BitmapRef(String path) {
        this.path = path;
    }

    public Bitmap loadBitmap(){
        return MvpApp.getInstance().getBitmapCache().getBitmap(path);
    }

    public String getPath() {
        return path;
    }

}
