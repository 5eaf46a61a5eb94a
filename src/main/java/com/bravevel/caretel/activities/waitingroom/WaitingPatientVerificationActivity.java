/*
 * Collects the patient's ID proof as one step of the waiting-room entry flow. On start it loads
 * the ID types for the country code and puts a placeholder at index 0. It then fetches any proof
 * already stored for the appointment's patient and restores its preview and type. A new proof
 * comes either from the camera through onActivityResult or from a gallery or document pick
 * resolved by PickiT. Its local path is kept in filePaths, beside the stored one in
 * uploadedFilePaths. Next moves on to face verification when only a stored proof exists; otherwise
 * it uploads the new file with an encrypted form of the chosen type and ids, and moves on in
 * onSuccess.
 */
package com.bravevel.caretel.activities.waitingroom;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bravevel.caretel.Encryption.AESCrypt;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.starhealth.ChatPDFImageViewActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.models.WaitingRoomPatient;
import com.bravevel.caretel.presenters.WaitingRoomPresenter;
import com.bravevel.caretel.utilities.CompressImageFile;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.WaitingRoomView;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import okio.Buffer;

public class WaitingPatientVerificationActivity extends BaseActivity implements WaitingRoomView, PickiTCallbacks {
    private MaterialButton btnUpload, btnCapture, btnDelete, btnRetake, btnBack, btnNext;
    private LinearLayout layoutGallery, layoutCamera, layoutDocuments;
    private ImageView imgViewIdProof, imgPdfReceive;
    private WaitingRoomPresenter waitingRoomPresenter;
    /**
     * Local path of a newly chosen file that still has to be uploaded; an empty string means
     * nothing is picked.
     */
    private String filePaths = "";
    PickiT pickiT;
    /**
     * Path of a proof already stored on the server, as returned by the fetch; Next can move on
     * with it alone when filePaths is empty.
     */
    private String uploadedFilePaths = "";
    private TextView txtfileWarning, txtSelectid;
    private CardView cardViewID;
    private boolean isUpload;
    private Spinner spinnerIdTypes;
    private TextView txtPreview;
    private PDFView pdfView;
    private WebView webViews;

