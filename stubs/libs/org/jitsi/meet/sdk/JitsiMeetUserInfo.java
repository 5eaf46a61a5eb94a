/*
 * Stand-in for org.jitsi.meet.sdk.JitsiMeetUserInfo of the Jitsi Meet SDK, which the registry does not
 * serve (and whose React Native conference engine can't run here); written from the app's calls.
 */
package org.jitsi.meet.sdk;

/**
 * Who joins a conference: the name shown to the others.
 */
public class JitsiMeetUserInfo {
    private String displayName;

    public JitsiMeetUserInfo() {
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
