package com.obbemex.gifmaker.ui.editor.render;

import com.obbemex.gifmedia.GifRenderer;

/**
 * Renderer of the editor preview. Stickers, drawing and meme text are views over it, so it draws
 * only the frame with crop, rotation and effects.
 */
public class PreviewRenderer extends GifRenderer {
}
