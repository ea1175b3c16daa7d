/*
 * Stand-in for CameraX (not served here; the camera is a device): one camera frame, held as a
 * bitmap, handed to an ImageAnalysis.Analyzer, which closes it when done.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

public class ImageProxy implements AutoCloseable {
    private final Bitmap bitmap;
    private volatile boolean closed;

    public ImageProxy(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap toBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
