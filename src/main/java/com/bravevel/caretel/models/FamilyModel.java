/*
 * Plain data holder for a family member's name, date of birth, policy number and last
 * consultation, with a list for grouping such members. It has no Gson annotations, so any JSON
 * mapping uses the field names as keys. writeToParcel and the Parcel constructor move the five
 * string fields in one fixed order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FamilyModel implements Parcelable {
    /**
     * Fields are package-private, so code in the same package can reach them directly as well as
     * through the getters.
     */
    String memberName;
    String dob;
    String policyNo;
    String lastConsultName;
    String lastConsultDate;
    /**
     * Nested list of members of this same type.
     */
    ArrayList<FamilyModel> familyModelsList;

    public ArrayList<FamilyModel> getFamilyModelsList() {
        return familyModelsList;
    }

    public void setFamilyModelsList(ArrayList<FamilyModel> familyModelsList) {
        this.familyModelsList = familyModelsList;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getLastConsultName() {
        return lastConsultName;
    }

    public void setLastConsultName(String lastConsultName) {
        this.lastConsultName = lastConsultName;
    }

    public String getLastConsultDate() {
        return lastConsultDate;
    }

    public void setLastConsultDate(String lastConsultDate) {
        this.lastConsultDate = lastConsultDate;
    }

    /**
     * Returns the CREATOR used for unparceling.
     */
    public static Creator<FamilyModel> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor exactly.
        dest.writeString(this.memberName);
        dest.writeString(this.dob);
        dest.writeString(this.policyNo);
        dest.writeString(this.lastConsultName);
        dest.writeString(this.lastConsultDate);
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public FamilyModel() {
    }

    /**
     * Reads the strings back in the same order writeToParcel wrote them.
     */
    protected FamilyModel(Parcel in) {
        this.memberName = in.readString();
        this.dob = in.readString();
        this.policyNo = in.readString();
        this.lastConsultName = in.readString();
        this.lastConsultDate = in.readString();
    }

    public static final Parcelable.Creator<FamilyModel> CREATOR = new Parcelable.Creator<FamilyModel>() {
        @Override
        public FamilyModel createFromParcel(Parcel source) {
            return new FamilyModel(source);
        }

        @Override
        public FamilyModel[] newArray(int size) {
            return new FamilyModel[size];
        }
    };
}
