/*
 * Stand-in for org.jitsi.meet.sdk.JitsiMeetConferenceOptions of the Jitsi Meet SDK, which the registry
 * does not serve (and whose React Native conference engine can't run here); written from the app's
 * calls. Parcelable, as the app passes it in an Intent extra to the conference screen.
 */
package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What conference to join and how: the room (server URL and room name), the user, and whether
 * audio and video start muted, plus feature flags.
 */
public class JitsiMeetConferenceOptions implements Parcelable {
    private final String room;
    private final String displayName;
    private final boolean audioMuted;
    private final boolean videoMuted;
    private final boolean welcomePageEnabled;
    private final Bundle featureFlags;

    private JitsiMeetConferenceOptions(String room, String displayName, boolean audioMuted, boolean videoMuted,
                                       boolean welcomePageEnabled, Bundle featureFlags) {
        this.room = room;
        this.displayName = displayName;
        this.audioMuted = audioMuted;
        this.videoMuted = videoMuted;
        this.welcomePageEnabled = welcomePageEnabled;
        this.featureFlags = featureFlags;
    }

    public String getRoom() {
        return room;
    }

    public JitsiMeetUserInfo getUserInfo() {
        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        userInfo.setDisplayName(displayName);
        return userInfo;
    }

    public static class Builder {
        private String room;
        private JitsiMeetUserInfo userInfo;
        private boolean audioMuted;
        private boolean videoMuted;
        private boolean welcomePageEnabled = true;
        private final Bundle featureFlags = new Bundle();

        public Builder() {
        }

        public Builder setRoom(String room) {
            this.room = room;
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setAudioMuted(boolean audioMuted) {
            this.audioMuted = audioMuted;
            return this;
        }

        public Builder setVideoMuted(boolean videoMuted) {
            this.videoMuted = videoMuted;
            return this;
        }

        public Builder setWelcomePageEnabled(boolean welcomePageEnabled) {
            this.welcomePageEnabled = welcomePageEnabled;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            featureFlags.putBoolean(flag, value);
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            // Only the user's display name is carried over. The library's JitsiMeetUserInfo also
            // has an email and an avatar, which this stub's JitsiMeetUserInfo does not have, so
            // getUserInfo can only ever give back the name.
            return new JitsiMeetConferenceOptions(room, userInfo == null ? null : userInfo.getDisplayName(),
                    audioMuted, videoMuted, welcomePageEnabled, new Bundle(featureFlags));
        }
    }

    @Override
    public String toString() {
        return "room=" + room + ", user=" + displayName + ", audioMuted=" + audioMuted + ", videoMuted="
                + videoMuted + ", welcomePage=" + welcomePageEnabled + ", flags=" + featureFlags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(room);
        dest.writeString(displayName);
        dest.writeByte((byte) (audioMuted ? 1 : 0));
        dest.writeByte((byte) (videoMuted ? 1 : 0));
        dest.writeByte((byte) (welcomePageEnabled ? 1 : 0));
        dest.writeBundle(featureFlags);
    }

    public static final Creator<JitsiMeetConferenceOptions> CREATOR = new Creator<JitsiMeetConferenceOptions>() {
        @Override
        public JitsiMeetConferenceOptions createFromParcel(Parcel in) {
            return new JitsiMeetConferenceOptions(in.readString(), in.readString(), in.readByte() != 0,
                    in.readByte() != 0, in.readByte() != 0, in.readBundle(JitsiMeetConferenceOptions.class.getClassLoader()));
        }

        @Override
        public JitsiMeetConferenceOptions[] newArray(int size) {
            return new JitsiMeetConferenceOptions[size];
        }
    };
}
