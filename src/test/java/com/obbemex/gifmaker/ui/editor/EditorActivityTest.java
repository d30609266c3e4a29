/*
 * Robolectric tests for the editor screen, which reads its frames from the FrameTimeline held by
 * the EditorSession singleton. setUp clears that shared timeline and fixes the speed at 10 fps and
 * the size at 40 x 30; open then adds frames before the activity is built, because an editor
 * created with no frames finishes straight away. The tests cover preview playback and seeking,
 * moving between tool pages, the undo purchase gate, a failing export, and that a recreated or
 * destroyed editor no longer reacts to the shared timeline, page and history singletons. Timing
 * relies on both real sleeps and advancing the looper clock.
 */
package com.obbemex.gifmaker.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.core.AppComponent;
import com.obbemex.gifmaker.editing.page.ToolsFragment;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.task.TaskHistory;
import com.obbemex.gifmaker.task.rect.RectTask;
import com.obbemex.gifmaker.ui.editor.fragment.preview.PreviewFragment;
import com.obbemex.gifmaker.ui.editor.fragment.speed.SpeedFragment;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.ui.share.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * Shared singleton that lives on across tests, which is why setUp clears it every time.
     */
    private FrameTimeline timeline;
    private ActivityController<EditorActivity> controller;

    @Before
    public void setUp() {
        timeline = EditorSession.getInstance().getFrameList();
        timeline.clear();
        timeline.setFps(10); // 100 ms a frame
        // 40 x 30 is the size the export dialog offers at half as "20 x 15".
        timeline.setWidth(40);
        timeline.setHeight(30);
    }

    /**
     * Frames must be in the timeline before the activity is built; the test without frames shows
     * that create() alone then finishes it.
     */
    private EditorActivity open(int frames) {
        for (int i = 0; i < frames; i++) {
            timeline.addFrame(new BitmapRef("frame" + i));
        }
        // The controller is kept so tests can later recreate, pause, stop or destroy the same
        // activity.
        controller = Robolectric.buildActivity(EditorActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // idle() runs only the tasks that are due now; tests call idleFor wherever the clock has
        // to move forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    @Test
    public void withoutFramesShowsAnErrorAndCloses() {
        // Only create() is run, and the activity is already finishing by then.
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.app_error_common), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensOnThePreviewAndTheRootPage() {
        // the banner is asked for; both networks fail to load it, which hides its place
        MvpApp.getInstance().getPreferenceStore().putBoolean("PREF_BANNER_EDITOR_AD", true);
        EditorActivity activity = open(5);
        // The banner's container is hidden once loading fails.
        assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());

        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerGIF) instanceof PreviewFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerEditor) instanceof ToolsFragment);
        assertEquals(activity.getString(R.string.app_editor_title),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // Five frames at 100 ms each make 500 ms, which the label shows as minutes, seconds and
        // tenths.
        assertEquals("00:00.5", ((TextView) activity.findViewById(R.id.tvRemainTime)).getText().toString());
    }

    @Test
    public void playPauseAndSeekMoveTheShownFrame() throws Exception {
        EditorActivity activity = open(10);
        PreviewFragment preview = AppComponent.getInstance().getPreviewFragment();
        View play = activity.findViewById(R.id.gifBtnPlay);

        click(play);
        assertTrue(preview.isPlaying());
        // Real time is slept and looper time is advanced as well: about 300 ms at 100 ms a frame
        // should reach frame 2 or later, and the loose lower bound allows for timing jitter.
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int shown = timeline.getCurrentFrame();
        assertTrue("frame " + shown, shown >= 2);

        click(play);
        assertFalse(preview.isPlaying());
        // While paused, another 200 ms must leave the shown frame unchanged.
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(shown, timeline.getCurrentFrame());

        SeekBar bar = (SeekBar) activity.findViewById(R.id.gifSeekbar);
        preview.onStartTrackingTouch(bar);
        // The seek bar counts in milliseconds: 700 ms divided by 100 ms a frame is frame 7, and
        // the bar keeps the 700.
        preview.onProgressChanged(bar, 700, true);
        assertEquals(7, timeline.getCurrentFrame());
        assertEquals(700, bar.getProgress());

        click(play);
        // Playback is running when the activity is paused and stopped, and it must stop with it.
        controller.pause().stop();
        assertFalse(preview.isPlaying());
    }

    @Test
    public void repeatSaysSoAndThePanelExpandsAndCollapsesBeforeAPageChange() {
        EditorActivity activity = open(3);
        click(activity.findViewById(R.id.btnRepeat));
        assertEquals(activity.getString(R.string.app_editor_repeat_on), ShadowToast.getTextOfLatestToast());
        // The sticker page is opened first so the panel has a page to expand.
        click(tool(activity, R.string.app_editor_tool_sticker));
        View panel = activity.findViewById(R.id.containerEditor);
        int height = panel.getHeight();
        click(activity.findViewById(R.id.imgExpand));
        // The 300 ms of looper time lets the height animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(panel.getHeight() > 3 * height);
        // Back first collapses the expanded panel to its old height and returns to the root tools
        // page.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(height, panel.getHeight());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerEditor) instanceof ToolsFragment);
    }

    @Test
    public void aRecreatedOrClosedEditorIsLeftByTheSharedTimelinePagesAndHistory() throws Exception {
        open(3);
        // After recreate, the timeline must no longer hold listeners from the destroyed instance.
        controller.recreate();
        idle();
        // The private listeners list is read by reflection; every entry is cast to Fragment and
        // must still be added, so a leftover fragment from the old activity fails the test.
        Field listeners = FrameTimeline.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(timeline)) {
            assertTrue(((Fragment) listener).isAdded());
        }

        EditorActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.toolbar_title);
        // The page change and history push below happen after destroy, and the old views are
        // expected to stay exactly as they were.
        controller.pause().stop().destroy();
        AppComponent.getInstance().setPage(3);
        TaskHistory.getInstance().push(new RectTask(null, null));
        assertEquals(activity.getString(R.string.app_editor_title), title.getText().toString());
        assertTrue(activity.findViewById(R.id.toolbar_redo).isEnabled());
    }

    /**
     * Finds a tool by its visible label. Every child of toolsContainer is cast to TextView, and a
     * missing label fails with an AssertionError.
     */
    private static View tool(EditorActivity activity, int title) {
        ViewGroup tools = (ViewGroup) activity.findViewById(R.id.toolsContainer);
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (((TextView) tools.getChildAt(i)).getText().toString().equals(activity.getString(title))) {
                return tools.getChildAt(i);
            }
        }
        throw new AssertionError("no tool " + activity.getString(title));
    }

    /** Drags the speed page's bar to the given fps, as the user does. */
    private static void dragSpeed(EditorActivity activity, int fps) {
        SpeedFragment page = (SpeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containerEditor);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.skProgress);
        page.onStartTrackingTouch(bar);
        // The bar's progress is the fps minus one, so dragging to 30 fps sets progress 29 and
        // progress 0 stands for 1 fps.
        page.onProgressChanged(bar, fps - 1, true);
        page.onStopTrackingTouch(bar);
    }

    @Test
    public void toolPagesOpenConfirmAndLeave() {
        EditorActivity activity = open(3);
        TextView title = (TextView) activity.findViewById(R.id.toolbar_title);

        click(tool(activity, R.string.app_editor_tool_speed));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerEditor) instanceof SpeedFragment);
        assertEquals(activity.getString(R.string.app_editor_tool_speed), title.getText().toString());
        // Done with no change goes back to the root page and restores the editor title.
        click(activity.findViewById(R.id.toolbar_done));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerEditor) instanceof ToolsFragment);
        assertEquals(activity.getString(R.string.app_editor_title), title.getText().toString());

        click(tool(activity, R.string.app_editor_tool_speed));
        dragSpeed(activity, 30);
        idle();
        // Three frames at 30 fps take 100 ms, shown as 00:00.1.
        assertEquals("00:00.1", ((TextView) activity.findViewById(R.id.tvRemainTime)).getText().toString());
        // Back with an unconfirmed change asks first; the positive button leaves the page without
        // closing the editor.
        activity.onBackPressed();
        idle();
        MaterialDialog unsaved = (MaterialDialog) ShadowDialog.getLatestDialog();
        unsaved.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(15, timeline.getFps());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerEditor) instanceof ToolsFragment);
        assertFalse(activity.isFinishing());

        // A back press on the root page closes the editor.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void undoIsLockedUntilBoughtThenGoesToThePageOfTheTask() {
        EditorActivity activity = open(3);
        View undo = activity.findViewById(R.id.toolbar_undo);
        View redo = activity.findViewById(R.id.toolbar_redo);
        PreferenceStore prefs = MvpApp.getInstance().getPreferenceStore();

        // Without the purchase, undo shows an offer; pressing its positive button here buys
        // nothing and leaves the speed at 10 fps.
        click(undo);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs.isPurchased("undo_redo"));
        assertEquals(10, timeline.getFps());

        // The purchase is marked straight in the preference store, so no billing flow takes part.
        prefs.markPurchased("undo_redo");
        click(tool(activity, R.string.app_editor_tool_speed));
        dragSpeed(activity, 30);
        // Confirming the speed page records one history step, so undo is enabled and redo is not.
        click(activity.findViewById(R.id.toolbar_done));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // Undo restores 10 fps and swaps which button is enabled; redo then brings back 30.
        click(undo);
        assertEquals(10, timeline.getFps());
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        click(redo);
        assertEquals(30, timeline.getFps());
    }

    @Test
    public void exportWithChosenSettingsThatFailsOpensNothing() throws Exception {
        EditorActivity activity = open(2);
        // Done on the root page opens the export dialog rather than a tool page.
        click(activity.findViewById(R.id.toolbar_done));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("20 x 15", ((TextView) dialog.findViewById(R.id.exportSizeHalf)).getText().toString());

        ((RadioGroup) dialog.findViewById(R.id.exportSize)).check(R.id.exportSizeHalf);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the button's message starts the export
        android.app.ProgressDialog progress = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // onProgress is called directly, and the progress dialog mirrors the percent it is given.
        activity.onProgress(50, 1, 2);
        assertEquals(50, progress.getProgress());
        // the GL renderer can't run here, so the export fails and nothing is handed to Share
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(progress.isShowing());
        assertEquals(activity.getString(R.string.app_error_common), ShadowToast.getTextOfLatestToast());
        assertNoShareScreen(activity);
    }

    /**
     * Drains every started intent and rejects any that opens ShareActivity; an empty queue passes.
     */
    private static void assertNoShareScreen(EditorActivity activity) {
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            assertNotEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
