/*
 * Collects a photo of the patient for identity verification in the waiting-room flow. On start it
 * asks WaitingRoomPresenter for an image uploaded earlier and previews it. Capture or Retake opens
 * WaitingRoomFaceCaptureActivity through an activity-result launcher, and the returned local path
 * replaces the preview. Next either moves on when only a stored image exists, or uploads the new
 * file with encrypted form parameters, with progress reported through the WaitingRoomView
 * callbacks. The isFromCameraGalleryScreen flag links onActivityResult and onStart, so coming back
 * from the camera does not reload the stored image over the new one.
 */
package com.bravevel.caretel.activities.waitingroom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bravevel.caretel.Encryption.AESCrypt;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.WaitingRoomPatient;
import com.bravevel.caretel.presenters.WaitingRoomPresenter;
import com.bravevel.caretel.utilities.CompressImageFile;
import com.bravevel.caretel.views.WaitingRoomView;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;

public class WaitingPatientFaceVerificationActivity extends BaseActivity implements WaitingRoomView {


    //   declaring CardView
    private CardView cardViewID;
    private ImageView imgViewIdProof;
    private MaterialButton btnCapture, btnRetake, btnBack, btnNext;
    private TextView txtfileWarning;
    /**
     * filePaths holds the newly captured local file still to upload, and is empty when there is
     * none. uploadedFilePaths holds the server path of an image saved earlier. Together they
     * decide what Next does.
     */
    private String filePaths = "", uploadedFilePaths = "";
    private WaitingRoomPresenter waitingRoomPresenter;
    /**
     * Set when the capture screen is launched and in onActivityResult, and cleared after
     * navigation, so the onStart that follows a capture skips fetching the stored image.
     */
    private boolean isFromCameraGalleryScreen = false;

    /**
     * Registered as a field initializer, before the activity starts, because
     * registerForActivityResult is not allowed once the activity has reached the started state.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    CompressImageFile compressImageFile = new CompressImageFile();
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // From Android 11 (API 30) the returned path is used as is. On older
                        // versions the image first goes through CompressImageFile, and the
                        // compressed file's path is kept.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            filePaths = data.getStringExtra("filePath");
                        } else {
                            filePaths = compressImageFile.compressImage(WaitingPatientFaceVerificationActivity.this,
                                    data.getStringExtra("filePath"));
                        }
                        cardViewID.setVisibility(View.VISIBLE);
                        Uri uri = Uri.fromFile(new File(filePaths));
                        Glide.with(WaitingPatientFaceVerificationActivity.this).load(uri).into(imgViewIdProof);
                    }
                }
            });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_face_verification);
        setToolBar(getResources().getString(R.string.patient_verification));

        //create the footer bar
        setBottomNavigation(2);
        // The presenter reports back through this activity's WaitingRoomView methods. The progress
        // call below parses the "currentScreenPosition" extra as an integer and draws one less, so
        // position "3" draws progress 2; the extra must be present and numeric.
        waitingRoomPresenter = new WaitingRoomPresenter(this);

        //create the progressbar for percentage
        setEntryRoomProgress(Integer.parseInt(getIntent().getStringExtra("currentScreenPosition")) - 1);


        //initializing views
        initViews();
        //initializing callbacks
        initControls();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isFromCameraGalleryScreen)
            fetchPatientIdentity();
    }


    /**
     * Shows a loading dialog and requests the stored identity image. patient_id is sent only when
     * appointment data exists, and the answer comes back through onFetchIdProofSuccess or onError.
     */
    private void fetchPatientIdentity() {
        showLoading(WaitingPatientFaceVerificationActivity.this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> map = new HashMap<>();
        if (TiaPerpheralApp.getInstance().getAppointmentData() != null)
            map.put("patient_id", TiaPerpheralApp.getInstance().getAppointmentData().getPatientId());
        waitingRoomPresenter.fetchPatientIdentity(map);

    }

    @Override
    public void onFetchIdProofSuccess(WaitingRoomPatient data) {
        hideLoading();
        // A non-empty upload path is remembered so Next can proceed without a new capture; an
        // empty one hides the preview card.
        if (!TextUtils.isEmpty(data.getUploadPath())) {
            uploadedFilePaths = data.getUploadPath();
            cardViewID.setVisibility(View.VISIBLE);
            Glide.with(this).load(data.getUploadPath()).into(imgViewIdProof);
        } else
            cardViewID.setVisibility(View.GONE);
    }

    //    initializing views
    private void initViews() {
        btnCapture = findViewById(R.id.btnCapture);
        btnRetake = findViewById(R.id.btnRetake);
        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
        imgViewIdProof = findViewById(R.id.imgViewIdProof);
        cardViewID = findViewById(R.id.cardViewID);
        txtfileWarning = findViewById(R.id.txtfileWarning);
    }

    //    initializing callbacks
    private void initControls() {

        btnCapture.setOnClickListener(v -> {
            // When any permission is missing, the request is issued and the tap ends here, so the
            // user has to tap again after granting.
            if (!checkCameraPermissions())
                return;
            Intent intent3 = new Intent(WaitingPatientFaceVerificationActivity.this,
                    WaitingRoomFaceCaptureActivity.class);
            isFromCameraGalleryScreen = true;
            activityResultLauncher.launch(intent3);

        });

        btnRetake.setOnClickListener(v -> {
            if (!checkCameraPermissions())
                return;
            Intent intent3 = new Intent(WaitingPatientFaceVerificationActivity.this,
                    WaitingRoomFaceCaptureActivity.class);
            isFromCameraGalleryScreen = true;
            activityResultLauncher.launch(intent3);

        });

        btnBack.setOnClickListener(v -> {
            finish();
        });

        // calling on next page
        btnNext.setOnClickListener(v -> {
            savePatientIdentity();
        });
    }

    private void savePatientIdentity() {

        // Three cases. With no new capture but an earlier upload, it moves straight to the next
        // step. With neither, it shows a prompt to upload. A new capture is always uploaded, even
        // when an earlier image exists.
        if (TextUtils.isEmpty(filePaths) && !android.text.TextUtils.isEmpty(uploadedFilePaths)) {
            isFromCameraGalleryScreen = false;
            waitingRoomNavigation(getIntent().getStringExtra("currentScreenPosition"));
        } else if (TextUtils.isEmpty(filePaths)) {
            showToast(getResources().getString(R.string.please_upload_id_proof));
        } else {

            createImageUploadProgressBar(WaitingPatientFaceVerificationActivity.this,
                    getResources().getString(R.string.image_uploading));
            HashMap<String, RequestBody> map = new HashMap<>();
            map.put("user_id", RequestBody.create(MultipartBody.FORM, Session.getUserId()));
            if (TiaPerpheralApp.getInstance().getAppointmentData() != null)
                map.put("patient_id", RequestBody.create(MultipartBody.FORM,
                        TiaPerpheralApp.getInstance().getAppointmentData().getPatientId()));
            // The upload sends the encrypted parameter string from getParams_2 together with the
            // local file path. Progress arrives in onUploadProgressData, and completion in
            // onSuccess or onError.
            waitingRoomPresenter.savePatientIdentity(getParams_2(), filePaths);
        }
    }

    /**
     * Builds the fields as a URL-encoded form body and reads it back from an okio Buffer as UTF-8
     * text, such as user_id=u&session_id=s&patient_id=p. That string is encrypted with AESCrypt
     * and newlines are removed so the result is one line. Any exception leaves the result empty.
     */
    private String getParams_2() {
        String params = "";
        try {
            AESCrypt aesCrypt = new AESCrypt("");

            FormBody.Builder formBody = new FormBody.Builder();
            formBody.add("user_id", Session.getUserId());
            formBody.add("session_id", Session.getSessionId());

            if (TiaPerpheralApp.getInstance().getAppointmentData() != null)
                formBody.add("patient_id", TiaPerpheralApp.getInstance().getAppointmentData().getPatientId());

            RequestBody body = formBody.build();
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String jsoAuth = buffer.readUtf8();
            params = aesCrypt.encrypt(jsoAuth).replace("\n", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return params;
    }

    @Override
    public void onUploadProgressData(int progressValue) {
        updateProgresBar(progressValue);
    }

    @Override
    public void onSuccess(String message) {
        hideProgressBar();
        showToast(message);
        // Clearing the path marks the capture as uploaded, so it is not sent again.
        filePaths = "";
        isFromCameraGalleryScreen = false;
        waitingRoomNavigation(getIntent().getStringExtra("currentScreenPosition"));
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        hideLoading();
        showToast(error);
    }

    /**
     * Requires the camera permission plus external storage read and write. If any is missing, it
     * requests all three at once with request code 9 and returns false.
     */
    private boolean checkCameraPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    9);
            return false;
        }
        return true;
    }

