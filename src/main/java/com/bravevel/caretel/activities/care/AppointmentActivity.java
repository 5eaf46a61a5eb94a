/*
 * Books an appointment through a chain of dependent choices: speciality, then doctor, then date,
 * then time slot. Each choice starts a presenter request whose answer arrives in a callback and
 * fills the next control, and the listeners clear everything further down the chain when an
 * earlier choice changes. Both spinners get a "-select-" entry at position 0, so position 0 means
 * no choice, and the speciality and doctor lists share positions with their spinners. Saving
 * checks all four choices and posts the booking. On success it passes the new booking id to
 * SocketConnection before the screen closes.
 */
package com.bravevel.caretel.activities.care;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.AppointmentTimeSlotAdapter;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.presenters.AppointmentListPresenter;
import com.bravevel.caretel.utilities.OnSingleClickListener;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.AppointmentsView;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An activity to book an appointment.
 */

public class AppointmentActivity extends BaseActivity implements AppointmentsView {

    private Spinner spinnerSpeciality, spinnerDoctor;
    private EditText edtTextDate;
    private TextView txtHeadTime, txtNoTimeSlots;
    private RecyclerView recyclerView;
    private MaterialButton btnSave;

    private ArrayList<SpinnerPreset> specialityArray = new ArrayList<>();
    private ArrayList<SpinnerPreset> doctorArray = new ArrayList<>();
    private ArrayList<String> timeSlotsListArray = new ArrayList<>();
    private AppointmentTimeSlotAdapter timeSlotAdapter;
    private AppointmentListPresenter appointmentPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        // The socket is connected early so that onSuccess can send the booking id through
        // SocketConnection.quickAppointment.
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
        initViews();
        initControls();
        setToolBar(getResources().getString(R.string.appointment));

        setBottomNavigation(0);

