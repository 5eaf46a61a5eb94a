package com.bravevel.caretel.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.CallActivity;
import com.bravevel.caretel.activities.SplashActivity;
import com.bravevel.caretel.activities.starhealth.ChatMainActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.constants.AppConstants;
import com.bravevel.caretel.models.CallEvent;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Receives the pushes of Firebase Cloud Messaging. The data's alert_type says what came: a chat
 * request posts a notification that opens the requests tab of ChatMain (CHAT_REQUEST in the
 * "from_notification_data" extra); a chat message one that opens the chat through the splash
 * screen (fromChatNotification); an incoming call becomes the app's CallEvent and opens the
 * ringing CallActivity. The title is the data's sender_name and the text its message.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    public static final String CHAT_REQUEST = "chat_request";
    public static final String CHAT_MESSAGE = "chat_message";
    public static final String CALL = "call";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String type = String.valueOf(data.get("alert_type"));
        if (CALL.equals(type)) {
            Gson gson = new Gson();
            TiaPerpheralApp.getInstance().setCallEvent(gson.fromJson(gson.toJson(data), CallEvent.class));
            startActivity(new Intent(this, CallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (CHAT_REQUEST.equals(type)) {
            notify(AppConstants.CHAT_REQUEST_ID, data, new Intent(this, ChatMainActivity.class).putExtra("from_notification_data", CHAT_REQUEST));
        } else if (CHAT_MESSAGE.equals(type)) {
            notify(AppConstants.CHAT_ACCEPT_ID, data, new Intent(this, SplashActivity.class).putExtra("fromChatNotification", true));
        }
    }

    private void notify(int id, Map<String, String> data, Intent intent) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_HIGH));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        manager.notify(id, new NotificationCompat.Builder(this, channel)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(data.get("sender_name"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
