/*
 * Drives the app's call flows end to end under Robolectric by clicking through real screens with
 * the AppTest helpers (signIn, next, click, press, type, waitFor). A local server records every
 * socket event in a log, and socket.io clients created by socketAs play the doctor's side. Each
 * test first runs devices(), which turns location on, grants camera, microphone and fine location,
 * gives every media source a 500 ms length and clears the Session calling flag. Outcomes are
 * checked through server log lines (logged), the toolbar title reaching call_connected, toasts,
 * and Session's calling flag and call id.
 */
package com.bravevel.caretel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Services.FirebaseMessagingService;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.CallActivity;
import com.bravevel.caretel.activities.DoctorsListActivity;
import com.bravevel.caretel.activities.starhealth.TeleCallActivity;
import com.bravevel.caretel.activities.JitsyVideoViewActivity;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import stubserver.Store;
import com.bravevel.caretel.activities.MeetingActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.care.UserAgreementActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2: doctors directory, consent and 1-to-1 / emergency calls, through the real screens. */
public class CallsTest extends AppTest {

    /**
     * Runs before every test so each one starts with GPS on, permissions granted and no call
     * marked as running; the work sits in the static devices() so it can also be called without a
     * test instance.
     */
    @Before
    public void setUpDevices() {
        devices();
    }

    protected static void devices() {
        // the phone's GPS is on, camera and microphone are granted, and sounds have a length
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Granted up front because MeetingActivity asks for camera and microphone; the
        // refused-camera test later revokes CAMERA to reach the other branch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        // Every player reports a 500 ms duration with no preparation delay, so the one-second idle
        // in playNotice is always long enough for the consent notice to finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Cleared because Session state can outlive a test, and a flag left set by an earlier test
        // would change how the next call starts.
        Session.setIsCalling(false);
    }

