/*
 * Robolectric tests of the signed-in home: the family selector, today's appointment card,
 * dashboard shortcuts, bottom tabs, menu and drawer, logout, home configuration, settings and
 * vitals. Each test starts from signIn() and checks started Intents, Session values, toasts and
 * the server log. post() lets a test create server-side data, such as a booking, as another client
 * would. tab() and slide() run the looper and clock work that a real tap or drawer animation would
 * trigger, so the following assertions see the settled state.
 */
package com.bravevel.caretel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.AppointmentListActivity;
import com.bravevel.caretel.activities.DoctorsListActivity;
import com.bravevel.caretel.activities.HomeActivity;
import com.bravevel.caretel.activities.HomeConfigurationActivity;
import com.bravevel.caretel.activities.MeetingActivity;
import com.bravevel.caretel.activities.PatientSelectionActivity;
import com.bravevel.caretel.activities.SettingsActivity;
import com.bravevel.caretel.activities.care.AddNewFamilyMemberActivity;
import com.bravevel.caretel.activities.care.AppointmentsListActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.care.GenerateOTPActivity;
import com.bravevel.caretel.activities.care.NavigationMenuActivity;
import com.bravevel.caretel.activities.care.PasswordChangeActivity;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.activities.starhealth.TeleCallActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: the dashboard, the menus and drawer, logout, settings, home configuration and the vitals home. */
public class HomeTest extends AppTest {

