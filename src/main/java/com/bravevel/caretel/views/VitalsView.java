/*
 * Delivers vital-sign results: related vitals with a master id, master vitals, vitals for BMI, and
 * upload outcomes. Every callback is an empty default, including both error channels, so an error
 * reaches the screen only if the implementer overrides the matching method.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.BMIResponse;
import com.bravevel.caretel.models.VitalResponse;
import com.bravevel.caretel.models.VitalType;

import java.util.ArrayList;

public interface VitalsView {
    public default void onVitalsError( String error){ }

    /**
     * The master id is passed alongside the list as a separate argument.
     */
    public default void onfetchRelatedVitals( ArrayList<VitalType> vitals, int masterId) { }

    public default void onfetchMasterVitals( ArrayList<VitalResponse> vitals) { }

    public default void showVitalErrorMessage( String error) { }

    public default void onFetchVitalForBMI( ArrayList<BMIResponse> vitals) { }

    public default void onVitalUploadSuccess( String success_msg, boolean isSaveContinue){ }

}
