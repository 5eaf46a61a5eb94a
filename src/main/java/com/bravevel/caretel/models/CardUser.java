/*
 * Holds ten string fields of an identity card, filled by Gson from their snake_case keys or their
 * plain field names. writeToParcel writes the ten strings in one fixed order. The protected Parcel
 * constructor, which CREATOR calls, reads them back in that same order, so a CardUser passed in an
 * Intent arrives with every field intact.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Identity read from an ID card, passed between the registration screens as a Parcelable.
 */
public class CardUser implements Parcelable {
    @SerializedName("identification_number")
    String identificationNumber;
    String title;
    @SerializedName("first_name")
    String firstName;
    @SerializedName("middle_name")
    String middleName;
    @SerializedName("last_name")
    String lastName;
    /**
     * The Thai name comes from its own key, separate from the first, middle and last name fields.
     */
    @SerializedName("thai_name")
    String thaiName;
    String dob;
    String address;
    @SerializedName("issue_date")
    String issueDate;
    /**
     * Filled from the expiry_date key; callers read it through getExpiyDate.
     */
    @SerializedName("expiry_date")
    String expiyDate;

    /**
     * No-argument constructor for Gson and callers; all fields stay null until set by parsing.
     */
    public CardUser() {
    }

    public String getIdentificationNumber() {
        return identificationNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getThaiName() {
        return thaiName;
    }

    public String getDob() {
        return dob;
    }

    public String getAddress() {
        return address;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getExpiyDate() {
        return expiyDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor exactly, or
        // every following field would be read into the wrong place.
        dest.writeString(this.identificationNumber);
        dest.writeString(this.title);
        dest.writeString(this.firstName);
        dest.writeString(this.middleName);
        dest.writeString(this.lastName);
        dest.writeString(this.thaiName);
        dest.writeString(this.dob);
        dest.writeString(this.address);
        dest.writeString(this.issueDate);
        dest.writeString(this.expiyDate);
    }

    /**
     * Mirrors writeToParcel: reads the same ten strings in the same sequence. A null written there
     * comes back as null.
     */
    protected CardUser(Parcel in) {
        this.identificationNumber = in.readString();
        this.title = in.readString();
        this.firstName = in.readString();
        this.middleName = in.readString();
        this.lastName = in.readString();
        this.thaiName = in.readString();
        this.dob = in.readString();
        this.address = in.readString();
        this.issueDate = in.readString();
        this.expiyDate = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when it rebuilds a CardUser from a Parcel.
     */
    public static final Creator<CardUser> CREATOR = new Creator<CardUser>() {
        @Override
        public CardUser createFromParcel(Parcel source) {
            return new CardUser(source);
        }

        @Override
        public CardUser[] newArray(int size) {
            return new CardUser[size];
        }
    };
}
