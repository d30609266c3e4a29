/*
 * Renders on demand. Setters update volatile state on the UI thread and call requestRender, and
 * GLSurfaceView then calls onDrawFrame on its GL thread, which reads that state. initGl must run
 * on a current context before draw; onSurfaceCreated does that, and release queues releaseGl on
 * the same GL thread. Each draw uploads the frame bitmap into one reused texture, builds the quad
 * from origin and extent, maps its corners through sourcePoint for rotation and flips, and passes
 * the effect values from EffectManager to the fragment shader. With editsEnabled false, the same
 * path draws the unedited frame over the whole viewport.
 */
package com.obbemex.gifmedia;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.fragment.effect.EffectManager;
import com.obbemex.gifmaker.ui.editor.fragment.effect.adjust.EffectAdjustments;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws frame N of the session timeline as a textured quad on the current GL surface. The frame
 * is turned by the rotation and flipped, its quad spans origin..origin+extent in GL coordinates
 * (the crop fills the surface), and the fragment shader applies the adjust effects.
 */
public class GifRenderer implements GLSurfaceView.Renderer {
    /**
     * Positions go through uMvp, which draw always sets to identity, so the quad coordinates are
     * used directly as clip coordinates.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMvp;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMvp * aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    // uEffect: brightness, contrast, saturation, warmth, tint, vignette, each -1..1 (0 = none)
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform float uEffect[6];\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "  vec3 rgb = c.rgb + uEffect[0] * 0.5;\n"
            + "  rgb = (rgb - 0.5) * (1.0 + uEffect[1]) + 0.5;\n"
            + "  float l = dot(rgb, vec3(0.299, 0.587, 0.114));\n"
            + "  rgb = mix(vec3(l), rgb, 1.0 + uEffect[2]);\n"
            + "  rgb += vec3(uEffect[3] * 0.2, uEffect[4] * 0.2, -uEffect[3] * 0.2);\n"
            + "  float d = distance(vTexCoord, vec2(0.5));\n"
            + "  rgb *= 1.0 - max(uEffect[5], 0.0) * smoothstep(0.3, 0.8, d);\n"
            + "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    /**
     * Fetched once when the renderer is constructed; draw reads frame counts and frames from this
     * object on the GL thread.
     */
    protected final FrameTimeline timeline = EditorSession.getInstance().getFrameList();
    /**
     * These are volatile because the UI thread writes them and the GL thread reads them in draw.
     */
    protected volatile int frameIndex;
    /**
     * The defaults -1,-1 with extent 2,2 span clip space from -1 to 1 on both axes, which is the
     * whole viewport.
     */
    protected volatile float[] origin = {-1, -1};
    protected volatile float[] extent = {2, 2};
    /**
     * Degrees clockwise. sourcePoint normalises any multiple of 90, negative ones included; other
     * values draw unrotated.
     */
    protected volatile int rotation;
    // false draws the plain frame: no effects and no flips
    protected boolean editsEnabled = true;

    private GLSurfaceView surfaceView;
    private int program;
    private int frameTexture;
    private final float[] mvp = new float[16];
    /**
     * Four corners times x and y gives 8 floats, held in direct native-order buffers as
     * glVertexAttribPointer needs.
     */
    private final FloatBuffer vertices = allocate(8);
    private final FloatBuffer texCoords = allocate(8);

