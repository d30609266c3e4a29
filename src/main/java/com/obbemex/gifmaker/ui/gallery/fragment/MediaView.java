/*
 * Presenter-to-screen callbacks: show albums or an album's items, and report processing progress,
 * completion or failure.
 */
package com.obbemex.gifmaker.ui.gallery.fragment;

import com.obbemex.gifmaker.data.media.MediaItem;
import com.obbemex.gifmaker.ui.base.MvpView;

import java.util.List;

public interface MediaView extends MvpView {
    void showAlbums(List<Object> list);

    void showMedia(List<MediaItem> list);

    void updateProgress(int progress, int curFrame, int totalFrame);

    void onProcessingDone();

    void onProcessingError();
}
