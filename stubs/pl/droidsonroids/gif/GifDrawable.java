// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose native decoder can't load on the JVM:
// Glide's pure-Java gifdecoder reads the file, and the drawable shows frame after frame at the GIF's own delays
// from construction until paused. Only the members the app calls are here.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GifDrawable extends Drawable implements Runnable {
    private final GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            bitmap.recycle();
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private boolean running;

    /** Throws IOException when the file can't be read or isn't a GIF. */
    public GifDrawable(String filePath) throws IOException {
        if (decoder.read(new FileInputStream(filePath), (int) new File(filePath).length()) != GifDecoder.STATUS_OK
                || decoder.getFrameCount() == 0) {
            throw new IOException("Not a GIF: " + filePath);
        }
        decoder.resetFrameIndex();
        run();
        start();
    }

    /** Shows the next frame and, while running, plans the one after it. */
    @Override
    public void run() {
        // Glide's decoder wraps from the last frame back to the first, so the animation never
        // stops on its own. The library's GifDrawable stops after the loop count stored in the
        // GIF.
        decoder.advance();
        frame = decoder.getNextFrame();
        invalidateSelf();
        if (running) {
            handler.postDelayed(this, decoder.getNextDelay());
        }
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(this, decoder.getNextDelay());
        }
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(this);
    }

    public void stop() {
        pause();
    }

    public void recycle() {
        pause();
        decoder.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
