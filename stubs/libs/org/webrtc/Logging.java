/*
 * Stand-in for org.webrtc.Logging of the WebRTC Android library (org.webrtc:google-webrtc): the
 * library's native media engine can't load in the JVM, so its classes are replaced here by plain Java.
 * This one writes to the Android log.
 */
package org.webrtc;

import android.util.Log;

public class Logging {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
