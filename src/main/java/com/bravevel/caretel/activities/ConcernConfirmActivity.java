/*
 * Confirmation screen shown after a concern is saved, with two exits: Close opens a new concern
 * form and Home opens the dashboard.
 */
package com.bravevel.caretel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.care.DashBoardActivity;

public class ConcernConfirmActivity extends BaseActivity {


    TextView btnClose;
    TextView btnHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern_confirm);
        btnClose = findViewById(R.id.btnClose);
        btnHome = findViewById(R.id.btnHome);

        btnClose.setOnClickListener(view -> {
            Intent intent = new Intent(ConcernConfirmActivity.this, ConcernActivity.class);
            // NEW_TASK together with CLEAR_TASK starts the concern form as the only activity in a
            // fresh task, so Back cannot reach earlier screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });

        btnHome.setOnClickListener(view -> {
            Intent intent = new Intent(ConcernConfirmActivity.this,DashBoardActivity.class);
            // Same flags as Close, so the dashboard is left as the sole activity in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });

    }
}
