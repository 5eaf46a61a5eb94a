/*
 * Shows the recent chat threads, fetched over the socket connection and delivered back as
 * broadcasts. onResume asks SocketConnection for the recent chats. A receiver, live only between
 * onStart and onStop, handles the replies and the refresh triggers. Each list reply replaces both
 * the field list and the adapter's data. Tapping a row copies that thread's ids and doctor name
 * into Session, switches the socket's active member, then opens ChatActivity.
 */
package com.bravevel.caretel.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.ChatActivity;
import com.bravevel.caretel.adapters.ChatRecentAdapter;
import com.bravevel.caretel.models.ChatRecent;

import java.util.ArrayList;

public class ChatRecentThreadFragment extends BaseFragment {
    private View view;
    private TextView txtNoData;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private BroadcastReceiver receiver;
    /**
     * Replaced as a whole by each list broadcast. The tap handler indexes into it by adapter
     * position, so it must stay the same list the adapter was last updated with.
     */
    private ArrayList<ChatRecent> chatRecentArrayList;
    private ChatRecentAdapter chatRecentAdapter;

    @Override
    protected int getFragmentLayout() {
        // The layout is inflated directly in onCreateView, so this value is not what supplies it.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recent_chat_thread, null);

        // initViews must run first, because initControls attaches the adapter to the recyclerView
        // that initViews binds.
        initViews();
        initControls();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregistering in onStop. Each start builds a new receiver, so broadcasts
        // sent while the fragment is stopped are missed.
        registerBroadcast();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a connection nothing is fetched here. The receiver is already registered by
        // onStart, so a later socketconnected broadcast still triggers the fetch.
        if (!isSocketConnection())
            return;
        // The fetch result arrives asynchronously as a list broadcast, which hides the bar again.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        SocketConnection.fetchRecentChats();
    }

    private void registerBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    // Socket (re)connection and incoming chat events trigger a refresh
                    case "com.tiatech.rapidresponzcph.Services.socketconnected":
                    case "com.tiatech.rapidresponzcph.Services.socketReconnected":
                    case "10228":
                    case "10229":
                        progressBar.setVisibility(View.VISIBLE);
                        SocketConnection.fetchRecentChats();
                        break;
                    // Recent chat list delivered by the socket
                    case "10338":
                        progressBar.setVisibility(View.GONE);
                        if (intent.hasExtra("chat_recent")) {
                            // Keeping the received list in the field lets later taps resolve
                            // positions against the rows now shown.
                            chatRecentArrayList = intent.getParcelableArrayListExtra("chat_recent");
                            chatRecentAdapter.update(chatRecentArrayList);
                            // An empty list shows the no-data text over the cleared list.
                            txtNoData.setVisibility(chatRecentArrayList.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                        break;
                }
            }
        };
        // The filter combines the list-result action with the four refresh triggers.
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
        IntentFilter intentFilter = new IntentFilter("10338");
        intentFilter.addAction("com.tiatech.rapidresponzcph.Services.socketconnected");
        intentFilter.addAction("com.tiatech.rapidresponzcph.Services.socketReconnected");
        intentFilter.addAction("10228");
        intentFilter.addAction("10229");
        ContextCompat.registerReceiver(getActivity(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (receiver != null) {
            // Undoes the registration made in onStart, so a stopped fragment does not react to
            // socket events.
            getActivity().unregisterReceiver(receiver);
        }
    }

    private void initViews() {
        // Starts empty until the first list broadcast replaces it.
        chatRecentArrayList = new ArrayList<>();
        txtNoData = view.findViewById(R.id.txtNoData);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initControls() {
        // The adapter gets its own empty list, which is filled through update() when results
        // arrive.
        chatRecentAdapter = new ChatRecentAdapter(getActivity(), new ArrayList<>(), new ChatRecentAdapter.ChatEventListener() {
            @Override
            public void onChatTapped(int position) {
                // Taps are ignored while disconnected, so Session is left unchanged.
                if (!isSocketConnection())
                    return;
                // The socket is told which member is active before the chat screen opens.
                SocketConnection.changeStarHealthMember(chatRecentArrayList.get(position).getMemberId());

                // The tapped thread's broadcast id, doctor id, doctor name and member id are
                // stored in Session for the chat screen to use.
                Session.setChatBroadCastId(chatRecentArrayList.get(position).getBroadcastId());
                Session.setChatReceiverId(chatRecentArrayList.get(position).getDoctorId());
                Session.setChatDoctorName(chatRecentArrayList.get(position).getDocName());
                Session.setSelectedUserId(chatRecentArrayList.get(position).getMemberId());
                Session.setChatUserid(chatRecentArrayList.get(position).getMemberId());

                Session.setSelectedUserId(chatRecentArrayList.get(position).getMemberId());
                // The extra marks the chat as opened from the history list.
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("from_chat_history", true));
            }
        });
        recyclerView.setAdapter(chatRecentAdapter);
    }
}
