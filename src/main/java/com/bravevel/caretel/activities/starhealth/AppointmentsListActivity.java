/*
 * Lists the user's appointments in Upcoming and History tabs and starts the booking flow. Tapping
 * the add area opens a member-selection dialog, filled by the presenter's patient-list fetch.
 * Tapping a member requests that patient's insurance details. If the response marks insurance as
 * mandatory, a bottom sheet shows the first primary and secondary policy and routes on from there;
 * otherwise a booking screen opens at once. familyMembersArray and positions carry the chosen
 * patient into every later Intent.
 */
package com.bravevel.caretel.activities.starhealth;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.adapters.MemberListAdapter;
import com.bravevel.caretel.fragments.AppointmentsHistoryFragment;
import com.bravevel.caretel.fragments.AppointmentsUpcomingFragment;
import com.bravevel.caretel.models.Family;
import com.bravevel.caretel.models.FamilyMemberMaster;
import com.bravevel.caretel.models.PatientMasterInfoDetails;
import com.bravevel.caretel.models.PrimaryInsuranceInfo;
import com.bravevel.caretel.models.ReferralSourceInfo;
import com.bravevel.caretel.models.SecondaryInsurance;
import com.bravevel.caretel.presenters.PatientListPresenter;
import com.bravevel.caretel.views.PatientsView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Implements PatientsView so the presenter's results come back to this activity, and
 * OnCheckedChangeListener so the two radio buttons in the insurance sheet report here.
 */
