/*
 * Supports creating an emergency patient: fetchCountryList loads the nationality choices, and
 * createEmergencyPatient sends the filled-in map through DataManager. Results go to the
 * EmergencyPatientView from the constructor, and failures from both calls land in
 * showErrorMessage.
 */
package com.bravevel.caretel.presenters;

import com.bravevel.caretel.models.Country;
import com.bravevel.caretel.models.EmergencyPatient;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.EmergencyPatientView;

import java.util.HashMap;

public class EmergencyPatientPresenter {

    private EmergencyPatientView emergencyPatientView;

    public EmergencyPatientPresenter(EmergencyPatientView emergencyPatientView){

        this.emergencyPatientView = emergencyPatientView;
    }

    public void fetchCountryList(){


        DataManager.getDataManager().fetchCountryList(new RetrofitCallback<Country>() {
            @Override
            public void onSuccess(Country response) {
                // Only the spinner presets of the Country response reach the view, as nationality
                // choices.
                emergencyPatientView.onFetchNationalList(response.getSpinnerPresets());
            }

            @Override
            public void onError(String errorMessage) {
                emergencyPatientView.showErrorMessage(errorMessage);

            }
        });
    }

public void createEmergencyPatient(HashMap<String, String> map){

        DataManager.getDataManager().createEmergencyPatient(map, new RetrofitCallback<EmergencyPatient>() {
            @Override
            public void onSuccess(EmergencyPatient response) {
                // Of the created EmergencyPatient only its patient id is handed on; the rest of
                // the response is not used here.
                emergencyPatientView.onCreatePatientSuccess(response.getPatientId());
            }

            @Override
            public void onError(String errorMessage) {
                emergencyPatientView.showErrorMessage(errorMessage);

            }
        });

}
}
