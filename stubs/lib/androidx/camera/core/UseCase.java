/*
 * Stand-in for CameraX (not served here; the camera is a device): the base of the use cases that
 * ProcessCameraProvider binds.
 */
package androidx.camera.core;

public abstract class UseCase {
}
