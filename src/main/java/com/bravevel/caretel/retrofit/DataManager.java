/*
 * Most public methods here take a screen's parameters, get a Retrofit Call from the shared API
 * interface, enqueue it and report the outcome through a RetrofitCallback. Most calls then go
 * through callForData, which passes the body's data to onSuccess, or through callForStatus, which
 * passes only the body's status string. Both treat server code "200" as success and send transport
 * failures through handleHttpErrors, which turns them into localized messages. A server code "401"
 * on those two paths logs the user out: clearSessionDetails resets the socket and Session, the OTP
 * screen opens over a cleared task, and the caller's callback is never called. A few calls (login,
 * OTP and mobile-number checks, the resource lookups and the file download) enqueue their own
 * callbacks with different code rules, and getDataManager or init must run before any call that
 * uses the shared interface.
 */
package com.bravevel.caretel.retrofit;

import android.content.Intent;
import android.util.Log;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.GenerateOTPActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.AlertModel;
import com.bravevel.caretel.models.AlertsMessages;
import com.bravevel.caretel.models.AppData;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.AppointmentCall;
import com.bravevel.caretel.models.AppointmentSlots;
import com.bravevel.caretel.models.BMIResponse;
import com.bravevel.caretel.models.CallRating;
import com.bravevel.caretel.models.ChatMessage;
import com.bravevel.caretel.models.ConcentForm;
import com.bravevel.caretel.models.Concern;
import com.bravevel.caretel.models.Coordinator;
import com.bravevel.caretel.models.Country;
import com.bravevel.caretel.models.CountryCodes;
import com.bravevel.caretel.models.CovidSymptoms;
import com.bravevel.caretel.models.DischargeSummary;
import com.bravevel.caretel.models.Doctor;
import com.bravevel.caretel.models.Document;
import com.bravevel.caretel.models.EmergencyPatient;
import com.bravevel.caretel.models.FamilyMemberMaster;
import com.bravevel.caretel.models.FormModel;
import com.bravevel.caretel.models.ICDCode;
import com.bravevel.caretel.models.InboxMaster;
import com.bravevel.caretel.models.IntakeInsurance;
import com.bravevel.caretel.models.LabOrder;
import com.bravevel.caretel.models.LabOrderUpload;
import com.bravevel.caretel.models.MarkedImage;
import com.bravevel.caretel.models.MedicationSigResponse;
import com.bravevel.caretel.models.Medicine;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.models.OtherRecord;
import com.bravevel.caretel.models.Organizations;
import com.bravevel.caretel.models.Patient;
import com.bravevel.caretel.models.PatientHistory;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.models.PatientMasterInfoDetails;
import com.bravevel.caretel.models.PatientRecord;
import com.bravevel.caretel.models.Prescription;
import com.bravevel.caretel.models.RadiologyOrder;
import com.bravevel.caretel.models.RegisterPatient;
import com.bravevel.caretel.models.ResponseResult;
import com.bravevel.caretel.models.SearchOtherPastResponse;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.models.TermsAndCondition;
import com.bravevel.caretel.models.User;
import com.bravevel.caretel.models.VisitType;
import com.bravevel.caretel.models.VitalResponse;
import com.bravevel.caretel.models.VitalType;
import com.bravevel.caretel.models.WaitingIntakeFormData;
import com.bravevel.caretel.models.WaitingRoomIntakeHead;
import com.bravevel.caretel.models.WaitingRoomPatient;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no per-request state: its fields are the static instance, the static API interface and two
 * URL strings, so each call's result lives only in the callback it was given.
 */
public class DataManager {
    /**
     * The one shared instance, created lazily by either static getter and never cleared by this
     * class.
     */
    private static DataManager dataManager = null;
    /**
     * Shared by every call that uses it. init builds it once and then leaves it in place, so all
     * those requests go through the client that getClient("") returned at that moment.
     */
    private static TiaPerpheralAPIInterface apiInterface;
    /**
     * Written by setUrl and read by getBASE_URL. It is public, so other code can also set it
     * directly, and as a field of the singleton its value lasts as long as the instance.
     */
    public String BASE_URL = "";
    /**
     * Kept alongside BASE_URL under the same rules: setNodeUrl stores it and getNodeBASE_URL
     * returns it unchanged.
     */
    public String BASE_URL_NODE = "";

    /**
     * @return :Singleton object DataManager which will be used to make API calls
     */
    public static DataManager getResourceDataManager() {
        // Unlike getDataManager, this never calls init. A caller that only uses this getter must
        // not make calls that depend on apiInterface until init has run. The resource lookups
        // build their own interface and do not depend on it.
        if (dataManager == null)
            dataManager = new DataManager();
        return dataManager;
    }

    /**
     * Makes sure both the instance and the shared interface exist before returning, so this is the
     * getter to use before any ordinary API call.
     */
    public static DataManager getDataManager() {
        if (dataManager == null)
            dataManager = new DataManager();
        // Checked separately from the instance because getResourceDataManager can create the
        // instance without ever building the interface.
        if (apiInterface == null)
            init();
        return dataManager;
    }

    /**
     * Idempotent: once apiInterface is set, further calls change nothing, so the getters can call
     * it every time at no real cost.
     */
    public static void init() {
        // Built with an empty string argument. The resource lookups instead pass "resource" and
        // create a fresh interface on every call.
        if (apiInterface == null)
            apiInterface = TiaPerpheralAPIClient.getClient("").create(TiaPerpheralAPIInterface.class);
    }

    /**
     * Only stores the string; nothing in this class rebuilds apiInterface when the value changes.
     */
    public void setUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    public String getBASE_URL() {
        return BASE_URL;
    }

    public void setNodeUrl(String baseUrl) {
        BASE_URL_NODE = baseUrl;
    }

    public String getNodeBASE_URL() {
        return BASE_URL_NODE;
    }

