/*
 * Subclasses supply the picture for each frame; this class keeps the placement matrix, the frame
 * range and the state flags. The screen path draws getCurrentBitmap with the shared paint, while
 * the export path paints the same picture into a cached view-size bitmap that is repainted only
 * after refresh or when the frame's picture changes. Each change that affects the look calls
 * refresh, which is the one point that marks the export copy stale and redraws the view.
 */
package com.obbemex.gifmaker.overlay.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;

/**
 * A picture laid over the preview. Its matrix maps the picture into StickerView pixels; the
 * StickerView draws it on screen and draw(float[], int) draws it into the exported frames.
 * startFrame..endFrame (inclusive) is the range of frames that show it.
 */
public abstract class Overlay {

    /**
     * Told when the overlay removes itself, e.g. when the frames it showed on are all gone.
     */
    public interface StickerListener {
        void onStickerRemoved(Overlay sticker);
    }

    protected final Context context;
    protected final Matrix matrix = new Matrix();
    protected StickerView stickerView;
    /**
     * The frame the preview shows; 0 until setCurrentIndex.
     */
    protected int currentIndex;
    /**
     * Shared by both paths, so alpha and filtering match on screen and in export.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private StickerListener listener;
    /**
     * Set once placement has run, so a later attach keeps the user's move and scale.
     */
    private boolean placed;
    private boolean editing;
    private boolean interactive = true;
    /**
     * Set by onFrameRemoved and never cleared; a released overlay is shown on no frame.
     */
    private boolean released;
    private int startFrame = 0;
    /**
     * MAX_VALUE means open-ended: shown up to the last frame whatever the frame count.
     */
    private int endFrame = Integer.MAX_VALUE;

    /**
     * Created on the first export draw, which runs on the GL thread.
     */
    private StickerRenderer glLayer;
    private Bitmap glBitmap;
    /**
     * The picture last painted into glBitmap, compared by identity.
     */
    private Bitmap glSource;
    /**
     * Starts true so the first export draw paints.
     */
    private boolean glDirty = true;

    public Overlay(Context context) {
        this.context = context;
    }

    /**
     * The picture shown on frame frameIndex, or null.
     */
    public abstract Bitmap getBitmap(int frameIndex);

    /**
     * The StickerView mode (1 stickers, 3 GIF stickers) in which this overlay takes touches; 0 never.
     */
    public int getStickerMode() {
        return 0;
    }

    /**
     * The first attach places the picture: a third of the view wide, centred.
     */
    public void attachTo(StickerView view) {
        stickerView = view;
        Bitmap bitmap = getBitmap(0);
        int width = viewWidth(), height = viewHeight();
        // Placement waits until both a picture and a view size exist; a later attach does it once
        // they do.
        if (!placed && bitmap != null && width > 0 && height > 0) {
            place(bitmap, width, height);
            placed = true;
        }
        refresh();
    }

    protected void place(Bitmap bitmap, int width, int height) {
        // The picture is scaled to a third of the view width and centred: in a 900 px wide view a
        // 600 px picture gets scale 0.5 and is 300 px wide.
        float scale = width / 3f / bitmap.getWidth();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
    }

    protected int viewWidth() {
        if (stickerView == null) return 0;
        ViewGroup.LayoutParams params = stickerView.getLayoutParams();
        // Before layout getWidth is 0, so the layout param is used; MATCH_PARENT and WRAP_CONTENT
        // are negative, and callers then skip because width is not above 0.
        return stickerView.getWidth() > 0 || params == null ? stickerView.getWidth() : params.width;
    }

    protected int viewHeight() {
        if (stickerView == null) return 0;
        ViewGroup.LayoutParams params = stickerView.getLayoutParams();
        return stickerView.getHeight() > 0 || params == null ? stickerView.getHeight() : params.height;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        // Copies the values, so later changes to the argument don't move the overlay.
        this.matrix.set(matrix);
    }

