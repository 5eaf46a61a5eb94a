/*
 * Hosts the patient-information step of the intake form as eight tabbed sub-pages in a pager, from
 * patient information through current problem. Each footer button first asks the sub-fragment of
 * the selected tab to save, passing an IntakeSubFormCallback. Only when that sub-fragment reports
 * onSaved does switchTab act on the button's action code. Action 0 closes, 1 moves to the next tab
 * (or, past the last tab, to the host), and 2 continues, each through the host's
 * IntakeFormCallback. setupViewPager must run before any tap, because saveTapped calls the
 * sub-fragment fields it fills.
 */
package com.bravevel.caretel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Widgets.NonSwipeableViewPager;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.views.IntakeFormCallback;
import com.bravevel.caretel.views.IntakeSubFormCallback;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public class MasterPatientInformationFragment extends BaseFragment {
    /**
     * Each of these fields ends up holding the instance that the pager adapter returns for its
     * position in setupViewPager.
     */
    private SubPatientInformationFragment informationFragment;
    private SubRaceFragment raceFragment;
    private SubEthnicityFragment ethnicityFragment;
    private SubEmploymentFragment subEmploymentFragment;
    private SubInsuranceFragment subInsuranceFragment;
    private SubAutoFragment subAutoFragment;
    private SubWorkerCompensationFragment subWorkerCompensationFragment;
    private SubCurrentProblemFragment subCurrentProblemFragment;

    private TabLayout tabLayout;
    private MaterialButton saveAndCloseButton;
    private MaterialButton saveAndNextButton,saveAndContinue;

    private static final int PATIENT_INFORMATION_SUBTASK_COUNT = 7;
    /**
     * Selected tab position, kept current by the tab listener and read when a footer button is
     * tapped.
     */
    private int tabIndex = 0;
    IntakeFormCallback mCallback;
    private CustomViewPagerAdapter adapter;
    private NonSwipeableViewPager viewPager;


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_master_patient_information;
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls();
    }

    private void initControls() {
        saveAndCloseButton = (MaterialButton) getView().findViewById(R.id.saveAndCloseButton);
        saveAndNextButton = (MaterialButton) getView().findViewById(R.id.saveAndNextButton);
        saveAndContinue = (MaterialButton) getView().findViewById(R.id.saveAndContinueButton);
        saveAndCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action codes passed to saveTapped are 0 for save and close, 1 for save and next,
                // and 2 for save and continue.
                saveTapped(tabIndex, 0);
            }
        });
        saveAndNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTapped(tabIndex, 1);
            }
        });

        saveAndContinue.setOnClickListener(view -> saveTapped(tabIndex, 2));

        viewPager = (NonSwipeableViewPager) getView().findViewById(R.id.subviewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) getView().findViewById(R.id.subtabs);
        // Binding after setupViewPager lets the tab layout build its tabs from the adapter already
        // on the pager.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only direct tab selection is tracked here; switchTab moves the pager and the
                // indicator itself.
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
     * Positions 0 to 7 match the order in which pages are added in setupViewPager; any other index
     * matches no case, and nothing happens. The tabIndex parameter shadows the field and is
     * captured by each callback. The follow-up therefore uses the tab that was current at tap
     * time, even if the user switches tabs before the save finishes.
     */
    private void saveTapped(int tabIndex, int action) {
        switch (tabIndex) {
            case 0:
                // Nothing moves until the sub-fragment calls onSaved; if it never calls back, the
                // tap has no further effect.
                informationFragment.savePatientIntakeInformation(new IntakeSubFormCallback() {
                    @Override
                    public void onSaved() {
                        switchTab(tabIndex, action);
                    }
                });

                break;
            case 1:
                raceFragment.saveRaceFields(new IntakeSubFormCallback() {
                    @Override
                    public void onSaved() {
                        switchTab(tabIndex, action);
                    }
                });

                break;
            case 2:
                ethnicityFragment.saveEthnicityFields(new IntakeSubFormCallback() {
                    @Override
                    public void onSaved() {
                        switchTab(tabIndex, action);
                    }
                });

                break;
            case 3:
                subEmploymentFragment.saveEmploymentFields(new IntakeSubFormCallback() {
                    @Override
                    public void onSaved() {
                        switchTab(tabIndex, action);
                    }
                });
                break;
            case 4:
                // The insurance and current-problem pages are driven through goToNextTab rather
                // than a save method, but finish the same way through onSaved.
                subInsuranceFragment.goToNextTab(new IntakeSubFormCallback() {
                    @Override
                    public void onSaved() {
                        switchTab(tabIndex, action);
                    }
                });
                break;
            case 5:
                subAutoFragment.saveAutoFields(new IntakeSubFormCallback() {
                    @Override
                    public void onSaved() {
                        switchTab(tabIndex, action);
                    }
                });
                break;
            case 6:
                subWorkerCompensationFragment.saveWorkerCompensationFields(new IntakeSubFormCallback() {
                    @Override
                    public void onSaved() {
                        switchTab(tabIndex, action);
                    }
                });
                break;
            case 7:

                subCurrentProblemFragment.goToNextTab(new IntakeSubFormCallback() {
                    @Override
                    public void onSaved() {
                        switchTab(tabIndex, action);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * For example, tab 3 with action 1 moves the indicator and pager to tab 4. Tab 7 with action 1
     * is the last page, so the host's onSaveNextButtonTapped runs instead. Any action besides 0
     * and 1 falls through to continue.
     */
    private void switchTab(int tabIndex, int action) {
        if (action == 0) {
            mCallback.onSaveCloseButtonTapped();
        } else if (action == 1) {
            if (tabIndex == 7) {
                mCallback.onSaveNextButtonTapped();
            } else {
                // Both the indicator and the pager are moved so they stay aligned.
                tabLayout.setScrollPosition(tabIndex + 1, 0f, true);
                viewPager.setCurrentItem(tabIndex + 1);
            }
        } else {
            mCallback.onSaveAndContinueButtonTapped();
        }

    }

    /**
     * Fragments are created and registered in tab order, then replaced by what the adapter itself
     * instantiates for each position.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new CustomViewPagerAdapter(getChildFragmentManager());
        informationFragment = new SubPatientInformationFragment();
        raceFragment = new SubRaceFragment();
        ethnicityFragment = new SubEthnicityFragment();
        subEmploymentFragment = new SubEmploymentFragment();
        subInsuranceFragment = new SubInsuranceFragment();
        subAutoFragment = new SubAutoFragment();
        subWorkerCompensationFragment = new SubWorkerCompensationFragment();
        subCurrentProblemFragment = new SubCurrentProblemFragment();

        adapter.addFragment(informationFragment, getResources().getString(R.string.patient_information));
        adapter.addFragment(raceFragment, getResources().getString(R.string.race));
        adapter.addFragment(ethnicityFragment, getResources().getString(R.string.ethnicity));
        adapter.addFragment(subEmploymentFragment, getResources().getString(R.string.employment));
        adapter.addFragment(subInsuranceFragment, getResources().getString(R.string.insurance));
        adapter.addFragment(subAutoFragment, getResources().getString(R.string.auto));
        adapter.addFragment(subWorkerCompensationFragment, getResources().getString(R.string.worker_compensation));
        adapter.addFragment(subCurrentProblemFragment, getResources().getString(R.string.current_problem));

        viewPager.setAdapter(adapter);

        // PagerAdapter expects instantiateItem calls to be bracketed by startUpdate and
        // finishUpdate.
        adapter.startUpdate(viewPager);
        // Reassigning from instantiateItem makes saveTapped reach the fragment object the pager
        // actually uses for each position, which may be a previously added one rather than the
        // instance created above. Each cast depends on the add order, so reordering the
        // addFragment calls without changing these lines would throw ClassCastException.
        informationFragment = (SubPatientInformationFragment) adapter.instantiateItem(viewPager, 0);
        raceFragment = (SubRaceFragment) adapter.instantiateItem(viewPager, 1);
        ethnicityFragment = (SubEthnicityFragment) adapter.instantiateItem(viewPager, 2);
        subEmploymentFragment = (SubEmploymentFragment) adapter.instantiateItem(viewPager, 3);
        subInsuranceFragment = (SubInsuranceFragment) adapter.instantiateItem(viewPager, 4);
        subAutoFragment = (SubAutoFragment) adapter.instantiateItem(viewPager, 5);
        subWorkerCompensationFragment = (SubWorkerCompensationFragment) adapter.instantiateItem(viewPager, 6);
        subCurrentProblemFragment = (SubCurrentProblemFragment) adapter.instantiateItem(viewPager, 7);
        adapter.finishUpdate(viewPager);
    }
}
