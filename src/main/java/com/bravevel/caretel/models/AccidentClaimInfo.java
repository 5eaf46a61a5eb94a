/*
 * Holds the insurance-claim details of an accident as eight string fields. Gson fills them from
 * JSON through their @SerializedName keys, and getters and setters read or change them. The class
 * also implements Parcelable so it can be passed inside an Android Bundle or Intent, with CREATOR
 * as the factory the platform looks up by reflection.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccidentClaimInfo implements Parcelable{


    /**
     * Gson matches this field to the insurance_comp key. A key absent from the JSON leaves its
     * field null, so callers must expect null from any getter in this class.
     */
    @SerializedName("insurance_comp")
    String insuranceComp;

    @SerializedName("policy_no")
    String policyNo;

    @SerializedName("name_of_res_party")
    String nameOfResParty;

    @SerializedName("agent_name")
    String agentName;

    @SerializedName("phone_no")
    String phoneNo;

    @SerializedName("fax_no")
    String faxNo;

    /**
     * Stored from the claim_no key, next to initial_injury_date below. That date is kept as the
     * raw string from the JSON, with no parsing or format check.
     */
    @SerializedName("claim_no")
    String claimNo;
    @SerializedName("initial_injury_date")
    String initialInjuryDate;

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getFaxNo() {
        return faxNo;
    }

    public void setFaxNo(String faxNo) {
        this.faxNo = faxNo;
    }

    public String getClaimNo() {
        return claimNo;
    }

    public void setClaimNo(String claimNo) {
        this.claimNo = claimNo;
    }

    public String getInitialInjuryDate() {
        return initialInjuryDate;
    }

    public void setInitialInjuryDate(String initialInjuryDate) {
        this.initialInjuryDate = initialInjuryDate;
    }

    /**
     * Static accessor that returns the same CREATOR instance as the public field, for code that
     * reaches it through a method instead of the field.
     */
    public static Creator<AccidentClaimInfo> getCREATOR() {
        return CREATOR;
    }

    public String getNameOfResParty() {
        return nameOfResParty;
    }

    public void setNameOfResParty(String nameOfResParty) {
        this.nameOfResParty = nameOfResParty;
    }

    public String getInsuranceComp() {
        return insuranceComp;
    }

    public void setInsuranceComp(String insuranceComp) {
        this.insuranceComp = insuranceComp;
    }

    protected AccidentClaimInfo(Parcel in) {
    }

    public static final Creator<AccidentClaimInfo> CREATOR = new Creator<AccidentClaimInfo>() {
        @Override
        public AccidentClaimInfo createFromParcel(Parcel in) {
            return new AccidentClaimInfo(in);
        }

        @Override
        public AccidentClaimInfo[] newArray(int size) {
            return new AccidentClaimInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
