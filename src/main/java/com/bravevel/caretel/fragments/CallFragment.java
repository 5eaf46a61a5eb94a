/*
 * Builds the in-call control screen: buttons that toggle video, microphone and speaker and report
 * each change to the hosting activity through OnCallEvents, a running call timer, and a chat shown
 * in a bottom sheet. Call and chat state arrive as broadcasts handled in registerReceiver: the ice
 * connection actions start or stop the timer, and the numeric actions append a sent or received
 * chat message or prepend a fetched page of older ones. Outgoing messages and history requests go
 * out through SocketConnection using ids read from Session. onAttach must run before any button or
 * broadcast handler fires, since they all call callEvents, and the receiver registered in
 * onCreateView is unregistered in onDestroy.
 */
package com.bravevel.caretel.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.adapters.ChatAdapter;
import com.bravevel.caretel.constants.WebRTCConstants;
import com.bravevel.caretel.models.ChatMessage;
import com.bravevel.caretel.utilities.OnSingleClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.webrtc.RendererCommon;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class CallFragment extends Fragment {
    /**
     * Timer tick posted on timerHandler1; it redraws the elapsed time and also resizes
     * touchControlView to the current remote video height on every tick.
     */
    private final Runnable timerRunnable1 = new Runnable() {
        @Override
        public void run() {
            // startTime is shifted back by ellapsedTime before each start, so updatedTime counts
            // total connected time across pauses and reconnects.
            updatedTime = SystemClock.uptimeMillis() - startTime;
            // Example: updatedTime 125300 ms gives secs 125, mins 2, secs 5, shown as "2:05";
            // minutes are not wrapped into hours, so an hour shows as "60:00".
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            textTimer.setText("" + mins + ":"
                    + String.format("%02d", secs));

            // Ticks once a second. The only way to stop it is removeCallbacks on timerHandler1, as
            // done in pauseTimer, removeTimer and the icedisconnected branch.
            timerHandler1.postDelayed(this, 1000);
            // Set after the first tick only, so pauseTimer saves ellapsedTime only once the timer
            // has actually run.
            pauseTimer = true;
            // Reads the height from the activity each second, so the touch layer follows changes
            // in the remote render size without a separate callback.
            videoHeight = callEvents.getRemoteRenderHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
            // Full width, remote video height and centred vertically, so the touch layer lies
            // exactly over the video.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            touchControlView.setLayoutParams(params);
        }

    };
    /**
     * The hosting activity, cast in onAttach; every button and the timer call into it, so it must
     * be set before any of them run.
     */
    private OnCallEvents callEvents;
    private RendererCommon.ScalingType scalingType;
    private ImageButton disconnectButton;
    private ImageButton enableCameraControlButton;
    private ImageButton enableVideoButton;
    private ImageButton enableAudioButton;
    private ImageButton enableSpeakerButton;
    private ImageButton interventionCallButton;
    private View controlView;
    private TextView contactView;
    private boolean cameraControlEnabled;
    private boolean switchCamera = true;
    /**
     * Video starts off; the iceconnected handler may switch it on for the call types it checks.
     */
    private boolean videoEnabled = false;
    private boolean audioEnabled = true;
    private boolean speakerEnabled = true;
    public TextView textStatus;
    public TextView textTimer;
    /**
     * False until the timer has ticked at least once; pauseTimer relies on it to avoid overwriting
     * ellapsedTime with a time from before the timer started.
     */
    private boolean pauseTimer = false;
    private long timeInMilliseconds = 0L;
    private long timeSwapBuff = 0L;
    private long updatedTime = 0L;
    private long startTime = 0L;
    /**
     * Connected time saved when the timer stops, in milliseconds; each restart subtracts it from
     * the current uptime so counting resumes instead of restarting at zero.
     */
    private long ellapsedTime = 0L;
    private long pauseTime;
    private long startTimePause;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment, the main thread, where the runnable may touch views.
     */
    private final Handler timerHandler1 = new Handler();
    private ImageView callConnecting;
    private CoordinatorLayout parentLayout;
    private LinearLayout layoutCallControls;
    private LinearLayout layoutCallTimer;
    private ImageView imageButton;
    int imgViewWidth;
    int imgViewheight;
    private RelativeLayout touchControlView;
    private int rightMax, bottomMax;
    private double topMax, leftMax;
    private float dX, dY;
    private int buttonLength;
    private float x, y;
    /**
     * Filled by the post in onCreateView once layout has run; the timer overwrites videoHeight
     * with the remote render height.
     */
    int videoWidth = 0, videoHeight = 0;
    private int methodCount = 0, methodCountReset = 0, zoomInCount = 2, zoomOutCount = 2, zoomMinLimit = 0, zoomMaxLimit = 10;
    /**
     * Guards the forced video and audio enable in the iceconnected handler so it happens only on
     * the first connect, not after every reconnect.
     */
    private boolean isVideoEnabledForCartCall = false;
    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;
    public static final int ZOOM_IN = 5;
    public static final int ZOOM_OUT = 6;
    public static final int ZOOM_RESET = 7;
    public static final int CAMERA_RESET = 8;
    GestureDetector gesture;
    float scaleFactor;
    boolean isDoubleTapScheduled = false;
    ScaleGestureDetector scaleGestureDetector;
    private boolean onSwiped = false, isScheduled = false, isSscalegestureGoingOn = false;
    private int transitionValue;
    private boolean collapsed;
    Activity activity;

    private float mInitialDistance;

    private BroadcastReceiver mReceiver;
    private FrameLayout frameLayoutContent;
    private RelativeLayout layoutBottom;
    private BottomSheetBehavior bottomSheetBehaviorOptions;
    private RecyclerView recyclerViewChat;
    private EditText editMessage;
    private TextView txtChatCount;
    private RelativeLayout layoutDoctorChat;
    private ImageButton btnChat;
    private FloatingActionButton fabSend;
    private ChatAdapter chatAdapter;
    private float x4 = 0, x5 = 0;
    /**
     * Makes the chat button request the first history page only once; later opens just expand the
     * sheet.
     */
    private boolean loadFlag = false;
    private ImageView btnClose;
    private String patientId = "";
    /**
     * History offset sent with each fetch; the scroll listener raises it by 10 before each request
     * and it is never lowered.
     */
    private int offset = 0;
    /**
     * Set before a history request and cleared when the "10227" page arrives, so scrolling cannot
     * start a second request while one is pending.
     */
    private boolean loading = false;
    /**
     * Total message count from the last "10227" broadcast, kept as a string and parsed in the
     * scroll listener, so it must hold a decimal integer.
     */
    private String totalCount = "0";
    /**
     * Messages in display order, oldest first: history pages are inserted at index 0 and live
     * messages appended at the end; the adapter is given this list after every change.
     */
    private ArrayList<ChatMessage> messageArrayList = new ArrayList<>();
    /**
     * Unread badge count; it grows only while the sheet is hidden and resets to 0 when the sheet
     * expands or a message arrives with it showing.
     */
    private int chatMessageCount = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must come before registerReceiver, which registers and later unregisters on this
        // activity.
        activity = getActivity();

        controlView = inflater.inflate(R.layout.fragment_call, container, false);
        layoutCallControls = controlView.findViewById(R.id.layoutCallControls);
        layoutCallTimer = controlView.findViewById(R.id.layoutCallTimer);
        parentLayout = (CoordinatorLayout) controlView.findViewById(R.id.parentLayout);
        touchControlView = (RelativeLayout) controlView.findViewById(R.id.touchControlView);
        disconnectButton = controlView.findViewById(R.id.button_call_disconnect);
        enableCameraControlButton = controlView.findViewById(R.id.button_camera_control);

        layoutDoctorChat = controlView.findViewById(R.id.layoutDoctorChat);
        txtChatCount = controlView.findViewById(R.id.txtChatCount);
        btnChat = controlView.findViewById(R.id.btnChat);
        layoutDoctorChat.setVisibility(View.GONE);


        enableVideoButton = controlView.findViewById(R.id.button_enable_video);
        enableAudioButton = controlView.findViewById(R.id.button_enable_audio);
        enableSpeakerButton = controlView.findViewById(R.id.button_enable_speaker);
        interventionCallButton = controlView.findViewById(R.id.button_intervention_call);

        textStatus = controlView.findViewById(R.id.textStatus);
        textTimer = controlView.findViewById(R.id.textTimer);
        callConnecting = controlView.findViewById(R.id.img_call_connecting);
        frameLayoutContent = parentLayout.findViewById(R.id.frameLayoutContent);
        // The chat sheet starts hidden; the chat button expands it and btnClose hides it again.
        bottomSheetBehaviorOptions = BottomSheetBehavior.from(frameLayoutContent);
        bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);
        recyclerViewChat = controlView.findViewById(R.id.recyclerViewChat);
        recyclerViewChat.setLayoutManager(new LinearLayoutManager(getActivity()));
        fabSend = controlView.findViewById(R.id.fabSend);
        layoutBottom = controlView.findViewById(R.id.layoutBottom);
        btnClose = controlView.findViewById(R.id.btnClose);
        disconnectButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Ends the call through the activity and clears the callback flag in Session, so a
                // later call does not inherit the callback handling in the iceconnected branch.
                callEvents.onCallHangUp();
                Session.setIsCallback(false);
            }
        });

        enableVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the local state first and then reports the new value, so the icon and the
                // activity stay in step; the same pattern is used for audio and speaker below.
                if (videoEnabled) {
                    videoEnabled = false;
                    enableVideoButton.setImageResource(R.drawable.ic_video_off);
                } else {
                    videoEnabled = true;
                    enableVideoButton.setImageResource(R.drawable.ic_video_on);
                }
                callEvents.onEnableVideo(videoEnabled);
            }
        });
        enableAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioEnabled) {
                    audioEnabled = false;
                    enableAudioButton.setImageResource(R.drawable.ic_mic_off);
                    Log.d("TiaMD ", "Mic OFF :");
                } else {
                    audioEnabled = true;
                    enableAudioButton.setImageResource(R.drawable.ic_mic_on);
                    Log.d("TiaMD ", "Mic ON :");
                }
                callEvents.onEnableAudio(audioEnabled);
            }
        });

        enableSpeakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (speakerEnabled) {
                    speakerEnabled = false;
                    enableSpeakerButton.setImageResource(R.drawable.ic_volume_off);
                    //Speaker OFF
                } else {
                    speakerEnabled = true;
                    enableSpeakerButton.setImageResource(R.drawable.ic_volume_up);

                    //Speaker ON
                }
                callEvents.onSpeakerAudio(speakerEnabled);
            }
        });

        interventionCallButton.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {

                                                          callEvents.onInterVentionCall();
                                                      }
                                                  }
        );
        scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

        // Width and height are zero until layout has run, so they are read in a runnable posted to
        // the view's queue.
        controlView.post(new Runnable() {
            @Override
            public void run() {
                videoWidth = controlView.getWidth();
                videoHeight = controlView.getHeight();

            }
        });


        btnChat.setOnClickListener(view -> {
            if (!loadFlag) {
                loadFlag = true;
                setChatdatas();
            }
            // Expands the sheet on every click, even while the first page is still loading.
            bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_EXPANDED);
        });


        registerReceiver();
        chatControls();
        return controlView;

    }

    /**
     * Wires the chat sheet: adapter, sheet state callback, send and close buttons, and paging of
     * older messages as the user scrolls up.
     */
    private void chatControls() {
        editMessage = controlView.findViewById(R.id.editMessage);
        // The adapter starts empty; broadcasts later hand it messageArrayList through update.
        chatAdapter = new ChatAdapter(new ArrayList<>(), getActivity());
        recyclerViewChat.setAdapter(chatAdapter);

        bottomSheetBehaviorOptions.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newstate) {
                switch (newstate) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // Opening the sheet counts as reading, so the badge is cleared and hidden.
                        chatMessageCount = 0;
                        txtChatCount.setVisibility(View.GONE);

                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                    case BottomSheetBehavior.STATE_DRAGGING:

                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
            }
        });

        fabSend.setOnClickListener(view -> {
            // Blank input is ignored; the text is not added to the list here, the sent message
            // appears only when the "10225" broadcast echoes it back.
            if (!TextUtils.isEmpty(editMessage.getText().toString())) {
                SocketConnection.sendChatPrivateMessage(editMessage.getText().toString(), Session.getEmergencyId());
                editMessage.setText("");
            }
        });


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        recyclerViewChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerViewChat.getLayoutManager();
                int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                // Load older messages when scrolling up near the top, or on the first load
                if (!loading && (dy < 0 && firstVisiblePosition <= 3 && Integer.valueOf(totalCount) >= offset || offset == 0)) {
                    loading = true;
                    offset = offset + 10;
                    // When no chat receiver id is set, loading stays true and offset has already
                    // grown, so paging stays blocked until a "10227" broadcast clears loading.
                    if (!TextUtils.isEmpty(Session.getChatReceiverId()))
                        SocketConnection.fetchChatThread(Session.getEmergencyId(), Session.getReceiverId(), String.valueOf(offset), true);
                }
            }
        });

        editMessage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.d("caretelsocket", "onSingleClick: ");
            }
        });
    }

    /**
     * Passing true hides the call controls and timer for the small picture-in-picture window;
     * false shows them again.
     */
    public void pipModeChanges(boolean flag) {

        if (flag) {
            layoutCallControls.setVisibility(View.GONE);
            textTimer.setVisibility(View.GONE);
        } else {
            layoutCallControls.setVisibility(View.VISIBLE);
            textTimer.setVisibility(View.VISIBLE);
        }

    }


    /**
     * First history request, sent at the current offset with false as the last argument where the
     * scroll listener passes true; loading blocks the scroll listener until the "10227" reply
     * arrives.
     */
    private void setChatdatas() {
        loading = true;
        SocketConnection.fetchChatThread(Session.getEmergencyId(), Session.getReceiverId(), String.valueOf(offset), false);

    }

    /**
     * Sizes the button to 10% of imgViewWidth and centres it in an imgViewWidth by imgViewheight
     * area; example: 1000 by 600 gives a 100 px button at x 450, y 250.
     */
    private void arrageCameraControlLayout(ImageView img, RelativeLayout cameraControl) {

        buttonLength = (imgViewWidth * 10) / 100;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonLength, buttonLength);
        img.setLayoutParams(layoutParams);

        img.setX((imgViewWidth / 2) - (buttonLength / 2));
        img.setY((imgViewheight / 2) - (buttonLength / 2));

        // Removing and re-adding makes the view the last child of cameraControl, so it is drawn
        // above its siblings.
        cameraControl.removeView(img);
        cameraControl.addView(img);

    }

    @Override
    public void onStart() {
        super.onStart();
        boolean captureSliderEnabled = false;
        Bundle args = getArguments();
        if (args != null) {
            captureSliderEnabled = videoEnabled && WebRTCConstants.captureQualitySlider;
        }
        if (captureSliderEnabled) {
        } else {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callEvents = (OnCallEvents) activity;
    }

    /**
     * Builds the receiver for call, socket and chat actions and registers it on the activity as
     * not exported, so only broadcasts from this app reach it.
     */
    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                Log.d("TiaMD ", "Call Fragment Broadcast Received" + action);
                // A broadcast with no action gives a null string here, and switching on a null
                // string throws NullPointerException; the filter below only admits the listed
                // actions.
                switch (action) {
                    case "com.tiatech.rapidresponzcph.Services.iceconnected":
                        Log.d("caretelsocket", "timerRunnable1");
                        textStatus.setText(getString(R.string.call_connected));
                        // Resumes from ellapsedTime; example: after 30000 ms of earlier connection
                        // the timer shows 0:30 on reconnect and keeps counting.
                        startTime = SystemClock.uptimeMillis() - ellapsedTime;
                        timerHandler1.postDelayed(timerRunnable1, 0);
                        // For cart, callback, forwarding and web calls, video and audio are
                        // switched on automatically on the first connect and the camera control
                        // button is hidden.
                        if ((Session.getIsCartCall() || Session.getIsCallback() || Session.getIsCallForwarding() || Session.getIsNormalCallFromWeb()) && !isVideoEnabledForCartCall) {
                            videoEnabled = true;
                            audioEnabled = true;
                            enableVideoButton.setImageResource(R.drawable.ic_video_on);
                            callEvents.onEnableVideo(videoEnabled);
                            enableAudioButton.setImageResource(R.drawable.ic_mic_on);
                            callEvents.onEnableAudio(audioEnabled);
                            isVideoEnabledForCartCall = true;
                            enableCameraControlButton.setVisibility(View.GONE);
                        }
                        Log.d("caretelsocket", "view Updatedddd updateBg...");
                        // Runs on every iceconnected broadcast, including reconnects.
                        updateBg();
                        break;

                    case "com.tiatech.rapidresponzcph.Services.icedisconnected":
                        // Saves the connected time and stops the ticks so a later iceconnected or
                        // updateTimer resumes from here.
                        ellapsedTime = SystemClock.uptimeMillis() - startTime;
                        timerHandler1.removeCallbacks(timerRunnable1);
                        break;

                    case "com.tiatech.rapidresponzcph.Services.socketconnected":
                        break;
                    case "com.tiatech.rapidresponzcph.Services.socketdisconnected":

                        break;

                    case "10228":
                        if (intent.hasExtra("chat_receive")) {
                            ChatMessage message = intent.getParcelableExtra("chat_receive");
                            // Appends a received message, notifies the adapter of one item at the
                            // new last index and scrolls to the end.
                            messageArrayList.add(message);
                            chatAdapter.update(messageArrayList);
                            chatAdapter.notifyItemRangeInserted(messageArrayList.size() - 1, 1);
                            chatAdapter.notifyItemRangeChanged(messageArrayList.size() - 1, 1);
                            recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                            // Counts toward the badge only while the sheet is hidden; a message
                            // seen with the sheet open or collapsed clears the count.
                            if (bottomSheetBehaviorOptions.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                                txtChatCount.setVisibility(View.VISIBLE);
                                chatMessageCount = chatMessageCount + 1;
                                txtChatCount.setText(String.valueOf(chatMessageCount));
                            } else {
                                chatMessageCount = 0;
                            }
                        }
                        break;

                    case "10225":
                        if (intent.hasExtra("chat_send")) {
                            ChatMessage message1 = intent.getParcelableExtra("chat_send");
                            // The echo of this user's own sent message; it is appended like a
                            // received one but never raises the badge.
                            messageArrayList.add(message1);
                            chatAdapter.update(messageArrayList);
                            chatAdapter.notifyItemRangeInserted(messageArrayList.size() - 1, 1);
                            chatAdapter.notifyItemRangeChanged(messageArrayList.size() - 1, 1);
                            recyclerViewChat.smoothScrollToPosition(messageArrayList.size());

                        }
                        break;

                    case "10227":
                        if (intent.hasExtra("chat_data")) {
                            // Older messages go in front so the list stays oldest first; the
                            // adapter is fully refreshed because the positions of all existing
                            // items shift.
                            messageArrayList.addAll(0, intent.getParcelableArrayListExtra("chat_data"));
                            loading = false;
                            // Updates the total used by the scroll listener to decide whether
                            // older pages remain.
                            totalCount = intent.getStringExtra("total_count");
                            chatAdapter.update(messageArrayList);
                            chatAdapter.notifyDataSetChanged();
                            // A page fetched while scrolling up carries scroll true and keeps the
                            // user's position; otherwise the view jumps to the newest message.
                            if (!intent.getBooleanExtra("scroll", false))
                                recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                        }
                        break;

                    case "com.tiatech.rapidresponzcph.Services.socketReconnected":

                        break;


                    default:
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tiatech.rapidresponzcph.Services.icedisconnected");
        filter.addAction("com.tiatech.rapidresponzcph.Services.iceconnected");
        filter.addAction("com.tiatech.rapidresponzcph.Services.socketconnected");
        filter.addAction("com.tiatech.rapidresponzcph.Services.socketdisconnected");
        filter.addAction("com.tiatech.rapidresponzcph.Services.socketReconnected");
        filter.addAction("10225");
        filter.addAction("10227");
        filter.addAction("10228");

        ContextCompat.registerReceiver(activity, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Shows a showcase hint on the video button, then removes the connecting image and background
     * and shows the chat entry.
     */
    public void updateBg() {

        new MaterialShowcaseView.Builder(getActivity())
                .setTarget(enableVideoButton)
                .setDismissText(getResources().getString(R.string.got_it))
                .setContentText(getResources().getString(R.string.video_is_on_disables_mode))
                .show();

        callConnecting.setVisibility(View.GONE);
        parentLayout.setBackground(null);
        layoutDoctorChat.setVisibility(View.VISIBLE);

    }

    public void setMessageOnCallScreen(String message) {
        textStatus.setText(message);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mReceiver is set in onCreateView, so it is null only if the view was never created.
        if (mReceiver != null)
            activity.unregisterReceiver(mReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reconnects the chat socket whenever the fragment returns to the foreground and the
        // socket is down.
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
    }

    /**
     * Call control interface for container activity.
     */
    public interface OnCallEvents {
        void onCallHangUp();

        /**
         * Read on every timer tick to size the touch layer over the remote video.
         */
        int getRemoteRenderHeight();

        void onCameraSwitch();

        void onVideoScalingSwitch(RendererCommon.ScalingType scalingType);

        void onEnableVideo(boolean videoEnabled);

        void onReleaseVideo();

        void onSetPipMode();

        void onEnableAudio(boolean audioEnabled);

        void onSpeakerAudio(boolean speakerEnabled);

        void onCaptureFormatChange(int width, int height, int framerate);

        void onInterVentionCall();
    }

    /**
     * True once the pinch span has moved further from mInitialDistance than the threshold from
     * convertDipToPixels, in pixels either way.
     */
    private boolean gestureTolerance(ScaleGestureDetector detector) {
        float currentDistance = detector.getCurrentSpan();
        // Check how much has finger distance changed from the initial ones

        float distanceDelta = Math.abs(mInitialDistance - currentDistance);

        Log.d("caretelsocket", "gestureTolerance: " + distanceDelta + "   /   " + convertDipToPixels());
        return distanceDelta > convertDipToPixels();
    }

    /**
     * Picks 32 dp on screens with density above 3 and 5 dp otherwise, then converts to pixels
     * rounded to nearest; example: density 2.0 gives 5 * 2.0 + 0.5 = 10.5, so 10 px; density 3.5
     * gives 112 px.
     */
    public int convertDipToPixels() {

        int i;
        if (getDensity() > 3) {
            i = 32;
        } else {
            i = 5;
        }
        // getActivity returns null once the fragment is detached, so this and getDensity need an
        // attached fragment.
        return (int) ((i) * getActivity().getResources().getDisplayMetrics().density + 0.5f);
    }

    public float getDensity() {

        float density = getActivity().getResources().getDisplayMetrics().density;

        return density;
    }

    /**
     * Pair with updateTimer, which restarts counting from the saved value.
     */
    public void pauseTimer() {
        // The time counted so far is saved in ellapsedTime before removeCallbacks, so updateTimer
        // can resume from it.
        startTimePause = SystemClock.uptimeMillis();
        if (pauseTimer)
            ellapsedTime = SystemClock.uptimeMillis() - startTime;
        timerHandler1.removeCallbacks(timerRunnable1);
    }

    /**
     * Resumes the timer from ellapsedTime and runs the first tick at once; calling it while the
     * timer is already running posts a second chain of ticks on the handler.
     */
    public void updateTimer() {
        startTime = SystemClock.uptimeMillis() - ellapsedTime;
        timerHandler1.postDelayed(timerRunnable1, 0);
    }

    public void updateStatusText(String status) {
        textStatus.setText(status);
    }

    /**
     * Stops the ticks without saving ellapsedTime, so a later restart resumes from the value saved
     * at the last pause or disconnect.
     */
    public void removeTimer() {
        timerHandler1.removeCallbacks(timerRunnable1);
    }

}
