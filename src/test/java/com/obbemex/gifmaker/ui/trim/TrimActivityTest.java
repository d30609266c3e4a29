/*
 * Tests TrimActivity on a video file that exists only as metadata and timed frames set up in
 * ShadowMediaMetadataRetriever. The start and end seek bars choose the range, trim_done extracts
 * frames into the shared editor timeline, and the screen then either starts EditorActivity or,
 * when adding frames, returns RESULT_OK. setUp builds the clip and also clears the singleton
 * timeline and editor mode, since these keep their state between tests.
 */
package com.obbemex.gifmaker.ui.trim;

import static com.obbemex.gifmaker.ui.gallery.TestMedia.tap;
import static com.obbemex.gifmaker.ui.gallery.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.editor.EditorActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.util.AppConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrimActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FrameTimeline timeline = EditorSession.getInstance().getFrameList();
    private String video;

    /** A 1 s clip of 8x4 frames, one each 1/15 s from 200 ms on, frame i of colour i. */
    @Before
    public void setUp() throws Exception {
        video = tmp.newFile("clip.mp4").getAbsolutePath();
        // 1000 ms long with a 2x4 size turned 90 degrees; the asserts expect the timeline to come
        // out 4 wide and 2 high.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "2");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "4");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        // Twelve 8x4 frames, one every 66666 µs from 200 ms (frame 0) to about 933 ms (frame 11);
        // frame i is filled with colour 0xFF000000 | i so each frame can be told apart.
        for (int i = 0; i < 12; i++) {
            Bitmap frame = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF000000 | i);
            ShadowMediaMetadataRetriever.addFrame(video, 200000 + i * 66666L, frame);
        }
        timeline.clear();
        timeline.setFps(15);
        EditorSession.getInstance().resetMode();
    }

    private TrimActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimActivity.class).putExtra("intent_key_movie_path", video);
        return Robolectric.buildActivity(TrimActivity.class, intent).setup().get();
    }

    @Test
    public void keptRangeBecomesFramesAndOpensEditor() throws Exception {
        TrimActivity trim = open();
        ((SeekBar) trim.findViewById(R.id.trim_start)).setProgress(200);
        ((SeekBar) trim.findViewById(R.id.trim_end)).setProgress(600);
        // The seek bar values are milliseconds, shown as minutes, seconds and tenths.
        assertEquals("00:00.2 – 00:00.6", ((TextView) trim.findViewById(R.id.trim_range)).getText().toString());

        tap(trim.findViewById(R.id.trim_done));
        waitFor(trim::isFinishing);
        assertEquals(EditorActivity.class.getName(), shadowOf(trim).getNextStartedActivity().getComponent().getClassName());
        // 0.2 s to 0.6 s is 0.4 s, and at 15 fps that gives the six frames expected; the second
        // one is colour 1, scaled to 4 pixels wide.
        assertEquals(6, timeline.getFrameCount());
        assertEquals(4, timeline.getWidth());
        assertEquals(2, timeline.getHeight());
        Bitmap second = timeline.getFrame(1).loadBitmap();
        assertEquals(4, second.getWidth());
        assertEquals(0xFF000001, second.getPixel(3, 1));
    }

    @Test
    public void addMoreStopsAtMaxFramesAndReturnsOk() throws Exception {
        // With one old frame and a limit of 3, only two new frames fit before extraction must
        // stop.
        MvpApp.getInstance().getPreferenceStore().putInt(AppConstants.PREF_MAX_FRAMES, 3);
        EditorSession.getInstance().setMode(EditorSession.EditorMode.ADD_MORE_FRAME);
        timeline.addFrame(new BitmapRef("old"));
        TrimActivity trim = open();
        ((SeekBar) trim.findViewById(R.id.trim_start)).setProgress(200);

        tap(trim.findViewById(R.id.trim_done));
        waitFor(trim::isFinishing);
        // In add mode the screen hands back RESULT_OK instead of starting a new editor.
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
        assertNull(shadowOf(trim).getNextStartedActivity());
        assertEquals(3, timeline.getFrameCount());
    }

    @Test
    public void cancelOrNoFramesLeavesTheScreenOpen() throws Exception {
        TrimActivity trim = open();
        trim.findViewById(R.id.trim_done).performClick();
        // Cancels the progress dialog right after the tap; the sleep and idle let a load that went
        // on anyway show up in the asserts.
        ShadowDialog.getLatestDialog().cancel();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(trim.isFinishing());
        assertEquals(0, timeline.getFrameCount());

        // from 0 ms no frame is there: the file gives none
        tap(trim.findViewById(R.id.trim_done));
        // The unsupported-video toast is expected, the dialog closed and the screen still open.
        waitFor(() -> trim.getString(R.string.app_error_video_not_support).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(trim.isFinishing());
    }
}
