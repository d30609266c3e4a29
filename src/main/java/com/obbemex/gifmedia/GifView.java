/*
 * Stacks three same-sized, centered children: the GL surface, then stickers, then the drawing
 * layer on top, which receives touches first while visible. updateLayout gives all three one
 * common size, worked out from the content size and rotation, whenever either of those or this
 * view's size changes. setRenderer switches the surface to render only when asked, so frames
 * appear only after a renderer call to requestRender.
 */
package com.obbemex.gifmedia;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.obbemex.gifmaker.overlay.sticker.StickerView;

/**
 * The editor preview: a GL surface showing the current frame, with the sticker view and the
 * drawing layer over it. All three take the content size fitted into this view.
 */
public class GifView extends FrameLayout {
    private final GLSurfaceView surfaceView;
    private final StickerView stickerView;
    private final DrawController drawController;
    private GifRenderer renderer;
    private int contentWidth;
    private int contentHeight;
    private int contentRotation;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new GLSurfaceView(context);
        // Requests an OpenGL ES 2.0 context, which GifRenderer's GLES20 calls need; GLSurfaceView
        // requires this before setRenderer.
        surfaceView.setEGLContextClientVersion(2);
        stickerView = new StickerView(context);
        drawController = new DrawController(context);
        // The drawing layer starts hidden, so touches reach the sticker view until
        // getDrawController shows it.
        drawController.setVisibility(View.GONE);
        addView(surfaceView, centered());
        addView(stickerView, centered());
        addView(drawController, centered());
    }

    private static LayoutParams centered() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    public void setRenderer(GifRenderer renderer) {
        this.renderer = renderer;
        // The renderer keeps the surface so that its own setters can request redraws.
        renderer.setSurfaceView(surfaceView);
        surfaceView.setRenderer(renderer);
        // GLSurfaceView needs this after setRenderer.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public GifRenderer getRenderer() {
        return renderer;
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    /**
     * Shows the drawing layer and hands out its controller.
     */
    public DrawController getDrawController() {
        drawController.setVisibility(View.VISIBLE);
        return drawController;
    }

    public void finishDrawing() {
        // Clearing also drops both stroke lists, so a later drawing session starts empty and
        // cannot redo old strokes.
        drawController.clear();
        drawController.setVisibility(View.GONE);
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        updateLayout();
    }

    public void setContentRotation(int degrees) {
        contentRotation = degrees;
        updateLayout();
    }

    public void reset() {
        contentRotation = 0;
        finishDrawing();
        updateLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the children's new layout params are applied after the current layout pass,
        // not during it.
        post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });
    }

    /**
     * Fits the (rotated) content into this view, keeping its aspect ratio.
     */
    public void updateLayout() {
        int width = contentWidth;
        int height = contentHeight;
        // At 90 or 270 degrees the sides swap; for example, 640x480 rotated 90 is fitted as
        // 480x640.
        if (contentRotation % 180 != 0) {
            width = contentHeight;
            height = contentWidth;
        }
        int fitWidth = LayoutParams.MATCH_PARENT;
        int fitHeight = LayoutParams.MATCH_PARENT;
        // Until both the content and this view have a size, the children simply match the parent.
        if (width > 0 && height > 0 && getWidth() > 0 && getHeight() > 0) {
            // The smaller scale keeps the content inside both sides. Example: 480x640 content in a
            // 1080x1920 view gives min(2.25, 3.0) = 2.25, so the children are 1080x1440.
            float scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
            fitWidth = Math.round(width * scale);
            fitHeight = Math.round(height * scale);
        }
        for (View child : new View[]{surfaceView, stickerView, drawController}) {
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Params are set only when they change, because each setLayoutParams asks for a new
            // layout.
            if (params.width != fitWidth || params.height != fitHeight) {
                params.width = fitWidth;
                params.height = fitHeight;
                child.setLayoutParams(params);
            }
        }
    }
}
