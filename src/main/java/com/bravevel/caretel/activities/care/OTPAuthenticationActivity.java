/*
 * Verifies a phone number with a one-time code, which the user either types or lets the SMS User
 * Consent API fill in; the submit button sends it with the stored FCM token to
 * LoginPresenter.verifyOTP. A 60-second CountDownTimer decides what that button does: while the
 * timer runs, or after any edit to the field, it submits, and once the timer finishes
 * countDownCompleted is set and the button asks DataManager for a new code instead. The SMS
 * receiver is registered in onStart and removed in onStop, and the consent screen's answer comes
 * back through onActivityResult. The LoginView callbacks unlock the form and route to the
 * dashboard, registration or terms screen.
 */
package com.bravevel.caretel.activities.care;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.starhealth.TermsAndConditionsActivity;
import com.bravevel.caretel.models.User;
import com.bravevel.caretel.presenters.LoginPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.LoginView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;

public class OTPAuthenticationActivity extends BaseActivity implements LoginView {
    /**
     * Request code that links the consent screen's result in onActivityResult back to the SMS
     * flow.
     */
    private static final int SMS_CONSENT_REQUEST = 2;
    LoginPresenter loginPresenter;
    private SmsRetrieverClient smsReceiver;
    /**
     * Holds the digits of the last message word checked; after a successful fill it is the code
     * placed in edtOTP.
     */
    private String userOTP = "";
    /**
     * Chooses between verify and resend on a button tap; only the timer's onFinish sets it, while
     * setResendTimer and any text edit clear it.
     */
    private boolean countDownCompleted = false;
    private EditText edtOTP;
    private MaterialButton btnSubmit;
    private TextView txtResendTime;
    /**
     * Only a SUCCESS status is acted on; other status codes fall through the switch and are
     * ignored, so the user can still type the code by hand.
     */
    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        try {
                            // Shows the system consent prompt; if no activity can handle the
                            // intent, the exception is swallowed and manual entry remains the only
                            // path.
                            startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException ignored) {
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpauthentication);
        loginPresenter = new LoginPresenter(this);
        initViews();
        setResendTimer();

        // Fetches the FCM token asynchronously and stores it in Session, where the submit handler
        // reads it as device_token; a submit made before this completes sends whatever Session
        // held at that time.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        Session.setFCMToken(token);
                        Log.w("caretelsocket", "tokatoken received");
                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Create intent filter
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Passing SmsRetriever.SEND_PERMISSION limits delivery to senders holding that permission;
        // this registration must stay paired with the unregister in onStop.
        registerReceiver(smsVerificationReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        // Runs on every onStart, so each return to the screen opens a fresh consent window.
        startSMSListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (smsVerificationReceiver != null) {
            unregisterReceiver(smsVerificationReceiver);
        }
    }

