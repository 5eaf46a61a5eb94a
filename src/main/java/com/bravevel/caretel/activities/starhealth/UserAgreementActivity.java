/*
 * Shows a consent form filled in with the doctor's and the selected member's details, and turns
 * the user's agreement into either an accepted chat or an outgoing call. Tapping agree first
 * records the consent time on the server. A chat request then gets accepted over the socket and
 * the chat screen opens. Any other case plays a recorded audio notice, and when it finishes the
 * code starts a meeting or sends a group-call request. The location client and the broadcast
 * receiver are both built in onStart and torn down in onStop. The viral status is fetched once in
 * onCreate and read only when a meeting is launched.
 */
package com.bravevel.caretel.activities.starhealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.JitsyVideoViewActivity;
import com.bravevel.caretel.activities.MeetingActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.ChatRequest;
import com.bravevel.caretel.models.CovidSymptoms;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.LocationUtils;
import com.bravevel.caretel.utilities.Utils;

import java.util.HashMap;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAgreementActivity extends BaseActivity {
    private TextView txtAgree, txtData, txtCancel, txtShow;
    /**
     * Holds the "fromScreen" extra, or 0 when the extra has no int value; it is only compared with
     * 11, which triggers a second location-client setup.
     */
    private int SCREEN;
    private LinearLayout layoutReadMore;
    private ImageView imgArrow;
    private boolean readflag = false;
    private WebView webViewConcent;
    private CovidSymptoms covidSymptoms;
    private String gender;
    private MediaPlayer mediaPlayer;
    private ChatRequest chatRequest;
    /**
     * Chooses the agree branch: true when the screen was opened with a "chat_request" extra and no
     * "fromScreen" extra.
     */
    private boolean isChatRequestAgreement = false;
    private LocationUtils locationUtils;
    private BroadcastReceiver receiver;
    /**
     * The filled-in form is kept here so that the "Read more" tap can reload all of it after the
     * preview showed only the first 500 characters.
     */
    private String consentAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_agreement);
        // initViews runs first because it reads the session's selected member and consent form to
        // build the page, while setDatas only sets flags that the click handlers read later.
        initViews();
        initLocationClient();
        setDatas();
        checkViralStatus();
        // The agree handler does nothing unless checkSocketConnection() passes, so the socket is
        // connected here in advance.
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerBroadcast();
        // onStop nulls the client, so a screen that comes back to the foreground needs a new one.
        if (locationUtils == null) {
            initLocationClient();
        }
        // playAudioTrack greys out and disables both buttons, and onStop releases the player, so
        // its completion listener never fires; re-enabling them here keeps the buttons usable
        // after leaving the screen during playback.
        txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.left_button));
        txtAgree.setEnabled(true);
        txtCancel.setEnabled(true);
    }

    private void registerBroadcast() {
        // A new receiver is created on every start and replaces the field, which onStop
        // unregisters; with RECEIVER_NOT_EXPORTED it only receives broadcasts sent from within
        // this app.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "20262":
                        Log.d("starhealthsocket", "onReceive: ");
                        // Broadcasts without a "broadcast_id" extra are ignored.
                        if (intent.hasExtra("broadcast_id")) {
                            intiateGroupCall(intent.getStringExtra("broadcast_id"));
                        }
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("20262");
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void intiateGroupCall(String broadcastId) {
        // The room is the session's Jitsi URL joined to the id with "/", for example base "meet"
        // and id "42" give room "meet/42".
        Session.setEmergencyGroupId(broadcastId);
        MemberAppointment appointmentData = TiaPerpheralApp.getInstance().getAppointmentData();
        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        userInfo.setDisplayName(appointmentData.getName());
        Log.d("starhealthsocket", Session.getUserName() + "/" + Session.getJitsiUrl() + "/" + broadcastId);
        Log.d("CHECKCHECK", "intiateGroupCall: ");
        JitsiMeetConferenceOptions jitsiMeetConferenceOptions = new JitsiMeetConferenceOptions.Builder()
                .setRoom(Session.getJitsiUrl() + "/" + broadcastId)
                .setUserInfo(userInfo)
                .setVideoMuted(false)
                .setAudioMuted(false)
                .setWelcomePageEnabled(false)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("pip.enabled", true)
                .build();
        Log.d("CHECKCHECK", "JitsiMeetConferenceOptions: ");
        // These session flags are set before the conference screen starts, so a later agree tap
        // here sees getIsCalling() as true and shows the "already in call" toast instead of
        // playing the audio.
        Session.setIsGroupCall(true);
        Session.setIsCalling(true);
        Session.setIsGroupInitiator(true);
        Intent intent = new Intent(this, JitsyVideoViewActivity.class);
        intent.setAction("org.jitsi.meet.CONFERENCE");
        intent.putExtra("JitsiMeetConferenceOptions", jitsiMeetConferenceOptions);
        startActivity(intent);
    }

    private void setDatas() {
        // "fromScreen" takes precedence: when it is present, a "chat_request" extra is never read,
        // and the screen behaves as a call agreement.
        if (getIntent().hasExtra("fromScreen")) {
            isChatRequestAgreement = false;
            SCREEN = getIntent().getIntExtra("fromScreen", 0);
            txtAgree.setText(getResources().getString(R.string.agree));
            txtCancel.setText(getResources().getString(R.string.cancel));
            // This runs right after onCreate's own initLocationClient, so the first client is
            // disconnected and replaced by a new one.
            if (SCREEN == 11) {
                initLocationClient();
            }
        } else {
            if (getIntent().hasExtra("chat_request")) {
                isChatRequestAgreement = true;
                chatRequest = getIntent().getParcelableExtra("chat_request");
            }
        }
    }

    private void checkViralStatus() {
        HashMap<String, String> map = new HashMap<>();
        map.put("patient_id", Session.getSelectedPatientId());
        // The request is asynchronous; until it succeeds, or if it fails, covidSymptoms stays null
        // and the meeting is started with an empty viral_id.
        DataManager.getDataManager().fetchPatientViralStatus(map, new RetrofitCallback<CovidSymptoms>() {
            @Override
            public void onSuccess(CovidSymptoms object) {
                covidSymptoms = object;
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }
        });
    }

    private void initLocationClient() {
        // Disconnecting the old client first keeps two clients from staying connected when one is
        // replaced.
        if (locationUtils != null) {
            locationUtils.disconnectClient();
        }
        locationUtils = new LocationUtils(UserAgreementActivity.this);
        locationUtils.initializeClient();
        locationUtils.connectClient();
    }

    /**
     * The location client is disconnected and cleared on every stop, and onStart creates it again
     * when the screen is shown once more.
     */
    @Override
    public void onStop() {
        super.onStop();
        // This is paired with registerBroadcast in onStart, so the receiver is only active while
        // the screen is visible.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        Log.d("starhealthsocket", "onStop: disconnectClient");
        if (locationUtils != null) {
            locationUtils.disconnectClient();
            locationUtils = null;
        }
        // Releasing the player here also cancels its completion callback, so no call starts after
        // the screen is left.
        stop();
    }

    /**
     * Nulling the field makes repeated calls harmless, which lets playAudioTrack call this before
     * creating a new player.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void initViews() {
        txtAgree = findViewById(R.id.txtAgree);
        txtCancel = findViewById(R.id.txtCancel);
        layoutReadMore = findViewById(R.id.layoutReadMore);
        imgArrow = findViewById(R.id.imgArrow);
        txtShow = findViewById(R.id.txtShow);
        webViewConcent = findViewById(R.id.webViewConcent);
        webViewConcent.setBackgroundColor(ContextCompat.getColor(UserAgreementActivity.this, R.color.blue_dark));
        // The "Read more" control stays hidden unless the rendered form turns out to be long.
        layoutReadMore.setVisibility(View.GONE);

        // Gender code "1" maps to Male and "2" to Female; any other value becomes Transgender.
        if (Session.getSelectedMember().getGender().contentEquals("1")) {
            gender = "Male";
        } else if (Session.getSelectedMember().getGender().contentEquals("2")) {
            gender = "Female";
        } else {
            gender = "Transgender";
        }

        // Fill the placeholders of the consent form with the doctor's and selected member's details
        consentAgreement = Session.getConcentForm().replace("doctor_name", Session.getDoctorName()).replace("patient_name", Session.getSelectedMember().getFirstName())
                .replace("patient_age", Session.getSelectedMember().getAge()).replace("patient_gender", gender);
        // With an empty form, the web view stays blank and the "Read more" listener is never set.
        if (!Session.getConcentForm().contentEquals("")) {
            // The 500-character threshold is measured on the rendered text, but the preview cuts
            // the raw HTML at 500, so markup counts toward the cut and a tag may be split; the
            // full form of a longer consent is loaded only when "Read more" is tapped.
            if (Html.fromHtml(consentAgreement).length() > 500) {
                layoutReadMore.setVisibility(View.VISIBLE);
                webViewConcent.loadData("<span style=color:white>" + consentAgreement.substring(0, 500) + "...", "text/html", "UTF-8");
            } else {
                webViewConcent.loadData("<span style=color:white>" + consentAgreement, "text/html", "UTF-8");
            }

            layoutReadMore.setOnClickListener(view -> {
                layoutReadMore.setVisibility(View.GONE);
                webViewConcent.loadData("<span style=color:white>" + consentAgreement, "text/html", "UTF-8");
            });
        }

        txtAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSocketConnection()) {
                    // The consent time is sent in both branches without waiting for the reply; the
                    // chat or call flow continues whatever the server answers.
                    saveConsentDateandTime();
                    if (isChatRequestAgreement) {
                        JSONObject responseJson = new JSONObject();
                        try {
                            // The acceptance payload is a JSON object with the single key
                            // "broadcast_id", for example {"broadcast_id":"42"}.
                            responseJson.put("broadcast_id", chatRequest.getBroadcastId());
                            SocketConnection.acceptChatRequestFromDoctor(responseJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The chat details are stored in the session before ChatActivity starts,
                        // and this screen finishes so going back does not return to the consent
                        // form.
                        Session.setChatBroadCastId(chatRequest.getBroadcastId());
                        Session.setChatReceiverId(chatRequest.getDocId());
                        Session.setChatDoctorName(chatRequest.getDocName());
                        Session.setSelectedUserId(chatRequest.getMemberId());
                        startActivity(new Intent(UserAgreementActivity.this, ChatActivity.class).putExtra("from_chat_history", true));
                        finish();
                    } else {
                        // A call needs GPS turned on; otherwise the user is told to enable
                        // location and, if the client is connected, location updates are
                        // requested.
                        if (isGpsEnabled(UserAgreementActivity.this)) {
                            if (!Session.getIsCalling()) {
                                playAudioTrack();
                            } else {
                                showToast(getResources().getString(R.string.already_in_call));
                            }
                        } else {
                            showToast(getResources().getString(R.string.enable_location));
                            if (locationUtils != null && locationUtils.isConnected()) {
                                locationUtils.getLocationUpdates();
                            }
                        }
                    }
                }
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void saveConsentDateandTime(){
        HashMap<String, String> map = new HashMap<>();
        map.put("patient_id", Session.getSelectedPatientId());
        map.put("user_id", Session.getUserId());

        // A doctor id is sent only for calls from the doctor list or for appointment calls; every
        // other consent is saved with an empty doctor_id.
        if(getIntent().getBooleanExtra("fromDoctorlist",false) || getIntent().getBooleanExtra("appointmentCall",false)){
            map.put("doctor_id",Session.getDoctorId());
        }else{
            map.put("doctor_id","");
        }

        // The current local time is converted to UTC and kept in the same "yyyy-MM-dd HH:mm:ss"
        // pattern.
        map.put("consent_date_time", Utils.convertDateToUTC("yyyy-MM-dd HH:mm:ss", Utils.getDateTime(),"yyyy-MM-dd HH:mm:ss"));
        DataManager.getDataManager().saveConsentDateandTime(map, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String object) {
                // Both outcomes hide the loading indicator, and a failure also shows the error
                // message.
                hideLoading();
            }

            @Override
            public void onError(String error) {
                hideLoading();
                showToast(error);
            }
        });
    }

    private void playAudioTrack() {
        // Both buttons are disabled while the notice plays so that a second tap can neither
        // restart the track nor close the screen mid-notice.
        txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        txtAgree.setEnabled(false);
        txtCancel.setEnabled(false);
        stop();
        // The previous player was released just above, so only one track plays at a time.
        mediaPlayer = MediaPlayer.create(this, R.raw.call_recorded_monitored);
        mediaPlayer.start();
        Log.d("starhealthsocket", "playAudioTrack: ");
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stop();
                txtAgree.setEnabled(true);
                txtCancel.setEnabled(true);
                Log.d("starhealthsocket", "doctorId" + (getIntent().hasExtra("doctorId") ? getIntent().getStringExtra("doctorId") : ""));
                // An emergency call sets the CallFromRC flag; every other call sets CallToDoctor.
                if (getIntent().getBooleanExtra("callFromEmergency", false)) {
                    Session.setCallFromRC(true);
                } else {
                    Session.setCallToDoctor(true);
                }
                Log.d("starhealthsocket", "playAudioTrack: onCompletion :" + Session.isCallFromRC());
                // A group-call appointment opens no screen from here; it only sends the group-call
                // request before this activity finishes.
                if (Session.isGroupCallAppointment()) {
                    initiateGroupCall();
                } else {
                    // Appointment calls forward the caller's "appointment_data" string to the
                    // meeting unchanged.
                    if (getIntent().getBooleanExtra("appointmentCall", false)) {
                        startActivity(new Intent(UserAgreementActivity.this, MeetingActivity.class)
                                .putExtra("isInitiater", true)
                                .putExtra("appointmentCall", true)
                                .putExtra("fromWaitingRoom", true)
                                .putExtra("appointment_data", getIntent().getStringExtra("appointment_data")));
                    } else {
                        // viral_id is the fetched id, or "" when the fetch has not returned,
                        // failed or gave an empty id.
                        startActivity(new Intent(UserAgreementActivity.this, MeetingActivity.class)
                                .putExtra("isInitiater", true)
                                .putExtra("viral_id", covidSymptoms != null && !TextUtils.isEmpty(covidSymptoms.getId()) ?
                                        covidSymptoms.getId() : "")
                                .putExtra("callFromEmergency", getIntent().getBooleanExtra("callFromEmergency", false)));
                    }
                }
                // Every completion path closes the consent screen after starting the next step.
                finish();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("starhealthsocket", "onError: " + what + " / " + extra);
                txtAgree.setEnabled(true);
                txtCancel.setEnabled(true);
                // Returning false means the player then calls the completion listener, so a failed
                // playback still moves on to the call.
                return false;
            }
        });
    }

    private void initiateGroupCall() {

        MemberAppointment appointmentData = TiaPerpheralApp.getInstance().getAppointmentData();
        // The caller id is stored before the request is sent, and the invite list holds only the
        // appointment's doctor user id.
        Session.setGroupCallCallerId(appointmentData.getUserId());
        JSONArray array = new JSONArray();
        array.put(appointmentData.getDoctorUserId());
        SocketConnection.initiateGroupCall(appointmentData.getName(), array, "0", appointmentData.getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LocationUtils.REQUEST_CHECK_SETTINGS:
                // Updates start only when the user accepted the location settings and the client
                // still exists; onStop may have cleared it.
                if (resultCode == RESULT_OK && locationUtils != null) {
                    locationUtils.getLocationUpdates();
                }
                break;
            default:
                break;
        }
    }
}
