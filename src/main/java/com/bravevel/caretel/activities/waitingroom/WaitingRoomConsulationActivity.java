/*
 * Shows the pre-call waiting room for the current appointment: a front-camera preview, audio and
 * video toggles that store "1" or "0" in Session, a mobile-network quality hint and a Start Call
 * button. The appointment is read from TiaPerpheralApp. When it is not on hold, a Handler asks the
 * presenter for the appointment status every 15 seconds, and onAppointmentStatus enables or
 * disables Start Call from the answer. When it is on hold, a one-second countdown keeps the button
 * disabled and then hands over to the status loop. A receiver for the action "20262" joins a Jitsi
 * group conference, and onStop tears down the receiver, the camera and both timers, which onStart
 * and onRestart set up again.
 */
package com.bravevel.caretel.activities.waitingroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.JitsyVideoViewActivity;
import com.bravevel.caretel.activities.MeetingActivity;
import com.bravevel.caretel.activities.care.UserAgreementActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.presenters.WaitingRoomPresenter;
import com.bravevel.caretel.utilities.CameraPreview;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.WaitingRoomView;
import com.google.android.material.button.MaterialButton;

import java.util.HashMap;
import java.util.List;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingRoomConsulationActivity extends BaseActivity implements WaitingRoomView {

    /**
     * Holds the CameraPreview; hidden with GONE for booking type "2" and made INVISIBLE while
     * video is toggled off.
     */
    private FrameLayout cameraViewFrameLayout;
    private ImageButton btnAudio, btnVideo;
    private TextView netQuality, txtCountDownTimer;
    private WaitingRoomPresenter waitingRoomPresenter;
    private MaterialButton btnBack, btnNext, btnStartCall;
    private LinearLayout layoutCountDown;
    private MemberAppointment memberAppointment;
    /**
     * Both start true, matching the "1" values written to Session in initControls.
     */
    private boolean isAudioEnabled = true, isVideoEnabled = true;

    /**
     * NETWORK_TYPE_HSPAP is used as a case label in getNetworkQuality next to the TelephonyManager
     * constants.
     */
    public static final int NETWORK_TYPE_HSPAP = 15;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_IDEN = 11;
    /**
     * Replaced by a new instance on every registerBroadcast call; onStop and Start Call unregister
     * whichever instance this field holds at that moment.
     */
    private BroadcastReceiver receiver;

    /**
     * Written by getNetworkQuality; true hides the netQuality warning when on mobile data.
     */
    private boolean networkQualityStatus = false;
    private CameraPreview mCameraPreview;
    /**
     * Null whenever no camera is held: onStop releases and clears it, and setCameraPreview opens
     * it again.
     */
    private Camera mCamera = null;

    /**
     * Created while the activity is constructed, so it posts to the main thread and both runnables
     * may update views directly.
     */
    private Handler timerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_room_consulation);
        setToolBar(getResources().getString(R.string.consultation));
        setBottomNavigation(2);
            waitingRoomPresenter = new WaitingRoomPresenter(this);
        initViews();
        initControls();
        registerBroadcast();
        // The extra is a decimal string holding a 1-based position, passed on 0-based; for example
        // "3" gives 2.
        setEntryRoomProgress(Integer.valueOf(getIntent().getStringExtra("currentScreenPosition")) - 1);
        // Connectivity is checked once per activity creation and is not refreshed later.
        checkConnectivity();

        // Cached before onStart and onRestart run, since both read the hold state from this field
        // rather than fetching it again.
        memberAppointment = TiaPerpheralApp.getInstance().getAppointmentData();
        if (memberAppointment.getIsCallInHold().contentEquals("false")) {
            // Starts the status loop; the runnable fetches once now and then reposts itself every
            // 15000 ms.
            timerHandler.postDelayed(runnable, 0);

        }
        if (memberAppointment.getIsCallInHold().contentEquals("true")) {
            // A remaining time of "0" starts no timer at all, so the screen stays on hold without
            // polling.
            if(!memberAppointment.getRemainingTime().contentEquals("0")) {
                // An empty remaining time gives 0, so the first countdown tick at once posts the
                // status loop instead of counting.
                countDownData = !TextUtils.isEmpty(memberAppointment.getRemainingTime()) ? Integer.parseInt(memberAppointment.getRemainingTime()) : 0;
                timerHandler.postDelayed(countDownrunnable, 0);
            }
        }

    }

    private void registerBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the action "20262" is handled; the filter below admits no other action.
                switch (action) {
                    case "20262":
                        // A broadcast without a "broadcast_id" extra is ignored.
                        if (intent.hasExtra("broadcast_id")) {
                            intiateGroupCall(intent.getStringExtra("broadcast_id"));
                        }
                        break;
                }
            }
        };
        // With RECEIVER_NOT_EXPORTED, only broadcasts sent from within this app reach the
        // receiver.
        IntentFilter filter = new IntentFilter("20262");
        // Registered in onCreate and again in onRestart, since onStop unregisters it.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Joins the conference whose room name is Session.getJitsiUrl() plus "/" plus broadcast_id,
     * using the appointment name as display name. Camera and microphone are fixed to unmuted here
     * whatever the toggles say, the welcome page and chat are off and picture-in-picture is on.
     * The options go to JitsyVideoViewActivity under the extra key "JitsiMeetConferenceOptions".
     */
    private void intiateGroupCall(String broadcast_id) {

        Session.setEmergencyGroupId(broadcast_id);
        MemberAppointment memberAppointment = TiaPerpheralApp.getInstance().getAppointmentData();
        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        userInfo.setDisplayName(memberAppointment.getName());
        Log.d("starhealthsocket", "waiting room : " + Session.getJitsiUrl() + "/" + broadcast_id);
        Log.d("CHECKCHECK", "intiateGroupCall: ");

        JitsiMeetConferenceOptions options
                = new JitsiMeetConferenceOptions.Builder()
                .setRoom(Session.getJitsiUrl() + "/" + broadcast_id)
                .setUserInfo(userInfo)
                .setVideoMuted(false)
                .setAudioMuted(false)
                .setWelcomePageEnabled(false)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("pip.enabled", true)
                .build();

        Log.d("CHECKCHECK", "JitsiMeetConferenceOptions: ");

        // These Session flags are set before the conference activity starts.
        Session.setIsGroupCall(true);
        Session.setIsCalling(true);
        Session.setIsGroupInitiator(true);

        Intent intent = new Intent(this, JitsyVideoViewActivity.class);
        intent.setAction("org.jitsi.meet.CONFERENCE");
        intent.putExtra("JitsiMeetConferenceOptions", options);
        startActivity(intent);
    }

    /**
     * Booking type "2" hides Start Call, both toggles and the preview, and sends no request; the
     * 15-second loop keeps calling this and simply hides them again. Any other type sends
     * appointment_id and time_zone to the presenter, whose answer arrives in onAppointmentStatus.
     */
    private void fetchAppointmentTimeStatus() {
        if (TiaPerpheralApp.getInstance().getAppointmentData().getBookingType().contentEquals("2")) {
            btnStartCall.setVisibility(View.GONE);
            btnVideo.setVisibility(View.GONE);
            btnAudio.setVisibility(View.GONE);
            cameraViewFrameLayout.setVisibility(View.GONE);
        } else {
            HashMap<String, String> params = new HashMap<>();
            if (TiaPerpheralApp.getInstance().getAppointmentData() != null) {
                params.put("appointment_id", TiaPerpheralApp.getInstance().getAppointmentData().getId());
            }
            params.put("time_zone", Utils.getTimeZone());
            waitingRoomPresenter.fetchAppointmentTimeStatus(params);
        }
    }

    /**
     * Resets the button text and hides the countdown, undoing the on-hold display. Only the
     * response "1" enables Start Call at full opacity; any other value dims it to 0.5 and disables
     * it.
     */
    @Override
    public void onAppointmentStatus(String response) {
        btnStartCall.setText("Start Call");
        layoutCountDown.setVisibility(View.GONE);
        if (response.contentEquals("1")) {
            btnStartCall.setAlpha((float) 1);
            btnStartCall.setEnabled(true);
        } else {
            btnStartCall.setAlpha((float) 0.5);
            btnStartCall.setEnabled(false);
        }
    }

    @Override
    public void onError(String message) {
        super.onError(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The preview is rebuilt on every start because onStop released the camera.
        setCameraPreview();
        if (memberAppointment.getIsCallInHold().contentEquals("false")) {
            fetchAppointmentTimeStatus();

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        registerBroadcast();
        // The countdown resumes from whatever countDownData held when onStop removed it; it is not
        // seeded again from the appointment.
        if (memberAppointment.getIsCallInHold().contentEquals("false")) {
            timerHandler.postDelayed(runnable, 0);
        } else if (memberAppointment.getIsCallInHold().contentEquals("true")
                && !memberAppointment.getRemainingTime().contentEquals("0")) {
            timerHandler.postDelayed(countDownrunnable, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("starhealthsocket", "Waiting room onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Start Call may already have unregistered the receiver, in which case the
            // IllegalArgumentException is caught and printed.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (mCamera != null) {
            // Releasing here frees the camera while the screen is hidden; setCameraPreview opens
            // it again in onStart.
            mCamera.release();
            mCamera = null;
        }

        // Both timers are stopped so no status request or countdown tick runs while the screen is
        // hidden. onRestart posts them again on return.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(runnable);
            timerHandler.removeCallbacks(countDownrunnable);
        }
    }

    private void initViews() {
        cameraViewFrameLayout = findViewById(R.id.cameraViewFrameLayout);
        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
        btnAudio = findViewById(R.id.btnAudio);
        btnVideo = findViewById(R.id.btnVideo);
        btnStartCall = findViewById(R.id.btnStartCall);
        txtCountDownTimer = findViewById(R.id.txtCountDownTimer);
        layoutCountDown = findViewById(R.id.layoutCountDown);
        netQuality = findViewById(R.id.netQuality);
    }

    /**
     * Wires the toggles and Start Call, and leaves Next permanently disabled, greyed and half
     * transparent. Session audio and video start at "1" to match the initial toggle state.
     */
    private void initControls() {
        btnBack.setOnClickListener(view -> finish());
        btnNext.setEnabled(false);
        btnNext.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        btnNext.setAlpha((float) 0.5);

        Session.setAudioStatus("1");
        Session.setVideoStatus("1");

        btnAudio.setOnClickListener(view -> {
            // Each tap flips the flag, swaps the icon and writes "1" for on or "0" for off to
            // Session.
            isAudioEnabled = !isAudioEnabled;
            btnAudio.setBackground(isAudioEnabled ? ContextCompat.getDrawable(this, R.drawable.audio_on_consultation) : ContextCompat.getDrawable(this, R.drawable.ic_mute_self_button));
            Session.setAudioStatus(isAudioEnabled ? "1" : "0");
        });
        btnVideo.setOnClickListener(view -> {
            isVideoEnabled = !isVideoEnabled;
            btnVideo.setBackground(isVideoEnabled ? ContextCompat.getDrawable(this, R.drawable.video_on_consultation) : ContextCompat.getDrawable(this, R.drawable.video_off_consultation));
            // INVISIBLE keeps the layout space; the camera stays open and previewing behind it.
            cameraViewFrameLayout.setVisibility(isVideoEnabled ? View.VISIBLE : View.INVISIBLE);
            Session.setVideoStatus(isVideoEnabled ? "1" : "0");
        });
        // Unregisters the receiver, builds the call payload, records the doctor in Session and
        // then routes. With the consent form set to "1" it opens UserAgreementActivity; otherwise
        // a group-call appointment goes to initiateGroupCall, and any other appointment opens
        // MeetingActivity as initiator.
        btnStartCall.setOnClickListener(view -> {
            MemberAppointment appointment;
            JSONObject appointmentObj;

            Log.d("starhealthsocket", "initControls: btnStartCall");
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            appointment = TiaPerpheralApp.getInstance().getAppointmentData();
            try {
                appointmentObj = new JSONObject();
                appointmentObj.put("sender_id", appointment.getUserId());
                appointmentObj.put("sender_name", appointment.getName());
                appointmentObj.put("patient_id", appointment.getPatientId());
                appointmentObj.put("appointment_id", appointment.getId());
                appointmentObj.put("receiver_id", appointment.getDoctorUserId());
                appointmentObj.put("organization_id", Session.getOrganizationId());
                // Sends "ANDROID".
                appointmentObj.put("device_type", "android".toUpperCase());
                appointmentObj.put("device_version", Build.VERSION.SDK_INT);
                appointmentObj.put("device_model", Build.MODEL);
                appointmentObj.put("device_id", Utils.getDeviceId(TiaPerpheralApp.getAppContext()));
                appointmentObj.put("role", "PATIENT");
                // JSONObject.put replaces an existing key, so device_model ends as
                // manufacturer-model and device_version as the release string, not the SDK number
                // put earlier.
                appointmentObj.put("device_model", Build.MANUFACTURER + "-" + Build.MODEL);
                appointmentObj.put("device_version", Build.VERSION.RELEASE);
                appointmentObj.put("app_name", TiaPerpheralApp.getAppContext().getString(R.string.app_name));
                Session.setCallToDoctor(true);
                Session.setDoctorId(appointment.getDoctorId());
                Session.setDoctorUserId(appointment.getDoctorUserId());
                if (Session.getConsentFormEnable().contentEquals("1")) {
                    startActivity(new Intent(this, UserAgreementActivity.class)
                            .putExtra("appointmentCall", true)
                            .putExtra("appointment_data", appointmentObj.toString()));
                } else {
                    if (Session.isGroupCallAppointment()) {
                        initiateGroupCall();

                    } else {
                        startActivity(new Intent(this, MeetingActivity.class)
                                .putExtra("isInitiater", true)
                                .putExtra("appointmentCall", true).putExtra("fromWaitingRoom", true)
                                .putExtra("appointment_data", appointmentObj.toString()));
                        // Only this branch closes the waiting room; the consent and group-call
                        // branches leave it on the back stack.
                        finish();
                    }
                }

            } catch (JSONException e) {
                // If any put throws, nothing is started and the receiver stays unregistered until
                // onRestart.
                e.printStackTrace();
            }
        });
    }

    /**
     * Registers the receiver again, stores the caller's user id in Session and asks
     * SocketConnection to start a group call for this appointment.
     */
    private void initiateGroupCall() {
        // Start Call unregistered the receiver; the call's broadcast id (20262) must still reach it.
        registerBroadcast();
        MemberAppointment appointment = TiaPerpheralApp.getInstance().getAppointmentData();
        Session.setGroupCallCallerId(appointment.getUserId());
        JSONArray users = new JSONArray();
        // The member list holds one entry, the doctor's user id.
        users.put(appointment.getDoctorUserId());
        SocketConnection.initiateGroupCall(appointment.getName(), users, "0", appointment.getId());
    }

    /**
     * Wi-Fi hides the warning, and mobile data shows it unless getNetworkQuality rated the subtype
     * true. Other connected types only log, and with no active network the text becomes "No
     * Connection" without its visibility being changed.
     */
    private void checkConnectivity() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            int type1 = activeNetwork.getType();
            int subType = activeNetwork.getSubtype();
            if (type1 == ConnectivityManager.TYPE_WIFI) {
                NetworkCapabilities networkCapabilities = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // getActiveNetwork and getNetworkCapabilities need API level 23 (M), hence the
                    // version check.
                    networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                }

                assert networkCapabilities != null;
                int linkDownstreamBandwidthKbps = networkCapabilities.getLinkDownstreamBandwidthKbps();
                int linkUpstreamBandwidthKbps = networkCapabilities.getLinkUpstreamBandwidthKbps();
                netQuality.setVisibility(View.GONE);
            } else if (type1 == ConnectivityManager.TYPE_MOBILE) {
                getNetworkQuality(subType);
                netQuality.setVisibility(networkQualityStatus ? View.GONE : View.VISIBLE);
            } else {
                Log.e("type", "Poor");
            }
        } else {
            netQuality.setText("No Connection");
        }
    }

    /**
     * Rates a mobile subtype: GPRS, EDGE, CDMA, 1xRTT and IDEN give false, and every other value
     * gives true, including UNKNOWN and any code not listed via default. For example LTE gives
     * true, so the warning stays hidden, while EDGE gives false and shows it.
     */
    private void getNetworkQuality(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                networkQualityStatus = true;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkQualityStatus = false;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkQualityStatus = false;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkQualityStatus = true;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkQualityStatus = false;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkQualityStatus = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkQualityStatus = true;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkQualityStatus = false;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkQualityStatus = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkQualityStatus = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkQualityStatus = true;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkQualityStatus = false;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkQualityStatus = true;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkQualityStatus = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkQualityStatus = true;
                break;
            case NETWORK_TYPE_HSPAP:
                networkQualityStatus = true;
                break;
            default:
                networkQualityStatus = true;
                break;
        }
    }

    /**
     * The status loop: fetch, then repost after 15000 ms until onStop removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            fetchAppointmentTimeStatus();


            timerHandler.postDelayed(this, 15000);
        }
    };

    /**
     * Seconds left on hold; decremented once per tick and kept across onStop and onRestart.
     */
    int countDownData = 0;
    /**
     * While positive, each tick shows the count, decrements and reposts after 1000 ms. At 0 it
     * posts the status loop once and stops reposting itself. For example, a start of 3 shows "3
     * Sec", "2 Sec" and "1 Sec", and the fourth tick starts the status loop.
     */
    Runnable countDownrunnable = new Runnable() {
        @Override
        public void run() {
            if (countDownData > 0) {
                btnStartCall.setAlpha((float) 0.5);
                btnStartCall.setEnabled(false);
                layoutCountDown.setVisibility(View.VISIBLE);
                btnStartCall.setText("On hold");
                txtCountDownTimer.setText(countDownData + " Sec");
                countDownData--;
                timerHandler.postDelayed(this, 1000);
            }
            else {
                timerHandler.postDelayed(runnable, 0);

            }
        }
    };

    /**
     * Opens the front camera if needed and sets the largest supported picture width. If the camera
     * cannot be opened, getCameraInstance returns null and no preview is shown.
     */
    private void setCameraPreview() {

        // The old preview is dropped first, so the frame holds at most one preview view.
        if (mCameraPreview != null) {
            cameraViewFrameLayout.removeView(mCameraPreview);
            mCameraPreview = null;
        }

        // An open camera is reused; after onStop the field is null and a fresh one is opened.
        if (mCamera == null) {
            mCamera = getCameraInstance(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        if (mCamera == null) {
            return;
        }


        mCamera.startPreview();
        Camera.Parameters parameters = mCamera.getParameters();

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        // Keeps the size with the greatest width; on equal widths the earlier entry stays. For
        // example, widths 640, 1920 and 1280 give the 1920-wide size with its own height.
        Camera.Size size = sizes.get(0);
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).width > size.width)
                size = sizes.get(i);
        }
        parameters.setPictureSize(size.width, size.height);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);
        mCamera.setParameters(parameters);
        mCameraPreview = new CameraPreview(this, mCamera);
        // A new preview view replaces the previous one each time this runs, that is, on every onStart.
        cameraViewFrameLayout.addView(mCameraPreview);
    }

    /**
     * The display orientation is fixed at 90 degrees. If Camera.open throws, null is returned, and
     * callers check for null before use.
     */
    public static Camera getCameraInstance(int cameraId) {
        Camera c = null;
        try {
            c = Camera.open(cameraId); // attempt to get a Camera instance
            c.setDisplayOrientation(90);
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

}
