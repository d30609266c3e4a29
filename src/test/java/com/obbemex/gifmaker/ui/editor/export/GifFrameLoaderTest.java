package com.obbemex.gifmaker.ui.editor.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GifFrameLoaderTest {

    @Test
    public void savesEachFrameOfAGifAsAJpegAndLeavesTheTimeline() throws Exception {
        File gif = new File(MvpApp.getInstance().getCacheDir(), "three.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            GifEncoder encoder = new GifEncoder(out, 4, 4, 0);
            for (int color : new int[]{0xFF0000, 0x00FF00, 0x0000FF}) {
                int[] pixels = new int[16];
                Arrays.fill(pixels, color);
                encoder.addImage(pixels, 4, new ImageOptions().setDelay(100, TimeUnit.MILLISECONDS));
            }
            encoder.finishEncoding();
        }
        FrameTimeline timeline = EditorSession.getInstance().getFrameList();
        timeline.clear();
        timeline.addFrame(new BitmapRef("kept"));
        final boolean[] finished = new boolean[1];
        GifFrameLoader loader = new GifFrameLoader(gif.getPath(), new FrameListener() {
            @Override
            public void onProgress(int percent, int current, int total) {
            }

            @Override
            public void onFinished() {
                finished[0] = true;
            }
        });
        loader.setExportType(1);
        loader.start();
        for (int i = 0; i < 100 && !finished[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> files = loader.getFrameFiles();
        assertEquals(3, files.size());
        for (String path : files) {
            assertTrue(path, path.endsWith(".jpg"));
            byte[] head = new byte[2];
            try (FileInputStream in = new FileInputStream(path)) {
                assertEquals(2, in.read(head));
            }
            assertEquals((byte) 0xFF, head[0]);
            assertEquals((byte) 0xD8, head[1]);
        }
        List<Intent> scans = shadowOf(MvpApp.getInstance()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(scans.size() - 1).getAction());
        assertEquals(1, timeline.getFrameCount());
    }
}
