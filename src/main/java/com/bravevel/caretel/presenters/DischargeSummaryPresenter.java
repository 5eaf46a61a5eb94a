/*
 * Loads the session patient's discharge summaries, filtered by an optional date range and doctor
 * name. fetchPatientDischargeSummary turns its three strings into a request map with
 * dischargeSummaryParams, sends it through DataManager, and passes the DischargeSummary or the
 * error text to the DischargeSummaryView held since construction.
 */
package com.bravevel.caretel.presenters;

import android.text.TextUtils;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.DischargeSummary;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.DischargeSummaryView;

import java.util.HashMap;

public class DischargeSummaryPresenter {

    private DischargeSummaryView dischargeSummaryView;

    public DischargeSummaryPresenter(DischargeSummaryView dischargeSummaryView){

        this.dischargeSummaryView = dischargeSummaryView;

    }

    public void fetchPatientDischargeSummary(String from_date, String to_date, String doctor_name){

        HashMap<String, String> params = dischargeSummaryParams(from_date, to_date, doctor_name);
        DataManager.getDataManager().fetchPatientDischargeSummary(params, new RetrofitCallback<DischargeSummary>() {
            @Override
            public void onSuccess(DischargeSummary response) {

                dischargeSummaryView.setDischargeSummaryList(response);
            }

            @Override
            public void onError(String errorMessage) {

                dischargeSummaryView.showErrorMessage(errorMessage);

            }
        });

    }
    /**
     * Always sets session_id, patient_id and end_date; start_date and doctor_name appear only when
     * non-null and non-empty, as TextUtils.isEmpty treats null and an empty string alike.
     */
    private HashMap<String, String> dischargeSummaryParams(String from_date, String to_date, String doctor_name){

        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", Session.getSessionId());
        params.put("patient_id", Session.getPatientId());

        // start_date goes out in whatever format the caller gave; no conversion happens here.
        if(!TextUtils.isEmpty(from_date)){
            params.put("start_date", from_date);
        }
        // With no end date the range is closed at today: Utils.getDate() is read as yyyyMMddHHmmss
        // and cut down to yyyy-MM-dd, so end_date is present on every request.
        if(TextUtils.isEmpty(to_date)){

            String date = Utils.convertDate("yyyyMMddHHmmss", Utils.getDate(), "yyyy-MM-dd");
            params.put("end_date", date);

        }else{
            params.put("end_date", to_date);
        }

        if(!TextUtils.isEmpty(doctor_name)){
            params.put("doctor_name", doctor_name);
        }
        return params;

    }
}
