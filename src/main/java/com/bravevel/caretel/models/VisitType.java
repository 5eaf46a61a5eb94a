/*
 * Holds a visit sub-type: an id, a display name taken from the "sub_type_name" key, and a
 * "visit_sub_type" list of nested entries of the same class. Gson fills it from JSON. As a
 * Parcelable it writes and reads id, name and the nested list in that order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VisitType implements Parcelable {

    @SerializedName("id")
    String id;

    @SerializedName("sub_type_name")
    String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Nested sub-types are parcelled recursively through this class's CREATOR. A null list stays
     * null across a Parcel.
     */
    @SerializedName("visit_sub_type")
    private ArrayList<VisitType> visittypes;

    public ArrayList<VisitType> getVisittypes() {
        return visittypes;
    }

    public void setVisittypes(ArrayList<VisitType> visittypes) {
        this.visittypes = visittypes;
    }

    public static Creator<VisitType> getCREATOR() {
        return CREATOR;
    }

    /**
     * Starts id and name as empty strings, so toString on a freshly constructed object returns ""
     * rather than null.
     */
    public VisitType(){
        id = "";
        name = "";
    }

    /**
     * Returns only the name, so any component that renders items with toString, such as an
     * ArrayAdapter, shows the sub-type name.
     */
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VisitType> CREATOR= new Creator<VisitType>() {
        @Override
        public VisitType createFromParcel(Parcel parcel) {
            return new VisitType(parcel);
        }

        @Override
        public VisitType[] newArray(int i) {
            return new VisitType[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeTypedList(visittypes);
    }

    /**
     * A null name written by writeToParcel is read back as null here; it is not reset to the empty
     * default.
     */
    protected VisitType(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        visittypes = parcel.createTypedArrayList(CREATOR);
    }
}
