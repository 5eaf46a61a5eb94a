/*
 * Stand-in for org.webrtc.VideoSink of the WebRTC Android library: the library's native media engine
 * can't load in the JVM. Anything that takes video frames (a renderer, MeetingActivity's proxies).
 */
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
