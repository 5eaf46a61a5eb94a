/*
 * Stand-in for org.webrtc.RtpSender of the WebRTC Android library: the library's native media engine
 * can't load in the JVM. Sends one local track (or nothing, after setTrack(null)).
 */
package org.webrtc;

import java.util.List;

public class RtpSender {
    private final String id;
    private final String kind;
    private final List<String> streamIds;
    private volatile MediaStreamTrack track;

    RtpSender(String id, String kind, MediaStreamTrack track, List<String> streamIds) {
        this.id = id;
        this.kind = kind;
        this.track = track;
        this.streamIds = streamIds;
    }

    public String id() {
        return id;
    }

    public MediaStreamTrack track() {
        return track;
    }

    /**
     * Replaces the sent track without a new negotiation; a null track sends silence / no video.
     */
    public boolean setTrack(MediaStreamTrack track, boolean takeOwnership) {
        if (track != null && !track.kind().equals(kind)) {
            return false;
        }
        this.track = track;
        return true;
    }

    String kind() {
        return kind;
    }

    List<String> streamIds() {
        return streamIds;
    }
}
