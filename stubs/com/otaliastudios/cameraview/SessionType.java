// Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by Maven Central): only the constants the app uses.
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE, VIDEO
}
