/*
 * Lists the selected patient's uploaded records and lets the user add a file from the camera or a
 * picker, edit a record's title and description, delete a record, or view its image. onCreate
 * builds two presenters and starts the document type and record requests; their results come back
 * through onDocumentTypeSuccess and onImagefetchsuccess, which fill documentTypesArray and
 * recordArrayData. To add a file, onActivityResult stores a compressed path in filePaths and opens
 * showEditDialog in add mode. That dialog sends the upload through recordPresenter.
 * onUploadProgress drives the progress dialog, and onImageUploadSuccess or showErrorMessage closes
 * it; after a successful save or delete, setDatas reloads the list.
 */
package com.bravevel.caretel.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.activities.care.UserAgreementActivity;
import com.bravevel.caretel.adapters.PatientUploadAdapter;
import com.bravevel.caretel.models.PatientRecord;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.presenters.PatientRecordPresenter;
import com.bravevel.caretel.presenters.UploadPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.CompressImageFile;
import com.bravevel.caretel.utilities.FileDatas;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.PatientRecordsView;
import com.bravevel.caretel.views.UploadView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both view interfaces so that PatientRecordPresenter and UploadPresenter report their
 * results back to this activity.
 */
public class PatientUploadsActivity extends BaseActivity implements PatientRecordsView, UploadView {
    private LinearLayout imagePhoto;
    private Button upload, btnReturn;
    /**
     * Holds the path of the most recently captured or picked file, after any compression. It
     * starts empty, each accepted activity result overwrites it, and only the add branch of
     * showEditDialog reads it.
     */
    private String filePaths = "";
    /**
     * Set each time an add upload builds its progress dialog and written by onUploadProgress.
     */
    private ProgressBar imgProgressBar;
    private TextView textViewMessage;
    private PatientRecordPresenter recordPresenter;
    private TextView patientName, date, uploadCountTextView;
    private RecyclerView recyclerView;
    private PatientUploadAdapter uploadAdapter;
    /**
     * Indexed by adapter position in the edit, delete and image tap handlers. onImagefetchsuccess
     * replaces it with the same list the adapter receives, so those positions match the rows
     * shown.
     */
    private ArrayList<PatientRecord> recordArrayData = new ArrayList<>();
    /**
     * Null until the first add upload builds it. The success and error callbacks check for null
     * before dismissing it.
     */
    private Dialog imgProgressDialog;
    /**
     * Starts empty and is replaced whole by onDocumentTypeSuccess. The spinner is built from this
     * list only when a dialog opens.
     */
    ArrayList<SpinnerPreset> documentTypesArray = new ArrayList<>();
    private UploadPresenter uploadPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_uploads);
        // Both presenters must exist before the fetch calls below run.
        recordPresenter = new PatientRecordPresenter(this);
        uploadPresenter = new UploadPresenter(this);
        setToolBar(getResources().getString(R.string.uploads));
        setBottomNavigation(0);
        // initViews runs before setDatas so that uploadAdapter already exists when
        // onImagefetchsuccess calls update.
        initViews();
        // The type request and the record request run independently, so their callbacks may arrive
        // in either order.
        uploadPresenter.fetchDocumentTypes();
        setDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause, so each registration made on resume is undone when the
        // screen leaves the foreground.
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list, and the tap callbacks below resolve positions
        // against recordArrayData.
        uploadAdapter = new PatientUploadAdapter(this, new ArrayList<>(), new PatientUploadAdapter.UploadEventListener() {
            @Override
            public void onEditTapped(int position) {
                showEditDialog(position, false);
            }

            @Override
            public void onDeleteTapped(int position) {
                // The delete request is sent straight away, with no confirmation step.
                deleteImage(recordArrayData.get(position));
            }

            @Override
            public void onImageTapped(int position) {
                showDialogImage(recordArrayData.get(position));
            }
        });
        recyclerView.setAdapter(uploadAdapter);
        imagePhoto = findViewById(R.id.layoutTakePicture);
        btnReturn = findViewById(R.id.btn_return);
        patientName = findViewById(R.id.text_patient_name);
        date = findViewById(R.id.txtDate);
        date.setText(getResources().getString(R.string.today) + ": " + Utils.fetchCurrentDate());
        btnReturn.setOnClickListener(view -> {
            Intent back = new Intent(this, PatientHistoryActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if PatientHistoryActivity is already on the back
            // stack, the activities above it, this one included, are cleared.
            back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(back);
        });
        imagePhoto.setOnClickListener(view -> {
            // All three permissions are needed. If any one is missing, all three are requested
            // with request code 9, and the chooser is not opened on that tap.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
            } else {
                getChooserDialog();
            }
        });
        upload = findViewById(R.id.btn_upload);
        // This button sends nothing itself; it only opens the agreement screen with a fromScreen
        // extra.
        upload.setOnClickListener(view -> {
            Intent intent = new Intent(this, UserAgreementActivity.class);
            intent.putExtra("fromScreen", 11);
            startActivity(intent);
        });
    }

    /**
     * Sends the record's id as upload_id. On success the list is fetched again so that positions
     * match the server. On error the list stays as it is. Both paths hide the loading indicator
     * and show the server's message.
     */
    private void deleteImage(PatientRecord record) {
        HashMap<String, String> deleteData = new HashMap<>();
        deleteData.put("upload_id", record.getRecordId());
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        DataManager.getDataManager().uploadImageremove(deleteData, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                showToast(response);
                setDatas();
            }

            @Override
            public void onError(String response) {
                hideLoading();
                showToast(response);
            }
        });
    }

    @Override
    public void onDocumentTypeSuccess(ArrayList<SpinnerPreset> documentTypesArray) {
        this.documentTypesArray = documentTypesArray;
    }

    /**
     * image == true means a new file is being added. It shows the type spinner and sends "add"
     * with filePaths. image == false edits the record at getPosition: the spinner and heading are
     * hidden, the current title and description are prefilled, and "update" is sent with the
     * record id, the record's own document type and an empty path.
     */
    private void showEditDialog(int getPosition, boolean image) {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                PatientUploadsActivity.this);
        LayoutInflater inflater = LayoutInflater.from(PatientUploadsActivity.this);
        View dialog_view = inflater.inflate(R.layout.dialog_edit_notes, null);
        TextInputEditText ediText = dialog_view.findViewById(R.id.ediText);
        TextInputEditText edtTitle = dialog_view.findViewById(R.id.edtTitle);
        MaterialButton btnSave = dialog_view.findViewById(R.id.btnSave);
        MaterialButton btnCancel = dialog_view.findViewById(R.id.btnCancel);
        Spinner spinnerTypes = dialog_view.findViewById(R.id.spinnerTypes);
        TextView txtHead = dialog_view.findViewById(R.id.txtHead);
        alert.setView(dialog_view);
        final Dialog dialog;
        dialog = alert.create();
        // A transparent window background lets the layout's own background show.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // Opens the keyboard as soon as the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // An empty list still gives an adapter with no items, which leaves the spinner selection
        // at INVALID_POSITION.
        if (documentTypesArray != null) {
            ArrayAdapter<SpinnerPreset> adapter = new ArrayAdapter<>(PatientUploadsActivity.this,
                    android.R.layout.simple_list_item_1,
                    documentTypesArray);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerTypes.setAdapter(adapter);
        }
        if (!image) {
            spinnerTypes.setVisibility(View.GONE);
            txtHead.setVisibility(View.GONE);
            ediText.setText(recordArrayData.get(getPosition).getDescription());
            edtTitle.setText(recordArrayData.get(getPosition).getTitle());
            edtTitle.requestFocus();
            // Puts the cursor at the end of the prefilled text in both fields.
            ediText.setSelection(ediText.getText().toString().length());
            edtTitle.setSelection(edtTitle.getText().toString().length());
        } else {
            spinnerTypes.setVisibility(View.VISIBLE);
        }
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check runs in both modes, even though the spinner is hidden when editing.
                // While no document types have loaded, an edit of the title or description is
                // refused with this toast as well.
                if (spinnerTypes.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
                    showToast("Document types not loaded");
                    return;
                }
                // The edit dialog closes before the request goes out. The listener still holds the
                // fields, so their text can be read afterwards.
                dialog.cancel();
                // Both branches show the loading indicator. It is hidden again in
                // onImageUploadSuccess or showErrorMessage.
                showLoading(PatientUploadsActivity.this, "Uploading");
                if (image) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PatientUploadsActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(PatientUploadsActivity.this);
                    View dialogView = inflater.inflate(R.layout.custom_progress_dialog, null);
                    // Not cancelable, so the progress dialog stays up until a presenter callback
                    // dismisses it.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setView(dialogView);
                    imgProgressDialog = alertDialogBuilder.create();
                    imgProgressDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                    textViewMessage = dialogView.findViewById(R.id.messageTextView);
                    imgProgressBar = dialogView.findViewById(R.id.imgProgressBar);
                    uploadCountTextView = dialogView.findViewById(R.id.uploadCountTextView);
                    // The maximum of 100 matches the percent values in onUploadProgress. For
                    // example, progress 42 fills the bar to 42 of 100 and the label reads "42 %".
                    imgProgressBar.setMax(100);
                    imgProgressDialog.show();

                    // A new record takes the spinner's selected type (the check above ensures a
                    // selection); an edited record keeps its own type.
                    recordPresenter.uploadRecordDatas(Session.getSelectedPatientId(),
                            ediText.getText().toString(), edtTitle.getText().toString(),
                            filePaths, "", "add", documentTypesArray.get(spinnerTypes.getSelectedItemPosition()).getId());
                } else {

                    // An update sends an empty file path, so no file is attached. It also sends
                    // the record's id and its stored document type.
                    recordPresenter.uploadRecordDatas(Session.getSelectedPatientId(),
                            ediText.getText().toString(), edtTitle.getText().toString(), "",
                            recordArrayData.get(getPosition).getRecordId(), "update", recordArrayData.get(getPosition).getDocumentType());
                }
            }
        });

        // Cancel only closes the dialog. filePaths keeps the chosen path until the next activity
        // result overwrites it.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

    }

    @Override
    public void onUploadProgress(int progress) {
        imgProgressBar.setProgress(progress);
        uploadCountTextView.setText(progress + " %");
    }

    private int getDocumentPosition(String documentType) {
        for (int i = 0; i < documentTypesArray.size(); i++) {
            if (documentType.contentEquals(documentTypesArray.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    private void setDatas() {
        // The request is keyed by the session's user id and selected patient id. Results arrive in
        // onImagefetchsuccess. This runs at start and again after each successful delete or
        // upload.
        HashMap<String, String> recordData = new HashMap<>();
        recordData.put("user_id", Session.getUserId());
        recordData.put("patient_id", Session.getSelectedPatientId());
        recordPresenter.fetchPatientRecords(recordData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CompressImageFile compressImageFile = new CompressImageFile();
        // Only RESULT_OK is handled. A cancelled capture or pick leaves filePaths unchanged and
        // opens no dialog.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                Log.d("caretel", "Activity request camera");
                Uri fileUri = Uri.parse(mCurrentPhotoPath);
                filePaths = compressImageFile.compressImage(this, fileUri.getPath());
                new File(fileUri.getPath());
                // Asks the system media scanner to index the captured file so that it becomes
                // visible to media apps.
                MediaScannerConnection.scanFile(PatientUploadsActivity.this, new String[]{fileUri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                if (!TextUtils.isEmpty(fileUri.getPath())) {
                    // The position argument is not read in add mode, so 0 is only a placeholder
                    // index.
                    showEditDialog(0, true);
                }
            } else if (requestCode == 10) {
                Log.d("caretel", "Select result");
                // A null result Intent does nothing.
                if (data != null) {
                    Uri fileUri = data.getData();
                    filePaths = FileDatas.getPath(this, fileUri);
                    // Only three MIME types are accepted: application/pdf, image/jpeg and
                    // image/png. Anything else, or a path that could not be resolved (null), gets
                    // an "Invalid File" toast and no dialog.
                    if (filePaths != null && Utils.getMimeType(filePaths) != null && (Utils.getMimeType(filePaths).contentEquals("application/pdf") ||
                            Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png"))) {
                        // Only images are compressed. A PDF such as one reported as
                        // application/pdf is uploaded from its resolved path as is.
                        if (Utils.getMimeType(filePaths).contentEquals("image/jpeg") || Utils.getMimeType(filePaths).contentEquals("image/png")) {
                            filePaths = compressImageFile.compressImage(this, filePaths);
                        }
                        showEditDialog(0, true);
                    } else {
                        showToast("Invalid File");
                    }
                }
            }
        }

    }

    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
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
    public void onImageUploadSuccess(String status) {
        hideLoading();
        showToast(status);
        setDatas();
        if (imgProgressDialog != null)
            imgProgressDialog.dismiss();
    }

    @Override
    public void onImagefetchsuccess(ArrayList<PatientRecord> recordsList) {
        // The reference is replaced and the adapter is given the same list, so later taps index
        // the rows that are displayed.
        recordArrayData = recordsList;
        uploadAdapter.update(recordsList);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        hideLoading();
        showToast(errorMessage);
        if (imgProgressDialog != null)
            imgProgressDialog.dismiss();
    }

    public void showDialogImage(PatientRecord record) {
        // Loads the record's URL into the dialog with Glide. The spinner stays visible until the
        // load succeeds or fails.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PatientUploadsActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
        ImageView imageView = dialogView.findViewById(R.id.imageViews);
        Button closeButton = dialogView.findViewById(R.id.closeButton);
        ProgressBar progressBar = dialogView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(PatientUploadsActivity.this)
                .load(record.getRecordUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide set the loaded drawable into imageView
                        // itself.
                        return false;
                    }


                })
                .into(imageView);

        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // The close listener is attached after show(). The dialog can also be closed by the normal
        // cancel gestures, since the builder was not made non-cancelable.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

}
