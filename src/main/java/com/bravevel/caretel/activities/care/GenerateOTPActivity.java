/*
 * Takes a phone number and a country code and asks the server to send an OTP, then opens
 * OTPAuthenticationActivity with both values. Country codes come from a bundled JSON asset that
 * Gson parses into a list in a dialog; tapping an entry closes the dialog and replaces the code
 * shown. A GoogleApiClient with the credentials API can open the phone-number hint picker, and the
 * chosen number comes back through onActivityResult to setPhoneNumber. Tapping the logo eight
 * times in a row opens AppCodeActivity.
 */
package com.bravevel.caretel.activities.care;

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

public class GenerateOTPActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Counts logo taps, goes back to zero on the eighth, and is not kept if the activity is
     * recreated.
     */
    private int tapCount = 0;
    EditText edtPhoneNumber;
    TextView txtCountryCode;
    MaterialButton btnGenerate;
    private CountryListAdapter countryListAdapter;
    private View dialogView;
    private Dialog dialog;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Request code for the hint picker, checked in onActivityResult.
     */
    private static final int HINT = 1245;
    private GoogleApiClient mCredentialsApiClient;

    /**
     * Becomes true only in requestPhoneNumber.
     */
    private boolean autoSelection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_otp);
        initViews();
        // enableAutoManage connects and disconnects the client with this activity's lifecycle and
        // sends connection failures to onConnectionFailed.
        mCredentialsApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
    }

    private void setCountryCodes() {
        // Shows the spinner in the country dialog and hides it when the fetch succeeds.
        progressBar.setVisibility(View.VISIBLE);
        DataManager.getDataManager().fetchCountryCodes(new RetrofitCallback<CountryCodes>() {
            @Override
            public void onSuccess(CountryCodes response) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Opens the hint picker so the user can choose a phone number.
     */
    public void requestPhoneNumber() {
        autoSelection = true;
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        // The hint request asks for phone-number identifiers only; the pick comes back with
        // request code HINT.
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                mCredentialsApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(),
                    HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
        }
    }

    /**
     * Sets the given phone number in the EditText field.
     */
    public void setPhoneNumber(String mPhoneNumber) {
        if (mPhoneNumber != null) {
            // When the number starts with the "+91" prefix, the first three characters are
            // removed; for example, "+91" followed by ten digits leaves only the ten digits. Any
            // other number is shown as given.
            if (mPhoneNumber.startsWith("+91")) {
                edtPhoneNumber.setText(mPhoneNumber.substring(3));
            } else {
                edtPhoneNumber.setText(mPhoneNumber);
            }
            // The cursor moves to the end of the text.
            edtPhoneNumber.setSelection(edtPhoneNumber.getText().toString().length());
        }
    }

    private void initViews() {
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        txtCountryCode = findViewById(R.id.txtCountryCode);
        btnGenerate = findViewById(R.id.btnGenerate);
        // The dialog view is inflated once and reused every time the dialog opens.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_countrycodes, null);
        progressBar = dialogView.findViewById(R.id.progressBar);
        recyclerView = dialogView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The default code shown before the user picks one; it is sent as c_code.
        txtCountryCode.setText("+91");
        Gson gson = new Gson();
        // Gson turns the asset text into a list, and the adapter and the tap handler both index
        // into that same list.
        ArrayList<CountryCodes> codesArrayList = gson.fromJson(loadCountryCodesAsset(), new TypeToken<ArrayList<CountryCodes>>() {
        }.getType());
        countryListAdapter = new CountryListAdapter(this, codesArrayList, new CountryListAdapter.CountryCodeListener() {
            @Override
            public void onCountryCodeTapped(int postion) {
                dialog.dismiss();
                txtCountryCode.setText(codesArrayList.get(postion).getCode());
            }
        });
        recyclerView.setAdapter(countryListAdapter);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        // Makes the window behind the dialog layout transparent.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        txtCountryCode.setOnClickListener(view -> dialog.show());

        btnGenerate.setOnClickListener(view -> {
            // Only an empty field is rejected; unlike the email check, the text is not trimmed, so
            // spaces pass.
            if (TextUtils.isEmpty(edtPhoneNumber.getText().toString())) {
                showToast(getResources().getString(R.string.enter_phone_number));
                return;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("mobile_number", edtPhoneNumber.getText().toString());
            hashMap.put("c_code", txtCountryCode.getText().toString());
            showAvLoading();

            hideKeyboard();
            // The field and the button are disabled while the request runs, and both callbacks
            // enable them again.
            edtPhoneNumber.setFocusable(false);
            btnGenerate.setClickable(false);
            DataManager.getDataManager().generateOTP(hashMap, new RetrofitCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    edtPhoneNumber.setFocusable(true);
                    btnGenerate.setClickable(true);
                    hideAvLoading();
                    showToast(response);
                    // The number and code are read again from the views, which cannot change while
                    // the request runs. After starting the next screen this one finishes, so Back
                    // does not return to it.
                    startActivity(new Intent(GenerateOTPActivity.this, OTPAuthenticationActivity.class)
                            .putExtra("phone_number", edtPhoneNumber.getText().toString())
                            .putExtra("c_code", txtCountryCode.getText().toString())
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                }

                @Override
                public void onError(String errorMessage) {
                    // The error path also turns touch-mode focus back on before it restores focus
                    // and the button.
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
    public void onConnected(Bundle bundle) {
        Log.d("TiaMD ", "Connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("TiaMD ", "GoogleApiClient is suspended with cause code: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("TiaMD ", "GoogleApiClient failed to connect: " + connectionResult);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the hint picker result is handled; other request codes go to the superclass only.
        switch (requestCode) {
            case HINT:
                if (resultCode == RESULT_OK) {
                    // The credential id holds the phone number the user chose.
                    Credential cred = data.getParcelableExtra(Credential.EXTRA_KEY);
                    setPhoneNumber(cred.getId());
                } else {
                    // On cancel the field can take focus again so the number can be typed.
                    edtPhoneNumber.setFocusable(true);
                }
                break;
        }
    }

    /**
     * Each call adds one tap; the eighth opens AppCodeActivity as a fresh activity and resets the
     * count.
     */
    public void onImageLogoClick(View view) {
        tapCount++;
        if (tapCount == 8) {
            tapCount = 0;
            gotoFreshActivity(AppCodeActivity.class);
        }
    }

    /**
     * Sizes a buffer with available(), fills it with one read and decodes it as UTF-8; it returns
     * null if opening or reading throws.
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
