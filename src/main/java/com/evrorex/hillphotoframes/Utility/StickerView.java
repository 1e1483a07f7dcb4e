/*
 * Wraps a bitmap in a layer that the user can drag, resize and delete. The image fills the layer,
 * and two square controls sit in opposite corners above it. A finger on the layer runs through
 * onTouchEvent: it moves the view by translation once the finger passes the touch slop, and on
 * release it shows the controls and counts a short touch as a click. The resize control has its
 * own touch listener, which scales the layer's layout params from their size when that control was
 * pressed. The delete control takes the layer out of its parent, and the public hideControls lets
 * callers clear the controls and border.
 */
package com.evrorex.hillphotoframes.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One layer of the editor's canvas: a bitmap at the given size, first centred. Dragging moves it,
 * the corner handle resizes it, the delete control removes it. The controls show when it is
 * touched; a tap also reaches its click listener.
 */
public class StickerView extends RelativeLayout {

    /**
     * Sizes are raw pixels, because LayoutParams takes pixels. MIN_SIZE is 96, the side at which
     * the two 48-pixel corner controls just meet without overlapping.
     */
    private static final int CONTROL_SIZE = 48;
    private static final int MIN_SIZE = CONTROL_SIZE * 2;
    private final TextView deleteControl, resizeControl;
    private final GradientDrawable border = new GradientDrawable();
    /**
     * How far the finger must travel, in pixels, before a touch counts as a drag rather than a
     * tap.
     */
    private final int touchSlop;
    /**
     * Raw screen coordinates of the finger and the view's translation, both taken at ACTION_DOWN.
     * The drag measures from these, so steps don't accumulate rounding.
     */
    private float downX, downY, startX, startY;
    private boolean moved;

    public StickerView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The layer's own size in pixels. The centre rule only takes effect inside a
        // RelativeLayout parent, and dragging never changes it because it moves by translation.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        // A 2-pixel white stroke, used as the background only while the controls show.
        border.setStroke(2, Color.WHITE);

        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image is added first, so the controls added after it draw on top.
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        deleteControl = addControl("X", Color.rgb(198, 40, 40), RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);
        deleteControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        resizeControl = addControl("\u2198", Color.rgb(21, 101, 192), RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM);
        resizeControl.setOnTouchListener(new OnTouchListener() {
            // Set at the handle's ACTION_DOWN. Each move scales from these values, not from the
            // previous move.
            private float fromX;
            private int fromWidth, fromHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The layer's live params are changed in place, and requestLayout applies them.
                ViewGroup.LayoutParams size = getLayoutParams();
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    fromX = event.getRawX();
                    fromWidth = size.width;
                    fromHeight = size.height;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The layer stays centred, so it grows by twice the drag to keep the handle
                    // under the finger; width and height keep their ratio.
                    float factor = Math.max((fromWidth + 2 * (event.getRawX() - fromX)) / fromWidth,
                            MIN_SIZE / (float) Math.min(fromWidth, fromHeight));
                    // Only horizontal movement counts. Example: from 200x100, a 50-pixel drag
                    // right gives (200+100)/200 = 1.5, so 300x150. A 100-pixel drag left gives 0,
                    // so the floor 96/100 = 0.96 wins and the size becomes 192x96.
                    size.width = Math.round(fromWidth * factor);
                    size.height = Math.round(fromHeight * factor);
                    requestLayout();
                }
                // Consuming every event keeps the gesture on the handle, so the layer's own
                // onTouchEvent never sees a resize as a drag.
                return true;
            }
        });
        // The controls start hidden and appear only once the layer is touched.
        hideControls();
    }

    /**
     * Builds a CONTROL_SIZE square label with white text on the given colour, pinned to a corner
     * by the two rules.
     */
    private TextView addControl(String word, int color, int horizontalRule, int verticalRule) {
        TextView control = new TextView(getContext());
        control.setText(word);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(color);
        control.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(CONTROL_SIZE, CONTROL_SIZE);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        addView(control, params);
        return control;
    }

    /**
     * GONE, so the controls take no space. The background is dropped too, so the border disappears
     * with them.
     */
    public void hideControls() {
        deleteControl.setVisibility(GONE);
        resizeControl.setVisibility(GONE);
        setBackground(null);
    }

    private void showControls() {
        deleteControl.setVisibility(VISIBLE);
        resizeControl.setVisibility(VISIBLE);
        setBackground(border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // The start is read from the current translation, so a second drag continues from
                // where the first one left the layer.
                startX = getTranslationX();
                startY = getTranslationY();
                moved = false;
                showControls();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // The flag latches for the rest of the gesture. With a slop of 8, moving 10 pixels
                // and coming back to the start is still a drag, so no click fires.
                moved |= Math.hypot(dx, dy) > touchSlop;
                // Below the slop the view does not move, so the small jitter of a tap leaves it in
                // place.
                if (moved) {
                    setTranslationX(startX + dx);
                    setTranslationY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The editor's listener hides every layer's controls; this layer's show again
                // after it, so the touched one is the one with controls.
                if (!moved) performClick();
                showControls();
                break;
        }
        // Returns true for every action, so the layer keeps the whole gesture after ACTION_DOWN.
        return true;
    }
}
