/*
 * Returns doctor or coordinator lists, each with a boolean flag, an assessment-finished signal, or
 * error text; all four callbacks are empty defaults, overridden as needed.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.Coordinator;
import com.bravevel.caretel.models.Doctor;

import java.util.ArrayList;

public interface DoctorListView {
    public default void onSuccess(ArrayList<Doctor> doctorList, boolean isAssessment){}
    public default void onfinishedAssesment(){}
    public default void onError(String message){}
    public default void onSuccessFetchCoordinator(ArrayList<Coordinator> coordinatorArrayList, boolean b) {}
}
