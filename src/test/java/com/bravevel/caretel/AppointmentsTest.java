package com.bravevel.caretel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A3: appointments, through the real screens against the stand-in server. */
public class AppointmentsTest extends AppTest {

    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("MM-dd-yyyy");

    // ---------------------------------------------------------------------------------------------
    // helpers

    /** POSTs a form to the stand-in as the signed-in app would (another party acting, or a read-back). */
    protected static JsonObject post(String route, Map<String, String> form) {
        try {
            StringBuilder body = new StringBuilder();
            form.put("user_id", Session.getUserId());
            form.put("session_id", Session.getSessionId());
            for (Map.Entry<String, String> e : form.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + route).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(read(c.getInputStream())).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    /** Books a slot for the signed-in patient (as made elsewhere, e.g. on another device); returns the booking. */
    protected static JsonObject book(String doctorId, LocalDateTime localStart) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("doctor_id", doctorId);
        form.put("patient_id", Session.getLoginPatientId());
        form.put("booking_date", localStart.toLocalDate().toString());
        form.put("booking_time", localStart.toLocalTime().toString() + ":00");
        form.put("time_zone", TimeZone.getDefault().getID());
        JsonObject answer = post("makeBooking", form);
        assertEquals(answer.toString(), "200", answer.get("code").getAsString());
        return answer.getAsJsonObject("data").getAsJsonObject("booking_details");
    }

    /** The server's current view of a booking of the signed-in account, or null. */
    protected static JsonObject serverBooking(String id) {
        JsonObject data = post("getAppointmentHistory", new LinkedHashMap<>()).getAsJsonObject("data");
        for (String part : new String[]{"upcoming_appointment", "appointment_history"}) {
            for (JsonElement e : data.getAsJsonArray(part)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A day well ahead, one per test, so the tests' bookings never meet. */
    protected static LocalDate day(int n) {
        return LocalDate.now().plusDays(40 + n);
    }

    protected static AppointmentsListActivity appointmentsTab(Activity from) {
        ((BottomNavigationView) from.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.appointments);
        return next(from, AppointmentsListActivity.class);
    }

    /** Waits for a row of the list inside root whose texts contain all the given texts; returns it laid out. */
    protected static View rowWith(View root, int recyclerId, String... texts) {
        RecyclerView list = root.findViewById(recyclerId);
        View[] found = new View[1];
        waitFor(() -> {
            if (list.getAdapter() == null) {
                return false;
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 40000);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    continue;
                }
                String all = texts(holder.itemView);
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
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void select(Spinner spinner, int position) {
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    protected static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static String shownDate(JsonObject booking) {
        return LocalDateTime.parse(booking.get("star_date").getAsString().replace(' ', 'T')).atOffset(ZoneOffset.UTC)
                .atZoneSameInstant(ZoneId.systemDefault()).format(SHOWN_DATE);
    }

    // ---------------------------------------------------------------------------------------------
    // jobs

    @Test
    public void a3_01_appointmentsTabShowsUpcomingAndHistoryAndOpensBooking() {
        DashBoardActivity dash = signIn();
        AppointmentsListActivity list = appointmentsTab(dash);
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(list.getString(R.string.upcoming), tabs.getTabAt(0).getText().toString());
        assertEquals(list.getString(R.string.history), tabs.getTabAt(1).getText().toString());
        click(list, R.id.layoutAddAppointment);
        AppointmentActivity booking = next(list, AppointmentActivity.class);
        Spinner speciality = booking.findViewById(R.id.spinnerSpeciality);
        waitFor(() -> speciality.getAdapter() != null && speciality.getAdapter().getCount() > 1);
        assertEquals("General Medicine", speciality.getAdapter().getItem(1).toString());
    }

    @Test
    public void a3_02_upcomingListShowsTheBookingWithItsButtons() {
        DashBoardActivity dash = signIn();
        JsonObject paid = book("11", day(2).atTime(10, 0));
        JsonObject unpaid = book("12", day(2).atTime(11, 0));
        AppointmentsListActivity list = appointmentsTab(dash);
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
        LocalDateTime slot = now.withSecond(0).withNano(0).withMinute(now.getMinute() < 30 ? 30 : 0);
        if (now.getMinute() >= 30) {
            slot = slot.plusHours(1);
        }
        JsonObject booking = book("11", slot);
        AppointmentsListActivity list = appointmentsTab(dash);
        View row = rowWith(list.findViewById(R.id.viewPager), R.id.recyclerViewAppointments, "Dr. Meera Iyer", shownDate(booking),
                slot.format(DateTimeFormatter.ofPattern("hh:mm a")));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgCallOnline).getVisibility());
        row.findViewById(R.id.imgCallOnline).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals("com.bravevel.caretel.activities.MeetingActivity", call.getComponent().getClassName());
        assertTrue(call.getBooleanExtra("appointmentCall", false));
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
        row.findViewById(R.id.btnPayment).performClick();
        Intent browser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(booking.get("payment_link").getAsString(), browser.getDataString());
        // the browser: the payment page marks the booking paid
        String page = read(new URL(browser.getDataString()).openStream());
        assertTrue(page, page.contains("Payment received"));
        assertEquals("true", serverBooking(booking.get("id").getAsString()).get("payment_status").getAsString());
    }

    @Test
    public void a3_05_rescheduleMovesTheBookingToTheChosenSlot() {
        DashBoardActivity dash = signIn();
        JsonObject booking = book("11", day(5).atTime(10, 0));
        AppointmentsListActivity list = appointmentsTab(dash);
        View row = rowWith(list.findViewById(R.id.viewPager), R.id.recyclerViewAppointments, "Dr. Meera Iyer", shownDate(booking));
        row.findViewById(R.id.btnReSchedule).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View slot = rowWith(dialog.getWindow().getDecorView(), R.id.recyclerTimeSlot, "03:00 PM");
        slot.findViewById(R.id.cardView).performClick();
        dialog.findViewById(R.id.btnReschedule).performClick();
        assertEquals(list.getString(R.string.appointment_booked), toast());
        waitFor(() -> serverBooking(booking.get("id").getAsString()).get("star_date").getAsString()
                .endsWith(LocalDateTime.of(day(5), java.time.LocalTime.of(15, 0)).atZone(ZoneId.systemDefault())
                        .withZoneSameInstant(ZoneOffset.UTC).toLocalTime() + ":00"));
    }

    @Test
    public void a3_06_a3_07_cancelAfterConfirmMovesTheBookingToHistory() {
        DashBoardActivity dash = signIn();
        JsonObject booking = book("11", day(6).atTime(10, 0));
        AppointmentsListActivity list = appointmentsTab(dash);
        View row = rowWith(list.findViewById(R.id.viewPager), R.id.recyclerViewAppointments, "Dr. Meera Iyer", shownDate(booking));
        row.findViewById(R.id.btnCancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnOk).performClick();
        assertEquals("Appointment cancelled", toast());
        assertEquals("cancelled", serverBooking(booking.get("id").getAsString()).get("status").getAsString());
        // A3-07: the History tab lists it
        AppointmentsListActivity again = appointmentsTab(list);
        ((androidx.viewpager.widget.ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppointmentsHistoryFragment history = fragment(again, AppointmentsHistoryFragment.class);
        View past = rowWith(history.getView(), R.id.recyclerViewAppointments, "Dr. Meera Iyer", shownDate(booking));
        assertEquals(View.GONE, past.findViewById(R.id.btnCancel).getVisibility());
    }

    @Test
    public void a3_08_bookATeleAppointmentFromTheList() {
        DashBoardActivity dash = signIn();
        AppointmentsListActivity list = appointmentsTab(dash);
        click(list, R.id.layoutAddAppointment);
        AppointmentActivity booking = next(list, AppointmentActivity.class);
        select(booking.findViewById(R.id.spinnerSpeciality), 1);
        select(booking.findViewById(R.id.spinnerDoctor), 1);
        click(booking, R.id.edtTextDate);
        pickDate(day(8));
        View slot = rowWith(booking.getWindow().getDecorView(), R.id.recyclerView, "09:00 AM");
        slot.findViewById(R.id.cardView).performClick();
        later();
        click(booking, R.id.btnSave);
        assertEquals(booking.getString(R.string.appointment_booked), toast());
        assertTrue(booking.isFinishing());
        assertTrue(server.log().toString(), server.log().stream().anyMatch(l -> l.contains("Dr. Meera Iyer at " + day(8).atTime(9, 0)
                .atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime().toString().replace('T', ' '))));
    }
}
