/*
 * Wraps the SpinnerPreset list found under the JSON key "form_data", and declares itself both
 * Serializable and Parcelable, with its own CREATOR.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchOtherPastResponse implements Serializable,Parcelable {

    /**
     * Public no-arg constructor, separate from the protected Parcel one, so Gson and plain code
     * can create an empty response.
     */
    public SearchOtherPastResponse(){

    }

    public ArrayList<SpinnerPreset> getOtherData() {
        return otherData;
    }

    public void setOtherData(ArrayList<SpinnerPreset> otherData) {
        this.otherData = otherData;
    }

    /**
     * Package-private, yet Gson still fills it, since Gson binds fields regardless of access
     * modifiers.
     */
    @SerializedName("form_data")
    ArrayList<SpinnerPreset> otherData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected SearchOtherPastResponse(Parcel in) {
    }

    public static final Parcelable.Creator<SearchOtherPastResponse> CREATOR = new Parcelable.Creator<SearchOtherPastResponse>() {
        @Override
        public SearchOtherPastResponse createFromParcel(Parcel source) {
            return new SearchOtherPastResponse(source);
        }

        @Override
        public SearchOtherPastResponse[] newArray(int size) {
            return new SearchOtherPastResponse[size];
        }
    };
}
