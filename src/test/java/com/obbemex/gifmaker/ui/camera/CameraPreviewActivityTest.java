/*
 * Robolectric tests that drive the camera preview screen, opened on an empty clip file in the
 * cache folder, through video playback, the share grid, delete and edit. openPreview runs before
 * every test: it creates the file first and then starts the activity with the file's path in its
 * intent, so each test gets a new screen. The click and share helpers drain the main looper after
 * each tap, so work the screen posts has run before anything is asserted. Started activities are
 * read back from the activity's shadow, and share consumes one of them each time it is called.
 */
package com.obbemex.gifmaker.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.model.share.ShareItem;
import com.obbemex.gifmaker.model.share.ShareItems;
import com.obbemex.gifmaker.ui.editor.EditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {
    /**
     * Empty file; its contents are never read, only its path and whether it still exists.
     */
    private File clip;
    private CameraPreviewActivity activity;

    @Before
    public void openPreview() throws Exception {
        clip = new File(MvpApp.getInstance().getCacheDir(), "boomerang.mp4");
        // The file must exist before the screen opens, because the delete test checks that it is
        // there and then that it is gone; createNewFile just returns false if a previous test left
        // it behind.
        clip.createNewFile();
        Intent intent = new Intent(MvpApp.getInstance(), CameraPreviewActivity.class).putExtra("intent_key_gif_path", clip.getPath());
        // setup() takes the activity through create, start, resume and visible, so the share
        // RecyclerView is laid out and its view holders can be looked up.
        activity = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // idleMainLooper runs everything already posted, such as dialogs or intents started from a
        // handler.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looks up the grid position by walking ShareItems.getShareItems() until the title resource
     * matches; an unknown title runs off the list and throws. Returns the next started intent, or
     * null if the tap started nothing.
     */
    private Intent share(int titleRes) {
        List<ShareItem> items = ShareItems.getShareItems();
        int position = 0;
        while (items.get(position).getTitleRes() != titleRes) position++;
        RecyclerView grid = activity.findViewById(R.id.rvShare);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so text shown through spans
        // still matches the plain resource string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        // Depth-first search through every descendant, used to find snackbar text anywhere in the
        // window.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void tapPausesTheLoopingClipAndTheControlPlaysIt() {
        VideoView video = activity.findViewById(R.id.viewVideo);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(clip.getPath(), shadow.getVideoPath());
        // The shadow never prepares the video on its own, so the test fires the prepared callback
        // itself; it passes null as the player.
        shadow.getOnPreparedListener().onPrepared(null);
        click(R.id.gif_control);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gif_control).getVisibility());
        // A single ACTION_DOWN at (1, 1) with zero times and meta state is enough to count as the
        // tap that pauses.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gif_control).getVisibility());
    }

    @Test
    public void sharesToAnInstalledAppOnlineAndOffersRetryOffline() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering the package with the shadow package manager is what makes that share target
        // count as installed.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);

        Intent chooser = share(R.string.app_share_social_whatsapp);
        // The target's send intent is wrapped in a chooser and carried under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("video/*", send.getType());
        // The clip goes out as a content URI from the app's provider authority, not as a raw file
        // path.
        assertEquals("com.obbemex.gifmaker.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // A target whose package is not installed starts nothing, so share returns null.
        assertNull("twitter is not installed", share(R.string.app_share_social_twitter));
        assertEquals(Intent.ACTION_CHOOSER, share(R.string.app_share_share_more).getAction());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline: sharing to the installed target then starts nothing
        // and shows the no-network text instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(share(R.string.app_share_social_whatsapp));
        assertTrue("retry snackbar", shows(activity.getWindow().getDecorView(), activity.getString(R.string.app_share_no_network)));
    }

    @Test
    public void deleteAsksThenRemovesTheClip() {
        click(R.id.toolbar_delete);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(clip.exists());
        // Nothing is deleted until the dialog's positive button is pressed.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(clip.exists());
        // The deleted path is handed to the media scanner so its media entry can be refreshed.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(clip.getPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editOpensTheEditor() {
        click(R.id.toolbar_edit);
        assertEquals(EditorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
