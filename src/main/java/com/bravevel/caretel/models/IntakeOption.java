/*
 * One answer slot of an intake question, parsed by Gson and parceled with its question. value is
 * the only field with a setter, so an answer entered after parsing lives in this object.
 * writeToParcel carries that value along with id, name and columnKey, in an order the Parcel
 * constructor repeats.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One option of an intake question. value holds the answer: "true" or "false" for check and radio
 * options, the typed text for text fields.
 */
public class IntakeOption implements Parcelable {
    String id;
    String name;
    String value;
    @SerializedName("column_key")
    String columnKey;

    public IntakeOption() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColumnKey() {
        return columnKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.columnKey);
    }

    /**
     * Reads the four strings in the order they were written: id, name, value, columnKey. Swapping
     * two reads would silently turn an answer into a label.
     */
    protected IntakeOption(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.value = in.readString();
        this.columnKey = in.readString();
    }

    public static final Creator<IntakeOption> CREATOR = new Creator<IntakeOption>() {
        @Override
        public IntakeOption createFromParcel(Parcel source) {
            return new IntakeOption(source);
        }

        @Override
        public IntakeOption[] newArray(int size) {
            return new IntakeOption[size];
        }
    };
}
