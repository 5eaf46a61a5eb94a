/*
 * Holds one primary-insurance record and lets Gson fill it from the JSON keys named in
 * @SerializedName. The record carries payer, plan, policy and group numbers, payer id, a file path
 * and an image size, and it can be passed between Android components as a Parcelable. The same
 * class also acts as a wrapper, because its "insurance_data" list holds nested records of this
 * class, so one response object can carry many records. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, since a Parcel is read back by position only.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PrimaryInsuranceInfo implements Parcelable
{

    @SerializedName("payer")
    String payer;
    @SerializedName("plan")
    String plan;
    @SerializedName("policy_no")
    String policyNo;
    @SerializedName("group_no")
    String grpno;
    @SerializedName("payer_id")
    String payerId;

    public String getPayerId() {
        return payerId;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    /**
     * Nested records go through writeTypedList and createTypedArrayList with this class's own
     * CREATOR, so each element is parcelled recursively. A null list is written as null and comes
     * back null.
     */
    @SerializedName("insurance_data")
    ArrayList<PrimaryInsuranceInfo> insuranceDataArrayList;

    /**
     * Has no annotation, so Gson maps it from the JSON key "id", which matches the field name.
     */
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGrpno() {
        return grpno;
    }

    public void setGrpno(String grpno) {
        this.grpno = grpno;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public ArrayList<PrimaryInsuranceInfo> getInsuranceDataArrayList() {
        return insuranceDataArrayList;
    }

    public void setInsuranceDataArrayList(ArrayList<PrimaryInsuranceInfo> insuranceDataArrayList) {
        this.insuranceDataArrayList = insuranceDataArrayList;
    }


    @SerializedName("file_path")
    String file_path;

    @SerializedName("image_size")
    String filesize;


    public String getFile_path() {
        return file_path;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public static Creator<PrimaryInsuranceInfo> getCREATOR() {
        return CREATOR;
    }

    /**
     * Writes nine values in a fixed order: payer, plan, policyNo, grpno, the nested list,
     * file_path, id, filesize, payerId. Adding a field means inserting it at the same position
     * here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(payer);
        parcel.writeString(plan);
        parcel.writeString(policyNo);
        parcel.writeString(grpno);
        parcel.writeTypedList(insuranceDataArrayList);
        parcel.writeString(file_path);
        parcel.writeString(id);
        parcel.writeString(filesize);
        parcel.writeString(payerId);
    }

    /**
     * Gson calls this no-argument constructor when it deserializes, so every field starts null
     * until the JSON or a setter sets it.
     */
    public PrimaryInsuranceInfo(){

    }

    public static final Parcelable.Creator<PrimaryInsuranceInfo> CREATOR= new Creator<PrimaryInsuranceInfo>() {
        @Override
        public PrimaryInsuranceInfo createFromParcel(Parcel parcel) {
            return new PrimaryInsuranceInfo(parcel);
        }

        @Override
        public PrimaryInsuranceInfo[] newArray(int i) {
            return new PrimaryInsuranceInfo[i];
        }
    };

    /**
     * Mirrors writeToParcel value for value. Reading in any other order would shift values into
     * the wrong fields, for example the plan into payer.
     */
    protected PrimaryInsuranceInfo(Parcel parcel) {
        payer = parcel.readString();
        plan = parcel.readString();
        policyNo = parcel.readString();
        grpno = parcel.readString();
        insuranceDataArrayList = parcel.createTypedArrayList(CREATOR);
        file_path = parcel.readString();
        id = parcel.readString();
        filesize = parcel.readString();
        payerId = parcel.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