    private static FloatBuffer allocate(int floats) {
        // 4 bytes per float.
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void updateVertices(float[] origin, float[] extent) {
        // Copies are kept, so later changes to the caller's arrays do not reach the GL thread
        // between draws.
        this.origin = origin.clone();
        this.extent = extent.clone();
        requestRender();
    }

    public float[] getOrigin() {
        return origin;
    }

    public float[] getExtent() {
        return extent;
    }

    public void setRotation(int degrees) {
        rotation = degrees;
        requestRender();
    }

    public void drawFrame(int index) {
        frameIndex = index;
        requestRender();
    }

    /**
     * Does nothing until setSurfaceView has been called; GifView.setRenderer makes that call.
     */
    public void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    public void release() {
        if (surfaceView != null) {
            // GL objects can only be deleted on the thread that owns the context, so the deletion
            // is queued to the surface's GL thread.
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    releaseGl();
                }
            });
        }
    }

    /**
     * Needs a current GL context.
     */
    public void initGl() {
        // draw binds program and frameTexture, so this must run first. onSurfaceCreated runs it
        // again for every new context, because the old GL names do not survive a lost context.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        frameTexture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge on both axes with no mipmaps is what GLES 2.0 requires for
        // non-power-of-two textures, so frames of any size can be sampled.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    protected void releaseGl() {
        GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
        GLES20.glDeleteProgram(program);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initGl();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport covers the whole surface. GifView sizes the surface to the fitted content,
        // so an extent of 2,2 fills exactly that area.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        draw(frameIndex);
    }

    /**
     * Draws frame index of the timeline's kept range over the whole viewport.
     */
    protected void draw(int index) {
        // Clearing first leaves the surface black whenever the index is out of range or the bitmap
        // fails to load.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Valid indexes run from 0 to getFrameCount()-1, so an empty timeline shows only the black
        // clear.
        if (index < 0 || index >= timeline.getFrameCount()) {
            return;
        }
        Bitmap bitmap = timeline.getFrame(index).loadBitmap();
        if (bitmap == null) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
        // The whole bitmap is uploaded on every draw, replacing the previous frame's image in the
        // single texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);

        // With edits off, the quad always spans the full clip space from -1 to 1.
        float[] o = editsEnabled ? origin : new float[]{-1, -1};
        float[] e = editsEnabled ? extent : new float[]{2, 2};
        vertices.clear();
        // Corner order is bottom-left, bottom-right, top-left, top-right, as a four-vertex
        // triangle strip needs. For example, origin -1,-1 with extent 2,1 gives x from -1 to 1 and
        // y from -1 to 0: the lower half of the surface.
        vertices.put(new float[]{o[0], o[1], o[0] + e[0], o[1], o[0], o[1] + e[1], o[0] + e[0], o[1] + e[1]});
        vertices.position(0);
        texCoords.clear();
        // corners bottom-left, bottom-right, top-left, top-right of the shown (rotated, then flipped) frame
        float[][] corners = {{0, 1}, {1, 1}, {0, 0}, {1, 0}};
        // View v is 1 at the bottom because texture t counts down from the bitmap's top row as
        // GLUtils uploads it, so an unedited frame shows upright.
        for (float[] corner : corners) {
            texCoords.put(sourcePoint(corner[0], corner[1]));
        }
        texCoords.position(0);

        // An identity matrix leaves the positions unchanged.
        Matrix.setIdentityM(mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvp, 0);
        // EffectAdjustments.COUNT converted adjust values are uploaded into the uEffect array.
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(program, "uEffect"), EffectAdjustments.COUNT, effectValues(), 0);

        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        // Four vertices drawn as a strip make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    /**
     * The point of the frame bitmap (s, t from its top-left) shown at u, v of the view (from its
     * top-left): the frame is turned clockwise by the rotation, then flipped.
     */
    private float[] sourcePoint(float u, float v) {
        // Plain mode ignores flips and rotation and maps view points to bitmap points one to one.
        if (!editsEnabled) {
            return new float[]{u, v};
        }
        // The mapping runs backwards from the shown image to the bitmap, so the flip, which is
        // applied last to the shown image, is undone first.
        if (EffectManager.getInstance().isFlipHorizontal()) {
            u = 1 - u;
        }
        if (EffectManager.getInstance().isFlipVertical()) {
            v = 1 - v;
        }
        // Normalising to 0..359 makes -90 count as 270. Example for 90: the view's top-left, u=0
        // and v=0, reads bitmap point 0,1, the bitmap's bottom-left, because a clockwise quarter
        // turn brings that corner to the top-left.
        switch ((rotation % 360 + 360) % 360) {
            case 90:
                return new float[]{v, 1 - u};
            case 180:
                return new float[]{1 - u, 1 - v};
            case 270:
                return new float[]{1 - v, u};
            default:
                return new float[]{u, v};
        }
    }

    /**
     * The adjust values 0..100 (50 = none) as -1..1.
     */
    private float[] effectValues() {
        // Entries stay 0, meaning no effect, when edits are off or no effect is chosen. If adjust
        // is shorter than COUNT, the rest also stay 0.
        float[] values = new float[EffectAdjustments.COUNT];
        if (editsEnabled && EffectManager.getInstance().getCurrentEffect() != null) {
            int[] adjust = EffectManager.getInstance().getCurrentEffect().getValues();
            for (int i = 0; i < values.length && i < adjust.length; i++) {
                // The value is (value - NEUTRAL) / NEUTRAL, so NEUTRAL gives 0, zero gives -1 and
                // twice NEUTRAL gives 1. With the 50 named in the method comment, 75 gives 0.5.
                values[i] = (adjust[i] - EffectAdjustments.NEUTRAL) / (float) EffectAdjustments.NEUTRAL;
            }
        }
        return values;
    }
}
