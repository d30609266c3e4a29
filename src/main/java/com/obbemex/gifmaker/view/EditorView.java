/*
 * The editor pages call these on the preview player to pause or seek in ms, read frames and the
 * kept range, and check what the editor type allows.
 */
package com.obbemex.gifmaker.view;

import android.graphics.Bitmap;

/**
 * Player side of the editor preview, used by the pages (trim, frames, speed...).
 */
public interface EditorView {
    void pause();

    void seekTo(int ms);

    int getMaxIndex();

    boolean isPlaying();

    Bitmap getFrameBitmap(long posInList);

    int getRangeStart();

    int getRangeEnd();

    void setRange(int start, int end);

    int getEditorType();

    boolean isPlayable();

    boolean isPreviewable();
}
