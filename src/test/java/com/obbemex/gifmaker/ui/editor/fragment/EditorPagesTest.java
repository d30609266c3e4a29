/*
 * Robolectric tests of single editor tool pages (adjust, speed, crop, rotate, reverse, frame,
 * range and meme text), opened through the editor's own tool buttons and toolbar. setUp loads four
 * 40 x 30 frames at 10 fps into the shared timeline, caches a bitmap for the first frame so the
 * crop view has an image, marks undo and redo as bought, and opens the editor. The tests check
 * that each confirmed page is one history step, that back with discard restores the model, and how
 * a crop rectangle turns into the origin and extent of the drawn quad. The static helpers are
 * public so other tests can drive pages the same way.
 */
package com.obbemex.gifmaker.ui.editor.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.core.AppComponent;
import com.obbemex.gifmaker.editing.page.ToolsFragment;
import com.obbemex.gifmaker.task.TaskHistory;
import com.obbemex.gifmaker.ui.editor.EditorActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.fragment.adjust.AdjustFragment;
import com.obbemex.gifmaker.ui.editor.fragment.crop.CropHelper;
import com.obbemex.gifmaker.ui.editor.fragment.effect.EffectManager;
import com.obbemex.gifmaker.ui.editor.fragment.speed.SpeedFragment;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmedia.GifView;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Editor pages, driven through the editor's own tool buttons and toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPagesTest {
    private FrameTimeline timeline;
    private EditorActivity activity;

    @Before
    public void setUp() {
        timeline = EditorSession.getInstance().getFrameList();
        timeline.clear();
        timeline.setFps(10);
        timeline.setWidth(40);
        timeline.setHeight(30);
        for (int i = 0; i < 4; i++) {
            timeline.addFrame(new BitmapRef("frame" + i));
        }
        // Only frame0 gets a bitmap; its 40 x 30 size is what gives the crop view its starting
        // rectangle (0, 0, 40, 30).
        MvpApp.getInstance().getBitmapCache().putBitmap("frame0", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // With undo and redo bought, the toolbar buttons act on the history instead of showing the
        // purchase offer.
        MvpApp.getInstance().getPreferenceStore().markPurchased("undo_redo");
        activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Clicks every child whose label matches and does nothing if none does, so a wrong title shows
     * up only in later assertions.
     */
    public static void openTool(EditorActivity activity, int title) {
        ViewGroup tools = activity.findViewById(R.id.toolsContainer);
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (((TextView) tools.getChildAt(i)).getText().toString().equals(activity.getString(title))) {
                click(tools.getChildAt(i));
            }
        }
    }

    public static Object page(EditorActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerEditor);
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void adjustValueIsKeptInTheModelAndHistoryAndBackReverts() {
        openTool(activity, R.string.app_editor_tool_adjust);
        AdjustFragment adjust = (AdjustFragment) page(activity);
        RecyclerView list = activity.findViewById(R.id.rvAdjust);
        click(list.getChildAt(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewSeekBar).getVisibility());
        SeekBar bar = activity.findViewById(R.id.skProgress);
        adjust.onStartTrackingTouch(bar);
        adjust.onProgressChanged(bar, 80, true);
        adjust.onStopTrackingTouch(bar);

        // values is the live array of the current effect, so later assertions on the same
        // reference see undo, redo and discard.
        int[] values = EffectManager.getInstance().getCurrentEffect().getValues();
        assertEquals(80, values[0]);
        assertEquals("0.60", text(R.id.adjust_value));
        assertEquals(1, TaskHistory.getInstance().getUndoCount());
        click(R.id.toolbar_undo);
        // Undo puts back the starting value of 50 and moves the bar along with it.
        assertEquals(50, values[0]);
        assertEquals(50, bar.getProgress());
        click(R.id.toolbar_redo);
        assertEquals(80, values[0]);

        // btnDone only closes the slider and shows the list again; the page stays open.
        click(R.id.btnDone);
        assertEquals(View.VISIBLE, list.getVisibility());
        click(R.id.toolbar_back);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(50, values[0]);
        assertTrue(page(activity) instanceof ToolsFragment);
        click(R.id.toolbar_undo);
        assertEquals(80, values[0]);
    }

    @Test
    public void speedSetsFpsAndDurationWithUndoRedo() {
        openTool(activity, R.string.app_editor_tool_speed);
        SpeedFragment speed = (SpeedFragment) page(activity);
        SeekBar bar = activity.findViewById(R.id.skProgress);
        assertEquals("10fps", text(R.id.speed_value));
        speed.onStartTrackingTouch(bar);
        // Progress 19 means 20 fps: four frames at 50 ms make 200 ms, and at 10 fps they make 400
        // ms, with the bar back at 9.
        speed.onProgressChanged(bar, 19, true);
        speed.onStopTrackingTouch(bar);

        assertEquals(20, timeline.getFps());
        assertEquals(200, timeline.getDuration());
        click(R.id.toolbar_undo);
        assertEquals(10, timeline.getFps());
        assertEquals(400, timeline.getDuration());
        assertEquals(9, bar.getProgress());
        click(R.id.toolbar_redo);
        assertEquals("20fps", text(R.id.speed_value));
        click(R.id.toolbar_done);
        assertTrue(page(activity) instanceof ToolsFragment);
        assertEquals(20, timeline.getFps());
    }

    @Test
    public void cropConfirmSizesThePreviewAndUndoRedoPutItBack() {
        openTool(activity, R.string.app_editor_tool_crop);
        CropImageView crop = activity.findViewById(R.id.cropImageView);
        assertEquals(View.VISIBLE, crop.getVisibility());
        assertEquals(new Rect(0, 0, 40, 30), crop.getCropRect());
        // A 1:1 crop of 40 x 30 gives 30 x 30, centred as (5, 0, 35, 30) since (40 − 30) / 2 = 5.
        click(R.id.btnCrop11);
        click(R.id.toolbar_done);

        assertEquals(View.GONE, crop.getVisibility());
        assertEquals(30, timeline.getCropWidth());
        assertEquals(30, timeline.getCropHeight());
        assertEquals(1, TaskHistory.getInstance().getUndoCount());
        click(R.id.toolbar_undo);
        assertEquals(40, timeline.getCropWidth());
        click(R.id.toolbar_redo);
        assertEquals(new Rect(5, 0, 35, 30), crop.getCropRect());
        assertEquals(30, timeline.getCropWidth());
    }

    @Test
    public void rotateReverseFrameRangeAndTextFromTheToolPage() {
        BitmapRef first = timeline.getFrame(0);
        GifView gif = AppComponent.getInstance().getPreviewFragment().getGifView();
        openTool(activity, R.string.app_editor_tool_crop);
        click(R.id.btnCrop11);
        click(R.id.toolbar_done);
        openTool(activity, R.string.app_editor_tool_rotate);
        assertEquals(90, timeline.getRotation());
        // the crop turns with the picture: rows 5..35 of the turned 30 x 40 frame
        assertArrayEquals(new float[]{-1, -4 / 3f, 2, 8 / 3f}, new float[]{gif.getRenderer().getOrigin()[0],
                gif.getRenderer().getOrigin()[1], gif.getRenderer().getExtent()[0], gif.getRenderer().getExtent()[1]}, 1e-5f);
        openTool(activity, R.string.app_editor_tool_crop);
        click(R.id.btnCropReset);
        click(R.id.btnCropFree);
        click(R.id.toolbar_done);
        assertEquals(40, timeline.getCropWidth());
        // After the turn the frame is taller than it is wide, and the sticker layer is sized to
        // match.
        assertTrue(gif.getStickerView().getLayoutParams().width < gif.getStickerView().getLayoutParams().height);

        openTool(activity, R.string.app_editor_tool_reverse);
        // Reverse moves the first frame to the last index, 3.
        assertSame(first, timeline.getFrame(3));
        openTool(activity, R.string.app_editor_tool_frame);
        click(R.id.btnFrame1);
        ImageView frame = activity.findViewById(R.id.frame_view);
        assertEquals(View.VISIBLE, frame.getVisibility());
        click(R.id.btnFrameNone);
        click(R.id.toolbar_done);
        openTool(activity, R.string.app_editor_tool_crop);
        click(R.id.toolbar_done);
        assertNull(frame.getDrawable());

        openTool(activity, R.string.app_editor_tool_range);
        SeekBar start = activity.findViewById(R.id.skRangeStart);
        // setProgress alone reports fromUser false, so the listener is also called with true to
        // act like a drag.
        start.setProgress(2);
        ((SeekBar.OnSeekBarChangeListener) page(activity)).onProgressChanged(start, 2, true);
        // Starting the range at 2 of 4 frames leaves 2.
        assertEquals(2, timeline.getFrameCount());
        click(R.id.toolbar_done);
        openTool(activity, R.string.app_editor_tool_meme);
        ((TextView) activity.findViewById(R.id.tvTopText)).setText("TOP");
        // Discarding the meme page drops the typed text, while the range confirmed earlier keeps
        // its 2 frames.
        click(R.id.toolbar_back);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(AppComponent.getInstance().getPreviewFragment().hasMemeText());
        assertEquals(2, timeline.getFrameCount());
    }

    @Test
    public void rangeAndTextConfirmsAreUndoSteps() {
        openTool(activity, R.string.app_editor_tool_range);
        SeekBar start = activity.findViewById(R.id.skRangeStart);
        start.setProgress(1);
        ((SeekBar.OnSeekBarChangeListener) page(activity)).onProgressChanged(start, 1, true);
        click(R.id.toolbar_done);
        assertEquals(3, timeline.getFrameCount());
        click(R.id.toolbar_undo);
        assertEquals(4, timeline.getFrameCount());
        click(R.id.toolbar_redo);
        assertEquals(3, timeline.getFrameCount());

        openTool(activity, R.string.app_editor_tool_meme);
        TextView top = activity.findViewById(R.id.tvTopText);
        top.setText("TOP");
        click(R.id.toolbar_done);
        assertTrue(page(activity) instanceof ToolsFragment);
        click(R.id.toolbar_undo);
        assertFalse(AppComponent.getInstance().getPreviewFragment().hasMemeText());
        click(R.id.toolbar_redo);
        assertEquals("TOP", top.getText().toString());
        // Two steps: the range confirm and the text confirm.
        assertEquals(2, TaskHistory.getInstance().getUndoCount());
    }

    @Test
    public void cropRectMapsToTheQuadOfTheWholeFrame() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        float[] origin = new float[2];
        float[] extent = new float[2];
        // With no image loaded there is no rectangle, and null is returned.
        assertNull(CropHelper.getCropRect(view, origin, extent));
        view.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        CropHelper.getCropRect(view, origin, extent);
        // The whole frame maps to the quad from −1 to 1: origin −1, extent 2.
        assertArrayEquals(new float[]{-1, -1, 2, 2}, new float[]{origin[0], origin[1], extent[0], extent[1]}, 1e-6f);

        view.setCropRect(new Rect(20, 0, 40, 15));
        assertEquals(new Rect(20, 0, 40, 15), CropHelper.getCropRect(view, origin, extent));
        // extent = 2 · full / crop, so 2 · 40 / 20 = 4 across and 2 · 30 / 15 = 4 down. Origin x =
        // −1 − 2 · left / w = −3, and origin y counts up from the bottom: −1 − 2 · (30 − 15) / 15
        // = −3.
        assertArrayEquals(new float[]{-3, -3, 4, 4}, new float[]{origin[0], origin[1], extent[0], extent[1]}, 1e-6f);
        view.setFlippedHorizontally(true);
        CropHelper.getCropRect(view, origin, extent);
        // Flipped horizontally, x is measured from the right edge instead: −1 − 2 · (40 − 40) / 20
        // = −1.
        assertArrayEquals(new float[]{-1, -3}, origin, 1e-6f);
    }
}
