/*
 * Lists the session patient's lab orders and manages the result files attached to an order.
 * fetchPatientLabOrder builds its request with fetchLabOrderParams, while fetchResultsOfTest and
 * deleteResultsOfTest take a ready map; all three go through DataManager and report to the
 * LabOrderView from the constructor, and every failure goes to showErrorMessage.
 */
package com.bravevel.caretel.presenters;

import android.text.TextUtils;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.LabOrder;
import com.bravevel.caretel.models.LabOrderUpload;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.LabOrderView;

import java.util.HashMap;

public class LabOrderPresenter {

    private LabOrderView labOrderView ;

    public LabOrderPresenter(LabOrderView labOrderView){

        this.labOrderView = labOrderView;

    }

    public void fetchPatientLabOrder(String from_date, String to_date, String doctor_name, String result_status){
        // All four filters are optional; fetchLabOrderParams decides which keys they produce.
        HashMap<String, String> params = fetchLabOrderParams(from_date, to_date, doctor_name, result_status);
        DataManager.getDataManager().fetchPatientLabOrder(params, new RetrofitCallback<LabOrder>() {
            @Override
            public void onSuccess(LabOrder response) {
                labOrderView.setLabOrders(response);
            }

            @Override
            public void onError(String errorMessage) {

                labOrderView.showErrorMessage(errorMessage);

            }
        });
    }

    /**
     * The result files already uploaded for the caller's order.
     */
    public void fetchResultsOfTest(HashMap<String, String> params) {
        DataManager.getDataManager().fetchResultsOfTest(params, new RetrofitCallback<LabOrderUpload>() {
            @Override
            public void onSuccess(LabOrderUpload response) {
                labOrderView.onLabImagefetchsuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                labOrderView.showErrorMessage(errorMessage);
            }
        });
    }

    public void deleteResultsOfTest(HashMap<String, String> params) {
        DataManager.getDataManager().deleteResultsOfTest(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The delete response text is ignored; the view only learns that the delete
                // succeeded.
                labOrderView.onLabImageDeletesuccess();
            }

            @Override
            public void onError(String errorMessage) {
                labOrderView.showErrorMessage(errorMessage);
            }
        });
    }

    /**
     * Builds the same shape as the discharge summary request plus result_status: session_id,
     * patient_id and end_date are always set, while start_date, doctor_name and result_status are
     * added only when non-null and non-empty.
     */
    private HashMap<String,String> fetchLabOrderParams(String from_date, String to_date, String doctor_name, String result_status){
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", Session.getSessionId());
        params.put("patient_id", Session.getPatientId());

        if(!TextUtils.isEmpty(from_date)){
            params.put("start_date", from_date);
        }

        // An empty to_date becomes today: Utils.getDate() is parsed as yyyyMMddHHmmss and
        // reformatted to yyyy-MM-dd, so the range always has an upper bound even when only a start
        // is given.
        if(TextUtils.isEmpty(to_date)){

            String date = Utils.convertDate("yyyyMMddHHmmss", Utils.getDate(), "yyyy-MM-dd");
            params.put("end_date", date);

        }else{
            params.put("end_date", to_date);

        }

        if(!TextUtils.isEmpty(doctor_name)){

            params.put("doctor_name", doctor_name);
        }

        if(!TextUtils.isEmpty(result_status)){

            params.put("result_status", result_status);
        }
        return params;
    }
}
