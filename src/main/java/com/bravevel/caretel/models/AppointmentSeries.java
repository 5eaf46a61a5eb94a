/*
 * Carries one appointment entry between Android screens through a Parcel. It holds a date, a from
 * time, a to time and a count as strings, plus the selected list position and a list of selected
 * slot indexes. No field has a @SerializedName annotation. writeToParcel and the Parcel
 * constructor keep the six fields in one fixed order, and any new field must be added at the same
 * point in both.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppointmentSeries implements Parcelable {

    String appointmentDate;
    String appointmentTimeFrom;
    String appointmentTimeTo;
    String appointmentCount;
    /**
     * A plain int, so an unset position reads as 0 rather than as a missing value.
     */
    int selectedPos;
    ArrayList<Integer> selectedSlotsArray;

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public ArrayList<Integer> getSelectedSlotsArray() {
        return selectedSlotsArray;
    }

    public void setSelectedSlotsArray(ArrayList<Integer> selectedSlotsArray) {
        this.selectedSlotsArray = selectedSlotsArray;
    }

    public String getAppointmentTimeFrom() {
        return appointmentTimeFrom;
    }

    public void setAppointmentTimeFrom(String appointmentTimeFrom) {
        this.appointmentTimeFrom = appointmentTimeFrom;
    }

    public String getAppointmentTimeTo() {
        return appointmentTimeTo;
    }

    public void setAppointmentTimeTo(String appointmentTimeTo) {
        this.appointmentTimeTo = appointmentTimeTo;
    }

    public static Creator<AppointmentSeries> getCREATOR() {
        return CREATOR;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAppointmentCount() {
        return appointmentCount;
    }

    public void setAppointmentCount(String appointmentCount) {
        this.appointmentCount = appointmentCount;
    }

    public AppointmentSeries() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appointmentDate);
        dest.writeString(appointmentTimeFrom);
        dest.writeString(appointmentTimeTo);
        dest.writeString(appointmentCount);
        dest.writeInt(selectedPos);
        // writeList stores each Integer with a type tag, which is why the reader needs a class
        // loader that can resolve Integer.
        dest.writeList(selectedSlotsArray);
    }


    protected AppointmentSeries(Parcel in) {
        appointmentDate = in.readString();
        appointmentTimeFrom = in.readString();
        appointmentTimeTo = in.readString();
        appointmentCount = in.readString();
        selectedPos = in.readInt();
        // The list is created here before readList fills it, so a series rebuilt from a Parcel
        // never has a null slot list. One built with the no-arg constructor does have a null list
        // until setSelectedSlotsArray is called.
        selectedSlotsArray = new ArrayList<>();
        in.readList(selectedSlotsArray, Integer.class.getClassLoader());
    }

    public static final Creator<AppointmentSeries> CREATOR = new Creator<AppointmentSeries>() {
        @Override
        public AppointmentSeries createFromParcel(Parcel in) {
            return new AppointmentSeries(in);
        }

        @Override
        public AppointmentSeries[] newArray(int size) {
            return new AppointmentSeries[size];
        }
    };
}
