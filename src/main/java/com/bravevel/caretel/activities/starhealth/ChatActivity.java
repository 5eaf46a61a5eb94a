/*
 * Runs a one-to-one chat screen whose messages travel over the socket held by SocketConnection,
 * while Session holds the current partner, broadcast id and doctor name that other screens also
 * read and write. onCreate wires views and listeners, registers one broadcast receiver, copies any
 * chat details from the launching intent into Session, and then asks the socket for the chat
 * history. Every reply, incoming or sent message, typing signal and end-of-chat event comes back
 * as a broadcast that the receiver applies to messageArrayList and the adapter. Older history is
 * paged in ten at a time as the user scrolls toward the top. Attachments come from the camera,
 * gallery or document picker, are compressed if they are images, tagged with a document type
 * fetched at start, uploaded through ChatPresenter and then announced over the socket.
 */
package com.bravevel.caretel.activities.starhealth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.ChatAdapter;
import com.bravevel.caretel.models.ChatMessage;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.presenters.ChatPresenter;
import com.bravevel.caretel.presenters.UploadPresenter;
import com.bravevel.caretel.utilities.CompressImageFile;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.ChatView;
import com.bravevel.caretel.views.UploadView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the view for both ChatPresenter and UploadPresenter, and as the PickiT callback target,
 * so upload progress, upload results and resolved picker paths all land back in this activity.
 */
public class ChatActivity extends BaseActivity implements ChatView, UploadView, PickiTCallbacks {

