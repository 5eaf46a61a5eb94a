package com.bravevel.caretel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.adapters.VitalRecyclerAdapter;
import com.bravevel.caretel.fragments.BMICalculatorDialogFragment;
import com.bravevel.caretel.models.VitalResponse;
import com.bravevel.caretel.models.VitalType;
import com.bravevel.caretel.presenters.VitalsPresenter;
import com.bravevel.caretel.views.VitalsView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Vitals home of the patient: lists the patient's latest vitals from the server. Each row's add
 * button loads the units of that vital and opens a dialog to record a new reading. The BMI
 * calculator works the BMI out from the latest weight and height, and the BP device button opens
 * the A&D blood-pressure device screen.
 */
public class HomeActivity extends BaseActivity implements VitalsView, VitalRecyclerAdapter.VitalAdapterEvent,
        BMICalculatorDialogFragment.OnBMIcalculateEvent {

    /**
     * Master id of the BMI vital, the id the vitals adapter shows as BMI.
     */
    private static final String BMI_VITAL_ID = "17";

    private RecyclerView recyclerVitals;
    private TextView txtNoData;
    private VitalRecyclerAdapter adapter;
    private ArrayList<VitalResponse> vitalsArray = new ArrayList<>();
    private VitalsPresenter vitalsPresenter;
    private AlertDialog addVitalDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setToolBar(getResources().getString(R.string.vitals));
        vitalsPresenter = new VitalsPresenter(this);
        initViews();
        fetchVitals();
    }

    private void initViews() {
        recyclerVitals = findViewById(R.id.recyclerVitals);
        txtNoData = findViewById(R.id.txtNoData);
        recyclerVitals.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VitalRecyclerAdapter(vitalsArray, this, this);
        recyclerVitals.setAdapter(adapter);
        findViewById(R.id.btnBmiCalculator).setOnClickListener(view ->
                new BMICalculatorDialogFragment(this).show(getSupportFragmentManager(), "BMICalculatorDialogFragment"));
        findViewById(R.id.btnBpDevice).setOnClickListener(view ->
                startActivity(new Intent(HomeActivity.this, ANDTMBPActivity.class)));
    }

    private void fetchVitals() {
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        vitalsPresenter.fetchVitals();
    }

    @Override
    public void onfetchMasterVitals(ArrayList<VitalResponse> vitals) {
        hideLoading();
        vitalsArray = vitals != null ? vitals : new ArrayList<>();
        adapter.update(vitalsArray);
        recyclerVitals.setVisibility(vitalsArray.size() > 0 ? View.VISIBLE : View.GONE);
        txtNoData.setVisibility(vitalsArray.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The row's id is its master vital id; its units come back in onfetchRelatedVitals.
     */
    @Override
    public void onAddVitals(int pos) {
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        vitalsPresenter.fetchRelatedVitals(Integer.parseInt(vitalsArray.get(pos).getId()));
    }

    @Override
    public void onfetchRelatedVitals(ArrayList<VitalType> vitals, int masterId) {
        hideLoading();
        showAddVitalDialog(vitals != null ? vitals : new ArrayList<>(), masterId);
    }

    /**
     * One value in one of the vital's units. The unit marked as default is selected first and the
     * value starts at the latest reading in the selected unit. Without units the spinner is hidden
     * and only the master id goes with the value.
     */
    private void showAddVitalDialog(ArrayList<VitalType> vitalTypes, int masterId) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_add_vital, null);
        TextView txtVitalName = dialogView.findViewById(R.id.txtVitalName);
        Spinner spinnerVitalUnit = dialogView.findViewById(R.id.spinnerVitalUnit);
        EditText editVitalValue = dialogView.findViewById(R.id.editVitalValue);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        Button btnSave = dialogView.findViewById(R.id.btnSave);

        for (VitalResponse vital : vitalsArray) {
            if (String.valueOf(masterId).equals(vital.getId())) {
                txtVitalName.setText(vital.getName());
            }
        }

        ArrayList<String> unitNames = new ArrayList<>();
        int defaultPosition = 0;
        for (int i = 0; i < vitalTypes.size(); i++) {
            unitNames.add(vitalTypes.get(i).getVitalTypeName());
            if ("1".equals(vitalTypes.get(i).getDefaultValue())) {
                defaultPosition = i;
            }
        }
        if (unitNames.isEmpty()) {
            spinnerVitalUnit.setVisibility(View.GONE);
        } else {
            ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, unitNames);
            unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerVitalUnit.setAdapter(unitAdapter);
            spinnerVitalUnit.setSelection(defaultPosition);
            VitalType defaultType = vitalTypes.get(defaultPosition);
            if (defaultType.getVital() != null && defaultType.getVital().getVitalValue() != null) {
                editVitalValue.setText(defaultType.getVital().getVitalValue());
            }
        }

        addVitalDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        btnCancel.setOnClickListener(view -> addVitalDialog.dismiss());
        btnSave.setOnClickListener(view -> {
            String value = editVitalValue.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                editVitalValue.setError(getResources().getString(R.string.please_enter_value));
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("vital_master_id", String.valueOf(masterId));
            if (!vitalTypes.isEmpty()) {
                VitalType selectedType = vitalTypes.get(spinnerVitalUnit.getSelectedItemPosition());
                params.put("vital_id", selectedType.getId());
                params.put("unit", selectedType.getConvertUnit());
            }
            params.put("vital_value", value);
            showLoading(this, getResources().getString(R.string.msg_please_wait));
            vitalsPresenter.addPatientVitals(params, false);
        });
        addVitalDialog.show();
    }

    /**
     * The new reading is saved; the list is fetched again so its row shows it.
     */
    @Override
    public void onVitalUploadSuccess(String success_msg, boolean isSaveContinue) {
        hideLoading();
        showToast(success_msg);
        if (addVitalDialog != null) {
            addVitalDialog.dismiss();
        }
        fetchVitals();
    }

    /**
     * The BMI row shows the value the calculator worked out; it is not saved.
     */
    @Override
    public void onBMICalculates(String bmiValue) {
        for (VitalResponse vital : vitalsArray) {
            if (BMI_VITAL_ID.equals(vital.getId())) {
                vital.setVital_value(bmiValue);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onVitalsError(String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void showVitalErrorMessage(String error) {
        hideLoading();
        showToast(error);
    }
}
