/*
 * Runs the patient booking screen for one-time and multi-session appointments. The user picks a
 * speciality, then a doctor, optionally a case, then a date, a time slot and reasons, and the
 * screen either books, reschedules or sends an appointment request. Each spinner choice starts a
 * presenter fetch whose callback (onFetchSpecialityList, onFetchDoctorList,
 * ongettingBookingstatus, onFetchDoctorsCaseList) fills the next control, so doctorStatus, type,
 * doctorCaseStatus and PayerExit only have values after those callbacks run. Intent extras for
 * repeat, reschedule, follow-up and doctor-list entry fill the form from an existing appointment
 * or doctor and lock parts of it. The payment switch sets paymentstatus, and turning it on loads
 * the patient's insurance into a bottom sheet that can itself continue the booking.
 */
package com.bravevel.caretel.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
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
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.starhealth.AppointmentBookedActivity;
import com.bravevel.caretel.activities.starhealth.DetailedRegistrationFormActivity;
import com.bravevel.caretel.activities.starhealth.MultipleAppointmentTimeActivity;
import com.bravevel.caretel.activities.starhealth.ScheduleSessionsActivity;
import com.bravevel.caretel.activities.starhealth.SlotUnavailableActivity;
import com.bravevel.caretel.adapters.MultipleAppointmentTimeSlotsAdapter;
import com.bravevel.caretel.adapters.ReasonForVisitAdapter;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.AppointmentSeries;
import com.bravevel.caretel.models.ConcentForm;
import com.bravevel.caretel.models.Doctor;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.models.OnlineUser;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * The activity is its own presenter view, date/time picker listener and checked-change listener,
 * so presenter results, the three preferred date-time pickers and the insurance radio buttons in
 * the bottom sheet all call back into methods of this class.
 */
public class AppointmentMultipleBookingActivity extends BaseActivity implements AppointmentsView, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, CompoundButton.OnCheckedChangeListener, PatientsView {
    private EditText edtTextDate;
    private TextView txtTimeSlots;
    /**
     * doctorStatus becomes "book" or "request" in ongettingBookingstatus. type holds the doctor's
     * request format, and "type2" adds the three preferred date-time fields to a request.
     * doctorCaseStatus is "1" when the doctor has cases and is set in onFetchDoctorsCaseList. The
     * submit paths call contentEquals or equals on all three, so those callbacks must have run
     * before saving.
     */
    private String  doctorStatus, type, doctorCaseStatus,booking_type;
    private MaterialButton btnAddSessionTime, btnAddReason, btnReasonSave;
    private TextView txtDecrease, txtIncrease, txtDoctor, txtRequest, txtdate, txtInsuranceType, txtSessionCount, txtReasons, txtCase, txtSpeciality;
    private TextView btnSave;
    private Spinner spinnerSpeciality, spinnerDoctor, spinnerCase;
    private EditText edtOtherReason;
    private RadioButton radioBtnSecondary, radioButton1,radioButton2;
    private RadioButton radiobtn_primary;
    private RadioGroup radioInsurance ,radioType;
    private SwitchMaterial switchpaymenttype;
    private Space space;
    /**
     * isCheckedValue mirrors the payment switch. paymentstatus is the string sent as insurance_pay
     * and returned by getInsuranceType: "1" while the switch is on, or when initControls finds
     * insurance mandatory, and "0" otherwise.
     */
    private boolean isCheckedValue = false;
    private String paymentstatus = "0";
    private LinearLayout layoutPrimary, layoutSecondary;
    /**
     * Assigned only in ongettingBookingstatus from the doctor status response. patientPayerExist
     * reads it to decide whether saving is allowed while insurance payment is chosen.
     */
    private String PayerExit;
    /**
     * year, month and day seed the pickers. month is 0-based when taken from Calendar in the
     * preferred-time listeners but 1-based inside datePickerDIalog, which subtracts one before
     * use. myYear, myMonth, myday, myHour and myMinute carry a picked date from onDateSet into
     * onTimeSet.
     */
    private Integer myYear,day, month, myHour, myMinute, myday, myMonth,  year;
    private ArrayList<SpinnerPreset> specialityArray = new ArrayList<>();
    private ArrayList<SpinnerPreset> doctorArray = new ArrayList<>();
    private ArrayList<SpinnerPreset> caseArray = new ArrayList<>();
    /**
     * Reason presets loaded from the server. The adapter sets their selection flags, and the
     * dialog save button and getReasons read those flags.
     */
    private ArrayList<SpinnerPreset> presetArrayList = new ArrayList<>();
    /**
     * Holds the chosen date and time slot of a one-time booking. resetAppointmentTime replaces it
     * when the date changes, and the time-slot screen's result fills it.
     */
    private AppointmentSeries appointmentSeries = new AppointmentSeries();
    private Dialog alertDialog;
    private AppointmentListPresenter appointmentPresenter;
    private PatientListPresenter patientListPresenter;
    private LinearLayout layoutMultipleAppointment, layoutCase, layout_save,layoutradioInsurance ,linearLayout_type;
    private RelativeLayout layoutSingleAppointment;
    private boolean isOneTimeAppointment = false;
    private Dialog dialogReason;
    private TextView txtNoDataFoundReason, txtLeadBookingTime;
    private ReasonForVisitAdapter reasonForVisitAdapter;
    private ProgressBar progressBar;
    /**
     * The minus and plus buttons keep sessionCount between 1 and the Session max-sessions value.
     */
    private int sessionCount = 1, positions = 0;
    /**
     * The existing appointment passed in for the repeat, reschedule and follow-up flows. Only
     * those flows assign it, so only code guarded by those extras reads it.
     */
    private MemberAppointment memberAppointmentRepeat;
    /**
     * Days the follow-up date picker allows the user to choose, built in datePickerDIalog.
     */
    private Calendar[] leaveDays;
    private LinearLayout layoutForm;
    private MaterialButton btnContinue;
    private MaterialButton btnEdit, btnCancel;


    private ArrayList<PrimaryInsuranceInfo> primaryInsuranceInfoArrayList;
    private ArrayList<SecondaryInsurance> secondaryInsuranceArrayList;
    private ArrayList<ReferralSourceInfo> referralSourceInfoArrayList;
    private PrimaryInsuranceInfo primaryInsuranceInfo;
    private SecondaryInsurance secondaryInsurance;
    private TextView
    txtPhysicianCharge,
    txtinsurancetypehead,
    txt_num,
    txt_payer,
    txt_plan,
    txt_sec_num,
    txt_sec_payer,
    txt_sec_plan,
    txtPrimaryNum,
    txtPrimaryPayer,
    txtPrimaryPlan,
     txtHeads,
     txtNotFound,
    txtReferralMsg,
    txtSecondaryNum,
            txtSecondaryPayer,
            txtSecondaryPlan;
    /**
     * Record which insurance radio in the bottom sheet is checked. onCheckedChanged keeps them
     * current, and the edit button passes them to the registration form.
     */
    private boolean secondaryChecked = false, primaryChecked = false;
    private OnlineUser doctorUser;
    /**
     * Set to "true" when the patient has insurance records but no referral source. Continue in the
     * bottom sheet then opens the registration form instead of booking.
     */
    private String referralflag = "false";
    private TextView txtPayer_selection;
    private EditText edtDateTime1, edtDateTime2, edtDateTime3;
    private MultipleAppointmentTimeSlotsAdapter timeSlotAdapter;
    private int hour;

    private int minute;
    private  int days, months, years;
    private LinearLayout layoutVisitType;
    private TextView txtvisittype;
    private Spinner spinnerVisitType;
    private ArrayList<VisitType> visitypeArray;
    /**
     * Spinner labels with "-Select-" at index 0, so spinner position p maps to visitypeArray index
     * p - 1. The list is a field that is only appended to, so each visit-type response adds to the
     * existing entries.
     */
    private ArrayList<String> visitypeName = new ArrayList<>();

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity starts. MultipleAppointmentTimeActivity, launched from
     * btnAddSessionTime, returns through this callback.
     */
    ActivityResultLauncher<Intent> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only result code 20 carries a chosen slot. Any other code leaves the current
                    // appointmentSeries and labels untouched.
                    if (result.getResultCode() == 20) {
                        Intent data = result.getData();
                        appointmentSeries = data.getParcelableExtra("appointmentSeries");
                        if (appointmentSeries != null) {
                            // Re-evaluates whether saving is allowed under the current payer
                            // state, now that a slot exists.
                            patientPayerExist();
                            // Shows the slot range in 12-hour form. For example, a from time
                            // "14:00:00" and a to time "14:30:00" display as "02:00 PM-02:30 PM".
                            txtTimeSlots.setText(Utils.convertDate("HH:mm:ss", appointmentSeries.getAppointmentTimeFrom(), "hh:mm a") + "-" +
                                    Utils.convertDate("HH:mm:ss", appointmentSeries.getAppointmentTimeTo(), "hh:mm a"));
                            // The button now reads as edit time and changes tint.
                            // resetAppointmentTime reverses both when the date changes.
                            btnAddSessionTime.setText(getResources().getString(R.string.edit_time));
                            btnAddSessionTime.setBackgroundTintList(getResources().getColorStateList(R.color.sky_blue1));
                        }
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_booking);
        // Connects the socket if needed, because onSuccess later notifies it of the new booking
        // id.
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
        isOneTimeAppointment = getIntent().getBooleanExtra("oneTimeAppointment", false);
        // Repeat, reschedule and follow-up always book a single appointment, whatever the
        // oneTimeAppointment extra says, and they read the passed appointment_data.
        if (getIntent().hasExtra("from_appointment_list_repeat") ||
                getIntent().hasExtra("from_appointment_list_reschedule") ||
                getIntent().hasExtra("from_appointment_list_followup")) {
            memberAppointmentRepeat = getIntent().getParcelableExtra("appointment_data");
            isOneTimeAppointment = true;
        }
        // initViews must run first. It creates both presenters and binds the views that the
        // listeners in initControls and the later callbacks use.
        initViews();
        initControls();
        setReasonVisitDialog();
        saveOrganization();
        // Called for its side effect: it registers the payment switch listener, and the returned
        // value is ignored. The setChecked calls in initControls ran before this point and fired
        // no listener; the ones below do fire it.
        getInsuranceType();

