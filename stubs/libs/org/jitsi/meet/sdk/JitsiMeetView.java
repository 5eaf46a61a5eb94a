/*
 * Stand-in for org.jitsi.meet.sdk.JitsiMeetView of the Jitsi Meet SDK, which the registry does not
 * serve; its conference engine (React Native and WebRTC, native) can't run here. This is a plain
 * FrameLayout standing for the conference host: join(options) shows the room and the user, dispose()
 * leaves it.
 */
package org.jitsi.meet.sdk;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class JitsiMeetView extends FrameLayout {
    private static final String TAG = "JitsiMeetView";
    private final TextView conferenceText;
    private JitsiMeetConferenceOptions options;

    public JitsiMeetView(Context context) {
        super(context);
        conferenceText = new TextView(context);
        conferenceText.setGravity(Gravity.CENTER);
        addView(conferenceText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void join(JitsiMeetConferenceOptions options) {
        this.options = options;
        String user = options.getUserInfo().getDisplayName();
        conferenceText.setText(options.getRoom() + (user != null ? "\n" + user : ""));
        Log.d(TAG, "Joined " + options);
    }

    public void dispose() {
        if (options != null) {
            Log.d(TAG, "Left " + options.getRoom());
            options = null;
        }
        conferenceText.setText("");
    }
}
