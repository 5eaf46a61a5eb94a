/*
 * Gson fills the four text fields from JSON, image_path by its annotation and the rest by field
 * name. The class can also be written to and read back from a Parcel. There are no setters, so
 * values come only from JSON or a Parcel.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A file uploaded during a visit, listed under "uploads" of PatientHistory.
 */
public class UploadRecord implements Parcelable {
    String id;
    @SerializedName("image_path")
    String imagePath;
    String description;
    String date;

    /**
     * Gives Gson a no-argument constructor to call before it sets the fields.
     */
    public UploadRecord() {
    }

    public String getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.imagePath);
        dest.writeString(this.description);
        dest.writeString(this.date);
    }

    protected UploadRecord(Parcel in) {
        this.id = in.readString();
        this.imagePath = in.readString();
        this.description = in.readString();
        this.date = in.readString();
    }

    /**
     * Android calls this to rebuild an UploadRecord, or an array of them, from a Parcel.
     */
    public static final Creator<UploadRecord> CREATOR = new Creator<UploadRecord>() {
        @Override
        public UploadRecord createFromParcel(Parcel source) {
            return new UploadRecord(source);
        }

        @Override
        public UploadRecord[] newArray(int size) {
            return new UploadRecord[size];
        }
    };
}
