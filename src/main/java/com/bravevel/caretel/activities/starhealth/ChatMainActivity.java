/*
 * Chat hub with two tabs: recent threads first and chat requests second. It opens on the requests
 * tab when started from a notification whose data matches FirebaseMessagingService.CHAT_REQUEST.
 */
package com.bravevel.caretel.activities.starhealth;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Services.FirebaseMessagingService;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.fragments.ChatRecentThreadFragment;
import com.bravevel.caretel.fragments.ChatRequestFragment;
import com.google.android.material.tabs.TabLayout;

public class ChatMainActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private CustomViewPagerAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main);
        initViews();
        initControls();
        setToolBar(getResources().getString(R.string.chat));
        setBottomNavigation(3);
    }

    private void initViews() {
        findViewById(R.id.layoutArrowBack).setVisibility(View.GONE);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void initControls() {
        adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ChatRecentThreadFragment(), getResources().getString(R.string.chat));
        adapter.addFragment(new ChatRequestFragment(), getResources().getString(R.string.chat_request));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // hasExtra is checked first so that contentEquals runs only when the extra is present.
        if (getIntent().hasExtra("from_notification_data")) {
            if (getIntent().getStringExtra("from_notification_data").contentEquals(FirebaseMessagingService.CHAT_REQUEST)) {
                // Index 1 is ChatRequestFragment, the second fragment added to the adapter.
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
