/*
 * Collects a new user's profile (name, date of birth, email, pincode, address, gender and an
 * optional photo), validates it, and submits it as an encrypted form string plus a photo path
 * through LoginPresenter. The presenter reports back through onUploadProgress, onSuccessLogin or
 * onError. On success the returned user is copied into Session, and the organization list decides
 * what comes next: stay on this screen, join the single organization and route onward, or open the
 * organization list. The photo path is held in filePaths, which onActivityResult fills from either
 * the gallery or the camera.
 */
package com.bravevel.caretel.activities.starhealth;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.Encryption.AESCrypt;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.models.ConcentForm;
import com.bravevel.caretel.models.Organization;
import com.bravevel.caretel.models.User;
import com.bravevel.caretel.presenters.LoginPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.CompressImageFile;
import com.bravevel.caretel.utilities.FileDatas;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.LoginView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import okio.Buffer;

public class UserRegistrationActivity extends BaseActivity implements LoginView {

    private CircleImageView imageProfile;
    private EditText edtName, edtEMail, edtAddress, edtPincode, edtDOB;
    private Spinner spinnerGender;
    /**
     * Position 0 is a placeholder that checkValidation rejects. getParams_2 sends the selected
     * position itself as gender, so Male is 1, Female 2 and Transgender 3, and reordering this
     * array changes the values sent.
     */
    String[] stringsGender = {"-select-", "Male", "Female", "Transgender"};
    private TextView txtDateFrmt, btnSubmit;
    private RelativeLayout layoutImage;
    private LoginPresenter loginPresenter;
    /**
     * Stays empty until a photo is picked, and registerUser passes it to the presenter even when
     * empty.
     */
    private String filePaths = "";
    private LinearLayout layoutCamera, layoutGallery, layoutConfirm;
    /**
     * Holds the picked birth date in yyyy-MM-dd form; it is set only by the date picker callback.
     */
    private String currentDate = "";
    private ImageView calenderUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);
        // The presenter gets this activity as its LoginView, so its results arrive through the
        // callbacks below.
        loginPresenter = new LoginPresenter(UserRegistrationActivity.this);
        initViews();
        setDatas();
    }

    private void initViews() {
        edtName = findViewById(R.id.edtName);
        edtDOB = findViewById(R.id.edtAge);
        edtEMail = findViewById(R.id.edtEMail);
        edtPincode = findViewById(R.id.edtPincode);
        edtAddress = findViewById(R.id.edtAddress);
        spinnerGender = findViewById(R.id.spinnerGender);
        btnSubmit = findViewById(R.id.btnSubmit);
        txtDateFrmt = findViewById(R.id.txtDateFrmt);
        layoutImage=findViewById(R.id.layoutImage);
        imageProfile=findViewById(R.id.image_profile);
        calenderUpload = findViewById(R.id.calender_date_of_upload);
        calenderUpload.setOnClickListener(dobOnClickListener);
        layoutConfirm = findViewById(R.id.layout_confirm);
        layoutImage.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(UserRegistrationActivity.this);
            showBottomSheetDialog();
        });

        //Set date format
        edtDOB.addTextChangedListener(new TextWatcher() {

            // Text length just before each edit, used to tell typing apart from deleting.
            int prevL = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prevL = edtDOB.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtDateFrmt.setVisibility(View.GONE);
                int length = s.length();
                // Adds dashes while typing. Entering "12" gives length 2 and becomes "12-", and
                // "12-25" becomes "12-25-". The append fires the watcher again, but prevL is then
                // 2 and the length 3, so no second dash is added. When deleting, prevL is larger
                // than the length, so no dash is added.
                if ((prevL < length) && (length == 2 || length == 5))
                    s.append("-");
                // Ten characters is a full MM-dd-yyyy date, so the keyboard is hidden.
                if ((prevL < length) && (length == 10))
                    hideKeyboard();

                // The format hint stays visible until the text fully matches isValidDate.
                if (isValidDate(edtDOB.getText().toString())) {
                    isValidDate(edtDOB.getText().toString());
                    txtDateFrmt.setVisibility(View.GONE);

                } else {
                    txtDateFrmt.setVisibility(View.VISIBLE);
                }
            }
        });
        layoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerUser();
            }
        });
    }

    /**
     * Matches MM-dd-yyyy with month 01–12 and day 01–31, independent of month; "12-25-1990"
     * matches, while "13-01-1990" and "1-5-1990" do not.
     */
    public static boolean isValidDate(String date) {
        String regex = "^(1[0-2]|0[1-9])-(3[01]|[12][0-9]|0[1-9])-[0-9]{4}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(date);
        return matcher.matches();
    }

    private void setDatas() {
        // The dropdown rows follow the stringsGender order, so selected positions map straight
        // back to that array.
        ArrayAdapter spinnerArrayAdapterGender = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, stringsGender);
        spinnerArrayAdapterGender.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerGender.setAdapter(spinnerArrayAdapterGender);
    }

    /**
     * Runs only when every field check passes. An empty params string means building or encrypting
     * the body threw. The submit layout is made unclickable until onSuccessLogin or onError
     * re-enables it, so repeated taps cannot send duplicate registrations.
     */
    private void registerUser() {
        if (checkValidation()) {
            String params = getParams_2();
            if (TextUtils.isEmpty(params)) {
                showToast("Unable to register. Please try again.");
                return;
            }
            showAvLoading();
            layoutConfirm.setClickable(false);
            loginPresenter.registerUser(params,filePaths);
        }
    }

    /**
     * Builds an OkHttp form body, writes it into an Okio Buffer and reads it back as the
     * URL-encoded string (name=value pairs joined by &), then encrypts that whole string. Any
     * exception along the way yields "".
     */
    private String getParams_2() {
        String params = "";
        try {
            AESCrypt mAesCrypt = new AESCrypt("");
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("session_id", Session.getSessionId());
            builder.add("user_id", Session.getUserId());
            builder.add("name", edtName.getText().toString());
            builder.add("email", edtEMail.getText().toString());
            // Reorders the typed date for the server; 12-25-1990 is sent as 1990-12-25.
            builder.add("dob", Utils.convertDate("MM-dd-yyyy", edtDOB.getText().toString(), "yyyy-MM-dd"));
            builder.add("gender", String.valueOf(spinnerGender.getSelectedItemPosition()));
            builder.add("pincode", edtPincode.getText().toString());
            builder.add("address", edtAddress.getText().toString());
            builder.add("device_token", Session.getFCMToken());
            builder.add("app_type", "Cart");
            builder.add("device_type", "0");
            builder.add("app_name", "starhealth");
            builder.add("org_id", "102");
            RequestBody body = builder.build();
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            params = buffer.readUtf8();
            params = mAesCrypt.encrypt(params);
            // Removes any line breaks from the encrypted text so it is sent as one unbroken
            // string.
            params = params.replace("\n", "");

        } catch (Exception e) {
            e.printStackTrace();
            params = "";
        }
        return params;
    }

    @Override
    public void onUploadProgress(int cent) {
        // Forwards the presenter's upload percentage to the base activity's progress bar.
        updateProgresBar(cent);
    }

    @Override
    public void onSuccessLogin(User user) {
        // Re-enables submit and clears the loader before any navigation happens.
        layoutConfirm.setClickable(true);
        hideAvLoading();
        saveUserDetails(user);
        Session.setOrgId("");
        SocketConnection.setUser(this);
        // A non-null empty list leaves the organization unset, shows the server's message and
        // keeps this screen open. Exactly one organization is joined directly. A null list or more
        // than one organization opens OrganizationListActivity and closes this screen.
        if (user.getOrganizations() != null && user.getOrganizations().size() == 0) {
            Session.setOrganizationId("");
            if (!TextUtils.isEmpty(user.getOrgMessage())) {
                Toast.makeText(this, user.getOrgMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (user.getOrganizations() != null && user.getOrganizations().size() == 1) {
            Organization organization = user.getOrganizations().get(0);
            saveOrganization(organization);
        } else {
            gotoFreshActivity(OrganizationListActivity.class);
            finish();
        }
    }

    /**
     * Posts the chosen organization with doctor_id "0". On success it copies the returned settings
     * into Session before routing, because the next screen is chosen from those settings. On error
     * it shows the message and stays here.
     */
    private void saveOrganization(final Organization organization) {
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", "0");
        params.put("user_id", Session.getUserId());
        params.put("organization_id", organization.getOrgId());
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        DataManager.getDataManager().saveDoctorOrganization(params, new RetrofitCallback<ConcentForm>() {
            @Override
            public void onSuccess(ConcentForm value) {
                Session.setVisitTypeStatus(value.getVisitsubtypes());
                Session.setWaitingRoomOrder(value.getWaitingRoomOrderArray());
                Session.setOrganizationId(organization.getOrgId());
                Session.setOrganizationName(organization.getOrgName());
                Session.setConcentForm(value.getConcentForm());
                Session.setMaxSessions(value.getMaxSessions());
                Session.setMultipleAppointments(value.getMultipleAppointments());
                Session.setTerms(value.getTermsAndConditions());
                Session.setConsentFormEnable(value.getConcentFormEnable());
                Session.setInboxMessageFlag(value.getInboxMessageFlag());
                Session.setBroadcastCallEnable(value.getBroadCastCallEnable());
                Session.setChatEnable(value.getChatEnable());
                Session.setMessageEnable(value.getWelcomeScreenMessage());
                Session.setDetailedRegistration(value.getDetailedRegistrationForm());
                Session.setDirectoryEnabled(value.getDirectoryEnabled());
                hideLoading();
                Log.d("starhealthsocket", "setOrganizationId: " + Session.getOrganizationId());
                Log.d("starhealthsocket", "getOrganizationId: " + Session.getBroadcastCallEnable());
                // "1" opens the detailed registration form with fromNewRegistration set; any other
                // value opens DynamicFormActivity. Both paths finish this activity so back does
                // not return here.
                if (Session.getDetailedRegistration().contentEquals("1")) {
                    Intent intent = new Intent(UserRegistrationActivity.this, DetailedRegistrationFormActivity.class);
                    intent.putExtra("fromNewRegistration", true);
                    startActivity(intent);
                    finish();
                } else {
                    gotoFreshActivity(DynamicFormActivity.class);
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

    /**
     * Order matters: the user id and login patient id must be stored before the selected ids are
     * copied from Session, or the selected ids would take the previous session's values.
     */
    public void saveUserDetails(User details) {
        Session.setSessionId(details.getSessionId());
        Session.setUserName(details.getUserName());
        Session.setLocation(details.getLocation());
        Session.setTimeZone(details.getTimeZone());
        Session.setDirectoryEnabled(details.getDirectoryEnabled());
        Session.setUserId(details.getUserId());
        Session.setLoginPatientId(details.getLoginPatientId());
        Session.setSelectedUserId(Session.getUserId());
        Session.setSelectedPatientId(Session.getLoginPatientId());
        Session.setPolicyDetails(details.getInsuranceDetails());
    }

    @Override
    public void onError(String msg) {
        // Re-enables submit and hides the loader so the user can correct input and retry.
        super.onError(msg);
        layoutConfirm.setClickable(true);
        hideAvLoading();
        showToast(msg);
    }


    /**
     * Checks fields in a fixed order (name, birth date, pincode, address, gender, then birth date
     * format) and stops at the first failure with a single toast. Email is not checked.
     */
    private boolean checkValidation() {
        if (TextUtils.isEmpty(edtName.getText().toString())) {
            showToast(getResources().getString(R.string.enter_name));
            return false;
        } else if (TextUtils.isEmpty(edtDOB.getText().toString())) {
            showToast(getResources().getString(R.string.enter_dob));
            return false;
        } else if (TextUtils.isEmpty(edtPincode.getText().toString())) {
            showToast(getResources().getString(R.string.enter_pincode));
            return false;
        } else if (TextUtils.isEmpty(edtAddress.getText().toString())) {
            showToast(getResources().getString(R.string.enter_address));
            return false;
        } else if (spinnerGender.getSelectedItemPosition() <= 0) {
            showToast("Please select Gender");
            return false;
        } else if (!(isValidDate(edtDOB.getText().toString()))) {
            showToast(getResources().getString(R.string.dob_valid));
            return false;
        }
        return true;
    }

    View.OnClickListener dobOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The picker month is zero-based, hence month + 1. Day 5, month 0, year 1990 gives
            // "5-1-1990", which is read as dd-MM-yyyy and written as "01-05-1990". Setting the
            // text also runs the date TextWatcher.
            showDatePickerDialog(view, false, true, (datePicker, year, month, day) -> {
                edtDOB.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", day + "-" + (month + 1) + "-" + year, "MM-dd-yyyy"));
                currentDate = Utils.convertDate("MM-dd-yyyy", edtDOB.getText().toString(), "yyyy-MM-dd");
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, keeping any earlier photo. Request code 20
        // is a gallery pick whose content URI is resolved to a file path. Code 9 is a camera
        // capture read from mCurrentPhotoPath, which the base activity holds.
        CompressImageFile imageFile = new CompressImageFile();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20:
                    Log.d("starhealth", "Select result");
                    if (data != null) {

                        Uri selectdImageURI = data.getData();
                        // filePaths holds the compressed copy's path, while the preview loads the
                        // original URI.
                        filePaths = imageFile.compressImage(this, FileDatas.getPath(this, selectdImageURI));
                        Glide.with(this).load(selectdImageURI).into(imageProfile);

                    }
                    break;
                case 9:

                    Log.d("starhealth", "Activity request camera");
                    Uri selectedImage = Uri.parse(mCurrentPhotoPath);
                    filePaths = imageFile.compressImage(this, selectedImage.getPath());
                    Glide.with(this).load(selectedImage).into(imageProfile);
                    // Asks the media scanner to index the captured photo; the completion callback
                    // does nothing.
                    MediaScannerConnection.scanFile(UserRegistrationActivity.this, new String[]{selectedImage.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Inflates a fresh options view on each call, replacing the layoutGallery and layoutCamera
     * references.
     */
    public void showBottomSheetDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_image_options, null);
        layoutGallery = view.findViewById(R.id.layoutGallery);
        layoutCamera = view.findViewById(R.id.layoutCamera);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
        layoutCamera.setOnClickListener((View v) -> {
            dialog.dismiss();
            // The camera is not opened while a call is active; a toast explains why.
            if (Session.isCallFromRC() || Session.isCallFromWebRR()) {
                showToast(getResources().getString(R.string.already_in_call));
            } else {
                cameraChooserIntent(0);
            }
        });
        layoutGallery.setOnClickListener((View v) -> {
            dialog.dismiss();
            Utils.hideSoftKeyboard(this);
            galleryChooserIntent(false, 0);
        });
    }
}
