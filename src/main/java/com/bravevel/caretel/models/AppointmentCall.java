/*
 * Gson fills every field from its snake_case key, and the getters return the values unchanged, so
 * any key missing from the JSON reads as null. The outer object is read through
 * getAppointmentList. Each entry in that list is read through the other getters.
 */
package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Today's appointment calls of the user. The wrapper holds the entries, of this same type, under
 * "appointment_list".
 */
public class AppointmentCall {
    @SerializedName("appointment_list")
    ArrayList<AppointmentCall> appointmentList;
    @SerializedName("appointment_id")
    String appointmentId;
    @SerializedName("booking_type")
    String bookingType;
    /**
     * Date and time are kept as the server's string; nothing here parses them.
     */
    @SerializedName("date_time")
    String dateTime;
    @SerializedName("doctor_name")
    String doctorName;
    @SerializedName("doctor_user_id")
    String doctorUserId;
    @SerializedName("group_call_status")
    String groupCallStatus;
    @SerializedName("hold_status")
    String holdStatus;
    @SerializedName("patient_id")
    String patientId;
    @SerializedName("patient_name")
    String patientName;
    @SerializedName("patient_user_id")
    String patientUserId;
    /**
     * Payment link and payment status are strings as received; this class does not check or
     * interpret them.
     */
    @SerializedName("payment_link")
    String paymentLink;
    @SerializedName("payment_status")
    String paymentStatus;
    /**
     * Remaining time stays the server's string; a caller that needs a number must parse it.
     */
    @SerializedName("remaining_time")
    String remainingTime;

    public ArrayList<AppointmentCall> getAppointmentList() {
        return appointmentList;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getBookingType() {
        return bookingType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorUserId() {
        return doctorUserId;
    }

    public String getGroupCallStatus() {
        return groupCallStatus;
    }

    public String getHoldStatus() {
        return holdStatus;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientUserId() {
        return patientUserId;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getRemainingTime() {
        return remainingTime;
    }
}
