/*
 * Holds one uploaded document (title, doctor name, creator, upload date and a list of file path
 * strings) and a list of further records of the same type under other_documents. Gson fills it
 * from JSON, and it travels between Android components as a Parcelable. writeToParcel and the
 * protected Parcel constructor keep one field order, and nested records are rebuilt through
 * CREATOR.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OtherRecord implements Parcelable {
    @SerializedName("title")
    private String title;
    @SerializedName("doctor_name")
    private String doctorName;
    /**
     * Mapped from the key filePath exactly as written, unlike the snake_case keys beside it.
     */
    @SerializedName("filePath")
    private ArrayList<String> filePath;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("uploaded_date")
    private String uploadedDate;
    @SerializedName("other_documents")
    private ArrayList<OtherRecord> otherRecords;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public static Creator<OtherRecord> getCREATOR() {
        return CREATOR;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }

    public String getUploadedDate() {
        return uploadedDate;
    }

    public void setUploadedDate(String uploadedDate) {
        this.uploadedDate = uploadedDate;
    }

    public ArrayList<OtherRecord> getOtherRecords() {
        return otherRecords;
    }

    public void setOtherRecords(ArrayList<OtherRecord> otherRecords) {
        this.otherRecords = otherRecords;
    }

    public OtherRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor; the file path strings use the string
     * list calls, while nested records use the generic list calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.doctorName);
        dest.writeStringList(this.filePath);
        dest.writeString(this.createdBy);
        dest.writeString(this.uploadedDate);
        // writeList tags each element with its class, unlike the writeTypedList calls in the other
        // models, so reading needs the class loader given below.
        dest.writeList(this.otherRecords);
    }

    protected OtherRecord(Parcel in) {
        this.title = in.readString();
        this.doctorName = in.readString();
        this.filePath = in.createStringArrayList();
        this.createdBy = in.readString();
        this.uploadedDate = in.readString();
        // The list is created before reading, so an otherRecords written as null comes back as an
        // empty list, not null.
        this.otherRecords = new ArrayList<OtherRecord>();
        in.readList(this.otherRecords, OtherRecord.class.getClassLoader());
    }

    public static final Parcelable.Creator<OtherRecord> CREATOR = new Parcelable.Creator<OtherRecord>() {
        @Override
        public OtherRecord createFromParcel(Parcel source) {
            return new OtherRecord(source);
        }

        @Override
        public OtherRecord[] newArray(int size) {
            return new OtherRecord[size];
        }
    };
}
