package com.bravevel.caretel.constants;

/**
 * Call settings of the WebRTC screens.
 */
public class WebRTCConstants {

    /**
     * Whether the call screen offers the capture quality slider (video calls only).
     */
    public static boolean captureQualitySlider = false;
}
