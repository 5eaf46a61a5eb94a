/*
 * Carries one consent record, consisting of a date-time string, a file path and a doctor's name,
 * that Gson fills from the snake_case keys on its fields and Android passes between components as
 * a Parcelable. writeToParcel and the Parcel constructor handle the three strings in the same
 * order, date-time, then path, then name, and must stay matched.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConsentHistory implements Parcelable {


    /**
     * Rebuilds records through the protected Parcel constructor; newArray returns an array of
     * nulls.
     */
    public static final Creator<ConsentHistory> CREATOR = new Creator<ConsentHistory>() {
        @Override
        public ConsentHistory createFromParcel(Parcel in) {
            return new ConsentHistory(in);
        }

        @Override
        public ConsentHistory[] newArray(int size) {
            return new ConsentHistory[size];
        }
    };

    /**
     * Fields are package-private, so classes in this package can reach them without the getters; a
     * key missing from the JSON leaves its field null.
     */
    @SerializedName("consent_date_time")
    String consentDateTime;
    @SerializedName("file_path")
    String consentFilePath;
    @SerializedName("doctor_name")
    String doctorName;

    public String getConsentDateTime() {
        return consentDateTime;
    }

    public void setConsentDateTime(String consentDateTime) {
        this.consentDateTime = consentDateTime;
    }

    public String getConsentFilePath() {
        return consentFilePath;
    }

    public void setConsentFilePath(String consentFilePath) {
        this.consentFilePath = consentFilePath;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    protected ConsentHistory(Parcel in) {
        consentDateTime = in.readString();
        consentFilePath = in.readString();
        doctorName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(consentDateTime);
        dest.writeString(consentFilePath);
        dest.writeString(doctorName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
