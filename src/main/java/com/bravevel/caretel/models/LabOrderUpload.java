/*
 * Describes an uploaded lab document (path, title, file name, description, id, type, upload date,
 * document name and creator) as read by Gson, and carries it across Android components as a
 * Parcelable. The resultdata list holds further LabOrderUpload objects, so one response can nest
 * many documents under a wrapper of the same type. That list is written with writeList and read
 * with readList, not the typed-list calls, so each element is tagged with its class name and
 * resolved through this class's loader.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LabOrderUpload implements Parcelable {
@SerializedName("file_path")
   String filepath;
    @SerializedName("title")
    String title;
    @SerializedName("filename")
    String filename;
    @SerializedName("description")
    String description;
    @SerializedName("file_id")
    String fileId;
    @SerializedName("document_type")
    String documentType;
    /**
     * Nested documents of the same type. Gson leaves this null when result_data is absent.
     */
    @SerializedName("result_data")
    ArrayList<LabOrderUpload> resultdata;
    @SerializedName("uploaded_date")
    String uploadeddate;
    @SerializedName("document_name")
    String documentName;

    @SerializedName("created_by")
    String createdby;



    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public String getCreatedby() {
        return createdby;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUploadeddate() {
        return uploadeddate;
    }

    public void setUploadeddate(String uploadeddate) {
        this.uploadeddate = uploadeddate;
    }

    public ArrayList<LabOrderUpload> getResultdata() {
        return resultdata;
    }

    public void setResultdata(ArrayList<LabOrderUpload> resultdata) {
        this.resultdata = resultdata;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentName() {
        return documentName;
    }

    /**
     * Writes ten values. The Parcel constructor reads them back in this exact order, with
     * resultdata seventh.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(filepath);
        parcel.writeString(title);
        parcel.writeString(filename);
        parcel.writeString(description);
        parcel.writeString(fileId);
        parcel.writeString(documentType);
        // writeList stores each element through writeValue, which for a Parcelable records its
        // class name before its fields. A null list is written as a length of -1.
        parcel.writeList(resultdata);
        parcel.writeString(uploadeddate);
        parcel.writeString(documentName);
        parcel.writeString(createdby);


    }

    /**
     * No-argument constructor for building an instance through the setters; Gson can use it too.
     */
    public LabOrderUpload() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected LabOrderUpload(Parcel in) {

        this.filepath = in.readString();
        this.title = in.readString();
        this.filename = in.readString();
        this.description = in.readString();
        this.fileId= in.readString();
        this.documentType = in.readString();
        // The list is created empty before readList fills it. As a result, resultdata is never
        // null after unparceling: a null list that was written out comes back as an empty one.
        this.resultdata = new ArrayList<>();
        // The class loader lets each element's stored LabOrderUpload class name be resolved.
        in.readList(this.resultdata,(LabOrderUpload.class.getClassLoader())
        );
        this.uploadeddate = in.readString();
        this.documentName = in.readString();
        this.createdby = in.readString();

    }

    public static final Parcelable.Creator<LabOrderUpload> CREATOR = new Parcelable.Creator<LabOrderUpload>() {
        @Override
        public LabOrderUpload createFromParcel(Parcel source) {
            return new LabOrderUpload(source);
        }

        @Override
        public LabOrderUpload[] newArray(int size) {
            return new LabOrderUpload[size];
        }
    };
}
