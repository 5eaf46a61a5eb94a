/*
 * Stand-in for org.webrtc.CameraVideoCapturer of the WebRTC Android library: the library's native
 * media engine can't load in the JVM. A capturer of one of the device's cameras.
 */
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    /**
     * Camera life events of a capturer.
     */
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraOpening(String cameraName);

        void onCameraClosed();
    }

    /**
     * Result of switchCamera.
     */
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
