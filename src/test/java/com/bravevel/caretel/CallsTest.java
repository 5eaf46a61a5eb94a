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

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.DoctorsListActivity;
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

import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2: doctors directory, consent and 1-to-1 / emergency calls, through the real screens. */
public class CallsTest extends AppTest {

    @Before
    public void devices() {
        // the phone's GPS is on, camera and microphone are granted, and sounds have a length
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Session.setIsCalling(false);
    }

    /** A socket.io client of the stand-in server, signed in as this user (e.g. a doctor). */
    protected static Socket socketAs(String userId, List<String> events, String... listen) throws Exception {
        Socket socket = IO.socket(server.socketUrl());
        for (String event : listen) {
            socket.on(event, args -> events.add(event + " " + (args.length > 0 ? args[0] : "")));
        }
        socket.connect();
        long end = System.currentTimeMillis() + 10000;
        while (!socket.connected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        socket.emit("setUser", userId, "Doctor", false, "");
        return socket;
    }

    /** Plays the consent notice to its end on the paused looper. */
    protected static void playNotice() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void a2_05_a2_06_a2_07_directoryShowsPresenceQueueAndCalls() throws Exception {
        // another family member waits in Dr. Karan Shah's queue
        Socket other = socketAs("1003", new CopyOnWriteArrayList<>());
        other.emit("makeCallToUserWithViralScreening", "1003", "3012", "Lakshmi", "2003", "");

        DashBoardActivity dash = signIn();
        ((BottomNavigationView) dash.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.directory);
        DoctorsListActivity list = next(dash, DoctorsListActivity.class);
        row(list, R.id.recyclerView, 2);
        String text = screenText(list);
        assertTrue(text, text.contains("Dr. Meera Iyer") && text.contains("Dr. Karan Shah") && text.contains("Dr. Nisha Verma"));

        // search by speciality
        ((Chip) list.findViewById(R.id.chip_speciality)).setChecked(true);
        type(list, R.id.editSearch, "cardio");
        RecyclerView doctors = list.findViewById(R.id.recyclerView);
        waitFor(() -> doctors.getAdapter().getItemCount() == 1);
        View karan = row(list, R.id.recyclerView, 0);
        assertTrue(screenText(list).contains("Dr. Karan Shah"));

        // the doctor's queue
        karan.findViewById(R.id.imgArrowUp).performClick();
        RecyclerView queue = karan.findViewById(R.id.recyclerView);
        waitFor(() -> queue.getAdapter() != null && queue.getAdapter().getItemCount() == 1);
        karan = row(list, R.id.recyclerView, 0);
        assertTrue(screenText(list), screenText(list).contains("1. Lakshmi Rao"));
        other.disconnect();

        // the offline doctor can't be called; an idle one can
        type(list, R.id.editSearch, "Nisha");
        ((Chip) list.findViewById(R.id.chip_doctor_name)).setChecked(true);
        type(list, R.id.editSearch, "Nisha");
        waitFor(() -> doctors.getAdapter().getItemCount() == 1 && screenText(list).contains("Nisha"));
        row(list, R.id.recyclerView, 0).findViewById(R.id.imgCallOnline).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        type(list, R.id.editSearch, "Meera");
        waitFor(() -> screenText(list).contains("Meera") && !screenText(list).contains("Nisha"));
        row(list, R.id.recyclerView, 0).findViewById(R.id.imgCallOnline).performClick();
        next(list, UserAgreementActivity.class);
        assertEquals("3011", Session.getDoctorId());
    }

    @Test
    public void a2_08_a2_11_a2_14_a2_15_consentThenCallChosenDoctorAndHangUp() throws Exception {
        DashBoardActivity dash = signIn();
        ((BottomNavigationView) dash.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.directory);
        DoctorsListActivity list = next(dash, DoctorsListActivity.class);
        row(list, R.id.recyclerView, 0).findViewById(R.id.imgCallOnline).performClick();
        UserAgreementActivity consent = next(list, UserAgreementActivity.class);
        click(consent, R.id.layoutReadMore);
        assertTrue(screenText(consent).contains(consent.getString(R.string.consent_agreement_text_full)));
        click(consent, R.id.txtAgree);
        assertFalse(consent.findViewById(R.id.txtCancel).isEnabled());
        playNotice();
        MeetingActivity meeting = next(consent, MeetingActivity.class);
        // the server's doctor picks up: offer, answer and candidates, then ICE connects
        waitFor(() -> title(meeting).equals(meeting.getString(R.string.call_connected)));
        assertTrue(server.log().contains("makeCallToUserWithViralScreening [1001, 3011"));
        assertTrue(server.log().contains("sendOffer"));
        assertTrue(server.log().contains("sendCandidate"));
        String call = Session.getEmergencyId();

        click(meeting, R.id.button_call_disconnect);
        waitFor(() -> server.log().contains("callFromMobileHangup [" + call));
        DashBoardActivity back = next(meeting, DashBoardActivity.class);
        assertTrue(meeting.isFinishing());
        assertFalse(Session.getIsCalling());
    }
}
