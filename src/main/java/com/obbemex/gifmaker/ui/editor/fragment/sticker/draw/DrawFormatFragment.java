/*
 * Runs the editor's drawing page. Three custom tabs switch between a colour picker, a brush-size
 * control and an eraser-size control, and each choice goes to the shared DrawController. The seek
 * bar, the size preview square and the controller share one size value, kept apart for drawing and
 * erasing in drawSize and eraseSize, so each mode gets its own size back when its tab is picked
 * again. Views are bound and set up only once, when the content view is first inflated. On commit
 * the drawing bitmap becomes a DrawOverlay spanning the frame list and is left in pendingData; on
 * apply-on-exit drawing ends and nothing is handed on.
 */
package com.obbemex.gifmaker.ui.editor.fragment.sticker.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.customize.views.ColorPickerSeekBar;
import com.obbemex.gifmaker.core.AppComponent;
import com.obbemex.gifmaker.util.ShapeDrawables;
import com.obbemex.gifmaker.overlay.sticker.DrawOverlay;
import com.obbemex.gifmaker.task.Task;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerManager;
import com.obbemex.gifmedia.DrawController;

public class DrawFormatFragment extends EditorFragment implements TabLayout.OnTabSelectedListener, SeekBar.OnSeekBarChangeListener, ColorPickerSeekBar.ColorPickerListener {
    /**
     * Only its length (three) is read, as the tab count in setupTabs; the labels shown come from
     * the titles array there.
     */
    int[] tabTitles = new int[]{R.string.app_draw_color, R.string.app_editor_tool_desc_draw, R.string.app_draw_erase};
    @BindView(R.id.edit_frame)
    LinearLayout editFrame;
    @BindView(R.id.adjustseekbar)
    SeekBar editSeekbar;
    /**
     * Fetched again on every onCreateView call, even when the cached view is reused.
     */
    DrawController drawController;
    @BindView(R.id.colorPicker)
    FrameLayout colorPreview;
    @BindView(R.id.colorPickerSeekbar)
    ColorPickerSeekBar colorPickerSeekBar;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.drawMaxView)
    View maxDrawView;
    @BindView(R.id.drawMaxContainer)
    View drawMaxContainer;
    @BindView(R.id.drawFormatLayout)
    FrameLayout drawFormatLayout;
    @BindView(R.id.colorPickerLayout)
    LinearLayout colorPickerLayout;
    /**
     * Tab whose icon carries the accent tint; null until the first selection.
     */
    TabLayout.Tab currentTab;
    /**
     * Per-mode sizes, each from 10 to 110: seek bar progress 0 to 100 plus 10.
     */
    private int drawSize;
    private int eraseSize;

    /**
     * Show and hide page ids are both 8, the same number DrawListFragment returns as its sticker
     * type.
     */
    public DrawFormatFragment() {
        this.showPageId = 8;
        this.hidePageId = 8;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.drawController = AppComponent.getInstance().getEditorController().getDrawController();
        // The inflated view is cached, so binding and initViews run only on the first call;
        // running them again would add the three tabs a second time.
        if (this.contentView == null) {
            this.contentView = layoutInflater.inflate(R.layout.fragment_draw_f, viewGroup, false);
            ButterKnife.bind(this, this.contentView);
            initViews();
        }
        return this.contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initViews() {
        // Listeners go on before setupTabs because adding the first tab to an empty TabLayout
        // selects it, so onTabSelected runs for position 0 and opens the colour picker.
        this.mTabLayout.setOnTabSelectedListener(this);
        this.editSeekbar.setOnSeekBarChangeListener(this);
        setupTabs();
        this.maxDrawView.setBackground(MvpApp.getInstance().getResourceHelper().createColorDrawable(MvpApp.getInstance().getResourceHelper().getColor(R.color.white)));
        // Progress 0 to 100 maps to sizes 10 to 110, so the 110 by 110 container fits the largest
        // preview square.
        this.editSeekbar.setMax(100);
        // Both sizes start at the minimum, which matches progress 0.
        this.drawSize = 10;
        this.eraseSize = 10;
        this.drawMaxContainer.getLayoutParams().width = 110;
        this.drawMaxContainer.getLayoutParams().height = 110;
        this.drawMaxContainer.requestLayout();
        setupColorPreview();
    }

    private void setupTabs() {
        int[] icons = new int[]{R.drawable.ic_color_24dp, R.drawable.ic_draw_black_24dp, R.drawable.ic_draw_erase};
        int[] titles = new int[]{R.string.app_draw_color, R.string.app_editor_text_desc_size, R.string.app_draw_erase};
        for (int i = 0; i < this.tabTitles.length; i++) {
            // Each tab gets its own inflated view with no parent; its icon and label are found by
            // id inside it.
            View tabView = getActivity().getLayoutInflater().inflate(R.layout.view_custom_tab, null);
            ((ImageView) tabView.findViewById(R.id.tabIcon)).setImageResource(icons[i]);
            ((TextView) tabView.findViewById(R.id.tvTabTitle)).setText(titles[i]);
            this.mTabLayout.addTab(this.mTabLayout.newTab().setCustomView(tabView));
        }
    }

    @Override
    public boolean canApplyOnExit() {
        // Drawing ends and pendingData is cleared, so leaving this way produces no overlay.
        AppComponent.getInstance().getEditorController().finishDrawing();
        this.pendingData = null;
        return true;
    }

    /**
     * Wraps the current drawing bitmap in one overlay that spans every frame. With 24 frames it
     * covers frames 0 to 23. The draw list page (8) records it when it receives it.
     */
    @Override
    public boolean canCommitShow() {
        Bitmap bitmap = this.drawController.getBitmap();
        DrawOverlay drawOverlay = new DrawOverlay(getActivity());
        drawOverlay.setBitmap(bitmap);
        AppComponent.getInstance().getEditorController().finishDrawing();
        StickerManager.getInstance().addSticker(drawOverlay);
        drawOverlay.setStartFrame(0);
        drawOverlay.setEndFrame(EditorSession.getInstance().getFrameList().getFrameCount() - 1);
        this.pendingData = drawOverlay;
        return true;
    }

    /**
     * Hides the colour picker first, so only tab 0 shows it; tabs 1 and 2 set the controller mode
     * and then restore that mode's saved size.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // The previous tab's icon goes back to white, and the new one takes the accent colour.
        if (this.currentTab != null) {
            ((ImageView) this.currentTab.getCustomView().findViewById(R.id.tabIcon)).setColorFilter(Color.WHITE);
        }
        ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setColorFilter(getResources().getColor(R.color.colorAccent));
        this.currentTab = tab;
        setColorPickerVisible(false);
        switch (position) {
            case 0:
                setColorPickerVisible(true);
                return;
            case 1:
                // The mode is set before setProgress because a changed progress fires
                // onProgressChanged, which stores the size under whichever mode the controller
                // reports.
                this.drawController.setDrawMode();
                // For example, drawSize 35 gives progress 25; setSize still follows because
                // setting an unchanged progress fires no callback.
                this.editSeekbar.setProgress(this.drawSize - 10);
                this.drawController.setSize(this.drawSize);
                this.editFrame.setVisibility(View.VISIBLE);
                return;
            case 2:
                this.drawController.setEraseMode();
                this.editSeekbar.setProgress(this.eraseSize - 10);
                this.drawController.setSize(this.eraseSize);
                this.editFrame.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar starts at the smallest brush size of 10
        progress += 10;
        // Only the active mode's field is updated, so each mode keeps its last size across tab
        // switches.
        if (this.drawController.isEraseMode()) {
            this.eraseSize = progress;
        } else {
            this.drawSize = progress;
        }
        // The preview square takes the size in pixels: a raw progress of 40 becomes 50, a 50 by 50
        // square inside the 110 by 110 container.
        this.maxDrawView.getLayoutParams().width = progress;
        this.maxDrawView.getLayoutParams().height = progress;
        this.maxDrawView.requestLayout();
        this.drawController.setSize(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
        // Each colour change rebuilds the preview shape and passes the colour to the controller,
        // which keeps the two in step.
        ShapeDrawable drawable = ShapeDrawables.createColorShape(color);
        this.colorPreview.setBackground(drawable);
        this.drawController.setColor(color);
    }

    private void setupColorPreview() {
        // The preview starts as white until the first colour change from the picker.
        ShapeDrawable drawable = ShapeDrawables.createColorShape(Color.WHITE);
        this.colorPreview.setBackground(drawable);
        // The listener is registered after the white preview is set, so only later picker changes
        // replace it.
        this.colorPickerSeekBar.setOnColorSeekbarChangeListener(this);
    }

    /**
     * Exactly one of the two layouts is visible: either the colour picker or the size controls in
     * drawFormatLayout.
     */
    private void setColorPickerVisible(boolean visible) {
        if (visible) {
            this.colorPickerLayout.setVisibility(View.VISIBLE);
            this.drawFormatLayout.setVisibility(View.GONE);
            return;
        }
        this.colorPickerLayout.setVisibility(View.GONE);
        this.drawFormatLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onUndo(Task task) {
        // Undo goes to the drawing controller. When it reports nothing undone, back handling runs
        // instead and the caller gets false.
        boolean undone = this.drawController.undo();
        if (!undone) {
            handleBack();
        }
        return undone;
    }

    @Override
    public boolean onRedo(Task task) {
        return this.drawController.redo();
    }

    /**
     * Nothing to do here, because onTabSelected resets the old tab's icon tint through currentTab.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected boolean hasUnsavedChanges() {
        // Always false, whatever has been drawn.
        return false;
    }
}