    /**
     * Redraws the overlay on screen and in the next exported frame.
     */
    public void refresh() {
        // Marked before invalidating; postInvalidate may be called from any thread.
        glDirty = true;
        if (stickerView != null) {
            stickerView.postInvalidate();
        }
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        refresh();
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * A non-interactive overlay can still be tapped (selected) but not moved, scaled or deleted.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        // Losing interactivity also ends editing.
        if (!interactive) {
            setEditing(false);
        }
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setAlpha(int alpha) {
        // Alpha runs from 0 to 255 and affects both the screen and export.
        paint.setAlpha(alpha);
        refresh();
    }

    public boolean isReleased() {
        return released;
    }

    public void setStartFrame(int startFrame) {
        // No check and no redraw; the caller keeps startFrame at or below endFrame.
        this.startFrame = startFrame;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    /**
     * Frame removedIndex left the timeline: the range closes up over it. An overlay left with no
     * frame is released and tells its listener.
     */
    public void onFrameRemoved(int removedIndex) {
        // Range 3..6: removing 1 gives 2..5, removing 4 gives 3..5, removing 7 leaves it
        // unchanged.
        if (removedIndex < startFrame) {
            startFrame--;
        }
        // An open end stays MAX_VALUE.
        if (removedIndex <= endFrame && endFrame != Integer.MAX_VALUE) {
            endFrame--;
        }
        // Range 2..2 losing frame 2 becomes 2..1 and is released; 0..0 losing frame 0 ends at -1.
        if (endFrame < startFrame || endFrame < 0) {
            released = true;
            if (listener != null) {
                listener.onStickerRemoved(this);
            }
        }
    }

    /**
     * The frame the preview shows now.
     */
    public void setCurrentIndex(int index) {
        // No redraw when the index doesn't change.
        if (index != currentIndex) {
            currentIndex = index;
            refresh();
        }
    }

    public boolean isShownAt(int frameIndex) {
        // Both ends are inclusive.
        return !released && frameIndex >= startFrame && frameIndex <= endFrame;
    }

    /**
     * Corners of the picture in view pixels: top-left, top-right, bottom-right, bottom-left.
     */
    public float[] getCorners() {
        Bitmap bitmap = getBitmap(currentIndex);
        // Without a picture all four corners map to the matrix's translation point.
        float w = bitmap != null ? bitmap.getWidth() : 0, h = bitmap != null ? bitmap.getHeight() : 0;
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    public boolean contains(float x, float y) {
        Bitmap bitmap = getBitmap(currentIndex);
        Matrix inverse = new Matrix();
        // A matrix that can't be inverted, such as one with scale 0, counts as a miss.
        if (bitmap == null || !matrix.invert(inverse)) return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The point is mapped back into picture pixels, so rotation and scale are taken into
        // account.
        return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(point[0], point[1]);
    }

    /**
     * The picture shown on the frame the preview shows now.
     */
    public Bitmap getCurrentBitmap() {
        return getBitmap(currentIndex);
    }

    /**
     * Draws on the StickerView's canvas.
     */
    public void draw(Canvas canvas) {
        Bitmap bitmap = getCurrentBitmap();
        // Recycled bitmaps are skipped because the canvas throws on them.
        if (bitmap != null && !bitmap.isRecycled() && isShownAt(currentIndex)) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * Draws into the exported frame frameIndex (GL thread): the overlay is painted at its screen
     * place into a StickerView-size bitmap, which a StickerRenderer stretches over the frame.
     */
    public void draw(float[] mvpMatrix, int frameIndex) {
        int width = viewWidth(), height = viewHeight();
        Bitmap bitmap = getBitmap(frameIndex);
        // Nothing is drawn outside the range or before the view has a size.
        if (bitmap == null || width <= 0 || height <= 0 || !isShownAt(frameIndex)) return;
        // Recreated when the view size changes, which also forces a repaint.
        if (glBitmap == null || glBitmap.getWidth() != width || glBitmap.getHeight() != height) {
            glBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            glDirty = true;
        }
        if (glLayer == null) {
            glLayer = new StickerRenderer(context);
        }
        // A still sticker is painted once and reused until refresh; a GIF sticker repaints
        // whenever the frame's picture changes.
        if (glDirty || bitmap != glSource) {
            glBitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(glBitmap);
            canvas.drawBitmap(bitmap, matrix, paint);
            glLayer.setBitmap(glBitmap);
            glSource = bitmap;
            glDirty = false;
        }
        // Draws every call, even when the cached bitmap was reused.
        glLayer.draw(mvpMatrix, frameIndex);
    }
}
