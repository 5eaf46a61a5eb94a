/*
 * Groups the readings of one vital for display: identity and styling fields for the vital, a list
 * of VitalData readings under the JSON key Vitals, and a nested list of further VitalResponse
 * objects under vitalsResultData. A top-level response can therefore hold many vitals, each with
 * its own readings. Gson fills the fields by their SerializedName keys or, where none is given, by
 * the field name. The object also passes between Android components as a Parcelable, but only part
 * of its fields take part in the Parcel round trip.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VitalResponse implements Parcelable {

    private String id;
    private String name;
    /**
     * This value stays 0 unless it is set, and it travels through the Parcel as an int.
     */
    private int imageResource;

    private  String vitalValueColor;
    private String icon_path;
    private String color_code;
    @SerializedName("vital_head")
    private String vitalHead;

    @SerializedName("convert_unit")
    private String convertUnit;

    private String lowest;
    private String highest;

    /**
     * These are plain doubles that default to 0.0 and are changed only through their setters.
     * Nothing in this class derives them from the lowest and highest strings.
     */
    private double minRange;
    private double maxRange;

    /**
     * Each boolean is stored in the Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean isRefresh;

    private boolean isPlaying;
    /**
     * This field and the ones through imgFilePath are not written by writeToParcel, so an instance
     * rebuilt from a Parcel has them null.
     */
    private String unit;
    private String readingTime;

    private String pulseRateValue;


    private String imgFilePath;



    @SerializedName("Vitals")
    private ArrayList<VitalData> vitals;



    /**
     * Like unit and readingTime, these three fields are left out of the Parcel and come back null
     * after a round trip.
     */
    private String SPO2Value;
    private String vital_master_id;
    private String vital_value;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getReadingTime() {
        return readingTime;
    }

    public void setReadingTime(String readingTime) {
        this.readingTime = readingTime;
    }

    public String getPulseRateValue() {
        return pulseRateValue;
    }

    public void setPulseRateValue(String pulseRateValue) {
        this.pulseRateValue = pulseRateValue;
    }

    public String getSPO2Value() {
        return SPO2Value;
    }

    public void setSPO2Value(String SPO2Value) {
        this.SPO2Value = SPO2Value;
    }

    public String getVital_master_id() {
        return vital_master_id;
    }

    public void setVital_master_id(String vital_master_id) {
        this.vital_master_id = vital_master_id;
    }

    public String getVital_value() {
        return vital_value;
    }

    public void setVital_value(String vital_value) {
        this.vital_value = vital_value;
    }

    public String getImgFilePath() {
        return imgFilePath;
    }

    public void setImgFilePath(String imgFilePath) {
        this.imgFilePath = imgFilePath;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public VitalResponse(){}


    /**
     * Holds child VitalResponse objects of the same shape, so the type nests. Unlike getVitals,
     * the getter for this list can return null.
     */
    @SerializedName("vitalsResultData")
    private ArrayList<VitalResponse> vitalResponseArrayList;

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public static Creator<VitalResponse> getCREATOR() {
        return CREATOR;
    }

    /**
     * Fills only the eight identity and range-label strings. imageResource and both ranges start
     * at 0, the flags start false and both lists start null, and getVitals later replaces the null
     * list with an empty one.
     */
    public VitalResponse(String id, String name, String icon_path, String color_code,
                         String vitalHead, String convertUnit,
                         String lowest, String highest)
    {
        this.id=id;
        this.name=name;
        this.icon_path=icon_path;
        this.color_code=color_code;
        this.vitalHead=vitalHead;
        this.convertUnit=convertUnit;
        this.lowest=lowest;
        this.highest=highest;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getVitalValueColor() {
        return vitalValueColor;
    }

    public void setVitalValueColor(String vitalValueColor) {
        this.vitalValueColor = vitalValueColor;
    }

    public String getIcon_path() {
        return icon_path;
    }

    public void setIcon_path(String icon_path) {
        this.icon_path = icon_path;
    }

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public String getVitalHead() {
        return vitalHead;
    }

    public void setVitalHead(String vitalHead) {
        this.vitalHead = vitalHead;
    }

    public String getConvertUnit() {
        return convertUnit;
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

    public void setConvertUnit(String convertUnit) {
        this.convertUnit = convertUnit;
    }

    /**
     * Creates and stores an empty list on first access, so callers can add to the result without a
     * null check and the added items stay on this object.
     */
    public ArrayList<VitalData> getVitals() {
        if (vitals == null){
            vitals= new ArrayList<>();
        }

        return vitals;
    }

    public void setVitals(ArrayList<VitalData> vitals) {
        this.vitals = vitals;
    }

    public ArrayList<VitalResponse> getVitalResponseArrayList() {
        return vitalResponseArrayList;
    }

    public void setVitalResponseArrayList(ArrayList<VitalResponse> vitalResponseArrayList) {
        this.vitalResponseArrayList = vitalResponseArrayList;
    }

    public double getMinRange() {
        return minRange;
    }

    public void setMinRange(double minRange) {
        this.minRange = minRange;
    }

    public double getMaxRange() {
        return maxRange;
    }

    public void setMaxRange(double maxRange) {
        this.maxRange = maxRange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor. The two doubles, two
        // flag bytes and two lists follow the ten leading values in a fixed sequence.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.imageResource);
        dest.writeString(this.vitalValueColor);
        dest.writeString(this.icon_path);
        dest.writeString(this.color_code);
        dest.writeString(this.vitalHead);
        dest.writeString(this.convertUnit);
        dest.writeString(this.lowest);
        dest.writeString(this.highest);
        dest.writeDouble(this.minRange);
        dest.writeDouble(this.maxRange);
        dest.writeByte(this.isRefresh ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
        // Writes the raw field, not getVitals(), so a null list is written as null and reads back
        // as null rather than empty.
        dest.writeTypedList(this.vitals);
        // Each child is written through its own writeToParcel, so every nested level recurses with
        // the same subset of fields.
        dest.writeTypedList(this.vitalResponseArrayList);
    }

    protected VitalResponse(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.imageResource = in.readInt();
        this.vitalValueColor = in.readString();
        this.icon_path = in.readString();
        this.color_code = in.readString();
        this.vitalHead = in.readString();
        this.convertUnit = in.readString();
        this.lowest = in.readString();
        this.highest = in.readString();
        this.minRange = in.readDouble();
        this.maxRange = in.readDouble();
        // Any nonzero byte reads as true, which matches the 1 or 0 written above.
        this.isRefresh = in.readByte() != 0;
        this.isPlaying = in.readByte() != 0;
        this.vitals = in.createTypedArrayList(VitalData.CREATOR);
        this.vitalResponseArrayList = in.createTypedArrayList(VitalResponse.CREATOR);
    }

    public static final Parcelable.Creator<VitalResponse> CREATOR = new Parcelable.Creator<VitalResponse>() {
        @Override
        public VitalResponse createFromParcel(Parcel source) {
            return new VitalResponse(source);
        }

        @Override
        public VitalResponse[] newArray(int size) {
            return new VitalResponse[size];
        }
    };
}
