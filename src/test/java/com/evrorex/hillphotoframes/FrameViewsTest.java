/*
 * Robolectric tests that drive the landscape editor's PhotoSortrView with hand-built touch events
 * and check what it draws, and drive CropActivity with a saved photo, press done and inspect the
 * bitmap it leaves in ConnectivityHelper.selectedBitmap. The static fields of ConnectivityHelper
 * and MobileAds outlive each test, so setUp resets them before every run. The crop tests use a
 * four-coloured photo, so where its quarters meet in the result shows which part of the photo was
 * cut out. The helpers compute the expected starting rectangle and find the drawn bounds from
 * pixel alpha.
 */
package com.evrorex.hillphotoframes;

import static com.evrorex.hillphotoframes.AppTestSupport.app;
import static com.evrorex.hillphotoframes.AppTestSupport.drag;
import static com.evrorex.hillphotoframes.AppTestSupport.idle;
import static com.evrorex.hillphotoframes.AppTestSupport.next;
import static com.evrorex.hillphotoframes.AppTestSupport.solid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.hillphotoframes.Activity.CropActivity;
import com.evrorex.hillphotoframes.Activity.LandscapeActivity;
import com.evrorex.hillphotoframes.Activity.PortraitActivity;
import com.evrorex.hillphotoframes.Activity.SquareActivity;
import com.evrorex.hillphotoframes.Utility.ConnectivityHelper;
import com.evrorex.hillphotoframes.Utility.PhotoSortrView;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The rules of the editor's PhotoSortrView and of CropActivity's crop rectangle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameViewsTest {

    /**
     * Handle size in view pixels; the shrink case expects the rectangle to stop at a width of two
     * handles.
     */
    private static final float HANDLE = 60;
    /**
     * One down time, read once, for every synthetic event, so the events of a gesture share it.
     */
    private static final long T0 = SystemClock.uptimeMillis();

    @Before
    public void setUp() {
        // Statics carry over between tests, so each test starts with frame type 0, position 0 and
        // no photo.
        MobileAds.testAdReady = false;
        ConnectivityHelper.framePosition = 0;
        ConnectivityHelper.frameType = 0;
        ConnectivityHelper.selectedBitmap = null;
    }

    @After
    public void tearDown() {
        MobileAds.testAdReady = false;
    }

    @Test
    public void photoSortrViewDragsZoomsRecentresAndLetsGoOfThePhoto() {
        // Set before the activity is built so the editor has a 300 x 200 photo to show.
        ConnectivityHelper.selectedBitmap = solid(300, 200, Color.RED);
        LandscapeActivity editor = Robolectric.buildActivity(LandscapeActivity.class).setup().get();
        idle();
        PhotoSortrView view = editor.findViewById(R.id.photoSortrView);
        // Read after idle() has run, so these are the laid-out size of the view.
        int w = view.getWidth(), h = view.getHeight();
        float cx = w / 2f, cy = h / 2f;
        assertShown("covers the view at the start", view, 0, 0, w, h);

        // Moving by (100, 50) shifts every edge by the same amount; assertShown clips the part
        // pushed past the view.
        drag(view, cx, cy, cx + 100, cy + 50);
        assertShown("dragged", view, 100, 50, w + 100, h + 50);

        // Pinch to half the span: half the size about the photo's centre (cx + 100, cy + 50).
        touch(view, MotionEvent.ACTION_DOWN, cx - 100, cy);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cy, cx + 300, cy);
        // Span goes 400, then 300, then 200, ending at half the first span.
        touch(view, MotionEvent.ACTION_MOVE, cx - 50, cy, cx + 250, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx, cy, cx + 200, cy);
        assertShown("zoomed", view, cx + 100 - w / 4f, cy + 50 - h / 4f, cx + 100 + w / 4f, cy + 50 + h / 4f);
        // The first finger lifts; the other drags on from where it is.
        touch(view, MotionEvent.ACTION_POINTER_UP, cx, cy, cx + 200, cy);
        // The action carries no index bits, so pointer 0 lifted; the staying finger goes from cx +
        // 200 to cx + 250, moving the centre 50 further right to cx + 150.
        touch(view, MotionEvent.ACTION_MOVE, cx + 250, cy);
        touch(view, MotionEvent.ACTION_UP, cx + 250, cy);
        assertShown("dragged on by the staying finger", view, cx + 150 - w / 4f, cy + 50 - h / 4f, cx + 150 + w / 4f, cy + 50 + h / 4f);

        // (10, 10) lies left of the photo, whose left edge is at w / 4 + 150, so the view refuses
        // the down and the following move and up change nothing.
        assertFalse("no photo under the finger", touch(view, MotionEvent.ACTION_DOWN, 10, 10));
        touch(view, MotionEvent.ACTION_MOVE, 200, 200);
        touch(view, MotionEvent.ACTION_UP, 200, 200);
        assertShown("untouched", view, cx + 150 - w / 4f, cy + 50 - h / 4f, cx + 150 + w / 4f, cy + 50 + h / 4f);

        // Returns the photo to the full-view placement it had at the start.
        view.onCenterKeyPressed();
        assertShown("back to the start", view, 0, 0, w, h);

        // After release nothing is drawn at half opacity or more, and touches are no longer taken.
        view.release();
        assertNull("draws nothing", shown(view));
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, cx, cy));
    }

    @Test
    public void cropRectangleStartsCentredAtEightyPercentOfEachFrameShape() throws Exception {
        // Indexed by frame type; on an 800 x 400 photo the height limits each shape, for example
        // 3:2 fits 600 x 400, and 80 % of that is 480 x 320; square gives 320 x 320 and 4:5 gives
        // 256 x 320.
        Class<?>[] editors = {LandscapeActivity.class, SquareActivity.class, PortraitActivity.class};
        int[][] sizes = {{480, 320}, {320, 320}, {256, 320}};
        for (int type = 0; type < 3; type++) {
            CropActivity crop = crop(type, AppTestSupport.quadrants(800, 400));
            Bitmap part = done(crop);
            assertEquals("width, type " + type, sizes[type][0], part.getWidth(), 1);
            assertEquals("height, type " + type, sizes[type][1], part.getHeight(), 1);
            // A centred rectangle puts the photo's centre, where its quarters meet, at the centre
            // of the part.
            assertQuarterCorner(part, part.getWidth() / 2, part.getHeight() / 2);
            // After done, the editor for that frame type is started and the crop screen finishes.
            assertEquals(editors[type].getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
            assertTrue(crop.isFinishing());
        }
    }

    @Test
    public void cropRectangleKeepsItsShapeInsideThePhoto() throws Exception {
        // 600 x 400 is itself 3:2, so the start is 80 %, 480 x 320, with a margin of 60 and 40.
        Bitmap photo = AppTestSupport.quadrants(600, 400);
        // The 3:2 rectangle starts at (60, 40), 480 x 320, in the photo's pixels.

        CropActivity crop = crop(0, photo);
        RectF rect = startRect(crop, photo, 2f / 3);
        // Dragging the bottom-right corner far out grows it until it meets the photo's corner:
        // from (60, 40) to (600, 400) gives 540 x 360, and the photo centre (300, 200) lands at
        // (240, 160) of the part.
        drag(cropView(crop), rect.right, rect.bottom, rect.right + 2000, rect.bottom + 2000);
        Bitmap part = done(crop);
        assertEquals("grown to the photo's corner", 540, part.getWidth(), 1);
        assertEquals(360, part.getHeight(), 1);
        assertQuarterCorner(part, 240, 160);

        crop = crop(0, photo);
        rect = startRect(crop, photo, 2f / 3);
        // Dragging the corner past the top-left shrinks it only down to its minimum size.
        drag(cropView(crop), rect.right, rect.bottom, rect.left - 500, rect.top - 500);
        part = done(crop);
        // rect.width() / 0.8 is the fitted photo's width in the view, so this converts view pixels
        // to photo pixels.
        float scale = photo.getWidth() / (rect.width() / 0.8f);
        assertEquals("no smaller than two handles", 2 * HANDLE * scale, part.getWidth(), 1);
        assertEquals(2 * HANDLE * scale * 2 / 3, part.getHeight(), 1);

        crop = crop(0, photo);
        rect = startRect(crop, photo, 2f / 3);
        // Dragging from inside moves the whole rectangle until it stops at the bottom-right: it
        // spans (120, 80) to (600, 400), putting the photo centre at (180, 120) of the part.
        drag(cropView(crop), rect.centerX(), rect.centerY(), 3000, 3000);
        part = done(crop);
        assertEquals("moved to the photo's corner", 480, part.getWidth(), 1);
        assertQuarterCorner(part, 180, 120);

        crop = crop(0, photo);
        rect = startRect(crop, photo, 2f / 3);
        // The touch starts 20 pixels outside the top-left corner, so the rectangle keeps its start
        // size and place.
        drag(cropView(crop), rect.left - 20, rect.top - 20, rect.left + 200, rect.top + 100);
        part = done(crop);
        assertEquals("a drag outside the rectangle leaves it", 480, part.getWidth(), 1);
        assertQuarterCorner(part, 240, 160);
    }

    @Test
    public void cropWithoutAReadablePhotoDoesNothingOnDone() {
        // No file exists at the path, so done must leave this exact bitmap in place, start nothing
        // and not finish.
        Bitmap before = solid(10, 10, Color.BLACK);
        ConnectivityHelper.selectedBitmap = before;
        Intent intent = new Intent(app(), CropActivity.class).putExtra("path", new File(app().getCacheDir(), "none.jpg").getPath());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        idle();
        crop.findViewById(R.id.done_button).performClick();
        assertSame(before, ConnectivityHelper.selectedBitmap);
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(crop.isFinishing());
    }

    /** CropActivity as PhotoChooseActivity starts it after a capture, for a frame type. */
    private static CropActivity crop(int type, Bitmap photo) throws Exception {
        // CropActivity reads the frame type to pick the rectangle's shape and the editor to open
        // next.
        ConnectivityHelper.frameType = type;
        File file = new File(app().getExternalFilesDir("GeeksForGeeks"), "frame.jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quarter colours survive exactly for the pixel checks.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app(), CropActivity.class).putExtra("path", file.getPath());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        idle();
        return crop;
    }

    private static View cropView(CropActivity crop) {
        return ((ViewGroup) crop.findViewById(R.id.picture_lay)).getChildAt(0);
    }

    /** Where the rectangle starts, in the view: centred on the fitted photo, 80 % of the largest of the shape. */
    private static RectF startRect(CropActivity crop, Bitmap photo, float shape) {
        View view = cropView(crop);
        // The fit scale is the smaller ratio, so the whole photo fits inside the view.
        float scale = Math.min(view.getWidth() / (float) photo.getWidth(), view.getHeight() / (float) photo.getHeight());
        // shape is height over width; the width is capped by the photo width or by the width whose
        // height fills the photo, then 80 % of it is taken: for 600 x 400 and 2/3, both caps are
        // 600 times the scale.
        float width = Math.min(photo.getWidth() * scale, photo.getHeight() * scale / shape) * 0.8f;
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        return new RectF(cx - width / 2, cy - width * shape / 2, cx + width / 2, cy + width * shape / 2);
    }

    private static Bitmap done(CropActivity crop) {
        // Cleared first so a done that stores nothing returns null, not the previous bitmap.
        ConnectivityHelper.selectedBitmap = null;
        crop.findViewById(R.id.done_button).performClick();
        return ConnectivityHelper.selectedBitmap;
    }

    /** The photo's four quarters meet at (x, y) of the part. */
    private static void assertQuarterCorner(Bitmap part, int x, int y) {
        // Samples sit two pixels before and one after the meeting point, clear of the boundary row
        // and column and of rounding by one pixel.
        assertEquals("top left of " + x + "," + y, AppTestSupport.TL, part.getPixel(x - 2, y - 2));
        assertEquals("top right of " + x + "," + y, AppTestSupport.TR, part.getPixel(x + 1, y - 2));
        assertEquals("bottom left of " + x + "," + y, AppTestSupport.BL, part.getPixel(x - 2, y + 1));
        assertEquals("bottom right of " + x + "," + y, AppTestSupport.BR, part.getPixel(x + 1, y + 1));
    }


    /** One touch event with a finger at each (x, y) pair; what the view answers. */
    private static boolean touch(View view, int action, float... xy) {
        // Each pointer's id equals its index, 0 up to count - 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // No meta state or buttons, unit precision, device 0, no edge flags, touchscreen source;
        // the result is what dispatchTouchEvent reports.
        MotionEvent event = MotionEvent.obtain(T0, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        boolean taken = view.dispatchTouchEvent(event);
        // The event is handed back to the pool once dispatched, since it is not used again.
        event.recycle();
        return taken;
    }

    /** The bounds of what the view draws, or null when it draws nothing. */
    private static Rect shown(View view) {
        Bitmap drawn = AppTestSupport.draw(view);
        int w = drawn.getWidth(), h = drawn.getHeight();
        int[] pixels = new int[w * h];
        drawn.getPixels(pixels, 0, w, 0, 0, w, h);
        Rect bounds = null;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only pixels at least half opaque count, so faint anti-aliased edges do not widen
                // the bounds.
                if (Color.alpha(pixels[y * w + x]) < 128) continue;
                if (bounds == null) bounds = new Rect(x, y, x + 1, y + 1);
                else bounds.union(x, y, x + 1, y + 1);
            }
        }
        return bounds;
    }

    /** The photo is drawn over (left, top, right, bottom), cut to the view. */
    private static void assertShown(String what, View view, float left, float top, float right, float bottom) {
        Rect bounds = shown(view);
        // The expected area is clipped to the view because nothing outside it is drawn; each edge
        // may then differ by up to two pixels for rounding.
        Rect expected = new Rect(Math.max(0, Math.round(left)), Math.max(0, Math.round(top)),
                Math.min(view.getWidth(), Math.round(right)), Math.min(view.getHeight(), Math.round(bottom)));
        assertTrue(what + ": " + bounds + " expected " + expected, bounds != null
                && Math.abs(bounds.left - expected.left) <= 2 && Math.abs(bounds.top - expected.top) <= 2
                && Math.abs(bounds.right - expected.right) <= 2 && Math.abs(bounds.bottom - expected.bottom) <= 2);
    }
}
