/*
 * Stand-in for org.webrtc.SessionDescription of the WebRTC Android library: the library's native media
 * engine can't load in the JVM. An offer or answer with its SDP text.
 */
package org.webrtc;

public class SessionDescription {

    public enum Type {
        OFFER,
        ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
