/*
 * The fetchUsersList wrapper and each directory doctor share this Gson-parsed class, and the
 * wrapper's userArrayList holds the doctors. Each object is parceled with its own list first and
 * then seven strings, and the Parcel constructor reads them back in the same order. onlineStatus
 * is the one field with a setter, so a status changed after parsing is what gets parceled.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A doctor of the directory with presence; the fetchUsersList answer holds the doctors, of this
 * same type, under "online_user_data".
 */
public class OnlineUser implements Parcelable {
    /**
     * Null on any entry whose JSON lacks the key. writeTypedList then writes -1, which
     * createTypedArrayList turns back into null.
     */
    @SerializedName("online_user_data")
    ArrayList<OnlineUser> userArrayList;
    @SerializedName("user_id")
    String userId;
    @SerializedName("user_name")
    String userName;
    @SerializedName("doctor_id")
    String doctorId;
    String city;
    String speciality;
    @SerializedName("speciality_id")
    String specialityId;
    @SerializedName("online_status")
    String onlineStatus;

    public OnlineUser() {
    }

    public ArrayList<OnlineUser> getUserArrayList() {
        return userArrayList;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getCity() {
        return city;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getSpecialityId() {
        return specialityId;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    /**
     * Updates presence on this object in place; the new value is what a later writeToParcel
     * carries.
     */
    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.userArrayList);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.doctorId);
        dest.writeString(this.city);
        dest.writeString(this.speciality);
        dest.writeString(this.specialityId);
        dest.writeString(this.onlineStatus);
    }

    /**
     * Reads the list first because writeToParcel writes it first; the strings follow from userId
     * to onlineStatus.
     */
    protected OnlineUser(Parcel in) {
        this.userArrayList = in.createTypedArrayList(OnlineUser.CREATOR);
        this.userId = in.readString();
        this.userName = in.readString();
        this.doctorId = in.readString();
        this.city = in.readString();
        this.speciality = in.readString();
        this.specialityId = in.readString();
        this.onlineStatus = in.readString();
    }

    public static final Creator<OnlineUser> CREATOR = new Creator<OnlineUser>() {
        @Override
        public OnlineUser createFromParcel(Parcel source) {
            return new OnlineUser(source);
        }

        @Override
        public OnlineUser[] newArray(int size) {
            return new OnlineUser[size];
        }
    };
}
