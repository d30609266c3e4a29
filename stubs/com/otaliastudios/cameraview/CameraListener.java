// Stand-in for CameraView 1.x (com.otaliastudios:cameraview, not served by Maven Central): the callback the app overrides.
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {
    /** Called on the main thread when a video capture has ended and its file is written. */
    public void onVideoTaken(File video) {
    }
}
