/*
 * Stand-in for org.webrtc.SdpObserver of the WebRTC Android library: the library's native media engine
 * can't load in the JVM. Results of creating and setting session descriptions.
 */
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
