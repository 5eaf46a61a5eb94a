/*
 * Loads a patient's other documents for a date range and optional doctor filter, building request
 * parameters from Session and passing the OtherRecord result, or an error text, to
 * OtherRecordsView.
 */
package com.bravevel.caretel.presenters;

import android.text.TextUtils;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.OtherRecord;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.OtherRecordsView;

import java.util.HashMap;

public class OtherRecordsPresenter {

    OtherRecordsView otherRecordsView;

    public OtherRecordsPresenter(OtherRecordsView otherRecordsView) {
        this.otherRecordsView = otherRecordsView;
    }


    public void fetchPatientOtherDocuments(String startDate, String endDate, final String doctorName) {
        DataManager.getDataManager().fetchOtherDocuments(fetchOtherDocumentParams(
                startDate, endDate, doctorName), new RetrofitCallback<OtherRecord>() {
            @Override
            public void onSuccess(OtherRecord otherRecord) {
                otherRecordsView.setOtherDocuments(otherRecord);
            }

            @Override
            public void onError(String message) {
                otherRecordsView.showErrorMessage(message);
            }
        });
    }

    /**
     * The session and patient ids always come from Session; patient_id uses getPatientId, not the
     * selected patient id used by the history screens.
     */
    private HashMap<String, String> fetchOtherDocumentParams(String startDate, String endDate, String doctorName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", Session.getSessionId());
        params.put("patient_id", Session.getPatientId());
        // Empty or null start dates and doctor names are left out entirely, while end_date is
        // always sent: when none is given it is today's date from Utils.getDate passed through
        // Utils.convertDate with the two patterns shown.
        if (!TextUtils.isEmpty(startDate))
            params.put("start_date", startDate);
        if (TextUtils.isEmpty(endDate))
            params.put("end_date", Utils.convertDate("yyyyMMddHHmmss", Utils.getDate(), "yyyy-MM-dd"));
        else
            params.put("end_date", endDate);
        if (!TextUtils.isEmpty(doctorName))
            params.put("doctor_name", doctorName);

        return params;
    }
}
