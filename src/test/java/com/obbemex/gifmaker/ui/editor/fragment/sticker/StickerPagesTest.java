/*
 * Drives the editor activity under Robolectric to add, move, delete and undo stickers, GIF
 * stickers and drawings through the tool pages, and checks the StickerManager catalogue and
 * StickerMatrixTracker directly. setUp refills the shared session timeline with four 40x30 frames
 * at 10 fps, marks undo_redo purchased and only then builds EditorActivity, so the activity starts
 * from that state. The tests then reach the preview's StickerView through AppComponent. The
 * helpers click views, read the page's count label, pick catalogue items and send raw touches.
 * Each test asserts the count text, the TaskHistory undo count and the overlays held by the view.
 */
package com.obbemex.gifmaker.ui.editor.fragment.sticker;

import static com.obbemex.gifmaker.ui.editor.fragment.EditorPagesTest.idle;
import static com.obbemex.gifmaker.ui.editor.fragment.EditorPagesTest.openTool;
import static com.obbemex.gifmaker.ui.editor.fragment.EditorPagesTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.customize.views.ColorPickerSeekBar;
import com.obbemex.gifmaker.core.AppComponent;
import com.obbemex.gifmaker.ui.editor.fragment.EditorPagesTest;
import com.obbemex.gifmaker.model.sticker.StickerFrame;
import com.obbemex.gifmaker.overlay.sticker.DrawOverlay;
import com.obbemex.gifmaker.overlay.sticker.GifStickerOverlay;
import com.obbemex.gifmaker.overlay.sticker.Overlay;
import com.obbemex.gifmaker.overlay.sticker.StickerOverlay;
import com.obbemex.gifmaker.overlay.sticker.StickerView;
import com.obbemex.gifmaker.task.TaskHistory;
import com.obbemex.gifmaker.ui.editor.EditorActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.draw.DrawListFragment;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmedia.DrawController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stickers, GIF stickers and drawing through the editor's pages, plus the sticker rules.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPagesTest {
    /**
     * The history is the app-wide singleton, so its undo count reflects every entry pushed by the
     * activity as well as by the tracker test.
     */
    private final TaskHistory history = TaskHistory.getInstance();
    private FrameTimeline timeline;
    private EditorActivity activity;
    private StickerView stickerView;

    @Before
    public void setUp() {
        // The timeline is the session singleton the activity reads, so it is cleared and refilled
        // before the activity is built in every test.
        timeline = EditorSession.getInstance().getFrameList();
        timeline.clear();
        // At 10 fps one frame lasts 100 ms, which is how the GIF test's seeks of 200 and 300 ms
        // land on timeline frames 2 and 3.
        timeline.setFps(10);
        timeline.setWidth(40);
        timeline.setHeight(30);
        for (int i = 0; i < 4; i++) {
            timeline.addFrame(new BitmapRef("frame" + i));
        }
        MvpApp.getInstance().getPreferenceStore().markPurchased("undo_redo");
        activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Lets posted work finish so the preview fragment and its sticker view exist before they
        // are fetched.
        idle();
        stickerView = AppComponent.getInstance().getPreviewFragment().getGifView().getStickerView();
    }

    private void click(int id) {
        EditorPagesTest.click(activity.findViewById(id));
    }

    /**
     * Reads the header label of the current list page, such as "1 sticker", "0 stickers" or "1 GIF
     * sticker".
     */
    private String count() {
        return ((TextView) activity.findViewById(R.id.tvExpandCount)).getText().toString();
    }

    /** Adds the picker's catalogue item `position` on the list page of tool `title`. */
    private Overlay pick(int title, int position) {
        // Opens the tool, then tvExpandDone moves from the first page to the catalogue list, whose
        // child at position is clicked; the view's selection is then the overlay just added.
        openTool(activity, title);
        click(R.id.tvExpandDone);
        RecyclerView items = activity.findViewById(R.id.rvStickerItems);
        EditorPagesTest.click(items.getChildAt(position));
        return stickerView.getSelected();
    }

    private void touch(View view, int action, float x, float y) {
        // Down and event times and meta state are all 0; only action and position matter to the
        // views.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void addMoveAndDeleteAStickerWithUndoRedo() {
        Overlay sticker = pick(R.string.app_editor_tool_sticker, 0);
        assertTrue(sticker instanceof StickerOverlay);
        Matrix placed = new Matrix(sticker.getMatrix());
        float[] c = sticker.getCorners();
        // Corners 0 and 2 sit at array indices 0-1 and 4-5; averaging these opposite corners gives
        // the sticker's centre, so the press lands on the sticker.
        float x = (c[0] + c[4]) / 2, y = (c[1] + c[5]) / 2;
        touch(stickerView, MotionEvent.ACTION_DOWN, x, y);
        touch(stickerView, MotionEvent.ACTION_MOVE, x + 10, y + 5);
        touch(stickerView, MotionEvent.ACTION_UP, x + 10, y + 5);
        Matrix moved = new Matrix(sticker.getMatrix());
        assertNotEquals(placed, moved);
        click(R.id.toolbar_done);
        assertEquals("1 sticker", count());
        // One entry for adding the sticker and one for the drag.
        assertEquals(2, history.getUndoCount());

        // The first undo takes the sticker off the view, the second returns its matrix to where it
        // was placed; two redos restore both the drag and the same overlay object.
        click(R.id.toolbar_undo);
        assertEquals("0 stickers", count());
        assertTrue(stickerView.getOverlays().isEmpty());
        click(R.id.toolbar_undo);
        assertEquals(placed, sticker.getMatrix());
        click(R.id.toolbar_redo);
        click(R.id.toolbar_redo);
        assertEquals(moved, sticker.getMatrix());
        assertEquals("1 sticker", count());
        assertTrue(stickerView.getOverlays().contains(sticker));

        RecyclerView rows = activity.findViewById(R.id.stickerRecycleView);
        // Removing through the first row's button is itself undoable and brings back a single row.
        EditorPagesTest.click(rows.getChildAt(0).findViewById(R.id.btnStickerRemove));
        assertEquals("0 stickers", count());
        assertFalse(stickerView.getOverlays().contains(sticker));
        click(R.id.toolbar_undo);
        assertEquals("1 sticker", count());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void gifStickerFollowsTheShownFrame() {
        GifStickerOverlay gif = (GifStickerOverlay) pick(R.string.app_editor_tool_gif, 1);
        // The GIF sticker holds a separate bitmap per frame, so the sameness checks below tell
        // frames apart.
        assertNotSame(gif.getBitmap(0), gif.getBitmap(1));
        AppComponent.getInstance().getPreviewFragment().seekTo(200);
        // At 200 ms the sticker is expected to show its bitmap 2, and at 300 ms (timeline frame 3)
        // to wrap back to bitmap 0.
        assertSame(gif.getBitmap(2), gif.getCurrentBitmap());
        AppComponent.getInstance().getPreviewFragment().seekTo(300);
        assertSame(gif.getBitmap(0), gif.getCurrentBitmap());
        click(R.id.toolbar_done);
        assertEquals("1 GIF sticker", count());
    }

    @Test
    public void aDrawingBecomesOneOverlayAndOneHistoryEntry() {
        openTool(activity, R.string.app_editor_tool_draw);
        click(R.id.tvExpandDone);
        DrawController drawLayer = AppComponent.getInstance().getPreviewFragment().getDrawController();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab 2 switches the draw layer to erasing and tab 1 back to painting, so the stroke below
        // paints.
        tabs.getTabAt(2).select();
        assertTrue(drawLayer.isEraseMode());
        tabs.getTabAt(1).select();
        assertFalse(drawLayer.isEraseMode());
        ((ColorPickerSeekBar) activity.findViewById(R.id.colorPickerSeekbar)).setProgress(100);
        // Full progress on the colour seek bar is expected to give pure red in the preview swatch.
        assertEquals(Color.RED, ((ShapeDrawable) activity.findViewById(R.id.colorPicker).getBackground()).getPaint().getColor());
        touch(drawLayer, MotionEvent.ACTION_DOWN, 5, 5);
        touch(drawLayer, MotionEvent.ACTION_MOVE, 20, 20);
        touch(drawLayer, MotionEvent.ACTION_UP, 20, 20);
        // the page's own undo and redo take the stroke back and forth (false would grey redo)
        click(R.id.toolbar_undo);
        assertTrue(activity.findViewById(R.id.toolbar_redo).isEnabled());
        click(R.id.toolbar_redo);
        assertTrue(activity.findViewById(R.id.toolbar_redo).isEnabled());
        click(R.id.toolbar_done);

        // Done returns to the drawing list, and the whole session with its page-level undo and
        // redo leaves one history entry.
        assertTrue(page(activity) instanceof DrawListFragment);
        assertEquals("1 drawing", count());
        assertEquals(1, history.getUndoCount());
        DrawOverlay drawing = (DrawOverlay) stickerView.getOverlays().get(0);
        assertTrue(drawing.isShownAt(3));
        // With one of four frames removed, three remain and the drawing is expected no longer to
        // be shown at index 3.
        timeline.removeFrame(timeline.getFrame(0));
        assertFalse(drawing.isShownAt(3));
        click(R.id.toolbar_undo);
        assertEquals("0 drawings", count());
        assertTrue(stickerView.getOverlays().isEmpty());
    }

    @Test
    public void catalogueListsDownloadsThenAssetsAndReloads() throws Exception {
        // a new manager for this test's application (the singleton keeps the first one's folders)
        Field instance = StickerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StickerManager manager = StickerManager.getInstance();
        // A downloaded item is a folder under the sticker folder holding numbered PNGs; here a 4x4
        // picture named 0.png.
        File folder = new File(MvpApp.getInstance().getAppActions().getStickerFolder(), "zebra");
        folder.mkdirs();
        File picture = new File(folder, "0.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // an interrupted download leaves an empty folder: it is no item
        File empty = new File(folder.getParentFile(), "empty");
        empty.mkdirs();
        List<String> names = new ArrayList<>(manager.loadStickers(StickerManager.StickerCategory.STICKER).keySet());
        // The downloaded zebra comes first even though it sorts last by name, ahead of the asset
        // items.
        assertEquals("[zebra, blue_square, green_diamond, red_circle]", names.toString());
        // Asset items point at the first picture of their folder under the asset URI.
        assertEquals("file:///android_asset/stickers/red_circle/0.png",
                manager.loadStickers(StickerManager.StickerCategory.STICKER).get("red_circle").getUri().toString());

        // The GIF catalogue is loaded before one item's frames are requested.
        manager.loadStickers(StickerManager.StickerCategory.GIF_STICKER);
        List<StickerFrame> frames = manager.getStickerFrames("pulse", StickerManager.StickerCategory.GIF_STICKER);
        assertEquals("gif/pulse/2.png", frames.get(2).getPath());
        // A second request returns the very same list, so frames are cached per item.
        assertSame(frames, manager.getStickerFrames("pulse", StickerManager.StickerCategory.GIF_STICKER));

        picture.delete();
        folder.delete();
        empty.delete();
        // After the files are removed, reloading rebuilds the list without zebra.
        manager.reloadStickers(StickerManager.StickerCategory.STICKER);
        assertFalse(manager.loadStickers(StickerManager.StickerCategory.STICKER).containsKey("zebra"));
    }

    @Test
    public void matrixTrackerUndoesEachGestureToThePreviousOne() {
        StickerMatrixTracker tracker = StickerMatrixTracker.getInstance();
        Overlay sticker = new StickerOverlay(activity);
        // Cleared so the count below holds only the tracker's entries.
        history.clear();
        // Selection records the sticker's starting matrix, the identity, as the base for the first
        // undo.
        tracker.onStickerSelected(sticker);
        sticker.getMatrix().postTranslate(10, 0);
        tracker.onStickerMoved(sticker);
        Matrix moved = new Matrix(sticker.getMatrix());
        sticker.getMatrix().postScale(2, 2);
        tracker.onStickerScaled(sticker);
        Matrix scaled = new Matrix(sticker.getMatrix());
        sticker.getMatrix().postRotate(90);
        tracker.onStickerRotated(sticker);
        tracker.onStickerFlipped(sticker);
        tracker.onStickerMoved(new StickerOverlay(activity));
        // Move, scale and rotate add one entry each; the flip with an unchanged matrix and the
        // move of a never-selected sticker are expected to add none.
        assertEquals(3, history.getUndoCount());

        // Each undo steps back exactly one gesture, down to the identity recorded on selection,
        // and redo reapplies the move.
        history.undo();
        assertEquals(scaled, sticker.getMatrix());
        history.undo();
        assertEquals(moved, sticker.getMatrix());
        history.undo();
        assertTrue(sticker.getMatrix().isIdentity());
        history.redo();
        assertEquals(moved, sticker.getMatrix());
    }
}
