/*
 * Holds a secondary-insurance record plus an "insurance_data" list of nested records of the same
 * class. Its JSON keys are the same as the primary record's: payer, plan, policy_no, group_no,
 * payer_id, file_path and image_size. Gson fills every annotated field. The Parcelable side
 * carries only the nested list, id, file_path, filesize and payerId. As a result secPayer,
 * secPlan, secPolicyNo and groupNo come back null after a Parcel round trip.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SecondaryInsurance implements Parcelable {


    @SerializedName("payer") String secPayer;
    @SerializedName("plan") String secPlan;
    @SerializedName("policy_no") String secPolicyNo;
    @SerializedName("group_no") String groupNo;
    @SerializedName("insurance_data") ArrayList<SecondaryInsurance> insuranceDataArrayList;
    @SerializedName("payer_id") String payerId;

    public String getPayerId() {
        return payerId;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    @SerializedName("file_path") String file_path;

    @SerializedName("image_size") String filesize;

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    /**
     * Has no annotation, so Gson maps it from the JSON key "id" by the field name.
     */
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<SecondaryInsurance> getInsuranceDataArrayList() {
        return insuranceDataArrayList;
    }

    public void setInsuranceDataArrayList(ArrayList<SecondaryInsurance> insuranceDataArrayList) {
        this.insuranceDataArrayList = insuranceDataArrayList;
    }

    public String getSecPayer() {
        return secPayer;
    }

    public void setSecPayer(String secPayer) {
        this.secPayer = secPayer;
    }

    public String getSecPlan() {
        return secPlan;
    }

    public void setSecPlan(String secPlan) {
        this.secPlan = secPlan;
    }

    public String getSecPolicyNo() {
        return secPolicyNo;
    }

    public void setSecPolicyNo(String secPolicyNo) {
        this.secPolicyNo = secPolicyNo;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public static Creator<SecondaryInsurance> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads five values in writeToParcel's order, starting with the nested list, which is rebuilt
     * recursively through this class's CREATOR. It is the only constructor, so Gson allocates
     * instances without calling it.
     */
    protected SecondaryInsurance(Parcel in) {
        insuranceDataArrayList = in.createTypedArrayList(CREATOR);
        id = in.readString();
        file_path = in.readString();
        filesize = in.readString();
        payerId = in.readString();
    }

    public static final Creator<SecondaryInsurance> CREATOR = new Creator<SecondaryInsurance>() {
        @Override
        public SecondaryInsurance createFromParcel(Parcel in) {
            return new SecondaryInsurance(in);
        }

        @Override
        public SecondaryInsurance[] newArray(int size) {
            return new SecondaryInsurance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is the list, id, file_path, filesize, then payerId. The Parcel constructor depends on
     * this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(insuranceDataArrayList);
        parcel.writeString(id);
        parcel.writeString(file_path);
        parcel.writeString(filesize);
        parcel.writeString(payerId);
    }
}
