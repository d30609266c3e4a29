/*
 * Mutable holder of export choices: output size, looping, format and quality. A new instance
 * starts not looping and at MEDIUM quality, with width and height at 0 and no format until
 * setFormat is called.
 */
package com.obbemex.gifmaker.ui.editor.model;

public class ExportSettings {

    public enum Format{
        GIF,
        MP4
    };

    public enum Quality{
        HIGH,
        MEDIUM,
        LOW
    };

    private int width;

    private int height;

    private boolean looping;

    /**
     * Null until set, so getFormat returns null on a fresh instance.
     */
    private Format format;

    private Quality quality;

    public ExportSettings() {
        looping = false;
        quality = Quality.MEDIUM;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    public Quality getQuality() {
        return quality;
    }
}
