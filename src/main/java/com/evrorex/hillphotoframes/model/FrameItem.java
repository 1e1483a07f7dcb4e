package com.evrorex.hillphotoframes.model;

/**
 * One frame of the frames gallery: its drawable, its shape (0 landscape, 1 square, 2 portrait) and
 * its lock state (1 locked behind a rewarded video, 0 free).
 */
public class FrameItem {
    private final int drawableId;
    private final int viewType;
    private final int lockState;

    /**
     * viewType and lockState are stored as given; nothing here checks their ranges.
     */
    public FrameItem(int drawableId, int viewType, int lockState) {
        this.drawableId = drawableId;
        this.viewType = viewType;
        this.lockState = lockState;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getViewType() {
        return viewType;
    }

    public int getLockState() {
        return lockState;
    }
}
