package com.evrorex.hillphotoframes.model;

/**
 * One background: its drawable and its lock state (1 locked behind a rewarded video, 0 free).
 */
public class BackgroundItem {
    private final int drawableId;
    private final int lockState;

    /**
     * lockState is stored as given; nothing here checks that it is 0 or 1.
     */
    public BackgroundItem(int drawableId, int lockState) {
        this.drawableId = drawableId;
        this.lockState = lockState;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getLockState() {
        return lockState;
    }
}
