/*
 * Holds a set of server-supplied settings, mostly flags and messages kept as strings plus one
 * ordered string list, which Gson fills from the JSON keys named in the @SerializedName
 * annotations and which Android can pass between components as a Parcelable. Gson builds the
 * object through the no-argument constructor, so any key missing from the JSON leaves its field
 * null. For parceling, writeToParcel writes the fields in one fixed sequence and the Parcel
 * constructor reads them back in that same sequence. The two sides are paired by position, not by
 * name, so adding, removing or moving a field means changing both in step.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConcentForm implements Parcelable {


    /**
     * Static accessor that returns the same CREATOR instance as the public field below.
     */
    public static Creator<ConcentForm> getCREATOR() {
        return CREATOR;
    }

    /**
     * Used by Parcel and Intent extras to rebuild instances; createFromParcel delegates to the
     * protected Parcel constructor, and newArray only allocates an array whose slots are all null.
     */
    public static final Creator<ConcentForm> CREATOR = new Creator<ConcentForm>() {
        @Override
        public ConcentForm createFromParcel(Parcel in) {
            return new ConcentForm(in);
        }

        @Override
        public ConcentForm[] newArray(int size) {
            return new ConcentForm[size];
        }
    };

    /**
     * Gson matches the annotated JSON key, not the Java field name, so renaming a field here
     * leaves parsing unchanged while editing an annotation changes which key is read.
     */
    @SerializedName("chat_enable")
    private String chatEnable;
    @SerializedName("concent_form")
    private String concentForm;

    @SerializedName("consent_form_enable")
    private String concentFormEnable;

    /**
     * Every value is written as a string or a string list, and the flags argument is not
     * consulted; the sequence here is the contract the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(concentForm);
        dest.writeString(multipleAppointments);
        dest.writeString(concentFormEnable);
        dest.writeString(broadCastCallEnable);
        dest.writeString(maxSessions);
        dest.writeStringList(waitingRoomOrderArray);
        dest.writeString(chatEnable);
        dest.writeString(welcomeScreenMessage);
        dest.writeString(detailedRegistrationForm);
        // The waiting-room list is written a second time here, after detailedRegistrationForm; the
        // constructor reads a list at both of these slots, so removing either write without the
        // matching read would shift every later field.
        dest.writeStringList(waitingRoomOrderArray);
        dest.writeString(insuranceEnabled);
        dest.writeString(insuranceMandatory);
        dest.writeString(termsAndConditions);
        dest.writeString(appointmentLeadStatus);
        dest.writeString(appointmentLeadText);
        dest.writeString(inboxMessageFlag);
        dest.writeString(directoryEnabled);
        dest.writeString(visitsubtypes);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @SerializedName("inbox_message_flag")
    private String inboxMessageFlag;

    public String getInboxMessageFlag() {
        return inboxMessageFlag;
    }

    public void setInboxMessageFlag(String inboxMessageFlag) {
        this.inboxMessageFlag = inboxMessageFlag;
    }

    public String getAppointmentLeadStatus() {
        return appointmentLeadStatus;
    }

    public void setAppointmentLeadStatus(String appointmentLeadStatus) {
        this.appointmentLeadStatus = appointmentLeadStatus;
    }

    public String getAppointmentLeadText() {
        return appointmentLeadText;
    }

    public void setAppointmentLeadText(String appointmentLeadText) {
        this.appointmentLeadText = appointmentLeadText;
    }

    /**
     * The lead-time flag and its message arrive as two independent keys; nothing in this class
     * ties them together, so either may be null while the other is set.
     */
    @SerializedName("appointment_lead_time_flag")
    private String appointmentLeadStatus;

    @SerializedName("appointment_lead_time_msg")

    private String appointmentLeadText;

    /**
     * Read from a JSON array of strings, with Gson creating the ArrayList; when the key is absent
     * it stays null, and writeStringList with createStringArrayList carry that null through a
     * parcel as null.
     */
    @SerializedName("waiting_room_order")
    private ArrayList<String> waitingRoomOrderArray;

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this object.
     */
    public ArrayList<String> getWaitingRoomOrderArray() {
        return waitingRoomOrderArray;
    }

    public void setWaitingRoomOrderArray(ArrayList<String> waitingRoomOrderArray) {
        this.waitingRoomOrderArray = waitingRoomOrderArray;
    }

    public String getConcentFormEnable() {
        return concentFormEnable;
    }

    public void setConcentFormEnable(String concentFormEnable) {
        this.concentFormEnable = concentFormEnable;
    }

    public void setDetailedRegistrationForm(String detailedRegistrationForm) {
        this.detailedRegistrationForm = detailedRegistrationForm;
    }

    public String getDetailedRegistrationForm() {
        return detailedRegistrationForm;
    }

    @SerializedName("broadcast_call_enable")
    private String broadCastCallEnable;

    public String getBroadCastCallEnable() {
        return broadCastCallEnable;
    }

    public void setBroadCastCallEnable(String broadCastCallEnable) {
        this.broadCastCallEnable = broadCastCallEnable;
    }

    @SerializedName("welcome_screen_message")
    private String welcomeScreenMessage;


    public void setWelcomeScreenMessage(String welcomeScreenMessage) {
        this.welcomeScreenMessage = welcomeScreenMessage;
    }

    public String getWelcomeScreenMessage() {
        return welcomeScreenMessage;
    }

    public void setChatEnable(String chatEnable) {
        this.chatEnable = chatEnable;
    }

    public String getChatEnable() {
        return chatEnable;
    }

    public String getConcentForm() {
        return concentForm;
    }

    public void setConcentForm(String concentForm) {
        this.concentForm = concentForm;
    }

    public String getMultipleAppointments() {
        return multipleAppointments;
    }

    public void setMultipleAppointments(String multipleAppointments) {
        this.multipleAppointments = multipleAppointments;
    }

    @SerializedName("multiple_appointments")
    private String multipleAppointments;

    public String getInsuranceEnabled() {
        return insuranceEnabled;
    }

    public void setInsuranceEnabled(String insuranceEnabled) {
        this.insuranceEnabled = insuranceEnabled;
    }

    public String getInsuranceMandatory() {
        return insuranceMandatory;
    }

    public void setInsuranceMandatory(String insuranceMandatory) {
        this.insuranceMandatory = insuranceMandatory;
    }

    public String getMaxSessions() {
        return maxSessions;
    }

    public void setMaxSessions(String maxSessions) {
        this.maxSessions = maxSessions;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    /**
     * All these settings are plain strings, maxSessions included; no conversion to boolean or
     * number happens here, so callers compare the text values themselves.
     */
    @SerializedName("insutrance_enabled_flag")
    private String insuranceEnabled;
    @SerializedName("insutrance_mandatory_flag")
    private String insuranceMandatory;
    @SerializedName("max_sessions")
    private String maxSessions;
    @SerializedName("terms_and_conditions")
    private String termsAndConditions;
    @SerializedName("detailed_registration_form")
    private String detailedRegistrationForm;

    public String getDirectoryEnabled() {
        return directoryEnabled;
    }

    public void setDirectoryEnabled(String directoryEnabled) {
        this.directoryEnabled = directoryEnabled;
    }

    /**
     * The value= form behaves like the short form; with no alternate given, only this one key is
     * accepted.
     */
    @SerializedName(value = "physician_directory")
    private String directoryEnabled;

    public String getVisitsubtypes() {
        return visitsubtypes;
    }

    public void setVisitsubtypes(String visitsubtypes) {
        this.visitsubtypes = visitsubtypes;
    }

    @SerializedName(value = "visit_sub_types")
    private String visitsubtypes;
    /**
     * Gson uses this constructor, as can callers building settings by hand; every field starts
     * null.
     */
    public ConcentForm() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote, including a list read at both of its slots,
     * which keeps the stream position aligned for the fields that follow each one.
     */
    protected ConcentForm(Parcel in) {
        concentForm = in.readString();
        multipleAppointments = in.readString();
        concentFormEnable = in.readString();
        broadCastCallEnable = in.readString();
        maxSessions = in.readString();
        waitingRoomOrderArray = in.createStringArrayList();
        chatEnable = in.readString();
        welcomeScreenMessage = in.readString();
        detailedRegistrationForm = in.readString();
        waitingRoomOrderArray = in.createStringArrayList();
        insuranceEnabled = in.readString();
        insuranceMandatory = in.readString();
        termsAndConditions = in.readString();
        appointmentLeadStatus = in.readString();
        appointmentLeadText = in.readString();
        inboxMessageFlag = in.readString();
        directoryEnabled = in.readString();
        visitsubtypes = in.readString();
    }
}
