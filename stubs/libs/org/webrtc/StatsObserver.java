/*
 * Stand-in for org.webrtc.StatsObserver of the WebRTC Android library: the library's native media
 * engine can't load in the JVM. Receives the reports of PeerConnection.getStats.
 */
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
