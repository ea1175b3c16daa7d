/*
 * Stand-in for CameraX (not served here; the camera is a device). The camera is whatever frame
 * source is set (setFrameSource): while use cases are bound and their lifecycle owner is started,
 * it is asked for a frame about 30 times a second, and each frame goes to every bound
 * ImageAnalysis. Binding ends with unbindAll or when the owner is destroyed.
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private static volatile Supplier<Bitmap> frameSource;

    private final List<ImageAnalysis> analyses = new CopyOnWriteArrayList<>();
    private volatile LifecycleOwner owner;
    private Thread camera;

    private ProcessCameraProvider() {
    }

    /** The device: where frames come from (null: no frames). */
    public static void setFrameSource(Supplier<Bitmap> source) {
        frameSource = source;
    }

    /**
     * The future is done from the start and hands back one shared instance, whereas CameraX
     * completes it only once the camera service has initialised.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    /**
     * The selector is ignored here, so no lens is chosen, and nothing is returned, whereas CameraX
     * opens the lens the selector names and returns the bound Camera.
     */
    public synchronized void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector selector, UseCase... useCases) {
        owner = lifecycleOwner;
        for (UseCase useCase : useCases) if (useCase instanceof ImageAnalysis) analyses.add((ImageAnalysis) useCase);
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && owner == source) unbindAll();
        });
        if (camera == null) {
            camera = new Thread(this::capture, "stand-in camera");
            camera.setDaemon(true);
            camera.start();
        }
    }

    public synchronized void unbindAll() {
        analyses.clear();
        owner = null;
        if (camera != null) camera.interrupt();
        camera = null;
    }

    private void capture() {
        while (!Thread.currentThread().isInterrupted()) {
            LifecycleOwner current = owner;
            Supplier<Bitmap> source = frameSource;
            if (current != null && source != null && current.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                Bitmap frame = source.get();
                if (frame != null) for (ImageAnalysis analysis : analyses) analysis.deliver(new ImageProxy(frame));
            }
            try {
                Thread.sleep(33);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
