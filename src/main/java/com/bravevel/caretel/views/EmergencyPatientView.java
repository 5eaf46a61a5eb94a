/*
 * Carries a nationality list, the new patient's registration number, or error text back to the
 * screen; each callback defaults to doing nothing.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.SpinnerPreset;

import java.util.ArrayList;

public interface EmergencyPatientView {
    public default void onFetchNationalList(ArrayList<SpinnerPreset> nationalityList){}
    public default void showErrorMessage(String error){}
    public default void onCreatePatientSuccess(String registrationNumber){}
}
