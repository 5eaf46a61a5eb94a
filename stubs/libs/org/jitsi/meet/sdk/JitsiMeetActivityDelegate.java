/*
 * Stand-in for org.jitsi.meet.sdk.JitsiMeetActivityDelegate of the Jitsi Meet SDK, which the registry
 * does not serve; written from the app's calls. The SDK hands the host activity's lifecycle and
 * results to its React Native conference engine; that engine does not exist here, so these calls
 * have nothing to pass on and are only logged.
 */
package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class JitsiMeetActivityDelegate {
    private static final String TAG = "JitsiMeetActivityDelegate";

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + "/" + resultCode + " in " + activity);
    }

    public static void onHostResume(Activity activity) {
        Log.d(TAG, "onHostResume " + activity);
    }

    public static void onHostPause(Activity activity) {
        Log.d(TAG, "onHostPause " + activity);
    }

    public static void onHostDestroy(Activity activity) {
        Log.d(TAG, "onHostDestroy " + activity);
    }
}
