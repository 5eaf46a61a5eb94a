/*
 * Runs a new-consultation screen with three tiles: a broadcast call, a chat and an appointment. On
 * create it sets the tiles from flags cached in Session, asks the server for the organization
 * settings, wires the tile clicks and opens the socket connection if none is open. The appointment
 * tile asks PatientListPresenter for the patient's insurance, and the answer comes back through
 * the PatientsView callbacks. If insurance is mandatory, a bottom sheet shows the first primary
 * and first secondary insurance entries and the referral state before the user moves on; otherwise
 * the user goes straight to scheduling. Session is the shared state that all of these steps read
 * and write.
 */
package com.bravevel.caretel.activities.starhealth;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.care.AppointmentActivity;
import com.bravevel.caretel.activities.care.ChatConfirmationActivity;
import com.bravevel.caretel.activities.MeetingActivity;
import com.bravevel.caretel.adapters.MemberListAdapter;
import com.bravevel.caretel.models.ConcentForm;
import com.bravevel.caretel.models.Family;
import com.bravevel.caretel.models.PatientMasterInfoDetails;
import com.bravevel.caretel.models.PrimaryInsuranceInfo;
import com.bravevel.caretel.models.ReferralSourceInfo;
import com.bravevel.caretel.models.SecondaryInsurance;
import com.bravevel.caretel.presenters.PatientListPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.OnSingleClickListener;
import com.bravevel.caretel.views.PatientsView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements PatientsView so the presenter can return the insurance fetch, and implements
 * OnCheckedChangeListener for the two radio buttons in the insurance sheet.
 */