        setToolBar(isOneTimeAppointment ? getResources().getString(R.string.one_time_Appointment) : getString(R.string.multiple_appointment_title));
        setBottomNavigation(0);
        // The listener now exists, so if initControls had checked the switch, this call runs the
        // unchecked branch and sets paymentstatus back to "0"; the registration-form return extras
        // then check it again, which runs the checked branch.
        switchpaymenttype.setChecked(false);
        if (getIntent().hasExtra("success") || getIntent().hasExtra("from_detailed_list")) {
            switchpaymenttype.setChecked(true);
        }
          // The visit-type row is shown and loaded only when the stored organization setting is
          // "1". onFetchVisittypeSuccess fills the spinner.
          if (Session.getVisitTypeStatus().contentEquals("1")) {
            txtvisittype.setVisibility(View.VISIBLE);
            layoutVisitType.setVisibility(View.VISIBLE);
            appointmentPresenter.fetchvisitype();

        } else {
            txtvisittype.setVisibility(View.GONE);
            layoutVisitType.setVisibility(View.GONE);
        }
        if (getIntent().hasExtra("from_doctor_list") || getIntent().hasExtra("from_doctor_list")) {
            // Entering from a doctor card fixes speciality, doctor and case. onFetchSpecialityList
            // and onFetchDoctorList preselect them from doctorUser.
            doctorUser = getIntent().getParcelableExtra("doctor_data");
            spinnerDoctor.setEnabled(false);
            spinnerSpeciality.setEnabled(false);
            spinnerCase.setEnabled(false);
            if (isCheckedValue == false) {
                txtPayer_selection.setVisibility(View.GONE);
            }
        }

        if (getIntent().hasExtra("from_appointment_list_reschedule") ||
                getIntent().hasExtra("from_appointment_list_followup") ||
                getIntent().hasExtra("from_appointment_list_repeat")) {
            // Repeat keeps doctor and reasons editable. Reschedule and follow-up lock the
            // selectors and the add-reason button, because they must keep the original doctor and
            // reasons.
            if (!getIntent().hasExtra("from_appointment_list_repeat")) {
                spinnerDoctor.setEnabled(false);
                spinnerSpeciality.setEnabled(false);
                spinnerCase.setEnabled(false);
                btnAddReason.setEnabled(false);
                btnAddReason.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
            }

            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                btnSave.setText(getResources().getString(R.string.reschedule));
                // When the original appointment was not patient-payable, reschedule starts with
                // insurance on. Checking the switch fires its listener, which fetches insurance
                // details and opens the bottom sheet.
                if (memberAppointmentRepeat.getPatientPayable().contentEquals("false") ) {
                    isCheckedValue = true;
                    paymentstatus = "1";
                    switchpaymenttype.setChecked(true);

                }
            }
            // The skip extra forces patient payment, overriding the reschedule default above.
            if (getIntent().hasExtra("skip")) {
                paymentstatus = "0";
                switchpaymenttype.setChecked(false);

            }