    /**
     * Every result delivered to this method first sets the flag for onStart and broadcasts an
     * intent limited to this package, with isCameraOpened set to false. Only successful results
     * then update the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isFromCameraGalleryScreen = true;
        Intent i = new Intent("10245");
        i.setPackage(TiaPerpheralApp.appContext.getPackageName());
        i.putExtra("isCameraOpened", false);
        // FLAG_RECEIVER_FOREGROUND exists from API 16, hence the version check; it gives the
        // broadcast foreground priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            i.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        TiaPerpheralApp.appContext.sendBroadcast(i);
        CompressImageFile compressImageFile = new CompressImageFile();

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                // Request code 9 previews the image at mCurrentPhotoPath and asks the media
                // scanner to index it. Unlike code 6 it leaves filePaths unchanged, so Next does
                // not upload this image.
                case 9:
                    Log.d("starhealth", "Activity request camera");
                    Uri uri1 = Uri.parse(mCurrentPhotoPath);
                    File imagefile = new File(uri1.getPath());
                    MediaScannerConnection.scanFile(this, new String[]{uri1.getPath()},
                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                    if (!android.text.TextUtils.isEmpty(uri1.getPath())) {
                        cardViewID.setVisibility(View.VISIBLE);
                        txtfileWarning.setVisibility(View.GONE);
                        Glide.with(this).load(uri1).into(imgViewIdProof);
                    }
                    break;

                // Code 6 takes the returned path, compresses it and keeps the compressed file as
                // the one to upload.
                case 6:
                    filePaths = data.getStringExtra("filePath");
                    filePaths = compressImageFile.compressImage(this, filePaths);

                    cardViewID.setVisibility(View.VISIBLE);
                    Uri uris = Uri.fromFile(new File(filePaths));
                    Glide.with(this).load(uris).into(imgViewIdProof);
                    break;
            }
        }
    }


}