public class AppointmentsListActivity extends BaseActivity implements PatientsView, CompoundButton.OnCheckedChangeListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private CustomViewPagerAdapter adapter;

    private Dialog dialog;
    private LinearLayout layoutAddAppointment, layoutForm, layoutPrimary, layoutSecondary;
    private TextView txtNoDataFound, txtNotFound, txt_num, txt_payer, txt_plan, txt_sec_num, txt_sec_payer, txt_sec_plan,
            txtHeads, txtPrimaryNum, txtPrimaryPayer, txtPrimaryPlan, txtSecondaryNum, txtSecondaryPayer,
            txtSecondaryPlan, txtReferralMsg;
    private RadioButton radiobtn_primary, radioBtnSecondary;
    private ProgressBar progressBar;
    private PatientListPresenter patientListPresenter;
    private ArrayList<Family> familyMembersArray = new ArrayList<>();
    private MemberListAdapter memberListAdapter;
    private PrimaryInsuranceInfo primaryInsuranceInfo;
    private SecondaryInsurance secondaryInsurance;
    private ArrayList<PrimaryInsuranceInfo> primaryInsuranceInfoArrayList;
    private ArrayList<SecondaryInsurance> secondaryInsuranceArrayList;

    /**
     * Index into familyMembersArray of the member last tapped. It is set in onItemTapped and read
     * later by the insurance callback and the sheet's buttons, so it must stay valid until the
     * chosen screen opens.
     */
    private int positions = 0;
    private MaterialButton btnContinue, btnCancel, btnEdit;
    private ArrayList<ReferralSourceInfo> referralSourceInfoArrayList;
    /**
     * Mirrors radioBtnSecondary and is sent as "from_secondary" when Edit is pressed. It is reset
     * each time the sheet is built.
     */
    private boolean secondaryChecked = false;
    /**
     * Kept as a String, not a boolean, because it is compared with contentEquals and sent as the
     * string extra "from_referral".
     */
    private String referralflag = "false";
    private boolean primaryChecked = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments_list);
        setToolBar(getResources().getString(R.string.appointment));
        setBottomNavigation(2);
        initViews();
        initControls();
        // Must run in onCreate, before onStart, because onStart and the fetch callback use
        // progressBar and txtNoDataFound, which are bound only from the dialog's inflated view.
        setUpMemberDialog();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches again each time the activity becomes visible, so coming back from a booking
        // screen refreshes the member list.
        if (patientListPresenter != null) {
            progressBar.setVisibility(View.VISIBLE);
            txtNoDataFound.setVisibility(View.GONE);
            patientListPresenter.fetchPatientsList();
        }
    }

    private void initViews() {
        patientListPresenter = new PatientListPresenter(this);
        findViewById(R.id.layoutArrowBack).setVisibility(View.GONE);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        layoutAddAppointment = findViewById(R.id.layoutAddAppointment);
        layoutAddAppointment.setVisibility(View.VISIBLE);
    }

    private void initControls() {
        adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AppointmentsUpcomingFragment(), getResources().getString(R.string.upcoming));
        adapter.addFragment(new AppointmentsHistoryFragment(), getResources().getString(R.string.history));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Shows the dialog right away. It refetches only when no members are held yet, for example
        // when the fetch in onStart has not returned.
        layoutAddAppointment.setOnClickListener(view -> {
            if (dialog != null) {
                dialog.show();
            }
            if (familyMembersArray == null || familyMembersArray.size() == 0) {
                if (patientListPresenter != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    patientListPresenter.fetchPatientsList();
                }
            }
        });
    }

    @Override
    public void showErrorMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void onFetchPatientsSuccess(FamilyMemberMaster familyMemberMaster) {
        progressBar.setVisibility(View.GONE);
        familyMembersArray = new ArrayList<>();
        // The provider goes in first and the dependents after, so index 0 is the provider. The
        // same list goes to the adapter, so a tapped position indexes straight into it.
        familyMembersArray.add(familyMemberMaster.getProviderDetails());
        familyMembersArray.addAll(familyMemberMaster.getDependentDetails());
        // Holds the empty-state text shown in the dialog when the combined list has no entries.
        if (familyMembersArray != null && familyMembersArray.size() != 0) {
            memberListAdapter.update(familyMembersArray);
        } else {
            txtNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    private void setUpMemberDialog() {
        dialog = new Dialog(this);
        // Inflated with a null parent because the Dialog becomes the view's owner at
        // setContentView.
        View dv = LayoutInflater.from(AppointmentsListActivity.this).inflate(R.layout.dialog_member_selection, null);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(dv);

        txtNoDataFound = dv.findViewById(R.id.txtNoDataFound);
        progressBar = dv.findViewById(R.id.progressBar);
        RecyclerView recyclerVwMembers = dv.findViewById(R.id.recyclerVwMembers);
        recyclerVwMembers.setLayoutManager(new LinearLayoutManager(AppointmentsListActivity.this));
        recyclerVwMembers.setHasFixedSize(true);
        memberListAdapter = new MemberListAdapter(this, new ArrayList<>(), new MemberListAdapter.MemberEventListener() {
            @Override
            public void onItemTapped(int position) {
                // Stored before the fetch because the result arrives later, in
                // onFetcInsuranceDetailsSuccess, which reads positions to find the patient. hide()
                // keeps the dialog so the add click can show it again.
                AppointmentsListActivity.this.positions = position;
                dialog.hide();
                showLoading(AppointmentsListActivity.this, getResources().getString(R.string.msg_please_wait));
                patientListPresenter.fetchPatientInsuranceDetails(familyMembersArray.get(positions).getPatientId());
            }
        });
        recyclerVwMembers.setAdapter(memberListAdapter);
    }

    @Override
    public void onFetcInsuranceDetailsSuccess(PatientMasterInfoDetails patientMasterIngfo) {
        hideLoading();
        primaryInsuranceInfoArrayList = patientMasterIngfo.getPrimaryInsuranceInfo();
        secondaryInsuranceArrayList = patientMasterIngfo.getSecondaryInsurance();
        referralSourceInfoArrayList = patientMasterIngfo.getReferralSource();
        // Both insurance flags go into Session before the branch, so they are stored whichever
        // path follows.
        Session.setInsuranceEnable(patientMasterIngfo.getInsuranceEnabled());
        Session.setInsuranceMandatoryEnable(patientMasterIngfo.getInsuranceMandatory());
        // The mandatory flag is a string. "true" opens the insurance sheet; any other value skips
        // it and goes straight to booking.
        if (patientMasterIngfo.getInsuranceMandatory().contentEquals("true")) {
            showBottomSheetDialog();
        } else {
            // When Session's multiple-appointments setting is "1", ScheduleAppointmentActivity
            // opens; any other value opens AppointmentActivity. The sheet's Continue button makes
            // the same choice.
            if (Session.getMultipleAppointments().contentEquals("1")) {
                startActivity(new Intent(AppointmentsListActivity.this, ScheduleAppointmentActivity.class).putExtra("from_appointment_list", true).putExtra("patient_id", familyMembersArray.get(positions).getPatientId()));
            } else {
                startActivity(new Intent(AppointmentsListActivity.this, AppointmentActivity.class).putExtra("from_appointment_list", true).putExtra("patient_id", familyMembersArray.get(positions).getPatientId()));
            }
        }


    }

    /**
     * Each call inflates a new view and a new BottomSheetDialog and rebinds the view fields, so
     * onCheckedChanged always works on the latest sheet's buttons.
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
        // This local dialog shadows the member-selection field of the same name, so the button
        // lambdas below dismiss only this sheet.
        final BottomSheetDialog dialog = new BottomSheetDialog(AppointmentsListActivity.this);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(view);
        dialog.show();
        radiobtn_primary = view.findViewById(R.id.radiobtn_primary);
        radioBtnSecondary = view.findViewById(R.id.radiobtn_secondary);
        // Listeners are attached before setChecked(true) at the primary step. That call fires
        // onCheckedChanged: flags reset to false/false become primaryChecked=true,
        // secondaryChecked=false.
        radiobtn_primary.setOnCheckedChangeListener(AppointmentsListActivity.this);
        radioBtnSecondary.setOnCheckedChangeListener(AppointmentsListActivity.this);
        primaryChecked = false;
        secondaryChecked = false;
        // Only the first entry of each insurance list is shown.
        if (primaryInsuranceInfoArrayList.size() != 0) {
            primaryInsuranceInfo = primaryInsuranceInfoArrayList.get(0);
            radiobtn_primary.setChecked(true);
            radioBtnSecondary.setChecked(false);
            // An empty policy number leaves the placeholder label visible. For payer and plan, the
            // label is only hidden when a value exists, so an empty value keeps the layout's
            // default visibility.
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

        // With no policy at all, the sheet switches to add mode: the Edit button reads "add",
        // Cancel shows and Continue is hidden. referralflag keeps its previous value here, but it
        // is never read because Continue cannot be pressed.
        if (secondaryInsuranceArrayList.size() == 0 && primaryInsuranceInfoArrayList.size() == 0) {
            txtNotFound.setVisibility(View.VISIBLE);
            txtReferralMsg.setVisibility(View.GONE);
            btnEdit.setText(getResources().getString(R.string.add));
            btnCancel.setVisibility(View.VISIBLE);
            btnContinue.setVisibility(View.GONE);
            txtHeads.setText(getResources().getString(R.string.add_details));
        } else {
            // When at least one policy exists, an empty referral list shows the referral message
            // and sets the flag to "true". Continue then goes to the registration form instead of
            // a booking screen.
            if (referralSourceInfoArrayList.size() != 0) {
                txtReferralMsg.setVisibility(View.GONE);
                referralflag = "false";
            } else {
                txtReferralMsg.setVisibility(View.VISIBLE);
                referralflag = "true";
            }
        }
        btnCancel.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        btnContinue.setOnClickListener(view12 -> {

            // With the flag "true", DetailedRegistrationFormActivity opens with from_referral.
            // Otherwise the sheet is dismissed and the booking screen is picked by the
            // multiple-appointments setting.
            if (referralflag.contentEquals("true")) {
                // This path takes patient_id from the selected family member, as the other paths
                // do.
                startActivity(new Intent(AppointmentsListActivity.this, DetailedRegistrationFormActivity.class).putExtra("from_one_time_appointment_list", true).putExtra("from_appointment_list", true).putExtra("patient_id", familyMembersArray.get(positions).getPatientId()).putExtra("from_referral", referralflag));
            } else {
                dialog.dismiss();
                if (Session.getMultipleAppointments().contentEquals("1")) {
                    startActivity(new Intent(AppointmentsListActivity.this, ScheduleAppointmentActivity.class).putExtra("from_appointment_list", true).putExtra("patient_id", familyMembersArray.get(positions).getPatientId()));
                } else {
                    startActivity(new Intent(AppointmentsListActivity.this, AppointmentActivity.class).putExtra("from_appointment_list", true).putExtra("patient_id", familyMembersArray.get(positions).getPatientId()));
                }
            }
        });
        // Edit (or Add) passes which radio button is selected as from_primary and from_secondary,
        // so the registration form knows which policy the user picked.
        btnEdit.setOnClickListener(view13 -> {
            dialog.dismiss();
            startActivity(new Intent(AppointmentsListActivity.this, DetailedRegistrationFormActivity.class).putExtra("from_appointment_list", true).putExtra("patient_id", familyMembersArray.get(positions).getPatientId()).putExtra("from_primary", primaryChecked).putExtra("from_secondary", secondaryChecked));
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a button becoming checked is handled. Clearing the other button with
        // setChecked(false) fires this callback again with isChecked false, which is ignored, so
        // the calls cannot loop.
        if (isChecked) {
            if (buttonView.getId() == R.id.radiobtn_primary) {
                radioBtnSecondary.setChecked(false);
                // Both flags are read after the other button is cleared, so they reflect the final
                // state, with at most one of them true.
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
}
