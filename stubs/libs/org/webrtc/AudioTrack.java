/*
 * Stand-in for org.webrtc.AudioTrack of the WebRTC Android library: the library's native media engine
 * can't load in the JVM. An audio track (no sound flows here).
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }
}
