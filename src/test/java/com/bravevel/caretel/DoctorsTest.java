/*
 * Robolectric tests that drive the directory, tele hub, history, screening, rating, concern and
 * emergency screens through the inherited helpers (click, press, type, row, next, waitFor,
 * screenText). Each test signs in, taps views and then checks what the app did: the next started
 * Intent, the latest toast, static Session values or the server log. Session flags such as the
 * in-call and directory switches are static and shared across tests, so a test that sets one
 * resets it before it ends. A failed assertion before that reset leaves the flag set for later
 * tests.
 */
package com.bravevel.caretel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.CallConfirmationActivity;
import com.bravevel.caretel.activities.CallRatingActivity;
import com.bravevel.caretel.activities.ConcernActivity;
import com.bravevel.caretel.activities.ConcernConfirmActivity;
import com.bravevel.caretel.activities.DoctorsListActivity;
import com.bravevel.caretel.activities.EmergencyActivity;
import com.bravevel.caretel.activities.FeedbackCompleteActivity;
import com.bravevel.caretel.activities.FeedbackFormActivity;
import com.bravevel.caretel.activities.FeedbackShortCallActivity;
import com.bravevel.caretel.activities.PatientDetailsAddActivity;
import com.bravevel.caretel.activities.PatientSelectionActivity;
import com.bravevel.caretel.activities.UserGroupContactActivity;
import com.bravevel.caretel.activities.VideoCallPriorityListActivity;
import com.bravevel.caretel.activities.care.CovidSymptomsActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.care.NavigationMenuActivity;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.activities.care.UserAgreementActivity;
import com.bravevel.caretel.activities.starhealth.TeleCallActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.Socket;

import static com.bravevel.caretel.CallsTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2: the doctors directory, the tele hub, screening, feedback, concerns and the emergency screens. */
public class DoctorsTest extends AppTest {

    /**
     * CallsTest.devices() runs before every test here, in addition to whatever setup AppTest does.
     */
    @Before
    public void setUpDevices() {
        CallsTest.devices();
    }

    /** The first view under root showing exactly this text. */
    protected static View withText(View root, String text) {
        // Search is depth-first and pre-order, and the root itself is tested first. Button and
        // CompoundButton subclass TextView, so a "Yes" radio can be found and cast by its label.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        // Children are searched in index order, so if several views carry the text, the earliest
        // one in the tree wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing matches; callers cast or call getParent on the result
        // directly, so a missing label fails with a NullPointerException.
        return null;
    }

