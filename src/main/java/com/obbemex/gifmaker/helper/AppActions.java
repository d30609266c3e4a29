/*
 * Keeps the application context for resources, the cache folder and package data, plus a weak link
 * to the current screen whose theme is used for colours. Save paths and file names come from user
 * preferences on every call, so a settings change takes effect on the next file. Outgoing intents
 * go through start, which turns a missing handler into false instead of an exception.
 */
package com.obbemex.gifmaker.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.util.AppConstants;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's one helper for what screens share: strings, theme colours, output files, the network,
 * installed apps, the toolbar's back arrow and the store entries.
 */
public class AppActions {
    /**
     * The context given at construction; it backs every lookup that doesn't need a screen's theme.
     */
    private final Context context;
    /**
     * Weak so a closed screen can be collected; until a screen is set, get returns null and
     * colours come from context.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public AppActions(Context context) {
        this.context = context;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /** Shows the toolbar's back arrow and calls the listener when it is tapped. */
    public void setBackListener(Activity activity, View.OnClickListener listener) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Screens with no toolbar view are skipped without error.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getQuantityString(int pluralsId, int quantity, Object... args) {
        // quantity chooses the plural form; args fill the string's placeholders.
        return context.getResources().getQuantityString(pluralsId, quantity, args);
    }

    /** A colour attribute of the theme the current screen runs in. */
    public int getAttrColor(int attrId) {
        Activity activity = currentActivity.get();
        // Without a live screen the lookup uses context, whose theme may differ from the screen's.
        Context themed = activity != null ? activity : context;
        TypedValue value = new TypedValue();
        themed.getTheme().resolveAttribute(attrId, value, true);
        // An attribute may resolve straight to a colour value; otherwise its resource id is
        // resolved as a colour.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return ContextCompat.getColor(themed, value.resourceId);
    }

    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        // 83450 ms gives 83 s and "01:23.4"; tenths are truncated, and minutes are not capped, so
        // one hour gives "60:00.0".
        return String.format(Locale.US, "%02d:%02d.%d", seconds / 60, seconds % 60, ms % 1000 / 100);
    }

    public static boolean isThemeSupported() {
        // Themes need API 21 or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Where a raw camera clip is recorded before it is turned into frames. */
    public String createOutputPath(String ext) {
        // The same path for every recording with a given extension.
        return new File(context.getCacheDir(), "record." + ext).getAbsolutePath();
    }

    /** A new file in the save folder, named with the chosen file name format. */
    public String createFilePath(String ext) {
        File folder = getSaveFolder();
        String name = getFileName();
        File file = new File(folder, name + "." + ext);
        // The first free name wins: if "name.gif" exists, "name_1.gif" is tried, then
        // "name_2.gif", and so on.
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name + "_" + i + "." + ext);
        }
        return file.getAbsolutePath();
    }

    /** The file of one frame among many saved at once: the frame's index follows the name. */
    public String createIndexedFilePath(String ext, int index) {
        // No existence check here, and each call formats the current time anew, so frames of one
        // batch share a prefix only while the clock stays within the format's resolution.
        return new File(getSaveFolder(), getFileName() + "_" + index + "." + ext).getAbsolutePath();
    }

    private File getSaveFolder() {
        // The stored path, or AppConstants.DCIM_DIR when none is stored.
        File folder = new File(MvpApp.getInstance().getPreferenceStore().getString(
                getString(R.string.app_setting_pref_savepath), AppConstants.DCIM_DIR));
        // Creates the folder and any missing parents; the result is not checked.
        folder.mkdirs();
        return folder;
    }

    private String getFileName() {
        String format = MvpApp.getInstance().getPreferenceStore().getString(
                getString(R.string.app_setting_pref_format), "yyMMdd_HHmmss");
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /** The folder of downloaded stickers: one sub-folder per sticker, holding its picture. */
    public String getStickerFolder() {
        return new File(context.getCacheDir(), "stickers").getAbsolutePath();
    }

    /** The folder of downloaded GIF stickers: one sub-folder per sticker, holding its pictures in order. */
    public String getGifStickerFolder() {
        return new File(context.getCacheDir(), "gif_stickers").getAbsolutePath();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isAppInstalled(String packageName) {
        try {
            // Flags 0: only whether the package exists matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean deleteFile(String path) {
        // A null path gives false without touching storage; false also when the delete fails.
        return path != null && new File(path).delete();
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        // Empty string when the package data can't be read.
        return info == null ? "" : info.versionName;
    }

    public long getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 when the package data can't be read.
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean inviteFriends(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_invite_text) + " " + getStoreUrl());
        return start(activity, Intent.createChooser(intent, getString(R.string.app_setting_invite)));
    }

    public boolean openLikePage(Activity activity) {
        return start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_like_page_url))));
    }

    public boolean rateApp(Activity activity) {
        // The market link opens the store app; only when no app handles it does the web link
        // follow, thanks to the short-circuit.
        return start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())))
                || start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreUrl())));
    }

    private String getStoreUrl() {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    private boolean start(Activity activity, Intent intent) {
        // Only ActivityNotFoundException becomes false; any other failure reaches the caller.
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
