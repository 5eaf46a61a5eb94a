/*
 * Collects a new phone number and country code, sends them to the change-number endpoint, and
 * opens the next screen based on the server's reply. initControls builds the country picker once
 * from a bundled JSON asset. Tapping a row closes the dialog and writes that row's code into the
 * code label, which is read again when the request is sent and when the next activity is started.
 * On onSuccess the verification screen opens with the number and code; on onSuccessFailed the
 * submit screen opens with from_number_changelist, which makes it show the submitted-request
 * message. A result for request code HINT fills the number field.
 */
package com.bravevel.caretel.activities.ChangeMobileNumber;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.CountryListAdapter;
import com.bravevel.caretel.models.CountryCodes;
import com.bravevel.caretel.models.User;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MobileNumberChangeActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient mCredentialsApiClient;
    /**
     * Request code matched in onActivityResult; a result with this code and RESULT_OK fills the
     * number field from the returned credential.
     */
    private static final int HINT = 1245;
    EditText edtPhoneNumber;
    TextView txtCountryCode;
    MaterialButton btnGenerate;
    private Dialog dialog;
    private View dialogView;
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    private CountryListAdapter countryListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_number);
        setToolBar(getResources().getString(R.string.change_mob_number));

        setBottomNavigation(0);

        initControls();

        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // connection failures to onConnectionFailed.
        mCredentialsApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
    }


    private void initControls() {

        btnGenerate = findViewById(R.id.btnGenerate);
        txtCountryCode = findViewById(R.id.txtCountryCode);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        progressBar = findViewById(R.id.progressBar);

        // Inflated with a null parent because it becomes the AlertDialog's content; the view, its
        // list and the dialog are built once and reused for every show.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_countrycodes, null);
        recyclerView = dialogView.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Default code shown until the user picks another; the label text is sent as country_code
        // exactly as shown, including the plus sign.
        txtCountryCode.setText("+91");

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CountryCodes objects for each entry.
        Type listType = new TypeToken<ArrayList<CountryCodes>>() {
        }.getType();

        // If the asset cannot be read, loadCountryCodesAsset returns null, and Gson's fromJson
        // returns null for a null string, so the adapter receives a null list.
        final ArrayList<CountryCodes> codesArrayList = gson.fromJson(loadCountryCodesAsset(), listType);

        // The listener closes the dialog first, then copies the tapped row's code into the label;
        // position indexes codesArrayList, the same list given to the adapter.
        countryListAdapter = new CountryListAdapter(this, codesArrayList, new CountryListAdapter.CountryCodeListener() {
            @Override
            public void onCountryCodeTapped(int position) {
                dialog.dismiss();
                txtCountryCode.setText(codesArrayList.get(position).getCode());

            }
        });

        recyclerView.setAdapter(countryListAdapter);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        txtCountryCode.setOnClickListener(v -> {
            dialog.show();
        });


        btnGenerate.setOnClickListener(v -> {

            edtPhoneNumber.setCursorVisible(false);

            // Only an empty field is rejected; TextUtils.isEmpty checks length only, so text made
            // of spaces passes and is sent as it is.
            if (TextUtils.isEmpty(edtPhoneNumber.getText().toString())) {
                showToast(getResources().getString(R.string.enter_phone_number));
                return;
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("mobile_number", edtPhoneNumber.getText().toString());
            hashMap.put("country_code", txtCountryCode.getText().toString());
            // The request body has exactly three keys: the typed number, the label's country code
            // and the session's user id.
            hashMap.put("user_id", Session.getUserId());

            showAvLoading();
            hideKeyboard();
            // This shows the activity's progress bar.
            progressBar.setVisibility(View.VISIBLE);

            DataManager.getDataManager().changePatientMobileNumber(hashMap, new RetrofitCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    progressBar.setVisibility(View.GONE);
                    hideAvLoading();

                    // The number and code are read again from the views at reply time; the
                    // verification screen reads them back under the keys phone_number and c_code.
                    startActivity(new Intent(MobileNumberChangeActivity.this, MobileNumberVerificationActivity.class)
                            .putExtra("phone_number", edtPhoneNumber.getText().toString())
                            .putExtra("c_code", txtCountryCode.getText().toString()));
                    finish();
                }

                @Override
                public void onSuccessFailed(User user) {

                    progressBar.setVisibility(View.GONE);
                    edtPhoneNumber.setFocusableInTouchMode(true);
                    edtPhoneNumber.setFocusable(true);
                    btnGenerate.setClickable(true);
                    hideAvLoading();

                    // The from_number_changelist extra makes MobileNumberSubmitActivity run
                    // existNumber, and CLEAR_TOP removes activities above an existing instance of
                    // it.
                    startActivity(new Intent(MobileNumberChangeActivity.this, MobileNumberSubmitActivity.class)
                            .putExtra("phone_number", edtPhoneNumber.getText().toString())
                            .putExtra("c_code", txtCountryCode.getText().toString())
                            .putExtra("from_number_changelist", true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

                    finish();
                }

                @Override
                public void onError(String error) {
                    // The progress bar is hidden on error as well.
                    progressBar.setVisibility(View.GONE);
                    hideAvLoading();
                    // The activity stays open after an error toast, so the user can edit the
                    // number and send again.
                    showToast(error);
                }
            });

        });
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == HINT) {
            if (resultCode == RESULT_OK) {
                // The credential's id is taken as the phone number and passed through
                // setPhoneNumber.
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                setPhoneNumber(credential.getId());
            } else {
                edtPhoneNumber.setFocusable(true);
            }
        }
    }

    /**
     * Null input leaves the field unchanged; for example "+911234567890" becomes "1234567890",
     * while a number with any other prefix is kept whole, and the cursor is then moved to the end.
     */
    private void setPhoneNumber(String phoneNumber) {
        if (phoneNumber != null) {
            // Drop the +91 country code prefix if present.
            if (phoneNumber.startsWith("+91")) {
                this.edtPhoneNumber.setText(phoneNumber.substring(3));
            } else {
                this.edtPhoneNumber.setText(phoneNumber);
            }

            this.edtPhoneNumber.setSelection(this.edtPhoneNumber.getText().toString().length());
        }
    }


    /**
     * Sizes one buffer from available(), reads it in a single call and decodes it as UTF-8; any
     * IOException is printed and null is returned.
     */
    public String loadCountryCodesAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("country_codes.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
