// Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by Maven Central): a width and a height.
package com.otaliastudios.cameraview;

public class Size {
    private final int width;
    private final int height;

    Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
