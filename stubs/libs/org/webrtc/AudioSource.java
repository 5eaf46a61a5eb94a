/*
 * Stand-in for org.webrtc.AudioSource of the WebRTC Android library: the library's native media engine
 * can't load in the JVM. The microphone source behind an audio track; nothing is recorded here.
 */
package org.webrtc;

public class AudioSource {

    AudioSource() {
    }

    public void dispose() {
        Logging.d("AudioSource", "Audio source disposed");
    }
}
