/*
 * Hosts the medication step of the intake form as three tabbed sub-pages in a pager: active
 * medications, past medications and allergies. A tab listener keeps tabIndex equal to the selected
 * tab. The save-and-next button walks through the tabs before handing over to the host's
 * IntakeFormCallback. The other two buttons forward straight to that callback.
 */
package com.bravevel.caretel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Widgets.NonSwipeableViewPager;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.views.IntakeFormCallback;
import com.google.android.material.tabs.TabLayout;

public class MasterMedicationsFragment extends BaseFragment {
    private Button saveAndCloseButton,saveAndNextButton, saveAndContinueButton;
    IntakeFormCallback mCallback;
    private TabLayout tabLayout;
    private CustomViewPagerAdapter adapter;
    private NonSwipeableViewPager viewPager;
    /**
     * Number of pages added in setupViewPager. The last index, 2, is where save-and-next stops
     * paging and defers to the host.
     */
    private static final int PATIENT_MEDICATIONS_SUBTASK_COUNT = 3;
    /**
     * Selected tab position, updated by the tab listener and by the next button.
     */
    private int tabIndex = 0;
    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_master_medications;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (IntakeFormCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }
    public void setmCallback(IntakeFormCallback mCallback) {
        this.mCallback = mCallback;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls();
    }
    private void initControls() {
        saveAndCloseButton = (Button) getView().findViewById(R.id.saveAndCloseButton);
        saveAndNextButton = (Button) getView().findViewById(R.id.saveAndNextButton);
        saveAndContinueButton = (Button) getView().findViewById(R.id.saveAndContinueButton);
        saveAndCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onSaveCloseButtonTapped();
            }
        });
        saveAndNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three pages, tab 0 or 1 moves one page forward, and tab 2 calls
                // onSaveNextButtonTapped.
                if (tabIndex == (PATIENT_MEDICATIONS_SUBTASK_COUNT - 1)) {
                    mCallback.onSaveNextButtonTapped();
                } else {
                    tabIndex++;
                    // Moves both the tab indicator and the pager so the strip and the visible page
                    // agree.
                    tabLayout.setScrollPosition(tabIndex, 0f, true);
                    viewPager.setCurrentItem(tabIndex);
                }
            }
        });
        saveAndContinueButton.setOnClickListener(view -> mCallback.onSaveAndContinueButtonTapped());


        viewPager = (NonSwipeableViewPager) getView().findViewById(R.id.submedicationviewpager);
        // The adapter must be on the pager before setupWithViewPager, which builds the tabs from
        // the pager's adapter.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) getView().findViewById(R.id.submedicationtabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps tabIndex in step when the user taps a tab directly, so the next button
                // advances from the visible page.
                tabIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * The order of pages here fixes the tab indexes that the next button counts through.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new CustomViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new SubActiveMedicationFragment(), getResources().getString(R.string.active_medication));
        adapter.addFragment(new SubPastMedicationFragment(), getResources().getString(R.string.past_medications));
        adapter.addFragment(new SubAllergiesFragment(), getResources().getString(R.string.allergies));
        viewPager.setAdapter(adapter);
    }
}
