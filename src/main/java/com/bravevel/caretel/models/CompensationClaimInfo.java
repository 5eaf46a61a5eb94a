/*
 * Holds workers' compensation claim details as six strings that Gson fills from JSON by their
 * @SerializedName keys. They are a workers_comp value, agent name, phone number, fax number, claim
 * number and initial injury date. The class implements Parcelable with a CREATOR factory and a
 * describeContents of 0, and getters and setters give access to each field.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CompensationClaimInfo implements Parcelable{

    @SerializedName("workers_comp")
    String workersComp;

    @SerializedName("agent_name")
    String agentName;

    @SerializedName("phone_no")
    String phoneNo;

    /**
     * This model reads the fax number from fax_number, while AccidentClaimInfo uses fax_no, so the
     * two claim types do not share one JSON key set.
     */
    @SerializedName("fax_number")
    String faxNumber;

    @SerializedName("claim_no")
    String claimNo;

    /**
     * The date stays an unparsed string, exactly as the JSON gave it.
     */
    @SerializedName("initial_injury_date")
    String initialInjuryDate;

    public String getWorkersComp() {
        return workersComp;
    }

    public void setWorkersComp(String workersComp) {
        this.workersComp = workersComp;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getClaimNo() {
        return claimNo;
    }

    public void setClaimNo(String claimNo) {
        this.claimNo = claimNo;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    public String getInitialInjuryDate() {
        return initialInjuryDate;
    }

    public void setInitialInjuryDate(String initialInjuryDate) {
        this.initialInjuryDate = initialInjuryDate;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    /**
     * Returns the same CREATOR object as the public static field.
     */
    public static Creator<CompensationClaimInfo> getCREATOR() {
        return CREATOR;
    }

    protected CompensationClaimInfo(Parcel in) {
    }

    public static final Creator<CompensationClaimInfo> CREATOR = new Creator<CompensationClaimInfo>() {
        @Override
        public CompensationClaimInfo createFromParcel(Parcel in) {
            return new CompensationClaimInfo(in);
        }

        @Override
        public CompensationClaimInfo[] newArray(int size) {
            return new CompensationClaimInfo[size];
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