        // Paired with hideAvLoading in onFetchSpecialityList or onError.
        showAvLoading();
        appointmentPresenter.fetchSpeciality();
    }

    /**
     * Initializing all the views
     */
    private void initViews() {

        spinnerSpeciality = findViewById(R.id.spinnerSpeciality);
        edtTextDate = findViewById(R.id.edtTextDate);
        btnSave = findViewById(R.id.btnSave);
        txtHeadTime = findViewById(R.id.txtHeadTime);

        txtNoTimeSlots = findViewById(R.id.txtNoTimeSlots);
        spinnerDoctor = findViewById(R.id.spinnerDoctor);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        // Time slots are laid out three to a row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        appointmentPresenter = new AppointmentListPresenter(this);
        // The slot adapter is created here but attached to the RecyclerView only in
        // onFetchTimeSlots.
        timeSlotAdapter = new AppointmentTimeSlotAdapter(this, new ArrayList<String>());

    }

    /**
     * Initializing all the controls.
     */

    private void initControls() {

        spinnerSpeciality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A new speciality clears the doctor spinner, the date and the slots. Doctors are
                // requested only for a real speciality (position above 0), so selecting the
                // placeholder, as happens when the speciality adapter is first set, leaves the
                // doctor spinner empty.
                timeSlotsListArray = new ArrayList<>();
                doctorArray = new ArrayList<>();
                spinnerDoctor.setAdapter(new ArrayAdapter<>(AppointmentActivity.this,
                        android.R.layout.simple_list_item_1, doctorArray));
                txtNoTimeSlots.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                edtTextDate.setText("");
                if (spinnerSpeciality.getSelectedItemPosition() > 0) {
                    HashMap<String, String> stringHashMap = new HashMap<>();
                    stringHashMap.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
                    appointmentPresenter.fetchDoctorsList(stringHashMap);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerDoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A new doctor clears the date and the slot view, and passes -1 to the slot
                // adapter's selection, as the date path does before fetching new slots.
                timeSlotsListArray = new ArrayList<>();
                txtNoTimeSlots.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                edtTextDate.setText("");
                timeSlotAdapter.setSelectedItems(-1);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        btnSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Checks run in chain order and the first failing one shows its toast and stops.
                // Position 0 is the placeholder, so it counts as not chosen.
                if (spinnerSpeciality.getSelectedItemPosition()<=0){
                    showToast("Please select Speciality");
                } else if (spinnerDoctor.getSelectedItemPosition()<=0){
                    showToast("Please select Doctor");
                } else if (TextUtils.isEmpty(edtTextDate.getText().toString())){
                    showToast("Please select Date");
                } else if (TextUtils.isEmpty(timeSlotAdapter.getSelectedItems())){
                    showToast("Please select Time");
                } else {
                    HashMap<String, String> stringHashMap = new HashMap<>();
                    // The doctor id is looked up by spinner position in doctorArray, which is the
                    // same list that backs the doctor spinner.
                    stringHashMap.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                    stringHashMap.put("patient_id", Session.getSelectedPatientId());
                    stringHashMap.put("booking_time", timeSlotAdapter.getSelectedItems());
                    // The field holds MM-dd-yyyy text written by the date picker, and the request
                    // wants yyyy-MM-dd.
                    stringHashMap.put("booking_date", Utils.convertDate("MM-dd-yyyy", edtTextDate.getText().toString(), "yyyy-MM-dd"));
                    stringHashMap.put("time_zone", Utils.getTimeZone());
                    // local_date_time joins the picked date and the selected slot time, passed
                    // first through an HH:mm:ss round trip, into one "date time" string that is
                    // then reformatted.
                    stringHashMap.put("local_date_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss",
                            edtTextDate.getText().toString() + " " + Utils.convertDate("HH:mm:ss", timeSlotAdapter.getSelectedItems(), "HH:mm:ss"),
                            "yyy-MM-dd HH:mm:ss"));
                    // Hidden again in onSuccess or onError.
                    showAvLoading();
                    appointmentPresenter.saveAppointment(stringHashMap);
                }
            }
        });

        edtTextDate.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A date can only be picked once a doctor is chosen, because the slot request
                // needs the doctor's id.
                if (spinnerSpeciality.getSelectedItemPosition() <= 0) {
                    showToast(getResources().getString(R.string.select_speciality));
                    return;
                } else if (spinnerDoctor.getSelectedItemPosition() <= 0) {
                    showToast(getResources().getString(R.string.select_doctor));

                } else {
                    // Old slots and any slot selection are cleared before the picker opens, so a
                    // stale time cannot be saved against a new date.
                    timeSlotsListArray = new ArrayList<>();
                    txtNoTimeSlots.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    timeSlotAdapter.setSelectedItems(-1);
                    showDatePickerDialog(v, true, false, (view, year, monthOfYear, dayOfMonth) -> {
                        EditText textDate = (EditText) v;
                        // The picker's zero-based month gets one added: monthOfYear 0 becomes
                        // month 1. The text is then stored as MM-dd-yyyy.
                        textDate.setText(Utils.convertDate("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));

                        HashMap<String, String> parms = new HashMap<>();
                        // Slots are requested for the chosen doctor on the picked date, converted
                        // to yyyy-MM-dd, together with the device time zone.
                        parms.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                        parms.put("booking_date", Utils.convertDate("MM-dd-yyyy", edtTextDate.getText().toString(), "yyyy-MM-dd"));
                        parms.put("time_zone", Utils.getTimeZone());

                        showAvLoading();
                        timeSlotsListArray = new ArrayList<>();
                        appointmentPresenter.fetchTimeSlots(parms);

                    });

                }
            }
        });

    }

    @Override
    public void onSuccess(MemberAppointment appointment) {
        // The booking id goes over the socket only when the response carries one; the toast and
        // finish happen either way.
        if (appointment!=null&& appointment.getBookingsDetails()!=null&&appointment.getBookingsDetails().getBookingId()!=null)
            SocketConnection.quickAppointment(appointment.getBookingsDetails().getBookingId());
        hideAvLoading();
        showToast(getResources().getString(R.string.appointment_booked));
        finish();
    }

    @Override
    public void onError(String errorMessage) {
        super.onError(errorMessage);
        hideAvLoading();
        showToast(errorMessage);
    }

    @Override
    public void onFetchSpecialityList(ArrayList<SpinnerPreset> spinnerPresets) {
        hideAvLoading();
        // The placeholder is inserted into the received list itself. Setting the new adapter
        // selects position 0, which runs the speciality listener and clears the later choices.
        specialityArray = spinnerPresets;

        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("-select-");
        specialityArray.add(0, spinnerPreset);

        ArrayAdapter<SpinnerPreset> dataAdapter = new ArrayAdapter<>(AppointmentActivity.this,
                android.R.layout.simple_list_item_1, specialityArray);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        spinnerSpeciality.setAdapter(dataAdapter);

    }

    @Override
    public void onFetchDoctorList(ArrayList<SpinnerPreset> spinnerPresets) {
        hideAvLoading();
        // The doctor list gets the same placeholder at index 0, and doctorArray keeps the
        // adapter's list so save and slot lookups by position line up.
        doctorArray = spinnerPresets;
        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("-select-");
        doctorArray.add(0, spinnerPreset);
        ArrayAdapter<SpinnerPreset> dataAdapter = new ArrayAdapter<>(AppointmentActivity.this,
                android.R.layout.simple_list_item_1, doctorArray);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        spinnerDoctor.setAdapter(dataAdapter);
    }

    @Override
    public void onFetchTimeSlots(ArrayList<String> time_slots) {
        hideAvLoading();

        // The time heading is shown for any answer, including an empty one.
        txtHeadTime.setVisibility(View.VISIBLE);

        if (time_slots.size() > 0) {
            // On an empty answer timeSlotsListArray keeps the empty list made just before the
            // request, so the adapter is updated with no slots and the "no time slots" text shows
            // instead.
            timeSlotsListArray = time_slots;

            txtNoTimeSlots.setVisibility(View.GONE);

            recyclerView.setVisibility(View.VISIBLE);
        } else {

            recyclerView.setVisibility(View.GONE);
            txtNoTimeSlots.setVisibility(View.VISIBLE);

        }

        // The adapter is attached here because the RecyclerView has none until the first slot
        // answer.
        recyclerView.setAdapter(timeSlotAdapter);
        timeSlotAdapter.update(timeSlotsListArray);

    }
}
