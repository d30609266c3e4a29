/*
 * Runs SingleGifActivity under Robolectric with small GIFs built in a temporary folder. Each test
 * taps the make button and then checks the editor timeline, the next started activity, toasts and
 * the progress dialog. The screen is always opened by an intent that carries the GIF path and an
 * action number: 0 loads the GIF into the editor and 1 saves its frames as images. The timeline is
 * a singleton that keeps its frames between tests, so setUp empties it, sets 15 fps and resets the
 * editor mode before each test.
 */
package com.obbemex.gifmaker.ui.single_gif_preview;

import static com.obbemex.gifmaker.ui.gallery.TestMedia.tap;
import static com.obbemex.gifmaker.ui.gallery.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.editor.EditorActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.ui.gallery.TestMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SingleGifActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The singleton's frame list, fetched once per test instance; the activity writes into this
     * same object, so the asserts read its result from here.
     */
    private final FrameTimeline timeline = EditorSession.getInstance().getFrameList();

    @Before
    public void setUp() {
        timeline.clear();
        // Starting at 15 fps lets the later assert of 10 show that loading took the rate from the
        // GIF.
        timeline.setFps(15);
        EditorSession.getInstance().resetMode();
    }

    /**
     * Action 0 is the load-into-editor path that the make, cancel and broken tests use.
     */
    private SingleGifActivity open(File gif) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleGifActivity.class)
                .putExtra("INTENT_KEY_GIF_PATH", gif.getAbsolutePath()).putExtra("fragment_arg_action", 0);
        return Robolectric.buildActivity(SingleGifActivity.class, intent).setup().get();
    }

    @Test
    public void makeLoadsTheFramesAndOpensEditor() throws Exception {
        // One leftover frame: after loading, a count of exactly 3 shows the old project was
        // replaced, not appended to.
        timeline.addFrame(new BitmapRef("old project"));
        // Three colours give a three-frame GIF; the asserts below expect 4x3 frames, and the last
        // frame holding the third colour at (2, 1).
        SingleGifActivity preview = open(TestMedia.gif(tmp.getRoot(), "a.gif", 0xFFFF0000, 0xFF00FF00, 0xFF0000FF));
        tap(preview.findViewById(R.id.single_gif_make));
        // The activity finishes only once the load is done, so the test waits for that before
        // reading the timeline.
        waitFor(preview::isFinishing);
        assertEquals(EditorActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, timeline.getFrameCount());
        assertEquals(10, timeline.getFps());
        assertEquals(4, timeline.getWidth());
        assertEquals(3, timeline.getHeight());
        assertEquals(0xFF0000FF, timeline.getFrame(2).loadBitmap().getPixel(2, 1));
    }

    @Test
    public void cancelStopsTheLoadAndKeepsNoFrames() throws Exception {
        SingleGifActivity preview = open(TestMedia.gif(tmp.getRoot(), "a.gif", 0xFFFF0000));
        preview.findViewById(R.id.single_gif_make).performClick();
        // Fires the progress dialog's cancel listener directly; the 200 ms sleep and looper idle
        // give any work still running time to post back, so the asserts catch a load that went on
        // after cancel.
        shadowOf(ShadowDialog.getLatestDialog()).getOnCancelListener().onCancel(null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isFinishing());
        assertEquals(0, timeline.getFrameCount());
    }

    @Test
    public void gifToImagesCountsOnlyTheFramesWritten() throws Exception {
        // the save folder is a file, so no frame can be written
        MvpApp.getInstance().getPreferenceStore().putString(MvpApp.getInstance().getString(R.string.app_setting_pref_savepath), tmp.newFile("out").getPath());
        // Two frames exist, yet the expected toast says 0, because the count must come from the
        // frames actually written.
        File gif = TestMedia.gif(tmp.getRoot(), "a.gif", 0xFFFF0000, 0xFF00FF00);
        SingleGifActivity preview = Robolectric.buildActivity(SingleGifActivity.class, new Intent(RuntimeEnvironment.getApplication(), SingleGifActivity.class)
                .putExtra("INTENT_KEY_GIF_PATH", gif.getAbsolutePath()).putExtra("fragment_arg_action", 1)).setup().get();
        tap(preview.findViewById(R.id.single_gif_make));
        waitFor(preview::isFinishing);
        assertEquals("0 frames saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenGifShowsErrorAndClosesDialog() throws Exception {
        // An empty file stands as the broken GIF.
        File broken = tmp.newFile("b.gif");
        SingleGifActivity preview = open(broken);
        tap(preview.findViewById(R.id.single_gif_make));
        waitFor(() -> preview.getString(R.string.app_error_image_broken).equals(ShadowToast.getTextOfLatestToast()));
        // After the error the dialog must be dismissed, while the preview stays open for another
        // try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(preview.isFinishing());
    }
}
