/*
 * Shows the stored lab or radiology result files for the order held in Session, and lets the user
 * either queue new files for upload or, once results exist, view, download or delete them.
 * setDatas asks LabOrderPresenter for the stored results. onLabImagefetchsuccess then switches the
 * screen between an upload mode and a review mode by changing button and label texts, which the
 * click handlers later compare against. New files come from the camera through onActivityResult,
 * or from PickiT for gallery and documents; each is described in showEditDialog and held in
 * uplodFileList until the upload button sends them as an encrypted form string plus multipart file
 * parts. Downloads run in LabAsyncTask, which shares imageURL, imageName and downloadFailed with
 * filedownload.
 */
package com.bravevel.caretel.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravevel.caretel.Encryption.AESCrypt;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.adapters.LaborderUploadAdapter;
import com.bravevel.caretel.adapters.PatientLabUploadAdapter;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.LabOrder;
import com.bravevel.caretel.models.LabOrderUpload;
import com.bravevel.caretel.models.LabRadiologyMaster;
import com.bravevel.caretel.models.PatientHistory;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.models.UploadLabList;
import com.bravevel.caretel.presenters.LabOrderPresenter;
import com.bravevel.caretel.presenters.UploadPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.CompressImageFile;
import com.bravevel.caretel.utilities.ProgressRequestBody;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.LabOrderView;
import com.bravevel.caretel.views.UploadView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for both presenters and as PickiT's callback target, so fetch, delete,
 * document-type and path-resolution results all arrive in methods of this activity.
 */