    private RecyclerView recyclerViewChat;
    /**
     * The same list instance is handed to ChatAdapter, so adding to it and then notifying the
     * adapter is how rows appear. History pages are inserted at index 0 and live messages are
     * appended at the end.
     */
    private ArrayList<ChatMessage> messageArrayList = new ArrayList<>();
    private BroadcastReceiver receiver;
    private ChatAdapter chatAdapter;
    private FloatingActionButton fabSend;
    private EditText editMessage;
    private TextView txtWaiting, txtEndChat, textViewMessage, uploadCountTextView, txtTyping;
    /**
     * Paging offset sent to the socket. It starts at 0 so the first fetch asks for the first page,
     * and the scroll listener adds 10 before each further request.
     */
    private int offset = 0;
    private ChatPresenter chatPresenter;
    private boolean loading = false;
    /**
     * Holds the total_count string from the last history reply. It must hold a decimal number,
     * because the scroll listener parses it with Integer.valueOf on every qualifying scroll.
     */
    private String totalCount = "0";
    /**
     * CLOSE_CHAT and EXPIRED_CHAT are only compared inside closeChatByDoctor, where they pick the
     * dialog heading.
     */
    private String CLOSE_CHAT = "close_chat";
    /**
     * Kept as a field so the 10224 handler can cancel the end-chat confirmation once the end is
     * acknowledged.
     */
    Dialog alertDialog;
    private String EXPIRED_CHAT = "expired_Chat";
    private ImageView imgAttach;
    private LinearLayout layoutArrowBack;
    private CoordinatorLayout coordinatorLayout;
    private BottomSheetBehavior sheetBehavior;
    private LinearLayout layoutCamera, layoutGallery, layoutDocuments;
    /**
     * Path of the file waiting for a document type. The camera result or the PickiT callback sets
     * it, and it is read when a type is tapped in showDocumentTypesDialog.
     */
    private String filePaths = "";
    private Dialog alertDialogEndChat, imgProgressDialog;
    private ProgressBar imgProgressBar;
    /**
     * Lets only the first history reply flagged with scroll jump to the bottom; later flagged
     * pages keep the user's position.
     */
    private boolean isFirstLoading = true;
    private UploadPresenter uploadPresenter;
    private FrameLayout frameLayout;
    private RelativeLayout layoutBottom;
    /**
     * Replaced wholesale by onDocumentTypeSuccess. Until that reply arrives the list is empty, so
     * the document type dialog shows no rows and no upload can start.
     */
    private ArrayList<SpinnerPreset> documentTypesArray = new ArrayList<>();
    private PickiT pickiT;
    private ProgressBar progressBarCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this chat window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat);
        // PickiT gets this activity as context, listener and activity; once a picked URI is
        // resolved to a file path, the result arrives in PickiTonCompleteListener.
        pickiT = new PickiT(this, this, this);
        // initViews must run first because initControls and the code below use the views it looks
        // up. setDialogUpload must run before any upload can report progress.
        initViews();
        initControls();
        setDialogUpload();
        // The fetch is asynchronous; its result replaces documentTypesArray in
        // onDocumentTypeSuccess.
        uploadPresenter.fetchDocumentTypes();

        // The title names the doctor when Session already knows one; otherwise the wording depends
        // on whether the country code equals the US string resource.
        if (!TextUtils.isEmpty(Session.getChatDoctorName())) {
            setToolBar(getResources().getString(R.string.chat_with) + " " + Session.getChatDoctorName());
        } else {
            if (Utils.getCountryCode().contentEquals(getResources().getString(R.string.US))) {
                setToolBar(getResources().getString(R.string.chat_with_provider));
            } else {
                setToolBar(getResources().getString(R.string.chat_with_doctor));
            }
        }
        // Registered before the connect() call below, so a socket-connected broadcast sent after
        // this point reaches the receiver and can trigger setDatas.
        registerReceivers();
        // Waiting state: input stays disabled when the screen was opened to request a chat or no
        // receiver is known yet. The 10226 broadcast enables it again.
        if (getIntent().getBooleanExtra("chat_requesting", false) || TextUtils.isEmpty(Session.getChatReceiverId())) {
            txtWaiting.setVisibility(View.VISIBLE);
            editMessage.setEnabled(false);
            fabSend.setEnabled(false);
        }
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
        // Opening from chat history overrides the waiting state set just above.
        if (getIntent().hasExtra("from_chat_history")) {
            setToolBar(getResources().getString(R.string.chat_with) + " " + Session.getChatDoctorName());
            txtWaiting.setVisibility(View.GONE);
            editMessage.setEnabled(true);
            fabSend.setEnabled(true);
        }
        // A ChatMessage passed in the intent makes its sender the chat partner. Every Session key
        // the rest of the screen reads is filled from it before setDatas runs.
        if (getIntent().hasExtra("fromChatMessage") && getIntent().getBooleanExtra("fromChatMessage", false)) {
            ChatMessage chatMessage = getIntent().getParcelableExtra("chatMessage");
            Log.d("starhealthsocket", "fromChatMessage: ChatBroadCastId : " + new Gson().toJson(chatMessage));
            // A broadcast id of "0" is stored as an empty string. For example, broadcastId "0"
            // gives "", while "57" is kept as "57".
            Session.setChatBroadCastId(chatMessage.getBroadcastId().contentEquals("0") ? "" : chatMessage.getBroadcastId());
            Session.setChatReceiverId(chatMessage.getSender());
            Session.setChatDoctorName(chatMessage.getSenderName());
            Session.setSelectedMemberId(Session.getUserId());
            Session.setSelectedUserId(chatMessage.getReceiverUserId());
            Session.setChatUserid(chatMessage.getReceiverUserId());
            Log.d("starhealthsocket", "fromChatMessage: ChatBroadCastId : " + Session.getChatBroadCastId());
            setToolBar(getResources().getString(R.string.chat_with) + " " + Session.getChatDoctorName());
            txtWaiting.setVisibility(View.GONE);
            editMessage.setEnabled(true);
            fabSend.setEnabled(true);
        }
        // Called last so that it sees the Session values that the branches above may have set.
        setDatas();
    }

    @Override
    public void onDocumentTypeSuccess(ArrayList<SpinnerPreset> presets) {
        documentTypesArray = presets;
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    /**
     * Builds the non-cancelable upload progress dialog once and keeps its views in fields.
     * showDocumentTypesDialog shows it when a type is chosen, and onSuccessUploadFile or
     * onUploadError dismisses it.
     */
    private void setDialogUpload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.custom_progress_dialog, null);
        builder.setCancelable(false);
        builder.setView(layout);
        imgProgressDialog = builder.create();
        imgProgressDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        textViewMessage = layout.findViewById(R.id.messageTextView);
        imgProgressBar = layout.findViewById(R.id.imgProgressBar);
        uploadCountTextView = layout.findViewById(R.id.uploadCountTextView);
        // Progress is reported as a percentage, so the bar's range is 0 to 100 to match
        // onUploadProgress.
        imgProgressBar.setMax(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects if the socket dropped while the screen was in the background.
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
    }

    /**
     * Requests the first history page at the current offset with scroll set to false, which makes
     * the reply handler jump to the newest message. It does nothing without a receiver id or a
     * live socket. In that case the socket-connected broadcast calls it again once the list is
     * still empty.
     */
    private void setDatas() {
        if (!TextUtils.isEmpty(Session.getChatReceiverId())) {
            loading = true;
            progressBarCircle.setVisibility(View.VISIBLE);
            if (SocketConnection.isConnected()) {
                // Opened from appointment history, the screen asks through fetchChat with only the
                // offset. Otherwise fetchChatThread is used, scoped by the Session broadcast id
                // and receiver id.
                if (getIntent().hasExtra("from_appointment_history") && getIntent().getBooleanExtra("from_appointment_history", false)) {
                    SocketConnection.fetchChat(String.valueOf(offset), false);
                } else {
                    SocketConnection.fetchChatThread(Session.getChatBroadCastId(), Session.getChatReceiverId(), String.valueOf(offset), false);
                }
            }
        }
    }

    private void initViews() {
        txtTyping = findViewById(R.id.txtTyping);
        txtTyping.setVisibility(View.GONE);
        txtEndChat = findViewById(R.id.txtEndChat);
        recyclerViewChat = findViewById(R.id.recyclerViewChat);
        recyclerViewChat.setLayoutManager(new LinearLayoutManager(this));
        fabSend = findViewById(R.id.fabSend);
        editMessage = findViewById(R.id.editMessage);
        txtWaiting = findViewById(R.id.txtWaiting);
        layoutArrowBack = findViewById(R.id.layoutArrowBack);
        imgAttach = findViewById(R.id.imgAttach);
        coordinatorLayout = findViewById(R.id.cordinatorLayout);
        frameLayout = coordinatorLayout.findViewById(R.id.frameLayoutContent);
        // The bottom sheet holds the camera, gallery and document options. It starts hidden and
        // only the attach icon expands it.
        sheetBehavior = BottomSheetBehavior.from(frameLayout);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        layoutGallery = findViewById(R.id.layoutGallery);
        layoutCamera = findViewById(R.id.layoutCamera);
        layoutDocuments = findViewById(R.id.layoutDocuments);
        layoutBottom = findViewById(R.id.layoutBottom);
        progressBarCircle = findViewById(R.id.progressBarCircle);
        // The back arrow leaves for the dashboard and finishes this screen, skipping the
        // onBackPressed logic.
        findViewById(R.id.layoutArrowBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatActivity.this, DashBoardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });
        // When the list's bottom edge moves up, for example when the keyboard opens, the view
        // scrolls to the last item after 100 ms so the newest message stays visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recyclerViewChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, final int right, final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (bottom < oldBottom) {
                        recyclerViewChat.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerViewChat.smoothScrollToPosition(
                                        recyclerViewChat.getAdapter().getItemCount() - 1);
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    private void initControls() {
        // The end-chat action shows by default. A read-only view from appointment history hides it
        // together with the input bar.
        txtEndChat.setVisibility(View.VISIBLE);
        chatPresenter = new ChatPresenter(this);
        uploadPresenter = new UploadPresenter(this);
        if (getIntent().hasExtra("from_appointment_history") && getIntent().getBooleanExtra("from_appointment_history", false)) {
            layoutBottom.setVisibility(View.GONE);
            txtEndChat.setVisibility(View.GONE);
        }

        imgAttach.setOnClickListener(v -> {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        // Pages older history as the user scrolls. Each request adds 10 to offset and passes
        // scroll=true to the reply handler.
        recyclerViewChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = ((LinearLayoutManager) recyclerViewChat.getLayoutManager()).findFirstVisibleItemPosition();
                // && binds tighter than ||, so offset == 0 alone is enough while no fetch is
                // pending. RecyclerView also calls onScrolled with dy 0 after a layout, so the
                // first layout once the first page has arrived requests offset 10. Later
                // requests need no pending fetch and an upward scroll with row 3 or above in view
                // while totalCount is at least offset. With total_count "25", requests go out at
                // 20 and 30, and then 25 >= 30 fails, so paging stops.
                if (!loading && ((dy < 0 && firstVisibleItem <= 3) && Integer.valueOf(totalCount) >= offset || offset == 0)) {
                    loading = true;
                    offset = offset + 10;
                    if (!TextUtils.isEmpty(Session.getChatReceiverId())) {
                        if (getIntent().hasExtra("from_appointment_history") && getIntent().getBooleanExtra("from_appointment_history", false)) {
                            SocketConnection.fetchChat(String.valueOf(offset), true);
                        } else {
                            SocketConnection.fetchChatThread(Session.getChatBroadCastId(), Session.getChatReceiverId(), String.valueOf(offset), true);
                        }
                    }
                }
            }
        });

        // The adapter gets the shared list. Tapping a PDF or an image opens
        // ChatPDFImageViewActivity with the URL, and isChatPDF tells it which kind it is showing.
        chatAdapter = new ChatAdapter(messageArrayList,this, new ChatAdapter.ChatEventListener() {
            @Override
            public void onPdfViewTapped(String url) {
                startActivity(new Intent(ChatActivity.this, ChatPDFImageViewActivity.class)
                        .putExtra("isChatPDF", true).putExtra("filePath", url));
            }

            @Override
            public void onImageViewTapped(String url) {
                startActivity(new Intent(ChatActivity.this, ChatPDFImageViewActivity.class)
                        .putExtra("isChatPDF", false).putExtra("filePath", url));
            }
        });
        recyclerViewChat.setAdapter(chatAdapter);

        // Line breaks are stripped before sending. The text is not added to the list here; it
        // appears when the socket reports it back through the 10225 broadcast.
        fabSend.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(editMessage.getText().toString())) {
                SocketConnection.privateMessageWeb(editMessage.getText().toString().replace("\n", ""), Session.getChatBroadCastId());
                editMessage.setText("");
            }
        });

        // Builds a fresh confirmation dialog on every tap. OK only sends the end request while the
        // socket is connected, and the dialog stays open until the 10224 broadcast cancels it.
        txtEndChat.setOnClickListener(v -> {
            View dialogView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.confirmation_screen, null);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ChatActivity.this);
            builder.setView(dialogView);
            Button btnOk = dialogView.findViewById(R.id.btnOk);
            Button btnCancel = dialogView.findViewById(R.id.btnCancel);
            TextView headTextView = dialogView.findViewById(R.id.txtHeadData);
            alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            headTextView.setText("Confirm End Chat");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkSocketConnection()) SocketConnection.sendChatRequestEnd();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });
        });
        // The camera is refused while Session reports an ongoing call.
        layoutCamera.setOnClickListener(view -> {
            if (!Session.getIsCalling()) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                cameraChooserIntent(0);
            } else {
                showToast(getResources().getString(R.string.already_in_call));
            }
        });
        // Gallery and documents share galleryChooserIntent; its first argument is true only for
        // documents. Both close the sheet first.
        layoutGallery.setOnClickListener(view -> {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            galleryChooserIntent(false, 0);
        });

        layoutDocuments.setOnClickListener(view -> {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            galleryChooserIntent(true, 0);
        });
        // beforeTextChanged runs for every change, including the setText("") after a send, so each
        // change restarts the typing timer.
        editMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkTypingStatus();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Created while the activity is built on the main thread, so the stop-typing runnable also
     * runs on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * A single shared instance, so removeCallbacks in checkTypingStatus can find and cancel the
     * pending stop.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SocketConnection.stopTyping();
        }
    };

    // Sends a typing event and schedules the stop-typing event one second after the last keystroke.
    private void checkTypingStatus() {
        SocketConnection.startTyping();
        // Removing before posting keeps at most one stop pending. For example, keystrokes at 0,
        // 400 and 900 ms send stopTyping once, at 1900 ms.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Registering receivers
     */
    private void registerReceivers() {
        // One receiver dispatches on the action string. A dynamically registered receiver runs on
        // the main thread, so each branch updates views and the adapter directly.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.tiatech.rapidresponzcph.Services.socketconnected":
                        // History is loaded on connect only when nothing is shown yet, so a
                        // reconnect does not insert the same page twice.
                        if (messageArrayList == null || messageArrayList.size() == 0) {
                            setDatas();
                        }
                        break;
                    // The 10227 reply carries a status. "1" adds a history page. "0" clears the
                    // Session chat keys and shows the non-dismissable expired dialog.
                    case "10227":
                        if (progressBarCircle != null) {
                            progressBarCircle.setVisibility(View.GONE);
                        }
                        if (intent.hasExtra("status") && intent.getStringExtra("status").contentEquals("1")) {
                            if (intent.hasExtra("chat_data")) {
                                ArrayList<ChatMessage> messageArrays = intent.getParcelableArrayListExtra("chat_data");
                                if (messageArrays != null) {
                                    // Inserted at the front, so pages fetched while scrolling up
                                    // sit above the rows already shown, and
                                    // notifyItemRangeInserted(0, n) matches that insertion.
                                    messageArrayList.addAll(0, messageArrays);
                                    loading = false;
                                    totalCount = intent.getStringExtra("total_count");
                                    Log.d("CHATDATA", "onReceive: " + intent.getBooleanExtra("scroll", false));
                                    // A reply from setDatas (scroll false) always jumps to the
                                    // bottom. A paging reply (scroll true) jumps only while
                                    // isFirstLoading is still true, and the flag is cleared
                                    // afterwards.
                                    if (intent.getBooleanExtra("scroll", false)) {
                                        chatAdapter.notifyItemRangeInserted(0, messageArrays.size());
                                        if (isFirstLoading)
                                            recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                                        isFirstLoading = false;
                                    } else {
                                        chatAdapter.notifyItemRangeInserted(0, messageArrays.size());
                                        recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                                    }
                                }
                            }
                        } else if (intent.hasExtra("status") && intent.getStringExtra("status").contentEquals("0")) {
                            Session.setChatBroadCastId("");
                            Session.setChatReceiverId("");
                            Session.setChatDoctorName("");
                            closeChatByDoctor(EXPIRED_CHAT);
                        }
                        break;
                    // The 10244 branch handles the page the same way as 10227, but it has no
                    // status check and no expiry handling.
                    case "10244":
                        if (progressBarCircle != null) {
                            progressBarCircle.setVisibility(View.GONE);
                        }
                        if (intent.hasExtra("chat_data")) {
                            ArrayList<ChatMessage> messageArrays = intent.getParcelableArrayListExtra("chat_data");
                            if (messageArrays != null) {
                                messageArrayList.addAll(0, messageArrays);
                                loading = false;
                                totalCount = intent.getStringExtra("total_count");
                                Log.d("CHATDATA", "onReceive: " + intent.getBooleanExtra("scroll", false));
                                if (intent.getBooleanExtra("scroll", false)) {
                                    chatAdapter.notifyItemRangeInserted(0, messageArrays.size());
                                    if (isFirstLoading)
                                        recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                                    isFirstLoading = false;
                                } else {
                                    chatAdapter.notifyItemRangeInserted(0, messageArrays.size());
                                    recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                                }
                            }
                        }

                        break;
                    // The 10228 branch handles an incoming message. It first reconnects if needed
                    // and re-sends the selected member to the socket.
                    case "10228":

                        if (!SocketConnection.isConnected()) {
                            SocketConnection.connect();
                        }
                        SocketConnection.changeStarHealthMember(Session.getSelectedMemberId());
                        // The selected user is set to the selected member before the sender check
                        // below compares against it.
                        Session.setSelectedUserId(Session.getSelectedMemberId());
                        if (intent.hasExtra("chat_receive")) {
                            ChatMessage message = intent.getParcelableExtra("chat_receive");
                            // Only messages whose sender is the current receiver or the selected
                            // user are appended, so traffic for other chats is dropped.
                            if (message.getSender().contentEquals(Session.getChatReceiverId()) || message.getSender().contentEquals(Session.getSelectedUserId())) {
                                messageArrayList.add(message);
                                chatAdapter.update(messageArrayList);
                                // The list is handed to the adapter again, and then the new last
                                // row is announced as both inserted and changed.
                                chatAdapter.notifyItemRangeInserted(messageArrayList.size() - 1, 1);
                                chatAdapter.notifyItemRangeChanged(messageArrayList.size() - 1, 1);
                                recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                            }
                        }
                        break;
                    // The 10225 branch is the socket's report of a message this user sent. It is
                    // appended without any sender check.
                    case "10225":
                        if (!SocketConnection.isConnected()) {
                            SocketConnection.connect();
                        }
                        SocketConnection.changeStarHealthMember(Session.getSelectedMemberId());
                        Session.setSelectedUserId(Session.getSelectedMemberId());
                        if (intent.hasExtra("chat_send")) {
                            messageArrayList.add(intent.getParcelableExtra("chat_send"));
                            chatAdapter.update(messageArrayList);
                            chatAdapter.notifyItemRangeInserted(messageArrayList.size() - 1, 1);
                            chatAdapter.notifyItemRangeChanged(messageArrayList.size() - 1, 1);
                            recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                        }
                        break;
                    // The 10229 branch is a close from the other side. It acts only when the
                    // receiver_id extra equals the current broadcast id, so a close for another
                    // chat is ignored.
                    case "10229":
                        if (Session.getChatBroadCastId().contentEquals(intent.getStringExtra("receiver_id"))) {
                            Session.setChatBroadCastId("");
                            Session.setChatReceiverId("");
                            Session.setChatDoctorName("");
                            closeChatByDoctor(CLOSE_CHAT);
                        }
                        break;
                    case "10222":
                        // The 10222 branch shows the message text from the socket as a toast.
                        showToast(intent.getStringExtra("message"));
                        break;
                    // The 10242 branch handles a rejected request: it clears the Session chat keys
                    // and leaves the screen.
                    case "10242":
                        showToast(getResources().getString(R.string.chat_request_rejected));
                        Session.setChatBroadCastId("");
                        Session.setChatReceiverId("");
                        Session.setChatDoctorName("");
                        finish();
                        break;
                    // The 10226 branch marks the request as accepted. It updates the title when a
                    // doctor name is sent and enables the input that the waiting state disabled.
                    case "10226":
                        if (intent.hasExtra("doctor_name")) {
                            Session.setChatDoctorName(intent.getStringExtra("doctor_name"));
                            setToolBar(getResources().getString(R.string.chat_with) + " " + intent.getStringExtra("doctor_name"));
                        }
                        txtWaiting.setVisibility(View.GONE);
                        editMessage.setEnabled(true);
                        fabSend.setEnabled(true);
                        break;
                    // The 10224 branch confirms that this user ended the chat. It clears the
                    // Session chat keys and closes the confirmation dialog. Chat history gets the
                    // screen finished; any other entry goes to the dashboard.
                    case "10224":
                        Session.setChatBroadCastId("");
                        Session.setChatReceiverId("");
                        Session.setChatDoctorName("");
                        if (alertDialog != null) alertDialog.cancel();
                        if (getIntent().hasExtra("from_chat_history")) {
                            finish();
                        } else {
                            startActivity(new Intent(ChatActivity.this, DashBoardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                        }
                        break;
                    case "10241":
                        // The 10241 branch shows the partner's typing indicator while isTyping is
                        // true and hides it otherwise.
                        if (intent.hasExtra("isTyping")) {
                            txtTyping.setVisibility(intent.getBooleanExtra("isTyping", false) ? View.VISIBLE : View.GONE);
                        }
                        break;
                }
            }
        };
        // Each case above fires only if its action is listed here. Registering with
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within this app.
        IntentFilter iff = new IntentFilter("10244");
        iff.addAction("10228");
        iff.addAction("10225");
        iff.addAction("10229");
        iff.addAction("10222");
        iff.addAction("10242");
        iff.addAction("10226");
        iff.addAction("10224");
        iff.addAction("com.tiatech.rapidresponzcph.Services.socketconnected");
        iff.addAction("10227");
        iff.addAction("10241");
        ContextCompat.registerReceiver(this, receiver, iff, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Shows a single-button dialog that cannot be dismissed, so OK, which goes to the dashboard,
     * is the only way out. A type matching neither key keeps the layout's default heading.
     */
    private void closeChatByDoctor(String type) {
        View dialogView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.confirmation_screen, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ChatActivity.this);
        builder.setView(dialogView);
        Button btnOk = dialogView.findViewById(R.id.btnOk);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        TextView headData = dialogView.findViewById(R.id.txtHeadData);
        TextView head = dialogView.findViewById(R.id.txtHead);
        btnCancel.setVisibility(View.GONE);
        headData.setVisibility(View.GONE);
        alertDialogEndChat = builder.create();
        alertDialogEndChat.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogEndChat.setCancelable(false);
        alertDialogEndChat.show();
        if (type.contentEquals(CLOSE_CHAT))
            head.setText(getResources().getString(R.string.chat_ended_by_doctor));
        if (type.contentEquals(EXPIRED_CHAT))
            head.setText(getResources().getString(R.string.chat_expired));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ChatActivity.this, DashBoardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the receiver id means a later launch without chat extras starts in the waiting
        // state checked in onCreate. Unregistering pairs with registerReceivers.
        Session.setChatReceiverId("");
        if (receiver != null) unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // The first Back closes an open attachment sheet. Otherwise the screen finishes: from
        // appointment history the doctor name is cleared, and from anywhere else ChatMainActivity
        // is opened.
        if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
            if (getIntent().hasExtra("from_appointment_history") && getIntent().getBooleanExtra("from_appointment_history", false)) {
                Session.setChatDoctorName("");
            } else {
                startActivity(new Intent(ChatActivity.this, ChatMainActivity.class));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CompressImageFile compressedFile = new CompressImageFile();
        // Cancelled picks are ignored. Only request codes 9 and 20 are handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    Log.d("starhealth", "Activity request camera");

                    // mCurrentPhotoPath, inherited rather than declared here, is parsed as a URI.
                    // The compressed copy's path becomes filePaths, and the media scanner indexes
                    // the original file.
                    Uri uri = Uri.parse(mCurrentPhotoPath);
                    filePaths = compressedFile.compressImage(this, uri.getPath());
                    File file = new File(uri.getPath());
                    MediaScannerConnection.scanFile(ChatActivity.this,
                            new String[]{uri.getPath()}, null,
                            (path, uri1) -> {
                            });
                    if (!TextUtils.isEmpty(filePaths)) {
                        showDocumentTypesDialog();
                    } else {
                        showToast(getResources().getString(R.string.file_has_been_corrupted));
                    }
                    break;
                case 20:
                    Log.d("starhealth", "Select result");
                    if (data != null) {
                        // The picked URI is resolved to a file path by PickiT, which answers in
                        // PickiTonCompleteListener rather than returning a value here.
                        pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Lists the fetched document types. Tapping one closes the list, shows the progress dialog and
     * uploads filePaths with that type's id. The tapped position indexes documentTypesArray
     * directly because the adapter is built on that same list.
     */
    private void showDocumentTypesDialog() {
        Dialog dialog = new Dialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_document_type, null);
        dialog.setContentView(v);

        ListView listView = v.findViewById(R.id.listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (imgProgressDialog != null) {
                    imgProgressDialog.show();
                }
                chatPresenter.uploadMediaFile(filePaths, documentTypesArray.get(position).getId());
            }
        });

        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();

        // The adapter is set only when types are present; otherwise the dialog opens with an empty
        // list and nothing can be tapped.
        if (documentTypesArray != null && documentTypesArray.size() > 0) {
            ArrayAdapter<SpinnerPreset> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, documentTypesArray);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onUploadProgress(int progress) {
        // progress is a percentage. For example, 42 sets the bar to 42 of its 100 and shows "42
        // %".
        imgProgressBar.setProgress(progress);
        uploadCountTextView.setText(progress + " %");
    }

    /**
     * After an upload, the message is sent as JSON over the socket for the other side and is also
     * appended here at once, unlike text, which waits for the 10225 report.
     */
    @Override
    public void onSuccessUploadFile(ChatMessage message) {
        if (imgProgressDialog != null) {
            imgProgressDialog.dismiss();
        }
        if (message != null) {
            SocketConnection.onFileUpload(new Gson().toJson(message));
            messageArrayList.add(message);
            chatAdapter.update(messageArrayList);
            chatAdapter.notifyItemRangeInserted(messageArrayList.size() - 1, 1);
            chatAdapter.notifyItemRangeChanged(messageArrayList.size() - 1, 1);
            recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
        }
    }

    @Override
    public void onUploadError(String message) {
        showToast(message);
        if (imgProgressDialog != null) {
            imgProgressDialog.dismiss();
        }
    }

    @Override
    public void onChatError(String message) {

    }

    @Override
    public void onfetchChatData(ChatMessage message) {

    }

    @Override
    public void PickiTonStartListener() {

    }

    @Override
    public void PickiTonProgressUpdate(int progress) {

    }

    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider,
                                         boolean wasSuccessful, String Reason) {
        CompressImageFile compressedFile = new CompressImageFile();
        filePaths = path;
        // Only files that Utils.getMimeType reports as PDF, JPEG or PNG are accepted. A null path
        // or an unknown type shows invalid_file.
        if (filePaths != null && Utils.getMimeType(filePaths)!=null && (Utils.getMimeType(filePaths).contentEquals("application/pdf") || Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png"))) {
            if (Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png")) {
                // Images are replaced by their compressed copy. A PDF keeps its path as resolved.
                filePaths = compressedFile.compressImage(this, filePaths);
            }
            // An empty path after compression means the file could not be read, so the
            // corrupted-file toast is shown and no document type is asked for.
            if (!TextUtils.isEmpty(filePaths)) {
                showDocumentTypesDialog();
            } else {
                showToast(getResources().getString(R.string.file_has_been_corrupted));
            }
        } else {
            showToast(getResources().getString(R.string.invalid_file));
        }
    }

    @Override
    public void PickiTonUriReturned() {

    }
}
