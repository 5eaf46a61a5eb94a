/*
 * Serves as one shape for several appointment payloads: a single booking with doctor, patient,
 * timing, payment and status fields, or a wrapper whose lists and booking_details object hold
 * further instances of this class. Gson fills it from JSON through the SerializedName keys, and
 * fields without one are matched by their own names. As a Parcelable, writeToParcel and the
 * protected Parcel constructor cover every field in one fixed order, and nested instances are
 * rebuilt through CREATOR. Which fields are filled depends on the payload; the rest stay null.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberAppointment implements Parcelable {
    @SerializedName("user_id")
    String userId;
    /**
     * No SerializedName here or on speciality, id, reasons and comments, so Gson matches these
     * fields to JSON keys spelled exactly as the field names.
     */
    String name;
    /**
     * Filled only from the key star_date exactly as spelled; any other key in the response leaves
     * this null.
     */
    @SerializedName("star_date")
    String starDate;
    @SerializedName("doctor_name")
    String doctorName;
    String speciality;
    /**
     * Same-type list, so one response object can carry many bookings; each element is itself a
     * MemberAppointment with its own optional nested lists and details.
     */
    @SerializedName("booking_data")
    ArrayList<MemberAppointment> appointmentArrayList;
    @SerializedName("booking_id")
    String bookingId;
    /**
     * A single nested instance rather than a list; it is parceled with writeParcelable, which
     * records the class so readParcelable can find CREATOR again.
     */
    @SerializedName("booking_details")
    MemberAppointment bookingsDetails;
    @SerializedName("payment_status")
    String paymentStatus;
    @SerializedName("active_status")
    String activeStatus;
    @SerializedName("payment_link")
    String paymentLink;
    @SerializedName("patient_id")
    String patientId;
    String id;
    @SerializedName("doctor_user_id")
    String doctorUserId;
    @SerializedName("appointment_history")
    ArrayList<MemberAppointment> appointmentHistoryArrayList;
    @SerializedName("upcoming_appointment")
    ArrayList<MemberAppointment> upcomingAppointmentList;
    /**
     * Fed by the key old_total_count and held as text, as are session_count, expiry_minutes and
     * remaining_time, so any arithmetic needs a parse first that copes with null or non-numeric
     * input.
     */
    @SerializedName("old_total_count")
    String totalHistoryCount;
    @SerializedName("reschedule_status")
    String rescheduleStatus;
    @SerializedName("cancel_status")
    String cancelStatus;
    @SerializedName("doctor_id")
    String doctorId;
    @SerializedName("patient_name")
    String patientName;
    @SerializedName("booking_type")
    String bookingType;
    @SerializedName("start_time")
    String startTime;
    @SerializedName("end_time")
    String endTime;
    @SerializedName("expiry_minutes")
    String expiryMinutes;
    @SerializedName("doc_speciality")
    String docSpeciality;
    @SerializedName("doc_experience")
    String docExperience;
    @SerializedName("speciality_id")
    String specialityId;
    @SerializedName("case_id")
    String caseId;
    @SerializedName("reason_visit")
    String reasonVisit;
    /**
     * A plain string list with no key mapping; writeStringList and createStringArrayList keep a
     * null list null and an empty list empty across a parcel round trip.
     */
    ArrayList<String> reasons;
    String comments;
    @SerializedName("patient_payable")
    String patientPayable;
    @SerializedName("followup_duration")
    String followupDuration;
    @SerializedName("session_count")
    String sessionCount;
    /**
     * "true" while the doctor holds the call; remainingTime is then the wait in seconds.
     */
    @SerializedName("is_call_in_hold")
    String isCallInHold;
    @SerializedName("remaining_time")
    String remainingTime;
    @SerializedName("reminder_msg")
    String reminderMsg;
    /**
     * A multiple booking answers with the booked sessions here and the sessions that could not be
     * booked under failed_slots.
     */
    @SerializedName("multiple_bookings_details")
    ArrayList<MemberAppointment> multipleBookingsDetails;
    @SerializedName("failed_slots")
    ArrayList<MemberAppointment> failedSlotsArray;

    public String getPatientName() {
        return patientName;
    }

    public String getBookingType() {
        return bookingType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExpiryMinutes() {
        return expiryMinutes;
    }

    public String getDocSpeciality() {
        return docSpeciality;
    }

    public String getDocExperience() {
        return docExperience;
    }

    public String getSpecialityId() {
        return specialityId;
    }

    public String getCaseId() {
        return caseId;
    }

    public String getReasonVisit() {
        return reasonVisit;
    }

    public ArrayList<String> getReasons() {
        return reasons;
    }

    public String getComments() {
        return comments;
    }

    public String getPatientPayable() {
        return patientPayable;
    }

    public String getFollowupDuration() {
        return followupDuration;
    }

    public String getSessionCount() {
        return sessionCount;
    }

    public String getIsCallInHold() {
        return isCallInHold;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public String getReminderMsg() {
        return reminderMsg;
    }

    public ArrayList<MemberAppointment> getMultipleBookingsDetails() {
        return multipleBookingsDetails;
    }

    public ArrayList<MemberAppointment> getFailedSlotsArray() {
        return failedSlotsArray;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getRescheduleStatus() {
        return rescheduleStatus;
    }

    public void setRescheduleStatus(String rescheduleStatus) {
        this.rescheduleStatus = rescheduleStatus;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(String cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public String getTotalHistoryCount() {
        return totalHistoryCount;
    }

    public void setTotalHistoryCount(String totalHistoryCount) {
        this.totalHistoryCount = totalHistoryCount;
    }

    public ArrayList<MemberAppointment> getAppointmentHistoryArrayList() {
        return appointmentHistoryArrayList;
    }

    public void setAppointmentHistoryArrayList(ArrayList<MemberAppointment> appointmentHistoryArrayList) {
        this.appointmentHistoryArrayList = appointmentHistoryArrayList;
    }

    public ArrayList<MemberAppointment> getUpcomingAppointmentList() {
        return upcomingAppointmentList;
    }

    public void setUpcomingAppointmentList(ArrayList<MemberAppointment> upcomingAppointmentList) {
        this.upcomingAppointmentList = upcomingAppointmentList;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoctorUserId() {
        return doctorUserId;
    }

    public void setDoctorUserId(String doctorUserId) {
        this.doctorUserId = doctorUserId;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public MemberAppointment getBookingsDetails() {
        return bookingsDetails;
    }

    public void setBookingsDetails(MemberAppointment bookingsDetails) {
        this.bookingsDetails = bookingsDetails;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public ArrayList<MemberAppointment> getAppointmentArrayList() {
        return appointmentArrayList;
    }

    public void setAppointmentArrayList(ArrayList<MemberAppointment> appointmentArrayList) {
        this.appointmentArrayList = appointmentArrayList;
    }

    /**
     * Static accessor for the shared CREATOR, for callers that prefer a method to the field.
     */
    public static Creator<MemberAppointment> getCREATOR() {
        return CREATOR;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStarDate() {
        return starDate;
    }

    public void setStarDate(String starDate) {
        this.starDate = starDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    /**
     * Used by Gson and by callers that fill fields through setters; nothing is initialized, so
     * every list and nested object starts null.
     */
    public MemberAppointment() {

    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back one for one; a
     * new field must go at the same position in both methods, or each later read picks up the
     * wrong value. Typed lists write a count and then each element through its own writeToParcel,
     * so nested bookings recurse.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.starDate);
        dest.writeString(this.doctorName);
        dest.writeString(this.speciality);
        dest.writeString(this.bookingId);
        dest.writeTypedList(this.appointmentArrayList);
        // flags is passed on so the nested booking is written under the same context as this one.
        dest.writeParcelable(this.bookingsDetails, flags);
        dest.writeString(this.paymentStatus);
        dest.writeString(this.activeStatus);
        dest.writeString(this.paymentLink);
        dest.writeString(this.patientId);
        dest.writeString(this.id);
        dest.writeString(this.doctorUserId);
        dest.writeTypedList(this.appointmentHistoryArrayList);
        dest.writeTypedList(this.upcomingAppointmentList);
        dest.writeString(this.totalHistoryCount);
        dest.writeString(this.patientName);
        dest.writeString(this.bookingType);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.expiryMinutes);
        dest.writeString(this.docSpeciality);
        dest.writeString(this.docExperience);
        dest.writeString(this.specialityId);
        dest.writeString(this.caseId);
        dest.writeString(this.reasonVisit);
        dest.writeStringList(this.reasons);
        dest.writeString(this.comments);
        dest.writeString(this.patientPayable);
        dest.writeString(this.followupDuration);
        dest.writeString(this.sessionCount);
        dest.writeString(this.isCallInHold);
        dest.writeString(this.remainingTime);
        dest.writeString(this.reminderMsg);
        // The two multiple-booking lists sit here, after reminderMsg, and must stay at this
        // position in both methods.
        dest.writeTypedList(this.multipleBookingsDetails);
        dest.writeTypedList(this.failedSlotsArray);
        // These three are written last although declared earlier; the constructor reads them last
        // too, so the parcel order follows these two methods, not the field declarations.
        dest.writeString(this.rescheduleStatus);
        dest.writeString(this.cancelStatus);
        dest.writeString(this.doctorId);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; with
     * no field names to check against, a mismatch shifts values into the wrong fields or fails
     * partway.
     */
    protected MemberAppointment(Parcel in) {
        this.userId = in.readString();
        this.name = in.readString();
        this.starDate = in.readString();
        this.doctorName = in.readString();
        this.speciality = in.readString();
        this.bookingId = in.readString();
        // Nested lists use this class's own CREATOR, so reading recurses for each nested booking,
        // as it does again for the history, upcoming and multiple-booking lists.
        this.appointmentArrayList = in.createTypedArrayList(MemberAppointment.CREATOR);
        // The class loader lets readParcelable resolve the class name stored by writeParcelable; a
        // null written there comes back null.
        this.bookingsDetails = in.readParcelable(MemberAppointment.class.getClassLoader());
        this.paymentStatus = in.readString();
        this.activeStatus = in.readString();
        this.paymentLink = in.readString();
        this.patientId = in.readString();
        this.id = in.readString();
        this.doctorUserId = in.readString();
        this.appointmentHistoryArrayList = in.createTypedArrayList(MemberAppointment.CREATOR);
        this.upcomingAppointmentList = in.createTypedArrayList(MemberAppointment.CREATOR);
        this.totalHistoryCount = in.readString();
        this.patientName = in.readString();
        this.bookingType = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.expiryMinutes = in.readString();
        this.docSpeciality = in.readString();
        this.docExperience = in.readString();
        this.specialityId = in.readString();
        this.caseId = in.readString();
        this.reasonVisit = in.readString();
        this.reasons = in.createStringArrayList();
        this.comments = in.readString();
        this.patientPayable = in.readString();
        this.followupDuration = in.readString();
        this.sessionCount = in.readString();
        this.isCallInHold = in.readString();
        this.remainingTime = in.readString();
        this.reminderMsg = in.readString();
        this.multipleBookingsDetails = in.createTypedArrayList(MemberAppointment.CREATOR);
        this.failedSlotsArray = in.createTypedArrayList(MemberAppointment.CREATOR);
        this.rescheduleStatus = in.readString();
        this.cancelStatus = in.readString();
        this.doctorId = in.readString();
    }

    /**
     * Entry point the platform calls to rebuild instances from a Parcel, and to size arrays when a
     * typed array of them is read.
     */
    public static final Creator<MemberAppointment> CREATOR = new Creator<MemberAppointment>() {
        @Override
        public MemberAppointment createFromParcel(Parcel source) {
            return new MemberAppointment(source);
        }

        @Override
        public MemberAppointment[] newArray(int size) {
            return new MemberAppointment[size];
        }
    };
}
