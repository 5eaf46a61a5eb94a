/*
 * Holds vital data from Gson: vital_units as VitalType entries, a vital_head title, and
 * patient_vitals as a nested list of BMIResponse itself, so each entry can carry the same three
 * fields. The parcel holds vitalHead, the typed list and the nested list, written and read in that
 * order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BMIResponse implements Parcelable {


    public static final Creator<BMIResponse> CREATOR = new Creator<BMIResponse>() {
        @Override
        public BMIResponse createFromParcel(Parcel source) {
            return new BMIResponse(source);
        }

        @Override
        public BMIResponse[] newArray(int size) {
            return new BMIResponse[size];
        }
    };
    @SerializedName("vital_units")
    private ArrayList<VitalType> vitalTypes;
    @SerializedName("patient_vitals")
    private ArrayList<BMIResponse> bmiResponses;
    @SerializedName("vital_head")
    private String vitalHead;

    public String getVitalHead() {
        return vitalHead;
    }

    public void setVitalHead(String vitalHead) {
        this.vitalHead = vitalHead;
    }

    public ArrayList<VitalType> getVitalTypes() {
        return vitalTypes;
    }

    public void setVitalTypes(ArrayList<VitalType> vitalTypes) {
        this.vitalTypes = vitalTypes;
    }

    public ArrayList<BMIResponse> getBmiResponses() {
        return bmiResponses;
    }

    public void setBmiResponses(ArrayList<BMIResponse> bmiResponses) {
        this.bmiResponses = bmiResponses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vitalHead);
        // A typed list writes each VitalType without its class name, so it must be read back with
        // VitalType.CREATOR, as the constructor does.
        dest.writeTypedList(this.vitalTypes);
        // writeList records each element's class, so readList can rebuild the nested BMIResponse
        // items with the class loader it is given.
        dest.writeList(this.bmiResponses);
    }

    protected BMIResponse(Parcel in) {
        this.vitalHead = in.readString();
        this.vitalTypes = in.createTypedArrayList(VitalType.CREATOR);
        // readList adds into an existing list, so an empty one is created first.
        this.bmiResponses = new ArrayList<BMIResponse>();
        in.readList(this.bmiResponses, BMIResponse.class.getClassLoader());
    }
}
