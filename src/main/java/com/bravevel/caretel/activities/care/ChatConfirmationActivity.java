/*
 * Shows the current date and time and lets the user start or drop a chat request. Start sends the
 * request through SocketConnection and opens ChatActivity, but only when checkSocketConnection
 * passes; Cancel just finishes. A broadcast receiver lives from onResume to onPause, showing a
 * toast for action "10222" and ignoring "10223".
 */
package com.bravevel.caretel.activities.care;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatConfirmationActivity extends BaseActivity {
    private TextView txtViewDate, txtViewTime, txtStart, txtCancel;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_confirmation);

        initViews();
        setToolBar(getResources().getString(R.string.chat_confirmation));

        if (!SocketConnection.isConnected())
            SocketConnection.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and removed in onPause, so it listens only
        // while the screen is in front.
        registerReceivers();
    }

    private void registerReceivers() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "10222": {
                        // Shows the broadcast's "message" extra as a toast.
                        showToast(intent.getStringExtra("message"));
                    }
                    break;
                    case "10223": {
                    }
                    break;

                }
            }
        };

        IntentFilter filter = new IntentFilter("10223");
        filter.addAction("10222");

        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initViews() {
        txtViewDate = findViewById(R.id.txtViewDate);
        txtViewTime = findViewById(R.id.txtViewTime);
        txtStart = findViewById(R.id.txtStart);
        txtCancel = findViewById(R.id.txtCancel);
        // Date and time are read once, when the views are built, and formatted with the device's
        // default locale.
        txtViewDate.setText(new SimpleDateFormat("EEEE, dd MMM yyyy").format(new Date()));
        txtViewTime.setText(getResources().getString(R.string.time_column)+new SimpleDateFormat("hh:mm a").format(new Date()));
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkSocketConnection fails, neither the request is sent nor the chat
                // screen opened.
                if (checkSocketConnection()) {
                    SocketConnection.sendChatRequest();
                    startActivity(new Intent(ChatConfirmationActivity.this, ChatActivity.class));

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

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }


}
