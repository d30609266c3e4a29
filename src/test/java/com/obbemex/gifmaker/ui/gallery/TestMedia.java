/*
 * Backs MediaStore queries in Robolectric tests with an in-memory SQLite database, writes small
 * PNG and GIF files, and drives the main looper for UI tests. register must run before add or any
 * query. It makes the database with its two tables, resets the insertion counter and installs this
 * provider under the MediaStore authority. add writes rows into the static db, and query reads
 * that same db. query takes the volume from the URI's first path segment and the table from its
 * second. tap and waitFor idle the main Looper so that work posted there by clicks or background
 * threads runs.
 */
package com.obbemex.gifmaker.ui.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Test media: a MediaStore provider over an in-memory database (tables video and images, rows of
 * the external or internal volume), and image and GIF files written by the test.
 */
public class TestMedia extends ContentProvider {
    /**
     * Static so that the provider instance Robolectric creates and the static add helper share one
     * database; register replaces it.
     */
    private static SQLiteDatabase db;
    /**
     * Rows added since the last register; add negates it into date_modified.
     */
    private static int added;

    public static void register() {
        // A null path gives a fresh in-memory database, so tables and rows from an earlier test
        // are gone.
        db = SQLiteDatabase.create(null);
        added = 0;
        for (String table : new String[]{"video", "images"}) {
            db.execSQL("CREATE TABLE " + table + " (volume TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                    + " _data TEXT, mime_type TEXT, date_modified INTEGER)");
        }
        Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
    }

    /** A file of the external volume, in the album of that name; files list in the order added. */
    public static void add(String table, String album, File file, String mime) {
        ContentValues values = new ContentValues();
        values.put("volume", "external");
        // The same album name always gives the same bucket id, so files added with one album name
        // group together.
        values.put("bucket_id", String.valueOf(album.hashCode()));
        values.put("bucket_display_name", album);
        values.put("_data", file.getAbsolutePath());
        values.put("mime_type", mime);
        // date_modified runs 0, -1, -2, …, so sorting by date_modified descending lists files in
        // the order added, with the first added as newest.
        values.put("date_modified", -added++);
        db.insert(table, null, values);
    }

    public static File image(File dir, String name, int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** A GIF of solid frames, 4x3, 100 ms each (10 fps). */
    public static File gif(File dir, String name, int... rgbs) throws Exception {
        return gif(dir, name, Duration.ofMillis(100), rgbs);
    }

    public static File gif(File dir, String name, Duration delay, int... rgbs) throws Exception {
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // The 4x3 canvas must match the 12 pixels and the width of 4 passed to addImage below.
            GifEncoder encoder = new GifEncoder(out, 4, 3, 0);
            for (int rgb : rgbs) {
                // 4 * 3 = 12 pixels, all one colour, so each frame is solid.
                int[] pixels = new int[12];
                java.util.Arrays.fill(pixels, rgb);
                encoder.addImage(pixels, 4, new ImageOptions().setDelay(delay.toMillis(), TimeUnit.MILLISECONDS));
            }
            // Must run before the try block closes the stream, or the GIF is left unfinished.
            encoder.finishEncoding();
        }
        return file;
    }

    /** Clicks a view, then runs the main looper (Butter Knife's click debounce ends there). */
    public static void tap(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 checks with 10 ms sleeps, about 5 s of real time, before failing with "timed
        // out".
        for (int i = 0; i < 500; i++) {
            // Idles before every check so that results posted by background threads are delivered
            // before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** content://media/VOLUME/TABLE/media */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] all = new String[(args == null ? 0 : args.length) + 1];
        all[0] = uri.getPathSegments().get(0);
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        // The caller's selection is wrapped in parentheses so that an OR inside it still sits
        // under the volume filter.
        return db.query(uri.getPathSegments().get(1), projection,
                "volume = ?" + (selection == null ? "" : " AND (" + selection + ")"), all, null, null, sort);
    }

    /**
     * Writes through the resolver change nothing here; only add fills the tables.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
