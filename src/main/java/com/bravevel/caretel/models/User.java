/*
 * Gson maps the answer onto these fields by their snake_case keys, and matches location and
 * organizations by field name. Nothing here sets or checks the values afterwards. Flags such as
 * directoryEnabled and termsNconditionReadStatus stay strings, so callers compare text rather than
 * booleans.
 */
package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The signed-in user as returned by login, OTP verification and registration.
 */
public class User {
    @SerializedName("user_id")
    String userId;
    @SerializedName("user_name")
    String userName;
    @SerializedName("session_id")
    String sessionId;
    String location;
    @SerializedName("time_zone")
    String timeZone;
    @SerializedName("directory_enabled")
    String directoryEnabled;
    @SerializedName("login_patient_id")
    String loginPatientId;
    /**
     * A nested object mapped through its own class, null when insurance_details is absent.
     */
    @SerializedName("insurance_details")
    InsuranceDetails insuranceDetails;
    /**
     * The getter hands out this list itself, so any change a caller makes to it shows in this
     * User.
     */
    ArrayList<Organization> organizations;
    @SerializedName("org_message")
    String orgMessage;
    /**
     * "true" once the user has accepted the terms and conditions.
     */
    @SerializedName("terms_ncondition_read_status")
    String termsNconditionReadStatus;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLocation() {
        return location;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getDirectoryEnabled() {
        return directoryEnabled;
    }

    public String getLoginPatientId() {
        return loginPatientId;
    }

    public InsuranceDetails getInsuranceDetails() {
        return insuranceDetails;
    }

    public ArrayList<Organization> getOrganizations() {
        return organizations;
    }

    public String getOrgMessage() {
        return orgMessage;
    }

    public String getTermsNconditionReadStatus() {
        return termsNconditionReadStatus;
    }
}
