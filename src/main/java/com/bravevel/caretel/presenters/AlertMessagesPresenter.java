/*
 * Requests alert messages for the caller's parameter map through DataManager and hands the outcome
 * to the AlertView given at construction: the parsed AlertsMessages on success, the error text
 * otherwise. The presenter keeps no state beyond that view reference.
 */
package com.bravevel.caretel.presenters;

import com.bravevel.caretel.models.AlertsMessages;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.AlertView;

import java.util.HashMap;

public class AlertMessagesPresenter {

    private AlertView alertView;


    public AlertMessagesPresenter(AlertView alertView){
        this.alertView = alertView;

    }

    public void fetchAlertMessages(HashMap<String, String> map){

        // The map is forwarded untouched; this presenter adds no keys of its own.
        DataManager.getDataManager().fetchAlertMessages(map, new RetrofitCallback<AlertsMessages>() {
            @Override
            public void onSuccess(AlertsMessages response) {
                alertView.onAlertMessagesSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {

                alertView.onErrorMessage(errorMessage);

            }
        });
    }

}
