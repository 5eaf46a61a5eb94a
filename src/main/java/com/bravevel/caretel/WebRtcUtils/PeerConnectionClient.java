/*
 * Runs one WebRTC call's media on a single background thread, with the activity calling
 * createPeerConnectionFactory, then createPeerConnection, then createOffer or createAnswer as its
 * role needs. Because these requests are queued, they may be made back to back without waiting,
 * and each runs only after the ones before it. The SDP observers and PCObserver are called on
 * WebRTC's own threads and hand their work back to the executor before touching call state, so
 * that state changes in one ordered stream. Remote candidates are held until a remote description
 * is set, and both local and remote descriptions get their codec order rewritten by preferCodec.
 * close disposes everything and shuts the executor, and requests after that are dropped.
 */
package com.bravevel.caretel.WebRtcUtils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Runs the media side of one call for MeetingActivity: the peer connection factory, the peer
 * connection with the ICE servers of the signalling parameters, the local microphone and camera
 * tracks, offers and answers, remote descriptions and candidates.
 * Every call is queued on one background executor, so the steps run in the order they were asked
 * for, and every PeerConnectionEvents callback comes on that executor, never on the UI thread.
 */
public class PeerConnectionClient {
    private static final String TAG = "PCRTCClient";
    private static final String STREAM_ID = "caretel";
    private static final String AUDIO_TRACK_ID = "caretel-a0";
    private static final String VIDEO_TRACK_ID = "caretel-v0";
    // Capture size and rate used when the parameters leave them at 0 ("default").
    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    private static final int DEFAULT_VIDEO_FPS = 30;

    /**
     * One thread gives first-in, first-out order for every queued step, and as a daemon it does
     * not keep the process alive on its own.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PeerConnectionClient");
        thread.setDaemon(true);
        return thread;
    });
    private final Context appContext;
    private final EglBase rootEglBase;
    private final PeerConnectionParameters peerConnectionParameters;
    private final PeerConnectionEvents events;
    /**
     * These three observers are created once and reused for every offer, answer and description of
     * the call; LocalSdpObserver serves both for creating a local description and for setting it.
     */
    private final PCObserver pcObserver = new PCObserver();
    private final LocalSdpObserver localSdpObserver = new LocalSdpObserver();
    private final RemoteSdpObserver remoteSdpObserver = new RemoteSdpObserver();

    /**
     * Set by createPeerConnectionFactory; if it is still null when createPeerConnection's task
     * runs, no connection is made and the later tasks find peerConnection null and do nothing.
     */
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private SignalingParameters signalingParameters;
    /**
     * Built once per connection and passed to every createOffer and createAnswer; renegotiate
     * copies it rather than changing it.
     */
    private MediaConstraints sdpMediaConstraints;
    // Remote candidates that came before the remote description; null once they are applied.
    private List<IceCandidate> queuedRemoteCandidates;
    /**
     * Held between the create and set steps so LocalSdpObserver.onSetSuccess can report the exact
     * description that was set.
     */
    private SessionDescription localSdp;
    private SessionDescription remoteSdp;
    private VideoSink localRender;
    private List<VideoSink> remoteSinks;
    private VideoCapturer videoCapturer;
    /**
     * Keeps startVideoSource and stopVideoSource from starting a running capturer or stopping a
     * stopped one.
     */
    private boolean videoCapturerStopped;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private RtpSender localAudioSender;
    /**
     * Remembered even while no camera track exists, so a track added later starts in the state
     * last asked for.
     */
    private boolean renderVideo = true;
    /**
     * Once set, most tasks return without touching the connection; only
     * createPeerConnectionFactory clears it.
     */
    private boolean isError;
    /**
     * Effective capture format, filled from the parameters with defaults and changed by
     * changeCaptureFormat; startVideoSource restarts at these values.
     */
    private int videoWidth;
    private int videoHeight;
    private int videoFps;
    /**
     * Touched only inside the synchronized enableStatsEvents, so at most one timer runs at a time.
     */
    private Timer statsTimer;

