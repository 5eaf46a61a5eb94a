/*
 * Lets the user pick time slots on one date of a multi-appointment series and hands the choice
 * back to the calling screen. initControls reads the series list, date and editing flag from the
 * launching intent. fetchTimeSlots then asks AppointmentListPresenter for the doctor's slots, and
 * the presenter answers through onFetchAppointmentSlots, which fills
 * MultipleAppointmentTimeSlotsAdapter. When the button is pressed, the adapter's current selection
 * is copied into an AppointmentSeries and returned with result code 20. The caller must supply
 * "session_position" as a decimal string, because it is parsed as an int index in several places.
 */
package com.bravevel.caretel.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.MultipleAppointmentTimeSlotsAdapter;
import com.bravevel.caretel.models.AppointmentSeries;
import com.bravevel.caretel.models.AppointmentSlots;
import com.bravevel.caretel.presenters.AppointmentListPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.AppointmentsView;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

public class MultipleAppointmentTimeActivity extends BaseActivity implements AppointmentsView {
    private AppointmentListPresenter appointmentPresenter;
    private ArrayList<AppointmentSlots> timeSlotsListArray = new ArrayList<>();
    private ProgressBar progressBarTimeSlot;
    private MaterialButton btnSetSlots;
    private TextView txtDateTime, txtNoDataFound, txtLateConsultation;
    private String selectedDate;
    /**
     * Built fresh for each screen and filled only when the button is pressed, so it carries just
     * this date's choice.
     */
    private AppointmentSeries appointmentSeries = new AppointmentSeries();
    private ArrayList<AppointmentSeries> seriesArrayList = new ArrayList<>();
    private MultipleAppointmentTimeSlotsAdapter timeSlotAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_appointment_time);
        setToolBar(getResources().getString(R.string.appointment_time_title));
        setBottomNavigation(0);
        // initViews must run first: initControls writes to txtDateTime and sets selectedDate, and
        // fetchTimeSlots then needs both the presenter and the progress bar.
        initViews();
        initControls();

        //Fetch the time slots for the selected date.
        fetchTimeSlots(selectedDate);
    }

    private void initViews() {
        appointmentPresenter = new AppointmentListPresenter(this);
        txtNoDataFound = findViewById(R.id.txtNoDataFound);
        progressBarTimeSlot = findViewById(R.id.progressBar);
        btnSetSlots = findViewById(R.id.btnSetSlots);
        txtDateTime = findViewById(R.id.txtDateTime);
        txtLateConsultation = findViewById(R.id.txtLateConsultation);
    }

    private void initControls() {
        seriesArrayList = getIntent().getParcelableArrayListExtra("series_list");
        selectedDate = getIntent().getStringExtra("booking_date");

        // The intent date arrives as MM-dd-yyyy and is reformatted only for display; selectedDate
        // keeps the original form for the request and the result.
        String selectedDateV1 = Utils.convertDate("MM-dd-yyyy", selectedDate, "EEEE, dd  MMM yyyy");
        txtDateTime.setText(selectedDateV1);

        RecyclerView recyclerView = findViewById(R.id.recyclerTimeSlot);

        // When editing, the series entry at index session_position supplies its earlier selected
        // slots so the adapter can show them as chosen. In both cases the adapter starts with an
        // empty slot list that onFetchAppointmentSlots replaces later.
        if (getIntent().getBooleanExtra("isEditing", false))
            timeSlotAdapter = new MultipleAppointmentTimeSlotsAdapter(this, new ArrayList<>(),
                    seriesArrayList, (seriesArrayList.get(Integer.parseInt(getIntent().getStringExtra("session_position"))).getSelectedSlotsArray()));
        else
            timeSlotAdapter = new MultipleAppointmentTimeSlotsAdapter(this, new ArrayList<>(),
                    seriesArrayList, new ArrayList<>());

        // Slots are laid out in a grid of two columns.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(MultipleAppointmentTimeActivity.this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(timeSlotAdapter);

        btnSetSlots.setOnClickListener(v -> {
            // An empty start time means no slot has been selected yet, so a toast is shown and the
            // screen stays open.
            if (TextUtils.isEmpty(timeSlotAdapter.getSlotTimeFrom())) {
                showToast(getString(R.string.timeToast));
                return;
            }

            appointmentSeries.setAppointmentDate(selectedDate);
            appointmentSeries.setAppointmentTimeFrom(timeSlotAdapter.getSlotTimeFrom());
            appointmentSeries.setAppointmentTimeTo(timeSlotAdapter.getSlotTimeTo());
            appointmentSeries.setAppointmentCount(timeSlotAdapter.getSlotCount());
            // The adapter's timeSlotsIndexes list is stored so a later edit of this session can
            // preselect the same slots.
            appointmentSeries.setSelectedSlotsArray(timeSlotAdapter.timeSlotsIndexes);
            appointmentSeries.setSelectedPos(Integer.parseInt(getIntent().getStringExtra("session_position")));
            // The position string is sent back unchanged next to the series, so the caller can
            // tell which session the result belongs to.
            setResult(20, new Intent().putExtra("appointmentSeries", appointmentSeries)
                    .putExtra("session_position", getIntent().getStringExtra("session_position")));
            finish();
        });
    }


    /**
     * The request date is converted from MM-dd-yyyy to yyyy-MM-dd. The progress bar shown here is
     * hidden again only in onFetchAppointmentSlots.
     */
    public void fetchTimeSlots(String date) {
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", getIntent().getStringExtra("doctor_id"));
        params.put("booking_date", Utils.convertDate("MM-dd-yyyy", date, "yyyy-MM-dd"));
        params.put("time_zone", Utils.getTimeZone());
        params.put("insurance_pay", getIntent().getStringExtra("insurance_pay"));
        progressBarTimeSlot.setVisibility(View.VISIBLE);
        timeSlotsListArray = new ArrayList<>();
        appointmentPresenter.fetchMultipleBookingTimeSlots(params);
    }

    @Override
    public void onFetchAppointmentSlots(AppointmentSlots appointmentTime) {
        hideAvLoading();
        progressBarTimeSlot.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(appointmentTime.getLateConsultation()) && appointmentTime.getLateConsultation().contentEquals("1")) {
            txtLateConsultation.setVisibility(View.VISIBLE);
            txtLateConsultation.setText(appointmentTime.getLateConsultationMessage());
        } else
            txtLateConsultation.setVisibility(View.GONE);

        if (appointmentTime.getSlotsArrayList() != null && appointmentTime.getSlotsArrayList().size() > 0) {
            timeSlotsListArray = appointmentTime.getSlotsArrayList();

            txtNoDataFound.setVisibility(View.GONE);
            timeSlotAdapter.update(timeSlotsListArray, selectedDate, Integer.parseInt(getIntent().getStringExtra("session_position")));
        } else {
            txtNoDataFound.setVisibility(View.VISIBLE);
        }
    }

}
