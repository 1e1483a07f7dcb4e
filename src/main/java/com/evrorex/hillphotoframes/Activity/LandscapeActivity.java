package com.evrorex.hillphotoframes.Activity;

/**
 * The frame editor for frame type 0: a landscape canvas.
 */
public class LandscapeActivity extends FrameEditorActivity {
    public LandscapeActivity() {
        // Index 0 of SHAPES and EDITORS: height is two thirds of width.
        super(0);
    }
}
