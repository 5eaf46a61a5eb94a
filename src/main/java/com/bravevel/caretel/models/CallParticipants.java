/*
 * Holds call fields (start, end and duration) and person fields (user id, name, speciality and
 * profile_img), all as strings from JSON. The participants key nests further CallParticipants, so
 * one object can carry children of the same type. writeToParcel and the Parcel constructor walk
 * the eight fields in one shared order and recurse into the nested list.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallParticipants implements Parcelable {
    @SerializedName("call_start")
    private String callStart;

    @SerializedName("call_end")
    private String callEnd;

    /**
     * The field keeps the JSON key's name, but its accessors are getUserId and setUserId.
     */
    @SerializedName("user_id")
    private String user_id;

    @SerializedName("name")
    private String name;

    /**
     * Duration is kept as the string the JSON sent; nothing in this class derives it from
     * callStart and callEnd.
     */
    @SerializedName("call_duration")
    private String callDuration;

    @SerializedName("speciality")
    private String speciality;

    @SerializedName("profile_img")
    private String profileImg;

    /**
     * Null when the key is absent, and writeTypedList with createTypedArrayList carries that null
     * across a Parcel unchanged.
     */
    @SerializedName("participants")
    private ArrayList<CallParticipants> participants;

    /**
     * The public no-arg constructor leaves every field null, including participants.
     */
    public CallParticipants() {
    }

    public String getCallStart() {
        return callStart;
    }

    public void setCallStart(String callStart) {
        this.callStart = callStart;
    }

    public String getCallEnd() {
        return callEnd;
    }

    public void setCallEnd(String callEnd) {
        this.callEnd = callEnd;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CallParticipants> getParticipants() {
        return participants;
    }

    public void setParticipants(ArrayList<CallParticipants> participants) {
        this.participants = participants;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    public static Creator<CallParticipants> getCREATOR() {
        return CREATOR;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callStart);
        dest.writeString(callEnd);
        dest.writeString(user_id);
        dest.writeString(name);
        dest.writeString(callDuration);
        dest.writeString(speciality);
        dest.writeString(profileImg);
        dest.writeTypedList(participants);
    }


    /**
     * Must mirror writeToParcel field for field. The nested list is read last because it was
     * written last, and each element is built by CREATOR calling this constructor again.
     */
    protected CallParticipants(Parcel in) {
        callStart = in.readString();
        callEnd = in.readString();
        user_id = in.readString();
        name = in.readString();
        callDuration = in.readString();
        speciality = in.readString();
        profileImg = in.readString();
        participants = in.createTypedArrayList(CallParticipants.CREATOR);
    }

    public static final Creator<CallParticipants> CREATOR = new Creator<CallParticipants>() {
        @Override
        public CallParticipants createFromParcel(Parcel in) {
            return new CallParticipants(in);
        }

        @Override
        public CallParticipants[] newArray(int size) {
            return new CallParticipants[size];
        }
    };
}
