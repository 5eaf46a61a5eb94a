/*
 * Shows a form that adds a family member, or edits the member stored in Session when the intent
 * extra "fromMenu" is true. onCreate builds the views, asks FamilyMemberPresenter for relationship
 * options, and fills the form in edit mode. The options come back through onFetchRelationData,
 * which puts a "- select -" entry with id "-1" first; saving and both parameter builders look up
 * this list by spinner position. On save, the fields are checked, form-encoded and encrypted with
 * AESCrypt, then passed to the presenter with the compressed image path; onSuccess and onError
 * report the outcome. A profile image comes from a permission check, ImagePermissionListener, the
 * picker options and ImageCroppingActivity, and returns in onActivityResult, which stores the
 * compressed path in filePaths.
 */
package com.bravevel.caretel.activities.starhealth;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bravevel.caretel.Encryption.AESCrypt;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.ImageCroppingActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.Family;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.presenters.FamilyMemberPresenter;
import com.bravevel.caretel.utilities.CompressImageFile;
import com.bravevel.caretel.utilities.FileDatas;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.FamilyMemberView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import okio.Buffer;

public class AddNewFamilyMemberActivity extends BaseActivity implements FamilyMemberView {
    private static final String DATE_PATTERN = "(0?[1-9]|1[012]) [/.-] (0?[1-9]|[12][0-9]|3[01]) [/.-] ((19|20)\\d\\d)";
    private CircleImageView imageProfile;
    private RelativeLayout layoutImage;
    /**
     * Request code used by both cropping launches and checked in onActivityResult.
     */
    public static final int REQUEST_IMAGE = 100;
    private LinearLayout layoutCamera, layoutGallery;
    private EditText edtFirstName, edtLastName, edtDOB, edtEmail, edtPincode, edtAddress;
    private RadioGroup radioGnder;
    private RadioButton radioMale, radioFemale, radioTransgender;
    private Spinner spinnerRelation;
    private FamilyMemberPresenter memberPresenter;
    private Button btnSave;
    private ImageView calenderUpload;
    private TextView txtDateFrmt;
    private ArrayAdapter<SpinnerPreset> nationalityListAdapter;
    /**
     * Starts empty and is replaced in onFetchRelationData by the presenter's list with the
     * placeholder at index 0. The save listener reads it by spinner position, so the relationship
     * data must have arrived before saving.
     */
    private ArrayList<SpinnerPreset> spinnerPresetsList = new ArrayList<>();
    /**
     * Taken from Session in onCreate and read only in edit mode.
     */
    private Family familyMember;
    /**
     * Compressed image path set in onActivityResult; stays "" when no image is picked and is
     * passed to the presenter as is.
     */
    private String filePaths = "";
    /**
     * Holds the picked birth date in yyyy-MM-dd form.
     */
    private String currentDate = "";
    private String dateValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_family_member);
        // Read before setProfileDatas, which uses it right away in edit mode.
        familyMember = Session.getSelectedMember();
        initViews();
        // Edit mode needs "fromMenu" to be present and true; the same test is repeated in the save
        // listener, setProfileDatas, onFetchRelationData and onSuccess.
        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
            setToolBar("Edit Profile");
        } else {
            setToolBar(getResources().getString(R.string.add_new_member_small));
        }
        setBottomNavigation(0);
        memberPresenter = new FamilyMemberPresenter(this);
        // The relationship list comes back through onFetchRelationData.
        memberPresenter.fetchRelationShipDatas();
        // If the list has not arrived yet, getRelation here finds nothing and returns 0;
        // onFetchRelationData sets the selection again once the list arrives.
        setProfileDatas();
    }

    private Pattern pattern;
    private Matcher matcher;

    private void initViews() {
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtDOB = findViewById(R.id.edtDOB);
        radioGnder = findViewById(R.id.radioGnder);
        radioMale = findViewById(R.id.radioMale);
        radioFemale = findViewById(R.id.radioFemale);
        radioTransgender = findViewById(R.id.radioTransgender);
        spinnerRelation = findViewById(R.id.spinnerRelation);
        btnSave = findViewById(R.id.btnSave);
        layoutImage = findViewById(R.id.layoutImage);
        edtEmail = findViewById(R.id.edtEmail);
        edtPincode = findViewById(R.id.edtPincode);
        edtAddress = findViewById(R.id.edtAddress);
        imageProfile = findViewById(R.id.image_profile);
        // Male is checked by default, so getGender yields "1" unless another button is chosen.
        radioMale.setChecked(true);
        calenderUpload = findViewById(R.id.calender_date_of_upload);
        txtDateFrmt = findViewById(R.id.txtDateFrmt);
        calenderUpload.setOnClickListener(dobOnClickListener);
        btnSave.setOnClickListener(saveOnClickListener);
        // Hides the keyboard and asks for camera and storage permissions; the picker opens only
        // when both are granted.
        layoutImage.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(AddNewFamilyMemberActivity.this);
            Dexter.withActivity(AddNewFamilyMemberActivity.this)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new ImagePermissionListener(AddNewFamilyMemberActivity.this)).check();
        });
        txtDateFrmt.setVisibility(View.GONE);
        edtDOB.addTextChangedListener(new TextWatcher() {
            // Length before each edit, so afterTextChanged can tell typing (growth) from deleting.
            int prevL = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prevL = edtDOB.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                txtDateFrmt.setVisibility(View.GONE);
                int length = s.length();
                // insert the separators while typing MM-dd-yyyy
                if ((prevL < length) && (length == 2 || length == 5)) {
                    s.append("-");
                }
                // Ten characters is a full MM-dd-yyyy date, so the keyboard is dismissed.
                if (prevL < length && length == 10) {
                    hideKeyboard();
                }
                // Checked on every change; for example "13-01-2000" fails the month range and
                // shows the format hint.
                if (isValidDate(edtDOB.getText().toString())) {
                    txtDateFrmt.setVisibility(View.GONE);
                } else {
                    txtDateFrmt.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Needs two-digit month 01–12 and day 01–31, a four-digit year, and dashes as separators, so
     * "1-5-2000" and "01/05/2000" both fail.
     */
    public static boolean isValidDate(String date) {
        String DATE_FORMAT = "^(1[0-2]|0[1-9])-(3[01]|[12][0-9]|0[1-9])-[0-9]{4}$";
        Pattern pattern = Pattern.compile(DATE_FORMAT);
        Matcher matcher = pattern.matcher(date);
        return (matcher.matches());
    }

    /**
     * Checks run in order and the first failure shows a toast and stops. The relationship check
     * rejects the "-1" placeholder. The mode then picks update or add, and both need a valid birth
     * date.
     */
    View.OnClickListener saveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(edtFirstName.getText().toString())) {
                showToast(getResources().getString(R.string.select_first_name));
            } else if (TextUtils.isEmpty(edtLastName.getText().toString())) {
                showToast(getResources().getString(R.string.select_last_name));
            } else if (spinnerPresetsList.get(spinnerRelation.getSelectedItemPosition()).getId().contentEquals("-1")) {
                showToast(getResources().getString(R.string.select_relationship));
            } else if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
                if (!isValidDate(edtDOB.getText().toString())) {
                    showToast(getResources().getString(R.string.dob_valid));

                } else {
                    // The loading dialog is hidden again in onSuccess or onError.
                    showLoading(AddNewFamilyMemberActivity.this, getResources().getString(R.string.msg_please_wait));
                    memberPresenter.updateProfile(getUpdateParams(), filePaths);
                }
            } else {
                if (!isValidDate(edtDOB.getText().toString())) {
                    showToast(getResources().getString(R.string.dob_valid));

                } else {
                    showLoading(AddNewFamilyMemberActivity.this, getResources().getString(R.string.msg_please_wait));
                    memberPresenter.addNewFamilyMembers(getAddMembersParams(), filePaths);
                }
            }
        }
    };

    /**
     * Builds a url-encoded form of session ids, patient id, relation, gender, names, email,
     * pincode, address and birth date, then encrypts the whole string. Any exception is printed
     * and "" is returned.
     */
    private String getUpdateParams() {
        String result = "";
        try {
            AESCrypt aesCrypt = new AESCrypt("");
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("user_id", Session.getUserId());
            builder.add("session_id", Session.getSessionId());
            builder.add("patient_id", Session.getSelectedPatientId());
            // The "-1" placeholder is sent as an empty relation_id instead of its id.
            if (spinnerPresetsList.get(spinnerRelation.getSelectedItemPosition()).getId().contentEquals("-1")) {
                builder.add("relation_id", "");
            } else {
                builder.add("relation_id", spinnerPresetsList.get(spinnerRelation.getSelectedItemPosition()).getId());
            }
            builder.add("gender", getGender());
            builder.add("first_name", edtFirstName.getText().toString());
            builder.add("last_name", edtLastName.getText().toString());
            builder.add("email", edtEmail.getText().toString());
            builder.add("pincode", edtPincode.getText().toString());
            builder.add("address", edtAddress.getText().toString());
            // Converts the typed date to the server form; for example "12-25-1990" becomes
            // "1990-12-25".
            builder.add("dob", Utils.convertDate("MM-dd-yyyy", edtDOB.getText().toString(), "yyyy-MM-dd"));
            RequestBody requestBody = builder.build();
            Buffer buffer = new Buffer();
            // Writing the FormBody into an okio Buffer gives its encoded text, such as
            // "first_name=Ann&last_name=Lee", which is what gets encrypted.
            requestBody.writeTo(buffer);
            String encrypted = aesCrypt.encrypt(buffer.readUtf8());
            // Line breaks in the encrypted text are removed so the value is a single line.
            result = encrypted.replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same encoding and encryption as getUpdateParams, but the relation key is "relationship_id",
     * and there is no patient id, email, pincode or address.
     */
    private String getAddMembersParams() {
        String value = "";
        try {
            AESCrypt aesCrypt = new AESCrypt("");
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("user_id", Session.getUserId());
            builder.add("session_id", Session.getSessionId());
            if (spinnerPresetsList.get(spinnerRelation.getSelectedItemPosition()).getId().contentEquals("-1")) {
                builder.add("relationship_id", "");
            } else {
                builder.add("relationship_id", spinnerPresetsList.get(spinnerRelation.getSelectedItemPosition()).getId());
            }
            builder.add("gender", getGender());
            builder.add("first_name", edtFirstName.getText().toString());
            builder.add("last_name", edtLastName.getText().toString());
            builder.add("dob", Utils.convertDate("MM-dd-yyyy", edtDOB.getText().toString(), "yyyy-MM-dd"));
            RequestBody requestBody = builder.build();
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            String encrypted = aesCrypt.encrypt(buffer.readUtf8());
            value = encrypted.replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    View.OnClickListener dobOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePickerDialog(v, false, true, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // DatePicker months start at 0, hence month + 1. For 5 March 1990 the string
                    // "5-3-1990" is read as dd-MM-yyyy and written back as MM-dd-yyyy. Setting the
                    // text also runs the DOB watcher, which checks the result.
                    edtDOB.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));
                    // Reads the field back and stores it in yyyy-MM-dd form.
                    currentDate = Utils.convertDate("MM-dd-yyyy", edtDOB.getText().toString() , "yyyy-MM-dd");
                }
            });
        }
    };

    /**
     * Fills the form with the selected member's details when editing.
     */
    private void setProfileDatas() {
        // Add mode leaves the form blank, with Male checked.
        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
            btnSave.setText(R.string.update);
            edtFirstName.setText(familyMember.getFirstName());
            edtLastName.setText(familyMember.getLastName());

            // The stored yyyy-MM-dd date is shown as MM-dd-yyyy; for example "1990-12-25" becomes
            // "12-25-1990".
            edtDOB.setText(Utils.convertDate("yyyy-MM-dd",familyMember.getDob(),"MM-dd-yyyy"));

            if (!TextUtils.isEmpty(familyMember.getProfileImage())) {
                Glide.with(AddNewFamilyMemberActivity.this).load(familyMember.getProfileImage()).into(imageProfile);
            }
            // Uses the same codes as getGender: "1" is male, "2" is female, and any other value
            // checks transgender.
            if (familyMember.getGender().contentEquals("1")) {
                radioMale.setChecked(true);
            } else if (familyMember.getGender().contentEquals("2")) {
                radioFemale.setChecked(true);
            } else {
                radioTransgender.setChecked(true);
            }
            // For "Self", the email, address and pincode fields are shown and filled, and the
            // relation spinner is hidden.
            if (familyMember.getRelationName().contentEquals("Self")) {
                findViewById(R.id.txtEmail).setVisibility(View.VISIBLE);
                edtEmail.setVisibility(View.VISIBLE);
                edtEmail.setText(familyMember.getEmail());
                edtEmail.setEnabled(true);
                findViewById(R.id.txtRelation).setVisibility(View.GONE);
                spinnerRelation.setVisibility(View.GONE);
                findViewById(R.id.txtAddress).setVisibility(View.VISIBLE);
                edtAddress.setVisibility(View.VISIBLE);
                edtAddress.setText(familyMember.getAddress());
                edtAddress.setEnabled(true);
                findViewById(R.id.txtPincode).setVisibility(View.VISIBLE);
                edtPincode.setVisibility(View.VISIBLE);
                edtPincode.setText(familyMember.getPincode());
                edtPincode.setEnabled(true);
            } else {
                // Selects the member's relation by id, or index 0 when there is no match or the
                // list is still empty.
                spinnerRelation.setSelection(getRelation(familyMember.getRelationId(), spinnerPresetsList));
            }
        }
    }

    //Get the selected relation
    private int getRelation(String relationId, ArrayList<SpinnerPreset> spinnerPresetsList) {
        // Linear search that returns the first index whose id matches; 0 otherwise, which is the
        // placeholder once the list is loaded.
        for (int i = 0; i < spinnerPresetsList.size(); i++) {
            if (spinnerPresetsList.get(i).getId().contentEquals(relationId)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onUploadProgress(int progress) {
        // Passes upload progress to the base class's progress bar.
        updateProgresBar(progress);
    }

    /**
     * Get the user selected gender.
     *
     * @return gender
     */
    public String getGender() {
        // Maps the checked button's label text to a code, so the labels must read exactly "Male",
        // "Female" or "Transgender". With no checked button, or any other label text, it returns
        // "".
        String gender = "";
        if (radioGnder.getCheckedRadioButtonId() != -1) {
            String selectedRadioTxt = ((RadioButton) findViewById(radioGnder.getCheckedRadioButtonId())).getText().toString();
            switch (selectedRadioTxt) {
                case "Male": {
                    gender = "1";
                    break;
                }
                case "Female": {
                    gender = "2";
                    break;
                }
                case "Transgender": {
                    gender = "3";
                    break;
                }
            }
        }
        return gender;
    }

    @Override
    public void onFetchRelationData(ArrayList<SpinnerPreset> spinnerPresetsList) {
        // Placeholder with id "-1" put at index 0; the save checks detect "nothing chosen" by this
        // id. The list passed in is changed in place and kept as the field.
        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("- select -");
        spinnerPresetsList.add(0, spinnerPreset);
        this.spinnerPresetsList = spinnerPresetsList;
        nationalityListAdapter = new ArrayAdapter<SpinnerPreset>(this, android.R.layout.simple_list_item_1, spinnerPresetsList);
        nationalityListAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerRelation.setAdapter(nationalityListAdapter);
        // Sets the selection again now that the list is loaded, since setProfileDatas may have run
        // against an empty list.
        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
            spinnerRelation.setSelection(getRelation(familyMember.getRelationId(), spinnerPresetsList));
        }
    }

    @Override
    public void onSuccess(String message) {
        // In edit mode the dashboard is opened fresh; in both modes this screen then closes.
        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
            gotoFreshActivity(DashBoardActivity.class);
        }
        hideLoading();
        showToast(message);
        finish();
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        hideLoading();
        showToast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sent for every result, including cancellations and other request codes, to tell
        // receivers in this app's package that the camera is no longer open.
        Intent broadCastIntent = new Intent("10245");
        broadCastIntent.setPackage(TiaPerpheralApp.appContext.getPackageName());
        broadCastIntent.putExtra("isCameraOpened", false);
        // FLAG_RECEIVER_FOREGROUND exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            broadCastIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        TiaPerpheralApp.appContext.sendBroadcast(broadCastIntent);
        CompressImageFile imageFile = new CompressImageFile();
        // Only a successful crop result is handled; the cropped image Uri comes in the "path"
        // extra.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            @SuppressWarnings("deprecation")
            Uri fileUri = data.getParcelableExtra("path");
            try {
                // The bitmap itself is discarded; if the Uri can't be read, the IOException skips
                // the remaining steps and filePaths keeps its earlier value.
                MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                String paths = FileDatas.getPath(AddNewFamilyMemberActivity.this, fileUri);
                // The compressed file is what gets uploaded, while the preview loads from the
                // original Uri.
                filePaths = imageFile.compressImage(AddNewFamilyMemberActivity.this, paths);
                loadProfile(fileUri.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Load profile image to the given view.
     *
     * @param url image location
     */
    private void loadProfile(String url) {
        Log.d("TAG", "Image cache path: " + url);
        Glide.with(this).load(url)
                .into(imageProfile);
        // A transparent color filter so the loaded photo is shown without tint.
        imageProfile
                .setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
    }


    /**
     * Show Bottom sheet with camera and gallery options.
     */
    private void showBottomSheetDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_image_options, null);
        layoutGallery = view.findViewById(R.id.layoutGallery);
        layoutCamera = view.findViewById(R.id.layoutCamera);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(view);
        dialog.show();
        layoutCamera.setOnClickListener(v -> {
            dialog.hide();
            // The camera is refused with a toast while Session reports a call in progress; the
            // gallery option has no such check.
            if (!Session.isCallFromRC() && !Session.isCallFromWebRR()) {
                cameraChooserIntent(0);
            } else {
                showToast(getResources().getString(R.string.already_in_call));

            }

        });
        layoutGallery.setOnClickListener(v -> {
            dialog.hide();
            Utils.hideSoftKeyboard(AddNewFamilyMemberActivity.this);
            galleyMediastoreIntent();
        });
    }

    private Uri mCropImageUri;

    /**
     * Show image picker options to pick image from camera or gallery.
     */
    final void showImagePickerOptions() {
        // Called by ImagePermissionListener once all permissions are granted, then opens the
        // cropping screen with the chosen source.
        ImageCroppingActivity.showImagePickerOptions(this, new ImageCroppingActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }
        });
    }

    /**
     * Launch the cropping activity with the camera as source.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(AddNewFamilyMemberActivity.this, ImageCroppingActivity.class);
        // Option 0 selects the camera; the crop is locked to 1:1, so the profile image is square.
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        // Caps the cropped bitmap at 1000 by 1000 pixels.
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Launch the cropping activity with the gallery as source.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(this, ImageCroppingActivity.class);
        // Option 1 selects the gallery, with the same square crop but no size cap.
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }
}
