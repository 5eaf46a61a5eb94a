/*
 * Shows the family member history layout and looks up its filter chip group. It also loads a
 * default search filter string from resources. initControls is empty, so no listeners are attached
 * and the chip group and filter are only stored.
 */
package com.bravevel.caretel.activities.starhealth;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravevel.caretel.R;
import com.google.android.material.chip.ChipGroup;

public class FamilyMemberHistory extends AppCompatActivity {
    private ChipGroup chipGroup;
    private String serachFilter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_history);
        initViews();
        initControls();
    }

    private void initViews() {
        // The filter starts as the doctor name resource string rather than an empty string.
        serachFilter = getResources().getString(R.string.doctor_name);
        chipGroup = findViewById(R.id.chipGroup_filters);
    }

    private void initControls() {
    }
}
