/*
 * Holds a list of Patient records and declares itself Parcelable, with a CREATOR that builds
 * instances through the Parcel constructor.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PatientListResponse implements Parcelable {

    /**
     * Starting with an empty list means getPatients returns an empty list rather than null for an
     * instance built here.
     */
    public PatientListResponse() {
        patient_data = new ArrayList<>();
    }

    public ArrayList<Patient> getPatients() {
        return patient_data;
    }

    public void setPatients(ArrayList<Patient> patients) {
        this.patient_data = patients;
    }

    /**
     * With no annotation, the field name itself is the JSON key.
     */
    private ArrayList<Patient> patient_data;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public PatientListResponse(Parcel in) {
    }

    public static final Parcelable.Creator<PatientListResponse> CREATOR = new Parcelable.Creator<PatientListResponse>() {
        @Override
        public PatientListResponse createFromParcel(Parcel in) {
            return new PatientListResponse(in);
        }

        @Override
        public PatientListResponse[] newArray(int size) {
            return new PatientListResponse[size];
        }
    };
}
