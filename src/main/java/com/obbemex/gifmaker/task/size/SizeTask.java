/*
 * Undo step holding one width and height for the handler of type 3.
 */
package com.obbemex.gifmaker.task.size;

import com.obbemex.gifmaker.task.TypedTask;

public class SizeTask extends TypedTask {
    private int width;
    private int height;

    /**
     * Only one size is stored; there is no separate previous size.
     */
    public SizeTask(int width, int height) {
        this.width = width;
        this.height = height;
        this.type = 3;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