    /** A socket.io client of the stand-in server, signed in as this user (e.g. a doctor). */
    protected static Socket socketAs(String userId, List<String> events, String... listen) throws Exception {
        // Listeners are attached before connect so no event is missed; each entry is recorded as
        // "event firstArg", or "event " with a trailing space when the event has no arguments. The
        // callbacks run off the test thread, which is why callers pass a CopyOnWriteArrayList.
        Socket socket = IO.socket(server.socketUrl());
        for (String event : listen) {
            socket.on(event, args -> events.add(event + " " + (args.length > 0 ? args[0] : "")));
        }
        socket.connect();
        // Polls every 20 ms for at most 10 s; if the socket has not connected by then, setUser is
        // still emitted and the test goes on without failing here.
        long end = System.currentTimeMillis() + 10000;
        while (!socket.connected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        socket.emit("setUser", userId, "Doctor", false, "");
        return socket;
    }

    /** Plays the consent notice to its end on the paused looper. */
    protected static void playNotice() {
        // Idling the paused main looper for one second runs every task and timer due in that
        // window, including the completion of the 500 ms notice set up in devices().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Substring match on any server log line, so a prefix such as "callFromMobileHangup [" plus an
     * id also matches whatever arguments follow it.
     */
    protected static boolean logged(String part) {
        return server.log().stream().anyMatch(line -> line.contains(part));
    }

    /**
     * Only works on screens whose layout has R.id.toolbar_title as a TextView; tests compare it
     * with call_connected to tell when the call is up.
     */
    protected static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /**
     * Covers the full consent path: the directory's first doctor, Read more, Agree, the notice,
     * the call connecting, then a hang-up by the patient.
     */
    @Test
    public void a2_08_a2_11_a2_14_a2_15_consentThenCallChosenDoctorAndHangUp() throws Exception {
        DashBoardActivity dash = signIn();
        ((BottomNavigationView) dash.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.directory);
        DoctorsListActivity list = next(dash, DoctorsListActivity.class);
        press(row(list, R.id.recyclerView, 0).findViewById(R.id.imgCallOnline));
        UserAgreementActivity consent = next(list, UserAgreementActivity.class);
        click(consent, R.id.layoutReadMore);
        // Read more must expand the consent so the whole consent_agreement_text_full string is on
        // screen.
        assertTrue(screenText(consent).contains(consent.getString(R.string.consent_agreement_text_full)));
        click(consent, R.id.txtAgree);
        // Once Agree is pressed, Cancel stays disabled while the notice plays.
        assertFalse(consent.findViewById(R.id.txtCancel).isEnabled());
        playNotice();
        MeetingActivity meeting = next(consent, MeetingActivity.class);
        // the server's doctor picks up: offer, answer and candidates, then ICE connects
        waitFor(() -> title(meeting).equals(meeting.getString(R.string.call_connected)));
        // The prefix pins only the first two arguments of the call request, 1001 and 3011, and
        // ignores the rest.
        assertTrue(logged("makeCallToUserWithViralScreening [1001, 3011"));
        assertTrue(logged("sendOffer") && logged("sendCandidate") && logged("onAnswer"));
        // Read before hanging up because the hang-up log line must carry this id.
        String call = Session.getEmergencyId();

        click(meeting, R.id.button_call_disconnect);
        waitFor(() -> logged("callFromMobileHangup [" + call));
        // After the patient hangs up, the app returns to the dashboard, closes the call screen and
        // clears the calling flag.
        DashBoardActivity back = next(meeting, DashBoardActivity.class);
        assertTrue(meeting.isFinishing());
        assertFalse(Session.getIsCalling());
    }

    /** A doctor's SDP offer, as a browser would send it (audio and video, both ways). */
    private static final String DOCTOR_OFFER = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "a=group:BUNDLE 0 1\r\na=msid-semantic: WMS doc\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=ice-ufrag:doct\r\na=ice-pwd:doctorpassword0123456789\r\n"
            + "a=setup:actpass\r\na=mid:0\r\na=sendrecv\r\na=rtcp-mux\r\na=rtpmap:111 opus/48000/2\r\na=msid:doc docaudio\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 0.0.0.0\r\na=ice-ufrag:doct\r\na=ice-pwd:doctorpassword0123456789\r\n"
            + "a=setup:actpass\r\na=mid:1\r\na=sendrecv\r\na=rtcp-mux\r\na=rtpmap:96 VP8/90000\r\na=msid:doc docvideo\r\n";

    /**
     * Entries start with the event name (see socketAs), so a prefix test tells which events have
     * arrived regardless of their payload.
     */
    private static boolean seen(List<String> events, String prefix) {
        return events.stream().anyMatch(e -> e.startsWith(prefix));
    }

    /** Opens the directory from the dashboard and calls the first doctor named so, through the consent. */
    private static MeetingActivity callFromDirectory(DashBoardActivity dash, String name) {
        ((BottomNavigationView) dash.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.directory);
        DoctorsListActivity list = next(dash, DoctorsListActivity.class);
        type(list, R.id.editSearch, name);
        // Row 0 is pressed only once the search has narrowed the list to exactly one row showing
        // "Dr. " plus the name, so the intended doctor is called.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1
                && screenText(list).contains("Dr. " + name));
        press(row(list, R.id.recyclerView, 0).findViewById(R.id.imgCallOnline));
        UserAgreementActivity consent = next(list, UserAgreementActivity.class);
        click(consent, R.id.txtAgree);
        playNotice();
        return next(consent, MeetingActivity.class);
    }

    @Test
    public void a2_15_a2_17_a2_18_connectedDoctorControlsChatAndRemoteHangUp() throws Exception {
        // Thread-safe list, because the doctor's listeners add to it from the socket's threads
        // while the test reads it.
        List<String> events = new CopyOnWriteArrayList<>();
        Socket doctor = socketAs("3011", events, "incomingCall", "onOffer", "message");
        // A one-element array lets the listeners store the call id, since a lambda can only
        // capture effectively final locals.
        String[] call = new String[1];
        // The doctor accepts each ring at once, using the ring's broadcast_id and sender_user_id;
        // a JSON error is rethrown unchecked because the listener cannot throw checked exceptions.
        doctor.on("incomingCall", args -> {
            try {
                JSONObject ring = new JSONObject(args[0].toString());
                call[0] = ring.getString("broadcast_id");
                doctor.emit("acceptCallFromMobile", call[0], "3011", ring.getString("sender_user_id"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The app's own offer is echoed back as the answer with its DTLS role changed from actpass
        // to active, so the doctor takes the active side and the handshake can complete.
        doctor.on("onOffer", args -> doctor.emit("sendAnswer", "3011", "",
                args[0].toString().replace("a=setup:actpass", "a=setup:active"), call[0]));
        try {
            DashBoardActivity dash = signIn();
            MeetingActivity meeting = callFromDirectory(dash, "Meera");
            waitFor(() -> title(meeting).equals(meeting.getString(R.string.call_connected)));
            assertTrue(seen(events, "incomingCall"));

            // controls: the timer runs, video shows the own picture, intervention isn't offered
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // After 2 s of idling the timer should read 0:02; the pattern accepts 0:01 to 0:03 to
            // allow for time already spent or not yet counted when connecting.
            assertTrue(((TextView) meeting.findViewById(R.id.textTimer)).getText().toString().matches("0:0[1-3]"));
            // The visibility is compared with its value before the click rather than a fixed
            // value, so the check holds whichever state video starts in.
            int own = meeting.findViewById(R.id.pip_video_view).getVisibility();
            click(meeting, R.id.button_enable_video);
            assertFalse(own == meeting.findViewById(R.id.pip_video_view).getVisibility());
            click(meeting, R.id.button_enable_audio);
            click(meeting, R.id.button_enable_speaker);
            // Intervention is not offered in this call; pressing it shows the
            // feature_not_available toast.
            click(meeting, R.id.button_intervention_call);
            assertEquals(meeting.getString(R.string.feature_not_available), ShadowToast.getTextOfLatestToast());

            // chat: an empty text isn't sent; a text becomes a bubble and reaches the doctor
            assertEquals(View.VISIBLE, meeting.findViewById(R.id.layoutDoctorChat).getVisibility());
            // Opening the chat panel fetches the history first, which shows up in the server log
            // under fetchStarHelathChat.
            click(meeting, R.id.btnChat);
            waitFor(() -> logged("fetchStarHelathChat"));
            RecyclerView bubbles = meeting.findViewById(R.id.recyclerViewChat);
            // Pressed while the input is empty; the later check that exactly one bubble exists
            // proves nothing was sent.
            click(meeting, R.id.fabSend);
            type(meeting, R.id.editMessage, "I have a headache");
            click(meeting, R.id.fabSend);
            waitFor(() -> bubbles.getAdapter().getItemCount() == 1 && seen(events, "message"));
            // The doctor receives the text encrypted with Store.encrypt, compared here with the
            // line breaks removed.
            assertTrue(events.toString().contains(Store.encrypt("I have a headache").replace("\n", "")));
            // With the panel closed, the doctor's reply still adds a second bubble, and the unread
            // counter shows 1.
            click(meeting, R.id.btnClose);
            doctor.emit("starHealthPrivateMessage", "3011", Store.encrypt("Since when?"), call[0]);
            waitFor(() -> bubbles.getAdapter().getItemCount() == 2);
            assertEquals("1", ((TextView) meeting.findViewById(R.id.txtChatCount)).getText().toString());

            // the doctor hangs up
            doctor.emit("callFromMobileHangup", call[0]);
            // The call screen closes with the call_ended_by_participant toast, and the calling
            // flag is cleared.
            assertEquals(meeting.getString(R.string.call_ended_by_participant), toastAfter(meeting));
            next(meeting, DashBoardActivity.class);
            assertFalse(Session.getIsCalling());
        } finally {
            // Disconnected in finally so a failed assertion does not leave doctor 3011 connected
            // for later tests.
            doctor.disconnect();
        }
    }

    /**
     * The toast is read only after the activity starts finishing, so it is the one shown when the
     * screen closes.
     */
    private static String toastAfter(Activity activity) {
        waitFor(activity::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * An emergency call from the tele hub is logged as starHealthEmergencyRequest with 1001 and
     * 2001 first, and it sets a non-empty call id.
     */
    @Test
    public void a2_10_emergencyCallFromTheTeleHub() {
        DashBoardActivity dash = signIn();
        click(dash, R.id.txtNewTeleCall);
        TeleCallActivity tele = next(dash, TeleCallActivity.class);
        click(tele, R.id.layoutBroadCastCall);
        MeetingActivity meeting = next(tele, MeetingActivity.class);
        waitFor(() -> title(meeting).equals(meeting.getString(R.string.call_connected)));
        assertTrue(logged("starHealthEmergencyRequest [1001, 2001"));
        String call = Session.getEmergencyId();
        assertFalse(call.isEmpty());
        // Back is ignored during a call; only the disconnect button ends it, and that is logged as
        // rapidEmergencyHangUp with the id.
        meeting.onBackPressed();
        assertFalse(meeting.isFinishing());
        click(meeting, R.id.button_call_disconnect);
        waitFor(() -> logged("rapidEmergencyHangUp [" + call));
        next(meeting, DashBoardActivity.class);
    }

    @Test
    public void a2_10_a2_11_refusedCameraClosesTheCallScreen() {
        DashBoardActivity dash = signIn();
        // Only the camera is revoked, after sign-in, so the call screen finds it missing and asks
        // for it with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(dash, R.id.txtNewTeleCall);
        TeleCallActivity tele = next(dash, TeleCallActivity.class);
        click(tele, R.id.layoutBroadCastCall);
        MeetingActivity meeting = next(tele, MeetingActivity.class);
        assertEquals(1, shadowOf(meeting).getLastRequestedPermission().requestCode);
        // The permission answer is delivered by hand: camera denied and audio granted, which is
        // enough for the call screen to finish.
        meeting.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void a2_16_doctorGoneOfflineBeforeTheCall() throws Exception {
        // The doctor is connected before the directory opens so Nisha is online when the list and
        // consent appear, and is dropped only after that.
        Socket nisha = socketAs("3013", new CopyOnWriteArrayList<>());
        DashBoardActivity dash = signIn();
        ((BottomNavigationView) dash.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.directory);
        DoctorsListActivity list = next(dash, DoctorsListActivity.class);
        type(list, R.id.editSearch, "Nisha");
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1
                && screenText(list).contains("Dr. Nisha Verma"));
        press(row(list, R.id.recyclerView, 0).findViewById(R.id.imgCallOnline));
        UserAgreementActivity consent = next(list, UserAgreementActivity.class);
        nisha.disconnect();
        // Disconnecting takes effect on the server asynchronously, so the test waits until the hub
        // no longer lists 3013 before agreeing.
        waitFor(() -> !server.socketHub().connectedUsers().contains("3013"));
        click(consent, R.id.txtAgree);
        playNotice();
        MeetingActivity meeting = next(consent, MeetingActivity.class);
        assertEquals("Dr. Nisha Verma is not available right now", toastAfter(meeting));
        next(meeting, DashBoardActivity.class);
    }

    @Test
    public void a2_12_appointmentCallFromTheDashboard() throws Exception {
        signIn();
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        // Rounds up to the next half hour in UTC: 10:17 gives 10:30, 10:30 or 10:45 give 11:00,
        // and 23:45 gives 00:00 on the next date, which toLocalDate then reports.
        LocalDateTime slot = now.withSecond(0).withNano(0).withMinute(now.getMinute() < 30 ? 30 : 0)
                .plusHours(now.getMinute() < 30 ? 0 : 1);
        // The booking is posted straight to the server's makeBooking endpoint with the signed-in
        // session, so the dashboard finds it when it loads.
        String booked = post("makeBooking", "session_id=" + Session.getSessionId() + "&user_id=1001&patient_id=2001"
                + "&doctor_id=11&booking_date=" + slot.toLocalDate() + "&booking_time=" + slot.toLocalTime()
                + "&time_zone=UTC");
        // The response body is used as the failure message, so a refused booking shows the
        // server's reply.
        assertTrue(booked, booked.contains("\"200\""));
        // the dashboard fetches today's appointments when it opens
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Waits until the appointment's call button is actually visible, which happens only after
        // the fetch completes.
        waitFor(() -> dash.findViewById(R.id.imgCallOnline).isShown());
        click(dash, R.id.imgCallOnline);
        MeetingActivity meeting = next(dash, MeetingActivity.class);
        waitFor(() -> title(meeting).equals(meeting.getString(R.string.call_connected)));
        assertTrue(logged("initiateDirectCallToUser"));
        String call = Session.getEmergencyId();
        click(meeting, R.id.button_call_disconnect);
        waitFor(() -> logged("callFromMobileHangup [" + call));

        // an appointment the server refuses: its message, and the call screen closes
        MeetingActivity refused = Robolectric.buildActivity(MeetingActivity.class, new Intent(dash, MeetingActivity.class)
                .putExtra("isInitiater", true).putExtra("appointmentCall", true)
                .putExtra("appointment_data", "{\"appointment_id\":\"999999\"}")).setup().get();
        assertEquals("Appointment not found", toastAfter(refused));
    }

    /**
     * The form is sent unencoded, so callers pass only values that need no URL escaping. The
     * output stream is closed before the response is read, and an error status makes
     * getInputStream throw, which fails the test.
     */
    private static String post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void a2_13_a2_19_incomingCallRingsThenConnects() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        // The doctor socket records onReady, onAnswer, onCandidate and onRemoteHangUp, the app's
        // events toward the doctor that accept and the hang-up checks wait on.
        Socket doctor = socketAs("3011", events, "onReady", "onAnswer", "onCandidate", "onRemoteHangUp");
        try {
            signIn();
            String id = ring(doctor);
            // A2-19: the push brings the call event and opens the ringing screen
            Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The push must have started CallActivity; that intent is then used to build the
            // ringing screen.
            assertEquals(CallActivity.class.getName(), ring.getComponent().getClassName());
            CallActivity ringing = Robolectric.buildActivity(CallActivity.class, ring).setup().get();
            assertTrue(screenText(ringing).contains("Dr. Meera Iyer"));
            MeetingActivity meeting = accept(ringing, doctor, id, events);
            // The exact log line fixes the argument order: the call id, then 1001, then 3011.
            assertTrue(logged("acceptCallFromMobile [" + id + ", 1001, 3011]"));

            doctor.emit("callFromMobileHangup", id);
            assertEquals(meeting.getString(R.string.call_ended_by_participant), toastAfter(meeting));
            // When the doctor ends the call, no further screen is started after the toast.
            assertNull(shadowOf(meeting).getNextStartedActivity());

            // the patient hangs up the next accepted call: the doctor hears of it, with the call's id
            events.clear();
            String next = ring(doctor);
            MeetingActivity second = accept(Robolectric.buildActivity(CallActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get(), doctor, next, events);
            click(second, R.id.button_call_disconnect);
            // The hang-up must reach both the server log and the doctor's socket, whose
            // onRemoteHangUp payload carries the second call's broadcast_id.
            waitFor(() -> logged("callFromMobileHangup [" + next) && events.stream()
                    .anyMatch(e -> e.startsWith("onRemoteHangUp") && e.contains("\"broadcast_id\":\"" + next + "\"")));
            assertTrue(second.isFinishing());

            // a second ring is rejected
            CallActivity again = Robolectric.buildActivity(CallActivity.class).setup().get();
            // The earlier call's id is put back so the rejection has an id to clear; afterwards
            // Session holds an empty string.
            Session.setEmergencyId(id);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            click(again, R.id.imgViewRejectCall);
            assertTrue(again.isFinishing());
            assertEquals("", Session.getEmergencyId());
        } finally {
            doctor.disconnect();
        }
    }

    /** The doctor calls the patient, whose phone gets the call by push; returns the call's id. */
    private static String ring(Socket doctor) throws Exception {
        String[] call = new String[1];
        // The server acknowledges the call with an encrypted JSON payload; Store.decrypt turns it
        // back into the text that holds broadcast_id.
        doctor.emit("makeCallToUserWithViralScreening", "3011", "1001", "Dr. Meera Iyer", "2001", "",
                (Ack) args -> call[0] = Store.decrypt(args[0].toString()));
        waitFor(() -> call[0] != null);
        String id = new JSONObject(call[0]).getString("broadcast_id");
        // The doctor marks itself ready for this call before the push goes out.
        doctor.emit("readyForCall", id, "3011", "1001", "false");
        // A push with alert type CALL, carrying the same id and caller, is what makes the app
        // start CallActivity.
        push(0, "alert_type", FirebaseMessagingService.CALL, "broadcast_id", id, "sender_user_id", "3011", "sender_name", "Dr. Meera Iyer");
        return id;
    }

    /** The patient accepts the ringing call and the doctor's offer connects it. */
    private static MeetingActivity accept(CallActivity ringing, Socket doctor, String id, List<String> events) {
        click(ringing, R.id.imgViewAcceptCall);
        MeetingActivity meeting = next(ringing, MeetingActivity.class);
        // The offer is sent only after the app has signalled onReady, so it is not sent before the
        // app is ready for it.
        waitFor(() -> seen(events, "onReady"));
        doctor.emit("sendOffer", id, "3011", "1001", DOCTOR_OFFER);
        // Returns only when the app's answer has reached the doctor and the title shows
        // call_connected.
        waitFor(() -> seen(events, "onAnswer") && title(meeting).equals(meeting.getString(R.string.call_connected)));
        return meeting;
    }

    @Test
    public void a2_33_a2_34_groupCallInTheJitsiView() {
        signIn();
        JitsiMeetUserInfo user = new JitsiMeetUserInfo();
        user.setDisplayName("Asha Rao");
        // The room is a full address built from Session's Jitsi base plus "/group-1", and the test
        // expects that address to appear on screen.
        String room = Session.getJitsiUrl() + "/group-1";
        JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions.Builder().setRoom(room).setUserInfo(user).build();
        // The group and calling flags are set before the activity is built, the state the app
        // would be in when it opens a group call itself.
        Session.setIsGroupCall(true);
        Session.setIsCalling(true);
        JitsyVideoViewActivity group = Robolectric.buildActivity(JitsyVideoViewActivity.class,
                new Intent(JitsyVideoViewActivity.ACTION_JITSI_MEET_CONFERENCE)
                        .setClass(RuntimeEnvironment.getApplication(), JitsyVideoViewActivity.class)
                        .putExtra(JitsyVideoViewActivity.JITSI_MEET_CONFERENCE_OPTIONS, options)).setup().get();
        // The screen text is used as the failure message, so a missing room address shows what was
        // rendered instead.
        assertTrue(screenText(group), screenText(group).contains(room));
        click(group, R.id.btnEndCall);
        assertTrue(group.isFinishing());
    }
}