    /**
     * Lines up index for index with the spinner adapter once onIdTypesSuccess runs, with the
     * placeholder at index 0, so a spinner position maps straight to an entry here.
     */
    private ArrayList<SpinnerPreset> spinnerPresetsArray = new ArrayList<>();
    /**
     * Set when any activity result arrives and cleared when moving to face verification; while it
     * is set, onStart does not reload the ID types and the stored proof.
     */
    private boolean isFromCameraGalleryScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_patient_verification);
        setToolBar(getResources().getString(R.string.patient_verification));
        setBottomNavigation(2);
        // This activity is passed for every PickiT argument, so resolved picks come back to
        // PickiTonCompleteListener below.
        pickiT = new PickiT(this, this, this);
        waitingRoomPresenter = new WaitingRoomPresenter(this);
        // The intent must carry currentScreenPosition as a numeric string, and the progress index
        // is one less, so "3" marks index 2; a missing or non-numeric extra makes Integer.valueOf
        // throw.
        setEntryRoomProgress(Integer.valueOf(getIntent().getStringExtra("currentScreenPosition")) - 1);
        initViews();
        initControls();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloads only when the screen was not opened with from_waiting_room set to true and is
        // not returning from the camera or gallery, so a fresh capture is not replaced by the
        // stored proof's preview.
        if (!getIntent().hasExtra("from_waiting_room") || !getIntent().getBooleanExtra("from_waiting_room", false)) {
            if (!isFromCameraGalleryScreen) {
               fetchIdTypes();
            }
        }
    }

    private void fetchPatientIdProof() {
        HashMap<String, String> userInput = new HashMap<>();
        // Without appointment data the request goes out with no patient_id.
        if (TiaPerpheralApp.getInstance().getAppointmentData() != null)
            userInput.put("patient_id", TiaPerpheralApp.getInstance().getAppointmentData().getPatientId());
        waitingRoomPresenter.fetchPatientIdProof(userInput);
    }

    @Override
    public void onFetchIdProofSuccess(WaitingRoomPatient patient) {
        hideLoading();
        // An empty upload path means no stored proof, so the preview card is hidden.
        if (!TextUtils.isEmpty(patient.getUploadPath())) {
            // A stored PDF is shown as an icon that opens the PDF viewer; any other type is loaded
            // as an image from its path.
            if (Utils.getMimeType(patient.getUploadPath()).contentEquals("application/pdf")) {
                uploadedFilePaths = patient.getUploadPath();
                imgViewIdProof.setVisibility(View.GONE);
                imgPdfReceive.setVisibility(View.VISIBLE);
                txtPreview.setText("Pdf Preview");
                imgPdfReceive.setOnClickListener(v -> {
                    startActivity(new Intent(WaitingPatientVerificationActivity.this, ChatPDFImageViewActivity.class).putExtra("isChatPDF", true).putExtra("from_waiting_room", true).putExtra("filePath", uploadedFilePaths));
                });
            } else {
                imgViewIdProof.setVisibility(View.VISIBLE);
                imgPdfReceive.setVisibility(View.GONE);
                cardViewID.setVisibility(View.VISIBLE);
                txtSelectid.setText(getResources().getString(R.string.uploaded_id_proof));
                uploadedFilePaths = patient.getUploadPath();
                txtfileWarning.setVisibility(View.GONE);
                Glide.with(this).load(patient.getUploadPath()).into(imgViewIdProof);
            }
            // Runs after onIdTypesSuccess has filled the spinner, so the stored proof type maps to
            // its position; an unknown id falls back to the placeholder.
            spinnerIdTypes.setSelection(getSelectedPosition(patient.getProofTypeId()));
        } else {
            cardViewID.setVisibility(View.GONE);

        }
    }

    /**
     * Linear search by id over spinnerPresetsArray: with ids [-1, 3, 5] an id of 5 returns 2, and
     * no match returns 0, the placeholder.
     */
    private int getSelectedPosition(String id) {
        for (int i = 0; i < spinnerPresetsArray.size(); i++) {
            if (spinnerPresetsArray.get(i).getId().contentEquals(id)) {
                return i;
            }
        }
        return 0;
    }


    private void fetchIdTypes() {
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> userInput = new HashMap<>();
        // ID types are requested per country code, and the result arrives in onIdTypesSuccess or
        // onError.
        userInput.put("countryCode", Utils.getCountryCode());
        waitingRoomPresenter.fetchIdTypes(userInput);

    }

    @Override
    public void onIdTypesSuccess(ArrayList<SpinnerPreset> spinnerPresets) {
        hideLoading();
        // A placeholder with id -1 goes in at index 0, so position 0 means no choice;
        // savePatientIdProof rejects any position of 0 or less.
        SpinnerPreset placeholderPreset = new SpinnerPreset();
        placeholderPreset.setId("-1");
        placeholderPreset.setName("- select -");
        spinnerPresets.add(0, placeholderPreset);
        // The same list backs the adapter, so positions here and in the spinner stay aligned.
        spinnerPresetsArray = spinnerPresets;
        ArrayAdapter<SpinnerPreset> spinnerAdapter = new ArrayAdapter<SpinnerPreset>(
                this, android.R.layout.simple_list_item_1, spinnerPresets);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerIdTypes.setAdapter(spinnerAdapter);
        // The stored proof is fetched only after the adapter is set, so that its type can be
        // selected in the spinner.
        fetchPatientIdProof();
    }

    @Override
    public void onError(String errorMessage) {
        super.onError(errorMessage);
        // Handles a failed request from this screen by closing the loading dialog and showing the
        // message.
        hideLoading();
        showToast(errorMessage);
    }

    private void initViews() {
        btnUpload = findViewById(R.id.btnUpload);
        btnCapture = findViewById(R.id.btnCapture);
        btnDelete = findViewById(R.id.btnDelete);
        btnRetake = findViewById(R.id.btnRetake);
        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
        txtPreview = findViewById(R.id.txtPreview);
        imgViewIdProof = findViewById(R.id.imgViewIdProof);
        imgPdfReceive = findViewById(R.id.imgPdfReceive);
        cardViewID = findViewById(R.id.cardViewID);
        txtfileWarning = findViewById(R.id.txtfileWarning);
        spinnerIdTypes = findViewById(R.id.spinnerIdTypes);
        txtSelectid = findViewById(R.id.txtSelectid);

    }

    private void initControls() {
        // The PDF icon starts hidden until a PDF proof is loaded or picked.
        imgPdfReceive.setVisibility(View.GONE);
        btnUpload.setOnClickListener(v -> {
            ShowAttach();
        });

        btnCapture.setOnClickListener(v -> {
            // When permissions are missing they are requested and nothing opens; the user has to
            // tap again after granting them.
            if (!checkCameraPermissions()) return;
            cameraChooserIntent(0);
        });

        btnRetake.setOnClickListener(v -> {
            if (!checkCameraPermissions()) return;
            cameraChooserIntent(0);
        });

        btnDelete.setOnClickListener(v -> {
            // Clears only the newly picked file; uploadedFilePaths is kept, so Next can still move
            // on with a stored proof.
            filePaths = "";
            cardViewID.setVisibility(View.GONE);
            txtfileWarning.setVisibility(View.VISIBLE);
        });

        btnBack.setOnClickListener(v -> finish());
        btnNext.setOnClickListener(v -> savePatientIdProof());
    }

    private void savePatientIdProof() {
        // With no new file but a stored one, nothing is uploaded and the flow goes to face
        // verification, passing the same screen position along.
        if (TextUtils.isEmpty(filePaths) && !TextUtils.isEmpty(uploadedFilePaths)) {
            isFromCameraGalleryScreen = false;
            startActivity(new Intent(this, WaitingPatientFaceVerificationActivity.class).putExtra("currentScreenPosition", getIntent().getStringExtra("currentScreenPosition")));
        } else {
            // Rejects an empty type list or the placeholder at position 0 before checking for a
            // file.
            if (spinnerPresetsArray.size() == 0 || spinnerIdTypes.getSelectedItemPosition() <= 0) {
                showToast(getResources().getString(R.string.please_select_id_type));
                return;
            }
            if (TextUtils.isEmpty(filePaths)) {
                showToast(getResources().getString(R.string.please_upload_id_proof));
                return;
            }
            // Upload progress comes through onUploadProgressData, and completion through onSuccess
            // or onError.
            createImageUploadProgressBar(this, getResources().getString(R.string._uploading));
            waitingRoomPresenter.savePatientIdProof(getParams_2(), filePaths);
            Log.d("savePatientIdProof", "savePatientIdProof" + filePaths);

        }
    }

    /**
     * Builds the upload's form parameters and returns them AES-encrypted as one line, or an empty
     * string if any step throws.
     */
    private String getParams_2() {
        String encryptedData = "";

        try {

            AESCrypt aesCrypt = new AESCrypt("");
            FormBody.Builder formBody = new FormBody.Builder();
            formBody.add("user_id", Session.getUserId());
            formBody.add("session_id", Session.getSessionId());
            // The selected spinner position indexes spinnerPresetsArray directly; the caller has
            // already required a position above 0.
            formBody.add("proof_type_id", spinnerPresetsArray.get(spinnerIdTypes.getSelectedItemPosition()).getId());
            if (TiaPerpheralApp.getInstance().getAppointmentData() != null)
                formBody.add("patient_id", TiaPerpheralApp.getInstance().getAppointmentData().getPatientId());
            RequestBody requestBody = formBody.build();

            // Writing the form body into an okio Buffer yields its encoded text, shaped like
            // user_id=U&session_id=S&proof_type_id=P, which is then encrypted.
            final Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            encryptedData = aesCrypt.encrypt(buffer.readUtf8());
            // Newlines are removed so the ciphertext is sent as a single line.
            encryptedData = encryptedData.replace("\n", "");

            return encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedData;
    }

    @Override
    public void onUploadProgressData(int percentage) {
        updateProgresBar(percentage);
    }

    @Override
    public void onSuccess(String message) {
        // Clears filePaths and the camera flag after a successful upload, so returning to this
        // screen reloads and finds the proof as stored.
        hideProgressBar();
        showToast(message);
        isFromCameraGalleryScreen = false;
        filePaths = "";
        startActivity(new Intent(this, WaitingPatientFaceVerificationActivity.class).putExtra("currentScreenPosition", getIntent().getStringExtra("currentScreenPosition")));

    }


    private boolean checkCameraPermissions() {
        // Needs camera plus read and write storage; if any one is missing, all three are requested
        // with code 9 and false is returned.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)

            return true;
        else
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, even a cancelled one, marks the return from camera or gallery so that
        // onStart skips the reload.
        isFromCameraGalleryScreen = true;

        // Sends a broadcast with action 10245 to this app's own package, with isCameraOpened
        // false, each time a result comes back.
        Intent intents = new Intent("10245");
        intents.setPackage(TiaPerpheralApp.appContext.getPackageName());
        intents.putExtra("isCameraOpened", false);
        // FLAG_RECEIVER_FOREGROUND, available from Jelly Bean, lets receivers run at foreground
        // priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intents.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        TiaPerpheralApp.appContext.sendBroadcast(intents);
        CompressImageFile compressImageFile = new CompressImageFile();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 9: // camera
                    Log.d("starhealth", "Activity request camera");
                    // Camera results take the capture location from mCurrentPhotoPath.
                    Uri fileUris = Uri.parse(mCurrentPhotoPath);

                    // On API 30 (R) and newer the captured file is uploaded as it is; older
                    // versions upload a compressed copy, while the preview below still shows the
                    // original.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        filePaths = fileUris.getPath();
                    } else {
                        filePaths = compressImageFile.compressImage(this, fileUris.getPath());
                    }

                    File file = new File(fileUris.getPath());

                    // Asks the media scanner to index the captured file; its completion callback
                    // does nothing.
                    MediaScannerConnection.scanFile(this,
                            new String[]{fileUris.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    if (!TextUtils.isEmpty(fileUris.getPath())) {
                        txtPreview.setText("Image Preview");
                        imgViewIdProof.setVisibility(View.VISIBLE);
                        imgPdfReceive.setVisibility(View.GONE);
                        cardViewID.setVisibility(View.VISIBLE);
                        txtfileWarning.setVisibility(View.GONE);
                        Glide.with(this).load(fileUris).into(imgViewIdProof);
                    }
                    break;

                case 20: //file chooser
                    Log.d("starhealth", "Select result");
                    Uri uri = null;
                    if (data != null) {
                        uri = data.getData();

                        // File picks are resolved by PickiT, which reports back in
                        // PickiTonCompleteListener; a result without data changes nothing.
                        pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);
                    }

                    break;


            }
        }
    }

    /**
     * The other PickiT callbacks need no handling on this screen.
     */
    @Override
    public void PickiTonUriReturned() {

    }

    @Override
    public void PickiTonStartListener() {

    }

    @Override
    public void PickiTonProgressUpdate(int progress) {

    }

    /**
     * Accepts only PDF, JPEG or PNG, judged by the MIME type of the resolved path. Images are
     * replaced by a compressed copy before preview and upload. An invalid pick leaves the
     * earlier selection in place.
     */
    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        CompressImageFile compressImageFile = new CompressImageFile();
        // Keeps the prior selection so that an invalid pick can restore it.
        String previousFilePaths = filePaths;
        filePaths = path;
        // A null path, or a type other than PDF, JPEG or PNG, fails this check and goes to the
        // else branch.
        if (filePaths != null && Utils.getMimeType(filePaths) != null && (Utils.getMimeType(filePaths).contentEquals("application/pdf") || Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png"))) {
            if (Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png")) {
                // filePaths now points at the compressed copy, which is what gets previewed and
                // uploaded.
                filePaths = compressImageFile.compressImage(this, filePaths);
                txtPreview.setText("Image Preview");
                imgViewIdProof.setVisibility(View.VISIBLE);
                imgPdfReceive.setVisibility(View.GONE);
            } else if (Utils.getMimeType(filePaths).contentEquals("application/pdf")) {
                txtPreview.setText("Pdf Preview");
                imgViewIdProof.setVisibility(View.GONE);
                imgPdfReceive.setVisibility(View.VISIBLE);
                // The listener reads filePaths when tapped, so it opens whatever file is selected
                // at that moment.
                imgPdfReceive.setOnClickListener(v -> {

                    startActivity(new Intent(WaitingPatientVerificationActivity.this, PdfStorageViewsActivity.class).putExtra("pdf_file", filePaths));
                    Log.d("filetype", "filetype"+filePaths);
                });
            }
            cardViewID.setVisibility(View.VISIBLE);
            txtfileWarning.setVisibility(View.GONE);
            // The image view is loaded for PDFs too, but it stays hidden for them.
            Uri uri = Uri.fromFile(new File(filePaths));
            Glide.with(this).load(uri).into(imgViewIdProof);
        } else {
            filePaths = previousFilePaths;
            showToast("Invalid File");
        }

    }

    /**
     * Shows a bottom sheet that offers gallery and document picks; its camera option is hidden, so
     * capture goes through btnCapture.
     */
    private void ShowAttach() {

        View bottomSheetDialog = getLayoutInflater().inflate(R.layout.fragment_inbox_sent_thread, null);
        layoutGallery = bottomSheetDialog.findViewById(R.id.layoutGallery);
        layoutCamera = bottomSheetDialog.findViewById(R.id.layoutCamera);
        layoutDocuments = bottomSheetDialog.findViewById(R.id.layoutDocuments);

        layoutCamera.setVisibility(View.GONE);

        final BottomSheetDialog bottomSheetDialog1 = new BottomSheetDialog(this);
        bottomSheetDialog1.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        bottomSheetDialog1.setContentView(bottomSheetDialog);
        bottomSheetDialog1.show();

        layoutCamera.setOnClickListener(v -> {
            bottomSheetDialog1.dismiss();
            if (Session.isCallFromRC() || Session.isCallFromWebRR())
                showToast(getResources().getString(R.string.already_in_call));
            else
                cameraChooserIntent(0);
        });

        layoutGallery.setOnClickListener(v -> {
            bottomSheetDialog1.dismiss();
            Utils.hideSoftKeyboard(this);
            // galleryChooserIntent gets false here for images and true below for documents.
            galleryChooserIntent(false, 0);
        });

        layoutDocuments.setOnClickListener((View v) -> {
            bottomSheetDialog1.dismiss();
            Utils.hideSoftKeyboard(this);
            galleryChooserIntent(true, 0);
        });
    }
}
