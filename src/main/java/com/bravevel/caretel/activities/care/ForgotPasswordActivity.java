/*
 * Sends a password reset request for the email the user entered and reports the result. While the
 * request runs a loading indicator is shown; on success the server message is shown and the screen
 * closes, and on error the message is shown and the user stays on the screen.
 */
package com.bravevel.caretel.activities.care;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.presenters.PassWordPresenter;
import com.bravevel.caretel.views.PasswordView;
import com.google.android.material.button.MaterialButton;

public class ForgotPasswordActivity extends BaseActivity implements PasswordView {

    private MaterialButton btnForgotPass;
    private EditText edtTextEmail;
    private PassWordPresenter passWordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password2);
        setToolBar(getResources().getString(R.string.forgot_password));

        // The presenter reports back through onSuccessForgot or onError.
        passWordPresenter = new PassWordPresenter(this);

        btnForgotPass = findViewById(R.id.btnForgotPass);
        edtTextEmail = findViewById(R.id.edtTextEmail);

        btnForgotPass.setOnClickListener(view -> {
            // Emptiness is checked after trimming, so input made only of spaces is treated as empty.
            if (!TextUtils.isEmpty(edtTextEmail.getText().toString().trim())) {
                showLoading(this, getResources().getString(R.string.msg_please_wait));
                // The same trimmed text that passed the check is sent.
                passWordPresenter.forgotPassWord(edtTextEmail.getText().toString().trim());
            } else {
                showToast(getResources().getString(R.string.please_enter_email));
            }
        });

    }

    @Override
    public void onSuccessForgot(String s) {
        // Hides the indicator, shows the message from the reply and closes the screen.
        hideLoading();
        showToast(s);
        finish();
    }

    @Override
    public void onError(String errorMessage) {
        // Calls the BaseActivity handler first, then hides the indicator and shows the message, so
        // the user can try again.
        super.onError(errorMessage);
        hideLoading();
        showToast(errorMessage);
    }

}
