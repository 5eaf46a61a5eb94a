/*
 * Stand-in for org.webrtc.RendererCommon of the WebRTC Android library: the library's native media
 * engine can't load in the JVM. Holds the renderer types that MeetingActivity and CallFragment name.
 */
package org.webrtc;

public class RendererCommon {

    /**
     * Told by a renderer when its first frame arrives and when the frame size changes.
     */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    /**
     * FIT shows the whole frame (letterboxed), FILL covers the whole view (cropped).
     */
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }
}
