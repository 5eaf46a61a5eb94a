/*
 * Collects a title, doctor name, date, document type and one or more image files, then hands them
 * to UploadPresenter for upload. onCreate builds the views and asks the presenter for document
 * types behind a loading dialog. The presenter answers through the UploadView callbacks, and each
 * callback hides that dialog. Files arrive through onActivityResult from the camera or gallery.
 * Each file is appended to two parallel lists and shown as a thumbnail row whose close button
 * removes it again. The done button validates the form, picks one of two presenter upload calls by
 * resultType, and onUploadSuccess leaves the screen.
 */
package com.bravevel.caretel.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bravevel.caretel.R;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.presenters.UploadPresenter;
import com.bravevel.caretel.utilities.FileUtils;
import com.bravevel.caretel.utilities.FilterUtils;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.UploadView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class UploadActivity extends BaseActivity implements UploadView {

    private CoordinatorLayout coordinatorLayout;
    private EditText doctorNameEditText;
    private EditText titleEditText;
    private EditText dateEditText;
    private LinearLayout imageLayout;
    /**
     * uriArrayList and filePaths are kept parallel: the same index refers to the same picked file,
     * so entries are always added and removed in pairs.
     */
    private ArrayList<Uri> uriArrayList = new ArrayList<>();
    private ArrayList<String> filePaths = new ArrayList<>();
    private Spinner type;
    /**
     * Index 0 always holds the "-1" prompt entry added in findViews, and server types are appended
     * after it; validateFields treats spinner position 0 as "nothing chosen".
     */
    private ArrayList<SpinnerPreset> documentTypeList = new ArrayList<>();
    private ArrayAdapter<SpinnerPreset> typeAdapter;
    private UploadPresenter uploadPresenter;
    /**
     * Taken from the "ResultType" extra and left at 0 when absent; it chooses the preselected
     * spinner entry and which presenter upload method the done button calls.
     */
    private int resultType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        setToolBar(getIntent().getStringExtra("name"));
        setNavigationDrawer();
        findViews();
        initConnectionStatusViews();
        // Must come after findViews, which creates uploadPresenter and the adapter that
        // onDocumentTypeSuccess fills.
        fetchDocumentTypes();

    }

    private void fetchDocumentTypes() {
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        uploadPresenter.fetchDocumentTypes();
    }

    private void findViews() {
        // The presenter gets this activity as its UploadView, so its results come back through
        // onDocumentTypeSuccess, onUploadSuccess and showErrorMessage.
        uploadPresenter = new UploadPresenter(this);
        if (getIntent().hasExtra("ResultType")) {
            resultType = getIntent().getIntExtra("ResultType", 0);
        }
        imageLayout = findViewById(R.id.imageLayout);
        titleEditText = findViewById(R.id.titleEditText);
        doctorNameEditText = findViewById(R.id.doctorNameEditText);
        dateEditText = findViewById(R.id.dateEditText);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        type = findViewById(R.id.spinnerType);

        titleEditText.setFilters(new InputFilter[]{FilterUtils.emojiExcludeFilter});
        doctorNameEditText.setFilters(new InputFilter[]{FilterUtils.emojiExcludeFilter});
        Button doneButton = findViewById(R.id.doneButton);
        ImageView addFile = findViewById(R.id.addFile);
        // The prompt entry is added before any server types so it stays at position 0.
        documentTypeList.add(new SpinnerPreset("-1", getResources().getString(R.string.type)));

        typeAdapter = new ArrayAdapter<SpinnerPreset>(this,
                android.R.layout.simple_spinner_item, documentTypeList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                // Zeroes only the left padding of the closed spinner's item and keeps the other
                // three sides.
                v.setPadding(0, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
                changeDropDownPromtStyle((TextView) v, position);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                changeDropDownPromtStyle((TextView) v, position);
                return v;
            }
        };

        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(typeAdapter);
        addFile.setOnClickListener(addImageOnClickListener);
        // Prefills the current date converted from yyyy-MM-dd HH:mm:ss to MMM-dd-yyyy, the same
        // format the picker writes and the done handler parses back.
        dateEditText.setText(Utils.convertDate("yyyy-MM-dd HH:mm:ss", Utils.getDateTime(), "MMM-dd-yyyy"));
        doneButton.setOnClickListener(doneClickListener);
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showDatePickerDialog(v, false, false, (view, years, monthOfYear, dayOfMonth) -> {
                    EditText textDate = (EditText) v;
                    // The picker's month is zero-based, so 1 is added: picker month 0 becomes "1"
                    // in the dd-MM-yyyy string, which is then rewritten as MMM-dd-yyyy.
                    textDate.setText(Utils.convertDateToUTC("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear+1) + "-" +
                            String.valueOf(years), "MMM-dd-yyyy"));
                    // Keeps the chosen text in the dateSelected field declared below.
                    dateSelected = textDate.getText().toString().trim();

                });
            }});

    }

    /**
     * Compares each entry's id string with resultType as a string and keeps the last match. For
     * example, resultType 3 selects the entry with id "3". With no match the result is 0, the
     * prompt.
     */
    private int getSelectedType() {
        int selectedType = 0;
        for (int i = 0; i < documentTypeList.size(); i++) {
            if (documentTypeList.get(i).getId().equals(String.valueOf(resultType))) {
                selectedType = i;
            }
        }
        return selectedType;
    }

    /**
     * Shared by the closed view and the dropdown rows, so the prompt at position 0 looks the same
     * in both: grey and bold, while real types are black.
     */
    private void changeDropDownPromtStyle(TextView textview, int position) {
        if (position == 0) {
            textview.setTextColor(ContextCompat.getColor(this, R.color.light_grey));
            textview.setTypeface(textview.getTypeface(), Typeface.BOLD);
        } else {
            textview.setTextColor(Color.BLACK);
        }
    }

    /**
     * Checks run in this order, and the first failure shows its own toast and returns false, so
     * only one message appears per tap. TextUtils.isEmpty does not trim, so text made only of
     * spaces passes.
     */
    private boolean validateFields() {
        if (TextUtils.isEmpty(titleEditText.getText().toString())) {
            showToast(getResources().getString(R.string.upload_title_empty_validation_error_message));
            return false;
        } else if (TextUtils.isEmpty(doctorNameEditText.getText().toString())) {
            showToast(getResources().getString(R.string.upload_doctor_empty_validation_error_message));
            return false;
        } else if(TextUtils.isEmpty(dateEditText.getText().toString())) {
            showToast(getString(R.string.upload_date_empty_validation_error_message));
            return false;
        } else if(uriArrayList.size() == 0) {
            showToast(getResources().getString(R.string.upload_file_empty_validation_error_message));
            return false;
        } else if (type.getSelectedItemPosition() == 0) {
            showToast(getResources().getString(R.string.please_select_type));
            return false;
        } else {
            return true;
        }
    }

    private String dateSelected = "";

    View.OnClickListener dateOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showDatePickerDialog(v, false, false,null);
        }
    };

    View.OnClickListener doneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The keyboard is hidden before validation so a failure toast is not covered by it.
            Utils.hideSoftKeyboard(UploadActivity.this);
            if(validateFields()) {
                showLoading(UploadActivity.this, getResources().getString(R.string.msg_please_wait));
                // A resultType of 6 sends the form to uploadDischargeSummary and every other value
                // to uploadResult; both get the same arguments.
                if (resultType == 6) {
                    // The date sent is the field text plus the current time, parsed as MMM-dd-yyyy
                    // HH:mm:ss and passed through convertDateToUTC into yyyy-MM-dd HH:mm:ss. The
                    // type is the id of the selected SpinnerPreset.
                    uploadPresenter.uploadDischargeSummary(titleEditText.getText().toString(),
                            doctorNameEditText.getText().toString(),
                            Utils.convertDateToUTC("MMM-dd-yyyy HH:mm:ss", dateEditText.getText().toString() + " " + Utils.getTime(), "yyyy-MM-dd HH:mm:ss"),
                            ((SpinnerPreset) type.getAdapter().getItem(type.getSelectedItemPosition())).getId(),
                            filePaths);
                } else {
                    uploadPresenter.uploadResult(titleEditText.getText().toString(),
                            doctorNameEditText.getText().toString(),
                            Utils.convertDateToUTC("MMM-dd-yyyy HH:mm:ss", dateEditText.getText().toString() + " " + Utils.getTime(), "yyyy-MM-dd HH:mm:ss"),
                            ((SpinnerPreset) type.getAdapter().getItem(type.getSelectedItemPosition())).getId(),
                            filePaths);
                }

            }
        }
    };

    View.OnClickListener addImageOnClickListener = v -> getChooserDialog();

    @Override
    public void onUploadSuccess() {
        hideLoading();
        // After a successful upload the screen closes the same way as the back button.
        onBackPressed();
    }

    @Override
    public void onDocumentTypeSuccess(ArrayList<SpinnerPreset> documentTypes) {
        hideLoading();
        // Appending after the prompt keeps it at position 0, and the index returned by
        // getSelectedType lines up with the adapter.
        documentTypeList.addAll(documentTypes);
        typeAdapter.notifyDataSetChanged();
        // Preselection needs the list to be filled first, which is why it runs here and not in
        // findViews.
        type.setSelection(getSelectedType());
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        hideLoading();
       showToast(errorMessage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("caretel", "Activity result");
        // Cancelled or failed results add nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9: // camera
                    Log.d("caretel", "Activity request camera");
                    // The photo path comes from mCurrentPhotoPath, held by the parent class; its
                    // Uri path goes into filePaths and is also the file that gets scanned.
                    Uri resultUri = Uri.parse(mCurrentPhotoPath);
                    uriArrayList.add(resultUri);
                    filePaths.add(resultUri.getPath());
                    File file = new File(resultUri.getPath());
                    // Scanning makes the new photo visible to the media store. The completion
                    // callback does nothing.
                    MediaScannerConnection.scanFile(this, new String[] { resultUri.getPath() }, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    setFileImageView(resultUri, file, resultUri.getPath());

                    break;
                case 10: // gallery
                    Log.d("caretel", "Select result");
                    // A gallery result without data is ignored.
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        uriArrayList.add(selectedImage);
                        // getPathFromUri may return null. filePaths then holds null at this index,
                        // file is null, and setFileImageView skips the preview because isEmpty
                        // treats null as empty.
                        filePaths.add(FileUtils.getPathFromUri(this, selectedImage));
                        file = FileUtils.getPathFromUri(this, selectedImage) == null ? null
                                : new File(FileUtils.getPathFromUri(this, selectedImage));
                        setFileImageView(selectedImage, file, FileUtils.getPathFromUri(this, selectedImage));
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d("caretel", "OnDestroy Upload");
        super.onDestroy();
    }

    private void setFileImageView(Uri uri, File file, String filePath) {
        // Each picked file gets its own inflated row, appended to imageLayout in the order it was
        // picked.
        final View inflatedImageView = getLayoutInflater().inflate(R.layout.item_image, null);
        ImageView imageView = inflatedImageView.findViewById(R.id.itemImage);
        ImageView closeImageView = inflatedImageView.findViewById(R.id.removeImage);
        closeImageView.setOnClickListener(v -> {
            imageLayout.removeView(inflatedImageView);
            // The index is read before the Uri is removed so the filePaths entry at the same
            // position goes with it. List.remove(Object) drops the first equal entry, matching
            // indexOf.
            int pos = uriArrayList.indexOf(uri);
            uriArrayList.remove(uri);
            filePaths.remove(pos);
        });
        // Without a resolved path the row is added with no preview image.
        if (!TextUtils.isEmpty(filePath)) {
            Glide.with(this).load(new File(filePath)).into(imageView);
        }

        imageLayout.addView(inflatedImageView);
    }

    /**
     * Returns 1 when neither dimension exceeds the request. Otherwise it doubles the sample size
     * while the halved dimensions divided by it still meet both requests. Example: 4000 by 3000
     * with a 1000 by 1000 request gives halves 2000 and 1500; at 1 both meet it, so it becomes 2;
     * then 1500 / 2 = 750 is below 1000, so it stops at 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and outHeight
     * without pixel memory; the second decodes with the sample size derived from them.
     */
    public static Bitmap decodeSampledBitmapFromResource(InputStream res, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(res, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(res, null, options);
    }

    @Override
    protected void requestPermissionResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 9: // camera
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults.length > 1) {
                        if(grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            cameraChooserIntent();
                        }
                    } else {
                        cameraChooserIntent();
                    }
                }
                break;
            case 10: // gallery
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galleryChooserIntent();
                }
                break;
        }
    }

}
