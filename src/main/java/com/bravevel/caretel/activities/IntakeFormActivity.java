package com.bravevel.caretel.activities;

import android.content.Intent;
import android.os.Bundle;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Widgets.NonSwipeableViewPager;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.fragments.MasterFamilyHistoryFragment;
import com.bravevel.caretel.fragments.MasterMedicationsFragment;
import com.bravevel.caretel.fragments.MasterPatientInformationFragment;
import com.bravevel.caretel.fragments.MasterSocialHistoryFragment;
import com.bravevel.caretel.fragments.MasterSurgicalMedicalHistoryFragment;
import com.bravevel.caretel.fragments.ReviewSystemFragment;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.CardUser;
import com.bravevel.caretel.views.IntakeFormCallback;
import com.google.android.material.tabs.TabLayout;

/**
 * Intake form of the patient in Session: the intake steps (patient information, medications,
 * surgical history, family history, social history, review of systems) in a non-swipeable pager.
 * Each step saves its own data and then calls back here: save and close leaves the form, save and
 * next opens the following step, and save and continue goes on to the physician directory with
 * the appointment and patient details this screen was started with.
 */
public class IntakeFormActivity extends BaseActivity implements IntakeFormCallback {

    private TabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private CustomViewPagerAdapter adapter;

    private Appointment appointment;
    private CardUser cardUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_form);
        setToolBar(getResources().getString(R.string.patient_intake_form));
        // Both extras are optional; each is passed on to the next screen only if it was received.
        if (getIntent().hasExtra("appointment")) {
            appointment = getIntent().getParcelableExtra("appointment");
        }
        if (getIntent().hasExtra("patient_details")) {
            cardUser = getIntent().getParcelableExtra("patient_details");
        }
        viewPager = findViewById(R.id.intakeViewPager);
        tabLayout = findViewById(R.id.intakeTabs);
        setupViewPager();
        // Tabs take their titles from the adapter, so this comes after setupViewPager.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The order of addFragment calls is the order the steps are walked through by save and next.
     */
    private void setupViewPager() {
        adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MasterPatientInformationFragment(), getResources().getString(R.string.patient_information));
        adapter.addFragment(new MasterMedicationsFragment(), getResources().getString(R.string.medications));
        adapter.addFragment(new MasterSurgicalMedicalHistoryFragment(), getResources().getString(R.string.surgical_history));
        adapter.addFragment(new MasterFamilyHistoryFragment(), getResources().getString(R.string.family_history));
        adapter.addFragment(new MasterSocialHistoryFragment(), getResources().getString(R.string.social_history));
        adapter.addFragment(new ReviewSystemFragment(), getResources().getString(R.string.review_of_systems));
        viewPager.setAdapter(adapter);
    }

    /**
     * Leaves the intake form and goes on to choose a physician for the patient.
     */
    @Override
    public void onSaveAndContinueButtonTapped() {
        Intent i = new Intent(IntakeFormActivity.this, DoctorsListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (appointment != null)
            i.putExtra("appointment", appointment);
        if (cardUser != null)
            i.putExtra("patient_details", cardUser);
        startActivity(i);
        finish();
    }

    /**
     * Opens the following step; after the last step the form is complete and this continues as
     * save and continue does.
     */
    @Override
    public void onSaveNextButtonTapped() {
        int next = viewPager.getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            // The tab strip and the pager are moved together so the highlighted tab follows the
            // page.
            tabLayout.setScrollPosition(next, 0f, true);
            viewPager.setCurrentItem(next);
        } else {
            onSaveAndContinueButtonTapped();
        }
    }

    @Override
    public void onSaveCloseButtonTapped() {
        finish();
    }
}
