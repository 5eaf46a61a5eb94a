/*
 * An allergy entry that Gson reads from the intake answer and that is handed between components as
 * a Parcelable. Its five strings are written in declaration order and read back in the same order
 * by the Parcel constructor. A field added to one of the two methods must be added at the same
 * place in the other.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An allergy of the intake form, listed under "allergy".
 */
public class IntakeAllergy implements Parcelable {
    @SerializedName("medication_id")
    String medicationId;
    @SerializedName("medicine_id")
    String medicineId;
    @SerializedName("medicine_name")
    String medicineName;
    String reaction;
    String status;

    /**
     * Kept because the Parcel constructor would otherwise leave the class without a no-argument
     * constructor.
     */
    public IntakeAllergy() {
    }

    public String getMedicationId() {
        return medicationId;
    }

    public String getMedicineId() {
        return medicineId;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public String getReaction() {
        return reaction;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.medicationId);
        dest.writeString(this.medicineId);
        dest.writeString(this.medicineName);
        dest.writeString(this.reaction);
        dest.writeString(this.status);
    }

    /**
     * Mirrors writeToParcel: medicationId is read first and status last; a mismatch would put each
     * value into the neighbouring field.
     */
    protected IntakeAllergy(Parcel in) {
        this.medicationId = in.readString();
        this.medicineId = in.readString();
        this.medicineName = in.readString();
        this.reaction = in.readString();
        this.status = in.readString();
    }

    /**
     * The framework looks this up under the name CREATOR to rebuild allergies from a parcel.
     */
    public static final Creator<IntakeAllergy> CREATOR = new Creator<IntakeAllergy>() {
        @Override
        public IntakeAllergy createFromParcel(Parcel source) {
            return new IntakeAllergy(source);
        }

        @Override
        public IntakeAllergy[] newArray(int size) {
            return new IntakeAllergy[size];
        }
    };
}
