/*
 * Gson fills Patient both as a search answer, whose patients list holds the results, and as each
 * result. Several JSON keys name the same idea differently. first_name lands in patientName while
 * patient_firstname lands in fName, and last_name and patient_lastname work the same way. Which
 * getter holds a name therefore depends on the answer that was parsed. The class parcels the
 * nested list, then twenty-one strings, then the selection flag, and the Parcel constructor reads
 * them in exactly that order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A patient, or the search answer holding the patients, of this same type, under "patient_data".
 * IntakePatientInformation adds the intake fields. The parceled state is the fields below, in this
 * order.
 */
public class Patient implements Parcelable {
    /**
     * Each parsed entry is itself a Patient, whose own list is null unless its JSON has
     * "patient_data"; parceling recurses through Patient.CREATOR.
     */
    @SerializedName("patient_data")
    ArrayList<Patient> patients;
    String id;
    String mrn;
    String fin;
    @SerializedName("first_name")
    String patientName;
    @SerializedName("middle_name")
    String middleName;
    @SerializedName("last_name")
    String lastName;
    @SerializedName("patient_firstname")
    String fName;
    @SerializedName("patient_lastname")
    String lName;
    String age;
    @SerializedName("dobmonth")
    String ageMonths;
    String dob;
    String gender;
    String email;
    String address;
    String zip;
    String ssn;
    String drivers_license_no;
    @SerializedName("phone_number")
    String mobileNo;
    @SerializedName("reason_visit")
    String comments;
    /**
     * A string, so any caller needing a count must parse it itself and handle a null or
     * non-numeric value.
     */
    @SerializedName("total_count")
    String totalCount;
    @SerializedName("belt_size")
    String beltSize;
    /**
     * Local selection state of the patient list.
     */
    boolean selected;

    /**
     * Keeps a no-argument constructor now that the Parcel constructor is declared.
     */
    public Patient() {
    }

    public ArrayList<Patient> getPatients() {
        return patients;
    }

    public String getId() {
        return id;
    }

    public String getMrn() {
        return mrn;
    }

    public String getFin() {
        return fin;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getAge() {
        return age;
    }

    public String getAgeMonths() {
        return ageMonths;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getZip() {
        return zip;
    }

    public String getSsn() {
        return ssn;
    }

    public String getDrivers_license_no() {
        return drivers_license_no;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getComments() {
        return comments;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setBeltSize(String beltSize) {
        this.beltSize = beltSize;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Unless the JSON has a "selected" key, Gson leaves this false. This setter records the list's
     * choice, and writeToParcel keeps it across a parcel trip.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.patients);
        dest.writeString(this.id);
        dest.writeString(this.mrn);
        dest.writeString(this.fin);
        dest.writeString(this.patientName);
        dest.writeString(this.middleName);
        dest.writeString(this.lastName);
        dest.writeString(this.fName);
        dest.writeString(this.lName);
        dest.writeString(this.age);
        dest.writeString(this.ageMonths);
        dest.writeString(this.dob);
        dest.writeString(this.gender);
        dest.writeString(this.email);
        dest.writeString(this.address);
        dest.writeString(this.zip);
        dest.writeString(this.ssn);
        dest.writeString(this.drivers_license_no);
        dest.writeString(this.mobileNo);
        dest.writeString(this.comments);
        dest.writeString(this.totalCount);
        dest.writeString(this.beltSize);
        // The flag is stored as one byte, 1 or 0, and the constructor turns any non-zero byte back
        // into true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected Patient(Parcel in) {
        // The list is read first because it was written first; with a null list the stream holds
        // -1 and this returns null.
        this.patients = in.createTypedArrayList(Patient.CREATOR);
        this.id = in.readString();
        this.mrn = in.readString();
        this.fin = in.readString();
        this.patientName = in.readString();
        this.middleName = in.readString();
        this.lastName = in.readString();
        this.fName = in.readString();
        this.lName = in.readString();
        this.age = in.readString();
        this.ageMonths = in.readString();
        this.dob = in.readString();
        this.gender = in.readString();
        this.email = in.readString();
        this.address = in.readString();
        this.zip = in.readString();
        this.ssn = in.readString();
        this.drivers_license_no = in.readString();
        this.mobileNo = in.readString();
        this.comments = in.readString();
        this.totalCount = in.readString();
        this.beltSize = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<Patient> CREATOR = new Creator<Patient>() {
        @Override
        public Patient createFromParcel(Parcel source) {
            return new Patient(source);
        }

        @Override
        public Patient[] newArray(int size) {
            return new Patient[size];
        }
    };
}
