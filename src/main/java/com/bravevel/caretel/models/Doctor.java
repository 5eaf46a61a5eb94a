/*
 * Gson fills one Doctor class from three answer shapes. The first is the directory wrapper, whose
 * doctorArrayList holds the entries. The second is a directory entry with id, profile and booking
 * flags. The third is the booking-settings answer, whose docDetails is another Doctor carrying the
 * doc_-prefixed name, experience and speciality. Keys a given answer lacks stay null, so a caller
 * should read only the getters that match the call it made. toString gives the spinner the plain
 * name field, not docName.
 */
package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A doctor of the directory, or the doctor's booking settings. The directory list, of this same
 * type, sits under "doctors" and the doctor's name, experience and speciality for the booking
 * screens under "doc_details".
 */
public class Doctor {
    /**
     * Set on the wrapper; the entries parsed into it carry their own list only if their JSON has a
     * "doctors" key, otherwise it stays null.
     */
    @SerializedName("doctors")
    ArrayList<Doctor> doctorArrayList;
    @SerializedName("doctor_id")
    String doctorId;
    String name;
    String speciality;
    String experience;
    String languages;
    String qualification;
    @SerializedName("profile_img")
    String profileImg;
    @SerializedName("allowed_booking_type")
    String allowedBookingType;
    @SerializedName("booking_allowed")
    String bookingAllowed;
    @SerializedName("booking_rqst_format")
    String bookingRqstFormat;
    @SerializedName("patient_doctor_payer_exist")
    String patient_doctorPayerExist;
    /**
     * Parsed as another Doctor, so the booking screens reach the doc_ fields through
     * getDocDetails().getDocName() and the like; without this key in the answer it is null.
     */
    @SerializedName("doc_details")
    Doctor docDetails;
    @SerializedName("doc_name")
    String docName;
    @SerializedName("doc_experience")
    String docExperience;
    @SerializedName("doc_speciality")
    String docSpeciality;

    public ArrayList<Doctor> getDoctorArrayList() {
        return doctorArrayList;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getName() {
        return name;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getExperience() {
        return experience;
    }

    public String getLanguages() {
        return languages;
    }

    public String getQualification() {
        return qualification;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getAllowedBookingType() {
        return allowedBookingType;
    }

    public String getBookingAllowed() {
        return bookingAllowed;
    }

    public String getBookingRqstFormat() {
        return bookingRqstFormat;
    }

    public String getPatient_doctorPayerExist() {
        return patient_doctorPayerExist;
    }

    public Doctor getDocDetails() {
        return docDetails;
    }

    public String getDocName() {
        return docName;
    }

    public String getDocExperience() {
        return docExperience;
    }

    public String getDocSpeciality() {
        return docSpeciality;
    }

    /**
     * The doctor spinner shows toString, so this is the doctor's name.
     */
    @Override
    public String toString() {
        return name;
    }
}
