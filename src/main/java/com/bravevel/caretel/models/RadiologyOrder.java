/*
 * One radiology record, and also the wrapper that carries lists of them. The same class maps the
 * per-item keys (name, type, status, files) and the "radiology_list" and "radiology_documents"
 * keys, each a list of RadiologyOrder. Gson fills it from JSON, and it can be passed in an Android
 * Parcel. There, writeToParcel and the Parcel constructor walk fourteen values in one fixed order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RadiologyOrder implements Parcelable {

    @SerializedName("radiology_name")
    private String name;

    @SerializedName("type")
    private String typeName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getIsPatient() {
        return isPatient;
    }

    public void setIsPatient(String isPatient) {
        this.isPatient = isPatient;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    /**
     * Files come as a list of path strings under the key "filePath", the same text as the field
     * name.
     */
    @SerializedName("filePath")
    private ArrayList<String> filePath;

    @SerializedName("is_patient")
    private String isPatient;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Without annotations, first_name, last_name and created_at use their field names as JSON
     * keys, so renaming these fields changes what Gson reads.
     */
    private String first_name;
    private String last_name;

    @SerializedName("doctor_name")
    private String doctorName;
    /**
     * "result_status" feeds status; the key and field names differ, so trace server data by key
     * rather than by field name.
     */
    @SerializedName("result_status")
    private String status;
    private String created_at;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRadiologyOrderDate() {
        return radiologyOrderDate;
    }

    public void setRadiologyOrderDate(String radiologyOrderDate) {
        this.radiologyOrderDate = radiologyOrderDate;
    }

    /**
     * The "title" key lands in note and "uploaded_date" in radiologyOrderDate, so the getter names
     * do not echo the JSON.
     */
    @SerializedName("title")
    private String note;

    @SerializedName("uploaded_date")
    private String radiologyOrderDate;

    @SerializedName("created_by")
    private String createdBy;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public static Parcelable.Creator<RadiologyOrder> getCREATOR() {
        return CREATOR;
    }

    public RadiologyOrder() {
    }

    /**
     * RadiologyOrder nests lists of its own type, so one response object can hold orders and
     * documents as separate lists.
     */
    @SerializedName("radiology_list")
    private ArrayList<RadiologyOrder> radiologyOrders;

    public ArrayList<RadiologyOrder> getRadiologyOrders() {
        return radiologyOrders;
    }

    public void setRadiologyOrders(ArrayList<RadiologyOrder> radiologyOrders) {
        this.radiologyOrders = radiologyOrders;
    }

    public ArrayList<RadiologyOrder> getRadiologyDocuments() {
        return radiologyDocuments;
    }

    public void setRadiologyDocuments(ArrayList<RadiologyOrder> radiologyDocuments) {
        this.radiologyDocuments = radiologyDocuments;
    }

    @SerializedName("radiology_documents")
    private ArrayList<RadiologyOrder> radiologyDocuments;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the constructor's read order. The Parcel holds no
        // field names, so a reordered or extra write shifts every later value.
        dest.writeString(this.name);
        dest.writeString(this.typeName);
        // A null filePath is written as a -1 count, and createStringArrayList turns it back into
        // null.
        dest.writeStringList(this.filePath);
        dest.writeString(this.isPatient);
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.doctorName);
        dest.writeString(this.status);
        dest.writeString(this.note);
        dest.writeString(this.radiologyOrderDate);
        dest.writeString(this.createdBy);
        dest.writeString(this.created_at);
        // writeList writes each element with its class name, so nested orders, and their own
        // nested lists, are parcelled recursively.
        dest.writeList(this.radiologyOrders);
        dest.writeList(this.radiologyDocuments);
    }

    protected RadiologyOrder(Parcel in) {
        this.name = in.readString();
        this.typeName = in.readString();
        this.filePath = in.createStringArrayList();
        this.isPatient = in.readString();
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.doctorName = in.readString();
        this.status = in.readString();
        this.note = in.readString();
        this.radiologyOrderDate = in.readString();
        this.createdBy = in.readString();
        this.created_at = in.readString();
        // readList appends to a list it is given, so a fresh list is made first; a list that was
        // null when written comes back empty, not null.
        this.radiologyOrders = new ArrayList<RadiologyOrder>();
        in.readList(this.radiologyOrders, RadiologyOrder.class.getClassLoader());
        this.radiologyDocuments = new ArrayList<RadiologyOrder>();
        in.readList(this.radiologyDocuments, RadiologyOrder.class.getClassLoader());
    }

    public static final Parcelable.Creator<RadiologyOrder> CREATOR = new Parcelable.Creator<RadiologyOrder>() {
        @Override
        public RadiologyOrder createFromParcel(Parcel source) {
            return new RadiologyOrder(source);
        }

        @Override
        public RadiologyOrder[] newArray(int size) {
            return new RadiologyOrder[size];
        }
    };
}
