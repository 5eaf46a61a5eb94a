/*
 * Lets the user request a password reset by email. The click handler validates the field, shows a
 * loading dialog and passes the trimmed email to PassWordPresenter. The presenter reports back
 * through the PasswordView callbacks: on success the dialog is hidden, the server message is shown
 * and the activity closes; on error the dialog is hidden and the message is shown while the screen
 * stays open.
 */
package com.bravevel.caretel.activities.starhealth;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.presenters.PassWordPresenter;
import com.bravevel.caretel.views.PasswordView;
import com.google.android.material.button.MaterialButton;

public class ForgotPasswordActivity extends BaseActivity implements PasswordView {
    private PassWordPresenter passWordPresenter;
    private MaterialButton btnForgotPass;
    private EditText edtTextEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password2);
        // The toolbar is set before the presenter exists, so the title is in place even if setup
        // stops later.
        setToolBar(getResources().getString(R.string.forgot_password));
        passWordPresenter = new PassWordPresenter(this);

        btnForgotPass = findViewById(R.id.btnForgotPass);
        edtTextEmail = findViewById(R.id.edtTextEmail);

        // A blank field is rejected with a toast. A field with only spaces is rejected the same way;
        // otherwise the email is sent trimmed.
        btnForgotPass.setOnClickListener(l -> {
            if (!TextUtils.isEmpty(edtTextEmail.getText().toString().trim())) {
                showLoading(this, getResources().getString(R.string.msg_please_wait));
                passWordPresenter.forgotPassWord(edtTextEmail.getText().toString().trim());
            } else {
                showToast(getResources().getString(R.string.please_enter_email));
            }
        });
    }

    @Override
    public void onSuccessForgot(String successMessage) {
        hideLoading();
        showToast(successMessage);
        finish();
    }

    @Override
    public void onError(String errorMessage) {
        // The base class handling runs first, then this screen hides its own loading dialog, which
        // it showed before calling the presenter.
        super.onError(errorMessage);
        hideLoading();
        showToast(errorMessage);
    }
}