    /** Posts a form to the stand-in server as another client of it would, and returns the answer. */
    protected static String post(String path, String form) throws Exception {
        // The path is appended to the server's base URL, for example "makeBooking".
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The body must already be form-encoded by the caller; it is sent as UTF-8 bytes
        // unchanged.
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the request. HttpURLConnection throws an IOException
        // here for an error status, so the test fails instead of returning an error body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Picks the tab as a tap on it would. */
    protected static void tab(android.app.Activity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(itemId);
        // Idling the main looper runs the navigation listener's posted work before the caller
        // checks the started Intent.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void a1_15_selectFamilyMember() {
        DashBoardActivity dash = signIn();
        // The header name loads asynchronously, so the test waits for the signed-in user before
        // choosing another member.
        waitFor(() -> ((TextView) dash.findViewById(R.id.textName)).getText().toString().equals("Asha Rao"));
        View arjun = row(dash, R.id.recyclerVwFamily, 0);
        // Row 0 of the family list is the first family member, not the signed-in user.
        assertEquals("Arjun Rao", ((TextView) arjun.findViewById(R.id.txtName)).getText().toString().trim());
        press(arjun.findViewById(R.id.layoutHead));
        ShadowLooper.idleMainLooper();
        assertEquals("Arjun Rao", ((TextView) dash.findViewById(R.id.textName)).getText().toString());
        // Selecting a member switches both the selected patient id and the user id in Session, and
        // a socket message reports the change.
        assertEquals("2002", Session.getSelectedPatientId());
        assertEquals("1002", Session.getSelectedUserId());
        waitFor(() -> server.log().stream().anyMatch(l -> l.startsWith("[socket] changeStarHealthMember [1002")));
    }

    /** Today's appointment with the fee not paid: Pay opens the link; once paid, the call icon opens the meeting. */
    @Test
    public void a1_16_todaysAppointmentCard() throws Exception {
        DashBoardActivity dash = signIn();
        // the booking a person would make in A3, in a time zone where the doctor (09-17) consults now
        LocalDateTime utc = LocalDateTime.now(ZoneOffset.UTC);
        // The offset is chosen so that local time in it is 11:00 on the UTC date. For example, at
        // 08:40 UTC the offset is +3. The value 11 minus an hour of 0 to 23 always lies within
        // ZoneOffset's ±18 hour range.
        ZoneOffset zone = ZoneOffset.ofHours(11 - utc.getHour());
        String answer = "";
        // Tries 12:00, 12:30 and so on up to 15:30 local time (k from 2 to 9, 30 minutes each) and
        // stops at the first answer containing "200". Slots that are already taken are passed over
        // this way.
        for (int k = 2; k < 10 && !answer.contains("\"200\""); k++) {
            LocalDateTime local = utc.plusHours(11 - utc.getHour()).withMinute(0).withSecond(0).withNano(0).plusMinutes(30L * k);
            answer = post("makeBooking", "session_id=" + Session.getSessionId() + "&user_id=" + Session.getUserId()
                    + "&patient_id=" + Session.getLoginPatientId() + "&doctor_id=12&booking_date=" + local.toLocalDate()
                    + "&booking_time=" + local.toLocalTime() + "&time_zone=" + zone.getId().replace("+", "%2B"));
        }
        assertTrue(answer, answer.contains("\"200\""));
        // Pausing and resuming the dashboard makes it reload and pick up the new booking.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(dash);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(dash);
        waitFor(() -> dash.findViewById(R.id.cardViewAppointment).getVisibility() == View.VISIBLE);
        assertTrue(screenText(dash).contains("has a Tele appointment with Dr. Dr. Karan Shah today"));
        // While the fee is unpaid, the call icon is hidden and only Pay is offered.
        assertEquals(View.GONE, dash.findViewById(R.id.imgCallOnline).getVisibility());
        click(dash, R.id.btnPayment);
        Intent browser = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // [host: browser] the page is opened as a browser would
        try (InputStream in = new URL(browser.getDataString()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Payment received"));
        }
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(dash);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(dash);
        // After another pause and resume, the paid booking shows the call icon.
        waitFor(() -> dash.findViewById(R.id.imgCallOnline).getVisibility() == View.VISIBLE);
        click(dash, R.id.imgCallOnline);
        Intent call = shadowOf(dash).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), call.getComponent().getClassName());
        // The call icon opens the meeting flagged as an appointment call. The card itself opens
        // the appointments list.
        assertTrue(call.getBooleanExtra("appointmentCall", false));
        click(dash, R.id.cardViewAppointment);
        assertEquals(AppointmentsListActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a1_17_dashboardShortcuts() {
        DashBoardActivity dash = signIn();
        // Row index 2 of the family list is the add-member entry.
        View add = row(dash, R.id.recyclerVwFamily, 2);
        press(add.findViewById(R.id.layoutHead));
        assertEquals(AddNewFamilyMemberActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        click(dash, R.id.txtNewTeleCall);
        assertEquals(TeleCallActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        click(dash, R.id.txtViewHistory);
        assertEquals(PatientHistoryActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lets the drawer finish sliding open or shut, as the frames Robolectric does not draw would. */
    private static void slide(android.app.Activity activity) {
        // One second of clock time is more than the drawer animation needs. computeScroll then
        // applies the finished position, and idling runs any callbacks it posts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.drawer_layout).computeScroll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void a1_18_bottomTabsMenuAndDrawer() {
        DashBoardActivity dash = signIn();
        tab(dash, R.id.directory);
        assertEquals(DoctorsListActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        tab(dash, R.id.appointments);
        assertEquals(AppointmentsListActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        tab(dash, R.id.menus);
        NavigationMenuActivity nav = next(dash, NavigationMenuActivity.class);
        // The menu shows the version text and the first word of the profile name.
        assertTrue(screenText(nav), screenText(nav).contains("Version 1.0"));
        assertEquals("Asha", ((TextView) nav.findViewById(R.id.text_profile_name)).getText().toString().split(" ")[0]);
        // The two arrays are parallel: item i must open screens[i]. Menu entry 6 is left out
        // because it logs out (see the logout test), and entries 2 and 4 both open patient
        // selection.
        int[] items = {R.id.text_menu1, R.id.text_menu2, R.id.text_menu3, R.id.text_menu4, R.id.text_menu5, R.id.text_menu7};
        Class<?>[] screens = {AppointmentListActivity.class, PatientSelectionActivity.class, SettingsActivity.class,
                PatientSelectionActivity.class, DoctorsListActivity.class, HomeConfigurationActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(nav, items[i]);
            assertEquals(screens[i].getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        }
        // Home is chosen from the menu screen's own tabs, which opens the dashboard again.
        tab(nav, R.id.home);
        next(nav, DashBoardActivity.class);

        // the drawer of the screens that have one (HomeConfiguration)
        click(nav, R.id.text_menu7);
        HomeConfigurationActivity home = next(nav, HomeConfigurationActivity.class);
        // The drawer on the home-configuration screen must open the same six screens. It is slid
        // open before each tap and shut after it, so the next icon tap finds it closed.
        for (int i = 0; i < items.length; i++) {
            click(home, R.id.imgDrawerIcon);
            slide(home);
            click(home, items[i]);
            slide(home);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void a1_19_logoutFromMenu() {
        DashBoardActivity dash = signIn();
        // The session id is kept so the last assertion can show it was set before logout emptied
        // it.
        String session = Session.getSessionId();
        tab(dash, R.id.menus);
        NavigationMenuActivity nav = next(dash, NavigationMenuActivity.class);
        click(nav, R.id.text_menu6);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(press(confirm.findViewById(R.id.btnCancel)));
        // Cancel in the confirmation dialog starts nothing.
        assertNull(shadowOf(nav).getNextStartedActivity());
        // The clock is moved on before the second menu tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(nav, R.id.text_menu6);
        assertTrue(press(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk)));
        next(nav, GenerateOTPActivity.class);
        // Confirming logout opens the OTP screen, empties the session id, posts logout with a 200
        // and sends a socket logout.
        assertEquals("", Session.getSessionId());
        assertTrue(server.log().stream().anyMatch(l -> l.startsWith("[rest] POST logout -> 200")));
        waitFor(() -> server.log().stream().anyMatch(l -> l.startsWith("[socket] userLogout")));
        assertTrue(!session.isEmpty());
    }

    @Test
    public void a1_21_homeConfigurationOpensChosenScreen() {
        DashBoardActivity dash = signIn();
        tab(dash, R.id.menus);
        NavigationMenuActivity nav = next(dash, NavigationMenuActivity.class);
        click(nav, R.id.text_menu7);
        HomeConfigurationActivity home = next(nav, HomeConfigurationActivity.class);
        // Choosing the row at index 2 stores home screen "3"; the stored value is the row's
        // position plus one. Saving then opens the directory.
        press(row(home, R.id.recycler_screen, 2).findViewById(R.id.radio_Screen));
        click(home, R.id.btn_save);
        assertEquals("3", Session.getHomeScreen());
        next(home, DoctorsListActivity.class);
    }

    @Test
    public void a1_22_a1_23_settingsLocationAndPassword() {
        DashBoardActivity dash = signIn();
        tab(dash, R.id.menus);
        NavigationMenuActivity nav = next(dash, NavigationMenuActivity.class);
        click(nav, R.id.text_menu3);
        SettingsActivity settings = next(nav, SettingsActivity.class);
        assertTrue(screenText(settings).contains("Location: " + Session.getLocation()));
        click(settings, R.id.txtLocation);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.edit_location)).setText("  Ward 4, Bed 2  ");
        assertTrue(press(popup.findViewById(R.id.buttonSend)));
        assertEquals("Ward 4, Bed 2", Session.getLocation());
        assertTrue(screenText(settings).contains("Location: Ward 4, Bed 2"));
        String userId = Session.getUserId();
        // The socket log line must match exactly, with the user id and the trimmed location.
        waitFor(() -> server.log().stream().anyMatch(l -> l.equals("[socket] updateCartLocation [" + userId + ", Ward 4, Bed 2]")));

        click(settings, R.id.txtChangePassword);
        PasswordChangeActivity change = next(settings, PasswordChangeActivity.class);
        // The change-password screen receives the user id and a from_login extra.
        assertEquals(userId, change.getIntent().getStringExtra("user_id"));
        assertTrue(change.getIntent().hasExtra("from_login"));
    }

    /** The vitals home from the history screen's vitals card: the latest readings, and a new one saved. */
    @Test
    public void a1_24_vitalsHome() {
        DashBoardActivity dash = signIn();
        waitFor(() -> ((TextView) dash.findViewById(R.id.textName)).getText().toString().equals("Asha Rao"));
        click(dash, R.id.txtViewHistory);
        PatientHistoryActivity history = next(dash, PatientHistoryActivity.class);
        click(history, R.id.btn_vitals);
        HomeActivity vitals = next(history, HomeActivity.class);
        // The first vitals row is Temperature; the no-data view stays hidden once rows exist.
        View first = row(vitals, R.id.recyclerVitals, 0);
        assertEquals(View.GONE, vitals.findViewById(R.id.txtNoData).getVisibility());
        String name = ((TextView) first.findViewById(R.id.text_title)).getText().toString();
        press(first.findViewById(R.id.addVitalButton));
        // The add dialog shows asynchronously, so the test waits for a showing dialog that
        // contains the value field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.editVitalValue) != null);
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("Temperature", name);
        assertEquals(name, ((TextView) add.findViewById(R.id.txtVitalName)).getText().toString());
        ((TextView) add.findViewById(R.id.editVitalValue)).setText("");
        assertTrue(press(add.findViewById(R.id.btnSave)));
        // An empty value sets an error on the field instead of saving.
        assertEquals(vitals.getString(R.string.please_enter_value), ((TextView) add.findViewById(R.id.editVitalValue)).getError().toString());
        ((TextView) add.findViewById(R.id.editVitalValue)).setText("123");
        // The toast shadow is cleared so that toast() reads only the message from this save.
        ShadowToast.reset();
        assertTrue(press(add.findViewById(R.id.btnSave)));
        assertEquals("Vitals saved successfully", toast());
        // The saved value shows up in the first row once the list reloads.
        waitFor(() -> ((TextView) row(vitals, R.id.recyclerVitals, 0).findViewById(R.id.text_value)).getText().toString().contains("123"));
    }
}
