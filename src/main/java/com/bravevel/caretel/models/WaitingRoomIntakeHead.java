/*
 * Holds one intake form heading, a form id and a form name, taken from the "form_id" and
 * "form_name" JSON keys and passed between Android components as a Parcelable.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WaitingRoomIntakeHead implements Parcelable {

    @SerializedName("form_id") String formId;
    @SerializedName("form_name") String formName;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * Writes formId then formName. The Parcel constructor reads them in that order, so any new
     * field must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(formId);
        parcel.writeString(formName);
    }

    /**
     * No-argument constructor that Gson uses to create an empty head. Its fields stay null until
     * the JSON or a setter fills them.
     */
    public WaitingRoomIntakeHead(){

    }

    public static final Creator<WaitingRoomIntakeHead> CREATOR = new Creator<WaitingRoomIntakeHead>() {
        @Override
        public WaitingRoomIntakeHead createFromParcel(Parcel parcel) {
            return new WaitingRoomIntakeHead(parcel);
        }

        @Override
        public WaitingRoomIntakeHead[] newArray(int i) {
            return new WaitingRoomIntakeHead[i];
        }
    };

    protected WaitingRoomIntakeHead(Parcel parcel) {
        formId = parcel.readString();
        formName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
