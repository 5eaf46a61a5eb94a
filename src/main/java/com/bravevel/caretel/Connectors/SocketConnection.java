/*
 * Wraps one socket.io client connection to the server whose URL Session supplies, and translates
 * between socket traffic and the rest of the app. Creating an instance runs the initializer: it
 * builds OkHttp clients, creates the shared static socket and cipher, and registers handlers for
 * lifecycle and app events. The static methods then emit requests on that socket. Incoming events
 * and ack replies, many AES-decrypted and parsed with Gson, go either to one registered
 * WebRTCEventListeners object or out as package-scoped broadcast Intents whose actions are numeric
 * strings. Session is the shared state: emits read user, emergency and receiver ids from it and
 * several acks write them back, so steps such as connectToDoctor followed by sendReadyForCall
 * depend on that order.
 */
package com.bravevel.caretel.Connectors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bravevel.caretel.Encryption.AESCrypt;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.SplashActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.CallEvent;
import com.bravevel.caretel.models.ChatMessage;
import com.bravevel.caretel.models.ChatRecent;
import com.bravevel.caretel.models.ChatRequest;
import com.bravevel.caretel.models.ContactResponse;
import com.bravevel.caretel.models.MissCallUser;
import com.bravevel.caretel.models.OnlineUser;
import com.bravevel.caretel.models.PatientListResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Everything public is static; an instance exists only to run the initializer block, so one must
 * be created before connect() or any emit. Methods that null-check the socket do nothing without
 * it, and the rest throw.
 */
public class SocketConnection {

    /**
     * The one socket used by every static method. It is assigned only in the initializer, so each
     * new instance replaces it for all callers.
     */
    static Socket mSocket;
    /**
     * The single receiver for call-signalling events; the handlers null-check it, so events that
     * arrive before registration are dropped.
     */
    private static SocketConnection.WebRTCEventListeners webRTCEventListeners;
    /**
     * Decrypts most ack payloads and encrypts outgoing chat text; it stays unset if construction
     * of AESCrypt fails.
     */
    static AESCrypt aesCrypt;


    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs. Callbacks are invoked from the socket's event thread, so UI work has to be posted to
     * the main thread.
     */
    public interface WebRTCEventListeners {
        default void onReadyResponseReceived(String response) { }
        default void onOfferResponseReceived(String response) { }
        default void onAnswerResponseReceived(String response) { }
        default void onCandidateResponseReceived(String response) { }
        default void onRemoteHangUpResponseReceived() { }
        default void onRejectCallBackRequest() { }
        default void onOnlineUserResponseReceived(String response) { }
        default void onCallFromWebAlreadyAccepted(String response) { }
        default void onShowStrokeImage(String strokeImage){}
        default void onRemoveStrokeImage(){}
    }


