package com.obbemex.gifmaker.external.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.export.ConverterFactory;
import com.obbemex.gifmaker.ui.editor.export.Mp4Exporter;
import com.obbemex.gifmaker.ui.editor.model.ExportSettings;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExportSettingDialogTest {

    @Test
    public void choicesBecomeTheSettingsOfTheChosenConverter() {
        FrameTimeline timeline = EditorSession.getInstance().getFrameList();
        timeline.setTrimStart(40);
        timeline.setTrimEnd(30);
        timeline.setSelectedIndex(90);
        final ExportSettings[] chosen = new ExportSettings[1];
        ExportSettingDialog dialog = new ExportSettingDialog(Robolectric.buildActivity(HomeActivity.class).setup().get());
        dialog.setListener(new ExportSettingDialog.Listener() {
            @Override
            public void onExportSettings(ExportSettings settings) {
                chosen[0] = settings;
            }
        });
        dialog.show();
        AlertDialog view = dialog.getDialog();
        assertEquals("15 x 20", ((TextView) view.findViewById(R.id.exportSizeHalf)).getText().toString());

        ((RadioGroup) view.findViewById(R.id.exportFormat)).check(R.id.exportFormatMp4);
        ((RadioGroup) view.findViewById(R.id.exportQuality)).check(R.id.exportQualityHigh);
        ((RadioGroup) view.findViewById(R.id.exportSize)).check(R.id.exportSizeHalf);
        ((CheckBox) view.findViewById(R.id.exportLooping)).setChecked(false);
        view.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        timeline.setSelectedIndex(0);

        assertEquals(ExportSettings.Format.MP4, chosen[0].getFormat());
        assertEquals(ExportSettings.Quality.HIGH, chosen[0].getQuality());
        assertFalse(chosen[0].isLooping());
        assertEquals(15, chosen[0].getWidth());
        assertEquals(20, chosen[0].getHeight());
        assertTrue(ConverterFactory.create(chosen[0].getFormat()) instanceof Mp4Exporter);
    }
}
