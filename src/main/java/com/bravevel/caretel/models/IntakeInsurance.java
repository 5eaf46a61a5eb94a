/*
 * Holds one insurance entry that Gson reads from JSON, and passes it between Android components as
 * a Parcelable. The same class also serves as a response wrapper: insurances holds further
 * entries, and payerNames and servicetypes hold SpinnerPreset option lists. Several fields accept
 * alternate JSON keys. writeToParcel and the Parcel constructor keep one field order, writing the
 * typed insurance list first and then the two SpinnerPreset lists.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IntakeInsurance implements Parcelable {
    /**
     * Gson reads this from either id or insurance_id and writes it as id.
     */
    @SerializedName(alternate = {"insurance_id"}, value = "id")
    String id;
    String typeId;
    /**
     * The field named planName is filled from JSON key insurance_type.
     */
    @SerializedName("insurance_type")
    String planName;
    @SerializedName("payer_name")
    String payerName;
    @SerializedName("service_type_code")
    String serviceTypeCodeId;
    @SerializedName("contract_number")
    String contractNumber;
    @SerializedName("group_number")
    String groupNumber;
    @SerializedName("subscribers_name")
    String subscribersName;
    /**
     * Has no annotation, so Gson uses the key dob. It is kept as plain text and its format is not
     * checked here.
     */
    String dob;
    /**
     * Holds the text of JSON key file and is parcelled as a plain String.
     */
    @SerializedName("file")
    String filePath;
    @SerializedName("payer_id")
    String payerId;
    @SerializedName("service_name")
    String serviceName;
    @SerializedName("insurance_category")
    String insuranceCategory;
    /**
     * priorityId is mapped from JSON and has accessors, and writeToParcel and the Parcel
     * constructor include it.
     */
    @SerializedName("priority_id")
    String priorityId;

    public String getPriorityId() {
        return priorityId;
    }

    public void setPriorityId(String priorityId) {
        this.priorityId = priorityId;
    }

    /**
     * Static accessor that returns the same CREATOR instance declared below.
     */
    public static Creator<IntakeInsurance> getCREATOR() {
        return CREATOR;
    }

    public ArrayList<SpinnerPreset> getPayerNames() {
        return payerNames;
    }

    public String getPayerId() {
        return payerId;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public void setPayerNames(ArrayList<SpinnerPreset> payerNames) {
        this.payerNames = payerNames;
    }

    public ArrayList<SpinnerPreset> getServicetypes() {
        return servicetypes;
    }

    public void setServicetypes(ArrayList<SpinnerPreset> servicetypes) {
        this.servicetypes = servicetypes;
    }

    /**
     * Accepts insurance_list, insuranceList or insurancelist when reading and is written as
     * insurance_list.
     */
    @SerializedName(alternate = {"insuranceList", "insurancelist"},value = "insurance_list")
    private ArrayList<IntakeInsurance> insurances;

    /**
     * These option lists use the JSON keys payername and servicetypecode. They are parcelled with
     * writeList, so each element goes through the generic value path rather than a typed CREATOR.
     */
    @SerializedName("payername")
    private ArrayList<SpinnerPreset> payerNames;

    @SerializedName("servicetypecode")
    private ArrayList<SpinnerPreset> servicetypes;

    /**
     * Gson uses this no-arg constructor, so missing core keys read as empty text. payerId,
     * serviceName, insuranceCategory, priorityId and the three lists are not set here and start as
     * null.
     */
    public IntakeInsurance() {
        this.id = "";
        this.typeId = "";
        this.planName = "";
        this.payerName = "";
        this.serviceTypeCodeId = "";
        this.contractNumber = "";
        this.groupNumber = "";
        this.subscribersName = "";
        this.dob = "";
        this.filePath = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getServiceTypeCodeId() {
        return serviceTypeCodeId;
    }

    public void setServiceTypeCodeId(String serviceTypeCodeId) {
        this.serviceTypeCodeId = serviceTypeCodeId;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getSubscribersName() {
        return subscribersName;
    }

    public void setSubscribersName(String subscribersName) {
        this.subscribersName = subscribersName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getInsuranceCategory() {
        return insuranceCategory;
    }

    public void setInsuranceCategory(String insuranceCategory) {
        this.insuranceCategory = insuranceCategory;
    }

    public ArrayList<IntakeInsurance> getInsurances() {
        return insurances;
    }

    public void setInsurances(ArrayList<IntakeInsurance> insurances) {
        this.insurances = insurances;
    }

    public static final Creator<IntakeInsurance> CREATOR = new Creator<IntakeInsurance>() {
        @Override
        public IntakeInsurance createFromParcel(Parcel source) {
            return new IntakeInsurance(source);
        }

        @Override
        public IntakeInsurance[] newArray(int size) {
            return new IntakeInsurance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor mirrors this order. payerId is written right after payerName, which
     * is not where it is declared.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.typeId);
        dest.writeString(this.planName);
        dest.writeString(this.payerName);
        dest.writeString(this.payerId);
        dest.writeString(this.serviceTypeCodeId);
        dest.writeString(this.contractNumber);
        dest.writeString(this.groupNumber);
        dest.writeString(this.subscribersName);
        dest.writeString(this.dob);
        dest.writeString(this.filePath);
        dest.writeString(this.serviceName);
        dest.writeString(this.insuranceCategory);
        dest.writeString(this.priorityId);
        // Each nested entry is written with its own writeToParcel, so it carries its own nested
        // lists too.
        dest.writeTypedList(this.insurances);
        dest.writeList(this.payerNames);
        dest.writeList(this.servicetypes);
    }

    /**
     * Reads in the write order above; the nested insurance list is rebuilt through this class's
     * CREATOR.
     */
    protected IntakeInsurance(Parcel in) {
        this.id = in.readString();
        this.typeId = in.readString();
        this.planName = in.readString();
        this.payerName = in.readString();
        this.payerId = in.readString();
        this.serviceTypeCodeId = in.readString();
        this.contractNumber = in.readString();
        this.groupNumber = in.readString();
        this.subscribersName = in.readString();
        this.dob = in.readString();
        this.filePath = in.readString();
        this.serviceName = in.readString();
        this.insuranceCategory = in.readString();
        this.priorityId = in.readString();
        this.insurances = in.createTypedArrayList(CREATOR);
        // The target lists are created before readList fills them, so payerNames and servicetypes
        // are never null after unparcelling. The SpinnerPreset class loader lets the elements be
        // rebuilt.
        this.payerNames = new ArrayList<>();
        in.readList(payerNames,SpinnerPreset.class.getClassLoader());
        this.servicetypes = new ArrayList<>();
        in.readList(servicetypes,SpinnerPreset.class.getClassLoader());
    }
}
