package com.bravevel.caretel.WebRtcUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Call audio for MeetingActivity: while started, the device is in communication mode with audio
 * focus, and the call sound goes to the speakerphone or the earpiece. The audio state found at
 * start is put back at stop.
 */
public class AppRTCAudioManager {
    private static final String TAG = "AppRTCAudioManager";

    /**
     * Where the call sound can go.
     */
    public enum AudioDevice {
        SPEAKER_PHONE,
        EARPIECE
    }

    /**
     * Told the selected device and the available ones whenever either changes.
     */
    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context appContext;
    private final AudioManager audioManager;
    private final Set<AudioDevice> audioDevices = new LinkedHashSet<>();
    // Video calls start on the speakerphone, as the call screen's speaker button does.
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selectedAudioDevice;
    private AudioManagerEvents audioManagerEvents;
    private boolean running;
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
            focusChange -> Log.d(TAG, "onAudioFocusChange: " + focusChange);

    private AppRTCAudioManager(Context context) {
        appContext = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    /**
     * Takes the audio for the call. A second start while running changes nothing.
     */
    public void start(AudioManagerEvents audioManagerEvents) {
        if (running) {
            Log.d(TAG, "AudioManager is already active");
            return;
        }
        Log.d(TAG, "AudioManager starts...");
        this.audioManagerEvents = audioManagerEvents;
        running = true;
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();

        int result = audioManager.requestAudioFocus(audioFocusChangeListener,
                AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        Log.d(TAG, "Audio focus request " + (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "granted" : "failed"));
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);

        audioDevices.clear();
        audioDevices.add(AudioDevice.SPEAKER_PHONE);
        if (hasEarpiece()) {
            audioDevices.add(AudioDevice.EARPIECE);
        }
        selectedAudioDevice = null;
        updateAudioDeviceState();
    }

    /**
     * Gives the audio back as it was before start.
     */
    public void stop() {
        if (!running) {
            Log.d(TAG, "Trying to stop AudioManager in not running state");
            return;
        }
        running = false;
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(audioFocusChangeListener);
        audioManagerEvents = null;
        selectedAudioDevice = null;
        Log.d(TAG, "AudioManager stopped");
    }

    /**
     * Chooses speakerphone or earpiece; a device without an earpiece stays on the speakerphone.
     */
    public void setDefaultAudioDevice(AudioDevice defaultDevice) {
        if (defaultDevice == AudioDevice.EARPIECE && !hasEarpiece()) {
            Log.d(TAG, "This device has no earpiece; the speakerphone stays on");
            defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
        } else {
            defaultAudioDevice = defaultDevice;
        }
        Log.d(TAG, "setDefaultAudioDevice(device=" + defaultAudioDevice + ")");
        if (running) {
            updateAudioDeviceState();
        }
    }

    private void updateAudioDeviceState() {
        AudioDevice newDevice = audioDevices.contains(defaultAudioDevice) ? defaultAudioDevice : AudioDevice.SPEAKER_PHONE;
        if (newDevice == selectedAudioDevice) {
            return;
        }
        selectedAudioDevice = newDevice;
        audioManager.setSpeakerphoneOn(newDevice == AudioDevice.SPEAKER_PHONE);
        Log.d(TAG, "New audio device: " + newDevice + ", available: " + audioDevices);
        if (audioManagerEvents != null) {
            audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, Collections.unmodifiableSet(audioDevices));
        }
    }

    private boolean hasEarpiece() {
        return appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
