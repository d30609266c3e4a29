/*
 * Holds the GL program, texture and upload state for one bitmap layer. Setters only store values
 * and flags. Each draw compares the current EGL context and the static context counter with those
 * its objects were made under, rebuilds program and texture when either differs, and uploads the
 * bitmap only when it is flagged. It then builds the quad from origin and extent and blends it
 * over the target.
 */
package com.obbemex.gifmaker.overlay.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.support.v4.content.ContextCompat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One textured quad drawn over the current GL frame: a bitmap (decorative frame, meme text or an
 * overlay) placed at origin..origin+extent in normalised device coordinates ({-1,-1},{2,2} covers
 * the frame). Everything GL is made on the first draw and made again when the current EGL context
 * changes, so it works on any thread that has a context; nothing GL happens before draw.
 */
public class StickerRenderer {
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMVPMatrix * aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                    + "}\n";
    /** Bitmap row 0 is uploaded as t = 0, so the top of the quad takes t = 0. */
    private static final float[] TEX_COORDS = {0, 1, 1, 1, 0, 0, 1, 0};
    private static final int FRAME_SIZE = 512;

    private final Context context;
    /**
     * origin is the quad's bottom-left corner and extent its width and height, applied before the
     * MVP matrix. Example: origin {0,0} with extent {1,1} puts the quad in the top-right quarter
     * of the frame.
     */
    private final float[] origin = {-1, -1};
    private final float[] extent = {2, 2};
    private Bitmap bitmap;
    /**
     * False until the current bitmap is in the texture. It is cleared by setBitmap and whenever GL
     * objects are made again, because a new texture starts empty.
     */
    private boolean uploaded;

    private EGLContext glContext;
    // contexts counts the contexts made for drawing: a new one may reuse a destroyed one's handle
    private static int contexts;
    /**
     * Value of contexts when program and texture were made; a mismatch in draw means they belong
     * to an older context.
     */
    private int madeIn;
    private int program;
    private int texture;

    public StickerRenderer(Context context) {
        this.context = context;
    }

    /**
     * Only the first two entries of each array are copied, so later changes to the caller's arrays
     * do not move the quad; arrays shorter than two throw.
     */
    public void setTransform(float[] origin, float[] extent) {
        System.arraycopy(origin, 0, this.origin, 0, 2);
        System.arraycopy(extent, 0, this.extent, 0, 2);
    }

    /**
     * Called when a new GL context is made to draw into (each export): the layers make their GL
     * objects again on their next draw.
     */
    public static void onNewContext() {
        contexts++;
    }

    /**
     * The bitmap is uploaded again on the next draw.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.uploaded = false;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Shows a drawable resource (a decorative frame). Drawables without their own size are painted
     * at FRAME_SIZE square; the quad stretches them over the frame.
     */
    public void setFrame(int frameResId) {
        Drawable drawable = ContextCompat.getDrawable(context, frameResId);
        if (drawable == null) {
            setBitmap(null);
            return;
        }
        // Example: a drawable with no intrinsic size becomes a 512 by 512 bitmap, while one of 300
        // by 200 is painted at that size and then stretched to the quad's shape.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : FRAME_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : FRAME_SIZE;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(frame));
        setBitmap(frame);
    }

    /**
     * Draws the bitmap blended (premultiplied alpha) over what is already drawn. frameIndex is the
     * exported frame; a layer shows the same picture on every frame.
     */
    public void draw(float[] mvpMatrix, int frameIndex) {
        // A missing or recycled bitmap draws nothing, and no GL object is made until there is
        // something to draw. The same holds when no EGL context is current.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        EGLContext current = EGL14.eglGetCurrentContext();
        if (current == null || current.equals(EGL14.EGL_NO_CONTEXT)) {
            return;
        }
        // Rebuild when the context handle differs, when the last program build failed (program 0),
        // or when onNewContext has been called since the build. The new texture is empty, so
        // uploaded is reset.
        if (!current.equals(glContext) || program == 0 || madeIn != contexts) {
            glContext = current;
            madeIn = contexts;
            program = createProgram();
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
            uploaded = false;
        }
        // A failed compile or link leaves program at 0, so the next draw tries again through the
        // rebuild check above.
        if (program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Parameters are set along with the upload because they belong to the texture object,
        // which is new after a rebuild. Clamping stops edge pixels from sampling the opposite side
        // under linear filtering.
        if (!uploaded) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            uploaded = true;
        }
        // Vertices go bottom-left, bottom-right, top-left, top-right, the order a four-vertex
        // triangle strip needs for its two triangles, and they match TEX_COORDS entry by entry.
        float x0 = origin[0], y0 = origin[1], x1 = origin[0] + extent[0], y1 = origin[1] + extent[1];
        FloatBuffer positions = buffer(new float[]{x0, y0, x1, y0, x0, y1, x1, y1});
        FloatBuffer texCoords = buffer(TEX_COORDS);

        int positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);

        GLES20.glEnable(GLES20.GL_BLEND);
        // Source colour is added unscaled because Android bitmaps hold premultiplied colour;
        // scaling it by alpha again would darken soft edges.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Blending, the attribute arrays and the texture binding are switched off again, so later
        // draws in the same context start from a known state.
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private static FloatBuffer buffer(float[] values) {
        // A direct buffer with four bytes per float in native byte order, as GL reads client
        // vertex arrays from native memory. The position is reset to 0 so reading starts at the
        // first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Returns 0 when either shader fails to compile or the link fails; draw treats 0 as nothing to
     * draw.
     */
    private static int createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
