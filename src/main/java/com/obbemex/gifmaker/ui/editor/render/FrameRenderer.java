package com.obbemex.gifmaker.ui.editor.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.obbemex.gifmaker.core.AppComponent;
import com.obbemex.gifmaker.overlay.sticker.StickerRenderer;
import com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewFragment;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerManager;
import com.obbemex.gifmedia.GifRenderer;

/**
 * Draws one frame of the session timeline into the current EGL surface for export. In EXPORT
 * mode the frame gets the preview's crop, rotation, effects and the stickers; the conversion
 * and camera modes draw the plain frame.
 */
public class FrameRenderer extends GifRenderer {
    public enum Mode {
        EXPORT,
        FAST_CONVERT,
        CAMERA_BOOMERANG_MODE
    }

    private final Mode mode;
    private int textureId;

    public FrameRenderer(Mode mode) {
        this.mode = mode;
        editsEnabled = mode == Mode.EXPORT;
        PreviewFragment preview = AppComponent.getInstance().getPreviewFragment();
        if (editsEnabled && preview != null && preview.getGifView() != null
                && preview.getGifView().getRenderer() != null) {
            origin = preview.getGifView().getRenderer().getOrigin();
            extent = preview.getGifView().getRenderer().getExtent();
        }
        rotation = timeline.getRotation();
    }

    public Mode getMode() {
        return mode;
    }

    @Override
    public void initGl() {
        super.initGl();
        StickerRenderer.onNewContext();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    }

    /**
     * The external texture behind the output surface's SurfaceTexture.
     */
    public int getTextureId() {
        return textureId;
    }

    public void setFrameIndex(int index) {
        frameIndex = index;
    }

    /**
     * Frames come from the timeline, not from the SurfaceTexture, which nothing renders into.
     */
    public void drawFrame(SurfaceTexture surfaceTexture) {
        draw(frameIndex);
        if (editsEnabled) {
            float[] mvp = new float[16];
            Matrix.setIdentityM(mvp, 0);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            StickerManager.getInstance().drawStickers(mvp, frameIndex);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        GLES20.glFinish();
    }
}
