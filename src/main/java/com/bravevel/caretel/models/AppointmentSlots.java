/*
 * Describes a bookable time slot as strings that Gson takes from JSON: a start time, an end time,
 * a blocked flag, and a late-consultation flag with its message. The slots key nests a list of
 * further AppointmentSlots, so one object can act as a group holding child slots of the same type.
 * Parcel support lets a slot and all its children be passed between Android components.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppointmentSlots implements Parcelable {
    String time;
    /**
     * Held as the raw JSON string, so callers compare its text rather than a boolean.
     */
    String blocked;
    @SerializedName("late_consultation")
    String lateConsultation;
    @SerializedName("late_consultation_msg")
    String lateConsultationMessage;
    @SerializedName("end_time")
    String endTime;
    @SerializedName("slots")
    ArrayList<AppointmentSlots> slotsArrayList;

    public String getLateConsultation() {
        return lateConsultation;
    }

    public void setLateConsultation(String lateConsultation) {
        this.lateConsultation = lateConsultation;
    }

    public String getLateConsultationMessage() {
        return lateConsultationMessage;
    }

    public void setLateConsultationMessage(String lateConsultationMessage) {
        this.lateConsultationMessage = lateConsultationMessage;
    }

    public static Creator<AppointmentSlots> getCREATOR() {
        return CREATOR;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBlocked() {
        return blocked;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ArrayList<AppointmentSlots> getSlotsArrayList() {
        return slotsArrayList;
    }

    public void setSlotsArrayList(ArrayList<AppointmentSlots> slotsArrayList) {
        this.slotsArrayList = slotsArrayList;
    }

    public AppointmentSlots() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order here is time, blocked, endTime, the nested list, then the two
        // late-consultation strings. It differs from the declaration order, and only its match
        // with the constructor below matters, so any new field must go in at the same point in
        // both.
        dest.writeString(time);
        dest.writeString(blocked);
        dest.writeString(endTime);
        dest.writeTypedList(slotsArrayList);
        dest.writeString(lateConsultation);
        dest.writeString(lateConsultationMessage);
    }


    protected AppointmentSlots(Parcel in) {
        time = in.readString();
        blocked = in.readString();
        endTime = in.readString();
        // Nested slots are rebuilt recursively through CREATOR, and a list written as null comes
        // back as null.
        slotsArrayList = in.createTypedArrayList(AppointmentSlots.CREATOR);
        lateConsultation = in.readString();
        lateConsultationMessage = in.readString();
    }

    public static final Creator<AppointmentSlots> CREATOR = new Creator<AppointmentSlots>() {
        @Override
        public AppointmentSlots createFromParcel(Parcel in) {
            return new AppointmentSlots(in);
        }

        @Override
        public AppointmentSlots[] newArray(int size) {
            return new AppointmentSlots[size];
        }
    };
}
