/*
 * Shows the family member history layout, with the doctor-name string as the initial search filter
 * and the filter chip group looked up from the layout.
 */
package com.bravevel.caretel.activities.care;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravevel.caretel.R;
import com.google.android.material.chip.ChipGroup;

public class FamilyMemberHistory extends AppCompatActivity {

    private ChipGroup chipGroup;
    /**
     * Replaced in initViews by the doctor_name string resource.
     */
    private String serachFilter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_history);
        initViews();
        initControls();
    }

    private void initViews() {
        serachFilter = getResources().getString(R.string.doctor_name);
        chipGroup = findViewById(R.id.chipGroup_filters);
    }

    private void initControls() {

    }
}
