/*
 * Screen for adding or editing a patient's active medication. It loads sig preset lists for the
 * current patient and fills six spinners from them. When the launching intent carries a
 * "medication" extra, it prefills the form from it. The user picks a medicine through a searchable
 * dialog and a start date through a date picker, and the form is sent as one JSON string to the
 * presenter. Control runs onCreate, then fetchPresetDatas, then onMedicationSigResponse, and save
 * reads spinner choices back out of the response lists stored there. The chosen medicine's id
 * lives in medicineID, which validation requires along with a non-empty start date.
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.adapters.CustomSpinnerAdapter;
import com.bravevel.caretel.adapters.MedicineSearchAdapter;
import com.bravevel.caretel.models.IntakeMedication;
import com.bravevel.caretel.models.MedicationSigResponse;
import com.bravevel.caretel.models.Medicine;
import com.bravevel.caretel.models.SpinnerPreset;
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

public class IntakeAddMedicationActivity extends BaseActivity implements InTakeFormView {
    private EditText editMedicationName, editMedicineForm, editMedicineStrength, editQuantity, editPatientNote, editRefill;
    private Spinner spinnerAction, spinnerDose, spinnerUnit, spinnerRoute, spinnerDoseTiming, spinnerDoseOther;
    private TextView txtStartDate, noItemsFound;
    private ImageView imageClose, imageRefresh, imageDone;
    /**
     * The adapter, dialog, progress bar and noItemsFound are rebound each time the search dialog
     * opens, and onMedicationResultResponse updates whichever set was bound last.
     */
    private MedicineSearchAdapter medicineSearchAdapter;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private Context context;
    InTakeFormPresenter inTakeFormPresenter;
    private Medicine medicine;
    /**
     * Holds the preset lists after the index 0 placeholders are inserted, so a spinner position
     * indexes its list directly at save time.
     */
    private MedicationSigResponse medicationSigResponse;

    /**
     * Id of the chosen medicine; empty means none is chosen, which checkValidations rejects. It is
     * set from the search dialog or the intent extra and cleared by refresh.
     */
    private String medicineID = "";
    private int medicinePosition = 0;
    /**
     * Date picker state. The month is zero-based, as DatePickerDialog expects, so a displayed
     * month of 03 is held as 2.
     */
    private Integer year, month, day;
    /**
     * Set only when the launching intent carries a "medication" extra; a non-null value means the
     * form is prefilled for editing.
     */
    private IntakeMedication medication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_add_medication);

        context = this;
        inTakeFormPresenter = new InTakeFormPresenter(this);
        setToolBar(getResources().getString(R.string.medications));
        // Views must be bound before the preset request, because onMedicationSigResponse sets
        // adapters on these spinners.
        initControls();
        initConnectionStatusViews();

        fetchPresetDatas();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the connection receiver is registered only
        // while the screen is in the foreground.
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);

    }

    private void fetchPresetDatas() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        // Preset lists are requested per patient, using the id held in Session.
        stringHashMap.put("patient_id", Session.getPatientId());
        inTakeFormPresenter.fetchActiveMedicationPreList(stringHashMap);
    }

    @Override
    public void onMedicationSigResponse(final MedicationSigResponse sigResponse) {
        // Stored before the placeholders are added. Because the same list objects are modified
        // below, the stored response sees the placeholders too.
        medicationSigResponse = sigResponse;
        // Each of the six lists gets a placeholder with id "-1" at index 0, shown as the spinner's
        // prompt. Save treats position 0 as no choice, and getPosition falls back to it.
        SpinnerPreset spinnerPreset1 = new SpinnerPreset();
        spinnerPreset1.setId("-1");
        spinnerPreset1.setName("Action");
        sigResponse.getSigAction().add(0, spinnerPreset1);

        CustomSpinnerAdapter adapterSpinnerAction = new CustomSpinnerAdapter<>(context, sigResponse.getSigAction());
        spinnerAction.setAdapter(adapterSpinnerAction);
        spinnerAction.setSelection(0);

        SpinnerPreset spinnerPreset2 = new SpinnerPreset();
        spinnerPreset2.setId("-1");
        spinnerPreset2.setName("Dose");
        sigResponse.getSigDose().add(0, spinnerPreset2);
        CustomSpinnerAdapter adapterSpinnerDose = new CustomSpinnerAdapter<>(context, sigResponse.getSigDose());
        spinnerDose.setAdapter(adapterSpinnerDose);
        spinnerDose.setSelection(0);

        SpinnerPreset spinnerPreset3 = new SpinnerPreset();
        spinnerPreset3.setId("-1");
        spinnerPreset3.setName("Unit");
        sigResponse.getSigDoseUnit().add(0, spinnerPreset3);
        CustomSpinnerAdapter adapterspinnerUnit = new CustomSpinnerAdapter<>(context, sigResponse.getSigDoseUnit());
        spinnerUnit.setAdapter(adapterspinnerUnit);
        spinnerUnit.setSelection(0);

        SpinnerPreset spinnerPreset4 = new SpinnerPreset();
        spinnerPreset4.setId("-1");
        spinnerPreset4.setName("Route");
        sigResponse.getSigRoute().add(0, spinnerPreset4);
        CustomSpinnerAdapter adapterspinnerRoute = new CustomSpinnerAdapter<>(context, sigResponse.getSigRoute());
        spinnerRoute.setAdapter(adapterspinnerRoute);
        spinnerRoute.setSelection(0);

        SpinnerPreset spinnerPreset5 = new SpinnerPreset();
        spinnerPreset5.setId("-1");
        spinnerPreset5.setName("Dose Timing");
        sigResponse.getSigDoseTiming().add(0, spinnerPreset5);
        CustomSpinnerAdapter adapterspinnerDoseTiming = new CustomSpinnerAdapter<>(context, sigResponse.getSigDoseTiming());
        spinnerDoseTiming.setAdapter(adapterspinnerDoseTiming);
        spinnerDoseTiming.setSelection(0);

        SpinnerPreset spinnerPreset6 = new SpinnerPreset();
        spinnerPreset6.setId("-1");
        spinnerPreset6.setName("Dose Other");
        sigResponse.getSigDoseOther().add(0, spinnerPreset6);
        CustomSpinnerAdapter adapterspinnerDoseOther = new CustomSpinnerAdapter<>(context, sigResponse.getSigDoseOther());
        spinnerDoseOther.setAdapter(adapterspinnerDoseOther);
        spinnerDoseOther.setSelection(0);

        // The extra is read here rather than in onCreate, so the spinner selections below can be
        // matched against lists that already exist.
        if (getIntent().hasExtra("medication")) {
            medication = getIntent().getParcelableExtra("medication");
            // Carrying over the id lets an edited entry pass validation without reopening the
            // search dialog.
            medicineID = medication.getMedicineId();
        }

        if (medication != null) {
            editMedicationName.setText(medication.getMedicineName());
            editMedicineForm.setText(medication.getForm());
            editMedicineStrength.setText(medication.getStrength());
            editQuantity.setText(medication.getQuantity());
            editPatientNote.setText(medication.getNotes());
            editRefill.setText(medication.getRefills());
            txtStartDate.setText(medication.getStart_date());
            // Spinners are matched by display name. A name missing from the list, such as a saved
            // route that is not among the presets, selects the placeholder at 0.
            spinnerAction.setSelection(getPosition(sigResponse.getSigAction(), medication.getActionName()));
            spinnerDose.setSelection(getPosition(sigResponse.getSigDose(), medication.getDosage()));
            spinnerUnit.setSelection(getPosition(sigResponse.getSigDoseUnit(), medication.getUnitName()));
            spinnerRoute.setSelection(getPosition(sigResponse.getSigRoute(), medication.getRouteName()));
            spinnerDoseTiming.setSelection(getPosition(sigResponse.getSigDoseTiming(), medication.getDoseTimingName()));
            spinnerDoseOther.setSelection(getPosition(sigResponse.getSigDoseOther(), medication.getDoseOtherName()));
        }

    }

    /**
     * Searches linearly for an exact, case-sensitive name, assuming each element is a
     * SpinnerPreset. It returns the first match, so with duplicate names the earlier one wins, and
     * it returns 0, the placeholder, when nothing matches. For example, with names [Action, Take,
     * Apply] and data "Apply", the loop returns 2.
     */
    private <T> int getPosition(ArrayList<T> array, String data) {

        ArrayList<SpinnerPreset> spinnerPresets = (ArrayList<SpinnerPreset>) array;

        for (int i = 0; i < spinnerPresets.size(); i++) {
            if (spinnerPresets.get(i).getName().equals(data)) {
                return i;
            }
        }

        return 0;
    }

    private void initControls() {
        editMedicationName = findViewById(R.id.editMedicationName);
        editMedicineForm = findViewById(R.id.editMedicineForm);
        editMedicineStrength = findViewById(R.id.editMedicineStrength);
        editQuantity = findViewById(R.id.editQuantity);
        editPatientNote = findViewById(R.id.editPatientNote);
        editRefill = findViewById(R.id.editRefill);
        spinnerAction = findViewById(R.id.spinnerAction);
        spinnerDose = findViewById(R.id.spinnerDose);
        spinnerUnit = findViewById(R.id.spinnerUnit);
        spinnerRoute = findViewById(R.id.spinnerRoute);
        spinnerDoseTiming = findViewById(R.id.spinnerDoseTiming);
        spinnerDoseOther = findViewById(R.id.spinnerDoseOther);
        txtStartDate = findViewById(R.id.txtStartDate);
        imageClose = findViewById(R.id.imageClose);
        imageRefresh = findViewById(R.id.imageRefresh);
        imageDone = findViewById(R.id.imageDone);

        txtStartDate.setOnClickListener(onDatePickerTapped);

        imageDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMedicationDatas();
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh clears the visible fields and medicineID. A medicine must be picked
                // again to satisfy validation.
                medicineID = "";
                editMedicationName.setText("");
                editMedicineForm.setText("");
                editMedicineStrength.setText("");
                editQuantity.setText("");
                editPatientNote.setText("");
                editRefill.setText("");
                // An empty start date fails validation. The next date tap then falls back to
                // today, because parsing an empty text fails.
                txtStartDate.setText("");
                spinnerAction.setSelection(0);
                spinnerDose.setSelection(0);
                spinnerUnit.setSelection(0);
                spinnerRoute.setSelection(0);
                spinnerDoseTiming.setSelection(0);
                spinnerDoseOther.setSelection(0);
            }
        });

        // The name field opens the search dialog both on click and when it gains focus, so focus
        // alone is enough to start a pick.
        editMedicationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMedicineNameTapped();
            }
        });
        editMedicationName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    onMedicineNameTapped();
                }
            }
        });
    }

    View.OnClickListener onDatePickerTapped = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The shown date is read back with this pattern. Picker output such as month 3 and day
            // 5 has single digits, which numeric fields still parse.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy");
            simpleDateFormat.setTimeZone(TimeZone.getDefault());

            String resourceName = "";
            // The tapped view's resource entry name decides which text to read. Only txtStartDate
            // is handled; any other view leaves date at now.
            resourceName = v.getResources().getResourceEntryName(v.getId());

            Date date = new Date();
            try {

                switch (resourceName) {
                    case "txtStartDate":
                        // The text "select date", in any case, means nothing is chosen yet, so
                        // today is used. Formatting and then parsing today's time drops the time
                        // of day.
                        if (txtStartDate.getText().toString().toLowerCase().contentEquals("select date"))
                            date = simpleDateFormat.parse(simpleDateFormat.format(Calendar.getInstance().getTime()));
                        else
                            date = simpleDateFormat.parse(txtStartDate.getText().toString());
                        break;
                    default:
                        break;
                }
            } catch (ParseException e) {
                // A text that does not fit MM-dd-yyyy, such as the empty text left by refresh,
                // lands here, and date keeps its initial value of now.
                e.printStackTrace();
            }

            // The components are pulled out as strings and converted. The month is lowered by one
            // because the picker counts months from zero, so a date in month 03 opens the picker
            // on index 2.
            String intMonth = (String) DateFormat.format("MM", date);
            String inyear = (String) DateFormat.format("yyyy", date);
            String inday = (String) DateFormat.format("dd", date);
            year = Integer.valueOf(inyear);
            month = Integer.valueOf(intMonth) - 1;
            day = Integer.valueOf(inday);

            DatePickerDialog dpd = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int years,
                                              int monthOfYear, int dayOfMonth) {
                            // Writes the date back as month-day-year without zero padding, adding
                            // one to the zero-based month. This text is what is later sent as
                            // start_date.
                            txtStartDate.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + years);
                            year = years;
                            month = monthOfYear;
                            day = dayOfMonth;
                        }
                    }, year, month, day);
            // Caps the picker at today, so a future start date cannot be chosen.
            dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            dpd.show();
        }
    };

    private void saveMedicationDatas() {

        // Nothing is sent and no loading dialog appears unless both a start date and a medicine
        // are present.
        if (checkValidations()) {

            JSONObject object = new JSONObject();
            try {
                object.put("medication_id", medicineID);
                object.put("form", editMedicineForm.getText().toString().trim());
                object.put("strength", editMedicineStrength.getText().toString().trim());
                object.put("quantity", editQuantity.getText().toString().trim());
                object.put("notes", editPatientNote.getText().toString().trim());
                object.put("refills", editRefill.getText().toString().trim());
                // Position 0 is the placeholder and sends an empty string. Other positions send
                // the preset's name under each *_id key; for example, the second real action sits
                // at position 2 and sends getSigAction().get(2).getName().
                object.put("action_id", spinnerAction.getSelectedItemPosition() == 0 ? "" : medicationSigResponse.getSigAction().get(spinnerAction.getSelectedItemPosition()).getName());
                object.put("dose_id", spinnerDose.getSelectedItemPosition() == 0 ? "" : medicationSigResponse.getSigDose().get(spinnerDose.getSelectedItemPosition()).getName());
                object.put("dose_unit_id", spinnerUnit.getSelectedItemPosition() == 0 ? "" : medicationSigResponse.getSigDoseUnit().get(spinnerUnit.getSelectedItemPosition()).getName());
                object.put("route_code_id", spinnerRoute.getSelectedItemPosition() == 0 ? "" : medicationSigResponse.getSigRoute().get(spinnerRoute.getSelectedItemPosition()).getName());
                object.put("dose_other_id", spinnerDoseOther.getSelectedItemPosition() == 0 ? "" : medicationSigResponse.getSigDoseOther().get(spinnerDoseOther.getSelectedItemPosition()).getName());
                object.put("dose_timing_id", spinnerDoseTiming.getSelectedItemPosition() == 0 ? "" : medicationSigResponse.getSigDoseTiming().get(spinnerDoseTiming.getSelectedItemPosition()).getName());
                object.put("start_date", txtStartDate.getText().toString().trim());
                object.put("type", "active");

            } catch (JSONException e) {
                // A JSON failure is only logged, and the request still goes out with whatever
                // fields were added before it.
                e.printStackTrace();
            }


            HashMap<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("patient_id", Session.getPatientId());
            // The medication fields travel as one JSON string under medication_details, next to
            // the patient and user ids taken from Session.
            stringHashMap.put("medication_details", object.toString());
            stringHashMap.put("user_id", Session.getUserId());

            // The loading dialog opened here is closed in showSuccess.
            showLoading(this, this.getResources().getString(R.string.msg_please_wait));

            inTakeFormPresenter.saveIntakeMedications(stringHashMap);
        }
    }

    @Override
    public void showSuccess(String response, String action) {
        // Hides the loading dialog from saveMedicationDatas, then returns RESULT_OK so the
        // launching screen receives a success result.
        hideLoading();
        showToast(response);
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private boolean checkValidations() {

        // Checks run in order and stop at the first failure, so a form missing both a date and a
        // medicine reports only the date.
        if (TextUtils.isEmpty(txtStartDate.getText().toString().trim())) {
            showToast("Invalid date format !!");
            return false;
        }

        if (TextUtils.isEmpty(medicineID)) {
            showToast("Please select Medicine !!");
            return false;
        }

        return true;
    }

    public void onMedicineNameTapped() {
        // Builds a fresh search dialog on each call and rebinds the shared adapter, dialog,
        // progressBar and noItemsFound fields to it.
        View alertLayout = getLayoutInflater().inflate(R.layout.medicine_search_custom_dialog, null);
        final EditText editText = (EditText) alertLayout.findViewById(R.id.searchBar);
        final ListView listView = (ListView) alertLayout.findViewById(R.id.list_view);

        noItemsFound = (TextView) alertLayout.findViewById(R.id.noItemsFound);
        progressBar = (ProgressBar) alertLayout.findViewById(R.id.progressBar);

        medicineSearchAdapter = new MedicineSearchAdapter(this, new ArrayList<Medicine>(), new MedicineSearchAdapter.Events() {
            @Override
            public void onItemTapped(Medicine medicineItem) {
                // Picking a row stores its id, shows its name in the form and closes the dialog.
                // Validation and save use the id, not the name.
                medicineID = medicineItem.getId();
                editMedicationName.setText(medicineItem.getMedicineName());
                dialog.dismiss();
            }
        });

        listView.setAdapter(medicineSearchAdapter);

        // The listener keeps the latest scroll numbers between callbacks and checks for the end of
        // the list only when the scroll state changes.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int currentFirstVisibleItem;
            int currentVisibleItemCount;
            int currentScrollState;
            int totalItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            public void isScrollCompleted() {
                // The last row is visible when the rows from the first visible one onward all fit
                // on screen. With 20 rows, the first visible at 14 and 6 visible, 20 - 14 equals
                // 6, so once scrolling is idle a spinner shows and the current query is sent
                // again.
                if (((totalItem - currentFirstVisibleItem) == currentVisibleItemCount)
                        && this.currentScrollState == SCROLL_STATE_IDLE) {
                    progressBar.setVisibility(View.VISIBLE);
                    performMedicineSearch("0", editText.getText().toString().trim());
                }
            }
        });

        // perform empty search
        performMedicineSearch("0", "");

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every edit, including deleting down to empty text. Unlike the IME
                // search and scroll paths, it sends the text untrimmed.
                performMedicineSearch("0", editable.toString());
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true only for the search action consumes it; other actions go on to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performMedicineSearch("0", editText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(alertLayout);
        // The created dialog is kept in the field so that picking a row can dismiss it.
        dialog = alert.create();
        dialog.show();
    }

    /**
     * The start argument is sent as the "start" offset of the medicine search.
     */
    public void performMedicineSearch(String start, String searchString) {
        // Every lookup goes through here with the session id from Session, whether it comes from
        // opening the dialog, typing, IME search or scrolling to the end.
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", Session.getSessionId());
        params.put("medication", searchString);
        params.put("start", start);
        inTakeFormPresenter.getMedicineList(params);

    }

    @Override
    public void onMedicationResultResponse(ArrayList<Medicine> responseArray) {
        // Uses the progress bar and empty label bound by the most recent onMedicineNameTapped. An
        // empty list shows noItemsFound; any result hides it while keeping its space in the
        // layout.
        progressBar.setVisibility(View.GONE);
        noItemsFound.setVisibility(responseArray.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        medicineSearchAdapter.update(responseArray);
        medicineSearchAdapter.notifyDataSetChanged();
    }

    public void onAddPrescriptionButtonTapped(View view) {
    }

    public boolean isMedicineAlreadyAdded(String medicineId) {
        return true;
    }

    /**
     * Closes without calling setResult, so a caller waiting for a result gets the canceled
     * default, as with the close icon.
     */
    public void onCancelAddPrescriptionButtonTapped(View view) {
        closeAddPrescription();
    }

    public void onResetAddPrescriptionButtonTapped(View view) {
    }

    private void showAlert() {
    }

    private void closeAddPrescription() {
        finish();
    }
}
