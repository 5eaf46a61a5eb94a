/*
 * Lists pending chat requests using the same fetch-and-broadcast cycle as the recent-thread list,
 * but with its own action strings and extra key. Each resume first cancels three chat
 * notifications, then fetches the requests if the socket is connected. Accepting a request stores
 * its member id in Session and opens UserAgreementActivity with the whole request. Rejecting a
 * request asks for confirmation in a dialog. On confirmation it sends the request's broadcast_id
 * over the socket and immediately fetches the list again.
 */
package com.bravevel.caretel.fragments;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.bravevel.caretel.activities.care.UserAgreementActivity;
import com.bravevel.caretel.adapters.ChatRequestAdapter;
import com.bravevel.caretel.constants.AppConstants;
import com.bravevel.caretel.models.ChatRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRequestFragment extends BaseFragment {
    private View view;
    private TextView txtNoData;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private BroadcastReceiver receiver;
    /**
     * Set only by the list broadcast. The accept and reject handlers index into it by adapter
     * position.
     */
    private ArrayList<ChatRequest> chatRequestArrayList;
    private ChatRequestAdapter chatRequestAdapter;

    @Override
    protected int getFragmentLayout() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the recent-thread layout; initViews swaps in this screen's empty-state text.
        view = inflater.inflate(R.layout.fragment_recent_chat_thread, null);

        initViews();
        initControls();

        return view;
    }

    private void removeChatNotifications() {
        if (getActivity() == null)
            return;
        // Clears the request, accept and reject notifications, since the user is now looking at
        // the request list.
        NotificationManager notificationm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationm.cancel(AppConstants.CHAT_REQUEST_ID);
        notificationm.cancel(AppConstants.CHAT_ACCEPT_ID);
        notificationm.cancel(AppConstants.CHAT_REQUEST_REJECT_ID);
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBroadcast();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the connection check, so notifications are cleared on every resume even when
        // offline.
        removeChatNotifications();
        if (!isSocketConnection())
            return;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        SocketConnection.fetchChatRequests();
    }

    private void registerBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    // Socket (re)connection and request state changes trigger a refresh
                    case "com.tiatech.rapidresponzcph.Services.socketconnected":
                    case "com.tiatech.rapidresponzcph.Services.socketReconnected":
                    // Both connection events and the two request-related actions lead to a full
                    // refetch rather than a local edit of the list.
                    case "10339":
                    case "10229":
                        progressBar.setVisibility(View.VISIBLE);
                        SocketConnection.fetchChatRequests();
                        break;
                    // Chat request list delivered by the socket
                    case "10340":
                        progressBar.setVisibility(View.GONE);
                        if (intent.hasExtra("chat_requests")) {
                            // Replaces the field so later accept and reject taps match the rows
                            // now shown.
                            chatRequestArrayList = intent.getParcelableArrayListExtra("chat_requests");
                            chatRequestAdapter.update(chatRequestArrayList);
                            txtNoData.setVisibility(chatRequestArrayList.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                        break;
                }
            }
        };
        // The list-result action is included here alongside the refresh triggers.
        // RECEIVER_NOT_EXPORTED limits delivery to this app.
        IntentFilter intentFilter = new IntentFilter("10339");
        intentFilter.addAction("10340");
        intentFilter.addAction("com.tiatech.rapidresponzcph.Services.socketconnected");
        intentFilter.addAction("com.tiatech.rapidresponzcph.Services.socketReconnected");
        intentFilter.addAction("10229");
        ContextCompat.registerReceiver(getActivity(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (receiver != null) {
            // Undoes the onStart registration; each start registers a fresh receiver.
            getActivity().unregisterReceiver(receiver);
        }
    }

    private void initViews() {
        txtNoData = view.findViewById(R.id.txtNoData);
        // Overrides the layout's default empty text for this screen.
        txtNoData.setText("No Chat Requests");
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initControls() {
        chatRequestAdapter = new ChatRequestAdapter(getActivity(), new ArrayList<>(), new ChatRequestAdapter.ChatRequestEventListener() {
            @Override
            public void onChatAcceptTapped(int position) {
                // The member id goes into Session before the agreement screen starts.
                Session.setSelectedMemberId(chatRequestArrayList.get(position).getMemberId());
                // The ChatRequest is passed as a Parcelable extra, so the next screen receives the
                // whole request.
                startActivity(new Intent(getActivity(), UserAgreementActivity.class)
                        .putExtra("chat_request", (Parcelable) chatRequestArrayList.get(position)));
            }

            @Override
            public void onChatRejectTapped(int position) {
                rejectChatRequest(position);
            }
        });
        recyclerView.setAdapter(chatRequestAdapter);
    }

    /**
     * Confirms first; the request is taken when the dialog opens, so a list refresh in
     * between does not change which request is rejected.
     */
    private void rejectChatRequest(int position) {
        final ChatRequest request = chatRequestArrayList.get(position);

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.confirmation_screen, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(dialogView);
        Button btnOk = dialogView.findViewById(R.id.btnOk);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        TextView txtHead = dialogView.findViewById(R.id.txtHead);
        TextView txtHeadData = dialogView.findViewById(R.id.txtHeadData);
        txtHeadData.setText(getResources().getString(R.string.reject));
        txtHead.setText(getResources().getString(R.string.reject_chat_request));
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissed before sending, so the dialog closes even if building the JSON fails.
                dialog.dismiss();
                JSONObject obj = new JSONObject();
                try {
                    // Only the broadcast id identifies the request being rejected.
                    obj.put("broadcast_id", request.getBroadcastId());
                    SocketConnection.rejectChatRequestFromDoctor(obj.toString());
                    progressBar.setVisibility(View.VISIBLE);
                    // Refetching right after the reject lets the list broadcast show the updated
                    // requests and hide the bar.
                    SocketConnection.fetchChatRequests();
                } catch (JSONException e) {
                    // If put throws, no reject is sent and no refresh starts.
                    e.printStackTrace();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, and the request list stays untouched.
                dialog.dismiss();
            }
        });
    }
}
