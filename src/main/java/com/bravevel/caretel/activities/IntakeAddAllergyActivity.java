/*
 * Provides a form to add or edit one allergy entry: the user picks a medicine from a search
 * dialog, enters a reaction and chooses a status, and the entry is posted through
 * InTakeFormPresenter. The presenter answers through the InTakeFormView callbacks:
 * onMedicationResultResponse fills the search dialog, and showSuccess returns RESULT_OK and closes
 * the screen. The field medicineID is the shared selection state. It is filled from the launching
 * intent, set when a dialog row is tapped and cleared by the refresh button, and saving is blocked
 * while it is empty. The search dialog's views are kept in fields, so search results are only
 * handled after onMedicineNameTapped has built the dialog.
 */
package com.bravevel.caretel.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.adapters.MedicineSearchAdapter;
import com.bravevel.caretel.models.IntakeAllergy;
import com.bravevel.caretel.models.Medicine;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IntakeAddAllergyActivity extends BaseActivity implements InTakeFormView {
    private EditText editMedicationName, editReaction;
    private Spinner spinnerStatus;
    private ImageView imageClose, imageRefresh, imageDone;
    private AlertDialog dialog;
    private IntakeAllergy intakeAllergy;
    private MedicineSearchAdapter medicineSearchAdapter;
    private TextView noItemsFound;
    private ProgressBar progressBar;
    private Context context;
    InTakeFormPresenter inTakeFormPresenter;
    /**
     * An empty string means no medicine has been chosen yet; checkValidations refuses to save in
     * that state.
     */
    private String medicineID = "";
    private int medicinePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_add_allergy);
        context = this;
        // The presenter is given this activity as its view, so request results come back to
        // showSuccess and onMedicationResultResponse.
        inTakeFormPresenter = new InTakeFormPresenter(this);
        setToolBar(getResources().getString(R.string.allergies));
        // initControls must run before setData, because setData fills the spinner and the text
        // fields that initControls looks up.
        initControls();
        initConnectionStatusViews();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    /**
     * Initialise the widgets
     */
    private void initControls() {
        editMedicationName = findViewById(R.id.editMedicationName);
        editReaction       = findViewById(R.id.editReaction);
        imageClose         = findViewById(R.id.imageClose);
        imageRefresh       = findViewById(R.id.imageRefresh);
        imageDone          = findViewById(R.id.imageDone);
        spinnerStatus      = findViewById(R.id.spinnerStatus);
        editMedicationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMedicineNameTapped();
            }
        });
        // Opening the dialog on focus gain as well as on click covers a tap that only gives the
        // field focus.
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
                saveAllergyMedicationDatas();
            }
        });
        imageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing medicineID together with the visible name prevents a save with a
                // medicine the user no longer sees.
                editMedicationName.setText("");
                medicineID = "";
                editReaction.setText("");
                spinnerStatus.setSelection(0);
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
     * Posting the medication details to care tel server
     */
    private void saveAllergyMedicationDatas() {
        // Only the medicine choice is required; the reaction may be empty, and the status may be
        // left on the placeholder.
        if (checkValidations()) {
            String status = "";
            JSONObject jsonObject = new JSONObject();
            try {
                // Spinner positions follow the order in setData: 1 maps to "Active", 2 to
                // "Inactive", 3 to "Resolve", and the placeholder at 0 sends an empty status.
                switch (spinnerStatus.getSelectedItemPosition()) {
                    case 1:
                        status = "Active";
                        break;
                    case 2:
                        status = "Inactive";
                        break;
                    case 3:
                        status = "Resolve";
                        break;
                    default:
                        status = "";
                        break;
                }
                jsonObject.put("medication_id", medicineID);
                jsonObject.put("reaction", editReaction.getText().toString().trim());
                jsonObject.put("allergy_status", status);
                jsonObject.put("type", "allergies");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // medication_details carries the JSON object as a string, for example
            // {"medication_id":"12","reaction":"rash","allergy_status":"Active","type":"allergies"},
            // next to the patient and user ids from the session.
            final HashMap<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("patient_id", Session.getPatientId());
            stringHashMap.put("medication_details", jsonObject.toString());
            stringHashMap.put("user_id", Session.getUserId());
            // The loader shown here is hidden in showSuccess once the presenter reports success.
            showLoading(IntakeAddAllergyActivity.this, getResources().getString(R.string.msg_please_wait));
            inTakeFormPresenter.saveIntakeMedications(stringHashMap);
        }
    }

    @Override
    public void showSuccess(String response, String action) {
        // The result intent carries no extras, so the caller only learns that a save succeeded and
        // must reload any data it needs.
        hideLoading();
        showToast(response);
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    /**
     * Check the validations
     * @return True or false
     */
    private boolean checkValidations() {
        // TextUtils.isEmpty treats both null and "" as not selected.
        if (TextUtils.isEmpty(medicineID)) {
            showToast("Please select Medicine !!");
            return false;
        }
        return true;
    }

    /**
     * Setting the data to status spinner
     */
    private void setData() {
        // Index order matters: the switch statements in saveAllergyMedicationDatas and below turn
        // positions into status strings and back using this same order.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(0, "Status");
        arrayList.add(1, "Active");
        arrayList.add(2, "Inactive");
        arrayList.add(3, "Resolve");
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, arrayList);
        nameAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerStatus.setAdapter(nameAdapter);
        // A "medication" extra means edit mode; medicineID is pre-filled so the entry can be saved
        // again without reopening the search dialog.
        if (getIntent().hasExtra("medication")) {
            intakeAllergy = getIntent().getParcelableExtra("medication");
            medicinePosition = getIntent().getIntExtra("position", 0);
            medicineID = intakeAllergy.getMedicineId();
        }
        if (intakeAllergy != null) {
            if (!TextUtils.isEmpty(intakeAllergy.getStatus())) {
                // A status that matches no case leaves the spinner on the "Status" placeholder at
                // position 0.
                switch (intakeAllergy.getStatus()) {
                    case "Active":
                        spinnerStatus.setSelection(1);
                        break;
                    case "Inactive":
                        spinnerStatus.setSelection(2);
                        break;
                    case "Resolve":
                        spinnerStatus.setSelection(3);
                        break;
                }
            }
            editMedicationName.setText(intakeAllergy.getMedicineName());
            editReaction.setText(intakeAllergy.getReaction());
        }
    }

    /**
     * Each call builds a new dialog and a new adapter and replaces the noItemsFound, progressBar,
     * medicineSearchAdapter and dialog fields, so results are always shown in the most recent
     * dialog.
     */
    public void onMedicineNameTapped() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.medicine_search_custom_dialog, null);
        EditText searchBar = alertLayout.findViewById(R.id.searchBar);
        ListView listView = alertLayout.findViewById(R.id.list_view);
        noItemsFound = alertLayout.findViewById(R.id.noItemsFound);
        progressBar = alertLayout.findViewById(R.id.progressBar);
        medicineSearchAdapter = new MedicineSearchAdapter(this, new ArrayList<Medicine>(), new MedicineSearchAdapter.Events() {
            @Override
            public void onItemTapped(Medicine medicine) {
                // Choosing a row sets the id used for saving and the visible name together, then
                // closes the dialog through the dialog field.
                medicineID = medicine.getId();
                editMedicationName.setText(medicine.getMedicineName());
                dialog.dismiss();
            }
        });
        listView.setAdapter(medicineSearchAdapter);
        // The progress bar stays visible until onMedicationResultResponse hides it; the empty
        // search string loads the first unfiltered page.
        progressBar.setVisibility(View.VISIBLE);
        performMedicineSearch("");
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                performMedicineSearch("");
            }
        });
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a filtered search with the trimmed text;
                // any other action returns false, so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performMedicineSearch(searchBar.getText().toString().trim());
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

    public void performMedicineSearch(String searchString) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("session_id", Session.getSessionId());
        params.put("medication", searchString);
        // The offset is always "0", so each search asks for the first page only.
        params.put("start", "0");
        inTakeFormPresenter.getMedicineList(params);
    }

    @Override
    public void onMedicationResultResponse(ArrayList<Medicine> responseArray) {
        // An empty result shows the "no items" text; otherwise it becomes INVISIBLE, which keeps
        // its space in the layout.
        progressBar.setVisibility(View.GONE);
        noItemsFound.setVisibility(responseArray.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        // The adapter's data is replaced first and then redrawn with notifyDataSetChanged.
        medicineSearchAdapter.update(responseArray);
        medicineSearchAdapter.notifyDataSetChanged();
    }

    public void onAddPrescriptionButtonTapped(View view) {

    }

    public void onCancelAddPrescriptionButtonTapped(View view) {
        // The activity closes without calling setResult, so the caller receives the default
        // cancelled result.
        closeAddPrescription();
    }

    public void onResetAddPrescriptionButtonTapped(View view) {

    }

    private void showAlert() {
    }

    private void closeAddPrescription() {
        this.finish();
    }
}
