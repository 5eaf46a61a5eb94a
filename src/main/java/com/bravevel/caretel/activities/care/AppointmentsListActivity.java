/*
 * Shows appointments in two tabs, upcoming and history, each a fragment in a ViewPager linked to a
 * TabLayout. It also shows an add control that opens AppointmentActivity to book a new one. The
 * bottom navigation marks index 2, and the back arrow is hidden.
 */
package com.bravevel.caretel.activities.care;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.fragments.AppointmentsHistoryFragment;
import com.bravevel.caretel.fragments.AppointmentsUpcomingFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * An activity listing upcoming and past appointments.
 */
public class AppointmentsListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private CustomViewPagerAdapter adapter;
    private ViewPager viewPager;
    private LinearLayout layoutAddAppointment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments_list);
        setToolBar(getResources().getString(R.string.appointment));
        setBottomNavigation(2);
        initViews();
        initControls();
    }

    private void initViews() {
        findViewById(R.id.layoutArrowBack).setVisibility(View.GONE);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        layoutAddAppointment = findViewById(R.id.layoutAddAppointment);
        // The add control is made visible here, so this screen shows it.
        layoutAddAppointment.setVisibility(View.VISIBLE);
    }

    private void initControls() {
        adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        // Fragments are added in tab order, so Upcoming is the first tab and History the second.
        adapter.addFragment(new AppointmentsUpcomingFragment(), getResources().getString(R.string.upcoming));
        adapter.addFragment(new AppointmentsHistoryFragment(), getResources().getString(R.string.history));

        viewPager.setAdapter(adapter);
        // TabLayout builds one tab per ViewPager page, using the adapter's page titles, and keeps
        // tab and page selection in sync.
        tabLayout.setupWithViewPager(viewPager);

        // This activity stays underneath, so finishing AppointmentActivity after a booking returns
        // here.
        layoutAddAppointment.setOnClickListener(view -> startActivity(new Intent(AppointmentsListActivity.this, AppointmentActivity.class)));

    }
}
