/*
 * Lets the user pick a one-time or a multiple appointment, and opens the multiple booking screen
 * with oneTimeAppointment set true or false. Both buttons carry the launch context forward.
 * Appointment list, detailed list or telecall launches pass list flags and a patient id, taken
 * from the intent if present and otherwise from the session. Doctor-list launches pass the doctor
 * parcel, and any other launch passes only the session's selected patient.
 */
package com.bravevel.caretel.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.models.OnlineUser;
import com.google.android.material.button.MaterialButton;

public class ScheduleAppointmentActivity extends BaseActivity {

    private MaterialButton btnOneTimeAppointment, btnMultipleAppointment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_appointment);
        setToolBar(getResources().getString(R.string.schedule_appointment));
        setBottomNavigation(0);

        btnOneTimeAppointment = findViewById(R.id.btnOneTimeAppointment);
        btnMultipleAppointment = findViewById(R.id.btnMultipleAppointment);

        // For list or telecall launches, the one-time button sets both from_appointment_list and
        // from_detailed_list to true, whichever of the three extras was present.
        btnOneTimeAppointment.setOnClickListener(view -> {
            Intent multipleBookingIntent = new Intent(ScheduleAppointmentActivity.this, AppointmentMultipleBookingActivity.class);
            if (getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_detailed_list") || getIntent().hasExtra("fromTelecall")) {
                multipleBookingIntent.putExtra("oneTimeAppointment", true);
                multipleBookingIntent.putExtra("from_appointment_list", true);
                multipleBookingIntent.putExtra("from_detailed_list", true);
                multipleBookingIntent.putExtra("patient_id", getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : Session.getSelectedPatientId());
            } else if (getIntent().hasExtra("from_doctor_list") || getIntent().hasExtra("fromTelecall")) {
                // The cast to OnlineUser selects the Parcelable overload of putExtra, so the
                // doctor object is forwarded unchanged.
                multipleBookingIntent.putExtra("doctor_data", (OnlineUser) getIntent().getParcelableExtra("doctor_data"));
                multipleBookingIntent.putExtra("from_doctor_list", true);
                multipleBookingIntent.putExtra("oneTimeAppointment", true);
                multipleBookingIntent.putExtra("patient_id", Session.getSelectedPatientId());
            } else {
                multipleBookingIntent.putExtra("oneTimeAppointment", true);
                multipleBookingIntent.putExtra("patient_id", Session.getSelectedPatientId());
            }
            startActivity(multipleBookingIntent);
        });

        btnMultipleAppointment.setOnClickListener(view -> {
            Intent multipleBookingIntent = new Intent(ScheduleAppointmentActivity.this, AppointmentMultipleBookingActivity.class);
            // Unlike the one-time button, this branch forwards only from_appointment_list, not
            // from_detailed_list.
            if (getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_detailed_list") || getIntent().hasExtra("fromTelecall")) {
                multipleBookingIntent.putExtra("oneTimeAppointment", false);
                multipleBookingIntent.putExtra("from_appointment_list", true);
                multipleBookingIntent.putExtra("patient_id", getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : Session.getSelectedPatientId());
            } else if (getIntent().hasExtra("from_doctor_list") || getIntent().hasExtra("fromTelecall")) {
                multipleBookingIntent.putExtra("doctor_data", (OnlineUser) getIntent().getParcelableExtra("doctor_data"));
                multipleBookingIntent.putExtra("from_doctor_list", true);
                multipleBookingIntent.putExtra("oneTimeAppointment", false);
                multipleBookingIntent.putExtra("patient_id", Session.getSelectedPatientId());
            } else {
                // The fallback passes just the booking type and the session's selected patient,
                // with no origin flags.
                multipleBookingIntent.putExtra("oneTimeAppointment", false);
                multipleBookingIntent.putExtra("patient_id", Session.getSelectedPatientId());
            }
            startActivity(multipleBookingIntent);
        });
    }
}
