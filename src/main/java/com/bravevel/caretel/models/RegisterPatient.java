package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the patient registration: the patient's id and whether the patient was already
 * registered ("0" when new).
 */
public class RegisterPatient {
    @SerializedName("patient_id")
    String patientId;
    @SerializedName("already_registered")
    String alreadyRegistered;

    public String getPatientId() {
        return patientId;
    }

    public String getAlreadyRegistered() {
        return alreadyRegistered;
    }
}
