/*
 * Holds where one sticker picture lives and decodes it on demand; nothing is cached, so each
 * loadBitmap call decodes again.
 */
package com.obbemex.gifmaker.model.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * One picture of a sticker: a path in the app's assets or a file in the downloaded-sticker folder.
 */
public class StickerFrame {
    private final String path;
    /**
     * Decides how path is read: CACHE means a file path, any other source an asset path.
     */
    private final StickerManager.StickerSource source;

    public StickerFrame(String path, StickerManager.StickerSource source) {
        this.path = path;
        this.source = source;
    }

    public String getPath() {
        return path;
    }

    /**
     * Null when the picture can't be read.
     */
    public Bitmap loadBitmap(Context context) {
        if (source == StickerManager.StickerSource.CACHE) {
            // decodeFile returns null when the file is missing or not an image.
            return BitmapFactory.decodeFile(path);
        }
        // The stream is closed by the try block whether or not decoding succeeds.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
