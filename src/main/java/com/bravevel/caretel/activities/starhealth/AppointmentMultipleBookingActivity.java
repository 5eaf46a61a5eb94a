/*
 * Books either a single appointment or a series of sessions with one doctor, and also repeats,
 * reschedules or follows up an existing appointment. The specialty, doctor and case spinners load
 * in a chain: the specialty response requests doctors, and a chosen doctor triggers a
 * booking-status call and a case-list call. Those two calls decide whether saving books directly
 * or sends a request with up to three preferred times. Fields such as doctorStatus,
 * doctorCaseStatus, paymentstatus, appointmentSeries and the spinner arrays (each with a
 * placeholder at index 0) carry state between these asynchronous presenter callbacks and the save
 * handlers. Saving posts through AppointmentListPresenter, opens ScheduleSessionsActivity for a
 * series, or passes first through an insurance bottom sheet when insurance billing is switched on.
 */
package com.bravevel.caretel.activities.starhealth;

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
import com.bravevel.caretel.activities.AppointmentSubmitActivity;
import com.bravevel.caretel.activities.BaseActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for both presenters, the platform date and time pickers used by
 * the three preferred-time fields, and the primary/secondary radio buttons inside the insurance
 * bottom sheet.
 */
public class AppointmentMultipleBookingActivity extends BaseActivity implements AppointmentsView, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, CompoundButton.OnCheckedChangeListener,PatientsView {
    private Spinner spinnerCase,spinnerSpeciality, spinnerDoctor;
    private TextView txtSpeciality, txtDoctor, txtCase, txtTimeSlots, txtSessionCount;
    private TextView btnSave;
    private LinearLayout layoutMultipleAppointment, layout_save;
    private AppointmentListPresenter appointmentPresenter;
    /**
     * Each of the three spinner lists gets a "-select-" entry with id "-1" at index 0 when it
     * loads. The spinner position therefore equals the list index, and position 0 means nothing
     * has been chosen, which the validations test with "<= 0".
     */
    private ArrayList<SpinnerPreset> specialityArray = new ArrayList<>();
    private ArrayList<SpinnerPreset> doctorArray = new ArrayList<>();
    private ArrayList<SpinnerPreset> caseArray = new ArrayList<>();
    /**
     * Number of sessions requested for a series. The minus and plus controls keep it between 1 and
     * the maximum stored in Session, and the value is passed as session_count to
     * ScheduleSessionsActivity.
     */
    private int sessionCount = 1;
    private MaterialButton btnAddSessionTime, btnAddReason;
    private MaterialButton btnReasonSave;
    /**
     * type holds the doctor's request format ("type1" or "type2"), booking_type holds the allowed
     * consult types, and PayerExit holds whether a payer is on file. All three are filled only by
     * ongettingBookingstatus.
     */
    private String type,booking_type,PayerExit;
    private LinearLayout layoutCase;
    private TextView txtIncrease, txtDecrease;
    private EditText edtDateTime1, edtDateTime2, edtDateTime3, edtOtherReason, edtTextDate;

    /**
     * Selectable days for the follow-up date picker. The array is rebuilt from scratch on every
     * datePickerDIalog call.
     */
    private Calendar[] leaveDays;
    private Integer month;
    private Integer day;
    private Integer year;
    /**
     * Reason-for-visit presets, loaded on the first opening of the reasons dialog. The selected
     * flag on each entry decides what the dialog's save button displays and what getReasons sends.
     */
    private ArrayList<SpinnerPreset> presetArrayList = new ArrayList<>();
    private RadioGroup radioType, radioInsurance;
    private LinearLayout linearLayout_type;
    private ReasonForVisitAdapter reasonForVisitAdapter;
    private RelativeLayout layoutSingleAppointment;
    private TextView txtRequest;
    private Dialog dialogReason,alertDialog;
    private ProgressBar progressBar;
    private TextView txtdate;
    private TextView txtNoDataFoundReason;
    private TextView txtPhysicianCharge, txtReasons;
    /**
     * Holds "1" when the selected doctor requires a case for this patient. It is set by
     * onFetchDoctorsCaseList, and the validation and save code read caseArray only when it is "1".
     */
    private String doctorCaseStatus;
    private RadioButton radioButton1, radioButton2, radiobtn_primary, radioBtnSecondary;
    /**
     * Holds "book" for direct booking or "request" for an appointment request, and is set only in
     * ongettingBookingstatus. The save handlers branch on it, so they depend on the booking-status
     * response for the current doctor having arrived.
     */
    private String doctorStatus;
    /**
     * The appointment being repeated, rescheduled or followed up, taken from the appointment_data
     * extra. Code reads it only when one of those three launch extras is present.
     */
    private MemberAppointment memberAppointmentRepeat;
    private Integer myday;
    private Integer myMonth;
    private Integer myHour;
    private Integer myMinute;
    private Integer myYear;
    private int hour;
    private int minute;
    private TextView txtinsurancetypehead;
    /**
     * Sent as insurance_pay: "1" when the booking is billed to insurance, "0" otherwise. The
     * switch listener and the insurance settings read in initControls keep it in step with
     * isCheckedValue.
     */
    private String paymentstatus = "0";
    private LinearLayout layoutradioInsurance;
    private OnlineUser doctorUser;
    private SwitchMaterial switchpaymenttype;
    /**
     * Mirrors the insurance switch. patientPayerExist uses it to decide whether a missing payer
     * blocks saving.
     */
    private boolean isCheckedValue = false;
    private TextView txtInsuranceType, txtLeadBookingTime;
    private int months, years, days;
    private Space space;
    private TextView txt_num, txt_payer, txt_plan;
    private TextView txt_sec_num, txt_sec_payer, txt_sec_plan;
    private PrimaryInsuranceInfo primaryInsuranceInfo;

    private ArrayList<PrimaryInsuranceInfo> primaryInsuranceInfoArrayList;
    private ArrayList<SecondaryInsurance> secondaryInsuranceArrayList;
    private ArrayList<ReferralSourceInfo> referralSourceInfoArrayList;
    private SecondaryInsurance secondaryInsurance;

    private MaterialButton btnEdit, btnCancel, btnContinue;
    private PatientListPresenter patientListPresenter;
    private LinearLayout layoutPrimary, layoutSecondary;
    private TextView txtHeads;
    private TextView txtPayer_selection;
    /**
     * True for a single appointment, either from the oneTimeAppointment extra or from any repeat,
     * reschedule or follow-up launch. It chooses between the single-slot layout with
     * makeMultipleBooking and the series layout with ScheduleSessionsActivity.
     */
    private boolean isOneTimeAppointment = false;

    private TextView  txtPrimaryNum,txtPrimaryPayer,txtPrimaryPlan,txtSecondaryNum, txtSecondaryPayer, txtSecondaryPlan, txtNotFound;
    private LinearLayout layoutForm;
    private boolean secondaryChecked = false;
    private boolean primaryChecked = false;
    /**
     * Holds "true" when the patient has insurance on file but no referral source. In that case the
     * bottom sheet's continue button opens the registration form instead of booking.
     */
    private String referralflag = "false";

    private MultipleAppointmentTimeSlotsAdapter timeSlotAdapter;
    /**
     * The one date-and-time slot for a single appointment. It is emptied when the date is picked
     * again and replaced by the result of MultipleAppointmentTimeActivity.
     */
    private AppointmentSeries appointmentSeries = new AppointmentSeries();
    private TextView txtReferralMsg;
    private ArrayList<VisitType> visitypeArray;
    private LinearLayout layoutVisitType;
    private TextView txtvisittype;
    /**
     * Labels for the visit type spinner, with "-Select-" at index 0. Spinner position p therefore
     * maps to visitypeArray index p - 1, which is how visit_sub_type is read when saving.
     */
    private ArrayList<String> visitypeName =new ArrayList<>();
    private Spinner spinnerVisitType;


