/*
 * A mutable holder that the app fills through setters. It carries a reading's text values, an
 * image path, one int and two boolean flags. It can be parceled whole, so a reading moves between
 * components together with its flags. Every value is kept as text, so no unit conversion or number
 * parsing happens here.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vital reading shown on the home list (local data, not JSON). Blood pressure and pulse oximeter
 * readings carry their parts in the systolic, diastolic, SPO2 and pulse rate values.
 */
public class Vital implements Parcelable {
    String title;
    String value;
    String unit;
    /**
     * Stored as given, with no date parsing or format check here.
     */
    String readingTime;
    String SPO2Value;
    String systolicValue;
    String diastolicValue;
    String pulseRateValue;
    String imgFilePath;
    int imgSrc;
    /**
     * Both flags are plain booleans and are false on a new Vital until they are set.
     */
    boolean playing;
    boolean selected;

    /**
     * Leaves every field at its Java default (null strings, 0 and false) for the setters to fill.
     */
    public Vital() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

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

    public String getSPO2Value() {
        return SPO2Value;
    }

    public void setSPO2Value(String SPO2Value) {
        this.SPO2Value = SPO2Value;
    }

    public String getSystolicValue() {
        return systolicValue;
    }

    public void setSystolicValue(String systolicValue) {
        this.systolicValue = systolicValue;
    }

    public String getDiastolicValue() {
        return diastolicValue;
    }

    public void setDiastolicValue(String diastolicValue) {
        this.diastolicValue = diastolicValue;
    }

    public String getPulseRateValue() {
        return pulseRateValue;
    }

    public void setPulseRateValue(String pulseRateValue) {
        this.pulseRateValue = pulseRateValue;
    }

    public String getImgFilePath() {
        return imgFilePath;
    }

    public void setImgFilePath(String imgFilePath) {
        this.imgFilePath = imgFilePath;
    }

    public int getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(int imgSrc) {
        this.imgSrc = imgSrc;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.value);
        dest.writeString(this.unit);
        dest.writeString(this.readingTime);
        dest.writeString(this.SPO2Value);
        dest.writeString(this.systolicValue);
        dest.writeString(this.diastolicValue);
        dest.writeString(this.pulseRateValue);
        dest.writeString(this.imgFilePath);
        dest.writeInt(this.imgSrc);
        // Each flag goes out as one byte: 1 for true, 0 for false.
        dest.writeByte(this.playing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected Vital(Parcel in) {
        this.title = in.readString();
        this.value = in.readString();
        this.unit = in.readString();
        this.readingTime = in.readString();
        this.SPO2Value = in.readString();
        this.systolicValue = in.readString();
        this.diastolicValue = in.readString();
        this.pulseRateValue = in.readString();
        this.imgFilePath = in.readString();
        this.imgSrc = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.playing = in.readByte() != 0;
        this.selected = in.readByte() != 0;
    }

    /**
     * Android calls this to rebuild a Vital, or an array of them, from a Parcel.
     */
    public static final Creator<Vital> CREATOR = new Creator<Vital>() {
        @Override
        public Vital createFromParcel(Parcel source) {
            return new Vital(source);
        }

        @Override
        public Vital[] newArray(int size) {
            return new Vital[size];
        }
    };
}
