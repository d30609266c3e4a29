/*
 * Builds one AlertDialog from the export layout when constructed and reuses it for every show.
 * show() relabels the size buttons from the current crop and rotation; the Start button reads the
 * checked controls into a new ExportSettings and passes it to the listener. Size is kept as a step
 * (0 full, 1 half, 2 quarter) that scale turns into pixels by halving. Both the labels and the
 * result read the size from the EditorSession's frame list, so that list must exist whenever the
 * dialog is shown or confirmed.
 */
package com.obbemex.gifmaker.external.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.model.ExportSettings;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;

/**
 * Lets the user pick format, quality, looping and size (full, half or quarter of the cropped and
 * rotated frame), then hands the settings to the listener.
 */
public class ExportSettingDialog {

    /**
     * Called only from the Start button, each time with a freshly built ExportSettings.
     */
    public interface Listener {
        void onExportSettings(ExportSettings settings);
    }

    private final AlertDialog dialog;
    private final RadioGroup formatGroup;
    private final RadioGroup qualityGroup;
    private final RadioGroup sizeGroup;
    private final CheckBox loopingBox;
    private final RadioButton[] sizeButtons;
    /**
     * May stay null; Start then only closes the dialog.
     */
    private Listener listener;

    public ExportSettingDialog(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_export_setting, null);
        formatGroup = view.findViewById(R.id.exportFormat);
        qualityGroup = view.findViewById(R.id.exportQuality);
        sizeGroup = view.findViewById(R.id.exportSize);
        loopingBox = view.findViewById(R.id.exportLooping);
        // The array index is the size step: 0 full, 1 half, 2 quarter, matching the order scale
        // expects.
        sizeButtons = new RadioButton[]{
                view.findViewById(R.id.exportSizeFull),
                view.findViewById(R.id.exportSizeHalf),
                view.findViewById(R.id.exportSizeQuarter)};
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.app_export_title)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.app_export_start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The listener is read when the button is tapped, so setListener may be
                        // called after construction.
                        if (listener != null) {
                            listener.onExportSettings(getSettings());
                        }
                    }
                })
                .create();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // Read again on every show so the labels follow any crop or rotation change since the last
        // one; crop 640x480 rotated by 90 gives "480 x 640", "240 x 320" and "120 x 160".
        int[] size = getFullSize();
        for (int i = 0; i < sizeButtons.length; i++) {
            sizeButtons[i].setText(scale(size[0], i) + " x " + scale(size[1], i));
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private ExportSettings getSettings() {
        ExportSettings settings = new ExportSettings();
        // Anything but the MP4 button, including nothing checked, gives GIF.
        settings.setFormat(formatGroup.getCheckedRadioButtonId() == R.id.exportFormatMp4
                ? ExportSettings.Format.MP4 : ExportSettings.Format.GIF);
        int quality = qualityGroup.getCheckedRadioButtonId();
        // Medium is the fallback whenever neither High nor Low is checked.
        settings.setQuality(quality == R.id.exportQualityHigh ? ExportSettings.Quality.HIGH
                : quality == R.id.exportQualityLow ? ExportSettings.Quality.LOW : ExportSettings.Quality.MEDIUM);
        settings.setLooping(loopingBox.isChecked());
        // The step is the checked button's position among the group's children, so the size
        // buttons must be its direct children in full, half, quarter order; with nothing checked
        // the lookup finds no view, indexOfChild gives -1 and scale treats that as full size.
        int step = sizeGroup.indexOfChild(sizeGroup.findViewById(sizeGroup.getCheckedRadioButtonId()));
        // Read at click time rather than taken from show, so the result matches the current
        // timeline.
        int[] size = getFullSize();
        settings.setWidth(scale(size[0], step));
        settings.setHeight(scale(size[1], step));
        return settings;
    }

    /**
     * The cropped size, turned when the frames are rotated by 90 or 270 degrees.
     */
    private static int[] getFullSize() {
        FrameTimeline timeline = EditorSession.getInstance().getFrameList();
        int width = timeline.getCropWidth();
        int height = timeline.getCropHeight();
        // A rotation of 90 or 270 (and also -90) swaps width and height; 0 and 180 keep them.
        if (timeline.getRotation() % 180 != 0) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }

    /**
     * Halves value once per step via a right shift, and never returns less than 1: 480 at step 2
     * gives 120, 3 at step 2 gives 0 and so 1; a negative step counts as 0.
     */
    private static int scale(int value, int step) {
        return Math.max(1, value >> Math.max(0, step));
    }
}
