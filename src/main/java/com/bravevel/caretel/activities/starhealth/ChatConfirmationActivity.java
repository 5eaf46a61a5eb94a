/*
 * Confirmation screen before a chat. It shows today's date and the current time, makes sure the
 * socket connection is open, and on Start sends a chat request, opens ChatActivity and closes
 * itself. While the screen is in the foreground, a broadcast receiver shows the message of any
 * "10222" broadcast as a toast.
 */
package com.bravevel.caretel.activities.starhealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatConfirmationActivity extends BaseActivity {
    private TextView txtStart, txtCancel, txtViewDate, txtViewTime;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_confirmation);
        initViews();
        setToolBar(getResources().getString(R.string.chat_confirmation));

        // Connects at creation so the socket is likely open by the time Start is pressed. Start
        // still goes ahead only if checkSocketConnection() returns true.
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so toasts appear only while this
        // screen is in the foreground. A new receiver is built on each resume.
        registerReceivers();
    }

    private void registerReceivers() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {

                String action = intent.getAction();
                switch (action) {
                    case "10222":
                        showToast(intent.getStringExtra("message"));
                        break;
                }
            }
        };

        // The filter takes both "10223" and "10222", but the switch handles only "10222", so
        // "10223" broadcasts are received and ignored.
        IntentFilter intentFilter = new IntentFilter("10223");
        intentFilter.addAction("10222");

        registerReceiver(receiver, intentFilter);
    }

    private void initViews() {
        txtViewDate = findViewById(R.id.txtViewDate);
        txtViewTime = findViewById(R.id.txtViewTime);
        txtStart = findViewById(R.id.txtStart);
        txtCancel = findViewById(R.id.txtCancel);

        // The pattern gives the full weekday name, a two-digit day, a short month name and a
        // four-digit year, in the default locale.
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE, dd MMM yyyy");
        txtViewDate.setText("" + sdfDate.format(new Date()));

        String dataTime = getResources().getString(R.string.time_column);
        // A 12-hour clock with an AM/PM marker, so 14:05 becomes "02:05 PM". It is appended to the
        // localized time label.
        SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a");
        dataTime += sdfTime.format(new Date());
        txtViewTime.setText(dataTime);


        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSocketConnection()) {
                    SocketConnection.sendChatRequest();

                    startActivity(new Intent(ChatConfirmationActivity.this, ChatActivity.class));
                    // Finishing here means Back from the chat screen does not return to this
                    // confirmation.
                    finish();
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
