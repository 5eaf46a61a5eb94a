/*
 * Fetches a patient's history and encounter history and requests visit and referral documents,
 * routing each result to its own PatientHistoryView success method while all failures share
 * onError. The two fetches build their parameters from Session, using the logged-in user id and
 * the currently selected patient id, which LoginPresenter.saveUserDetails initially sets to the
 * login patient; the two downloads send whatever map the caller builds.
 */
package com.bravevel.caretel.presenters;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.PatientHistory;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.PatientHistoryView;

import java.util.HashMap;

public class PatientHistoryPresenter {

    private PatientHistoryView patientHistoryView;

    public PatientHistoryPresenter(PatientHistoryView patientHistoryView) {
        this.patientHistoryView = patientHistoryView;
    }

    public void fetchPatientHistory() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        // Uses the selected patient rather than the logged-in one, so changing the selected
        // patient in Session changes whose history is loaded.
        params.put("patient_id", Session.getSelectedPatientId());
        DataManager.getDataManager().fetchPatientHistory(params, new RetrofitCallback<PatientHistory>() {
            @Override
            public void onSuccess(PatientHistory patientHistory) {
                patientHistoryView.onFetchHistorySuccess(patientHistory);
            }

            @Override
            public void onError(String message) {
                patientHistoryView.onError(message);
            }
        });
    }

    public void fetchPatientEncounterHistory() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("patient_id", Session.getSelectedPatientId());
        DataManager.getDataManager().fetchPatientEncounterHistory(params, new RetrofitCallback<PatientHistory>() {
            @Override
            public void onSuccess(PatientHistory patientHistory) {
                patientHistoryView.onFetchEncouterHistorySuccess(patientHistory);
            }

            @Override
            public void onError(String message) {
                patientHistoryView.onError(message);
            }
        });
    }

    /**
     * Nothing is written to disk here; the PatientHistory response is handed to
     * onFetchVisitPdfSuccess for the view to use.
     */
    public void downloadVisitDetails(HashMap<String, String> params) {
        DataManager.getDataManager().downloadVisitDetails(params, new RetrofitCallback<PatientHistory>() {
            @Override
            public void onSuccess(PatientHistory patientHistory) {
                patientHistoryView.onFetchVisitPdfSuccess(patientHistory);
            }

            @Override
            public void onError(String message) {
                patientHistoryView.onError(message);
            }
        });
    }

    /**
     * Same pattern as downloadVisitDetails, reporting to onFetchReferralSuccess.
     */
    public void downloadReferralDetails(HashMap<String, String> params) {
        DataManager.getDataManager().downloadReferralDetails(params, new RetrofitCallback<PatientHistory>() {
            @Override
            public void onSuccess(PatientHistory patientHistory) {
                patientHistoryView.onFetchReferralSuccess(patientHistory);
            }

            @Override
            public void onError(String message) {
                patientHistoryView.onError(message);
            }
        });
    }
}
