/*
 * Sends patient-form requests through the shared DataManager and hands each result to a
 * PatientInfoView; it holds no state besides that view. Each public method builds or receives a
 * parameter map, starts one request, and supplies a RetrofitCallback whose onSuccess unwraps the
 * response model and calls one matching view method. Several requests add the logged-in user id
 * from Session themselves, while fetchStateList, fetchCityList, fetchIdTypes and deleteImages take
 * params built by the caller. Most failures go to onError, the country list uses showErrorMessage
 * instead, and the race and insurance requests make no view call on failure.
 */
package com.bravevel.caretel.activities.starhealth;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.Country;
import com.bravevel.caretel.models.FamilyMemberMaster;
import com.bravevel.caretel.models.PatientMasterInfoDetails;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;

public class PatientInfoPresenter {
    /**
     * Receives every callback. Responses arrive after the request call returns, so the view passed
     * in must still be usable when they do.
     */
    private PatientInfoView patientInfoView;


    public PatientInfoPresenter(PatientInfoView patientInfoView) {
        this.patientInfoView = patientInfoView;
    }


    /**
     * The logged-in user id from the session is sent along with the patient id. Errors are
     * passed to the view's onError.
     */
    public void fetchpatientAllList(String patientId) {
        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", Session.getUserId());
        params.put("patient_id", patientId);

        DataManager.getDataManager().fetchpatientAllList(params, new RetrofitCallback<PatientMasterInfoDetails>() {
            @Override
            public void onSuccess(PatientMasterInfoDetails response) {
                patientInfoView.PatientMasterInfoDetailsSuccess(response);
            }

            @Override
            public void onError(String string) {
                patientInfoView.onError(string);
            }
        });
    }

    /**
     * Failures go to showErrorMessage, not onError, so a view must override that method to see
     * country-list errors.
     */
    public void fetchCountryList() {
        DataManager.getDataManager().fetchCountryList(new RetrofitCallback<Country>() {
            @Override
            public void onSuccess(Country response) {
                patientInfoView.patientCuntryListSuccess(response.getSpinnerPresets());
            }

            @Override
            public void onError(String string) {
                patientInfoView.showErrorMessage(string);
            }
        });
    }


    /**
     * The caller builds the params for this request. On failure the error is passed to the
     * view's onError.
     */
    public void fetchStateList(HashMap<String, String> params) {
        DataManager.getDataManager().fetchPatientStateList(params, new RetrofitCallback<PatientMasterInfoDetails>() {
            @Override
            public void onSuccess(PatientMasterInfoDetails response) {
                // The state list comes from getSpinnerPresetArrayList on the response model, while
                // fetchCityList reads getSpinnerCityArrayList from the same type.
                patientInfoView.patientStateListSuccess(response.getSpinnerPresetArrayList());
            }

            @Override
            public void onError(String string) {
                patientInfoView.onError(string);
            }
        });
    }

    /**
     * Uses caller-built params like fetchStateList and reports failures to onError.
     */
    public void fetchCityList(HashMap<String, String> params) {
        DataManager.getDataManager().fetchPatientCityList(params, new RetrofitCallback<PatientMasterInfoDetails>() {
            @Override
            public void onSuccess(PatientMasterInfoDetails response) {
                patientInfoView.patientCityListSuccess(response.getSpinnerCityArrayList());
            }

            @Override
            public void onError(String string) {
                patientInfoView.onError(string);
            }
        });
    }


    /**
     * The response is already the list, so it goes straight to onIdTypesSuccess.
     */
    public void fetchIdTypes(HashMap<String, String> params) {
        DataManager.getDataManager().fetchIdTypes(params, new RetrofitCallback<ArrayList<SpinnerPreset>>() {
            @Override
            public void onSuccess(ArrayList<SpinnerPreset> response) {
                patientInfoView.onIdTypesSuccess(response);
            }

            @Override
            public void onError(String mError) {
                patientInfoView.onError(mError);
            }
        });
    }

    /**
     * param is sent as a single string along with the image parts; on success the returned string
     * goes to onSuccess.
     */
    public void savepatientDetails(String param, MultipartBody.Part[] images) {
        DataManager.getDataManager().savepatientDetails(param, images, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                patientInfoView.onSuccess(response);
            }

            @Override
            public void onError(String string) {
                patientInfoView.onError(string);
            }
        });
    }

    /**
     * Only the session user id is sent; the view receives the spinner presets taken from
     * FamilyMemberMaster.
     */
    public void fetchRelationShipDatas() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        DataManager.getDataManager().fetchRelationShipDatas(params, new RetrofitCallback<FamilyMemberMaster>() {
            @Override
            public void onSuccess(FamilyMemberMaster familyMembers) {
                patientInfoView.onFetchRelationShip(familyMembers.getSpinnerPresets());

            }

            @Override
            public void onError(String mError) {
                patientInfoView.onError(mError);
            }
        });
    }

    /**
     * No parameters are sent, and a failure makes no view call, so onFetchRaceSuccess is the only
     * result the view can see.
     */
    public void fetchraceFields() {
        DataManager.getDataManager().fetchRaceFields(new RetrofitCallback<ArrayList<SpinnerPreset>>() {
            @Override
            public void onSuccess(ArrayList<SpinnerPreset> familyMembers) {
                patientInfoView.onFetchRaceSuccess(familyMembers);

            }

            @Override
            public void onError(String mError) {

            }
        });
    }


    /**
     * The caller supplies the params; the returned string goes to onImageSuccess, and failures go
     * to onError.
     */
    public void deleteImages(HashMap<String, String> params) {
        DataManager.getDataManager().deleteImages(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                patientInfoView.onImageSuccess(response);
            }

            @Override
            public void onError(String mError) {
                patientInfoView.onError(mError);
            }
        });
    }

    /**
     * Sends the session user and organization ids and passes getPresetArrayList of the returned
     * SpinnerPreset to onFetchInsurancePayers; failures make no view call.
     */
    public void fetchInsurancePayers() {

        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", Session.getUserId());
        params.put("organization_id", Session.getOrganizationId());

        DataManager.getDataManager().fetchInsurancePayers(params, new RetrofitCallback<SpinnerPreset>() {
            @Override
            public void onSuccess(SpinnerPreset spinnerPreset) {
                patientInfoView.onFetchInsurancePayers(spinnerPreset.getPresetArrayList());

            }

            @Override
            public void onError(String mError) {

            }
        });
    }

    /**
     * Sends the same request with the same params as fetchInsurancePayers. Only the callback
     * differs: it delivers to onInsurancePayersSecondary, so a view can fill a second list from a
     * separate call.
     */
    public void fetchInsurancePayersSecondary() {

        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", Session.getUserId());
        params.put("organization_id", Session.getOrganizationId());

        DataManager.getDataManager().fetchInsurancePayers(params, new RetrofitCallback<SpinnerPreset>() {
            @Override
            public void onSuccess(SpinnerPreset spinnerPreset) {
                patientInfoView.onInsurancePayersSecondary(spinnerPreset.getPresetArrayList());

            }

            @Override
            public void onError(String mError) {

            }
        });
    }
}
