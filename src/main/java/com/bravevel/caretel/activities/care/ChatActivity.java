/*
 * Runs a one-to-one chat screen. Messages go out through SocketConnection and come back to the
 * screen as local broadcasts, which the receiver built in registerReceivers handles. onCreate
 * fetches the first page of history only if Session already holds a receiver id. Otherwise input
 * stays disabled and a waiting notice shows until action "10226" enables input and fetches the
 * thread. messageArrayList holds every message shown; offset, loading and totalCount control
 * paging of older pages. The ending actions clear the chat ids in Session and replace the task
 * with DashBoardActivity.
 */
package com.bravevel.caretel.activities.care;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.ChatAdapter;
import com.bravevel.caretel.models.ChatMessage;
import com.bravevel.caretel.presenters.ChatPresenter;
import com.bravevel.caretel.views.ChatView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class ChatActivity extends BaseActivity implements ChatView {
    private TextView txtEndChat;
    private RecyclerView recyclerViewChat;
    private EditText editMessage;
    private FloatingActionButton fabSend;
    /**
     * Single list behind the adapter. Pages of history are inserted at index 0 and live sent or
     * received messages are appended at the end.
     */
    private ArrayList<ChatMessage> messageArrayList = new ArrayList<>();

    private ChatAdapter chatAdapter;
    private com.bravevel.caretel.presenters.ChatPresenter chatPresenter;
    private LinearLayout layoutArrowBack;
    private BroadcastReceiver receiver;
    private TextView txtWaiting;

    /**
     * Paging offset sent with each history fetch; it starts at 0 and grows by 10 for each older
     * page requested.
     */
    private int offset = 0;
    /**
     * True while a history fetch is outstanding. Only a "10227" page clears it, so the scroll
     * listener asks for one page at a time.
     */
    private boolean loading = false;
    Dialog alertDialog;
    private Dialog alertDialogEndChat;
    /**
     * Count string from the last "10227" broadcast, parsed in the scroll listener to decide
     * whether more pages remain. With the initial "0", 0 >= 0 holds at offset 0.
     */
    private String totalCount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat);

        initViews();
        initControls();

// The toolbar shows the doctor name saved by an earlier "10226" broadcast when one exists,
// otherwise a generic title.
if(!TextUtils.isEmpty(Session.getChatDoctorName()))
    setToolBar(getResources().getString(R.string.chat_with)+" "+ Session.getChatDoctorName());
