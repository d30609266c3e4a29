/*
 * Holds the overlays placed on the current GIF in one process-wide instance and draws them for
 * each frame, together with two bitmap layers. The preview fragment is told of every add, insert
 * and remove, while drawStickers, setAlpha and the frame-index calls walk the same list. The class
 * also builds the sticker catalogue for each category from the app's sticker folders and the
 * bundled assets, and caches each sticker's frame files. reset must run before the renderers are
 * used, and loadStickers must have listed a name before getStickerFrames is asked for it.
 */
package com.obbemex.gifmaker.ui.editor.fragment.sticker;

import android.net.Uri;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.core.AppComponent;
import com.obbemex.gifmaker.helper.AppActions;
import com.obbemex.gifmaker.helper.AssetUtils;
import com.obbemex.gifmaker.model.sticker.StickerFrame;
import com.obbemex.gifmaker.overlay.sticker.Overlay;
import com.obbemex.gifmaker.overlay.sticker.StickerRenderer;
import com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewFragment;
import com.obbemex.gifmaker.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class StickerManager {
    private static StickerManager instance;

    /**
     * Guarded by synchronized(this) in the add, remove, alpha and draw paths, while onFrameRemoved
     * and setCurrentIndex iterate copies instead.
     */
    private List<Overlay> stickers = new ArrayList<>();
    /**
     * Decides whether stickerRenderer is drawn and given a full transform by refreshStickers; it
     * changes only through setRenderStickers.
     */
    private boolean renderStickers = false;
    /**
     * Set by refreshStickers when the preview has meme text, and cleared by reset.
     */
    private boolean previewLayerEnabled = false;

    private StickerRenderer stickerRenderer;
    private StickerRenderer secondaryRenderer;

    /**
     * Last frame passed to setCurrentIndex; reset puts it back to 0.
     */
    private int currentIndex;

    private AppActions appActions;

    /**
     * Catalogue maps keyed by folder name; LinkedHashMap keeps the order in which loadStickers put
     * the names.
     */
    private HashMap<String, StickerItem> stickerCache = new LinkedHashMap<>();
    private HashMap<String, StickerItem> gifCache = new LinkedHashMap<>();

    /**
     * Frame lists per sticker name, filled lazily by getStickerFrames and not cleared anywhere in
     * this class.
     */
    private HashMap<String, List<StickerFrame>> stickerFrames = new LinkedHashMap<>();
    private HashMap<String, List<StickerFrame>> gifFrames = new LinkedHashMap<>();

    public static synchronized StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    private StickerManager() {
        appActions = MvpApp.getInstance().getAppActions();
    }

    public void reset() {
        stickers.clear();
        currentIndex = 0;
        // The two renderers are created only here, so drawStickers with a flag on, refreshStickers
        // with the flag or meme text, and setFrame all need reset to have run first.
        stickerRenderer = new StickerRenderer(MvpApp.getInstance());
        secondaryRenderer = new StickerRenderer(MvpApp.getInstance());
        previewLayerEnabled = false;
    }

    public void addSticker(Overlay sticker) {
        synchronized (this) {
            stickers.add(sticker);
        }
        AppComponent.getInstance().getPreviewFragment().addSticker(sticker);
    }

    /**
     * Has the same list effect as addSticker and differs only in calling the preview's
     * updateSticker; StickerFragment uses it when undo or redo restores an overlay.
     */
    public void insertSticker(Overlay sticker) {
        synchronized (this) {
            stickers.add(sticker);
        }
        AppComponent.getInstance().getPreviewFragment().updateSticker(sticker);
    }

    public void removeSticker(Overlay sticker) {
        synchronized (this) {
            if (stickers.contains(sticker)) {
                stickers.remove(sticker);
            }
        }
        // The preview is told to remove the overlay even when it was not in the list.
        AppComponent.getInstance().getPreviewFragment().removeSticker(sticker);
    }

    public void setAlpha(int alpha) {
        synchronized (this) {
            for (Overlay sticker : stickers) {
                sticker.setAlpha(alpha);
            }
        }
    }

    /**
     * Draw order is the overlays, then stickerRenderer, then the text layer, each only when its
     * flag is on. frameIndex is the exported frame, which GIF stickers and frame ranges follow.
     */
    public void drawStickers(float[] mvpMatrix, int frameIndex) {
        synchronized (this) {
            // The overlays are drawn under the lock so a concurrent add or remove cannot change
            // the list mid-loop, and the two renderers are drawn after the lock is released.
            for (Overlay sticker : stickers) {
                sticker.draw(mvpMatrix, frameIndex);
            }
        }
        if (renderStickers) {
            stickerRenderer.draw(mvpMatrix, frameIndex);
        }
        if (previewLayerEnabled) {
            secondaryRenderer.draw(mvpMatrix, frameIndex);
        }
    }

    public void refreshStickers() {
        PreviewFragment previewFragment = AppComponent.getInstance().getPreviewFragment();
        previewFragment.getGifView().getStickerView().clearSelection();
        if (renderStickers) {
            stickerRenderer.setTransform(new float[] {-1, -1}, new float[] {2, 2});
        }
        // The meme layer's bitmap is fetched again on each call, and without meme text the layer
        // is switched off and skipped by drawStickers.
        if (previewFragment.hasMemeText()) {
            previewLayerEnabled = true;
            secondaryRenderer.setBitmap(previewFragment.getMemeBitmap());
            secondaryRenderer.setTransform(new float[] {-1, -1}, new float[] {2, 2});
        } else {
            previewLayerEnabled = false;
        }
    }

    public void setRenderStickers(boolean renderStickers) {
        this.renderStickers = renderStickers;
    }

    public void setFrame(int frame) {
        // Only stickerRenderer follows this frame; the overlays get theirs through setCurrentIndex
        // and drawStickers.
        stickerRenderer.setFrame(frame);
    }

    /**
     * Iterates a snapshot, so changes to stickers during onFrameRemoved don't break the loop.
     */
    public void onFrameRemoved(int frame) {
        List<Overlay> list = new ArrayList<>();
        list.addAll(stickers);
        for (Overlay s : list) {
            s.onFrameRemoved(frame);
        }
    }

    /**
     * The frame the preview shows: the overlays follow it (GIF stickers, frame ranges).
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        for (Overlay s : new ArrayList<>(stickers)) {
            s.setCurrentIndex(currentIndex);
        }
    }

    /**
     * ASSET items come from the app's bundled assets, and CACHE items come from the folders that
     * AppActions names.
     */
    public enum StickerSource {
        ASSET,
        CACHE
    }

    public enum StickerCategory {
        STICKER,
        GIF_STICKER
    }

    /**
     * One catalogue entry: a name plus the URI of the first file in its folder, used as the
     * preview picture.
     */
    public class StickerItem {

        String name;
        StickerCategory category;
        StickerSource source;
        Uri uri;

        public StickerItem(String name, StickerCategory category, StickerSource source, String path) {
            this.name = name;
            this.category = category;
            this.source = source;
            if (source == StickerSource.CACHE) {
                uri = Uri.fromFile(new File(path));
            } else if (source == StickerSource.ASSET) {
                uri = Uri.parse("file:///android_asset/" + path);
                Logger.logInfo("Preview Path: " + path);
            }
        }

        public Uri getUri() {
            return uri;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Rebuilds the category's catalogue from scratch and returns the live map, not a copy; the
     * next call clears it again.
     */
    public HashMap<String, StickerItem> loadStickers(StickerCategory category) {
        String directory = "";
        String assetPath = "";
        HashMap<String, StickerItem> cache = null;
        switch (category) {
            case STICKER:
                cache = stickerCache;
                directory = appActions.getStickerFolder();
                assetPath = "stickers";
                break;

            case GIF_STICKER:
                cache = gifCache;
                directory = appActions.getGifStickerFolder();
                assetPath = "gif";
                break;
        }
        cache.clear();
        File dir = new File(directory);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                // Each non-empty subfolder becomes one item, and its first listed file is used as
                // the preview.
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory() && files[i].list().length > 0) {
                        String path = files[i].listFiles()[0].getAbsolutePath();
                        StickerItem item = new StickerItem(files[i].getName(), category,  StickerSource.CACHE, path);
                        cache.put(files[i].getName(), item);
                    }
                }
            }
        }
        try {
            // Assets are put after the folders, so an asset with a folder's name replaces that
            // item but keeps the folder's place, because LinkedHashMap does not reorder on
            // replace.
            String[] files = AssetUtils.listAssets(assetPath);
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // Builds a path such as stickers/party/ followed by the first name the asset
                    // manager lists in that folder.
                    String path = assetPath + File.separator + files[i] + File.separator + MvpApp.getInstance().getAssets().list(assetPath + File.separator + files[i])[0];
                    StickerItem item = new StickerItem(files[i], category,  StickerSource.ASSET, path);
                    cache.put(files[i], item);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cache;
    }

    public List<StickerFrame> getStickerFrames(String stickerName, StickerCategory category) {
        HashMap<String, List<StickerFrame>> frames = null;
        HashMap<String, StickerItem> items = null;
        String folderPath = "";
        String assetPath = "";
        switch (category) {
            case STICKER:
                frames = stickerFrames;
                items = stickerCache;
                folderPath = appActions.getStickerFolder() + File.separator + stickerName;
                assetPath = "stickers" + File.separator + stickerName;
                break;

            case GIF_STICKER:
                frames = gifFrames;
                items = gifCache;
                folderPath = appActions.getGifStickerFolder() + File.separator + stickerName;
                assetPath = "gif" + File.separator + stickerName;
                break;
        }

        // A cached list is returned as it is, even after loadStickers has run again for the
        // category.
        List<StickerFrame> frameList = frames.get(stickerName);
        if (frameList != null) {
            return frameList;
        }

        // The name must be in the catalogue, so loadStickers has to have run for this category
        // first.
        StickerSource source = items.get(stickerName).source;

        frameList = new ArrayList<>();

        if (source == StickerSource.CACHE) {
            // listFiles gives no order guarantee: the pictures are sorted by name, as the assets
            // are. Subfolders are skipped.
            File[] files = new File(folderPath).listFiles();

            // An empty or unreadable folder returns null without caching, so a later call tries
            // again.
            if (files == null || files.length == 0) {
                return null;
            }
            // File compares by path text, so 10.png sorts before 2.png.
            Arrays.sort(files);

            for (File file : files) {
                if (file.isFile()) {
                    String filePath = file.getAbsolutePath();
                    StickerFrame frame = new StickerFrame(filePath, source);
                    frameList.add(frame);
                }
            }
        } else if (source == StickerSource.ASSET) {
            String[] files = AssetUtils.listAssets(assetPath);

            if (files == null || files.length == 0) {
                return null;
            }

            // Asset entries are used in the order listed, every entry is taken as a frame, and the
            // path is joined with a plain slash as asset paths use.
            for (String file : files) {
                String filePath = assetPath + "/" + file;
                StickerFrame frame = new StickerFrame(filePath, source);
                frameList.add(frame);
            }
        }

        frames.put(stickerName, frameList);
        return frameList;
    }

    public void reloadStickers(StickerCategory category) {
        // The rebuilt map is not returned here; callers that hold the map from an earlier
        // loadStickers see it refilled in place.
        loadStickers(category);
    }
}
