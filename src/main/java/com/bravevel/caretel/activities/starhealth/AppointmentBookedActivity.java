/*
 * Confirms a booking from the appointments passed in the "appointment" extra. It builds one HTML
 * message: the doctor details from the first entry, one time block per appointment, an optional
 * reminder text and an optional payment-deadline note. The OK button opens the appointments list
 * and closes this screen.
 */
package com.bravevel.caretel.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.care.AppointmentsListActivity;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class AppointmentBookedActivity extends BaseActivity {
    private TextView txtData, txtExpiryTime;
    private MaterialButton btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_booked);
        setBottomNavigation(0);
        txtData = findViewById(R.id.txtData);
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(view -> {
            startActivity(new Intent(AppointmentBookedActivity.this, AppointmentsListActivity.class));
            // Finishing means Back from the appointments list does not return to this
            // confirmation.
            finish();
        });

        // Precondition: the list is non-null and has at least one entry, since get(0) is read
        // below.
        ArrayList<MemberAppointment> memberAppointments = getIntent().getParcelableArrayListExtra("appointment");
        String slotData = "";
        for (int i = 0; i < memberAppointments.size(); i++) {
            MemberAppointment memberAppointment = memberAppointments.get(i);
            // A "Session n:" heading is added only when there are two or more appointments,
            // numbered from 1. Each block shows start and end as hh:mm a, then the weekday and
            // full date of the start, all converted from UTC.
            slotData += ((memberAppointments.size() > 1) ? "<br><b>Session " + String.valueOf(i + 1) + ":</b><br>" : "") + "<b>" + Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointment.getStartTime(), "hh:mm a") + "</b>" + " - <b>" + Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointment.getEndTime(), "hh:mm a") + "</b> on<br>" + Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointment.getStartTime(), "EEEE,") + "<b>" + Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointment.getStartTime(), " dd MMMM yyyy.") + "</b><br>";
        }
        // Experience is shown only when non-empty, the reminder only when the extra exists, and
        // the payment note only when expiry minutes are present; all doctor fields come from the
        // first appointment.
        String data = "Your appointment with <br><b>Dr." + memberAppointments.get(0).getDoctorName() + "</b><br>( " + memberAppointments.get(0).getDocSpeciality() + (TextUtils.isEmpty(memberAppointments.get(0).getDocExperience()) ? " )" : "," + memberAppointments.get(0).getDocExperience() + " exp )") + ",<br>" + "is scheduled for <br>" + slotData + "<br>" + (getIntent().hasExtra("reminder_msg") ? getIntent().getStringExtra("reminder_msg") : "") + (!TextUtils.isEmpty(memberAppointments.get(0).getExpiryMinutes()) ? ("<br><br><b>" + getString(R.string.plse_mk_payment) + " " + memberAppointments.get(0).getExpiryMinutes() + " " + getString(R.string.avoid_can_appointment)) : "");
        txtData.setText(Html.fromHtml(data));
    }
}
