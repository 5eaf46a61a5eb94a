/*
 * Describes one intake form entry (id, creation time, creator, form name and file path) mapped
 * from JSON by Gson and passed between Android components as a Parcelable. The Parcel order puts
 * createdat before id, and the Parcel constructor reads in that same order, so the two must stay
 * in step.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Intake implements Parcelable {
private String id;
    @SerializedName("created_at")
private String createdat;
    @SerializedName("created_by")
private String createdby;
    @SerializedName("form_name")
private String formname;
    @SerializedName("file_path")
private String filepath;

        public void setId(String id) {
        this.id = id;
    }

public String getId() {
        return id;
        }

public void setCreatedat(String createdat) {
        this.createdat = createdat;
        }

public String getCreatedat() {
        return createdat;
        }

public String getCreatedby() {
        return createdby;
        }

public void setCreatedby(String createdby) {
        this.createdby = createdby;
        }

public void setFormname(String formname) {
        this.formname = formname;
        }

public String getFormname() {
        return formname;
        }

public void setFilepath(String filepath) {
        this.filepath = filepath;
        }

public String getFilepath() {
        return filepath;
        }

/**
 * Static accessor that returns the same CREATOR instance declared below.
 */
public static Creator<Intake> getCREATOR() {
        return CREATOR;
        }

/**
 * No-argument constructor for building an instance through the setters; Gson can also use it.
 */
public Intake() {
        }

@Override
public int describeContents() {
        return 0;
        }

@Override
public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(createdat);
        parcel.writeString(id);
        parcel.writeString(createdby);
        parcel.writeString(formname);
        parcel.writeString(filepath);

        }

protected Intake(Parcel in) {
        this.createdat = in.readString();
        this.id = in.readString();
        this.createdby = in.readString();
        this.formname = in.readString();
        this.filepath = in.readString();

        }

public static final Creator<Intake> CREATOR = new Creator<Intake>() {
@Override
public Intake createFromParcel(Parcel source) {
        return new Intake(source);
        }

@Override
public Intake[] newArray(int size) {
        return new Intake[size];
        }
};

}
