package com.bravevel.caretel.activities.ChangeMobileNumber;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.models.User;
import com.bravevel.caretel.presenters.LoginPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.LoginView;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * OTP screen for a new mobile number. It reads phone_number and c_code from the intent, verifies
 * the entered OTP, and offers a resend after a 60-second countdown.
 */
public class MobileNumberVerificationActivity extends BaseActivity implements LoginView {

    private final static int SMS_CONSENT_REQUEST = 2;
    private EditText edtOTP;
    private MaterialButton btnVerify;
    private TextView txtResendTime;
    private ProgressBar progressBar;
    /**
     * This holds the last parsed OTP candidate. It is overwritten for each word scanned.
     */
    private String userOTP = "";
    private boolean countDownCompleted = false;
    LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_verification);
        setToolBar(getResources().getString(R.string.change_mob_number));

        setBottomNavigation(0);
        loginPresenter = new LoginPresenter(this);

        initViews();
        // The timer must be started after initViews, because onTick and onFinish write to
        // txtResendTime and btnVerify.
        setResendTimer();
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("", "getInstanceId failed", task.getException());
                    return;
                }
                // Get new Instance ID token
                String token = task.getResult().getToken();
                // The FCM token is stored in the session independently of the verification flow. A
                // failed lookup only logs and leaves the stored token unchanged.
                Session.setFCMToken(token);
                Log.w("appsocket", "tokatoken received");
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // The receiver is registered in onStart and unregistered in onStop so the two calls stay
        // paired across visibility changes.
        registerReceiver(smsVerificationReceiver, intentFilter);
        startSMSListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (smsVerificationReceiver != null) {
            unregisterReceiver(smsVerificationReceiver);
        }
    }

    private SmsRetrieverClient smsRetrieverClient;

    /**
     * startSMSListener: Starts the SMS User Consent listener and logs whether it started.
     */
    private void startSMSListener() {
        try {
            smsRetrieverClient = SmsRetriever.getClient(this);

            // A null sender accepts a consent prompt for an SMS from any sender.
            Task<Void> task = smsRetrieverClient.startSmsUserConsent(null);
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Successfully started retriever
                    Log.d("appsocket", "Successfully started retriever, : ");
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Failed to start retriever
                    Log.d("appsocket", "Failed to start retriever : ");
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the OTP from the SMS message returned for the consent request.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == SMS_CONSENT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Get SMS message content
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                Log.d("appsocket", "onActivityResult");

                // If data or the message extra is null, this line throws.
                String[] strings = message.split(" ");

                // The first word containing digits is taken as the OTP.
                for (String s : strings) {

                    // Non-digits are removed per word, so "OTP:1234." gives "1234". A word such as
                    // "Rs50" would also match if it came before the code.
                    userOTP = s.replaceAll("[^0-9]", "");

                    if (!TextUtils.isEmpty(userOTP)) {
                        // The countdown is stopped so onFinish cannot flip the button to resend
                        // after the code has arrived.
                        countDownTimer.cancel();
                        txtResendTime.setVisibility(View.GONE);
                        btnVerify.setText(getResources().getString(R.string.ok));
                        Log.d("appsocket", "sign_otp received");
                        // setText triggers the watcher's beforeTextChanged, which cancels the
                        // timer again and sets the button text to verify_otp, replacing the OK
                        // text set just above.
                        edtOTP.setText(userOTP);
                        edtOTP.setSelection(userOTP.length());
                        break;
                    }
                }
            }
        }
    }



    /*
     * Initialize UI component.
     * */
    private void initViews() {
        edtOTP = findViewById(R.id.edtOTP);
        btnVerify = findViewById(R.id.btnVerify);
        txtResendTime = findViewById(R.id.txtResendTime);

        edtOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit cancels the countdown; a failed verify runs setResendTimer again, so the
                // resend option still appears after it.
                countDownCompleted = false;
                countDownTimer.cancel();
                txtResendTime.setVisibility(View.GONE);
                btnVerify.setText(getResources().getString(R.string.verify_otp));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        /*
         * Resends the OTP once the countdown has finished, otherwise verifies the entered OTP.
         * */
        btnVerify.setOnClickListener(v -> {

            // Once the countdown finishes, the same button performs a resend instead of a verify.
            if (countDownCompleted) {
                resendOTP();
            } else {
                if (TextUtils.isEmpty(edtOTP.getText().toString())) {
                    showToast(getResources().getString(R.string.please_enter_otp));
                    return;
                }

                /*
                 * @params:
                 * mobile_number
                 * otp_number
                 * country_code
                 * */
                HashMap<String, String> hashMap = new HashMap<>();
                // A missing phone_number is sent as "", but a missing c_code is put as null.
                hashMap.put("mobile_number", getIntent().hasExtra("phone_number") ? getIntent().getStringExtra("phone_number") : "");
                hashMap.put("otp_number", edtOTP.getText().toString());
                hashMap.put("country_code", getIntent().getStringExtra("c_code"));

                showAvLoading();

                DataManager.getDataManager().verifyPatientMobileNumber(hashMap, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String user) {
                        hideAvLoading();

                        // The from_verify_list extra selects the submit screen's "number updated"
                        // mode.
                        startActivity(new Intent(MobileNumberVerificationActivity.this, MobileNumberSubmitActivity.class).putExtra("from_verify_list",true));
                        finish();


                    }

                    @Override
                    public void onError(String errorMsg) {
                        hideAvLoading();
                        showToast(errorMsg);
                        setResendTimer();

                    }

                });


            }


        });
    }

    /**
     * CountDownTimer: counts down 60 seconds before the OTP can be resent.
     * 1. OnTick() - Shows the seconds left.
     * 2. OnFinish() - Switches the button to resend and disables the OTP field.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            txtResendTime.setText(String.format("%02d Sec",
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60));
        }

        public void onFinish() {

            txtResendTime.setVisibility(View.GONE);
            btnVerify.setText(getResources().getString(R.string.resend_otp));

            countDownCompleted = true;
            // The OTP field is disabled after timeout and enabled again in resendOTP before the
            // request is sent.
            edtOTP.setEnabled(false);
            edtOTP.setClickable(false);

        }
    };

    /*
     * Shows the countdown and starts the resend timer.
     * */
    private void setResendTimer() {

        txtResendTime.setVisibility(View.VISIBLE);
        countDownCompleted = false;
        btnVerify.setText(getResources().getString(R.string.verify_otp));

        // Start the Timer Again
        countDownTimer.start();
    }

    /*
     * Requests a new OTP.
     * @params
     * mobile_number
     * country_code
     * */
    private void resendOTP() {

        HashMap<String, String> hashMap = new HashMap<>();

        // A resend goes through the same change-number endpoint as the first request. A server
        // reply of onSuccessFailed hides the loading indicator and keeps the resend option.
        hashMap.put("mobile_number", getIntent().getStringExtra("phone_number"));
        hashMap.put("country_code", getIntent().getStringExtra("c_code"));
        hashMap.put("user_id", Session.getUserId());

        edtOTP.setEnabled(true);
        edtOTP.setClickable(true);

        showAvLoading();
        // Resent the OTP API call.
        DataManager.getDataManager().changePatientMobileNumber(hashMap, new RetrofitCallback<User>() {
            @Override
            public void onSuccess(User User) {
                // Reset the Timer
                setResendTimer();
                hideAvLoading();
            }

            @Override
            public void onSuccessFailed(User response) {
                hideAvLoading();
            }

            @Override
            public void onError(String errorMsg) {
                // if any failed response comes up.
                hideAvLoading();
                showToast(errorMsg);
            }
        });
    }

    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {

                final Bundle extras = intent.getExtras();
                // The status is read but the consent screen is not launched.
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                status.getStatusCode();
            }
        }
    };

}