    /** The class name of the next screen this one started (without starting it). */
    protected static String started(Activity from) {
        // A one-element array lets the lambda store the Intent it polls, because a lambda cannot
        // assign a local variable.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the Intent from the shadow's queue, so each call sees the
        // next one. The activity itself is never created.
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0].getComponent().getClassName();
    }

    /**
     * Moves Robolectric's clock on by two seconds; tests call it between successive taps on the
     * same screen.
     */
    protected static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    @Test
    public void a2_05_a2_06_a2_07_directoryShowsPresenceQueueAndCalls() throws Exception {
        // another family member waits in Dr. Karan Shah's queue
        Socket other = CallsTest.socketAs("1003", new CopyOnWriteArrayList<>());
        // A second socket joins as another account and enters a doctor's queue, so the queue view
        // later has exactly one entry to show.
        other.emit("makeCallToUserWithViralScreening", "1003", "3012", "Lakshmi", "2003", "");

        DashBoardActivity dash = signIn();
        ((BottomNavigationView) dash.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.directory);
        DoctorsListActivity list = next(dash, DoctorsListActivity.class);
        // Asks for the third row, so at least three doctors must be listed before the text check.
        row(list, R.id.recyclerView, 2);
        String text = screenText(list);
        assertTrue(text, text.contains("Dr. Meera Iyer") && text.contains("Dr. Karan Shah") && text.contains("Dr. Nisha Verma"));

        // search by speciality
        ((Chip) list.findViewById(R.id.chip_speciality)).setChecked(true);
        // With the speciality chip checked, the search text matches on speciality and leaves one
        // row.
        type(list, R.id.editSearch, "cardio");
        RecyclerView doctors = list.findViewById(R.id.recyclerView);
        // The search filters asynchronously, so the test polls the adapter count instead of
        // reading it at once.
        waitFor(() -> doctors.getAdapter().getItemCount() == 1);
        View karan = row(list, R.id.recyclerView, 0);
        assertTrue(screenText(list).contains("Dr. Karan Shah"));

        // the doctor's queue
        press(karan.findViewById(R.id.imgArrowUp));
        // Pressing the arrow fills a nested RecyclerView inside the doctor's row, not the
        // top-level list.
        RecyclerView queue = karan.findViewById(R.id.recyclerView);
        waitFor(() -> queue.getAdapter() != null && queue.getAdapter().getItemCount() == 1);
        row(list, R.id.recyclerView, 0);
        assertTrue(screenText(list), screenText(list).contains("1. Lakshmi Rao"));
        // The second socket is closed once the queue is checked, so its caller no longer shows in
        // later steps.
        other.disconnect();

        // the offline doctor can't be called; an idle one can
        ((Chip) list.findViewById(R.id.chip_doctor_name)).setChecked(true);
        type(list, R.id.editSearch, "Nisha");
        waitFor(() -> doctors.getAdapter().getItemCount() == 1 && screenText(list).contains("Dr. Nisha Verma"));
        press(row(list, R.id.recyclerView, 0).findViewById(R.id.imgCallOnline));
        // A tap on an offline doctor's call icon must start no screen at all.
        assertNull(shadowOf(list).getNextStartedActivity());
        type(list, R.id.editSearch, "Meera");
        waitFor(() -> screenText(list).contains("Dr. Meera Iyer") && !screenText(list).contains("Dr. Nisha Verma"));
        press(row(list, R.id.recyclerView, 0).findViewById(R.id.imgCallOnline));
        UserAgreementActivity consent = next(list, UserAgreementActivity.class);
        // Tapping an idle doctor stores that doctor's id in Session before the consent screen
        // opens.
        assertEquals("3011", Session.getDoctorId());

        // the consent needs the location on and no call in progress
        Settings.Secure.putInt(consent.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        // With location mode off, Agree gives the enable-location toast.
        click(consent, R.id.txtAgree);
        assertEquals(consent.getString(R.string.enable_location), ShadowToast.getTextOfLatestToast());
        // The device setup is reapplied before the in-call check.
        CallsTest.devices();
        Session.setIsCalling(true);
        click(consent, R.id.txtAgree);
        assertEquals(consent.getString(R.string.already_in_call), ShadowToast.getTextOfLatestToast());
        Session.setIsCalling(false);

        // with the directory off for the organisation, the list stays empty
        Session.setDirectoryEnabled("0");
        BottomNavigationView tabs = dash.findViewById(R.id.bottomNavigationView);
        tabs.setSelectedItemId(R.id.home);
        // Switching to home queues a start Intent; this call discards it so that next() finds the
        // directory start.
        shadowOf(dash).getNextStartedActivity();
        tabs.setSelectedItemId(R.id.directory);
        DoctorsListActivity none = next(dash, DoctorsListActivity.class);
        // The directory flag is a string; with "0" the list shows its no-data view. It is set back
        // to "1" afterwards for later tests.
        assertEquals(View.VISIBLE, none.findViewById(R.id.txtNoData).getVisibility());
        Session.setDirectoryEnabled("1");
    }

    @Test
    public void a2_01_a2_02_a2_03_teleHubTiles() {
        DashBoardActivity dash = signIn();
        click(dash, R.id.txtNewTeleCall);
        TeleCallActivity tele = next(dash, TeleCallActivity.class);
        // Tile visibility is checked only after the organisation request appears in the log.
        waitFor(() -> logged("saveDoctorOrganization"));
        assertEquals(View.VISIBLE, tele.findViewById(R.id.layoutBroadCastCall).getVisibility());
        assertEquals(View.VISIBLE, tele.findViewById(R.id.layoutChat).getVisibility());

        click(tele, R.id.layoutBroadCastCall);
        Intent call = shadowOf(tele).getNextStartedActivity();
        assertTrue(call.getComponent().getClassName().endsWith("MeetingActivity"));
        // The broadcast tile opens the meeting directly, as an emergency call that this side
        // starts.
        assertTrue(call.getBooleanExtra("callFromEmergency", false) && call.getBooleanExtra("isInitiater", false));
        later();
        click(tele, R.id.layoutChat);
        assertTrue(started(tele).endsWith("ChatConfirmationActivity"));
        later();
        click(tele, R.id.layoutAppointment);
        waitFor(() -> logged("fetchPatientInsuranceDetails"));
        // The appointment tile waits for the insurance lookup, then opens scheduling.
        assertTrue(started(tele).endsWith("ScheduleAppointmentActivity"));

        // a call in progress blocks the call and chat tiles
        Session.setIsCalling(true);
        later();
        click(tele, R.id.layoutBroadCastCall);
        assertEquals(tele.getString(R.string.already_in_call), ShadowToast.getTextOfLatestToast());
        // With the in-call flag set, the call tile shows a toast and starts nothing.
        assertNull(shadowOf(tele).getNextStartedActivity());
        Session.setIsCalling(false);
    }

    @Test
    public void a2_04_a2_09_historyCardsOpenCallOptionsAndScreening() {
        DashBoardActivity dash = signIn();
        click(dash, R.id.txtViewHistory);
        PatientHistoryActivity history = next(dash, PatientHistoryActivity.class);

        click(history, R.id.btn_calls);
        CallConfirmationActivity options = next(history, CallConfirmationActivity.class);
        // Both buttons are pressed on the same options screen. Confirm leads to the directory, and
        // Cancel leads to the consent screen flagged as an emergency call.
        click(options, R.id.btnConfirm);
        Intent doctors = shadowOf(options).getNextStartedActivity();
        assertTrue(doctors.getComponent().getClassName().endsWith("DoctorsListActivity"));
        click(options, R.id.btnCancel);
        Intent emergency = shadowOf(options).getNextStartedActivity();
        assertTrue(emergency.getComponent().getClassName().endsWith("UserAgreementActivity"));
        assertTrue(emergency.getBooleanExtra("callFromEmergency", false));

        later();
        click(history, R.id.btn_intake);
        CovidSymptomsActivity covid = next(history, CovidSymptomsActivity.class);
        LinearLayout questions = covid.findViewById(R.id.layoutCovid);
        // The questions are added at runtime, so the test waits for at least two of them.
        waitFor(() -> questions.getChildCount() > 1);
        // no text box shows until "Yes" on the travel question
        assertFalse(questions.getTouchables().stream().anyMatch(v -> v instanceof EditText));
        // nothing answered
        click(covid, R.id.btn_return);
        // Submitting with no answers gives the enter-data toast and stays on the screen.
        assertEquals(covid.getString(R.string.please_enter_data), ShadowToast.getTextOfLatestToast());
        ((CompoundButton) withText(questions.getChildAt(0), "Yes")).setChecked(true);
        ((CompoundButton) withText(questions.getChildAt(1), "No")).setChecked(true);
        click(covid, R.id.btn_return);
        next(covid, PatientHistoryActivity.class);
        // Yes on the first question and No on the second is enough to save, return to history and
        // log a 200 from the save.
        assertTrue(logged("savePatientViralDetails -> 200"));
    }

    @Test
    public void a2_20_a2_21_a2_23_poorRatingAsksWhatWentWrong() {
        signIn();
        CallRatingActivity rating = rating("00:02:05");
        // The duration extra "00:02:05" is shown as "02 minutes 05 seconds"; with zero hours, no
        // hours part appears.
        assertTrue(screenText(rating), screenText(rating).contains("02 minutes 05 seconds"));
        click(rating, R.id.btnSubmit);
        // Submit with no rating chosen gives a toast and opens nothing.
        assertEquals(rating.getString(R.string.please_select_string), ShadowToast.getTextOfLatestToast());
        click(rating, R.id.imgPoor);
        click(rating, R.id.btnSubmit);
        // A poor rating leads to the what-went-wrong form and not straight to the completion
        // screen.
        FeedbackFormActivity form = next(rating, FeedbackFormActivity.class);
        View first = row(form, R.id.listQuestions, 0);
        View box = first.findViewById(R.id.checkboxQuestionNormal);
        box.setPressed(true);
        press(box);
        type(form, R.id.edtOtherReason, "Kept freezing");
        click(form, R.id.btnSubmit);
        FeedbackCompleteActivity done = next(form, FeedbackCompleteActivity.class);
        // One checked reason plus free text is saved with a 200 before the completion screen.
        assertTrue(logged("saveCallFeedback -> 200"));
        click(done, R.id.btnComplete);
        next(done, DashBoardActivity.class);
    }

    @Test
    public void a2_20_a2_22_a2_24_goodRatingsOfShortAndLongCalls() {
        signIn();
        // Every rating() call passes the same start and end ten minutes apart; only the duration
        // differs. A duration of 12 seconds with Excellent therefore leads to the short-call
        // question, so the short-call choice follows the duration extra.
        CallRatingActivity shortCall = rating("00:00:12");
        click(shortCall, R.id.imgExcellent);
        click(shortCall, R.id.btnSubmit);
        FeedbackShortCallActivity why = next(shortCall, FeedbackShortCallActivity.class);
        press(row(why, R.id.listRadioQuestions, 0).findViewById(R.id.radioQuestionShortCall));
        click(why, R.id.btnSubmit);
        next(why, FeedbackCompleteActivity.class);

        CallRatingActivity longCall = rating("00:10:00");
        click(longCall, R.id.imgGood);
        click(longCall, R.id.btnSubmit);
        // A ten-minute call rated Good skips the short-call question.
        next(longCall, FeedbackCompleteActivity.class);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());

        // a call of over an hour is no short call, and its hours show
        CallRatingActivity hourCall = rating("01:00:10");
        // "01:00:10" has a non-zero hour, so an hours part is shown. With Excellent it still goes
        // straight to completion.
        assertTrue(screenText(hourCall), screenText(hourCall).contains("01 hours 00 minutes 10 seconds"));
        click(hourCall, R.id.imgExcellent);
        click(hourCall, R.id.btnSubmit);
        next(hourCall, FeedbackCompleteActivity.class);

        // Skip goes home without saving
        CallRatingActivity skipped = rating("00:10:00");
        click(skipped, R.id.skipButton);
        // Skip returns to the dashboard; no save is checked for it.
        next(skipped, DashBoardActivity.class);
    }

    private static CallRatingActivity rating(String duration) {
        // Builds the rating screen as a finished call would open it: start and end times, the
        // duration string that drives the display and short-call choice, a broadcast id and a JSON
        // array of participants.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallRatingActivity.class)
                .putExtra("callStart", "2024-03-02 05:30:00").putExtra("callEnd", "2024-03-02 05:40:00")
                .putExtra("callDuration", duration).putExtra("broadcast_id", "5001")
                .putExtra("callParticipant", "[{\"user_id\":\"3011\",\"name\":\"Dr. Meera Iyer\"}]");
        return Robolectric.buildActivity(CallRatingActivity.class, intent).setup().get();
    }

    @Test
    public void a2_25_a2_26_reportAConcern() {
        signIn();
        ConcernActivity concern = Robolectric.buildActivity(ConcernActivity.class).setup().get();
        Spinner types = concern.findViewById(R.id.Spinner);
        // The spinner's five entries load asynchronously; the test waits for all of them.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
        click(concern, R.id.btnSubmit);
        // Submitting with the spinner still on its first entry gives the select-type toast.
        assertEquals("Please Select a Type", ShadowToast.getTextOfLatestToast());
        // Index 1 is the first real type, and with details filled the concern is sent.
        types.setSelection(1);
        type(concern, R.id.edtConcernDetails, "The bill was charged twice");
        click(concern, R.id.btnSubmit);
        ConcernConfirmActivity confirm = next(concern, ConcernConfirmActivity.class);
        assertEquals("Your concern has been submitted", ShadowToast.getTextOfLatestToast());
        click(confirm, R.id.btnClose);
        // Both buttons are pressed on the same confirm screen. Close opens a new concern form, and
        // Home opens the dashboard.
        next(confirm, ConcernActivity.class);
        click(confirm, R.id.btnHome);
        next(confirm, DashBoardActivity.class);
    }

    @Test
    public void a2_27_a2_28_a2_29_emergencyButtonContactsAndCountdown() {
        signIn();
        EmergencyActivity emergency = Robolectric.buildActivity(EmergencyActivity.class).setup().get();
        // it asks to start Play services' LocationServices class, which is no service: Android starts nothing
        assertEquals("com.google.android.gms.location.LocationServices",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The labels are plain text; their parent is the view that is pressed.
        press((View) withText(emergency.getWindow().getDecorView(), "Chat").getParent());
        assertEquals(emergency.getString(R.string.feature_not_available), ShadowToast.getTextOfLatestToast());
        // The toast shadow is reset so that the Video check cannot pass on the Chat tile's toast.
        ShadowToast.reset();
        press((View) withText(emergency.getWindow().getDecorView(), "Video").getParent());
        assertEquals(emergency.getString(R.string.feature_not_available), ShadowToast.getTextOfLatestToast());
        press((View) withText(emergency.getWindow().getDecorView(), "Phone").getParent());
        UserGroupContactActivity contacts = next(emergency, UserGroupContactActivity.class);
        View desk = row(contacts, R.id.recycler_view, 0);
        assertTrue(screenText(contacts), screenText(contacts).contains("Emergency desk"));
        // the first tap only asks for the phone permission
        press(desk.findViewById(R.id.callButton));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(contacts).getNextStartedActivity().getAction());
        // Without the permission, nothing but the permission request is started.
        assertNull(shadowOf(contacts).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        press(desk.findViewById(R.id.callButton));
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // Once CALL_PHONE is granted, the same tap places an ACTION_CALL to the desk's number.
        assertEquals("tel:+911234567890", dial.getDataString());

        // pick a patient, send the message, then skip the countdown
        click(emergency, R.id.image_emergency);
        // The emergency image asks for a patient with startActivityForResult. That Intent is used
        // to build the selection screen, so its list loads before a result is fed back.
        Intent pick = shadowOf(emergency).getNextStartedActivityForResult().intent;
        PatientSelectionActivity selection = Robolectric.buildActivity(PatientSelectionActivity.class, pick).setup().get();
        row(selection, R.id.recycler_view, 0);
        shadowOf(emergency).receiveResult(pick, 20000,
                new Intent().putExtra("patient", TiaPerpheralApp.getInstance().getPatientList().get(0)));
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.edit_message)).setText("Chest pain");
        press(popup.findViewById(R.id.buttonSend));
        // Send with a message starts the visible countdown instead of calling at once.
        assertEquals(View.VISIBLE, emergency.findViewById(R.id.emergency_countdown_layout).getVisibility());
        click(emergency, R.id.button_emergency_skip);
        Intent confirm = shadowOf(emergency).getNextStartedActivity();
        assertTrue(confirm.getComponent().getClassName().endsWith("CallConfirmationActivity"));
        assertTrue(confirm.getBooleanExtra("callFromEmergency", false));
        // Skipping the countdown passes the typed message on to the call options as an emergency
        // call.
        assertEquals("Chest pain", confirm.getStringExtra("message"));
    }

    @Test
    public void a2_30_a2_31_emergencyPatientListSearchAndActions() {
        DashBoardActivity dash = signIn();
        ((BottomNavigationView) dash.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.menus);
        NavigationMenuActivity menu = next(dash, NavigationMenuActivity.class);
        click(menu, R.id.text_menu2);
        PatientSelectionActivity patients = next(menu, PatientSelectionActivity.class);
        RecyclerView list = patients.findViewById(R.id.recycler_view);
        row(patients, R.id.recycler_view, 2);
        assertTrue(screenText(patients).contains("Lakshmi"));
        // Only three rows are shown, so patients of other accounts are filtered out; the add
        // button stays hidden on this screen.
        assertEquals(3, list.getAdapter().getItemCount()); // Asha's family only, not another account's Ravi Kumar
        assertFalse(patients.findViewById(R.id.fabAddPatient).isShown());

        click(patients, R.id.btnSearch);
        // Search with an empty box gives a toast instead of filtering.
        assertEquals(patients.getString(R.string.please_type_keyword_to_search), ShadowToast.getTextOfLatestToast());
        type(patients, R.id.searchBar, "Lakshmi");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        click(patients, R.id.btnSearch);
        type(patients, R.id.searchBar, "Nobody");
        // A name that matches no one empties the list and shows the no-patients view.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, patients.findViewById(R.id.noPatientAvailable).getVisibility());

        // The search is retyped so that the one matching row is back before its actions are
        // pressed.
        type(patients, R.id.searchBar, "Lakshmi");
        View lakshmi = row(patients, R.id.recycler_view, 0);
        press(lakshmi.findViewById(R.id.layoutContent));
        // The row body opens history, and the edit area opens the details form; later() separates
        // the two taps.
        assertTrue(started(patients).endsWith("PatientHistoryActivity"));
        later();
        press(lakshmi.findViewById(R.id.layoutEdit));
        assertTrue(started(patients).endsWith("PatientDetailsAddActivity"));
        later();
        click(patients, R.id.skipButton);
        Intent call = shadowOf(patients).getNextStartedActivity();
        assertTrue(call.getComponent().getClassName().endsWith("CallConfirmationActivity"));
        // Skip goes to call options with an empty patient id, not a missing one.
        assertEquals("", call.getStringExtra("patientId"));
    }

    @Test
    public void a2_32_priorityListShowsNothing() {
        VideoCallPriorityListActivity priority = Robolectric.buildActivity(VideoCallPriorityListActivity.class).setup().get();
        // The priority list never gets an adapter.
        assertNull(((RecyclerView) priority.findViewById(R.id.recyclerView)).getAdapter());
    }
}
