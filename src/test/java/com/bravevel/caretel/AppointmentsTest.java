/*
 * Drives the app's appointment screens end to end under Robolectric against the StubServer that
 * AppTest starts, checking both what the screens show and what the server recorded in its log and
 * bookings. Two kinds of helper work together: post, book and serverBooking talk to the server
 * over HTTP with the signed-in Session's ids, so they only work after signIn; the rest drive the
 * UI and wait through AppTest.waitFor. The server keeps its bookings for the whole test class, so
 * each test books on its own day(n) to keep slots from colliding. Several helpers take a mark of
 * the server log's size and then wait for requests sent after that mark, which is how a test knows
 * a spinner choice has reached the server.
 */
package com.bravevel.caretel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.app.TimePickerDialog;
import android.os.Parcel;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.bravevel.caretel.activities.AppointmentListActivity;
import com.bravevel.caretel.activities.AppointmentSubmitActivity;
import com.bravevel.caretel.activities.MapsActivity;
import com.bravevel.caretel.activities.AddNewPatientActivity;
import com.bravevel.caretel.activities.IntakeFormActivity;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.activities.care.NavigationMenuActivity;
import com.bravevel.caretel.activities.starhealth.AppointmentBookedActivity;
import com.bravevel.caretel.activities.starhealth.AppointmentMultipleBookingActivity;
import com.bravevel.caretel.activities.starhealth.DetailedRegistrationFormActivity;
import com.bravevel.caretel.activities.starhealth.MultipleAppointmentTimeActivity;
import com.bravevel.caretel.activities.starhealth.OrganizationListActivity;
import com.bravevel.caretel.activities.starhealth.ScheduleAppointmentActivity;
import com.bravevel.caretel.activities.starhealth.ScheduleSessionsActivity;
import com.bravevel.caretel.activities.starhealth.SlotUnavailableActivity;
import com.bravevel.caretel.activities.starhealth.TeleCallActivity;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.MemberAppointment;
import com.google.gson.Gson;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.AppointmentActivity;
import com.bravevel.caretel.activities.care.AppointmentsListActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.fragments.AppointmentsHistoryFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A3: appointments, through the real screens against the stand-in server. */
public class AppointmentsTest extends AppTest {

    /**
     * Month, day and four-digit year joined by hyphens; shownDate and the prefilled date field on
     * the booking screen are both compared in this form.
     */
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("MM-dd-yyyy");

    // ---------------------------------------------------------------------------------------------
    // helpers

