/*
 * Binds Appointment records into list_item_appointment rows; the two overrides give the row layout
 * and the holder type. Each bind fills patient, date, time, city, date-of-birth and contact text,
 * sets the verify button from the technician status, and wires the row's buttons. The detail icons
 * toggle a hidden bottom section. Edit stores the patient id in Session and opens
 * IntakeFormActivity with the appointment, and the map icon opens MapsActivity with it.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.IntakeFormActivity;
import com.bravevel.caretel.activities.MapsActivity;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class AppointmentRecyclerAdapter extends BaseRecyclerAdapter<Appointment> {


    @Override
    public int getLayoutId() {
        return R.layout.list_item_appointment;
    }

    @Override
    public RecyclerViewHolder createViewHolder(View view) {
        return new AppointmentViewHolder(view);
    }

    public AppointmentRecyclerAdapter(ArrayList<Appointment> items, Context context) {
        super(items, context);
    }

    public class AppointmentViewHolder extends RecyclerViewHolder<Appointment> {
        TextView patientName, mrn, gender, date, contact, dob, appointmentTime, location;
        RelativeLayout layoutBottom;
        ImageView imgViewDetails, imgHideDetails, imagMap;
        MaterialButton btnVerify, btnEdit;

        public AppointmentViewHolder(View view) {
            super(view);
            patientName = view.findViewById(R.id.text_patient_name);
            mrn = view.findViewById(R.id.text_uid);
            gender = view.findViewById(R.id.text_sex);
            date = view.findViewById(R.id.text_date);
            contact = view.findViewById(R.id.text_contact);
            dob = view.findViewById(R.id.text_dob);
            location = view.findViewById(R.id.text_Location);
            appointmentTime = view.findViewById(R.id.text_appointmentTime);
            layoutBottom = view.findViewById(R.id.layoutBottom);
            imgViewDetails = view.findViewById(R.id.img_view_details);
            imgHideDetails = view.findViewById(R.id.img_hide_details);
            btnVerify = view.findViewById(R.id.btnVerify);
            btnEdit = view.findViewById(R.id.btnEdit);
            imagMap = view.findViewById(R.id.image_map);
        }

        @Override
        public void setItem(Appointment data, int position) {
            patientName.setText(data.getPatientName());
            mrn.setText(data.getUid());
            gender.setText(data.getSex());
            // Date and time come from the same UTC timestamp string read as yyyy-MM-dd HH:mm:ss;
            // this call keeps only the MM/dd/yyyy date, the next only the hh:mm a clock time.
            date.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", data.getDate(), "MM/dd/yyyy"));

            // appointment time
            appointmentTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", data.getDate(), "hh:mm a"));

            // get location from latitude and longitude
            if (!(TextUtils.isEmpty(data.getLatitude()) || TextUtils.isEmpty(data.getLongitude()))) {
                // City lookup runs only when both latitude and longitude are non-empty; otherwise
                // the field is cleared so a recycled row shows no old city. Non-empty values must
                // be numeric text, or Double.parseDouble throws.
                location.setText(Utils.getCityFromLocation(mContext, Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude())));
            } else {
                location.setText("");
            }
            dob.setText(Utils.convertDate("yyyy-MM-dd", data.getDob(), "MM/dd/yyyy"));
            contact.setText(data.getContact());

            // set status
            switch (data.getTechnicianStatus()) {
                // Status 1 leaves verification open; 2 and 3 show a final state with the button
                // disabled. Any other value skips every case, so the button keeps whatever text
                // and state the recycled row last had.
                case "1":
                    btnVerify.setText(mContext.getResources().getString(R.string.verify_details));
                    btnVerify.setEnabled(true);
                    break;
                case "2":
                    btnVerify.setText(mContext.getResources().getString(R.string.verified));
                    btnVerify.setEnabled(false);
                    break;
                case "3":
                    btnVerify.setText(mContext.getResources().getString(R.string.finished));
                    btnVerify.setEnabled(false);
                    break;

            }
            // Listeners are set on every bind so they act on the appointment now in this row, not
            // one bound earlier.
            imgViewDetails.setOnClickListener(v -> {
                layoutBottom.setVisibility(View.VISIBLE);
                imgViewDetails.setVisibility(View.GONE);
                imgHideDetails.setVisibility(View.VISIBLE);
            });
            imgHideDetails.setOnClickListener(v -> {
                layoutBottom.setVisibility(View.GONE);
                imgHideDetails.setVisibility(View.GONE);
                imgViewDetails.setVisibility(View.VISIBLE);
            });

            btnEdit.setOnClickListener(view -> {
                // The Session patient id is set before the intake form starts, and the appointment
                // goes along as an extra, so Appointment must be Serializable or Parcelable.
                Session.setPatientId(data.getPatientId());
                Intent intent = new Intent(mContext, IntakeFormActivity.class);
                if (data != null)
                    intent.putExtra("appointment", data);
                mContext.startActivity(intent);
            });

            imagMap.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, MapsActivity.class);
                intent.putExtra("patient_data", data);
                mContext.startActivity(intent);
            });
        }
    }
}
