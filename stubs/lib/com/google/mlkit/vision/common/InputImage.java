/*
 * Stand-in for ML Kit's InputImage (ML Kit is not served): an NV21 frame with its size and rotation.
 */
package com.google.mlkit.vision.common;

public class InputImage {
    private final byte[] bytes;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(byte[] bytes, int width, int height, int rotationDegrees) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromByteArray(byte[] bytes, int width, int height, int rotationDegrees, int format) {
        return new InputImage(bytes, width, height, rotationDegrees);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
