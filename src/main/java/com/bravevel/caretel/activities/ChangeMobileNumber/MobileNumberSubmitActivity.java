/*
 * Shows one of two closing screens of the number-change flow, chosen by which intent extra is
 * present. MobileNumberChangeActivity sends from_number_changelist, which shows image1 and the
 * request-submitted text with an OK button that closes the screen.
 * MobileNumberVerificationActivity sends from_verify_list, which shows image2, hides the bottom
 * navigation and makes the button open showConfirmDialog for signing out. Only the presence of an
 * extra is checked; if both are present, newNumber runs second and its settings win.
 */
package com.bravevel.caretel.activities.ChangeMobileNumber;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

public class MobileNumberSubmitActivity extends BaseActivity {
    private MaterialButton btnOk;
    private TextView txtSubmit, txtClause;
    private ProgressBar progressBar;
    private ImageView image1, image2;
    BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_number_submit);

        setBottomNavigation(0);

        // initViews must run before either branch, because both branches write to the views it
        // looks up.
        initViews();

        if (getIntent().hasExtra("from_number_changelist")) {
            existNumber();
        }

        if (getIntent().hasExtra("from_verify_list")) {
            newNumber();
        }


    }

    private void initViews() {
        btnOk = findViewById(R.id.btnoK);
        txtSubmit = findViewById(R.id.txt_submit);
        txtClause = findViewById(R.id.txtClause);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        progressBar = findViewById(R.id.progressBar);
    }

    private void existNumber() {

        image1.setVisibility(View.VISIBLE);
        image2.setVisibility(View.GONE);
        txtSubmit.setText(getResources().getString(R.string.submit_number));
        txtClause.setText(getResources().getString(R.string.request_submit));
        btnOk.setText(getResources().getString(R.string.ok));
        btnOk.setOnClickListener(v -> {
            finish();
        });
    }

    private void newNumber() {
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.VISIBLE);
        // The bottom navigation is hidden only after a verified change, so the user leaves through
        // the sign-out button.
        bottomNavigationView.setVisibility(View.GONE);
        txtSubmit.setText(getResources().getString(R.string.txt_number_updated));
        txtClause.setText(getResources().getString(R.string.number_update));
        btnOk.setText(getResources().getString(R.string.btn_sign_out));
        btnOk.setOnClickListener(v -> {
            showConfirmDialog();
        });
    }
}