else
    setToolBar(getResources().getString(R.string.chat_with_doctor));
        // The receiver is registered before setDatas issues the first fetch, so it is already
        // listening when replies arrive.
        registerReceivers();
        setDatas();
        // Without a receiver id there is nothing to fetch or send to, so input stays disabled
        // until the "10226" broadcast re-enables it.
        if(TextUtils.isEmpty(Session.getChatReceiverId())){
            txtWaiting.setVisibility(View.VISIBLE);
            editMessage.setEnabled(false);
            fabSend.setEnabled(false);
        }

        if (!SocketConnection.isConnected())
            SocketConnection.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so a socket that is no longer connected is reopened.
        if (!SocketConnection.isConnected())
            SocketConnection.connect();
    }

    private void setDatas() {
        if(!TextUtils.isEmpty(Session.getChatReceiverId())){
            loading = true;

            // The last argument is false here and true for the older pages requested by the scroll
            // listener. The "10227" handler scrolls to the bottom only when its "scroll" extra is
            // false.
            SocketConnection.fetchChatThread(Session.getChatBroadCastId(), Session.getChatReceiverId(), String.valueOf(offset), false);
        }

    }

    /**
     * Left empty; history and messages reach this screen through the broadcasts handled in
     * registerReceivers instead.
     */
    @Override
    public void onfetchChatData(ChatMessage message) {
    }

    @Override
    public void onChatError(String errorMessage) {
    }

    private void initViews() {
        txtEndChat = (TextView) findViewById(R.id.txtEndChat);
        recyclerViewChat = (RecyclerView) findViewById(R.id.recyclerViewChat);
        recyclerViewChat.setLayoutManager(new LinearLayoutManager(this));
        fabSend = (FloatingActionButton) findViewById(R.id.fabSend);
        editMessage = (EditText) findViewById(R.id.editMessage);
        txtWaiting = (TextView) findViewById(R.id.txtWaiting);
        layoutArrowBack = (LinearLayout) findViewById(R.id.layoutArrowBack);
        // The arrow is hidden, so its handler below runs only if the view is made visible again.
        // The system back key navigates the same way through onBackPressed.
        layoutArrowBack.setVisibility(View.GONE);
        findViewById(R.id.layoutArrowBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // CLEAR_TASK with NEW_TASK empties the task and starts the dashboard as its root,
                // so back cannot return to the chat.
                startActivity(new Intent(ChatActivity.this, DashBoardActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();

            }
        });
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Keep the latest message visible when the keyboard shrinks the list
            recyclerViewChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Acts only when the bottom edge moves up. For example, bottom 1800 to 1100
                    // triggers the scroll, while 1100 to 1800 does not; the 100 ms delay lets the
                    // new layout settle first.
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
        txtEndChat.setVisibility(View.VISIBLE);
        chatPresenter = new com.bravevel.caretel.presenters.ChatPresenter(this);
        recyclerViewChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check below means the user is within the top four rows.
                int firstVisibleItem = ((LinearLayoutManager) recyclerViewChat.getLayoutManager()).findFirstVisibleItemPosition();

                // Load the next page of older messages when scrolling up near the top
                if(!loading && dy<0 && (firstVisibleItem<=3) && ((Integer.valueOf(totalCount)>=offset) || (offset == 0))){
                    // Set before the request, so scroll events during the fetch do not request the
                    // same page again.
                    loading = true;
                    offset = offset + 10;
                    if(!TextUtils.isEmpty(Session.getChatReceiverId()))
                        SocketConnection.fetchChatThread(Session.getChatBroadCastId(), Session.getChatReceiverId(),String.valueOf(offset), true);
                }
            }
        });
        // The adapter starts empty; each broadcast handler passes messageArrayList to update
        // before notifying it.
        chatAdapter = new ChatAdapter(new ArrayList<>(), this);
        recyclerViewChat.setAdapter(chatAdapter);
        fabSend.setOnClickListener(view -> {
            String message = editMessage.getText().toString().replace("\n", "");
            if (!TextUtils.isEmpty(message)) {
                // Newlines are removed before sending, so a multi-line entry goes out as one line;
                // text made only of newlines is not sent.
                SocketConnection.sendChatPrivateMessage(message, Session.getChatBroadCastId());
                // Nothing is added to the list here; sent text appears only when the "10225"
                // broadcast delivers its "chat_send" extra.
                editMessage.setText("");
            }
        });
        txtEndChat.setOnClickListener(view -> {
            final View views = LayoutInflater.from(this).inflate(R.layout.confirmation_screen, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(views);
            final Button btnOk = (Button) views.findViewById(R.id.btnOk);
            final Button btnCancel = (Button) views.findViewById(R.id.btnCancel);
            TextView txtHeadData = (TextView) views.findViewById(R.id.txtHeadData);
            // Kept in a field so the "10224" handler can cancel this dialog when the chat end
            // comes back.
            alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            alertDialog.show();

            txtHeadData.setText("Confirm End Chat");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only sends the end request; the screen leaves when the "10224" broadcast
                    // arrives.
                    if (checkSocketConnection())
                        SocketConnection.sendChatRequestEnd();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void registerReceivers() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                switch (action) {
                    case "10225": {
                        if (intent.hasExtra("chat_send")) {
                            // Appended at the end, so size() - 1 is the new row. With 4 messages,
                            // size becomes 5 and the insert is reported at index 4.
                            messageArrayList.add((ChatMessage) intent.getParcelableExtra("chat_send"));
                            chatAdapter.update(messageArrayList);
                            chatAdapter.notifyItemRangeInserted(messageArrayList.size() - 1, 1);
                            chatAdapter.notifyItemRangeChanged(messageArrayList.size() - 1, 1);
                            recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                        }

                    }
                    break;
                    case "10228": {
                        if (intent.hasExtra("chat_receive")) {
                            // Received messages are handled the same way as sent ones: appended,
                            // then notified at the last index.
                            messageArrayList.add((ChatMessage) intent.getParcelableExtra("chat_receive"));
                            chatAdapter.update(messageArrayList);
                            chatAdapter.notifyItemRangeInserted(messageArrayList.size() - 1, 1);
                            chatAdapter.notifyItemRangeChanged(messageArrayList.size() - 1, 1);
                            recyclerViewChat.smoothScrollToPosition(messageArrayList.size());

                        }

                    }
                    break;
                    case "10227": {
                        if (intent.hasExtra("chat_data")) {
                            // The page goes to the front, which shifts every existing row down, so
                            // the whole list is redrawn instead of a range. Clearing loading lets
                            // the scroll listener request the next page.
                            messageArrayList.addAll(0,intent.getParcelableArrayListExtra("chat_data"));
                            loading = false;
                            // Each page replaces totalCount, which the scroll listener's paging
                            // check reads.
                            totalCount = intent.getStringExtra("total_count");
                            chatAdapter.update(messageArrayList);
                            chatAdapter.notifyDataSetChanged();
                            // Only when "scroll" is false do the scroll calls run, so the list ends
                            // at the bottom for the first page and stays put after loading older
                            // pages.
                            if (!intent.getBooleanExtra("scroll", false)) {
                                recyclerViewChat.smoothScrollToPosition(messageArrayList.size());

                                recyclerViewChat.smoothScrollToPosition(messageArrayList.size());
                            }
                        }

                    }
                    break;
                    case "10226": {

                        if (intent.hasExtra("doctor_name")) {
                            // Saved to Session so that a later onCreate can title the toolbar with
                            // this name.
                            Session.setChatDoctorName(intent.getStringExtra("doctor_name"));
                            setToolBar(getResources().getString(R.string.chat_with)+" "+intent.getStringExtra("doctor_name"));
                        }
                            // Runs whether or not a name came with the broadcast: the thread is
                            // fetched at the current offset and input is enabled.
                            SocketConnection.fetchChatThread(Session.getChatBroadCastId(), Session.getChatReceiverId(),String.valueOf(offset), false);

                            txtWaiting.setVisibility(View.GONE);
                            editMessage.setEnabled(true);
                            fabSend.setEnabled(true);
                    }
                    break;
                    case "10229": {
                        // With the receiver id cleared, a new ChatActivity would start in the
                        // waiting state, because onCreate checks that id.
                        Session.setChatBroadCastId("");
                        Session.setChatReceiverId("");
                        Session.setChatDoctorName("");
                        closeChatByDoctor();
                    }
                    break;
                    case "10224": {
                        Session.setChatBroadCastId("");
                        Session.setChatReceiverId("");
                        Session.setChatDoctorName("");
                        // alertDialog is set only after the end-chat confirmation has been opened,
                        // hence the null check.
                        if(alertDialog!=null)
                            alertDialog.cancel();
                        startActivity(new Intent(ChatActivity.this, DashBoardActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        finish();
                    }
                    break;
                }

            }
        };

        // The filter lists the same six actions the switch handles. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        IntentFilter filter = new IntentFilter("10225");
        filter.addAction("10228");
        filter.addAction("10227");
        filter.addAction("10226");
        filter.addAction("10224");
        filter.addAction("10229");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Reuses the confirmation layout as a notice that cannot be dismissed. OK is its only exit,
     * and it replaces the task with the dashboard.
     */
    private void closeChatByDoctor() {
        final View views = LayoutInflater.from(this).inflate(R.layout.confirmation_screen, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(views);
        final Button btnOk = (Button) views.findViewById(R.id.btnOk);
        final Button btnCancel = (Button) views.findViewById(R.id.btnCancel);
        TextView txtHeadData = (TextView) views.findViewById(R.id.txtHeadData);
        TextView txtHead = (TextView) views.findViewById(R.id.txtHead);
        btnCancel.setVisibility(View.GONE);
        txtHeadData.setVisibility(View.GONE);
        alertDialogEndChat = builder.create();
        alertDialogEndChat.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
alertDialogEndChat.setCancelable(false);
        alertDialogEndChat.show();

        txtHead.setText("Chat Ended By Doctor");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatActivity.this, DashBoardActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
        // Pairs with the single registration made in onCreate.
        if (receiver!=null)
            unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the dashboard is started in a cleared task, matching
        // the other exits from the chat.
        startActivity(new Intent(this, DashBoardActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
