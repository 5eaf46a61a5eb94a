/*
 * Stand-in for org.webrtc.CameraEnumerator of the WebRTC Android library: the library's native media
 * engine can't load in the JVM. Lists the device's cameras and makes capturers for them.
 */
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
