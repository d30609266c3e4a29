/*
 * Exercises ShareActivity under Robolectric. Each test writes a small file and starts the screen
 * with its path in the intent extra. It then checks how the screen previews, saves, deletes,
 * shares and uploads that file. Video paths go to a VideoView, and GIF paths go to an ImageView
 * whose current frame is read by drawing its drawable. Uploads run against local HTTP servers
 * whose URLs are put in the PreferenceStore before the screen starts. Clicks and background work
 * post to the main looper, so the helpers idle it and poll until progress dialogs close.
 */
package com.obbemex.gifmaker.ui.share;

import static com.obbemex.gifmaker.ui.gallery.TestMedia.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.api.UploadManager;
import com.obbemex.gifmaker.model.share.ShareItem;
import com.obbemex.gifmaker.model.share.ShareItems;
import com.obbemex.gifmaker.stubs.upload.UploadStubServer;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.gallery.TestMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The tall screen is needed by clickItem: findViewHolderForAdapterPosition finds only rows that
 * are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ShareActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File video;
    /**
     * The class that start builds; every test uses ShareActivity.
     */
    private Class<? extends Activity> screen;

    @Before
    public void setUp() throws Exception {
        screen = ShareActivity.class;
        // FileProvider caches its roots statically; each test has new storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it has to be made accessible before it can be read and cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Three bytes are enough for a file with the .mp4 extension. The upload test expects these
        // same bytes back from the server.
        video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "out.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
    }

    private Activity start(String path) {
        // The preview is chosen from this extra's file extension.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("intent_key_gif_path", path);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and runs what the click posted (ButterKnife re-enables clicks in a post). */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void clickItem(Activity activity, int titleRes) {
        // The row's adapter position is the item's index in the share items list. A title that is
        // not in the list clicks nothing and does not fail.
        List<ShareItem> items = ShareItems.getShareItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTitleRes() == titleRes) {
                RecyclerView rv = activity.findViewById(R.id.rvShare);
                // Returns null if the row is not laid out, which would throw here.
                click(rv.findViewHolderForAdapterPosition(i).itemView);
                return;
            }
        }
    }

    private static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar is showing.
        return text == null ? null : text.getText().toString();
    }

    private static void clickSnackbarAction(Activity activity) {
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
    }

    /** Waits until the upload's callback, posted to the main thread, closed the progress dialog. */
    private static void awaitUpload(Activity activity, int snackbarRes) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 s, while the latest dialog is still showing; the
        // upload's progress dialog has to exist.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(activity.getString(snackbarRes), snackbarText(activity));
    }

    private static byte[] readAll(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads one byte at a time until read returns -1 at the end of the stream.
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void videoLoopsInVideoViewAndTapsPauseAndResume() {
        Activity activity = start(video.getAbsolutePath());
        VideoView videoView = activity.findViewById(R.id.viewVideo);
        View control = activity.findViewById(R.id.gif_control);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gifView).getVisibility());
        // The file is registered with the media store and the scanner.
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(video.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        ShadowVideoView shadow = shadowOf(videoView);
        // Calls onPrepared by hand so that the screen goes on past preparing the video.
        shadow.getOnPreparedListener().onPrepared(null);
        click(control);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.INVISIBLE, control.getVisibility());
        // A touch down on the video pauses it and shows the play control again.
        videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals(View.VISIBLE, control.getVisibility());
    }

    /** The colour the GIF view's drawable shows now. */
    private static int shown(ImageView view) {
        // The 4x3 bitmap matches TestMedia's GIF size, and pixel (1, 1) lies inside the solid
        // frame.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        view.getDrawable().draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifPlaysFrameAfterFrameAndPauseHoldsAndBrokenGifCloses() throws Exception {
        // 500 ms a frame: starting the screen moves the clock on ~135 ms, still within the first frame.
        File gif = TestMedia.gif(video.getParentFile(), "out.gif", Duration.ofMillis(500), 0xFFFF0000, 0xFF00FF00, 0xFF0000FF);
        Activity activity = start(gif.getAbsolutePath());
        ImageView gifView = activity.findViewById(R.id.gifView);
        View control = activity.findViewById(R.id.gif_control);
        // Decoding runs off the main thread, so the drawable appears only after its result is
        // posted.
        waitFor(() -> gifView.getDrawable() != null);
        assertEquals(0xFFFF0000, shown(gifView));
        // Advancing the clock by one frame delay moves playback to the second, green frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0xFF00FF00, shown(gifView));
        // A tap on the GIF pauses it and shows the control; a full second later the frame is still
        // green.
        click(gifView);
        assertEquals(View.VISIBLE, control.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0xFF00FF00, shown(gifView));
        // The control resumes playback, and one more delay reaches the third, blue frame.
        click(control);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0xFF0000FF, shown(gifView));

        // Three bytes are not a GIF, so decoding fails and the screen closes with a broken-image
        // toast.
        Files.write(gif.toPath(), new byte[]{1, 2, 3});
        Activity broken = start(gif.getAbsolutePath());
        waitFor(broken::isFinishing);
        assertEquals(broken.getString(R.string.app_error_image_broken), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gifDecodedAfterTheScreenClosedIsStopped() throws Exception {
        // Frames of the default 100 ms, written to a separate file to be copied into the pipe.
        File gif = TestMedia.gif(video.getParentFile(), "in.gif", 0xFFFF0000, 0xFF00FF00);
        // A pipe holds the decode back until the screen is destroyed.
        File pipe = new File(video.getParent(), "out.gif");
        // A named pipe made by the host's mkfifo command: opening it for reading blocks until a
        // writer opens it.
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShareActivity.class).putExtra("intent_key_gif_path", pipe.getPath())).setup().destroy().get();
        // Writing the GIF into the pipe lets the pending decode finish after the screen is gone.
        try (OutputStream out = new FileOutputStream(pipe)) {
            Files.copy(gif.toPath(), out);
        }
        // Nothing is left scheduled: the drawable no longer plays.
        waitFor(() -> activity.gifPlayer != null && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    @Test
    public void upperCaseGifGoesToGifViewAndToolbarBackCloses() {
        // The file need not exist; an upper-case extension still picks the GIF view.
        Activity activity = start(new File(video.getParent(), "out.GIF").getAbsolutePath());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gifView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewVideo).getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, and clicking it finishes the
        // screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveOffersOpenAndDeleteRemovesTheFile() {
        Activity activity = start(video.getAbsolutePath());
        View delete = activity.findViewById(R.id.toolbar_delete);
        assertEquals(View.GONE, delete.getVisibility());
        click(activity.findViewById(R.id.btnSaveGIF));
        // The snackbar shows the saved path, and its action opens the file through a content URI.
        assertEquals("Saved! Path: " + video.getAbsolutePath(), snackbarText(activity));
        clickSnackbarAction(activity);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());

        click(delete);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog deletes the file and closes the screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareGoesToTheInstalledAppOnlyWhenOnlineAndMoreToAnyApp() {
        Activity activity = start(video.getAbsolutePath());
        clickItem(activity, R.string.app_share_social_whatsapp);
        // With the target app not installed, its row starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(info);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app offline. Both the upload row and the installed app's
        // row then show the no-network snackbar, while the share-more row still opens a chooser.
        shadowOf(cm).setActiveNetworkInfo(null);
        clickItem(activity, R.string.app_share_social_imgur);
        assertEquals(activity.getString(R.string.app_share_no_network), snackbarText(activity));
        clickItem(activity, R.string.app_share_social_whatsapp);
        assertEquals(activity.getString(R.string.app_share_no_network), snackbarText(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        clickItem(activity, R.string.app_share_share_more);
        Intent more = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertEquals("content", ((Uri) more.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Back online, the snackbar action left by the offline tap on the installed app retries
        // that share. It starts a chooser for a result, aimed at that package.
        shadowOf(cm).setActiveNetworkInfo(online);
        clickSnackbarAction(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's FileProvider authority, its package name plus
        // ".provider".
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
    }

    @Test
    public void uploadsReachTheStandInAndSecondTapReusesTheLink() throws Exception {
        File storage = tmp.newFolder();
        // Port 0 takes a free port; each upload is stored as a file in storage.
        UploadStubServer server = new UploadStubServer(0, storage);
        server.start();
        try {
            MvpApp.getInstance().getPreferenceStore().putString(UploadManager.PREF_IMGUR_API_URL, server.getUrl());
            MvpApp.getInstance().getPreferenceStore().putString(UploadManager.PREF_GIFYU_API_URL, server.getUrl());
            Activity activity = start(video.getAbsolutePath());
            clickItem(activity, R.string.app_share_social_imgur);
            awaitUpload(activity, R.string.app_share_upload_success);
            clickSnackbarAction(activity);
            Intent view = shadowOf(activity).getNextStartedActivity();
            // The link serves the stored upload back.
            assertArrayEquals(new byte[]{1, 2, 3}, readAll(new URL(view.getDataString())));
            clickItem(activity, R.string.app_share_social_gifyu);
            awaitUpload(activity, R.string.app_share_upload_success);
            // One stored file for each of the two services.
            assertEquals(2, storage.list().length);
            // A second tap on the first service reports success at once without uploading, so the
            // file count stays at 2.
            clickItem(activity, R.string.app_share_social_imgur);
            assertEquals(activity.getString(R.string.app_share_upload_success), snackbarText(activity));
            assertEquals(2, storage.list().length);
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedUploadsOfferRetry() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are served in the order queued. The first service gets the 500, the
        // unsuccessful body, the empty 204, and then a success with a link. The second service
        // gets a body whose status_code is 400, which counts as a failure.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"success\":false,\"status\":400}"));
        server.enqueue(new MockResponse().setResponseCode(204));
        server.enqueue(new MockResponse().setBody("{\"data\":{\"link\":\"http://x/a\"},\"success\":true}"));
        server.enqueue(new MockResponse().setBody("{\"status_code\":400,\"image\":{\"url\":\"http://x/b\"}}"));
        // Bound to the loopback address on a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            MvpApp.getInstance().getPreferenceStore().putString(UploadManager.PREF_IMGUR_API_URL, server.url("/").toString());
            MvpApp.getInstance().getPreferenceStore().putString(UploadManager.PREF_GIFYU_API_URL, server.url("/").toString());
            // The client id is sent as "Client-ID id1" in the Authorization header.
            MvpApp.getInstance().getPreferenceStore().putString(UploadManager.PREF_IMGUR_CLIENT_ID, "id1");
            Activity activity = start(video.getAbsolutePath());
            clickItem(activity, R.string.app_share_social_imgur);
            awaitUpload(activity, R.string.app_share_upload_failed);
            // Takes the first recorded request, which is the first service's first attempt.
            RecordedRequest request = server.takeRequest();
            assertEquals("/3/upload", request.getPath());
            assertEquals("Client-ID id1", request.getHeader("Authorization"));
            assertTrue(request.getBody().readUtf8().contains("name=\"video\"; filename=\"out.mp4\""));
            // HTTP 500, then a body saying "not successful", then an empty 2xx: each fails.
            clickSnackbarAction(activity);
            awaitUpload(activity, R.string.app_share_upload_failed);
            clickSnackbarAction(activity);
            awaitUpload(activity, R.string.app_share_upload_failed);
            clickSnackbarAction(activity);
            awaitUpload(activity, R.string.app_share_upload_success);

            clickItem(activity, R.string.app_share_social_gifyu);
            awaitUpload(activity, R.string.app_share_upload_failed);
            // Four requests to the first service and one to the second.
            assertEquals(5, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void newGifChoicesOpenGalleryOrCamera() {
        // 0 means confirm with the dialog's default choice; the other two pick that radio button
        // first.
        int[] radios = {0, R.id.new_imagetogif, R.id.new_boomerang};
        for (int radio : radios) {
            // Each pass starts in ADD_MORE_FRAME mode, and confirming must reset the mode to
            // CREATE_NEW.
            EditorSession.getInstance().setMode(EditorSession.EditorMode.ADD_MORE_FRAME);
            Activity activity = start(video.getAbsolutePath());
            click(activity.findViewById(R.id.toolbar_done));
            NewGifDialog dialog = (NewGifDialog) ShadowDialog.getLatestDialog();
            if (radio != 0) {
                click(dialog.findViewById(radio));
            }
            click(dialog.findViewById(R.id.confirm_btn));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (radio == R.id.new_boomerang) {
                assertEquals("com.obbemex.gifmaker.ui.camera.CameraActivity", next.getComponent().getClassName());
            } else {
                assertEquals("com.obbemex.gifmaker.ui.gallery.GalleryActivity", next.getComponent().getClassName());
                // The default choice opens the gallery with media type 0, and image-to-GIF opens
                // it with 1.
                assertEquals(radio == 0 ? 0 : 1, next.getIntExtra("fragment_arg_media_type", -1));
            }
            assertTrue(activity.isFinishing());
            assertEquals(EditorSession.EditorMode.CREATE_NEW, EditorSession.getInstance().getMode());
        }
    }
}
