/*
 * Menu screen that shows the selected family member's name and picture, the organization name and
 * the app version, and routes each menu entry to another activity. It also lets the user replace
 * the profile picture. The camera or gallery result arrives in onActivityResult, where the image
 * is compressed to a file whose path is kept in filePaths. uploadImage then sends that file
 * through LoginPresenter along with form parameters encrypted by getParams_2. Upload progress,
 * success and failure come back through the overridden onUploadProgress, onUploadSuccess and
 * onError, and the success handler reuses filePaths to show the new picture. A helper,
 * termsandconditionPDF, fetches the terms document path and opens it when it is a PDF.
 */
package com.bravevel.caretel.activities.starhealth;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bravevel.caretel.Encryption.AESCrypt;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.AppointmentListActivity;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.ChangeMobileNumber.MobileNumberChangeActivity;
import com.bravevel.caretel.activities.ConcernActivity;
import com.bravevel.caretel.activities.DoctorsListActivity;
import com.bravevel.caretel.activities.HomeConfigurationActivity;
import com.bravevel.caretel.activities.PatientSelectionActivity;
import com.bravevel.caretel.activities.SettingsActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.Family;
import com.bravevel.caretel.models.TermsAndCondition;
import com.bravevel.caretel.models.User;
import com.bravevel.caretel.presenters.LoginPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.CompressImageFile;
import com.bravevel.caretel.utilities.MediastoreUtils;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import okio.Buffer;

public class NavigationMenuActivity extends BaseActivity {

