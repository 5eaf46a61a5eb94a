/*
 * Fetches doctor and coordinator lists and marks a patient assessment finished, each through
 * DataManager with the caller's map, and reports to the DoctorListView from the constructor. All
 * three calls send their failures to the same onError, so that callback alone does not tell the
 * view which request failed.
 */
package com.bravevel.caretel.presenters;

import com.bravevel.caretel.models.Coordinator;
import com.bravevel.caretel.models.Doctor;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.DoctorListView;

import java.util.HashMap;

public class DoctorlistPresenter {

    private DoctorListView doctorListView;

    public DoctorlistPresenter(DoctorListView doctorListView){

        this.doctorListView = doctorListView;

    }

    /**
     * isDoctor is not sent to the server; it rides along to onSuccess with the doctor list so the
     * view knows how to treat the result.
     */
    public void fetchDoctorList(HashMap<String, String> params, boolean isDoctor){

        DataManager.getDataManager().fetchDoctorList(params, new RetrofitCallback<Doctor>() {
            @Override
            public void onSuccess(Doctor response) {
                doctorListView.onSuccess(response.getDoctorArrayList(), isDoctor);
            }

            @Override
            public void onError(String errorMessage) {
                doctorListView.onError(errorMessage);

            }
        });
    }

    /**
     * Same pattern: isCoOrdinator is echoed back with the coordinators and never reaches the
     * server.
     */
    public void fetchCoordinatorList(HashMap<String, String> params, boolean isCoOrdinator){

        DataManager.getDataManager().fetchCoordinatorList(params, new RetrofitCallback<Coordinator>() {
            @Override
            public void onSuccess(Coordinator response) {
                doctorListView.onSuccessFetchCoordinator(response.getCoordinators(), isCoOrdinator);
            }

            @Override
            public void onError(String errorMessage) {

                doctorListView.onError(errorMessage);

            }
        });

    }

    public void finishPatientAssesment(HashMap<String, String> params){
        DataManager.getDataManager().finishPatientAssesment(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The server's response string is dropped; only completion is signalled.
                doctorListView.onfinishedAssesment();
            }

            @Override
            public void onError(String errorMessage) {
                doctorListView.onError(errorMessage);
            }
        });
    }
}
