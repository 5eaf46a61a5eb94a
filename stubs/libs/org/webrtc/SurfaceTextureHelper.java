/*
 * Stand-in for org.webrtc.SurfaceTextureHelper of the WebRTC Android library: the library's native
 * media engine can't load in the JVM. Owns the capture thread on which a capturer delivers frames
 * (the real one also owns the camera's GL texture, which does not exist here).
 */
package org.webrtc;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SurfaceTextureHelper {
    private final ScheduledExecutorService captureThread;

    private SurfaceTextureHelper(String threadName) {
        captureThread = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, threadName);
            thread.setDaemon(true);
            return thread;
        });
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    ScheduledExecutorService getCaptureThread() {
        return captureThread;
    }

    public void dispose() {
        captureThread.shutdownNow();
    }
}
