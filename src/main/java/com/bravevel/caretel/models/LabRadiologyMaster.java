/*
 * Groups investigation records under a header made of an id, a creation time and a doctor name. It
 * holds a list of LabRadiology items, nested "lab" and "radiology" lists of the same master type,
 * and a list of MedicationItems. Gson fills it from JSON through the keys shown, and it travels
 * between Android components as a Parcelable. Each list is written with writeTypedList and read
 * with createTypedArrayList using the matching element CREATOR, in the same order in both methods.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LabRadiologyMaster implements Parcelable {
    /**
     * Has no annotation, so Gson matches the JSON key "id".
     */
    String id;
    @SerializedName("created_at")
    String createdAt;
    @SerializedName("doctor_name")
    String doctorName;
    @SerializedName("investigation_details")
    ArrayList<LabRadiology> labRadiologyArrayList;

    /**
     * The lab and radiology lists hold LabRadiologyMaster again. A response can therefore nest
     * masters, each carrying its own header fields and lists.
     */
    @SerializedName("lab")
    ArrayList<LabRadiologyMaster>labArrayList;

    @SerializedName("radiology")
    ArrayList<LabRadiologyMaster>radiologyArrayList;
    /**
     * Medication items are read from the "items" key.
     */
    @SerializedName("items")
    ArrayList<MedicationItems>medicationItemsList;

    public ArrayList<MedicationItems> getMedicationItemsList() {
        return medicationItemsList;
    }

    public void setMedicationItemsList(ArrayList<MedicationItems> medicationItemsList) {
        this.medicationItemsList = medicationItemsList;
    }

    public static Creator<LabRadiologyMaster> getCREATOR() {
        return CREATOR;
    }

    public ArrayList<LabRadiologyMaster> getLabArrayList() {
        return labArrayList;
    }

    public void setLabArrayList(ArrayList<LabRadiologyMaster> labArrayList) {
        this.labArrayList = labArrayList;
    }

    public ArrayList<LabRadiologyMaster> getRadiologyArrayList() {
        return radiologyArrayList;
    }

    public void setRadiologyArrayList(ArrayList<LabRadiologyMaster> radiologyArrayList) {
        this.radiologyArrayList = radiologyArrayList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public ArrayList<LabRadiology> getLabRadiologyArrayList() {
        return labRadiologyArrayList;
    }

    public void setLabRadiologyArrayList(ArrayList<LabRadiology> labRadiologyArrayList) {
        this.labRadiologyArrayList = labRadiologyArrayList;
    }

    public LabRadiologyMaster() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createdAt);
        dest.writeString(this.doctorName);
        // writeTypedList writes no class name for each element, so the reader must supply the
        // right creator. The constructor uses LabRadiology.CREATOR for this list,
        // LabRadiologyMaster.CREATOR for the next two (recursing into nested masters), and
        // MedicationItems.CREATOR last.
        dest.writeTypedList(this.labRadiologyArrayList);
        dest.writeTypedList(this.labArrayList);
        dest.writeTypedList(this.radiologyArrayList);
        dest.writeTypedList(medicationItemsList);
    }

    protected LabRadiologyMaster(Parcel in) {
        this.id = in.readString();
        this.createdAt = in.readString();
        this.doctorName = in.readString();
        // createTypedArrayList returns null when the written list was null, so a list missing from
        // the JSON is still null after the round trip.
        this.labRadiologyArrayList = in.createTypedArrayList(LabRadiology.CREATOR);
        this.labArrayList = in.createTypedArrayList(LabRadiologyMaster.CREATOR);
        this.radiologyArrayList = in.createTypedArrayList(LabRadiologyMaster.CREATOR);
        // This read comes last so that it matches the final writeTypedList call in writeToParcel.
        this.medicationItemsList=in.createTypedArrayList(MedicationItems.CREATOR);
    }

    public static final Creator<LabRadiologyMaster> CREATOR = new Creator<LabRadiologyMaster>() {
        @Override
        public LabRadiologyMaster createFromParcel(Parcel source) {
            return new LabRadiologyMaster(source);
        }

        @Override
        public LabRadiologyMaster[] newArray(int size) {
            return new LabRadiologyMaster[size];
        }
    };
}
