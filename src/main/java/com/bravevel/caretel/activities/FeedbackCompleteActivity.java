/*
 * Thank-you screen shown after call feedback is saved. Its single button opens the dashboard
 * through gotoFreshActivity.
 */
package com.bravevel.caretel.activities;

import android.os.Bundle;
import android.view.View;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.google.android.material.button.MaterialButton;

public class FeedbackCompleteActivity extends BaseActivity {

    MaterialButton btnComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_complete);

        btnComplete = findViewById(R.id.btnComplete);
        setToolBar(getString(R.string.thankyou));

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              gotoFreshActivity(DashBoardActivity.class);
                // finish drops this screen so that Back from the dashboard does not show it again.
                finish();
            }
        });
    }
}
