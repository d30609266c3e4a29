/*
 * Finds the launcher activity the way a launcher would, through the package manager's launch
 * intent. It builds that activity through setup, which runs create, start and resume, then lets
 * queued main-looper work finish. It walks the visible view tree depth-first, records every
 * non-empty text with its view's class name, prints them, and passes only if some text view shows
 * the app name.
 */
package com.obbemex.gifmaker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher would (through the manifest's launcher entry and Application) and
 * prints what its first screen shows: `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launcherScreenShows() throws Exception {
        MvpApp app = (MvpApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher", launch);
        // The class name comes from the manifest, so the test follows whichever activity is the
        // launcher; asSubclass throws if that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Runs whatever the screen posted during setup, so text set afterwards is also collected.
        ShadowLooper.idleMainLooper();

        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // Matches the ": name" suffix that collect builds, so a TextView of any subclass that
        // shows exactly the app name counts.
        assertTrue(texts.stream().anyMatch(t -> t.endsWith(": " + app.getString(R.string.app_name))));
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped along with its whole subtree, since its children
        // cannot show either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
