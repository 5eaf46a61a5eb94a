/*
 * Runs a change-password screen. When the button is tapped, three masked fields are checked in
 * order, and if the device is online and all checks pass, PassWordPresenter is asked to submit the
 * change. The presenter answers through the PasswordView callbacks onSuccessChange or onError, and
 * both close the loading dialog that changePasswordAction opened. Intent extras steer the flow:
 * user_id is sent with the request, and a true from_login extra sends a successful user back to
 * LoginActivity. An error message containing "Please login" clears the session and restarts at
 * LoginActivity.
 */
package com.bravevel.caretel.activities.starhealth;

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

/**
 * Implements PasswordView so PassWordPresenter can report results back to this screen; the
 * navigation listener is implemented but handles no item.
 */
public class PasswordChangeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, PasswordView {
    private PassWordPresenter passWordPresenter;
    private EditText mNewPasswordView;
    private EditText mOldPasswordView;
    private EditText mConfirmPasswordView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_password_change);


        setToolBar(getResources().getString(R.string.change_password));


        mOldPasswordView = (EditText) findViewById(R.id.etOldPassChangePass);
        // Each field gets the default typeface and a PasswordTransformationMethod so typed
        // characters show as dots; the same two steps repeat for the new and confirm fields.
        mOldPasswordView.setTypeface(Typeface.DEFAULT);
        mOldPasswordView.setTransformationMethod(new PasswordTransformationMethod());

        mNewPasswordView = (EditText) findViewById(R.id.etNewPassChangePass);
        mNewPasswordView.setTypeface(Typeface.DEFAULT);
        mNewPasswordView.setTransformationMethod(new PasswordTransformationMethod());

        mConfirmPasswordView = (EditText) findViewById(R.id.etConfirmPassChangePass);
        mConfirmPasswordView.setTypeface(Typeface.DEFAULT);
        mConfirmPasswordView.setTransformationMethod(new PasswordTransformationMethod());

        // Created once here with this activity as its PasswordView, so results arrive in
        // onSuccessChange and onError.
        passWordPresenter = new PassWordPresenter(this);


        MaterialButton mChangePasswordButtonClickButton = (MaterialButton) findViewById(R.id.btnChangePass);
        mChangePasswordButtonClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePasswordAction();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with unRegisterConnectionReceiver in onPause; keep both calls so each registration
        // on resume is undone on the next pause.
        super.registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        super.unRegisterConnectionReceiver(this);
    }

    /**
     * Validation stops at the first problem: old, new and confirm are checked for emptiness in
     * that order, then new and confirm must match. For example, with old and new filled and
     * confirm empty, only the confirm field gets an error and takes focus. When offline, no field
     * is checked and only the no-connection toast appears.
     */
    private void changePasswordAction() {

        // Reset errors.
        mOldPasswordView.setError(null);
        mNewPasswordView.setError(null);
        mConfirmPasswordView.setError(null);

        // Store values at the time of the password change attempt.
        String oldPass = mOldPasswordView.getText().toString();
        String newPass = mNewPasswordView.getText().toString();
        String confPass = mConfirmPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;


        if (Utils.isNetworkOnline(this)) {

            if (TextUtils.isEmpty(oldPass)) {
                mOldPasswordView.setError(getString(R.string.error_field_password));
                focusView = mOldPasswordView;
                cancel = true;
            } else if (TextUtils.isEmpty(newPass)) {
                mNewPasswordView.setError(getString(R.string.error_field_new_password));
                focusView = mNewPasswordView;
                cancel = true;
            } else if (TextUtils.isEmpty(confPass)) {
                mConfirmPasswordView.setError(getString(R.string.error_field_conf_password));
                focusView = mConfirmPasswordView;
                cancel = true;
            } else if (!newPass.equals(confPass)) {
                Toast.makeText(TiaPerpheralApp.appContext, getString(R.string.error_field_password_not_match), Toast.LENGTH_SHORT).show();
                cancel = true;
            } else {
                // Do Nothing
            }

            // A mismatch is the only case that sets cancel while leaving focusView null, so the
            // null check must stay before requestFocus.
            if (cancel) {
                if (focusView != null) {
                    // There was an error; don't attempt the change and focus the first
                    // form field with an error.
                    focusView.requestFocus();
                }
            } else {
                // Show a progress dialog and submit the password change.
                showLoading(this,getResources().getString(R.string.msg_please_wait));


                // The loading dialog is shown before this call because both presenter callbacks
                // call hideLoading. If the launching intent has no user_id extra, an empty string
                // is sent instead.
                passWordPresenter.changePassWord(oldPass, newPass, getIntent().hasExtra("user_id") ? getIntent().getStringExtra("user_id") : "");
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false tells NavigationView the item is not handled and should not be shown as
        // selected.
        return false;
    }

    @Override
    public void onSuccessChange(String status) {
        hideLoading();

        Toast.makeText(TiaPerpheralApp.appContext, status, Toast.LENGTH_SHORT).show();


        // Both conditions must hold: the from_login extra is present and true. The flags start
        // LoginActivity in a fresh task with the old one cleared, so Back does not return to this
        // screen.
        if (getIntent().hasExtra("from_login") && getIntent().getBooleanExtra("from_login", false)) {
            Intent intent = new Intent(PasswordChangeActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TiaPerpheralApp.appContext.startActivity(intent);


        }
        // Runs on every success, whether or not LoginActivity was started.
        finish();
    }

    @Override
    public void onError(String error) {
        hideLoading();
        // An empty message shows no toast and cannot match the Please login check below.
        if (!error.isEmpty()) {
            Toast.makeText(TiaPerpheralApp.appContext, error, Toast.LENGTH_SHORT).show();
        }

        // A case-sensitive substring match on the message text, so the message must contain
        // exactly Please login to trigger logout.
        if (error.contains("Please login")) {
            logoutActions();
        }
    }

    private void logoutActions() {

        // The session is cleared first. Then the same task-clearing LoginActivity launch used
        // after a from_login success runs, and this screen finishes.
        Session.clearSessionDetails();

        Intent intent = new Intent(PasswordChangeActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TiaPerpheralApp.appContext.startActivity(intent);
        finish();
    }
}
