/*
 * Drives GalleryActivity, alone or started from HomeActivity, under Robolectric with media
 * registered through TestMedia, to check what picking images, GIFs and videos produces: timeline
 * frames, saved JPEG files, a video encoder setup, a started activity or an error toast. setUp
 * registers the fake media, makes undecodable image data fail, grants storage permissions and
 * resets the shared timeline and editor mode. A test then adds files, opens the single album with
 * openAlbum and taps grid cells with click, which lays the list out first so view holders exist.
 * The timeline is the EditorSession singleton, so frame counts read after the gallery finishes
 * show what it wrote there. waitFor polls until background loading or conversion has reported
 * back.
 */
package com.obbemex.gifmaker.ui.gallery;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.obbemex.gifmaker.ui.gallery.TestMedia.tap;
import static com.obbemex.gifmaker.ui.gallery.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.editor.EditorActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.EditorSession.EditorMode;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.ui.home.HomeActivity;
import com.obbemex.gifmaker.ui.single_gif_preview.SingleGifActivity;
import com.obbemex.gifmaker.ui.trim.TrimActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * Opaque green in ARGB, used to tell frames apart by pixel colour.
     */
    private static final int GREEN = 0xFF00FF00;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FrameTimeline timeline = EditorSession.getInstance().getFrameList();

    @Before
    public void setUp() {
        TestMedia.register();
        // With invalid data refused, the three-byte c.png and the empty b.gif fail to decode,
        // which reaches the broken-image error paths.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        timeline.clear();
        timeline.setFps(15);
        // Mode is reset because tests set ADD_MORE_FRAME and the session outlives each test.
        EditorSession.getInstance().resetMode();
    }

    /**
     * The tests pass media type 0 for videos, 1 for images and 2 for GIFs.
     */
    private static ActivityController<GalleryActivity> start(int mediaType) {
        return Robolectric.buildActivity(GalleryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GalleryActivity.class).putExtra("fragment_arg_media_type", mediaType)).setup();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rvMedia);
    }

    private static void click(Activity activity, int position) {
        RecyclerView list = list(activity);
        // Measuring and laying out at 400x1000 makes the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the only album and waits for its grid of count files. */
    private static GalleryActivity openAlbum(GalleryActivity gallery, int count) throws Exception {
        // The list first shows one row per album; clicking it swaps in a grid layout manager
        // listing that album's files.
        waitFor(() -> list(gallery).getAdapter().getItemCount() == 1);
        click(gallery, 0);
        waitFor(() -> list(gallery).getLayoutManager() instanceof GridLayoutManager
                && list(gallery).getAdapter().getItemCount() == count);
        return gallery;
    }

    @Test
    public void homeImagesToGifThenSelectAllMakesFramesAndOpensEditor() throws Exception {
        TestMedia.add("images", "Camera", TestMedia.image(tmp.getRoot(), "a.png", 4, 3, 0xFFFF0000), "image/png");
        TestMedia.add("images", "Camera", TestMedia.image(tmp.getRoot(), "b.png", 8, 6, GREEN), "image/png");
        File broken = tmp.newFile("c.png");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        TestMedia.add("images", "Camera", broken, "image/png");
        TestMedia.add("images", "Gifs", TestMedia.gif(tmp.getRoot(), "d.gif", GREEN), "image/gif");
        // An existing project and ADD_MORE_FRAME are set up so the home button's switch to
        // CREATE_NEW, and the dropped old frame, can be seen.
        EditorSession.getInstance().setMode(EditorMode.ADD_MORE_FRAME);
        timeline.addFrame(new BitmapRef("old project"));

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        tap(home.findViewById(R.id.home_images_to_gif));
        assertEquals(EditorMode.CREATE_NEW, EditorSession.getInstance().getMode());
        // Only one album row appears although a GIF album was added, so images-to-GIF lists the
        // Camera album with its three files.
        GalleryActivity gallery = openAlbum(Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get(), 3);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_select_all).getVisibility());

        tap(gallery.findViewById(R.id.gallery_select_all));
        // Select all reports the broken file and leaves it out, so the button counts two.
        assertEquals(gallery.getString(R.string.app_error_image_broken), ShadowToast.getTextOfLatestToast());
        assertEquals("Next (2)", ((TextView) gallery.findViewById(R.id.gallery_done)).getText().toString());
        tap(gallery.findViewById(R.id.gallery_done));
        waitFor(gallery::isFinishing);
        assertEquals(EditorActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // The timeline takes its size from the first image, 4x3; the old project frame is gone and
        // frame 1 is the green image.
        assertEquals(2, timeline.getFrameCount());
        assertEquals(4, timeline.getWidth());
        assertEquals(3, timeline.getHeight());
        assertEquals(GREEN, timeline.getFrame(1).loadBitmap().getPixel(3, 2));
    }

    /** Home button → the GIF album → the GIF of 3 frames → Make. */
    private SingleGifActivity makeFromHome(int button) throws Exception {
        // Three frames of red, green and blue, so each output can be matched to its frame.
        TestMedia.add("images", "Gifs", TestMedia.gif(tmp.getRoot(), "a.gif", 0xFFFF0000, GREEN, 0xFF0000FF), "image/gif");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        tap(home.findViewById(button));
        GalleryActivity gallery = openAlbum(Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get(), 1);
        click(gallery, 0);
        SingleGifActivity preview = Robolectric.buildActivity(SingleGifActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        tap(preview.findViewById(R.id.single_gif_make));
        return preview;
    }

    @Test
    public void homeGifToImagesSavesEachFrameAsJpegAndLeavesTheTimeline() throws Exception {
        File out = tmp.newFolder("out");
        // The save path preference points at a temporary folder so the written files can be
        // listed.
        MvpApp.getInstance().getPreferenceStore().putString(MvpApp.getInstance().getString(R.string.app_setting_pref_savepath), out.getPath());
        // One existing frame that must still be the only one afterwards, since exporting images
        // leaves the timeline alone.
        timeline.addFrame(new BitmapRef("old"));
        SingleGifActivity preview = makeFromHome(R.id.home_gif_to_images);
        waitFor(preview::isFinishing);
        assertEquals("3 frames saved", ShadowToast.getTextOfLatestToast());
        File[] files = out.listFiles();
        // Sorted by name so file i is compared with frame i's colour.
        Arrays.sort(files);
        int[] colours = {0xFFFF0000, GREEN, 0xFF0000FF};
        assertEquals(3, files.length);
        for (int i = 0; i < 3; i++) {
            assertTrue(files[i].getName().endsWith(".jpg"));
            int rgb = ImageIO.read(files[i]).getRGB(1, 1);
            for (int shift = 0; shift < 24; shift += 8) {
                // JPEG is lossy, so each of the blue, green and red bytes may differ by up to 16.
                assertEquals(colours[i] >> shift & 0xFF, rgb >> shift & 0xFF, 16);
            }
        }
        List<Intent> scans = shadowOf(MvpApp.getInstance()).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the saved files.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(scans.size() - 1).getAction());
        assertEquals(1, timeline.getFrameCount());
    }

    @Test
    public void homeGifToVideoConvertsTheFramesButFailsWithoutEncoder() throws Exception {
        MediaFormat[] format = new MediaFormat[1];
        // process writes nothing, so encoding cannot finish; onConfigured captures the format the
        // app asked for.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64, 64, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
            }

            @Override
            public void onConfigured(MediaFormat f, Surface surface, MediaCrypto crypto, int flags) {
                format[0] = f;
            }
        }));
        SingleGifActivity preview = makeFromHome(R.id.home_gif_to_video);
        // The conversion ends with the common error toast, its progress dialog closed and the
        // preview left open.
        waitFor(() -> preview.getString(R.string.app_error_common).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(preview.isFinishing());
        // The GIF's frames still reach the timeline before the encoder step fails.
        assertEquals(3, timeline.getFrameCount());
        assertEquals(GREEN, timeline.getFrame(1).loadBitmap().getPixel(1, 1));
        // FAST_CONVERT: twice the bit rate, 4 times the GIF's 10 fps; its 4x3 size made even
        assertEquals(4000000, format[0].getInteger(MediaFormat.KEY_BIT_RATE));
        assertEquals(40, format[0].getInteger(MediaFormat.KEY_FRAME_RATE));
        assertEquals(4, format[0].getInteger(MediaFormat.KEY_HEIGHT));
    }

    @Test
    public void cancelKeepsNoFramesAndAddMoreReturnsOk() throws Exception {
        TestMedia.add("images", "Camera", TestMedia.image(tmp.getRoot(), "a.png", 4, 3, GREEN), "image/png");
        GalleryActivity gallery = openAlbum(start(1).get(), 1);
        click(gallery, 0);
        gallery.findViewById(R.id.gallery_done).performClick();
        // Cancelling the progress dialog must drop the pick: after the main looper is idled three
        // times, 100 ms apart, for late results, nothing was added and the gallery stays.
        ShadowDialog.getLatestDialog().cancel();
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(gallery.isFinishing());
        assertEquals(0, timeline.getFrameCount());

        // In ADD_MORE_FRAME the picked image is appended to the one old frame and the gallery
        // returns RESULT_OK instead of starting the editor.
        EditorSession.getInstance().setMode(EditorMode.ADD_MORE_FRAME);
        timeline.addFrame(new BitmapRef("old"));
        tap(gallery.findViewById(R.id.gallery_done));
        waitFor(gallery::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(2, timeline.getFrameCount());
    }

    @Test
    public void albumsLoadOnceStorageIsGrantedLaterAndBackLeavesGridThenScreen() throws Exception {
        TestMedia.add("video", "Movies", tmp.newFile("a.mp4"), "video/mp4");
        // Reading is denied before start, so the first load finds no albums.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE);
        ActivityController<GalleryActivity> controller = start(0);
        GalleryActivity gallery = controller.get();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(gallery).getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        // Pausing and resuming after the grant is enough to load the albums.
        controller.pause().resume();
        openAlbum(gallery, 1);
        // The first back press leaves the grid for the album list; only the second finishes the
        // screen.
        gallery.onBackPressed();
        assertFalse(list(gallery).getLayoutManager() instanceof GridLayoutManager);
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    /** Counts released extractors. */
    @Implements(MediaExtractor.class)
    public static class CountingExtractor extends ShadowMediaExtractor {
        /**
         * Static, so it survives across tests and is reset at the start of the one that uses it.
         */
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    @Config(shadows = CountingExtractor.class)
    public void pickVideoChecksItAndOpensTrim() throws Exception {
        CountingExtractor.released = 0;
        File video = tmp.newFile("a.mp4");
        // Only a.mp4 gets a 4x2 AVC track; b.mp4 has none and is rejected as unsupported.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()),
                MediaFormat.createVideoFormat("video/avc", 4, 2), new byte[0]);
        TestMedia.add("video", "Movies", video, "video/mp4");
        TestMedia.add("video", "Movies", tmp.newFile("b.mp4"), "video/mp4");
        GalleryActivity gallery = openAlbum(start(0).get(), 2);
        click(gallery, 1);
        assertEquals(gallery.getString(R.string.app_error_video_not_support), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        click(gallery, 0);
        Intent trim = shadowOf(gallery).getNextStartedActivity();
        assertEquals(TrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), trim.getStringExtra("intent_key_movie_path"));
        // Each check releases its extractor.
        assertEquals(2, CountingExtractor.released);

        // In ADD_MORE_FRAME trim is started for a result, and an OK result finishes the gallery
        // with OK too.
        EditorSession.getInstance().setMode(EditorMode.ADD_MORE_FRAME);
        click(gallery, 0);
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    }

    @Test
    public void pickGifPreviewsItOrAddsItsFrames() throws Exception {
        File gif = TestMedia.gif(tmp.getRoot(), "a.gif", 0xFFFF0000, GREEN, 0xFF0000FF);
        TestMedia.add("images", "Gifs", gif, "image/gif");
        // An empty file that cannot be decoded as a GIF.
        TestMedia.add("images", "Gifs", tmp.newFile("b.gif"), "image/gif");
        GalleryActivity gallery = openAlbum(start(2).get(), 2);
        // Outside ADD_MORE_FRAME a GIF opens its preview with the path in the intent.
        click(gallery, 0);
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SingleGifActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(gif.getAbsolutePath(), preview.getStringExtra("INTENT_KEY_GIF_PATH"));

        EditorSession.getInstance().setMode(EditorMode.ADD_MORE_FRAME);
        // cancelled (the listener called at once: Dialog.cancel posts it): the load's error never arrives
        click(gallery, 1);
        shadowOf(ShadowDialog.getLatestDialog()).getOnCancelListener().onCancel(null);
        // Waits and idles so a late error from the cancelled load would have surfaced as a toast.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Loading again uncancelled reaches the broken-image toast, closes the dialog and keeps
        // the gallery open.
        click(gallery, 1);
        waitFor(() -> gallery.getString(R.string.app_error_image_broken).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(gallery.isFinishing());

        timeline.addFrame(new BitmapRef("old"));
        click(gallery, 0);
        waitFor(gallery::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The one old frame plus the GIF's three makes four, the frame rate becomes the GIF's 10
        // fps, and frame 2 is the GIF's green second frame.
        assertEquals(4, timeline.getFrameCount());
        assertEquals(10, timeline.getFps());
        assertEquals(GREEN, timeline.getFrame(2).loadBitmap().getPixel(1, 1));
    }
}