    /** POSTs a form to the stand-in as the signed-in app would (another party acting, or a read-back). */
    protected static JsonObject post(String route, Map<String, String> form) {
        // Checked I/O and encoding exceptions are rethrown unchecked, so tests and waitFor lambdas
        // can call post without declaring them.
        try {
            StringBuilder body = new StringBuilder();
            // The caller's map is changed in place: user_id and session_id overwrite any keys of
            // the same name. This needs a signed-in Session, and an immutable map such as Map.of
            // would throw UnsupportedOperationException, which is why callers copy into a
            // LinkedHashMap first.
            form.put("user_id", Session.getUserId());
            form.put("session_id", Session.getSessionId());
            for (Map.Entry<String, String> e : form.entrySet()) {
                // Each pair is URL-encoded as UTF-8 and joined with '&'. The separator is skipped
                // only while the body is still empty, so {a="x y", b="1"} becomes a=x+y&b=1.
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // The route is appended to the server's base URL as is, for example "makeBooking" or
            // "getAppointmentHistory".
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + route).openConnection();
            c.setRequestMethod("POST");
            // Turns on a request body; without it getOutputStream throws.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream here finishes the body before the response is read below.
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection throws from getInputStream on an error status, so only successful
            // replies are parsed. A reply that is not a JSON object fails in getAsJsonObject; both
            // cases surface as RuntimeException.
            return JsonParser.parseString(read(c.getInputStream())).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the stream to its end and decodes all of it as UTF-8; a test uses it both for JSON
     * answers and for the payment page.
     */
    protected static String read(InputStream in) throws Exception {
        // Buffers every byte before decoding, so a multi-byte character split across reads is
        // still decoded whole.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    /** Books a slot for the signed-in patient (as made elsewhere, e.g. on another device); returns the booking. */
    protected static JsonObject book(String doctorId, LocalDateTime localStart) {
        // Books for the login patient, the patient the appointment lists show by default.
        return book(doctorId, Session.getLoginPatientId(), localStart);
    }

    /** Books a slot for a patient of the signed-in account; returns the booking. */
    protected static JsonObject book(String doctorId, String patientId, LocalDateTime localStart) {
        // A LinkedHashMap stays mutable for post and sends the fields in this order.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("doctor_id", doctorId);
        form.put("patient_id", patientId);
        form.put("booking_date", localStart.toLocalDate().toString());
        // LocalTime.toString drops zero seconds, so 10:00 gives "10:00" and the added ":00" makes
        // "10:00:00". Callers pass whole minutes.
        form.put("booking_time", localStart.toLocalTime().toString() + ":00");
        // The device's zone goes with the local date and time; the helpers below read star_date
        // back as UTC and convert it to this same zone.
        form.put("time_zone", TimeZone.getDefault().getID());
        JsonObject answer = post("makeBooking", form);
        // The failure message is the whole answer, so a refused booking shows the server's reason.
        // The code is compared as the string "200".
        assertEquals(answer.toString(), "200", answer.get("code").getAsString());
        return answer.getAsJsonObject("data").getAsJsonObject("booking_details");
    }

    /** The server's current view of a booking of the signed-in account, or null. */
    protected static JsonObject serverBooking(String id) {
        // An empty form still carries user_id and session_id, which post adds. Upcoming entries
        // are searched before history, and the first entry whose id matches is returned.
        JsonObject data = post("getAppointmentHistory", new LinkedHashMap<>()).getAsJsonObject("data");
        for (String part : new String[]{"upcoming_appointment", "appointment_history"}) {
            for (JsonElement e : data.getAsJsonArray(part)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        // Null when neither list holds the id; callers that chain .get on the result expect the
        // booking to exist.
        return null;
    }

    /** A day well ahead, one per test, so the tests' bookings never meet. */
    protected static LocalDate day(int n) {
        // Forty days plus the test's number keeps every booking in the future and on a day of its
        // own; day(5) is 45 days from today. Tests pass their own A3 number, and a3_06 uses
        // day(26) for a second booking.
        return LocalDate.now().plusDays(40 + n);
    }

    protected static AppointmentsListActivity appointmentsTab(Activity from) {
        ((BottomNavigationView) from.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.appointments);
        // Selecting the bottom-navigation item runs the screen's listener, which starts the list;
        // next waits for that start and builds the activity.
        return next(from, AppointmentsListActivity.class);
    }

    /** Waits for a row of the list inside root whose texts contain all the given texts; returns it laid out. */
    protected static View rowWith(View root, int recyclerId, String... texts) {
        // A one-element array lets the waitFor lambda hand the found row out, since a lambda
        // cannot assign a local variable.
        RecyclerView list = root.findViewById(recyclerId);
        View[] found = new View[1];
        waitFor(() -> {
            if (list.getAdapter() == null) {
                return false;
            }
            // Measuring and laying out again on each poll lets rows bound after an adapter update
            // get view holders; 40000 px is tall enough for every row to be laid out at once.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 40000);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                // A position with no laid-out holder is skipped rather than failing the poll; a
                // later poll tries it again.
                if (holder == null) {
                    continue;
                }
                String all = texts(holder.itemView);
                // Every given text must appear somewhere in the row's texts; with no texts at all,
                // the first laid-out row matches.
                boolean match = true;
                for (String t : texts) {
                    match &= all.contains(t);
                }
                if (match) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Unlike AppTest.screenText this walks hidden views too, so text in a GONE child still counts;
     * rowWith and the assertions rely on that whole-row dump.
     */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Picks the date in the date picker the screen just opened and presses OK. */
    protected static void pickDate(LocalDate date) {
        // Waits until the newest dialog is a showing DatePickerDialog, so an older dialog still
        // referenced by ShadowDialog is not used.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from zero, so the month value 3 is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // press waits until OK is enabled and shown, then runs the dialog's date callback.
        press(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
    }

    protected static void select(Spinner spinner, int position) {
        // Waits until the adapter holds more than position items; position 1 needs at least two.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    protected static void later() {
        // Moves Robolectric's system clock forward two seconds without real waiting, so waitFor's
        // 15-second budget is not used up; tests call it between taps on the same screens.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Returns the first fragment of the type among those the support manager holds now;
        // fragments added only later are not seen.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static String shownDate(JsonObject booking) {
        // star_date is "date time" with a space, turned into ISO form, read as UTC and shown in
        // the device zone. At UTC+05:30, a star_date at 20:00 UTC is shown as the next calendar
        // day, so the list's date can differ from the server's date.
        return LocalDateTime.parse(booking.get("star_date").getAsString().replace(' ', 'T')).atOffset(ZoneOffset.UTC)
                .atZoneSameInstant(ZoneId.systemDefault()).format(SHOWN_DATE);
    }


    /** The screens a user passes to book from the tele hub: a member picked on the dashboard, "New tele call", the appointment tile. */
    protected static ScheduleAppointmentActivity scheduleFromTeleHub(DashBoardActivity dash) {
        // Waits for at least two family rows before choosing the first, so the list has finished
        // loading when its head is pressed.
        row(dash, R.id.recyclerVwFamily, 1);
        press(row(dash, R.id.recyclerVwFamily, 0).findViewById(R.id.layoutHead));
        click(dash, R.id.txtNewTeleCall);
        TeleCallActivity tele = next(dash, TeleCallActivity.class);
        // Puts two seconds of shadow clock between opening the hub and tapping its appointment
        // tile.
        later();
        click(tele, R.id.layoutAppointment);
        return next(tele, ScheduleAppointmentActivity.class);
    }

    /** Signs in and opens the booking screen by the tele hub's one-time or multiple choice. */
    protected static AppointmentMultipleBookingActivity bookingFromTeleHub(int choice) {
        ScheduleAppointmentActivity schedule = scheduleFromTeleHub(signIn());
        click(schedule, choice);
        // The booking screen opens the insurance sheet on arrival; selfPaid cancels it so the
        // screen can be used.
        return selfPaid(next(schedule, AppointmentMultipleBookingActivity.class));
    }

    /** Declines the insurance sheet the booking screen opens (insurance is optional for the organisation): Cancel, to pay oneself. */
    protected static AppointmentMultipleBookingActivity selfPaid(AppointmentMultipleBookingActivity booking) {
        // Only a showing BottomSheetDialog counts, so a date or time picker left over from earlier
        // does not match.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        // press waits for Cancel to be enabled and shown before tapping it.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        return booking;
    }

    protected static void selectNamed(Spinner spinner, String name) {
        // Waits for at least two entries before searching, so an adapter with a single entry is
        // not searched yet.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // The first entry whose toString contains the name is chosen, so a partial name such
            // as a surname alone is enough.
            if (spinner.getAdapter().getItem(i).toString().contains(name)) {
                select(spinner, i);
                return;
            }
        }
        // No entry matched after the adapter filled.
        throw new AssertionError("no " + name);
    }

    /** Runs the looper a little while (for answers that change nothing the test can wait on). */
    protected static void settle(long millis) {
        // Real time, not the shadow clock: waitFor keeps running services and idling the main
        // looper until the deadline passes. It must stay under waitFor's 15-second limit or the
        // wait fails.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Picks speciality and doctor on the booking screen, and a case when the doctor asks for one (the newest, "New consultation"). */
    protected static void chooseDoctor(AppointmentMultipleBookingActivity booking, String speciality, String doctor) {
        // Only log entries after this mark count, so requests from earlier steps or earlier tests
        // do not satisfy the waits below.
        int mark = server.log().size();
        selectNamed(booking.findViewById(R.id.spinnerSpeciality), speciality);
        // Waits for the doctor list fetch to stop repeating before the doctor is picked, so the
        // doctor spinner is not filled again after the choice.
        quiet(mark, "POST fetchDoctorsList");
        selectNamed(booking.findViewById(R.id.spinnerDoctor), doctor);
        // Picking a doctor must send both requests before the case layout is read; settle then
        // lets their answers reach the screen.
        waitFor(() -> logSince(mark, "POST getDoctorBookingStatus") && logSince(mark, "POST fetchDoctorsCaseList"));
        settle(500);
        Spinner cases = booking.findViewById(R.id.spinnerCase);
        if (booking.findViewById(R.id.caseLinearLayout).getVisibility() == View.VISIBLE) {
            // The last entry is chosen; the count comes from the adapter at this moment.
            select(cases, cases.getAdapter().getCount() - 1);
        }
    }

    /** Waits until the app has sent the request and sent no more of it for a while (a spinner may report its choice twice). */
    protected static void quiet(int mark, String text) {
        // At least one matching request must have been sent after the mark before counting starts.
        waitFor(() -> logSince(mark, text));
        long count;
        do {
            // Counts and then runs the looper 1.2 s; the loop ends once a whole window passes with
            // no new request. With requests at 0 ms and 800 ms, the first count is 1, it becomes
            // 2, the loop repeats, and the next window stays at 2.
            count = server.log().stream().skip(mark).filter(l -> l.contains(text)).count();
            settle(1200);
        } while (count != server.log().stream().skip(mark).filter(l -> l.contains(text)).count());
    }

    /** Speciality then doctor on the care booking form, by position. */
    protected static void chooseCareDoctor(AppointmentActivity form, int speciality, int doctor) {
        int mark = server.log().size();
        select(form.findViewById(R.id.spinnerSpeciality), speciality);
        quiet(mark, "POST fetchDoctorsList");
        // A doctor position of 0 leaves the doctor unpicked, which the rules test uses to reach
        // the "select Doctor" check.
        if (doctor > 0) {
            select(form.findViewById(R.id.spinnerDoctor), doctor);
            // A short settle lets the doctor's follow-up answers arrive before the form is used.
            settle(300);
        }
    }

    protected static boolean logSince(int mark, String text) {
        return server.log().stream().skip(mark).anyMatch(l -> l.contains(text));
    }

    /** Opens the slot screen the caller starts for a result, picks the given slots, and hands the result back. */
    protected static void pickSlots(Activity from, String... starts) {
        // getNextStartedActivityForResult removes the request from its queue; the array hands it
        // out of the lambda.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (request[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        // Robolectric records a start for result in the plain started-activities queue as well, so
        // that copy is dropped too; otherwise a later next() on this screen would find the slot
        // screen first.
        Intent started = shadowOf(from).peekNextStartedActivity();
        if (started != null && started.getComponent().getClassName().equals(MultipleAppointmentTimeActivity.class.getName())) {
            shadowOf(from).getNextStartedActivity();
        }
        // The slot screen is built from the request's own intent, as the system would start it.
        MultipleAppointmentTimeActivity time = Robolectric.buildActivity(MultipleAppointmentTimeActivity.class, request[0].intent).setup().get();
        for (String start : starts) {
            // The trailing " - " matches a slot's start only: "10:00 AM - " picks the slot from
            // 10:00 AM and not the one ending at 10:00 AM.
            press(rowWith(time.getWindow().getDecorView(), R.id.recyclerTimeSlot, start + " - ").findViewById(R.id.cardView));
        }
        click(time, R.id.btnSetSlots);
        // Finishing shows the screen accepted the picked slots; with none chosen it shows a toast
        // and stays open.
        assertTrue(time.isFinishing());
        // Hands the slot screen's result code and data to the caller's onActivityResult, as the
        // system would after the slot screen finishes.
        shadowOf(from).receiveResult(request[0].intent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    protected static void pickTime(int hour, int minute) {
        // The hour is on the 24-hour clock, so 12 is noon and shows as 12:00 PM.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        press(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds the booking screen from an intent, with layout passes running as soon as the looper
     * idles and the first answers after the screen shows (as on a device, which draws within a
     * frame, before a network answer comes back): the prefilled
     * launch selects spinners in its callbacks, and their selection callbacks come with layout.
     */
    protected static AppointmentMultipleBookingActivity bookingScreen(Intent intent) {
        // With no frame delay, layout passes run whenever the looper idles; this is a
        // Robolectric-wide setting.
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // the stand-in answers only once the screen is on show (its requests wait on the store)
        synchronized (server.store()) {
            // The store's lock is held until setup() returns, after onCreate through onResume, so
            // the server answers the screen's first requests only then.
            return Robolectric.buildActivity(AppointmentMultipleBookingActivity.class, delivered(intent)).setup().get();
        }
    }

    /** An intent as the started screen receives it: Android carries it through a Parcel. */
    protected static Intent delivered(Intent intent) {
        // Writes the intent, rewinds to the start and reads a copy back, so the screen gets new
        // extra objects as on a device, not the test's own.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Parcelable and Serializable extras such as MemberAppointment are read with the test's
        // class loader when the screen first asks for them.
        copy.setExtrasClassLoader(AppointmentsTest.class.getClassLoader());
        return copy;
    }

    protected static String localStartOf(String bookingId) {
        // The same UTC-to-device-zone conversion as shownDate, returned in LocalDateTime form;
        // zero seconds are dropped, so 15:00 gives "…T15:00", matching day(14).atTime(15,
        // 0).toString(). It needs the booking to exist.
        return LocalDateTime.parse(serverBooking(bookingId).get("star_date").getAsString().replace(' ', 'T')).atOffset(ZoneOffset.UTC)
                .atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime().toString();
    }

    /** Runs the action and returns the toast it shows. */
    protected static String toastOf(Runnable action) {
        // Clearing toasts first means the toast returned is the one the action shows, not an
        // earlier one.
        ShadowToast.reset();
        // Two seconds of shadow clock pass before the action, as between two taps.
        later();
        action.run();
        return toast();
    }

    // ---------------------------------------------------------------------------------------------
    // jobs

    @Test
    public void a3_01_appointmentsTabShowsUpcomingAndHistoryAndOpensBooking() {
        // Each test signs in afresh; the server's state carries over within the class, so bookings
        // of earlier tests may still be listed.
        DashBoardActivity dash = signIn();
        AppointmentsListActivity list = appointmentsTab(dash);
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        // Exactly two tabs, upcoming first and history second.
        assertEquals(2, tabs.getTabCount());
        assertEquals(list.getString(R.string.upcoming), tabs.getTabAt(0).getText().toString());
        assertEquals(list.getString(R.string.history), tabs.getTabAt(1).getText().toString());
        click(list, R.id.layoutAddAppointment);
        AppointmentActivity booking = next(list, AppointmentActivity.class);
        Spinner speciality = booking.findViewById(R.id.spinnerSpeciality);
        waitFor(() -> speciality.getAdapter() != null && speciality.getAdapter().getCount() > 1);
        // Only the item at position 1 is checked; position 0 is not asserted.
        assertEquals("General Medicine", speciality.getAdapter().getItem(1).toString());
    }

    @Test
    public void a3_02_upcomingListShowsTheBookingWithItsButtons() {
        DashBoardActivity dash = signIn();
        // Two bookings an hour apart on one day with different doctors; the assertions expect the
        // first row without a Pay button and the second with one.
        JsonObject paid = book("11", day(2).atTime(10, 0));
        JsonObject unpaid = book("12", day(2).atTime(11, 0));
        AppointmentsListActivity list = appointmentsTab(dash);
        // The row is found by doctor and shown date together, so bookings left by other tests on
        // other days are not matched.
        View free = rowWith(list.findViewById(R.id.viewPager), R.id.recyclerViewAppointments, "Dr. Meera Iyer", shownDate(paid));
        assertEquals(View.GONE, free.findViewById(R.id.btnPayment).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.btnReSchedule).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.btnCancel).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.imgCallOnline).getVisibility());
        View fee = rowWith(list.findViewById(R.id.viewPager), R.id.recyclerViewAppointments, "Dr. Karan Shah", shownDate(unpaid));
        assertEquals(View.VISIBLE, fee.findViewById(R.id.btnPayment).getVisibility());
    }

    @Test
    public void a3_03_callIconOfAnAppointmentDueNowOpensTheAppointmentCall() {
        DashBoardActivity dash = signIn();
        LocalDateTime now = LocalDateTime.now();
        // The next half-hour mark: at 10:17 the minute becomes 30, giving 10:30; at 10:42 it
        // becomes 0 and the hour is added below, giving 11:00. At exactly 10:30 the result is
        // 11:00.
        LocalDateTime slot = now.withSecond(0).withNano(0).withMinute(now.getMinute() < 30 ? 30 : 0);
        if (now.getMinute() >= 30) {
            slot = slot.plusHours(1);
        }
        JsonObject booking = book("11", slot);
        AppointmentsListActivity list = appointmentsTab(dash);
        View row = rowWith(list.findViewById(R.id.viewPager), R.id.recyclerViewAppointments, "Dr. Meera Iyer", shownDate(booking),
                slot.format(DateTimeFormatter.ofPattern("hh:mm a")));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgCallOnline).getVisibility());
        press(row.findViewById(R.id.imgCallOnline));
        // No wait is needed: press has already idled the main looper, so the started call screen
        // is queued.
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals("com.bravevel.caretel.activities.MeetingActivity", call.getComponent().getClassName());
        assertTrue(call.getBooleanExtra("appointmentCall", false));
        // The call screen gets the appointment as a JSON string extra, and its appointment_id must
        // be this booking's id.
        JsonObject data = JsonParser.parseString(call.getStringExtra("appointment_data")).getAsJsonObject();
        assertEquals(booking.get("id").getAsString(), data.get("appointment_id").getAsString());
        assertEquals("3011", data.get("receiver_id").getAsString());
    }

    @Test
    public void a3_04_payButtonOpensThePaymentLinkInTheBrowser() throws Exception {
        DashBoardActivity dash = signIn();
        JsonObject booking = book("12", day(4).atTime(9, 30));
        AppointmentsListActivity list = appointmentsTab(dash);
        View row = rowWith(list.findViewById(R.id.viewPager), R.id.recyclerViewAppointments, "Dr. Karan Shah", shownDate(booking));
        press(row.findViewById(R.id.btnPayment));
        // The Pay button starts an ACTION_VIEW intent whose data is the booking's payment_link.
        Intent browser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(booking.get("payment_link").getAsString(), browser.getDataString());
        // the browser: the payment page marks the booking paid
        String page = read(new URL(browser.getDataString()).openStream());
        assertTrue(page, page.contains("Payment received"));
        // payment_status comes back as the string "true".
        assertEquals("true", serverBooking(booking.get("id").getAsString()).get("payment_status").getAsString());
    }

    @Test
    public void a3_05_rescheduleMovesTheBookingToTheChosenSlot() {
        DashBoardActivity dash = signIn();
        JsonObject booking = book("11", day(5).atTime(10, 0));
        // A second booking on the same day and doctor, used later to show that a new reschedule
        // starts with no slot chosen.
        JsonObject other = book("11", day(5).atTime(11, 0));
        AppointmentsListActivity list = appointmentsTab(dash);
        View row = rowWith(list.findViewById(R.id.viewPager), R.id.recyclerViewAppointments, "Dr. Meera Iyer", shownDate(booking));
        press(row.findViewById(R.id.btnReSchedule));
        // The reschedule dialog is the newest dialog; the same Dialog object is used again for the
        // second row below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View slot = rowWith(dialog.getWindow().getDecorView(), R.id.recyclerTimeSlot, "03:00 PM");
        press(slot.findViewById(R.id.cardView));
        assertEquals(list.getString(R.string.appointment_booked), toastOf(() -> press(dialog.findViewById(R.id.btnReschedule))));
        // The server keeps UTC, so 15:00 in the device zone is converted before comparing; at
        // UTC+05:30 it must end with "09:30:00". The loop waits because the update lands after the
        // toast.
        waitFor(() -> serverBooking(booking.get("id").getAsString()).get("star_date").getAsString()
                .endsWith(LocalDateTime.of(day(5), java.time.LocalTime.of(15, 0)).atZone(ZoneId.systemDefault())
                        .withZoneSameInstant(ZoneOffset.UTC).toLocalTime() + ":00"));
        // the list reloads after the reschedule
        View reloading = fragment(list, com.bravevel.caretel.fragments.AppointmentsUpcomingFragment.class).getView().findViewById(R.id.progressBar);
        // The list reloads after the reschedule; waiting for its progress bar to hide keeps the
        // next rowWith from reading rows that are about to be replaced.
        waitFor(() -> reloading.getVisibility() == View.GONE);
        // a second reschedule, on another row, starts with no slot chosen
        press(rowWith(list.findViewById(R.id.viewPager), R.id.recyclerViewAppointments, "Dr. Meera Iyer", shownDate(other), "11:00 AM")
                .findViewById(R.id.btnReSchedule));
        // Waits for the dialog's own loading to end before pressing Reschedule with no slot
        // picked.
        waitFor(() -> dialog.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Please select Time", toastOf(() -> press(dialog.findViewById(R.id.btnReschedule))));
        // Refused with no slot, the other booking keeps its original start.
        assertEquals(other.get("star_date").getAsString(), serverBooking(other.get("id").getAsString()).get("star_date").getAsString());
    }

    @Test
    public void a3_06_a3_07_cancelAfterConfirmMovesTheBookingToHistory() {
        DashBoardActivity dash = signIn();
        JsonObject booking = book("11", day(6).atTime(10, 0));
        AppointmentsListActivity list = appointmentsTab(dash);
        View row = rowWith(list.findViewById(R.id.viewPager), R.id.recyclerViewAppointments, "Dr. Meera Iyer", shownDate(booking));
        press(row.findViewById(R.id.btnCancel));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel asks for confirmation first; OK on the confirm dialog sends the cancel and shows
        // the toast.
        assertEquals("Appointment cancelled", toastOf(() -> press(confirm.findViewById(R.id.btnOk))));
        assertEquals("cancelled", serverBooking(booking.get("id").getAsString()).get("status").getAsString());
        // A3-07: the History tab lists it, and not another member's (the mother's) cancelled visit
        JsonObject mother = post("makeBooking", new LinkedHashMap<>(Map.of("doctor_id", "12", "patient_id", "2003",
                "booking_date", day(26).toString(), "booking_time", "10:00:00", "time_zone", TimeZone.getDefault().getID())))
                .getAsJsonObject("data").getAsJsonObject("booking_details");
        post("cancelBooking", new LinkedHashMap<>(Map.of("booking_id", mother.get("id").getAsString())));
        // Opening the tab from the list screen starts a new list, which loads the data after both
        // cancels.
        AppointmentsListActivity again = appointmentsTab(list);
        ((androidx.viewpager.widget.ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppointmentsHistoryFragment history = fragment(again, AppointmentsHistoryFragment.class);
        View past = rowWith(history.getView(), R.id.recyclerViewAppointments, "Dr. Meera Iyer", shownDate(booking));
        // History rows hide Cancel.
        assertEquals(View.GONE, past.findViewById(R.id.btnCancel).getVisibility());
        // The other member's booking is on day(26), so its shown date differs from this booking's;
        // its absence shows the history lists only the selected member.
        assertFalse(texts(history.getView().findViewById(R.id.recyclerViewAppointments)).contains(shownDate(mother)));
    }

    @Test
    public void a3_08_bookATeleAppointmentFromTheList() {
        DashBoardActivity dash = signIn();
        AppointmentsListActivity list = appointmentsTab(dash);
        click(list, R.id.layoutAddAppointment);
        AppointmentActivity booking = next(list, AppointmentActivity.class);
        // Position 1 in each spinner is the first entry after position 0.
        chooseCareDoctor(booking, 1, 1);
        click(booking, R.id.edtTextDate);
        // The care form asks for a speciality and doctor before a date, so the doctor is chosen
        // first.
        pickDate(day(8));
        View slot = rowWith(booking.getWindow().getDecorView(), R.id.recyclerView, "09:00 AM");
        press(slot.findViewById(R.id.cardView));
        assertEquals(booking.getString(R.string.appointment_booked), toastOf(() -> click(booking, R.id.btnSave)));
        assertTrue(booking.isFinishing());
        // The server log names the slot in UTC as "date HH:mm": 09:00 at UTC+05:30 appears as "…
        // 03:30". The failure message prints the whole log.
        assertTrue(server.log().toString(), server.log().stream().anyMatch(l -> l.contains("Dr. Meera Iyer at " + day(8).atTime(9, 0)
                .atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime().toString().replace('T', ' '))));
    }

    @Test
    public void a3_09_a3_10_a3_16_a3_18_oneTimeBookingFromTheTeleHub() {
        AppointmentMultipleBookingActivity booking = bookingFromTeleHub(R.id.btnOneTimeAppointment);
        assertEquals(View.VISIBLE, booking.findViewById(R.id.layoutSingleAppointment).getVisibility());
        // Book before anything is chosen asks for a speciality (no payer state is known yet)
        assertEquals(booking.getString(R.string.specialtyToast), toastOf(() -> click(booking, R.id.layout_save)));
        chooseDoctor(booking, "General Medicine", "Meera Iyer");
        click(booking, R.id.edtTextDate);
        pickDate(day(10));
        click(booking, R.id.btnAddSessionTime);
        pickSlots(booking, "10:00 AM");
        // One picked slot shows as its thirty-minute span.
        assertEquals("10:00 AM-10:30 AM", ((TextView) booking.findViewById(R.id.txtTimeSlots)).getText().toString());
        // A visit type must be chosen before Book is pressed.
        press(booking.findViewById(R.id.btnRadio_tele));
        later();
        click(booking, R.id.layout_save);
        AppointmentBookedActivity booked = next(booking, AppointmentBookedActivity.class);
        String text = screenText(booked);
        assertTrue(text, text.contains("Meera Iyer") && text.contains("10:00 AM") && text.contains("10:30 AM"));
        // Only a log line that also says "booked" counts, so an availability check for the same
        // slot would not satisfy the assertion.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("booked") && l.contains("Dr. Meera Iyer at " + day(10).atTime(10, 0)
                .atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime().toString().replace('T', ' '))));
        click(booked, R.id.btnOk);
        // OK on the confirmation leads to the appointments list.
        next(booked, AppointmentsListActivity.class);
    }

    @Test
    public void a3_11_a3_19_appointmentRequestWithThreePreferredTimes() {
        AppointmentMultipleBookingActivity booking = bookingFromTeleHub(R.id.btnOneTimeAppointment);
        chooseDoctor(booking, "Dermatology", "Nisha Verma");
        // For this doctor the screen shows three preferred date-time fields instead of slots; the
        // wait is for that layout.
        waitFor(() -> booking.findViewById(R.id.linearLayout_type).getVisibility() == View.VISIBLE);
        int[] fields = {R.id.edt_date_time1, R.id.edt_date_time2, R.id.edt_date_time3};
        for (int i = 0; i < 3; i++) {
            EditText field = booking.findViewById(fields[i]);
            // Each field gets focus before the tap; the date picker then the time picker follow.
            field.requestFocus();
            click(booking, fields[i]);
            pickDate(day(11));
            // Hours 10, 11 and 12 make three different times; the third shows "12:00 PM".
            pickTime(10 + i, 0);
        }
        assertTrue(texts(booking.findViewById(R.id.linearLayout_type)), ((TextView) booking.findViewById(R.id.edt_date_time3)).getText().toString().contains("12:00 PM"));
        later();
        click(booking, R.id.layout_save);
        AppointmentSubmitActivity submitted = next(booking, AppointmentSubmitActivity.class);
        String text = screenText(submitted);
        assertTrue(text, text.contains("Nisha Verma") && text.contains("has been submitted"));
        click(submitted, R.id.btnOk);
        next(submitted, AppointmentsListActivity.class);
    }

    @Test
    public void a3_12_a3_15_a3_16_a3_17_sessionSeriesWithASlotTakenMeanwhile() {
        AppointmentMultipleBookingActivity booking = bookingFromTeleHub(R.id.btnMultipleAppointment);
        assertEquals(View.VISIBLE, booking.findViewById(R.id.layoutMultipleAppointment).getVisibility());
        chooseDoctor(booking, "General Medicine", "Meera Iyer");
        // Four taps on increase leave "3", so the count stops at 3; one decrease then gives 2
        // sessions, which the two rows on the next screen confirm.
        for (int i = 0; i < 4; i++) {
            click(booking, R.id.txtIncrease);
        }
        assertEquals("3", ((TextView) booking.findViewById(R.id.txtSessionCount)).getText().toString());
        click(booking, R.id.txtDecrease);
        press(booking.findViewById(R.id.btnRadio_tele));
        later();
        click(booking, R.id.layout_save);
        ScheduleSessionsActivity sessions = next(booking, ScheduleSessionsActivity.class);
        RecyclerView rows = sessions.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            press(row(sessions, R.id.recyclerView, i).findViewById(R.id.edtTextDate));
            // Each session row gets its own day, day(12) and day(13), then two consecutive slots.
            pickDate(day(12 + i));
            press(row(sessions, R.id.recyclerView, i).findViewById(R.id.btnEditTime));
            pickSlots(sessions, "10:00 AM", "10:30 AM");
        }
        // Two adjacent half-hour slots from 10:00 AM show their span ending at 11:00 AM.
        assertTrue(texts(row(sessions, R.id.recyclerView, 1)), texts(row(sessions, R.id.recyclerView, 1)).contains("11:00 AM"));
        // meanwhile the second session's first slot is booked elsewhere
        book("11", day(13).atTime(10, 0));
        click(sessions, R.id.btnBookAppointment);
        SlotUnavailableActivity unavailable = next(sessions, SlotUnavailableActivity.class);
        String text = screenText(unavailable);
        // The unavailable screen names the session and its whole span from the first slot to the
        // end of the last.
        assertTrue(text, text.contains("Session 2") && text.contains("10:00 AM - 11:00 AM") && text.contains("currently unavailable"));
        click(unavailable, R.id.btnOk);
        assertTrue(unavailable.isFinishing());
        // After OK only the first session's row is left; the log shows that session booked.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(server.log().stream().anyMatch(l -> l.contains("booked") && l.contains("Dr. Meera Iyer at " + day(12).atTime(10, 0)
                .atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime().toString().replace('T', ' '))));
    }

    @Test
    public void a3_13_rescheduleFromTheAppointmentOnTheBookingScreen() {
        signIn();
        JsonObject booking = book("11", day(14).atTime(10, 0));
        String id = booking.get("id").getAsString();
        // The server's booking JSON is mapped to MemberAppointment by Gson and passed as the list
        // screen would pass it.
        MemberAppointment appointment = new Gson().fromJson(serverBooking(id), MemberAppointment.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentMultipleBookingActivity.class)
                .putExtra("from_appointment_list_reschedule", true).putExtra("appointment_data", appointment)
                .putExtra("patient_id", Session.getLoginPatientId()).putExtra("reason", "Doctor unavailable");
        // Built through bookingScreen so the prefill runs with layout passes before the server
        // answers.
        AppointmentMultipleBookingActivity screen = bookingScreen(intent);
        TextView save = screen.findViewById(R.id.btnSave);
        // The save label changing to the update text shows the screen took the reschedule branch;
        // settle lets the prefill finish.
        waitFor(() -> save.getText().toString().equals(screen.getString(R.string.update_appointment)));
        settle(500);
        // The date field is prefilled with the booking's day in SHOWN_DATE form.
        assertEquals(day(14).format(SHOWN_DATE), ((TextView) screen.findViewById(R.id.edtTextDate)).getText().toString());
        click(screen, R.id.btnAddSessionTime);
        pickSlots(screen, "03:00 PM");
        later();
        click(screen, R.id.layout_save);
        AppointmentBookedActivity booked = next(screen, AppointmentBookedActivity.class);
        assertTrue(screenText(booked), screenText(booked).contains("03:00 PM"));
        // Read back from the server and converted to the device zone, the booking now starts at
        // 15:00 on the same day.
        assertEquals(day(14).atTime(15, 0).toString(), localStartOf(id));
    }

    @Test
    public void a3_14_insuranceSheetLeadsToTheRegistrationFormAndBack() {
        ScheduleAppointmentActivity schedule = scheduleFromTeleHub(signIn());
        // the multiple-booking path: the switch is on while the sheet shows; Cancel turns it off, and Book can be pressed
        click(schedule, R.id.btnMultipleAppointment);
        AppointmentMultipleBookingActivity multiple = next(schedule, AppointmentMultipleBookingActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        // While the sheet shows, the payment-type switch is on.
        assertTrue(((CompoundButton) multiple.findViewById(R.id.switchpaymenttype)).isChecked());
        selfPaid(multiple);
        chooseDoctor(multiple, "General Medicine", "Meera Iyer");
        press(multiple.findViewById(R.id.btnRadio_tele));
        later();
        click(multiple, R.id.layout_save);
        // The sessions screen opens; the test then goes back to the schedule screen, which is
        // still alive.
        next(multiple, ScheduleSessionsActivity.class);
        later();
        click(schedule, R.id.btnOneTimeAppointment);
        AppointmentMultipleBookingActivity booking = next(schedule, AppointmentMultipleBookingActivity.class);
        // the organisation bills to insurance when the patient chooses: the switch shows, on, and the sheet opens
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, booking.findViewById(R.id.layoutradioInsurance).getVisibility());
        Dialog sheet = ShadowDialog.getLatestDialog();
        // with no insurance on file the sheet offers to add it, and the booking cannot be saved meanwhile
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.not_found).getVisibility());
        chooseDoctor(booking, "General Medicine", "Meera Iyer");
        assertEquals(View.VISIBLE, booking.findViewById(R.id.txtPayer_selection).getVisibility());
        // While the payer is unresolved Book is disabled, even with a doctor chosen.
        assertTrue(!booking.findViewById(R.id.layout_save).isEnabled());
        // Edit on the sheet leads to the registration form.
        press(sheet.findViewById(R.id.btnEdit));
        DetailedRegistrationFormActivity form = next(booking, DetailedRegistrationFormActivity.class);
        waitFor(() -> ((EditText) form.findViewById(R.id.edtName)).getText().toString().contains("Arjun"));
        // Skipping the form returns to the booking screen, which gets the selected patient's id as
        // an extra.
        click(form, R.id.btn_skip);
        AppointmentMultipleBookingActivity back = next(form, AppointmentMultipleBookingActivity.class);
        assertEquals(Session.getSelectedPatientId(), back.getIntent().getStringExtra("patient_id"));
        // an organisation with mandatory insurance, once chosen: the appointment tile opens the insurance sheet first
        OrganizationListActivity organizations = Robolectric.buildActivity(OrganizationListActivity.class,
                new Intent().putExtra("from_settings", true)).setup().get();
        press(row(organizations, R.id.recyclerView, 1).findViewById(R.id.cardView));
        click(organizations, R.id.btnChange);
        // Waits until Session's organisation id becomes the value the test expects.
        waitFor(() -> "2".equals(Session.getOrganizationId()));
        TeleCallActivity tele = Robolectric.buildActivity(TeleCallActivity.class).setup().get();
        later();
        click(tele, R.id.layoutAppointment);
        // The sheet must belong to this tele screen; comparing the dialog's base context excludes
        // a sheet left from the booking screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == tele);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.not_found).getVisibility());
    }

    @Test
    public void a3_20_a3_21_patientRoundingListFromTheMenu() {
        DashBoardActivity dash = signIn();
        ((BottomNavigationView) dash.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.menus);
        NavigationMenuActivity menu = next(dash, NavigationMenuActivity.class);
        click(menu, R.id.text_menu1);
        AppointmentListActivity rounding = next(menu, AppointmentListActivity.class);
        TextView date = rounding.findViewById(R.id.txtViewDate);
        // This screen shows dates day first, unlike SHOWN_DATE; the right arrow moves one day
        // ahead.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), date.getText().toString());
        click(rounding, R.id.imgDateRight);
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), date.getText().toString());
        // a day with bookings lists them; a search by name narrows the rows
        book("11", day(20).atTime(10, 0));
        // Two bookings on day(20), the second for another patient id with another doctor, so the
        // day lists two rows.
        book("12", "2003", day(20).atTime(11, 0));
        click(rounding, R.id.txtViewDate);
        pickDate(day(20));
        RecyclerView rows = rounding.findViewById(R.id.recycler_appointment_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Typing a name filters the list from two rows to one.
        type(rounding, R.id.edit_search, "Lakshmi");
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = rowWith(rounding.getWindow().getDecorView(), R.id.recycler_appointment_list, "Lakshmi Rao", "MRN2003");
        // A3-21: a row opens the patient's history; Edit (under the row's details) the intake form
        press(row);
        next(rounding, PatientHistoryActivity.class);
        // Opening the details reveals Edit, which leads to the intake form.
        press(row.findViewById(R.id.img_view_details));
        press(row.findViewById(R.id.btnEdit));
        next(rounding, IntakeFormActivity.class);
        // the FAB adds a patient
        click(rounding, R.id.fab_new);
        next(rounding, AddNewPatientActivity.class);
    }