    /**
     * True while this side sends an offer of its own on a call already set up (an ICE restart, or
     * a renegotiation that adds the camera); MeetingActivity then sends the local description as an
     * offer even on the receiving side. Cleared when the remote answer is set.
     */
    public volatile boolean isIceRestart = false;

    /**
     * Only stores its arguments; no WebRTC object exists until the queued factory and connection
     * tasks have run.
     */
    public PeerConnectionClient(Context appContext, EglBase eglBase,
                                PeerConnectionParameters peerConnectionParameters, PeerConnectionEvents events) {
        this.appContext = appContext;
        this.rootEglBase = eglBase;
        this.peerConnectionParameters = peerConnectionParameters;
        this.events = events;
    }

    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        execute(() -> {
            isError = false;
            factory = PeerConnectionFactory.builder().setOptions(options).createPeerConnectionFactory();
            Log.d(TAG, "Peer connection factory created.");
        });
    }

    public void createPeerConnection(VideoSink localRender, List<VideoSink> remoteSinks,
                                     VideoCapturer videoCapturer, SignalingParameters signalingParameters) {
        // The sinks, capturer and parameters are stored inside the task so later queued steps see
        // them; any exception while building goes to reportError instead of killing the executor
        // thread.
        execute(() -> {
            this.localRender = localRender;
            this.remoteSinks = remoteSinks;
            this.videoCapturer = videoCapturer;
            this.signalingParameters = signalingParameters;
            try {
                // Constraints come first because they also fix videoWidth, videoHeight and
                // videoFps, which addLocalVideoTrack uses while the connection is built.
                createMediaConstraintsInternal();
                createPeerConnectionInternal();
            } catch (Exception e) {
                reportError("Failed to create peer connection: " + e.getMessage());
            }
        });
    }

    public void createOffer() {
        execute(() -> {
            if (peerConnection != null && !isError) {
                Log.d(TAG, "PC Create OFFER");
                // The created offer arrives in LocalSdpObserver.onCreateSuccess, which reorders
                // its codecs and sets it as the local description.
                peerConnection.createOffer(localSdpObserver, sdpMediaConstraints);
            }
        });
    }

    public void createAnswer() {
        execute(() -> {
            if (peerConnection != null && !isError) {
                Log.d(TAG, "PC create ANSWER");
                peerConnection.createAnswer(localSdpObserver, sdpMediaConstraints);
            }
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        execute(() -> {
            if (peerConnection == null || isError) {
                return;
            }
            // The remote description is reordered as well: audio always, video only when a camera
            // capturer is present.
            String sdpDescription = preferCodec(sdp.description, peerConnectionParameters.audioCodec, true);
            if (isVideoCallEnabled()) {
                sdpDescription = preferCodec(sdpDescription, peerConnectionParameters.videoCodec, false);
            }
            // Kept so RemoteSdpObserver.onSetSuccess can tell an offer from an answer.
            remoteSdp = new SessionDescription(sdp.type, sdpDescription);
            Log.d(TAG, "Set remote SDP " + sdp.type);
            peerConnection.setRemoteDescription(remoteSdpObserver, remoteSdp);
        });
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        execute(() -> {
            // A candidate that arrives before createPeerConnection has run is ignored, not queued.
            if (peerConnection != null && !isError) {
                // A non-null list means the remote description is not yet set, so the candidate
                // waits for drainCandidates.
                if (queuedRemoteCandidates != null) {
                    queuedRemoteCandidates.add(candidate);
                } else if (!peerConnection.addIceCandidate(candidate)) {
                    Log.w(TAG, "Remote ICE candidate not added: " + candidate);
                }
            }
        });
    }

    public void close(boolean isRemoteHungUp) {
        // closeInternal is queued behind any pending steps, and shutdown still lets queued tasks
        // finish while rejecting new ones, so onPeerConnectionClosed comes after them.
        execute(() -> closeInternal(isRemoteHungUp));
        executor.shutdown();
    }

    public void switchCamera() {
        execute(() -> {
            // Only a camera capturer can switch; a null handler means the switch result is not
            // reported.
            if (videoCapturer instanceof CameraVideoCapturer && isVideoCallEnabled() && !isError) {
                Log.d(TAG, "Switch camera");
                ((CameraVideoCapturer) videoCapturer).switchCamera(null);
            }
        });
    }

    /**
     * Turns the local camera track on or off. Turned on in a call that has no camera track yet,
     * it asks the activity for a capturer (onReNegotiation), adds the track and offers again.
     */
    public void setVideoEnabled(boolean enable) {
        execute(() -> {
            // Stored first so a track created later in this task or afterwards uses it.
            renderVideo = enable;
            if (localVideoTrack != null) {
                localVideoTrack.setEnabled(renderVideo);
            } else if (enable && peerConnection != null && !isError && peerConnectionParameters.videoCallEnabled) {
                VideoCapturer capturer = events.onReNegotiation();
                if (capturer != null) {
                    videoCapturer = capturer;
                    addLocalVideoTrack();
                    // Adding a track changes the session, so a new offer without ICE restart is
                    // sent; renegotiate sets isIceRestart so it goes out as an offer.
                    renegotiate(false);
                }
            }
        });
    }

    /**
     * Mic on or off: the audio sender gets the microphone track back, or sends nothing.
     */
    public void addRemoveAudioTrack(boolean enable) {
        execute(() -> {
            if (localAudioSender != null) {
                // The track is swapped out rather than disabled, and takeOwnership is false so the
                // sender does not dispose localAudioTrack, which must stay alive for turning the
                // mic back on.
                localAudioSender.setTrack(enable ? localAudioTrack : null, false);
            }
        });
    }

    public void startVideoSource() {
        execute(() -> {
            if (videoCapturer != null && videoCapturerStopped) {
                Log.d(TAG, "Restart video source.");
                // Restarts at the last effective format, which includes any changeCaptureFormat
                // made while stopped.
                videoCapturer.startCapture(videoWidth, videoHeight, videoFps);
                videoCapturerStopped = false;
            }
        });
    }

    public void stopVideoSource() {
        execute(() -> {
            if (videoCapturer != null && !videoCapturerStopped) {
                Log.d(TAG, "Stop video source.");
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the executor thread still shows it was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
                videoCapturerStopped = true;
            }
        });
    }

    public void changeCaptureFormat(int width, int height, int framerate) {
        execute(() -> {
            // Without video, after an error or with no capturer, the request is only logged and
            // the stored format stays as it was.
            if (!isVideoCallEnabled() || isError || videoCapturer == null) {
                Log.e(TAG, "Failed to change capture format. Video: " + isVideoCallEnabled() + ". Error : " + isError);
                return;
            }
            Log.d(TAG, "changeCaptureFormat: " + width + "x" + height + "@" + framerate);
            // Stored so a later stop and start keeps the new format instead of going back to the
            // starting one.
            videoWidth = width;
            videoHeight = height;
            videoFps = framerate;
            videoCapturer.changeCaptureFormat(width, height, framerate);
        });
    }

    /**
     * While enabled, the connection's statistics go to onPeerConnectionStatsReady every periodMs.
     */
    public synchronized void enableStatsEvents(boolean enable, int periodMs) {
        // Any running timer is cancelled first, so calling this twice never leaves two timers
        // running.
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if (enable) {
            // A daemon timer with delay 0 takes the first sample at once, then every periodMs.
            statsTimer = new Timer("PeerConnectionStats", true);
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread only queues the request; getStats itself runs on the
                    // executor like every other step.
                    execute(() -> getStats());
                }
            }, 0, periodMs);
        }
    }

    private void getStats() {
        if (peerConnection == null || isError) {
            return;
        }
        // The stats callback comes on a WebRTC thread, so the reports are queued again to reach
        // the activity from the executor.
        peerConnection.getStats(reports -> execute(() -> events.onPeerConnectionStatsReady(reports)), null);
    }

    private boolean isVideoCallEnabled() {
        // Video needs both the parameter and a capturer; with either missing, the call runs
        // audio-only and video codecs are not reordered.
        return peerConnectionParameters.videoCallEnabled && videoCapturer != null;
    }

    private void createMediaConstraintsInternal() {
        videoWidth = peerConnectionParameters.videoWidth;
        videoHeight = peerConnectionParameters.videoHeight;
        videoFps = peerConnectionParameters.videoFps;
        // Either side 0 replaces both sides: 0x0 at 0 fps becomes 1280x720 at 30, and 640x0 also
        // becomes 1280x720.
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = HD_VIDEO_WIDTH;
            videoHeight = HD_VIDEO_HEIGHT;
        }
        if (videoFps == 0) {
            videoFps = DEFAULT_VIDEO_FPS;
        }
        sdpMediaConstraints = new MediaConstraints();
        // The remote side is always asked for audio, and for video only when the parameters allow
        // a video call, even with no local camera.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",
                String.valueOf(peerConnectionParameters.videoCallEnabled)));
    }

    private void createPeerConnectionInternal() {
        // Without a factory, queuedRemoteCandidates stays null and peerConnection stays null, so
        // later steps do nothing.
        if (factory == null || isError) {
            Log.e(TAG, "Peerconnection factory is not created");
            return;
        }
        Log.d(TAG, "Create peer connection with ICE servers " + signalingParameters.iceServers);
        // A fresh list per connection makes candidates wait until the remote description is set.
        queuedRemoteCandidates = new ArrayList<>();
        PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(new ArrayList<>(signalingParameters.iceServers));
        peerConnection = factory.createPeerConnection(rtcConfig, pcObserver);

        audioSource = factory.createAudioSource(new MediaConstraints());
        localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(true);
        // The audio track is always added, and its sender is kept so addRemoveAudioTrack can swap
        // the track later.
        localAudioSender = peerConnection.addTrack(localAudioTrack, Collections.singletonList(STREAM_ID));
        if (isVideoCallEnabled()) {
            addLocalVideoTrack();
        }
        Log.d(TAG, "Peer connection created.");

        // An offer that came with the signalling parameters is applied at once, with its candidates.
        if (signalingParameters.offerSdp != null) {
            // Set without preferCodec, unlike setRemoteDescription; on success its queued
            // candidates are drained and onRemoteDescription lets the activity answer.
            remoteSdp = signalingParameters.offerSdp;
            peerConnection.setRemoteDescription(remoteSdpObserver, remoteSdp);
            if (signalingParameters.iceCandidates != null) {
                queuedRemoteCandidates.addAll(signalingParameters.iceCandidates);
            }
        }
    }

    private void addLocalVideoTrack() {
        // Capture frames go through a texture on the shared EGL context, so the views drawing with
        // that context can show them.
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
        videoSource = factory.createVideoSource(videoCapturer.isScreencast());
        videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
        // Capture starts at once at the effective size and rate, and the stopped flag is cleared
        // to match.
        videoCapturer.startCapture(videoWidth, videoHeight, videoFps);
        videoCapturerStopped = false;
        localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
        localVideoTrack.setEnabled(renderVideo);
        localVideoTrack.addSink(localRender);
        // Uses the same stream id as the audio track so the remote side sees one stream.
        peerConnection.addTrack(localVideoTrack, Collections.singletonList(STREAM_ID));
    }

    /**
     * A new offer from this side on a call that is already set up.
     */
    private void renegotiate(boolean iceRestart) {
        if (peerConnection == null || isError) {
            return;
        }
        // Set before the offer is created, so by the time onLocalDescription fires the activity
        // knows to send it as an offer.
        isIceRestart = true;
        MediaConstraints constraints = new MediaConstraints();
        // Copied so the IceRestart pair never enters sdpMediaConstraints and later offers and
        // answers stay plain.
        constraints.mandatory.addAll(sdpMediaConstraints.mandatory);
        if (iceRestart) {
            // An ICE restart offer makes new ICE credentials, so both sides gather and check
            // candidates afresh.
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        }
        Log.d(TAG, "Renegotiate" + (iceRestart ? " with ICE restart" : ""));
        peerConnection.createOffer(localSdpObserver, constraints);
    }

    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            Log.d(TAG, "Add " + queuedRemoteCandidates.size() + " remote candidates");
            for (IceCandidate candidate : queuedRemoteCandidates) {
                // The list is only drained after the remote description is set, so peerConnection
                // is present here.
                if (!peerConnection.addIceCandidate(candidate)) {
                    Log.w(TAG, "Remote ICE candidate not added: " + candidate);
                }
            }
            // From now on addRemoteIceCandidate hands candidates straight to the connection.
            queuedRemoteCandidates = null;
        }
    }

    private void closeInternal(boolean isRemoteHungUp) {
        Log.d(TAG, "Closing peer connection.");
        // The stats timer is stopped first so no getStats runs on a disposed connection.
        enableStatsEvents(false, 0);
        if (peerConnection != null) {
            // The connection goes first and the factory last, because the connection, sources and
            // tracks were all made by the factory.
            peerConnection.dispose();
            peerConnection = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            videoCapturerStopped = true;
            // Capture is stopped before the capturer is disposed, and the flag set so
            // startVideoSource cannot restart it.
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        localVideoTrack = null;
        remoteVideoTrack = null;
        localRender = null;
        remoteSinks = null;
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        Log.d(TAG, "Closing peer connection done.");
        // Reported only after every object is released, with the flag passed through from close.
        events.onPeerConnectionClosed(isRemoteHungUp);
    }

    private void reportError(final String errorMessage) {
        Log.e(TAG, "Peerconnection error: " + errorMessage);
        // Can be called from WebRTC threads; the queued check makes only the first error reach the
        // activity until the factory is created again.
        execute(() -> {
            if (!isError) {
                events.onPeerConnectionError(errorMessage);
                isError = true;
            }
        });
    }

    /**
     * Queues work on the client's executor; after close() the work is dropped.
     */
    private void execute(Runnable runnable) {
        try {
            // After close has shut the executor, this throws RejectedExecutionException, which
            // turns late calls into no-ops.
            executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            Log.d(TAG, "Peer connection client is closed; call dropped.");
        }
    }

    /**
     * Moves the payload types of codec to the front of the first audio (or video) m-line, so that
     * codec is the one preferred in the negotiation.
     */
    private static String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        // A missing description or codec name leaves the SDP as it is.
        if (sdpDescription == null || codec == null) {
            return sdpDescription;
        }
        String[] lines = sdpDescription.split("\r\n");
        String mediaLine = isAudio ? "m=audio " : "m=video ";
        // Example: with codec "opus", the line "a=rtpmap:111 opus/48000/2" matches and gives
        // "111"; the match ignores case, so "VP8" also matches "vp8/90000".
        Pattern rtpmap = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec) + "(/\\d+)+$",
                Pattern.CASE_INSENSITIVE);
        int mLineIndex = -1;
        List<String> preferred = new ArrayList<>();
        // Finds the first m-line of the wanted kind, then collects matching payload numbers until
        // the next m-line ends that section.
        for (int i = 0; i < lines.length; i++) {
            if (mLineIndex == -1) {
                if (lines[i].startsWith(mediaLine)) {
                    mLineIndex = i;
                }
            } else if (lines[i].startsWith("m=")) {
                break;
            } else {
                Matcher matcher = rtpmap.matcher(lines[i]);
                if (matcher.matches()) {
                    preferred.add(matcher.group(1));
                }
            }
        }
        if (mLineIndex == -1 || preferred.isEmpty()) {
            Log.d(TAG, "No " + codec + " payload in the " + (isAudio ? "audio" : "video") + " m-line");
            return sdpDescription;
        }
        // An m-line is "m=<media> <port> <proto> <payloads...>"; with no payloads after the first
        // three fields there is nothing to reorder.
        String[] parts = lines[mLineIndex].split(" ");
        if (parts.length <= 3) {
            return sdpDescription;
        }
        // Example: "m=audio 9 UDP/TLS/RTP/SAVPF 111 103 104" with preferred [104] becomes "m=audio
        // 9 UDP/TLS/RTP/SAVPF 104 111 103".
        StringBuilder newLine = new StringBuilder(parts[0] + " " + parts[1] + " " + parts[2]);
        for (String payload : preferred) {
            newLine.append(' ').append(payload);
        }
        for (int i = 3; i < parts.length; i++) {
            if (!preferred.contains(parts[i])) {
                newLine.append(' ').append(parts[i]);
            }
        }
        lines[mLineIndex] = newLine.toString();
        StringBuilder result = new StringBuilder();
        // Every line, the last included, is joined back with CRLF, as SDP requires.
        for (String line : lines) {
            result.append(line).append("\r\n");
        }
        return result.toString();
    }

    /**
     * Connection events; the peer connection calls them on its signalling thread and they are
     * passed on from the client's executor.
     */
    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            // Signalling state changes are only logged; no event is sent for them.
            Log.d(TAG, "SignalingState: " + newState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            execute(() -> {
                Log.d(TAG, "IceConnectionState: " + newState);
                // NEW, COMPLETED and CLOSED fall to the default case and send no event.
                switch (newState) {
                    case CHECKING:
                        events.onIceChecking();
                        break;
                    case CONNECTED:
                        events.onIceConnected();
                        break;
                    case DISCONNECTED:
                        events.onIceDisconnected();
                        // Only the initiator restarts ICE, so the two sides do not send crossing offers.
                        if (signalingParameters.initiator) {
                            renegotiate(true);
                        }
                        break;
                    case FAILED:
                        events.onIceFailed();
                        break;
                    default:
                        break;
                }
            });
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // Each local candidate goes to the activity, which sends it to the peer.
            execute(() -> events.onIceCandidate(candidate));
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            execute(() -> {
                MediaStreamTrack track = receiver.track();
                Log.d(TAG, "Remote " + track.kind() + " track " + track.id() + " added");
                // Only a remote video track is wired to the sinks; other kinds are only logged,
                // and a track arriving after close finds remoteSinks null.
                if (track instanceof VideoTrack && remoteSinks != null) {
                    remoteVideoTrack = (VideoTrack) track;
                    remoteVideoTrack.setEnabled(true);
                    for (VideoSink remoteSink : remoteSinks) {
                        remoteVideoTrack.addSink(remoteSink);
                    }
                }
            });
        }
    }

    /**
     * Creates and sets the local offers and answers, then reports them to the activity.
     */
    private class LocalSdpObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription origSdp) {
            execute(() -> {
                // Codecs are reordered before the description is set, so the description sent to
                // the peer shows the same preference.
                String sdpDescription = preferCodec(origSdp.description, peerConnectionParameters.audioCodec, true);
                if (isVideoCallEnabled()) {
                    sdpDescription = preferCodec(sdpDescription, peerConnectionParameters.videoCodec, false);
                }
                SessionDescription sdp = new SessionDescription(origSdp.type, sdpDescription);
                // Skipped if close or an error came in while the description was being created.
                if (peerConnection != null && !isError) {
                    localSdp = sdp;
                    Log.d(TAG, "Set local SDP from " + sdp.type);
                    peerConnection.setLocalDescription(localSdpObserver, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            execute(() -> {
                if (peerConnection == null || isError) {
                    return;
                }
                Log.d(TAG, "Local SDP set succesfully");
                // Reports the reordered description stored just before it was set.
                events.onLocalDescription(localSdp);
            });
        }

        @Override
        public void onCreateFailure(String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }

    /**
     * Applies the remote description: queued candidates follow it, an offer is reported so the
     * activity can answer, an answer ends this side's own offer.
     */
    private class RemoteSdpObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // This observer is only given to setRemoteDescription, so a create callback here is
            // treated as an error.
            reportError("Unexpected SDP created for the remote description");
        }

        @Override
        public void onSetSuccess() {
            execute(() -> {
                if (peerConnection == null || isError) {
                    return;
                }
                Log.d(TAG, "Remote SDP set succesfully");
                // Candidates are added before the offer is reported, so they are in place before
                // the answer is created.
                drainCandidates();
                if (remoteSdp.type == SessionDescription.Type.OFFER) {
                    events.onRemoteDescription(remoteSdp);
                } else {
                    // An answer ends this side's own offer, so the next local description is sent
                    // as an answer again.
                    isIceRestart = false;
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }

    /**
     * Data channels stay off in this app (AppRTCConfig.DATA_CHANNEL_ENABLED is false), so
     * MeetingActivity passes null for them.
     */
    public static class DataChannelParameters {
    }

    /**
     * Call settings, in the order of AppRTCConfig. A width, height, fps or bitrate of 0 means the
     * client's default.
     */
    public static class PeerConnectionParameters {
        /**
         * The client reads videoCallEnabled, the width, height and fps, and the two codec names
         * from these settings.
         */
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        /**
         * Matched against rtpmap lines ignoring case; null leaves the SDP order unchanged.
         */
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean saveInputAudioToFile;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean enableLevelControl;
        public final boolean disableWebRtcAGCAndHPF;
        public final boolean enableRtcEventLog;
        public final DataChannelParameters dataChannelParameters;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                        int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate,
                                        String videoCodec, boolean videoCodecHwAcceleration,
                                        boolean videoFlexfecEnabled, int audioStartBitrate, String audioCodec,
                                        boolean noAudioProcessing, boolean aecDump, boolean saveInputAudioToFile,
                                        boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean enableLevelControl,
                                        boolean disableWebRtcAGCAndHPF, boolean enableRtcEventLog,
                                        DataChannelParameters dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.saveInputAudioToFile = saveInputAudioToFile;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.enableLevelControl = enableLevelControl;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.enableRtcEventLog = enableRtcEventLog;
            this.dataChannelParameters = dataChannelParameters;
        }
    }

    /**
     * What the client tells its activity. All of these come on the client's executor thread.
     */
    public interface PeerConnectionEvents {
        /** A local offer or answer is set and ready to be sent. */
        void onLocalDescription(final SessionDescription sdp);

        /** A remote offer is set; the activity answers it. */
        void onRemoteDescription(final SessionDescription sdp);

        /**
         * Each locally gathered candidate, for the activity to send to the peer.
         */
        void onIceCandidate(final IceCandidate candidate);

        void onIceCandidatesRemoved(final IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onIceFailed();

        void onIceChecking();

        /**
         * Comes once closeInternal has released every WebRTC object; the flag is the one given to
         * close.
         */
        void onPeerConnectionClosed(boolean isRemoteHungUp);

        /**
         * Sent every stats period while stats are enabled and the connection has no error.
         */
        void onPeerConnectionStatsReady(final StatsReport[] reports);

        /**
         * Sent for the first error only, until createPeerConnectionFactory clears the error state.
         */
        void onPeerConnectionError(final String description);

        /** A capturer for a camera track added mid-call; null when there is no camera. */
        VideoCapturer onReNegotiation();
    }
}
