/*
 * Holds seven pharmacy fields as strings that Gson fills from their pharmacy_ keys. There are no
 * setters, so the values change only through deserialization. Every getter returns its field
 * unchanged, or null when its key is missing, and no phone, fax or zip value is parsed or checked.
 */
package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

/**
 * Preferred pharmacy of the detailed registration form, listed under "pharmacy_details" of
 * PatientMasterInfoDetails.
 */
public class PharmacyDetailInfo {
    @SerializedName("pharmacy_name")
    String pharmacyName;
    @SerializedName("pharmacy_phone")
    String pharmacyPhone;
    /**
     * Kept as text like the phone number, so the server's value passes through in whatever format
     * it has.
     */
    @SerializedName("pharmacy_fax")
    String pharmacyFax;
    @SerializedName("pharmacy_address")
    String pharmacyAddress;
    @SerializedName("pharmacy_city")
    String pharmacyCity;
    @SerializedName("pharmacy_state")
    String pharmacyState;
    @SerializedName("pharmacy_zip")
    String pharmacyZip;

    public String getPharmacyName() {
        return pharmacyName;
    }

    public String getPharmacyPhone() {
        return pharmacyPhone;
    }

    public String getPharmacyFax() {
        return pharmacyFax;
    }

    public String getPharmacyAddress() {
        return pharmacyAddress;
    }

    public String getPharmacyCity() {
        return pharmacyCity;
    }

    public String getPharmacyState() {
        return pharmacyState;
    }

    public String getPharmacyZip() {
        return pharmacyZip;
    }
}
