/*
 * Runs one audio and video call screen: it builds a WebRTC peer connection, trades offers, answers
 * and ICE candidates with the other side through SocketConnection, and shows local and remote
 * video in two renderers. Socket callbacks reach this class as WebRTCEventListeners and are posted
 * to a private background handler. Peer connection events come back as PeerConnectionEvents, and
 * the CallFragment controls call in through OnCallEvents. The calling side (isInitiator) sends the
 * call request and creates the offer once the ready response arrives; the receiving side builds
 * its connection in onCreate and answers the incoming offer. Call state lives in the static
 * peerConnectionClient and in Session flags, and disconnect releases the media objects, sends a
 * hang-up when this side ends the call, clears those flags and closes the screen.
 */
package com.bravevel.caretel.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.WebRtcUtils.AppRTCAudioManager;
import com.bravevel.caretel.WebRtcUtils.PeerConnectionClient;
import com.bravevel.caretel.WebRtcUtils.SignalingParameters;
import com.bravevel.caretel.WebRtcUtils.UnhandledExceptionHandler;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.fragments.CallFragment;
import com.bravevel.caretel.models.CallEvent;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class MeetingActivity extends BaseActivity implements
        PeerConnectionClient.PeerConnectionEvents, SocketConnection.WebRTCEventListeners, CallFragment.OnCallEvents {

    /**
     * Interval in milliseconds for stats callbacks, passed to enableStatsEvents once ICE connects.
     */
    private static final int STAT_CALLBACK_PERIOD = 1000;
    private static final int LOCAL_X_CONNECTING = 0;
    private static final int LOCAL_Y_CONNECTING = 0;
    private static final int LOCAL_WIDTH_CONNECTING = 100;
    private static final int LOCAL_HEIGHT_CONNECTING = 100;
    private static final int LOCAL_X_CONNECTED = 70;
    private static final int LOCAL_Y_CONNECTED = 62;
    private static final int LOCAL_WIDTH_CONNECTED = 25;
    private static final int LOCAL_HEIGHT_CONNECTED = 25;
    private static final int REMOTE_X = 0;
    private static final int REMOTE_Y = 0;
    private static final int REMOTE_WIDTH = 100;
    private static final int REMOTE_HEIGHT = 100;
    /**
     * Requested together with request code 1 in onCreate when either one is not yet granted.
     */
    private static final String[] MANDATORY_PERMISSIONS = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    /**
     * Read from the intent extra spelled "isInitiater"; true means this side places the call and
     * creates the offer. disconnect sets it back to false after it has chosen where to navigate.
     */
    boolean isInitiator = false;

    private  SurfaceViewRenderer pipRenderer;
    private  SurfaceViewRenderer fullscreenRenderer;
    private  Handler handler;
    /**
     * Static and shared, so every use checks it for null; disconnect closes it and sets it to
     * null, after which late signaling callbacks return without effect.
     */
    public static PeerConnectionClient peerConnectionClient = null;
    /**
     * The local and remote proxies are handed to the peer connection once and never replaced;
     * setSwappedFeeds and disconnect only change which renderer they forward frames to.
     */
    private final ProxyVideoSink remoteProxyRenderer = new ProxyVideoSink();
    private final ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();
    private  PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    /**
     * Holds only remoteProxyRenderer, added in initVideoRenderers before any peer connection is
     * created.
     */
    private final List<VideoSink> remoteSinks = new ArrayList<>();
    /**
     * Created in initVideoRenderers and shared by both renderers and the PeerConnectionClient, so
     * it must exist before setupPeerConnectionClient runs.
     */
    private EglBase rootEglBase;
    /**
     * Cleared in onPause; disconnectWithErrorMessage disconnects only while this is false.
     */
    private boolean activityRunning;
    private boolean iceConnected;
    private boolean isError;
    private boolean localVideoEnabled = false;
    private boolean localAudioEnabled = true;
    private boolean remoteVideoEnabled;
    public AppRTCAudioManager audioManagerRTC;
    private int mediaCurrentVolume;
    private RendererCommon.ScalingType scalingType;
    private BroadcastReceiver mReceiver;
    public CallFragment callFragment;
    private GLSurfaceView glSurfaceView;

    private boolean callControlFragmentVisible = true;
    private CallEvent callEvent;
    /**
     * Set when audio routing starts in setupWebRTCAudio.
     */
    private long callStartedTimeMs = 0;
    private ImageView imgDrawerIcon;
    private LinearLayout layoutArrowBack;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    /**
     * Looping ring-back player, created only on the calling side; null whenever nothing is
     * playing.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // These flags let the call screen appear over the lock screen, switch the display on and
        // keep it on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_meeting);
        // Makes this activity the target for socket signaling callbacks, so offers, answers,
        // candidates and hang-ups from the server reach the methods below.
        SocketConnection.setOnWebRTCListeners(this);

        Log.d("caretelsocket","onCreate: meeting activity");
        isInitiator = getIntent().getBooleanExtra("isInitiater", false);

        setToolBarMeet(getResources().getString(R.string.connecting_to_caller));
        // initControls finds the renderer views that initVideoRenderers then initializes, and
        // initVideoRenderers creates rootEglBase, which setupPeerConnectionClient hands to the
        // client, so these calls must keep this order.
        initControls();
        initConnectionStatusViews();
        initVideoRenderers();
        setupPeerConnectionClient();
        startConnectionHandler();
        setupWebRTCAudio();
        // Plays the ring-back tone only when this side is calling.
        setCallerTone();
        // Runtime permissions exist from API 23; if either permission is missing both are
        // requested, and onRequestPermissionsResult closes the screen when they are refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int audioPermission = ContextCompat.checkSelfPermission(MeetingActivity.this,
                    Manifest.permission.RECORD_AUDIO);

            int cameraPermission = ContextCompat.checkSelfPermission(MeetingActivity.this,
                    Manifest.permission.CAMERA);

            if (audioPermission != PackageManager.PERMISSION_GRANTED ||
                    cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MeetingActivity.this,
                        MANDATORY_PERMISSIONS, 1);
            }
        }

        Utils.cancelAllNotifications();
        Session.setIsCalling(true);
        // Installs a process-wide default handler for uncaught exceptions on any thread.
        Thread.setDefaultUncaughtExceptionHandler(new UnhandledExceptionHandler(this));
        callEvent = TiaPerpheralApp.getInstance().getCallEvent();
        // On the receiving side the pending call event stored by the app object is accepted over
        // the socket and the peer connection is built right away, so it is ready when the offer
        // arrives. With no stored event nothing is set up here.
        if (!isInitiator) {
            if (callEvent != null) {
                Session.setCallFromWebRR(true);
                Session.setEmergencyId(callEvent.getBroadcastId());
                SocketConnection.acceptCallFromMobile(callEvent);
                prepareSignalingParameters();
            }
        }

        // Registered here and again in onRestart; onStop unregisters it.
        registerReceiver();
 // The calling side sends one of three requests: a rapid emergency request when the
 // callFromEmergency extra is true (the toolbar also turns purple), a direct call carrying the
 // appointment_data string when appointmentCall is true, and otherwise a call to the doctor stored
 // in Session.
 if (isInitiator) {
     if (getIntent().hasExtra("callFromEmergency") &&
             getIntent().getBooleanExtra("callFromEmergency", false)) {
         SocketConnection.sendRapidEmergencyRequest();
         toolbar.setBackgroundColor(getResources().getColor(R.color.purple_dark));
     } else if (getIntent().hasExtra("appointmentCall") &&
             getIntent().getBooleanExtra("appointmentCall", false)) {
         Log.d("APPOINT", "appointmentCall: ");
         SocketConnection.initiateDirectCallToUser(getIntent().getStringExtra("appointment_data"));
     } else {
         // An empty selected patient id is sent as "0" and a missing viral_id extra as an empty
         // string; with no patient chosen and no extra, the last two arguments are "0" and "".
         SocketConnection.connectToDoctor(Session.getSelectedUserId(),
                 Session.getUserName(),
                 Session.getDoctorId(),
                 !TextUtils.isEmpty(Session.getSelectedPatientId())? Session.getSelectedPatientId():"0",
                 getIntent().hasExtra("viral_id")?getIntent().getStringExtra("viral_id"):"");

     }
 }



    }

    /**
     * Any earlier player is released first so two tones never overlap; the tone loops until
     * stopCallerTone runs on ICE connection or in onStop.
     */
    private void setCallerTone() {
        if (isInitiator) {
            stopCallerTone();
            mediaPlayer = MediaPlayer.create(this, R.raw.phone_caller_tone);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    /**
     * Does nothing when no player exists, so repeated calls are harmless; release frees the
     * player, so a later tone needs a new one from setCallerTone.
     */
    public void stopCallerTone() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Left empty so the back button does not leave the call; the toolbar arrow enters
     * picture-in-picture instead.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Calling side: the ready response triggers building the peer connection and creating the
     * offer, both on the handler thread; the reason argument is not used. The local SDP then
     * returns through onLocalDescription and is sent as an offer.
     */
    @Override
    public void onReadyResponseReceived(String reason) {
        handler.post(() -> {
            if (peerConnectionClient == null) {
                return;
            }
            prepareSignalingParameters();
            peerConnectionClient.createOffer();

        });

    }

    /**
     * The answer SDP text arrives as the reason string and is wrapped as an ANSWER description.
     * The static field is read once into a local, so the null check and the call see the same
     * object even if disconnect clears the field in between.
     */
    @Override
    public void onAnswerResponseReceived(String reason) {
        handler.post(() -> {
            Log.e("PCRTCClient", "onAnswerResponseReceived");
            SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, reason);
            PeerConnectionClient client = peerConnectionClient;
            if (client != null) {
                client.setRemoteDescription(sdp);
            }

        });
    }

    /**
     * Receiving side: the caller's offer is applied as the remote description, and the answer is
     * then created from onRemoteDescription.
     */
    @Override
    public void onOfferResponseReceived(String reason) {

        handler.post(() -> {
            Log.e("PCRTCClient", "onOfferResponseReceived");
            SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, reason);
            PeerConnectionClient client = peerConnectionClient;
            if (client != null) {
                client.setRemoteDescription(sdp);
            }

        });


    }

    /**
     * Runs on the UI thread because disconnect releases views and starts activities. Passing false
     * means disconnect also calls hangUp before it clears the Session flags.
     */
    @Override
    public void onRejectCallBackRequest() {
        runOnUiThread(() -> {
            showToast(getString(R.string.call_rejected_doctor));
            Session.setIsCalling(false);
            Session.setIsNormalCallFromWeb(false);
            Session.setIsCallForwarding(false);
            Session.setIsCartCall(false);
            Session.setCallDropped(false);
            disconnect(false);
        });
    }

    /**
     * Shows the ended-by-participant message, then does the same teardown as
     * onRejectCallBackRequest.
     */
    @Override
    public void onRemoteHangUpResponseReceived() {
    runOnUiThread(() -> {
        showToast(getString(R.string.call_ended_by_participant));
        Session.setIsCalling(false);
        Session.setIsNormalCallFromWeb(false);
        Session.setIsCallForwarding(false);
        Session.setIsCartCall(false);
        Session.setCallDropped(false);
        disconnect(false);
    });


    }

    /**
     * Expects JSON with string fields "id" (the media id), "label" (the m-line index as text) and
     * "candidate". For example {"id":"audio","label":"0","candidate":"candidate:..."} becomes
     * IceCandidate("audio", 0, "candidate:..."). Malformed JSON is logged and the candidate is
     * dropped.
     */
    @Override
    public void onCandidateResponseReceived(String reason) {

        handler.post(() -> {
                    try {
                        JSONObject result_json = new JSONObject(reason);
                        IceCandidate candidate = new IceCandidate(result_json.getString("id"), Integer.valueOf(result_json.getString("label")), result_json.getString("candidate"));
                        PeerConnectionClient client = peerConnectionClient;
                        if (client != null) {
                            client.addRemoteIceCandidate(candidate);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

        );
    }


    /**
     * Only one ICE server, the TURN entry from the session, is used. The second constructor
     * argument tells whether this side started the call.
     */
    private void prepareSignalingParameters() {
        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
        PeerConnection.IceServer turnServer=new PeerConnection.IceServer(Session.getTurnUrl(),Session.getTurnUName(),Session.getTurnPass());
        iceServers.add(turnServer);
        SignalingParameters signalingParameters = new SignalingParameters(iceServers, isInitiator, null, null);
        createPeerConnection(signalingParameters);
    }

    /**
     * A capturer is made only when video is enabled in peerConnectionParameters; otherwise null is
     * passed and no camera opens. Local frames go to localProxyVideoSink and remote frames to the
     * sinks in remoteSinks.
     */
    private void createPeerConnection(SignalingParameters params) {
        VideoCapturer videoCapturer = null;
        if (peerConnectionParameters.videoCallEnabled) {
            videoCapturer = createVideoCapturer();
        }
        peerConnectionClient.createPeerConnection(localProxyVideoSink, remoteSinks, videoCapturer, params);
  }
    /**
     * Uses the Camera2 enumerator and may return null when no camera can be opened.
     */
    private VideoCapturer createVideoCapturer() {
        final VideoCapturer videoCapturer;
        videoCapturer = createCameraCapturer(new Camera2Enumerator(this));
            return videoCapturer;
   }

    /**
     * Prefers a front camera: the first pass tries every front-facing device, the second every
     * other one, and the first capturer that is not null wins. With devices "0" (back) and "1"
     * (front) it returns the capturer for "1"; with no devices it returns null.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        Logging.d("caretel", "Looking for front facing cameras.");
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    Logging.d("caretel", "Creating front facing camera capturer.");
                    VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        Logging.d("caretel", "Looking for other cameras.");
            for (String deviceName : deviceNames) {
                if (!enumerator.isFrontFacing(deviceName)) {
                    Logging.d("caretel", "Creating other camera capturer.");
                    VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        return null;
    }



    /**
     * Records the call start time and starts audio routing; the device change listener only logs.
     */
    private void setupWebRTCAudio (){
        callStartedTimeMs = System.currentTimeMillis();
        audioManagerRTC = AppRTCAudioManager.create(getApplicationContext());
        audioManagerRTC.start(new AppRTCAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> set) {
                onAudioManagerDevicesChanged(audioDevice, set);
            }
        });
    }

    /**
     * Public entry that starts audio routing with the same logging listener as setupWebRTCAudio.
     */
    public void startAudioManager (){
        audioManagerRTC.start(new AppRTCAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> set) {
                onAudioManagerDevicesChanged(audioDevice, set);
            }
        });
    }

    private void onAudioManagerDevicesChanged(final AppRTCAudioManager.AudioDevice audioDevice, final Set<AppRTCAudioManager.AudioDevice> set) {
        Log.d("", "onAudioManagerDevicesChanged: " + set + ", " + "selected: " + audioDevice );
    }

    /**
     * Creates the background looper used by every handler.post in this class. It must run before
     * any socket callback can arrive; onDestroy quits the thread.
     */
    private void startConnectionHandler() {
        final HandlerThread handlerThread = new HandlerThread("caretel");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Among the positional parameters are VP8 as the video codec and OPUS as the audio codec. The
     * factory is built once here, before any signaling callback asks for a peer connection, and
     * rootEglBase must already exist.
     */
    private void setupPeerConnectionClient() {
        peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(
                true,
                false,
                false,
                0,
                0,
                0,
                0,
                "VP8",
                true,
                false,
                0,
                "OPUS",
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                null);


        peerConnectionClient = new PeerConnectionClient(getApplicationContext(), rootEglBase,
                peerConnectionParameters, this);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

        peerConnectionClient.createPeerConnectionFactory(options);

    }

    /**
     * The CallFragment gets this activity's intent extras as its arguments. The toolbar arrow does
     * not go back: on API 26 and above it enters picture-in-picture and tells the fragment, and
     * below that it does nothing.
     */
    private void initControls() {
        pipRenderer = findViewById(R.id.pip_video_view);
        fullscreenRenderer = findViewById(R.id.fullscreen_video_view);
        toolbar=findViewById(R.id.toolbar);
        Intent intent=getIntent();
        callFragment=new  CallFragment();
        callFragment.setArguments(intent.getExtras());
        replaceFragment(R.id.call_fragment_container, callFragment,
                "Call Screen", true);

        coordinatorLayout = findViewById(R.id.parentLayout);
        layoutArrowBack = findViewById(R.id.layoutArrowBack);
        layoutArrowBack.setVisibility(View.VISIBLE);
        imgDrawerIcon = findViewById(R.id.imgDrawerIcon);
        layoutArrowBack.setOnClickListener(v -> {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                onSetPipMode();
                callFragment.pipModeChanges(true);

            }

        });

    }

    /**
     * With isAddToBackStack true the transaction is recorded under the same name, so popping the
     * back stack would remove the fragment again.
     */
    @Override
    public void replaceFragment(int containerViewId,
                                Fragment selectedFragment,
                                String name,
                                boolean isAddToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(containerViewId, selectedFragment, name);
        if (isAddToBackStack) {
            fragmentTransaction.addToBackStack(name);
        }
        fragmentTransaction.commit();
    }

    /**
     * rootEglBase is created before either renderer is initialized because both share its context.
     * The pip renderer is drawn as a media overlay so it stays above the full-screen one.
     */
    private void initVideoRenderers() {
        remoteSinks.add(remoteProxyRenderer);
        rootEglBase = EglBase.create();

        pipRenderer.init(rootEglBase.getEglBaseContext(), null);
        pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        fullscreenRenderer.init(rootEglBase.getEglBaseContext(), null);
        fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        pipRenderer.setZOrderMediaOverlay(true);
        pipRenderer.setEnableHardwareScaler(true /* enabled */);
        fullscreenRenderer.setEnableHardwareScaler(true /* enabled */);
        setSwappedFeeds(false /* isSwappedFeeds */);
    }

    /**
     * @param isSwappedFeeds if true, localSink == fullscreenRenderer and remoteSink==pipRenderer
     *                       if false, localSink == pipRenderer and remoteSink==fullscreenRenderer
     */
    private void setSwappedFeeds(boolean isSwappedFeeds) {
        localProxyVideoSink.setTarget(isSwappedFeeds ? fullscreenRenderer : pipRenderer);
        remoteProxyRenderer.setTarget(isSwappedFeeds ? pipRenderer : fullscreenRenderer);
        // The local preview is mirrored wherever it is shown: with false, pipRenderer is mirrored
        // and fullscreenRenderer is not.
        fullscreenRenderer.setMirror(isSwappedFeeds);
        pipRenderer.setMirror(!isSwappedFeeds);
    }

    /**
     * Builds a fresh receiver on each call, so mReceiver always holds the latest one, which is the
     * one onStop unregisters.
     */
    private void registerReceiver() {
        Log.d("APPOINT", "socket check : Broadcast Received ");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("TiaMD ", "socket check : Broadcast Received " + action);
                // Actions listed in the filter below but without a case here, such as the
                // new-message and web-hangup actions, reach the switch and do nothing.
                switch (action) {

                    case "100002":

                        Toast.makeText(MeetingActivity.this,getResources().getString(R.string.cart_not_available_message),Toast.LENGTH_LONG).show();

                        break;

                    // Cases that end the call pass true, so disconnect sends no hang-up back.
                    case "com.tiatech.rapidresponzcph.Services.callaccepted":
                        Toast.makeText(MeetingActivity.this, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                        disconnect(true);

                        break;

                    case "com.tiatech.rapidresponzcph.Services.calldroppedbyuser":
                        Toast.makeText(MeetingActivity.this, getString(R.string.call_dropped_by_caller), Toast.LENGTH_SHORT).show();
                        disconnect(true);
                        break;

                    case "com.tiatech.rapidresponzcph.Services.remotehangup":
                        Toast.makeText(MeetingActivity.this, getString(R.string.call_ended_by_participant), Toast.LENGTH_SHORT).show();
                        Session.setIsCalling(false);
                        Session.setIsNormalCallFromWeb(false);
                        Session.setIsCallForwarding(false);
                        disconnect(true);
                        break;

                    case "100005":
                       Toast.makeText(MeetingActivity.this, getResources().getString(R.string.cart_out_of_focus_message),Toast.LENGTH_LONG).show();
                        break;

                    case "100007":
                        Toast.makeText(MeetingActivity.this, intent.getStringExtra("message"), Toast.LENGTH_LONG).show();
                        Session.setIsCallForwarding(false);
                        disconnect(true);
                        break;

                    case "100111":
                        if (intent.hasExtra("message"))
                            Toast.makeText(MeetingActivity.this, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                        break;

                    // A broadcast_id of "0" ends the attempt with finish() alone, after showing
                    // the message and clearing the calling flags; any other id becomes the current
                    // emergency id.
                    case "10333":
                        Log.d("caretelsocket"," APPOINTMENT_CALL: ");
                        if (intent.hasExtra("broadcast_id")) {
                            if (intent.getStringExtra("broadcast_id").contentEquals("0")) {
                                showToast(intent.getStringExtra("message"));
                                Session.setIsCalling(false);
                                Session.setCallToDoctor(false);
                                finish();
                            } else {
                                Session.setEmergencyId(intent.getStringExtra("broadcast_id"));
                            }
                        }
                        break;

                }

            }

        };

        IntentFilter filter = new IntentFilter("com.tiatech.rapidresponzcph.Services.newmessage");
        filter.addAction("100002");
        filter.addAction("com.tiatech.rapidresponzcph.Services.callaccepted");
        filter.addAction("com.tiatech.rapidresponzcph.Services.calldroppedbyuser");
        filter.addAction("100111");
        filter.addAction("100007");
        filter.addAction("100005");
        filter.addAction("com.tiatech.rapidresponzcph.Services.remotehangup");
        filter.addAction("10333");
        filter.addAction("com.tiatech.rapidresponzcph.Services.notificationwebhangup");

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);


    }

    /**
     * Clears the emergency id and all notifications, then tears down with true so no hang-up is
     * sent.
     */
    private void rejectCall() {
        Session.setEmergencyId("");
        Session.setIsCalling(false);
        NotificationManager manager = (NotificationManager) getApplicationContext().
                getSystemService(Context.NOTIFICATION_SERVICE);

        manager.cancelAll();


        disconnect(true);
    }

    private void onAudioManagerChangedState() {


    }

    @Override
    public void onPause() {
        Log.d("", "onPause: ");

        super.onPause();
        activityRunning = false;
        unRegisterConnectionReceiver(this);

    }

    /**
     * Restarts camera capture, stopped in onStop, while a peer connection still exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (peerConnectionClient != null) {
            peerConnectionClient.startVideoSource();
        }
        registerReceiver(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("TEST","onStart: ");
    }

    /**
     * onStop unregistered mReceiver, so coming back to the screen registers a new one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        registerReceiver();
    }

    /**
     * quitSafely lets messages that are already due run and drops later ones, so posted socket
     * callbacks after that point are not handled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
    }

    /**
     * If mReceiver is not registered, unregisterReceiver throws IllegalArgumentException, which is
     * logged and ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("caretelsocket","onStop: inPictureinPictureMode : "+inPictureinPictureMode);
        try {
            unregisterReceiver(mReceiver);
            Log.d("caretelsocket","onStop : unregisterReceiver");
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        

        stopCallerTone();
        // Stopping while in picture-in-picture ends the call with false, so a hang-up is sent;
        // otherwise only the camera stops and the call stays up in the background.
        if (inPictureinPictureMode) {
            disconnect(false);
            Session.setCallFromRC(false);
        }
        if (peerConnectionClient!=null) {
            Log.d("caretelsocket","onStop : stopVideoSource");
            peerConnectionClient.stopVideoSource();
        }

    }


    /**
     * Hides the toolbar and local preview, then asks for a picture-in-picture window shaped like
     * the full-screen renderer; a 1080 by 1920 renderer gives the ratio 1080/1920.
     */
    @Override
    public void onSetPipMode(){
        toolbar.setVisibility(View.GONE);

        pipRenderer.setVisibility(View.GONE);

        Rational rational = new Rational(fullscreenRenderer.getWidth(), fullscreenRenderer.getHeight());
        PictureInPictureParams params
                = new PictureInPictureParams.Builder()
                .setAspectRatio(rational)
                .build();
        enterPictureInPictureMode(params);
    }

    /**
     * Keeps inPictureinPictureMode in step with the system, since onStop and disconnect read it,
     * and hides or restores the toolbar and preview to match.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean inPictureInPictureMode, Configuration newConfig) {
        Log.d("caretelsocket","onPictureInPictureModeChanged : "+inPictureInPictureMode);
        if (inPictureInPictureMode) {
            this.inPictureinPictureMode = true;
            toolbar.setVisibility(View.GONE);
            pipRenderer.setVisibility(View.GONE);
            callFragment.pipModeChanges(true);
        } else {
            this.inPictureinPictureMode = false;
            toolbar.setVisibility(View.VISIBLE);
            if(pipRenderer!=null) {
                pipRenderer.setVisibility(View.VISIBLE);
            }
            callFragment.pipModeChanges(false);
        }

    }


    /**
     * Hang-up from the call controls: passing false tells the other side, then the toolbar shows
     * the disconnected text and the fragment's timer is removed.
     */
    @Override
    public void onCallHangUp() {
        runOnUiThread(()-> {
            disconnect(false);
            setToolBarMeet(getResources().getString(R.string.call_disconnected));
            callFragment.removeTimer();
        });
    }


    /**
     * Chooses the hang-up message from Session flags: rapid emergency calls use
     * sendRapidEmeregencyHangUp, web or doctor calls use sendHangUp, and any other call sends
     * nothing. It must run before disconnect clears these flags.
     */
    private void hangUp() {
        if (Session.isCallFromRC()) {
            SocketConnection.sendRapidEmeregencyHangUp();
        } else if(Session.isCallFromWebRR()||Session.isCallToDoctor()) {
            SocketConnection.sendHangUp();
        }
    }

    private boolean inPictureinPictureMode = false;
    /**
     * Sinks are detached first so no frame reaches a renderer being released; then renderers,
     * audio, EGL and the peer connection are released, and the nulled fields let a second call
     * skip those steps. hangUp runs before the Session flags are cleared because it reads them.
     * Passing true means the other side already ended the call, so no hang-up is sent.
     */
    private void disconnect(boolean isRemoteHungUp) {
        Log.d("caretelsocket","Disconnect ..");
        remoteProxyRenderer.setTarget(null);
        localProxyVideoSink.setTarget(null);
        if (pipRenderer != null) {
            pipRenderer.release();
            pipRenderer = null;
        }
        if (fullscreenRenderer != null) {
            fullscreenRenderer.release();
            fullscreenRenderer = null;
        }
        Log.d("caretelsocket","Audio Disconnect ..");
        audioManagerRTC.stop();
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }
        if (peerConnectionClient != null) {
            peerConnectionClient.close(isRemoteHungUp);
            peerConnectionClient = null;
        }
        if (!isRemoteHungUp) {
            hangUp();
        }
        Log.d("caretelsocket","setCallFromRC false");
        Session.setIsCalling(false);
        Session.setIsNormalCallFromWeb(false);
        Session.setIsCallForwarding(false);
        Session.setIsIceConnected(false);
        Session.setIsEmergencyFromMobile(false);
        Session.setCallDropped(false);
        Session.setPatientName("");
        Session.setReceiverId("");
        Session.setEmergencyId("");
        Session.setCallFromRC(false);
        Session.setCallFromWebRR(false);
        Session.setCallToDoctor(false);

        // In picture-in-picture the whole task is removed. Otherwise the calling side returns to a
        // fresh dashboard task and the receiving side removes its task.
        if (inPictureinPictureMode) {
            Log.d("caretelsocket","inPictureinPictureMode : finish: ");
            finishAndRemoveTask();
        }else {
            if (isInitiator) {
                Intent intentDashboard = new Intent(MeetingActivity.this, DashBoardActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentDashboard);
                finish();
            } else {
                finishAndRemoveTask();
            }
        }


        isInitiator=false;

        Log.d("caretelsocket","finish: ");


    }

    @Override
    public void onCameraSwitch() {
        if (peerConnectionClient != null) {
            peerConnectionClient.switchCamera();
        }
    }

    /**
     * Turns the local video track on or off and shows the preview only while it is on; after
     * disconnect the null client makes this do nothing.
     */
    @Override
    public void onEnableVideo(boolean camera) {
        Log.d("caretelsocket","onEnableVideo: camera :"+camera+" :peerConnectionClient "+peerConnectionClient);
        if (peerConnectionClient != null) {
            peerConnectionClient.setVideoEnabled(camera);
            pipRenderer.setVisibility( camera? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passes the microphone state to the client; ignored once the call has been torn down.
     */
    @Override
    public void onEnableAudio(boolean mic) {
        if (peerConnectionClient != null) {
            peerConnectionClient.addRemoveAudioTrack(mic);
        }
    }

    /**
     * true routes audio to the speakerphone, false to the earpiece.
     */
    @Override
    public void onSpeakerAudio(boolean speaker) {
        Log.d("caretelsocket","onSpeakerAudio: "+speaker);
        audioManagerRTC.setDefaultAudioDevice(speaker?AppRTCAudioManager.AudioDevice.SPEAKER_PHONE: AppRTCAudioManager.AudioDevice.EARPIECE);
    }

    @Override
    public void onInterVentionCall() {
        Toast.makeText(this, getString(R.string.feature_not_available), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only stores the requested type and logs the renderer height; the renderers keep the
     * aspect-fit scaling set in initVideoRenderers.
     */
    @Override
    public void onVideoScalingSwitch(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        Log.d("caretel"," onVideoScalingSwitch"+fullscreenRenderer.getMeasuredHeight());
    }

    @Override
    public void onCaptureFormatChange(int width, int height, int framerate) {
        Log.d("caretel"," onCaptureFormatChange"+fullscreenRenderer.getMeasuredHeight());
        if (peerConnectionClient != null) {
           peerConnectionClient.changeCaptureFormat(width, height, framerate);


        }
    }

    /**
     * Teardown requested by the fragment; true is passed, so no hang-up message goes out.
     */
    @Override
    public void onReleaseVideo() {
        Session.setIsNormalCallFromWeb(false);
        Session.setIsCallForwarding(false);
        Session.setIsCartCall(false);
        Session.setCallDropped(false);
        disconnect(true);
    }

    /**
     * Receiving side: once the offer is set as the remote description, the answer is created on
     * the handler thread, and its SDP comes back through onLocalDescription.
     */
    @Override
    public void onRemoteDescription(final SessionDescription sdp) {
        handler.post(() -> {
            if (peerConnectionClient == null) {
                Log.e("caretel", "Received remote SDP for non-initilized peer connection.");
                return;
            }
            Log.d("caretel","PeerConnectionClient remote sdp type before createAnswer"+sdp.type);
            peerConnectionClient.createAnswer();

        });
    }

    /**
     * A non-initiator sends its description as an answer, except during an ICE restart, when it
     * sends an offer as the initiator always does. For example, isInitiator false with
     * isIceRestart true sends an offer.
     */
    @Override
    public void onLocalDescription(SessionDescription sdp) {
        Log.d("caretelsocket","On Local Description Before");
        handler.post(() -> {

            Log.d("PCRTCClient","On Local Description");
            if (!isInitiator && !peerConnectionClient.isIceRestart) {
                Log.d("PCRTCClient","Send Answer....");
                SocketConnection.sendAnswer(sdp);

            } else {
                Log.d("PCRTCClient","Send Offer...."+sdp.type+"description: "+sdp.description);
                SocketConnection.sendOffer(sdp);

            }
        });

    }

    /**
     * Each local candidate is sent to the other side from the handler thread as soon as it is
     * gathered.
     */
    @Override
    public void onIceCandidate(final IceCandidate candidate) {

        handler.post(() -> {
            SocketConnection.sendCandidate(candidate);
        });

    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {

    }

    private boolean isIceConnected = false;

    /**
     * The tone stops before the UI work is queued. Stats are polled every 1000 ms, and updateBg
     * runs only on the first connection because userInCallEnable is cleared afterwards. The pip
     * view is made visible, then onEnableVideo(false) turns local video off and hides it again, so
     * the call goes on with the camera off.
     */
    @Override
    public void onIceConnected() {
        stopCallerTone();
        Log.d("caretelsocket", "On IceConneted...");
        runOnUiThread(()->{
            peerConnectionClient.enableStatsEvents(true, STAT_CALLBACK_PERIOD);
            setSwappedFeeds(false);
            callFragment.updateTimer();
            setToolBarMeet(getResources().getString(R.string.call_connected));
            if(userInCallEnable){
                 callFragment.updateBg();
                 userInCallEnable = false;
            }

            Log.d("caretelsocket", "view Updatedddd...");
            pipRenderer.setVisibility(View.VISIBLE);
            onEnableVideo(false);
        });


    }
    private boolean userInCallEnable = true;

    /**
     * Sends a broadcast addressed to this app, flagged to run receivers at foreground priority,
     * and marks the toolbar as disconnected without tearing the call down; teardown comes through
     * other paths such as onIceFailed.
     */
    @Override
    public void onIceDisconnected() {
        Log.d("caretelsocket", "On IceDisConneted....");
        Intent intent = new Intent("com.tiatech.rapidresponzcph.Services.icedisconnected");
        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        TiaPerpheralApp.appContext.sendBroadcast(intent);
        runOnUiThread(()->{
            setToolBarMeet(getResources().getString(R.string.call_disconnected));
            callFragment.removeTimer();

        });

    }

    @Override
    public void onPeerConnectionClosed(boolean isRemoteHungUp) {

    }



    /**
     * disconnect is posted to the UI thread while finish() is called right away, so the finish
     * request comes before the teardown runs.
     */
    @Override
    public void onIceFailed() {
        Log.d("caretelsocket", "Ice Failed....");
        runOnUiThread(()-> disconnect(true));
        finish();
    }

    @Override
    public void onIceChecking() {
        Log.d("caretelsocket", "Ice Checking....");
        runOnUiThread(()-> setToolBarMeet(getResources().getString(R.string.call_connectingg)));
    }

    /**
     * Logs only when no error has been reported and iceConnected is true.
     */
    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isError && iceConnected) {
                    Log.d("TiaMD ", "Peer Connection Stats Ready " + reports);
                }
            }
        });

    }

    @Override
    public void onPeerConnectionError(String description) {

    }

    /**
     * Called by the client when it needs a fresh capturer; uses the same front-camera-first
     * lookup.
     */
    @Override
    public VideoCapturer onReNegotiation() {

        return createVideoCapturer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 1 matches the one used in onCreate. Both results are checked, camera then
        // microphone given the MANDATORY_PERMISSIONS order.
        switch (requestCode) {
            case 1:
                // grantResults is empty when the request is interrupted, and the length check
                // treats that as a refusal.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // Without the permission the call cannot go on
                    Log.d("caretelsocket", "permissionssss: ");
                    setResult(RESULT_CANCELED);
                    finish();
                }
                return;
        }
    }

    /**
     * isError latches on the first report, so later errors are ignored.
     */
    private void reportError(final String description) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    isError = true;
                    disconnectWithErrorMessage(description);
                }
            }
        });
    }

    /**
     * Disconnects only when activityRunning is false; while it is true the message is only logged.
     */
    private void disconnectWithErrorMessage(final String errorMessage) {

        if (!activityRunning) {
            Log.e("TiaMD ", "Critical error: " + errorMessage);
            disconnect(true);
        } else {
            Log.e("TiaMD ", errorMessage);
        }
    }

    /**
     * Returns 0 once disconnect has released the renderer.
     */
    @Override
    public int getRemoteRenderHeight() {

        if (fullscreenRenderer!= null){
            return fullscreenRenderer.getHeight();
        }else{
            return 0;
        }
    }

    /**
     * Forwards frames to a target that can change at any time. The synchronized methods keep
     * onFrame, called from the video thread, from racing a target change on the UI thread, and
     * frames are dropped while the target is null.
     */
    private static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                return;
            }
            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }

}
