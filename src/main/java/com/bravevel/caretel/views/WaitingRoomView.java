/*
 * Callbacks for waiting-room results: ID types, intake headings and form data, patient ID proof,
 * physician details, appointment status, upload progress and errors. Every method has an empty
 * default body, so an implementer overrides only the events it handles.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.Doctor;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.models.WaitingIntakeFormData;
import com.bravevel.caretel.models.WaitingRoomIntakeHead;
import com.bravevel.caretel.models.WaitingRoomPatient;

import java.util.ArrayList;

/**
 * Handles data exchange between the model and the UI.
 */

public interface WaitingRoomView {

    default void onSuccess(String msg) {
    }

    default void onUploadProgressData(int progress) {
    }

    default void onUploadError(String msg) {
    }

    default void onError(String msg) {
    }

    default void onIdTypesSuccess(ArrayList<SpinnerPreset> idTypes) {
    }

    default void onPatientIdUploadSuccess(String msg) {
    }

    default void onFetchIntakeHeadDatas(ArrayList<WaitingRoomIntakeHead> showTypes) {
    }

    default void onFetchIdProofSuccess(WaitingRoomPatient IdProof) {
    }

    default void onAppointmentStatus(String msg) {
    }

    default void onPhysicianSuccess(Doctor physician) {
    }

    /**
     * Unlike WaitingRoomNavigation.onSaveSuccess, this callback receives the saved intake form
     * data instead of a message.
     */
    default void onSaveSuccess(WaitingIntakeFormData waitingIntakeFormData) {
    }

   default void onFetchIntakeFormDatas(WaitingIntakeFormData waitingIntakeFormData){}
}
