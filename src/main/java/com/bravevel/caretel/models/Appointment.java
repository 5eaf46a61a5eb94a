/*
 * Gson fills each field from its SerializedName key, or from the field's own name where no key is
 * given. Getters only read, so an instance is set once, by parsing or by unparceling. The Parcel
 * form carries the fifteen string fields and the time slot list in a single fixed order.
 * writeToParcel writes them in that order, and the Parcel constructor, reached through CREATOR,
 * reads them back in the same order.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One class serves as an appointment entry, a booking result and the container for the speciality
 * or doctor list, the doctor's case list and the free time slots. Which fields are set depends on
 * the response it was parsed from.
 */
public class Appointment implements Parcelable {
    @SerializedName("patient_id")
    String patientId;
    @SerializedName("patient_name")
    String patientName;
    String uid;
    String sex;
    String dob;
    String address;
    String contact;
    String date;
    /**
     * Coordinates are kept as the text received; nothing in this class parses them into numbers.
     */
    String latitude;
    String longitude;
    @SerializedName("technician_status")
    String technicianStatus;
    @SerializedName("case_exist")
    String caseExist;
    @SerializedName("physician_charge")
    String physicianCharge;
    @SerializedName("late_consultation")
    String lateConsultation;
    @SerializedName("late_consultation_message")
    String lateConsultationMessage;
    /**
     * Free time slots are kept as plain strings, in the order the server sent them.
     */
    @SerializedName("time_slots")
    ArrayList<String> timeSlots;
    @SerializedName("case_list")
    ArrayList<SpinnerPreset> caseList;
    /**
     * Both the speciality list and the doctor list arrive under speciality_data.
     */
    @SerializedName("speciality_data")
    ArrayList<SpinnerPreset> specialityData;

    /**
     * Gson and callers start from an empty object, so every field stays null until a response
     * fills it.
     */
    public Appointment() {
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getUid() {
        return uid;
    }

    public String getSex() {
        return sex;
    }

    public String getDob() {
        return dob;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getDate() {
        return date;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTechnicianStatus() {
        return technicianStatus;
    }

    public String getCaseExist() {
        return caseExist;
    }

    public String getPhysicianCharge() {
        return physicianCharge;
    }

    public String getLateConsultation() {
        return lateConsultation;
    }

    public String getLateConsultationMessage() {
        return lateConsultationMessage;
    }

    public ArrayList<String> getTimeSlots() {
        return timeSlots;
    }

    public ArrayList<SpinnerPreset> getCaseList() {
        return caseList;
    }

    public ArrayList<SpinnerPreset> getSpecialityData() {
        return specialityData;
    }

    /**
     * The speciality, doctor and case lists hold SpinnerPreset entries, which are not Parcelable,
     * so they are not written here and are null after passing through a Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must sit at the same position as its read in the Parcel constructor. A
        // field added to one side but not the other, or added out of order, shifts every later
        // value, so for example sex would come back holding dob.
        dest.writeString(this.patientId);
        dest.writeString(this.patientName);
        dest.writeString(this.uid);
        dest.writeString(this.sex);
        dest.writeString(this.dob);
        dest.writeString(this.address);
        dest.writeString(this.contact);
        dest.writeString(this.date);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.technicianStatus);
        dest.writeString(this.caseExist);
        dest.writeString(this.physicianCharge);
        dest.writeString(this.lateConsultation);
        dest.writeString(this.lateConsultationMessage);
        // writeStringList marks a null list, and createStringArrayList returns null for that mark.
        // So an appointment with no slots comes back with null rather than an empty list.
        dest.writeStringList(this.timeSlots);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. The list fields not written there stay null.
     */
    protected Appointment(Parcel in) {
        this.patientId = in.readString();
        this.patientName = in.readString();
        this.uid = in.readString();
        this.sex = in.readString();
        this.dob = in.readString();
        this.address = in.readString();
        this.contact = in.readString();
        this.date = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.technicianStatus = in.readString();
        this.caseExist = in.readString();
        this.physicianCharge = in.readString();
        this.lateConsultation = in.readString();
        this.lateConsultationMessage = in.readString();
        this.timeSlots = in.createStringArrayList();
    }

    /**
     * Android looks up this public static CREATOR field by name when it rebuilds an Appointment
     * from a Parcel, for example from an Intent extra.
     */
    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel source) {
            return new Appointment(source);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };
}
