/*
 * Stand-in for org.webrtc.PeerConnectionFactory of the WebRTC Android library (org.webrtc:google-webrtc):
 * the library's native media engine can't load in the JVM. Makes peer connections, sources and tracks,
 * and owns the signalling thread on which its peer connections call their observers.
 */
package org.webrtc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class PeerConnectionFactory {
    private static final String TAG = "PeerConnectionFactory";

    /**
     * Network options of the native stack; the stand-in has no network stack to apply them to.
     */
    public static class Options {
    }

    public static class Builder {
        private Options options;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(options);
        }
    }

    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });

    private PeerConnectionFactory(Options options) {
        Logging.d(TAG, "Created" + (options == null ? " without options" : ""));
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig,
                                               PeerConnection.Observer observer) {
        return new PeerConnection(this, rtcConfig, observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        VideoTrack track = new VideoTrack(id);
        source.addTrack(track);
        return track;
    }

    /**
     * Ends the signalling thread once the callbacks already queued have run.
     */
    public void dispose() {
        signalingThread.shutdown();
    }

    void post(Runnable callback) {
        try {
            signalingThread.execute(callback);
        } catch (RejectedExecutionException e) {
            Logging.d(TAG, "Callback dropped: the factory is disposed");
        }
    }
}
