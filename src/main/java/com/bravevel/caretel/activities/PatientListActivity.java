/*
 * Lets the user search for and pick a patient, then either uploads the vitals the caller handed in
 * for that patient or, for an ECG reading, returns the chosen patient to the caller. The extras
 * read in initViews decide the mode: selectedVitals, filePath and beltSize supply the data, and
 * isECGReading turns picking a patient into an ECG-list check. Searches and uploads go through
 * PatientListPresenter, which reports back through the PatientsView callbacks. After the vitals
 * upload, the attached file is sent as a record when an EHR vital is among the vitals, with a
 * request for storage read permission first if it has not been granted.
 */
package com.bravevel.caretel.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.adapters.PatientRecyclerAdapter;
import com.bravevel.caretel.models.Patient;
import com.bravevel.caretel.models.RegisterPatient;
import com.bravevel.caretel.models.Vital;
import com.bravevel.caretel.presenters.PatientListPresenter;
import com.bravevel.caretel.views.PatientsView;

import java.util.ArrayList;

public class PatientListActivity extends BaseActivity implements PatientsView {

    /**
     * Passed to the adapter in bindViews, then cleared and refilled in place by each search
     * result, followed by notifyDataSetChanged.
     */
    private ArrayList<Patient> patientArrayList = new ArrayList<>();
    private PatientListPresenter patientListPresenter;
    private RecyclerView patientRecyclerView;
    private PatientRecyclerAdapter patientRecyclerAdapter;
    /**
     * Id of the patient the user tapped; the OK button will not go on while it is empty.
     */
    private String selectedPatientId;
    private Button okBtn, cancelBtn;
    private ArrayList<Vital> vitals;
    private String filePath, beltSize;
    private TextView emptyText;
    private EditText edtSearch;
    private ImageView imgClear;
    /**
     * When true, tapping a patient checks that patient's ECG list and returns the patient to the
     * caller, with no OK press needed.
     */
    private boolean isECG = false;
    /**
     * Set only in ECG mode, right after the ECG-list request is sent, and read by onFetchEcgList.
     */
    private Patient selectedPatient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        setToolBar();
        initViews();
        bindViews();
    }

    private void initViews() {
        patientListPresenter = new PatientListPresenter(this);

        if (getIntent().hasExtra("selectedVitals"))
            vitals = getIntent().getParcelableArrayListExtra("selectedVitals");

        if (getIntent().hasExtra("filePath"))
            filePath = getIntent().getStringExtra("filePath");

        if (getIntent().hasExtra("beltSize"))
            beltSize = getIntent().getStringExtra("beltSize");

        if (getIntent().hasExtra("isECGReading")) {
            isECG = getIntent().getBooleanExtra("isECGReading", false);
        }

        patientRecyclerView = findViewById(R.id.recycler_patient);
        okBtn = findViewById(R.id.btn_ok);
        cancelBtn = findViewById(R.id.btn_cancel);
        emptyText = findViewById(R.id.text_empty);

        edtSearch = findViewById(R.id.edtSearch);
        imgClear = findViewById(R.id.imgClear);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable data) {
                // Each non-empty edit starts a new search. Emptying the text by typing only hides
                // the clear icon and does not search again.
                if (!data.toString().contentEquals("")) {
                    imgClear.setVisibility(View.VISIBLE);
                    fetchPatientList(data.toString());
                } else {
                    imgClear.setVisibility(View.GONE);
                }
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgClear.setVisibility(View.GONE);
                edtSearch.setText("");
                // This empty search is what reloads the list after clearing, because the
                // afterTextChanged that the setText above fires only hides the icon.
                fetchPatientList("");
            }
        });
    }

    private void bindViews() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        patientRecyclerView.setLayoutManager(mLayoutManager);
        patientRecyclerAdapter = new PatientRecyclerAdapter(patientArrayList, this);
        patientRecyclerView.setAdapter(patientRecyclerAdapter);

        patientRecyclerAdapter.setItemSelectedListener(patient -> {
            selectedPatientId = patient.getId();
            // Marks each patient whose id matches the tapped one as selected and clears the rest,
            // so the refresh shows only the current choice.
            for (Patient patient1 : patientArrayList
            ) {
                if (patient1.getId().equals(selectedPatientId)) {
                    patient1.setSelected(true);
                } else {
                    patient1.setSelected(false);
                }
            }
            patientRecyclerAdapter.notifyDataSetChanged();

            // In ECG mode the result of fetchEcgList decides whether the screen returns the
            // patient or shows an error.
            if (isECG) {
                patientListPresenter.fetchEcgList(patient.getId());
                selectedPatient = patient;
            }
        });

        okBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(selectedPatientId)) {
                uploadVitals();
            } else {
                showToast(getResources().getString(R.string.please_select_patient));
            }
        });

        cancelBtn.setOnClickListener(v -> finish());
    }

    @Override
    public void onFetchEcgList(String status) {
        // Attaches the belt size from the extras to the chosen patient before handing it back as
        // the "patient" result extra.
        selectedPatient.setBeltSize(beltSize);
        Intent intent = new Intent();
        intent.putExtra("patient", selectedPatient);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFetchEcgError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(true);
        // Closing the error dialog finishes the screen without calling setResult, so the caller
        // receives the default canceled result.
        builder.setPositiveButton(getResources().getString(R.string.ok),(dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void fetchPatientList(String data) {
        patientListPresenter.searchPatient(data);
    }

    private void uploadVitals() {
        // The loading indicator is hidden again by onVitalUploadSuccess or showErrorMessage.
        showLoading(this, getResources().getString(R.string.saving_data));
        if (vitals != null && vitals.size() > 0) {
            patientListPresenter.uploadVitals(selectedPatientId, vitals, this, true);
        }
    }

    @Override
    public void onPatientSearchSuccess(ArrayList<Patient> patients) {
        hideLoading();
        patientArrayList.clear();
        if (patients != null && patients.size() > 0)
            patientArrayList.addAll(patients);

        // Exactly one of the list and the empty-state text is visible, depending on whether the
        // search returned any patients.
        patientRecyclerView.setVisibility(patientArrayList.size() > 0 ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(patientArrayList.size() > 0 ? View.GONE : View.VISIBLE);
        patientRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVitalUploadSuccess(String status, boolean isSaveAndContinue) {
        hideLoading();

        // The file upload starts only after the vitals upload succeeds, so records are always sent
        // second.
        if (isFileUpload()) {

            if (ContextCompat.checkSelfPermission(PatientListActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // request code 5 is handled in onRequestPermissionsResult
                ActivityCompat.requestPermissions(PatientListActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        5);
                // Returns without finishing; the file upload resumes in onRequestPermissionsResult
                // once permission is granted.
                return;
            } else {
                uploadRecords();
            }
        } else {
            showToast(getResources().getString(R.string.uploaded_successfully));
            setResult(RESULT_OK);
            finish();
        }
    }

    private boolean isFileUpload() {

        boolean isUpload = false;
        // True when any vital has the EHR title and a file path was passed in; with no path, an
        // EHR vital alone does not start a file upload.
        for (Vital vital : vitals
        ) {
            // Compares against the text of the ehr string resource, so the vital's title must
            // match that text exactly.
            if (vital.getTitle().equals(getResources().getString(R.string.ehr)) && !TextUtils.isEmpty(filePath)) {
                isUpload = true;
            }
        }
        return isUpload;
    }

    private void uploadRecords() {
        // Sends the single file named by the filePath extra as a one-element list.
        ArrayList<String> files = new ArrayList<>();
        files.add(filePath);
        patientListPresenter.uploadRecordDatas(selectedPatientId, files);
    }

    @Override
    public void onUploadRecordSuccess(String status) {
        // In the file-upload path, the caller gets RESULT_OK only here, after both the vitals and
        // the record upload have succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRegisterSuccess(RegisterPatient status) {

    }

    @Override
    public void showErrorMessage(String errorMessage) {
        hideLoading();
        showToast(errorMessage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Repeats the uploadRecords request once storage read permission for request code 5 is
        // granted; if it is denied, the screen stays open and the loading indicator is already
        // hidden.
        if (requestCode == 5 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ArrayList<String> files = new ArrayList<>();
            files.add(filePath);
            patientListPresenter.uploadRecordDatas(selectedPatientId, files);
        }
    }
}
