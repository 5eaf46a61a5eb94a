/*
 * Stand-in for org.webrtc.RtpReceiver of the WebRTC Android library: the library's native media engine
 * can't load in the JVM. Receives one remote track that a remote description announced.
 */
package org.webrtc;

public class RtpReceiver {
    private final String id;
    private final MediaStreamTrack track;

    RtpReceiver(String id, MediaStreamTrack track) {
        this.id = id;
        this.track = track;
    }

    public String id() {
        return id;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
