/*
 * Stand-in for org.webrtc.Camera2Capturer of the WebRTC Android library: the library's native media
 * engine can't load in the JVM, and no camera can be opened here. It keeps the capturer's contract:
 * no capture without the CAMERA permission; while capturing, frames of the asked size come on the
 * capture thread at the asked rate (they carry no pixels); switchCamera moves to the next camera.
 */
package org.webrtc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Camera2Capturer implements CameraVideoCapturer {
    private static final String TAG = "Camera2Capturer";

    private final Context context;
    private final CameraEventsHandler eventsHandler;
    private String cameraName;
    private SurfaceTextureHelper surfaceTextureHelper;
    private Context applicationContext;
    private CapturerObserver capturerObserver;
    private ScheduledFuture<?> frameTask;
    private int width;
    private int height;
    private int framerate;

    public Camera2Capturer(Context context, String cameraName, CameraEventsHandler eventsHandler) {
        this.context = context;
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                                        CapturerObserver capturerObserver) {
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.applicationContext = applicationContext;
        this.capturerObserver = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (capturerObserver == null) {
            throw new IllegalStateException("Capturer is not initialized");
        }
        if (frameTask != null) {
            return;
        }
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        if (applicationContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Logging.d(TAG, "Camera " + cameraName + " not opened: no CAMERA permission");
            if (eventsHandler != null) {
                eventsHandler.onCameraError("Camera permission is not granted");
            }
            capturerObserver.onCapturerStarted(false);
            return;
        }
        if (eventsHandler != null) {
            eventsHandler.onCameraOpening(cameraName);
        }
        capturerObserver.onCapturerStarted(true);
        final CapturerObserver observer = capturerObserver;
        // Unlike the library, which takes its frames from the camera it opens, this stub opens no
        // camera and makes frames on a fixed timer. For example, 30 fps gives a period of
        // 1,000,000,000 / 30 = 33,333,333 ns, and a rate of 0 or below is clamped to 1 fps, a
        // period of one second.
        long periodNs = TimeUnit.SECONDS.toNanos(1) / Math.max(1, framerate);
        frameTask = surfaceTextureHelper.getCaptureThread().scheduleAtFixedRate(
                () -> observer.onFrameCaptured(new VideoFrame(width, height, 0, System.nanoTime())),
                0, periodNs, TimeUnit.NANOSECONDS);
        Logging.d(TAG, "Capturing " + cameraName + " at " + width + "x" + height + "@" + framerate);
    }

    @Override
    public synchronized void stopCapture() {
        if (frameTask == null) {
            return;
        }
        frameTask.cancel(false);
        frameTask = null;
        capturerObserver.onCapturerStopped();
        if (eventsHandler != null) {
            eventsHandler.onCameraClosed();
        }
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        if (frameTask == null) {
            this.width = width;
            this.height = height;
            this.framerate = framerate;
            return;
        }
        stopCapture();
        startCapture(width, height, framerate);
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        Camera2Enumerator enumerator = new Camera2Enumerator(context);
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        String next;
        synchronized (this) {
            int index = Arrays.asList(names).indexOf(cameraName);
            next = names[(index + 1) % names.length];
            boolean capturing = frameTask != null;
            if (capturing) {
                stopCapture();
            }
            cameraName = next;
            if (capturing) {
                startCapture(width, height, framerate);
            }
        }
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(next));
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
