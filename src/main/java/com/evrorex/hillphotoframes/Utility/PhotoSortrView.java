/*
 * Keeps a list of photos, each with a centre and scale in view coordinates, and draws them in list
 * order so later ones lie on top. Touches edit only the photo hit on ACTION_DOWN: one-finger moves
 * shift its centre, and with two fingers the change in their distance multiplies its scale.
 * place() sets the starting cover fit, and onSizeChanged reapplies it to every photo, which
 * matters because photos added before layout are placed against a zero size.
 */
package com.evrorex.hillphotoframes.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Arranges photos by touch: one finger drags the photo under it, two fingers zoom it. Each photo
 * starts centred, scaled to cover the view.
 */
public class PhotoSortrView extends View {

    private static class Photo {
        final Bitmap bitmap;
        /**
         * Centre in view pixels and a uniform multiplier on the bitmap's size; the drawn box is
         * the bitmap size times scale around the centre.
         */
        float centerX, centerY, scale;

        Photo(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        boolean contains(float x, float y) {
            // Hit test against the scaled axis-aligned box, edges included.
            return Math.abs(x - centerX) <= bitmap.getWidth() * scale / 2
                    && Math.abs(y - centerY) <= bitmap.getHeight() * scale / 2;
        }
    }

    private final List<Photo> photos = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The photo the current gesture moves; null when the down landed on no photo and after the
     * gesture ends.
     */
    private Photo touched;
    /**
     * Previous pointer position for dragging and previous finger distance for zooming; lastSpan 0
     * means no zoom baseline.
     */
    private float lastX, lastY, lastSpan;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPhoto(Bitmap bitmap) {
        Photo photo = new Photo(bitmap);
        place(photo);
        photos.add(photo);
        invalidate();
    }

    private void place(Photo photo) {
        photo.centerX = getWidth() / 2f;
        photo.centerY = getHeight() / 2f;
        // Cover fit takes the larger ratio, so the photo fills the view and overflows on one axis:
        // a 2400×2400 photo in a 1080×1350 view gets max(0.45, 0.5625) = 0.5625, drawn 1350×1350
        // with 135 pixels past each side.
        photo.scale = Math.max(getWidth() / (float) photo.bitmap.getWidth(),
                getHeight() / (float) photo.bitmap.getHeight());
    }

    /**
     * Puts every photo back to its starting place and size.
     */
    public void onCenterKeyPressed() {
        for (Photo photo : photos) place(photo);
        invalidate();
    }

    /**
     * Lets go of the photos' bitmaps.
     */
    public void release() {
        photos.clear();
        touched = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onCenterKeyPressed();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Photo photo : photos) {
            canvas.save();
            canvas.translate(photo.centerX, photo.centerY);
            canvas.scale(photo.scale, photo.scale);
            canvas.drawBitmap(photo.bitmap, -photo.bitmap.getWidth() / 2f, -photo.bitmap.getHeight() / 2f, paint);
            canvas.restore();
        }
    }

    private static float span(MotionEvent event) {
        // Distance between the first two pointers; it is only called with at least two pointers
        // down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                // The topmost photo under the finger is the one moved.
                for (int i = photos.size() - 1; i >= 0 && touched == null; i--) {
                    if (photos.get(i).contains(event.getX(), event.getY())) touched = photos.get(i);
                }
                lastX = event.getX();
                lastY = event.getY();
                // Returning false when no photo is hit makes the view skip the rest of that
                // gesture.
                return touched != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The zoom baseline is taken only when the second finger lands; a third finger
                // does not reset it.
                if (event.getPointerCount() == 2) lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) break;
                // lastSpan > 0 skips zooming until a baseline exists, which also keeps the
                // division below away from zero.
                if (event.getPointerCount() >= 2 && lastSpan > 0) {
                    float span = span(event);
                    // Zoom is the ratio of distances: fingers going from 200 to 300 pixels apart
                    // multiply scale by 1.5, about the photo's own centre since only scale
                    // changes.
                    touched.scale *= span / lastSpan;
                    lastSpan = span;
                } else if (event.getPointerCount() == 1) {
                    touched.centerX += event.getX() - lastX;
                    touched.centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                lastSpan = 0;
                // With two pointers down this picks the other index; taking its current position
                // avoids a jump in the centre on the next one-finger move.
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(staying);
                lastY = event.getY(staying);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                break;
        }
        return true;
    }
}