    {
        // Runs on each construction. URL and certificate path are read from Session at this
        // moment, so later changes to them only take effect once a new instance is created.
        Log.d("TiaMD ", "Socket Start Socket CONNECTION ");
        try {
            // Sets the process-wide default websocket factory for IO as well as this socket's own
            // options. Each call builds a separate client and, when a certificate path is set,
            // reads the certificate file again.
            IO.setDefaultOkHttpWebSocketFactory(getUnsafeHttpClient());
            IO.Options options = new IO.Options();
            // The connect timeout is 30000 ms, that is 30 seconds. Transports are limited to
            // websocket, so there is no HTTP long-polling fallback when websockets cannot connect.
            options.timeout = 30000;
            options.callFactory = getUnsafeHttpClient();
            options.webSocketFactory = getUnsafeHttpClient();
            options.transports = new String[]{"websocket"};
            // A malformed URL raises URISyntaxException, which is rethrown unchecked, so the whole
            // construction fails and the static socket is not replaced.
            mSocket = IO.socket(Session.getSocketUrl(), options);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        try {
            // A failure here is only printed. Every ack handler that decrypts then throws inside
            // its own try block and skips its broadcast or Session update.
            aesCrypt =new AESCrypt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration order does not matter; the builder chain just attaches every handler to the
        // same socket before connect() is called.
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "Socket EVENT_CONNECT getUserId " + Session.getUserId());
                // Only a logged-in user (non-empty id) is re-registered with the server through
                // the no-argument setUser; the connected broadcast is sent either way.
                if (!Session.getUserId().isEmpty()) {
                    setUser();
                }
                Intent intentBroadcast = new Intent("com.tiatech.rapidresponzcph.Services.socketconnected");
                // setPackage limits delivery to receivers inside this app, which is how every
                // broadcast in this class is addressed.
                intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                // The same SDK check and flag wrap every broadcast in this class; on devices below
                // API 16 the intent is sent without the flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
            }

        }).on("connecting", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "Socket EVENT_CONNECTING: ");
                for (Object object : args) {
                    Log.d("TiaMD ", "Socket EVENT_CONNECTING: " + object.toString());
                }
            }

        }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "Socket EVENT_CONNECT_TIMEOUT: ");
                for (Object object : args) {
                    Log.d("TiaMD ", "Socket EVENT_CONNECT_TIMEOUT: " + object.toString());
                }
            }

        }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "Socket EVENT_CONNECT_ERROR: ");
                // The broadcast is sent before the error details in args are logged, so receivers
                // are notified even when args is empty.
                Intent intentBroadcast = new Intent("com.tiatech.rapidresponzcph.Services.socketConnectError");
                intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                Log.d("TiaMD ", "SOCKET_CONNECT_ERROR BroadCast send");
                for (Object object : args) {
                    Log.d("TiaMD ", "Socket EVENT_CONNECT_ERROR: " + object.toString());
                }
            }

        }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "Socket EVENT_DISCONNECT: ");
                // Receivers learn of disconnects, including the one logout triggers itself through
                // disconnect(), only from this broadcast.
                Intent intentBroadcast = new Intent("com.tiatech.rapidresponzcph.Services.socketdisconnected");
                intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                Log.d("TiaMD ", "SOCKET_DISCONNECTED BroadCast send");
                for (Object object : args) {
                    Log.d("TiaMD ", "Socket EVENT_DISCONNECT: " + object.toString());
                }
            }

        }).on(Socket.EVENT_RECONNECT, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "Socket SOCKET_RECONNECTED: ");
                // A separate action from the connect broadcast lets receivers tell a reconnect
                // apart from the first connect.
                Intent intentBroadcast = new Intent("com.tiatech.rapidresponzcph.Services.socketReconnected");
                intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                for (Object object : args) {
                    Log.d("TiaMD ", "Socket EVENT_RECONNECT: " + object.toString());
                }
            }

        }).on(Socket.EVENT_RECONNECT_ATTEMPT, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("TiaMD ", "Socket EVENT_RECONNECT_ATTEMPT: ");
                for (Object object : args) {
                    Log.d("TiaMD ", "Socket EVENT_RECONNECT_ATTEMPT: " + object.toString());
                }
            }

        }).on(Socket.EVENT_RECONNECT_ERROR, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "Socket EVENT_RECONNECT_ERROR: ");
                // Sent for each failed reconnect attempt, not only when the reconnection attempts
                // are exhausted.
                Intent intentBroadcast = new Intent("com.tiatech.rapidresponzcph.Services.socketReConnectError");
                intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                Log.d("TiaMD ", "SOCKET_RECONNECT_ERROR BroadCast send");
                for (Object object : args) {
                    Log.d("TiaMD ", "Socket EVENT_RECONNECT_ERROR: " + object.toString());
                }
            }

        }).on(Socket.EVENT_RECONNECTING, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "Socket EVENT_RECONNECTING: ");
                for (Object object : args) {
                    Log.d("TiaMD ", "Socket EVENT_RECONNECTING: " + object.toString());
                }
            }

        }).on(Socket.EVENT_RECONNECT_FAILED, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("TiaMD ", "Socket EVENT_RECONNECT_FAILED: ");
                for (Object object : args) {
                    Log.d("TiaMD ", "Socket EVENT_RECONNECT_FAILED: " + object.toString());
                }
            }

        }).on(Socket.EVENT_ERROR, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "Socket EVENT_ERROR: ");
                for (Object object : args) {
                    Log.d("TiaMD ", "Socket EVENT_ERROR: " + object.toString());
                }
            }

        }).on(Socket.EVENT_MESSAGE, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("TiaMD ", "Socket EVENT_MESSAGE: ");
                for (Object object : args) {
                    Log.d("TiaMD ", "Socket EVENT_MESSAGE: " + object.toString());
                }
            }

        }).on(Socket.EVENT_PING, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
            }

        }).on(Socket.EVENT_PONG, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
            }

        }).on("onReady", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "OnReady...." + args[0].toString());
                // The receiver id is stored before the empty check, so an empty payload still
                // overwrites Session's receiver id but is not passed to the listener.
                Session.setReceiverId(args[0].toString());
                if (!TextUtils.isEmpty(args[0].toString())) {
                    if (webRTCEventListeners != null)
                        webRTCEventListeners.onReadyResponseReceived(args[0].toString());
                }
            }

        }).on("onOffer", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "onOffer.... ");
                // The raw payload string is forwarded untouched; parsing the session description
                // is left to the listener.
                if (webRTCEventListeners != null)
                    webRTCEventListeners.onOfferResponseReceived(args[0].toString());
            }

        }).on("onAnswer", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "onAnswer.... ");
                if (webRTCEventListeners != null)
                    webRTCEventListeners.onAnswerResponseReceived(args[0].toString());
            }

        }).on("onCandidate", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "On Candidate ....");
                // Empty candidate payloads are dropped here, so the listener only sees non-empty
                // strings.
                if (!TextUtils.isEmpty(args[0].toString())) {
                    if (webRTCEventListeners != null)
                        webRTCEventListeners.onCandidateResponseReceived(args[0].toString());
                }
            }

        }).on("onRemoteHangUp", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "On RemoteHangUp ....");
                JSONObject responseObject;
                try {
                    // The payload is parsed only to check that it is valid JSON; the object is not
                    // read afterwards. An unparsable payload lands in the catch and the hang-up is
                    // ignored.
                    responseObject = new JSONObject(args[0].toString());

                    // Acts only while Session marks a call in progress. The dropped flag is set
                    // before the listener runs, so the listener already sees it.
                    if (webRTCEventListeners != null && Session.getIsCalling()) {
                        Session.setCallDropped(true);
                        webRTCEventListeners.onRemoteHangUpResponseReceived();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }).on("onRejectCall", new Emitter.Listener() {

            @Override
            public void call(Object... args) {

            }

        }).on("notificationAlert", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "notificationAlert Event: ");
            }

        }).on("message", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                try {
                    Log.d("caretelsocket", "onMessage received");
                    // The keys from, message and timestamp are all required; a missing one throws
                    // JSONException, which is caught, and no broadcast is sent.
                    JSONObject json_data = new JSONObject(args[0].toString());
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setSender(json_data.getString("from"));
                    chatMessage.setMessage(json_data.getString("message"));
                    chatMessage.setTimestamp(json_data.getString("timestamp"));


                    Intent intentBroadcast = new Intent("10228");
                    // The parsed message travels as an extra under chat_receive, the receiving
                    // counterpart of the chat_send extra produced by sendChatPrivateMessage.
                    intentBroadcast.putExtra("chat_receive", chatMessage);
                    intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).on("closeChatReceived", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                try {
                    // The payload is only logged; the broadcast carries no extras.
                    Log.d("caretelsocket", "closeChatReceived " + args[0].toString());
                    Intent intentBroadcast = new Intent("10229");
                    intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).on("onlineUsersApp", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("tiateletele", "onlineUsersApp : ");

                Intent intentBroadcast = new Intent("111126");
                intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                // The payload is passed on as a raw string with no decryption, unlike the
                // decrypted list that fetchOnlineUsers delivers.
                intentBroadcast.putExtra("online_users",args[0].toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);

            }

        }).on("onMessageFromServer", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "onMessageFromServer : ");

                Intent intentBroadcast = new Intent("100111");
                intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                // The server text is forwarded verbatim under the message extra; receivers do any
                // parsing.
                intentBroadcast.putExtra("message",args[0].toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
            }

        }).on("onRejectCallBackRequest", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "onRejectCallBackRequest ....");
                // The payload is ignored; only the fact of the event reaches the listener.
                if (webRTCEventListeners != null)
                    webRTCEventListeners.onRejectCallBackRequest();
            }

        }).on("onCartUserOffline", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                try {
                    // The payload is both logged and forwarded raw under the message extra. The
                    // empty catch means any failure here is silent.
                    Log.d("caretelsocket", "Socket: onCartUserOffline " + args[0].toString());
                    Intent intentBroadcast = new Intent("100007");
                    intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    intentBroadcast.putExtra("message", args[0].toString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                } catch (Exception e) {

                }
            }

        }).on("logout", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("TiaMD ", "Socket: LOGOUT " + Session.getIsRunning());
                // The socket is disconnected first, then the same six Session fields that setUser
                // clears on expiry are reset, so the next login starts from empty ids.
                SocketConnection.disconnect();

                Session.setSessionId("");
                Session.setUserId("");
                Session.setDoctorId("");
                Session.setUserName("");
                Session.setUserLevel("");
                Session.setAdmin("");
                // If Session reports the app as running, the splash screen starts in a cleared
                // task; otherwise only a close-call broadcast goes out for whatever call screen is
                // listening.
                if (Session.getIsRunning()) {
                    Intent mainIntent = new Intent(TiaPerpheralApp.appContext, SplashActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    TiaPerpheralApp.appContext.startActivity(mainIntent);

                } else {
                    Intent intentBroadcast = new Intent("com.tiatech.rapidresponzcph.Services.closecall");
                    intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                    Log.d("TiaMD ", "CLOSE_CALL BroadCast send");
                }
            }

        }).on("mappedPatDetails", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretel", "mappedPatDetails");
            }

        }).on("updateEmergency", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretel", "updateEmergency");
            }

        }).on("cartNotAvailable", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "cartNotAvailable: ");
                // A notification with no extras; receivers react to the action alone.
                Intent intentBroadcast = new Intent("100002");
                intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);

            }

        }).on("onNoFocusOnBrowser", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "onNoFocusOnBrowser: ");
                // Like the cart-unavailable event, this carries no extras.
                Intent intentBroadcast = new Intent("100005");
                intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);

            }

        }).on("onRedirectToPatientVisit", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "onRedirectToPatientVisit: ");
                Intent intentBroadcast = new Intent("100112");
                intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                try {
                    // Extras are added one at a time. A missing key stops the sequence, yet the
                    // broadcast is still sent: for a payload without mrn, the intent carries
                    // broadcast_id, patient_id and sender_display_name only.
                    JSONObject jsonObject = new JSONObject(String.valueOf(args[0]));
                    intentBroadcast.putExtra("broadcast_id", jsonObject.getString("broadcast_id"));
                    intentBroadcast.putExtra("patient_id", jsonObject.getString("patient_id"));
                    intentBroadcast.putExtra("sender_display_name", jsonObject.getString("sender_display_name"));
                    intentBroadcast.putExtra("mrn", jsonObject.getString("mrn"));
                    // These log lines print Session's current patient values, not the fields of
                    // the payload just read.
                    Log.d("caretelsocket", "Share Screen :patient id :" + Session.getPatientId());
                    Log.d("caretelsocket", "Share Screen : mrn : " + Session.getPatientName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);

            }

        }).on("onAcceptStarHealthChatRequest", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(args[0].toString());
                    // The receiver id is stored before the broadcast id is compared, so an
                    // acceptance for a different chat still overwrites Session's chat receiver id.
                    Session.setChatReceiverId(jsonObject.getString("receiver_id"));

                    Log.d("caretelsocket", "onAcceptStarHealthChatRequest: " + args[0]);
                    // Only an exact, case-sensitive match with the broadcast id saved by
                    // sendChatRequest produces the broadcast; events for other chats are ignored.
                    if (Session.getChatBroadCastId().contentEquals(jsonObject.getString("broadcast_id"))) {
                        Log.d("caretelsocket", "onAcceptStarHealthChatRequest: Matching Confirm");

                        Intent intentBroadcast = new Intent("10226");
                        intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        intentBroadcast.putExtra("doctor_name", jsonObject.getString("doctor_name"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }).on("onRejectStarHealthChatRequest", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(args[0].toString());
                    Log.d("caretelsocket", "onRejectStarHealthChatRequest: " + args[0]);
                    // Same matching rule as the acceptance handler, but nothing is written to
                    // Session here.
                    if (Session.getChatBroadCastId().contentEquals(jsonObject.getString("broadcast_id"))) {
                        Intent intentBroadcast = new Intent("10242");
                        intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }).on("onChatRequestFromDoctor", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "onChatRequestFromDoctor: " + args[0]);
                // The same action string is reused by rejectChatRequestFromDoctor's ack, so
                // receivers refresh the same way for a new request and for a rejection.
                Intent intentBroadcast = new Intent("10339");
                intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
            }

        }).on("onTyping", new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(args[0].toString());
                    if (Session.getChatBroadCastId().contentEquals(jsonObject.getString("broadcast_id"))) {
                        Intent intentBroadcast = new Intent("10241");
                        intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        // optBoolean yields false when the key is absent, so a payload without
                        // isTyping reads as typing stopped.
                        intentBroadcast.putExtra("isTyping", jsonObject.optBoolean("isTyping"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }


    /**
     * The context must implement WebRTCEventListeners or the cast throws ClassCastException. Each
     * call replaces the previous listener, and the static field keeps the reference until it is
     * replaced again.
     */
    public static void setOnWebRTCListeners(Context context){
        Log.d("caretelsocket", "setOnWebRTCListeners: ");
        webRTCEventListeners=(WebRTCEventListeners) context;
    }

    /**
     * Does nothing if no instance has been created yet or the socket is already connected; the
     * connect handler then takes over user registration.
     */
    public static void connect() {
        Log.d("caretelsocket", "Socket: Start to Connect");
        if (mSocket != null) {
            Log.d("TiaMD ", "Socket: not null");
            if (!mSocket.connected()) {
                Log.d("TiaMD ", "Socket: not connected ");
                mSocket.connect();
            }
        }
    }

    public static void disconnect() {
        Log.d("TiaMD ", "Socket: Start to Disconnect");
        if (mSocket != null) {
            mSocket.disconnect();
        }
    }

    /**
     * Reports false rather than throwing when no instance has been created.
     */
    public static boolean isConnected() {
        if (mSocket != null) {
            return mSocket.connected();
        }
        return false;
    }

    /**
     * Same emit as the no-argument setUser; on session expiry it also shows a toast, restarts the
     * splash screen from the given activity and finishes that activity.
     */
    public static void setUser(Activity activity) {
        Log.d("caretelsocket", "Socket: Calling set Caller " + Session.getUserId() + " getAdmin " + Session.getAdmin() + " getSessionId " + Session.getSessionId());

        // Arguments are user id, the literal role "Doctor", the admin flag, and session id.
        // Boolean.valueOf yields true only for "true" in any letter case, so an empty admin string
        // or "1" is sent as false.
        mSocket.emit("setUser", Session.getUserId(), "Doctor", Boolean.valueOf(Session.getAdmin()), Session.getSessionId(), new Ack() {
            @Override
            public void call(Object... args) {
                JSONObject jsonresponce = null;
                try {
                    jsonresponce = new JSONObject(args[0].toString());
                    // The ack is plain JSON with no decryption. Code "100" means success, "200"
                    // means expired session; any other code is ignored, and a non-JSON ack is only
                    // printed.
                    if (jsonresponce.getString("code").contentEquals("100")) {
                        Log.d("caretelsocket", "Socket:  setUser Success " + Session.getUserId());
                    } else if (jsonresponce.getString("code").contentEquals("200")) {
                        Session.setSessionId("");
                        Session.setUserId("");
                        Session.setDoctorId("");
                        Session.setUserName("");
                        Session.setUserLevel("");
                        Session.setAdmin("");
                        // acks arrive on the socket's thread: the toast is shown on the main thread
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(TiaPerpheralApp.appContext, "Your session has been expired. Please Login.", Toast.LENGTH_LONG).show());
                        Intent mainIntent = new Intent(activity, SplashActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(mainIntent);
                        activity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used by the connect handler. With no activity at hand, the splash screen is started from the
     * application context.
     */
    public static void setUser() {
        Log.d("caretelsocket", "Socket: Calling setUser  getUserId " + Session.getUserId() + " getAdmin " + Session.getAdmin() + " getSessionId " + Session.getSessionId());
        mSocket.emit("setUser", Session.getUserId(), "Doctor", Boolean.valueOf(Session.getAdmin()), Session.getSessionId(), new Ack() {
            @Override
            public void call(Object... args) {
                JSONObject jsonresponce = null;
                try {
                    jsonresponce = new JSONObject(args[0].toString());
                    if (jsonresponce.getString("code").contentEquals("100")) {
                        Log.d("TiaMD ", "Socket:  setUser Success " + Session.getUserId());
                    } else if (jsonresponce.getString("code").contentEquals("200")) {
                        Session.setSessionId("");
                        Session.setUserId("");
                        Session.setDoctorId("");
                        Session.setUserName("");
                        Session.setUserLevel("");
                        Session.setAdmin("");
                        // Starting an activity from a non-activity context requires
                        // FLAG_ACTIVITY_NEW_TASK, which is set here along with CLEAR_TASK.
                        Intent mainIntent = new Intent(TiaPerpheralApp.appContext, SplashActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        TiaPerpheralApp.appContext.startActivity(mainIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * offSet is passed through as a string for paging; nothing is emitted when no instance exists.
     */
    public static void fetchPatientList(String searchString, boolean clearAll, String offSet) {
        if (mSocket != null) {
            mSocket.emit("patientsList", Session.getUserId(), searchString, offSet, new Ack() {
                @Override
                public void call(Object... args) {
                    Log.d("caretelsocket", "call back: emergencyPatientsList ");

                    try {
                        Gson gson = new GsonBuilder().create();
                        // The ack is decrypted before Gson parses it. Any failure is caught before
                        // the list is touched, so the old list stays and no broadcast is sent.
                        PatientListResponse response = gson.fromJson(SocketConnection.aesCrypt.decrypt(args[0].toString()), PatientListResponse.class);
                        // clearAll replaces the stored list, while false appends to it: a first
                        // page might be requested with clearAll true and offset "0", and later
                        // pages with false and larger offsets.
                        if (clearAll)
                            TiaPerpheralApp.getInstance().patientArrayList.clear();
                        TiaPerpheralApp.getInstance().insertToPatientList(response.getPatients());

                        // The broadcast goes out only after the shared list is updated, so
                        // receivers read the new contents from the application instance.
                        Intent intentBroadcast = new Intent("100000");
                        intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends selected user, selected patient and the stored latitude and longitude. The ack's
     * emergencyid is saved in Session, where later call and hang-up emits read it.
     */
    public static void sendRapidEmergencyRequest() {
        try {
            Log.d("caretelsocket", "starHealthEmergencyRequest UserId:" + Session.getSelectedUserId() + "  patient id:" + Session.getSelectedPatientId() + " lat :" + Session.getLat() + " long :" + Session.getLng());
            mSocket.emit("starHealthEmergencyRequest", Session.getSelectedUserId(), Session.getSelectedPatientId(), Session.getLat(), Session.getLng(), new Ack() {
                @Override
                public void call(Object... args) {
                    Log.d("caretelsocket", "starHealthEmergencyRequest Response " + (String) args[0]);
                    JSONObject result_json = null;
                    try {
                        // Unlike most acks this one is parsed as plain JSON; a missing emergencyid
                        // key leaves the previous emergency id in place.
                        result_json = new JSONObject(args[0].toString());
                        Session.setEmergencyId(result_json.getString("emergencyid"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendChatRequest() {
        Log.d("caretelsocket", "starHealthChatRequest: userId : " + Session.getUserId());
        mSocket.emit("starHealthChatRequest", Session.getUserId(), Session.getSelectedUserId(), new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    // The ack is decrypted twice, once for the log line and once for parsing.
                    Log.d("caretelsocket", "starHealthChatRequest: callBack broadcast id : " + aesCrypt.decrypt(args[0].toString()));
                    JSONObject jsonObject = new JSONObject(aesCrypt.decrypt(args[0].toString()));
                    Intent intentBroadcast;
                    // status is compared as the string "true". On success, the broadcast id
                    // returned is saved for later chat events; otherwise the server message is
                    // forwarded.
                    if (jsonObject.getString("status").contentEquals("true")) {
                        intentBroadcast = new Intent("10223");
                        // This saved id is what sendChatRequestEnd sends and what the accept,
                        // reject and typing handlers match incoming events against.
                        Session.setChatBroadCastId(jsonObject.getString("broadCastID"));
                    } else {
                        intentBroadcast = new Intent("10222");
                        intentBroadcast.putExtra("message", jsonObject.getString("message"));
                    }
                    intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void sendChatRequestEnd() {
        Log.d("caretelsocket", "starHealthChatRequestEnd: broadcastid : " + Session.getChatBroadCastId());
        // Ends the chat identified by the broadcast id stored when the request succeeded; Session
        // is not cleared here.
        mSocket.emit("starHealthChatRequestEnd", Session.getChatBroadCastId(), new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    Log.d("caretelsocket", "starHealthChatRequestEnd: callBack broadcast id : " + aesCrypt.decrypt(args[0].toString()));
                    Gson gson = new Gson();
                    // The decrypted ack is parsed into one ChatMessage and sent whole under
                    // chat_message.
                    ChatMessage chatMessage = gson.fromJson(aesCrypt.decrypt(args[0].toString()), new TypeToken<ChatMessage>() {}.getType());

                    Intent intentBroadcast = new Intent("10224");
                    intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intentBroadcast.putExtra("chat_message", chatMessage);
                    TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void changeStarHealthMember(String userId) {
        Log.d("caretelsocket", "changeStarHealthMember: userId" + userId);
        // The ack carries nothing this code uses; it is only logged.
        mSocket.emit("changeStarHealthMember", userId, new Ack() {
            @Override
            public void call(Object... args) {
                Log.d("caretelsocket", "changeStarHealthMember: callBack broadcast id : ");
            }
        });
    }

    public static void sendChatPrivateMessage(String textMessage, String broadCastId) {
        Log.d("caretelsocket", "starHealthPrivateMessage: userId : " + Session.getSelectedPatientId() + " , ChatBroadCastId : " + broadCastId);

        try {
            // The text is encrypted and every "\n" is removed from the result before sending. An
            // encryption failure is caught by the outer catch, and nothing is emitted.
            mSocket.emit("starHealthPrivateMessage", Session.getSelectedUserId(), aesCrypt.encrypt(textMessage).replace("\n", ""), broadCastId, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        Log.d("caretelsocket", "starHealthPrivateMessage: callback received");
                        // The ack is decrypted and its userid, message and createdOn keys fill
                        // sender, message and timestamp. These key names differ from those of the
                        // incoming message event.
                        JSONObject jsonObject = new JSONObject(aesCrypt.decrypt(args[0].toString()));
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setSender(jsonObject.getString("userid"));
                        chatMessage.setMessage(jsonObject.getString("message"));
                        chatMessage.setTimestamp(jsonObject.getString("createdOn"));
                        Intent intentBroadcast = new Intent("10225");
                        intentBroadcast.putExtra("chat_send", chatMessage);
                        intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void fetchChatThread(String broadCastId, String receiverId, String offset, boolean scrollBottom) {
        Log.d("caretelsocket", "fetchStarHelathChat: userId : " + Session.getUserId() + " ChatReceiverId : " + receiverId + " ChatBroadCastId : " + broadCastId + " offset : " + offset);

        // The first argument is the selected user id, while the log line above prints Session's
        // own user id.
        mSocket.emit("fetchStarHelathChat", Session.getSelectedUserId(), receiverId, broadCastId, offset, new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    Log.d("caretelsocket", "fetchChatThread callback received");
                    Gson gson = new Gson();
                    ChatMessage chatMessage = gson.fromJson(aesCrypt.decrypt(args[0].toString()), new TypeToken<ChatMessage>() {
                    }.getType());

                    Intent intentBroadcast = new Intent("10227");
                    // The message list, the caller's scroll flag unchanged, and the total count go
                    // out together, so the receiver can both render and page.
                    intentBroadcast.putExtra("chat_data", chatMessage.getMessageArrayList());
                    intentBroadcast.putExtra("scroll", scrollBottom);
                    intentBroadcast.putExtra("total_count", chatMessage.getDataCount());
                    intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads emergency, user and receiver ids from Session, so it must run after they are set;
     * connectToDoctor calls it only after storing them. The callback flag is sent as "true" or
     * "false".
     */
    public static void sendReadyForCall() {
        Log.d("caretelsocket", "sendReady for Call : " + Session.getEmergencyId() + " : " + Session.getUserId() + " : " + Session.getReceiverId());

        try {
            mSocket.emit("readyForCall", Session.getEmergencyId(), Session.getUserId(), Session.getReceiverId(), String.valueOf(Session.getIsCallback()), new Ack() {
                @Override
                public void call(Object... args) {
                    String result = (String) args[0];
                    Log.d("TiaMD ", "Socket: readyForCall ACK ");
                    Log.d("caretelsocket", "Socket: readyForCall ACK " + result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateCartLocation(String location) {
        try {
            // The cart is identified by the logged-in user id; the ack is ignored.
            mSocket.emit("updateCartLocation", Session.getUserId(), location, new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sendAnswer(SessionDescription offer) {
        try {
            // The second argument is an empty string, and only the SDP text is sent, not its type.
            mSocket.emit("sendAnswer", Session.getUserId(), "", offer.description, Session.getEmergencyId(), new Ack() {
                @Override
                public void call(Object... args) {
                    Log.d("TiaMD ", "Socket: sendAnswer " + args[0].toString());
                }
            });
            // Only logs; no broadcast is sent here despite the message.
            Log.d("TiaMD ", "CALL_CONNECTED BroadCast send");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendOffer(SessionDescription offer) {
        try {
            Log.d("caretelsocket", "sendOffer..... " + Session.getEmergencyId() + "/" + Session.getUserId() + "/" + Session.getReceiverId());
            // Sent without an ack, and with the selected user id as sender, whereas sendAnswer and
            // sendCandidate send Session's own user id.
            mSocket.emit("sendOffer", Session.getEmergencyId(), Session.getSelectedUserId(), Session.getReceiverId(), offer.description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sendCandidate(IceCandidate candidate) {
        Log.d("caretelsocket", "Send candidate...." + Session.getEmergencyId());
        try {
            // The candidate is packed as label for the m-line index, id for the media id, and
            // candidate for the SDP line.
            JSONObject json = new JSONObject();
            jsonPut(json, "label", candidate.sdpMLineIndex);
            jsonPut(json, "id", candidate.sdpMid);
            jsonPut(json, "candidate", candidate.sdp);
            mSocket.emit("sendCandidate", Session.getEmergencyId(), Session.getUserId(), "", json, new Ack() {
                @Override
                public void call(Object... args) {
                    Log.d("TiaMD ", "Socket: sendCandidate " + (String) args[0]);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts the checked JSONException into an unchecked one so puts read inline. In
     * sendCandidate the outer catch still catches it, and the emit is skipped.
     */
    private static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Example: with emergency id E1 and the callback flag set, the id sent is E1_callback; without
     * the flag it is E1.
     */
    public static void sendRapidEmeregencyHangUp() {
        String callerId;
        if (Session.getIsCallback()) {
            callerId = Session.getEmergencyId() + "_callback";
        } else
            callerId = Session.getEmergencyId();
        Log.d("caretelsocket", "rapidEmergencyHangUp " + callerId + " / " + Session.getSelectedUserId() + " / " + Session.getReceiverId());

        Log.d("TiaMD ", "Socket: Calling hangUp  To getPartnerId " + Session.getReceiverId() + " getEmergencyId " + Session.getEmergencyId());
        try {
            // Session values are read as arguments before the reset below, so the reset cannot
            // affect what is sent.
            mSocket.emit("rapidEmergencyHangUp", callerId, Session.getSelectedUserId(), Session.getReceiverId(), new Ack() {
                @Override
                public void call(Object... args) {
                    Log.d("TiaMD ", "Socket: hangUp " + (String) args[0]);
                }
            });
            // During call forwarding the call flags and emergency id are kept, so the forwarded
            // call can continue using them.
            if (!Session.getIsCallForwarding()) {
                Session.setIsCartCall(false);
                Session.setIsCalling(false);
                Session.setEmergencyId("");// set this only Hangup ..not during forward call
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void fetchOnlineUsers(JSONObject jsonObject) {
        Log.d("caretelsocket", "fetchUsersList: ");

        if (mSocket != null) {
            // The filter object is sent as a JSON string; nothing is emitted when no instance
            // exists.
            mSocket.emit("fetchUsersList", jsonObject.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        Log.d("caretelsocket", "fetchOnlineUsers callback : ");
                        Gson gson = new Gson();
                        // The ack is decrypted and parsed into OnlineUser; only its user list is
                        // broadcast, under online_user_data.
                        OnlineUser onlineUser = gson.fromJson(SocketConnection.aesCrypt.decrypt(args[0].toString()), new TypeToken<OnlineUser>() {
                        }.getType());
                        Intent intentBroadcast = new Intent("111127");
                        intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        intentBroadcast.putExtra("online_user_data", onlineUser.getUserArrayList());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void sendHangUp() {

        Log.d("caretelsocket", "socket check : callFromMobileHangup " + Session.getEmergencyId() + "/" + Session.getUserId() + "/" + Session.getReceiverId());
        try {
            // Sent without an ack, and the emergency id is not given the callback suffix; the
            // Session reset follows the same forwarding rule as sendRapidEmeregencyHangUp.
            mSocket.emit("callFromMobileHangup", Session.getEmergencyId(), Session.getUserId(), Session.getReceiverId());
            if (!Session.getIsCallForwarding()) {
                Session.setIsCartCall(false);
                Session.setIsCalling(false);
                Session.setEmergencyId("");// set this only Hangup ..not during forward call
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void socketLogout() {
        try {
            // Only tells the server; Session is left untouched, and its ack is only logged.
            mSocket.emit("userLogout", new Ack() {
                @Override
                public void call(Object... args) {
                    Log.d("Logout", "Success");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void connectToDoctor(String senderId, String senderName, String receiverId, String patientId, String viralId) {
        Log.d("caretelsocket", "makeCallToUserWithViralScreening : senderId " + senderId + " receiverId " + receiverId + " sender name " + senderName + " patientId " + patientId + " viral_id  " + viralId);
        try {
            // The argument order differs from the parameter order: sender, receiver, sender name,
            // patient, then the last id.
            mSocket.emit("makeCallToUserWithViralScreening", senderId, receiverId, senderName, patientId, viralId, new Ack() {
                @Override
                public void call(Object... args) {

                    JSONObject result_json = null;
                    try {
                     // The decrypted ack supplies the receiver id, under the key spelling
                     // reciever_id as sent, and the broadcast id, which becomes the emergency id;
                     // the callback flag is reset.
                     result_json= new JSONObject(aesCrypt.decrypt(args[0].toString()));
                        Session.setReceiverId(result_json.getString("reciever_id"));
                        Session.setIsCallback(false);
                        Session.setEmergencyId(result_json.getString("broadcast_id"));

                        Log.d("caretelsocket", "makeCallToUser callBack: " + Session.getReceiverId() + " / Emergency Id :" + Session.getEmergencyId());
                        // Chained inside the ack so sendReadyForCall reads the ids stored just
                        // above. If parsing fails, the ready signal is never sent.
                        SocketConnection.sendReadyForCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void quickAppointment(String bookingId){
        //onQuickAppointment
        if (mSocket != null) {
            Log.d("caretelsocket", "quickAppointment: bookingId :" + bookingId );
            try {
                // The ack is ignored; nothing is emitted when no instance exists.
                mSocket.emit("onQuickAppointment", bookingId, new Ack() {
                    @Override
                    public void call(Object... args) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public static void initiateDirectCallToUser(String jsonData ) {
        Log.d("caretelsocket", "initiateDirectCallToUser: "+jsonData);
        // The caller's JSON string is sent as is. The ack is decrypted once to parse and again for
        // logging.
        mSocket.emit("initiateDirectCallToUser", jsonData, new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    JSONObject jsonObject = new JSONObject(aesCrypt.decrypt(args[0].toString()));
                    Log.d("caretelsocket", "call: "+aesCrypt.decrypt(args[0].toString()));
                    Intent intentBroadcast = new Intent("10333");
                    intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    // receiver_id is required, and a missing one aborts before the broadcast.
                    // broadcast_id and message are optional and default to empty strings.
                    Session.setReceiverId(jsonObject.getString("receiver_id"));
                    intentBroadcast.putExtra("broadcast_id", jsonObject.has("broadcast_id")?jsonObject.getString("broadcast_id"):"");
                    intentBroadcast.putExtra("message", jsonObject.has("message")?jsonObject.getString("message"):"");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void fetchContacts() {
        try {
            mSocket.emit("userGroupContacts", Session.getUserId(), new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        Gson gson = new GsonBuilder().create();

                        // Parsing happens before anything is cleared, so a decrypt or parse
                        // failure leaves both stored contact lists intact.
                        ContactResponse response = gson.fromJson(SocketConnection.aesCrypt.decrypt(args[0].toString()), ContactResponse.class);
                        // Both lists are cleared and refilled, so each successful fetch replaces
                        // rather than merges.
                        TiaPerpheralApp.getInstance().clearContactList();
                        TiaPerpheralApp.getInstance().clearContactCategoryList();
                        TiaPerpheralApp.getInstance().insertToContactList(response.getAllList());
                        TiaPerpheralApp.getInstance().insertToContactCategoryList(response.getGroup_array());

                        Intent intentBroadcast = new Intent("100003");
                        intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchScheduledCallList(String doctorUserId) {

        mSocket.emit("fetchScheduledCallList", doctorUserId, new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    Gson gson = new Gson();
                    MissCallUser missCallUser = gson.fromJson(SocketConnection.aesCrypt.decrypt(args[0].toString()), new TypeToken<MissCallUser>() {
                    }.getType());

                    Intent intentBroadcast = new Intent("100113");
                    intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    // Only the list inside the parsed MissCallUser is broadcast, under
                    // queued_list.
                    intentBroadcast.putExtra("queued_list", missCallUser.getUserArrayList());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void acceptCallFromMobile(CallEvent callEvent) {
        try{
            Log.d("caretelsocket", "acceptCallFromMobile: "+callEvent.getBroadcastId()+" / "+Session.getUserId() + " / "+ callEvent.getSender());
                // Fire-and-forget: no ack, and Session is not updated here.
                mSocket.emit("acceptCallFromMobile", callEvent.getBroadcastId(), Session.getUserId(), callEvent.getSender());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void connectToCart(String receiverId, String bookingId) {
        try {
            // Arguments are own user id, target receiver, own display name and booking id.
            mSocket.emit("connectToCartWithBookingId", Session.getUserId(), receiverId,Session.getUserName(),bookingId, new Ack() {
                @Override
                public void call(Object... args) {
                    JSONObject result_json = null;
                    try {
                        result_json = new JSONObject(aesCrypt.decrypt(args[0].toString()));
                        Session.setIsCallback(false);
                        // The emergency id comes from the ack's message field; optString gives an
                        // empty string when it is missing. The receiver id comes from the
                        // parameter, not from the reply.
                        Session.setEmergencyId(result_json.optString("message"));
                        Session.setReceiverId(receiverId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchRecentChats() {
        Log.d("caretelsocket", "fetchRecentChats: userId : " + Session.getUserId());
        try {
            mSocket.emit("fetchRecentChats", Session.getUserId(), new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = new JSONObject(aesCrypt.decrypt(args[0].toString()));
                        // Only the chat_recent array of the decrypted object is deserialized, into
                        // an ArrayList of ChatRecent.
                        ArrayList<ChatRecent> chatRecentArrayList = new Gson().fromJson(jsonObject.getJSONArray("chat_recent").toString(), new TypeToken<ArrayList<ChatRecent>>() {
                        }.getType());

                        Intent intentBroadcast = new Intent("10338");
                        intentBroadcast.putExtra("chat_recent", chatRecentArrayList);
                        intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchChatRequests() {
        Log.d("caretelsocket", "fetchChatRequests: userId : " + Session.getUserId());
        try {
            mSocket.emit("fetchChatRequests", Session.getUserId(), new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        ChatRequest chatRequest = new Gson().fromJson(aesCrypt.decrypt(args[0].toString()), new TypeToken<ChatRequest>() {
                        }.getType());

                        Intent intentBroadcast = new Intent("10340");
                        // Only the request list inside ChatRequest is broadcast, under
                        // chat_requests.
                        intentBroadcast.putExtra("chat_requests", chatRequest.getChatRequestArrayList());
                        intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void rejectChatRequestFromDoctor(String jsonData) {
        Log.d("caretelsocket", "rejectChatRequestFromDoctor: " + jsonData);
        try {
            mSocket.emit("rejectChatRequestFromDoctor", jsonData, new Ack() {
                @Override
                public void call(Object... args) {
                    Log.d("caretelsocket", "rejectChatRequestFromDoctor callBack: " + args[0]);
                    // This ack's payload is only logged; the broadcast reuses the new-request
                    // action so receivers reload their request list.
                    Intent intentBroadcast = new Intent("10339");
                    intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    public static void initiateGroupCall(String groupName, JSONArray users, String groupId, String appointmentId) {
        Log.d("caretelsocket", "initiateGroupCall: " + groupName + " / " + users + " / " + groupId + " / " + appointmentId);
        try {
            // The users JSONArray is passed to the emit directly as an argument, not converted to
            // a string.
            mSocket.emit("initiateGroupCall", groupName, users, groupId, appointmentId, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        JSONObject jsonObject = new JSONObject(aesCrypt.decrypt(args[0].toString()));
                        Log.d("caretelsocket", "initiateGroupCall callBack: " + jsonObject);
                        Intent intentBroadcast = new Intent("20262");
                        intentBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
                        // broadcast_id is required; without it the catch swallows the error and no
                        // broadcast is sent.
                        intentBroadcast.putExtra("broadcast_id", jsonObject.getString("broadcast_id"));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        TiaPerpheralApp.appContext.sendBroadcast(intentBroadcast);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the OkHttp client used for both HTTP and websocket traffic. With no certificate path
     * in Session, it keeps the platform trust store. With a path, it trusts only the certificate
     * read from a file under the app's external Downloads directory. Returns null only when
     * KeyManagementException is thrown.
     */
    private static OkHttpClient getUnsafeHttpClient() {
        try {
            OkHttpClient okHttpClient = null;
            if (TextUtils.isEmpty(Session.getCertificatePath())) {
                Log.d("TiaMD ", "CertificatePath: empty");
                HostnameVerifier myHostnameVerifier = new HostnameVerifier() {
                    public boolean verify(String hostname, SSLSession session) {
                        // Delegates to the platform's default hostname check, so this verifier
                        // accepts exactly what the default would.
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        boolean result = hv.verify(hostname, session);
                        return result;
                    }

                };
                // Relies on the platform's default trust store
                okHttpClient= new OkHttpClient.Builder().hostnameVerifier(myHostnameVerifier).build();
            } else {
                // The file name is the part of Session's path from its last "/" onward, placed in
                // a fixed subfolder. For a path ending in /server.pem, the file read is server.pem
                // in that subfolder.
                Log.d("TiaMD ", "CertificatePath:" + Session.getCertificatePath());
                //Opening Certificate PEM File
                File dir = new File(TiaPerpheralApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        "/TiaMD" + Session.getCertificatePath().substring(Session.getCertificatePath().lastIndexOf("/")));
                BufferedInputStream inputStream = null;
                try {
                    FileInputStream fileInputStream = new FileInputStream(dir);
                    inputStream = new BufferedInputStream(fileInputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                InputStream caInput = new BufferedInputStream(inputStream);
                Certificate ca = null;
                try {
                    // An X.509 factory reads a single certificate from the start of the stream;
                    // the finally block closes the stream whether parsing succeeds or not.
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    ca = cf.generateCertificate(caInput);
                } catch (CertificateException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        caInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = null;
                try {
                    keyStore = KeyStore.getInstance(keyStoreType);
                    try {
                        // load(null, null) initializes an empty keystore, which must happen before
                        // setCertificateEntry can add to it.
                        keyStore.load(null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (CertificateException e) {
                        e.printStackTrace();
                    }
                    // The file's certificate is the store's only entry, under alias ca, so the
                    // resulting trust manager accepts only chains that end at this certificate.
                    keyStore.setCertificateEntry("ca", ca);
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                }
                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = null;
                SSLContext context = null;
                X509TrustManager trustManager = null;
                try {
                    tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);
                    final TrustManager[] trustManagers = tmf.getTrustManagers();
                    // Exactly one X509TrustManager is required; anything else throws
                    // IllegalStateException, which no catch here handles, so construction fails.
                    if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                        throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                    }
                    trustManager = (X509TrustManager) trustManagers[0];

                    // Initialized with no key managers, so no client certificate is presented, and
                    // with the default source of randomness.
                    context = SSLContext.getInstance("SSL");
                    context.init(null, trustManagers, null);
                } catch (NoSuchAlgorithmException e) {
                    //No such algorithm
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                }
                HostnameVerifier myHostnameVerifier = new HostnameVerifier() {
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }

                };
                // OkHttp takes the socket factory together with its trust manager, so both come
                // from the same keystore built above.
                okHttpClient= new OkHttpClient.Builder().hostnameVerifier(myHostnameVerifier).sslSocketFactory(context.getSocketFactory(), trustManager).build();
            }
            return okHttpClient;
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }

}
