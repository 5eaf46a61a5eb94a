/*
 * Shows the inbox as two tabs in a view pager: the message list first and alerts second. The
 * bottom navigation is set to item 3. The launching intent's "type" extra decides which tab opens
 * first. The back arrow is hidden, so this screen is reached from the bottom navigation rather
 * than pushed on top of another screen.
 */
package com.bravevel.caretel.activities.starhealth;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.fragments.AlertFragment;
import com.bravevel.caretel.fragments.InboxListMainFragment;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

public class InboxAlertActivity extends BaseActivity {
    private ChipGroup chipGroupFilters;
    private TabLayout alertTabLayout;
    private ViewPager alertViewPager;
    private CustomViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_alert);
        initViews();
        initControls();
        setToolBar(getResources().getString(R.string.inbox));
        setBottomNavigation(3);
    }

    private void initViews() {
        findViewById(R.id.layoutArrowBack).setVisibility(View.GONE);
        chipGroupFilters = findViewById(R.id.chipGroup_filters);
        alertTabLayout = findViewById(R.id.alertTabLayout);
        alertViewPager = findViewById(R.id.alertViewPager);
    }


    private void initControls() {
        adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new InboxListMainFragment(), getResources().getString(R.string.messages));
        // The order of addFragment calls sets the tab indexes: messages are tab 0 and alerts are
        // tab 1, which the selection below relies on.
        adapter.addFragment(new AlertFragment(), getResources().getString(R.string.alert));

        alertViewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's titles, so getTabAt can only be
        // used after this call.
        alertTabLayout.setupWithViewPager(alertViewPager);
        // The intent must carry a "type" extra, because equals is called on it directly.
        // "messages" selects tab 0, and any other value selects the alert tab.
        if(getIntent().getStringExtra("type").equals("messages")){
            alertTabLayout.getTabAt(0).select();
        }
        else {
            alertTabLayout.getTabAt(1).select();
        }
    }

}
