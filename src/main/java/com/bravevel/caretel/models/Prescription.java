/*
 * One class serves both levels of the JSON. The wrapper's two lists hold Prescription items, and
 * each item carries the note, date, doctor, author and file fields. An object's lists stay null
 * when its JSON lacks those keys. Gson fills every field, and the getters return them as stored.
 */
package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Used both as a single prescription entry and as the wrapper holding "prescription_list" and
 * "prescription_documents", like RadiologyOrder.
 */
public class Prescription {
    @SerializedName("prescription_list")
    ArrayList<Prescription> prescriptions;
    @SerializedName("prescription_documents")
    ArrayList<Prescription> prescriptionDocuments;
    /**
     * The JSON title key lands in note, so getNote returns the title.
     */
    @SerializedName("title")
    String note;
    @SerializedName("prescription_date")
    String prescriptionDate;
    @SerializedName("doctor_name")
    String doctorName;
    @SerializedName("created_by")
    String createdBy;
    @SerializedName("added_by")
    String addedBy;
    /**
     * With no annotation, Gson matches the key filePath exactly and expects a JSON array of
     * strings.
     */
    ArrayList<String> filePath;

    public ArrayList<Prescription> getPrescriptions() {
        return prescriptions;
    }

    public ArrayList<Prescription> getPrescriptionDocuments() {
        return prescriptionDocuments;
    }

    public String getNote() {
        return note;
    }

    public String getPrescriptionDate() {
        return prescriptionDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }
}
