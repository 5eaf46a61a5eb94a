/*
 * Holds one vital reading as Gson maps it from JSON through the SerializedName keys, and carries
 * it between Android components as a Parcelable. Every field is a nullable string that the getters
 * and setters pass through unchanged, with no parsing or validation. writeToParcel and the Parcel
 * constructor must list the fields in the same order. CREATOR is the entry point Android uses to
 * rebuild instances, including those inside the lists of VitalResponse and the latest reading of
 * VitalType.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VitalData implements Parcelable {
    @SerializedName("physician_name")
    private  String physicianName;

    @SerializedName("vital_prescription_date_time")
    private String vitalDate;

    /**
     * Gson writes this field under the value key. When reading, it accepts either the value key or
     * the alternate key, and the same holds for vitalName and vitalUnit below.
     */
    @SerializedName(alternate = "vital_master_id",value = "vital_id")
    private  String vital_id;
    @SerializedName(alternate = "vital_name",value = "vitalName")
    private  String vitalName;
    @SerializedName("vital_value")
   private  String vitalValue;
    @SerializedName("updated_at")
    private  String time;
    @SerializedName("added_by")
    private  String addedBy;

    @SerializedName("edited_by")
    private  String updatedBy;

    @SerializedName("patient_added")
    private  String patientAdded;

    @SerializedName(alternate = "unit", value = "vitalUnit")
    private  String vitalUnit;

    /**
     * There is no SerializedName here, so Gson uses the field name itself as the JSON key.
     */
    private  String color_code;

    public String getPhysicianName() {
        return physicianName;
    }


    public void setPhysicianName(String physicianName) {
        this.physicianName = physicianName;
    }

    public String getVitalDate() {
        return vitalDate;
    }

    public void setVitalDate(String vitalDate) {
        this.vitalDate = vitalDate;
    }

    public static Creator<VitalData> getCREATOR() {
        return CREATOR;
    }

    /**
     * Gson and callers build instances through this no-argument constructor, and every field stays
     * null until it is set.
     */
    public VitalData(){}

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public String getVital_id() {
        return vital_id;
    }

    public void setVital_id(String vital_id) {
        this.vital_id = vital_id;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public String getVitalName() {
        return vitalName;
    }

    public void setVitalName(String vitalName) {
        this.vitalName = vitalName;
    }

    public String getVitalValue() {
        return vitalValue;
    }

    public void setVitalValue(String vitalValue) {
        this.vitalValue = vitalValue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVitalUnit() {
        return vitalUnit;
    }

    public void setVitalUnit(String vitalUnit) {
        this.vitalUnit = vitalUnit;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getPatientAdded() {
        return patientAdded;
    }

    public void setPatientAdded(String patientAdded) {
        this.patientAdded = patientAdded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format, because the Parcel constructor reads the
        // strings back in exactly this sequence. Adding, removing or swapping a line on one side
        // without the other shifts every later value into the wrong field. A null field is written
        // as null and read back as null.
        dest.writeString(this.vital_id);
        dest.writeString(this.vitalName);
        dest.writeString(this.vitalValue);
        dest.writeString(this.time);
        dest.writeString(this.addedBy);
        dest.writeString(this.updatedBy);
        dest.writeString(this.patientAdded);
        dest.writeString(this.vitalUnit);
        dest.writeString(this.color_code);
        dest.writeString(this.physicianName);
        dest.writeString(this.vitalDate);
    }

    /**
     * Mirrors writeToParcel with one read per field. For example, the ninth string read is
     * color_code because it is the ninth one written.
     */
    protected VitalData(Parcel in) {
        this.vital_id = in.readString();
        this.vitalName = in.readString();
        this.vitalValue = in.readString();
        this.time = in.readString();
        this.addedBy = in.readString();
        this.updatedBy = in.readString();
        this.patientAdded = in.readString();
        this.vitalUnit = in.readString();
        this.color_code=in.readString();
        this.physicianName=in.readString();
        this.vitalDate=in.readString();
    }

    public static final Parcelable.Creator<VitalData> CREATOR = new Parcelable.Creator<VitalData>() {
        @Override
        public VitalData createFromParcel(Parcel source) {
            return new VitalData(source);
        }

        @Override
        public VitalData[] newArray(int size) {
            return new VitalData[size];
        }
    };
}
