/*
 * Describes one patient encounter (doctor, encounter date and id, visit id, speciality, a path and
 * a referral flag) with its vitals, uploads, orders and medications. It can also act as a wrapper
 * whose patient_history list holds further encounters of this type. Gson fills it from JSON, where
 * three fields accept either of two key names. As a Parcelable, writeToParcel and the protected
 * Parcel constructor walk every field in one order, passing nested objects and lists to the
 * CREATOR of PatientVitalHead, UploadRecord or LabRadiologyMaster.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientHistory implements Parcelable {

    @SerializedName("doctor_name")
    String doctorName;

    @SerializedName("encounter_date_time")
    String encounterDate;

    @SerializedName("encounter_id")
    String encounterId;

    @SerializedName("visit_id")
    String visitId;

  /**
   * Key and field share the name speciality, so the annotation only pins the mapping against a
   * field rename.
   */
  @SerializedName("speciality")
    String speciality;

    /**
     * Same-type list, so one response can carry many encounters, each with its own nested vitals,
     * uploads, orders and medications.
     */
    @SerializedName("patient_history")
    ArrayList<PatientHistory> historyArrayList;

    /**
     * Gson accepts either vitals or vital_history here, so two response shapes feed one field;
     * uploads and orders below work the same way with their two keys.
     */
    @SerializedName(value = "vitals", alternate = "vital_history")
    PatientVitalHead patientVitalHead;

    @SerializedName(value = "uploads", alternate = "upload_history")
    ArrayList<UploadRecord> uploadHistory;

    @SerializedName(value = "orders", alternate = "order_history")
    LabRadiologyMaster labRadiologyMaster;

    /**
     * Medications are parsed into LabRadiologyMaster items, the same type as the orders object
     * above, and parceled with that class's CREATOR.
     */
    @SerializedName("medications")
    ArrayList<LabRadiologyMaster> medicationArrayList;

    @SerializedName("path")
    String visitPdfPath;

    /**
     * Kept as the raw string from the key is_refered; nothing here turns it into a boolean, so
     * callers compare the text themselves.
     */
    @SerializedName("is_refered")
    String isRefered;

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getIsRefered() {
        return isRefered;
    }

    public void setIsRefered(String isRefered) {
        this.isRefered = isRefered;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getVisitPdfPath() {
        return visitPdfPath;
    }

    public void setVisitPdfPath(String visitPdfPath) {
        this.visitPdfPath = visitPdfPath;
    }

    public ArrayList<LabRadiologyMaster> getMedicationArrayList() {
        return medicationArrayList;
    }

    public void setMedicationArrayList(ArrayList<LabRadiologyMaster> medicationArrayList) {
        this.medicationArrayList = medicationArrayList;
    }

    public LabRadiologyMaster getLabRadiologyMaster() {
        return labRadiologyMaster;
    }

    public void setLabRadiologyMaster(LabRadiologyMaster labRadiologyMaster) {
        this.labRadiologyMaster = labRadiologyMaster;
    }



    public ArrayList<UploadRecord> getUploadHistory() {
        return uploadHistory;
    }

    public void setUploadHistory(ArrayList<UploadRecord> uploadHistory) {
        this.uploadHistory = uploadHistory;
    }



    public PatientVitalHead getPatientVitalHead() {
        return patientVitalHead;
    }

    public void setPatientVitalHead(PatientVitalHead patientVitalHead) {
        this.patientVitalHead = patientVitalHead;
    }

    public ArrayList<PatientHistory> getHistoryArrayList() {
        return historyArrayList;
    }

    public void setHistoryArrayList(ArrayList<PatientHistory> historyArrayList) {
        this.historyArrayList = historyArrayList;
    }

    public static Creator<PatientHistory> getCREATOR() {
        return CREATOR;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getEncounterDate() {
        return encounterDate;
    }

    public void setEncounterDate(String encounterDate) {
        this.encounterDate = encounterDate;
    }

    public String getEncounterId() {
        return encounterId;
    }

    public void setEncounterId(String encounterId) {
        this.encounterId = encounterId;
    }

    public PatientHistory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here must match the Parcel constructor field for field. The two nested objects go
     * through writeParcelable with flags passed on, and lists go through writeTypedList, so a null
     * object or list reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.doctorName);
        dest.writeString(this.encounterDate);
        dest.writeString(this.encounterId);
        dest.writeString(this.visitId);
        dest.writeString(this.speciality);
        dest.writeTypedList(this.historyArrayList);
        dest.writeParcelable(this.patientVitalHead, flags);
        dest.writeTypedList(this.uploadHistory);
        dest.writeParcelable(this.labRadiologyMaster, flags);
        dest.writeTypedList(this.medicationArrayList);
        dest.writeString(this.visitPdfPath);
        dest.writeString(this.isRefered);
    }

    /**
     * Reads back in writeToParcel's order; each readParcelable call passes the nested class's own
     * loader to locate its CREATOR, and historyArrayList recurses through this class's CREATOR.
     */
    protected PatientHistory(Parcel in) {
        this.doctorName = in.readString();
        this.encounterDate = in.readString();
        this.encounterId = in.readString();
        this.visitId = in.readString();
        this.speciality = in.readString();
        this.historyArrayList = in.createTypedArrayList(PatientHistory.CREATOR);
        this.patientVitalHead = in.readParcelable(PatientVitalHead.class.getClassLoader());
        this.uploadHistory = in.createTypedArrayList(UploadRecord.CREATOR);
        this.labRadiologyMaster = in.readParcelable(LabRadiologyMaster.class.getClassLoader());
        this.medicationArrayList = in.createTypedArrayList(LabRadiologyMaster.CREATOR);
        this.visitPdfPath = in.readString();
        this.isRefered = in.readString();
    }

    /**
     * Platform entry for rebuilding instances, also used by the Parcel constructor when it reads
     * historyArrayList.
     */
    public static final Creator<PatientHistory> CREATOR = new Creator<PatientHistory>() {
        @Override
        public PatientHistory createFromParcel(Parcel source) {
            return new PatientHistory(source);
        }

        @Override
        public PatientHistory[] newArray(int size) {
            return new PatientHistory[size];
        }
    };
}
