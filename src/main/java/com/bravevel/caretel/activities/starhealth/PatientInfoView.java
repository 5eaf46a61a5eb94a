/*
 * Callbacks PatientInfoPresenter uses to report results. Every method has an empty default body,
 * so an implementing screen overrides only the results it needs, and any other callback does
 * nothing.
 */
package com.bravevel.caretel.activities.starhealth;

import com.bravevel.caretel.models.PatientMasterInfoDetails;
import com.bravevel.caretel.models.SpinnerPreset;

import java.util.ArrayList;

public interface PatientInfoView {
    default void patientStateListSuccess(ArrayList<SpinnerPreset> spinnerPresets) {

    }

    default void patientCityListSuccess(ArrayList<SpinnerPreset> spinnerCitys) {

    }

    default void patientCuntryListSuccess(ArrayList<SpinnerPreset> spinnerCountrys) {

    }

    default void onIdTypesSuccess(ArrayList<SpinnerPreset> spinnerPresets) {

    }


    default void onSuccess(String message) {

    }

    default void onFetchRelationShip(ArrayList<SpinnerPreset> familyMembers) {

    }


    default void onFetchRaceSuccess(ArrayList<SpinnerPreset> races) {

    }

    default void onError(String mError) {

    }

    default void onImageSuccess(String response) {

    }

    default void onFetchInsurancePayers(ArrayList<SpinnerPreset> arrayList) {

    }


    /**
     * Receives the full patient record requested by fetchpatientAllList.
     */
    default void PatientMasterInfoDetailsSuccess(PatientMasterInfoDetails response) {


    }

    default void onInsurancePayersSecondary(ArrayList<SpinnerPreset> arrayList) {

    }

    /**
     * Receives only country-list failures from the presenter; the other requests report through
     * onError or make no call.
     */
    default void showErrorMessage(String string) {

    }

}
