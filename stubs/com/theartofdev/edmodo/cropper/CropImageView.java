/*
 * Stand-in for com.theartofdev.edmodo:android-image-cropper's CropImageView (not served by Maven
 * Central). A small working view written for this app: it shows a bitmap fitted to the view with
 * a crop rectangle; one finger moves the rectangle, or resizes it from a corner; the ratio is fixed
 * or free; the picture can be flipped. Only the members the app calls, under the library's names.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageMatrix = new Matrix();
    private final float touchSlop;
    private Bitmap bitmap;
    /** In bitmap pixels, as the library reports it. */
    private Rect cropRect;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    private boolean multiTouchEnabled;
    private int dragCorner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = 24 * getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * A new image selects all of it.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropRect = bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (fixedAspectRatio) {
            applyAspectRatio();
        }
        invalidate();
    }

    public Rect getWholeImageRect() {
        return bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public Rect getCropRect() {
        return cropRect == null ? null : new Rect(cropRect);
    }

    /**
     * Kept inside the image; null selects the whole image.
     */
    public void setCropRect(Rect rect) {
        if (bitmap == null) {
            return;
        }
        Rect whole = getWholeImageRect();
        cropRect = rect == null ? whole : new Rect(rect);
        if (!cropRect.intersect(whole)) {
            cropRect = whole;
        }
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // A zero or negative value here just turns the fixed ratio off. The library fixes the
        // ratio on every call and throws IllegalArgumentException for a value of zero or less.
        fixedAspectRatio = aspectRatioX > 0 && aspectRatioY > 0;
        applyAspectRatio();
        invalidate();
    }

    public void clearAspectRatio() {
        fixedAspectRatio = false;
        invalidate();
    }

    public void setFlippedHorizontally(boolean flipped) {
        flippedHorizontally = flipped;
        invalidate();
    }

    public void setFlippedVertically(boolean flipped) {
        flippedVertically = flipped;
        invalidate();
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    /**
     * With multi-touch enabled, the library lets a pinch resize the crop window. This stub only
     * stops ignoring events with several pointers, and still follows the first pointer alone.
     */
    public void setMultiTouchEnabled(boolean multiTouchEnabled) {
        this.multiTouchEnabled = multiTouchEnabled;
    }

    /**
     * The largest rectangle of the fixed ratio, centred in the current one.
     */
    private void applyAspectRatio() {
        if (cropRect == null || !fixedAspectRatio) {
            return;
        }
        int width = cropRect.width(), height = cropRect.height();
        if ((long) width * aspectRatioY > (long) height * aspectRatioX) {
            width = height * aspectRatioX / aspectRatioY;
        } else {
            height = width * aspectRatioY / aspectRatioX;
        }
        int left = cropRect.centerX() - width / 2, top = cropRect.centerY() - height / 2;
        cropRect.set(left, top, left + width, top + height);
    }

    /**
     * Bitmap pixels to view pixels: fitted and centred, then flipped about the view centre.
     */
    private void updateImageMatrix() {
        imageMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        imageMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        imageMatrix.postScale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || cropRect == null) {
            return;
        }
        updateImageMatrix();
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        RectF crop = new RectF(cropRect);
        imageMatrix.mapRect(crop);
        RectF image = new RectF(getWholeImageRect());
        imageMatrix.mapRect(image);
        canvas.drawRect(image.left, image.top, image.right, crop.top, shadePaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shadePaint);
        canvas.drawRect(crop, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect == null || (!multiTouchEnabled && event.getPointerCount() > 1)) {
            return true;
        }
        updateImageMatrix();
        Matrix inverse = new Matrix();
        if (!imageMatrix.invert(inverse)) {
            return true;
        }
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float slop = inverse.mapRadius(touchSlop);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = -1;
                float[] corners = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                        cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(point[0] - corners[2 * i], point[1] - corners[2 * i + 1]) <= slop) {
                        dragCorner = i;
                    }
                }
                lastX = point[0];
                lastY = point[1];
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round(point[0] - lastX), dy = Math.round(point[1] - lastY);
                Rect whole = getWholeImageRect();
                if (dragCorner < 0) {
                    dx = Math.max(whole.left - cropRect.left, Math.min(dx, whole.right - cropRect.right));
                    dy = Math.max(whole.top - cropRect.top, Math.min(dy, whole.bottom - cropRect.bottom));
                    cropRect.offset(dx, dy);
                } else {
                    moveCorner(dragCorner, Math.round(point[0]), Math.round(point[1]), whole);
                }
                lastX += dx;
                lastY += dy;
                invalidate();
                return true;
            default:
                dragCorner = -1;
                return true;
        }
    }

    /**
     * Moves one corner (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), the opposite one
     * staying; a fixed ratio follows the new width.
     */
    private void moveCorner(int corner, int x, int y, Rect whole) {
        int minSize = Math.max(1, whole.width() / 20);
        Rect r = new Rect(cropRect);
        if (corner == 0 || corner == 3) r.left = Math.max(whole.left, Math.min(x, r.right - minSize));
        else r.right = Math.min(whole.right, Math.max(x, r.left + minSize));
        if (corner == 0 || corner == 1) r.top = Math.max(whole.top, Math.min(y, r.bottom - minSize));
        else r.bottom = Math.min(whole.bottom, Math.max(y, r.top + minSize));
        if (fixedAspectRatio) {
            int height = r.width() * aspectRatioY / aspectRatioX;
            if (corner == 0 || corner == 1) r.top = r.bottom - height;
            else r.bottom = r.top + height;
            if (r.top < whole.top || r.bottom > whole.bottom) {
                return;
            }
        }
        cropRect.set(r);
    }
}
