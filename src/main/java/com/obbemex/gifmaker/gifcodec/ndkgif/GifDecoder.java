/*
 * Reading starts with load, which must succeed before frameNum or frame return anything. Frames
 * can only be composed one after another, so frame(i) moves forward from the decoder's current
 * frame and rewinds to the start when asked for an earlier or the same frame. Reading frames
 * backwards therefore costs a replay from the beginning each time.
 */
package com.obbemex.gifmaker.gifcodec.ndkgif;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Decodes a GIF file in Java: Glide's pure-Java decoder (com.bumptech.glide.gifdecoder) reads the
 * file, and frame(i) composes the frames in order, as a GIF is drawn.
 */
public class GifDecoder {
    /**
     * Every obtain allocates a new bitmap and every release recycles it, so bitmaps are not
     * pooled.
     */
    private final com.bumptech.glide.gifdecoder.GifDecoder decoder =
            new com.bumptech.glide.gifdecoder.GifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
                @Override
                public Bitmap obtain(int width, int height, Bitmap.Config config) {
                    return Bitmap.createBitmap(width, height, config);
                }

                @Override
                public void release(Bitmap bitmap) {
                    bitmap.recycle();
                }
            });
    private boolean loaded;

    public boolean load(String path) {
        // The whole file is read into memory in one array sized from the file length.
        byte[] data = new byte[(int) new File(path).length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            in.readFully(data);
        } catch (IOException e) {
            // A read failure returns false before anything is decoded.
            return false;
        }
        // A success needs both an OK status and at least one frame, so an empty GIF counts as a
        // failure.
        loaded = decoder.read(data) == com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK && decoder.getFrameCount() > 0;
        return loaded;
    }

    public int frameNum() {
        return loaded ? decoder.getFrameCount() : 0;
    }

    /**
     * Frames per second from the mean frame delay, at least 1.
     */
    public int getFrameRate() {
        // The mean delay gives the rate: 10 frames of 100 ms sum to 1000 ms and give 10 fps; a
        // zero or negative total gives 1.
        int total = 0;
        for (int i = 0; i < frameNum(); i++) {
            total += decoder.getDelay(i);
        }
        return total <= 0 ? 1 : Math.max(1, Math.round(frameNum() * 1000f / total));
    }

    public Bitmap frame(int index) {
        // After a reset the decoder sits before frame 0. Asking for frame 2 while at 4 rewinds and
        // advances three times; asking for 6 while at 4 advances twice.
        if (index <= decoder.getCurrentFrameIndex()) {
            decoder.resetFrameIndex();
        }
        // Stays null for a negative index, because the loop never runs.
        Bitmap bitmap = null;
        while (decoder.getCurrentFrameIndex() < index) {
            decoder.advance();
            // Each advance composes the next frame on top of the previous one, which is why frames
            // cannot be skipped.
            bitmap = decoder.getNextFrame();
        }
        return bitmap;
    }

    public int width() {
        return decoder.getWidth();
    }

    public int height() {
        return decoder.getHeight();
    }

    public void close() {
        // Clears the decoder's state; load is needed before reading again.
        decoder.clear();
    }
}
