/*
 * Tests GifConverter's GIF output without the GL renderer by subclassing it so that openFrames
 * returns an in-memory FrameSource. That source fills each frame with one value, records the index
 * of every frame requested in drawn, and can throw at a chosen index. setUp loads three frames at
 * 10 fps into the shared timeline, the helper fixes an 8 x 6 looping GIF export, and each result
 * is decoded with Glide's GifDecoder to check frame count, delays, size and loop count. The tests
 * also follow progress callbacks, the order of frames in boomerang mode, and that cancelling or
 * failing leaves no .gif behind.
 */
package com.obbemex.gifmaker.ui.editor.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.ExportSettings;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.ui.editor.render.FrameRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifConverterTest {
    /**
     * One fill value per timeline frame, indexed by frame index, so its length sets how many
     * frames setUp adds.
     */
    private static final int[] COLORS = {0xFF0000, 0x00FF00, 0x0000FF};
    /**
     * Instance fields start empty for each test, because JUnit makes a new test object per method.
     */
    private final List<Integer> drawn = new ArrayList<>();
    private final List<String> written = new ArrayList<>();

    @Before
    public void setUp() {
        FrameTimeline timeline = EditorSession.getInstance().getFrameList();
        timeline.clear();
        for (int i = 0; i < COLORS.length; i++) {
            timeline.addFrame(new BitmapRef("frame" + i));
        }
        timeline.setFps(10); // 10 fps: 100 ms a frame
    }

    /** The GIF converter with frames made here instead of the GL renderer. */
    private GifConverter converter(final int failAt) {
        // failAt is the frame index whose request throws; -1 never matches, so every frame
        // succeeds.
        GifConverter converter = new GifConverter() {
            @Override
            FrameSource openFrames(final int width, final int height) {
                return new FrameSource() {
                    @Override
                    public int[] getFrame(int index) {
                        if (index == failAt) {
                            throw new IllegalStateException("no frame");
                        }
                        drawn.add(index);
                        // Each frame is a width × height array of ints, 48 for the 8 x 6 export.
                        int[] pixels = new int[width * height];
                        java.util.Arrays.fill(pixels, COLORS[index]);
                        return pixels;
                    }

                    @Override
                    public void release() {
                    }
                };
            }
        };
        ExportSettings settings = new ExportSettings();
        settings.setFormat(ExportSettings.Format.GIF);
        settings.setWidth(8);
        settings.setHeight(6);
        settings.setLooping(true);
        converter.setExportSettings(settings);
        return converter;
    }

    private static GifDecoder decode(String path) throws Exception {
        // The provider allocates a new bitmap each time and ignores release, which is all the
        // decoder needs in a test.
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
        // read() reports a status; anything other than STATUS_OK means the file did not parse as a
        // GIF.
        assertEquals(GifDecoder.STATUS_OK, decoder.read(Files.readAllBytes(new File(path).toPath())));
        return decoder;
    }

    @Test
    public void encodesEveryFrameAtTheTimelineSpeed() throws Exception {
        final List<String> progress = new ArrayList<>();
        GifConverter converter = converter(-1);
        converter.setListener(new Converter.Listener() {
            @Override
            public void onProgress(int percent, int current, int total) {
                progress.add(percent + " " + current + "/" + total);
            }
        });
        String path = converter.convert();

        assertTrue(path.endsWith(".gif"));
        GifDecoder gif = decode(path);
        assertEquals(3, gif.getFrameCount());
        // 10 fps gives a 100 ms delay for each frame; the first and last frames are checked.
        assertEquals(100, gif.getDelay(0));
        assertEquals(100, gif.getDelay(2));
        assertEquals(8, gif.getWidth());
        // The percent is integer division of current × 100 by total: 100 / 3 = 33 and 200 / 3 =
        // 66.
        assertEquals("[33 1/3, 66 2/3, 100 3/3]", progress.toString());
    }

    @Test
    public void boomerangPlaysForwardThenBack() throws Exception {
        GifConverter converter = converter(-1);
        converter.setMode(FrameRenderer.Mode.CAMERA_BOOMERANG_MODE);
        // exportSettings is read straight from the field to turn looping off after the helper has
        // set it.
        converter.exportSettings.setLooping(false);
        String path = converter.convert();

        // Boomerang plays forward and then back without repeating the end frame, so three frames
        // become five.
        assertEquals("[0, 1, 2, 1, 0]", drawn.toString());
        assertEquals(5, decode(path).getFrameCount());
        // With looping off, the decoded file reports a loop count of 1.
        assertEquals(1, decode(path).getLoopCount());
    }

    @Test
    public void cancelOrFailureGivesNoFile() {
        final GifConverter cancelled = converter(-1);
        cancelled.setListener(new Converter.Listener() {
            @Override
            public void onProgress(int percent, int current, int total) {
                // Cancelling inside the first progress callback stops the run after frame 0 and
                // yields null.
                cancelled.cancel();
            }
        });
        assertNull(cancelled.convert());
        assertEquals("[0]", drawn.toString());

        assertNull(converter(1).convert());
        // createFilePath("gif") is used only to find the output folder, which must hold no .gif
        // from either run.
        File folder = new File(com.obbemex.gifmaker.MvpApp.getInstance().getAppActions().createFilePath("gif")).getParentFile();
        for (String name : folder.list()) {
            assertFalse(name, name.endsWith(".gif"));
        }
    }
}
