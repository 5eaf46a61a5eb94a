/*
 * Shows a consent text and, when Agree is pressed with GPS on and no call already running, plays a
 * recorded notice before starting a call. On create it fetches the selected patient's viral status
 * into covidSymptoms, makes and connects a location client, and connects the socket if it is down.
 * When playback ends, a loaded status record with a non-empty status marks the call direction in
 * Session and opens MeetingActivity as the initiator. Otherwise the status is fetched again and
 * the user must press Agree once more. onStop releases the location client and player, and onStart
 * rebuilds the client.
 */
package com.bravevel.caretel.activities.care;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.MeetingActivity;
import com.bravevel.caretel.models.CovidSymptoms;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.LocationUtils;

import java.util.HashMap;

public class UserAgreementActivity extends BaseActivity {

    private boolean readflag = false;
    private TextView txtAgree, txtCancel, txtData, txtShow;
    private MediaPlayer mediaPlayer;
    private LocationUtils locationUtils;
    /**
     * Filled asynchronously by checkViralStatus and read when the notice finishes; stays null
     * until a fetch succeeds.
     */
    private CovidSymptoms covidSymptoms;
    private LinearLayout layoutReadMore;
    private ImageView imgArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_agreement);

        initViews();
        initLocationClient();
        checkViralStatus();

        // Connects the socket here so it is up before MeetingActivity opens.
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
    }


    /**
     * On error only a toast shows, so covidSymptoms keeps its earlier value, which may be null.
     */
    private void checkViralStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", Session.getSelectedPatientId());
        DataManager.getDataManager().fetchPatientViralStatus(params, new RetrofitCallback<CovidSymptoms>() {
            @Override
            public void onSuccess(CovidSymptoms covidSymptom) {
                covidSymptoms = covidSymptom;
            }

            @Override
            public void onError(String message) {
                showToast(message);
            }
        });
    }

    private void initLocationClient() {
        locationUtils = new LocationUtils(this);
        locationUtils.initializeClient();
        locationUtils.connectClient();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate already built the client, so this only rebuilds it after onStop released it;
        // the null check stops the first start from making a second one.
        if (locationUtils == null) {
            initLocationClient();
        }
    }

    /**
     * Location client and audio player are released whenever the screen leaves view; onStart
     * makes the location client again when the screen is shown once more.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d("caretelsocket", "onStop: disconnectClient");

        if (locationUtils != null) {
            locationUtils.disconnectClient();
            locationUtils = null;
        }
        stop();
        // A released player never reaches its completion listener, so the buttons disabled by
        // playAudioTrack are enabled again here.
        txtAgree.setEnabled(true);
        txtCancel.setEnabled(true);
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void initViews() {
        txtAgree = findViewById(R.id.txtAgree);
        txtCancel = findViewById(R.id.txtCancel);
        txtData = findViewById(R.id.txtData);
        layoutReadMore = findViewById(R.id.layoutReadMore);
        imgArrow = findViewById(R.id.imgArrow);
        txtShow = findViewById(R.id.txtShow);

        // One-way expand: the link hides and the short text becomes the full consent string;
        // nothing collapses it.
        layoutReadMore.setOnClickListener(view -> {
            layoutReadMore.setVisibility(View.GONE);
            txtData.setText(getResources().getString(R.string.consent_agreement_text_full));
        });

        txtAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseActivity.isGpsEnabled(UserAgreementActivity.this)) {
                    if (!Session.getIsCalling()) {
                        playAudioTrack();
                    } else {
                        showToast(getResources().getString(R.string.already_in_call));
                    }
                } else {
                    showToast(getResources().getString(R.string.enable_location));
                    // The client is null between onStop and the next onStart, so updates are
                    // requested only when it exists and is connected.
                    if (locationUtils != null && locationUtils.isConnected()) locationUtils.getLocationUpdates();
                }
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Disabling both buttons keeps the notice from being restarted or skipped mid-play; stop()
     * releases any earlier player before the new one is made.
     */
    private void playAudioTrack() {
        txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        txtAgree.setEnabled(false);
        txtCancel.setEnabled(false);
        stop();
        mediaPlayer = MediaPlayer.create(UserAgreementActivity.this, R.raw.call_recorded_monitored);

        mediaPlayer.start();

        Log.d("caretelsocket", "playAudioTrack: ");
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stop();
                txtAgree.setEnabled(true);
                txtCancel.setEnabled(true);

                // A missing record or an empty status triggers a refetch instead of a call; the
                // user must press Agree again after it returns.
                if (covidSymptoms == null || TextUtils.isEmpty(covidSymptoms.getStatus())) {
                    checkViralStatus();
                } else {

                    Log.d("caretelsocket", "doctorId" + (getIntent().hasExtra("doctorId") ? getIntent().getStringExtra("doctorId") : ""));
                    // The callFromEmergency extra picks the Session flag: true sets call-from-RC,
                    // false or absent sets call-to-doctor; the same extra is passed on to
                    // MeetingActivity.
                    if (getIntent().getBooleanExtra("callFromEmergency", false)) {
                        Session.setCallFromRC(true);
                    } else {
                        Session.setCallToDoctor(true);
                    }
                    // The status record is loaded at this point, so the meeting starts.
                    if (covidSymptoms != null) {
                        Log.d("caretelsocket", "playAudioTrack: onCompletion :" + Session.isCallFromRC());
                        Intent intent = new Intent(UserAgreementActivity.this, MeetingActivity.class);
                        intent.putExtra("isInitiater",true);
                        // viral_id carries the id of the status record fetched earlier.
                        intent.putExtra("viral_id", (covidSymptoms.getId()));
                        intent.putExtra("callFromEmergency", getIntent().getBooleanExtra("callFromEmergency", false));
                        startActivity(intent);

                        // Finishing removes this screen so leaving the meeting does not come back
                        // to it.
                        finish();
                    }
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.d("caretelsocket", "onError: " + i + " / " + i1);
                txtAgree.setEnabled(true);
                txtCancel.setEnabled(true);
                // Returning false marks the error unhandled, so MediaPlayer then calls the
                // completion listener, which releases the player and either refetches the status
                // or starts the call.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // location settings resolution
            case LocationUtils.REQUEST_CHECK_SETTINGS:
                // Updates start only if the user accepted the settings change and the client was
                // not released meanwhile.
                if (resultCode == RESULT_OK && locationUtils != null) {
                    locationUtils.getLocationUpdates();
                }
                break;
        }
    }
}
