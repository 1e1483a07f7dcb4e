/*
 * Robolectric tests that drive one StickerView with synthetic touches and check its translation,
 * size, control visibility, parent and click count. setUp builds a fresh activity, canvas, layer
 * and click counter before each test, so no test sees another's state. Touches go to the canvas
 * rather than the layer, so they pass through normal dispatch and hit-testing. Helpers find the
 * delete and resize controls by their text and turn layer-relative positions into canvas points.
 */
package com.evrorex.hillphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrorex.hillphotoframes.Utility.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor's layer: moved, resized and deleted by touch, with controls that show while in use. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private RelativeLayout canvas;
    private StickerView layer;
    private TextView delete, resize;
    private int clicks;

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        canvas = new RelativeLayout(host);
        host.setContentView(canvas);
        // The expected sizes below start from this 300 by 150 layer, whose width is twice its
        // height.
        layer = new StickerView(host, AppTestSupport.solid(100, 50, Color.RED), 300, 150);
        layer.setOnClickListener(v -> clicks++);
        canvas.addView(layer);
        // The point helpers read getWidth and getLeft, which stay zero until a layout pass has
        // run.
        AppTestSupport.idle();
        // Each control is found by its visible text, and setUp fails at once if either is absent.
        delete = control("X");
        resize = control("\u2198");
    }

    @Test
    public void dragMovesTheLayerAndAnotherDragGoesOnFromThere() {
        float x = centreX(), y = centreY();
        AppTestSupport.drag(canvas, x, y, x + 80, y + 60);
        assertEquals(80, layer.getTranslationX(), 0.5f);
        assertEquals(60, layer.getTranslationY(), 0.5f);

        // The second drag starts where the first ended, so the moves add up: 80 - 30 = 50 and 60 +
        // 70 = 130.
        AppTestSupport.drag(canvas, x + 80, y + 60, x + 50, y + 130);
        assertEquals(50, layer.getTranslationX(), 0.5f);
        assertEquals(130, layer.getTranslationY(), 0.5f);
        assertEquals(0, clicks);
    }

    @Test
    public void cornerHandleResizesKeepingTheRatioAndStopsAtTheMinimum() {
        // Taps first, so the resize handle is visible and can be hit before it is dragged.
        tap(centreX(), centreY());
        float x = handleX(), y = handleY();
        AppTestSupport.drag(canvas, x, y, x + 30, y + 5);
        AppTestSupport.idle();
        // A drag of (30, 5) is expected to give 360 by 180, keeping the 2:1 ratio, with no change
        // to translation.
        assertEquals(360, layer.getWidth());
        assertEquals(180, layer.getHeight());
        assertEquals(0, layer.getTranslationX(), 0f);

        int control = resize.getWidth();
        assertTrue(control > 0);
        x = handleX();
        y = handleY();
        // Drags far past the minimum, so the height must stop at twice one control's size and the
        // width at twice that height.
        AppTestSupport.drag(canvas, x, y, x - 600, y - 300);
        AppTestSupport.idle();
        assertEquals("room for both controls", 2 * control, layer.getHeight());
        assertEquals(2 * layer.getHeight(), layer.getWidth());
    }

    @Test
    public void controlsShowWhenTouchedAndHideOnRequest() {
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(View.GONE, resize.getVisibility());
        assertNull(layer.getBackground());

        touch(MotionEvent.ACTION_DOWN, centreX(), centreY());
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, resize.getVisibility());
        assertNotNull(layer.getBackground());
        // Lifting the finger leaves the controls shown; only hideControls hides them.
        touch(MotionEvent.ACTION_UP, centreX(), centreY());
        assertEquals(View.VISIBLE, delete.getVisibility());

        layer.hideControls();
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(View.GONE, resize.getVisibility());
        assertNull(layer.getBackground());
    }

    @Test
    public void deleteControlRemovesTheLayerOnlyOnceShown() {
        // A point 10 pixels inside the layer's top-left corner.
        float x = layer.getLeft() + 10, y = layer.getTop() + 10;
        // The first tap only shows the controls, so the layer must still be attached.
        tap(x, y);
        assertEquals(canvas, layer.getParent());

        tap(x, y);
        assertNull(layer.getParent());
        assertEquals(0, canvas.getChildCount());
    }

    @Test
    public void tapReachesTheClickListenerButADragDoesNot() {
        tap(centreX(), centreY());
        assertEquals(1, clicks);

        // The touch slop is in pixels for this configuration, so the drags below scale with it.
        int slop = ViewConfiguration.get(canvas.getContext()).getScaledTouchSlop();
        AppTestSupport.drag(canvas, centreX(), centreY(), centreX() + slop / 2f, centreY());
        assertEquals("a wobble within the touch slop is a tap", 2, clicks);
        assertEquals(0, layer.getTranslationX(), 0f);

        // A drag of four slops is well past the slop, so it moves the layer by the full distance
        // and adds no click.
        AppTestSupport.drag(canvas, centreX(), centreY(), centreX() + 4 * slop, centreY());
        assertEquals(2, clicks);
        assertEquals(4 * slop, layer.getTranslationX(), 0.5f);
    }

    private TextView control(String text) {
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            // contentEquals is used because getText returns a CharSequence, which need not be a
            // String.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return (TextView) child;
        }
        throw new AssertionError("no control " + text);
    }

    private float centreX() {
        // getX includes translation, so the centre follows the layer after it has been dragged.
        return layer.getX() + layer.getWidth() / 2f;
    }

    private float centreY() {
        return layer.getY() + layer.getHeight() / 2f;
    }

    private float handleX() {
        // The handle's left edge is relative to the layer, so the layer's own position is added to
        // it.
        return layer.getX() + resize.getLeft() + resize.getWidth() / 2f;
    }

    private float handleY() {
        return layer.getY() + resize.getTop() + resize.getHeight() / 2f;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are in canvas space, and down time and event time are the same instant.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger down and up on one spot of the canvas. */
    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        AppTestSupport.idle();
    }
}
