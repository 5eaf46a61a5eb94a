/*
 * Collects name, age, email and gender, checks them, and sends them with Session ids and fixed app
 * fields to LoginPresenter.registerUser. The presenter answers through the LoginView callbacks:
 * onSuccessLogin saves the returned user, sets the socket user and opens the dashboard, while
 * onError shows the message. The loading indicator and the submit button's clickability are
 * switched off before the request and restored in both callbacks.
 */
package com.bravevel.caretel.activities.care;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.models.User;
import com.bravevel.caretel.presenters.LoginPresenter;
import com.bravevel.caretel.views.LoginView;
import com.google.android.material.button.MaterialButton;

import java.util.HashMap;

public class UserRegistrationActivity extends BaseActivity implements LoginView {

    private EditText edtName, edtAge, edtEMail;
    private Spinner spinnerGender;
    private MaterialButton btnSubmit;
    private LoginPresenter loginPresenter;
    /**
     * Index 0 is a placeholder that checkValidation rejects.
     */
    String[] stringsGender = {"-select-", "Male", "Female", "Transgender"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);
        loginPresenter = new LoginPresenter(this);
        initViews();
        setDatas();
    }

    private void initViews() {
        edtName = findViewById(R.id.edtName);
        edtAge = findViewById(R.id.edtAge);
        edtEMail = findViewById(R.id.edtEMail);
        spinnerGender = findViewById(R.id.spinnerGender);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerUser();
            }
        });
    }

    private void setDatas() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, stringsGender);

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        spinnerGender.setAdapter(adapter);
    }

    private void registerUser() {

        if (checkValidation()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", Session.getUserId());
            params.put("name", edtName.getText().toString());
            params.put("email", edtEMail.getText().toString());
            params.put("age", edtAge.getText().toString());
            // Gender is sent as the spinner position rather than the label: 1 Male, 2 Female, 3
            // Transgender.
            params.put("gender", String.valueOf(spinnerGender.getSelectedItemPosition()));
            params.put("device_token", Session.getFCMToken());
            params.put("app_type", "Cart");
            params.put("device_type", "0");
            params.put("app_name", "caretel");
            params.put("org_id", Session.getOrgId());
            showAvLoading();
            // Blocks a second submit while the request runs; onSuccessLogin or onError makes the
            // button clickable again.
            btnSubmit.setClickable(false);

            loginPresenter.registerUser(params);
        }
    }


    @Override
    public void onSuccessLogin(User user) {
        btnSubmit.setClickable(true);
        hideAvLoading();
        // The org id in Session is cleared once registration succeeds, before the returned user is
        // saved.
        Session.setOrgId("");
        loginPresenter.saveUserDetails(user);

        SocketConnection.setUser(this);

        gotoFreshActivity(DashBoardActivity.class);
        // finish() after opening the dashboard keeps this form off the back stack.
        finish();
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);
        btnSubmit.setClickable(true);
        hideAvLoading();
        showToast(msg);

    }

    /**
     * Checks name, then age, then gender in that order; the first failure shows its message and
     * returns false. Email is sent as typed without any check here.
     */
    private boolean checkValidation() {

        if (TextUtils.isEmpty(edtName.getText().toString())) {
            showToast(getResources().getString(R.string.enter_name));
            return false;
        } else if (TextUtils.isEmpty(edtAge.getText().toString())) {
            showToast(getResources().getString(R.string.enter_age));
            return false;
        } else if (spinnerGender.getSelectedItemPosition() <= 0) {
            showToast("Please select Gender");
            return false;
        }
        return true;
    }
}