    /**
     * Passing null to startSmsUserConsent accepts a message from any sender; the task result is
     * only logged, and the SMS itself arrives through smsVerificationReceiver.
     */
    public void startSMSListener() {
        try {
            smsReceiver = SmsRetriever.getClient(this);
            Task<Void> task = smsReceiver.startSmsUserConsent(null);
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d("caretelsocket", "Successfully started retriever, : ");
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d("caretelsocket", "Failed to start retriever : ");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SMS_CONSENT_REQUEST:
                // A declined or cancelled consent leaves the field untouched and the timer
                // running.
                if (resultCode == Activity.RESULT_OK) {
                    // Get SMS message content
                    String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // Extract one-time code from the message and fill it into the OTP field
                    Log.d("caretelsocket", "onActivityResult: sms received");
                    // Example: "Your code is 4821." splits into words; "Your", "code" and "is"
                    // strip to empty, while "4821." strips to "4821", the first non-empty result,
                    // which fills the field. Any earlier word containing a digit would be picked
                    // first.
                    String[] messageArr = message.split(" ");

                    for(String messagePart : messageArr){
                        /**
                         * Regex to remove anything other than numbers
                         */
                        userOTP = messagePart.replaceAll("[^0-9]", "");
                        /**
                         * since elements are looped through
                         * an if statement ensures non-otp won't be picked up
                         */
                        if (!TextUtils.isEmpty(userOTP)) {
                            // Cancelling keeps onFinish from later turning the button into resend
                            // while a code is present; the setText below also fires the
                            // TextWatcher, which repeats these resets.
                            countDownTimer.cancel();
                            txtResendTime.setVisibility(View.GONE);
                            btnSubmit.setText(getResources().getString(R.string.ok));
                            Log.d("caretelsocket", "sign_otp detected");

                            edtOTP.setText(userOTP);
                            edtOTP.setSelection(userOTP.length());
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Must run after initViews because it touches the views; it puts the button into submit mode
     * and starts the countdown at create time, after a successful resend and after a verification
     * error.
     */
    private void setResendTimer() {
        txtResendTime.setVisibility(View.VISIBLE);
        countDownCompleted = false;
        btnSubmit.setText(getResources().getString(R.string.ok));
        countDownTimer.start();
    }

    /**
     * Ticks every 1000 ms for 60000 ms; for example a tick at 45000 ms shows "45 Sec".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {

            txtResendTime.setText("" + String.format("%02d Sec",
                    ((millisUntilFinished / 1000) % 60)));

        }
        // From here a tap on the button requests a new code instead of verifying.
        public void onFinish() {
            txtResendTime.setVisibility(View.GONE);
            btnSubmit.setText(getResources().getString(R.string.resend_otp));
            countDownCompleted = true;
        }
    };

    private void initViews() {
        edtOTP = (EditText) findViewById(R.id.edtOTP);
        btnSubmit = (MaterialButton) findViewById(R.id.btnSubmit);
        txtResendTime = (TextView) findViewById(R.id.txtResendTime);
        // Any edit stops the countdown, and only setResendTimer restarts it, so after typing the
        // button stays in submit mode until a resend or an error.
        edtOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                countDownCompleted = false;
                countDownTimer.cancel();
                txtResendTime.setVisibility(View.GONE);
                btnSubmit.setText(getResources().getString(R.string.ok));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // When countDownCompleted is false, a tap validates and submits the code; when it is true,
        // the tap resends instead.
        btnSubmit.setOnClickListener(view -> {
            if(countDownCompleted){
                resendOTP();
            } else {
                if (TextUtils.isEmpty(edtOTP.getText().toString())) {
                    showToast(getResources().getString(R.string.please_enter_otp));
                } else {
                    // Locks the form so a second tap cannot submit again; onSuccessLogin,
                    // onSuccessLoginFailed and onError each unlock it.
                    edtOTP.setFocusable(false);
                    btnSubmit.setClickable(false);

                    HashMap<String, String> stringMap = new HashMap<>();
                    // Falls back to an empty string when the phone_number extra is absent.
                    stringMap.put("mobile_number", getIntent().hasExtra("phone_number") ? getIntent().getStringExtra("phone_number") : "");
                    stringMap.put("otp_number", edtOTP.getText().toString());
                    stringMap.put("device_token", Session.getFCMToken());
                    stringMap.put("app_type", "Cart");
                    stringMap.put("device_type", "0");
                    showAvLoading();
                    loginPresenter.verifyOTP(stringMap);
                }
            }
        });
    }

    private void resendOTP() {
        final HashMap<String, String> stringMap = new HashMap<>();
        // Unlike the submit handler, this passes the extras as read, so an absent extra gives a
        // null value.
        stringMap.put("mobile_number", getIntent().getStringExtra("phone_number"));
        stringMap.put("c_code", getIntent().getStringExtra("c_code"));
        showAvLoading();
        hideKeyboard();
        // On success the timer restarts and the button returns to submit mode; on error
        // countDownCompleted stays true, so the next tap resends again.
        DataManager.getDataManager().generateOTP(stringMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                setResendTimer();
                hideAvLoading();
                showToast(response);
            }

            @Override
            public void onError(String error) {
                hideAvLoading();
                showToast(error);
            }
        });
    }

    @Override
    public void onSuccessLogin(User user) {
        hideAvLoading();
        edtOTP.setFocusableInTouchMode(true);
        edtOTP.setFocusable(true);
        btnSubmit.setClickable(true);
        loginPresenter.saveUserDetails(user);
        SocketConnection.setUser(OTPAuthenticationActivity.this);
        if (Session.getTermsConditions()) {
            gotoFreshActivity(DashBoardActivity.class);
            finish();
        } else {
            startActivity(new Intent(this, TermsAndConditionsActivity.class).putExtra("loginSuccess", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
    }

    @Override
    public void onSuccessLoginFailed(User user) {
        hideAvLoading();
        Session.setUserId(user.getUserId());
        edtOTP.setFocusableInTouchMode(true);
        edtOTP.setFocusable(true);
        btnSubmit.setClickable(true);
        if (Session.getTermsConditions()) {
            gotoFreshActivity(UserRegistrationActivity.class);
            finish();
        } else {
            startActivity(new Intent(this, TermsAndConditionsActivity.class).putExtra("loginSuccess", false).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
    }

    @Override
    public void onError(String errorMessage) {
        super.onError(errorMessage);
        hideAvLoading();
        edtOTP.setFocusableInTouchMode(true);
        edtOTP.setFocusable(true);
        btnSubmit.setClickable(true);
        setResendTimer();
    }
}
