/*
 * A form for recording one past medication. It can be prefilled from a "medication" Intent extra,
 * lets the user pick the medicine from a search dialog and pick the start and end dates with date
 * pickers, then sends the values as JSON through InTakeFormPresenter. The medicineID field links
 * these steps: it is set from the extra or from a tapped search result, cleared by the refresh
 * icon, and must be non-empty before saving. The dialog's adapter, progress bar and empty-text
 * views are assigned only when the dialog opens, so performMedicineSearch and the
 * onMedicationResultResponse callback rely on onMedicineNameTapped having run first.
 */
package com.bravevel.caretel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.adapters.MedicineSearchAdapter;
import com.bravevel.caretel.models.IntakeMedication;
import com.bravevel.caretel.models.Medicine;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class IntakeAddPastMedicationActivity extends BaseActivity implements InTakeFormView {

    private Context context;

    InTakeFormPresenter inTakeFormPresenter;

    /**
     * Date last shown or picked. month is zero-based (0 to 11) because that is what
     * DatePickerDialog takes and returns.
     */
    private Integer year;
    private Integer month;
    private Integer day;
    private EditText editMedicationName, editMedicineForm;
    private EditText editMedicineStrength, editRoute;
    private TextView txtStartDate, txtEndDate;
    private ImageView imageClose, imageRefresh, imageDone;
    private IntakeMedication medication;
    /**
     * An empty string means no medicine has been chosen yet, and checkValidations refuses to save
     * in that state.
     */
    private String medicineID = "";

    private AlertDialog dialog;
    private MedicineSearchAdapter medicineSearchAdapter;
    private TextView noItemsFound;
    private ProgressBar progressBar;
    /**
     * Index from the "position" extra, or 0 when the extra is absent.
     */
    private int medicinePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_add_past_medication);
        // Kept so the DatePickerDialog inside the anonymous listener can be built from this
        // activity.
        context = this;
        setToolBar(getResources().getString(R.string.past_medications));
        // Must run before setData, which writes into the views that initControls looks up.
        initControls();
        initConnectionStatusViews();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the receiver is only active while
        // the screen is in the foreground.
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    /**
     * Intialise all Views
     */
    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        editMedicationName = (EditText) findViewById(R.id.editMedicationName);
        editMedicineForm = (EditText) findViewById(R.id.editMedicineForm);
        editMedicineStrength = (EditText) findViewById(R.id.editMedicineStrength);
        editRoute = (EditText) findViewById(R.id.editRoute);
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtEndDate = (TextView) findViewById(R.id.txtEndDate);
        imageClose = (ImageView) findViewById(R.id.imageClose);
        imageRefresh = (ImageView) findViewById(R.id.imageRefresh);
        imageDone = (ImageView) findViewById(R.id.imageDone);


        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDatePickerTapped(txtStartDate);
            }
        });
        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDatePickerTapped(txtEndDate);
            }
        });
        // The focus listener handles the first tap, which moves focus into the field. The click
        // listener handles later taps while the field already has focus.
        editMedicationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMedicineNameTapped();
            }
        });
        editMedicationName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    onMedicineNameTapped();
                }
            }
        });

        imageDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePastMedicationDatas();
            }
        });
        imageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // medicineID is cleared with the name so that a blank name is never saved with the
                // previously chosen medicine. The dates become empty text rather than the "select
                // date" placeholder.
                editMedicationName.setText("");
                medicineID = "";
                editMedicineForm.setText("");
                editMedicineStrength.setText("");
                editRoute.setText("");
                txtStartDate.setText("");
                txtEndDate.setText("");
            }
        });
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });


    }

    /**
     * picking date from the date picker
     */
    public void onDatePickerTapped(final TextView txtView) {
        // Parses the text that onDateSet writes. Month and day are written without zero padding,
        // which still parses because the fields are separated by '-'.
        final SimpleDateFormat f1 = new SimpleDateFormat("MM-dd-yyyy");
        f1.setTimeZone(TimeZone.getDefault());
        txtView.getResources().getResourceEntryName(txtView.getId());
        Date createDate = new Date();
        try {

            // When the text reads "select date" in any letter case, today is used, formatted and
            // parsed again to drop the time of day. Any other text is parsed. If parsing fails, as
            // it does for the empty text left by the refresh icon, createDate keeps the current
            // moment.
            if (txtView.getText().toString().toLowerCase().contentEquals("select date")) {
                Calendar c = Calendar.getInstance();
                createDate = f1.parse(f1.format(c.getTime()));
            } else {
                createDate = f1.parse(txtView.getText().toString());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        String intMonth = (String) DateFormat.format("MM", createDate); //06
        String inyear = (String) DateFormat.format("yyyy", createDate); //2013
        String inday = (String) DateFormat.format("dd", createDate);
        year = Integer.valueOf(inyear);
        // The text holds months 1 to 12 and the picker wants 0 to 11, so a text month of 06 opens
        // the picker on month 5.
        month = Integer.valueOf(intMonth) - 1;
        day = Integer.valueOf(inday);
        DatePickerDialog dpd = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int years, int monthOfYear,
                                          int dayOfMonth) {

                        // Adds 1 back to the zero-based month, so picking monthOfYear 5 and day 7
                        // writes "6-7-" followed by the year.
                        txtView.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + years);
                        year = years;
                        month = monthOfYear;
                        day = dayOfMonth;
                    }
                }, year, month, day);
        // Caps the picker at the current moment, so neither date can be set in the future.
        dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        dpd.show();

    }

    /**
     * save past medication tapped
     */
    private void savePastMedicationDatas() {
        // When validation fails, checkValidations has already shown the toast and nothing is sent.
        if(checkValidations()){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("medication_id", medicineID);
                jsonObject.put("form", editMedicineForm.getText().toString().trim());
                jsonObject.put("strength", editMedicineStrength.getText().toString().trim());
                jsonObject.put("route_code", editRoute.getText().toString().trim());
                jsonObject.put("start_date", txtStartDate.getText().toString().trim());
                jsonObject.put("end_date", txtEndDate.getText().toString().trim());
                jsonObject.put("type", "past");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final HashMap<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("patient_id", Session.getPatientId());
            // The parameter map holds only strings, so the nested medication object travels as its
            // JSON text under medication_details.
            stringHashMap.put("medication_details", jsonObject.toString());
            stringHashMap.put("user_id", Session.getUserId());
            showLoading(this, getResources().getString(R.string.msg_please_wait));
            inTakeFormPresenter.saveIntakeMedications(stringHashMap);
        }


    }

    /**
     * Called by the presenter after the save. It reports RESULT_OK with an empty Intent to the
     * launching activity and closes the form.
     */
    @Override
    public void showSuccess(String response, String action) {
        showToast(response);
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Checks run in order and only the first failure's toast is shown. The dates are only checked
     * for being non-blank after trimming; their format is not checked here.
     */
    private boolean checkValidations() {
        if (TextUtils.isEmpty(txtStartDate.getText().toString().trim())||TextUtils.isEmpty(txtEndDate.getText().toString().trim())){
            showToast(getResources().getString(R.string.invalid_date_format));
            return false;
        }
        else if (TextUtils.isEmpty(medicineID)){
            showToast(getResources().getString(R.string.select_medicine));
            return false;
        }
        return true;

    }

    /**
     * Setting datas for Intake Medications drugs
     */
    private void setData() {
        // Editing case: medicineID is taken from the passed medication, so it can be saved again
        // without opening the search dialog. Without the extra, medication stays null and the form
        // keeps its layout defaults.
        if (getIntent().hasExtra("medication")) {
            medication = getIntent().getParcelableExtra("medication");
            medicinePosition = getIntent().getIntExtra("position", 0);
            medicineID=medication.getMedicineId();
        }
        if (medication != null) {
            editMedicationName.setText(medication.getMedicineName());
            editMedicineForm.setText(medication.getForm());
            editMedicineStrength.setText(medication.getStrength());
            editRoute.setText(medication.getRouteName());
            txtStartDate.setText(medication.getStart_date());
            txtEndDate.setText(medication.getEndDate());
        }

    }



    /**
     * Opens medicine name dialog
     */
    public void onMedicineNameTapped() {
        // A new dialog, adapter and set of views is built on every call, and each replaces the
        // matching field. Result callbacks always go to the most recently opened dialog.
        LayoutInflater li = getLayoutInflater();
        final View alertLayout = li.inflate(R.layout.medicine_search_custom_dialog, null);

        final EditText editText1 = (EditText) alertLayout.findViewById(R.id.searchBar);
        ListView listView = (ListView) alertLayout.findViewById(R.id.list_view);
        noItemsFound = (TextView) alertLayout.findViewById(R.id.noItemsFound);
        progressBar = (ProgressBar) alertLayout.findViewById(R.id.progressBar);

        // The adapter starts empty and is filled by onMedicationResultResponse. A tapped row
        // stores both id and name, then closes the dialog through the dialog field, which is
        // assigned below before any row can be tapped.
        medicineSearchAdapter = new MedicineSearchAdapter(this, new ArrayList<Medicine>(), new MedicineSearchAdapter.Events() {
            @Override
            public void onItemTapped(Medicine medicine) {
                medicineID = medicine.getId();
                editMedicationName.setText(medicine.getMedicineName());
                dialog.dismiss();
            }
        });

        listView.setAdapter(medicineSearchAdapter);
        // Sends an initial request with an empty search string as soon as the dialog opens.
        performMedicineSearch("");

        editText1.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing alone sends nothing. Only clearing the box sends a new empty-string
                // request, which restores the initial list.
                if (editable.toString().isEmpty()) {
                    performMedicineSearch("");
                }
            }
        });

        editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard's search action. Other editor actions
                // return false and get their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performMedicineSearch(editText1.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        dialog = alert.create();
        dialog.show();
    }

    /**
     * Perform search medicine search API call
     *
     * @param searchString search string
     */
    public void performMedicineSearch(String searchString){
        // Needs progressBar from onMedicineNameTapped. The request always asks from offset "0" and
        // is answered asynchronously through onMedicationResultResponse.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id",Session.getSessionId());
        params.put("medication",searchString);
        params.put("start","0");

        inTakeFormPresenter.getMedicineList(params);

    }

    @Override
    public void onMedicationResultResponse(ArrayList<Medicine> responseArray) {
        progressBar.setVisibility(View.GONE);
        // INVISIBLE keeps the empty-result message's space in the layout when rows exist. An empty
        // result shows the message and still clears the list through update.
        noItemsFound.setVisibility(responseArray.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        medicineSearchAdapter.update(responseArray);
        medicineSearchAdapter.notifyDataSetChanged();
    }

    /**
     * ON tapped add prescription button
     * @param view view
     */
    public void onAddPrescriptionButtonTapped(View view) {

    }

    /**
     * ON tapped Cancel prescription button
     * @param view view
     */
    public void onCancelAddPrescriptionButtonTapped(View view) {
        // Closes the screen without calling setResult.
        closeAddPrescription();
    }

    /**
     * ON tapped Reset prescription button
     * @param view view
     */
    public void onResetAddPrescriptionButtonTapped(View view) {

    }

    /**
     * Show alert
     */
    private void showAlert() {

    }

    /**
     * Close Add prescription screen
     */
    private void closeAddPrescription() {
        this.finish();
    }


}
