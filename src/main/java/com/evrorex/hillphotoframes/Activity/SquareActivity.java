package com.evrorex.hillphotoframes.Activity;

/**
 * The frame editor for frame type 1: a square canvas.
 */
public class SquareActivity extends FrameEditorActivity {
    public SquareActivity() {
        super(1);
    }
}
