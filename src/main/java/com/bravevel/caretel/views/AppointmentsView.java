/*
 * Callback contract through which appointment results reach a screen: lists of appointments,
 * specialities, doctors and time slots, single appointment, visit type, reason or doctor records,
 * and error text. Every method has an empty default body, so an implementer overrides only the
 * callbacks for the requests it makes, and any other callback that fires is silently ignored.
 * Failures arrive on three separate channels, onError, onReasonsError and onSaveError, so an
 * implementer must override each one it can receive.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.AppointmentSlots;
import com.bravevel.caretel.models.Doctor;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.models.VisitType;

import java.util.ArrayList;

public interface AppointmentsView {
    public default void onFetchAppointmentList( ArrayList<Appointment> appointmentsArray){ }
    public default void onFetchSpecialityList( ArrayList<SpinnerPreset> specialityArray){ }
    public default void onFetchDoctorList( ArrayList<SpinnerPreset> doctorArray){ }
    /**
     * Slots arrive here as plain strings, unlike onFetchAppointmentSlots, which delivers a single
     * AppointmentSlots object.
     */
    public default void onFetchTimeSlots( ArrayList<String> timeSlotsList){ }
    public default void onError(String message){}
    public default void onSuccess(MemberAppointment message){}
    public default void onSuccessUpdate(String message){}
    public default void onFetchMemberAppointmentList(ArrayList<MemberAppointment> appointmentList){}
    public default void onFetchAppointmentsList(MemberAppointment appointmentsArray){}
    public default void onFetchDoctorsCaseList(Appointment appointment){}
    public default void onFetchReasonsList(SpinnerPreset presetArrayList){}
    public default void onReasonsError(String error){}
    public default void onFetchVisittypeSuccess(VisitType visitType){}
    /**
     * Both this and onSaveAppointmentRequest carry a Doctor, so the method invoked, not the
     * payload type, tells which result arrived.
     */
    public default void ongettingBookingstatus(Doctor doctor){}
    public default void onSaveAppointmentRequest(Doctor doctor){}
    public default void onSaveError(String error){}
    public default void onFetchAppointmentSlots(AppointmentSlots appointmentSlots){}
}
