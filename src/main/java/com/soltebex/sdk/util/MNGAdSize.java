package com.soltebex.sdk.util;

/**
 * An ad's size in dp. A width of -1 means the full screen width.
 */
public class MNGAdSize {
    private int width;
    private int height;

    public MNGAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Only the width can change after construction; the height stays as built.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }
}
