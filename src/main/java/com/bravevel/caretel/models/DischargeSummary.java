/*
 * Holds one discharge-summary record as Gson maps it from JSON, and also serves as a wrapper for a
 * response that carries three nested lists of the same type. Because those lists hold
 * DischargeSummary objects, the type is recursive: each element can itself carry further lists.
 * Parceling writes the twelve fields in a fixed order, and the Parcel constructor reads them back
 * in that same order, so the two must always be changed together.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DischargeSummary implements Parcelable {

    /**
     * Gson fills this from the JSON key "uploaded_date", not from a key matching the field name;
     * the getter and setter keep the field's own spelling.
     */
    @SerializedName("uploaded_date")
    private String dichargeDate;
    /**
     * Filled from the JSON key "doctor_name".
     */
    @SerializedName("doctor_name")
    private String uploadedBy;
    /**
     * List of file path strings; Gson leaves it null when the key is absent from the JSON.
     */
    @SerializedName("filePath")
    private ArrayList<String> filePath;
    @SerializedName("is_patient")
    private String isPatient;
    @SerializedName("file_name")
    private String fileName;
    /**
     * Filled from the JSON key "title".
     */
    @SerializedName("title")
    private String note;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("form_id")
    private String formId;
    /**
     * Has no annotation, so Gson matches it against the JSON key "id" by field name.
     */
    private String id;

    /**
     * This list and the two below hold records of this same class, so one object can act both as a
     * response wrapper and as a list item.
     */
    @SerializedName("discharge_summary")
    private ArrayList<DischargeSummary> dischargeSummaries;

    @SerializedName("discharge_summary_documents")
    private ArrayList<DischargeSummary> dischargeSummaryDocuments;

    @SerializedName("clinical_assessment")
    private ArrayList<DischargeSummary> clinicalSummary;

    public DischargeSummary() {

    }


    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Returns the same CREATOR instance that Android uses to rebuild objects from a Parcel.
     */
    public static Creator<DischargeSummary> getCREATOR() {
        return CREATOR;
    }

    public String getDichargeDate() {
        return dichargeDate;
    }

    public void setDichargeDate(String dichargeDate) {
        this.dichargeDate = dichargeDate;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }

    public String getIsPatient() {
        return isPatient;
    }

    public void setIsPatient(String isPatient) {
        this.isPatient = isPatient;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ArrayList<DischargeSummary> getDischargeSummaries() {
        return dischargeSummaries;
    }

    public void setDischargeSummaries(ArrayList<DischargeSummary> dischargeSummaries) {
        this.dischargeSummaries = dischargeSummaries;
    }

    public ArrayList<DischargeSummary> getDischargeSummaryDocuments() {
        return dischargeSummaryDocuments;
    }

    public void setDischargeSummaryDocuments(ArrayList<DischargeSummary> dischargeSummaryDocuments) {
        this.dischargeSummaryDocuments = dischargeSummaryDocuments;
    }

    public ArrayList<DischargeSummary> getClinicalSummary() {
        return clinicalSummary;
    }

    public void setClinicalSummary(ArrayList<DischargeSummary> clinicalSummary) {
        this.clinicalSummary = clinicalSummary;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order differs from declaration order (fileName comes before isPatient). The
        // constructor mirrors this exact sequence, and any mismatch would shift every later field
        // onto the wrong value.
        dest.writeString(this.dichargeDate);
        dest.writeString(this.uploadedBy);
        // A null list is written as a marker, which createStringArrayList turns back into null.
        dest.writeStringList(this.filePath);
        dest.writeString(this.fileName);
        dest.writeString(this.isPatient);
        dest.writeString(this.note);
        // writeTypedList runs each element's own writeToParcel, so nested records are parceled
        // recursively without class names.
        dest.writeTypedList(this.dischargeSummaries);
        dest.writeString(this.createdBy);
        dest.writeString(this.formId);
        dest.writeString(this.id);
        dest.writeTypedList(this.dischargeSummaryDocuments);
        dest.writeTypedList(this.clinicalSummary);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected DischargeSummary(Parcel in) {
        this.dichargeDate = in.readString();
        this.uploadedBy = in.readString();
        this.filePath = in.createStringArrayList();
        this.fileName = in.readString();
        this.isPatient = in.readString();
        this.note = in.readString();
        // Uses this class's own CREATOR for the nested elements, so the tree of records is rebuilt
        // depth-first.
        this.dischargeSummaries = in.createTypedArrayList(DischargeSummary.CREATOR);
        this.createdBy = in.readString();
        this.formId = in.readString();
        this.id = in.readString();
        this.dischargeSummaryDocuments = in.createTypedArrayList(DischargeSummary.CREATOR);
        this.clinicalSummary = in.createTypedArrayList(DischargeSummary.CREATOR);
    }

    /**
     * Must stay public static final and be named CREATOR for Android to find it when unparceling.
     */
    public static final Parcelable.Creator<DischargeSummary> CREATOR = new Parcelable.Creator<DischargeSummary>() {
        @Override
        public DischargeSummary createFromParcel(Parcel source) {
            return new DischargeSummary(source);
        }

        @Override
        public DischargeSummary[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new DischargeSummary[size];
        }
    };
}
