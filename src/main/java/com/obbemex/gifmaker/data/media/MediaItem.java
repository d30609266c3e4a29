/*
 * Holds a media file path and its pixel size, which is set separately from the path.
 */
package com.obbemex.gifmaker.data.media;

/**
 * One file of an album. Its size is known only after setSize (images, once their header was read).
 */
public class MediaItem {
    private String path;
    private int width;
    private int height;

    public MediaItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Width and height stay zero until setSize is called, so check them before using them as a
     * divisor or an aspect ratio.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
