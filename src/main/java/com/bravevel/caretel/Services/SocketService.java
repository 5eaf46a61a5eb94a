/*
 * Runs a socket connection on a dedicated background thread with its own message loop, started and
 * stopped by the Android service lifecycle. Each start command calls start(), which spawns the
 * worker thread unless the service is already active. The worker creates mTHandler, connects and
 * then loops. stop() clears mActive under the object lock and posts the disconnect and loop
 * shutdown onto that same handler, so connecting and disconnecting both happen on the worker
 * thread. The class also exposes the application context captured at creation, a set of string
 * constants, and a static helper that schedules a relaunch of the app and then ends the process.
 */
package com.bravevel.caretel.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.bravevel.caretel.Connectors.SocketConnection;

public class SocketService extends Service {

    /**
     * Worker thread that owns the connection's looper; it is kept so start() can tell whether a
     * previous worker is still running.
     */
    private Thread mThread;
    /**
     * Handler bound to the worker thread's looper; it is null until the worker has run
     * Looper.prepare(), and it is assigned and tested only while holding the service's lock.
     */
    private Handler mTHandler;
    /**
     * Static so getContext() can reach it without a service instance; it stays null until the
     * service is first created.
     */
    private static Context sContext;
    /**
     * True from start() until stop(); the worker checks it under the lock right after creating its
     * handler, so a stop that lands first makes the worker exit.
     */
    private boolean mActive;
    /**
     * Created once and reused by later starts, since stop() only disconnects it and never clears
     * the field.
     */
    private SocketConnection mConnection;