    /**
     * Delivers the found Patient through callForData. onSuccess receives getData() when the code
     * is "200", onError receives the status text for other codes, and "401" ends the session
     * instead of calling back.
     */
    public void searchPatient(HashMap<String, String> params, final RetrofitCallback<Patient> retrofitCallback) {
        Call<ResponseResult<Patient>> call = apiInterface.searchPatient(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Goes through the data path, so the caller receives the server's RegisterPatient object
     * rather than a status string.
     */
    public void registerPatient(HashMap<String, String> params, final RetrofitCallback<RegisterPatient> retrofitCallback) {
        Call<ResponseResult<RegisterPatient>> call = apiInterface.registerPatient(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Uses the status path: on "200", onSuccess receives the response's status text, not data,
     * which is why the callback is typed String.
     */
    public void saveVital(HashMap<String, String> params, final RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = apiInterface.saveVitals(params);
        callForStatus(call, retrofitCallback);
    }

    /**
     * Same status path as saveVital against a different endpoint; the String given to onSuccess is
     * the server's status message.
     */
    public void addPatientVitals(HashMap<String, String> params, final RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = apiInterface.addPatientVitals(params);
        callForStatus(call, retrofitCallback);
    }

    /**
     * Takes no parameters. The Country data arrives through callForData, where "401" is treated as
     * a logged-out session like every other data call.
     */
    public void fetchCountryList(final RetrofitCallback<Country> retrofitCallback) {
        Call<ResponseResult<Country>> call = apiInterface.fetchCountryList();
        callForData(call, retrofitCallback);
    }

    /**
     * Returns an EmergencyPatient on "200". Any other code except "401" reaches onError with the
     * server's status text as the message.
     */
    public void createEmergencyPatient(HashMap<String, String> params, final RetrofitCallback<EmergencyPatient> retrofitCallback) {
        Call<ResponseResult<EmergencyPatient>> call = apiInterface.createEmergencyPatient(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Does nothing when apiInterface is still null: no request is sent and no callback method
     * runs, so init or getDataManager must have run first.
     */
    public void login(HashMap<String, String> params, final RetrofitCallback<User> retrofitCallback) {
        if (apiInterface != null) {
            Call<ResponseResult<User>> call = apiInterface.login(params);
            // Uses its own callback instead of callForData, so "301" reaches onSuccessFailed with
            // the data and "401" falls through to onError instead of clearing the session.
            call.enqueue(new Callback<ResponseResult<User>>() {
                @Override
                public void onResponse(Call<ResponseResult<User>> call, Response<ResponseResult<User>> response) {
                    if (response.isSuccessful()) {
                        // Example: a body with code "301" calls onSuccessFailed(getData()), so the
                        // caller still receives the User object. A body with code "500" calls
                        // onError(getStatus()).
                        if (response.body().getCode().equals("200"))
                            retrofitCallback.onSuccess(response.body().getData());
                        else if (response.body().getCode().equals("301"))
                            retrofitCallback.onSuccessFailed(response.body().getData());
                        else
                            retrofitCallback.onError(response.body().getStatus());
                    } else {
                        // For a non-2xx HTTP status, the message comes from response.message()
                        // (the HTTP reason phrase), not from any field of the body.
                        retrofitCallback.onError(response.message());
                    }
                }

                @Override
                public void onFailure(Call<ResponseResult<User>> call, Throwable t) {
                    // Every transport failure here yields the fixed text "Error"; the other calls
                    // map the Throwable to a localized message through handleHttpErrors.
                    retrofitCallback.onError("Error");
                }
            });
        }
    }

    /**
     * Passes the map of RequestBody values and the array of file parts straight to the interface,
     * and reports the outcome as status text through callForStatus.
     */
    public void uploadRecords(HashMap<String, RequestBody> params, final MultipartBody.Part[] filePaths, final RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = apiInterface.uploadPatientRecords(params, filePaths);
        callForStatus(call, retrofitCallback);
    }

    /**
     * Reports the server's status text on "200". This method leaves Session alone; only the "401"
     * branch in onResponseStatus clears it.
     */
    public void logOut(HashMap<String, String> params, final RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = apiInterface.logOut(params);
        callForStatus(call, retrofitCallback);
    }

    /**
     * On any code other than "200" or "401", onError receives the server's status text, which the
     * screen can show as it is.
     */
    public void changePassWord(HashMap<String, String> params, final RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = apiInterface.passwordChange(params);
        callForStatus(call, retrofitCallback);
    }

    /**
     * Status path: onSuccess receives the server's message string, and there is no data object to
     * read.
     */
    public void forgotPassWord(HashMap<String, String> params, final RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = apiInterface.forgotPassWord(params);
        callForStatus(call, retrofitCallback);
    }

    /**
     * Delivered through callForStatus, so onSuccess receives only the status string from the body.
     */
    public void fetchEcgList(HashMap<String, String> params, final RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = apiInterface.fetchEcgLists(params);
        callForStatus(call, retrofitCallback);
    }

    /**
     * Data path typed MemberAppointment; saveAppointment, appointmentReschedule and the
     * multiple-booking calls return the same model.
     */
    public void fetchAppointmentList(HashMap<String, String> params, final RetrofitCallback<MemberAppointment> callback) {
        Call<ResponseResult<MemberAppointment>> call = apiInterface.fetchAppointmentList(params);
        callForData(call, callback);
    }

    /**
     * The data is an ArrayList of Appointment, so onSuccess receives the whole list. Because
     * callForData takes a raw callback, that element type is not checked at compile time here.
     */
    public void fetchPatientAppointmentList(HashMap<String, String> params, final RetrofitCallback<ArrayList<Appointment>> callback) {
        Call<ResponseResult<ArrayList<Appointment>>> call = apiInterface.fetchPatientAppointmentList(params);
        callForData(call, callback);
    }

    /**
     * The Doctor object comes from getData() on code "200"; a non-2xx HTTP response reports the
     * reason phrase instead.
     */
    public void fetchDoctorList(HashMap<String, String> params, final RetrofitCallback<Doctor> callback) {
        Call<ResponseResult<Doctor>> call = apiInterface.fetchDoctorList(params);
        callForData(call, callback);
    }

    /**
     * Data path returning PatientRecord; a failure to reach the server becomes one of the
     * localized messages from handleHttpErrors.
     */
    public void fetchPatientRecords(HashMap<String, String> params, final RetrofitCallback<PatientRecord> callback) {
        Call<ResponseResult<PatientRecord>> call = apiInterface.fetchPatientRecords(params);
        callForData(call, callback);
    }

    /**
     * Many intake lookups below share PatientIntakeResponse as their data type; this one fetches
     * the patient information section.
     */
    public void fetchPatientInformation(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchPatientInformation(params);
        callForData(call, callback);
    }

    /**
     * Another PatientIntakeResponse lookup on the data path; "401" here logs the user out like any
     * other data call.
     */
    public void fetchCountryRelationship(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchCountryRelationship(params);
        callForData(call, callback);
    }

    /**
     * Returns a PatientIntakeResponse through callForData; the contents depend entirely on the
     * params the caller sends.
     */
    public void fetchIntakeStateList(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchIntakeStateList(params);
        callForData(call, callback);
    }

    /**
     * Same data path and model as the state lookup above, against the city endpoint.
     */
    public void fetchIntakeCityList(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchIntakeCityList(params);
        callForData(call, callback);
    }

    /**
     * Save counterpart of the information lookup; the answer is only the status text passed to
     * onSuccess.
     */
    public void saveIntakePatientInformation(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveIntakePatientInformation(params);
        callForStatus(call, callback);
    }

    /**
     * Takes a params map and returns PatientIntakeResponse; the overload further down with only a
     * callback returns a plain list instead.
     */
    public void fetchRaceFields(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchRaceFields(params);
        callForData(call, callback);
    }

    /**
     * Stores the race choices and answers with the status string only.
     */
    public void savePatientRaceInformation(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.savePatientRaceInformation(params);
        callForStatus(call, callback);
    }

    /**
     * Data path, PatientIntakeResponse; paired with saveEthnicityFields, which follows.
     */
    public void fetchEthnicityFields(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchEthnicityFields(params);
        callForData(call, callback);
    }

    /**
     * Status path: a successful save gives onSuccess the server's message, and other codes give
     * onError.
     */
    public void saveEthnicityFields(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveEthnicityFields(params);
        callForStatus(call, callback);
    }

    /**
     * Fetches the employment section as PatientIntakeResponse through the data path.
     */
    public void fetchEmploymentFields(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchEmploymentFields(params);
        callForData(call, callback);
    }

    /**
     * Saves the employment section; onSuccess gets only status text.
     */
    public void saveEmploymentInformation(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveEmploymentInformation(params);
        callForStatus(call, callback);
    }

    /**
     * Returns IntakeInsurance through the data path; fetchIntakeInsurancePresetData uses the same
     * model.
     */
    public void fetchPatientInsuranceList(HashMap<String, String> params, final RetrofitCallback<IntakeInsurance> callback) {
        Call<ResponseResult<IntakeInsurance>> call = apiInterface.fetchPatientInsuranceList(params);
        callForData(call, callback);
    }

    /**
     * Delete through the status path; as with every status call, a "401" logs the user out instead
     * of calling back.
     */
    public void deleteIntakeInsurance(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.deleteIntakeInsurance(params);
        callForStatus(call, callback);
    }

    /**
     * Data path returning PatientIntakeResponse for the auto section.
     */
    public void fetchAutoFields(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchAutoFields(params);
        callForData(call, callback);
    }

    /**
     * Status path for saving the auto section.
     */
    public void saveAutoInformation(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveAutoInformation(params);
        callForStatus(call, callback);
    }

    /**
     * Data path returning PatientIntakeResponse for the compensation section.
     */
    public void fetchCompensationFields(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchCompensationFields(params);
        callForData(call, callback);
    }

    /**
     * Status path; the caller sees only the server's status text.
     */
    public void saveWorkerInformation(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveWorkerInformation(params);
        callForStatus(call, callback);
    }

    /**
     * Data path for the current-problems list, as PatientIntakeResponse.
     */
    public void fetchIntakeCurrentProblems(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchIntakeCurrentProblems(params);
        callForData(call, callback);
    }

    /**
     * Status path delete; on success the caller should refetch, since no updated list comes back.
     */
    public void deleteIntakeCurrentProblems(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.deleteIntakeCurrentProblems(params);
        callForStatus(call, callback);
    }

    /**
     * Data path, PatientIntakeResponse, for the contraindication section.
     */
    public void fetchContraIndicationFields(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchContraIndicationFields(params);
        callForData(call, callback);
    }

    /**
     * Status path save for the contraindication section.
     */
    public void saveContraIndicationInformation(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveContraIndicationInformation(params);
        callForStatus(call, callback);
    }

    /**
     * Takes a single file part instead of an array, so only one file goes with the insurance
     * fields.
     */
    public void saveIntakeInsurance(HashMap<String, RequestBody> params, final MultipartBody.Part filePaths, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveIntakeInsurance(params, filePaths);
        callForStatus(call, callback);
    }

    /**
     * Data path typed IntakeInsurance, like fetchPatientInsuranceList.
     */
    public void fetchIntakeInsurancePresetData(HashMap<String, String> params, final RetrofitCallback<IntakeInsurance> callback) {
        Call<ResponseResult<IntakeInsurance>> call = apiInterface.fetchIntakeInsurancePresetData(params);
        callForData(call, callback);
    }

    /**
     * Data path for the past medical history fields, as PatientIntakeResponse.
     */
    public void fetchPastMedicalHistoryFields(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchPastMedicalHistoryFields(params);
        callForData(call, callback);
    }

    /**
     * Search results arrive as a SearchOtherPastResponse through callForData.
     */
    public void searchPastMedicalHistory(HashMap<String, String> params, final RetrofitCallback<SearchOtherPastResponse> callback) {
        Call<ResponseResult<SearchOtherPastResponse>> call = apiInterface.searchPastMedicalHistory(params);
        callForData(call, callback);
    }

    /**
     * Adds one entry and reports only the status text.
     */
    public void addOtherPastHistory(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.addOtherPastHistory(params);
        callForStatus(call, callback);
    }

    /**
     * Status path, the surgical counterpart of addOtherPastHistory.
     */
    public void addOtherSurgicalHistory(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.addOtherSurgicalHistory(params);
        callForStatus(call, callback);
    }

    /**
     * Status path delete; nothing in the response describes what remains.
     */
    public void deleteOtherPastHistory(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.deleteOtherPastHistory(params);
        callForStatus(call, callback);
    }

    /**
     * Status path delete for a surgical history entry.
     */
    public void deleteOtherSurgicalHistory(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.deleteOtherSurgicalHistory(params);
        callForStatus(call, callback);
    }

    /**
     * Saves the past medical history section through the status path.
     */
    public void savePastMedicalHistory(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.savePastMedicalHistory(params);
        callForStatus(call, callback);
    }

    /**
     * Data path for the surgical history fields, as PatientIntakeResponse.
     */
    public void fetchPastSurgicalHistoryFields(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchPastSurgicalHistoryFields(params);
        callForData(call, callback);
    }

    /**
     * Status path save for the surgical history section.
     */
    public void savePastSurgicalHistory(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.savePastSurgicalHistory(params);
        callForStatus(call, callback);
    }

    /**
     * Data path, PatientIntakeResponse; getRelationshipDetails below uses the same model.
     */
    public void getPatientRelationship(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.getPatientRelationship(params);
        callForData(call, callback);
    }

    /**
     * Data path returning PatientIntakeResponse for one relationship's details.
     */
    public void getRelationshipDetails(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.getRelationshipDetails(params);
        callForData(call, callback);
    }

    /**
     * Status path save for relationship details.
     */
    public void saveRelationshipDetails(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveRelationshipDetails(params);
        callForStatus(call, callback);
    }

    /**
     * Data path for the social history fields.
     */
    public void fetchSocialHistoryFields(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchSocialHistoryFields(params);
        callForData(call, callback);
    }

    /**
     * Status path save for the social history section.
     */
    public void saveSocialHistory(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveSocialHistory(params);
        callForStatus(call, callback);
    }

    /**
     * Data path returning the active medications inside PatientIntakeResponse.
     */
    public void fetchIntakeActiveMedications(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchIntakeActiveMedications(params);
        callForData(call, callback);
    }

    /**
     * Status path delete of an active medication.
     */
    public void deleteActiveMedication(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.deleteActiveMedication(params);
        callForStatus(call, callback);
    }

    /**
     * Returns a MedicationSigResponse, a different model from the other medication lookups.
     */
    public void fetchActiveMedicationPreList(HashMap<String, String> params, final RetrofitCallback<MedicationSigResponse> callback) {
        Call<ResponseResult<MedicationSigResponse>> call = apiInterface.fetchActiveMedicationPreList(params);
        callForData(call, callback);
    }

    /**
     * Data path returning PatientIntakeResponse for the review section.
     */
    public void fetchReviewFields(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> retrofitCallback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchReviewFields(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Status path save for the review section.
     */
    public void saveReviewInformation(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveReviewInformation(params);
        callForStatus(call, callback);
    }

    /**
     * Search variant of the current-problems lookup, with the same PatientIntakeResponse model.
     */
    public void fetchIntakeCurrentProblemsSearch(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchIntakeCurrentProblemsSearch(params);
        callForData(call, callback);
    }

    /**
     * Returns ICDCode data through callForData.
     */
    public void fetchProblem(HashMap<String, String> params, final RetrofitCallback<ICDCode> callback) {
        Call<ResponseResult<ICDCode>> call = apiInterface.fetchProblem(params);
        callForData(call, callback);
    }

    /**
     * Status path delete of a problem entry.
     */
    public void deleteProblem(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.deleteProblem(params);
        callForStatus(call, callback);
    }

    /**
     * Status path save of a problem entry.
     */
    public void saveProblem(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveProblem(params);
        callForStatus(call, callback);
    }

    /**
     * Status path save of the intake's current problems.
     */
    public void saveIntakeCurrentProblems(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveIntakeCurrentProblems(params);
        callForStatus(call, callback);
    }

    /**
     * Status path save of the intake medications.
     */
    public void saveIntakeMedications(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveIntakeMedications(params);
        callForStatus(call, callback);
    }

    /**
     * Data path, PatientIntakeResponse, for past medications.
     */
    public void fetchPastMedications(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchPastMedications(params);
        callForData(call, callback);
    }

    /**
     * Data path, PatientIntakeResponse, for medication allergies.
     */
    public void fetchMedicationAllergies(HashMap<String, String> params, final RetrofitCallback<PatientIntakeResponse> callback) {
        Call<ResponseResult<PatientIntakeResponse>> call = apiInterface.fetchMedicationAllergies(params);
        callForData(call, callback);
    }

    /**
     * Status path delete of an allergy entry.
     */
    public void deleteallergies(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.deleteallergies(params);
        callForStatus(call, callback);
    }

    /**
     * Takes no parameters and returns CovidSymptoms through the data path.
     */
    public void fetchCovidSymptoms(final RetrofitCallback<CovidSymptoms> callback) {
        Call<ResponseResult<CovidSymptoms>> call = apiInterface.fetchCovidSymptoms();
        callForData(call, callback);
    }

    /**
     * Unlike most saves, this one returns data: on "200", onSuccess gets a CovidSymptoms object.
     */
    public void saveCovidDetails(HashMap<String, String> params, final RetrofitCallback<CovidSymptoms> callback) {
        Call<ResponseResult<CovidSymptoms>> call = apiInterface.saveCovidDetails(params);
        callForData(call, callback);
    }

    /**
     * Returns Medicine data; the params map is sent as given.
     */
    public void getMedicineList(HashMap<String, String> params, final RetrofitCallback<Medicine> callback) {
        Call<ResponseResult<Medicine>> call = apiInterface.getMedicineList(params);
        callForData(call, callback);
    }

    /**
     * Data path typed PatientHistory, the same model as the encounter history and the visit and
     * referral downloads.
     */
    public void fetchPatientHistory(HashMap<String, String> params, final RetrofitCallback<PatientHistory> callback) {
        Call<ResponseResult<PatientHistory>> call = apiInterface.fetchPatientHistory(params);
        callForData(call, callback);
    }

    /**
     * Data path returning PatientHistory for encounters.
     */
    public void fetchPatientEncounterHistory(HashMap<String, String> params, final RetrofitCallback<PatientHistory> callback) {
        Call<ResponseResult<PatientHistory>> call = apiInterface.fetchPatientEncounterHistory(params);
        callForData(call, callback);
    }

    /**
     * Returns the FormModel the registration screen is built from.
     */
    public void fetchPatientRegistrationForm(HashMap<String, String> params, final RetrofitCallback<FormModel> callback) {
        Call<ResponseResult<FormModel>> call = apiInterface.patientRegistrationForm(params);
        callForData(call, callback);
    }

    /**
     * Registration that answers with an Appointment object rather than a status string.
     */
    public void registerPAtientWithForm(HashMap<String, String> params, final RetrofitCallback<Appointment> callback) {
        Call<ResponseResult<Appointment>> call = apiInterface.registerPatientWithForm(params);
        callForData(call, callback);
    }

    /**
     * Data path returning the booked Appointment.
     */
    public void createBooking(HashMap<String, String> params, final RetrofitCallback<Appointment> callback) {
        Call<ResponseResult<Appointment>> call = apiInterface.createBooking(params);
        callForData(call, callback);
    }

    /**
     * Returns the User found for the scanned data; "401" logs out like any other data call.
     */
    public void qrCodeScanData(HashMap<String, String> params, final RetrofitCallback<User> callback) {
        Call<ResponseResult<User>> call = apiInterface.qrCodeScanData(params);
        callForData(call, callback);
    }

    /**
     * Returns a User through the data path, without the "301" branch that login and verifyOTP
     * have.
     */
    public void verifyUserId(HashMap<String, String> params, final RetrofitCallback<User> callback) {
        Call<ResponseResult<User>> call = apiInterface.verifyUserId(params);
        callForData(call, callback);
    }

    /**
     * Multipart upload of images with form fields; the outcome is status text only.
     */
    public void saveMarkedImages(HashMap<String, RequestBody> params, final MultipartBody.Part[] filePaths, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveMarkedImages(params, filePaths);
        callForStatus(call, callback);
    }

    /**
     * Returns MarkedImage data through callForData.
     */
    public void fetchMarkedImages(HashMap<String, String> params, final RetrofitCallback<MarkedImage> callback) {
        Call<ResponseResult<MarkedImage>> call = apiInterface.fetchMarkedImages(params);
        callForData(call, callback);
    }

    /**
     * Status path; onSuccess gets the server's message.
     */
    public void finishPatientAssesment(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.finishPatientAssesment(params);
        callForStatus(call, callback);
    }

    /**
     * Returns Coordinator data through the data path.
     */
    public void fetchCoordinatorList(HashMap<String, String> params, final RetrofitCallback<Coordinator> callback) {
        Call<ResponseResult<Coordinator>> call = apiInterface.fetchCoordinatorList(params);
        callForData(call, callback);
    }

    /**
     * Status path; the caller learns only whether the server accepted the update.
     */
    public void updatePatientLocation(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.updatePatientLocation(params);
        callForStatus(call, callback);
    }

    /**
     * Returns VitalType data through the data path.
     */
    public void getRelatedVitals(HashMap<String, String> params, final RetrofitCallback<VitalType> callback) {
        Call<ResponseResult<VitalType>> call = apiInterface.getRelatedVitals(params);
        callForData(call, callback);
    }

    /**
     * Returns VitalResponse data through the data path.
     */
    public void fetchVital(HashMap<String, String> params, final RetrofitCallback<VitalResponse> callback) {
        Call<ResponseResult<VitalResponse>> call = apiInterface.fetchVital(params);
        callForData(call, callback);
    }

    /**
     * Takes the auth token and patient id as two separate arguments instead of a map, passed to
     * the interface in that order.
     */
    public void fetchVitalsForBMI(String authToken, String PatientId, final RetrofitCallback<BMIResponse> callback) {
        Call<ResponseResult<BMIResponse>> call = apiInterface.fetchVitalsBMI(authToken, PatientId);
        callForData(call, callback);
    }

    /**
     * Returns Prescription data through the data path.
     */
    public void fetchPatientPrescriptions(HashMap<String, String> params, final RetrofitCallback<Prescription> callback) {
        Call<ResponseResult<Prescription>> call = apiInterface.fetchPatientPrescriptions(params);
        callForData(call, callback);
    }

    /**
     * Returns RadiologyOrder data through the data path.
     */
    public void fetchPatientRadiology(HashMap<String, String> params, final RetrofitCallback<RadiologyOrder> callback) {
        Call<ResponseResult<RadiologyOrder>> call = apiInterface.fetchPatientRadiology(params);
        callForData(call, callback);
    }

    /**
     * Returns LabOrder data through the data path.
     */
    public void fetchPatientLabOrder(HashMap<String, String> params, final RetrofitCallback<LabOrder> callback) {
        Call<ResponseResult<LabOrder>> call = apiInterface.fetchPatientLabOrder(params);
        callForData(call, callback);
    }

    /**
     * Multipart upload of result files with RequestBody fields; status text on success.
     */
    public void uploadResult(HashMap<String, RequestBody> params, final MultipartBody.Part[] filePaths, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.uploadResult(params, filePaths);
        callForStatus(call, callback);
    }

    /**
     * Multipart upload to the discharge-summary endpoint; status text on success.
     */
    public void uploadDischargeSummary(HashMap<String, RequestBody> params, final MultipartBody.Part[] filePaths, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.addPatientDischargeSummary(params, filePaths);
        callForStatus(call, callback);
    }

    /**
     * Returns DischargeSummary data through the data path.
     */
    public void fetchPatientDischargeSummary(HashMap<String, String> params, final RetrofitCallback<DischargeSummary> callback) {
        Call<ResponseResult<DischargeSummary>> call = apiInterface.fetchPatientDischargeSummary(params);
        callForData(call, callback);
    }

    /**
     * Takes no parameters; returns Document data through the data path.
     */
    public void fetchDocumentTypes(final RetrofitCallback<Document> callback) {
        Call<ResponseResult<Document>> call = apiInterface.fetchDocumentTypes();
        callForData(call, callback);
    }

    /**
     * Same Document model as fetchDocumentTypes, with caller-supplied params.
     */
    public void fetchAllDocuments(HashMap<String, String> params, final RetrofitCallback<Document> callback) {
        Call<ResponseResult<Document>> call = apiInterface.fetchAllDocuments(params);
        callForData(call, callback);
    }

    /**
     * Returns OtherRecord data through the data path.
     */
    public void fetchOtherDocuments(HashMap<String, String> params, final RetrofitCallback<OtherRecord> callback) {
        Call<ResponseResult<OtherRecord>> call = apiInterface.fetchOtherDocuments(params);
        callForData(call, callback);
    }

    public void fetchChatDatas(HashMap<String, String> params, final RetrofitCallback<ChatMessage> retrofitCallback) {
    }

    /**
     * Returns FamilyMemberMaster data; fetchRelationShipDatas uses the same model.
     */
    public void fetchPatientsList(HashMap<String, String> params, final RetrofitCallback<FamilyMemberMaster> callback) {
        Call<ResponseResult<FamilyMemberMaster>> call = apiInterface.fetchPatientsList(params);
        callForData(call, callback);
    }

    /**
     * Returns AppointmentCall data through the data path.
     */
    public void getPatientAppointments(HashMap<String, String> params, final RetrofitCallback<AppointmentCall> callback) {
        Call<ResponseResult<AppointmentCall>> call = apiInterface.getPatientAppointments(params);
        callForData(call, callback);
    }

    /**
     * Data path typed FamilyMemberMaster.
     */
    public void fetchRelationShipDatas(HashMap<String, String> params, final RetrofitCallback<FamilyMemberMaster> callback) {
        Call<ResponseResult<FamilyMemberMaster>> call = apiInterface.fetchRelationShipDatas(params);
        callForData(call, callback);
    }

    /**
     * Status path; no member data comes back.
     */
    public void addNewFamilyMembers(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.addNewFamilyMembers(params);
        callForStatus(call, callback);
    }

    /**
     * Returns PatientHistory data through callForData rather than a raw file, unlike downloadFile.
     */
    public void downloadVisitDetails(HashMap<String, String> params, final RetrofitCallback<PatientHistory> retrofitCallback) {
        Call<ResponseResult<PatientHistory>> call = apiInterface.downloadVisitDetails(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Same PatientHistory data path as the visit download.
     */
    public void downloadReferralDetails(HashMap<String, String> params, final RetrofitCallback<PatientHistory> retrofitCallback) {
        Call<ResponseResult<PatientHistory>> call = apiInterface.downloadReferralDetails(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Returns AlertsMessages; fetchAlertMessage below uses a different model, AlertModel.
     */
    public void fetchAlertMessages(HashMap<String, String> params, final RetrofitCallback<AlertsMessages> retrofitCallback) {
        Call<ResponseResult<AlertsMessages>> call = apiInterface.fetchAlertMessages(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Takes no parameters; the overload further down sends a params map to the same interface
     * name.
     */
    public void fetchSpeciality(final RetrofitCallback<Appointment> retrofitCallback) {
        Call<ResponseResult<Appointment>> call = apiInterface.fetchSpeciality();
        callForData(call, retrofitCallback);
    }

    /**
     * Data path typed Appointment, shared with the speciality and time-slot lookups.
     */
    public void fetchDoctorsList(HashMap<String, String> params, final RetrofitCallback<Appointment> retrofitCallback) {
        Call<ResponseResult<Appointment>> call = apiInterface.fetchDoctorsList(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Returns Appointment data holding the slots.
     */
    public void fetchTimeSlots(HashMap<String, String> params, final RetrofitCallback<Appointment> retrofitCallback) {
        Call<ResponseResult<Appointment>> call = apiInterface.fetchTimeSlots(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Status path for removing an uploaded image.
     */
    public void uploadImageremove(HashMap<String, String> params, final RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = apiInterface.uploadImageremove(params);
        callForStatus(call, retrofitCallback);
    }

    /**
     * Returns MemberAppointment, the model fetchAppointmentList uses.
     */
    public void saveAppointment(HashMap<String, String> params, final RetrofitCallback<MemberAppointment> retrofitCallback) {
        Call<ResponseResult<MemberAppointment>> call = apiInterface.saveAppointment(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Data path typed MemberAppointment.
     */
    public void appointmentReschedule(HashMap<String, String> params, final RetrofitCallback<MemberAppointment> retrofitCallback) {
        Call<ResponseResult<MemberAppointment>> call = apiInterface.appointmentReschedule(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Status path: onSuccess gets only the server's message, and verifyOTP then checks the code.
     */
    public void generateOTP(HashMap<String, String> params, final RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = apiInterface.generateOTP(params);
        callForStatus(call, retrofitCallback);
    }

    /**
     * Takes no parameters; returns CountryCodes through the data path.
     */
    public void fetchCountryCodes(final RetrofitCallback<CountryCodes> retrofitCallback) {
        Call<ResponseResult<CountryCodes>> call = apiInterface.fetchCountryCodes();
        callForData(call, retrofitCallback);
    }

    /**
     * Returns CovidSymptoms data, the model saveCovidDetails uses.
     */
    public void fetchPatientViralStatus(HashMap<String, String> params, final RetrofitCallback<CovidSymptoms> retrofitCallback) {
        Call<ResponseResult<CovidSymptoms>> call = apiInterface.fetchPatientViralStatus(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Data path typed MemberAppointment.
     */
    public void fetchTeleAppointments(HashMap<String, String> params, final RetrofitCallback<MemberAppointment> callback) {
        Call<ResponseResult<MemberAppointment>> call = apiInterface.fetchTeleAppointments(params);
        callForData(call, callback);
    }

    /**
     * Status path; a cancelled booking is confirmed only by the status text.
     */
    public void cancelBooking(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.cancelBooking(params);
        callForStatus(call, callback);
    }

    /**
     * Handled like login except that transport failures go through handleHttpErrors and there is
     * no null check on apiInterface.
     */
    public void verifyOTP(HashMap<String, String> params, final RetrofitCallback<User> retrofitCallback) {
        Call<ResponseResult<User>> call = apiInterface.verifyOTP(params);
        call.enqueue(new Callback<ResponseResult<User>>() {
            @Override
            public void onResponse(Call<ResponseResult<User>> call, Response<ResponseResult<User>> response) {
                if (response.isSuccessful()) {
                    // Example: code "301" sends the User data to onSuccessFailed, "200" to
                    // onSuccess, and anything else, including "401", to onError with the status
                    // text.
                    if (response.body().getCode().equals("200"))
                        retrofitCallback.onSuccess(response.body().getData());
                    else if (response.body().getCode().equals("301"))
                        retrofitCallback.onSuccessFailed(response.body().getData());
                    else
                        retrofitCallback.onError(response.body().getStatus());
                } else {
                    retrofitCallback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<User>> call, Throwable t) {
                handleHttpErrors(t, retrofitCallback);
            }
        });
    }

    /**
     * Data path; note that the "301" branch of verifyOTP is not available here.
     */
    public void registerUser(HashMap<String, String> params, final RetrofitCallback<User> retrofitCallback) {
        Call<ResponseResult<User>> call = apiInterface.registerUser(params);
        callForData(call, retrofitCallback);
    }

    /**
     * Builds a new interface from getClient("resource") on every call instead of using
     * apiInterface, so it does not depend on init. The last argument always sends the platform as
     * "android".
     */
    public void fetchResources(String appcode, String epoch_time, final RetrofitCallback<AppData> retrofitCallback) {
        Call<ResponseResult<AppData>> call = TiaPerpheralAPIClient.getClient("resource").create(TiaPerpheralAPIInterface.class).fetchResources(appcode, epoch_time, "android");
        call.enqueue(new Callback<ResponseResult<AppData>>() {
            @Override
            public void onResponse(Call<ResponseResult<AppData>> call, Response<ResponseResult<AppData>> response) {
                if (response.isSuccessful()) {
                    // Resource responses count as successful only on code "100". Any other code,
                    // including "200" and "401", goes to onError with the status text, and the
                    // session is never cleared here.
                    if (response.body().getCode().equals("100"))
                        retrofitCallback.onSuccess(response.body().getData());
                    else
                        retrofitCallback.onError(response.body().getStatus());
                } else {
                    retrofitCallback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<AppData>> call, Throwable t) {
                handleHttpErrors(t, retrofitCallback);
            }
        });
    }

    /**
     * Same per-call resource interface and "100" success rule as fetchResources, with a params map
     * instead of separate strings.
     */
    public void fetchLocationResources(HashMap<String, String> params, final RetrofitCallback<AppData> retrofitCallback) {
        Call<ResponseResult<AppData>> call = TiaPerpheralAPIClient.getClient("resource").create(TiaPerpheralAPIInterface.class).fetchLocationResources(params);
        call.enqueue(new Callback<ResponseResult<AppData>>() {
            @Override
            public void onResponse(Call<ResponseResult<AppData>> call, Response<ResponseResult<AppData>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode().equals("100"))
                        retrofitCallback.onSuccess(response.body().getData());
                    else
                        retrofitCallback.onError(response.body().getStatus());
                } else {
                    retrofitCallback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<AppData>> call, Throwable t) {
                handleHttpErrors(t, retrofitCallback);
            }
        });
    }

    /**
     * Same resource-client pattern: "100" gives onSuccess the AppData, and every other code gives
     * onError.
     */
    public void fetchResourceCountryList(HashMap<String, String> params, final RetrofitCallback<AppData> retrofitCallback) {
        Call<ResponseResult<AppData>> call = TiaPerpheralAPIClient.getClient("resource").create(TiaPerpheralAPIInterface.class).fetchResourceCountryList(params);
        call.enqueue(new Callback<ResponseResult<AppData>>() {
            @Override
            public void onResponse(Call<ResponseResult<AppData>> call, Response<ResponseResult<AppData>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode().equals("100"))
                        retrofitCallback.onSuccess(response.body().getData());
                    else
                        retrofitCallback.onError(response.body().getStatus());
                } else {
                    retrofitCallback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<AppData>> call, Throwable t) {
                handleHttpErrors(t, retrofitCallback);
            }
        });
    }

    /**
     * Returns Organizations data through the data path.
     */
    public void fetchOrganizationList(HashMap<String, String> params, final RetrofitCallback<Organizations> callback) {
        Call<ResponseResult<Organizations>> call = apiInterface.fetchOrganizationList(params);
        callForData(call, callback);
    }

    /**
     * Returns ConcentForm data rather than a status string.
     */
    public void saveDoctorOrganization(HashMap<String, String> params, final RetrofitCallback<ConcentForm> callback) {
        Call<ResponseResult<ConcentForm>> call = apiInterface.saveDoctorOrganization(params);
        callForData(call, callback);
    }

    /**
     * Data path typed TermsAndCondition, shared with the preview, download and PDF calls below.
     */
    public void fetchTermsandcondition(HashMap<String, String> params, final RetrofitCallback<TermsAndCondition> callback) {
        Call<ResponseResult<TermsAndCondition>> call = apiInterface.fetchTermsandcondition(params);
        callForData(call, callback);
    }

    /**
     * Data path returning TermsAndCondition.
     */
    public void fetchTermsandConditionPreview(HashMap<String, String> params, final RetrofitCallback<TermsAndCondition> callback) {
        Call<ResponseResult<TermsAndCondition>> call = apiInterface.fetchTermsandConditionPreview(params);
        callForData(call, callback);
    }

    /**
     * Returns TermsAndCondition through callForData, not a raw ResponseBody.
     */
    public void downloadTermsandConditionPreview(HashMap<String, String> params, final RetrofitCallback<TermsAndCondition> callback) {
        Call<ResponseResult<TermsAndCondition>> call = apiInterface.downloadTermsandConditionPreview(params);
        callForData(call, callback);
    }

    /**
     * Data path typed TermsAndCondition.
     */
    public void termsandconditionPDF(HashMap<String, String> params, final RetrofitCallback<TermsAndCondition> callback) {
        Call<ResponseResult<TermsAndCondition>> call = apiInterface.termsandconditionPDF(params);
        callForData(call, callback);
    }

    /**
     * Status path update of the read status.
     */
    public void updateTermsAndConditionReadStatus(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.updateTermsAndConditionReadStatus(params);
        callForStatus(call, callback);
    }

    /**
     * Status path; the caller gets only the server's message.
     */
    public void saveConsentDateandTime(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveConsentDateandTime(params);
        callForStatus(call, callback);
    }

    /**
     * Same code handling as verifyOTP: "200" goes to onSuccess, "301" hands the data to
     * onSuccessFailed, and other codes go to onError.
     */
    public void changePatientMobileNumber(HashMap<String, String> params, final RetrofitCallback<User> retrofitCallback) {
        Call<ResponseResult<User>> call = apiInterface.changePatientMobileNumber(params);
        // There is no "401" handling here: that code reaches onError as text rather than clearing
        // the session.
        call.enqueue(new Callback<ResponseResult<User>>() {
            @Override
            public void onResponse(Call<ResponseResult<User>> call, Response<ResponseResult<User>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode().equals("200"))
                        retrofitCallback.onSuccess(response.body().getData());
                    else if (response.body().getCode().equals("301"))
                        retrofitCallback.onSuccessFailed(response.body().getData());
                    else
                        retrofitCallback.onError(response.body().getStatus());
                } else {
                    retrofitCallback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<User>> call, Throwable t) {
                handleHttpErrors(t, retrofitCallback);
            }
        });
    }

    /**
     * Status path; the outcome is the server's message string.
     */
    public void verifyPatientMobileNumber(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.verifyPatientMobileNumber(params);
        callForStatus(call, callback);
    }

    /**
     * Returns AlertModel data through the data path.
     */
    public void fetchAlertMessage(HashMap<String, String> params, final RetrofitCallback<AlertModel> callback) {
        Call<ResponseResult<AlertModel>> call = apiInterface.fetchAlertMessage(params);
        callForData(call, callback);
    }

    /**
     * The delete returns AlertModel data rather than a status string.
     */
    public void deleteAlertMessage(HashMap<String, String> params, final RetrofitCallback<AlertModel> callback) {
        Call<ResponseResult<AlertModel>> call = apiInterface.deleteAlertMessage(params);
        callForData(call, callback);
    }

    /**
     * Status path; no updated alert data comes back.
     */
    public void markAllReadAlertMessages(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.markAllReadAlertMessages(params);
        callForStatus(call, callback);
    }

    /**
     * Returns InboxMaster data, the same model as the details lookup and saveInboxDetails.
     */
    public void fetchInboxMessage(HashMap<String, String> params, final RetrofitCallback<InboxMaster> callback) {
        Call<ResponseResult<InboxMaster>> call = apiInterface.fetchInboxMessage(params);
        callForData(call, callback);
    }

    /**
     * Data path typed InboxMaster.
     */
    public void fetchInboxMessagesDetails(HashMap<String, String> params, final RetrofitCallback<InboxMaster> callback) {
        Call<ResponseResult<InboxMaster>> call = apiInterface.fetchInboxMessagesDetails(params);
        callForData(call, callback);
    }

    /**
     * Status path update.
     */
    public void markAsReadInboxMessages(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.markAsReadInboxMessages(params);
        callForStatus(call, callback);
    }

    /**
     * Status path; whether the item is deleted or marked as a favourite depends on the params
     * sent.
     */
    public void deleteOrFavouriteInboxMessages(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.deleteOrFavouriteInboxMessages(params);
        callForStatus(call, callback);
    }

    /**
     * Status path delete.
     */
    public void deleteInboxMessages(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.deleteInboxMessages(params);
        callForStatus(call, callback);
    }

    /**
     * Status path delete of a thread.
     */
    public void deleteMessageThread(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.deleteMessageThread(params);
        callForStatus(call, callback);
    }

    /**
     * Multipart upload that, unlike the other uploads, returns data: InboxMaster arrives on "200".
     */
    public void saveInboxDetails(HashMap<String, RequestBody> params, final MultipartBody.Part[] filePaths, final RetrofitCallback<InboxMaster> callback) {
        Call<ResponseResult<InboxMaster>> call = apiInterface.saveInboxDetails(params, filePaths);
        callForData(call, callback);
    }

    /**
     * Returns CallRating data through the data path.
     */
    public void fetchQuestions(HashMap<String, String> params, final RetrofitCallback<CallRating> callback) {
        Call<ResponseResult<CallRating>> call = apiInterface.fetchQuestions(params);
        callForData(call, callback);
    }

    /**
     * Status path save of the feedback.
     */
    public void saveCallFeedback(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveCallFeedback(params);
        callForStatus(call, callback);
    }

    /**
     * Takes no parameters; onSuccess receives an ArrayList of Concern.
     */
    public void fetchConcernTypes(final RetrofitCallback<ArrayList<Concern>> callback) {
        Call<ResponseResult<ArrayList<Concern>>> call = apiInterface.fetchConcernTypes();
        callForData(call, callback);
    }

    /**
     * Status path save.
     */
    public void saveConcernTypes(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveConcernTypes(params);
        callForStatus(call, callback);
    }

    /**
     * Returns PatientMasterInfoDetails, the model shared with the state, city and insurance-detail
     * lookups.
     */
    public void fetchpatientAllList(HashMap<String, String> params, final RetrofitCallback<PatientMasterInfoDetails> callback) {
        Call<ResponseResult<PatientMasterInfoDetails>> call = apiInterface.fetchpatientAllList(params);
        callForData(call, callback);
    }

    /**
     * Data path typed PatientMasterInfoDetails.
     */
    public void fetchPatientStateList(HashMap<String, String> params, final RetrofitCallback<PatientMasterInfoDetails> callback) {
        Call<ResponseResult<PatientMasterInfoDetails>> call = apiInterface.fetchPatientStateList(params);
        callForData(call, callback);
    }

    /**
     * Data path typed PatientMasterInfoDetails.
     */
    public void fetchPatientCityList(HashMap<String, String> params, final RetrofitCallback<PatientMasterInfoDetails> callback) {
        Call<ResponseResult<PatientMasterInfoDetails>> call = apiInterface.fetchPatientCityList(params);
        callForData(call, callback);
    }

    /**
     * onSuccess receives an ArrayList of SpinnerPreset.
     */
    public void fetchIdTypes(HashMap<String, String> params, final RetrofitCallback<ArrayList<SpinnerPreset>> callback) {
        Call<ResponseResult<ArrayList<SpinnerPreset>>> call = apiInterface.fetchIdTypes(params);
        callForData(call, callback);
    }

    /**
     * Returns a single SpinnerPreset object, not a list like fetchIdTypes.
     */
    public void fetchInsurancePayers(HashMap<String, String> params, final RetrofitCallback<SpinnerPreset> callback) {
        Call<ResponseResult<SpinnerPreset>> call = apiInterface.fetchInsurancePayers(params);
        callForData(call, callback);
    }

    /**
     * The race options as a plain list, for the detailed registration form; the intake screens use
     * the form above.
     */
    public void fetchRaceFields(final RetrofitCallback<ArrayList<SpinnerPreset>> callback) {
        Call<ResponseResult<ArrayList<SpinnerPreset>>> call = apiInterface.fetchRaceFields();
        callForData(call, callback);
    }

    /**
     * The params string (the encrypted form body the screen builds) is sent as one "data" part
     * beside the file parts, as are the other uploads that take a String.
     */
    public void savepatientDetails(String params, final MultipartBody.Part[] filePaths, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.savepatientDetails(RequestBody.create(MultipartBody.FORM, params), filePaths);
        callForStatus(call, callback);
    }

    /**
     * Status path delete.
     */
    public void deleteImages(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.deleteImages(params);
        callForStatus(call, callback);
    }

    /**
     * Data path typed PatientMasterInfoDetails.
     */
    public void fetchPatientInsuranceDetails(HashMap<String, String> params, final RetrofitCallback<PatientMasterInfoDetails> callback) {
        Call<ResponseResult<PatientMasterInfoDetails>> call = apiInterface.fetchPatientInsuranceDetails(params);
        callForData(call, callback);
    }

    /**
     * Same endpoint as fetchSpeciality without parameters, with the caller's fields (org_id) sent
     * as a form.
     */
    public void fetchSpeciality(HashMap<String, String> params, final RetrofitCallback<Appointment> callback) {
        Call<ResponseResult<Appointment>> call = apiInterface.fetchSpeciality(params);
        callForData(call, callback);
    }

    /**
     * Returns VisitType data through the data path.
     */
    public void fetchvisitype(HashMap<String, String> params, final RetrofitCallback<VisitType> callback) {
        Call<ResponseResult<VisitType>> call = apiInterface.fetchvisitype(params);
        callForData(call, callback);
    }

    /**
     * Returns a single SpinnerPreset object.
     */
    public void fetchReasonsForVisit(HashMap<String, String> params, final RetrofitCallback<SpinnerPreset> callback) {
        Call<ResponseResult<SpinnerPreset>> call = apiInterface.fetchReasonsForVisit(params);
        callForData(call, callback);
    }

    /**
     * Data path typed Appointment.
     */
    public void fetchDoctorsCaseList(HashMap<String, String> params, final RetrofitCallback<Appointment> callback) {
        Call<ResponseResult<Appointment>> call = apiInterface.fetchDoctorsCaseList(params);
        callForData(call, callback);
    }

    /**
     * Returns Doctor data; saveAppointmentRequest uses the same model.
     */
    public void getDoctorBookingStatus(HashMap<String, String> params, final RetrofitCallback<Doctor> callback) {
        Call<ResponseResult<Doctor>> call = apiInterface.getDoctorBookingStatus(params);
        callForData(call, callback);
    }

    /**
     * A save that returns Doctor data instead of a status string.
     */
    public void saveAppointmentRequest(HashMap<String, String> params, final RetrofitCallback<Doctor> callback) {
        Call<ResponseResult<Doctor>> call = apiInterface.saveAppointmentRequest(params);
        callForData(call, callback);
    }

    /**
     * Data path typed MemberAppointment.
     */
    public void createMultipleBooking(HashMap<String, String> params, final RetrofitCallback<MemberAppointment> callback) {
        Call<ResponseResult<MemberAppointment>> call = apiInterface.createMultipleBooking(params);
        callForData(call, callback);
    }

    /**
     * Data path typed MemberAppointment.
     */
    public void rescheduleMultipleBooking(HashMap<String, String> params, final RetrofitCallback<MemberAppointment> callback) {
        Call<ResponseResult<MemberAppointment>> call = apiInterface.rescheduleMultipleBooking(params);
        callForData(call, callback);
    }

    /**
     * Returns AppointmentSlots data through the data path.
     */
    public void fetchMultipleBookingTimeSlots(HashMap<String, String> params, final RetrofitCallback<AppointmentSlots> callback) {
        Call<ResponseResult<AppointmentSlots>> call = apiInterface.fetchMultipleBookingTimeSlots(params);
        callForData(call, callback);
    }

    /**
     * Returns LabOrderUpload data through the data path.
     */
    public void fetchResultsOfTest(HashMap<String, String> params, final RetrofitCallback<LabOrderUpload> callback) {
        Call<ResponseResult<LabOrderUpload>> call = apiInterface.fetchResultsOfTest(params);
        callForData(call, callback);
    }

    /**
     * Status path delete.
     */
    public void deleteResultsOfTest(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.deleteResultsOfTest(params);
        callForStatus(call, callback);
    }

    /**
     * Wraps the string as one body with the multipart/form-data media type next to the file parts,
     * the same way savepatientDetails does.
     */
    public void resultOfTestUpload(String params, final MultipartBody.Part[] filePaths, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.resultOfTestUpload(RequestBody.create(MultipartBody.FORM, params), filePaths);
        callForStatus(call, callback);
    }

    /**
     * onSuccess receives an ArrayList of WaitingRoomIntakeHead.
     */
    public void fetchIntakeHeadDatas(HashMap<String, String> params, final RetrofitCallback<ArrayList<WaitingRoomIntakeHead>> callback) {
        Call<ResponseResult<ArrayList<WaitingRoomIntakeHead>>> call = apiInterface.fetchIntakeHeadDatas(params);
        callForData(call, callback);
    }

    /**
     * Returns WaitingIntakeFormData through the data path.
     */
    public void fetchFormDetails(HashMap<String, String> params, final RetrofitCallback<WaitingIntakeFormData> callback) {
        Call<ResponseResult<WaitingIntakeFormData>> call = apiInterface.fetchFormDetails(params);
        callForData(call, callback);
    }

    /**
     * Status path save of the form answers.
     */
    public void saveFormDatas(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.saveFormDatas(params);
        callForStatus(call, callback);
    }

    /**
     * Data path typed Doctor.
     */
    public void fetchPhysicianDetails(HashMap<String, String> params, final RetrofitCallback<Doctor> callback) {
        Call<ResponseResult<Doctor>> call = apiInterface.fetchPhysicianDetails(params);
        callForData(call, callback);
    }

    /**
     * Status path: the answer comes back only as the status string passed to onSuccess.
     */
    public void fetchAppointmentTimeStatus(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.fetchAppointmentTimeStatus(params);
        callForStatus(call, callback);
    }

    /**
     * Returns WaitingRoomPatient, the same model fetchPatientIdentity returns.
     */
    public void fetchPatientIdProof(HashMap<String, String> params, final RetrofitCallback<WaitingRoomPatient> callback) {
        Call<ResponseResult<WaitingRoomPatient>> call = apiInterface.fetchPatientIdProof(params);
        callForData(call, callback);
    }

    /**
     * The string becomes a single multipart/form-data body beside the file parts; the outcome is
     * status text.
     */
    public void savePatientIdProof(String params, final MultipartBody.Part[] filePaths, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.savePatientIdProof(RequestBody.create(MultipartBody.FORM, params), filePaths);
        callForStatus(call, callback);
    }

    /**
     * Data path typed WaitingRoomPatient.
     */
    public void fetchPatientIdentity(HashMap<String, String> params, final RetrofitCallback<WaitingRoomPatient> callback) {
        Call<ResponseResult<WaitingRoomPatient>> call = apiInterface.fetchPatientIdentity(params);
        callForData(call, callback);
    }

    /**
     * Same string-plus-files upload shape as savePatientIdProof.
     */
    public void savePatientIdentity(String params, final MultipartBody.Part[] filePaths, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.savePatientIdentity(RequestBody.create(MultipartBody.FORM, params), filePaths);
        callForStatus(call, callback);
    }

    /**
     * Status path; the caller gets only the server's message.
     */
    public void getAlertPatientInWaitingRoom(HashMap<String, String> params, final RetrofitCallback<String> callback) {
        Call<ResponseResult> call = apiInterface.getAlertPatientInWaitingRoom(params);
        callForStatus(call, callback);
    }

    /**
     * Generic over the data type so all data endpoints share one callback. Because the callback
     * parameter is a raw RetrofitCallback, whatever getData returns goes to onSuccess without a
     * compile-time type check.
     */
    private <T> void callForData(Call<ResponseResult<T>> call, final RetrofitCallback retrofitCallback) {
        // enqueue returns at once. Retrofit later calls exactly one of onResponse or onFailure, so
        // each request ends in at most one callback method, and in none on the "401" branch.
        call.enqueue(new Callback<ResponseResult<T>>() {
            @Override
            public void onResponse(Call<ResponseResult<T>> call, Response<ResponseResult<T>> response) {
                // Every HTTP response, including 4xx and 5xx, lands here; only transport and
                // conversion failures go to onFailure.
                onResponseData(response, retrofitCallback);
            }

            @Override
            public void onFailure(Call<ResponseResult<T>> call, Throwable t) {
                handleHttpErrors(t, retrofitCallback);
            }
        });
    }

    /**
     * Works like callForData for endpoints whose body carries no typed data, using the raw
     * ResponseResult type.
     */
    private void callForStatus(Call<ResponseResult> call, final RetrofitCallback retrofitCallback) {
        call.enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                onResponseStatus(response, retrofitCallback);
            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {
                handleHttpErrors(t, retrofitCallback);
            }
        });
    }

    /**
     * Checks HTTP success first and only then reads the body's code, so a non-2xx response never
     * reaches the code checks.
     */
    private <T> void onResponseData(Response<ResponseResult<T>> response, RetrofitCallback retrofitCallback) {
        if (response.isSuccessful()) {
            // Example: HTTP 200 with code "200" gives onSuccess(getData()), HTTP 200 with code
            // "404" gives onError(getStatus()), and HTTP 500 gives onError with the reason phrase.
            // The code is compared with equals against string literals.
            if (response.body().getCode().equals("200"))
                retrofitCallback.onSuccess(response.body().getData());
            else if (response.body().getCode().equals("401")) {
                // Clears the session before starting the OTP screen; no callback method runs on
                // this branch.
                clearSessionDetails();
                // Uses the application context because no Activity is available here, and Android
                // requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts an Activity.
                Intent intent = new Intent(TiaPerpheralApp.getAppContext(), GenerateOTPActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes the activities of the existing task,
                // so the back button cannot return from the OTP screen to screens of the ended
                // session.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                TiaPerpheralApp.getAppContext().startActivity(intent);
            } else {
                retrofitCallback.onError(response.body().getStatus());
            }
        } else {
            retrofitCallback.onError(response.message());
        }
    }

    /**
     * Mirrors onResponseData but passes getStatus() to onSuccess, since these bodies are read only
     * for their message.
     */
    private void onResponseStatus(Response<ResponseResult> response, RetrofitCallback retrofitCallback) {
        if (response.isSuccessful()) {
            // Example: code "200" gives onSuccess(getStatus()), "401" logs out, and any other code
            // gives onError(getStatus()), so the same status field serves both outcomes.
            if (response.body().getCode().equals("200"))
                retrofitCallback.onSuccess(response.body().getStatus());
            else if (response.body().getCode().equals("401")) {
                // Same logout sequence as onResponseData, so a change to one branch has to be made
                // in both.
                clearSessionDetails();
                Intent intent = new Intent(TiaPerpheralApp.getAppContext(), GenerateOTPActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                TiaPerpheralApp.getAppContext().startActivity(intent);
            } else {
                retrofitCallback.onError(response.body().getStatus());
            }
        } else {
            retrofitCallback.onError(response.message());
        }
    }

    /**
     * Logs the socket out first, then blanks the session id, user id, user name and timeout with
     * empty strings rather than null.
     */
    private void clearSessionDetails() {
        SocketConnection.socketLogout();
        Session.setSessionId("");
        Session.setUserId("");
        Session.setUserName("");
        Session.setTimeOut("");
    }

    /**
     * Maps a transport Throwable to one of three localized strings from the app's resources and
     * passes only that string to onError.
     */
    private void handleHttpErrors(Throwable t, final RetrofitCallback callback) {
        // Example: no route to the server, or a host name that cannot be resolved, gives
        // net_connection_error.
        if (t instanceof ConnectException || t instanceof UnknownHostException) {
            callback.onError(TiaPerpheralApp.getAppContext().getResources().getString(R.string.net_connection_error));
        } else if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
            // A read or connect that exceeds the client's timeout throws SocketTimeoutException
            // and gets timeout_error.
            callback.onError(TiaPerpheralApp.getAppContext().getResources().getString(R.string.timeout_error));
        } else {
            // Everything else, including a body the converter cannot parse, ends as unknown_error,
            // and the Throwable itself is not passed on.
            callback.onError(TiaPerpheralApp.getAppContext().getResources().getString(R.string.unknown_error));
        }
    }

    /**
     * Downloads a raw body with no ResponseResult wrapper, so no code check applies. The callback
     * receives the ResponseBody itself when the HTTP response is successful, and onError
     * otherwise.
     */
    public void downloadFile(String visitPdfPath, RetrofitCallback<ResponseBody> retrofitCallback) {
        // visitPdfPath is passed to the interface unchanged. The callback takes over the
        // ResponseBody and, as with any OkHttp body, must read it and close it.
        Call<ResponseBody> call = apiInterface.downloadFile(visitPdfPath);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d("caretelsocket", "onResponse:Downloading...");
                    retrofitCallback.onSuccess(response.body());
                } else {
                    retrofitCallback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is printed to the log and reported through the callback.
                t.printStackTrace();
                handleHttpErrors(t, retrofitCallback);
            }
        });
    }
}
