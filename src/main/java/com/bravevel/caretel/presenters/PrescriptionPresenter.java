/*
 * Fetches the prescriptions for the patient id stored in Session, optionally filtered by start
 * date, end date and doctor name. The whole response model, or the error message, goes to the
 * PrescriptionView.
 */
package com.bravevel.caretel.presenters;

import android.text.TextUtils;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.Prescription;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.PrescriptionView;

import java.util.HashMap;

public class PrescriptionPresenter {
    private PrescriptionView prescriptionView;

    public PrescriptionPresenter(PrescriptionView prescriptionView) {
        this.prescriptionView = prescriptionView;
    }

    public void fetchPatientPrescription(String startDate, String endDate, String doctorName) {
        DataManager.getDataManager().fetchPatientPrescriptions(fetchPrescriptionParams(startDate, endDate, doctorName), new RetrofitCallback<Prescription>() {
            @Override
            public void onSuccess(Prescription response) {
                prescriptionView.setPrescriptionList(response);
            }

            @Override
            public void onError(String errorMessage) {
                prescriptionView.showErrorMessage(errorMessage);
            }
        });
    }

    /**
     * patient_id comes from Session.getPatientId, not from an argument, so this always queries the
     * session's patient.
     */
    private HashMap<String, String> fetchPrescriptionParams(String startDate, String endDate, String doctorName) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("session_id", Session.getSessionId());
        hashMap.put("patient_id", Session.getPatientId());
        // start_date and doctor_name are sent only when non-empty, so null or "" means no filter
        // on them.
        if (!TextUtils.isEmpty(startDate)) {

            hashMap.put("start_date", startDate);
        }
        // end_date is always sent: when the argument is empty, the value of Utils.getDate() is
        // read with the yyyyMMddHHmmss pattern and rewritten as yyyy-MM-dd.
        if (TextUtils.isEmpty(endDate))
            hashMap.put("end_date", Utils.convertDate("yyyyMMddHHmmss", Utils.getDate(), "yyyy-MM-dd"));
        else
            hashMap.put("end_date", endDate);
        if (!TextUtils.isEmpty(doctorName)) {

            hashMap.put("doctor_name", doctorName);
        }

        return hashMap;
    }
}
