/*
 * Loads albums or one album's items for a media type on background tasks and passes the results to
 * the attached MediaView, and runs a GifFrameLoader on a chosen path, forwarding its progress,
 * completion and error to the view. Each load call builds and starts a fresh task, and each task
 * delivers its list from onPostExecute through getView. The loader is kept in a field so cancel
 * can reach it, which means cancel relies on processMedia having run first, and only the most
 * recently started loader can be cancelled.
 */
package com.obbemex.gifmaker.ui.gallery.fragment;

import com.obbemex.bitmaploading.BackgroundTask;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.data.media.AlbumInfo;
import com.obbemex.gifmaker.data.media.MediaItem;
import com.obbemex.gifmaker.ui.base.BasePresenter;
import com.obbemex.gifmaker.ui.editor.export.FrameListener;
import com.obbemex.gifmaker.ui.editor.export.GifFrameLoader;
import com.obbemex.gifmaker.ui.gallery.media.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaPresenterImpl<V extends MediaView> extends BasePresenter<V> implements FrameListener, MediaPresenter<V> {

    /**
     * Replaced by every processMedia call; cancel acts on whichever loader was started last.
     */
    private GifFrameLoader processor;

    @Override
    public void loadAlbums(int mediaType) {
        LoadAlbumsTask loadAlbumsTask = new LoadAlbumsTask();
        loadAlbumsTask.execute(mediaType);
    }

    @Override
    public void loadAlbumMedia(AlbumInfo album, int mediaType) {
        LoadMediaTask loadMediaTask = new LoadMediaTask(album);
        loadMediaTask.execute(mediaType);
    }

    @Override
    public void processMedia(String path) {
        // This presenter is the loader's listener, so onFinished, onError and onProgress below
        // receive its results.
        processor = new GifFrameLoader(path, this);
        processor.start();
    }

    @Override
    public void cancel() {
        processor.cancel();
    }

    /**
     * Listener callbacks from the loader, each forwarded to the attached view.
     */
    @Override
    public void onFinished() {
        getView().onProcessingDone();
    }

    @Override
    public void onError() {
        getView().onProcessingError();
    }

    @Override
    public void onProgress(int progress, int curFrame, int totalFrame) {
        // Forwards the loader's progress unchanged.
        getView().updateProgress(progress, curFrame, totalFrame);
    }

    /**
     * For the given type, albums from the external store come first, then those from the internal
     * store, in one combined list; a type outside 0 to 2 yields an empty list, which the view
     * shows as the empty state.
     */
    private class LoadAlbumsTask extends BackgroundTask<Integer, Void, List<Object>> {

        @Override
        protected List<Object> doInBackground(Integer... params) {
            int mediaType = params[0];
            List<Object> list = new ArrayList<>();
            switch (mediaType) {
                case 0: // video
                    list.addAll(MediaStoreHelper.loadVideoAlbums(MvpApp.getAppContext(),
                            MediaStoreHelper.VIDEO_EXTERNAL_URI, MediaStoreHelper.VIDEO_EXTERNAL_THUMB_URI));
                    list.addAll(MediaStoreHelper.loadVideoAlbums(MvpApp.getAppContext(),
                            MediaStoreHelper.VIDEO_INTERNAL_URI, MediaStoreHelper.VIDEO_INTERNAL_THUMB_URI));
                    break;
                case 1: // image
                    list.addAll(MediaStoreHelper.loadImageAlbums(MvpApp.getAppContext(),
                            MediaStoreHelper.IMAGE_EXTERNAL_URI, MediaStoreHelper.IMAGE_EXTERNAL_THUMB_URI));
                    list.addAll(MediaStoreHelper.loadImageAlbums(MvpApp.getAppContext(),
                            MediaStoreHelper.IMAGE_INTERNAL_URI, MediaStoreHelper.IMAGE_INTERNAL_THUMB_URI));
                    break;
                case 2: // GIF
                    list.addAll(MediaStoreHelper.loadGifAlbums(MvpApp.getAppContext(),
                            MediaStoreHelper.IMAGE_EXTERNAL_URI, MediaStoreHelper.IMAGE_EXTERNAL_THUMB_URI));
                    list.addAll(MediaStoreHelper.loadGifAlbums(MvpApp.getAppContext(),
                            MediaStoreHelper.IMAGE_INTERNAL_URI, MediaStoreHelper.IMAGE_INTERNAL_THUMB_URI));
                    break;
            }
            return list;
        }

        /**
         * Hands the combined list to the view, which switches to album mode to show it.
         */
        @Override
        protected void onPostExecute(List<Object> list) {
            getView().showAlbums(list);
        }
    }

    /**
     * Keeps the album given at construction and queries the items with that album's id.
     */
    private class LoadMediaTask extends BackgroundTask<Integer, Void, List<MediaItem>> {
        private AlbumInfo album;

        LoadMediaTask(AlbumInfo album) {
            this.album = album;
        }

        /**
         * A type outside 0 to 2 returns an empty list.
         */
        @Override
        protected List<MediaItem> doInBackground(Integer... params) {
            int mediaType = params[0];
            List<MediaItem> list = new ArrayList<>();
            switch (mediaType) {
                case 0: // video
                    list.addAll(MediaStoreHelper.loadVideos(MvpApp.getAppContext(), album.getId()));
                    break;
                case 1: // image
                    list.addAll(MediaStoreHelper.loadImages(MvpApp.getAppContext(), album.getId()));
                    break;
                case 2: // GIF
                    list.addAll(MediaStoreHelper.loadGifs(MvpApp.getAppContext(), album.getId()));
                    break;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<MediaItem> list) {
            getView().showMedia(list);
        }
    }
}
