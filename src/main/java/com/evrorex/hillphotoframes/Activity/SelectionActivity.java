package com.evrorex.hillphotoframes.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.hillphotoframes.R;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;

import java.io.IOException;

/**
 * Cuts a part out of ConnectivityHelper.selectedBitmap: the user draws around it with a finger.
 * Done answers with the part (transparent outside the line, trimmed to it) in
 * ConnectivityHelper.selectedPhoto and keeps it in the crop album; leaving without Done leaves
 * selectedPhoto empty.
 */
public class SelectionActivity extends AppCompatActivity {

    private LassoView lassoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        getSupportActionBar().setTitle("Draw around the part to keep");
        // This is cleared at the start, so leaving by Back leaves it null, as the caller expects.
        ConnectivityHelper.selectedPhoto = null;
        // When selectedBitmap is null, the view draws nothing and cutOut answers null.
        lassoView = new LassoView(this, ConnectivityHelper.selectedBitmap);
        ((ViewGroup) findViewById(R.id.picture_lay)).addView(lassoView);
        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap part = lassoView.cutOut();
                if (part == null) {
                    Toast.makeText(SelectionActivity.this, "Draw around the part to keep", Toast.LENGTH_SHORT).show();
                    return;
                }
                ConnectivityHelper.selectedPhoto = part;
                // Android 10 and later list the crop album through the media store; the older
                // history strip reads this fixed folder.
                String album = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? getString(R.string.app_name) : "Waterfall Photo Frames";
                try {
                    ConnectivityHelper.saveImage(SelectionActivity.this, part,
                            album + "/" + getString(R.string.crop_files_location), Bitmap.CompressFormat.PNG);
                } catch (IOException e) {
                    // A failed save is only logged; the cut-out still goes back to the caller.
                    Log.d("error", "Error accessing file: " + e.getMessage());
                }
                // This result only signals success; the part itself travels through selectedPhoto.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The photo fitted into the view and the line drawn over it. The line is kept in the photo's
     * own coordinates.
     */
    static class LassoView extends View {
        private final Bitmap photo;
        private final Matrix toView = new Matrix(), toPhoto = new Matrix();
        private final Path line = new Path();
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int points;

        LassoView(Context context, Bitmap photo) {
            super(context);
            this.photo = photo;
            linePaint.setColor(Color.YELLOW);
            linePaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (photo == null) return;
            // CENTER fits the whole photo, keeps its aspect ratio and centres it.
            toView.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            // The inverse maps touches into photo coordinates, which is where the line is kept.
            toView.invert(toPhoto);
            // The stroke is drawn through toView, so dividing by its scale keeps it 4 screen
            // pixels. For example, a photo shown at 0.25 gets a 16-pixel stroke.
            linePaint.setStrokeWidth(4 / toView.mapRadius(1));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (photo == null) return;
            // The canvas is transformed first, so the bitmap and line are both drawn in photo
            // coordinates.
            canvas.concat(toView);
            canvas.drawBitmap(photo, 0, 0, null);
            canvas.drawPath(line, linePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            toPhoto.mapPoints(point);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Every new touch starts a new line, and the old one is thrown away.
                line.reset();
                line.moveTo(point[0], point[1]);
                // cutOut counts points to refuse lines too short to enclose anything.
                points = 1;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                line.lineTo(point[0], point[1]);
                points++;
            }
            invalidate();
            return true;
        }

        /**
         * The photo inside the closed line, trimmed to the line's bounds; null without a line
         * around something.
         */
        Bitmap cutOut() {
            RectF bounds = new RectF();
            line.computeBounds(bounds, true);
            Rect trim = new Rect();
            // roundOut grows the bounds to whole pixels, so the line's edge is not cut off.
            bounds.roundOut(trim);
            // The bounds are clipped to the photo. A line wholly outside it, or with fewer than
            // three points, gives null.
            if (photo == null || points < 3
                    || !trim.intersect(0, 0, photo.getWidth(), photo.getHeight()) || trim.isEmpty()) return null;
            // The copy is closed, so the line on screen stays as drawn. close() joins the last
            // point to the first.
            Path closed = new Path(line);
            closed.close();
            // A line that encloses nothing (a swipe, or there and back) has no inside to keep.
            if (!new Region().setPath(closed, new Region(trim))) return null;
            Bitmap part = Bitmap.createBitmap(trim.width(), trim.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(part);
            // This shifts the canvas so photo coordinates land inside the trimmed part.
            canvas.translate(-trim.left, -trim.top);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The closed line is filled opaque as a mask. SRC_IN then keeps the photo only where
            // the mask is, leaving transparency elsewhere.
            canvas.drawPath(closed, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(photo, 0, 0, paint);
            return part;
        }
    }
}
