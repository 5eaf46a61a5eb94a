/*
 * Screen for entering or editing one patient insurance record that is sent to the server through
 * InTakeFormPresenter. onCreate binds the views and asks the presenter for preset data, and
 * onFetchIntakeInsuranceForm then fills three spinners, each with a placeholder at index 0. When
 * the activity is started with an "insurance" extra, that callback also fills the fields from the
 * extra. The done button checks the type and date of birth, builds multipart form parts and passes
 * them, with the attached file path, to the presenter. The file path comes from onActivityResult
 * (request code 9 for a camera photo, 10 for a chosen document), and showSuccess returns RESULT_OK
 * to the caller.
 */
package com.bravevel.caretel.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.adapters.CustomSpinnerAdapter;
import com.bravevel.caretel.models.IntakeInsurance;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.utilities.FileUtils;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.InTakeFormView;
import com.bravevel.caretel.views.IntakeSubFormCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class IntakeAddInsuranceActivity extends BaseActivity implements InTakeFormView {
    private ImageView imageClose, imageRefresh, imageDone;
    private Spinner spinnerInsuranceType;
    private TextView txtDOB;
    private Spinner spinnerPayerName;
    private Spinner spinnerServiceType;
    private EditText editPlanName;
    private EditText editContractNo;
    private EditText editGroupNo;
    private EditText editSubscriberName;
    private Context context;
    /**
     * Date last loaded into or picked from the date picker; month is zero-based, as
     * DatePickerDialog expects.
     */
    private Integer year;
    private Integer month;
    private Integer day;
    private Button btnChooseFile;
    private TextView txtFileName;
    /**
     * Preset payer and service lists from the presenter; null until onFetchIntakeInsuranceForm
     * runs, and each list gains a placeholder at index 0.
     */
    private IntakeInsurance intakeInsurance;
    /**
     * Fixed insurance category list built by getInsurancetypeDatas, where spinner position equals
     * list index.
     */
    private ArrayList<SpinnerPreset> presetInsurancesList;
    /**
     * Record being edited, set only when the launching intent carries an "insurance" extra; while
     * it is null, saving sends an empty insurance_id.
     */
    private IntakeInsurance insurance;
    InTakeFormPresenter inTakeFormPresenter;
    IntakeSubFormCallback intakeSubFormCall;
    /**
     * Local path of the attachment, null until a file is picked or the form is reset; it is handed
     * to the presenter as is.
     */
    private String filePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_add_insurance);
        setToolBar(getResources().getString(R.string.insurance));
        initControls();
        initConnectionStatusViews();
        setBackNavigation();
        inTakeFormPresenter = new InTakeFormPresenter(this);
        // context is set before the fetch starts, because setInsurancePresetData builds its
        // adapters with it.
        context = this;
        fetchInsurancePresetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection receiver is registered here and removed in onPause, so it only listens
        // while the screen is in the foreground.
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    /**
     * <h>method to initialize controls</h>
     */
    private void initControls() {
        /**instantiation*/
        spinnerInsuranceType = (Spinner) findViewById(R.id.spinnerInsuranceType);
        editPlanName = (EditText) findViewById(R.id.editPlanName);
        spinnerPayerName = (Spinner) findViewById(R.id.spinnerPayerName);
        spinnerServiceType = (Spinner) findViewById(R.id.spinnerServiceType);
        editContractNo = (EditText) findViewById(R.id.editContractNo);
        editGroupNo = (EditText) findViewById(R.id.editGroupNo);
        editSubscriberName = (EditText) findViewById(R.id.editSubscriberName);
        txtDOB = (TextView) findViewById(R.id.txtDOB);
        btnChooseFile = (Button) findViewById(R.id.btnChooseFile);
        txtFileName = (TextView) findViewById(R.id.txtFileName);
        imageClose = (ImageView) findViewById(R.id.imageClose);
        imageRefresh = (ImageView) findViewById(R.id.imageRefresh);
        imageDone = (ImageView) findViewById(R.id.imageDone);

        /*****listeners*****/
        imageDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveIntakeInsurance();
            }
        });

        imageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets every field to its placeholder or empty state; insurance is kept, so a
                // later save still sends the same insurance_id.
                spinnerInsuranceType.setSelection(0);
                spinnerPayerName.setSelection(0);
                spinnerServiceType.setSelection(0);
                editPlanName.setText("");
                editContractNo.setText("");
                editGroupNo.setText("");
                editSubscriberName.setText("");
                txtDOB.setText("");
                txtFileName.setText("");
                filePaths = "";
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDatePickerTapped();
            }
        });

        btnChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChooserDialog();
            }
        });

    }

    /**
     * <h>Method to save intake insurance</h>
     **/
    private void saveIntakeInsurance() {
        // Two checks run in order: insurance type first, then date of birth after the parts are
        // built; nothing is sent unless both pass.
        if (checkValidations()) {
            HashMap<String, RequestBody> hashMap = new HashMap<>();
            // Position 0 is the placeholder, though checkValidations has already rejected it;
            // otherwise the preset id is sent, e.g. position 2 sends "2" for Secondary.
            hashMap.put("insurance_category", RequestBody.create(MultipartBody.FORM, spinnerInsuranceType.getSelectedItemPosition() == 0 ? "" : presetInsurancesList.get(spinnerInsuranceType.getSelectedItemPosition()).getId()));
            hashMap.put("insurance_type", RequestBody.create(MultipartBody.FORM, editPlanName.getText().toString().trim()));
            // Position 0 sends "0" rather than the placeholder id "-1"; other positions index the
            // payer list directly, which works because the placeholder was inserted at index 0 of
            // that same list.
            hashMap.put("payer_id", RequestBody.create(MultipartBody.FORM, spinnerPayerName.getSelectedItemPosition() == 0 ? "0" : intakeInsurance.getPayerNames().get(spinnerPayerName.getSelectedItemPosition()).getId()));
            hashMap.put("service_type_code", RequestBody.create(MultipartBody.FORM, spinnerServiceType.getSelectedItemPosition() != 0 ? intakeInsurance.getServicetypes().get(spinnerServiceType.getSelectedItemPosition()).getId() : "0"));
            hashMap.put("contract_number", RequestBody.create(MultipartBody.FORM, editContractNo.getText().toString().trim()));
            hashMap.put("group_number", RequestBody.create(MultipartBody.FORM, editGroupNo.getText().toString().trim()));
            hashMap.put("subscribers_name", RequestBody.create(MultipartBody.FORM, editSubscriberName.getText().toString().trim()));
            // The date goes out in the form shown on screen, either zero-padded from prefill
            // ("03-07-1990") or unpadded from the picker ("3-7-1990").
            hashMap.put("dob", RequestBody.create(MultipartBody.FORM, !TextUtils.isEmpty(txtDOB.getText().toString().trim()) ? txtDOB.getText().toString().trim() : ""));
            hashMap.put("patient_id", RequestBody.create(MultipartBody.FORM, Session.getPatientId()));
            hashMap.put("user_id", RequestBody.create(MultipartBody.FORM, Session.getUserId()));
            // An empty id marks a new record; an id from the intent extra marks an edit of that
            // record.
            hashMap.put("insurance_id", RequestBody.create(MultipartBody.FORM, insurance != null ? insurance.getId() : ""));
            if (validateFields()) {
                inTakeFormPresenter.saveIntakeInsurance(hashMap, filePaths);
            }
        }
    }

    /**
     * <h>Interface method to handle success</h>
     **/
    @Override
    public void showSuccess(String errorMessage, String action) {
        // The presenter's message is shown as a toast, then the caller receives RESULT_OK with an
        // empty intent and the screen closes.
        showToast(errorMessage);
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private boolean validateFields() {
        if (TextUtils.isEmpty(txtDOB.getText().toString().trim())) {
            showToast(getResources().getString(R.string.please_select_date));
            return false;
        }
        return true;
    }

    private boolean checkValidations() {
        if (spinnerInsuranceType.getSelectedItemPosition() == 0) {
            showToast(getResources().getString(R.string.choose_insurance_type));
            return false;
        }
        return true;
    }

    /**
     * <h>Method to fetch insurance preset datas</h>
     **/
    private void fetchInsurancePresetData() {
        // Only user_id is sent; the loading dialog shown below is hidden in
        // onFetchIntakeInsuranceForm.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        inTakeFormPresenter.fetchIntakeInsurancePresetData(hashMap);
    }

    /**
     * <h>Interface method to handle insurance preset datas</h>
     **/
    @Override
    public void onFetchIntakeInsuranceForm(IntakeInsurance intakeForm) {
        hideLoading();
        intakeInsurance = intakeForm;
        setInsurancePresetData();
    }

    private void setInsurancePresetData() {
        CustomSpinnerAdapter insuranceTypeAdapter = new CustomSpinnerAdapter<SpinnerPreset>(context, getInsurancetypeDatas());
        spinnerInsuranceType.setAdapter(insuranceTypeAdapter);
        SpinnerPreset payerSelectPreset = new SpinnerPreset();
        payerSelectPreset.setId("-1");
        payerSelectPreset.setName("Select Payer Name");
        // The placeholder is inserted into the list held by intakeInsurance itself, so spinner
        // positions and list indexes match when saving.
        intakeInsurance.getPayerNames().add(0, payerSelectPreset);
        CustomSpinnerAdapter payerNameAdapter = new CustomSpinnerAdapter<SpinnerPreset>(context, intakeInsurance.getPayerNames());
        spinnerPayerName.setAdapter(payerNameAdapter);
        SpinnerPreset serviceSelectPreset = new SpinnerPreset();
        serviceSelectPreset.setId("-1");
        serviceSelectPreset.setName("Select Service Code");
        intakeInsurance.getServicetypes().add(0, serviceSelectPreset);
        CustomSpinnerAdapter serviceTypeAdapter = new CustomSpinnerAdapter<SpinnerPreset>(context, intakeInsurance.getServicetypes());
        spinnerServiceType.setAdapter(serviceTypeAdapter);
        // Prefill for edit mode; each spinner selection comes from getPosition, which falls back
        // to the placeholder when an id is not in its list.
        if (getIntent().hasExtra("insurance")) {
            insurance = getIntent().getParcelableExtra("insurance");
            spinnerInsuranceType.setSelection(getPosition(presetInsurancesList, insurance.getInsuranceCategory()));
            editPlanName.setText(insurance.getPlanName());
            spinnerPayerName.setSelection(getPosition(intakeInsurance.getPayerNames(), insurance.getPayerId()));
            spinnerServiceType.setSelection(getPosition(intakeInsurance.getServicetypes(), insurance.getServiceTypeCodeId()));
            editContractNo.setText(insurance.getContractNumber());
            editGroupNo.setText(insurance.getGroupNumber());
            editSubscriberName.setText(insurance.getSubscribersName());
            // Stored yyyy-MM-dd dates become MM-dd-yyyy, the format onDatePickerTapped parses,
            // e.g. "1990-03-07" shows as "03-07-1990".
            txtDOB.setText(Utils.convertDate("yyyy-MM-dd", insurance.getDob(), "MM-dd-yyyy"));
        }
    }

    /**
     * Builds the fixed category list; ids "1" to "3" sit at positions 1 to 3, so a saved category
     * id maps back to the same spinner position.
     */
    private ArrayList<SpinnerPreset> getInsurancetypeDatas() {
        presetInsurancesList = new ArrayList<SpinnerPreset>();
        SpinnerPreset selectTypePreset = new SpinnerPreset();
        selectTypePreset.setId("-1");
        selectTypePreset.setName("Select Type");
        SpinnerPreset primaryPreset = new SpinnerPreset();
        primaryPreset.setId("1");
        primaryPreset.setName("Primary");
        SpinnerPreset secondaryPreset = new SpinnerPreset();
        secondaryPreset.setId("2");
        secondaryPreset.setName("Secondary");
        SpinnerPreset tertiaryPreset = new SpinnerPreset();
        tertiaryPreset.setId("3");
        tertiaryPreset.setName("Tertiary");
        presetInsurancesList.add(0, selectTypePreset);
        presetInsurancesList.add(1, primaryPreset);
        presetInsurancesList.add(2, secondaryPreset);
        presetInsurancesList.add(3, tertiaryPreset);
        return presetInsurancesList;
    }

    /**
     * Linear search by id that returns the first matching index, or 0 (the placeholder) when
     * nothing matches, including when data is null; the list is cast to SpinnerPreset, so callers
     * must pass SpinnerPreset lists.
     */
    private <T> int getPosition(ArrayList<T> array, String data) {
        ArrayList<SpinnerPreset> spinnerPresets = (ArrayList<SpinnerPreset>) array;
        for (int i = 0; i < spinnerPresets.size(); i++) {
            if (spinnerPresets.get(i).getId().equals(data)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Opens a date picker seeded from the current field text and writes the picked date back as
     * month-day-year.
     */
    public void onDatePickerTapped() {
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        // The entry name of txtDOB's own id is "txtDOB", so the switch below takes that case.
        String resourceName = txtDOB.getResources().getResourceEntryName(txtDOB.getId());
        date = new Date();
        try {
            switch (resourceName) {
                case "txtDOB":
                    // When the field shows the lower-cased select-date text, today is used;
                    // formatting and reparsing drops the time of day.
                    if (txtDOB.getText().toString().toLowerCase().contentEquals(getResources().getString(R.string.select_date))) {
                        date = simpleDateFormat.parse(simpleDateFormat.format(Calendar.getInstance().getTime()));
                    } else
                        date = simpleDateFormat.parse(txtDOB.getText().toString());
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Fields are pulled back out as strings, and the month is shifted to zero-based, e.g.
        // "03-07-1990" gives year 1990, month 2, day 7.
        String intMonth = (String) DateFormat.format("MM", date);
        String inyear = (String) DateFormat.format("yyyy", date);
        String inday = (String) DateFormat.format("dd", date);
        year = Integer.valueOf(inyear);
        month = Integer.valueOf(intMonth) - 1;
        day = Integer.valueOf(inday);
        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added back; no zero padding is applied, e.g.
                // March 7, 1990 becomes "3-7-1990", which the MM-dd-yyyy parser still reads on the
                // next tap.
                txtDOB.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + years);
                year = years;
                month = monthOfYear;
                day = dayOfMonth;
            }
        }, year, month, day);
        // Dates after the current moment cannot be picked.
        dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        dpd.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or capture keeps the earlier attachment.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // captured image
                case 9:
                    // Request code 9 reads the mCurrentPhotoPath that BaseActivity's
                    // cameraChooserIntent set to the file the camera writes.
                    Uri fullPhotoUri = Uri.parse(mCurrentPhotoPath);
                    File imageFilePath = new File(fullPhotoUri.getPath());
                    // Scanning adds the new photo to the media store; the completion callback does
                    // nothing.
                    MediaScannerConnection.scanFile(IntakeAddInsuranceActivity.this, new String[]{fullPhotoUri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    filePaths = fullPhotoUri.getPath();
                    // The substring starts at the last "/", so the slash stays in the label, e.g.
                    // "/storage/x/IMG_1.jpg" shows as "/IMG_1.jpg".
                    txtFileName.setText(filePaths.substring(filePaths.lastIndexOf("/")));
                    break;
                // chosen file
                case 10:
                    if (data != null) {
                        Uri selectedDocumentUri = data.getData();
                        // The path returned by FileUtils.getPath for the picked Uri becomes the
                        // attachment sent on save.
                        filePaths = FileUtils.getPath(this, selectedDocumentUri);
                        txtFileName.setText(filePaths.substring(filePaths.lastIndexOf("/")));

                    }
                    break;
            }
        }
    }

    private void setFileView(Uri getUri) {
        TextUtils.isEmpty(getUri.getPath());
    }
}
