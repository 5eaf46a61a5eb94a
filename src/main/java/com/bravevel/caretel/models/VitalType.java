/*
 * Describes a vital type as Gson reads it from JSON. It carries the name, unit, icon path, colour
 * code, default value, conversion unit, dropdown status, and the lowest and highest bounds as
 * strings. It also holds the latest VitalData reading and a nested list of further VitalType
 * entries. One shared instance is kept in a static field: getInstance creates it on first call,
 * setVitalType can replace it, and instances made by Gson or a Parcel do not touch it. Parcel
 * support writes every instance field, recursing into the nested list and the latest reading.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VitalType implements Parcelable {

    /**
     * Gson skips static fields by default and this one is never written to a Parcel. It holds
     * whichever instance was last set or created by getInstance.
     */
    private static VitalType vitalType = null;

    /**
     * This constructor is private, so code outside the class cannot call new VitalType() and goes
     * through getInstance instead.
     */
    private VitalType() {}

    /**
     * Returns the shared instance as it is, which is null before the first getInstance call or
     * after setVitalType(null). Unlike getInstance, it never creates one.
     */
    public static VitalType getVitalType() {
        return vitalType;
    }

    public static void setVitalType(VitalType vitalType) {
        VitalType.vitalType = vitalType;
    }

    @SerializedName("latest_vital")
    private VitalData vital;

    public VitalData getVital() {
        return vital;
    }

    public void setVital(VitalData vital) {
        this.vital = vital;
    }

    public static Creator<VitalType> getCREATOR() {
        return CREATOR;
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards until
     * setVitalType replaces it. After setVitalType(null), the next call builds a fresh empty
     * instance.
     */
    public static VitalType getInstance(){
        if (vitalType == null){
            vitalType=new VitalType();
        }
        return vitalType;
    }

    /**
     * This field is package-private and mapped to the doctor_schedules key. Each element is itself
     * a VitalType, so entries can nest.
     */
    @SerializedName("doctor_schedules")
    ArrayList<VitalType> vitalTypes;

    private String id;

    @SerializedName("name")
    private String vitalTypeName;

    @SerializedName("unit")
    private String vitalUnit;

    @SerializedName("icon_path")
    private String imagePath;

    @SerializedName("color_code")
    private String colorCode;

    @SerializedName("vital_head")
    private String vitalHead;

    @SerializedName("defaultvalue")
    private String defaultValue;

    @SerializedName("convert_unit")
    private String convertUnit;

    @SerializedName("drop_down_status")
    private String dropdownStatus;

    private String lowest;
    private String highest;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVitalTypeName() {
        return vitalTypeName;
    }

    public void setVitalTypeName(String vitalTypeName) {
        this.vitalTypeName = vitalTypeName;
    }

    public String getVitalUnit() {
        return vitalUnit;
    }

    public void setVitalUnit(String vitalUnit) {
        this.vitalUnit = vitalUnit;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getVitalHead() {
        return vitalHead;
    }

    public void setVitalHead(String vitalHead) {
        this.vitalHead = vitalHead;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getConvertUnit() {
        return convertUnit;
    }

    public void setConvertUnit(String convertUnit) {
        this.convertUnit = convertUnit;
    }

    public String getDropdownStatus() {
        return dropdownStatus;
    }

    public void setDropdownStatus(String dropdownStatus) {
        this.dropdownStatus = dropdownStatus;
    }

    public String getLowest() {
        return lowest;
    }

    public void setLowest(String lowest) {
        this.lowest = lowest;
    }

    public String getHighest() {
        return highest;
    }

    public void setHighest(String highest) {
        this.highest = highest;
    }

    public ArrayList<VitalType> getVitalTypes() {
        return vitalTypes;
    }

    public void setVitalTypes(ArrayList<VitalType> vitalTypes) {
        this.vitalTypes = vitalTypes;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.vitalTypeName);
        dest.writeString(this.vitalUnit);
        dest.writeString(this.imagePath);
        dest.writeString(this.colorCode);
        dest.writeString(this.vitalHead);
        dest.writeString(this.defaultValue);
        dest.writeString(this.convertUnit);
        dest.writeString(this.dropdownStatus);
        dest.writeString(this.lowest);
        dest.writeString(this.highest);
        // Nested entries are written through their own writeToParcel before the latest reading,
        // and the constructor must read them in this same order.
        dest.writeTypedList(this.vitalTypes);
        // writeParcelable records the class together with the data, so a null reading is written
        // as null and read back as null.
        dest.writeParcelable(this.vital, flags);
    }

    protected VitalType(Parcel in) {
        this.id = in.readString();
        this.vitalTypeName = in.readString();
        this.vitalUnit = in.readString();
        this.imagePath = in.readString();
        this.colorCode = in.readString();
        this.vitalHead = in.readString();
        this.defaultValue = in.readString();
        this.convertUnit = in.readString();
        this.dropdownStatus = in.readString();
        this.lowest = in.readString();
        this.highest = in.readString();
        this.vitalTypes = in.createTypedArrayList(VitalType.CREATOR);
        // The VitalData class loader lets readParcelable resolve the class name that was written
        // with the reading.
        this.vital = in.readParcelable(VitalData.class.getClassLoader());
    }

    public static final Parcelable.Creator<VitalType> CREATOR = new Parcelable.Creator<VitalType>() {
        @Override
        public VitalType createFromParcel(Parcel source) {
            return new VitalType(source);
        }

        @Override
        public VitalType[] newArray(int size) {
            return new VitalType[size];
        }
    };
}
