/*
 * Lets the user set up a series of appointment sessions with one doctor and book them all in one
 * request. It starts with as many empty rows as the session_count extra asks for. Rows can be
 * added up to Session.getMaxSessions or deleted. Each row takes a date from a picker and a time
 * from MultipleAppointmentTimeActivity, whose result replaces the row at the returned position.
 * Booking turns every row that has both a date and a start time into a JSON array sent through
 * AppointmentListPresenter, and onSuccess then either opens the booked screen or reloads the
 * failed slots as rows and shows SlotUnavailableActivity.
 */
package com.bravevel.caretel.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.ApppointmentSeriesAdapter;
import com.bravevel.caretel.models.AppointmentSeries;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.presenters.AppointmentListPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.AppointmentsView;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleSessionsActivity extends BaseActivity implements AppointmentsView {

    private ImageView imgAddSessions;
    private LinearLayout layoutAddSessions;
    private MaterialButton btnBookAppointment;
    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter, one per session; every method here edits this list in place and
     * then calls notifyDataSetChanged, and its size is what checkSessionLimit compares with the
     * maximum.
     */
    private ArrayList<AppointmentSeries> seriesArrayList = new ArrayList<>();
    private ApppointmentSeriesAdapter apppointmentSeriesAdapter;
    private AppointmentListPresenter appointmentPresenter;

    /**
     * Receives the chosen times from MultipleAppointmentTimeActivity; registerForActivityResult
     * must run before the activity is started, which a field initializer ensures.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only result code 20 carries a row; session_position is the string index sent
                    // at launch, parsed back to pick the row to replace, and a null series leaves
                    // the list untouched.
                    if (result.getResultCode() == 20) {
                        final Intent data = result.getData();
                        final AppointmentSeries appointmentSeries = data.getParcelableExtra("appointmentSeries");
                        if (appointmentSeries != null) {
                            seriesArrayList.set(Integer.parseInt(data.getStringExtra("session_position")), appointmentSeries);
                            apppointmentSeriesAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_sessions);
        setToolBar(getString(R.string.schedule_sessions));
        setBottomNavigation(0);
        initViews();
        initControl();
    }

    private void initViews() {
        appointmentPresenter = new AppointmentListPresenter(this);
        imgAddSessions = findViewById(R.id.imgAddSessions);
        layoutAddSessions = findViewById(R.id.layoutAddSessions);
        btnBookAppointment = findViewById(R.id.btnBookAppointment);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initControl() {
        // The session_count extra sets how many empty rows to start with; a missing or non-numeric
        // value makes parseInt throw here.
        final int sessionCount = Integer.parseInt(getIntent().getStringExtra("session_count"));
        for (int i = 0; i < sessionCount; i++) {
            seriesArrayList.add(new AppointmentSeries());
        }
        // Runs before the adapter exists, which works because it only reads the list size.
        checkSessionLimit();
        imgAddSessions.setOnClickListener(view -> {
            // Session.getMaxSessions is held as a string; with a maximum of 4, a fifth row is
            // refused, and checkSessionLimit hides the add layout once the size reaches 4.
            if (Integer.parseInt(Session.getMaxSessions()) > seriesArrayList.size()) {
                seriesArrayList.add(new AppointmentSeries());
                apppointmentSeriesAdapter.notifyDataSetChanged();
                checkSessionLimit();
            }
        });

        apppointmentSeriesAdapter = new ApppointmentSeriesAdapter(this, seriesArrayList, new ApppointmentSeriesAdapter.AppointmentEventListener() {
            @Override
            public void onDateItemTapped(int position, View view) {
                // The row is first replaced by a blank series, so a time picked for the earlier
                // date is dropped and must be picked again.
                seriesArrayList.set(position, new AppointmentSeries());
                apppointmentSeriesAdapter.notifyDataSetChanged();
                showDatePickerDialog(view, true, false, (datePicker, year, month, day) -> {
                    // DatePicker months are zero-based, hence month + 1: day 5 of the third month
                    // gives month 2, so the string built is "5-3-" plus the year, then passed with
                    // the patterns dd-MM-yyyy and MM-dd-yyyy.
                    seriesArrayList.get(position).setAppointmentDate(Utils.convertDate("dd-MM-yyyy", day + "-" + (month + 1) + "-" + year, "MM-dd-yyyy"));
                    apppointmentSeriesAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onEditItemTapped(int position) {
                // isEditing is true once the row has a start time; the position travels as a
                // string and comes back as session_position in the result.
                final Intent intent = new Intent(ScheduleSessionsActivity.this, MultipleAppointmentTimeActivity.class)
                        .putExtra("doctor_id", getIntent().getStringExtra("doctor_id"))
                        .putExtra("insurance_pay", getIntent().getStringExtra("insurance_pay"))
                        .putExtra("booking_date", seriesArrayList.get(position).getAppointmentDate())
                        .putExtra("session_position", String.valueOf(position))
                        .putExtra("isEditing", !TextUtils.isEmpty(seriesArrayList.get(position).getAppointmentTimeFrom()))
                        .putExtra("series_list", ScheduleSessionsActivity.this.seriesArrayList);
                activityResultLauncher.launch(intent);
            }

            @Override
            public void onDeleteItemTapped(int position) {
                seriesArrayList.remove(position);
                apppointmentSeriesAdapter.notifyDataSetChanged();
                // Deleting can bring the list back under the maximum, so the add layout may
                // reappear.
                checkSessionLimit();
            }

            @Override
            public void onSessionItemTapped(int position) {
                // A time can only be picked once a date is set, since the date is sent as
                // booking_date.
                if (TextUtils.isEmpty(seriesArrayList.get(position).getAppointmentDate())) {
                    showToast(getResources().getString(R.string.please_select_available_date));
                } else {
                    final Intent intent = new Intent(ScheduleSessionsActivity.this, MultipleAppointmentTimeActivity.class)
                            .putExtra("doctor_id", getIntent().getStringExtra("doctor_id"))
                            .putExtra("insurance_pay", getIntent().getStringExtra("insurance_pay"))
                            .putExtra("booking_date", seriesArrayList.get(position).getAppointmentDate())
                            .putExtra("session_position", String.valueOf(position))
                            .putExtra("series_list", ScheduleSessionsActivity.this.seriesArrayList)
                            .putExtra("isEditing", !TextUtils.isEmpty(seriesArrayList.get(position).getAppointmentTimeFrom()));
                    activityResultLauncher.launch(intent);
                }
            }
        });
        recyclerView.setAdapter(apppointmentSeriesAdapter);
        btnBookAppointment.setOnClickListener(view -> {
            makeMultipleBooking();
        });
    }

    private void makeMultipleBooking() {
        // getTimeSlots returns the literal "[]" when no row has both a date and a start time, so
        // that string means there is nothing to book.
        final String bookingDateTime = getTimeSlots();
        if (bookingDateTime.contentEquals("[]")) {
            showToast(getResources().getString(R.string.please_select_available_day_and_time));
        } else {
            final HashMap<String, String> params = new HashMap<>();
            // Falls back to the patient held in Session when the launching intent names none.
            params.put("patient_id", getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : Session.getSelectedPatientId());
            params.put("doctor_id", getIntent().getStringExtra("doctor_id"));
            params.put("time_zone", Utils.getTimeZone());
            params.put("booking_date_time", bookingDateTime);
            params.put("reasons", getIntent().getStringExtra("reasons"));
            params.put("other_reasons", getIntent().getStringExtra("other_reasons"));
            params.put("booking_type", getIntent().getStringExtra("booking_type"));
            params.put("speciality_id", getIntent().getStringExtra("speciality_id"));
            // case_id is sent only when the caller supplied it.
            if (getIntent().hasExtra("case_id")) {
                params.put("case_id", getIntent().getStringExtra("case_id"));
            }
            params.put("insurance_pay", getIntent().getStringExtra("insurance_pay"));
            // The loading dialog stays up until onSuccess hides it.
            showLoading(this, getResources().getString(R.string.msg_please_wait));
            appointmentPresenter.createMultipleBooking(params);
        }
    }

    @Override
    public void onSuccess(MemberAppointment model) {
        hideLoading();
        // Only the first booking's id is passed to SocketConnection.quickAppointment, even when
        // several bookings were made.
        if (model != null && model.getMultipleBookingsDetails() != null && model.getMultipleBookingsDetails().size() > 0) {
            SocketConnection.quickAppointment(model.getMultipleBookingsDetails().get(0).getBookingId());
        }
        // Any failed slot keeps this screen open: the rows are rebuilt from the failed slots so
        // new times can be chosen after SlotUnavailableActivity is dismissed; only a full success
        // finishes this activity.
        if (model.getFailedSlotsArray() != null && model.getFailedSlotsArray().size() > 0) {
            resetArrayOfSessions(model.getFailedSlotsArray());
            startActivity(new Intent(this, SlotUnavailableActivity.class).putExtra("failed_appointment", model.getFailedSlotsArray()));
        } else {
            startActivity(new Intent(this, AppointmentBookedActivity.class).putExtra("appointment", model.getMultipleBookingsDetails()).putExtra("reminder_msg", model.getReminderMsg()));
            finish();
        }
    }

    private void resetArrayOfSessions(ArrayList<MemberAppointment> failedSlotsArray) {
        seriesArrayList.clear();
        for (MemberAppointment failedSlots : failedSlotsArray) {
            final AppointmentSeries series = new AppointmentSeries();
            // Each rebuilt row carries just the date taken from the slot's start time; its times
            // stay unset, so getTimeSlots skips the row until a new time is picked.
            series.setAppointmentDate(Utils.convertDate("yyyy-MM-dd HH:mm:ss", failedSlots.getStartTime(), "MM-dd-yyyy"));
            seriesArrayList.add(series);
        }
        apppointmentSeriesAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the booking_date_time value as the string form of a list of JSON objects, which reads
     * as a JSON array.
     */
    private String getTimeSlots() {
        ArrayList<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < seriesArrayList.size(); i++) {
            final AppointmentSeries series = seriesArrayList.get(i);
            // Rows missing a date or a start time are left out.
            if (!TextUtils.isEmpty(series.getAppointmentDate()) && !TextUtils.isEmpty(series.getAppointmentTimeFrom())) {
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("date_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss", series.getAppointmentDate() + " " + series.getAppointmentTimeFrom(), "yyyy-MM-dd HH:mm:ss"));
                    jsonObject.put("slots", series.getAppointmentCount());
                    jsonObject.put("end_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss", series.getAppointmentDate() + " " + series.getAppointmentTimeTo(), "yyyy-MM-dd HH:mm:ss"));
                    // session_count is the one-based row index in the full list, so with rows 1
                    // and 3 filled and row 2 empty the values sent are "1" and "3".
                    jsonObject.put("session_count", String.valueOf(i + 1));
                    list.add(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list.toString();
    }

    private void checkSessionLimit() {
        layoutAddSessions.setVisibility(Integer.parseInt(Session.getMaxSessions()) > seriesArrayList.size() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results delivered through this older path for request code 10, applying result
        // code 20 the same way the launcher callback does.
        if (requestCode == 10 && resultCode == 20) {
            final AppointmentSeries appointmentSeries = data.getParcelableExtra("appointmentSeries");
            if (appointmentSeries != null) {
                seriesArrayList.set(Integer.parseInt(data.getStringExtra("session_position")), appointmentSeries);
                apppointmentSeriesAdapter.notifyDataSetChanged();
            }
        }
    }
}
