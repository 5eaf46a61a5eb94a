/*
 * Changes the user's password: onCreate masks three fields and wires the button to
 * changePasswordAction, which checks the network, validates the fields in order, then shows a
 * loader and calls PassWordPresenter.changePassWord with the old password, the new password and
 * the user_id extra. The presenter answers through PasswordView: onSuccessChange shows the message
 * and, when the activity was opened with from_login true, returns to a cleared LoginActivity;
 * onError shows the message and logs out when it contains "Please login". BaseActivity's
 * connection receiver is registered only while the screen is resumed.
 */
package com.bravevel.caretel.activities.care;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.LoginActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.presenters.PassWordPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.PasswordView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;

public class PasswordChangeActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener, PasswordView {

    private PassWordPresenter passWordPresenter;
    private EditText mOldPasswordView;
    private EditText mNewPasswordView;
    private EditText mConfirmPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_password_change);
        setToolBar(getResources().getString(R.string.change_password));

        // Set up the change password form.
        mOldPasswordView = (EditText) findViewById(R.id.etOldPassChangePass);
        mOldPasswordView.setTypeface(Typeface.DEFAULT);
        mOldPasswordView.setTransformationMethod(new PasswordTransformationMethod());
        mNewPasswordView = (EditText) findViewById(R.id.etNewPassChangePass);
        mNewPasswordView.setTypeface(Typeface.DEFAULT);
        mNewPasswordView.setTransformationMethod(new PasswordTransformationMethod());
        mConfirmPasswordView = (EditText) findViewById(R.id.etConfirmPassChangePass);
        mConfirmPasswordView.setTypeface(Typeface.DEFAULT);
        mConfirmPasswordView.setTransformationMethod(new PasswordTransformationMethod());
        passWordPresenter = new PassWordPresenter(this);
        MaterialButton changePasswordButton = (MaterialButton) findViewById(R.id.btnChangePass);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePasswordAction();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause so the receiver is held only while in the
        // foreground.
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, so the user fixes one
     * field at a time.
     */
    private void changePasswordAction() {
        // Reset errors.
        mOldPasswordView.setError(null);
        mNewPasswordView.setError(null);
        mConfirmPasswordView.setError(null);


        // Store values at the time of the change attempt.
        String oldPass = mOldPasswordView.getText().toString();
        String newPass = mNewPasswordView.getText().toString();
        String confirmPass = mConfirmPasswordView.getText().toString();

        // Without a network only a toast is shown; no field errors are set and no request is made.
        if (Utils.isNetworkOnline(this)) {
            boolean cancel = false;
            View focusView = null;

            // Check that all fields are filled and the new passwords match.
            if (TextUtils.isEmpty(oldPass)) {
                mOldPasswordView.setError(getString(R.string.error_field_password));
                focusView = mOldPasswordView;
                cancel = true;
            } else if (TextUtils.isEmpty(newPass)) {
                mNewPasswordView.setError(getString(R.string.error_field_new_password));
                focusView = mNewPasswordView;
                cancel = true;
            } else if (TextUtils.isEmpty(confirmPass)) {
                mConfirmPasswordView.setError(getString(R.string.error_field_conf_password));
                focusView = mConfirmPasswordView;
                cancel = true;
            } else if (!newPass.equals(confirmPass)) {
                Toast.makeText(TiaPerpheralApp.appContext, getString(R.string.error_field_password_not_match), Toast.LENGTH_SHORT).show();
                cancel = true;
            }

            if (cancel) {
                // There was an error; don't attempt change password and focus the first
                // form field with an error.
                if (focusView != null){
                    focusView.requestFocus();
                }

            } else {
                // Show a progress spinner and submit the change password request.
                showLoading(this, getResources().getString(R.string.msg_please_wait));
                // user_id falls back to an empty string when the extra is absent.
                passWordPresenter.changePassWord(oldPass, newPass, getIntent().hasExtra("user_id") ? getIntent().getStringExtra("user_id") : "");
            }
        } else {
            Toast.makeText(getApplicationContext(),getString(R.string.error_no_internet_connection),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccessChange(String response) {
        hideLoading();
        Toast.makeText(TiaPerpheralApp.appContext, response, Toast.LENGTH_SHORT).show();
        // True only when from_login is present and set to true; otherwise the activity just closes
        // and returns to the previous screen.
        if (getIntent().hasExtra("from_login") && getIntent().getBooleanExtra("from_login", false)) {
            Intent loginIntent = new Intent(PasswordChangeActivity.this, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK
            // empties the back stack so Back cannot return here.
            TiaPerpheralApp.appContext.startActivity(loginIntent);
        }
        finish();
    }

    @Override
    public void onError(String errorMessage) {
        hideLoading();
        // Empty messages skip the toast but are still checked for the logout phrase below.
        if (!errorMessage.isEmpty()) {
            Toast.makeText(TiaPerpheralApp.appContext, errorMessage, Toast.LENGTH_SHORT).show();
        }
        // Send the user back to the login page when the server asks for a new login.
        if (errorMessage.contains("Please login")) {
            logoutActions();
        }
    }

    /**
     * Clears the session before opening a cleared login task, so no screen from the old session
     * can be reached.
     */
    private void logoutActions() {
        Session.clearSessionDetails();
        Intent loginIntent = new Intent(PasswordChangeActivity.this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TiaPerpheralApp.appContext.startActivity(loginIntent);
        finish();
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }
}