public class TeleCallActivity extends BaseActivity implements PatientsView, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the checked state of the secondary radio button, as last read in onCheckedChanged; the
     * Edit button sends it as the "from_secondary" extra.
     */
    private boolean secondaryChecked;
    /**
     * Holds "true" or "false" as text. showBottomSheetDialog sets it to "true" only when the
     * patient has insurance but no referral source, and the Continue button reads it to choose the
     * next screen.
     */
    private String referralflag;
    /**
     * Holds the checked state of the primary radio button, as last read in onCheckedChanged; the
     * Edit button sends it as the "from_primary" extra.
     */
    private boolean primaryChecked;
    private MaterialButton btnContinue, btnEdit, btnCancel;
    private TextView txt_num, txt_payer, txt_plan, txt_sec_num, txt_sec_payer, txt_sec_plan, txtReferralMsg, txtNotFound, txtPrimaryNum,
            txtPrimaryPayer, txtPrimaryPlan, txtSecondaryNum, txtSecondaryPayer, txtSecondaryPlan, txtNoDataFound;
    private TextView txtHeads;
    private MemberListAdapter memberListAdapter;
    private PatientListPresenter patientListPresenter;
    private ArrayList<Family> familyMembersArray = new ArrayList<>();
    /**
     * The three lists come from the latest insurance fetch, and the sheet uses only element 0 of
     * the primary and secondary lists.
     */
    private ArrayList<PrimaryInsuranceInfo> primaryInsuranceInfoArrayList;
    private PrimaryInsuranceInfo primaryInsuranceInfo;
    private ArrayList<SecondaryInsurance> secondaryInsuranceArrayList;
    private ArrayList<ReferralSourceInfo> referralSourceInfoArrayList;
    private SecondaryInsurance secondaryInsurance;
    private LinearLayout layoutPrimary, layoutSecondary, layoutForm;
    private RadioButton radiobtn_primary, radioBtnSecondary;
    private int positions;
    private Dialog dialog;
    private RelativeLayout layoutBroadCastCall, layoutChat, layoutAppointment;

    /**
     * Sets the defaults that apply before any sheet has been shown, so referralflag starts as
     * "false" and neither radio flag is set.
     */
    public TeleCallActivity() {
        positions = 0;
        referralflag = "false";
        secondaryChecked = false;
        primaryChecked = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_call);
        // initViews must run before saveOrganization and initControls, since both use the layout
        // fields it assigns.
        initViews();
        saveOrganization();
        initControls();
        setToolBar(getResources().getString(R.string.new_consultation));
        // The socket connection is started only when isConnected reports that none is open.
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
    }

    private void initViews() {
        layoutBroadCastCall = findViewById(R.id.layoutBroadCastCall);
        layoutChat = findViewById(R.id.layoutChat);
        layoutAppointment = findViewById(R.id.layoutAppointment);
        // Tiles are first set from the values already cached in Session so the screen is usable
        // before saveOrganization() answers; saveOrganization() later updates the broadcast tile
        // only, so the chat tile reflects the cached flag alone.
        if (Session.getBroadcastCallEnable().contentEquals("1")) {
            layoutBroadCastCall.setVisibility(View.VISIBLE);
        } else {
            layoutBroadCastCall.setVisibility(View.GONE);
        }
        if (Session.getChatEnable().contentEquals("1")) {
            layoutChat.setVisibility(View.VISIBLE);
        } else {
            layoutChat.setVisibility(View.GONE);
        }
    }

    /**
     * Sends doctor_id "0" with the current user and organization ids. On success it stores the
     * visit subtypes, the broadcast flag and the directory flag in Session, then reapplies the
     * broadcast tile visibility from the new value. onError has an empty body, so the tiles keep
     * their cached state.
     */
    private void saveOrganization() {
        HashMap<String, String> organizationHashMap = new HashMap<>();
        organizationHashMap.put("doctor_id", "0");
        organizationHashMap.put("user_id", Session.getUserId());
        organizationHashMap.put("organization_id", Session.getOrganizationId());
        DataManager.getDataManager().saveDoctorOrganization(organizationHashMap, new RetrofitCallback<ConcentForm>() {
            @Override
            public void onSuccess(ConcentForm data) {
                Session.setVisitTypeStatus(data.getVisitsubtypes());
                Session.setBroadcastCallEnable(data.getBroadCastCallEnable());
                Session.setDirectoryEnabled(data.getDirectoryEnabled());
                if (Session.getBroadcastCallEnable().contentEquals("1")) {
                    layoutBroadCastCall.setVisibility(View.VISIBLE);
                } else {
                    layoutBroadCastCall.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void initControls() {
        patientListPresenter = new PatientListPresenter(this);
        Session.setVideoStatus("1");

        // A tap clears the stored doctor name first. If Session already reports a call in
        // progress, a toast is shown instead; otherwise the call-from flag is set and
        // MeetingActivity opens as initiator, with the emergency extra and an empty viral_id.
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MeetingActivity forward and finishes any
        // activities above it.
        layoutBroadCastCall.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Session.setDoctorName("");
                if (!Session.getIsCalling()) {
                    Session.setCallFromRC(true);
                    Intent intent = new Intent(TeleCallActivity.this, MeetingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("callFromEmergency", true);
                    intent.putExtra("isInitiater", true);
                    intent.putExtra("viral_id", "");
                    startActivity(intent);
                } else {
                    showToast(getResources().getString(R.string.already_in_call));
                }

            }
        });
        // The chat tile is also blocked during a call. When no chat broadcast id is stored (null
        // or empty), the user goes to the confirmation screen first; otherwise the user goes
        // straight to ChatMainActivity.
        layoutChat.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!Session.getIsCalling()) {
                    if (TextUtils.isEmpty(Session.getChatBroadCastId())) {
                        startActivity(new Intent(TeleCallActivity.this, ChatConfirmationActivity.class));
                    } else {
                        startActivity(new Intent(TeleCallActivity.this, ChatMainActivity.class));
                    }
                } else {
                    showToast(getResources().getString(R.string.already_in_call));
                }

            }
        });
        // The loading indicator stays up until the presenter calls onFetcInsuranceDetailsSuccess
        // or onFetchError, and both of those hide it.
        layoutAppointment.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showLoading(TeleCallActivity.this, getResources().getString(R.string.msg_please_wait));
                patientListPresenter.fetchPatientInsuranceDetails(Session.getSelectedPatientId());
            }
        });
    }

    /**
     * Stores the three lists for showBottomSheetDialog and copies both insurance flags into
     * Session. Only an insuranceMandatory value of exactly "true" opens the sheet. Otherwise a
     * multiple-appointments value of "1" picks ScheduleAppointmentActivity and any other value
     * picks AppointmentActivity, and both get the patient id and fromTelecall. For example,
     * "false" with "1" leads to ScheduleAppointmentActivity.
     */
    @Override
    public void onFetcInsuranceDetailsSuccess(PatientMasterInfoDetails data) {
        hideLoading();
        primaryInsuranceInfoArrayList = data.getPrimaryInsuranceInfo();
        secondaryInsuranceArrayList = data.getSecondaryInsurance();
        referralSourceInfoArrayList = data.getReferralSource();
        Session.setInsuranceEnable(data.getInsuranceEnabled());
        Session.setInsuranceMandatoryEnable(data.getInsuranceMandatory());
        if (data.getInsuranceMandatory().contentEquals("true")) {
            showBottomSheetDialog();
        } else {
            if (Session.getMultipleAppointments().contentEquals("1")) {
                startActivity(new Intent(TeleCallActivity.this, ScheduleAppointmentActivity.class).putExtra("patient_id", Session.getSelectedPatientId())
                        .putExtra("fromTelecall", true));
            } else {
                startActivity(new Intent(TeleCallActivity.this, AppointmentActivity.class).putExtra("fromTelecall", true)
                        .putExtra("patient_id", Session.getSelectedPatientId()));
            }
        }
    }

    /**
     * Inflates a new sheet on each call and rebinds every view field to it. It then fills the
     * primary and secondary sections, picks one of three referral states and wires the three
     * buttons.
     */
    private void showBottomSheetDialog() {
        final View bottomSheetView = getLayoutInflater().inflate(R.layout.dialog_insurance_details, null);
        layoutPrimary = bottomSheetView.findViewById(R.id.layout_primary_details);
        layoutSecondary = bottomSheetView.findViewById(R.id.layout_secondary_details);
        btnContinue = bottomSheetView.findViewById(R.id.btnContinue);
        btnEdit = bottomSheetView.findViewById(R.id.btnEdit);
        btnCancel = bottomSheetView.findViewById(R.id.btnCancel);
        txt_num = bottomSheetView.findViewById(R.id.txt_num);
        txt_payer = bottomSheetView.findViewById(R.id.txt_payer);
        txt_plan = bottomSheetView.findViewById(R.id.txt_plan);
        txt_sec_num = bottomSheetView.findViewById(R.id.txt_sec_num);
        txt_sec_payer = bottomSheetView.findViewById(R.id.txt_sec_payer);
        txt_sec_plan = bottomSheetView.findViewById(R.id.txt_sec_plan);
        txtPrimaryNum = bottomSheetView.findViewById(R.id.primary_num);
        txtPrimaryPayer = bottomSheetView.findViewById(R.id.payer);
        txtPrimaryPlan = bottomSheetView.findViewById(R.id.plan);
        txtHeads = bottomSheetView.findViewById(R.id.txtHeads);
        txtReferralMsg = bottomSheetView.findViewById(R.id.txt_add_referral_msg);
        txtSecondaryNum = bottomSheetView.findViewById(R.id.sec_num);
        txtSecondaryPayer = bottomSheetView.findViewById(R.id.sec_payer);
        txtSecondaryPlan = bottomSheetView.findViewById(R.id.sec_plan);
        txtNotFound = bottomSheetView.findViewById(R.id.not_found);
        layoutForm = bottomSheetView.findViewById(R.id.layoutForm);
        // Making the window decor transparent means only the inflated layout's own background is
        // drawn.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(TeleCallActivity.this);
        bottomSheetDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
        radiobtn_primary = bottomSheetView.findViewById(R.id.radiobtn_primary);
        radioBtnSecondary = bottomSheetView.findViewById(R.id.radiobtn_secondary);
        // Listeners are attached before setChecked below, so checking the primary button calls
        // onCheckedChanged at once, which sets primaryChecked to true and secondaryChecked to
        // false.
        radiobtn_primary.setOnCheckedChangeListener(this);
        radioBtnSecondary.setOnCheckedChangeListener(this);
        // With no primary entry, the primary section is hidden and no radio button is checked
        // here, so both flags keep whatever values they already held.
        if (primaryInsuranceInfoArrayList.size() != 0) {
            primaryInsuranceInfo = primaryInsuranceInfoArrayList.get(0);
            radiobtn_primary.setChecked(true);
            radioBtnSecondary.setChecked(false);
            //primary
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
        // Each secondary value either fills its text view and hides its placeholder, or shows the
        // placeholder when the value is empty.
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
        // With both lists empty, the sheet switches to add mode: the not-found text is shown, Edit
        // reads "add", Cancel is visible and Continue is hidden. With some insurance, a non-empty
        // referral list sets the flag to "false". Otherwise the flag becomes "true" and the
        // referral message appears; for example, one primary entry and zero referrals lead
        // Continue to the registration form with from_referral "true".
        if (secondaryInsuranceArrayList.size() == 0 && primaryInsuranceInfoArrayList.size() == 0) {
            txtNotFound.setVisibility(View.VISIBLE);
            txtReferralMsg.setVisibility(View.GONE);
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
        // dismiss() releases the dialog; each tap on the appointment tile inflates and
        // shows a fresh sheet and rebinds every view field to it.
        btnCancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        // Dismisses before navigating. A "true" flag sends the user to the registration form to
        // add the referral; otherwise the same multiple-appointments rule as the direct path picks
        // the scheduling screen, this time without extras.
        btnContinue.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            if (referralflag.contentEquals("true")) {
                startActivity(new Intent(TeleCallActivity.this, DetailedRegistrationFormActivity.class).putExtra("from_one_time_appointment_list", true)
                        .putExtra("from_appointment_list", true).putExtra("patient_id", Session.getSelectedPatientId())
                        .putExtra("from_referral", referralflag));
            } else {
                if (Session.getMultipleAppointments().contentEquals("1")) {
                    startActivity(new Intent(TeleCallActivity.this, ScheduleAppointmentActivity.class));
                } else {
                    startActivity(new Intent(TeleCallActivity.this, AppointmentActivity.class));
                }
            }
        });
        // Opens the registration form for the selected patient. The two radio flags are sent along
        // to show which insurance entry was selected when Edit was tapped.
        btnEdit.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            startActivity(new Intent(this, DetailedRegistrationFormActivity.class).putExtra("from_appointment_list",
                    true).putExtra("patient_id", Session.getSelectedPatientId())
                    .putExtra("from_primary", primaryChecked).putExtra("from_secondary", secondaryChecked));
        });
    }


    /**
     * Hides the loading indicator started by the appointment tile, then shows the presenter's
     * message as a toast.
     */
    @Override
    public void onFetchError(String errorMsg) {
        hideLoading();
        showToast(errorMsg);
    }

    /**
     * Only passes the call to the superclass, so nothing on this screen is refreshed when it comes
     * back into view.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * The two buttons are kept exclusive by hand. When one becomes checked, the other is
     * unchecked, and that uncheck calls this method again with isChecked false, which is ignored.
     * Both flags are then read back from the buttons; for example, tapping secondary leaves
     * secondaryChecked true and primaryChecked false.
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

    /**
     * Messages passed to this callback are not displayed; fetch failures reach the user through
     * onFetchError instead.
     */
    @Override
    public void showErrorMessage(String msg) {

    }

}
