/*
 * A prescribed item, parsed by Gson and moved between components as a Parcelable. writeToParcel
 * writes itemDescription, quantity, startDate and stopDate in that order, and the Parcel
 * constructor reads them back in that order. Keeping the two in step is what keeps each date in
 * its own field. Both dates are plain strings, so a swap would go unnoticed.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A prescribed item of a medication record, listed under "items" of LabRadiologyMaster.
 */
public class MedicationItems implements Parcelable {
    @SerializedName("item_description")
    String itemDescription;
    String quantity;
    @SerializedName("start_date")
    String startDate;
    @SerializedName("stop_date")
    String stopDate;

    /**
     * Keeps a no-argument constructor alongside the Parcel one.
     */
    public MedicationItems() {
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStopDate() {
        return stopDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemDescription);
        dest.writeString(this.quantity);
        dest.writeString(this.startDate);
        dest.writeString(this.stopDate);
    }

    protected MedicationItems(Parcel in) {
        this.itemDescription = in.readString();
        this.quantity = in.readString();
        this.startDate = in.readString();
        this.stopDate = in.readString();
    }

    public static final Creator<MedicationItems> CREATOR = new Creator<MedicationItems>() {
        @Override
        public MedicationItems createFromParcel(Parcel source) {
            return new MedicationItems(source);
        }

        @Override
        public MedicationItems[] newArray(int size) {
            return new MedicationItems[size];
        }
    };
}
