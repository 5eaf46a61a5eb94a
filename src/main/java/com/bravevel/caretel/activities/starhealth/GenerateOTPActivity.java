/*
 * Collects a phone number and country code and asks the server to send a one-time password. On
 * success it opens OTPAuthenticationActivity with both values and closes itself. The country code
 * list comes from a bundled JSON asset and is shown in a dialog that opens when the code label is
 * tapped. The Google credentials hint picker can fill in the number: requestPhoneNumber launches
 * it, onActivityResult receives the chosen credential, and setPhoneNumber writes it into the
 * field. Tapping the logo eight times opens the app code screen.
 */
package com.bravevel.caretel.activities.starhealth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.bravevel.caretel.activities.AppCodeActivity;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.CountryListAdapter;
import com.bravevel.caretel.models.CountryCodes;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GenerateOTPActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * The request code that onActivityResult checks to recognize the hint picker's result.
     */
    private static final int HINT = 1245;
    private GoogleApiClient mCredentialsApiClient;
    private Dialog dialog;
    private View dialogView;
    private RecyclerView recyclerView;
    private CountryListAdapter countryListAdapter;
    private ProgressBar progressBar;


    EditText edtPhoneNumber;
    TextView txtCountryCode;
    MaterialButton btnGenerate;
    /**
     * Set to true whenever the hint picker is launched.
     */
    private boolean autoSelection = false;

    /**
     * Counts logo taps. It goes back to 0 when it reaches 8.
     */
    private int tapCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_otp);
        initViews();
        // enableAutoManage ties the client's connection to this activity's lifecycle. The
        // connection callbacks below only log.
        mCredentialsApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).enableAutoManage(this, this).addApi(Auth.CREDENTIALS_API).build();
    }

    private void setCountryCodes() {
        // The progress bar lives inside the country code dialog view. It is hidden on success and
        // left unchanged on error.
        progressBar.setVisibility(View.VISIBLE);
        DataManager.getDataManager().fetchCountryCodes(new RetrofitCallback<CountryCodes>() {
            @Override
            public void onSuccess(CountryCodes responseData) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    public void requestPhoneNumber() {
        autoSelection = true;
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient, hintRequest);
        try {
            // The chosen number arrives in onActivityResult under the HINT request code. If
            // sending the intent fails, nothing else happens and the field keeps its text.
            startIntentSenderForResult(intent.getIntentSender(), HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        if (phoneNumber != null) {
            // Drops a leading "+91", since that code is already shown in the label:
            // "+911234567890" becomes "1234567890". Any other number is written as is, prefix
            // included.
            if (phoneNumber.startsWith("+91")) {
                edtPhoneNumber.setText(phoneNumber.substring(3));
            } else {
                edtPhoneNumber.setText(phoneNumber);
            }
            // Moves the cursor to the end of the inserted number.
            edtPhoneNumber.setSelection(edtPhoneNumber.getText().toString().length());
        }
    }

    private void initViews() {
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        txtCountryCode = findViewById(R.id.txtCountryCode);
        btnGenerate = findViewById(R.id.btnGenerate);

        // Inflated once without a parent so the same view can be handed to the dialog built below.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_countrycodes, null);
        progressBar = dialogView.findViewById(R.id.progressBar);
        recyclerView = dialogView.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The code defaults to "+91" until the user picks one from the dialog.
        txtCountryCode.setText("+91");

        Gson gson = new Gson();
        // Parses the asset text into the list the adapter shows. The tap listener below reads from
        // this same list by position.
        ArrayList<CountryCodes> codesArrayList = gson.fromJson(loadCountryCodesAsset(), new TypeToken<ArrayList<CountryCodes>>() {
        }.getType());

        countryListAdapter = new CountryListAdapter(this, codesArrayList, new CountryListAdapter.CountryCodeListener() {
            @Override
            public void onCountryCodeTapped(int position) {
                dialog.dismiss();
                // Dismisses the dialog first, then shows the code of the tapped row in the label.
                txtCountryCode.setText(codesArrayList.get(position).getCode());
            }
        });

        recyclerView.setAdapter(countryListAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        dialog = builder.create();
        // Makes the dialog window background transparent so only the inflated layout's own
        // background shows.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        txtCountryCode.setOnClickListener(l -> {
            dialog.show();
        });

        btnGenerate.setOnClickListener(l -> {
            // Only an empty field is rejected. The number is not trimmed or checked for format and
            // is sent exactly as typed.
            if (TextUtils.isEmpty(edtPhoneNumber.getText().toString())) {
                showToast(getResources().getString(R.string.enter_phone_number));
                return;
            }
            HashMap<String, String> data = new HashMap<>();
            data.put("mobile_number", edtPhoneNumber.getText().toString());
            data.put("c_code", txtCountryCode.getText().toString());

            showAvLoading();
            hideKeyboard();
            // The field and button are disabled while the request runs to prevent a second send;
            // both callbacks turn them back on.
            edtPhoneNumber.setFocusable(false);
            btnGenerate.setClickable(false);

            DataManager.getDataManager().generateOTP(data, new RetrofitCallback<String>() {
                @Override
                public void onSuccess(String responseData) {
                    edtPhoneNumber.setFocusable(true);
                    btnGenerate.setClickable(true);
                    hideAvLoading();
                    // The number and code are passed as extras. finish() follows so that going
                    // back does not return to this screen.
                    startActivity(new Intent(GenerateOTPActivity.this, OTPAuthenticationActivity.class).putExtra("phone_number", edtPhoneNumber.getText().toString()).putExtra("c_code", txtCountryCode.getText().toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }

                @Override
                public void onError(String errorMessage) {
                    // Focusable-in-touch-mode is restored too, because setFocusable(false) above
                    // also cleared it.
                    edtPhoneNumber.setFocusableInTouchMode(true);
                    edtPhoneNumber.setFocusable(true);
                    btnGenerate.setClickable(true);
                    hideAvLoading();
                    showToast(errorMessage);
                }
            });
        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("TiaMD ", "Connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("TiaMD ", "GoogleApiClient is suspended with cause code: " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("TiaMD ", "GoogleApiClient failed to connect: " + connectionResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HINT) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the credential's id is the picked phone number. Any other result
                // only makes the field focusable again.
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                setPhoneNumber(credential.getId());
            } else {
                edtPhoneNumber.setFocusable(true);
            }
        }
    }

    // Hidden shortcut: eight taps on the logo open the app code screen
    public void onImageLogoClick(View v) {
        tapCount++;
        // The count must hit exactly 8 taps. It is then reset so another eight taps are needed to
        // trigger again.
        if (tapCount == 8) {
            tapCount = 0;
            gotoFreshActivity(AppCodeActivity.class);
        }
    }

    /**
     * Reads the whole asset in one read, using available() as the buffer size, and decodes it as
     * UTF-8. It returns null if opening or reading throws IOException.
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