public class PatientUploadLabActivity extends BaseActivity implements LabOrderView, UploadView, PickiTCallbacks {
    private PatientHistory patientHistory;
    private LabRadiologyMaster labRadiologyMaster;
    private LabOrderUpload labOrderUpload;
    private RecyclerView labrecyclerView, fetchRecyclerView;
    private LaborderUploadAdapter uploadLabAdapter;
    private PatientLabUploadAdapter labUploadAdapter;
    /**
     * Results already stored on the server; each fetch replaces this list, so the new list is
     * passed to the adapter through update().
     */
    private ArrayList<LabOrderUpload> labrecordArrayData = new ArrayList<>();
    private Button upload, btnReturn;
    private TextView date, txtHead, patientName, txtreuploadalert, txtdelete;
    private ArrayList<PatientHistory> patientEncounterHistoryList;
    private LabOrderPresenter labOrderPresenter;
    /**
     * filePaths is the path of the most recently picked or photographed file, which may be the
     * path returned by compressImage; showEditDialog reads it when adding a file. imageURL and
     * imageName are set just before each filedownload call.
     */
    private String imageURL, filePaths = "", imageName, createdBy;
    private MaterialCardView delete_All;
    private LinearLayout imagePhoto, layoutUpload, layoutGallery, layoutDocuments, layoutCamera;
    private ProgressBar imgProgressBar;
    private ImageView imagecamera;
    private Dialog imgProgressDialog;
    private UploadLabList uploadLabList;
    /**
     * Pending files not yet uploaded. Their order fixes the order of both the multipart parts and
     * the file_details entries, so part i describes the same file as entry i.
     */
    private List<UploadLabList> uplodFileList = new ArrayList<>();
    private Spinner spinnerTypes;
    /**
     * Filled by onDocumentTypeSuccess; until that answer arrives the spinner has no items, and
     * saving a new file is refused.
     */
    private ArrayList<SpinnerPreset> documentTypesArray = new ArrayList<>();
    private View view;
    private UploadPresenter uploadPresenter;
    /**
     * Chooses download-all (true) or single-file (false) mode; each LabAsyncTask reads it once,
     * when it is constructed.
     */
    private boolean flag = false;
    /**
     * Set true by filedownload on any exception and reset at the start of each task, so it covers
     * one task's files.
     */
    private boolean downloadFailed = false;
    PickiT pickiT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_uploads);
        // PickiT gets this activity as context, callback listener and activity, so resolved paths
        // come back to PickiTonCompleteListener.
        pickiT = new PickiT(this,this,this);
        labOrderPresenter = new LabOrderPresenter(this);
        uploadPresenter = new UploadPresenter(this);
        labOrderUpload = new LabOrderUpload();
        setToolBar(getResources().getString(R.string.results));
        setBottomNavigation(0);
        initViews();
        Resources res = getResources();
        imagecamera.setImageDrawable(res.getDrawable(R.drawable.ic_add_image));
        upload.setText("Save and continue");
        btnReturn.setText("Return");
        txtHead.setText("Uploads");
        // Asynchronous; documentTypesArray stays empty until onDocumentTypeSuccess runs.
        uploadPresenter.fetchDocumentTypes();
        // Must run after initViews, since setDatas uses the upload button, labrecyclerView and
        // labUploadAdapter created there.
        setDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver is registered only while the
        // activity is in the foreground.
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    private void initViews() {
        patientHistory = new PatientHistory();
        labRadiologyMaster = new LabRadiologyMaster();
        patientEncounterHistoryList = patientHistory.getHistoryArrayList();
        labrecyclerView = findViewById(R.id.recyclerView);
        labrecyclerView.setHasFixedSize(true);
        labrecyclerView.setLayoutManager(new LinearLayoutManager(this));
        fetchRecyclerView = findViewById(R.id.fetchRecyclerView);
        fetchRecyclerView.setHasFixedSize(true);
        fetchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        txtHead = findViewById(R.id.txtHead);
        delete_All = findViewById(R.id.deleteall);
        imagePhoto = findViewById(R.id.layoutTakePicture);
        imagecamera = findViewById(R.id.image_camera);
        txtdelete = findViewById(R.id.txtdelete);
        btnReturn = findViewById(R.id.btn_return);
        patientName = findViewById(R.id.text_patient_name);
        txtreuploadalert = findViewById(R.id.txtreuploadalert);
        date = findViewById(R.id.txtDate);
        layoutUpload = findViewById(R.id.layoutUpload);
        view = findViewById(R.id.view1);
        date.setText(getResources().getString(R.string.today) + ": " + Utils.convertDate("dd-MM-yyyy", Utils.fetchCurrentDate(), "MM-dd-yyyy"));
        upload = findViewById(R.id.btn_upload);
        // Adapter for results already stored on the server; its callbacks view, download or delete
        // one stored file.
        labUploadAdapter = new PatientLabUploadAdapter(this, labrecordArrayData, new PatientLabUploadAdapter.UploadEventListener() {
            @Override
            public void onImageTapped(int position) {
                showDialogImage(labrecordArrayData.get(position));
            }

            @Override
            public void onDeleteTapped(int position) {
                // Non-cancelable, so only the Cancel or OK buttons close the confirmation.
                Dialog dialog = new Dialog(PatientUploadLabActivity.this);
                View deleteLayout = LayoutInflater.from(PatientUploadLabActivity.this)
                        .inflate(R.layout.dailogue_delete, null);
                dialog.setCancelable(false);
                dialog.setContentView(deleteLayout);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                Button btnCancel = deleteLayout.findViewById(R.id.btncancel);
                Button btnOk = deleteLayout.findViewById(R.id.btnok);
                TextView contentTextView = deleteLayout.findViewById(R.id.txtcontent);

                contentTextView.setText("Are you sure you want to delete the selected file?");
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //call the presenter.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("user_id", Session.getUserId());
                        // The row stays until the list is refreshed from the server through
                        // setDatas() once the delete succeeds.
                        hashMap.put("file_id", labrecordArrayData.get(position).getFileId());
                        // On success the presenter calls onLabImageDeletesuccess, which refetches
                        // the list.
                        labOrderPresenter.deleteResultsOfTest(hashMap);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onDownloadTapped(int position) {
                // Single downloads go ahead only when external write permission has already been
                // granted; otherwise the user just sees a toast.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "No Permission", Toast.LENGTH_SHORT).show();
                } else {
                    // Cleared before the task is built so the new task copies single-file mode.
                    flag = false;
                    new LabAsyncTask(labrecordArrayData.get(position).getFilepath(),
                            labrecordArrayData.get(position).getFilename()).execute();
                }
            }

            @Override
            public void onReUploadStatus() {
                // Shows the alert whenever the adapter reports a re-upload status.
                txtreuploadalert.setVisibility(View.VISIBLE);
            }
        });
        // Adapter for the pending list; deleting or editing here changes only local data, and
        // nothing is sent to the server.
        uploadLabAdapter = new LaborderUploadAdapter(uplodFileList, this, new LaborderUploadAdapter.UploadEventListener() {
            @Override
            public void onImageTapped(int position) {

            }

            @Override
            public void onEditTapped(int position) {
                // false means edit mode: only title and notes can change, and the document type
                // and file are kept.
                showEditDialog(position, false);
            }

            @Override
            public void onDeleteTapped(int position) {
                Dialog dialog = new Dialog(PatientUploadLabActivity.this);
                View deleteLayout = LayoutInflater.from(PatientUploadLabActivity.this)
                        .inflate(R.layout.dailogue_delete, null);
                dialog.setCancelable(false);
                dialog.setContentView(deleteLayout);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                Button btnCancel = deleteLayout.findViewById(R.id.btncancel);
                Button btnOk = deleteLayout.findViewById(R.id.btnok);
                TextView contentTextView = deleteLayout.findViewById(R.id.txtcontent);

                contentTextView.setText("Are you sure you want to delete the selected file?");
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the entry at the position captured when the row was bound; the
                        // adapter is then fully refreshed.
                        uplodFileList.remove(position);
                        if (uplodFileList.isEmpty()) {
                            delete_All.setVisibility(View.GONE);
                        }
                        uploadLabAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        });
        // Starts a new PatientHistoryActivity instead of finishing this one.
        btnReturn.setOnClickListener(view -> startActivity(new Intent(PatientUploadLabActivity.this, PatientHistoryActivity.class)));
        imagePhoto.setOnClickListener(view -> {
            // The permissions are requested when any of the three is missing; only when all are
            // granted does the chooser open directly.
            if (ContextCompat.checkSelfPermission(PatientUploadLabActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(PatientUploadLabActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(PatientUploadLabActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Asks for all three permissions together under request code 9; the chooser does
                // not open from this tap.
                ActivityCompat.requestPermissions(PatientUploadLabActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
            } else {
                getgalleryChooserDialog();
            }
        });
        delete_All.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label acts as the mode switch. onLabImagefetchsuccess writes "Download all"
                // when results exist and "Delete all" when none do, so the same card either
                // downloads every stored result or clears the pending list.
                if(txtdelete.getText().toString().equals("Download all")){
                    // Set before the task is built; in download-all mode the null URL and name are
                    // never read.
                    flag = true;
                    new LabAsyncTask(null, null).execute();
                }else{
                    // Clears both the adapter and the list, then hides the card because nothing is
                    // left to delete.
                    uploadLabAdapter.clear();
                    uplodFileList.clear();
                    uploadLabAdapter.notifyDataSetChanged();
                    delete_All.setVisibility(View.GONE);
                }
            }
        });
        upload.setOnClickListener(view -> {
            // "Continue" is written only in review mode, where nothing is pending, so the button
            // just leaves the screen.
            if (upload.getText().toString().equals("Continue")) {
                super.onBackPressed();
            }else{
                // Disabled so a second tap cannot start a duplicate upload; setDatas() or a failed
                // upload enables it again.
                upload.setEnabled(false);
                showLoading(PatientUploadLabActivity.this, getResources().getString(R.string.msg_please_wait));
                // Both arguments are built from uplodFileList at this moment, so the encrypted
                // file_details and the file parts describe the same files in the same order.
                DataManager.getDataManager().resultOfTestUpload(gethashmapParams(), getParams_2(), new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String message) {
                        hideLoading();
                        showToast(message);
                        // Refetching switches the screen to review mode once the server returns
                        // results.
                        setDatas();
                    }
                    @Override
                    public void onError(String errorMessage) {
                        hideLoading();
                        upload.setEnabled(true);
                    }
                });
            }
        });
    }
    /**
     * Builds one multipart part per pending file, in list order. For an empty list it returns a
     * zero-length array.
     */
    private MultipartBody.Part[] getParams_2() {
        MultipartBody.Part[] body = null;
        body = new MultipartBody.Part[uplodFileList.size()];
        for (int index = 0; index < uplodFileList.size(); index++) {
            final UploadLabList model = uplodFileList.get(index);
            // The progress callbacks do nothing, so these parts report no progress to this screen.
            ProgressRequestBody fileBody = new ProgressRequestBody(uplodFileList.size(), new File(model.getImage()), new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int percentage) {

                }

                @Override
                public void onProgressTitle(int count) {

                }

                @Override
                public void onFinish() {

                }
            });
            // Every part uses the same field name "file_upload[]", so the files form one array
            // field on the request.
            MultipartBody.Part rpBody = Utils.prepareFilePartFile("file_upload[]", model.getImage(), fileBody);
            body[index] = rpBody;
        }

        return body;
    }
    /**
     * Builds the non-file fields as a URL-encoded form, encrypts that text with AESCrypt and
     * returns it as one string. On any exception it returns the empty string.
     */
    private String gethashmapParams() {
        String aes = "";
        try {
            AESCrypt crypt = new AESCrypt("");
            RequestBody requestBody = new FormBody.Builder()
                    .add("user_id", Session.getUserId())
                    .add("session_id", Session.getSessionId())
                    .add("organization_id", Session.getOrganizationId())
                    .add("patient_id", Session.getSelectedPatientId())
                    .add("file_details", getFileDetails())
                    .add("order_id", Session.getOrderId())
                    .add("time_zone", Utils.getTimeZone())
                    .build();
            // Writing the FormBody into a Buffer gives its encoded text, such as
            // user_id=12&session_id=ab…, which is then read back as UTF-8 for encryption.
            final Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // Newlines are removed so the encrypted text is sent as a single line.
            aes = crypt.encrypt(buffer.readUtf8()).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aes;
    }
    /**
     * Describes each pending file as a JSON object in list order, for example
     * [{"title":"CBC","description":"fasting","document_type":"3","file_name":"scan.pdf"}].
     */
    private String getFileDetails() {
        ArrayList<JSONObject> jsonObjectList = new ArrayList<>();
        for (int i = 0; i < uplodFileList.size(); i++) {
            UploadLabList uploadFileList = uplodFileList.get(i);
            JSONObject object = new JSONObject();
            try {
                object.put("title", uploadFileList.getTitle());
                object.put("description", uploadFileList.getNotes());
                object.put("document_type", uploadFileList.getDocumentType());
                object.put("file_name", uploadFileList.getFilename());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObjectList.add(object);
        }
        // List.toString joins each object's JSON text inside brackets with ", ", which is still a
        // valid JSON array. An empty list gives "[]".
        return jsonObjectList.toString();
    }
    /**
     * Bottom sheet with camera, gallery and documents rows; each row dismisses the sheet before
     * launching its picker.
     */
    private void getgalleryChooserDialog() {
        View view = getLayoutInflater().inflate(R.layout.fragment_inbox_sent_thread, null);
        layoutGallery = view.findViewById(R.id.layoutGallery);
        layoutCamera = view.findViewById(R.id.layoutCamera);
        layoutDocuments = view.findViewById(R.id.layoutDocuments);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        // Transparent decor so only the inflated layout's own background shows.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(view);
        dialog.show();

        layoutCamera.setOnClickListener(v -> {
            dialog.dismiss();
            // The camera is refused while either call flag in Session is set.
            if (!Session.isCallFromRC() && !Session.isCallFromWebRR()) {
                cameraChooserIntent(0);
            } else {
                showToast(getResources().getString(R.string.already_in_call));
            }
        });

        layoutGallery.setOnClickListener(v -> {
            dialog.dismiss();
            Utils.hideSoftKeyboard(this);
            // false opens the gallery picker; the documents row below passes true.
            galleryChooserIntent(false, 0);
        });

        layoutDocuments.setOnClickListener(v -> {
            dialog.dismiss();
            Utils.hideSoftKeyboard(this);
            galleryChooserIntent(true, 0);
        });
    }

    @Override
    public void onDocumentTypeSuccess(ArrayList<SpinnerPreset> documentTypes) {
        this.documentTypesArray = documentTypes;
    }

    /**
     * isImage true adds the file at filePaths as a new pending entry and ignores position. isImage
     * false edits the pending entry at position.
     */
    private void showEditDialog(int position, boolean isImage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_notes, null);

        TextInputEditText note = view.findViewById(R.id.ediText);
        TextInputEditText title = view.findViewById(R.id.edtTitle);
        MaterialButton save = view.findViewById(R.id.btnSave);
        MaterialButton cancel = view.findViewById(R.id.btnCancel);
        // The field is reassigned for each dialog, and selectDocumentType works on it, so it must
        // be set before that call.
        spinnerTypes = view.findViewById(R.id.spinnerTypes);
        TextView txtHead = view.findViewById(R.id.txtHead);

        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // Keeps the soft keyboard open while the dialog is shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();

        // Without this guard a null list would leave the spinner with no adapter; saving a new
        // file is then refused below.
        if (documentTypesArray != null) {
            ArrayAdapter<SpinnerPreset> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, documentTypesArray);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerTypes.setAdapter(adapter);
        }
        // Edit mode hides the type picker and pre-fills the current title and notes.
        if (isImage == false) {
            spinnerTypes.setVisibility(View.GONE);
            txtHead.setVisibility(View.GONE);
            note.setText(uplodFileList.get(position).getNotes());
            title.setText(uplodFileList.get(position).getTitle());
            title.requestFocus();
            // Puts the cursor at the end of each pre-filled text.
            note.setSelection(note.getText().toString().length());
            title.setSelection(title.getText().toString().length());
        } else {
            spinnerTypes.setVisibility(View.VISIBLE);
            // Preselects a type from Session; the user can still change it before saving.
            selectDocumentType();
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner returns INVALID_POSITION when it has no adapter or no items, meaning
                // the document types have not arrived.
                if (isImage && spinnerTypes.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
                    showToast("Document types not loaded");
                    return;
                }
                dialog.cancel();
                uploadLabList = new UploadLabList();
                if (isImage) {
                    uploadLabList.setImage(filePaths);
                    uploadLabList.setTitle(title.getText().toString());
                    uploadLabList.setNotes(note.getText().toString());
                    // The spinner has a selection here, checked above.
                    uploadLabList.setDocumentType(documentTypesArray.get(spinnerTypes.getSelectedItemPosition()).getId());
                    uploadLabList.setUpdatedDate(Utils.getCurrentDate());
                    // Uses the text after the last '/', so "/storage/docs/scan.pdf" gives
                    // "scan.pdf". With no '/', lastIndexOf gives -1, +1 makes 0, and the whole
                    // path is used.
                    uploadLabList.setFilename(filePaths.substring(filePaths.lastIndexOf('/') + 1));
                    uplodFileList.add(uploadLabList);
                } else {
                    uploadLabList.setImage(uplodFileList.get(position).getImage());
                    uploadLabList.setTitle(title.getText().toString());
                    uploadLabList.setNotes(note.getText().toString());
                    uploadLabList.setDocumentType(uplodFileList.get(position).getDocumentType());
                    uploadLabList.setUpdatedDate(Utils.getCurrentDate());
                    uploadLabList.setFilename(uplodFileList.get(position).getFilename());
                    // The edited copy is appended after removal, so it moves to the end: editing
                    // position 0 of [A, B, C] gives [B, C, A'].
                    uplodFileList.remove(position);
                    uplodFileList.add(uploadLabList);
                }
                // Any save leaves at least one pending file, so the delete-all card is shown.
                delete_All.setVisibility(View.VISIBLE);
                fetchRecyclerView.setAdapter(uploadLabAdapter);
                uploadLabAdapter.notifyDataSetChanged();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * Looks for "Pathology" when the session marks a lab-order visit and "Radiology" otherwise.
     * The loop runs to the end, so the last matching name wins; with no match the spinner keeps
     * its current selection.
     */
    private void selectDocumentType() {
        if (Session.getIsFromLabOrder().contentEquals("true")) {
            for (int i = 0; i < documentTypesArray.size(); i++) {
                if (documentTypesArray.get(i).getName().contentEquals("Pathology")) {
                    spinnerTypes.setSelection(i);
                }
            }
        } else {
            for (int i = 0; i < documentTypesArray.size(); i++) {
                if (documentTypesArray.get(i).getName().contentEquals("Radiology")) {
                    spinnerTypes.setSelection(i);
                }
            }
        }
    }

    @Override
    public void onUploadProgress(int progress) {
        // Shows the value with a percent sign, so 42 shows as "42 %".
        uploadCountTextView.setText(progress + " %");
    }

    /**
     * Returns the index of the first type whose name equals docType, or 0 when none does: with
     * [Pathology, Radiology], "Radiology" gives 1 and "Other" gives 0.
     */
    private int getDocumentPosition(String docType) {
        for (int i = 0; i < documentTypesArray.size(); i++) {
            if (docType.contentEquals(documentTypesArray.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Re-enables upload and shows a loader that stays until the presenter answers through
     * onLabImagefetchsuccess or showErrorMessage, both of which hide it. It resets the result
     * list's adapter and requests results for the user, patient and order held in Session.
     */
    final void setDatas() {
        upload.setEnabled(true);
        showLoading(PatientUploadLabActivity.this, getResources().getString(R.string.msg_please_wait));
        labrecyclerView.setAdapter(labUploadAdapter);
        final HashMap<String, String> map = new HashMap<>();
        map.put("user_id", Session.getUserId());
        map.put("patient_id", Session.getSelectedPatientId());
        map.put("order_id", Session.getOrderId());
        labOrderPresenter.fetchResultsOfTest(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent("10245");
        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
        intent.putExtra("isCameraOpened", false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TiaPerpheralApp.appContext.sendBroadcast(intent);
        CompressImageFile obj = new CompressImageFile();
        // Cancelled or failed picks do nothing beyond the broadcast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // The picked content URI goes to PickiT, which reports the resolved path later in
                // PickiTonCompleteListener.
                case 20:
                    Log.d("starhealth", "Select result");
                    if (data != null) {
                       pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);
                    }
                    break;

                // Camera result: the photo's location is read from mCurrentPhotoPath, not from
                // data.
                case 9:
                    Log.d("starhealth", "Activity request camera");
                    Uri imageUri = Uri.parse(mCurrentPhotoPath);
                    // filePaths becomes the path returned by compressImage, and showEditDialog
                    // attaches that path.
                    filePaths = obj.compressImage(this, imageUri.getPath());
                    File file = new File(imageUri.getPath());
                    // Scans the original photo so it is added to the media store; the completion
                    // callback does nothing.
                    MediaScannerConnection.scanFile(this,
                            new String[]{imageUri.getPath()}, null, (path, uri) -> {
                            });
                    if (!TextUtils.isEmpty(imageUri.getPath())) {
                        // The 0 is ignored because isImage is true.
                        showEditDialog(0, true);
                    }
                    break;

            }
        }
    }

    /**
     * Returns the DATA column of the first row the resolver finds for the URI. When the query
     * returns no cursor, it falls back to the URI's own path.
     */
    private String getRealPathFromURI(Uri oriSelectedImageUri) {
        Cursor cursor = getContentResolver().query(oriSelectedImageUri, null, null, null, null);
        String output;
        if (cursor == null) {
            output = oriSelectedImageUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            output = cursor.getString(idx);
            cursor.close();
        }


        return output;
    }

    /**
     * Queries only the DATA column and closes the cursor in finally, so it is closed on both
     * return and exception.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // Throws IllegalArgumentException when the provider has no DATA column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void setLabOrders(LabOrder labOrder) {
    }

    @Override
    public void onImageUploadSuccess(String message) {
        hideLoading();
        showToast(message);
        setDatas();
        if (imgProgressDialog != null)
            imgProgressDialog.dismiss();
    }

    @Override
    public void onLabImagefetchsuccess(LabOrderUpload patientLabUploads) {
        hideLoading();
        labrecordArrayData = patientLabUploads.getResultdata();
        // After the loop createdBy holds the creator of the last record. With an empty list it
        // keeps its earlier value, which only the non-empty branch reads.
        for(int i=0; i<labrecordArrayData.size();i++){
            createdBy = labrecordArrayData.get(i).getCreatedby();
        }
       if(labrecordArrayData.isEmpty()) {
           uploadLabAdapter.clear();
           uplodFileList.clear();
           delete_All.setVisibility(View.GONE);
           layoutUpload.setVisibility(View.VISIBLE);
           view.setVisibility(View.VISIBLE);
           upload.setText("Save and continue");
           fetchRecyclerView.setVisibility(View.VISIBLE);
           txtdelete.setText("Delete all");
           txtreuploadalert.setVisibility(View.GONE);
       }
       else {
           layoutUpload.setVisibility(View.GONE);
           view.setVisibility(View.GONE);
           txtdelete.setText("Download all");
           upload.setText("Continue");
           fetchRecyclerView.setVisibility(View.GONE);
           delete_All.setVisibility(View.VISIBLE);
           // The re-upload alert appears when the last record was created by the signed-in user.
           if(createdBy.contentEquals(Session.getUserId())) txtreuploadalert.setVisibility(View.VISIBLE);
       }
       // Hands the new list to the adapter, since the field now refers to a different list from
       // the one the adapter was built with.
       labUploadAdapter.update(labrecordArrayData);
    }

    @Override
    public void showErrorMessage(String message) {
        hideLoading();
        showToast(message);
        if (imgProgressDialog != null)
            imgProgressDialog.dismiss();
    }

    @Override
    public void onLabImageDeletesuccess() {
        showToast("Successfully Deleted");
        setDatas();
    }

    /**
     * Opens the dialog at once and loads the image into it asynchronously; the spinner hides
     * whether the load fails or succeeds.
     */
    public void showDialogImage(LabOrderUpload uploadImages) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PatientUploadLabActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
        ImageView showImage = view.findViewById(R.id.imageViews);
        Button closeImage = view.findViewById(R.id.btnClose);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);

        progressBar.setVisibility(View.VISIBLE);
        Glide.with(PatientUploadLabActivity.this).load(uploadImages.getFilepath()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide go on with its normal handling after the spinner is
                // hidden.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(showImage);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    // Downloads either all result files or the single selected one.
    private class LabAsyncTask extends AsyncTask<Void, Void, Void> {
        private final boolean downloadAll = flag;
        /**
         * Copies the result list when the task is built, so a refetch during a download does not
         * change which files are fetched.
         */
        private final ArrayList<LabOrderUpload> records = new ArrayList<>(labrecordArrayData);
        private final String url;
        private final String name;
        /**
         * Copied from downloadFailed on the worker thread so onPostExecute reports on this task's
         * own result.
         */
        private boolean failed;

        LabAsyncTask(String url, String name) {
            this.url = url;
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // downloadAll is copied from flag when the task is created: true downloads every
            // stored result, false downloads only the file passed to the constructor.
            downloadFailed = false;
            // In download-all mode each record's URL and name are written to the shared fields,
            // and filedownload runs for each in turn; a failure does not stop the loop.
            if(downloadAll){
                for(int i=0;i<records.size();i++){
                    imageURL = records.get(i).getFilepath();
                    imageName = records.get(i).getFilename();
                    filedownload();
                }
            }else {
                imageURL = url;
                imageName = name;
                filedownload();
            }
            // One failed file in a batch makes the whole task report failure.
            failed = downloadFailed;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The toast reports the whole task: any failure shows "Download failed", otherwise
            // "Downloaded Successfully".
            if (failed) {
                Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Downloads imageURL with a GET request into a folder named after the app under /sdcard,
     * saving it as imageName. Any exception sets downloadFailed, and the connection is always
     * disconnected in finally.
     */
    public void filedownload() {
        HttpURLConnection c = null;
        try {
            URL u = new URL(imageURL);
            c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.connect();
            String folderName = getResources().getString(R.string.app_name);
            String PATH = "/sdcard/" + folderName + "/";
            File file = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
            // Creates the folder, and any missing parents, when the external-storage folder is
            // absent.
            if (!file.exists()) {
                File wallpaperDirectory = new File(PATH);
                wallpaperDirectory.mkdirs();
            }
            File outputFile = new File(PATH, imageName);
            String baseDir = new File(PATH).getCanonicalPath() + File.separator;
            // Names whose canonical path falls outside the folder, such as "../x.pdf", are
            // skipped: nothing is written and downloadFailed is not set.
            if (!outputFile.getCanonicalPath().startsWith(baseDir)) {
                c.disconnect();
                return;
            }
            // An existing file with the same name is deleted first, so the download replaces it.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(outputFile);
            InputStream is = null;
            try {
                is = c.getInputStream();
                int totalSize = c.getContentLength();
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                // Nested finally blocks close the output stream even when closing the input stream
                // throws.
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadFailed = true;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    @Override
    public void PickiTonStartListener() {

    }

    @Override
    public void PickiTonProgressUpdate(int i) {

    }

    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String reason) {
        CompressImageFile obj = new CompressImageFile();
        filePaths = path;
        if (filePaths != null) {
            // getMimeType is checked for null first, so an unknown type counts as an invalid file
            // instead of throwing.
            if (Utils.getMimeType(filePaths)!=null&&(Utils.getMimeType(filePaths).contentEquals("application/pdf")
                    || Utils.getMimeType(filePaths).contentEquals("image/jpeg")
                    || Utils.getMimeType(filePaths).contentEquals("image/png"))) {
                if (Utils.getMimeType(filePaths).contentEquals("image/jpeg")
                        || Utils.getMimeType(filePaths).contentEquals("image/png")) {
                    filePaths = obj.compressImage(this, filePaths);
                }
                // An empty path, for example when compression returns nothing, is reported as a
                // corrupted file and no dialog opens.
                if (TextUtils.isEmpty(filePaths)) {
                    showToast(getResources().getString(R.string.file_has_been_corrupted));
                    return;
                } else {
                    showEditDialog(0, true);
                }

            } else {
                showToast(getResources().getString(R.string.invalid_file));
            }
        } else {
            showToast(getResources().getString(R.string.invalid_file));
        }
    }



    @Override
    public void PickiTonUriReturned() {

    }
}
