/*
 * Verifies a phone number with a one-time code and then sets up the signed-in session. onCreate
 * wires the views, starts a 60-second resend countdown and stores the FCM token in Session, while
 * onStart registers the SMS receiver and starts an SMS user-consent request that onStop balances
 * by unregistering. The submit button either sends the typed code through LoginPresenter or, once
 * its label reads resend, asks DataManager for a new code. The presenter answers through
 * onSuccessLogin, onSuccessLoginFailed or onError; on success the user's fields go into Session
 * and, depending on how many organizations came back and whether terms were accepted, one
 * organization is saved or the organization list opens.
 */
package com.bravevel.caretel.activities.starhealth;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.models.ConcentForm;
import com.bravevel.caretel.models.Organization;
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

import java.util.ArrayList;
import java.util.HashMap;

public class OTPAuthenticationActivity extends BaseActivity implements LoginView {


    LoginPresenter loginPresenter;
    private EditText edtOTP;
    private MaterialButton btnSubmit;
    private TextView txtResendTime;
    /**
     * Holds the digits of the last SMS word scanned in onActivityResult; empty until a message
     * with digits is read.
     */
    private String userOTP = "";
    private static final int SMS_CONSENT_REQUEST = 2;

    /**
     * Set true only by the countdown's onFinish; setResendTimer, any edit of the code field and
     * onError put it back to false, and the click handler reads it to decide between verifying and
     * resending.
     */
    private boolean countDownCompleted = false;
    private SmsRetrieverClient smsReceiver;

