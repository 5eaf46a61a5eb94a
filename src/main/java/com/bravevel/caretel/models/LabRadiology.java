/*
 * Represents one investigation line with a service code, a description and an encounter date. Gson
 * reads it from the SerializedName keys, and it is parcelled as three strings. writeToParcel and
 * the Parcel constructor must keep the same order: code, then description, then date.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LabRadiology implements Parcelable {

    @SerializedName("service_code")
    String serviceCode;
    @SerializedName("service_desc")
    String serviceDesc;
    @SerializedName("encounter_date")
    String encounterDate;
    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public String getEncounterDate() {
        return encounterDate;
    }

    public void setEncounterDate(String encounterDate) {
        this.encounterDate = encounterDate;
    }


    /**
     * Static accessor that returns the same object as the public CREATOR field.
     */
    public static Creator<LabRadiology> getCREATOR() {
        return CREATOR;
    }

    public LabRadiology() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null marker and comes back as null from readString, so
        // partly filled items survive the round trip.
        dest.writeString(this.serviceCode);
        dest.writeString(this.serviceDesc);
        dest.writeString(this.encounterDate);
    }

    protected LabRadiology(Parcel in) {
        this.serviceCode = in.readString();
        this.serviceDesc = in.readString();
        this.encounterDate = in.readString();
    }

    /**
     * LabRadiologyMaster passes this creator to createTypedArrayList to rebuild each item of its
     * investigation_details list.
     */
    public static final Creator<LabRadiology> CREATOR = new Creator<LabRadiology>() {
        @Override
        public LabRadiology createFromParcel(Parcel source) {
            return new LabRadiology(source);
        }

        @Override
        public LabRadiology[] newArray(int size) {
            return new LabRadiology[size];
        }
    };
}
