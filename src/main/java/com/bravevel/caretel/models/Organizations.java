/*
 * Holds an organization's id, name and concent_form string. Through organizationList it also holds
 * a list of further Organizations, so one parsed response can act as a wrapper whose list holds
 * the entries. Gson fills the fields by their @SerializedName keys. For Parcelable support, id,
 * name, the typed list and concentForm are written in that order, and the Parcel constructor reads
 * them in the same order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model Class for keep organization list details
 */


public class Organizations implements Parcelable {

    @SerializedName("organization_id")
    String organizationId;

    @SerializedName("organization_name")
    String organizationName;

    /**
     * Nested entries of the same type. This is null when organization_list is missing from the
     * JSON, and the null survives a Parcel round trip.
     */
    @SerializedName("organization_list")
    ArrayList<Organizations> organizationList;
    @SerializedName("concent_form")
    String concentForm;

    public String getConcentForm() {
        return concentForm;
    }

    public void setConcentForm(String concentForm) {
        this.concentForm = concentForm;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public ArrayList<Organizations> getOrganizationList() {
        return organizationList;
    }

    public void setOrganizationList(ArrayList<Organizations> organizationList) {
        this.organizationList = organizationList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(organizationId);
        parcel.writeString(organizationName);
        // Each element is written through its own writeToParcel, so nested lists are written
        // depth-first before concentForm.
        parcel.writeTypedList(organizationList);
        parcel.writeString(concentForm);
    }

    public Organizations() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Organizations(Parcel in) {

        organizationId =in.readString();
        organizationName = in.readString();
        // Uses this class's own CREATOR, so nested entries are rebuilt recursively. This read must
        // stay between the name and concentForm reads to match writeToParcel.
        organizationList = in.createTypedArrayList(CREATOR);
        concentForm = in.readString();
    }

    public static final Parcelable.Creator<Organizations> CREATOR = new Parcelable.Creator<Organizations>() {
        @Override
        public Organizations createFromParcel(Parcel source) {
            return new Organizations(source);
        }

        @Override
        public Organizations[] newArray(int size) {
            return new Organizations[size];
        }
    };
}
