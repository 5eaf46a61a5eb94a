/*
 * Groups a patient's vital readings by kind, each kind a list of VitalData that Gson fills from a
 * capitalized key such as "BP" or "Glucose". The whole group can travel inside an Android Parcel.
 * writeToParcel and the Parcel constructor handle the six lists in one fixed order, and that order
 * alone ties each read to its write.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientVitalHead implements Parcelable {

    public ArrayList<VitalData> getTemperatureList() {
        return temperatureList;
    }

    public void setTemperatureList(ArrayList<VitalData> temperatureList) {
        this.temperatureList = temperatureList;
    }

    public ArrayList<VitalData> getBpList() {
        return bpList;
    }

    public void setBpList(ArrayList<VitalData> bpList) {
        this.bpList = bpList;
    }

    public ArrayList<VitalData> getWeightList() {
        return weightList;
    }

    public void setWeightList(ArrayList<VitalData> weightList) {
        this.weightList = weightList;
    }

    public ArrayList<VitalData> getHeightList() {
        return heightList;
    }

    public void setHeightList(ArrayList<VitalData> heightList) {
        this.heightList = heightList;
    }

    public ArrayList<VitalData> getPulseList() {
        return pulseList;
    }

    public void setPulseList(ArrayList<VitalData> pulseList) {
        this.pulseList = pulseList;
    }

    /**
     * Keys are case-sensitive: "Temperature" with a capital T fills this field, and a lowercase
     * key would not.
     */
    @SerializedName("Temperature")
    ArrayList<VitalData> temperatureList;

    @SerializedName("BP")
    ArrayList<VitalData> bpList;
    @SerializedName("Weight")
    ArrayList<VitalData> weightList;

    @SerializedName("Height")
    ArrayList<VitalData> heightList;

    @SerializedName("Pulse")
    ArrayList<VitalData> pulseList;


    /**
     * Glucose is declared apart from the other five lists but is parcelled last, after pulse.
     */
    @SerializedName("Glucose")
    ArrayList<VitalData> glucoseList;

    public ArrayList<VitalData> getGlucoseList() {
        return glucoseList;
    }

    public void setGlucoseList(ArrayList<VitalData> glucoseList) {
        this.glucoseList = glucoseList;
    }

    /**
     * Static accessor for the same CREATOR the Android framework finds by field name.
     */
    public static Parcelable.Creator<PatientVitalHead> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PatientVitalHead() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the constructor below: a list added or moved on one side only
        // makes every later read land in the wrong field. A null list is written as a -1 count and
        // comes back null.
        dest.writeTypedList(this.temperatureList);
        dest.writeTypedList(this.bpList);
        dest.writeTypedList(this.weightList);
        dest.writeTypedList(this.heightList);
        dest.writeTypedList(this.pulseList);
        dest.writeTypedList(this.glucoseList);
    }

    /**
     * Reads back the six lists in write order, each rebuilt element by element through
     * VitalData.CREATOR.
     */
    protected PatientVitalHead(Parcel in) {
        this.temperatureList = in.createTypedArrayList(VitalData.CREATOR);
        this.bpList = in.createTypedArrayList(VitalData.CREATOR);
        this.weightList = in.createTypedArrayList(VitalData.CREATOR);
        this.heightList = in.createTypedArrayList(VitalData.CREATOR);
        this.pulseList = in.createTypedArrayList(VitalData.CREATOR);
        this.glucoseList = in.createTypedArrayList(VitalData.CREATOR);
    }

    public static final Parcelable.Creator<PatientVitalHead> CREATOR = new Parcelable.Creator<PatientVitalHead>() {
        @Override
        public PatientVitalHead createFromParcel(Parcel source) {
            return new PatientVitalHead(source);
        }

        @Override
        public PatientVitalHead[] newArray(int size) {
            return new PatientVitalHead[size];
        }
    };
}
