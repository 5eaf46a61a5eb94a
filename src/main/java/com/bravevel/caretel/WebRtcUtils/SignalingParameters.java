package com.bravevel.caretel.WebRtcUtils;

import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * What the signalling gives a call before its peer connection is made: the ICE servers, whether
 * this side starts the call, and an offer with its candidates if one came already (MeetingActivity
 * passes null for both: offers and candidates arrive later through the socket).
 */
public class SignalingParameters {
    public final List<PeerConnection.IceServer> iceServers;
    public final boolean initiator;
    public final SessionDescription offerSdp;
    public final List<IceCandidate> iceCandidates;

    public SignalingParameters(List<PeerConnection.IceServer> iceServers, boolean initiator,
                               SessionDescription offerSdp, List<IceCandidate> iceCandidates) {
        this.iceServers = iceServers;
        this.initiator = initiator;
        this.offerSdp = offerSdp;
        this.iceCandidates = iceCandidates;
    }
}