    /**
     * Most constants here are full dotted action names, each distinct within this group; the rest
     * are short numeric strings.
     */
    public static final String SOCKET_CONNECTED = "com.tiatech.rapidresponzcph.Services.socketconnected";
    public static final String ACCEPT_CHAT = "com.tiatech.rapidresponzcph.Services.acceptchat";
    public static final String ACCEPT_CHAT_REJECTED = "com.tiatech.rapidresponzcph.Services.acceptchatrejected";
    public static final String CLOSE_CHAT = "com.tiatech.rapidresponzcph.Services.closechat";
    public static final String CLOSE_CHAT_RECEIVED = "com.tiatech.rapidresponzcph.Services.closechatreceived";
    public static final String CLOSE_CALL = "com.tiatech.rapidresponzcph.Services.closecall";
    public static final String SET_CRITICAL = "com.tiatech.rapidresponzcph.Services.setcritical";
    public static final String ACTIVE_OPEN_EVENTS = "com.tiatech.rapidresponzcph.Services.activeopenevents";
    public static final String CALL_ACCEPTED = "com.tiatech.rapidresponzcph.Services.callaccepted";
    public static final String EMERGENCY_ALERT = "com.tiatech.rapidresponzcph.Services.emergencyalert";
    public static final String CART_FETCHED = "com.tiatech.rapidresponzcph.Services.cartfetched";
    public static final String CHAT_REQUEST = "com.tiatech.rapidresponzcph.Services.chatrequest";
    public static final String USER_DROPPED_CALL = "com.tiatech.rapidresponzcph.Services.calldroppedbyuser";
    public static final String CHAT_ATTENDED = "com.tiatech.rapidresponzcph.Services.chatattended";
    public static final String REMOTE_HANGUP = "com.tiatech.rapidresponzcph.Services.remotehangup";
    public static final String NOTIFICATION_ALERT = "com.tiatech.rapidresponzcph.Services.notificationalert";
    public static final String NOTIFICATION_HANGUP = "com.tiatech.rapidresponzcph.Services.notificationhangup";
    public static final String NOTIFICATION_WEBHANGUP = "com.tiatech.rapidresponzcph.Services.notificationwebhangup";
    public static final String NEW_MESSAGE = "com.tiatech.rapidresponzcph.Services.newmessage";
    public static final String PRIVATE_MESSAGE = "com.tiatech.rapidresponzcph.Services.privatemessage";
    public static final String CHAT_THREAD = "com.tiatech.rapidresponzcph.Services.chatthread";
    public static final String NOTIFICATION_CALLACCEPTED = "com.tiatech.rapidresponzcph.Services.notificationcallaccepted";
    public static final String NOTIFICATION_ACCEPTED = "122334";
    public static final String CLOSE_EMERGENCY = "com.tiatech.rapidresponzcph.Services.closeemergency";
    public static final String CLOSE_EMERGENCY_ASSIGNED = "com.tiatech.rapidresponzcph.Services.closeemergencyassigned";
    public static final String SOCKET_DISCONNECTED = "com.tiatech.rapidresponzcph.Services.socketdisconnected";
    public static final String SOCKET_CONNECT_ERROR = "com.tiatech.rapidresponzcph.Services.socketConnectError";
    public static final String SOCKET_RECONNECTED = "com.tiatech.rapidresponzcph.Services.socketReconnected";
    public static final String SOCKET_RECONNECT_ERROR = "com.tiatech.rapidresponzcph.Services.socketReConnectError";
    public static final String ICE_CONNECTED = "com.tiatech.rapidresponzcph.Services.iceconnected";
    public static final String ICE_DISCONNECTED = "com.tiatech.rapidresponzcph.Services.icedisconnected";
    public static final String ICE_FAILED = "com.tiatech.rapidresponzcph.Services.icefailed";
    public static final String TASK_REMOVED = "com.tiatech.rapidresponzcph.Services.taskremoved";
    public static final String CHAT_MESSAGE = "10227";
    public static final String CHAT_REQUEST_ACCEPTED = "10226";
    public static final String CHAT_END = "10224";
    public static final String CHAT_MESSAGE_SEND = "10225";
    public static final String CHAT_REQUEST_ALREADY = "10222";
    public static final String CHAT_REQUEST_SUCCESS = "10223";
    public static final String CHAT_CLOSE_RECEIVE = "10229";
    public static final String CHAT_MESSAGE_RECEIVE = "10228";
    /**
     * Numeric codes are compared as strings, and some share a value:
     * CARE_POINT_EVENT_PATIENT_MAPPED and PATIENT_SEARCH_COMPLETED are both "100001", and
     * CARE_POINT_EVENT_REFRESH and DATA_REFRESHED are both "100000", so the value alone cannot
     * tell such pairs apart.
     */
    public static final String CARE_POINT_EVENT_PATIENT_MAPPED = "100001";
    public static final String CARE_POINT_EVENT_REFRESH = "100000";
    public static final String APPOINTMENT_EVENT_REFRESH = "200000";
    public static final String CALLLOG_EVENT_REFRESH = "300000";
    public static final String MISSCALL_REFRESH = "100113";
    public static final String EMERGENCY_EVENT_REFRESH = "400000";
    public static final String ALL_EVENT_REFRESH = "500000";
    public static final String APPOINTMENT_CALL = "10333";
    public static final String LOCATION_RECEIVED = "10334";
    public static final String INTERNET_CONNECTED = "com.tiatech.rapidresponzcph.Services.internetconnected";
    public static final String INTERNET_DISCONNECTED = "com.tiatech.rapidresponzcph.Services.internetdisconnected";
    public static final String PATIENT_SEARCH_COMPLETED = "100001";
    public static final String DATA_REFRESHED = "100000";
    public static final String CARE_CONTACTS_FETCHED = "100003";
    public static final String CARE_CART_NOT_AVAILABLE = "100002";
    public static final String CARE_CART_IS_BUSY = "100004";
    public static final String CARE_CART_OUT_OF_FOCUS = "100005";
    public static final String CARE_CART_CHANGE_STATUS = "100006";
    public static final String CARE_CART_OFFLINE = "100007";
    public static final String REJECT_CALL = "100010";
    public static final String SHARE_SCREEN_REQUEST = "100112";
    public static final String MESSAGE_FROM_SERVER = "100111";
    public static final String ONLINE_USERS = "111126";
    public static final String USER_DATA = "111127";

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the application context, which stays valid for the whole process, rather than the
        // service instance itself.
        sContext = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Repeated start commands do nothing extra, because start() returns at once while mActive
        // is already true.
        start();

