/*
 * Stand-in for org.webrtc.MediaConstraints of the WebRTC Android library: the library's native media
 * engine can't load in the JVM. Key/value constraints for offers and answers (OfferToReceiveAudio,
 * OfferToReceiveVideo, IceRestart), which the PeerConnection stand-in reads.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {

    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return key + ": " + value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();

    /**
     * True when a mandatory constraint of this key says "true".
     */
    boolean isTrue(String key) {
        for (KeyValuePair pair : mandatory) {
            if (pair.getKey().equals(key)) {
                return "true".equalsIgnoreCase(pair.getValue());
            }
        }
        return false;
    }
}
