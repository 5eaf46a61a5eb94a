/*
 * Stand-in for org.webrtc.PeerConnection of the WebRTC Android library (org.webrtc:google-webrtc): the
 * library's native media engine can't load in the JVM, so no media or network flows here. What it
 * keeps is the signalling side of a peer connection, in plain Java:
 * - createOffer / createAnswer write SDP text naming the local tracks and the audio/video codecs, an
 *   answer following the m-lines of the remote offer;
 * - set local / remote descriptions with the offer/answer state machine (wrong-state calls fail);
 * - after a local description is set, one local host candidate is gathered and reported;
 * - tracks announced by a remote description are reported through onAddTrack;
 * - once both descriptions are set (signalling stable) the ICE state goes CHECKING, then CONNECTED.
 * As in the library, every observer callback comes on the factory's signalling thread.
 */
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Only the signalling side is imitated, by these methods sharing the SDP, signalling and ICE
 * fields under this object's lock, while every observer and SdpObserver callback goes through
 * factory.post rather than being called directly. Unlike the library, whose ICE state follows real
 * connectivity checks, this stub moves ICE from NEW straight through CHECKING to CONNECTED as soon
 * as both descriptions are set and signalling is stable.
 */
public class PeerConnection {
    private static final String TAG = "PeerConnection";
    private static final String PROTO = "UDP/TLS/RTP/SAVPF";
    private static final String ICE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return urls + " [" + username + "]";
        }
    }

    /**
     * Only the ICE server list is kept here, whereas the library's RTCConfiguration carries many
     * more settings that have no counterpart in this stub.
     */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /**
     * The library's enum also has COMPLETED, which is missing here. The shown code never sets
     * DISCONNECTED or FAILED either, so ICE here goes only from NEW to CHECKING, then CONNECTED,
     * then CLOSED.
     */
    public enum IceConnectionState {
        NEW,
        CHECKING,
        CONNECTED,
        DISCONNECTED,
        FAILED,
        CLOSED
    }

    /**
     * The library also has HAVE_LOCAL_PRANSWER and HAVE_REMOTE_PRANSWER. This stub has no
     * provisional-answer states, so check and setSignalingState deal only with plain offers and
     * answers.
     */
    public enum SignalingState {
        STABLE,
        HAVE_LOCAL_OFFER,
        HAVE_REMOTE_OFFER,
        CLOSED
    }

    /**
     * The library's Observer declares many more callbacks, such as ICE gathering, candidate
     * removal, streams, data channels and renegotiation. Against this stub, an implementation has
     * only these four to provide.
     */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceCandidate(IceCandidate candidate);

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    /** Payload type and codec of each kind, in this side's order of preference. */
    private static final Map<String, String> AUDIO_CODECS = new LinkedHashMap<>();
    private static final Map<String, String> VIDEO_CODECS = new LinkedHashMap<>();

    static {
        AUDIO_CODECS.put("111", "opus/48000/2");
        AUDIO_CODECS.put("103", "ISAC/16000");
        AUDIO_CODECS.put("0", "PCMU/8000");
        VIDEO_CODECS.put("96", "VP8/90000");
        VIDEO_CODECS.put("98", "VP9/90000");
        VIDEO_CODECS.put("102", "H264/90000");
    }

    /** One m-line of an SDP text, as read or as to be written. */
    private static class MediaSection {
        String kind;
        String port = "9";
        String mid;
        String direction = "sendrecv";
        String ufrag;
        String msidStream;
        String msidTrack;
        final List<String> payloads = new ArrayList<>();
        final Map<String, String> rtpmaps = new LinkedHashMap<>();

        boolean sends() {
            return direction.equals("sendrecv") || direction.equals("sendonly");
        }

        boolean receives() {
            return direction.equals("sendrecv") || direction.equals("recvonly");
        }

        boolean rejected() {
            return port.equals("0");
        }
    }

    /** An SDP text read into its m-lines and the candidates written in it. */
    private static class ParsedSdp {
        final List<MediaSection> sections = new ArrayList<>();
        final List<IceCandidate> candidates = new ArrayList<>();
        String sessionUfrag;

        String ufrag() {
            for (MediaSection section : sections) {
                if (section.ufrag != null) {
                    return section.ufrag;
                }
            }
            return sessionUfrag;
        }
    }

    private final PeerConnectionFactory factory;
    private final Observer observer;
    private final SecureRandom random = new SecureRandom();
    private final List<IceServer> iceServers = new ArrayList<>();
    private final List<RtpSender> senders = new ArrayList<>();
    private final Map<String, RtpReceiver> receivers = new LinkedHashMap<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final long sessionId;
    private final int localPort;
    private final String foundation;
    private final String fingerprint;
    private int sessionVersion = 1;
    private String iceUfrag;
    private String icePwd;
    private String gatheredUfrag;
    private String remoteUfrag;
    private boolean remoteIceRestart;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private ParsedSdp remoteSdp;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private boolean closed;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration rtcConfig, Observer observer) {
        this.factory = factory;
        this.observer = observer;
        if (rtcConfig != null && rtcConfig.iceServers != null) {
            for (IceServer server : rtcConfig.iceServers) {
                if (isValidIceUrl(server.urls.get(0))) {
                    iceServers.add(server);
                } else {
                    Logging.d(TAG, "Ignoring ICE server with an invalid URL: " + server);
                }
            }
        }
        sessionId = Math.abs(random.nextLong());
        localPort = 49152 + random.nextInt(16383);
        foundation = String.valueOf(1000000000L + Math.abs(random.nextInt()));
        StringBuilder fp = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            fp.append(i == 0 ? "" : ":").append(String.format(Locale.US, "%02X", random.nextInt(256)));
        }
        fingerprint = fp.toString();
        Logging.d(TAG, "Created with ICE servers " + iceServers);
    }

    private static boolean isValidIceUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        for (String scheme : new String[]{"stun:", "stuns:", "turn:", "turns:"}) {
            if (lower.startsWith(scheme) && lower.length() > scheme.length()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This returns null for a closed connection, a null track or a track whose id is already sent.
     * The library instead throws: a NullPointerException for a null track, and an
     * IllegalStateException when its native addTrack fails.
     */
    public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (closed || track == null) {
            return null;
        }
        for (RtpSender sender : senders) {
            if (sender.id().equals(track.id())) {
                return null;
            }
        }
        RtpSender sender = new RtpSender(track.id(), track.kind(), track, new ArrayList<>(streamIds));
        senders.add(sender);
        return sender;
    }

    public synchronized void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            factory.post(() -> sdpObserver.onCreateFailure("PeerConnection is closed."));
            return;
        }
        if (iceUfrag == null || (constraints != null && constraints.isTrue("IceRestart"))) {
            newIceCredentials();
        }
        // The m-lines keep the order and mids already negotiated; a new kind is added at the end.
        List<String[]> layout = new ArrayList<>();
        SessionDescription current = remoteDescription != null ? remoteDescription : localDescription;
        if (current != null) {
            ParsedSdp parsed = parse(current.description);
            if (parsed != null) {
                for (MediaSection section : parsed.sections) {
                    layout.add(new String[]{section.kind, section.mid});
                }
            }
        }
        addToLayout(layout, MediaStreamTrack.AUDIO_TRACK_KIND,
                constraints != null && constraints.isTrue("OfferToReceiveAudio"));
        addToLayout(layout, MediaStreamTrack.VIDEO_TRACK_KIND,
                constraints != null && constraints.isTrue("OfferToReceiveVideo"));

        List<MediaSection> sections = new ArrayList<>();
        for (String[] entry : layout) {
            MediaSection section = new MediaSection();
            section.kind = entry[0];
            section.mid = entry[1];
            Map<String, String> codecs = codecsOf(section.kind);
            if (codecs == null) {
                section.port = "0";
                section.direction = "inactive";
                section.payloads.add("0");
            } else {
                RtpSender sender = senderOf(section.kind);
                section.direction = sender != null ? "sendrecv" : "recvonly";
                setMsid(section, sender);
                section.payloads.addAll(codecs.keySet());
                section.rtpmaps.putAll(codecs);
            }
            sections.add(section);
        }
        String sdp = write(sections, "actpass");
        factory.post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp)));
    }

    public synchronized void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            factory.post(() -> sdpObserver.onCreateFailure("PeerConnection is closed."));
            return;
        }
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            factory.post(() -> sdpObserver.onCreateFailure(
                    "CreateAnswer called when PeerConnection is in a wrong state: " + signalingState));
            return;
        }
        if (iceUfrag == null || remoteIceRestart) {
            newIceCredentials();
        }
        List<MediaSection> sections = new ArrayList<>();
        for (MediaSection offered : remoteSdp.sections) {
            MediaSection section = new MediaSection();
            section.kind = offered.kind;
            section.mid = offered.mid;
            Map<String, String> ours = codecsOf(offered.kind);
            if (ours != null && !offered.rejected()) {
                for (String payload : offered.payloads) {
                    String codec = offered.rtpmaps.get(payload);
                    if (codec == null && payload.equals("0")) {
                        codec = "PCMU/8000";
                    }
                    if (codec != null && supports(ours, codec)) {
                        section.payloads.add(payload);
                        section.rtpmaps.put(payload, codec);
                    }
                }
            }
            if (section.payloads.isEmpty()) {
                section.port = "0";
                section.direction = "inactive";
                section.payloads.addAll(offered.payloads);
            } else {
                RtpSender sender = senderOf(offered.kind);
                boolean weSend = sender != null && offered.receives();
                section.direction = weSend ? (offered.sends() ? "sendrecv" : "sendonly")
                        : (offered.sends() ? "recvonly" : "inactive");
                if (weSend) {
                    setMsid(section, sender);
                }
            }
            sections.add(section);
        }
        String sdp = write(sections, "active");
        factory.post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp)));
    }

    public synchronized void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        String error = check(sdp, true);
        ParsedSdp parsed = error == null ? parse(sdp.description) : null;
        if (error == null && parsed == null) {
            error = "Failed to parse SessionDescription.";
        }
        if (error != null) {
            String message = error;
            factory.post(() -> sdpObserver.onSetFailure(message));
            return;
        }
        localDescription = sdp;
        setSignalingState(sdp.type == SessionDescription.Type.OFFER
                ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
        factory.post(sdpObserver::onSetSuccess);
        gatherCandidate(parsed);
        startIceChecks();
    }

    public synchronized void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        String error = check(sdp, false);
        ParsedSdp parsed = error == null ? parse(sdp.description) : null;
        if (error == null && parsed == null) {
            error = "Failed to parse SessionDescription.";
        }
        if (error != null) {
            String message = error;
            factory.post(() -> sdpObserver.onSetFailure(message));
            return;
        }
        String ufrag = parsed.ufrag();
        remoteIceRestart = remoteUfrag != null && ufrag != null && !ufrag.equals(remoteUfrag);
        remoteUfrag = ufrag;
        remoteDescription = sdp;
        remoteSdp = parsed;
        setSignalingState(sdp.type == SessionDescription.Type.OFFER
                ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
        for (MediaSection section : parsed.sections) {
            if (!section.rejected() && section.sends() && codecsOf(section.kind) != null) {
                addRemoteTrack(section);
            }
        }
        remoteCandidates.addAll(parsed.candidates);
        factory.post(sdpObserver::onSetSuccess);
        startIceChecks();
    }

    /**
     * Accepted once a remote description is set, for one of its media sections.
     */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (closed || candidate == null || candidate.sdp == null || !candidate.sdp.contains("candidate:")) {
            return false;
        }
        if (remoteSdp == null) {
            Logging.d(TAG, "addIceCandidate: no remote description yet");
            return false;
        }
        for (int i = 0; i < remoteSdp.sections.size(); i++) {
            if ((candidate.sdpMid != null && candidate.sdpMid.equals(remoteSdp.sections.get(i).mid))
                    || (candidate.sdpMid == null && candidate.sdpMLineIndex == i)) {
                remoteCandidates.add(candidate);
                return true;
            }
        }
        if (candidate.sdpMLineIndex >= 0 && candidate.sdpMLineIndex < remoteSdp.sections.size()) {
            remoteCandidates.add(candidate);
            return true;
        }
        return false;
    }

    public synchronized boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        if (closed) {
            return false;
        }
        double now = System.currentTimeMillis();
        List<StatsReport> reports = new ArrayList<>();
        String remoteAddress = "";
        if (!remoteCandidates.isEmpty()) {
            String[] fields = remoteCandidates.get(0).sdp.split(" ");
            if (fields.length > 5) {
                remoteAddress = fields[4] + ":" + fields[5];
            }
        }
        reports.add(new StatsReport("Conn-0", "googCandidatePair", now, new StatsReport.Value[]{
                new StatsReport.Value("googActiveConnection",
                        String.valueOf(iceConnectionState == IceConnectionState.CONNECTED)),
                new StatsReport.Value("googLocalAddress", "127.0.0.1:" + localPort),
                new StatsReport.Value("googRemoteAddress", remoteAddress),
                new StatsReport.Value("googTransportType", "udp")}));
        for (RtpSender sender : senders) {
            MediaStreamTrack sent = sender.track();
            if (track != null && sent != track) {
                continue;
            }
            reports.add(new StatsReport("ssrc_send_" + sender.id(), "ssrc", now, new StatsReport.Value[]{
                    new StatsReport.Value("googTrackId", sender.id()),
                    new StatsReport.Value("mediaType", sender.kind()),
                    new StatsReport.Value("sending", String.valueOf(sent != null && sent.enabled()))}));
        }
        for (RtpReceiver receiver : receivers.values()) {
            if (track != null && receiver.track() != track) {
                continue;
            }
            reports.add(new StatsReport("ssrc_recv_" + receiver.id(), "ssrc", now, new StatsReport.Value[]{
                    new StatsReport.Value("googTrackId", receiver.id()),
                    new StatsReport.Value("mediaType", receiver.track().kind())}));
        }
        StatsReport[] result = reports.toArray(new StatsReport[0]);
        factory.post(() -> statsObserver.onComplete(result));
        return true;
    }

    /**
     * Closes the connection: signalling and ICE go to CLOSED and the remote tracks end.
     */
    public synchronized void dispose() {
        if (closed) {
            return;
        }
        closed = true;
        iceConnectionState = IceConnectionState.CLOSED;
        factory.post(() -> observer.onIceConnectionChange(IceConnectionState.CLOSED));
        setSignalingState(SignalingState.CLOSED);
        for (RtpReceiver receiver : receivers.values()) {
            receiver.track().dispose();
        }
        receivers.clear();
        senders.clear();
        Logging.d(TAG, "Closed");
    }

    private String check(SessionDescription sdp, boolean local) {
        if (closed) {
            return "PeerConnection is closed.";
        }
        if (sdp == null || sdp.type == null || sdp.description == null) {
            return "SessionDescription is NULL.";
        }
        boolean offer = sdp.type == SessionDescription.Type.OFFER;
        boolean allowed;
        if (local) {
            allowed = offer ? (signalingState == SignalingState.STABLE || signalingState == SignalingState.HAVE_LOCAL_OFFER)
                    : signalingState == SignalingState.HAVE_REMOTE_OFFER;
        } else {
            allowed = offer ? (signalingState == SignalingState.STABLE || signalingState == SignalingState.HAVE_REMOTE_OFFER)
                    : signalingState == SignalingState.HAVE_LOCAL_OFFER;
        }
        if (!allowed) {
            return "Failed to set " + (local ? "local " : "remote ") + sdp.type.name().toLowerCase(Locale.US)
                    + " sdp: Called in wrong state: " + signalingState;
        }
        return null;
    }

    private void setSignalingState(SignalingState state) {
        if (signalingState != state) {
            signalingState = state;
            factory.post(() -> observer.onSignalingChange(state));
        }
    }

    private void setIceConnectionState(IceConnectionState state) {
        iceConnectionState = state;
        factory.post(() -> observer.onIceConnectionChange(state));
    }

    /**
     * With both descriptions applied the connectivity checks run; on a loopback stand-in they
     * succeed at once. A later renegotiation or ICE restart leaves a connected state as it is.
     */
    private void startIceChecks() {
        if (iceConnectionState == IceConnectionState.NEW && localDescription != null
                && remoteDescription != null && signalingState == SignalingState.STABLE) {
            setIceConnectionState(IceConnectionState.CHECKING);
            setIceConnectionState(IceConnectionState.CONNECTED);
        }
    }

    /**
     * One host candidate for the first (bundled) media section, gathered once per ICE ufrag.
     */
    private void gatherCandidate(ParsedSdp local) {
        String ufrag = local.ufrag();
        if (ufrag == null || ufrag.equals(gatheredUfrag)) {
            return;
        }
        for (int i = 0; i < local.sections.size(); i++) {
            MediaSection section = local.sections.get(i);
            if (!section.rejected()) {
                gatheredUfrag = ufrag;
                IceCandidate candidate = new IceCandidate(section.mid, i,
                        "candidate:" + foundation + " 1 udp 2122260223 127.0.0.1 " + localPort
                                + " typ host generation 0 ufrag " + ufrag + " network-id 1");
                factory.post(() -> observer.onIceCandidate(candidate));
                return;
            }
        }
    }

    private void addRemoteTrack(MediaSection section) {
        String trackId = section.msidTrack != null ? section.msidTrack : section.kind + section.mid;
        if (receivers.containsKey(trackId)) {
            return;
        }
        MediaStream stream = new MediaStream(section.msidStream != null ? section.msidStream : "default");
        MediaStreamTrack track;
        if (section.kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND)) {
            AudioTrack audioTrack = new AudioTrack(trackId);
            stream.audioTracks.add(audioTrack);
            track = audioTrack;
        } else {
            VideoTrack videoTrack = new VideoTrack(trackId);
            stream.videoTracks.add(videoTrack);
            track = videoTrack;
        }
        RtpReceiver receiver = new RtpReceiver(trackId, track);
        receivers.put(trackId, receiver);
        factory.post(() -> observer.onAddTrack(receiver, new MediaStream[]{stream}));
    }

    private void addToLayout(List<String[]> layout, String kind, boolean receive) {
        for (String[] entry : layout) {
            if (entry[0].equals(kind)) {
                return;
            }
        }
        if (senderOf(kind) == null && !receive) {
            return;
        }
        int next = layout.size();
        while (hasMid(layout, String.valueOf(next))) {
            next++;
        }
        layout.add(new String[]{kind, String.valueOf(next)});
    }

    private static boolean hasMid(List<String[]> layout, String mid) {
        for (String[] entry : layout) {
            if (entry[1].equals(mid)) {
                return true;
            }
        }
        return false;
    }

    private RtpSender senderOf(String kind) {
        for (RtpSender sender : senders) {
            if (sender.kind().equals(kind)) {
                return sender;
            }
        }
        return null;
    }

    private static void setMsid(MediaSection section, RtpSender sender) {
        if (sender != null) {
            section.msidStream = sender.streamIds().isEmpty() ? "-" : sender.streamIds().get(0);
            section.msidTrack = sender.id();
        }
    }

    private static Map<String, String> codecsOf(String kind) {
        if (MediaStreamTrack.AUDIO_TRACK_KIND.equals(kind)) {
            return AUDIO_CODECS;
        }
        if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(kind)) {
            return VIDEO_CODECS;
        }
        return null;
    }

    private static boolean supports(Map<String, String> codecs, String codec) {
        String name = codec.split("/")[0];
        for (String ours : codecs.values()) {
            if (ours.split("/")[0].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private void newIceCredentials() {
        iceUfrag = randomIceString(4);
        icePwd = randomIceString(24);
    }

    private String randomIceString(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(ICE_CHARS.charAt(random.nextInt(ICE_CHARS.length())));
        }
        return builder.toString();
    }

    private String write(List<MediaSection> sections, String setup) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        StringBuilder bundle = new StringBuilder("a=group:BUNDLE");
        List<String> streams = new ArrayList<>();
        for (MediaSection section : sections) {
            if (!section.rejected()) {
                bundle.append(' ').append(section.mid);
            }
            if (section.msidStream != null && !streams.contains(section.msidStream)) {
                streams.add(section.msidStream);
            }
        }
        sdp.append(bundle).append("\r\n");
        sdp.append("a=msid-semantic: WMS");
        for (String stream : streams) {
            sdp.append(' ').append(stream);
        }
        sdp.append("\r\n");
        for (MediaSection section : sections) {
            sdp.append("m=").append(section.kind).append(' ').append(section.port).append(' ').append(PROTO);
            for (String payload : section.payloads) {
                sdp.append(' ').append(payload);
            }
            sdp.append("\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            sdp.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
            sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
            sdp.append("a=ice-pwd:").append(icePwd).append("\r\n");
            sdp.append("a=ice-options:trickle\r\n");
            sdp.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
            sdp.append("a=setup:").append(setup).append("\r\n");
            sdp.append("a=mid:").append(section.mid).append("\r\n");
            sdp.append("a=").append(section.direction).append("\r\n");
            sdp.append("a=rtcp-mux\r\n");
            for (Map.Entry<String, String> rtpmap : section.rtpmaps.entrySet()) {
                sdp.append("a=rtpmap:").append(rtpmap.getKey()).append(' ').append(rtpmap.getValue()).append("\r\n");
            }
            if (section.msidTrack != null) {
                sdp.append("a=msid:").append(section.msidStream).append(' ').append(section.msidTrack).append("\r\n");
            }
        }
        return sdp.toString();
    }

    /**
     * Reads the m-lines of an SDP text; null when it is not SDP (it must open with "v=").
     */
    private static ParsedSdp parse(String text) {
        if (text == null || !text.trim().startsWith("v=")) {
            return null;
        }
        ParsedSdp parsed = new ParsedSdp();
        MediaSection section = null;
        for (String rawLine : text.split("\r?\n")) {
            String line = rawLine.trim();
            if (line.startsWith("m=")) {
                String[] parts = line.substring(2).split(" ");
                if (parts.length < 3) {
                    return null;
                }
                section = new MediaSection();
                section.kind = parts[0];
                section.port = parts[1];
                section.mid = String.valueOf(parsed.sections.size());
                for (int i = 3; i < parts.length; i++) {
                    section.payloads.add(parts[i]);
                }
                parsed.sections.add(section);
            } else if (line.startsWith("a=ice-ufrag:")) {
                if (section == null) {
                    parsed.sessionUfrag = line.substring(12);
                } else {
                    section.ufrag = line.substring(12);
                }
            } else if (section == null) {
                continue;
            } else if (line.startsWith("a=mid:")) {
                section.mid = line.substring(6);
            } else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly")
                    || line.equals("a=inactive")) {
                section.direction = line.substring(2);
            } else if (line.startsWith("a=rtpmap:")) {
                int space = line.indexOf(' ');
                if (space > 9) {
                    section.rtpmaps.put(line.substring(9, space), line.substring(space + 1));
                }
            } else if (line.startsWith("a=msid:")) {
                String[] parts = line.substring(7).split(" ");
                section.msidStream = parts[0];
                section.msidTrack = parts.length > 1 ? parts[1] : null;
            } else if (line.startsWith("a=candidate:")) {
                parsed.candidates.add(new IceCandidate(section.mid, parsed.sections.size() - 1, line.substring(2)));
            }
        }
        return parsed;
    }
}
