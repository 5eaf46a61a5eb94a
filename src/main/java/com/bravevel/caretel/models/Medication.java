/*
 * An intake medication entry, parsed by Gson and parceled between components. writeToParcel writes
 * the ten strings, from medicationId to start_date, and the Parcel constructor reads them in that
 * same order. A new field must therefore go into both methods at the same position. start_date has
 * no @SerializedName, so its Java name is also its JSON key, and renaming it would stop Gson from
 * filling it.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Medication entry of the intake form; IntakeMedication adds the sig fields. The parceled state is
 * the fields below, in this order.
 */
public class Medication implements Parcelable {
    @SerializedName("medication_id")
    String medicationId;
    @SerializedName("medicine_id")
    String medicineId;
    @SerializedName("medicine_name")
    String medicineName;
    String form;
    String strength;
    String dosage;
    String quantity;
    String refills;
    String notes;
    String start_date;

    /**
     * Needed beside the protected Parcel constructor so the class can still be created without
     * arguments.
     */
    public Medication() {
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

    public String getForm() {
        return form;
    }

    public String getStrength() {
        return strength;
    }

    public String getDosage() {
        return dosage;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRefills() {
        return refills;
    }

    public String getNotes() {
        return notes;
    }

    public String getStart_date() {
        return start_date;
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
        dest.writeString(this.form);
        dest.writeString(this.strength);
        dest.writeString(this.dosage);
        dest.writeString(this.quantity);
        dest.writeString(this.refills);
        dest.writeString(this.notes);
        dest.writeString(this.start_date);
    }

    /**
     * Protected, so a subclass constructor can call it; the values arrive in exactly the order
     * writeToParcel used.
     */
    protected Medication(Parcel in) {
        this.medicationId = in.readString();
        this.medicineId = in.readString();
        this.medicineName = in.readString();
        this.form = in.readString();
        this.strength = in.readString();
        this.dosage = in.readString();
        this.quantity = in.readString();
        this.refills = in.readString();
        this.notes = in.readString();
        this.start_date = in.readString();
    }

    public static final Creator<Medication> CREATOR = new Creator<Medication>() {
        @Override
        public Medication createFromParcel(Parcel source) {
            return new Medication(source);
        }

        @Override
        public Medication[] newArray(int size) {
            return new Medication[size];
        }
    };
}
