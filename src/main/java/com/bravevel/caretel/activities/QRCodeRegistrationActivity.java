/*
 * Registers a patient whose details arrive in an Appointment intent extra, attaching a doctor
 * picked from a spinner, and then opens the patient's history. onCreate reads the extra, asks
 * DoctorlistPresenter for the current user's doctors and fills the text views. The doctor list
 * comes back in onSuccess, which fills the spinner and records the chosen doctor in
 * selectedDoctorId. The register button reads that field and the appointment to build a booking
 * request for PatientListPresenter. Both success callbacks store the patient id in Session before
 * starting PatientHistoryActivity.
 */
package com.bravevel.caretel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.Doctor;
import com.bravevel.caretel.models.RegisterPatient;
import com.bravevel.caretel.presenters.DoctorlistPresenter;
import com.bravevel.caretel.presenters.PatientListPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.DoctorListView;
import com.bravevel.caretel.views.PatientsView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class QRCodeRegistrationActivity extends BaseActivity implements PatientsView, DoctorListView {
    private TextView uid, name, dob, gender, address;
    private Button register;
    private Appointment appointment;
    private PatientListPresenter patientListPresenter;
    private Spinner doctorSpinner;
    private DoctorlistPresenter doctorlistPresenter;
    /**
     * Stays null until the spinner reports a selection, and the register button refuses to proceed
     * while it is empty.
     */
    private String selectedDoctorId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_registration);
        setToolBar(getResources().getString(R.string.new_patient_id));
        setNavigationDrawer();
        patientListPresenter = new PatientListPresenter(this);
        doctorlistPresenter = new DoctorlistPresenter(this);
        initControls();
        // appointment is only assigned when the extra is present, yet bindViews reads it
        // unconditionally, so callers must start this screen with an "appointment" extra.
        if (getIntent().hasExtra("appointment")) {
            appointment = getIntent().getParcelableExtra("appointment");
        }
        HashMap<String, String> bodyParam = new HashMap<>();
        bodyParam.put("user_id", Session.getUserId());
        // The doctor list arrives later in onSuccess; bindViews runs before that, so the spinner
        // is still empty when the fields are first filled.
        doctorlistPresenter.fetchDoctorList(bodyParam, false);

        bindViews();
    }

    private void initControls() {
        name = (TextView) findViewById(R.id.txtName);
        dob = (TextView) findViewById(R.id.txtdob);
        address = (TextView) findViewById(R.id.txtAddress);
        uid = (TextView) findViewById(R.id.txtNumber);
        gender = (TextView) findViewById(R.id.txtGender);
        register = (Button) findViewById(R.id.btnRegister);
        doctorSpinner = (Spinner) findViewById(R.id.spinnerDoctor);
    }

    private void bindViews() {
        // Each field is set only for a non-empty value, leaving the layout's own text in place
        // otherwise.
        if (!TextUtils.isEmpty(appointment.getPatientName()))
            name.setText(appointment.getPatientName());
        if (!TextUtils.isEmpty(appointment.getUid()))
            uid.setText(appointment.getUid());
        if (!TextUtils.isEmpty(appointment.getAddress()))
            address.setText(appointment.getAddress());
        if (!TextUtils.isEmpty(appointment.getSex()))
            gender.setText(appointment.getSex());
        if (!TextUtils.isEmpty(appointment.getDob()))
            dob.setText(appointment.getDob());

        register.setOnClickListener(view -> {

            // Blocks registration until a doctor is chosen; the message is shown as a toast.
            if (TextUtils.isEmpty(selectedDoctorId)) {
                showToast(getResources().getString(R.string.please_select_doctor));
                return;
            }
            try {
                HashMap<String, String> bodyParams = new HashMap<>();
                bodyParams.put("user_id", Session.getUserId());
                // The request body is a flat string map, so the patient record goes in as one JSON
                // string under "patient_details" alongside the user id and a type of "card".
                bodyParams.put("type", "card");
                JSONObject pateintParam = new JSONObject();
                pateintParam.put("identification_number", appointment.getUid());
                pateintParam.put("first_name", appointment.getPatientName());
                pateintParam.put("doctor_id", selectedDoctorId);
                // The birth date is rewritten from the dd/MM/yyyy pattern to yyyy-MM-dd; under
                // those patterns 05/03/1990 would read as 1990-03-05.
                pateintParam.put("dob", Utils.convertDate("dd/MM/yyyy", appointment.getDob(), "yyyy-MM-dd"));
                pateintParam.put("latitude", Session.getLat());
                pateintParam.put("logitude", Session.getLng());
                pateintParam.put("gender", appointment.getSex());
                pateintParam.put("address", appointment.getAddress());
                bodyParams.put("patient_details", pateintParam.toString());
                patientListPresenter.createBooking(bodyParams);
            } catch (Exception E) {

            }
        });
    }


    @Override
    public void onCreateBookingSuccess(Appointment appointment) {
        hideLoading();
        showToast(getResources().getString(R.string.registration_success_message));
        // The history screen receives the appointment returned by the booking, not the one this
        // screen was opened with.
        Intent i = new Intent(this, PatientHistoryActivity.class);
        i.putExtra("appointment", appointment);
        // Session's patient id is set before the history screen starts, so it is in place when
        // that screen begins.
        Session.setPatientId(appointment.getPatientId());
        startActivity(i);
    }


    @Override
    public void onRegisterSuccess(RegisterPatient registerPatient) {
        // A value of "0" shows the new-registration message; any other value shows the
        // already-registered one, and both paths continue to the history screen with the
        // appointment from the intent.
        if (registerPatient.getAlreadyRegistered().equals("0")) {
            showToast(getResources().getString(R.string.registration_success_message));
        } else {
            showToast(getResources().getString(R.string.already_registered_patient));
        }
        Intent i = new Intent(this, PatientHistoryActivity.class);
        i.putExtra("appointment", appointment);
        Session.setPatientId(registerPatient.getPatientId());
        startActivity(i);

    }

    @Override
    public void showErrorMessage(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onSuccess(ArrayList<Doctor> doctorArrayList, boolean isTransferDoctorList) {
        // ArrayAdapter labels each row with the Doctor's toString, and the spinner rows follow
        // doctorArrayList's order, which lets position index that list directly.
        doctorSpinner.setAdapter(new ArrayAdapter(this, R.layout.spinner_item, doctorArrayList));
        doctorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedDoctorId = doctorArrayList.get(position).getDoctorId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


}
