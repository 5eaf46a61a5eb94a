package com.bravevel.caretel.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.utilities.Utils;

/**
 * Shows where the patient of an appointment row is: name, address, the city found for the
 * appointment's latitude and longitude, and the coordinates themselves. The row's Appointment
 * comes in the "patient_data" extra.
 */
public class MapsActivity extends BaseActivity {

    private TextView patientName, address, city, coordinates;
    private Appointment appointment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        setToolBar(getResources().getString(R.string.patient_location));
        patientName = findViewById(R.id.text_patient_name);
        address = findViewById(R.id.text_address);
        city = findViewById(R.id.text_city);
        coordinates = findViewById(R.id.text_coordinates);
        if (getIntent().hasExtra("patient_data")) {
            appointment = getIntent().getParcelableExtra("patient_data");
        }
        showLocation();
    }

    /**
     * Coordinates are used only when both are present, as the appointment list does; otherwise
     * the screen says that no location is available.
     */
    private void showLocation() {
        if (appointment == null) {
            coordinates.setText(getResources().getString(R.string.location_not_available));
            return;
        }
        patientName.setText(appointment.getPatientName());
        address.setText(appointment.getAddress());
        if (!(TextUtils.isEmpty(appointment.getLatitude()) || TextUtils.isEmpty(appointment.getLongitude()))) {
            city.setText(Utils.getCityFromLocation(this, Double.parseDouble(appointment.getLatitude()), Double.parseDouble(appointment.getLongitude())));
            coordinates.setText(getResources().getString(R.string.latitude_longitude, appointment.getLatitude(), appointment.getLongitude()));
        } else {
            coordinates.setText(getResources().getString(R.string.location_not_available));
        }
    }
}
