/*
 * A name and value pair that can be built directly or passed between Android components as a
 * Parcelable. Only the name is returned by toString, and the value stays available through its
 * getter.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A choice of a form field, listed under "type_options" of FormModel. The spinner shows toString,
 * so this is the name.
 */
public class TypeOption implements Parcelable {
    String name;
    String value;

    public TypeOption(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    protected TypeOption(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<TypeOption> CREATOR = new Creator<TypeOption>() {
        @Override
        public TypeOption createFromParcel(Parcel source) {
            return new TypeOption(source);
        }

        @Override
        public TypeOption[] newArray(int size) {
            return new TypeOption[size];
        }
    };
}
