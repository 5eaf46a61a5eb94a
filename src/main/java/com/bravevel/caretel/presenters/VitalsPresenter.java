package com.bravevel.caretel.presenters;

import android.text.TextUtils;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.BMIResponse;
import com.bravevel.caretel.models.VitalResponse;
import com.bravevel.caretel.models.VitalType;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.VitalsView;

import java.util.HashMap;

/**
 * Presenter for the vitals home and the BMI calculator: loads the selected patient's vitals and
 * their units, saves a new reading, and converts values between units.
 */
public class VitalsPresenter {

    private VitalsView vitalsView;

    public VitalsPresenter(VitalsView vitalsView) {
        this.vitalsView = vitalsView;
    }

    public void fetchVitals() {
        DataManager.getDataManager().fetchVital(vitalParams(), new RetrofitCallback<VitalResponse>() {
            @Override
            public void onSuccess(VitalResponse response) {
                vitalsView.onfetchMasterVitals(response.getVitalResponseArrayList());
            }

            @Override
            public void onError(String errorMessage) {
                vitalsView.onVitalsError(errorMessage);
            }
        });
    }

    public void fetchRelatedVitals(int masterId) {
        HashMap<String, String> params = vitalParams();
        params.put("vital_master_id", String.valueOf(masterId));
        DataManager.getDataManager().getRelatedVitals(params, new RetrofitCallback<VitalType>() {
            @Override
            public void onSuccess(VitalType response) {
                vitalsView.onfetchRelatedVitals(response.getVitalTypes(), masterId);
            }

            @Override
            public void onError(String errorMessage) {
                vitalsView.onVitalsError(errorMessage);
            }
        });
    }

    public void addPatientVitals(HashMap<String, String> params, boolean isSaveContinue) {
        params.putAll(vitalParams());
        DataManager.getDataManager().addPatientVitals(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                vitalsView.onVitalUploadSuccess(response, isSaveContinue);
            }

            @Override
            public void onError(String errorMessage) {
                vitalsView.showVitalErrorMessage(errorMessage);
            }
        });
    }

    private HashMap<String, String> vitalParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", Session.getSessionId());
        params.put("patient_id", Session.getSelectedPatientId());
        return params;
    }

    /**
     * Sent with the session id and the session's patient; the weight and height entries arrive as
     * the response's patient_vitals list.
     */
    public void fetchVitalsForBMI() {
        DataManager.getDataManager().fetchVitalsForBMI(Session.getSessionId(), Session.getPatientId(), new RetrofitCallback<BMIResponse>() {
            @Override
            public void onSuccess(BMIResponse response) {
                vitalsView.onFetchVitalForBMI(response.getBmiResponses());
            }

            @Override
            public void onError(String errorMessage) {
                vitalsView.onVitalsError(errorMessage);
            }
        });
    }

    /**
     * Converts value from fromUnit to toUnit, rounded to two decimals, e.g. ("lb", "kg", "150")
     * gives 68.04 and ("cm", "in", "170") gives 66.93. An empty value gives 0; a missing or
     * unknown unit returns the value unchanged.
     */
    public static double convertUnit(String fromUnit, String toUnit, String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        double number = Double.parseDouble(value);
        double fromFactor = unitFactor(fromUnit);
        double toFactor = unitFactor(toUnit);
        if (fromFactor == 0 || toFactor == 0) {
            return number;
        }
        return Math.round(number * fromFactor / toFactor * 100) / 100.0;
    }

    /**
     * Size of one unit in kilograms (weights) or centimetres (heights); 0 when unknown.
     */
    private static double unitFactor(String unit) {
        if (unit == null) {
            return 0;
        }
        switch (unit.trim().toLowerCase()) {
            case "kg":
                return 1;
            case "g":
                return 0.001;
            case "lb":
            case "lbs":
                return 0.45359237;
            case "cm":
                return 1;
            case "m":
                return 100;
            case "mm":
                return 0.1;
            case "in":
                return 2.54;
            case "ft":
                return 30.48;
            default:
                return 0;
        }
    }
}
