/*
 * Stand-in for org.webrtc.VideoSource of the WebRTC Android library: the library's native media engine
 * can't load in the JVM. Takes a capturer's frames and passes them to the tracks made from it.
 */
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
    private final boolean isScreencast;
    private final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private volatile boolean disposed;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            Logging.d("VideoSource", "Capturer started: " + success);
        }

        @Override
        public void onCapturerStopped() {
            Logging.d("VideoSource", "Capturer stopped");
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (disposed) {
                return;
            }
            for (VideoTrack track : tracks) {
                track.deliver(frame);
            }
        }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    void addTrack(VideoTrack track) {
        tracks.add(track);
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void dispose() {
        disposed = true;
        tracks.clear();
        Logging.d("VideoSource", (isScreencast ? "Screencast" : "Camera") + " source disposed");
    }
}
