/*
 * Renders decoded frames through OpenGL ES 2 into an offscreen target and reads the pixels back.
 * One constructor builds its own EGL display, context and pbuffer; the other draws into whatever
 * EGL context the caller has current. A SurfaceTexture bound to the renderer's texture is wrapped
 * in a Surface for a producer to write into. setFrameIndex and drawFrame render into the current
 * target, and readPixels copies that target into a reused RGBA buffer. onFrameAvailable raises a
 * flag under frameLock and wakes any waiter.
 */
package com.obbemex.gifmaker.ui.editor.export;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.obbemex.gifmaker.ui.editor.render.FrameRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class EglOutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    private Object frameLock = new Object();
    private boolean frameAvailable;
    private FrameRenderer textureRenderer;
    private ByteBuffer pixelBuffer;
    private SurfaceTexture surfaceTexture;

    private int width;
    private int height;
    private Surface surface;

    private EGL10 egl;
    private EGLDisplay display;
    private EGLContext eglContext;
    private EGLSurface eglSurface;

    /**
     * Non-positive sizes are rejected before any EGL work. EGL is set up and made current before
     * initRenderer, because the renderer's GL setup needs a current context.
     */
    public EglOutputSurface(int width, int height, FrameRenderer.Mode mode) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }
        this.width = width;
        this.height = height;

        initEgl();
        makeCurrent();
        initRenderer(mode);
    }

    // Uses the EGL context that is current on the calling thread.
    public EglOutputSurface(FrameRenderer.Mode mode) {
        // With this constructor egl stays null, so makeCurrent throws and release skips the EGL
        // teardown, freeing only the Surface and SurfaceTexture.
        initRenderer(mode);
    }

    /**
     * The renderer's GL setup runs first because the SurfaceTexture is created on the texture id
     * it produces. Frames written to the Surface land in that texture and trigger onFrameAvailable
     * on this object.
     */
    private void initRenderer(FrameRenderer.Mode mode) {
        textureRenderer = new FrameRenderer(mode);
        textureRenderer.initGl();

        surfaceTexture = new SurfaceTexture(textureRenderer.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this);

        surface = new Surface(surfaceTexture);

        // Four bytes per RGBA pixel; for example, 320x240 needs 307200 bytes.
        pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
        pixelBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    private void initEgl() {
        egl = (EGL10) EGLContext.getEGL();

        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        if (display == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }

        int[] version = new int[2];

        if (!egl.eglInitialize(display, version)) {
            display = null;
            throw new RuntimeException("unable to initialize EGL14");
        }

        // Asks for 8 bits in each of the four channels, ES 2 rendering and pbuffer support. Only
        // the first matching config is kept.
        int[] attribList = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];

        if (!egl.eglChooseConfig(display, attribList, configs, configs.length,
                numConfigs)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }

        int[] attrib_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };
        // The context is a GLES 2 context that shares with no other context.
        eglContext = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT,
                attrib_list);
        checkEglError("eglCreateContext");
        if (eglContext == null) {
            throw new RuntimeException("null context");
        }

        int[] surfaceAttribs = {
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };
        // The pbuffer has the requested size and is the only draw and read target of this context.
        eglSurface = egl.eglCreatePbufferSurface(display, configs[0], surfaceAttribs);
        checkEglError("eglCreatePbufferSurface");

        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
    }

    /**
     * The context is unbound first only if it is current on this thread, and then the pbuffer and
     * context are destroyed.
     */
    public void release() {
        if (egl != null) {
            if (egl.eglGetCurrentContext().equals(eglContext)) {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT);
            }
            egl.eglDestroySurface(display, eglSurface);
            egl.eglDestroyContext(display, eglContext);
        }

        surface.release();
        surfaceTexture.release();

        display = null;
        eglContext = null;
        eglSurface = null;
        egl = null;

        textureRenderer = null;
        surface = null;
        surfaceTexture = null;
    }

    public void makeCurrent() {
        if (egl == null) {
            throw new RuntimeException("not configured for makeCurrent");
        }
        checkEglError("before makeCurrent");
        if (!egl.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public void drawFrame() {
        textureRenderer.drawFrame(surfaceTexture);
    }

    /**
     * Rewinding before the read makes glReadPixels fill the buffer from the start, and rewinding
     * after it lets the caller read from the start. The same buffer is returned on every call, so
     * the next read overwrites it. Row 0 is the bottom row, since GL's origin is at the lower
     * left.
     */
    public ByteBuffer readPixels() {
        pixelBuffer.rewind();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        pixelBuffer.rewind();
        return pixelBuffer;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameLock) {
            if (frameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Every pending EGL error is read and logged in hex. A single exception is thrown afterwards
     * if there was at least one.
     */
    private void checkEglError(String msg) {
        boolean failed = false;
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e("OutputSurface", msg + ": EGL error: 0x" + Integer.toHexString(error));
            failed = true;
        }
        if (failed) {
            throw new RuntimeException("EGL error encountered (see log)");
        }
    }

    public void setFrameIndex(int nextFrame) {
        textureRenderer.setFrameIndex(nextFrame);
    }
}
