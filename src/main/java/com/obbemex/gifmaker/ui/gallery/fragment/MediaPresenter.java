/*
 * The requests the media screen makes: load albums or one album's items, process a file, cancel
 * processing.
 */
package com.obbemex.gifmaker.ui.gallery.fragment;

import com.obbemex.gifmaker.data.media.AlbumInfo;
import com.obbemex.gifmaker.ui.base.MvpPresenter;

public interface MediaPresenter<V extends MediaView> extends MvpPresenter<V> {
    void loadAlbums(int mediaType);
    void loadAlbumMedia(AlbumInfo album, int mediaType);
    void processMedia(String path);
    void cancel();
}
