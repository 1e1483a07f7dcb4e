package com.evrorex.hillphotoframes.Activity;

/**
 * The frame editor for frame type 2: a portrait canvas.
 */
public class PortraitActivity extends FrameEditorActivity {
    public PortraitActivity() {
        // Index 2 of SHAPES and EDITORS: height is five quarters of width.
        super(2);
    }
}
