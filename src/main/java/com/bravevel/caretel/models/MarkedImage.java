/*
 * Holds one image entry (patient id, file name and path, a date) and an optional list of child
 * entries of the same type, and moves it between Android components as a Parcelable. writeToParcel
 * and the protected Parcel constructor must visit fields in the same order, because a Parcel
 * stores values without names. CREATOR is what the platform calls to rebuild an instance, and it
 * also rebuilds each nested entry in images.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MarkedImage implements Parcelable {

    private String date;
    private String patient_id;
    private String filename;
    private String file_path;
    /**
     * Nested entries of this same type, so parceling recurses once per level of nesting; a null
     * list is written as a marker and reads back as null.
     */
    private ArrayList<MarkedImage> images;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public java.util.ArrayList<MarkedImage> getImages() {
        return images;
    }

    public void setImages(java.util.ArrayList<MarkedImage> images) {
        this.images = images;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public MarkedImage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the contract with the Parcel constructor; inserting a field
     * here without the matching read shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patient_id);
        dest.writeString(this.filename);
        dest.writeString(this.file_path);
        dest.writeTypedList(this.images);
    }

    protected MarkedImage(Parcel in) {
        this.patient_id = in.readString();
        this.filename = in.readString();
        this.file_path = in.readString();
        this.images = in.createTypedArrayList(MarkedImage.CREATOR);
    }

    public static final Parcelable.Creator<MarkedImage> CREATOR = new Parcelable.Creator<MarkedImage>() {
        @Override
        public MarkedImage createFromParcel(Parcel source) {
            return new MarkedImage(source);
        }

        @Override
        public MarkedImage[] newArray(int size) {
            return new MarkedImage[size];
        }
    };
}
