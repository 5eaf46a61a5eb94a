/*
 * Holds no fields, so its Parcel form is empty. writeToParcel writes nothing, and the Parcel
 * constructor reads nothing, which keeps the two in step.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Clinical form entry listed under "category_forms" of ClinicalFormResponse. No field of it is read
 * yet.
 */
public class ClinicalForm implements Parcelable {
    public ClinicalForm() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected ClinicalForm(Parcel in) {
    }

    /**
     * CREATOR lets forms be rebuilt from a Parcel, singly or as a typed list.
     */
    public static final Creator<ClinicalForm> CREATOR = new Creator<ClinicalForm>() {
        @Override
        public ClinicalForm createFromParcel(Parcel source) {
            return new ClinicalForm(source);
        }

        @Override
        public ClinicalForm[] newArray(int size) {
            return new ClinicalForm[size];
        }
    };
}
