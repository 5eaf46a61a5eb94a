/*
 * Turns screen requests about patients into calls on the shared DataManager and hands each result
 * back to the PatientsView given at construction. Each public method builds a parameter map,
 * mostly from Session ids plus its own arguments, starts one asynchronous request, and routes
 * success to its own view callback and failure usually to showErrorMessage. The vitals upload is
 * the one path with real processing: getVitalDetails reads the vital list, converts units and
 * drops unusable readings, getVitals copies the results into one JSON object, and
 * uploadVitalParams sends that JSON as a string. Apart from the view, no state is kept between
 * calls.
 */
package com.bravevel.caretel.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.AppointmentCall;
import com.bravevel.caretel.models.FamilyMemberMaster;
import com.bravevel.caretel.models.FormModel;
import com.bravevel.caretel.models.Patient;
import com.bravevel.caretel.models.PatientMasterInfoDetails;
import com.bravevel.caretel.models.RegisterPatient;
import com.bravevel.caretel.models.Vital;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.PatientsView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientListPresenter {
    /**
     * Receives every success and error callback; it is set only in the constructor, so a response
     * that arrives later still goes to this same view.
     */
    private PatientsView patientsView;

    public PatientListPresenter(PatientsView patientsView) {
        this.patientsView = patientsView;
    }

    /**
     * searchKey must be non-null because searchPatientParams calls replace on it; the view gets
     * the patient list taken from the response, not the wrapper model.
     */
    public void searchPatient(String searchKey) {
        DataManager.getDataManager().searchPatient(searchPatientParams(searchKey), new RetrofitCallback<Patient>() {
            @Override
            public void onSuccess(Patient response) {
                patientsView.onPatientSearchSuccess(response.getPatients());
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.showErrorMessage(errorMessage);
            }
        });
    }

    public void registerPatient(HashMap<String, String> hashString) {
        DataManager.getDataManager().registerPatient(hashString, new RetrofitCallback<RegisterPatient>() {
            @Override
            public void onSuccess(RegisterPatient response) {
                patientsView.onRegisterSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.showErrorMessage(errorMessage);
            }
        });
    }

    /**
     * The vitals payload is built on the caller's thread before the request starts, and context is
     * used only to resolve the vital titles. isSaveAndContinue is never sent; it is handed back to
     * onVitalUploadSuccess so the view knows which action started the upload.
     */
    public void uploadVitals(String patientId, ArrayList<Vital> vitals, Context context, boolean isSaveAndContinue) {
        DataManager.getDataManager().saveVital(uploadVitalParams(patientId, getVitalDetails(vitals, context)), new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                patientsView.onVitalUploadSuccess(response, isSaveAndContinue);
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.showErrorMessage(errorMessage);
            }
        });
    }

    /**
     * One "file_upload[]" part per path in filePaths.
     */
    public void uploadRecordDatas(String patientId, ArrayList<String> filePaths) {
        // The array has one slot per path, so an empty list sends a zero-length array along with
        // the form fields from getUploadRecordsParams. Each part's body is the file with the form
        // media type, and its filename is the file name without its directory.
        MultipartBody.Part[] fileParts = new MultipartBody.Part[filePaths.size()];
        if (filePaths.size() > 0) {
            for (int index = 0; index < filePaths.size(); index++) {
                File file = new File(filePaths.get(index));
                fileParts[index] = MultipartBody.Part.createFormData("file_upload[]", file.getName(), RequestBody.create(MultipartBody.FORM, file));
            }
        }
        DataManager.getDataManager().uploadRecords(getUploadRecordsParams(patientId), fileParts, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                patientsView.onUploadRecordSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.showErrorMessage(errorMessage);
            }
        });
    }

    /**
     * Unlike most methods here, failures go to onFetchEcgError instead of showErrorMessage, and
     * the response string is passed on unparsed.
     */
    public void fetchEcgList(String patientId) {
        DataManager.getDataManager().fetchEcgList(fetchEcgParams(patientId), new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                patientsView.onFetchEcgList(response);
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.onFetchEcgError(errorMessage);
            }
        });
    }

    /**
     * Only the logged-in user id is sent; the view receives the list of form entries, not the
     * FormModel wrapper.
     */
    public void fetchPatientRegistrationForm() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        DataManager.getDataManager().fetchPatientRegistrationForm(hashMap, new RetrofitCallback<FormModel>() {
            @Override
            public void onSuccess(FormModel response) {
                patientsView.onFetchPatientRegForm(response.getFormModelList());
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.showErrorMessage(errorMessage);
            }
        });
    }

    public void registerPatientWithForm(HashMap<String, String> hashString) {
        DataManager.getDataManager().registerPAtientWithForm(hashString, new RetrofitCallback<Appointment>() {
            @Override
            public void onSuccess(Appointment response) {
                patientsView.onRegisterFormSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.showErrorMessage(errorMessage);
            }
        });
    }

    public void createBooking(HashMap<String, String> hashString) {
        DataManager.getDataManager().createBooking(hashString, new RetrofitCallback<Appointment>() {
            @Override
            public void onSuccess(Appointment response) {
                patientsView.onCreateBookingSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.showErrorMessage(errorMessage);
            }
        });
    }

    public void updatePatientLocation(HashMap<String, String> hashMap) {
        DataManager.getDataManager().updatePatientLocation(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                patientsView.onPatientLocationUpdate(response);
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.showErrorMessage(errorMessage);
            }
        });
    }

    /**
     * Session and user ids are read from Session when the map is built, so they belong to whoever
     * is logged in at that moment.
     */
    private HashMap<String, String> fetchEcgParams(String patientId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("session_id", Session.getSessionId());
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("patient_id", patientId);
        return hashMap;
    }

    /**
     * Every vital sent in vital_details has this shape: {"value": value, "time": time}.
     */
    private JSONObject getjsonData(String value, String time) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", value);
            jsonObject.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Folds the vital list into a map keyed by server field names, each holding a value/time JSON
     * object. A vital is matched by comparing its title with localized string resources, so titles
     * must come from those same resources. A key written twice keeps the later write: the pulse
     * oximeter's pulse and the blood pressure pulse rate share the "pulse" key, so whichever vital
     * comes later in the list wins.
     */
    private HashMap<String, Object> getVitalDetails(ArrayList<Vital> vitals, Context context) {
        HashMap<String, Object> hashMap = new HashMap<>();
        String tempValue = "";
        for (Vital vital : vitals) {
            String value;
            if (vital.getTitle().equals(context.getResources().getString(R.string.pulse_oximeter))) {
                if (hasValue(vital.getValue())) {
                    hashMap.put("pulse", getjsonData(vital.getValue(), vital.getReadingTime()));
                }
                if (hasValue(vital.getSPO2Value())) {
                    hashMap.put("spo2", getjsonData(vital.getSPO2Value(), vital.getReadingTime()));
                }
            }
            if (vital.getTitle().equals(context.getResources().getString(R.string.pressure))) {
                if (hasValue(vital.getSystolicValue())) {
                    hashMap.put("systolic", getjsonData(vital.getSystolicValue(), vital.getReadingTime()));
                }
                if (hasValue(vital.getDiastolicValue())) {
                    hashMap.put("diastolic", getjsonData(vital.getDiastolicValue(), vital.getReadingTime()));
                }
                if (hasValue(vital.getPulseRateValue())) {
                    hashMap.put("pulse", getjsonData(vital.getPulseRateValue(), vital.getReadingTime()));
                }
            }
            if (vital.getTitle().equals(context.getResources().getString(R.string.temperature))) {
                String temp = vital.getValue();
                // Fahrenheit to Celsius
                if (vital.getUnit().equals("F") && !TextUtils.isEmpty(temp)) {
                    // getUnit must be non-null here, and a non-numeric temp throws
                    // NumberFormatException. For example, 212 F gives (212 - 32) * 5/9 = 100.0,
                    // while 32 F gives "0.0", which hasValue keeps because it rejects only the
                    // exact string "0". This result is not rounded, unlike weight and glucose.
                    temp = String.valueOf((Double.valueOf(temp) - 32) * (5.0 / 9));
                }
                if (hasValue(temp)) {
                    // The key is spelled "temparature" both here and in getVitals; the two must
                    // change together, or the reading is dropped from the JSON.
                    hashMap.put("temparature", getjsonData(temp, vital.getReadingTime()));
                }
            }
            if (vital.getTitle().equals(context.getResources().getString(R.string.weight))) {
                tempValue = vital.getValue();
                // Pounds to kilograms
                if (vital.getUnit().equals("lb") && !TextUtils.isEmpty(tempValue)) {
                    // Pounds times 0.45359 to kilograms, rounded to one decimal by String.format
                    // with a dot decimal separator, e.g. 150 lb gives 68.0.
                    tempValue = String.format(Locale.US, "%.1f", Double.valueOf(Double.valueOf(vital.getValue()) * 0.45359));
                }
                if (hasValue(tempValue)) {
                    hashMap.put("weight", getjsonData(tempValue, vital.getReadingTime()));
                }
            }
            if (vital.getTitle().equals(context.getResources().getString(R.string.height))) {
                value = vital.getValue();
                if (hasValue(tempValue)) {
                    hashMap.put("height", getjsonData(value, vital.getReadingTime()));
                }
            }
            if (vital.getTitle().equals(context.getResources().getString(R.string.glucose))) {
                // Empty glucose values are skipped before any parsing, so only non-empty text
                // reaches Double.valueOf.
                if (!TextUtils.isEmpty(vital.getValue())) {
                    value = vital.getValue();
                    // mmol/L to mg/dL
                    if (vital.getUnit().equals(context.getString(R.string.gls_unit_mmolpl))) {
                        // Divides by 0.0555 and rounds to one decimal with a dot separator: 5.0
                        // mmol/L gives 5.0 / 0.0555 = 90.09, sent as "90.1". Readings in any other
                        // unit pass through unchanged.
                        value = String.format(Locale.US, "%.1f", Double.valueOf(Double.valueOf(vital.getValue()) / 0.0555));
                    }
                    if (hasValue(value)) {
                        hashMap.put("glucose", getjsonData(value, vital.getReadingTime()));
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * True when the value is usable: not null, not empty and not exactly "0". "0.0" still counts as
     * usable.
     */
    public boolean hasValue(String value) {
        // The isEmpty check runs first, so contentEquals is never called on null.
        return TextUtils.isEmpty(value) || value.contentEquals("0") ? false : true;
    }

    /**
     * Title, description and upload date are sent as empty strings and document_type is fixed at
     * "5", so every upload from this presenter carries the same metadata apart from the patient
     * id.
     */
    private static HashMap<String, RequestBody> getUploadRecordsParams(String patientId) {
        HashMap<String, RequestBody> hashMap = new HashMap<>();
        hashMap.put("patient_id", RequestBody.create(MultipartBody.FORM, patientId));
        hashMap.put("title", RequestBody.create(MultipartBody.FORM, ""));
        hashMap.put("description", RequestBody.create(MultipartBody.FORM, ""));
        hashMap.put("upload_date", RequestBody.create(MultipartBody.FORM, ""));
        hashMap.put("document_type", RequestBody.create(MultipartBody.FORM, "5"));
        return hashMap;
    }

    /**
     * device_type is fixed at "1" and event at "add"; vital_details carries the JSON object from
     * getVitals as one string parameter.
     */
    private HashMap<String, String> uploadVitalParams(String selectedPatientId, HashMap<String, Object> vitalDetails) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("device_type", "1");
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("patient_id", selectedPatientId);
        hashMap.put("vital_details", getVitals(vitalDetails).toString());
        hashMap.put("event", "add");
        return hashMap;
    }

    /**
     * Copies seven known keys from the map into one JSON object. A key missing from the map gives
     * null, and JSONObject.put with a null value removes the mapping, so absent vitals are left
     * out: a list with only a weight reading gives {"weight":{"value":...,"time":...}}.
     */
    private JSONObject getVitals(HashMap<String, Object> vitalDetails) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("diastolic", vitalDetails.get("diastolic"));
            jsonObject.put("pulse", vitalDetails.get("pulse"));
            jsonObject.put("weight", vitalDetails.get("weight"));
            jsonObject.put("temparature", vitalDetails.get("temparature"));
            jsonObject.put("spo2", vitalDetails.get("spo2"));
            jsonObject.put("systolic", vitalDetails.get("systolic"));
            jsonObject.put("glucose", vitalDetails.get("glucose"));
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Every space is removed, and the same text is sent as both patient_name and mrn, so one input
     * searches by either; a key like "12 34" is sent as "1234". Only the first page, of at most
     * ten results, is requested.
     */
    private HashMap<String, String> searchPatientParams(String searchKey) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("patient_name", searchKey.replace(" ", ""));
        hashMap.put("mrn", searchKey.replace(" ", ""));
        hashMap.put("limit", "10");
        hashMap.put("page_number", "0");
        return hashMap;
    }

    /**
     * The patient is the one currently selected in Session, not one passed in, and the whole
     * response model goes to the view.
     */
    public void fetchPatientsList() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("session_id", Session.getSessionId());
        hashMap.put("patient_id", Session.getSelectedPatientId());
        DataManager.getDataManager().fetchPatientsList(hashMap, new RetrofitCallback<FamilyMemberMaster>() {
            @Override
            public void onSuccess(FamilyMemberMaster response) {
                patientsView.onFetchPatientsSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.showErrorMessage(errorMessage);
            }
        });
    }

    /**
     * Uses the logged-in patient id from Session, which is a different Session value from the
     * selected patient id that fetchPatientsList sends.
     */
    public void getPatientAppointments() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("patient_id", Session.getLoginPatientId());
        DataManager.getDataManager().getPatientAppointments(hashMap, new RetrofitCallback<AppointmentCall>() {
            @Override
            public void onSuccess(AppointmentCall response) {
                patientsView.onFetchPatientsAppointMents(response);
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.showErrorMessage(errorMessage);
            }
        });
    }

    /**
     * The patient's insurance and referral details, checked before booking; errors go to
     * onFetchError so the screen can close its loader.
     */
    public void fetchPatientInsuranceDetails(String patientId) {
        // The patient id comes from the argument, while the user and session ids come from
        // Session.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("session_id", Session.getSessionId());
        hashMap.put("patient_id", patientId);
        DataManager.getDataManager().fetchPatientInsuranceDetails(hashMap, new RetrofitCallback<PatientMasterInfoDetails>() {
            @Override
            public void onSuccess(PatientMasterInfoDetails response) {
                patientsView.onFetcInsuranceDetailsSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                patientsView.onFetchError(errorMessage);
            }
        });
    }
}
