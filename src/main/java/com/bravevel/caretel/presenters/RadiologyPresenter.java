/*
 * Fetches the radiology orders for the patient id stored in Session, optionally filtered by date
 * range, doctor name and result status. The whole response model, or the error message, goes to
 * the RadiologyView.
 */
package com.bravevel.caretel.presenters;

import android.text.TextUtils;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.RadiologyOrder;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.RadiologyView;

import java.util.HashMap;

public class RadiologyPresenter {
    private RadiologyView radiologyView;

    public RadiologyPresenter(RadiologyView radiologyView) {
        this.radiologyView = radiologyView;
    }

    public void fetchPatientRadiologyOrders(String startDate, String endDate, String doctorName, String resultStatus) {
        DataManager.getDataManager().fetchPatientRadiology(fetchRadiologyParams(startDate, endDate, doctorName, resultStatus), new RetrofitCallback<RadiologyOrder>() {
            @Override
            public void onSuccess(RadiologyOrder response) {
                radiologyView.setRadiologyOrders(response);
            }

            @Override
            public void onError(String errorMessage) {
                radiologyView.showErrorMessage(errorMessage);
            }
        });
    }

    /**
     * Follows the same rules as the prescription filter, plus an optional result_status;
     * patient_id always comes from Session.getPatientId.
     */
    private HashMap<String, String> fetchRadiologyParams(String startDate, String endDate, String doctorName, String resultStatus) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("session_id", Session.getSessionId());
        hashMap.put("patient_id", Session.getPatientId());
        // An empty or null startDate omits start_date entirely, leaving the range open at the
        // start.
        if (!TextUtils.isEmpty(startDate)) {
            hashMap.put("start_date", startDate);
        }
        // end_date is never omitted: an empty argument falls back to Utils.getDate(), read as
        // yyyyMMddHHmmss and reformatted as yyyy-MM-dd.
        if (TextUtils.isEmpty(endDate))
            hashMap.put("end_date", Utils.convertDate("yyyyMMddHHmmss", Utils.getDate(), "yyyy-MM-dd"));
        else
            hashMap.put("end_date", endDate);
        if (!TextUtils.isEmpty(doctorName)) {
            hashMap.put("doctor_name", doctorName);
        }
        // result_status is sent only when non-empty, so orders of every status come back when it
        // is null or "".
        if (!TextUtils.isEmpty(resultStatus)) {
            hashMap.put("result_status", resultStatus);
        }
        return hashMap;
    }
}
