/*
 * Gson builds a Family from one member object of the family answer, and the class also travels
 * between Android components as a Parcelable. writeToParcel writes the fifteen string fields in
 * declaration order, and the Parcel constructor reads them back in that same order. The two lists
 * must therefore change together: adding, removing or reordering a field on one side only shifts
 * every later value into the wrong field. Null fields survive the trip, since a parcel string can
 * be null.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A family member of the signed-in user: the provider under "provider_details" or a dependent under
 * "dependent_details" of FamilyMemberMaster.
 */
public class Family implements Parcelable {
    @SerializedName("user_id")
    String userId;
    @SerializedName("patient_id")
    String patientId;
    String mrn;
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    String gender;
    String age;
    String dob;
    String email;
    String address;
    String pincode;
    @SerializedName("relation_id")
    String relationId;
    @SerializedName("relation_name")
    String relationName;
    @SerializedName("profile_image")
    String profileImage;
    @SerializedName("last_visit_date")
    String lastVisitDate;

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument one, so this empty
     * constructor keeps a plain way to create the object.
     */
    public Family() {
    }

    public String getUserId() {
        return userId;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getMrn() {
        return mrn;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getPincode() {
        return pincode;
    }

    public String getRelationId() {
        return relationId;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getLastVisitDate() {
        return lastVisitDate;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors; every field written is a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.patientId);
        dest.writeString(this.mrn);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.gender);
        dest.writeString(this.age);
        dest.writeString(this.dob);
        dest.writeString(this.email);
        dest.writeString(this.address);
        dest.writeString(this.pincode);
        dest.writeString(this.relationId);
        dest.writeString(this.relationName);
        dest.writeString(this.profileImage);
        dest.writeString(this.lastVisitDate);
    }

    /**
     * Reads must follow writeToParcel's order exactly, because a parcel holds only a sequence of
     * values with no field names.
     */
    protected Family(Parcel in) {
        this.userId = in.readString();
        this.patientId = in.readString();
        this.mrn = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.gender = in.readString();
        this.age = in.readString();
        this.dob = in.readString();
        this.email = in.readString();
        this.address = in.readString();
        this.pincode = in.readString();
        this.relationId = in.readString();
        this.relationName = in.readString();
        this.profileImage = in.readString();
        this.lastVisitDate = in.readString();
    }

    /**
     * The framework finds this field by the exact name CREATOR to rebuild Family objects from a
     * parcel; newArray returns an array of nulls for it to fill.
     */
    public static final Creator<Family> CREATOR = new Creator<Family>() {
        @Override
        public Family createFromParcel(Parcel source) {
            return new Family(source);
        }

        @Override
        public Family[] newArray(int size) {
            return new Family[size];
        }
    };
}
