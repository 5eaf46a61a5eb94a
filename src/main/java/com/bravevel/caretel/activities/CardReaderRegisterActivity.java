/*
 * Shows the details read from an ID card and sends them to the server, either to update an
 * existing appointment's patient or to book a new patient. The "action" extra picks the mode:
 * "verification" compares the card number with the appointment's uid and submits flat fields
 * through registerPatient. Any other value submits a JSON patient record with the chosen doctor
 * through createBooking. A doctor list is fetched on start to fill a spinner, and submitting is
 * refused until a doctor is selected. Presenter callbacks hide the loading dialog, toast the
 * result, store the patient id in Session and open PatientHistoryActivity.
 */
package com.bravevel.caretel.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.CardUser;
import com.bravevel.caretel.models.Doctor;
import com.bravevel.caretel.models.Patient;
import com.bravevel.caretel.models.RegisterPatient;
import com.bravevel.caretel.presenters.DoctorlistPresenter;
import com.bravevel.caretel.presenters.PatientListPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.DoctorListView;
import com.bravevel.caretel.views.PatientsView;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CardReaderRegisterActivity extends BaseActivity implements PatientsView, DoctorListView {

    private TextView txtName,txtThainame,txtNumber,txtdob,txtAddress,txtIssuedate,txtExpiryDate,btnSubmit;
    private CardUser cardUser;
    private Appointment appointment;
    private PatientListPresenter patientListPresenter;
    private ImageView imgUser;
    /**
     * Mode string taken from the launching intent; "verification" selects the appointment check
     * and update path, and any other value selects the new-booking path.
     */
    private String action="";
    private DoctorlistPresenter doctorlistPresenter;
    private Spinner doctorSpinner;
    /**
     * Stays empty until the spinner reports a selection; the submit handler treats empty as no
     * doctor chosen.
     */
    private String selectedDoctorId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_reader_register);
        initConnectionStatusViews();
        txtNumber =findViewById(R.id.txtNumber);
        txtName =findViewById(R.id.txtName);
        txtThainame =findViewById(R.id.txtThainame);
        txtdob =findViewById(R.id.txtdob);
        txtAddress =findViewById(R.id.txtAddress);
        txtIssuedate =findViewById(R.id.txtIssuedate);
        txtExpiryDate =findViewById(R.id.txtExpiryDate);
        btnSubmit =findViewById(R.id.btnSubmit);
        imgUser =findViewById(R.id.iv_Photo);
        doctorSpinner =findViewById(R.id.spinnerDoctor);

        patientListPresenter = new PatientListPresenter(this);
        doctorlistPresenter = new DoctorlistPresenter(this);

        // Read only when the extra is present, so appointment stays null otherwise; the
        // verification branches below dereference it.
        if (getIntent().hasExtra("appointment")) {
            appointment = getIntent().getParcelableExtra("appointment");
        }

        cardUser = getIntent().getParcelableExtra("card_details");
        action = getIntent().getStringExtra("action");
        // The card photo arrives in the intent as a Bitmap parcelable and is shown as is.
        imgUser.setImageBitmap((Bitmap) getIntent().getParcelableExtra("bitmapImage"));

        if (action.equals("verification")) {
            setToolBar(getResources().getString(R.string.id_verification));
        } else {
            setToolBar(getResources().getString(R.string.new_patient_id));
        }



        setNavigationDrawer();

        // Fetches the doctors for the logged-in user; the list arrives in onSuccess, which fills
        // the spinner.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        doctorlistPresenter.fetchDoctorList(params, false);

        if (cardUser != null) {
            txtNumber.setText(cardUser.getIdentificationNumber());
            // Builds the display name as "Title. First Middle Last", e.g. "Mr. A B C"; the parts
            // are joined by single spaces, so an empty middle name leaves a double space.
            txtName.setText(cardUser.getTitle()+". "+cardUser.getFirstName()+" "+cardUser.getMiddleName()+" "+cardUser.getLastName());
            txtThainame.setText(cardUser.getThaiName());
            // Dates are shown with the Thai-format helper, but the submit handler sends them
            // through Utils.getSeparateDate.
            txtdob.setText(Utils.getThaiSeparateDate(cardUser.getDob()));
            txtAddress.setText(cardUser.getAddress());
            txtIssuedate.setText(Utils.getThaiSeparateDate(cardUser.getIssueDate()));
            txtExpiryDate.setText(Utils.getThaiSeparateDate(cardUser.getExpiyDate()));
        }

        if (action.equals("verification")) {
            // Verification passes only when the card's identification number exactly equals the
            // appointment uid. A match relabels the submit button, and a mismatch blocks the
            // screen with a dialog that cannot be cancelled.
            if (cardUser.getIdentificationNumber().equals(appointment.getUid())) {
                showToast("Online ID verification Success!!");
                btnSubmit.setText(getResources().getString(R.string.update_details));
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                final View layoutRegister = LayoutInflater.from(this).inflate(R.layout.dialog_patient_verification, null);
                alert.setView(layoutRegister);

                final Dialog myAlertdialog = alert.create();
                myAlertdialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                myAlertdialog.setCancelable(false);
                myAlertdialog.show();

                MaterialButton btnReturn = layoutRegister.findViewById(R.id.btnReturn);
                btnReturn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Returns to a fresh appointment list: CLEAR_TASK together with NEW_TASK
                        // discards the current task, this screen included, before
                        // AppointmentListActivity starts through the application context.
                        Intent intent = new Intent(CardReaderRegisterActivity.this, AppointmentListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        TiaPerpheralApp.appContext.startActivity(intent);
                        finish();
                    }
                });
            }
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty doctor id means none is chosen yet; the message is shown as a toast.
                if (TextUtils.isEmpty(selectedDoctorId)) {
                    showToast(getResources().getString(R.string.please_select_doctor));
                } else {

                    // The loading message depends on the mode; it is hidden again in
                    // onRegisterSuccess or onCreateBookingSuccess.
                    if (action.equals("verification")) {
                        showLoading(CardReaderRegisterActivity.this,getResources().getString(R.string.update_details));
                    } else {
                        showLoading(CardReaderRegisterActivity.this,getResources().getString(R.string.registering_patient));
                    }

                    if (action.equals("verification")) {
                        // The verification update sends the card fields as separate parameters,
                        // and first_name joins the first and middle names, e.g. "A" and "B" give
                        // "A B". The selected doctor id is not part of this request.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("user_id", Session.getUserId());
                        params.put("identification_number", cardUser.getIdentificationNumber());
                        params.put("salutation", cardUser.getTitle());
                        params.put("first_name", cardUser.getFirstName() + " " + cardUser.getMiddleName());
                        params.put("last_name", cardUser.getLastName());
                        params.put("dob", Utils.getSeparateDate(cardUser.getDob()));
                        params.put("issue_date", Utils.getSeparateDate(cardUser.getIssueDate()));
                        params.put("expiry_date", Utils.getSeparateDate(cardUser.getExpiyDate()));
                        params.put("latitude", Session.getLat());
                        params.put("longitude", Session.getLng());
                        patientListPresenter.registerPatient(params);
                    } else {
                        try {
                            // New patients are booked with type "card", and the patient record,
                            // including the selected doctor id, is sent as a JSON string in
                            // patient_details.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("user_id", Session.getUserId());
                            params.put("type", "card");

                            JSONObject result = new JSONObject();
                            result.put("identification_number", cardUser.getIdentificationNumber());
                            result.put("salutation", cardUser.getTitle());
                            result.put("first_name", cardUser.getFirstName() + " " + cardUser.getMiddleName());
                            result.put("last_name", cardUser.getLastName());
                            result.put("dob", Utils.getSeparateDate(cardUser.getDob()));
                            result.put("issue_date", Utils.getSeparateDate(cardUser.getIssueDate()));
                            result.put("doctor_id", selectedDoctorId);
                            result.put("expiry_date", Utils.getSeparateDate(cardUser.getExpiyDate()));
                            result.put("latitude", Session.getLat());
                            result.put("longitude", Session.getLng());

                            params.put("patient_details", result.toString());
                            patientListPresenter.createBooking(params);

                        } catch (Exception e) {

                        }
                    }
                }


            }
        });

    }

    @Override
    public void onPatientSearchSuccess(ArrayList<Patient> patientList) {

    }

    @Override
    public void onCreateBookingSuccess(Appointment appointment) {
        // Uses the appointment returned by the server, not the one from the intent, both for the
        // session patient id and for the history screen.
        hideLoading();
        showToast(getResources().getString(R.string.registration_success_message));
        Intent intent = new Intent(CardReaderRegisterActivity.this, PatientHistoryActivity.class);
        intent.putExtra("appointment", appointment);
        Session.setPatientId(appointment.getPatientId());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers BaseActivity's connection receiver while the screen is visible; onPause
        // removes it.
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    @Override
    public void onVitalUploadSuccess(String response, boolean fromSaveAndContinue) {

    }

    @Override
    public void onUploadRecordSuccess(String response) {

    }

    @Override
    public void onRegisterSuccess(RegisterPatient response) {
        hideLoading();
        // An alreadyRegistered value of "0" shows the registration message; any other value shows
        // the update message.
        if (response.getAlreadyRegistered().equals("0")) {
            showToast(getResources().getString(R.string.registration_success_message));
        } else {
            showToast(getResources().getString(R.string.updated_successfully));
        }

        // In verification mode the patient id comes from the intent's appointment. Otherwise it
        // comes from the server response, and the card data is passed on as patient_details.
        if (action.equals("verification")) {
            Intent intent = new Intent(CardReaderRegisterActivity.this, PatientHistoryActivity.class);
            intent.putExtra("patient_id", appointment.getPatientId());
            intent.putExtra("appointment", appointment);
            Session.setPatientId(appointment.getPatientId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(CardReaderRegisterActivity.this, PatientHistoryActivity.class);
            intent.putExtra("patient_details", cardUser);
            Session.setPatientId(response.getPatientId());
            startActivity(intent);
        }

    }

    @Override
    public void onSuccess(ArrayList<Doctor> doctorArrayList, boolean isFromStore) {
        // ArrayAdapter shows each Doctor through its toString, and the listener maps the chosen
        // position back to that doctor's id.
        doctorSpinner.setAdapter(new ArrayAdapter<Doctor>(this, R.layout.spinner_item, doctorArrayList));
        doctorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedDoctorId = doctorArrayList.get(position).getDoctorId();

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void showErrorMessage(String reason) {

    }

}
