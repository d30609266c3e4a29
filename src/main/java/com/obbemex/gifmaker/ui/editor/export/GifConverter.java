/*
 * Builds a GIF from the shared session timeline. convert opens an off-screen frame source at the
 * export size and writes each frame through GifEncoder with the options from createOptions. It
 * reports progress after each frame and always releases the surface. A failed or cancelled run
 * deletes the partial file and returns null.
 */
package com.obbemex.gifmaker.ui.editor.export;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.model.ExportSettings;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.util.Logger;
import com.squareup.gifencoder.FloydSteinbergDitherer;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.KMeansQuantizer;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.NearestColorDitherer;
import com.squareup.gifencoder.UniformQuantizer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * Renders every frame of the kept range off screen (EGL pbuffer, FrameRenderer) and encodes the
 * frames as an animated GIF at the timeline's speed, with the chosen quality and looping.
 */
public class GifConverter extends Converter {

    /**
     * Pixels of one rendered frame, 0xRRGGBB, row by row from the top.
     */
    interface FrameSource {
        int[] getFrame(int index);

        void release();
    }

    /**
     * Read once from the session singleton when the converter is made, so the timeline in place at
     * that moment is the one exported.
     */
    private final FrameTimeline timeline = EditorSession.getInstance().getFrameList();

    @Override
    public String convert() {
        int width = exportSettings.getWidth();
        int height = exportSettings.getHeight();
        int count = timeline.getFrameCount();
        if (isReversed()) {
            // The boomerang plays each frame forward and then back without repeating the last one:
            // 3 frames give 5 images.
            count = 2 * count - 1;
        }
        String path = MvpApp.getInstance().getAppActions().createFilePath("gif");
        FrameSource frames = null;
        boolean done = false;
        try {
            frames = openFrames(width, height);
            OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
            try {
                // A loop count of 0 in the GIF loop extension means repeat forever.
                GifEncoder encoder = new GifEncoder(out, width, height, exportSettings.isLooping() ? 0 : 1);
                ImageOptions options = createOptions();
                for (int index = 0; index < count && !cancelled; index++) {
                    // With count 5 (three frames), indices 0 to 4 map to frames 0, 1, 2, 1, 0,
                    // since count / 2 is 2.
                    int realIndex = isReversed() && index > count / 2 ? count - index - 1 : index;
                    encoder.addImage(frames.getFrame(realIndex), width, options);
                    if (listener != null) {
                        // Example: the second of 5 images reports 40%, 2, 5.
                        listener.onProgress((index + 1) * 100 / count, index + 1, count);
                    }
                }
                encoder.finishEncoding();
            } finally {
                // Closed even when encoding throws, so the file can be deleted below.
                out.close();
            }
            // Only a run that finished the loop without a cancel counts; an exception skips this
            // line and leaves done false.
            done = !cancelled;
        } catch (Exception ex) {
            Logger.logError("GIF export failed: " + ex);
        } finally {
            if (frames != null) {
                frames.release();
            }
        }
        if (!done) {
            new File(path).delete();
            return null;
        }
        return path;
    }

    private ImageOptions createOptions() {
        ImageOptions options = new ImageOptions();
        // Every image gets the same delay, the timeline's frame delay in milliseconds. Quality
        // then picks the colour quantizer and ditherer, and anything other than HIGH or LOW uses
        // median cut.
        options.setDelay(timeline.getFrameDelayMs(), TimeUnit.MILLISECONDS);
        ExportSettings.Quality quality = exportSettings.getQuality();
        if (quality == ExportSettings.Quality.HIGH) {
            options.setColorQuantizer(KMeansQuantizer.INSTANCE).setDitherer(FloydSteinbergDitherer.INSTANCE);
        } else if (quality == ExportSettings.Quality.LOW) {
            options.setColorQuantizer(UniformQuantizer.INSTANCE).setDitherer(NearestColorDitherer.INSTANCE);
        } else {
            options.setColorQuantizer(MedianCutQuantizer.INSTANCE).setDitherer(FloydSteinbergDitherer.INSTANCE);
        }
        return options;
    }

    /**
     * Frames drawn by FrameRenderer into a pbuffer of the output size and read back.
     */
    FrameSource openFrames(final int width, final int height) {
        // Each getFrame call sets the index and renders the frame afresh, so frames played back in
        // a boomerang are drawn twice.
        final EglOutputSurface surface = new EglOutputSurface(width, height, mode);
        return new FrameSource() {
            @Override
            public int[] getFrame(int index) {
                surface.setFrameIndex(index);
                surface.drawFrame();
                ByteBuffer rgba = surface.readPixels();
                int[] pixels = new int[width * height];
                // GL rows start at the bottom
                for (int y = 0; y < height; y++) {
                    // Output row y comes from GL row height-1-y: with height 100, output row 0
                    // reads the last GL row, 99. Each pixel is four bytes, R, G, B, A.
                    int row = (height - 1 - y) * width * 4;
                    for (int x = 0; x < width; x++) {
                        int i = row + x * 4;
                        // Alpha is dropped, so the encoder gets opaque 0xRRGGBB values.
                        pixels[y * width + x] = (rgba.get(i) & 0xFF) << 16
                                | (rgba.get(i + 1) & 0xFF) << 8 | (rgba.get(i + 2) & 0xFF);
                    }
                }
                return pixels;
            }

            @Override
            public void release() {
                surface.release();
            }
        };
    }

    @Override
    public void cancel() {
        // Only sets the flag; convert stops before the next frame.
        cancelled = true;
    }
}