    @Test
    public void a3_22_mapsShowsThePatientLocation() {
        signIn();
        // Gson builds the patient row from JSON with coordinates as strings, and delivered carries
        // it through a Parcel as the screen would receive it.
        Appointment row = new Gson().fromJson("{\"patient_id\":\"2001\",\"patient_name\":\"Asha Rao\",\"address\":\"12 MG Road, Bengaluru\","
                + "\"latitude\":\"12.9756\",\"longitude\":\"77.6050\"}", Appointment.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class).putExtra("patient_data", row);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, delivered(intent)).setup().get();
        String text = screenText(maps);
        // The screen text is lowercased before the coordinate check, so the check does not depend
        // on capital letters.
        assertTrue(text, text.contains("Asha Rao") && text.contains("12 MG Road") && text.toLowerCase().contains("latitude 12.9756, longitude 77.6050"));
    }

    @Test
    public void a3_05_a3_08_rules_rescheduleAndBookingFormChecksAndTakenSlotsNotOffered() {
        DashBoardActivity dash = signIn();
        JsonObject booking = book("11", day(21).atTime(10, 0));
        AppointmentsListActivity list = appointmentsTab(dash);
        press(rowWith(list.findViewById(R.id.viewPager), R.id.recyclerViewAppointments, "Dr. Meera Iyer", shownDate(booking))
                .findViewById(R.id.btnReSchedule));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no slot chosen, Reschedule refuses.
        assertEquals("Please select Time", toastOf(() -> press(dialog.findViewById(R.id.btnReschedule))));
        // The dialog is dismissed so the later dialog waits are not satisfied by it.
        dialog.dismiss();

        click(list, R.id.layoutAddAppointment);
        AppointmentActivity form = next(list, AppointmentActivity.class);
        // The form checks in order: speciality, then doctor, then date, then time; the date field
        // also refuses until speciality and doctor are set.
        assertEquals("Please select Speciality", toastOf(() -> click(form, R.id.btnSave)));
        assertEquals(form.getString(R.string.select_speciality), toastOf(() -> click(form, R.id.edtTextDate)));
        // Doctor position 0 leaves the doctor unpicked for the next check.
        chooseCareDoctor(form, 1, 0);
        assertEquals("Please select Doctor", toastOf(() -> click(form, R.id.btnSave)));
        assertEquals(form.getString(R.string.select_doctor), toastOf(() -> click(form, R.id.edtTextDate)));
        select(form.findViewById(R.id.spinnerDoctor), 1);
        settle(300);
        assertEquals("Please select Date", toastOf(() -> click(form, R.id.btnSave)));
        // a slot booked by someone else is no longer offered
        book("11", day(22).atTime(9, 0));
        later();
        click(form, R.id.edtTextDate);
        pickDate(day(22));
        // Waiting for the 09:30 AM row shows the slots have loaded; then the whole slot list is
        // read from the root view.
        String slots = texts(rowWith(form.getWindow().getDecorView(), R.id.recyclerView, "09:30 AM").getRootView().findViewById(R.id.recyclerView));
        // The free 08:30 AM slot is still offered while the taken 09:00 AM one is not.
        assertTrue(slots, slots.contains("08:30 AM") && !slots.contains("09:00 AM"));
        assertEquals("Please select Time", toastOf(() -> click(form, R.id.btnSave)));
    }

    @Test
    public void a3_10_a3_11_a3_16_rules_bookingScreenChecks() {
        DashBoardActivity dash = signIn();
        // The 10:00 slot on day(23) is taken before the booking screen opens.
        book("11", day(23).atTime(10, 0));
        ScheduleAppointmentActivity schedule = scheduleFromTeleHub(dash);
        click(schedule, R.id.btnOneTimeAppointment);
        AppointmentMultipleBookingActivity booking = selfPaid(next(schedule, AppointmentMultipleBookingActivity.class));
        chooseDoctor(booking, "General Medicine", "Meera Iyer");
        // Before a date, the time button refuses; Book with neither date nor time refuses with its
        // own message.
        assertEquals(booking.getString(R.string.please_select_available_date), toastOf(() -> click(booking, R.id.btnAddSessionTime)));
        assertEquals(booking.getString(R.string.please_select_available_day_and_time), toastOf(() -> click(booking, R.id.layout_save)));
        // A3-16: a booked slot is disabled; setting no slot is refused
        later();
        click(booking, R.id.edtTextDate);
        pickDate(day(23));
        click(booking, R.id.btnAddSessionTime);
        // No wait is needed: click has idled the looper, so the slot screen's start for result is
        // queued.
        ShadowActivity.IntentForResult request = shadowOf(booking).getNextStartedActivityForResult();
        MultipleAppointmentTimeActivity time = Robolectric.buildActivity(MultipleAppointmentTimeActivity.class, request.intent).setup().get();
        View blocked = rowWith(time.getWindow().getDecorView(), R.id.recyclerTimeSlot, "10:00 AM - ");
        // The taken slot is listed but its card is disabled.
        assertTrue(!blocked.findViewById(R.id.cardView).isEnabled());
        // Setting slots with none picked shows the time toast and leaves the screen open.
        assertEquals(time.getString(R.string.timeToast), toastOf(() -> click(time, R.id.btnSetSlots)));
        time.finish();
        // Both screens are finished so the next one-time booking starts fresh from the schedule
        // screen.
        booking.finish();
        // A3-11: the preferred times must differ
        later();
        click(schedule, R.id.btnOneTimeAppointment);
        AppointmentMultipleBookingActivity requestScreen = selfPaid(next(schedule, AppointmentMultipleBookingActivity.class));
        chooseDoctor(requestScreen, "Dermatology", "Nisha Verma");
        waitFor(() -> requestScreen.findViewById(R.id.linearLayout_type).getVisibility() == View.VISIBLE);
        int[] fields = {R.id.edt_date_time1, R.id.edt_date_time2, R.id.edt_date_time3};
        for (int i = 0; i < 3; i++) {
            requestScreen.findViewById(fields[i]).requestFocus();
            later();
            click(requestScreen, fields[i]);
            pickDate(day(24));
            // Hours 10, 10 and 11 make the first two preferred times equal, which Book refuses.
            pickTime(i == 2 ? 11 : 10, 0);
        }
        assertEquals(requestScreen.getString(R.string.Preferred_date_time), toastOf(() -> click(requestScreen, R.id.layout_save)));
    }

    @Test
    public void a3_15_rules_sessionRowsNeedADateThenATime() {
        AppointmentMultipleBookingActivity booking = bookingFromTeleHub(R.id.btnMultipleAppointment);
        chooseDoctor(booking, "General Medicine", "Meera Iyer");
        press(booking.findViewById(R.id.btnRadio_tele));
        later();
        click(booking, R.id.layout_save);
        ScheduleSessionsActivity sessions = next(booking, ScheduleSessionsActivity.class);
        assertEquals(sessions.getString(R.string.please_select_available_date),
                toastOf(() -> press(row(sessions, R.id.recyclerView, 0).findViewById(R.id.btnEditTime))));
        assertEquals(sessions.getString(R.string.please_select_available_day_and_time), toastOf(() -> click(sessions, R.id.btnBookAppointment)));
        // rows can be added up to the organisation's maximum (3), then the add control hides
        click(sessions, R.id.imgAddSessions);
        click(sessions, R.id.imgAddSessions);
        assertEquals(3, ((RecyclerView) sessions.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, sessions.findViewById(R.id.layoutAddSessions).getVisibility());
    }
}
