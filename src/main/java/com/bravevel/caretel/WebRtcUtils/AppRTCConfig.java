package com.bravevel.caretel.WebRtcUtils;

public class AppRTCConfig {

    // Controls
    public static final boolean CAPTURETOTEXTURE_ENABLED = true;

    /**
     * A value of 0 for width, height, fps or bitrate is the "default" marker, so these four are
     * not fixed sizes or rates.
     */
    public static final int VIDEO_WIDTH = 0;
    public static final int VIDEO_HEIGHT = 0;  // default
    public static final int VIDEO_FPS = 0;  // default
    public static final int VIDEO_BITRATE = 0;  // default
    public static final String VIDEOCODEC = "VP8";
    public static final boolean HWCODEC_ENABLED = true;
    public static final boolean FLEXFEC_ENABLED = false;
    public static final boolean NOAUDIOPROCESSING_ENABLED = false;
    public static final boolean AECDUMP_ENABLED = false;
    public static final boolean SAVE_INPUT_AUDIO_TO_FILE_ENABLED = false;
    // Use OpenSL ES for audio playing.
    public static final boolean OPENSLES_ENABLED = false;
    // Disable built-in AEC even if device supports it.
    public static final boolean DISABLE_BUILT_IN_AEC = false;
    // Disable built-in AGC even if device supports it.
    public static final boolean DISABLE_BUILT_IN_AGC = false;
    // Disable built-in NS even if device supports it.
    public static final boolean DISABLE_BUILT_IN_NS = false;
    // Disable built-in AGC + HPF WebRTC implementation
    public static final boolean DISABLE_WEBRTC_AGC_AND_HPF = false;
    public static final boolean CAMERA2 = true;
    // Enable RtcEventLog.
    public static final boolean ENABLE_RTCEVENTLOG = false;
    // Enable level control.
    public static final boolean ENABLE_LEVEL_CONTROL = false;
    public static final boolean VIDEO_CAPTUREQUALITYSLIDER_ENABLED = false;

    /**
     * Screen capture stays off here, so video comes from the camera, with CAMERA2 choosing the
     * capture path.
     */
    public static final boolean SCREENCAPTURE = false;
    public static final String CMDLINE = "";
    public static final boolean NEGOTIATED = false;
    /**
     * The data channel settings are read only when DATA_CHANNEL_ENABLED is true, and it is false
     * here; -1 marks each limit as unset.
     */
    public static final int ID = -1;
    public static final int MAX_RETRANSMITS_MS = -1;
    public static final int MAX_RETRANSMITS = -1;
    public static final String PROTOCOL = "";
    public static final int AUDIO_BITRATE = 0;
    public static final boolean DATA_CHANNEL_ENABLED = false;
    public static final String AUDIOCODEC = "OPUS";
    // Run in loopback mode.
    public static final boolean LOOPBACK = false;
    /**
     * With VIDEO_CALL true and LOOPBACK false, a call sends video to the remote peer instead of
     * echoing locally.
     */
    public static final boolean VIDEO_CALL = true;
    public static final boolean ORDERED = true;
    // Use legacy audio device for getting audio data.
    public static final boolean USE_LEGACY_AUDIO_DEVICE = false;
    public static final boolean TRACING = false;
    public static final boolean DISPLAY_HUD = false;
    public static final int RUNTIME = 0;


}
