/*
 * Drives CameraActivity under Robolectric with camera and storage permissions granted, clicking
 * its views and advancing the main looper's clock to play out recording and clip processing. A
 * clip counts as taken once the processing progress dialog appears, and settle waits in 10 ms
 * steps for that dialog to close. Private fields and the export observer are reached by reflection
 * to check which exporter was chosen and what its results do. Other tests cover the entry from
 * home, the camera toggles and the settings screen, whose stored choices the camera reads back.
 */
package com.obbemex.gifmaker.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.ImageView;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.export.Converter;
import com.obbemex.gifmaker.ui.editor.export.Mp4Exporter;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.ui.home.HomeActivity;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Grid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Observer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;

    @Before
    public void startCamera() {
        // Each test starts with no editor mode, so any mode seen later was set during that test.
        EditorSession.getInstance().setMode(null);
        // Granting both permissions up front lets the activity reach the camera without a
        // permission request.
        shadowOf(MvpApp.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopProcessing() {
        // A processing dialog left open is cancelled; as cancelOrBackStopsTheProcessing checks,
        // that stops its processing.
        if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().cancel();
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted before the test checks the result.
        ShadowLooper.idleMainLooper();
    }

    private void idle(long ms) {
        // Advances the looper clock by ms and runs everything due by then, so recording countdowns
        // pass without real waiting.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private int icon(int id) {
        // Returns the resource id the drawable was created from, so icons are compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The clip went to processing: its progress dialog was shown. */
    private boolean clipTaken() {
        return ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog;
    }

    /**
     * Reads a private field declared on the object's own class; inherited fields are not found
     * this way.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void settle(int times) throws Exception {
        // Needs a dialog to have been shown. It runs up to times rounds of a 10 ms real sleep
        // followed by a looper run, stopping early once the latest dialog is no longer showing;
        // the sleep gives background work time to post its results.
        for (int i = 0; i < times && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void homeBoomerangOpensTheCameraOnANewProject() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.home_boomerang);
        // Home only starts the camera screen; the CREATE_NEW mode is set by the click itself.
        assertEquals(CameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(EditorSession.EditorMode.CREATE_NEW, EditorSession.getInstance().getMode());
    }

    @Test
    public void recordTurnsTheClipIntoFramesAndStartsTheBoomerangExport() throws Exception {
        String clip = MvpApp.getInstance().getAppActions().createOutputPath("mp4");
        // The metadata shadow serves these values for this path, so the activity reads a 640x480,
        // 1000 ms clip rotated 90 degrees without a real video.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");

        click(activity, R.id.rec);
        // 1000 ms of looper time is enough for the recording to end and hand the clip to
        // processing.
        idle(1000);
        assertTrue(clipTaken());
        // Waits up to 500 rounds for processing to finish and its dialog to close.
        settle(500);

        assertEquals(EditorSession.EditorMode.CREATE_NEW, EditorSession.getInstance().getMode());
        FrameTimeline timeline = EditorSession.getInstance().getFrameList();
        // The 90 degree rotation swaps the metadata sides: 640x480 becomes a timeline 480 wide and
        // 640 high.
        assertEquals("portrait clip: sides swapped", 480, timeline.getWidth());
        assertEquals(640, timeline.getHeight());
        Converter editor = (Converter) field(activity, "converter");
        // An Mp4Exporter with isReversed true is the boomerang output.
        assertTrue("boomerang MP4", editor instanceof Mp4Exporter && editor.isReversed());
        assertFalse("no encoder here: the dialog closes", ShadowDialog.getLatestDialog().isShowing());
        // Getting the observer by reflection lets the test feed it encoder results directly.
        Method observer = CameraActivity.class.getDeclaredMethod("createExportObserver");
        observer.setAccessible(true);
        ((Observer<String>) observer.invoke(activity)).onNext(clip);  // what a real encoder gives
        // A finished export opens the preview screen with the output path in the
        // "intent_key_gif_path" extra.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(clip, preview.getStringExtra("intent_key_gif_path"));
        ((Observer<String>) observer.invoke(activity)).onError(new IOException("encoder failed"));
        assertEquals("a failed export says so", activity.getString(R.string.app_error_common), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInterruptedClipIsDroppedButOneEndingBeforeTheCountdownIsKept() throws Exception {
        click(activity, R.id.rec);
        idle(500);
        // 500 ms into the clip, the progress ring's private progress field reads 0.5, within 0.05.
        assertEquals("ring half full", 0.5f, (float) field(activity.findViewById(R.id.capture_progress), "progress"), 0.05f);
        // The screen is paused and resumed mid-clip, and even another 1000 ms never sends that
        // clip to processing.
        controller.pause();
        controller.resume();
        idle(1000);
        assertFalse(clipTaken());

        click(activity, R.id.rec);
        idle(900);
        ((CameraView) activity.findViewById(R.id.camera)).stop();  // the camera ends the clip first
        // Stopping the camera at 900 ms, before the countdown ends, still sends the clip to
        // processing.
        assertTrue(clipTaken());
    }

    @Test
    public void cancelOrBackStopsTheProcessing() throws Exception {
        CameraView camera = activity.findViewById(R.id.camera);
        click(activity, R.id.rec);
        camera.stop();  // the clip ends; its processing goes on only once the main looper runs
        // The dialog is cancelled before the looper runs, so the processing that was waiting for
        // the looper must not continue.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        // A pause and resume must not show the dialog again.
        controller.pause().resume();
        assertFalse("stays closed after a resume", ShadowDialog.getLatestDialog().isShowing());
        click(activity, R.id.rec);
        camera.stop();
        // A back press during processing stops it, so converter stays null and no export is
        // created.
        activity.onBackPressed();
        settle(50);
        assertNull("no export started", field(activity, "converter"));

        // A fresh activity is built for the third case, so nothing from the back press carries
        // over.
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        click(activity, R.id.rec);
        ((CameraView) activity.findViewById(R.id.camera)).stop();
        controller.pause().stop().destroy();  // the screen goes without a back press
        // Polls up to 50 times, 10 ms apart, in case an export is created late; converter must
        // still be null.
        for (int i = 0; i < 50 && field(activity, "converter") == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNull("nor after the screen is gone", field(activity, "converter"));
    }

    @Test
    public void togglesChangeTheCameraAndTheirIcons() {
        CameraView camera = activity.findViewById(R.id.camera);
        // One click moves facing to FRONT, and the icon follows.
        click(activity, R.id.camera_facing);
        assertEquals(Facing.FRONT, camera.getFacing());
        assertEquals(R.drawable.ic_camera_facing_front, icon(R.id.camera_facing));
        // Each click moves flash one step, giving ON, OFF, AUTO in that order, with the icon in
        // step.
        Flash[] flashes = {Flash.ON, Flash.OFF, Flash.AUTO};
        int[] icons = {R.drawable.ic_camera_flash_on, R.drawable.ic_camera_flash_off, R.drawable.ic_camera_flash_auto};
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.camera_flash);
            assertEquals(flashes[i], camera.getFlash());
            assertEquals(icons[i], icon(R.id.camera_flash));
        }
        // The first click turns the grid OFF and the second brings back the on icon.
        click(activity, R.id.camera_grid);
        assertEquals(Grid.OFF, camera.getGrid());
        assertEquals(R.drawable.ic_camera_grid_off, icon(R.id.camera_grid));
        click(activity, R.id.camera_grid);
        assertEquals(R.drawable.ic_camera_grid_on, icon(R.id.camera_grid));
    }

    /** A tap on the row, then the dialog as the user works it. */
    private AlertDialog openRow(CameraSettingFragment fragment, Preference pref) {
        // Finds the row's position in the root adapter and clicks it as a tap would, which makes
        // the DialogPreference build and show its dialog.
        PreferenceScreen screen = fragment.getPreferenceScreen();
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == pref) screen.onItemClick(null, null, i, 0);
        }
        // The cast holds only for DialogPreference rows; the dialog returned is the one the click
        // showed.
        return (AlertDialog) ((DialogPreference) pref).getDialog();
    }

    private void typeTime(CameraSettingFragment fragment, String text) {
        // Opens the time row, types text, confirms with the positive button, then runs posted work
        // so the preference stores the value.
        AlertDialog dialog = openRow(fragment, fragment.timePref);
        fragment.timePref.getEditText().setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsAreStoredAndReadBackByTheCamera() {
        click(activity, R.id.camera_setting);
        // The settings screen was started for a result; the same intent later carries
        // RESULT_CANCELED back to the camera.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class, intent).setup().get();
        CameraSettingFragment fragment = (CameraSettingFragment) settings.getFragmentManager().findFragmentById(R.id.setting_container);

        AlertDialog resolutions = openRow(fragment, fragment.resolutionPref);
        // Picks the entry at position 2, which the summary then shows as 1080p.
        resolutions.getListView().performItemClick(null, 2, 2);
        resolutions.dismiss(); // the row posts this to the dialog's window, which doesn't run here
        ShadowLooper.idleMainLooper();
        assertEquals("1080p", fragment.resolutionPref.getSummary());
        typeTime(fragment, "12");
        // An out-of-range value turns the field red, shows a warning naming the range 1 to 10, and
        // leaves a summary of 1 second.
        typeTime(fragment, "99999999999");
        EditText time = fragment.timePref.getEditText();
        assertEquals(Color.parseColor("#E53935"), time.getCurrentTextColor());
        assertEquals(activity.getString(R.string.app_camera_taken_time_warning, 1, 10), ShadowToast.getTextOfLatestToast());
        assertEquals("1 second", fragment.timePref.getSummary());
        typeTime(fragment, "3");
        // A valid 3 brings the text colour back to black.
        assertEquals(Color.BLACK, time.getCurrentTextColor());
        assertEquals("3 seconds", fragment.timePref.getSummary());

        // A new settings screen opened without the intent shows the choice read back from storage.
        settings = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
        fragment = (CameraSettingFragment) settings.getFragmentManager().findFragmentById(R.id.setting_container);
        assertEquals("reopened on the stored choice", "1080p", fragment.resolutionPref.getValue());
        // Delivering the result makes the camera apply the stored settings: 1080p gives a capture
        // width of 1920.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        CameraView camera = activity.findViewById(R.id.camera);
        assertEquals(1920, camera.getCaptureSize().getWidth());
        // Forgets earlier dialogs, so clipTaken sees only this recording's dialog.
        ShadowDialog.reset();
        click(activity, R.id.rec);
        // With the 3 s length, 2900 ms is not yet enough; 100 ms more reaches 3000 and sends the
        // clip to processing.
        idle(2900);
        assertFalse(clipTaken());
        idle(100);
        assertTrue("a 3 s clip", clipTaken());
    }
}
