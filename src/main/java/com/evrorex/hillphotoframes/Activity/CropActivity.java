/*
 * Decodes the photo file named by the intent's "path" extra and shows it fitted into a CropView,
 * with a crop rectangle whose height-to-width ratio comes from the frame type. CropView keeps the
 * fitted photo's bounds (image) and the rectangle (rect) in view coordinates: onSizeChanged sets
 * both, touches change rect, and crop() maps rect back to photo pixels. Done hands the cut part on
 * through the shared ConnectivityHelper.selectedBitmap and opens the editor class at the same
 * frame-type index, so SHAPES and EDITORS must agree by index.
 */
package com.evrorex.hillphotoframes.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.hillphotoframes.R;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;

/**
 * Crops the camera's photo (extra "path") to the frame type's shape: the user moves the crop
 * rectangle by dragging inside it and resizes it by its bottom-right corner. Done hands the part on
 * through ConnectivityHelper.selectedBitmap to the editor for the frame type.
 */
public class CropActivity extends AppCompatActivity {

    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        getSupportActionBar().setTitle("Crop Photo");
        // decodeFile gives null when the file can't be decoded; CropView then draws nothing and
        // Done returns early.
        Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        cropView = new CropView(this, photo, FrameEditorActivity.SHAPES[ConnectivityHelper.frameType]);
        ((ViewGroup) findViewById(R.id.picture_lay)).addView(cropView);
        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cropView.photo == null) return;
                // selectedBitmap must be set before the editor starts, because its onCreate reads
                // it to add the photo.
                ConnectivityHelper.selectedBitmap = cropView.crop();
                startActivity(new Intent(CropActivity.this, FrameEditorActivity.EDITORS[ConnectivityHelper.frameType]));
                // finish() takes the crop screen off the back stack, so Back from the editor does
                // not come here.
                finish();
            }
        });
    }

    /**
     * The photo fitted into the view, with the crop rectangle over it; both in view coordinates.
     */
    static class CropView extends View {
        /**
         * Touch reach in view pixels around the rectangle's bottom-right corner; twice it is the
         * lower bound asked for the width while resizing.
         */
        private static final float HANDLE = 60;
        final Bitmap photo;
        private final float shape;
        /**
         * image is where the photo is drawn, centred and letter-boxed; rect is the crop rectangle,
         * which the touch code keeps inside image.
         */
        final RectF image = new RectF(), rect = new RectF();
        private final Paint dim = new Paint(), edge = new Paint();
        /**
         * Chosen on ACTION_DOWN and kept for the whole gesture: whether the following moves
         * resize, move or do nothing.
         */
        private boolean resizing, moving;
        private float lastX, lastY;

        CropView(Context context, Bitmap photo, float shape) {
            super(context);
            this.photo = photo;
            this.shape = shape;
            dim.setColor(Color.argb(150, 0, 0, 0));
            edge.setColor(Color.WHITE);
            edge.setStyle(Paint.Style.STROKE);
            edge.setStrokeWidth(4);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (photo == null) return;
            // Fit scale takes the smaller ratio so the whole photo shows: a 4000×3000 photo in a
            // 1000×800 view gives min(0.25, 0.267) = 0.25, so image is 1000×750 at (0, 25, 1000,
            // 775).
            float scale = Math.min(w / (float) photo.getWidth(), h / (float) photo.getHeight());
            float pw = photo.getWidth() * scale, ph = photo.getHeight() * scale;
            image.set((w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2);
            // The largest rectangle of the shape inside the photo, at 80%.
            float rw = Math.min(pw, ph / shape) * 0.8f;
            // Continuing the example with shape 1: rw = min(1000, 750) × 0.8 = 600, so rect is
            // (200, 100, 800, 700), centred on image.
            rect.set(image.centerX() - rw / 2, image.centerY() - rw * shape / 2,
                    image.centerX() + rw / 2, image.centerY() + rw * shape / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (photo == null) return;
            canvas.drawBitmap(photo, null, image, null);
            // Four dim bands cover image outside rect: full-width strips above and below, then
            // left and right strips only between rect.top and rect.bottom, so no area is darkened
            // twice.
            canvas.drawRect(image.left, image.top, image.right, rect.top, dim);
            canvas.drawRect(image.left, rect.bottom, image.right, image.bottom, dim);
            canvas.drawRect(image.left, rect.top, rect.left, rect.bottom, dim);
            canvas.drawRect(rect.right, rect.top, image.right, rect.bottom, dim);
            canvas.drawRect(rect, edge);
            // The drawn handle is a square HANDLE/2 on a side inside the corner, while the touch
            // test reaches HANDLE from the corner in every direction.
            canvas.drawRect(rect.right - HANDLE / 2, rect.bottom - HANDLE / 2, rect.right, rect.bottom, edge);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Resizing wins over moving near the corner; a touch outside rect and away
                    // from the corner sets neither, so that gesture changes nothing.
                    resizing = Math.abs(x - rect.right) < HANDLE && Math.abs(y - rect.bottom) < HANDLE;
                    moving = !resizing && rect.contains(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (resizing) {
                        // The shape is kept; the rectangle stays inside the photo and no smaller
                        // than the handle.
                        float width = Math.max(HANDLE * 2, Math.max(x - rect.left, (y - rect.top) / shape));
                        // This min runs after the HANDLE * 2 max, so the right and bottom edges
                        // stay within image. Example with rect at (200, 100) in the image above
                        // and shape 1: a finger at (950, 500) asks max(750, 400) = 750, clamped to
                        // min(800, 675) = 675.
                        width = Math.min(width, Math.min(image.right - rect.left, (image.bottom - rect.top) / shape));
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + width * shape;
                    } else if (moving) {
                        // dx is the finger's step since the last event, clamped so rect cannot
                        // leave image: with rect.right 800 and image.right 1000, a 300-pixel step
                        // right becomes 200.
                        float dx = Math.max(image.left - rect.left, Math.min(x - lastX, image.right - rect.right));
                        float dy = Math.max(image.top - rect.top, Math.min(y - lastY, image.bottom - rect.bottom));
                        rect.offset(dx, dy);
                    }
                    invalidate();
                    break;
            }
            // Updated on every event, ACTION_DOWN included, so each move is measured from the
            // previous event.
            lastX = x;
            lastY = y;
            // Returning true for every action keeps this view receiving the rest of each gesture.
            return true;
        }

        /**
         * The part of the photo under the rectangle, at the photo's own resolution.
         */
        Bitmap crop() {
            // One scale serves both axes because image keeps the photo's aspect ratio. In the
            // example 4000 / 1000 = 4, so rect (200, 100, 800, 700) maps to left 800, top (100 −
            // 25) × 4 = 300 and a 2400×2400 part.
            float scale = photo.getWidth() / image.width();
            int left = Math.max(0, Math.round((rect.left - image.left) * scale));
            int top = Math.max(0, Math.round((rect.top - image.top) * scale));
            // max(1) keeps a non-zero size and the min keeps left + width within the photo after
            // rounding; the max(0) lines above do the same for the start.
            int width = Math.min(photo.getWidth() - left, Math.max(1, Math.round(rect.width() * scale)));
            int height = Math.min(photo.getHeight() - top, Math.max(1, Math.round(rect.height() * scale)));
            return Bitmap.createBitmap(photo, left, top, width, height);
        }
    }
}
