/*
 * Lets a user book an appointment with a doctor, request one, or reschedule or follow up an
 * existing one. Data loads in a chain of presenter callbacks: specialities, then the doctors for
 * the chosen speciality, then that doctor's booking status and case list, then the time slots for
 * a picked date. The save button builds a request map and sends it as a booking, a request or a
 * reschedule. Intent extras choose the mode, preselect the spinners and lock them. Fields set in
 * callbacks, such as doctorStatus, type, doctorCaseStatus and PayerExit, are read later by the
 * save handlers, so saving relies on those callbacks having already arrived.
 */
package com.bravevel.caretel.activities.starhealth;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.AppointmentSubmitActivity;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.AppointmentTimeSlotAdapter;
import com.bravevel.caretel.adapters.ReasonForVisitAdapter;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.ConcentForm;
import com.bravevel.caretel.models.Doctor;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.models.OnlineUser;
import com.bravevel.caretel.models.Organizations;
import com.bravevel.caretel.models.PatientMasterInfoDetails;
import com.bravevel.caretel.models.PrimaryInsuranceInfo;
import com.bravevel.caretel.models.ReferralSourceInfo;
import com.bravevel.caretel.models.SecondaryInsurance;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.models.VisitType;
import com.bravevel.caretel.presenters.AppointmentListPresenter;
import com.bravevel.caretel.presenters.PatientListPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.OnSingleClickListener;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.AppointmentsView;
import com.bravevel.caretel.views.PatientsView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AppointmentActivity extends BaseActivity implements AppointmentsView, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, PatientsView, CompoundButton.OnCheckedChangeListener {
    private Spinner spinnerSpeciality, spinnerDoctor, spinnerCase, spinnerVisitType;
    /**
     * year, month and day hold the date used to open the pickers. myYear, myMonth, myday, myHour
     * and myMinute collect the preferred date and time across onDateSet and onTimeSet; myMonth is
     * stored 1-based.
     */
    private Integer year, month, day, hour, minute, myYear, myMonth, myday, myHour, myMinute;
    private TextView btnSave, txtHeadTime, txtNoTimeSlots, txtHeads;
    private ArrayList<VisitType> visitypeArray;
    private AppointmentTimeSlotAdapter timeSlotAdapter;
    /**
     * timeSlotsListArray is replaced with a new list on every reset rather than cleared.
     * visitypeName feeds the visit type spinner, with "-Select-" at index 0 followed by the names
     * from visitypeArray in order.
     */
    private ArrayList<String> timeSlotsListArray = new ArrayList<>(), visitypeName = new ArrayList<>();
    private RecyclerView recyclerView;
    private MaterialButton btnEdit, btnContinue, btnCancel, btnAddReason, btnReasonSave;
    private Dialog alertDialog, dialog;
    /**
     * ongettingBookingstatus and onFetchDoctorsCaseList fill these from the server.
     * doctorCaseStatus "1" means a case must be chosen. type is the request format ("type1" or
     * "type2"). PayerExit is compared with "true"/"false" in patientPayerExist.
     */
    private String doctorCaseStatus, type, booking_type, PayerExit;
    private LinearLayout layoutSave, linearTele, linearF2f, layoutPrimary, layoutSecondary, layoutVisitType, layoutCase,
            linearLayout_type, layoutradioInsurance;
    /**
     * Set by ongettingBookingstatus: true means slots can be booked directly with a date and time,
     * false sends the save handlers down the appointment-request path.
     */
    private boolean doctorStatus = false;
    private EditText edtDateTime1, edtDateTime2, edtDateTime3, edtTextDate, edtOtherReason;
    private TextView txtSpeciality, txtDoctor, txtCase, txtinsurancetypehead, txtInsuranceType, txtLateConsultation,
            txtLeadBookingTime, txtPayer_selection;
    /**
     * Set to "true" by showBottomSheetDialog when the patient has insurance but no referral
     * source; Continue then opens the registration form.
     */
    private String referralflag = "false";
    /**
     * Each spinner list gets a "-select-" placeholder inserted at index 0 when it loads, so a
     * selected position above 0 means a real choice and indexes the same list directly.
     */
    private ArrayList<SpinnerPreset> specialityArray = new ArrayList<>(), doctorArray = new ArrayList<>(),
            caseArray = new ArrayList<>(), presetArrayList = new ArrayList<>();
    /**
     * Sent as insurance_pay: "1" when the insurance switch is on or insurance is mandatory, "0"
     * otherwise. The switch listener and initControls change it.
     */
    private String edtval1, paymentstatus = "0";
    private PatientListPresenter patientListPresenter;
    private SwitchMaterial switchpaymenttype;
    private TextView txtReasons, txtNoDataFound, txtvisittype;
    private ReasonForVisitAdapter reasonForVisitAdapter;
    /**
     * Filled by datePickerDIalog with today and the next five days, and passed to
     * setSelectableDays so only those days can be picked.
     */
    private Calendar[] leaveDays;
    private RadioGroup radioType, radioInsurance;
    private AppointmentListPresenter appointmentPresenter;
    /**
     * Follows the insurance switch through its listener. layoutSave and patientPayerExist read it
     * to decide whether save stays clickable.
     */
    private boolean isCheckedValue = false;
    private OnlineUser doctorUser;
    private TextView txt_num, txt_payer, txt_plan, txtReferralMsg, txtPrimaryNum, txtPrimaryPayer, txtPrimaryPlan;
    private int positions = 0;
    private RadioButton radioButton1, radioButton2, radioBtnSecondary, radiobtn_primary;
    private ArrayList<PrimaryInsuranceInfo> primaryInsuranceInfoArrayList;
    private ArrayList<SecondaryInsurance> secondaryInsuranceArrayList;
    private PrimaryInsuranceInfo primaryInsuranceInfo;
    private SecondaryInsurance secondaryInsurance;
    private TextView txt_sec_payer, txt_sec_plan, txt_sec_num, txtSecondaryNum, txtSecondaryPayer, txtSecondaryPlan;
    private TextView txtNotFound, txtPhysicianCharge;
    private LinearLayout layoutForm;
    /**
     * Record which radio button in the insurance bottom sheet is checked. They are passed to the
     * registration form when Edit is tapped.
     */
    private boolean secondaryChecked = false, primaryChecked = false;
    private Space space;
    private Organizations organizations;
    private ArrayList<ReferralSourceInfo> referralSourceInfoArrayList;
    /**
     * Set only when the activity is started with a repeat, reschedule or followup extra. Every
     * later use of it is guarded by the same extras.
     */
    private MemberAppointment memberAppointmentRepeat;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        // Connect the socket up front so that onSuccess can notify it through
        // SocketConnection.quickAppointment once a booking succeeds.
        if (!SocketConnection.isConnected())
            SocketConnection.connect();
        // initViews must come first: it finds the views and creates both presenters, which
        // initControls and the later calls use.
        initViews();
        initControls();
        setToolBar(getResources().getString(R.string.appointment));
        setBottomNavigation(0);
        // Builds the reasons dialog once. btnAddReason shows it, and the save handlers read
        // edtOtherReason from it, so it must exist before any save.
        setReasonVisitDialog();
        // The return value is ignored here. The call installs the insurance switch listener.
        getInsuranceType();
        // The listener is in place now, and CompoundButton only calls it when the state actually
        // changes. If initControls had already checked the switch, this unchecks it and the
        // listener sets isCheckedValue false and paymentstatus "0". Otherwise nothing fires.
        switchpaymenttype.setChecked(false);

        // Uses the visit type flag already stored in Session. saveOrganization refreshes that flag
        // asynchronously, so the refreshed value only counts from the next launch.
        if (Session.getVisitTypeStatus().contentEquals("1")){
            txtvisittype.setVisibility(View.VISIBLE);
            layoutVisitType.setVisibility(View.VISIBLE);
            appointmentPresenter.fetchvisitype();
        }else{
            txtvisittype.setVisibility(View.GONE);
            layoutVisitType.setVisibility(View.GONE);
        }

        // Repeat, reschedule and followup all take the previous appointment from the
        // appointment_data parcelable. The spinner callbacks use it to preselect speciality,
        // doctor and case.
        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            memberAppointmentRepeat = getIntent().getParcelableExtra("appointment_data");
            Log.e("ANASWAR", memberAppointmentRepeat.getId());
        }

        // The doctor comes from the doctor_data parcelable. Locking both spinners keeps the
        // preselection made in onFetchSpecialityList and onFetchDoctorList.
        if (getIntent().hasExtra("from_doctor_list") || getIntent().hasExtra("from_doctor_list")) {
            doctorUser = getIntent().getParcelableExtra("doctor_data");
            spinnerDoctor.setEnabled(false);
            spinnerSpeciality.setEnabled(false);
        }
        if (getIntent().hasExtra("skip")){
            paymentstatus="0";
            switchpaymenttype.setChecked(false);
        }
        // Reschedule and followup keep the original speciality, doctor and case, and show the
        // earlier reasons read-only, with the add-reason button greyed out.
        if (getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            spinnerDoctor.setEnabled(false);
            spinnerSpeciality.setEnabled(false);
            spinnerCase.setEnabled(false);
            if (getIntent().hasExtra("from_appointment_list_reschedule")){
                btnSave.setText(getResources().getString(R.string.reschedule));
                // A reschedule of an appointment the patient did not pay for turns insurance on.
                // Because the listener is installed, setChecked(true) also fetches the insurance
                // details and opens the bottom sheet.
                if (memberAppointmentRepeat.getPatientPayable().contentEquals("false")){
                    isCheckedValue=true;
                    paymentstatus="1";
                    switchpaymenttype.setChecked(true);
                }
            }
            txtReasons.setText(memberAppointmentRepeat.getReasonVisit()+"\n"+memberAppointmentRepeat.getComments());
            btnAddReason.setEnabled(false);
            btnAddReason.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        }

        // Runs asynchronously alongside the speciality fetch; only Session values and the
        // lead-time banner depend on it.
        saveOrganization();
        showAvLoading();
        HashMap<String, String> speciality = new HashMap<>();
        speciality.put("org_id", Session.getOrganizationId());
        Log.e("org_id", Session.getOrganizationId());
        // Starts the chain: onFetchSpecialityList, then onFetchDoctorList, then
        // ongettingBookingstatus with onFetchDoctorsCaseList, and finally onFetchTimeSlots once a
        // date is picked.
        appointmentPresenter.fetchSpeciality(speciality);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reinstalls the switch listener each time the activity becomes visible, for example after
        // returning from the registration form. The returned status is discarded.
        getInsuranceType();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same as in onStart: only the listener installation matters, not the returned value.
        getInsuranceType();

    }

    /**
     * Selects the spinner index whose visitypeArray entry has the id from the visitsubtype extra.
     * If several entries share that id, the last match wins. visitypeArray must already be loaded
     * by onFetchVisittypeSuccess.
     */
    private void selectVisitType() {
        for (int i = 0; i < visitypeArray.size(); i++) {
            if (visitypeArray.get(i).getId().contentEquals(getIntent().getStringExtra("visitsubtype"))) {
                spinnerVisitType.setSelection(i);
            }
        }
    }

    private void initViews() {
        patientListPresenter = new PatientListPresenter(this);
        spinnerSpeciality = findViewById(R.id.spinnerSpeciality);
        edtTextDate = findViewById(R.id.edtTextDate);
        edtDateTime1 = findViewById(R.id.edt_date_time1);
        edtDateTime2 = findViewById(R.id.edt_date_time2);
        edtDateTime3 = findViewById(R.id.edt_date_time3);
        layoutSave = findViewById(R.id.layout_save);
        btnSave = findViewById(R.id.btnSave);
        txtHeadTime = findViewById(R.id.txtHeadTime);
        txtNoTimeSlots = findViewById(R.id.txtNoTimeSlots);
        spinnerDoctor = findViewById(R.id.spinnerDoctor);
        txtSpeciality = findViewById(R.id.txtSpeciality);
        txtDoctor = findViewById(R.id.txtDoctor);
        spinnerCase = findViewById(R.id.spinnerCase);
        txtCase = findViewById(R.id.txtCase);
        txtinsurancetypehead = findViewById(R.id.txtInsuranceType);
        txtLateConsultation = findViewById(R.id.txtLateConsultation);
        txtLeadBookingTime = findViewById(R.id.txtLeadBookingTime);
        txtInsuranceType = findViewById(R.id.txtInsuranceTypebooking);
        layoutradioInsurance = findViewById(R.id.layoutradioInsurance);
        switchpaymenttype = findViewById(R.id.switchpaymenttype);
        linearLayout_type = findViewById(R.id.linearLayout_type);
        layoutCase = findViewById(R.id.layoutCase);
        txtPhysicianCharge = findViewById(R.id.txtPhysicianCharge);

        txtPayer_selection = findViewById(R.id.txtPayer_selection);
        // Hidden until patientPayerExist finds insurance on and no payer on record.
        txtPayer_selection.setVisibility(View.GONE);

        space = findViewById(R.id.sp);
        radioButton1 = findViewById(R.id.btnRadio_tele);
        radioButton2 = findViewById(R.id.btnRadio_f2f);
        radioType = findViewById(R.id.radioType);

        // The booking type radios stay disabled until ongettingBookingstatus enables them for the
        // chosen doctor.
        radioType.setEnabled(false);
        radioButton1.setEnabled(false);
        radioButton2.setEnabled(false);

        // For the US country code the labels use the specialty/provider wording. The save
        // validation toasts follow the same rule.
        if (Utils.getCountryCode().contentEquals(getResources().getString(R.string.US))) {
            txtSpeciality.setText(getResources().getString(R.string.specialty_));
            txtDoctor.setText(getResources().getString(R.string.provider_));
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Time slots appear in a three-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        appointmentPresenter = new AppointmentListPresenter(this);
        // The adapter starts empty. It is attached to recyclerView only in onFetchTimeSlots, and
        // until then it just tracks the selected slot, which is reset to -1.
        timeSlotAdapter = new AppointmentTimeSlotAdapter(this, new ArrayList<>());
        btnAddReason = findViewById(R.id.btnAddReason);
        txtReasons = findViewById(R.id.txtReasons);

        //Multiple Visittype
        txtvisittype = findViewById(R.id.txtvisittype);
        layoutVisitType = findViewById(R.id.layoutVisitType);
        spinnerVisitType = findViewById(R.id.spinnerVisitType);
    }

    private void initControls() {
        // There are four cases for the insurance settings. Enabled and optional shows the switch.
        // Enabled and mandatory, or mandatory alone, hides the switch and forces paymentstatus
        // "1". Any other combination hides it and leaves "0".
        if (Session.getInsuranceEnable().contentEquals("true") && Session.getInsuranceMandatoryEnable().contentEquals("false")) {
            layoutradioInsurance.setVisibility(View.VISIBLE);
            txtinsurancetypehead.setVisibility(View.VISIBLE);
            if (getIntent().hasExtra("from_appointment_list_reschedule")){
                // No listener is attached yet, so this only sets the switch state and
                // isCheckedValue. onCreate's later setChecked(false) then runs the listener
                // against that state.
                switchpaymenttype.setChecked(true);
                isCheckedValue=true;
            }
        } else if (Session.getInsuranceMandatoryEnable().contentEquals("true") && Session.getInsuranceEnable().contentEquals("true")) {
            layoutradioInsurance.setVisibility(View.GONE);
            txtinsurancetypehead.setVisibility(View.GONE);
            paymentstatus="1";
        } else if (Session.getInsuranceEnable().contentEquals("false") && Session.getInsuranceMandatoryEnable().contentEquals("true")) {
            layoutradioInsurance.setVisibility(View.GONE);
            txtinsurancetypehead.setVisibility(View.GONE);
            paymentstatus="1";
        } else {
            layoutradioInsurance.setVisibility(View.GONE);
            txtinsurancetypehead.setVisibility(View.GONE);
        }
        if(getIntent().hasExtra("success") || getIntent().hasExtra("from_detailed_list")){
            // This also runs before the listener is attached, so only the switch state changes
            // here.
            switchpaymenttype.setChecked(true);
        }

        spinnerSpeciality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new speciality clears the case row, the doctor list, the slots and the date,
                // so nothing from the previous speciality can be submitted.
                txtCase.setVisibility(View.GONE);
                layoutCase.setVisibility(View.GONE);
                timeSlotsListArray = new ArrayList<>();
                doctorArray = new ArrayList<>();
                txtNoTimeSlots.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                edtTextDate.setText("");
                // Position 0 is the "-select-" placeholder, so a doctor fetch runs only for a real
                // speciality.
                if (spinnerSpeciality.getSelectedItemPosition() > 0) {
                    txtPhysicianCharge.setVisibility(View.GONE);
                    showAvLoading();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
                    appointmentPresenter.fetchDoctorsList(params);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerDoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The spinner's tag holds the id of the last doctor handled. When
                // onFetchDoctorList preselects a doctor, it sets the tag and fetches directly, so
                // the selection event that follows finds a matching tag and does not send
                // duplicate requests.
                if (spinnerDoctor.getSelectedItemPosition() > 0)
                    if (spinnerDoctor.getTag(R.id.spinnerDoctor) == null || !spinnerDoctor.getTag(R.id.spinnerDoctor).toString().contentEquals(doctorArray.get(position).getId())) {
                        spinnerDoctor.setTag(R.id.spinnerDoctor, doctorArray.get(position).getId());
                        timeSlotsListArray = new ArrayList<>();
                        txtNoTimeSlots.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        edtTextDate.setText("");
                        // -1 clears the slot adapter's selection, so getSelectedItems cannot
                        // return a slot chosen for another doctor.
                        timeSlotAdapter.setSelectedItems(-1);
                        txtPhysicianCharge.setVisibility(View.GONE);
                        // These two requests run in parallel. Their callbacks set doctorStatus,
                        // type and PayerExit, and doctorCaseStatus with the case list.
                        getDoctorBookingStatus(Session.getUserId(), doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                        getDoctorCaseList(doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerCase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // For a real case, shows that case's fee message, as long as the tag text differs
                // from the selected case's id. The tag is only set in onFetchDoctorsCaseList, where
                // it holds a case id.
                if (spinnerCase.getSelectedItemPosition() > 0)
                    if (spinnerCase.getTag(R.id.spinnerCase) == null || !spinnerCase.getTag(R.id.spinnerCase).toString().contentEquals(caseArray.get(position).getId())) {
                        txtPhysicianCharge.setVisibility(View.VISIBLE);
                        txtPhysicianCharge.setText(caseArray.get(spinnerCase.getSelectedItemPosition()).getDoctorFeeMessage());
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        layoutSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // When insurance is off, save is made clickable again, because patientPayerExist
                // may have disabled it earlier.
                if (!isCheckedValue){
                    layoutSave.setClickable(true);
                }
                // Checks run in order: speciality, doctor, case if the doctor requires one. Only
                // then does the code branch on doctorStatus, between request and booking.
                if (spinnerSpeciality.getSelectedItemPosition() <= 0) {
                    if (Utils.getCountryCode().contentEquals(getResources().getString(R.string.US))) {
                        showToast(getString(R.string.specialtyToast));
                    } else
                        showToast(getString(R.string.specialityToast));
                } else if (spinnerDoctor.getSelectedItemPosition() <= 0) {
                    if (Utils.getCountryCode().contentEquals(getResources().getString(R.string.US))) {
                        showToast(getString(R.string.providerToast));
                    } else
                        showToast(getString(R.string.doctorToast));
                } else if (doctorCaseStatus.equals("1") && spinnerCase.getSelectedItemPosition() <= 0) {
                    showToast(getString(R.string.caseToast));
                } else if (!doctorStatus) {
                    // Request path: the doctor does not allow direct booking, so only user, doctor
                    // and patient are sent, plus up to three preferred times for type2.
                    HashMap<String, String> saveAppointmentRequest = new HashMap<>();
                    saveAppointmentRequest.put("user_id", Session.getUserId());
                    saveAppointmentRequest.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                    if (type.contentEquals("type2")) {
                        saveAppointmentRequest.put("time_zone", Utils.getTimeZone());
                        // Each field's display text is converted to the server format. For
                        // example, a time shown as 02:30 PM is sent as 14:30 after the date part.
                        saveAppointmentRequest.put("preferred_date_and_time1", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime1.getText().toString(), "yyyy-MM-dd HH:mm"));
                        saveAppointmentRequest.put("preferred_date_and_time2", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime2.getText().toString(), "yyyy-MM-dd HH:mm"));
                        saveAppointmentRequest.put("preferred_date_and_time3", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime3.getText().toString(), "yyyy-MM-dd HH:mm"));
                        // Filled preferred times are compared pairwise. Any equal pair shows a
                        // toast and stops the save. Empty fields are never compared, so one or two
                        // filled values are allowed.
                        if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) && !TextUtils.isEmpty(edtDateTime2.getText().toString())) {
                            if (edtDateTime1.getText().toString().equals(edtDateTime2.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) && !TextUtils.isEmpty(edtDateTime3.getText().toString())) {
                            if (edtDateTime1.getText().toString().equals(edtDateTime3.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(edtDateTime3.getText().toString()) && !TextUtils.isEmpty(edtDateTime2.getText().toString())) {
                            if (edtDateTime2.getText().toString().equals(edtDateTime3.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            }
                        }
                    }
                    // The patient comes from the patient_id extra when the activity was opened
                    // from one of these lists and the extra is present. Otherwise it is the
                    // session's selected patient.
                    if ((getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat")
                            || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_detailed_list")
                    ) && getIntent().hasExtra("patient_id")) {
                        saveAppointmentRequest.put("patient_id", getIntent().getStringExtra("patient_id"));
                    } else {
                        saveAppointmentRequest.put("patient_id", Session.getSelectedPatientId());
                    }
                    // A followup resends the earlier appointment's reasons and comments and flags
                    // followup_booking_status "1". The reasons dialog is disabled in that mode.
                    if (getIntent().hasExtra("from_appointment_list_followup")) {
                        saveAppointmentRequest.put("reasons", memberAppointmentRepeat.getReasons().toString());
                        saveAppointmentRequest.put("other_reasons", memberAppointmentRepeat.getComments());
                        saveAppointmentRequest.put("followup_booking_status", "1");

                    } else {
                        // getReasons returns ids, and String.valueOf gives the list's text form,
                        // such as "[3, 7]". "[]" means nothing was chosen, and then the reasons
                        // key is left out.
                        String reasons = String.valueOf(getReasons());
                        if (!reasons.contentEquals("[]"))
                            saveAppointmentRequest.put("reasons", reasons);
                        saveAppointmentRequest.put("other_reasons", edtOtherReason.getText().toString());
                    }
                    //Multiple VisitType
                    if (Session.getVisitTypeStatus().contentEquals("1")){
                        // The visit type spinner has an extra "-Select-" first entry. So position
                        // 0 sends an empty string, and position 2, for example, maps to
                        // visitypeArray index 1.
                        saveAppointmentRequest.put("visit_sub_type", spinnerVisitType.getSelectedItemPosition() == 0 ? "" :
                                visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());
                    }

                    showAvLoading();
                    // The result arrives in onSaveAppointmentRequest on success or onSaveError on
                    // failure.
                    appointmentPresenter.saveAppointmentRequest(saveAppointmentRequest);
                } else {
                    // Booking path: a date and a time slot are both required before any request is
                    // built.
                    if (TextUtils.isEmpty(edtTextDate.getText().toString())) {
                        showToast("Please select Date");
                    } else if (TextUtils.isEmpty(timeSlotAdapter.getSelectedItems())) {
                        showToast("Please select Time");
                    } else {
                        if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                            // Reschedule uses the original appointment's doctor, patient and
                            // booking ids, not the spinners. The booking id is also stored in
                            // Session.
                            Session.setappoinmentBookingId(memberAppointmentRepeat.getId());
                            HashMap<String, String> appointmentRescheduleRequest = new HashMap<>();
                            appointmentRescheduleRequest.put("doctor_id", memberAppointmentRepeat.getDoctorId());
                            appointmentRescheduleRequest.put("patient_id", memberAppointmentRepeat.getPatientId());
                            appointmentRescheduleRequest.put("booking_id", memberAppointmentRepeat.getId());
                            appointmentRescheduleRequest.put("booking_time", timeSlotAdapter.getSelectedItems());

                            // getInsuranceType returns the current paymentstatus; it also
                            // reinstalls the switch listener.
                            appointmentRescheduleRequest.put("insurance_pay", getInsuranceType());
                            appointmentRescheduleRequest.put("reason", getIntent().getStringExtra("reason"));
                            if (doctorCaseStatus.equals("1"))
                                appointmentRescheduleRequest.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                            appointmentRescheduleRequest.put("booking_date", Utils.convertDate("MM-dd-yyyy", edtTextDate.getText().toString(), "yyyy-MM-dd"));
                            appointmentRescheduleRequest.put("time_zone", Utils.getTimeZone());
                            // The slot is normalised to HH:mm:ss and appended to the MM-dd-yyyy
                            // date text, and the whole string is converted. For example, a 14:30
                            // slot ends as "yyyy-MM-dd 14:30:00".
                            appointmentRescheduleRequest.put("local_date_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss", edtTextDate.getText().toString() + " " + Utils.convertDate("HH:mm:ss", timeSlotAdapter.getSelectedItems(), "HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                            //Multiple VisitType
                            if (Session.getVisitTypeStatus().contentEquals("1")){
                                appointmentRescheduleRequest.put("visit_sub_type", spinnerVisitType.getSelectedItemPosition() == 0 ? "" :
                                        visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());
                            }

                            showAvLoading();
                            // Success comes back through onSuccess, which shows the rescheduled
                            // toast.
                            appointmentPresenter.appointmentReschedule(appointmentRescheduleRequest);

                        } else {
                            HashMap<String, String> saveAppointmentRequest = new HashMap<>();
                            saveAppointmentRequest.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());

                            if ((getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat")
                                    || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_detailed_list")
                            ) && getIntent().hasExtra("patient_id")) {
                                saveAppointmentRequest.put("patient_id", getIntent().getStringExtra("patient_id"));
                            } else {
                                saveAppointmentRequest.put("patient_id", Session.getSelectedPatientId());
                            }
                            saveAppointmentRequest.put("booking_time", timeSlotAdapter.getSelectedItems());
                            saveAppointmentRequest.put("booking_date", Utils.convertDate("MM-dd-yyyy", edtTextDate.getText().toString(), "yyyy-MM-dd"));
                            saveAppointmentRequest.put("time_zone", Utils.getTimeZone());
                            saveAppointmentRequest.put("local_date_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss", edtTextDate.getText().toString() + " " + Utils.convertDate("HH:mm:ss", timeSlotAdapter.getSelectedItems(), "HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                            if (getIntent().hasExtra("from_appointment_list_followup")) {
                                saveAppointmentRequest.put("reasons", memberAppointmentRepeat.getReasons().toString());
                                saveAppointmentRequest.put("other_reasons", memberAppointmentRepeat.getComments());
                                saveAppointmentRequest.put("followup_booking_status", "1");

                            } else {
                                String reasons = String.valueOf(getReasons());
                                if (!reasons.contentEquals("[]"))
                                    saveAppointmentRequest.put("reasons", reasons);
                                saveAppointmentRequest.put("other_reasons", edtOtherReason.getText().toString());
                            }
                            if (doctorCaseStatus.equals("1"))
                                saveAppointmentRequest.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                            // getType is empty when no booking type radio is checked. Then only a
                            // toast shows, and the map built above is dropped.
                            if (TextUtils.isEmpty(getType())){
                                showToast("select appointment type");
                            }else {
                                saveAppointmentRequest.put("booking_type",getType());
                                saveAppointmentRequest.put("insurance_pay", getInsuranceType());
                                saveAppointmentRequest.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
                                //Multiple visittype
                                if (Session.getVisitTypeStatus().contentEquals("1")) {
                                    saveAppointmentRequest.put("visit_sub_type", spinnerVisitType.getSelectedItemPosition() == 0 ? "" :
                                            visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());
                                }
                                showAvLoading();
                                // Success comes back through onSuccess, which notifies the socket
                                // and shows the confirmation dialog.
                                appointmentPresenter.saveAppointment(saveAppointmentRequest);
                            }

                        }
                    }
                }
            }
        });

        edtDateTime1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The three preferred-time fields share this flow. The activity is the date
                // listener, so onDateSet opens the time picker, and onTimeSet writes into
                // whichever field has focus.
                final Calendar myCalendar = Calendar.getInstance();
                year = myCalendar.get(Calendar.YEAR);
                month = myCalendar.get(Calendar.MONTH);
                day = myCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(AppointmentActivity.this, AppointmentActivity.this, year, month, day);
                datePickerDialog.show();
                // Subtracting a second from the current time keeps today selectable while past
                // days are blocked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            }
        });
        edtDateTime2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                final Calendar myCalendar = Calendar.getInstance();
                year = myCalendar.get(Calendar.YEAR);
                month = myCalendar.get(Calendar.MONTH);
                day = myCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(AppointmentActivity.this, AppointmentActivity.this, year, month, day);
                datePickerDialog.show();
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            }
        });
        edtDateTime3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                final Calendar myCalendar = Calendar.getInstance();
                year = myCalendar.get(Calendar.YEAR);
                month = myCalendar.get(Calendar.MONTH);
                day = myCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(AppointmentActivity.this, AppointmentActivity.this, year, month, day);
                datePickerDialog.show();
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            }
        });
        edtTextDate.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // A date is allowed only after speciality and doctor are chosen, and only if
                // getInsuranceType is non-empty when insurance is both enabled and mandatory,
                // because the slot fetch sends insurance_pay.
                if (spinnerSpeciality.getSelectedItemPosition() <= 0) {
                    showToast(getResources().getString(R.string.select_speciality));
                } else if (spinnerDoctor.getSelectedItemPosition() <= 0) {
                    showToast(getResources().getString(R.string.select_doctor));
                } else if (Session.getInsuranceEnable().contentEquals("true") && Session.getInsuranceMandatoryEnable().contentEquals("true") && TextUtils.isEmpty(getInsuranceType())) {
                    showToast(getResources().getString(R.string.please_select_insurance_type));
                } else {
                    // A new date clears the current slots and the slot selection before the picker
                    // opens, so a slot from the old date cannot be saved.
                    timeSlotsListArray = new ArrayList<>();
                    txtNoTimeSlots.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    timeSlotAdapter.setSelectedItems(-1);
                    // Followups use a picker limited to the next few days. Other bookings use
                    // BaseActivity's picker.
                    if (getIntent().hasExtra("from_appointment_list_followup")) {
                        datePickerDIalog(view);
                    } else {
                        showDatePickerDialog(view, true, false, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                EditText edt = (EditText) view;
                                // The picker gives a zero-based month, so day 5 and month 2 become
                                // "5-3-year", which is reformatted to "03-05-year" (MM-dd-yyyy)
                                // before the slots are fetched.
                                edt.setText(Utils.convertDate("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));
                                fetchTimeSlots();
                            }
                        });
                    }
                }
            }
        });
        btnAddReason.setOnClickListener(view -> {

            dialog.show();
            // Reasons are fetched only while the list is empty. Once onFetchReasonsList stores a
            // non-empty list, reopening the dialog reuses it along with its selections.
            if (presetArrayList == null || presetArrayList.size() == 0)
                if (appointmentPresenter != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    appointmentPresenter.fetchReasonsForVisit();
                }

        });
    }

    //Book and Request appointment
    public String getType() {
        // Maps the checked radio's displayed text to "tele" or "f2f". With no radio checked, or
        // with any other label text, it returns an empty string, and the booking save then stops
        // with a toast.
        String type = "";
        int selectedId = radioType.getCheckedRadioButtonId();
        if (selectedId != -1) {
            RadioButton radioButton = findViewById(radioType.getCheckedRadioButtonId());
            String radioVal = radioButton.getText().toString();
            switch (radioVal) {
                case "Tele Consult":
                    type = "tele";
                    break;
                case "In Person":
                    type = "f2f";
                    break;
            }
        }
        return type;
    }

    //Get payer status
    public String getInsuranceType() {
        // Each call replaces the switch listener and returns paymentstatus as it is now. Turning
        // the switch on sets "1" and requests the insurance details of the patient_id extra, or
        // else of the session's selected patient, which leads to the bottom sheet. Turning it off
        // sets "0", hides the payer warning and
        // re-enables save.
        switchpaymenttype.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    isCheckedValue = isChecked;
                    isCheckedValue = true;
                    paymentstatus = "1";
                    txtInsuranceType.setVisibility(View.VISIBLE);
                    patientListPresenter.fetchPatientInsuranceDetails(getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : Session.getSelectedPatientId());
                }else {
                    isCheckedValue = false;
                    paymentstatus = "0";
                    txtInsuranceType.setVisibility(View.GONE);
                    txtPayer_selection.setVisibility(View.GONE);
                    layoutSave.setClickable(true);
                }
            }
        });
        return paymentstatus;
    }

    private void saveOrganization() {
        // Sends doctor_id "0" with the user and organization, and copies the returned organization
        // settings into Session. Among them is the visit type flag read by onCreate and the save
        // handlers.
        HashMap<String, String> map = new HashMap<>();
        map.put("doctor_id", "0");
        map.put("user_id", Session.getUserId());
        map.put("organization_id", Session.getOrganizationId());
        DataManager.getDataManager().saveDoctorOrganization(map, new RetrofitCallback<ConcentForm>() {
            @Override
            public void onSuccess(ConcentForm form) {
                Log.e("response", form.getConcentForm());
                Session.setVisitTypeStatus(form.getVisitsubtypes());
                Session.setWaitingRoomOrder(form.getWaitingRoomOrderArray());
                Session.setConcentForm(form.getConcentForm());
                Session.setMaxSessions(form.getMaxSessions());
                Session.setMultipleAppointments(form.getMultipleAppointments());
                Session.setTerms(form.getTermsAndConditions());
                Session.setConsentFormEnable(form.getConcentFormEnable());
                Session.setBroadcastCallEnable(form.getBroadCastCallEnable());
                Session.setChatEnable(form.getChatEnable());
                Session.setMessageEnable(form.getWelcomeScreenMessage());
                Session.setInboxMessageFlag(form.getInboxMessageFlag());
                Session.setDirectoryEnabled(form.getDirectoryEnabled());
                // The lead-time banner shows only when the lead status is non-empty and exactly
                // "true".
                if (!TextUtils.isEmpty(form.getAppointmentLeadStatus()) && form.getAppointmentLeadStatus().contentEquals("true")) {
                    txtLeadBookingTime.setVisibility(View.VISIBLE);
                    txtLeadBookingTime.setText(form.getAppointmentLeadText());
                } else {
                    txtLeadBookingTime.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
                hideLoading();
            }
        });
    }

    private ArrayList<String> getReasons() {
        // Collects the ids of the selected reason presets in list order; it returns an empty list
        // when none are selected or none were loaded.
        ArrayList<String> arrayList = new ArrayList<>();
        for (SpinnerPreset preset : presetArrayList) {
            if (preset.isSelected()) {
                arrayList.add(preset.getId());
            }
        }
        return arrayList;
    }

    public void datePickerDIalog(View view) {
        // Builds the followup picker's selectable days: today plus the next five days, six in all.
        // Each is formatted as dd-MM-yyyy and then parsed back into its parts.
        ArrayList<String> weekenddays = new ArrayList<>();
        final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        weekenddays.add(format.format(new Date()));
        for (int i = 1; i <= 5; i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.add(Calendar.DATE, i);
            weekenddays.add(format.format(cal.getTime()));
        }
        leaveDays = new Calendar[weekenddays.size()];
        for (int i = 0; i < weekenddays.size(); i++) {
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            // The month text is 1-based while Calendar months start at 0, hence the -1. Since each
            // calendar starts from the current instant, it keeps the current time of day.
            calendar.set(Integer.valueOf(Utils.convertDate("dd-MM-yyyy", weekenddays.get(i), "yyyy")), Integer.valueOf(Utils.convertDate("dd-MM-yyyy", weekenddays.get(i), "MM")) - 1, Integer.valueOf(Utils.convertDate("dd-MM-yyyy", weekenddays.get(i), "dd")));
            leaveDays[i] = calendar;
        }

        Date date = new Date();
        CharSequence monthText = android.text.format.DateFormat.format("MM", date.getTime());
        CharSequence yearText = android.text.format.DateFormat.format("yyyy", date.getTime());
        CharSequence dayText = android.text.format.DateFormat.format("dd", date.getTime());
        year = Integer.valueOf(yearText.toString());
        // The month from the "MM" format is 1-based, which is why the dialog below is opened with
        // month - 1.
        month = Integer.valueOf(monthText.toString());
        day = Integer.valueOf(dayText.toString());
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance((view1, year, monthOfYear, dayOfMonth) -> {
            EditText edt = (EditText) view;
            String selectedDate = String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year);
            // This yyyy-MM-dd text is replaced a few lines later by the MM-dd-yyyy text that
            // fetchTimeSlots parses.
            edt.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", selectedDate, "yyyy-MM-dd"));
            this.year = year;
            // The month is stored zero-based here, as the picker delivers it, unlike the 1-based
            // value computed above.
            this.month = monthOfYear;
            this.day = dayOfMonth;
            edt.setText(Utils.convertDate("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));
            fetchTimeSlots();
        }, year, month - 1, day);
        datePickerDialog.setCancelColor(ContextCompat.getColor(this, R.color.black));
        datePickerDialog.setOkColor(ContextCompat.getColor(this, R.color.black));
        // setSelectableDays restricts the picker to the six days in leaveDays.
        if (leaveDays != null && leaveDays.length > 0)
            datePickerDialog.setSelectableDays(leaveDays);
        datePickerDialog.show(getFragmentManager(), "tag");
    }

    private void setReasonVisitDialog() {
        dialog = new Dialog(this);
        LayoutInflater factory = LayoutInflater.from(this);
        View reasonsDialogView = factory.inflate(R.layout.dialog_reaons_for_visits, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(reasonsDialogView);
        txtNoDataFound = reasonsDialogView.findViewById(R.id.txtNoDataFound);
        progressBar = reasonsDialogView.findViewById(R.id.progressBar);
        btnReasonSave = reasonsDialogView.findViewById(R.id.btnReasonSave);
        edtOtherReason = reasonsDialogView.findViewById(R.id.edtOtherReason);
        RecyclerView recyclerView = reasonsDialogView.findViewById(R.id.recyclerVwReason);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        reasonForVisitAdapter = new ReasonForVisitAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(reasonForVisitAdapter);
        btnReasonSave.setOnClickListener(v -> {
            // Closing the dialog rebuilds the reasons summary. The selected names are joined with
            // ", ", the trailing separator is cut, and a newline and the free text follow. For
            // example, A and B with "pain" give "A, B\npain". With nothing selected, only the free
            // text remains.
            if (dialog != null)
                dialog.dismiss();
            if (presetArrayList != null && presetArrayList.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int count = 0; count < presetArrayList.size(); count++) {
                    if (presetArrayList.get(count).isSelected()) {
                        stringBuilder.append(presetArrayList.get(count).getName()).append(", ");
                    }
                }
                txtReasons.setText((stringBuilder.length() > 2 ? stringBuilder.substring(0, stringBuilder.length() - 2) + "\n" : "") + edtOtherReason.getText().toString());
            } else {
                // If no presets were ever loaded, the summary is cleared, even when free text was
                // typed.
                txtReasons.setText("");
            }
        });
    }

    @Override
    public void ongettingBookingstatus(Doctor doctor) {
        // Booking status arrives. Its fields are stored for the save handlers, and the type radios
        // become usable.
        hideAvLoading();
        radioType.setEnabled(true);
        radioButton1.setEnabled(true);
        radioButton2.setEnabled(true);
        type = doctor.getBookingRqstFormat();
        booking_type = doctor.getAllowedBookingType();
        PayerExit = doctor.getPatient_doctorPayerExist();

        // The return value is ignored; this only reinstalls the switch listener.
        getInsuranceType();
        // "true" means direct booking. The date field shows, doctorStatus becomes true and the
        // save button is relabelled.
        if (doctor.getBookingAllowed().contentEquals("true")) {
            edtTextDate.setVisibility(View.VISIBLE);
            findViewById(R.id.txtdate).setVisibility(View.VISIBLE);
            txtNoTimeSlots.setVisibility(View.GONE);
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                btnSave.setText(R.string.update_appointment);
            } else {
                btnSave.setText(R.string.book_appointment);
            }

            linearLayout_type.setVisibility(View.GONE);
            doctorStatus = true;
            if (getIntent().hasExtra("from_doctor_list")) {
                // From the doctor list, today's date is filled in and slots are fetched at once.
                edtTextDate.setText(Utils.fetchCurrentTime("MM-dd-yyyy"));
                fetchTimeSlots();
            }
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                // For a reschedule, the original start time, stored in UTC, is shown as a local
                // MM-dd-yyyy date and its slots are fetched.
                edtTextDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointmentRepeat.getStarDate(), "MM-dd-yyyy"));
                fetchTimeSlots();
            }
        } else if (doctor.getBookingAllowed().contentEquals("false")) {
            // A reschedule cannot become a request, so the activity shows a toast and finishes.
            // Otherwise the screen switches to request mode.
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                showToast(getString(R.string.no_rescedule_req));
                finish();
            } else {
                edtTextDate.setVisibility(View.GONE);
                findViewById(R.id.txtdate).setVisibility(View.GONE);
                txtNoTimeSlots.setVisibility(View.VISIBLE);
                txtNoTimeSlots.setTextColor(getResources().getColor(R.color.black));
                txtNoTimeSlots.setTypeface(txtNoTimeSlots.getTypeface(), Typeface.ITALIC);
                txtNoTimeSlots.setText(R.string.req_appointment);
                btnSave.setText(R.string.request_appointment);
                doctorStatus = false;
                layoutSave.setClickable(true);
            }
            // type1 requests need no date input. type2 shows the three preferred date-time fields.
            if (doctor.getBookingRqstFormat().contentEquals("type1")) {
                edtTextDate.setVisibility(View.GONE);
                linearLayout_type.setVisibility(View.GONE);
            } else if (doctor.getBookingRqstFormat().contentEquals("type2")) {
                linearLayout_type.setVisibility(View.VISIBLE);
                txtNoTimeSlots.setText(R.string.req_appointment_type);
            }
        }

        // "1" offers only tele, "2" only in-person, and "3" both. Any other value leaves the
        // radios as they were.
        if (doctor.getAllowedBookingType().contentEquals("1")) {
            radioButton1.setVisibility(View.VISIBLE);
            radioButton2.setVisibility(View.GONE);
            if (radioButton2.isChecked())
                radioType.clearCheck();
        } else if (doctor.getAllowedBookingType().contentEquals("2")) {
            radioButton1.setVisibility(View.GONE);
            radioButton2.setVisibility(View.VISIBLE);
            if (radioButton1.isChecked())
                radioType.clearCheck();
            space.setVisibility(View.GONE);
        } else if (doctor.getAllowedBookingType().contentEquals("3")) {
            radioButton1.setVisibility(View.VISIBLE);
            radioButton2.setVisibility(View.VISIBLE);
        }
        // Runs last, so PayerExit is already set when it is read.
        patientPayerExist();


    }

    private void patientPayerExist(){
        // The return value is ignored; the call reinstalls the switch listener.
        getInsuranceType();

        boolean incinsurance = switchpaymenttype.isChecked();
        Log.d("incinsurance","ininsurancec"+incinsurance);

        // When insurance is on, by the switch's state or by isCheckedValue, a PayerExit of "false"
        // shows the payer warning and makes save unclickable, and "true" clears it. Any other
        // value changes nothing.
        if (incinsurance){
            if (PayerExit.contentEquals("true")) {
                txtPayer_selection.setVisibility(View.GONE);
                layoutSave.setClickable(true);
            } else if (PayerExit.contentEquals("false")) {
                txtPayer_selection.setVisibility(View.VISIBLE);
                layoutSave.setClickable(false);
            }
        }

        if (isCheckedValue){
            if (PayerExit.contentEquals("true")) {
                txtPayer_selection.setVisibility(View.GONE);
                layoutSave.setClickable(true);
            } else if (PayerExit.contentEquals("false")) {
                txtPayer_selection.setVisibility(View.VISIBLE);
                layoutSave.setClickable(false);
            }
        }
    }

    @Override
    public void onSaveAppointmentRequest(Doctor doctor) {
        hideAvLoading();
        // After a request is saved, the submit screen opens with the doctor's name, experience and
        // speciality, and this activity finishes.
        startActivity(new Intent(this, AppointmentSubmitActivity.class)
                .putExtra("doctor_name", doctor.getDocDetails().getDocName())
                .putExtra("doc_experience", doctor.getDocDetails().getDocExperience())
                .putExtra("doc_speciality", doctor.getDocDetails().getDocSpeciality()));
        finish();

    }

    @Override
    public void onSaveError(String message) {
        // The dialog's OK button also finishes the activity.
        showRequestStatusDialog(message);
    }

    @Override
    public void onFetchReasonsList(SpinnerPreset presets) {
        progressBar.setVisibility(View.GONE);
        // The list is stored only when it is non-empty. An empty result hides the dialog's save
        // button and shows the empty text, and because presetArrayList stays empty the next open
        // fetches again.
        if (presets.getPresetArrayList() != null && presets.getPresetArrayList().size() > 0) {
            presetArrayList = presets.getPresetArrayList();
            txtNoDataFound.setVisibility(View.GONE);
            reasonForVisitAdapter.update(presetArrayList);
        } else {
            btnReasonSave.setVisibility(View.GONE);
            txtNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReasonsError(String errorMessage) {
        progressBar.setVisibility(View.GONE);
        showToast(errorMessage);

    }

    public void fetchTimeSlots() {
        HashMap<String, String> timeSlots = new HashMap<>();
        // Needs a real doctor selected and an MM-dd-yyyy date in edtTextDate, which is converted
        // to yyyy-MM-dd. The reply arrives in onFetchTimeSlots.
        timeSlots.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
        timeSlots.put("booking_date", Utils.convertDate("MM-dd-yyyy", edtTextDate.getText().toString(), "yyyy-MM-dd"));
        timeSlots.put("time_zone", Utils.getTimeZone());
        // insurance_pay carries paymentstatus, so the slots depend on the current insurance
        // choice.
        timeSlots.put("insurance_pay", getInsuranceType());
        showAvLoading();
        timeSlotsListArray = new ArrayList<>();
        appointmentPresenter.fetchTimeSlots(timeSlots);


    }

    @Override
    public void onSuccess(MemberAppointment appointment) {
        // The socket is notified only when the reply carries a booking id.
        if (appointment != null && appointment.getBookingsDetails() != null && appointment.getBookingsDetails().getId() != null) {
            SocketConnection.quickAppointment(appointment.getBookingsDetails().getId());
        }
        Session.setappoinmentBookingId(appointment.getBookingId());
        hideAvLoading();
        if (getIntent().hasExtra("from_appointment_list_reschedule")) {
            showToast(getResources().getString(R.string.appointment_rescheduled));
        } else {
            showToast(getResources().getString(R.string.appointment_booked));
        }
        // The confirmation dialog's OK button leads to the appointment list.
        showTime(appointment);
    }


    private void showTime(MemberAppointment appointment) {
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.booking_confirmation_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        Button btnOk = alertLayout.findViewById(R.id.btnOk);
        TextView txtDoc = alertLayout.findViewById(R.id.txtDoc);
        TextView txtDate = alertLayout.findViewById(R.id.txtDate);
        TextView txtTime = alertLayout.findViewById(R.id.txtTime);
        TextView txtExpiryTime = alertLayout.findViewById(R.id.txtExpiryTime);
        txtDoc.setText(appointment.getBookingsDetails().getDoctorName());
        // The start time arrives as UTC yyyy-MM-dd HH:mm:ss and is shown as a local date and a
        // 12-hour time.
        txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", appointment.getBookingsDetails().getStartTime(), "MM-dd-yyyy"));
        txtTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", appointment.getBookingsDetails().getStartTime(), "hh:mm a"));
        // When expiry minutes are present, the dialog asks for payment within them to keep the
        // appointment. Otherwise that line is hidden.
        if (!appointment.getBookingsDetails().getExpiryMinutes().contentEquals("")) {
            txtExpiryTime.setText(getString(R.string.plse_mk_payment) + " " + appointment.getBookingsDetails().getExpiryMinutes() + " " + getString(R.string.avoid_can_appointment));
        }else
            txtExpiryTime.setVisibility(View.GONE);
        alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // Both branches open a fresh AppointmentsListActivity.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent().hasExtra("from_detailed_list")) {
                    gotoFreshActivity(AppointmentsListActivity.class);
                } else
                    gotoFreshActivity(AppointmentsListActivity.class);
            }
        });

    }

    @Override
    public void onError(String errorMessage) {
        super.onError(errorMessage);
        hideAvLoading();
        showToast(errorMessage);
    }

    @Override
    public void onFetchSpecialityList(ArrayList<SpinnerPreset> presets) {
        hideAvLoading();
        // The received list itself gets the "-select-" placeholder at index 0, so positions line
        // up with the spinner.
        specialityArray = presets;
        SpinnerPreset preset = new SpinnerPreset();
        preset.setId("-1");
        preset.setName("-select-");
        specialityArray.add(0, preset);
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_list_item_1, specialityArray);
        aa.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerSpeciality.setAdapter(aa);
        // In repeat, reschedule and followup modes, the earlier speciality is selected and tagged,
        // and doctors are fetched directly rather than through the listener.
        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            spinnerSpeciality.setSelection(getSpeciality(memberAppointmentRepeat.getSpecialityId()));
            spinnerSpeciality.setTag(R.id.spinnerSpeciality, memberAppointmentRepeat.getSpecialityId());
            showAvLoading();
            HashMap<String, String> params = new HashMap<>();
            params.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
            appointmentPresenter.fetchDoctorsList(params);

        }
        if (getIntent().hasExtra("from_doctor_list")) {
            // From the doctor list, the doctor's speciality is preselected the same way.
            spinnerSpeciality.setSelection(getSpeciality(doctorUser.getSpecialityId()));
            spinnerSpeciality.setTag(R.id.spinnerSpeciality, doctorUser.getSpecialityId());
            showAvLoading();
            HashMap<String, String> params = new HashMap<>();
            params.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
            appointmentPresenter.fetchDoctorsList(params);
        }

    }

    /**
     * Linear search for the first matching id. It returns 0, the placeholder, when the id is
     * absent, and the doctor fetch then sends the placeholder's "-1".
     */
    private int getSpeciality(String speciality_id) {
        for (int i = 0; i < specialityArray.size(); i++)
            if (specialityArray.get(i).getId().contentEquals(speciality_id))
                return i;
        return 0;
    }

    @Override
    public void onFetchDoctorList(ArrayList<SpinnerPreset> presets) {
        hideAvLoading();
        // As with specialities, the placeholder is inserted at index 0 of the received list.
        doctorArray = presets;
        SpinnerPreset preset = new SpinnerPreset();
        preset.setId("-1");
        preset.setName("-select-");
        doctorArray.add(0, preset);
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_list_item_1, doctorArray);
        aa.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerDoctor.setAdapter(aa);
        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            // Setting the tag before requesting means the selection event from setSelection sees
            // the same id and does not repeat the two requests.
            spinnerDoctor.setSelection(getDoctor(memberAppointmentRepeat.getDoctorId()));
            spinnerDoctor.setTag(R.id.spinnerDoctor, memberAppointmentRepeat.getDoctorId());
            getDoctorBookingStatus(Session.getUserId(), doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
            getDoctorCaseList(doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());

        }
        if (getIntent().hasExtra("from_doctor_list")) {
            spinnerDoctor.setSelection(getDoctor(doctorUser.getDoctorId()));
            spinnerDoctor.setTag(R.id.spinnerDoctor, doctorUser.getDoctorId());
            getDoctorBookingStatus(Session.getUserId(), doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
            getDoctorCaseList(doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
        }
    }

    /**
     * Returns the first index whose id matches, or 0 (the placeholder) when there is none.
     */
    private int getDoctor(String doctor_id) {

        for (int i = 0; i < doctorArray.size(); i++)
            if (doctorArray.get(i).getId().contentEquals(doctor_id))
                return i;
        return 0;
    }

    public void getDoctorCaseList(String id) {
        showAvLoading();
        HashMap<String, String> caseList = new HashMap<>();
        caseList.put("doctor_id", id);
        // consult_type is "2" for followups and "1" otherwise.
        if(getIntent().hasExtra("from_appointment_list_followup"))
            caseList.put("consult_type", "2");
        else
            caseList.put("consult_type", "1");
        caseList.put("user_id", Session.getUserId());
        caseList.put("organization_id", Session.getOrganizationId());
        // This list also includes reschedule, unlike the save handlers, so a reschedule's cases
        // are fetched for the patient_id extra when it is present.
        if ((getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat")
                || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_appointment_list_reschedule")
                || getIntent().hasExtra("from_detailed_list")
        ) && getIntent().hasExtra("patient_id")) {
            caseList.put("patient_id", getIntent().getStringExtra("patient_id"));
        } else {
            caseList.put("patient_id", Session.getSelectedPatientId());
        }
        appointmentPresenter.fetchDoctorsCaseList(caseList);
    }

    @Override
    public void onFetchDoctorsCaseList(Appointment appointment) {
        // Stored for the save handler's case check. "1" shows the case spinner with a placeholder,
        // and anything else shows the doctor's charge.
        doctorCaseStatus = appointment.getCaseExist();
        if (appointment.getCaseExist().equals("1")) {
            txtCase.setVisibility(View.VISIBLE);
            layoutCase.setVisibility(View.VISIBLE);
            hideAvLoading();
            caseArray = appointment.getCaseList();
            SpinnerPreset preset = new SpinnerPreset();
            preset.setId("-1");
            preset.setName("-select-");
            caseArray.add(0, preset);
            ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_list_item_1, caseArray);
            aa.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerCase.setAdapter(aa);
        } else {
            txtPhysicianCharge.setVisibility(View.VISIBLE);
            txtPhysicianCharge.setText(appointment.getPhysicianCharge());
            txtCase.setVisibility(View.GONE);
            layoutCase.setVisibility(View.GONE);
        }
        // In repeat modes with a case id, that case is preselected and tagged. If it is absent
        // from the list, getCase falls back to 0.
        if ((getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) && memberAppointmentRepeat.getCaseId() != null) {
            spinnerCase.setSelection(getCase(memberAppointmentRepeat.getCaseId()));
            spinnerCase.setTag(R.id.spinnerCase, memberAppointmentRepeat.getCaseId());
        }
    }

    /**
     * Returns the first index whose case id matches, or 0 (the placeholder).
     */
    private int getCase(String case_id) {
        for (int i = 0; i < caseArray.size(); i++)
            if (caseArray.get(i).getId().contentEquals(case_id))
                return i;
        return 0;
    }

    @Override
    public void onFetchTimeSlots(Appointment appointment) {
        hideAvLoading();

        txtHeadTime.setVisibility(View.VISIBLE);
        // The late consultation message shows only when the flag is exactly "1".
        if (!TextUtils.isEmpty(appointment.getLateConsultation()) && appointment.getLateConsultation().contentEquals("1")) {
            txtLateConsultation.setVisibility(View.VISIBLE);
            txtLateConsultation.setText(appointment.getLateConsultationMessage());
        } else {
            txtLateConsultation.setVisibility(View.GONE);
        }
        // An empty slot list shows the "no time slots" text instead of the grid.
        if (appointment.getTimeSlots().size() > 0) {
            timeSlotsListArray = appointment.getTimeSlots();
            txtNoTimeSlots.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            txtNoTimeSlots.setVisibility(View.VISIBLE);
        }
        // The adapter is attached on every reply, and update replaces its items with the new
        // slots.
        recyclerView.setAdapter(timeSlotAdapter);
        timeSlotAdapter.update(timeSlotsListArray);
    }

    @Override
    public void onFetcInsuranceDetailsSuccess(PatientMasterInfoDetails patientMasterInfoDetails) {
        hideLoading();
        // Stores the patient's insurance and referral lists, and refreshes the Session insurance
        // flags that initControls and the date check read.
        primaryInsuranceInfoArrayList = patientMasterInfoDetails.getPrimaryInsuranceInfo();
        secondaryInsuranceArrayList = patientMasterInfoDetails.getSecondaryInsurance();
        referralSourceInfoArrayList = patientMasterInfoDetails.getReferralSource();
        Session.setInsuranceEnable(patientMasterInfoDetails.getInsuranceEnabled());
        Session.setInsuranceMandatoryEnable(patientMasterInfoDetails.getInsuranceMandatory());
        showBottomSheetDialog();
    }

    private void showBottomSheetDialog() {
        // A new bottom sheet is inflated on every call, and the view fields are pointed at it.
        // Only the first primary entry and the first secondary entry are shown.
        View bottomSheetview = getLayoutInflater().inflate(R.layout.dialog_insurance_details, null);
        layoutPrimary = bottomSheetview.findViewById(R.id.layout_primary_details);
        layoutSecondary = bottomSheetview.findViewById(R.id.layout_secondary_details);
        btnContinue = bottomSheetview.findViewById(R.id.btnContinue);
        btnEdit = bottomSheetview.findViewById(R.id.btnEdit);
        btnCancel = bottomSheetview.findViewById(R.id.btnCancel);
        txt_num = bottomSheetview.findViewById(R.id.txt_num);
        txt_payer = bottomSheetview.findViewById(R.id.txt_payer);
        txt_plan = bottomSheetview.findViewById(R.id.txt_plan);
        txt_sec_num = bottomSheetview.findViewById(R.id.txt_sec_num);
        txt_sec_payer = bottomSheetview.findViewById(R.id.txt_sec_payer);
        txt_sec_plan = bottomSheetview.findViewById(R.id.txt_sec_plan);
        txtPrimaryNum = bottomSheetview.findViewById(R.id.primary_num);
        txtPrimaryPayer = bottomSheetview.findViewById(R.id.payer);
        txtPrimaryPlan = bottomSheetview.findViewById(R.id.plan);
        txtHeads = bottomSheetview.findViewById(R.id.txtHeads);
        txtReferralMsg = bottomSheetview.findViewById(R.id.txt_add_referral_msg);
        txtSecondaryNum = bottomSheetview.findViewById(R.id.sec_num);
        txtSecondaryPayer = bottomSheetview.findViewById(R.id.sec_payer);
        txtSecondaryPlan = bottomSheetview.findViewById(R.id.sec_plan);
        txtNotFound = bottomSheetview.findViewById(R.id.not_found);
        layoutForm = bottomSheetview.findViewById(R.id.layoutForm);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        bottomSheetDialog.setContentView(bottomSheetview);
        bottomSheetDialog.show();

        radiobtn_primary = bottomSheetview.findViewById(R.id.radiobtn_primary);
        radioBtnSecondary = bottomSheetview.findViewById(R.id.radiobtn_secondary);

        // The activity's onCheckedChanged keeps the two radio buttons exclusive and records which
        // one is chosen.
        radiobtn_primary.setOnCheckedChangeListener(this);
        radioBtnSecondary.setOnCheckedChangeListener(this);

        if (primaryInsuranceInfoArrayList.size() != 0) {
            primaryInsuranceInfo = primaryInsuranceInfoArrayList.get(0);
            // The primary radio is checked by default when primary insurance exists; this also
            // goes through onCheckedChanged.
            radiobtn_primary.setChecked(true);
            radioBtnSecondary.setChecked(false);

            if (!TextUtils.isEmpty(primaryInsuranceInfo.getPolicyNo())) {
                txtPrimaryNum.setText(primaryInsuranceInfo.getPolicyNo());
                txt_num.setVisibility(View.GONE);
            } else {
                txt_num.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(primaryInsuranceInfo.getPayer())) {
                txtPrimaryPayer.setText(primaryInsuranceInfo.getPayer());
                txt_payer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(primaryInsuranceInfo.getPlan())) {
                txtPrimaryPlan.setText(primaryInsuranceInfo.getPlan());
                txt_plan.setVisibility(View.GONE);
            }
        } else {
            layoutPrimary.setVisibility(View.GONE);
        }
        if (secondaryInsuranceArrayList.size() != 0) {
            secondaryInsurance = secondaryInsuranceArrayList.get(0);
            if (!TextUtils.isEmpty(secondaryInsurance.getSecPolicyNo())) {
                txtSecondaryNum.setText(secondaryInsurance.getSecPolicyNo());
                txt_sec_num.setVisibility(View.GONE);
            } else {
                txt_sec_num.setVisibility(View.VISIBLE);

            }
            if (!TextUtils.isEmpty(secondaryInsurance.getSecPayer())) {
                txtSecondaryPayer.setText(secondaryInsurance.getSecPayer());
                txt_sec_payer.setVisibility(View.GONE);

            } else {
                txt_sec_payer.setVisibility(View.VISIBLE);

            }
            if (!TextUtils.isEmpty(secondaryInsurance.getSecPlan())) {
                txtSecondaryPlan.setText(secondaryInsurance.getSecPlan());
                txt_sec_plan.setVisibility(View.GONE);
            } else {
                txt_sec_plan.setVisibility(View.VISIBLE);

            }
        } else {
            layoutSecondary.setVisibility(View.GONE);
        }

        // With no insurance at all, the sheet becomes an Add form: Edit reads "Add" and Continue
        // is hidden.
        if (primaryInsuranceInfoArrayList.size() == 0 && secondaryInsuranceArrayList.size() == 0) {

            txtReferralMsg.setVisibility(View.GONE);
            txtNotFound.setVisibility(View.VISIBLE);
            btnEdit.setText(getResources().getString(R.string.add));
            btnCancel.setVisibility(View.VISIBLE);
            btnContinue.setVisibility(View.GONE);
            txtHeads.setText(getResources().getString(R.string.add_details));
        } else {
            // If insurance exists but there is no referral source, referralflag becomes "true" and
            // the referral message shows.
            if (referralSourceInfoArrayList.size() != 0) {
                referralflag = "false";
                txtReferralMsg.setVisibility(View.GONE);
            } else {
                referralflag = "true";
                txtReferralMsg.setVisibility(View.VISIBLE);
            }
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                // Unchecking the switch runs its listener, which resets paymentstatus to "0" and
                // hides the payer warning.
                switchpaymenttype.setChecked(false);
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                // With no referral on file, the registration form opens with from_referral, and
                // the save flow below still runs.
                if (referralflag.contentEquals("true")) {
                    startActivity(new Intent(AppointmentActivity.this, DetailedRegistrationFormActivity.class)
                            .putExtra("from_one_time_appointment_list", true).putExtra("from_appointment_list", true).putExtra("patient_id", getIntent().getStringExtra("patient_id"))
                            .putExtra("from_referral", referralflag));

                }
                // Mirrors the save flow of layoutSave's handler: validation, then the request path
                // when doctorStatus is false, otherwise a reschedule or a slot booking.
                if (spinnerSpeciality.getSelectedItemPosition() <= 0) {
                    if (Utils.getCountryCode().contentEquals(getResources().getString(R.string.US))) {
                        showToast(getString(R.string.specialtyToast));
                    } else
                        showToast(getString(R.string.specialityToast));
                } else if (spinnerDoctor.getSelectedItemPosition() <= 0) {
                    if (Utils.getCountryCode().contentEquals(getResources().getString(R.string.US))) {
                        showToast(getString(R.string.providerToast));
                    } else
                        showToast(getString(R.string.doctorToast));
                } else if (doctorCaseStatus.equals("1") && spinnerCase.getSelectedItemPosition() <= 0) {
                    showToast(getString(R.string.caseToast));
                } else if (!doctorStatus) {
                    HashMap<String, String> saveAppointmentRequest = new HashMap<>();
                    saveAppointmentRequest.put("user_id", Session.getUserId());
                    saveAppointmentRequest.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                    if (type.contentEquals("type2")) {
                        saveAppointmentRequest.put("time_zone", Utils.getTimeZone());
                        saveAppointmentRequest.put("preferred_date_and_time1", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime1.getText().toString(), "yyyy-MM-dd HH:mm"));
                        saveAppointmentRequest.put("preferred_date_and_time2", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime2.getText().toString(), "yyyy-MM-dd HH:mm"));
                        saveAppointmentRequest.put("preferred_date_and_time3", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime3.getText().toString(), "yyyy-MM-dd HH:mm"));
                        if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) && !TextUtils.isEmpty(edtDateTime2.getText().toString())) {
                            if (edtDateTime1.getText().toString().equals(edtDateTime2.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) && !TextUtils.isEmpty(edtDateTime3.getText().toString())) {
                            if (edtDateTime1.getText().toString().equals(edtDateTime3.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(edtDateTime3.getText().toString()) && !TextUtils.isEmpty(edtDateTime2.getText().toString())) {
                            if (edtDateTime2.getText().toString().equals(edtDateTime3.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            }
                        }
                    }
                    if ((getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat")
                            || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_detailed_list")
                    ) && getIntent().hasExtra("patient_id")) {
                        saveAppointmentRequest.put("patient_id", getIntent().getStringExtra("patient_id"));
                    } else {
                        saveAppointmentRequest.put("patient_id", Session.getSelectedPatientId());
                    }
                    if (getIntent().hasExtra("from_appointment_list_followup")) {
                        saveAppointmentRequest.put("reasons", memberAppointmentRepeat.getReasons().toString());
                        saveAppointmentRequest.put("other_reasons", memberAppointmentRepeat.getComments());
                        saveAppointmentRequest.put("followup_booking_status", "1");

                    } else {
                        String reasons = String.valueOf(getReasons());
                        if (!reasons.contentEquals("[]"))
                            saveAppointmentRequest.put("reasons", reasons);
                        saveAppointmentRequest.put("other_reasons", edtOtherReason.getText().toString());
                    }
                    //Multiple visit subtype
                    if (Session.getVisitTypeStatus().contentEquals("1")) {
                        saveAppointmentRequest.put("visit_sub_type", spinnerVisitType.getSelectedItemPosition() == 0 ? "" :
                                visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());
                    }
                    showAvLoading();
                    appointmentPresenter.saveAppointmentRequest(saveAppointmentRequest);
                } else {
                    if (TextUtils.isEmpty(edtTextDate.getText().toString())) {
                        showToast("Please select Date");
                    } else if (TextUtils.isEmpty(timeSlotAdapter.getSelectedItems())) {
                        showToast("Please select Time");
                    } else {
                        if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                            HashMap<String, String> appointmentRescheduleRequest = new HashMap<>();
                            appointmentRescheduleRequest.put("doctor_id", memberAppointmentRepeat.getDoctorId());
                            appointmentRescheduleRequest.put("patient_id", memberAppointmentRepeat.getPatientId());
                            appointmentRescheduleRequest.put("booking_id", memberAppointmentRepeat.getId());
                            appointmentRescheduleRequest.put("booking_time", timeSlotAdapter.getSelectedItems());

                            appointmentRescheduleRequest.put("insurance_pay", getInsuranceType());
                            appointmentRescheduleRequest.put("reason", getIntent().getStringExtra("reason"));
                            if (doctorCaseStatus.equals("1"))
                                appointmentRescheduleRequest.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                            appointmentRescheduleRequest.put("booking_date", Utils.convertDate("MM-dd-yyyy", edtTextDate.getText().toString(), "yyyy-MM-dd"));
                            appointmentRescheduleRequest.put("time_zone", Utils.getTimeZone());
                            appointmentRescheduleRequest.put("local_date_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss", edtTextDate.getText().toString() + " " + Utils.convertDate("HH:mm:ss", timeSlotAdapter.getSelectedItems(), "HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                            //Multiple VisitType
                            if (Session.getVisitTypeStatus().contentEquals("1")){
                                appointmentRescheduleRequest.put("visit_sub_type", spinnerVisitType.getSelectedItemPosition() == 0 ? "" :
                                        visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());
                            }
                            showAvLoading();
                            appointmentPresenter.appointmentReschedule(appointmentRescheduleRequest);

                        } else {
                            HashMap<String, String> saveAppointmentRequest = new HashMap<>();
                            saveAppointmentRequest.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());

                            if ((getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat")
                                    || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_detailed_list")
                            ) && getIntent().hasExtra("patient_id")) {
                                saveAppointmentRequest.put("patient_id", getIntent().getStringExtra("patient_id"));
                            } else {
                                saveAppointmentRequest.put("patient_id", Session.getSelectedPatientId());
                            }
                            saveAppointmentRequest.put("booking_time", timeSlotAdapter.getSelectedItems());
                            saveAppointmentRequest.put("booking_date", Utils.convertDate("MM-dd-yyyy", edtTextDate.getText().toString(), "yyyy-MM-dd"));
                            saveAppointmentRequest.put("time_zone", Utils.getTimeZone());
                            saveAppointmentRequest.put("local_date_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss", edtTextDate.getText().toString() + " " + Utils.convertDate("HH:mm:ss", timeSlotAdapter.getSelectedItems(), "HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                            if (getIntent().hasExtra("from_appointment_list_followup")){
                                saveAppointmentRequest.put("reasons", memberAppointmentRepeat.getReasons().toString());
                                saveAppointmentRequest.put("other_reasons", memberAppointmentRepeat.getComments());
                                saveAppointmentRequest.put("followup_booking_status", "1");

                            }else {
                                String reasons = String.valueOf(getReasons());
                                if (!reasons.contentEquals("[]"))
                                    saveAppointmentRequest.put("reasons", reasons);
                                saveAppointmentRequest.put("other_reasons", edtOtherReason.getText().toString());
                            }
                            if (TextUtils.isEmpty(getType())){
                                showToast("select appointment type");
                            }else {
                                saveAppointmentRequest.put("booking_type",getType());
                                saveAppointmentRequest.put("insurance_pay", getInsuranceType());
                                saveAppointmentRequest.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
                                if (doctorCaseStatus.equals("1"))
                                    saveAppointmentRequest.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                                //Multiple visittype
                                if (Session.getVisitTypeStatus().contentEquals("1")) {
                                    saveAppointmentRequest.put("visit_sub_type", spinnerVisitType.getSelectedItemPosition() == 0 ? "" :
                                            visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());
                                }
                                showAvLoading();
                                appointmentPresenter.saveAppointment(saveAppointmentRequest);
                            }
                        }

                    }
                }
            }
        });
        btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                        // Opens the registration form for this patient, passing which insurance
                        // radio was chosen so that entry can be edited.
                        startActivity(new Intent(AppointmentActivity.this, DetailedRegistrationFormActivity.class)
                                .putExtra("from_one_time_appointment_list", true)
                                .putExtra("from_appointment_list", true).putExtra("patient_id", getIntent().getStringExtra("patient_id"))
                                .putExtra("from_primary", primaryChecked).putExtra("from_secondary", secondaryChecked));
                    }
                }
        );

    }

    private void getDoctorBookingStatus(String user_id, String doctor_id) {
        showAvLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("doctor_id", doctor_id);
        params.put("organization_id", Session.getOrganizationId());
        // The patient always comes from the session here, unlike the case list request, which may
        // use the patient_id extra.
        params.put("patient_id", Session.getSelectedPatientId());
        // The reply arrives in ongettingBookingstatus.
        appointmentPresenter.getDoctorBookingStatus(params);
    }

    private void showRequestStatusDialog(String message) {
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.confirmation_screen, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        Button btnOk = alertLayout.findViewById(R.id.btnOk);
        Button btnCancel = alertLayout.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);
        TextView txtHead = alertLayout.findViewById(R.id.txtHead);
        TextView txtHeadData = alertLayout.findViewById(R.id.txtHeadData);
        txtHeadData.setText(getResources().getString(R.string.app_name));
        // Three lines are reserved for the server message, with the app name as the title.
        txtHead.setLines(3);
        Log.e("message", message);
        txtHead.setText(message);
        alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK closes the dialog and the activity, whatever the error was.
                alertDialog.dismiss();
                finish();
            }
        });

    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The preferred time is written into whichever date-time field has focus; if none has
        // focus, nothing is written.
        myHour = hourOfDay;
        myMinute = minute;

        if (edtDateTime1.hasFocus()) {
            Drawable myIcon = getApplicationContext().getResources().getDrawable(R.drawable.booking_dateshow);
            edtDateTime1.setCompoundDrawablesWithIntrinsicBounds(myIcon, null, null, null);
            // The pieces are joined without zero padding, parsed as yyyy-MM-dd HH:mm and
            // reformatted for display, so hour 14 and minute 5 show as 02:05 PM. myMonth is
            // already 1-based from onDateSet.
            edtDateTime1.setText(Utils.convertDate("yyyy-MM-dd HH:mm", myYear + "-" + myMonth + "-" + myday + " " + myHour + ":" + myMinute, "dd-MMM-yyyy hh:mm a"));
        }
        if (edtDateTime2.hasFocus()) {
            Drawable myIcon = getApplicationContext().getResources().getDrawable(R.drawable.booking_dateshow);
            edtDateTime2.setCompoundDrawablesWithIntrinsicBounds(myIcon, null, null, null);
            edtDateTime2.setText(Utils.convertDate("yyyy-MM-dd HH:mm", myYear + "-" + myMonth + "-" + myday + " " + myHour + ":" + myMinute, "dd-MMM-yyyy hh:mm a"));
        }

        if (edtDateTime3.hasFocus()) {
            Drawable myIcon = getApplicationContext().getResources().getDrawable(R.drawable.booking_dateshow);
            myIcon.setBounds(0, 0, (int) (myIcon.getIntrinsicWidth() * 0.0), (int) (myIcon.getIntrinsicHeight() * 0.2));
            edtDateTime3.setCompoundDrawablesWithIntrinsicBounds(myIcon, null, null, null);
            edtDateTime3.setText(Utils.convertDate("yyyy-MM-dd HH:mm", myYear + "-" + myMonth + "-" + myday + " " + myHour + ":" + myMinute, "dd-MMM-yyyy hh:mm a"));
        }
    }

    @Override
    public void onDateSet(DatePicker view, int selectedyear, int monthOfYear, int dayOfMonth) {
        // Stores the picked date for onTimeSet, with the zero-based month turned 1-based, then
        // opens the time picker.
        myYear = selectedyear;
        myday = dayOfMonth;
        myMonth = monthOfYear + 1;
        final Calendar c = Calendar.getInstance();
        // Calendar.HOUR_OF_DAY is the 24-hour field (0 to 23), and it seeds the time picker's
        // starting hour.
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(this, this, hour, minute, DateFormat.is24HourFormat(this));
        mTimePicker.show();
    }

    @Override
    public void showErrorMessage(String message) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Acts only when a button becomes checked. It unchecks the other button and records both
        // states for the Edit button's extras.
        if (isChecked) {
            int id = compoundButton.getId();
            if (id == R.id.radiobtn_primary) {
                radioBtnSecondary.setChecked(false);
                primaryChecked = radiobtn_primary.isChecked();
                secondaryChecked = radioBtnSecondary.isChecked();

            }
            if (id == R.id.radiobtn_secondary) {
                radiobtn_primary.setChecked(false);
                secondaryChecked = radioBtnSecondary.isChecked();
                primaryChecked = radiobtn_primary.isChecked();
            }
        }
    }

    @Override
    public void onFetchVisittypeSuccess(VisitType visitType) {
        visitypeArray=visitType.getVisittypes();
        // The names are appended after "-Select-" to a list that is never cleared, so spinner
        // position p maps to visitypeArray index p - 1.
        visitypeName.add("-Select-");
        for (int i=0;i<visitypeArray.size();i++)
            visitypeName.add(visitypeArray.get(i).getName());

        ArrayAdapter arrayAdapter=new ArrayAdapter(this, android.R.layout.simple_spinner_item,visitypeName);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVisitType.setAdapter(arrayAdapter);

        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")){
        }

    }

    @Override
    public void onBackPressed() {
        // The activity finishes when back is pressed.
        super.onBackPressed();
        finish();
    }
}