        // If the process is killed, the system does not recreate the service until another start
        // command arrives.
        return START_NOT_STICKY;
    }

    /**
     * stop() posts onto mTHandler, which is only assigned once the worker thread has run;
     * destroying the service before that makes the worker thread exit without connecting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }

    @Override
    public void onLowMemory() {
        // Only logs; nothing is released here, and the super call keeps the default handling.
        Log.e("TiaMD ", "TASK onLowMemory");

        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("TiaMD ", "TASK onTrimMemory " + level);

        super.onTrimMemory(level);
    }

    /**
     * Start the service
     */
    public void start() {
        Log.d("TiaMD ", "Start Service");
        // Guards against a second worker: while the service is active, further calls return
        // without doing anything.
        if (!mActive) {
            mActive = true;
            // A new thread is built only when none exists yet or the last one has ended.
            if (mThread == null || !mThread.isAlive()) {
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Gives this thread a looper, which the Handler created next binds to and
                        // Looper.loop() later runs.
                        Looper.prepare();
                        // Same lock as stop(), so handler assignment and the mActive check cannot
                        // interleave with a stop. Either stop sees a null handler and the worker
                        // then sees false here, or stop sees the handler and posts onto it.
                        synchronized (SocketService.this) {
                            mTHandler = new Handler();
                            if (!mActive) {
                                return;
                            }
                        }
                        // Runs on the worker thread, so the connection is made off the thread that
                        // called start().
                        initConnection();
                        // Blocks for the life of the thread; stop() quits this looper after
                        // disconnecting, which ends the thread.
                        Looper.loop();
                    }
                });
                mThread.start();
            }
        }
    }

    /**
     * Returns null until some SocketService instance has run onCreate.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * Stop the service
     */
    public void stop() {
        Log.d("caretelsocket", "Stop Service");
        // Clearing mActive under the lock pairs with the worker's check, so a stop that happens
        // before the handler exists still halts the worker.
        synchronized (this) {
            mActive = false;
            if (mTHandler == null) {
                return;
            }
            // The runnable runs on the worker thread, so disconnect happens on the thread that
            // connected, and Looper.myLooper() inside it is the worker's looper.
            mTHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConnection != null) {
                        mConnection.disconnect();
                    }
                    // Ends Looper.loop() in the worker so the thread can finish; mTHandler keeps
                    // pointing at this looper until a later start() replaces it.
                    Looper.myLooper().quit();
                }
            });
        }
    }

    /**
     * Initialize a new connection
     */
    private void initConnection() {

        // Only the first start creates a connection; later starts call connect() again on the same
        // object.
        if (mConnection == null) {
            mConnection = new SocketConnection();
        }
        try {
            mConnection.connect();
        } catch (Exception e) {
            // Failures are printed and swallowed, so the worker still enters its loop and stop()
            // can still shut it down.
            e.printStackTrace();
        }
    }

    public static void restartActivity(Context context, int delay) {
        // Only zero is raised, to 1 ms, so a zero delay still schedules strictly after now: delay
        // 0 fires at now + 1.
        if (delay == 0) {
            delay = 1;
        }
        Log.e("", "restarting app " + context.getPackageName());
        // Launch intent for this app's own package, the same activity a launcher tap would start.
        Intent restartIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent intent = PendingIntent.getActivity(context, 0, restartIntent, 16);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm uses wall-clock time and fires the pending launch after the process is
        // gone; it does not wake a sleeping device.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, intent);
        // Ends the whole process with status 2 right after scheduling, so nothing after this call
        // runs and the alarm brings the app back.
        System.exit(2);
    }
}
