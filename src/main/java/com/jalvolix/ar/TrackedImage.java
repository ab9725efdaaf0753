/*
 * Holds a camera frame's raw bytes with its width and height; getData returns the very array it
 * was given, not a copy.
 */
package com.jalvolix.ar;

/**
 * Camera image the tracker worked on.
 */
public class TrackedImage {
    private byte[] data;
    private int width;
    private int height;

    TrackedImage(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