    /**
     * The order of setup matters. initViews must create the views and presenters before
     * initControls attaches listeners and reads intent extras, and getInsuranceType attaches the
     * switch listener only after initControls. The specialty fetch at the end starts the chain
     * that later fills the doctor, status and case data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_booking);
        // Opens the socket if it is not connected; onSuccess later sends the first new booking id
        // over it.
        if (!SocketConnection.isConnected())
            SocketConnection.connect();

        isOneTimeAppointment = getIntent().getBooleanExtra("oneTimeAppointment",false);

        // Any of the three appointment-list launches reuses the stored appointment and always runs
        // as a single booking, whatever the oneTimeAppointment extra said.
        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            memberAppointmentRepeat = getIntent().getParcelableExtra("appointment_data");
            isOneTimeAppointment = true;
        }

        initViews();
        initControls();
        setReasonVisitDialog();
        saveOrganization();
        getInsuranceType();
        setToolBar(isOneTimeAppointment ? getResources().getString(R.string.one_time_Appointment) : getString(R.string.multiple_appointment_title));
        setBottomNavigation(0);

        // The visit subtype row appears only when the stored session flag is exactly "1". Its
        // entries arrive later in onFetchVisittypeSuccess.
        if (Session.getVisitTypeStatus().contentEquals("1")){
            txtvisittype.setVisibility(View.VISIBLE);
            layoutVisitType.setVisibility(View.VISIBLE);
            appointmentPresenter.fetchvisitype();
        }
        else {
            txtvisittype.setVisibility(View.GONE);
            layoutVisitType.setVisibility(View.GONE);

        }

        // Coming from the doctor list, the doctor is fixed, so all three spinners are locked. They
        // are still filled and preselected by onFetchSpecialityList and onFetchDoctorList.
        if (getIntent().hasExtra("from_doctor_list") || getIntent().hasExtra("from_doctor_list")) {
            doctorUser = getIntent().getParcelableExtra("doctor_data");
            spinnerDoctor.setEnabled(false);
            spinnerSpeciality.setEnabled(false);
            spinnerCase.setEnabled(false);
            if(!isCheckedValue)
            txtPayer_selection.setVisibility(View.GONE);


        }

        if (getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_appointment_list_repeat")) {

            // Reschedule and follow-up keep the original doctor, case and reasons, so those
            // controls are locked and the reasons button is greyed out. A repeat leaves them
            // editable.
            if (!getIntent().hasExtra("from_appointment_list_repeat")) {
                spinnerDoctor.setEnabled(false);
                spinnerSpeciality.setEnabled(false);
                spinnerCase.setEnabled(false);
                btnAddReason.setEnabled(false);
                btnAddReason.setBackgroundTintList(getResources().getColorStateList(R.color.grey));

            }
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                btnSave.setText(getResources().getString(R.string.reschedule));
                // If the original booking was not patient-payable, the reschedule starts with
                // insurance billing on. The switch listener is attached by this point, so
                // setChecked(true) also fetches the insurance details that end in the bottom
                // sheet.
                if (memberAppointmentRepeat.getPatientPayable().contentEquals("false")){
                    isCheckedValue = true;
                    paymentstatus = "1";
                    switchpaymenttype.setChecked(true);
                    patientPayerExist();
                }
            }
            // The skip extra forces self-pay after the branch above has run.
            if (getIntent().hasExtra("skip")) {
                paymentstatus = "0";
                switchpaymenttype.setChecked(false);
            }
            // Shows the original reasons and comments. This text view is display only; what is
            // sent comes from getReasons or from the stored appointment.
            txtReasons.setText(memberAppointmentRepeat.getReasonVisit() + "\n" + memberAppointmentRepeat.getComments());
            // Seeds the slot with the original date, converted from UTC "yyyy-MM-dd HH:mm:ss" to
            // "MM-dd-yyyy". There is no start time yet, so getTimeSlots still returns "[]" until a
            // time is picked.
            AppointmentSeries appointmentSeries1 = new AppointmentSeries();
            appointmentSeries1.setAppointmentDate(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointmentRepeat.getStarDate(), "MM-dd-yyyy"));
            appointmentSeries = appointmentSeries1;

        }

        // Starts the spinner chain: onFetchSpecialityList fills the first spinner and, for
        // prefilled launches, requests the doctors itself.
        showAvLoading();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("org_id", Session.getOrganizationId());
        Log.e("org_id", Session.getOrganizationId());
        appointmentPresenter.fetchSpeciality(hashMap);


    }

    /**
     * Registers the organisation for this user with doctor_id "0" and copies the returned
     * organisation settings into Session. These include visit subtypes, consent form, session
     * maximum and chat and message flags; the session counter, for example, reads getMaxSessions.
     * The lead-time notice is shown only when the lead status text is exactly "true". On error the
     * message is toasted and loading is hidden.
     */
    private void saveOrganization() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("doctor_id", "0");
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        DataManager.getDataManager().saveDoctorOrganization(hashMap, new RetrofitCallback<ConcentForm>() {
            @Override
            public void onSuccess(ConcentForm response) {
                Log.e("response", response.getConcentForm());

                Session.setVisitTypeStatus(response.getVisitsubtypes());
                Session.setWaitingRoomOrder(response.getWaitingRoomOrderArray());

                Session.setConcentForm(response.getConcentForm());
                Session.setMaxSessions(response.getMaxSessions());
                Session.setMultipleAppointments(response.getMultipleAppointments());
                Session.setTerms(response.getTermsAndConditions());
                Session.setConsentFormEnable(response.getConcentFormEnable());
                Session.setBroadcastCallEnable(response.getBroadCastCallEnable());
                Session.setChatEnable(response.getChatEnable());
                Session.setMessageEnable(response.getWelcomeScreenMessage());
                Session.setDirectoryEnabled(response.getDirectoryEnabled());

                if (!TextUtils.isEmpty(response.getAppointmentLeadStatus()) && response.getAppointmentLeadStatus().contentEquals("true")) {
                    txtLeadBookingTime.setVisibility(View.VISIBLE);
                    txtLeadBookingTime.setText(response.getAppointmentLeadText());
                } else {
                    txtLeadBookingTime.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(String error) {
                showToast(error);
                hideLoading();
            }
        });
    }

    /**
     * Builds the reasons dialog once. btnAddReason only shows it, so the adapter and its
     * selections persist between openings.
     */
    private void setReasonVisitDialog() {
        dialogReason = new Dialog(AppointmentMultipleBookingActivity.this);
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
        reasonForVisitAdapter = new ReasonForVisitAdapter(AppointmentMultipleBookingActivity.this, new ArrayList<SpinnerPreset>());
        recyclerView.setAdapter(reasonForVisitAdapter);

        // Dismisses first, then rebuilds the reasons text from the shared preset list.
        btnReasonSave.setOnClickListener(view1 -> {
            if (dialogReason != null)
                dialogReason.dismiss();
            if (presetArrayList != null && presetArrayList.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();

                // Joins the selected names with ", " and then drops the last separator. For
                // example, selecting Fever and Cough builds "Fever, Cough, ", which is trimmed to
                // "Fever, Cough" and followed by a newline and the free-text reason. With nothing
                // selected the builder stays empty, so only the free text is shown.
                for (int i = 0; i < presetArrayList.size(); i++) {
                    if (presetArrayList.get(i).isSelected()) {
                        stringBuilder.append(presetArrayList.get(i).getName());
                        stringBuilder.append(", ");
                    }
                }
                txtReasons.setText((stringBuilder.length() > 2 ? (stringBuilder.substring(0, stringBuilder.length() - 2) + "\n") : "") + edtOtherReason.getText().toString());

            } else {
                txtReasons.setText("");

            }

        });
    }


    /**
     * Hides the progress bar and keeps the list only when it is non-empty. An empty response
     * leaves presetArrayList empty, so the next tap on btnAddReason fetches again. Until then the
     * save button is hidden and the empty-state text is shown.
     */
    @Override
    public void onFetchReasonsList(SpinnerPreset presets) {
        progressBar.setVisibility(View.GONE);
        if (presets.getPresetArrayList() != null && presets.getPresetArrayList().size() > 0) {
            AppointmentMultipleBookingActivity.this.presetArrayList = presets.getPresetArrayList();
            txtNoDataFoundReason.setVisibility(View.GONE);
            btnReasonSave.setVisibility(View.VISIBLE);
            reasonForVisitAdapter.update(AppointmentMultipleBookingActivity.this.presetArrayList);

        } else {
            btnReasonSave.setVisibility(View.GONE);
            txtNoDataFoundReason.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views and creates both presenters. The consult-type radios stay disabled until
     * ongettingBookingstatus enables them for a chosen doctor, and the payer notice starts hidden.
     */
    private void initViews() {
        patientListPresenter = new PatientListPresenter(AppointmentMultipleBookingActivity.this);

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
        txtdate = findViewById(R.id.txtdate);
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
        // For the US country code, the specialty and doctor labels use the specialty and provider
        // strings instead.
        if (Utils.getCountryCode().contentEquals(getString(R.string.US))) {
            txtSpeciality.setText(getResources().getString(R.string.specialty_));
            txtDoctor.setText(getResources().getString(R.string.provider_));
        }
        btnAddReason = findViewById(R.id.btnAddReason);
        txtReasons = findViewById(R.id.txtReasons);
        txtLeadBookingTime = findViewById(R.id.txtLeadBookingTime);
        txtvisittype = findViewById(R.id.txtvisittype);
        layoutVisitType = findViewById(R.id.layoutVisitType);
        spinnerVisitType = findViewById(R.id.spinnerVisitType);
        appointmentPresenter = new AppointmentListPresenter(AppointmentMultipleBookingActivity.this);


    }

    private void initControls() {


        // Insurance settings set the starting payment status. If insurance is enabled but
        // optional, the switch is shown: it is off when launched from the doctor list, and
        // otherwise on, with an insurance fetch that ends in the bottom sheet. If insurance is
        // mandatory, enabled or not, the switch is hidden and "1" is forced. In every other case
        // the switch is hidden and the default "0" stays.
        if(Session.getInsuranceEnable().contentEquals("true")  && Session.getInsuranceMandatoryEnable().contentEquals("false")){
            layoutradioInsurance.setVisibility(View.VISIBLE);
            txtinsurancetypehead.setVisibility(View.VISIBLE);
            if(getIntent().hasExtra("from_doctor_list")){
                isCheckedValue = false;

                paymentstatus = "0";
            }else {
                isCheckedValue = true;
                paymentstatus = "1";
                switchpaymenttype.setChecked(true);
                patientListPresenter.fetchPatientInsuranceDetails(getIntent().getStringExtra("patient_id"));

            }}

        else if (Session.getInsuranceMandatoryEnable().contentEquals("true")    && Session.getInsuranceEnable().contentEquals("true")){
            layoutradioInsurance.setVisibility(View.GONE);
            txtinsurancetypehead.setVisibility(View.GONE);
            paymentstatus = "1";
        }else if (Session.getInsuranceEnable().contentEquals("false")    && Session.getInsuranceMandatoryEnable().contentEquals("true")){
            layoutradioInsurance.setVisibility(View.GONE);
            txtinsurancetypehead.setVisibility(View.GONE);
            paymentstatus = "1";
        }else{
            layoutradioInsurance.setVisibility(View.GONE);
            txtinsurancetypehead.setVisibility(View.GONE);
        }


        // Returning from the payment or detailed-registration flow turns the switch on. The switch
        // listener is attached later in onCreate, so this changes only the switch state here, not
        // paymentstatus.
        if (getIntent().hasExtra("success") || getIntent().hasExtra("from_detailed_list")) {
            switchpaymenttype.setChecked(true);
        }

        // The single-appointment layout and the series layout are mutually exclusive, and the save
        // label follows the choice.
        if (isOneTimeAppointment) {
            layoutSingleAppointment.setVisibility(View.VISIBLE);
            layoutMultipleAppointment.setVisibility(View.GONE);
            btnSave.setText(getResources().getString(R.string.book_appointment));

        } else {
            layoutSingleAppointment.setVisibility(View.GONE);
            layoutMultipleAppointment.setVisibility(View.VISIBLE);
            btnSave.setText(getResources().getString(R.string.schedule_sessions));

        }

        // Picking a time needs a chosen date. The current slot is passed as a one-item list with
        // position "0" and the selected doctor's id, and the chosen slot comes back through
        // activityResultLauncher.
        btnAddSessionTime.setOnClickListener(view -> {
            if(Session.getInsuranceEnable().contentEquals("true") && Session.getInsuranceMandatoryEnable().contentEquals("true") && TextUtils.isEmpty(getInsuranceType()) ){
                showToast(getResources().getString(R.string.please_select_insurance_type));
                return;

            }

            if (TextUtils.isEmpty(edtTextDate.getText().toString())) {
                showToast(getResources().getString(R.string.please_select_available_date));
                return;
            }
            ArrayList<AppointmentSeries> appointmentSeriesArrayList = new ArrayList<>();
            appointmentSeriesArrayList.add(appointmentSeries);
            Intent intent = new Intent(AppointmentMultipleBookingActivity.this, MultipleAppointmentTimeActivity.class);
            intent.putExtra("doctor_id",doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
            intent.putExtra("insurance_pay",getInsuranceType());
            intent.putExtra("booking_date",edtTextDate.getText().toString());
            intent.putExtra("session_position","0");
            // isEditing is true when a start time is already set, so the time screen knows it is
            // changing an existing pick.
            intent.putExtra("isEditing",!TextUtils.isEmpty(appointmentSeries.getAppointmentTimeFrom()));
            intent.putExtra("series_list", appointmentSeriesArrayList);
            activityResultLauncher.launch(intent);

        });

        // The session count never drops below 1.
        txtDecrease.setOnClickListener(view -> {
            if (sessionCount > 1) {
                sessionCount = sessionCount - 1;
                txtSessionCount.setText(String.valueOf(sessionCount));

            }
        });
        // Increases only while the maximum is above the current count. For example, with a maximum
        // of "3" the count goes 1, 2, 3, and further taps are ignored.
        txtIncrease.setOnClickListener(view -> {
            if (Integer.parseInt(Session.getMaxSessions()) > sessionCount) {
                sessionCount = sessionCount + 1;
                txtSessionCount.setText(String.valueOf(sessionCount));

            }
        });
        // Clears the chosen slot before reopening the picker, so a time chosen for an earlier date
        // cannot be sent with a new date.
        edtTextDate.setOnClickListener(view -> {
            resetAppointmentTime();
            setDatePicker(view);
        });


        // Reasons are fetched only when none are loaded yet; later openings reuse the list and its
        // selections.
        btnAddReason.setOnClickListener(view -> {
            dialogReason.show();

            if (presetArrayList == null || presetArrayList.size() == 0) {
                if (appointmentPresenter != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    appointmentPresenter.fetchReasonsForVisit();
                }
            }
        });
        // Any selection, including the placeholder, hides the case section and discards the old
        // doctor list. A real specialty then fetches its doctors, and onFetchDoctorList replaces
        // the doctor spinner adapter.
        spinnerSpeciality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                txtCase.setVisibility(View.GONE);
                layoutCase.setVisibility(View.GONE);

                doctorArray = new ArrayList<>();
                if (spinnerSpeciality.getSelectedItemPosition() > 0) {
                    showAvLoading();

                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
                    appointmentPresenter.fetchDoctorsList(stringStringHashMap);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // For a real doctor at index i, this requests the booking status and case list unless the
        // spinner tag's text already equals the id of doctor i. The tag is then set to the doctor's
        // id, and the fee notice stays hidden until a case is picked. The placeholder (also shown
        // when a new doctor list arrives) clears the tag.
        spinnerDoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spinnerDoctor.getSelectedItemPosition() > 0) {
                    if (spinnerDoctor.getTag(R.id.spinnerDoctor) == null || !spinnerDoctor.getTag(R.id.spinnerDoctor).toString().contentEquals(doctorArray.get(i).getId())) {
                        txtPhysicianCharge.setVisibility(View.GONE);
                        spinnerDoctor.setTag(R.id.spinnerDoctor, doctorArray.get(i).getId());

                        getDoctorBookingStatus(Session.getUserId(), doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                        getDoctorCaseList(doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());

                    }
                } else spinnerDoctor.setTag(R.id.spinnerDoctor, null);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A real case selection, other than the case tagged by a prefilled launch, shows that
        // case's doctor-fee message from caseArray at the same index.
        spinnerCase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spinnerCase.getSelectedItemPosition() > 0) {
                    if (spinnerCase.getTag(R.id.spinnerCase) == null || !spinnerCase.getTag(R.id.spinnerCase).toString().contentEquals(caseArray.get(i).getId())) {
                        txtPhysicianCharge.setVisibility(View.VISIBLE);
                        txtPhysicianCharge.setText(caseArray.get(spinnerCase.getSelectedItemPosition()).getDoctorFeeMessage());
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Single-click guarded. patientPayerExist runs first to refresh the payer notice and the
        // save button state. A single appointment goes to makeMultipleBooking; a series continues
        // below.
        layout_save.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                patientPayerExist();
                if(isOneTimeAppointment) makeMultipleBooking();
                else {

                    if (!checkValiations()) {
                        return;
                    }

//            Check if booking request or normal booking
                    if (doctorStatus.contentEquals("request")) {

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("user_id", Session.getUserId());
                        hashMap.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                        if (doctorCaseStatus.equals("1")) {
                            hashMap.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                        }


                        // A "type2" request sends three preferred times. Each is converted from
                        // the displayed "dd-MMM-yyyy hh:mm a" form to "yyyy-MM-dd HH:mm" and sent
                        // with the device time zone, so a displayed "02:05 PM" is sent as "14:05".
                        if (type.contentEquals("type2")) {
                            hashMap.put("time_zone", Utils.getTimeZone());
                            hashMap.put("preferred_date_and_time1", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime1.getText().toString(), "yyyy-MM-dd HH:mm"));
                            hashMap.put("preferred_date_and_time2", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime2.getText().toString(), "yyyy-MM-dd HH:mm"));
                            hashMap.put("preferred_date_and_time3", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime3.getText().toString(), "yyyy-MM-dd HH:mm"));

                            // If any two non-empty preferred times have identical text, the
                            // request is refused with a toast. Empty fields never count as
                            // duplicates. The comparison is on the displayed text, so two picks in
                            // the same minute always match.
                            if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) && !TextUtils.isEmpty(edtDateTime2.getText().toString()) && edtDateTime1.getText().toString().equals(edtDateTime2.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            } else if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) && !TextUtils.isEmpty(edtDateTime3.getText().toString()) && edtDateTime1.getText().toString().equals(edtDateTime3.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            } else if (!TextUtils.isEmpty(edtDateTime3.getText().toString()) && !TextUtils.isEmpty(edtDateTime2.getText().toString()) && edtDateTime2.getText().toString().equals(edtDateTime3.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            }

                        }

                        // The intent's patient id is used only for appointment-list launches that
                        // carry one; otherwise the patient currently selected in Session is used.
                        if ((getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_followup")) && getIntent().hasExtra("patient_id")) {
                            hashMap.put("patient_id", getIntent().getStringExtra("patient_id"));
                        } else {
                            hashMap.put("patient_id", Session.getSelectedPatientId());
                        }

                        // A follow-up copies the original reasons and comments and marks the
                        // booking as a follow-up, ignoring the dialog.
                        if (getIntent().hasExtra("from_appointment_list_followup")) {
                            hashMap.put("reasons", memberAppointmentRepeat.getReasons().toString());
                            hashMap.put("other_reasons", memberAppointmentRepeat.getComments());
                            hashMap.put("followup_booking_status", "1");
                        } else {
                            // getReasons prints as "[]" when nothing is selected, so the reasons
                            // key is then left out. other_reasons is always sent, possibly empty.
                            String s = String.valueOf(getReasons());
                            if (!s.contentEquals("[]"))
                                hashMap.put("reasons", s);
                            hashMap.put("other_reasons", edtOtherReason.getText().toString());
                        }

                        // Placeholder position 0 sends an empty subtype. Position p sends the id
                        // of visitypeArray entry p - 1; for example, position 2 sends the second
                        // visit type.
                        if (Session.getVisitTypeStatus().contentEquals("1")) {
                            hashMap.put("visit_sub_type", spinnerVisitType.getSelectedItemPosition() == 0 ? "" : visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());
                        }
                        showAvLoading();
                        appointmentPresenter.saveAppointmentRequest(hashMap);

                    } else {
                        // Direct booking of a series needs a consult type and, when insurance is
                        // mandatory, a payment status before anything is sent.
                        if (TextUtils.isEmpty(getType())) {
                            showToast("select appointment type");
                            return;
                        }
                        if(Session.getInsuranceEnable().contentEquals("true") && Session.getInsuranceMandatoryEnable().contentEquals("true") && TextUtils.isEmpty(getInsuranceType()) ){
                            showToast(getResources().getString(R.string.please_select_insurance_type));
                            return;

                        }
                        // Hands the series details to ScheduleSessionsActivity and leaves this
                        // screen open. isEditing here carries whether no start time has been
                        // picked yet.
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

                        // The case id is added only when the doctor requires a case.
                        if (doctorCaseStatus.equals("1")) {
                            intent.putExtra("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                        }
                        startActivity(intent);
                    }
                }
            }
        });
       // Each preferred-time field opens a date picker starting today, with a minimum of now minus
       // one second so past days cannot be chosen. onDateSet then opens a time picker, and
       // onTimeSet writes into whichever field has focus.
       edtDateTime1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpd = new DatePickerDialog(AppointmentMultipleBookingActivity.this, AppointmentMultipleBookingActivity.this, year, month, day);
                dpd.show();
                dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            }
        });
        edtDateTime2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpd = new DatePickerDialog(AppointmentMultipleBookingActivity.this, AppointmentMultipleBookingActivity.this, year, month, day);
                dpd.show();
                dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            }
        });
        edtDateTime3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpd = new DatePickerDialog(AppointmentMultipleBookingActivity.this, AppointmentMultipleBookingActivity.this, year, month, day);
                dpd.show();
                dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            }
        });
    }


    /**
     * Each call attaches the switch listener again and returns the current paymentstatus, which is
     * "0" or "1" as set so far. The listener changes paymentstatus only on later toggles. Turning
     * the switch on fetches insurance details, which open the bottom sheet. Turning it off hides
     * the insurance and payer notices and re-enables save.
     */
    public String getInsuranceType() {
        switchpaymenttype.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCheckedValue = true;
                    paymentstatus = "1";
                    Log.d("isCheckedValue", "isCheckedValue");
                    txtInsuranceType.setVisibility(View.VISIBLE);
                    patientListPresenter.fetchPatientInsuranceDetails(getIntent().getStringExtra("patient_id"));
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
     * True when sessionCount is at least 1 and below the maximum. For example, with a maximum of
     * "4", counts 1 to 3 pass and 4 fails.
     */
    private boolean checkSessionLimit() {
        return Integer.parseInt(Session.getMaxSessions()) > this.sessionCount && this.sessionCount != 0;
    }

    /**
     * Replaces the slot with an empty one, so getTimeSlots returns "[]" until a new time is
     * picked, and restores the button's label and tint.
     */
    private void resetAppointmentTime() {
        appointmentSeries = new AppointmentSeries();
        txtTimeSlots.setText("");
        btnAddSessionTime.setText(getResources().getString(R.string.session_time));
        btnAddSessionTime.setBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));
    }

    /**
     * Single-appointment save. It validates the spinners first, then sends a request or a direct
     * booking, depending on the doctor status. The request path matches the series request path
     * except that no case id is sent.
     */
    private void makeMultipleBooking() {

        if (!checkValiations()) {
            return;
        }

//            Check if booking request or normal booking
        if (doctorStatus.contentEquals("request")) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("user_id", Session.getUserId());
            hashMap.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());


            if (type.contentEquals("type2")) {
                hashMap.put("time_zone", Utils.getTimeZone());

                hashMap.put("preferred_date_and_time1", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime1.getText().toString(), "yyyy-MM-dd HH:mm"));
                hashMap.put("preferred_date_and_time2", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime2.getText().toString(), "yyyy-MM-dd HH:mm"));
                hashMap.put("preferred_date_and_time3", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime3.getText().toString(), "yyyy-MM-dd HH:mm"));

                if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) && !TextUtils.isEmpty(edtDateTime2.getText().toString()) && edtDateTime1.getText().toString().equals(edtDateTime2.getText().toString())) {
                    showToast(getString(R.string.Preferred_date_time));
                    return;
                } else if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) && !TextUtils.isEmpty(edtDateTime3.getText().toString()) && edtDateTime1.getText().toString().equals(edtDateTime3.getText().toString())) {
                    showToast(getString(R.string.Preferred_date_time));
                    return;
                } else if (!TextUtils.isEmpty(edtDateTime3.getText().toString()) && !TextUtils.isEmpty(edtDateTime2.getText().toString()) && edtDateTime2.getText().toString().equals(edtDateTime3.getText().toString())) {
                    showToast(getString(R.string.Preferred_date_time));
                    return;
                }

            }

            if ((getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_followup")) && getIntent().hasExtra("patient_id")) {
                hashMap.put("patient_id", getIntent().getStringExtra("patient_id"));
            } else {
                hashMap.put("patient_id", Session.getSelectedPatientId());
            }

            if (getIntent().hasExtra("from_appointment_list_followup")) {
                hashMap.put("reasons", memberAppointmentRepeat.getReasons().toString());
                hashMap.put("other_reasons", memberAppointmentRepeat.getComments());
                hashMap.put("followup_booking_status", "1");
            } else {
                String s = String.valueOf(getReasons());
                if (!s.contentEquals("[]"))
                    hashMap.put("reasons", s);
                hashMap.put("other_reasons", edtOtherReason.getText().toString());
            }
            if (Session.getVisitTypeStatus().contentEquals("1")) {
                hashMap.put("visit_sub_type", spinnerVisitType.getSelectedItemPosition() == 0 ? "" : visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());
            }
            showAvLoading();
            appointmentPresenter.saveAppointmentRequest(hashMap);

        } else if (doctorStatus.contentEquals("book")) {
            // A reschedule sends the original booking id with the new slot, the payment status and
            // the reason from the launch intent, plus the case id when the doctor requires a case.
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                // An empty string means no date and slot count are chosen, which shows the "select
                // day and time" toast instead.
                String reschduledTimeSlots = getReschduledTimeSlots();
                if (!TextUtils.isEmpty(reschduledTimeSlots)) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("doctor_id", memberAppointmentRepeat.getDoctorId());
                    hashMap.put("patient_id", memberAppointmentRepeat.getPatientId());
                    hashMap.put("booking_id", memberAppointmentRepeat.getId());
                    hashMap.put("time_zone", Utils.getTimeZone());
                    hashMap.put("booking_date_time", reschduledTimeSlots);
                    hashMap.put("insurance_pay",getInsuranceType());
                    hashMap.put("reason",getIntent().getStringExtra("reason"));
                    if (doctorCaseStatus.equals("1")) {
                        hashMap.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                    }
                    showLoading(this, getResources().getString(R.string.msg_please_wait));
                    appointmentPresenter.rescheduleMultipleBooking(hashMap);
                } else
                    showToast(getResources().getString(R.string.please_select_available_day_and_time));
            } else {

                // A new single booking needs a slot. "[]" means no date or start time is set yet.
                String timeSlots = getTimeSlots();

                if (!timeSlots.contentEquals("[]")) {

                    HashMap<String, String> stringStringHashMap = new HashMap<>();

                    if ((getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_followup")) && getIntent().hasExtra("patient_id")) {
                        stringStringHashMap.put("patient_id", getIntent().getStringExtra("patient_id"));
                    } else {
                        stringStringHashMap.put("patient_id", Session.getSelectedPatientId());
                    }
                    if (getIntent().hasExtra("from_appointment_list_followup")) {
                        stringStringHashMap.put("followup_booking_status", "1");
                    }

                    stringStringHashMap.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                    stringStringHashMap.put("time_zone", Utils.getTimeZone());
                    stringStringHashMap.put("booking_date_time", timeSlots);

                    if (doctorCaseStatus.equals("1")) {
                        stringStringHashMap.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                    }
                    if (getIntent().hasExtra("from_appointment_list_followup")) {
                        stringStringHashMap.put("reasons", memberAppointmentRepeat.getReasons().toString());
                        stringStringHashMap.put("other_reasons", memberAppointmentRepeat.getComments());
                    } else {
                        String s = String.valueOf(getReasons());
                        if (!s.contentEquals("[]"))
                            stringStringHashMap.put("reasons", s);
                        stringStringHashMap.put("other_reasons", edtOtherReason.getText().toString());
                    }
                    // The consult-type check runs after the map is built, so nothing is sent
                    // without a type.
                    if (TextUtils.isEmpty(getType())) {
                        showToast("select appointment type");
                        return;
                    }

                    stringStringHashMap.put("booking_type",getType());
                    stringStringHashMap.put("insurance_pay",getInsuranceType());
                    stringStringHashMap.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
                    showLoading(this, getResources().getString(R.string.msg_please_wait));
                    // The result arrives in onSuccess, or in onError on failure.
                    appointmentPresenter.createMultipleBooking(stringStringHashMap);
                } else {
                    showToast(getResources().getString(R.string.please_select_available_day_and_time));
                }
            }

        }
    }

    /**
     * Maps the checked radio's label text to "tele" or "f2f". Any other label, or no checked
     * radio, returns "", which every caller treats as no type chosen.
     */
    public String getType() {
        String s = "";
        if (radioType.getCheckedRadioButtonId() != -1) {

            String value = (((RadioButton) findViewById(radioType.getCheckedRadioButtonId())).getText().toString());

            switch (value) {
                case "Tele Consult":
                    s = "tele";
                    break;
                case "In Person":
                    s = "f2f";
                    break;
            }
        }
        return s;
    }

    /**
     * Checks that a specialty and a doctor are chosen (position above the placeholder), and a case
     * too when doctorCaseStatus is "1" or not yet known. It shows a country-specific toast and stops at the first
     * failure.
     */
    private boolean checkValiations() {

        if (spinnerSpeciality.getSelectedItemPosition() <= 0) {
            if (Utils.getCountryCode().contentEquals(getString(R.string.US))) {
                showToast(getResources().getString(R.string.specialtyToast));
            } else {
                showToast(getResources().getString(R.string.select_speciality_validations));
            }
            return false;
        } else if (spinnerDoctor.getSelectedItemPosition() <= 0) {
            if (Utils.getCountryCode().contentEquals(getString(R.string.US))) {
                showToast(getResources().getString(R.string.providerToast));
            } else {
                showToast(getResources().getString(R.string.select_doctor_validations));
            }


            return false;
        } else if (doctorCaseStatus == null || (doctorCaseStatus.equals("1") && spinnerCase.getSelectedItemPosition() <= 0)) {
            showToast(getResources().getString(R.string.caseToast));
            return false;
        }
        return true;
    }

    /**
     * Returns the ids, not the names, of the selected presets. String.valueOf on the result gives
     * a text such as "[3, 7]", or "[]" when nothing is selected.
     */
    private ArrayList<String> getReasons() {
        ArrayList<String> reasons = new ArrayList<>();

        for (SpinnerPreset spinnerPreset : presetArrayList) {
            if (spinnerPreset.isSelected())
                reasons.add(spinnerPreset.getId());

        }
        return reasons;
    }

    /**
     * Returns a one-element JSON array text with date_time and end_time, each built from the
     * "MM-dd-yyyy" date plus an "HH:mm:ss" time and converted to "yyyy-MM-dd HH:mm:ss", the slot
     * count and session_count "1". A missing date or start time returns "[]". A JSON error also
     * leaves the array empty, so callers see it as no slot.
     */
    private String getTimeSlots() {
        ArrayList<JSONObject> jsonObjects = new ArrayList<>();

        if (TextUtils.isEmpty(appointmentSeries.getAppointmentDate()) || TextUtils.isEmpty(appointmentSeries.getAppointmentTimeFrom())) {
            return "[]";
        } else if (!TextUtils.isEmpty(appointmentSeries.getAppointmentDate()) && !TextUtils.isEmpty(appointmentSeries.getAppointmentTimeFrom())) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("date_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss", appointmentSeries.getAppointmentDate() + " " + appointmentSeries.getAppointmentTimeFrom(), "yyyy-MM-dd HH:mm:ss"));
                jsonObject.put("slots", appointmentSeries.getAppointmentCount());
                jsonObject.put("end_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss", appointmentSeries.getAppointmentDate() + " " + appointmentSeries.getAppointmentTimeTo(), "yyyy-MM-dd HH:mm:ss"));
                jsonObject.put("session_count", "1");
                jsonObjects.add(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonObjects.toString();
    }

    /**
     * Unlike getTimeSlots, this needs a date and a slot count rather than a start time, and
     * returns a single JSON object with date_time and slots. An empty string means nothing is
     * chosen.
     */
    private String getReschduledTimeSlots() {
        JSONObject jsonObject = new JSONObject();

        if (TextUtils.isEmpty(appointmentSeries.getAppointmentDate()) || TextUtils.isEmpty(appointmentSeries.getAppointmentCount())) {
            return "";
        } else if (!TextUtils.isEmpty(appointmentSeries.getAppointmentDate()) && !TextUtils.isEmpty(appointmentSeries.getAppointmentCount())) {

            try {
                jsonObject.put("date_time", Utils.convertDate("MM-dd-yyyy HH:mm:ss", appointmentSeries.getAppointmentDate() + " " + appointmentSeries.getAppointmentTimeFrom(), "yyyy-MM-dd HH:mm:ss"));
                jsonObject.put("slots", appointmentSeries.getAppointmentCount());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonObject.toString();
    }

    /**
     * A doctor must be chosen first. Follow-ups get the restricted picker; otherwise
     * BaseActivity's picker is used. Its callback gives day i2, zero-based month i1 and year i,
     * which are joined as "d-M-yyyy" and converted to "MM-dd-yyyy"; for example, day 5 with month
     * index 2 becomes "03-05-" followed by the year.
     */
    private void setDatePicker(View view) {
        if (spinnerDoctor.getSelectedItemPosition() <= 0) {
            showToast(getResources().getString(R.string.select_doctor_validations));
            return;
        }
        if (getIntent().hasExtra("from_appointment_list_followup")) {
            datePickerDIalog(view);
        } else
            showDatePickerDialog(view, true, false, (datePicker, i, i1, i2) -> edtTextDate.setText(Utils.convertDate("dd-MM-yyyy", String.valueOf(i2) + "-" + String.valueOf(i1 + 1) + "-" + String.valueOf(i), "MM-dd-yyyy"))
            );
    }

    /**
     * Stores the doctor's request format, allowed types and payer flag, and enables the
     * consult-type radios. It then switches the screen between direct booking and request mode,
     * shows only the consult types the doctor allows, and refreshes the payer state.
     */
    @Override
    public void ongettingBookingstatus(Doctor doctor) {

        type = doctor.getBookingRqstFormat();
        booking_type = doctor.getAllowedBookingType();
        PayerExit = doctor.getPatient_doctorPayerExist();
        radioType.setEnabled(true);
        radioButton1.setEnabled(true);
        radioButton2.setEnabled(true);

        // Direct booking: the date field and the matching slot layout are shown, the request
        // fields are hidden, and doctorStatus becomes "book".
        if (doctor.getBookingAllowed().contentEquals("true")) {
            hideAvLoading();
            edtTextDate.setVisibility(View.VISIBLE);
            txtRequest.setVisibility(View.GONE);
            linearLayout_type.setVisibility(View.GONE);
            if (isOneTimeAppointment) {
                layoutSingleAppointment.setVisibility(View.VISIBLE);

            } else {
                layoutMultipleAppointment.setVisibility(View.VISIBLE);

            }
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {

                btnSave.setText(R.string.update_appointment);
            } else {
                btnSave.setText(R.string.book_appointment);
            }
            doctorStatus = "book";
            // From the doctor list, today's date is preset; a reschedule presets the original
            // date, converted from UTC.
            if (getIntent().hasExtra("from_doctor_list")) {
                edtTextDate.setText(Utils.fetchCurrentTime("MM-dd-yyyy"));
            }
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                edtTextDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointmentRepeat.getStarDate(), "MM-dd-yyyy"));
            }
        } else if (doctor.getBookingAllowed().contentEquals("false")) {
            hideAvLoading();
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                showToast(getString(R.string.no_rescedule_req));
                finish();
            } else {

                edtTextDate.setVisibility(View.GONE);
                layoutSingleAppointment.setVisibility(View.GONE);
                layoutMultipleAppointment.setVisibility(View.GONE);
                txtRequest.setVisibility(View.VISIBLE);
                linearLayout_type.setVisibility(View.GONE);
                layout_save.setEnabled(true);
                txtRequest.setText(R.string.req_appointment);
                btnSave.setText(R.string.request_appointment);
                doctorStatus = "request";
            }

            // "type1" requests send no date at all. "type2" shows the three preferred-time fields
            // and hides the series layout.
            if (doctor.getBookingRqstFormat().contentEquals("type1")) {
                edtTextDate.setVisibility(View.GONE);
                linearLayout_type.setVisibility(View.GONE);

            } else if (doctor.getBookingRqstFormat().contentEquals("type2")) {
                linearLayout_type.setVisibility(View.VISIBLE);
                txtRequest.setText(R.string.req_appointment_type);
                layoutMultipleAppointment.setVisibility(View.GONE);


            }

        }

        // "1" shows only the tele radio, "2" only the in-person radio (also removing the spacer),
        // and "3" shows both. Any other value leaves the visibility unchanged.
        if (doctor.getAllowedBookingType().contentEquals("1")) {
            radioButton1.setVisibility(View.VISIBLE);
            radioButton2.setVisibility(View.GONE);
            if (radioButton2.isChecked()) radioType.clearCheck();
        } else if (doctor.getAllowedBookingType().contentEquals("2")) {

            radioButton1.setVisibility(View.GONE);
            radioButton2.setVisibility(View.VISIBLE);
            space.setVisibility(View.GONE);
            if (radioButton1.isChecked()) radioType.clearCheck();
        } else if (doctor.getAllowedBookingType().contentEquals("3")) {
            radioButton1.setVisibility(View.VISIBLE);
            radioButton2.setVisibility(View.VISIBLE);

        }
        patientPayerExist();

    }

    /**
     * With the switch off, the payer notice is always hidden and save is made clickable. With it
     * on, save is enabled only when PayerExit is "true"; otherwise the notice is shown and save is
     * disabled. This runs after the booking status arrives, on every save tap and after a slot is
     * returned.
     */
    private void patientPayerExist() {
        if (PayerExit == null) return;
        if(!isCheckedValue){
            if (PayerExit.contentEquals("true")) {
                txtPayer_selection.setVisibility(View.GONE);
                layout_save.setClickable(true);

            } else if (PayerExit.contentEquals("false")) {
                txtPayer_selection.setVisibility(View.GONE);
                layout_save.setClickable(true);


            }
        }else{
            if (PayerExit.contentEquals("true")) {
                txtPayer_selection.setVisibility(View.GONE);
                layout_save.setEnabled(true);

            } else {
                txtPayer_selection.setVisibility(View.VISIBLE);
                layout_save.setEnabled(false);
            }

        }
    }

    /**
     * A sent request opens the submission screen with the doctor's name, experience and specialty,
     * and closes this screen.
     */
    @Override
    public void onSaveAppointmentRequest(Doctor doctor) {
        Intent intent = new Intent(AppointmentMultipleBookingActivity.this, AppointmentSubmitActivity.class).putExtra("from_multiple_list", true).putExtra("doctor_name", doctor.getDocDetails().getDocName())
                .putExtra("doc_experience", doctor.getDocDetails().getDocExperience())
                .putExtra("doc_speciality", doctor.getDocDetails().getDocSpeciality());
        startActivity(intent);
        finish();
    }

    @Override
    public void onReasonsError(String error) {
    }

    /**
     * Save errors are shown in a dialog whose OK button also closes this screen.
     */
    @Override
    public void onSaveError(String error) {
        showRequestStatusDialog(error);

    }

    /**
     * Follow-up date picker limited to the days still inside the follow-up window, counted from
     * today. It uses the wdullaer material date picker because it accepts a list of selectable
     * days.
     */
    public void datePickerDIalog(final View view) {
        ArrayList<String> strings = new ArrayList<>();

        if (!TextUtils.isEmpty(memberAppointmentRepeat.getFollowupDuration())) {
            // days is the difference returned by Utils.dateDifference between the original start,
            // converted from UTC, and now. With no follow-up duration, no days are listed.
            int days = Utils.dateDifference(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointmentRepeat.getStarDate(), "yyyy-MM-dd HH:mm:ss"), Utils.fetchCurrentTime("yyyy-MM-dd HH:mm:ss"));

            // Lists today plus each later day up to duration minus days. For example, a duration
            // of 10 with 3 days elapsed gives i from 0 to 7, which is 8 selectable days. A
            // negative result gives no days.
            for (int i = 0; i <= Integer.valueOf(memberAppointmentRepeat.getFollowupDuration()) - days; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());//today
                calendar.add(Calendar.DAY_OF_YEAR, i);//+day
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String leaveDate = simpleDateFormat.format(calendar.getTime());
                strings.add(leaveDate);

            }
        }

        leaveDays = new Calendar[strings.size()];

        // Each "dd-MM-yyyy" string is split into year, month and day. The month is lowered by one
        // because Calendar months are zero-based.
        for (int i = 0; i < strings.size(); i++) {
            Calendar cal1 = (Calendar) Calendar.getInstance().clone();
            int yearnew = Integer.valueOf(Utils.convertDate("dd-MM-yyyy", strings.get(i), "yyyy"));
            int month = Integer.valueOf(Utils.convertDate("dd-MM-yyyy", strings.get(i), "MM"));
            month = month - 1;
            int day = Integer.valueOf(Utils.convertDate("dd-MM-yyyy", strings.get(i), "dd"));
            cal1.set(yearnew, month, day);
            leaveDays[i] = cal1;
        }
        final Date c = new Date();
        // The picker opens on today. DateFormat "MM" is one-based, hence month - 1 when the picker
        // is created. This also overwrites the shared year, month and day fields.
        String getMonth = (String) DateFormat.format("MM", c);
        String getYear = (String) DateFormat.format("yyyy", c);
        String getDay = (String) DateFormat.format("dd", c);
        year = Integer.valueOf(getYear);
        month = Integer.valueOf(getMonth);
        day = Integer.valueOf(getDay);

        com.wdullaer.materialdatetimepicker.date.DatePickerDialog sublimeDatePicker = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                (datePicker, year, monthOfYear, dayOfMonth) -> {
                    ((EditText) view).setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "yyyy-MM-dd"));
                    AppointmentMultipleBookingActivity.this.year = year;
                    AppointmentMultipleBookingActivity.this.month = monthOfYear;
                    AppointmentMultipleBookingActivity.this.day = dayOfMonth;

                    edtTextDate.setText(Utils.convertDate("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));
                }, year, month - 1, day);

        sublimeDatePicker.setCancelColor(ContextCompat.getColor(this, R.color.white_bg));
        sublimeDatePicker.setOkColor(ContextCompat.getColor(this, R.color.white_bg));
        // Selectable days are set only when there are some; an empty list leaves the picker
        // unrestricted.
        if (leaveDays != null && leaveDays.length > 0) {
            sublimeDatePicker.setSelectableDays(leaveDays);
        }
        sublimeDatePicker.show(getSupportFragmentManager(), "tag");
    }


    /**
     * Back simply closes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Booking or reschedule response. It hides loading, then notifies the socket with the id of
     * the first booking when any bookings are listed.
     */
    @Override
    public void onSuccess(MemberAppointment appointmentList) {
        hideLoading();
        if(appointmentList!=null && appointmentList.getMultipleBookingsDetails()!=null && appointmentList.getMultipleBookingsDetails().size()>0) {
            SocketConnection.quickAppointment(appointmentList.getMultipleBookingsDetails().get(0).getBookingId());
        }
        // If any slot failed, the unavailable-slot screen is opened with the failed slots and this
        // screen stays open. Otherwise the booked screen opens and this screen closes.
        if (appointmentList.getFailedSlotsArray() != null && appointmentList.getFailedSlotsArray().size() > 0) {

            startActivity(new Intent(AppointmentMultipleBookingActivity.this, SlotUnavailableActivity.class).putExtra("failed_appointment", appointmentList.getFailedSlotsArray()));

        } else {
            // A reschedule returns a single booking, which is wrapped in a one-item list so
            // AppointmentBookedActivity receives the same list extra as for a new booking.
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                ArrayList<MemberAppointment> memberAppointments = new ArrayList<>();
                memberAppointments.add(appointmentList.getBookingsDetails());
                startActivity(new Intent(AppointmentMultipleBookingActivity.this, AppointmentBookedActivity.class).putExtra("appointment", memberAppointments).putExtra("reminder_msg", appointmentList.getReminderMsg()));
            } else
                startActivity(new Intent(AppointmentMultipleBookingActivity.this, AppointmentBookedActivity.class).putExtra("appointment", appointmentList.getMultipleBookingsDetails()).putExtra("reminder_msg", appointmentList.getReminderMsg()));

            finish();
        }
    }


    /**
     * Presenter errors hide the loader and toast the message after the base handling.
     */
    @Override
    public void onError(String message) {
        super.onError(message);
        hideAvLoading();
        showToast(message);
    }

    /**
     * Puts the placeholder in front of the specialties and sets the adapter. For prefilled
     * launches it also selects the stored specialty, tags it with its id, and requests that
     * specialty's doctors directly.
     */
    @Override
    public void onFetchSpecialityList(ArrayList<SpinnerPreset> listSpeciality) {
        hideAvLoading();
        specialityArray = listSpeciality;
        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("-select-");
        specialityArray.add(0, spinnerPreset);
        ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<SpinnerPreset>(AppointmentMultipleBookingActivity.this, android.R.layout.simple_list_item_1, specialityArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerSpeciality.setAdapter(arrayAdapter);

        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            spinnerSpeciality.setSelection(getSpeciality(memberAppointmentRepeat.getSpecialityId()));
            spinnerSpeciality.setTag(R.id.spinnerSpeciality, memberAppointmentRepeat.getSpecialityId());
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
            appointmentPresenter.fetchDoctorsList(stringStringHashMap);
        }
        if (getIntent().hasExtra("from_doctor_list")) {
            spinnerSpeciality.setSelection(getSpeciality(doctorUser.getSpecialityId()));

            spinnerSpeciality.setTag(R.id.spinnerSpeciality, doctorUser.getSpecialityId());
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("speciality_id", specialityArray.get(spinnerSpeciality.getSelectedItemPosition()).getId());
            appointmentPresenter.fetchDoctorsList(stringStringHashMap);
        }
    }

    /**
     * Linear search by id that returns 0, the placeholder, when nothing matches. For example, with
     * ids "-1", "4", "9", looking up "9" gives 2 and looking up "5" gives 0.
     */
    private int getSpeciality(String id) {
        int position = 0;

        for (int i = 0; i < specialityArray.size(); i++) {
            if (specialityArray.get(i).getId().contentEquals(id)) {
                position = i;
                break;
            }
        }
        return position;
    }
    /**
     * Stores the patient's primary, secondary and referral records, refreshes the insurance flags
     * in Session from the patient record, and always opens the bottom sheet.
     */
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
     * Inflates a new insurance sheet on every call. It shows the first primary and first secondary
     * record, the missing-field hints and the referral notice, and wires cancel, continue and
     * edit.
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
        txtPrimaryNum=view.findViewById(R.id.primary_num);
        txtPrimaryPayer=view.findViewById(R.id.payer);
        txtPrimaryPlan=view.findViewById(R.id.plan);
        txtHeads=view.findViewById(R.id.txtHeads);
        txtReferralMsg = view.findViewById(R.id.txt_add_referral_msg);
        txtSecondaryNum=view.findViewById(R.id.sec_num);
        txtSecondaryPayer=view.findViewById(R.id.sec_payer);
        txtSecondaryPlan=view.findViewById(R.id.sec_plan);
        txtNotFound=view.findViewById(R.id.not_found);
        layoutForm = view.findViewById(R.id.layoutForm);


        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(view);
        dialog.show();


        radiobtn_primary = view.findViewById(R.id.radiobtn_primary);
        radioBtnSecondary = view.findViewById(R.id.radiobtn_secondary);

        // The listeners are attached before the primary radio is checked, so onCheckedChanged
        // records primaryChecked for the edit button.
        radiobtn_primary.setOnCheckedChangeListener(this);
        radioBtnSecondary.setOnCheckedChangeListener(this);

        // The first primary record is preselected. Each hint label is shown only when its field is
        // empty; an empty payer or plan leaves its hint's visibility unchanged.
        if (primaryInsuranceInfoArrayList.size() != 0) {
            primaryInsuranceInfo = primaryInsuranceInfoArrayList.get(0);
            radiobtn_primary.setChecked(true);
            radioBtnSecondary.setChecked(false);


            if (!TextUtils.isEmpty(primaryInsuranceInfo.getPolicyNo())) {
                txtPrimaryNum.setText(primaryInsuranceInfo.getPolicyNo());
                txt_num.setVisibility(View.GONE);
            }else{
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
        }else{
            layoutPrimary.setVisibility(View.GONE);
        }

        // The first secondary record fills its fields the same way, with a hint for each empty
        // field; with no secondary record the section is hidden.
        if(secondaryInsuranceArrayList.size() != 0){
            secondaryInsurance = secondaryInsuranceArrayList.get(0);


            if(!TextUtils.isEmpty(secondaryInsurance.getSecPolicyNo())){
                txtSecondaryNum.setText(secondaryInsurance.getSecPolicyNo());
                txt_sec_num.setVisibility(View.GONE);
            }else{
                txt_sec_num.setVisibility(View.VISIBLE);

            }
            if(!TextUtils.isEmpty(secondaryInsurance.getSecPayer())){
                txtSecondaryPayer.setText(secondaryInsurance.getSecPayer());
                txt_sec_payer.setVisibility(View.GONE);
            }else{
                txt_sec_payer.setVisibility(View.VISIBLE);

            }
            if(!TextUtils.isEmpty(secondaryInsurance.getSecPlan())){
                txtSecondaryPlan.setText(secondaryInsurance.getSecPlan());
                txt_sec_plan.setVisibility(View.GONE);
            }else{
                txt_sec_plan.setVisibility(View.VISIBLE);
            }
        }else{
            layoutSecondary.setVisibility(View.GONE);
        }

        // With neither record present, the sheet becomes an add form: a not-found message, an Add
        // label on the edit button, cancel visible and continue hidden.
        if(secondaryInsuranceArrayList.size() == 0 && primaryInsuranceInfoArrayList.size() == 0){

            txtReferralMsg.setVisibility(View.GONE);
            txtNotFound.setVisibility(View.VISIBLE);
            btnEdit.setText(getResources().getString(R.string.add));
            btnCancel.setVisibility(View.VISIBLE);
            btnContinue.setVisibility(View.GONE);
            txtHeads.setText(getResources().getString(R.string.add_details));

        }else{
            // With insurance present but no referral source, the referral notice is shown and
            // referralflag becomes "true", which sends continue to the registration form.
            if (referralSourceInfoArrayList.size() != 0) {
                txtReferralMsg.setVisibility(View.GONE);
                referralflag = "false";
            } else {
                txtReferralMsg.setVisibility(View.VISIBLE);
                referralflag = "true";
            }
        }

        // Cancel turns the switch off; the switch listener then sets paymentstatus to "0" and
        // re-enables save.
        btnCancel.setOnClickListener(view1 -> {
            dialog.dismiss();
            switchpaymenttype.setChecked(false);
        });

        // Continue either opens the registration form to add a referral, or runs the same booking
        // flow as the save button.
        btnContinue.setOnClickListener(view12 -> {
            dialog.dismiss();
            if (referralflag.contentEquals("true")) {

                Intent intent = new Intent(AppointmentMultipleBookingActivity.this, DetailedRegistrationFormActivity.class).putExtra("from_one_time_appointment_list", true).putExtra("from_appointment_list", true).putExtra("patient_id", getIntent().getStringExtra("patient_id")).putExtra("from_referral", referralflag);
                startActivity(intent);


            }else{
                // The same single-booking and series logic as the save button, repeated here.
                if (isOneTimeAppointment) makeMultipleBooking();
                else {

                    if (!checkValiations()) {
                        return;
                    }

        //            Check if booking request or normal booking
                    if (doctorStatus.contentEquals("request")) {

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("user_id", Session.getUserId());
                        hashMap.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
                        if (doctorCaseStatus.equals("1")) {
                            hashMap.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                        }

                        if (type.contentEquals("type2")) {
                            hashMap.put("time_zone", Utils.getTimeZone());
                            hashMap.put("preferred_date_and_time1", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime1.getText().toString(), "yyyy-MM-dd HH:mm"));
                            hashMap.put("preferred_date_and_time2", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime2.getText().toString(), "yyyy-MM-dd HH:mm"));
                            hashMap.put("preferred_date_and_time3", Utils.convertDate("dd-MMM-yyyy hh:mm a", edtDateTime3.getText().toString(), "yyyy-MM-dd HH:mm"));

                            if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) && !TextUtils.isEmpty(edtDateTime2.getText().toString()) && edtDateTime1.getText().toString().equals(edtDateTime2.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            } else if (!TextUtils.isEmpty(edtDateTime1.getText().toString()) && !TextUtils.isEmpty(edtDateTime3.getText().toString()) && edtDateTime1.getText().toString().equals(edtDateTime3.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            } else if (!TextUtils.isEmpty(edtDateTime3.getText().toString()) && !TextUtils.isEmpty(edtDateTime2.getText().toString()) && edtDateTime2.getText().toString().equals(edtDateTime3.getText().toString())) {
                                showToast(getString(R.string.Preferred_date_time));
                                return;
                            }

                        }

                        if ((getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_followup")) && getIntent().hasExtra("patient_id")) {
                            hashMap.put("patient_id", getIntent().getStringExtra("patient_id"));
                        } else {
                            hashMap.put("patient_id", Session.getSelectedPatientId());
                        }

                        if (getIntent().hasExtra("from_appointment_list_followup")) {
                            hashMap.put("reasons", memberAppointmentRepeat.getReasons().toString());
                            hashMap.put("other_reasons", memberAppointmentRepeat.getComments());
                            hashMap.put("followup_booking_status", "1");
                        } else {
                            String s = String.valueOf(getReasons());
                            if (!s.contentEquals("[]"))
                                hashMap.put("reasons", s);
                            hashMap.put("other_reasons", edtOtherReason.getText().toString());
                        }

                        if (Session.getVisitTypeStatus().contentEquals("1")) {
                            hashMap.put("visit_sub_type", spinnerVisitType.getSelectedItemPosition() == 0 ? "" : visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());
                        }
                        showAvLoading();
                        appointmentPresenter.saveAppointmentRequest(hashMap);

                    } else {
                        if (TextUtils.isEmpty(getType())) {
                            showToast("select appointment type");
                            return;
                        }
                        if(Session.getInsuranceEnable().contentEquals("true")  && Session.getInsuranceMandatoryEnable().contentEquals("true") && TextUtils.isEmpty(getInsuranceType()) ){
                            showToast(getResources().getString(R.string.please_select_insurance_type));
                            return;

                        }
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

        // Edit opens the registration form for this patient, with flags for whichever of primary
        // or secondary is selected.
        btnEdit.setOnClickListener(view13 -> {
            dialog.dismiss();

            Intent intent = new Intent(AppointmentMultipleBookingActivity.this, DetailedRegistrationFormActivity.class).putExtra("from_multiple_appointment_list", true).putExtra("from_appointment_list", true).putExtra("patient_id", getIntent().getStringExtra("patient_id")).putExtra("from_primary", primaryChecked).putExtra("from_secondary", secondaryChecked);
            startActivity(intent);
        });
    }

    /**
     * Puts the placeholder in front of the doctors and sets the adapter. Prefilled launches select
     * and tag the stored doctor, then request its booking status and case list directly.
     */
    @Override
    public void onFetchDoctorList(ArrayList<SpinnerPreset> listDoctors) {
        hideAvLoading();
        doctorArray = listDoctors;
        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("-select-");
        doctorArray.add(0, spinnerPreset);
        ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<SpinnerPreset>(AppointmentMultipleBookingActivity.this, android.R.layout.simple_list_item_1, doctorArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerDoctor.setAdapter(arrayAdapter);
        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            spinnerDoctor.setSelection(getDoctor(memberAppointmentRepeat.getDoctorId()));
            spinnerDoctor.setTag(R.id.spinnerDoctor, memberAppointmentRepeat.getDoctorId());

        }
        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_followup")) {
            getDoctorBookingStatus(Session.getUserId(), doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
            getDoctorCaseList(doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());

        }
        if (getIntent().hasExtra("from_doctor_list")) {
            spinnerDoctor.setSelection(getDoctor(doctorUser.getDoctorId()));
            spinnerDoctor.setTag(R.id.spinnerDoctor, doctorUser.getDoctorId());
            getDoctorBookingStatus(Session.getUserId(), doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
            getDoctorCaseList(doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());

        }
        // A reschedule also presets the original date, converted from UTC to "MM-dd-yyyy", before
        // fetching the status and cases.
        if (getIntent().hasExtra("from_appointment_list_reschedule")) {
            edtTextDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", memberAppointmentRepeat.getStarDate(), "MM-dd-yyyy"));
            getDoctorBookingStatus(Session.getUserId(), doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
            getDoctorCaseList(doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());

        }
    }

    /**
     * Same lookup as getSpeciality, over doctorArray: the first matching id's index, or 0 for the
     * placeholder.
     */
    private int getDoctor(String id) {
        int position = 0;

        for (int i = 0; i < doctorArray.size(); i++) {
            if (doctorArray.get(i).getId().contentEquals(id)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Requests the doctor's cases with consult_type "2" for a follow-up and "1" otherwise. The
     * patient id comes from the intent only for listed launches that carry one.
     */
    public void getDoctorCaseList(String id) {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("doctor_id", id);
        if (getIntent().hasExtra("from_appointment_list_followup")) {
            stringStringHashMap.put("consult_type", "2");
        } else stringStringHashMap.put("consult_type", "1");

        stringStringHashMap.put("user_id", Session.getUserId());
        stringStringHashMap.put("organization_id", Session.getOrganizationId());
        if ((getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_detailed_list")) && getIntent().hasExtra("patient_id")) {
            stringStringHashMap.put("patient_id", getIntent().getStringExtra("patient_id"));
        } else {
            stringStringHashMap.put("patient_id", Session.getSelectedPatientId());
        }
        appointmentPresenter.fetchDoctorsCaseList(stringStringHashMap);
    }

    /**
     * Records whether a case is required. When it is, the case section is shown and the case
     * spinner is filled with a placeholder first; otherwise the section is hidden.
     */
    @Override
    public void onFetchDoctorsCaseList(Appointment appointmentList) {
        doctorCaseStatus = appointmentList.getCaseExist();

        if (appointmentList.getCaseExist().equals("1")) {

            txtCase.setVisibility(View.VISIBLE);
            layoutCase.setVisibility(View.VISIBLE);
            hideAvLoading();

            caseArray = appointmentList.getCaseList();
            SpinnerPreset spinnerPreset = new SpinnerPreset();
            spinnerPreset.setId("-1");
            spinnerPreset.setName("-select-");
            caseArray.add(0, spinnerPreset);
            ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<SpinnerPreset>(AppointmentMultipleBookingActivity.this, android.R.layout.simple_list_item_1, caseArray);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerCase.setAdapter(arrayAdapter);

        } else {

            txtCase.setVisibility(View.GONE);
            layoutCase.setVisibility(View.GONE);

        }

        // Prefilled launches whose original appointment has a case select and tag that case. An
        // unknown id falls back to the placeholder.
        if ((getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) && memberAppointmentRepeat.getCaseId() != null) {

            spinnerCase.setSelection(getCase(memberAppointmentRepeat.getCaseId()));
            spinnerCase.setTag(R.id.spinnerCase, memberAppointmentRepeat.getCaseId());
        }

    }

    /**
     * Index of the case with the given id, or 0 for the placeholder.
     */
    private int getCase(String id) {
        int position = 0;

        for (int i = 0; i < caseArray.size(); i++) {
            if (caseArray.get(i).getId().contentEquals(id)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Builds the request from the current doctor selection and Session rather than from its
     * parameters, shows the loader, and lets ongettingBookingstatus handle the reply.
     */
    private void getDoctorBookingStatus(String user_id, String doctor_id) {
        showAvLoading();
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("user_id", Session.getUserId());
        stringStringHashMap.put("doctor_id", doctorArray.get(spinnerDoctor.getSelectedItemPosition()).getId());
        stringStringHashMap.put("organization_id", Session.getOrganizationId());
        stringStringHashMap.put("patient_id", Session.getSelectedPatientId());
        Log.d("PatientIdid","PatientIdid"+Session.getSelectedPatientId());

        appointmentPresenter.getDoctorBookingStatus(stringStringHashMap);
    }
    /**
     * Selects the spinner position equal to the index of the visit type whose id matches the
     * visitsubtype extra; a later match overrides an earlier one.
     */
    private void selectVisitType() {
        for (int j = 0; j < visitypeArray.size(); j++) {
            if (visitypeArray.get(j).getId().contentEquals(getIntent().getStringExtra("visitsubtype"))) {
                spinnerVisitType.setSelection(j);
            }
        }

    }
    /**
     * Shows the message in the confirmation layout with the app name as header, three text lines
     * and the cancel button hidden. OK dismisses the dialog and closes this screen.
     */
    private void showRequestStatusDialog(String message) {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.confirmation_screen, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(AppointmentMultipleBookingActivity.this);
        builder.setView(dialogView);

        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);
        TextView txtHead = (TextView) dialogView.findViewById(R.id.txtHead);
        TextView txtHeadData = (TextView) dialogView.findViewById(R.id.txtHeadData);
        txtHeadData.setText(getResources().getString(R.string.app_name));
        txtHead.setLines(3);
        Log.e("message",message);
        txtHead.setText(message);

        alertDialog = builder.create();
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

    /**
     * Stores the picked day with a one-based month, then opens a time picker seeded with the
     * current hour of day and minute.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        myYear = year;
        myday = dayOfMonth;
        myMonth = month + 1;
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog tpd = new TimePickerDialog(AppointmentMultipleBookingActivity.this, AppointmentMultipleBookingActivity.this, hour, minute, android.text.format.DateFormat.is24HourFormat(this));
        tpd.show();

    }

    /**
     * Writes the picked moment into whichever preferred-time field has focus, locks typing and
     * adds the calendar icon. The value is built as "yyyy-M-d H:m" and converted to "dd-MMM-yyyy
     * hh:mm a" for display, which the save code converts back.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
        myHour = hours;
        myMinute = minutes;
        if (edtDateTime1.hasFocus()) {
            edtDateTime1.setInputType(InputType.TYPE_NULL);
            Drawable drawable4 = getApplicationContext().getResources().getDrawable(R.drawable.booking_dateshow);
            edtDateTime1.setCompoundDrawablesWithIntrinsicBounds(drawable4, null, null, null);

            edtDateTime1.setText(Utils.convertDate("yyyy-MM-dd HH:mm", myYear + "-" + myMonth + "-" + myday + " " + myHour + ":" + myMinute, "dd-MMM-yyyy hh:mm a"));

        }
        if (edtDateTime2.hasFocus()) {
            edtDateTime2.setInputType(InputType.TYPE_NULL);
            Drawable drawable4 = getApplicationContext().getResources().getDrawable(R.drawable.booking_dateshow);
            edtDateTime2.setCompoundDrawablesWithIntrinsicBounds(drawable4, null, null, null);

            edtDateTime2.setText(Utils.convertDate("yyyy-MM-dd HH:mm", myYear + "-" + myMonth + "-" + myday + " " + myHour + ":" + myMinute, "dd-MMM-yyyy hh:mm a"));

        }
        if (edtDateTime3.hasFocus()) {
            edtDateTime3.setInputType(InputType.TYPE_NULL);
            Drawable drawable4 = getApplicationContext().getResources().getDrawable(R.drawable.booking_dateshow);
            edtDateTime3.setCompoundDrawablesWithIntrinsicBounds(drawable4, null, null, null);

            edtDateTime3.setText(Utils.convertDate("yyyy-MM-dd HH:mm", myYear + "-" + myMonth + "-" + myday + " " + myHour + ":" + myMinute, "dd-MMM-yyyy hh:mm a"));

        }
    }

    /**
     * Keeps the two insurance radios exclusive: checking one unchecks the other, and both flags
     * are refreshed for the edit button.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView.getId() == R.id.radiobtn_primary) {
                radioBtnSecondary.setChecked(false);
                primaryChecked = radiobtn_primary.isChecked();
                secondaryChecked = radioBtnSecondary.isChecked();

            }
            if (buttonView.getId() == R.id.radiobtn_secondary) {
                radiobtn_primary.setChecked(false);
                secondaryChecked = radioBtnSecondary.isChecked();
                primaryChecked = radiobtn_primary.isChecked();
            }
        }
    }
    @Override
    public void showErrorMessage(String message) {

    }
    /**
     * Fills the visit type spinner, with "-Select-" placed before the type names. The names are
     * appended to the existing list, so each call adds to it.
     */
    @Override
    public void onFetchVisittypeSuccess(VisitType visitType) {
        visitypeArray=visitType.getVisittypes();
        visitypeName.add("-Select-");
        for (int i = 0; i < visitypeArray.size(); i++) {
            visitypeName.add(visitypeArray.get(i).getName());
        }
        ArrayAdapter<String> visitypeAdapter = new ArrayAdapter<>(AppointmentMultipleBookingActivity.this, android.R.layout.simple_spinner_item, visitypeName);
        visitypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVisitType.setAdapter(visitypeAdapter);
        if (getIntent().hasExtra("from_appointment_list_repeat")||getIntent().hasExtra("from_appointment_list_reschedule")||getIntent().hasExtra("from_appointment_list_followup")){
        }

    }


    /**
     * Registered as a field so it exists before the activity starts, which the Activity Result API
     * requires. Result code 20 carries the chosen slot, shown as a 12-hour range; for example,
     * "09:30:00" and "10:00:00" become "09:30 AM-10:00 AM". The payer state is also refreshed.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == 20) {
                Intent data = result.getData();
                appointmentSeries = data.getParcelableExtra("appointmentSeries");
                if (appointmentSeries != null) {
                    patientPayerExist();

                    txtTimeSlots.setText(Utils.convertDate("HH:mm:ss", appointmentSeries.getAppointmentTimeFrom(), "hh:mm a") + "-" + Utils.convertDate("HH:mm:ss", appointmentSeries.getAppointmentTimeTo(), "hh:mm a"));
                    btnAddSessionTime.setText(getResources().getString(R.string.edit_time));
                    btnAddSessionTime.setBackgroundTintList(getResources().getColorStateList(R.color.sky_blue1));

                }
            }
        }
    });

}
