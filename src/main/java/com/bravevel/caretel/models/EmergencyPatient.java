package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the emergency patient creation: the new patient's id.
 */
public class EmergencyPatient {
    @SerializedName("patient_id")
    String patientId;

    public String getPatientId() {
        return patientId;
    }
}
