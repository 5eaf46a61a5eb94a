/*
 * Holds an uploaded invoice's start time and file path, both kept as the Strings Gson reads from
 * the start_time and file_path keys. writeToParcel writes startTime then filePath, and the Parcel
 * constructor reads them in that order, so a round trip through a Parcel restores both values,
 * nulls included.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InvoiceUploads implements Parcelable {
    @SerializedName("start_time")
    String startTime;
    @SerializedName("file_path")
    String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public static final Parcelable.Creator<InvoiceUploads> CREATOR = new Parcelable.Creator<InvoiceUploads>() {
        @Override
        public InvoiceUploads createFromParcel(Parcel in) {
            return new InvoiceUploads(in);
        }

        @Override
        public InvoiceUploads[] newArray(int size) {
            return new InvoiceUploads[size];
        }
    };

    /**
     * The only constructor, reached through CREATOR. Its reads must follow the write order in
     * writeToParcel.
     */
    protected InvoiceUploads(Parcel in) {
        this.startTime = in.readString();
        this.filePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
