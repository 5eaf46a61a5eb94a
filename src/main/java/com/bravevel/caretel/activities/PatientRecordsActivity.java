/*
 * Shows a patient's records in five tabs (prescription, reports, radiology, notes and others) and
 * swaps a new fragment into the content container whenever a tab is selected or reselected.
 * onCreate reads the optional appointment, patient_details and emergency_patient extras into
 * fields and then builds the tabs. recordCurrentTabPosition tracks the active tab and decides
 * which tab is selected first.
 */
package com.bravevel.caretel.activities;

import android.os.Bundle;

import com.bravevel.caretel.R;
import com.bravevel.caretel.fragments.PatientRecords.DischargeSummaryFragment;
import com.bravevel.caretel.fragments.PatientRecords.LabOrderFragment;
import com.bravevel.caretel.fragments.PatientRecords.OtherRecordsFragment;
import com.bravevel.caretel.fragments.PatientRecords.PrescriptionFragment;
import com.bravevel.caretel.fragments.PatientRecords.RadiologyFragment;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.CardUser;
import com.bravevel.caretel.models.Patient;
import com.google.android.material.tabs.TabLayout;

public class PatientRecordsActivity extends BaseActivity {

    /**
     * Read once in findViews to choose the first tab and updated on every tab switch; at 0 the
     * prescription tab opens first.
     */
    public int recordCurrentTabPosition = 0;
    String doctorName, startDate, endDate;
    private CardUser cardUser;
    private Appointment appointment;
    private Patient emergencyPatient;
    public String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_records);
        setToolBar(getResources().getString(R.string.patient_records));
        setNavigationDrawer();
        initConnectionStatusViews();
        // Each extra is optional, and a missing one leaves its field null.
        if (getIntent().hasExtra("appointment")) {
            appointment = getIntent().getParcelableExtra("appointment");
        }
        if (getIntent().hasExtra("patient_details")) {
            cardUser = getIntent().getParcelableExtra("patient_details");
        }
        if (getIntent().hasExtra("emergency_patient")) {
            emergencyPatient = getIntent().getParcelableExtra("emergency_patient");
        }
        findViews();
    }



    private void findViews() {
        TabLayout tabLayout = findViewById(R.id.orderTabs);

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.prescription)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.reports)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.radiology)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.notes)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.others)));
        // Reselection is handled the same way as selection, so tapping the current tab rebuilds
        // its fragment from scratch.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                navigateThroughTabs(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                navigateThroughTabs(tab.getPosition());
            }
        });

        // At position 0 the first tab is already selected because it was added first, so this call
        // fires onTabReselected rather than onTabSelected, and handling both is what loads the
        // first fragment.
        tabLayout.getTabAt(recordCurrentTabPosition).select();
    }

    /**
     * Builds a fresh fragment on each call and replaces the content container; a position outside
     * 0 to 4 updates recordCurrentTabPosition but leaves the screen unchanged.
     */
    private void navigateThroughTabs(int position) {
        recordCurrentTabPosition = position;
        switch (position) {
            case 0:
                PrescriptionFragment patientRecordsFragment = new PrescriptionFragment();
                replaceFragment(R.id.content, patientRecordsFragment, "PrescriptionFragment", false);
                break;
            case 1:
                LabOrderFragment fragment = new LabOrderFragment();
                replaceFragment(R.id.content, fragment, "LabOrderFragment", false);
                break;
            case 2:
                RadiologyFragment radiologyFragment = new RadiologyFragment();
                replaceFragment(R.id.content, radiologyFragment, "RadiologyFragment", false);
                break;
            case 3:
                DischargeSummaryFragment dischargeSummaryFragment = new DischargeSummaryFragment();
                replaceFragment(R.id.content, dischargeSummaryFragment, "DischargeSummaryFragment", false);
                break;
            case 4:
                OtherRecordsFragment otherRecordsFragment = new OtherRecordsFragment();
                replaceFragment(R.id.content, otherRecordsFragment, "OtherRecordsFragment", false);
                break;
        }
    }
}
