/*
 * Shows the doctor's intake forms as tabs in a non-swipeable pager, with one
 * WaitingRoomPatientIntakeFormFragment per form head returned by WaitingRoomPresenter. It runs as
 * a waiting-room step, or, when opened with "isFromAppointment", as a standalone screen without
 * step buttons that takes doctor, patient and booking ids from the intent. tabIndex tracks the tab
 * the user is on. Changing tabs can ask the fragment being left to reload, and each successful
 * save advances to the next form until all are done.
 */
package com.bravevel.caretel.activities.waitingroom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.Widgets.NonSwipeableViewPager;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.fragments.WaitingRoomPatientIntakeFormFragment;
import com.bravevel.caretel.models.WaitingRoomIntakeHead;
import com.bravevel.caretel.presenters.WaitingRoomPresenter;
import com.bravevel.caretel.views.WaitingRoomNavigation;
import com.bravevel.caretel.views.WaitingRoomView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class WaitingPatientIntakeActivity extends BaseActivity implements WaitingRoomView, WaitingRoomNavigation {
    /**
     * Static, so it is shared by every instance and readable without a reference to this activity.
     * It is set to true just before a fragment is asked to reload on a tab change.
     */
    public static boolean select;
    //    declaring views
    private NonSwipeableViewPager viewPager;
    private TabLayout tabLayout;
    private CustomViewPagerAdapter adapter;
    private MaterialButton btnBack, btnNext;
    private WaitingRoomPatientIntakeFormFragment intakeFormFragment;
    private WaitingRoomPresenter waitingRoomPresenter;
    //   declaring Array List
    private ArrayList<WaitingRoomIntakeHead> headArrayList = new ArrayList<>();
    private TextView txtNoDataAvailable;
    private Dialog dialog1;
    /**
     * Index of the tab shown before the current selection event; onTabSelected compares against it
     * before overwriting it.
     */
    private int tabIndex = 0;

    private String lastFormName;
    private ImageButton btnSupport;
    private RelativeLayout layoutTopHead,
            waitingFooterHead;
    private TextView txtHeadDatas1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_patient_intake);
        setToolBar(getResources().getString(R.string.patient_intake_form));


        //create the footer bar
        setBottomNavigation(2);


        //initializing views
        initControls();
        //create the progressbar for percentage
        setEntryRoomProgress(Integer.parseInt(getIntent().getStringExtra("currentScreenPosition")) - 1);
        //fetch api form data
        setFormDatas();

    }

    //    initializing views
    private void initControls() {
        waitingRoomPresenter = new WaitingRoomPresenter(this);
        viewPager = findViewById(R.id.viewpager);
        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
        txtNoDataAvailable = findViewById(R.id.txtNoDataAvailable);
        layoutTopHead = findViewById(R.id.layoutTopHead);
        btnSupport = findViewById(R.id.btnSupport);
        // In appointment mode the ids go into Session before the forms load, and the step buttons,
        // header and support button are hidden.
        if (getIntent().hasExtra("isFromAppointment")) {
            btnBack.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            layoutTopHead.setVisibility(View.GONE);
            btnSupport.setVisibility(View.GONE);

            Session.setappoinmentDoctorId(getIntent().getStringExtra("doctor_id"));
            Session.setSelectedPatientId(getIntent().getStringExtra("patient_id"));
            Session.setappoinmentBookingId(getIntent().getStringExtra("booking_id"));
        }
        tabLayout = findViewById(R.id.tabs);
        // Linking the tabs here means their titles come from the adapter set later in
        // setViewPager.
        tabLayout.setupWithViewPager(viewPager);


        // Next starts enabled, so the user can move to the following step before every form is
        // saved.
        btnNext.setEnabled(true);
        btnNext.setBackgroundTintList(getResources().getColorStateList(R.color.right_button));
        btnNext.setAlpha(1);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Acts on the tab being left: when Session.getIntakeFrom() is true, the fragment
                // at the old index gets loadFragment. Switching from tab 0 to tab 2 reloads
                // fragment 0, then tabIndex becomes 2. Reselection, and programmatic moves to the
                // tab already held in tabIndex, do nothing here.
                if (tabIndex != tab.getPosition()) {
                    if (Session.getIntakeFrom() && tabIndex < headArrayList.size()) {
                        select = true;
                        ((WaitingRoomPatientIntakeFormFragment) adapter.getFragment(tabIndex)).loadFragment();
                    }
                }
                tabIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        btnBack.setOnClickListener(v -> finish());
        btnNext.setOnClickListener(v ->
                waitingRoomNavigation(getIntent().getStringExtra("currentScreenPosition")));
    }

    private void validationDialog() {

        AlertDialog.Builder builders = new AlertDialog.Builder(this);
        View dialogViews = LayoutInflater.from(this).inflate(R.layout.validation_dialog, null);
        builders.setView(dialogViews);
        final Dialog dialogs = builders.create();
        dialogs.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialogs.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialogs.show();

        TextView txtVwoOk = dialogViews.findViewById(R.id.txtVwoOk);
        LinearLayout linSpList = dialogViews.findViewById(R.id.hh);
        txtHeadDatas1 = dialogViews.findViewById(R.id.txtHeadData1);


        linSpList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.cancel();
            }
        });


    }


    /**
     * Outside appointment mode the doctor comes from the current appointment, if there is one.
     * The request carries the organization and doctor ids and is answered through
     * onFetchIntakeHeadDatas.
     */
    private void setFormDatas() {
        String doctorId = "";
        if (getIntent().hasExtra("isFromAppointment"))
            doctorId = getIntent().getStringExtra("doctor_id");
        else if (TiaPerpheralApp.getInstance().getAppointmentData() != null)
            doctorId = TiaPerpheralApp.getInstance().getAppointmentData().getDoctorId();

        showLoading(this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> map = new HashMap<>();
        map.put("organization_id", Session.getOrganizationId());
        map.put("doctor_id", doctorId);
        waitingRoomPresenter.fetchIntakeHeadDatas(map);
    }

    @Override
    public void onFetchIntakeHeadDatas(ArrayList<WaitingRoomIntakeHead> headArrayList) {
        hideLoading();
        // An empty list shows the no-data text and still builds an empty pager; a null list only
        // shows the text.
        if (headArrayList == null || headArrayList.size() == 0) {
            txtNoDataAvailable.setVisibility(View.VISIBLE);
        }
        if (headArrayList != null) {
            this.headArrayList = headArrayList;
            setViewPager(headArrayList);

        }


    }

    //    setting up adapter and view pager
    private void setViewPager(ArrayList<WaitingRoomIntakeHead> datasArrayList) {
        // Builds a fresh adapter on the support FragmentManager each time. Each fragment gets its
        // form id through setInstance, and its form name becomes the tab title, in the list's
        // order.
        adapter = new CustomViewPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < datasArrayList.size(); i++) {
            intakeFormFragment = new WaitingRoomPatientIntakeFormFragment(WaitingPatientIntakeActivity.this);
            intakeFormFragment.setInstance(datasArrayList.get(i).getFormId());
            adapter.addFragment(intakeFormFragment, datasArrayList.get(i).getFormName());
            lastFormName = datasArrayList.get(i).getFormName();
        }
        viewPager.setAdapter(adapter);

    }


    @Override
    public void onSaveSuccess(String message) {
        showToast(message);
        // A save on the current form moves tabIndex forward. With three forms, saving on tab 2
        // makes tabIndex 3, which equals the size, so Next is enabled and an appointment-mode
        // screen closes through super.onBackPressed. Otherwise the pager moves to the next tab,
        // whose selection event finds tabIndex already matching and skips the reload.
        tabIndex++;
        if (headArrayList.size() == tabIndex) {
            btnNext.setEnabled(true);
            btnNext.setBackgroundTintList(getResources().getColorStateList(R.color.right_button));
            btnNext.setAlpha(1);
            if (getIntent().hasExtra("isFromAppointment"))
                super.onBackPressed();
        } else
            viewPager.setCurrentItem(tabIndex);
    }

    @Override
    public void onSaveDataSuccess(String message) {
        showToast(message);
    }


}
