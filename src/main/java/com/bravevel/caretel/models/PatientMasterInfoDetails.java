/*
 * Gathers the lists that a patient-detail response carries: patient info, state and city choices,
 * referral sources, pharmacy details, compensation and accident claims, primary and secondary
 * insurance, and preset values. It also holds two insurance flags kept as Strings. Gson fills
 * every field by its @SerializedName key. Parcelable support covers only
 * patientInfoDetailsArrayList and the two flags, written and read in that order, so a copy rebuilt
 * from a Parcel has every other list null.
 */
package com.bravevel.caretel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Model Class for Master Patient Details
 */


public class PatientMasterInfoDetails implements Parcelable
{

    @SerializedName("patient_info")
    ArrayList<PatientInfo> patientInfoDetailsArrayList;

    /**
     * The state and city lists share the SpinnerPreset element type with spinnerPresets; only the
     * JSON key tells them apart.
     */
    @SerializedName("state_list")
    ArrayList<SpinnerPreset> spinnerPresetArrayList;

    @SerializedName("city_list")
    ArrayList<SpinnerPreset> spinnerCityArrayList;

    /**
     * Two ReferralSourceInfo lists come from different keys: referal_source_info here and
     * referral_source further down.
     */
    @SerializedName("referal_source_info")
    ArrayList<ReferralSourceInfo> referralSourceInfo;

    @SerializedName("pharmacy_details")
    ArrayList<PharmacyDetailInfo> pharmacyDetails;

    @SerializedName("compensation_claim_informations")
    ArrayList<CompensationClaimInfo> compensationClaimInfo;

    @SerializedName("primary_insurance")
    ArrayList<PrimaryInsuranceInfo> primaryInsuranceInfo;

    @SerializedName("accident_claim_informations")
    ArrayList<AccidentClaimInfo> accidentClaimInfo;

    /**
     * Both insurance flags arrive as Strings, and this class does no conversion, so callers
     * compare the raw text.
     */
    @SerializedName("insutrance_enabled_flag")
    private String insuranceEnabled;

    @SerializedName("insutrance_mandatory_flag")
    private String insuranceMandatory;

    @SerializedName("secondary_insurance")
    ArrayList<SecondaryInsurance> secondaryInsurance;

    @SerializedName("preset_data")
    ArrayList<SpinnerPreset> spinnerPresets;

    @SerializedName("referral_source")
    ArrayList<ReferralSourceInfo> referralSource;

    public ArrayList<ReferralSourceInfo> getReferralSource() {
        return referralSource;
    }

    public void setReferralSource(ArrayList<ReferralSourceInfo> referralSource) {
        this.referralSource = referralSource;
    }

    public ArrayList<SpinnerPreset> getSpinnerPresets() {
        return spinnerPresets;
    }

    public void setSpinnerPresets(ArrayList<SpinnerPreset> spinnerPresets) {
        this.spinnerPresets = spinnerPresets;
    }

    public ArrayList<SecondaryInsurance> getSecondaryInsurance() {
        return secondaryInsurance;
    }

    public void setSecondaryInsurance(ArrayList<SecondaryInsurance> secondaryInsurance) {
        this.secondaryInsurance = secondaryInsurance;
    }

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

    public ArrayList<AccidentClaimInfo> getAccidentClaimInfo() {
        return accidentClaimInfo;
    }

    public void setAccidentClaimInfo(ArrayList<AccidentClaimInfo> accidentClaimInfo) {
        this.accidentClaimInfo = accidentClaimInfo;
    }

    public ArrayList<PrimaryInsuranceInfo> getPrimaryInsuranceInfo() {
        return primaryInsuranceInfo;
    }

    public void setPrimaryInsuranceInfo(ArrayList<PrimaryInsuranceInfo> primaryInsuranceInfo) {
        this.primaryInsuranceInfo = primaryInsuranceInfo;
    }

    public ArrayList<CompensationClaimInfo> getCompensationClaimInfo() {
        return compensationClaimInfo;
    }

    public void setCompensationClaimInfo(ArrayList<CompensationClaimInfo> compensationClaimInfo) {
        this.compensationClaimInfo = compensationClaimInfo;
    }

    public ArrayList<PharmacyDetailInfo> getPharmacyDetails() {
        return pharmacyDetails;
    }

    public void setPharmacyDetails(ArrayList<PharmacyDetailInfo> pharmacyDetails) {
        this.pharmacyDetails = pharmacyDetails;
    }

    public ArrayList<ReferralSourceInfo> getReferralSourceInfo() {
        return referralSourceInfo;
    }

    public void setReferralSourceInfo(ArrayList<ReferralSourceInfo> referralSourceInfo) {
        this.referralSourceInfo = referralSourceInfo;
    }


    public ArrayList<PatientInfo> getPatientInfoDetailsArrayList() {
        return patientInfoDetailsArrayList;
    }

    public void setPatientInfoDetailsArrayList(ArrayList<PatientInfo> patientInfoDetailsArrayList) {
        this.patientInfoDetailsArrayList = patientInfoDetailsArrayList;
    }

    public ArrayList<SpinnerPreset> getSpinnerPresetArrayList() {
        return spinnerPresetArrayList;
    }

    public void setSpinnerPresetArrayList(ArrayList<SpinnerPreset> spinnerPresetArrayList) {
        this.spinnerPresetArrayList = spinnerPresetArrayList;
    }

    public ArrayList<SpinnerPreset> getSpinnerCityArrayList() {
        return spinnerCityArrayList;
    }

    public void setSpinnerCityArrayList(ArrayList<SpinnerPreset> spinnerCityArrayList) {
        this.spinnerCityArrayList = spinnerCityArrayList;
    }

    public static final Parcelable.Creator<PatientMasterInfoDetails> CREATOR = new Parcelable.Creator<PatientMasterInfoDetails>() {
        @Override
        public PatientMasterInfoDetails createFromParcel(Parcel in) {
            return new PatientMasterInfoDetails(in);
        }

        @Override
        public PatientMasterInfoDetails[] newArray(int size) {
            return new PatientMasterInfoDetails[size];
        }
    };

    /**
     * Reads the patient-info list through PatientInfo.CREATOR, then the enabled flag, then the
     * mandatory flag. None of the other lists is read, so they stay null in the rebuilt object.
     */
    protected PatientMasterInfoDetails(Parcel in) {

        this.patientInfoDetailsArrayList = in.createTypedArrayList(PatientInfo.CREATOR);
        this.insuranceEnabled = in.readString();
        this.insuranceMandatory = in.readString();

    }

    /**
     * Static accessor that returns the CREATOR declared above.
     */
    public static Creator<PatientMasterInfoDetails> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write the same three values in the same order the Parcel constructor reads them. To
     * carry another field through a Parcel, add it at the matching position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null.
        dest.writeTypedList(patientInfoDetailsArrayList);
        dest.writeString(insuranceEnabled);
        dest.writeString(insuranceMandatory);
    }
}
