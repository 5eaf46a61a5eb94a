/*
 * Holds a patient's intake-form details on top of the fields inherited from Patient: emergency
 * contact, referring and primary-care physicians, preferred pharmacy, location names and ids, and
 * home and cell phones. Gson fills the fields from JSON by the keys in the SerializedName
 * annotations, and the class moves between Android components as a Parcelable. writeToParcel lets
 * Patient write its part first and then appends twenty-one strings. The Parcel constructor reads
 * them back in that same sequence, so the two lists must always be changed together.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IntakePatientInformation extends Patient {
    /**
     * When reading JSON, Gson accepts either the key exactly as written in value, trailing spaces
     * included, or the plain alternate key. When writing JSON, Gson uses the value string as
     * written.
     */
    @SerializedName(value = "emergency_contact_person   ", alternate = {"emergency_contact_person"})
    String emergencyContact;
    @SerializedName("emergency_contactno")
    String emergencyPhoneNumber;
    @SerializedName("emergency_contact_person_relation")
    String emergencyContactRelationship;

    /**
     * Gson calls this no-argument constructor when it builds an instance, so any field whose key
     * is missing from the JSON stays null.
     */
    public IntakePatientInformation() {
    }

    public String getEmergencyContactRelationship() {
        return emergencyContactRelationship;
    }

    public void setEmergencyContactRelationship(String emergencyContactRelationship) {
        this.emergencyContactRelationship = emergencyContactRelationship;
    }



    /**
     * Referring-physician block. Its fax field maps to the bare key "fax", while the other three
     * keys carry the "ref_physician" prefix.
     */
    @SerializedName("ref_physician")
    String referringPhysician;
    @SerializedName("ref_physician_number")
    String referringPhysicianPhone;
    @SerializedName("ref_physician_address")
    String referringPhysicianAddress;
    @SerializedName("fax")
    String referringPhysicianFax;

    @SerializedName("primary_physician")
    String primaryCarePhysician;
    @SerializedName("primary_physician_number")
    String primaryCarePhysicianPhone;
    @SerializedName("primary_physician_address")
    String primaryCarePhysicianAddress;

    @SerializedName("pref_pharmacy")
    String preferredPharmacy;
    @SerializedName("pref_pharmacy_no")
    String preferredPharmacyPhone;
    @SerializedName("pref_pharmacy_address")
    String preferredPharmacyAddress;
    /**
     * Display names for the location come from the "_name" keys. The matching ids are kept
     * separately below.
     */
    @SerializedName("state_name")
    String stateName;
    @SerializedName("country_name")
    String countryName;
    @SerializedName("city_name")
    String cityName;

    /**
     * Location ids are kept as strings. The city id is read from "patient_city", not "city", so a
     * change to the JSON key must be made here.
     */
    @SerializedName("country")
    String countryId;
    @SerializedName("state")
    String stateId;
    @SerializedName("patient_city")
    String cityId;

    @SerializedName("home_phone")
    String homePhone;
    @SerializedName("cell_phone")
    String cellPhone;

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getReferringPhysicianFax() {
        return referringPhysicianFax;
    }

    public void setReferringPhysicianFax(String referringPhysicianFax) {
        this.referringPhysicianFax = referringPhysicianFax;
    }

    public String getPrimaryCarePhysicianAddress() {
        return primaryCarePhysicianAddress;
    }

    public void setPrimaryCarePhysicianAddress(String primaryCarePhysicianAddress) {
        this.primaryCarePhysicianAddress = primaryCarePhysicianAddress;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public String getEmergencyPhoneNumber() {
        return emergencyPhoneNumber;
    }

    public void setEmergencyPhoneNumber(String emergencyPhoneNumber) {
        this.emergencyPhoneNumber = emergencyPhoneNumber;
    }

    public String getReferringPhysician() {
        return referringPhysician;
    }

    public void setReferringPhysician(String referringPhysician) {
        this.referringPhysician = referringPhysician;
    }

    public String getReferringPhysicianPhone() {
        return referringPhysicianPhone;
    }

    public void setReferringPhysicianPhone(String referringPhysicianPhone) {
        this.referringPhysicianPhone = referringPhysicianPhone;
    }

    public String getReferringPhysicianAddress() {
        return referringPhysicianAddress;
    }

    public void setReferringPhysicianAddress(String referringPhysicianAddress) {
        this.referringPhysicianAddress = referringPhysicianAddress;
    }

    public String getPrimaryCarePhysician() {
        return primaryCarePhysician;
    }

    public void setPrimaryCarePhysician(String primaryCarePhysician) {
        this.primaryCarePhysician = primaryCarePhysician;
    }

    public String getPrimaryCarePhysicianPhone() {
        return primaryCarePhysicianPhone;
    }

    public void setPrimaryCarePhysicianPhone(String primaryCarePhysicianPhone) {
        this.primaryCarePhysicianPhone = primaryCarePhysicianPhone;
    }

    public String getPreferredPharmacy() {
        return preferredPharmacy;
    }

    public void setPreferredPharmacy(String preferredPharmacy) {
        this.preferredPharmacy = preferredPharmacy;
    }

    public String getPreferredPharmacyPhone() {
        return preferredPharmacyPhone;
    }

    public void setPreferredPharmacyPhone(String preferredPharmacyPhone) {
        this.preferredPharmacyPhone = preferredPharmacyPhone;
    }

    public String getPreferredPharmacyAddress() {
        return preferredPharmacyAddress;
    }

    public void setPreferredPharmacyAddress(String preferredPharmacyAddress) {
        this.preferredPharmacyAddress = preferredPharmacyAddress;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Returns 0 because the object carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Patient's data must go first: the Parcel constructor calls super(in) before it reads any
        // of the strings below, so both sides agree on where the subclass part begins.
        super.writeToParcel(dest, flags);
        // From here on the order is the contract. For example, homePhone is the twentieth string
        // after Patient's part and must also be the twentieth one read. A null field is written as
        // a null marker, and readString returns it as null, so unset fields survive the round
        // trip.
        dest.writeString(this.emergencyContact);
        dest.writeString(this.emergencyPhoneNumber);
        dest.writeString(this.emergencyContactRelationship);
        dest.writeString(this.referringPhysician);
        dest.writeString(this.referringPhysicianPhone);
        dest.writeString(this.referringPhysicianAddress);
        dest.writeString(this.referringPhysicianFax);
        dest.writeString(this.primaryCarePhysician);
        dest.writeString(this.primaryCarePhysicianPhone);
        dest.writeString(this.primaryCarePhysicianAddress);
        dest.writeString(this.preferredPharmacy);
        dest.writeString(this.preferredPharmacyPhone);
        dest.writeString(this.preferredPharmacyAddress);
        dest.writeString(this.stateName);
        dest.writeString(this.countryName);
        dest.writeString(this.cityName);
        dest.writeString(this.countryId);
        dest.writeString(this.stateId);
        dest.writeString(this.cityId);
        dest.writeString(this.homePhone);
        dest.writeString(this.cellPhone);
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. In this file only CREATOR calls
     * it.
     */
    protected IntakePatientInformation(Parcel in) {
        // Must stay first, both because Java requires the super call there and because Patient's
        // data comes before the subclass strings in the parcel.
        super(in);
        this.emergencyContact = in.readString();
        this.emergencyPhoneNumber = in.readString();
        this.emergencyContactRelationship = in.readString();
        this.referringPhysician = in.readString();
        this.referringPhysicianPhone = in.readString();
        this.referringPhysicianAddress = in.readString();
        this.referringPhysicianFax = in.readString();
        this.primaryCarePhysician = in.readString();
        this.primaryCarePhysicianPhone = in.readString();
        this.primaryCarePhysicianAddress = in.readString();
        this.preferredPharmacy = in.readString();
        this.preferredPharmacyPhone = in.readString();
        this.preferredPharmacyAddress = in.readString();
        this.stateName = in.readString();
        this.countryName = in.readString();
        this.cityName = in.readString();
        this.countryId = in.readString();
        this.stateId = in.readString();
        this.cityId = in.readString();
        this.homePhone = in.readString();
        this.cellPhone = in.readString();
    }

    /**
     * Parcel looks up the static CREATOR field on the concrete class recorded in the parcel. This
     * field is therefore what rebuilds an IntakePatientInformation together with its extra
     * strings.
     */
    public static final Creator<IntakePatientInformation> CREATOR = new Creator<IntakePatientInformation>() {
        @Override
        public IntakePatientInformation createFromParcel(Parcel source) {
            return new IntakePatientInformation(source);
        }

        @Override
        public IntakePatientInformation[] newArray(int size) {
            return new IntakePatientInformation[size];
        }
    };
}
