/*
 * Callback contract for the intake form: fetched form and insurance data, relationship, country,
 * state and city lists, medication sig and search results, ICD codes, past-history search, COVID
 * symptoms, and save outcomes. Every method has an empty default body, so an implementer overrides
 * only the callbacks its requests trigger, and the rest are dropped without notice.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.CovidSymptoms;
import com.bravevel.caretel.models.ICDCode;
import com.bravevel.caretel.models.IntakeInsurance;
import com.bravevel.caretel.models.MedicationSigResponse;
import com.bravevel.caretel.models.Medicine;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.models.SearchOtherPastResponse;

import java.util.ArrayList;

public interface InTakeFormView {
    public default void onFetchIntakeForm(PatientIntakeResponse patientIntakeResponse){}
    public default void onFetchIntakeRelationShipDetails(PatientIntakeResponse patientIntakeResponse){}
    public default void onMedicationSigResponse(MedicationSigResponse medicationSigResponse){}
    public default void onMedicationResultResponse(ArrayList<Medicine> medicineArrayList){}
    public default void onCurrentProblemResponse(ArrayList<ICDCode> medicineArrayList){}
    /**
     * This and the state and city callbacks below, like the two fetch callbacks above, all carry
     * PatientIntakeResponse, so the method invoked, not the payload type, tells which data
     * arrived.
     */
    public default void onIntakeRelationAndCountry(PatientIntakeResponse medicineArrayList){}
    public default void onIntakeSearchPastResponse(SearchOtherPastResponse medicineArrayList){}
    public default void onIntakeStateList(PatientIntakeResponse medicineArrayList){}
    public default void onIntakeCityList(PatientIntakeResponse medicineArrayList){}
    /**
     * The sole error callback in this interface; failures from every intake request share it.
     */
    public default void showError(String medicineArrayList){}
    /**
     * The success text comes with a second string, checkBox, whose meaning is set by the caller.
     */
    public default void showSuccess(String message, String checkBox){}
    public default void onFetchIntakeInsuranceForm(IntakeInsurance intakeInsurance){}
    public default void onFetchCovidSymptoms(CovidSymptoms covidSymptoms){}
    /**
     * The boolean accompanies the success text; an implementer can branch on it after a save.
     */
    public default void onSaveSuccess(String success, boolean isSaveAndClose){}

}
