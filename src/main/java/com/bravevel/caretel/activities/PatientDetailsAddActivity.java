/*
 * Provides a form for adding a new patient, or for editing one passed in through the
 * "patient_details" extra, and submits it through EmergencyPatientPresenter. onCreate wires the
 * views and listeners, asks the presenter for the country list, and then fills the fields when a
 * patient was passed. The presenter calls back onFetchNationalList to fill the nationality
 * spinner, and onCreatePatientSuccess or showErrorMessage after a save. The save step reads two
 * pieces of shared state: the patient field, which is set only in update mode, and the fetched
 * nationality list.
 */
package com.bravevel.caretel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.models.Patient;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.presenters.EmergencyPatientPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.EmergencyPatientView;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientDetailsAddActivity extends BaseActivity implements EmergencyPatientView {
    private TextView txtTitle;
    private EditText edtFirstName, edtLastName, edtDOB, edtReason, edtPhone, edtAge, edtMonth;
    private Spinner spinnerNationality, spinnerGroup;
    /**
     * Mirrors the spinner's items in order, so a spinner position indexes straight into this list
     * to get a nationality id; it is empty until the presenter returns the country list.
     */
    private ArrayList<SpinnerPreset> spinnerNationalitydata = new ArrayList<>();
    /**
     * Holds the id of the current spinner selection, or an empty string when nothing is selected.
     */
    private String nationality = "";

    /**
     * Null in add mode and set from the intent extra in update mode.
     */
    private Patient patient;
    private Button btnSave;
    private EmergencyPatientPresenter patientPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_profile_edit);
        setToolBar(getResources().getString(R.string.select_patient));
        setNavigationDrawer();
        // initViews must run before initControls and updatePatientInfo, which both use the view
        // fields, and initControls creates the presenter that the fetch below relies on.
        initViews();
        initControls();
        initConnectionStatusViews();
        // The reply arrives through onFetchNationalList, and the spinner has no items until then.
        patientPresenter.fetchCountryList();

        updatePatientInfo();
    }

    public void onBackButtonTapped(View view) {
        Utils.hideSoftKeyboard(this);
        finish();
    }

    private void updatePatientInfo() {
        // The presence of this extra alone switches the screen into update mode; patient stays
        // null otherwise, which is what decides whether savePatientDetails sends a patient_id.
        if (getIntent().hasExtra("patient_details")) {
            txtTitle.setText(getResources().getString(R.string.update_patient));
            patient = getIntent().getParcelableExtra("patient_details");
            btnSave.setText(getResources().getString(R.string.update));
            edtFirstName.setText(patient.getfName());
            edtLastName.setText(patient.getlName());
            edtMonth.setText(patient.getAgeMonths());
            edtAge.setText(patient.getAge());
            edtPhone.setText((patient.getMobileNo()));
            edtReason.setText(patient.getComments());

            if (!TextUtils.isEmpty(patient.getDob())) {
                // Stored dates are yyyy-MM-dd but the field shows dd-MM-yyyy, the same format the
                // date picker writes and savePatientDetails converts back; for example 2001-03-09
                // shows as 09-03-2001.
                edtDOB.setText(Utils.convertDate("yyyy-MM-dd", patient.getDob(), "dd-MM-yyyy"));
            }
        } else {
            txtTitle.setText(getResources().getString(R.string.add_new_patient));
        }
    }


    private void initViews() {
        txtTitle = findViewById(R.id.toolbar_title);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtDOB = findViewById(R.id.edtDOB);
        edtReason = findViewById(R.id.edtReason);
        edtPhone = findViewById(R.id.edtPhone);

        edtAge = findViewById(R.id.edtAge);
        edtMonth = findViewById(R.id.edtMonth);
        spinnerNationality = findViewById(R.id.spinnerNationality);
        btnSave = findViewById(R.id.btnSave);
    }

    private void initControls() {
        patientPresenter = new EmergencyPatientPresenter(this);

        edtDOB.setOnClickListener(dobOnClickListener);
        spinnerNationality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against selection events that fire before the country list is loaded,
                // when the position would not index into the empty list.
                if (spinnerNationalitydata.size() > 0) {
                    nationality = spinnerNationalitydata.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                nationality = "";
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePatientDetails(true);
            }
        });
    }


    View.OnClickListener dobOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            showDatePickerDialog(v, false, false, (view, years, monthOfYear, dayOfMonth) -> {
                EditText textDate = (EditText) v;
                // monthOfYear from the picker is zero-based, hence the +1. Day and month are not
                // zero-padded, so 9 March 2001 becomes "9-3-2001", which savePatientDetails still
                // parses with the dd-MM-yyyy pattern.
                textDate.setText(String.valueOf(dayOfMonth) + "-" + (String.valueOf(monthOfYear + 1)) + "-" + (String.valueOf(years)));
            });
        }
    };


    private void savePatientDetails(boolean isSaveAndContinue) {
        // Only the first name is required; every other field is sent as entered, including empty
        // strings.
        if (edtFirstName.getText().toString().isEmpty()) {
            showToast(getResources().getString(R.string.fill_patient_name));
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        // patient_id is added only in update mode, so a new patient is sent without one.
        if (patient != null)
            hashMap.put("patient_id", patient.getId());
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("patient_firstname", edtFirstName.getText().toString());
        hashMap.put("patient_lastname", edtLastName.getText().toString());
        // Turns the displayed dd-MM-yyyy date back into yyyy-MM-dd; for example, 09-03-2001
        // becomes 2001-03-09.
        hashMap.put("dob", Utils.convertDate("dd-MM-yyyy", edtDOB.getText().toString(), "yyyy-MM-dd"));
        hashMap.put("reason_visit", edtReason.getText().toString());
        hashMap.put("phone_number", edtPhone.getText().toString());
        hashMap.put("age", edtAge.getText().toString());
        hashMap.put("dobmonth", edtMonth.getText().toString());
        // Both checks cover the cases where no countries have loaded or the spinner has no
        // selection (position -1), and an empty nationality is sent in either case.
        if (spinnerNationalitydata.size() > 0 && spinnerNationality.getSelectedItemPosition() >= 0)
            hashMap.put("nationality", spinnerNationalitydata.get(spinnerNationality.getSelectedItemPosition()).getId());
        else
            hashMap.put("nationality", "");


        // The loading indicator stays up until onCreatePatientSuccess or showErrorMessage hides
        // it.
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        patientPresenter.createEmergencyPatient(hashMap);
    }

    @Override
    public void onCreatePatientSuccess(String patientId) {
        showToast(getResources().getString(R.string.success));
        hideLoading();
        // Stores the id returned by the presenter in the session before opening the history
        // screen; this activity is not finished, so pressing back returns to the form.
        Session.setPatientId(patientId);
        Intent intent = new Intent(this, PatientHistoryActivity.class);
        startActivity(intent);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        hideLoading();
        showToast(errorMessage);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onFetchNationalList(ArrayList<SpinnerPreset> spinnerNationalitydata) {
        // keep the fetched list so selections can be mapped back to ids
        this.spinnerNationalitydata.clear();
        // A null result leaves the mirror list empty, so a later save sends an empty nationality.
        if (spinnerNationalitydata != null)
            this.spinnerNationalitydata.addAll(spinnerNationalitydata);
        // ArrayAdapter renders each SpinnerPreset with its toString.
        ArrayAdapter<SpinnerPreset> nationalityListAdapter =
                new ArrayAdapter<SpinnerPreset>(this, android.R.layout.simple_list_item_1,
                        spinnerNationalitydata);
        nationalityListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerNationality.setAdapter(nationalityListAdapter);
    }

    @Override
    public void onError(String errorMessage) {
        super.onError(errorMessage);
    }
}
