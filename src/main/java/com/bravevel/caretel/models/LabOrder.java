/*
 * Models a lab order entry as it arrives in JSON and as it is passed between Android components as
 * a Parcelable. Gson maps most fields through SerializedName keys. orderId, category_id,
 * sub_category_id and price have no annotation, so Gson matches them by their own field names. An
 * entry can hold two nested lists of LabOrder, read from "laborder_list" and "laborder_documents",
 * so the same type serves both a parent entry and its children. writeToParcel and the Parcel
 * constructor must handle all twenty fields in the same order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LabOrder implements Parcelable {

    /**
     * These three fields have no annotation, so their JSON keys are "orderId", "category_id" and
     * "sub_category_id" exactly as spelled here.
     */
    private String orderId, category_id, sub_category_id;
    @SerializedName("header_name")
    private String orderName;
    @SerializedName("sub_header")
    private String orderType;
    @SerializedName("result_status")
    private String status;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("doctor_name")
    private String doctorName;
    @SerializedName("is_patient")
    private String isPatient;
    @SerializedName("created_by")
    private String createdBy;
    /**
     * The note is read from the "title" key.
     */
    @SerializedName("title")
    private String note;
    @SerializedName("external_center_id")
    private String externalCenterId;
    @SerializedName("external_center_name")
    private String externalCenterName;
    @SerializedName("mail_sent_status")
    private String mailStatus;
    /**
     * The order date is read from the "uploaded_date" key.
     */
    @SerializedName("uploaded_date")
    private String labOrderDate;
    /**
     * Each element is itself a LabOrder that may carry its own lists. Parcelling therefore
     * recurses through writeList and readList down to entries whose lists are empty or null.
     */
    @SerializedName("laborder_list")
    private ArrayList<LabOrder> labOrders;
    @SerializedName("laborder_documents")
    private ArrayList<LabOrder> labOrderDocuments;

    public ArrayList<LabOrder> getLabOrders() {
        return labOrders;
    }

    public void setLabOrders(ArrayList<LabOrder> labOrders) {
        this.labOrders = labOrders;
    }

    public ArrayList<LabOrder> getLabOrderDocuments() {
        return labOrderDocuments;
    }

    public void setLabOrderDocuments(ArrayList<LabOrder> labOrderDocuments) {
        this.labOrderDocuments = labOrderDocuments;
    }

    /**
     * An int, so a missing JSON key leaves it at 0 rather than null. It is parcelled with writeInt
     * and read back with readInt.
     */
    private int price;
    @SerializedName("filePath")
    private ArrayList<String> filePath;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Static accessor that returns the same object as the public CREATOR field.
     */
    public static Creator<LabOrder> getCREATOR() {
        return CREATOR;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getIsPatient() {
        return isPatient;
    }

    public void setIsPatient(String isPatient) {
        this.isPatient = isPatient;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getLabOrderDate() {
        return labOrderDate;
    }

    public void setLabOrderDate(String labOrderDate) {
        this.labOrderDate = labOrderDate;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSub_category_id() {
        return sub_category_id;
    }

    public void setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }


    public String getExternalCenterId() {
        return externalCenterId;
    }

    public void setExternalCenterId(String externalCenterId) {
        this.externalCenterId = externalCenterId;
    }

    public String getExternalCenterName() {
        return externalCenterName;
    }

    public void setExternalCenterName(String externalCenterName) {
        this.externalCenterName = externalCenterName;
    }

    public String getMailStatus() {
        return mailStatus;
    }

    public void setMailStatus(String mailStatus) {
        this.mailStatus = mailStatus;
    }

    public LabOrder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order does not follow the declaration order. filePath goes between
        // labOrderDate and isPatient, and price goes between note and externalCenterId. The
        // constructor reads in exactly this order, so moving one write without its matching read
        // shifts every field after it.
        dest.writeString(this.orderId);
        dest.writeString(this.category_id);
        dest.writeString(this.sub_category_id);
        dest.writeString(this.orderName);
        dest.writeString(this.orderType);
        dest.writeString(this.status);
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.doctorName);
        dest.writeString(this.labOrderDate);
        // Pairs with createStringArrayList in the constructor, which rebuilds the path strings as
        // a new ArrayList.
        dest.writeStringList(this.filePath);
        dest.writeString(this.isPatient);
        dest.writeString(this.createdBy);
        dest.writeString(this.note);
        dest.writeInt(this.price);
        dest.writeString(this.externalCenterId);
        dest.writeString(this.externalCenterName);
        dest.writeString(this.mailStatus);
        // writeList tags each element with its type. The reader therefore needs a class loader
        // that can find LabOrder, which the constructor passes to readList.
        dest.writeList(this.labOrders);
        dest.writeList(this.labOrderDocuments);
    }

    /**
     * Rebuilds an entry from a parcel written by writeToParcel, reading the fields back in the
     * same order.
     */
    protected LabOrder(Parcel in) {
        this.orderId = in.readString();
        this.category_id = in.readString();
        this.sub_category_id = in.readString();
        this.orderName = in.readString();
        this.orderType = in.readString();
        this.status = in.readString();
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.doctorName = in.readString();
        this.labOrderDate = in.readString();
        this.filePath = in.createStringArrayList();
        this.isPatient = in.readString();
        this.createdBy = in.readString();
        this.note = in.readString();
        this.price = in.readInt();
        this.externalCenterId = in.readString();
        this.externalCenterName = in.readString();
        this.mailStatus = in.readString();
        // Fresh lists are created before readList fills them, so these two fields are non-null
        // after unparcelling. On a Gson-built instance they stay null when the key is absent.
        this.labOrders = new ArrayList<LabOrder>();
        in.readList(this.labOrders, LabOrder.class.getClassLoader());
        this.labOrderDocuments = new ArrayList<LabOrder>();
        in.readList(this.labOrderDocuments, LabOrder.class.getClassLoader());
    }

    /**
     * Parcel and readList use this field to rebuild LabOrder objects, including the nested ones
     * inside the two lists.
     */
    public static final Creator<LabOrder> CREATOR = new Creator<LabOrder>() {
        @Override
        public LabOrder createFromParcel(Parcel source) {
            return new LabOrder(source);
        }

        @Override
        public LabOrder[] newArray(int size) {
            return new LabOrder[size];
        }
    };
}
