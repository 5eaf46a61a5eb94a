/*
 * Callback contract for patient work: search results, vital and record uploads, ECG fetches,
 * registration and its form, bookings, location updates, family members, appointment calls and
 * insurance details. All callbacks but showErrorMessage have empty defaults, so implementers
 * override only those their requests trigger.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.AppointmentCall;
import com.bravevel.caretel.models.FamilyMemberMaster;
import com.bravevel.caretel.models.FormModel;
import com.bravevel.caretel.models.Patient;
import com.bravevel.caretel.models.PatientMasterInfoDetails;
import com.bravevel.caretel.models.RegisterPatient;

import java.util.ArrayList;

public interface PatientsView {
    public default void onPatientSearchSuccess(ArrayList<Patient> patientArrayList){ }

    /**
     * The status string comes with a flag, matching VitalsView.onVitalUploadSuccess in shape.
     */
    public default void onVitalUploadSuccess( String status, boolean isSaveContinue){ }

    /**
     * ECG results arrive as a single status string, with failures reported on onFetchEcgError.
     */
    public default void onFetchEcgList( String status){ }

    public default void onFetchEcgError( String msg){ }

    public default void onUploadRecordSuccess( String status){ }

    public default void onRegisterSuccess( RegisterPatient registerPatient){ }

    public default void onRegisterFormSuccess( Appointment registerPatient){ }

    public default void onFetchPatientRegForm( ArrayList<FormModel> patientFormModel){ }

    public default void onCreateBookingSuccess( Appointment success_msg){ }

    public default void onPatientLocationUpdate( String success_msg){ }

    public default void onFetchPatientsSuccess( FamilyMemberMaster patients){ }

    public default void onFetchPatientsAppointMents( AppointmentCall appointmentCall){ }

    public default void onFetcInsuranceDetailsSuccess( PatientMasterInfoDetails patientMasterInfoDetails){ }

    /**
     * Unlike showErrorMessage below, this error callback has an empty default, so errors sent here
     * are dropped unless overridden.
     */
    public default void onFetchError( String error){ }

    /**
     * The only abstract method; every implementer must supply it.
     */
    void showErrorMessage(String error);
}
