/*
 * Gson model for one patient-intake response. Each field is filled from the JSON key named in its
 * annotation, and the getters and setters pass the stored object straight through without copying.
 * Most answers arrive as lists of IntakeQuestion. Race, contraindication, past medical and past
 * surgical history each arrive as a single IntakeQuestion, so callers must read those without
 * indexing. Besides the patient's own answers it carries lookup lists (countries, states, cities,
 * relationships, ICD codes) that a form can offer as choices. No field has an initializer, so a
 * key missing from the JSON leaves its field null.
 */
package com.bravevel.caretel.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientIntakeResponse {

    @SerializedName("intake_insurance_list")
    private ArrayList<IntakeInsurance> intakeInsuranceList;

    /**
     * Active and past medications share the IntakeMedication type and differ only by key:
     * "active_medication" fills this field and "past_medication" fills intakePastMedications.
     */
    @SerializedName("active_medication")
    private ArrayList<IntakeMedication> intakeMedications;

    @SerializedName("past_medication")
    private ArrayList<IntakeMedication> intakePastMedications;

    @SerializedName("allergy")
    private ArrayList<IntakeAllergy> intakeAllergyArrayList;

    /**
     * Patient details come as one object, not a list, and this stays null when "patient_details"
     * is absent.
     */
    @SerializedName("patient_details")
    private IntakePatientInformation intakePatientInformation;

    /**
     * Two keys carry ICDCode lists: "icd" fills this field and "items" fills
     * currentProblemSearchList, so a response may set either, both or neither.
     */
    @SerializedName("icd")
    private ArrayList<ICDCode> currentProblemList;
    /**
     * "others" and "other" are distinct keys: "others" yields OtherValue objects here, while
     * "other" yields plain strings in otherProblemList.
     */
    @SerializedName("others")
    private ArrayList<OtherValue> otherValues;

    /**
     * Filled only from "items"; a response without that key leaves this null even when "icd" is
     * present.
     */
    @SerializedName("items")
    private ArrayList<ICDCode> currentProblemSearchList;

    @SerializedName("other")
    private ArrayList<String> otherProblemList;

    /**
     * Race is a single IntakeQuestion, whereas the ethnicity field below is a list, so the two are
     * read differently.
     */
    @SerializedName("race_details")
    private IntakeQuestion raceQuestion;


    public ArrayList<ICDCode> getCurrentProblemSearchList() {
        return currentProblemSearchList;
    }

    public void setCurrentProblemSearchList(ArrayList<ICDCode> currentProblemSearchList) {
        this.currentProblemSearchList = currentProblemSearchList;
    }

    /**
     * The key text "ethinicity_details" must match the server's JSON exactly; changing the
     * spelling here would stop this field from filling.
     */
    @SerializedName("ethinicity_details")
    private ArrayList<IntakeQuestion> ethnicityDetailsQuestion;

    /**
     * Country, state and city arrive as separate flat lists, and nothing in this class links a
     * city to its state or a state to its country.
     */
    @SerializedName("country")
    private ArrayList<Country> countryList;

    @SerializedName("state_list")
    private ArrayList<State> stateList;

    @SerializedName("city_list")
    private ArrayList<City> cityList;

    public IntakePatientInformation getIntakePatientInformation() {
        return intakePatientInformation;
    }

    public void setIntakePatientInformation(IntakePatientInformation intakePatientInformation) {
        this.intakePatientInformation = intakePatientInformation;
    }

    /**
     * The key text "employement_details" must match the JSON exactly, as with the ethnicity key.
     */
    @SerializedName("employement_details")
    private ArrayList<IntakeQuestion> employmentDetailsQuestion;


    /**
     * Auto-insurance and workers' compensation answers arrive as separate IntakeQuestion lists
     * under their own keys.
     */
    @SerializedName("insuranceauto_details")
    private ArrayList<IntakeQuestion> autoDetailsQuestion;

    @SerializedName("workcompensation_details")
    private ArrayList<IntakeQuestion> workersCompensationQuestion;

    /**
     * Family members are FamilyMember objects; family history answers are a separate
     * IntakeQuestion list under "family_history".
     */
    @SerializedName("family")
    private ArrayList<FamilyMember> familyMembers;

    public ArrayList<FamilyMember> getFamilyMembers() {
        return familyMembers;
    }

    public void setFamilyMembers(ArrayList<FamilyMember> familyMembers) {
        this.familyMembers = familyMembers;
    }

    /**
     * Contraindication, past medical history and past surgical history each map to one
     * IntakeQuestion rather than a list.
     */
    @SerializedName("contra_indication_details")
    private IntakeQuestion contraIndicationDetails;

    @SerializedName("medical_history_details")
    private IntakeQuestion pastMedicalHistory;

    /**
     * Pain and review-of-system answers are lists of IntakeQuestion under their own keys.
     */
    @SerializedName("pain_details")
    private ArrayList<IntakeQuestion> painDetails;

    @SerializedName("reviewofsystem_details")
    private ArrayList<IntakeQuestion> reviewDetails;

    /**
     * Each RelationShip carries the id and name inherited from SpinnerPreset.
     */
    @SerializedName("relationship")
    private ArrayList<RelationShip> relationShips;

    public ArrayList<IntakeMedication> getIntakeMedications() {
        return intakeMedications;
    }

    public void setIntakeMedications(ArrayList<IntakeMedication> intakeMedications) {
        this.intakeMedications = intakeMedications;
    }

    public ArrayList<IntakeMedication> getIntakePastMedications() {
        return intakePastMedications;
    }

    public void setIntakePastMedications(ArrayList<IntakeMedication> intakePastMedications) {
        this.intakePastMedications = intakePastMedications;
    }

    public ArrayList<IntakeAllergy> getIntakeAllergyArrayList() {
        return intakeAllergyArrayList;
    }

    public void setIntakeAllergyArrayList(ArrayList<IntakeAllergy> intakeAllergyArrayList) {
        this.intakeAllergyArrayList = intakeAllergyArrayList;
    }

    public ArrayList<IntakeInsurance> getIntakeInsuranceList() {
        return intakeInsuranceList;
    }

    public void setIntakeInsuranceList(ArrayList<IntakeInsurance> intakeInsuranceList) {
        this.intakeInsuranceList = intakeInsuranceList;
    }

    public ArrayList<ICDCode> getCurrentProblemList() {
        return currentProblemList;
    }

    public void setCurrentProblemList(ArrayList<ICDCode> currentProblemList) {
        this.currentProblemList = currentProblemList;
    }

    public IntakeQuestion getRaceQuestion() {
        return raceQuestion;
    }

    public void setRaceQuestion(IntakeQuestion raceQuestion) {
        this.raceQuestion = raceQuestion;
    }

    public ArrayList<IntakeQuestion> getEthnicityDetailsQuestion() {
        return ethnicityDetailsQuestion;
    }

    public void setEthnicityDetailsQuestion(ArrayList<IntakeQuestion> ethnicityDetailsQuestion) {
        this.ethnicityDetailsQuestion = ethnicityDetailsQuestion;
    }

    public ArrayList<IntakeQuestion> getEmploymentDetailsQuestion() {
        return employmentDetailsQuestion;
    }

    public void setEmploymentDetailsQuestion(ArrayList<IntakeQuestion> employmentDetailsQuestion) {
        this.employmentDetailsQuestion = employmentDetailsQuestion;
    }

    public ArrayList<IntakeQuestion> getAutoDetailsQuestion() {
        return autoDetailsQuestion;
    }

    public void setAutoDetailsQuestion(ArrayList<IntakeQuestion> autoDetailsQuestion) {
        this.autoDetailsQuestion = autoDetailsQuestion;
    }

    public ArrayList<IntakeQuestion> getWorkersCompensationQuestion() {
        return workersCompensationQuestion;
    }

    public void setWorkersCompensationQuestion(ArrayList<IntakeQuestion> workersCompensationQuestion) {
        this.workersCompensationQuestion = workersCompensationQuestion;
    }

    public IntakeQuestion getContraIndicationDetails() {
        return contraIndicationDetails;
    }

    public void setContraIndicationDetails(IntakeQuestion contraIndicationDetails) {
        this.contraIndicationDetails = contraIndicationDetails;
    }

    public IntakeQuestion getPastMedicalHistory() {
        return pastMedicalHistory;
    }

    public void setPastMedicalHistory(IntakeQuestion pastMedicalHistory) {
        this.pastMedicalHistory = pastMedicalHistory;
    }

    public ArrayList<IntakeQuestion> getPainDetails() {
        return painDetails;
    }

    public void setPainDetails(ArrayList<IntakeQuestion> painDetails) {
        this.painDetails = painDetails;
    }

    public ArrayList<IntakeQuestion> getReviewDetails() {
        return reviewDetails;
    }

    public void setReviewDetails(ArrayList<IntakeQuestion> reviewDetails) {
        this.reviewDetails = reviewDetails;
    }

    public ArrayList<RelationShip> getRelationShips() {
        return relationShips;
    }

    public void setRelationShips(ArrayList<RelationShip> relationShips) {
        this.relationShips = relationShips;
    }

    public ArrayList<Country> getCountryList() {
        return countryList;
    }

    public void setCountryList(ArrayList<Country> countryList) {
        this.countryList = countryList;
    }

    public ArrayList<State> getStateList() {
        return stateList;
    }

    public void setStateList(ArrayList<State> stateList) {
        this.stateList = stateList;
    }

    public ArrayList<City> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<City> cityList) {
        this.cityList = cityList;
    }

    public ArrayList<IntakeQuestion> getFamilyDetails() {
        return familyDetails;
    }

    public void setFamilyDetails(ArrayList<IntakeQuestion> familyDetails) {
        this.familyDetails = familyDetails;
    }

    /**
     * Declared after its accessors; Gson binds by annotation, not by position, so field order in
     * this class has no effect on parsing.
     */
    @SerializedName("family_history")
    private ArrayList<IntakeQuestion> familyDetails;

    public IntakeQuestion getPastSurgicalHistory() {
        return pastSurgicalHistory;
    }

    public void setPastSurgicalHistory(IntakeQuestion pastSurgicalHistory) {
        this.pastSurgicalHistory = pastSurgicalHistory;
    }

    public ArrayList<IntakeQuestion> getSocialHistory() {
        return socialHistory;
    }

    public void setSocialHistory(ArrayList<IntakeQuestion> socialHistory) {
        this.socialHistory = socialHistory;
    }

    /**
     * Surgical history is a single IntakeQuestion, while social history below is a list.
     */
    @SerializedName("surgical_history_details")
    private IntakeQuestion pastSurgicalHistory;

    @SerializedName("social_history_details")
    private ArrayList<IntakeQuestion> socialHistory;

    /**
     * Returns the strings from the "other" key, not the OtherValue objects from "others".
     */
    public ArrayList<String> getOtherProblemList() {
        return otherProblemList;
    }

    public void setOtherProblemList(ArrayList<String> otherProblemList) {
        this.otherProblemList = otherProblemList;
    }

    public ArrayList<OtherValue> getOtherValues() {
        return otherValues;
    }

    public void setOtherValues(ArrayList<OtherValue> otherValues) {
        this.otherValues = otherValues;
    }
}