            txtReasons.setText(memberAppointmentRepeat.getReasonVisit() + "\n" + memberAppointmentRepeat.getComments());
            // Only the original date is copied. The slot count and times arrive later from the
            // time-slot screen, and getReschduledTimeSlots needs both the date and the count.
            AppointmentSeries appointmentSeries = new AppointmentSeries();
            appointmentSeries.setAppointmentDate(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointmentRepeat.getStarDate(), "MM-dd-yyyy"));
            this.appointmentSeries = appointmentSeries;
        }

        // Starts the selection chain: the speciality list callback preselects a speciality when
        // entry extras exist, which in turn fetches doctors.
        showAvLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("org_id", Session.getOrganizationId());
        Log.e("org_id", Session.getOrganizationId());
        appointmentPresenter.fetchSpeciality(params);
    }






    /**
     * Registers the user with the organization (doctor_id "0") and stores the organization
     * settings returned into Session, such as visit-type status, max sessions, consent form and
     * chat flags. On success it also shows the lead-time booking notice when enabled.
     */
    private void saveOrganization() {
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", "0");
        params.put("user_id", Session.getUserId());
        params.put("organization_id", Session.getOrganizationId());
        DataManager.getDataManager().saveDoctorOrganization(params, new RetrofitCallback<ConcentForm>() {
            @Override
            public void onSuccess(ConcentForm data) {
                Log.e("response", data.getConcentForm());
                Session.setVisitTypeStatus(data.getVisitsubtypes());
                Session.setWaitingRoomOrder(data.getWaitingRoomOrderArray());
                Session.setConcentForm(data.getConcentForm());
                Session.setMaxSessions(data.getMaxSessions());
                Session.setMultipleAppointments(data.getMultipleAppointments());
                Session.setTerms(data.getTermsAndConditions());
                Session.setConsentFormEnable(data.getConcentFormEnable());
                Session.setBroadcastCallEnable(data.getBroadCastCallEnable());
                Session.setChatEnable(data.getChatEnable());
                Session.setMessageEnable(data.getWelcomeScreenMessage());
                Session.setDirectoryEnabled(data.getDirectoryEnabled());

                // The notice is shown only when the lead status is exactly "true". An empty status
                // and any other value both hide it.
                if (TextUtils.isEmpty(data.getAppointmentLeadStatus())) {
                    txtLeadBookingTime.setVisibility(View.GONE);
                } else {
                    if (data.getAppointmentLeadStatus().contentEquals("true")) {
                        txtLeadBookingTime.setVisibility(View.VISIBLE);
                        txtLeadBookingTime.setText(data.getAppointmentLeadText());
                    } else txtLeadBookingTime.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String message) {
                showToast(message);
                hideLoading();
            }
        });
    }

    /**
     * Builds the reasons dialog once and reuses it for every tap on btnAddReason. The adapter
     * starts empty and is filled by onFetchReasonsList.
     */
    private void setReasonVisitDialog() {
        dialogReason = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reaons_for_visits, null);
        dialogReason.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogReason.setContentView(view);

        txtNoDataFoundReason = view.findViewById(R.id.txtNoDataFound);
        progressBar = view.findViewById(R.id.progressBar);
        btnReasonSave = view.findViewById(R.id.btnReasonSave);
        edtOtherReason = view.findViewById(R.id.edtOtherReason);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerVwReason);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setHasFixedSize(true);
        reasonForVisitAdapter = new ReasonForVisitAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(reasonForVisitAdapter);

        // Saving closes the dialog and writes a summary into txtReasons. The selected preset ids
        // are read again later through getReasons, not from this text.
        btnReasonSave.setOnClickListener(saveView -> {
            if (dialogReason != null) {
                dialogReason.dismiss();
            }
            if (presetArrayList != null && presetArrayList.size() > 0) {
                // Joins the selected names with ", " and then cuts the trailing separator. For
                // example, "Fever" and "Cough" give "Fever, Cough, " of length 14, and
                // substring(0, 12) gives "Fever, Cough", followed by a newline and the free-text
                // reason.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < presetArrayList.size(); i++) {
                    if (presetArrayList.get(i).isSelected()) {
                        sb.append(presetArrayList.get(i).getName());
                        sb.append(", ");
                    }
                }

                // With nothing selected the builder stays empty (length 0 is not above 2), so only
                // the free-text reason is shown.
                txtReasons.setText((sb.length() > 2) ? (sb.substring(0, sb.length() - 2) + "\n" + edtOtherReason.getText().toString()) :
                        edtOtherReason.getText().toString());
            } else {
                txtReasons.setText("");
            }
        });
    }
    @Override
    public void onFetchReasonsList(SpinnerPreset data) {
        progressBar.setVisibility(View.GONE);
        if(data.getPresetArrayList()!=null&&data.getPresetArrayList().size()>0){
            presetArrayList=data.getPresetArrayList();
            txtNoDataFoundReason.setVisibility(View.GONE);
            reasonForVisitAdapter.update(presetArrayList);
        }else {
            btnReasonSave.setVisibility(View.GONE);
            txtNoDataFoundReason.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        // Both presenters are created here, before initControls wires listeners that call them.
        patientListPresenter = new PatientListPresenter(this);
        btnAddSessionTime = findViewById(R.id.btnAddSessionTime);
        edtTextDate = findViewById(R.id.edtTextDate);
        txtTimeSlots = findViewById(R.id.txtTimeSlots);
        txtDecrease = findViewById(R.id.txtDecrease);
        txtIncrease = findViewById(R.id.txtIncrease);
        txtSessionCount = findViewById(R.id.txtSessionCount);

        layoutMultipleAppointment = findViewById(R.id.layoutMultipleAppointment);
        layoutCase = findViewById(R.id.caseLinearLayout);
        layout_save = findViewById(R.id.layout_save);
        layoutSingleAppointment = findViewById(R.id.layoutSingleAppointment);
        txtRequest = findViewById(R.id.txtRequest);
        txtdate = findViewById(R.id.txtDate);
        txtPhysicianCharge = findViewById(R.id.txtPhysicianCharge);
        txtinsurancetypehead = findViewById(R.id.txtInsuranceTypehead);
        edtDateTime1 = findViewById(R.id.edt_date_time1);
        edtDateTime2 = findViewById(R.id.edt_date_time2);
        edtDateTime3 = findViewById(R.id.edt_date_time3);
        linearLayout_type = findViewById(R.id.linearLayout_type);
        txtInsuranceType = findViewById(R.id.txtInsuranceTypebooking);
        space = findViewById(R.id.sp);
        radioButton1 = findViewById(R.id.btnRadio_tele);
        radioButton2 = findViewById(R.id.btnRadio_f2f);
        radioType = findViewById(R.id.radioType);
        layoutradioInsurance = findViewById(R.id.layoutradioInsurance);
        switchpaymenttype = findViewById(R.id.switchpaymenttype);
        txtPayer_selection = findViewById(R.id.txtPayer_selection);
        // The payer warning starts hidden, and the consult-type radios stay disabled until
        // ongettingBookingstatus has the doctor's allowed booking types.
        txtPayer_selection.setVisibility(View.GONE);
        radioType.setEnabled(false);
        radioButton1.setEnabled(false);
        radioButton2.setEnabled(false);
        spinnerSpeciality = findViewById(R.id.spinnerSpeciality);
        btnSave = findViewById(R.id.btnSave);
        spinnerDoctor = findViewById(R.id.spinnerDoctor);
        txtSpeciality = findViewById(R.id.txtSpeciality);
        spinnerCase = findViewById(R.id.spinnerCase);
        txtCase = findViewById(R.id.txtCase);
        txtDoctor = findViewById(R.id.txtDoctor);

        // When the country code matches the US string resource, the labels switch to the
        // specialty/provider wording; checkValiations picks its toasts the same way.
        if(Utils.getCountryCode().contentEquals(getString(R.string.US))) {
            txtSpeciality.setText(getResources().getString(R.string.specialty_));
            txtDoctor.setText(getResources().getString(R.string.provider_));
        }
        btnAddReason = findViewById(R.id.btnAddReason);
        txtReasons = findViewById(R.id.txtReasons);
        txtLeadBookingTime = findViewById(R.id.txtLeadBookingTime);
        txtvisittype = findViewById(R.id.txtvisittype);
        layoutVisitType = findViewById(R.id.layoutVisitType);
        spinnerVisitType = findViewById(R.id.spinnerVisitType);
        appointmentPresenter = new AppointmentListPresenter(this);

    }


    /**
     * Sets the insurance UI from stored settings, picks the single or multi-session layout, and
     * wires every click and spinner listener. Listeners read the shared fields at click time, not
     * at wiring time.
     */
    private void initControls() {

         // Insurance enabled but optional: the switch row is shown and reschedule starts with it
         // on.
         if (Session.getInsuranceEnable().contentEquals("true") && Session.getInsuranceMandatoryEnable().contentEquals("false")) {
            layoutradioInsurance.setVisibility(View.VISIBLE);
            txtinsurancetypehead.setVisibility(View.VISIBLE);
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                switchpaymenttype.setChecked(true);
            }
            
        } else if (Session.getInsuranceMandatoryEnable().contentEquals("true") && Session.getInsuranceEnable().contentEquals("true")) {
            layoutradioInsurance.setVisibility(View.GONE);
            txtinsurancetypehead.setVisibility(View.GONE);
            paymentstatus = "1";
        } else if (Session.getInsuranceEnable().contentEquals("false") && Session.getInsuranceMandatoryEnable().contentEquals("true")) {
            layoutradioInsurance.setVisibility(View.GONE);
            txtinsurancetypehead.setVisibility(View.GONE);
            paymentstatus = "1";
        } else {
            layoutradioInsurance.setVisibility(View.GONE);
            txtinsurancetypehead.setVisibility(View.GONE);
        }

        // Returning from the registration form (success or from_detailed_list extras) turns
        // insurance payment back on.
        if (getIntent().hasExtra("success") || getIntent().hasExtra("from_detailed_list")) {
            switchpaymenttype.setChecked(true);
        }
        // One-time shows the date and slot picker; multi-session shows the session counter and
        // hands scheduling to ScheduleSessionsActivity.
        if (isOneTimeAppointment) {
            layoutSingleAppointment.setVisibility(View.VISIBLE);
            layoutMultipleAppointment.setVisibility(View.GONE);
            btnSave.setText(getResources().getString(R.string.book_appointment));
        } else {
            layoutSingleAppointment.setVisibility(View.GONE);
            layoutMultipleAppointment.setVisibility(View.VISIBLE);
            btnSave.setText(getResources().getString(R.string.schedule_sessions));
        }

        btnAddSessionTime.setOnClickListener(view -> {
            // A slot can only be chosen after a date and, when insurance is mandatory, an
            // insurance type. The doctor lookup below also needs doctorArray loaded and a doctor
            // selected.
            if (Session.getInsuranceEnable().contentEquals("true") &&
                    Session.getInsuranceMandatoryEnable().contentEquals("true") &&
                    TextUtils.isEmpty(getInsuranceType())) {
                showToast(getResources().getString(R.string.please_select_insurance_type));
            } else if (TextUtils.isEmpty(edtTextDate.getText().toString())) {
                showToast(getResources().getString(R.string.please_select_available_date));
            } else {
                ArrayList<AppointmentSeries> seriesList = new ArrayList<>();
                seriesList.add(appointmentSeries);
                Intent intent = new Intent(this, MultipleAppointmentTimeActivity.class);
                intent.putExtra("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                intent.putExtra("insurance_pay", getInsuranceType());
                intent.putExtra("booking_date", edtTextDate.getText().toString());
                intent.putExtra("session_position", "0");
                // isEditing is true once a start time exists, which tells the time-slot screen
                // that the single series entry already has a slot.
                intent.putExtra("isEditing", !TextUtils.isEmpty(appointmentSeries.getAppointmentTimeFrom()));
                intent.putExtra("series_list", seriesList);
                activityResultLauncher.launch(intent);
            }
        });
        txtDecrease.setOnClickListener(view -> {
            // Stops at 1, so the count never reaches zero.
            if (sessionCount > 1) {
                sessionCount = sessionCount - 1;
                txtSessionCount.setText(String.valueOf(sessionCount));
            }
        });
        txtIncrease.setOnClickListener(view -> {
            // Compares against the stored max-sessions string each tap. With a max of "4", the
            // count climbs 1, 2, 3, 4 and further taps do nothing.
            if (Integer.parseInt(Session.getMaxSessions()) > sessionCount) {
                sessionCount = sessionCount + 1;
                txtSessionCount.setText(String.valueOf(sessionCount));
            }
        });
        edtTextDate.setOnClickListener(view -> {
            // A slot belongs to a date, so the old slot is cleared before a new date is picked.
            resetAppointmentTime();
            setDatePicker(view);
        });
        btnAddReason.setOnClickListener(view -> {
            dialogReason.show();
            // Reasons are fetched only while none are loaded. After a successful load the dialog
            // just reopens with the existing selections.
            if (presetArrayList == null || presetArrayList.size() == 0)
                if (appointmentPresenter != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    appointmentPresenter.fetchReasonsForVisit();
                }
        });
        spinnerSpeciality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Any speciality change hides the case row and drops the doctor list. Position 0
                // is the "-select-" placeholder, so nothing is fetched for it.
                txtCase.setVisibility(View.GONE);
                layoutCase.setVisibility(View.GONE);
                doctorArray = new ArrayList<>();
                if (spinnerSpeciality.getSelectedItemPosition() <= 0)
                    return;
                showAvLoading();
                HashMap<String, String> params = new HashMap<>();
                params.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
                appointmentPresenter.fetchDoctorsList(params);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerDoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Skips the placeholder. The tag check stops the status and case fetches from
                // running again when the stored tag text equals the selected position.
                if (spinnerDoctor.getSelectedItemPosition() <= 0)
                    return;
                if (((spinnerDoctor.getTag(R.id.spinnerDoctor) == null) || !spinnerDoctor.getTag(R.id.spinnerDoctor).toString().contentEquals(String.valueOf(position)))) {
                    txtPhysicianCharge.setVisibility(View.GONE);
                    // The tag stores the doctor id; onFetchDoctorList sets the same tag for
                    // preselected doctors.
                    spinnerDoctor.setTag(R.id.spinnerDoctor, doctorArray.get(position).getId());
                    // Two independent fetches: booking status drives book/request mode and the
                    // consult types, and the case list drives the case spinner.
                    getDoctorBookingStatus(Session.getUserId(),doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                     getDoctorCaseList(doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());

                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerCase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                if (spinnerCase.getSelectedItemPosition() <= 0)
                    return;
                if (((spinnerCase.getTag(R.id.spinnerCase) == null) ||
                        !spinnerCase.getTag(R.id.spinnerCase).toString().contentEquals(String.valueOf(position)))) {
                    // Selecting a real case shows that case's fee message. The doctor listener
                    // hides it again when the doctor changes.
                    txtPhysicianCharge.setVisibility(View.VISIBLE);
                    txtPhysicianCharge.setText(caseArray.get(spinnerCase.getSelectedItemPosition()).getDoctorFeeMessage());
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The single-click wrapper guards against double submits. The payer check runs first and
        // stops the click when it disables saving, then one-time bookings go to makeMultipleBooking
        // and multi-session bookings are validated here.
        layout_save.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                patientPayerExist();
                if (!layout_save.isEnabled()) return;
                if (isOneTimeAppointment){
                    makeMultipleBooking();
                }

                else {
                    if (!checkValiations()) return;
                    // Request mode (the doctor does not allow direct booking) sends a request
                    // through saveAppointmentRequest instead of booking slots.
                    if (doctorStatus.contentEquals("request")) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("user_id", Session.getUserId());
                        params.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                        if (doctorCaseStatus.equals("1")) {
                            params.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                        }
                        if (type.contentEquals("type2")) {
                            params.put("time_zone", Utils.getTimeZone());
                            // The fields show "dd-MMM-yyyy hh:mm a" (written by onTimeSet) and are
                            // sent as "yyyy-MM-dd HH:mm".
                            params.put("preferred_date_and_time1", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime1.getText().toString(), "yyyy-MM-dd HH:mm"));
                            params.put("preferred_date_and_time2", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime2.getText().toString(), "yyyy-MM-dd HH:mm"));
                            params.put("preferred_date_and_time3", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime3.getText().toString(), "yyyy-MM-dd HH:mm"));

                            // Any two filled preferred times that are equal stop the request with
                            // a toast. Empty fields are never compared, so one or two filled
                            // fields pass.
                            if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) &&
                                    !TextUtils.isEmpty(edtDateTime2.getText().toString()) && edtDateTime1.getText().toString().equals(edtDateTime2.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            } else if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) &&
                                    !TextUtils.isEmpty(edtDateTime3.getText().toString()) && edtDateTime1.getText().toString().equals(edtDateTime3.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            } else if (!TextUtils.isEmpty(edtDateTime3.getText().toString()) &&
                                    !TextUtils.isEmpty(edtDateTime2.getText().toString()) && edtDateTime2.getText().toString().equals(edtDateTime3.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            }
                        }
                        // && binds tighter than ||, so the intent's patient_id is used only when
                        // that extra exists and one of the appointment-list extras is present;
                        // otherwise the session's selected patient is sent.
                        if (!getIntent().hasExtra("from_appointment_list") && !getIntent().hasExtra("from_appointment_list_repeat")
                                && !getIntent().hasExtra("from_appointment_list_followup") || !getIntent().hasExtra("patient_id")) {
                            params.put("patient_id", Session.getSelectedPatientId());
                        } else {
                            params.put("patient_id", getIntent().getStringExtra("patient_id"));
                        }
                        // Follow-ups reuse the original appointment's reasons and comments and
                        // mark the booking as a follow-up; other flows send the currently selected
                        // reasons.
                        if (getIntent().hasExtra("from_appointment_list_followup")) {
                            params.put("reasons", memberAppointmentRepeat.getReasons().toString());
                            params.put("other_reasons", memberAppointmentRepeat.getComments());
                            params.put("followup_booking_status", "1");
                        } else {
                            String reasonData = String.valueOf(getReasons());
                            // getReasons returns an empty list as "[]"; in that case the reasons
                            // key is left out entirely.
                            if (!reasonData.contentEquals("[]"))
                                params.put("reasons", reasonData);
                            params.put("other_reasons", edtOtherReason.getText().toString());
                        }

                        // Spinner position 0 is "-Select-", sent as an empty string; position p
                        // sends the id at visitypeArray index p - 1.
                        if (Session.getVisitTypeStatus().contentEquals("1")) {
                            params.put("visit_sub_type", (spinnerVisitType.getSelectedItemPosition() == 0) ? "" :
                                    visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());
                        }
                        showAvLoading();
                        appointmentPresenter.saveAppointmentRequest(params);

                    } else {
                        // The multi-session path needs a consult type and, when insurance is
                        // mandatory, a non-empty insurance value before leaving for the scheduling
                        // screen.
                        if (TextUtils.isEmpty(getType())) {
                            showToast("select appointment type");
                        }
                        else if (Session.getInsuranceEnable().contentEquals("true") &&
                                Session.getInsuranceMandatoryEnable().contentEquals("true") && TextUtils.isEmpty(getInsuranceType())) {
                            showToast(getResources().getString(R.string.please_select_insurance_type));
                        }
                        else  {
                            // Everything chosen here travels as extras; ScheduleSessionsActivity
                            // uses session_count to decide how many sessions to schedule.
                            Intent intent = new Intent(AppointmentMultipleBookingActivity.this, ScheduleSessionsActivity.class)
                                    .putExtra("session_count", String.valueOf(sessionCount))
                                    .putExtra("reasons", String.valueOf(getReasons()))
                                    .putExtra("patient_id", getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : Session.getSelectedPatientId())
                                    .putExtra("other_reasons", edtOtherReason.getText().toString())
                                    .putExtra("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId())
                                    .putExtra("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId())
                                    .putExtra("booking_type", getType())
                                    .putExtra("insurance_pay", getInsuranceType())
                                    .putExtra("isEditing", TextUtils.isEmpty(appointmentSeries.getAppointmentTimeFrom()));


                            // The case id is added only when the doctor has cases, and
                            // checkValiations has already required a real case then.
                            if (doctorCaseStatus.equals("1")) {
                                intent.putExtra("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                            }
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        edtDateTime1.setOnClickListener(new OnSingleClickListener() {


            @Override
            public void onSingleClick(View view) {
                // Each preferred field opens the platform date picker seeded with today. Its
                // result reaches onDateSet and then onTimeSet, which writes to whichever field has
                // focus.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(AppointmentMultipleBookingActivity.this, AppointmentMultipleBookingActivity.this, year, month, day);
                datePickerDialog.show();
                // The minimum date is one second before now, so today stays selectable and past
                // days do not.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            }
        });
        edtDateTime2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(AppointmentMultipleBookingActivity.this, AppointmentMultipleBookingActivity.this, year, month, day);
                datePickerDialog.show();
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            }
        });
        edtDateTime3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(AppointmentMultipleBookingActivity.this, AppointmentMultipleBookingActivity.this, year, month, day);
                datePickerDialog.show();
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            }
        });

    }

    /**
     * Each call registers the switch listener again, replacing the previous one, and returns the
     * current paymentstatus. Turning the switch on loads insurance details for the intent's
     * patient_id, or the session's selected patient when that extra is absent;
     * onFetcInsuranceDetailsSuccess then opens the bottom sheet. Turning it off hides
     * the insurance labels and re-enables saving.
     */
    public String getInsuranceType() {
        switchpaymenttype.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                     isCheckedValue = true;
                    paymentstatus = "1";
                    Log.d("isCheckedValue", "isCheckedValue");
                    txtInsuranceType.setVisibility(View.VISIBLE);
                    patientListPresenter.fetchPatientInsuranceDetails(getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : Session.getSelectedPatientId());
                } else {
                    isCheckedValue = false;
                    paymentstatus = "0";
                    txtInsuranceType.setVisibility(View.GONE);
                    txtPayer_selection.setVisibility(View.GONE);
                    layout_save.setEnabled(true);
                }
            }
        });
        return paymentstatus;
    }


    /**
     * True only while sessionCount is non-zero and below the stored maximum, for example 3 with a
     * max of "4".
     */
    private boolean checkSessionLimit() {
        return (Integer.parseInt(Session.getMaxSessions()) > sessionCount) && sessionCount != 0;
    }

    /**
     * A fresh series has no date or time, so getTimeSlots returns "[]" until a new slot is picked.
     */
    private void resetAppointmentTime() {
        appointmentSeries = new AppointmentSeries();
        txtTimeSlots.setText("");
        btnAddSessionTime.setText(getResources().getString(R.string.session_time));
        btnAddSessionTime.setBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));
    }

    /**
     * One-time submit. After the validations, request mode posts an appointment request; book mode
     * either reschedules the passed appointment or creates a new booking from the chosen slot.
     * onSaveAppointmentRequest, onSuccess or onError handles the result.
     */
    private void makeMultipleBooking() {

        if (!checkValiations()) return;
        if (doctorStatus.contentEquals("request")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", Session.getUserId());
            params.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
            if (doctorCaseStatus.equals("1")) {
                params.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
            }
            if (type.contentEquals("type2")) {
                params.put("time_zone", Utils.getTimeZone());
                params.put("preferred_date_and_time1", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime1.getText().toString(), "yyyy-MM-dd HH:mm"));
                params.put("preferred_date_and_time2", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime2.getText().toString(), "yyyy-MM-dd HH:mm"));
                params.put("preferred_date_and_time3", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime3.getText().toString(), "yyyy-MM-dd HH:mm"));

                if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) &&
                        !TextUtils.isEmpty(edtDateTime2.getText().toString()) && edtDateTime1.getText().toString().equals(edtDateTime2.getText().toString())) {
                    showToast(getString(R.string.Preferred_date_time));
                    return;
                } else if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) &&
                        !TextUtils.isEmpty(edtDateTime3.getText().toString()) && edtDateTime1.getText().toString().equals(edtDateTime3.getText().toString())) {
                    showToast(getString(R.string.Preferred_date_time));
                    return;
                } else if (!TextUtils.isEmpty(edtDateTime3.getText().toString()) &&
                        !TextUtils.isEmpty(edtDateTime2.getText().toString()) && edtDateTime3.getText().toString().equals(edtDateTime2.getText().toString())) {
                    showToast(getString(R.string.Preferred_date_time));
                    return;
                }
            }
            if (!getIntent().hasExtra("from_appointment_list") && !getIntent().hasExtra("from_appointment_list_repeat")
                    && !getIntent().hasExtra("from_appointment_list_followup") || !getIntent().hasExtra("patient_id")) {
                params.put("patient_id", Session.getSelectedPatientId());
            }else{
                params.put("patient_id", getIntent().getStringExtra("patient_id"));
            }
            if (getIntent().hasExtra("from_appointment_list_followup")) {
                params.put("reasons", memberAppointmentRepeat.getReasons().toString());
                params.put("other_reasons", memberAppointmentRepeat.getComments());
                params.put("followup_booking_status", "1");
            } else {
                String reasonData = String.valueOf(getReasons());
                if (!reasonData.contentEquals("[]"))
                    params.put("reasons", reasonData);
                params.put("other_reasons", edtOtherReason.getText().toString());
            }
            if (Session.getVisitTypeStatus().contentEquals("1")) {
                params.put("visit_sub_type", (spinnerVisitType.getSelectedItemPosition() == 0) ? "" :
                        visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());
            }
            showAvLoading();
            appointmentPresenter.saveAppointmentRequest(params);

        } else if (doctorStatus.contentEquals("book")) {
            // Reschedule identifies the booking by the original appointment's doctor, patient and
            // booking ids rather than by the spinners, and sends only the slot object from
            // getReschduledTimeSlots.
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                String timeSlots = getReschduledTimeSlots();
                if (TextUtils.isEmpty(timeSlots)) {
                    showToast(getResources().getString(R.string.please_select_available_day_and_time));
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("doctor_id", memberAppointmentRepeat.getDoctorId());
                params.put("patient_id", memberAppointmentRepeat.getPatientId());
                params.put("booking_id", memberAppointmentRepeat.getId());
                params.put("time_zone", Utils.getTimeZone());
                params.put("booking_date_time", timeSlots);
                params.put("insurance_pay", getInsuranceType());
                // The reason comes from a "reason" intent extra, not from the reasons dialog.
                params.put("reason", getIntent().getStringExtra("reason"));
                if (doctorCaseStatus.equals("1")) {
                    params.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                }
                showLoading(this, getResources().getString(R.string.msg_please_wait));
                appointmentPresenter.rescheduleMultipleBooking(params);
            } else {
                // A new booking needs a chosen slot; "[]" means no date or start time is set.
                String timeSlots = getTimeSlots();
                if (timeSlots.contentEquals("[]")) {
                    showToast(getResources().getString(R.string.please_select_available_day_and_time));
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                if (!getIntent().hasExtra("from_appointment_list") && !getIntent().hasExtra("from_appointment_list_repeat")
                        && !getIntent().hasExtra("from_appointment_list_followup") || !getIntent().hasExtra("patient_id")) {
                    params.put("patient_id", Session.getSelectedPatientId());
                }else{
                    params.put("patient_id", getIntent().getStringExtra("patient_id"));
                }
                if (getIntent().hasExtra("from_appointment_list_followup")) {
                    params.put("followup_booking_status", "1");
                }
                params.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                params.put("time_zone", Utils.getTimeZone());
                params.put("booking_date_time", timeSlots);
                if (doctorCaseStatus.equals("1")) {
                    params.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                }
                if (getIntent().hasExtra("from_appointment_list_followup")) {
                    params.put("reasons", memberAppointmentRepeat.getReasons().toString());
                    params.put("other_reasons", memberAppointmentRepeat.getComments());
                } else {
                    String reasonData = String.valueOf(getReasons());
                    if (!reasonData.contentEquals("[]"))
                        params.put("reasons", reasonData);
                    params.put("other_reasons", edtOtherReason.getText().toString());
                }
                // The consult type is checked after the params are built. Without a type nothing
                // is sent and only a toast appears.
                if (TextUtils.isEmpty(getType())){
                    showToast("select appointment type");
                }else {

                    params.put("booking_type", getType());
                    params.put("insurance_pay", getInsuranceType());
                    params.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
                    showLoading(this, getResources().getString(R.string.msg_please_wait));
                    appointmentPresenter.createMultipleBooking(params);
                }
            }
        }
    }

    /**
     * Maps the checked radio's label to the value sent as booking_type: "Tele Consult" gives
     * "tele", "In Person" gives "f2f", any other label gives "". With no radio checked the result
     * is "" as well.
     */
    public String getType() {
        String str = "";
        if (radioType.getCheckedRadioButtonId() != -1) {
            str = ((RadioButton) findViewById(radioType.getCheckedRadioButtonId())).getText().toString();
            switch (str) {
                case "Tele Consult":
                    str = "tele";
                    break;
                case "In Person":
                    str = "f2f";
                    break;
                default:
                    str = "";
                    break;
            }
        }
        return str;
    }

    /**
     * Position 0 in each spinner is the "-select-" placeholder, so a position of 0 or less means
     * nothing was chosen. The case is required only when doctorCaseStatus is "1", which assumes
     * the case list has already loaded.
     */
    private boolean checkValiations() {
        if (spinnerSpeciality.getSelectedItemPosition() <= 0) {
            if(Utils.getCountryCode().contentEquals(getString(R.string.US))) {
                showToast(getResources().getString(R.string.specialtyToast));
            }
            else{
                showToast(getResources().getString(R.string.select_speciality_validations));
            }
            return false;
        }
        if (spinnerDoctor.getSelectedItemPosition() <= 0) {
            if(Utils.getCountryCode().contentEquals(getString(R.string.US))) {
                showToast(getResources().getString(R.string.providerToast));
            }
            else{
                showToast(getResources().getString(R.string.select_doctor_validations));
            }
            return false;
        }
        if (doctorCaseStatus.equals("1") && spinnerCase.getSelectedItemPosition() <= 0) {
            showToast(getResources().getString(R.string.caseToast));
            return false;
        }

        return true;
    }

    /**
     * Collects the ids, not the names, of the selected presets; an empty result serializes as
     * "[]".
     */
    private ArrayList<String> getReasons() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (SpinnerPreset data : presetArrayList) {
            if (data.isSelected())
                arrayList.add(data.getId());
        }
        return arrayList;
    }

    /**
     * Builds a one-element JSON array for a new booking. The date (MM-dd-yyyy) and start time
     * (HH:mm:ss) are joined with a space and re-emitted as "yyyy-MM-dd HH:mm:ss"; the end time is
     * joined the same way, and session_count is always "1".
     */
    private String getTimeSlots() {
        JSONArray array = new JSONArray();
        if (TextUtils.isEmpty(appointmentSeries.getAppointmentDate()) || TextUtils.isEmpty(appointmentSeries.getAppointmentTimeFrom()))
            return "[]";
        if (!TextUtils.isEmpty(appointmentSeries.getAppointmentDate()) && !TextUtils.isEmpty(appointmentSeries.getAppointmentTimeFrom())) {
            JSONObject object = new JSONObject();
            try {
                object.put("date_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss", appointmentSeries.getAppointmentDate() + " " + appointmentSeries.getAppointmentTimeFrom(), "yyyy-MM-dd HH:mm:ss"));
                object.put("slots", appointmentSeries.getAppointmentCount());
                object.put("end_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss", appointmentSeries.getAppointmentDate() + " " + appointmentSeries.getAppointmentTimeTo(), "yyyy-MM-dd HH:mm:ss"));
                object.put("session_count", "1");
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * Reschedule sends a single JSON object, not an array, with only the start date_time and the
     * slot count. It returns "" when the date or count is missing, and makeMultipleBooking treats
     * that as no slot chosen.
     */
    private String getReschduledTimeSlots() {
        JSONObject object = new JSONObject();
        if (TextUtils.isEmpty(appointmentSeries.getAppointmentDate()) || TextUtils.isEmpty(appointmentSeries.getAppointmentCount()))
            return "";
        if (!TextUtils.isEmpty(appointmentSeries.getAppointmentDate()) && !TextUtils.isEmpty(appointmentSeries.getAppointmentCount())) {
            try {
                object.put("date_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss", appointmentSeries.getAppointmentDate() + " " + appointmentSeries.getAppointmentTimeFrom(), "yyyy-MM-dd HH:mm:ss"));
                object.put("slots", appointmentSeries.getAppointmentCount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }

    private void setDatePicker(View dateView) {
        // A doctor must be chosen first, because both pickers lead to slot selection for that
        // doctor.
        if (spinnerDoctor.getSelectedItemPosition() <= 0) {
            showToast(getResources().getString(R.string.select_doctor_validations));
        } else if (getIntent().hasExtra("from_appointment_list_followup")) {
            datePickerDIalog(dateView);
        } else {
            showDatePickerDialog(dateView, true, false, (datePicker, year, month, day) -> {
                // The picker month is 0-based, so day 5 with month index 2 builds "5-3-" plus the
                // year, which is then reformatted to the MM-dd-yyyy order that getTimeSlots
                // parses.
                String dateValue = String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year);
                edtTextDate.setText(Utils.convertDate("dd-MM-yyyy", dateValue, "MM-dd-yyyy"));

            });
        }
    }

    @Override
    public void ongettingBookingstatus(Doctor list) {
        type = list.getBookingRqstFormat();
        booking_type = list.getAllowedBookingType();
        PayerExit =list.getPatient_doctorPayerExist();
        radioType.setEnabled(true);
        radioButton1.setEnabled(true);
        radioButton2.setEnabled(true);
        // Booking allowed: date and slot controls are shown and doctorStatus becomes "book".
        // Doctor-list entry defaults the date to today; reschedule shows the original
        // appointment's date.
        if (list.getBookingAllowed().contentEquals("true")) {
            hideAvLoading();
            edtTextDate.setVisibility(View.VISIBLE);
            txtdate.setVisibility(View.VISIBLE);
            txtRequest.setVisibility(View.GONE);
            linearLayout_type.setVisibility(View.GONE);
            if (isOneTimeAppointment) {
                layoutSingleAppointment.setVisibility(View.VISIBLE);
            } else {
                layoutMultipleAppointment.setVisibility(View.VISIBLE);
            }
            if (getIntent().hasExtra("from_appointment_list_reschedule"))
                btnSave.setText(R.string.update_appointment);
            else
                btnSave.setText(R.string.book_appointment);
            doctorStatus = "book";
            if (getIntent().hasExtra("from_doctor_list"))
                edtTextDate.setText(Utils.fetchCurrentTime("MM-dd-yyyy"));
            if (getIntent().hasExtra("from_appointment_list_reschedule"))
                edtTextDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointmentRepeat.getStarDate(), "MM-dd-yyyy"));

        } else if (list.getBookingAllowed().contentEquals("false")) {
            hideAvLoading();
            // A reschedule cannot fall back to a request, so the screen shows a toast and closes.
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                showToast(getString(R.string.no_rescedule_req));
                finish();
            } else {
                edtTextDate.setVisibility(View.GONE);
                txtdate.setVisibility(View.GONE);
                layoutSingleAppointment.setVisibility(View.GONE);
                layoutMultipleAppointment.setVisibility(View.GONE);
                txtRequest.setVisibility(View.VISIBLE);
                linearLayout_type.setVisibility(View.GONE);
                layout_save.setEnabled(true);
                txtRequest.setText(R.string.req_appointment);
                btnSave.setText(R.string.request_appointment);
                // Otherwise the screen switches to request mode: date and slot controls are hidden
                // and the button asks for a request.
                doctorStatus = "request";
            }
            // "type1" requests carry no dates. "type2" shows the three preferred date-time fields,
            // which the submit code then sends.
            if (list.getBookingRqstFormat().contentEquals("type1")) {
                edtTextDate.setVisibility(View.GONE);
                txtdate.setVisibility(View.GONE);
                linearLayout_type.setVisibility(View.GONE);
            }
            else if (list.getBookingRqstFormat().contentEquals("type2")) {
                linearLayout_type.setVisibility(View.VISIBLE);
                txtRequest.setText(R.string.req_appointment_type);
                layoutMultipleAppointment.setVisibility(View.GONE);
            }
        }
        // "1" offers only radioButton1, "2" only radioButton2 and also hides the spacer, and "3"
        // offers both. getType later maps the checked label.
        if (list.getAllowedBookingType().contentEquals("1")) {
            radioButton1.setVisibility(View.VISIBLE);
            radioButton2.setVisibility(View.GONE);
        } else if (list.getAllowedBookingType().contentEquals("2")) {
            radioButton1.setVisibility(View.GONE);
            radioButton2.setVisibility(View.VISIBLE);
            space.setVisibility(View.GONE);

        } else if (list.getAllowedBookingType().contentEquals("3")) {
            radioButton1.setVisibility(View.VISIBLE);
            radioButton2.setVisibility(View.VISIBLE);
        }
        patientPayerExist();
    }

    /**
     * Needs ongettingBookingstatus to have set PayerExit. With insurance off, saving stays
     * clickable whatever the payer state. With insurance on, saving is enabled only when PayerExit
     * is "true"; any other value shows the payer warning and disables the save layout.
     */
    private void patientPayerExist() {
        if (isCheckedValue == false) {
            if ("true".equals(PayerExit)) {
                txtPayer_selection.setVisibility(View.GONE);
                layout_save.setClickable(true);
            } else if ("false".equals(PayerExit)) {
                txtPayer_selection.setVisibility(View.GONE);
                layout_save.setClickable(true);

            }
        } else if ("true".equals(PayerExit)) {
            txtPayer_selection.setVisibility(View.GONE);
            layout_save.setEnabled(true);
        } else {
            txtPayer_selection.setVisibility(View.VISIBLE);
            layout_save.setEnabled(false);
        }
    }

    @Override
    public void onSaveAppointmentRequest(Doctor list) {
        startActivity(new Intent(AppointmentMultipleBookingActivity.this, AppointmentSubmitActivity.class)
                .putExtra("from_multiple_list", true)
                .putExtra("doctor_name", list.getDocDetails().getDocName())
                .putExtra("doc_experience", list.getDocDetails().getDocExperience())
                .putExtra("doc_speciality", list.getDocDetails().getDocSpeciality()));
        finish();
    }

    @Override
    public void onSaveError(String errorMessage) {
        showRequestStatusDialog(errorMessage);
    }

    /**
     * Builds the follow-up picker. The selectable days run from today to the last day of the
     * follow-up window, measured from the original appointment's start. With no follow-up duration
     * no days are computed and the picker opens unrestricted.
     */
    public void datePickerDIalog(View view) {
        ArrayList<String> followupDates = new ArrayList<>();

        String attendDate, currDate;
        int dateDiff;
        if (!TextUtils.isEmpty(memberAppointmentRepeat.getFollowupDuration())) {
            attendDate = Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointmentRepeat.getStarDate(), "yyyy-MM-dd HH:mm:ss");
            currDate = Utils.fetchCurrentTime("yyyy-MM-dd HH:mm:ss");
            dateDiff = Utils.dateDifference(attendDate, currDate);

            // The upper bound is the duration minus the days already elapsed. For a duration of 7
            // with 3 days gone, i runs 0 to 4, giving today and the next four days. A negative
            // bound gives no days.
            for (int i = 0; i <= (Integer.valueOf(memberAppointmentRepeat.getFollowupDuration()) - dateDiff); i++) {
                Calendar inicio = Calendar.getInstance();
                inicio.setTime(new Date());
                inicio.add(Calendar.DAY_OF_YEAR, i);
                String date = new SimpleDateFormat("dd-MM-yyyy").format(inicio.getTime());
                followupDates.add(date);
            }
        }

        // Each "dd-MM-yyyy" string is split back into year, 0-based month and day to build the
        // Calendar entries that the picker accepts.
        Calendar[] calendars = new Calendar[followupDates.size()];
        for (int i = 0; i < followupDates.size(); i++) {
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            calendar.set(
                    Integer.valueOf(Utils.convertDate("dd-MM-yyyy", followupDates.get(i), "yyyy")),
                    Integer.valueOf(Utils.convertDate("dd-MM-yyyy", followupDates.get(i), "MM")) - 1,
                    Integer.valueOf(Utils.convertDate("dd-MM-yyyy", followupDates.get(i), "dd")));
            calendars[i] = calendar;
        }
        this.leaveDays = calendars;

        Date date1 = new Date();
        // DateFormat's "MM" is 1-based, so month holds the 1-based month here; the picker call
        // subtracts one.
        String month = (String) DateFormat.format("MM", date1);
        String year = (String) DateFormat.format("yyyy", date1);
        String day = (String) DateFormat.format("dd", date1);
        AppointmentMultipleBookingActivity.this.year = Integer.valueOf(year);
        AppointmentMultipleBookingActivity.this.month = Integer.valueOf(month);
        AppointmentMultipleBookingActivity.this.day = Integer.valueOf(day);

        // On pick it stores the date parts and writes the field. When invoked for edtTextDate, the
        // second setText replaces the first, leaving the MM-dd-yyyy form that getTimeSlots
        // expects.
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance((datePickerDialog1, year1, month1, day1) -> {
            ((EditText) view).setText(Utils.convertDateFromTimezone("dd-MM-yyyy",
                    String.valueOf(day1) + "-" + String.valueOf(month1 + 1) + "-" + String.valueOf(year1), "yyyy-MM-dd"));
            AppointmentMultipleBookingActivity.this.year = year1;
            AppointmentMultipleBookingActivity.this.month = month1;
            AppointmentMultipleBookingActivity.this.day = day1;
            String dateValue = String.valueOf(day1) + "-" + String.valueOf(month1 + 1) + "-" + String.valueOf(year1);
            edtTextDate.setText(Utils.convertDate("dd-MM-yyyy", dateValue, "MM-dd-yyyy"));
        }, AppointmentMultipleBookingActivity.this.year, AppointmentMultipleBookingActivity.this.month - 1, AppointmentMultipleBookingActivity.this.day);
        datePickerDialog.setCancelColor(ContextCompat.getColor(this, R.color.white_bg));
        datePickerDialog.setOkColor(ContextCompat.getColor(this, R.color.white_bg));
        // The restriction applies only when at least one day was computed.
        if (leaveDays != null && leaveDays.length > 0) datePickerDialog.setSelectableDays(leaveDays);
        datePickerDialog.show(getFragmentManager(), "tag");
    }

    @Override
    public void onSuccess(MemberAppointment response) {
        hideLoading();
        if (response != null && response.getMultipleBookingsDetails() != null && response.getMultipleBookingsDetails().size() > 0)
            SocketConnection.quickAppointment(response.getMultipleBookingsDetails().get(0).getBookingId());
        if (response.getFailedSlotsArray() != null && response.getFailedSlotsArray().size() > 0) {
            startActivity(new Intent(AppointmentMultipleBookingActivity.this, SlotUnavailableActivity.class).putExtra("failed_appointment", response.getFailedSlotsArray()));
        } else {
            // A reschedule returns one booking in getBookingsDetails, so it is wrapped in a list
            // to match the booked screen's "appointment" extra.
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                ArrayList<MemberAppointment> data = new ArrayList<>();
                data.add(response.getBookingsDetails());
                startActivity(new Intent(AppointmentMultipleBookingActivity.this, AppointmentBookedActivity.class).putExtra("appointment", data)
                        .putExtra("reminder_msg", response.getReminderMsg()));
            } else
                startActivity(new Intent(AppointmentMultipleBookingActivity.this, AppointmentBookedActivity.class).putExtra("appointment", response.getMultipleBookingsDetails())
                        .putExtra("reminder_msg", response.getReminderMsg()));
            finish();
        }

    }

    @Override
    public void onError(String errorMessage) {
        super.onError(errorMessage);
        hideAvLoading();
        showToast(errorMessage);
    }

    @Override
    public void onFetchSpecialityList(ArrayList<SpinnerPreset> data) {
        hideAvLoading();
        specialityArray = data;
        SpinnerPreset item = new SpinnerPreset();
        item.setId("-1");
        item.setName("-select-");
        specialityArray.add(0, item);
        ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, specialityArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerSpeciality.setAdapter(arrayAdapter);

        // for reschedule , repeat and followup get specific speciality list
        if (getIntent().hasExtra("from_appointment_list_repeat") ||
                getIntent().hasExtra("from_appointment_list_reschedule") ||
                getIntent().hasExtra("from_appointment_list_followup")) {
            // getSpeciality falls back to 0 (the placeholder) when the id is not in the list; the
            // doctor fetch then sends "-1".
            spinnerSpeciality.setSelection(getSpeciality(memberAppointmentRepeat.getSpecialityId()));
            spinnerSpeciality.setTag(R.id.spinnerSpeciality, memberAppointmentRepeat.getSpecialityId());
            HashMap<String, String> params = new HashMap<>();
            params.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
            appointmentPresenter.fetchDoctorsList(params);
        }

        if (getIntent().hasExtra("from_doctor_list")) {
            spinnerSpeciality.setSelection(getSpeciality(doctorUser.getSpecialityId()));
            spinnerSpeciality.setTag(R.id.spinnerSpeciality, doctorUser.getSpecialityId());
            HashMap<String, String> params = new HashMap<>();
            params.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
            appointmentPresenter.fetchDoctorsList(params);
        }
    }

    /**
     * Linear search by id that returns the first matching position, or 0 for no match.
     */
    private int getSpeciality(String id) {
        for (int i = 0; i < specialityArray.size(); i++)
            if (specialityArray.get(i).getId().contentEquals(id))
                return i;
        return 0;
    }

    @Override
    public void onFetcInsuranceDetailsSuccess(PatientMasterInfoDetails patientMasterInfoDetails) {
        hideLoading();
        primaryInsuranceInfoArrayList = patientMasterInfoDetails.getPrimaryInsuranceInfo();
        secondaryInsuranceArrayList = patientMasterInfoDetails.getSecondaryInsurance();
        referralSourceInfoArrayList = patientMasterInfoDetails.getReferralSource();
        Session.setInsuranceEnable(patientMasterInfoDetails.getInsuranceEnabled());
        Session.setInsuranceMandatoryEnable(patientMasterInfoDetails.getInsuranceMandatory());
        showBottomSheetDialog();
    }

    /**
     * Inflates a new insurance sheet on each call and rebinds the shared view fields to it. It
     * shows the first primary and first secondary record, shows placeholder labels for empty
     * values, and wires Cancel, Continue and Edit.
     */
    private void showBottomSheetDialog() {
                View view = getLayoutInflater().inflate(R.layout.dialog_insurance_details, null);
                layoutPrimary = view.findViewById(R.id.layout_primary_details);
                layoutSecondary = view.findViewById(R.id.layout_secondary_details);
                btnContinue = view.findViewById(R.id.btnContinue);
                btnEdit = view.findViewById(R.id.btnEdit);
                btnCancel = view.findViewById(R.id.btnCancel);

                txt_num = view.findViewById(R.id.txt_num);
                txt_payer = view.findViewById(R.id.txt_payer);
                txt_plan = view.findViewById(R.id.txt_plan);

                txt_sec_num = view.findViewById(R.id.txt_sec_num);
                txt_sec_payer = view.findViewById(R.id.txt_sec_payer);
                txt_sec_plan = view.findViewById(R.id.txt_sec_plan);
                txtPrimaryNum = view.findViewById(R.id.primary_num);
                txtPrimaryPayer = view.findViewById(R.id.payer);
                txtPrimaryPlan = view.findViewById(R.id.plan);

                txtHeads = view.findViewById(R.id.txtHeads);
                txtReferralMsg = view.findViewById(R.id.txt_add_referral_msg);

                txtSecondaryNum = view.findViewById(R.id.sec_num);
                txtSecondaryPayer = view.findViewById(R.id.sec_payer);
                txtSecondaryPlan = view.findViewById(R.id.sec_plan);
                txtNotFound = view.findViewById(R.id.not_found);

                layoutForm = view.findViewById(R.id.layoutForm);
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
                bottomSheetDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                bottomSheetDialog.setContentView(view);
                bottomSheetDialog.show();


                radiobtn_primary = view.findViewById(R.id.radiobtn_primary);
                radioBtnSecondary = view.findViewById(R.id.radiobtn_secondary);

                // The activity's onCheckedChanged keeps the two radios exclusive and records the
                // choice for the edit button.
                radiobtn_primary.setOnCheckedChangeListener(this);

                radioBtnSecondary.setOnCheckedChangeListener(this);


                // With a primary record, primary is pre-checked; that fires onCheckedChanged,
                // which sets primaryChecked. Without one, the primary block is hidden.
                if (primaryInsuranceInfoArrayList.size() != 0) {
                    primaryInsuranceInfo = primaryInsuranceInfoArrayList.get(0);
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


                // With no insurance at all, the sheet becomes an add form: Continue is hidden and
                // Edit reads "add". With insurance but no referral source, referralflag becomes
                // "true" and the referral message shows.
                if (secondaryInsuranceArrayList.size() == 0 && primaryInsuranceInfoArrayList.size() == 0) {
                    txtReferralMsg.setVisibility(View.GONE);
                    txtNotFound.setVisibility(View.VISIBLE);
                    btnEdit.setText(getResources().getString(R.string.add));
                    btnCancel.setVisibility(View.VISIBLE);
                    btnContinue.setVisibility(View.GONE);
                    txtHeads.setText(getResources().getString(R.string.add_details));
                } else if (referralSourceInfoArrayList.size() != 0) {
                    txtReferralMsg.setVisibility(View.GONE);
                    referralflag = "false";
                } else {
                    txtReferralMsg.setVisibility(View.VISIBLE);
                    referralflag = "true";
                }


                // Cancel turns the switch off, whose listener resets paymentstatus to "0" and
                // re-enables saving.
                btnCancel.setOnClickListener(view1 -> {
                    bottomSheetDialog.dismiss();
                    switchpaymenttype.setChecked(false);

                });
                // Continue either sends the patient to the registration form when a referral is
                // needed, or runs the same submit logic as the save button for one-time, request
                // or multi-session booking.
                btnContinue.setOnClickListener(view1 -> {
                    bottomSheetDialog.dismiss();
                    if (referralflag.contentEquals("true")) {
                        startActivity(new Intent(AppointmentMultipleBookingActivity.this, DetailedRegistrationFormActivity.class)
                                .putExtra("from_one_time_appointment_list", true)
                                .putExtra("from_appointment_list", true)
                                .putExtra("patient_id", getIntent().getStringExtra("patient_id"))
                                .putExtra("from_referral", referralflag));
                    }
                    else  if (isOneTimeAppointment){
                        makeMultipleBooking();
                    }else {
                        if (!checkValiations()) return;
                        if (doctorStatus.contentEquals("request")) {

                            HashMap<String, String> params = new HashMap<>();
                            params.put("user_id", Session.getUserId());
                            params.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                            if (type.contentEquals("type2")) {
                                params.put("time_zone", Utils.getTimeZone());
                                params.put("preferred_date_and_time1", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime1.getText().toString(), "yyyy-MM-dd HH:mm"));
                                params.put("preferred_date_and_time2", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime2.getText().toString(), "yyyy-MM-dd HH:mm"));
                                params.put("preferred_date_and_time3", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime3.getText().toString(), "yyyy-MM-dd HH:mm"));

                                if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) &&
                                        !TextUtils.isEmpty(edtDateTime2.getText().toString()) && edtDateTime1.getText().toString().equals(edtDateTime2.getText().toString())) {
                                    showToast(getString(R.string.Preferred_date_time));
                                    return;
                                } else if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) &&
                                        !TextUtils.isEmpty(edtDateTime3.getText().toString()) && edtDateTime1.getText().toString().equals(edtDateTime3.getText().toString())) {
                                    showToast(getString(R.string.Preferred_date_time));
                                    return;
                                } else if (!TextUtils.isEmpty(edtDateTime3.getText().toString()) &&
                                        !TextUtils.isEmpty(edtDateTime2.getText().toString()) && edtDateTime2.getText().toString().equals(edtDateTime3.getText().toString())) {
                                    showToast(getString(R.string.Preferred_date_time));
                                    return;
                                }
                            }
                            if (!getIntent().hasExtra("from_appointment_list") && !getIntent().hasExtra("from_appointment_list_repeat")
                                    && !getIntent().hasExtra("from_appointment_list_followup") || !getIntent().hasExtra("patient_id")) {
                                params.put("patient_id", Session.getSelectedPatientId());
                            } else {
                                params.put("patient_id", getIntent().getStringExtra("patient_id"));
                            }
                            if (getIntent().hasExtra("from_appointment_list_followup")) {
                                params.put("reasons", memberAppointmentRepeat.getReasons().toString());
                                params.put("other_reasons", memberAppointmentRepeat.getComments());
                                params.put("followup_booking_status", "1");
                            } else {
                                String reasonData = String.valueOf(getReasons());
                                if (!reasonData.contentEquals("[]"))
                                    params.put("reasons", reasonData);
                                params.put("other_reasons", edtOtherReason.getText().toString());
                            }
                            if (Session.getVisitTypeStatus().contentEquals("1")) {
                                params.put("visit_sub_type", (spinnerVisitType.getSelectedItemPosition() == 0) ? "" :
                                        visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());
                            }
                            showAvLoading();
                            appointmentPresenter.saveAppointmentRequest(params);

                        }
                    else{
                        if (TextUtils.isEmpty(getType())) {
                            showToast("select appointment type");
                        }
                        else if (Session.getInsuranceEnable().contentEquals("true") &&
                                Session.getInsuranceMandatoryEnable().contentEquals("true") && TextUtils.isEmpty(getInsuranceType())) {
                            showToast(getResources().getString(R.string.please_select_insurance_type));
                        }
                        else {
                            Intent intent = new Intent(AppointmentMultipleBookingActivity.this, ScheduleSessionsActivity.class)
                                    .putExtra("session_count", String.valueOf(sessionCount))
                                    .putExtra("reasons", String.valueOf(getReasons()))
                                    .putExtra("patient_id", getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : Session.getSelectedPatientId())
                                    .putExtra("other_reasons", edtOtherReason.getText().toString())
                                    .putExtra("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId())
                                    .putExtra("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId())
                                     .putExtra("booking_type", getType())
                                    .putExtra("insurance_pay", getInsuranceType())
                                    .putExtra("isEditing", TextUtils.isEmpty(appointmentSeries.getAppointmentTimeFrom()));
                            if (doctorCaseStatus.equals("1")) {
                                intent.putExtra("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                            }
                            startActivity(intent);
                        }
                    }
                    }
                });
                // Edit opens the registration form on the checked insurance section, passing
                // primaryChecked and secondaryChecked.
                btnEdit.setOnClickListener(view1 -> {
                    bottomSheetDialog.dismiss();
                    startActivity(new Intent(AppointmentMultipleBookingActivity.this, DetailedRegistrationFormActivity.class)
                            .putExtra("from_multiple_appointment_list", true)
                            .putExtra("from_appointment_list", true)
                            .putExtra("patient_id", getIntent().getStringExtra("patient_id"))
                            .putExtra("from_primary", primaryChecked)
                            .putExtra("from_secondary", secondaryChecked));
                });
    }


    @Override
    public void onFetchDoctorList(ArrayList<SpinnerPreset> data) {
        hideAvLoading();
        doctorArray = data;
        SpinnerPreset item = new SpinnerPreset();
        item.setId("-1");
        item.setName("-select-");
        doctorArray.add(0, item);
        ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, doctorArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerDoctor.setAdapter(arrayAdapter);
        // for repeat, reschedule and followup select the previous doctor
        if (getIntent().hasExtra("from_appointment_list_repeat") ||
                getIntent().hasExtra("from_appointment_list_reschedule") ||
                getIntent().hasExtra("from_appointment_list_followup")) {
            spinnerDoctor.setSelection(getDoctor(memberAppointmentRepeat.getDoctorId()));
            // The tag holds the doctor id set here, which the doctor listener compares against on
            // its next selection.
            spinnerDoctor.setTag(R.id.spinnerDoctor, memberAppointmentRepeat.getDoctorId());
        }
        if (getIntent().hasExtra("from_appointment_list_repeat") ||
                getIntent().hasExtra("from_appointment_list_followup")
        ) {
            getDoctorBookingStatus(Session.getUserId(),doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
            getDoctorCaseList(doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());



        }
        if (getIntent().hasExtra("from_doctor_list")) {
            spinnerDoctor.setSelection(getDoctor(doctorUser.getDoctorId()));
            spinnerDoctor.setTag(R.id.spinnerDoctor, doctorUser.getDoctorId());
            getDoctorBookingStatus(Session.getUserId(),doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
            getDoctorCaseList(doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
        }
        // Reschedule also restores the original date before fetching status, since
        // ongettingBookingstatus only keeps slot controls for bookable doctors.
        if (getIntent().hasExtra("from_appointment_list_reschedule")) {
            edtTextDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointmentRepeat.getStarDate(), "MM-dd-yyyy"));
            getDoctorBookingStatus(Session.getUserId(),doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
            getDoctorCaseList(doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
        }
    }


    /**
     * Same lookup as getSpeciality: the first match's position, or 0 (the placeholder) when the id
     * is missing.
     */
    private int getDoctor(String id) {
        for (int i = 0; i < doctorArray.size(); i++)
            if (doctorArray.get(i).getId().contentEquals(id))
                return i;
        return 0;
    }

    /**
     * Requests the doctor's case list; consult_type is "2" for follow-ups and "1" otherwise. The
     * patient id follows the same precedence rule as the submit paths, with reschedule and
     * from_detailed_list also counted among the list extras.
     */
    public void getDoctorCaseList(String doctorId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", doctorId);
        if (getIntent().hasExtra("from_appointment_list_followup")) {
            params.put("consult_type", "2");
        } else {
            params.put("consult_type", "1");
        }
        params.put("user_id", Session.getUserId());
        params.put("organization_id", Session.getOrganizationId());
        if (!getIntent().hasExtra("from_appointment_list") && !getIntent().hasExtra("from_appointment_list_repeat")
                && !getIntent().hasExtra("from_appointment_list_followup")
                && !getIntent().hasExtra("from_appointment_list_reschedule")
                && !getIntent().hasExtra("from_detailed_list") || !getIntent().hasExtra("patient_id")) {
            params.put("patient_id", Session.getSelectedPatientId());
        } else {
            params.put("patient_id", getIntent().getStringExtra("patient_id"));
        }
        appointmentPresenter.fetchDoctorsCaseList(params);

    }

    @Override
    public void onFetchDoctorsCaseList(Appointment data) {
        doctorCaseStatus = data.getCaseExist();
        if (data.getCaseExist().equals("1")) {
            txtCase.setVisibility(View.VISIBLE);
            layoutCase.setVisibility(View.VISIBLE);
            hideAvLoading();
            caseArray = data.getCaseList();
            SpinnerPreset item = new SpinnerPreset();
            item.setId("-1");
            item.setName("-select-");
            caseArray.add(0, item);
            ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, caseArray);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerCase.setAdapter(arrayAdapter);
        } else {
            txtCase.setVisibility(View.GONE);
            layoutCase.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("from_appointment_list_repeat") ||
                getIntent().hasExtra("from_appointment_list_reschedule") ||
                getIntent().hasExtra("from_appointment_list_followup")) {
            // Reselects the original case when the passed appointment has one; getCase gives 0
            // when that case is no longer listed.
            if (memberAppointmentRepeat.getCaseId() != null) {
                spinnerCase.setSelection(getCase(memberAppointmentRepeat.getCaseId()));
                spinnerCase.setTag(R.id.spinnerCase, memberAppointmentRepeat.getCaseId());
            }


        }
    }

    /**
     * Case position by id, or 0 for no match.
     */
    private int getCase(String id) {
        for (int i = 0; i < caseArray.size(); i++)
            if (caseArray.get(i).getId().contentEquals(id))
                return i;
        return 0;
    }

    /**
     * Sends the current doctor selection and the session's user, organization and selected patient
     * ids; the result arrives in ongettingBookingstatus.
     */
    private void getDoctorBookingStatus(String userId, String doctorId) {
        showAvLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
        params.put("organization_id", Session.getOrganizationId());
        params.put("patient_id", Session.getSelectedPatientId());
        Log.d("PatientIdid","PatientIdid"+ Session.getSelectedPatientId());
        appointmentPresenter.getDoctorBookingStatus(params);
    }
/**
 * Selects the visit type whose id equals the "visitsubtype" intent extra; when several match, the
 * last one wins.
 */
private void selectVisitType() {
    for (int i = 0; i < visitypeArray.size(); i++) {
        if (visitypeArray.get(i).getId().contentEquals(getIntent().getStringExtra("visitsubtype"))) {
            spinnerVisitType.setSelection(i);
        }
    }
}

    /**
     * Shows the confirmation layout with the app name as heading, the message on three lines and
     * only the OK button; OK closes the dialog and the activity.
     */
    private void showRequestStatusDialog(String description) {
        View signDialog = LayoutInflater.from(this).inflate(R.layout.confirmation_screen, null);
        AlertDialog.Builder dialogBuilderSign = new AlertDialog.Builder(this);
        dialogBuilderSign.setView(signDialog);
        Button btnOk = signDialog.findViewById(R.id.btnOk);
        Button btnCancel = signDialog.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);
        TextView txtHead = signDialog.findViewById(R.id.txtHead);
        TextView txtHeadData = signDialog.findViewById(R.id.txtHeadData);
        txtHeadData.setText(getResources().getString(R.string.app_name));
        txtHead.setLines(3);
        Log.e("message", description);
        txtHead.setText(description);
        alertDialog = dialogBuilderSign.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
    }


    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        myYear = year;
        myday = dayOfMonth;
        myMonth = month + 1;


        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);


        TimePickerDialog timePickerDialog = new TimePickerDialog(AppointmentMultipleBookingActivity.this, AppointmentMultipleBookingActivity.this, hour, minute, DateFormat
                .is24HourFormat(AppointmentMultipleBookingActivity.this));
        timePickerDialog.show();


    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

        myHour = hourOfDay;
        myMinute = minuteOfHour;

        if(edtDateTime1.hasFocus()){
            edtDateTime1.setInputType(InputType.TYPE_NULL);
            Drawable bottomDrawable = getApplicationContext().getResources().getDrawable(R.drawable.booking_dateshow);
            edtDateTime1.setCompoundDrawablesWithIntrinsicBounds(bottomDrawable, null, null, null);

            String displayTxt = String.valueOf(myYear)+"-"+String.valueOf(myMonth)+"-"+String.valueOf(myday)+" "+String.valueOf(myHour)+":"+String.valueOf(myMinute);
            String formattedDate = Utils.convertDate("yyyy-MM-dd HH:mm",displayTxt, "dd-MMM-yyyy hh:mm a");
            edtDateTime1.setText(formattedDate);
        }
        if( edtDateTime2.hasFocus()){
            edtDateTime2.setInputType(InputType.TYPE_NULL);
            Drawable bottomDrawable = getApplicationContext().getResources().getDrawable(R.drawable.booking_dateshow);
            edtDateTime2.setCompoundDrawablesWithIntrinsicBounds(bottomDrawable, null, null, null);

            String displayTxt = String.valueOf(myYear)+"-"+String.valueOf(myMonth)+"-"+String.valueOf(myday)+" "+String.valueOf(myHour)+":"+String.valueOf(myMinute);
            String formattedDate = Utils.convertDate("yyyy-MM-dd HH:mm",displayTxt, "dd-MMM-yyyy hh:mm a");
            edtDateTime2.setText(formattedDate);

        }
        if(edtDateTime3.hasFocus()){
            edtDateTime3.setInputType(InputType.TYPE_NULL);
            Drawable bottomDrawable = getApplicationContext().getResources().getDrawable(R.drawable.booking_dateshow);
            edtDateTime3.setCompoundDrawablesWithIntrinsicBounds(bottomDrawable, null, null, null);

            String displayTxt = String.valueOf(myYear)+"-"+String.valueOf(myMonth)+"-"+String.valueOf(myday)+" "+String.valueOf(myHour)+":"+String.valueOf(myMinute);
            String formattedDate = Utils.convertDate("yyyy-MM-dd HH:mm",displayTxt, "dd-MMM-yyyy hh:mm a");
            edtDateTime3.setText(formattedDate);

        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            if (compoundButton.getId() == R.id.radiobtn_primary) {
                radioBtnSecondary.setChecked(false);
                primaryChecked = radiobtn_primary.isChecked();
                secondaryChecked = radioBtnSecondary.isChecked();
            }
            if (compoundButton.getId() == R.id.radiobtn_secondary) {
                radiobtn_primary.setChecked(false);
                secondaryChecked = radioBtnSecondary.isChecked();
                primaryChecked = radiobtn_primary.isChecked();
            }
        }
    }

    @Override
    public void onFetchVisittypeSuccess(VisitType response) {
        visitypeArray = response.getVisittypes();
        visitypeName.add("-Select-");
        for (int k = 0; k < visitypeArray.size(); k++) {
            visitypeName.add(visitypeArray.get(k).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppointmentMultipleBookingActivity.this, android.R.layout.simple_spinner_item, visitypeName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVisitType.setAdapter(adapter);
        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule")
                || getIntent().hasExtra("from_appointment_list_followup")) {
        }

    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onReasonsError(String meassge) {

    }

    @Override
    public void showErrorMessage(String message) {

    }


}