    /**
     * Filled only when Session has a selected member; otherwise it stays null.
     */
    private Family familyMember;
    private TextView profileLocation, txtVersion;
    private CoordinatorLayout coordinatorLayout;
    private BottomSheetBehavior sheetBehavior;
    private FrameLayout frameLayout;
    private TextView textView;
    //choose picture
    private LinearLayout layoutGallery, layoutCamera;
    private RelativeLayout layoutImage;
    /**
     * Path of the compressed image. It is written in onActivityResult and read by uploadImage and
     * onUploadSuccess, and an empty value means compression produced nothing.
     */
    private String filePaths = "";
    private CircleImageView imageProfile;
    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_many);
        setBottomNavigation(4);
        loginPresenter = new LoginPresenter(this);


        layoutGallery = findViewById(R.id.layoutGallery);
        layoutCamera = findViewById(R.id.layoutCamera);
        layoutImage = findViewById(R.id.layoutImage);
        imageProfile = findViewById(R.id.image_profile);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        frameLayout = coordinatorLayout.findViewById(R.id.frameLayoutContent);
        sheetBehavior = BottomSheetBehavior.from(frameLayout);
        // The picture chooser sheet starts hidden, so only the menu is visible on entry.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        textView = findViewById(R.id.text_profile_name);
        txtVersion = findViewById(R.id.txtVersion);
        txtVersion.setText("Version " + Utils.getVersionName(this));

        // With no selected member, the name and picture keep whatever the layout defines.
        if (Session.getSelectedMember() != null) {
            familyMember = Session.getSelectedMember();
            textView.setText(familyMember.getFirstName() + " " + familyMember.getLastName());

            // Glide falls back to the placeholder if the URL fails to load, and an empty URL uses
            // the placeholder directly without a request.
            if (!TextUtils.isEmpty(familyMember.getProfileImage())) {
                Glide.with(this).load(familyMember.getProfileImage())
                        .error(ContextCompat.getDrawable(this, R.drawable.ic_profile_image))
                        .into(imageProfile);
            } else {
                imageProfile.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_profile_image));
            }
        }

        findViewById(R.id.text_menu1).setOnClickListener(view -> gotoFreshActivity(AppointmentListActivity.class));
        // Menu entries 2 and 4 both open PatientSelectionActivity.
        findViewById(R.id.text_menu2).setOnClickListener(view -> gotoFreshActivity(PatientSelectionActivity.class));

        findViewById(R.id.text_menu3).setOnClickListener(view -> gotoFreshActivity(SettingsActivity.class));

        findViewById(R.id.text_menu4).setOnClickListener(view -> gotoFreshActivity(PatientSelectionActivity.class));
        // The doctors list is opened as a normal, non-emergency lookup, and CLEAR_TOP removes any
        // activities above an existing instance of it.
        findViewById(R.id.text_menu5).setOnClickListener(v -> {
            Intent doctorsListIntent = new Intent(NavigationMenuActivity.this, DoctorsListActivity.class);
            doctorsListIntent.putExtra("callFromEmergency", false);
            doctorsListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(doctorsListIntent);
        });
        findViewById(R.id.text_menu6).setOnClickListener(view -> showConfirmDialog());
        findViewById(R.id.text_menu7).setOnClickListener(view -> gotoFreshActivity(HomeConfigurationActivity.class));


        findViewById(R.id.text_menu8).setOnClickListener(v -> {
            Intent organizationIntent = new Intent(NavigationMenuActivity.this, OrganizationListActivity.class);
            // "from_settings" tells the organization list that it was opened from this menu.
            organizationIntent.putExtra("from_settings", true);
            organizationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(organizationIntent);
        });

        findViewById(R.id.nav_concern_drawer).setOnClickListener(view -> gotoFreshActivity(ConcernActivity.class));
        findViewById(R.id.nav_change_num).setOnClickListener(view -> gotoFreshActivity(MobileNumberChangeActivity.class));
        findViewById(R.id.nav_terms).setOnClickListener(v -> {
            Intent intent = new Intent(this, DownLoadTermsConditionActivity.class);
            intent.putExtra("fromMenu", true);
            startActivity(intent);
        });

        // The information entry is visible only when the detailed-registration flag is "1", but
        // its click listener is attached in every case.
        if (Session.getDetailedRegistration().contentEquals("1")) {
            findViewById(R.id.text_information).setVisibility(View.VISIBLE);
        } else
            findViewById(R.id.text_information).setVisibility(View.GONE);

        findViewById(R.id.text_information).setOnClickListener(v -> {
            Intent intent = new Intent(this, DetailedRegistrationFormActivity.class);
            intent.putExtra("fromMenu", true);
            startActivity(intent);
        });


        // Tapping the picture area opens the family member form in menu mode rather than the
        // picture chooser.
        layoutImage.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddNewFamilyMemberActivity.class);
            intent.putExtra("fromMenu", true);
            startActivity(intent);
        });
        // Before the camera chooser opens, a broadcast limited to this app's own package is sent
        // with isCameraOpened set to true.
        layoutCamera.setOnClickListener(v -> {
            Intent cameraIntent = new Intent("10245");
            cameraIntent.setPackage(TiaPerpheralApp.appContext.getPackageName());
            cameraIntent.putExtra("isCameraOpened", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            TiaPerpheralApp.appContext.sendBroadcast(cameraIntent);
            cameraChooserIntent(0);
        });

        layoutGallery.setOnClickListener(v -> {
            // The sheet is hidden before the gallery chooser opens, so it is not left showing when
            // the user returns.
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            galleryChooserIntent(false, 0);

        });
    }

    /**
     * Sends the organization and patient ids. An empty path shows a toast, a PDF path opens the
     * in-app viewer, and any other file type or an error is silently ignored.
     */
    private void termsandconditionPDF() {
        HashMap<String, String> param = new HashMap<>();
        param.put("organization_id", Session.getOrganizationId());
        param.put("patient_id", Session.getSelectedPatientId());
        DataManager.getDataManager().termsandconditionPDF(param, new RetrofitCallback<TermsAndCondition>() {
            @Override
            public void onSuccess(TermsAndCondition result) {
                if (TextUtils.isEmpty(result.getPath()))
                    showToast("Invalid file");
                else if (Utils.getMimeType(result.getPath()).contains("application/pdf")) {
                    startActivity(new Intent(NavigationMenuActivity.this, PdfDownloaderActivity.class)
                            .putExtra("pdf_view_url", result.getPath()));
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @Override
    protected void onStart() {
        // The organization name is read again on every start, so a change made on another screen
        // appears when the user comes back.
        super.onStart();
        profileLocation = findViewById(R.id.text_profile_location);
        profileLocation.setText(Session.getOrganizationName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This broadcast is sent for every result, including cancelled ones and unrelated request
        // codes, before the result code is checked.
        Intent cameraIntent = new Intent("10245");
        cameraIntent.setPackage(TiaPerpheralApp.appContext.getPackageName());
        cameraIntent.putExtra("isCameraOpened", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TiaPerpheralApp.appContext.sendBroadcast(cameraIntent);

        CompressImageFile compressImageFile = new CompressImageFile();
        if (resultCode == RESULT_OK) {
            // Request code 9 is the camera result: the photo path stored earlier in
            // mCurrentPhotoPath is compressed, and the media scanner is told about the original
            // file so it shows up in the device gallery.
            if (requestCode == 9) {
                Log.d("starhealth", "Activity request camera");
                Uri uri = Uri.parse(mCurrentPhotoPath);
                filePaths = compressImageFile.compressImage(this, uri.getPath());


                new File(uri.getPath());
                MediaScannerConnection.scanFile(this,
                        new String[]{uri.getPath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

                // Both the camera and gallery branches gate the upload on the compressed output.
                if (!TextUtils.isEmpty(filePaths)) {
                    uploadImage();
                } else
                    showToast(getResources().getString(R.string.invalid_file));
            } else if (requestCode == 20) {
                Log.d("starhealth", "Select result");
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    String selectedImagePath = MediastoreUtils.getPath(this, selectedImageUri);
                    filePaths = compressImageFile.compressImage(this, selectedImagePath);

                    if (!TextUtils.isEmpty(filePaths)) {
                        uploadImage();
                    } else
                        showToast(getResources().getString(R.string.invalid_file));
                }
            }
        }
    }

    /**
     * The upload dialog is created before the request starts, so onUploadProgress and
     * onUploadSuccess have a dialog to update and close.
     */
    private void uploadImage() {
        createImageUploadProgressBar(this, getResources().getString(R.string.image_uploading));
        String params = getParams_2();
        loginPresenter.saveProfilePicture(params, filePaths);
    }

    /**
     * Builds a form-encoded body such as "user_id=5&patient_id=7&session_id=abc", writes it into
     * an okio Buffer to get it as a UTF-8 string, encrypts it with AESCrypt, and strips newlines
     * so the result is a single line. If any step throws, the stack trace is printed and the value
     * reached so far is returned.
     */
    private String getParams_2() {
        String resultApi = "";
        try {
            AESCrypt aesCrypt = new AESCrypt("");
            RequestBody requestBody = new FormBody.Builder()
                    .add("user_id", Session.getUserId())
                    .add("patient_id", Session.getSelectedPatientId())
                    .add("session_id", Session.getSessionId()).build();
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            resultApi = buffer.readUtf8();
            resultApi = aesCrypt.encrypt(resultApi);
            resultApi = resultApi.replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultApi;
    }

    @Override
    public void onUploadProgress(int percent) {
        updateProgresBar(percent);
    }

    @Override
    public void onUploadSuccess(User user) {
        hideProgressBar();
        showToast(getResources().getString(R.string.success));
        Uri uri = Uri.fromFile(new File(filePaths));
        Glide.with(this).load(uri).into(imageProfile);
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        showToast(error);
        if (imgProgressDialog != null)
            imgProgressDialog.dismiss();
    }
}