    /**
     * Only reacts to SMS_RETRIEVED_ACTION. On SUCCESS it starts the consent dialog, whose result
     * comes back to onActivityResult under SMS_CONSENT_REQUEST; the TIMEOUT branch changes no
     * state of the screen.
     */
    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                @SuppressLint("WrongConstant") Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        try {
                            startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException ignored) {
                        }
                        break;
                    case CommonStatusCodes.TIMEOUT:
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
        // The token arrives asynchronously; the verify request reads device_token from Session, so
        // a submit before this completes sends whatever token Session already held, and on failure
        // the stored token is left unchanged.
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
                        Log.w("starhealthsocket", "tokatoken received");
                    }
                });

    }


    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Registered here and unregistered in onStop, so the receiver only listens while the
        // screen is visible and the two calls stay paired.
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


    @SuppressLint("TaskMainThread")
    public void startSMSListener() {
        try {
            smsReceiver = SmsRetriever.getClient(this);
            // A new consent request is started on every onStart; the success and failure listeners
            // only log, and any exception thrown while starting is printed and swallowed.
            Task<Void> task = smsReceiver.startSmsUserConsent(null);
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d("starhealthsocket", "Successfully started retriever, : ");
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d("starhealthsocket", "Failed to start retriever : ");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The message is only parsed when the request code matches and the user allowed access
        // (RESULT_OK); any other result leaves the field untouched.
        if (requestCode == SMS_CONSENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                String userOTPMessage = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                Log.d("starhealthsocket", "onActivityResult: SMS received");

                // The first word of the SMS that contains digits is taken as the OTP
                for (String string : userOTPMessage.split(" ")) {
                    // Each space-separated word is stripped to its digits; for "Your OTP is 4821."
                    // the first three words give "" and "4821." gives "4821", which ends the loop.
                    userOTP = string.replaceAll("[^0-9]", "");
                    if (!TextUtils.isEmpty(userOTP)) {
                        // Cancelling stops onFinish from later flipping the label to resend after
                        // the code has already been filled in.
                        countDownTimer.cancel();
                        txtResendTime.setVisibility(View.GONE);
                        btnSubmit.setText(getResources().getString(R.string.ok));
                        Log.d("starhealthsocket", "sign_otp received");
                        // setText also fires the TextWatcher, which cancels the timer again and
                        // keeps the label at ok.
                        edtOTP.setText(userOTP);
                        edtOTP.setSelection(userOTP.length());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Ticks once a second for 60 seconds; the field is built before onCreate runs, so
     * setResendTimer and onError can start it.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @SuppressLint("DefaultLocale")
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining whole seconds, e.g. 45300 ms left gives 45 and the text "45
            // Sec".
            txtResendTime.setText(String.format("%02d Sec", (millisUntilFinished / 1000) % 60));
        }

        @Override
        public void onFinish() {
            // When time runs out the button label switches to resend and countDownCompleted lets
            // the next tap request a new code.
            txtResendTime.setVisibility(View.GONE);
            btnSubmit.setText(getResources().getString(R.string.resend_otp));
            countDownCompleted = true;
        }
    };


    /**
     * Used at creation and after a successful resend; it resets the label to ok and restarts the
     * 60-second countdown from the beginning.
     */
    private void setResendTimer() {
        txtResendTime.setVisibility(View.VISIBLE);
        countDownCompleted = false;
        btnSubmit.setText(getResources().getString(R.string.ok));
        countDownTimer.start();
    }


    private void initViews() {
        edtOTP = findViewById(R.id.edtOTP);
        btnSubmit = findViewById(R.id.btnSubmit);
        txtResendTime = findViewById(R.id.txtResendTime);

        edtOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit, typed or set from code, stops the countdown and resets the label, so
                // once the user types, the button verifies instead of offering a resend.
                countDownCompleted = false;
                countDownTimer.cancel();
                txtResendTime.setVisibility(View.GONE);
                btnSubmit.setText(getResources().getString(R.string.ok));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Chooses among three actions: resend when the countdown finished, resend when the label
        // already reads resend, otherwise verify the typed code.
        btnSubmit.setOnClickListener(view -> {
            if (countDownCompleted) {
                resendOTP();
            } else {
                // This label check covers onError, which shows the resend label while
                // countDownCompleted stays false.
                if (btnSubmit.getText().toString().contentEquals(getResources().getString(R.string.resend_otp))) {
                    // Clearing the field triggers the TextWatcher, so the label returns to ok
                    // before the new code is requested.
                    edtOTP.setText("");
                    resendOTP();
                } else {
                    if (TextUtils.isEmpty(edtOTP.getText().toString())) {
                        showToast(getResources().getString(R.string.please_enter_otp));
                    } else {
                        // Input and button stay disabled until onSuccessLogin,
                        // onSuccessLoginFailed or onError re-enables them.
                        edtOTP.setFocusable(false);
                        btnSubmit.setClickable(false);
                        HashMap<String, String> hashMap = new HashMap<>();
                        // A missing phone_number extra is sent as an empty string rather than left
                        // out.
                        hashMap.put("mobile_number", getIntent().hasExtra("phone_number") ? getIntent().getStringExtra("phone_number") : "");
                        hashMap.put("otp_number", edtOTP.getText().toString());
                        hashMap.put("device_token", Session.getFCMToken());

                        hashMap.put("app_type", "Cart");
                        hashMap.put("device_type", "0");


                        showAvLoading();
                        loginPresenter.verifyOTP(hashMap);
                    }

                }
            }


        });

    }


    /**
     * Requests a fresh code for the phone_number and c_code extras; on success the countdown
     * restarts and the server text is shown, on error only the message is shown and the label
     * stays as it was.
     */
    private void resendOTP() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile_number", getIntent().getStringExtra("phone_number"));
        hashMap.put("c_code", getIntent().getStringExtra("c_code"));
        showAvLoading();
        hideKeyboard();
        DataManager.getDataManager().generateOTP(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String datas) {
                setResendTimer();
                hideAvLoading();
                showToast(datas);

            }

            @Override
            public void onError(String message) {
                hideAvLoading();
                showToast(message);
            }
        });
    }


    @Override
    public void onSuccessLogin(User data) {
        hideAvLoading();
        edtOTP.setFocusableInTouchMode(true);
        edtOTP.setFocusable(true);
        btnSubmit.setClickable(true);
        saveUserDetails(data);

        SocketConnection.setUser(this);

        // Zero organizations clears the stored organization id and only shows the server message;
        // exactly one is saved directly; any other result goes to navigations.
        if (data.getOrganizations() != null && data.getOrganizations().size() == 0) {
            Session.setOrganizationId("");
            if (!TextUtils.isEmpty(data.getOrgMessage()))
                Toast.makeText(this, data.getOrgMessage(), Toast.LENGTH_SHORT).show();
        } else if (data.getOrganizations() != null && data.getOrganizations().size() == 1) {
            saveOrganization(data.getOrganizations().get(0));
        } else {
            navigations(data.getOrganizations());
        }


    }

    /**
     * With terms already accepted the user picks from OrganizationListActivity; otherwise
     * saveOrganization runs for the first organization whose isActive is "true" (none without a
     * list).
     */
    public void navigations(ArrayList<Organization> organizationsArrayList) {

        if (Session.getTermsConditions()) {
            gotoFreshActivity(OrganizationListActivity.class);
            finish();

        } else if (organizationsArrayList != null)
            for (Organization organization : organizationsArrayList) {
                if (organization.getIsActive().contentEquals("true")) {
                    saveOrganization(organization);
                    break;
                }

            }
    }

    /**
     * Copies login data into Session; the selected member, user and patient ids start out equal to
     * the logged-in user's own ids.
     */
    public void saveUserDetails(User data) {
        Session.setSessionId(data.getSessionId());
        Session.setUserName(data.getUserName());
        Session.setLocation(data.getLocation());
        Session.setTimeZone(data.getTimeZone());
        Session.setDirectoryEnabled(data.getDirectoryEnabled());
        Session.setSelectedMemberId(data.getUserId());

        Session.setUserId(data.getUserId());
        Session.setLoginPatientId(data.getLoginPatientId());
        Session.setSelectedUserId(Session.getUserId());
        Session.setSelectedPatientId(Session.getLoginPatientId());

        Session.setPolicyDetails(data.getInsuranceDetails());

        Session.setTermsNconditionReadStatus(data.getTermsNconditionReadStatus());
        Log.d("starhealthsocket", "getTermsNconditionReadStatus: " + Session.getTermsNconditionReadStatus());
        Log.d("starhealthsocket", "eadStatus: " + Session.getSelectedMemberId());

        // Only the exact string "true" marks the terms as accepted; any other value, including a
        // different case, stores false.
        if (Session.getTermsNconditionReadStatus().contentEquals("true")) {
            Session.setTermsConditions(true);

        } else {
            Session.setTermsConditions(false);

        }
        Log.d("starhealthsocket", "getTermsNconditionReadStatus: " + Session.getTermsNconditionReadStatus());

    }

    /**
     * Posts the chosen organization for the current user, copies the returned settings into
     * Session and then leaves this screen.
     */
    private void saveOrganization(Organization organization) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("doctor_id", "0");
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", organization.getOrgId());

        showLoading(this, getResources().getString(R.string.msg_please_wait));
        DataManager.getDataManager().saveDoctorOrganization(hashMap, new RetrofitCallback<ConcentForm>() {
            @Override
            public void onSuccess(ConcentForm concentForm) {
                Log.e("response", concentForm.getConcentForm());
                Session.setVisitTypeStatus(concentForm.getVisitsubtypes());
                Session.setWaitingRoomOrder(concentForm.getWaitingRoomOrderArray());
                Session.setOrganizationId(organization.getOrgId());
                Session.setOrganizationName(organization.getOrgName());
                Session.setConcentForm(concentForm.getConcentForm());
                Session.setMaxSessions(concentForm.getMaxSessions());
                Session.setMultipleAppointments(concentForm.getMultipleAppointments());
                Session.setTerms(concentForm.getTermsAndConditions());
                Session.setConsentFormEnable(concentForm.getConcentFormEnable());
                Session.setBroadcastCallEnable(concentForm.getBroadCastCallEnable());
                Session.setChatEnable(concentForm.getChatEnable());
                Session.setMessageEnable(concentForm.getWelcomeScreenMessage());
                Session.setDetailedRegistration(concentForm.getDetailedRegistrationForm());

                Session.setDirectoryEnabled(concentForm.getDirectoryEnabled());

                Session.setInboxMessageFlag(concentForm.getInboxMessageFlag());
                hideLoading();
                Log.d("starhealthsocket", "setOrganizationId: " + Session.getOrganizationId());


                // Accepted terms lead to the dashboard; otherwise DynamicFormActivity opens with
                // loginSuccessORG set and a cleared task.
                if (Session.getTermsConditions()) {
                    gotoFreshActivity(DashBoardActivity.class);
                    finish();
                } else {
                    startActivity(new Intent(OTPAuthenticationActivity.this, DynamicFormActivity.class).putExtra("loginSuccessORG", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));

                    finish();

                }


            }


            @Override
            public void onError(String message) {
                showToast(message);
                hideLoading();
            }
        });
    }

    @Override
    public void onSuccessLoginFailed(User data) {
        hideAvLoading();
        Session.setUserId(data.getUserId());
        edtOTP.setFocusableInTouchMode(true);
        edtOTP.setFocusable(true);
        btnSubmit.setClickable(true);
        gotoFreshActivity(UserRegistrationActivity.class);
        finish();
    }

    @Override
    public void onError(String message) {
        super.onError(message);

        hideAvLoading();
        edtOTP.setFocusableInTouchMode(true);
        edtOTP.setFocusable(true);
        btnSubmit.setClickable(true);
        txtResendTime.setVisibility(View.VISIBLE);
        btnSubmit.setText(getResources().getString(R.string.resend_otp));
        countDownCompleted = false;
        countDownTimer.start();
    }

}
