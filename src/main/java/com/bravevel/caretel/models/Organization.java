/*
 * Holds one organization unit's id, name and active flag, read by Gson from the
 * organization_unit_* and is_active keys and kept as Strings, and lets it pass between Android
 * components as a Parcelable. writeToParcel writes orgId, orgName, isActive in that order, and the
 * Parcel constructor reads them back in the same order. The no-argument constructor serves Gson
 * and code that fills the object through the setters.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Organization implements Parcelable {

    @SerializedName("organization_unit_id")
    private String orgId;
    @SerializedName("organization_unit_name")
    private String orgName;
    /**
     * Kept as the raw String from the JSON; this class does no conversion to boolean.
     */
    @SerializedName("is_active")
    private String isActive;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(orgId);
        parcel.writeString(orgName);
        parcel.writeString(isActive);

    }
    public Organization() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Organization(Parcel in) {
        orgId = in.readString();
        orgName = in.readString();
        isActive = in.readString();
    }

    public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel source) {
            return new Organization(source);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };
}
