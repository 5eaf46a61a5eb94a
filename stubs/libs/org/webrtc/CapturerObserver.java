/*
 * Stand-in for org.webrtc.CapturerObserver of the WebRTC Android library: the library's native media
 * engine can't load in the JVM. A video source's receiver of captured frames.
 */
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
