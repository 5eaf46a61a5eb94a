/*
 * Holds a family response: one provider Family, the dependents as a list of Family, preset data
 * for spinners, and the inbox and usage-limit strings. Gson fills it from JSON. writeToParcel and
 * the Parcel constructor move the six fields in the same order, so the object can pass between
 * Android components.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FamilyMemberMaster implements Parcelable {
    /**
     * Filled from "provider_details" as a single object, unlike the dependent list below it.
     */
    @SerializedName("provider_details")
    Family providerDetails;
    @SerializedName("dependent_details")
    ArrayList<Family> dependentDetails;

    public ArrayList<SpinnerPreset> getSpinnerPresets() {
        return spinnerPresets;
    }

    public void setSpinnerPresets(ArrayList<SpinnerPreset> spinnerPresets) {
        this.spinnerPresets = spinnerPresets;
    }

    /**
     * Declared after its accessors; Gson maps it from "preset_data" regardless of where it sits in
     * the class.
     */
    @SerializedName("preset_data")
    ArrayList<SpinnerPreset> spinnerPresets;

    /**
     * Unread count of the inbox, and the usage limit flag ("1" when exceeded) with
     * its message, sent with the patient details.
     */
    @SerializedName("inbox_unread_count")
    String inboxUnreadCount;
    @SerializedName("limit_exceed")
    String limitExceed;
    @SerializedName("limit_exceed_message")
    String limitExceedMessage;

    public String getInboxUnreadCount() {
        return inboxUnreadCount;
    }

    public String getLimitExceed() {
        return limitExceed;
    }

    public String getLimitExceedMessage() {
        return limitExceedMessage;
    }


    /**
     * Exposes the CREATOR used for unparceling.
     */
    public static Creator<FamilyMemberMaster> getCREATOR() {
        return CREATOR;
    }

    public Family getProviderDetails() {
        return providerDetails;
    }

    public void setProviderDetails(Family providerDetails) {
        this.providerDetails = providerDetails;
    }

    public ArrayList<Family> getDependentDetails() {
        return dependentDetails;
    }

    public void setDependentDetails(ArrayList<Family> dependentDetails) {
        this.dependentDetails = dependentDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the concrete class name ahead of the data, which is why the
        // constructor passes Family's class loader to readParcelable.
        dest.writeParcelable(this.providerDetails, flags);
        dest.writeTypedList(this.dependentDetails);
        // writeList writes each element with a type tag through the generic value path, rather
        // than through a typed CREATOR as dependentDetails does.
        dest.writeList(this.spinnerPresets);
        dest.writeString(this.inboxUnreadCount);
        dest.writeString(this.limitExceed);
        dest.writeString(this.limitExceedMessage);
    }

    public FamilyMemberMaster() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected FamilyMemberMaster(Parcel in) {
        this.providerDetails = in.readParcelable(Family.class.getClassLoader());
        this.dependentDetails = in.createTypedArrayList(Family.CREATOR);
        // The list is created before readList fills it, so spinnerPresets is never null after
        // unparceling.
        this.spinnerPresets=new ArrayList<>();
        // SpinnerPreset's class loader lets readList rebuild elements of that class.
        in.readList(this.spinnerPresets,SpinnerPreset.class.getClassLoader());
        this.inboxUnreadCount = in.readString();
        this.limitExceed = in.readString();
        this.limitExceedMessage = in.readString();
    }

    /**
     * Must keep this name and remain static for Android to locate it.
     */
    public static final Creator<FamilyMemberMaster> CREATOR = new Creator<FamilyMemberMaster>() {
        @Override
        public FamilyMemberMaster createFromParcel(Parcel source) {
            return new FamilyMemberMaster(source);
        }

        @Override
        public FamilyMemberMaster[] newArray(int size) {
            return new FamilyMemberMaster[size];
        }
    };
}
