/*
 * Undo step for layer changes. It is built either from a mode, an index and a list of layer
 * bitmaps, or from a width and height with MODE_SIZE.
 */
package com.obbemex.gifmaker.task.layer;

import com.obbemex.gifmaker.task.TypedTask;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;

import java.util.List;

public class LayerTask extends TypedTask {

    public static int MODE_NONE = 0;
    public static int MODE_LAYER = 1;
    public static int MODE_SIZE = 2;

    private int mode;

    private int index;
    private int width;
    private int height;

    private List<BitmapRef> layers;

    public LayerTask(int mode, int index, List<BitmapRef> layers) {
        // The size constructor leaves type at its default of 0 too, so both forms reach the same
        // handler.
        this.type = 0;
        this.mode = mode;
        this.index = index;
        this.layers = layers;
    }

    /**
     * Leaves index at 0 and layers null, so readers should check getMode first.
     */
    public LayerTask(int width, int height) {
        this.width = width;
        this.height = height;
        this.mode = MODE_SIZE;
    }

    public int getMode() {
        return mode;
    }

    public int getIndex() {
        return index;
    }

    public List<BitmapRef> getLayers() {
        return layers;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
