/*
 * Shows the images whose paths come in the "image_paths" extra as swipeable pages, under a toolbar
 * titled by the "title" extra; RecordImagePagerAdapter turns each path into a page.
 */
package com.bravevel.caretel.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.bravevel.caretel.R;
import com.bravevel.caretel.adapters.RecordImagePagerAdapter;

import java.util.ArrayList;

public class RecordImageViewerActivity extends BaseActivity {
    private ArrayList<String> files = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_record_image_viewer);
        setNavigationDrawer();
        initConnectionStatusViews();

        files = getIntent().getStringArrayListExtra("image_paths");
        setToolBar(getIntent().getStringExtra("title"));

        ViewPager imageViewPager = (ViewPager) findViewById(R.id.imageViewPager);
        // The adapter gets the list as read from the intent, one page per path in order.
        imageViewPager.setAdapter(new RecordImagePagerAdapter(this, files));

    }
}
