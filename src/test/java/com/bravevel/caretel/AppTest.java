package com.bravevel.caretel;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.Services.FirebaseMessagingService;
import com.bravevel.caretel.activities.SplashActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.care.GenerateOTPActivity;
import com.bravevel.caretel.activities.care.OTPAuthenticationActivity;
import com.bravevel.caretel.activities.starhealth.OrganizationListActivity;
import com.bravevel.caretel.activities.starhealth.TermsAndConditionsActivity;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared helper of the tests: one stand-in server for the whole run (the app keeps its REST client
 * in a static), the resource URL setting pointed at it, and waiting on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    /** The start command (README) prints each screen the program shows. */
    private static final boolean PRINT = Boolean.getBoolean("caretel.print");

    /** Each test class begins with the server's seed data afresh. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("caretel.resource.url", server.baseUrl());
        } else {
            server.reset();
        }
    }

    /** Android creates the manifest's providers when the process starts; Robolectric leaves that to the test. */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.bravevel.caretel.firebaseinitprovider");
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Starts and stops the services the app asked for, as Android would. */
    @SuppressWarnings("unchecked")
    private static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> running = services.remove(intent.getComponent().getClassName());
            if (running != null) {
                running.destroy();
            }
        }
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
            services.get(name).startCommand(0, 1);
        }
    }

    /** The process ends with the test (no onDestroy, as on Android); its socket must not take the next test's events. */
    @After
    public void endProcess() {
        services.clear();
        SocketConnection.disconnect();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        runServices();
        while (!condition.getAsBoolean()) {
            runServices();
            assertTrue("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast()
                    + "; server log: " + server.log(), System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the activity to start another one, and starts that one as the system would. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(started[0].getComponent().getClassName(), expected.getName().equals(started[0].getComponent().getClassName()));
        return print(Robolectric.buildActivity(expected, started[0]).setup().get());
    }

    private static <A extends Activity> A print(A activity) {
        if (PRINT) {
            waitFor(() -> true);
            System.out.println("== " + activity.getClass().getSimpleName() + "\n" + screenText(activity));
        }
        return activity;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        assertTrue(press(activity.findViewById(id)));
    }

    /** Taps the control as a person would: waits for it to be enabled and on screen; true if it had a listener. */
    protected static boolean press(View control) {
        waitFor(() -> control.isEnabled() && control.isShown());
        boolean handled = control.performClick();
        ShadowLooper.idleMainLooper();
        return handled;
    }

    /** The seeded patient account's mobile number (stubs/server/stubserver/seed.json). */
    protected static final String MOBILE = "9876543210";

    /**
     * Signs the seeded patient in as a person would: launcher, OTP request, the OTP from the
     * server's log, the terms, the organisation; returns the dashboard.
     */
    protected static DashBoardActivity signIn() {
        SplashActivity splash = print(Robolectric.buildActivity(SplashActivity.class).setup().get());
        GenerateOTPActivity generate = next(splash, GenerateOTPActivity.class);
        type(generate, R.id.edtPhoneNumber, MOBILE);
        click(generate, R.id.btnGenerate);
        OTPAuthenticationActivity otp = next(generate, OTPAuthenticationActivity.class);
        if (PRINT) {
            System.out.println("(the OTP from the server's log: " + server.otpFor(MOBILE) + ")");
        }
        type(otp, R.id.edtOTP, server.otpFor(MOBILE));
        click(otp, R.id.btnSubmit);
        TermsAndConditionsActivity terms = next(otp, TermsAndConditionsActivity.class);
        waitFor(() -> terms.findViewById(R.id.txtPages).getVisibility() == View.VISIBLE);
        for (int page = 0; page < 10 && !terms.isFinishing(); page++) {
            ((CheckBox) terms.findViewById(R.id.chkBoxData)).setChecked(true);
            click(terms, R.id.txtAgree);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        }
        OrganizationListActivity organizations = next(terms, OrganizationListActivity.class);
        press(row(organizations, R.id.recyclerView, 0).findViewById(R.id.cardView));
        return next(organizations, DashBoardActivity.class);
    }

    /**
     * [host: FCM] Hands a push with the data (key, value, ...) to the app's messaging service, as
     * Play services would; returns what the notification posted under notificationId opens, or null.
     */
    protected static Intent push(int notificationId, String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("caretel@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        Notification posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(notificationId);
        return posted == null ? null : shadowOf(posted.contentIntent).getSavedIntent();
    }

    /** Waits for the list to hold a row at position and returns that row's view, laid out. */
    protected static View row(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out on a tall screen, so that its rows stand as they would show. */
    protected static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** Waits for a toast and returns its text. */
    protected static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text of the screen, one string, as a person would read it. */
    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
