/*
 * Shows a full-screen incoming-call screen that rings the device's default ringtone and lets the
 * user accept or reject a call described by the app-wide CallEvent. onCreate wakes and unlocks the
 * screen, loads the caller name and registers a receiver for hangup broadcasts. onStart starts the
 * ringtone and a one-minute timeout, and onStop silences both. Accepting opens MeetingActivity.
 * Rejecting, a matching hangup broadcast or the timeout all end in rejectCall, which clears the
 * call flags in Session, cancels the app's notifications and finishes.
 */
package com.bravevel.caretel.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.CallEvent;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.utilities.OnSingleClickListener;

/**
 * In this class it will show call notifications to the user
 * when a caller initiate a call
 */
public class CallActivity extends BaseActivity {
    private TextView textViewName,patientName,patientMrn, patientAgeGender, patientLocation;
    private LinearLayout layoutCallDetails;
    private ImageView imgViewAcceptCall, imgViewRejectCall;
    private BroadcastReceiver mReceiver;
    private Ringtone currentRingtone;
    private MediaPlayer mMediaPlayer;
    private CountDownTimer countDownTimer;
    private boolean isRinging = false;
    /**
     * Replaced in setData by the app's current event, which may be null; the later uses in setData
     * and the receiver check for null.
     */
    private CallEvent callEvent = new CallEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // to hide Title Bar
        super.onCreate(savedInstanceState);
        // These flags let the call screen appear over the lock screen, switch the display on, and
        // keep it on while the call is offered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_call);
        // Publishes this screen as the app's current activity through a shared static field.
        TiaPerpheralApp.currentActivity = this;
        Log.d("caretelsocket","onCreate: CallActivity");
        DataManager.getDataManager().init();
        isRinging=true;
        initControls();
        setData();
        registerReceiver();
    }

    /**
     * Copies the pending call from the application object; if there is none, the name label keeps
     * its layout text.
     */
    private void setData() {
       callEvent = TiaPerpheralApp.getInstance().getCallEvent();

       if (callEvent != null) {
           textViewName.setText(callEvent.getSenderName());
       }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ringing and the timeout restart on each return to the foreground, so a screen brought
        // back after onStop rings for a fresh minute.
        startRinging();
        startimer();
    }

    @Override
    protected void onStop() {
        // Leaving the foreground silences the ringtone and stops the timeout, but it neither
        // rejects the call nor unregisters the receiver.
        super.onStop();
        Log.d("caretelsocket","onStop: ");
        stopTimer();
        cutMediaPlayer();
    }

    private void initControls() {
        textViewName = (TextView) findViewById(R.id.textName);
        patientName = (TextView) findViewById(R.id.patientName);
        patientMrn = (TextView) findViewById(R.id.patientMrn);
        patientAgeGender = (TextView) findViewById(R.id.patientAgeGender);
        patientLocation= (TextView) findViewById(R.id.patientLocation);
        layoutCallDetails = (LinearLayout) findViewById(R.id.layoutCallDetails);
        imgViewAcceptCall = (ImageView) findViewById(R.id.imgViewAcceptCall);
        imgViewRejectCall = (ImageView) findViewById(R.id.imgViewRejectCall);

        imgViewAcceptCall.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onClickAcceptCall();

            }
        });

        imgViewRejectCall.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onClickRejectCall();
            }
        });
    }

    private void registerReceiver() {

        // Listens for two action strings, but ends the call only when the broadcast's emergency_id
        // matches this call's broadcast id, so hangups for other calls are ignored.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {

                    case "122334":
                    case "com.tiatech.rapidresponzcph.Services.notificationhangup":
                        // equals is false for a null extra, so a hangup broadcast with no
                        // emergency_id is ignored here.
                        if (callEvent != null && callEvent.getBroadcastId() != null && callEvent.getBroadcastId().equals(intent.getStringExtra("emergency_id"))) {

                                Log.d("caretelsocket","onReceive: NOTIFICATION_ACCEPTED");
                                rejectCall();

                        }
                        break;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("122334");
        intentFilter.addAction("com.tiatech.rapidresponzcph.Services.notificationhangup");
        registerReceiver(mReceiver, intentFilter);
    }

    public void onClickAcceptCall() {
        Log.d("caretelsocket","onClickAcceptCall : unregisterReceiver");
        // After unregistering, a later hangup broadcast no longer reaches rejectCall while the
        // screen hands over to MeetingActivity.
        unregisterReceiver(mReceiver);
        isRinging=false;
        stopRinging();
        Intent intent = new Intent(this, MeetingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void onClickRejectCall() {
        Log.d("caretelsocket","onClickRejectCall : unregisterReceiver");
        unregisterReceiver(mReceiver);
        stopRinging();
        // rejectCall stops ringing again; repeating this is harmless because stopTimer and
        // cutMediaPlayer each check their state first.
        rejectCall();
    }

    private void stopRinging() {
        stopTimer();
        cutMediaPlayer();
    }

    private void cutMediaPlayer() {



        // stop runs only on a ringtone that is playing; an IllegalStateException from it is
        // printed and swallowed.
        try {
            if (currentRingtone != null && currentRingtone.isPlaying()) {
                currentRingtone.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After accept or reject the receiver is already unregistered, so this second call throws
        // IllegalArgumentException, which is caught here.
        try {
            unregisterReceiver(mReceiver);
            Log.d("caretelsocket","onDestroy : unregisterReceiver");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        Log.d("caretelsocket","onDestroy: ");
    }

    /**
     * Looks up the user's default ringtone on each start and plays it if it is not already
     * playing; any failure is caught, leaving the screen silent.
     */
    private void startRinging() {
        try {
            Uri currentRintoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
            currentRingtone = RingtoneManager.getRingtone(this, currentRintoneUri);


            if (!currentRingtone.isPlaying()) {
                currentRingtone.play();
            }
            Log.d("caretelsocket","startRinging: ");
        } catch (Exception e) {
            Log.d("","startRinging: ");
        }
    }

    private void startimer() {
        // Counts 60,000 ms (1000 × 60) in 1,000 ms steps; ticks do nothing, and on finish an
        // unanswered call is rejected as if the user had declined it.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                Log.d("caretelsocket","countDownTimer Finish: ");
                stopRinging();
                rejectCall();
            }
        }.start();
    }

    private void stopTimer() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    /**
     * Shared cleanup for each way a call ends without being accepted: empties the emergency id,
     * clears the IsCalling and CallFromWebRR flags, removes the app's notifications, stops ringing
     * and closes the screen; the receiver itself is left for onDestroy.
     */
    private void rejectCall() {
        Session.setEmergencyId("");
        Session.setIsCalling(false); // make the session flag false on currently on a call
        Session.setCallFromWebRR(false);
        Log.d("caretelsocket","rejectCall: callActivity ");
        NotificationManager manager = ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
        manager.cancelAll();
        stopRinging();
        finish();
    }

}
