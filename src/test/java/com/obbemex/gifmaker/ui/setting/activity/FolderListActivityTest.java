/*
 * Checks the save-folder picker against a temporary folder tree. The stored save path decides
 * where browsing starts, and tapping subfolder rows goes down. Back goes up one level, and reset
 * returns to the starting folder. Done writes the shown folder to the PreferenceStore and finishes
 * with RESULT_OK. Rows are found by laying out the RecyclerView and matching their text.
 */
package com.obbemex.gifmaker.ui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.prefs.PreferenceStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The save-folder picker: browse down and up, reset, and ✓ stores the folder new files go to. */
@RunWith(RobolectricTestRunner.class)
public class FolderListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FolderListActivity activity;

    private String shown() {
        return ((TextView) activity.findViewById(R.id.txtSavePath)).getText().toString();
    }

    /** Butter Knife drops a second click until the main looper has run: idle as a user's pause would. */
    private void press(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tap(String name) {
        RecyclerView list = activity.findViewById(R.id.rvFolder);
        // Measure and layout create the row views; without them getChildCount is 0 and no row
        // matches.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if (row.getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + shown());
    }

    @Test
    public void browseUpAndDownResetAndSave() throws Exception {
        File root = folder.getRoot();
        new File(root, "a/b/c").mkdirs();
        new File(root, "a/b2").mkdirs();
        // A file beside the folders: a lists only b and b2, so its count is 2.
        new File(root, "a/file.gif").createNewFile();
        MvpApp app = MvpApp.getInstance();
        PreferenceStore prefs = app.getPreferenceStore();
        String key = app.getString(R.string.app_setting_pref_savepath);
        // The stored path is a/b, and the screen opens at its parent, a.
        prefs.putString(key, new File(root, "a/b").getPath());

        activity = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        assertEquals(new File(root, "a").getPath(), shown());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvFolder)).getAdapter().getItemCount());

        tap("b");
        assertEquals(new File(root, "a/b").getPath(), shown());
        tap("c");
        // c has no subfolders, so the empty view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyFolder).getVisibility());
        // Two backs go from c to b and then to a.
        press(R.id.btnGoBack);
        press(R.id.btnGoBack);
        assertEquals(new File(root, "a").getPath(), shown());
        tap("b2");
        // Reset returns to a, where the screen opened, even after b2 was tapped.
        press(R.id.btnReset);
        assertEquals(new File(root, "a").getPath(), shown());
        tap("b2");

        // Done stores the folder shown, a/b2, and new files are created in it.
        press(R.id.toolbar_done);
        assertEquals(new File(root, "a/b2").getPath(), prefs.getString(key, null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(new File(root, "a/b2").getPath(), new File(app.getAppActions().createFilePath("gif")).getParent());

        // A new screen opens at the parent of the stored a/b2, which is a again.
        activity = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        tap("b");
        press(R.id.btnReset);
        press(R.id.toolbar_done);
        // Done after reset leaves the stored a/b2 unchanged rather than storing b or a.
        assertEquals("reset drops the tapped folder", new File(root, "a/b2").getPath(), prefs.getString(key, null));
    }
}
