package com.bravevel.caretel.activities;

import android.os.Bundle;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.fragments.JitsiMeetFragment;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;

/**
 * Group call screen. It is started with the action "org.jitsi.meet.CONFERENCE" and the conference
 * options in the "JitsiMeetConferenceOptions" extra, hosts a JitsiMeetFragment and joins its view
 * to that conference. Leaving the screen (end call or back) ends the call and clears the group
 * call flags that the starter set in Session.
 */
public class JitsyVideoViewActivity extends BaseActivity {

    public static final String ACTION_JITSI_MEET_CONFERENCE = "org.jitsi.meet.CONFERENCE";
    public static final String JITSI_MEET_CONFERENCE_OPTIONS = "JitsiMeetConferenceOptions";

    private JitsiMeetFragment jitsiMeetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jitsy_video_view);
        jitsiMeetFragment = new JitsiMeetFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.jitsiContainer, jitsiMeetFragment)
                .commitNow();
        findViewById(R.id.btnEndCall).setOnClickListener(view -> finish());
    }

    /**
     * The fragment's conference view exists only once the activity has started, so the
     * conference is joined here rather than in onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        join();
    }

    /**
     * Only an intent with the conference action and options joins; any other intent leaves the
     * view empty until the user ends the screen.
     */
    private void join() {
        if (ACTION_JITSI_MEET_CONFERENCE.equals(getIntent().getAction())
                && getIntent().hasExtra(JITSI_MEET_CONFERENCE_OPTIONS)) {
            JitsiMeetConferenceOptions options = getIntent().getParcelableExtra(JITSI_MEET_CONFERENCE_OPTIONS);
            if (options != null && jitsiMeetFragment.getJitsiView() != null) {
                jitsiMeetFragment.getJitsiView().join(options);
            }
        }
    }

    /**
     * The fragment disposes the conference view when it goes; the flags are cleared here so the
     * other screens no longer see a call in progress. A restart for a configuration change keeps
     * them.
     */
    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            Session.setIsGroupCall(false);
            Session.setIsCalling(false);
            Session.setIsGroupInitiator(false);
        }
        super.onDestroy();
    }
}
