/*
 * Drives the appointment screens: it lists a member's, tele or patient appointments, loads
 * specialities, doctors, visit types, reasons and time slots, and books, reschedules, requests or
 * cancels slots. Each method sends a map through DataManager and forwards the typed response, or
 * one field of it, to the AppointmentsView held since construction. Most methods take a ready-made
 * map, while fetchvisitype, fetchReasonsForVisit and fetchAppointmentList build theirs from
 * Session and their arguments. Failures go to onError, except reasons (onReasonsError) and
 * appointment requests (onSaveError).
 */
package com.bravevel.caretel.presenters;

import android.text.TextUtils;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.AppointmentSlots;
import com.bravevel.caretel.models.Doctor;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.models.VisitType;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.AppointmentsView;

import java.util.ArrayList;
import java.util.HashMap;

public class AppointmentListPresenter {

    /**
     * The single sink for every result and error of this presenter; only the constructor assigns
     * it.
     */
    private AppointmentsView view;


    public AppointmentListPresenter(AppointmentsView view) {
        this.view = view;

    }


    /**
     * For member appointments the view gets only the appointment list taken out of the
     * MemberAppointment, unlike fetchTeleAppointments, which passes the whole response to a
     * different callback.
     */
    public void fetchMemberAppointmentsList(HashMap<String, String> map) {

        DataManager.getDataManager().fetchAppointmentList(map, new RetrofitCallback<MemberAppointment>() {
            @Override
            public void onSuccess(MemberAppointment response) {
                view.onFetchMemberAppointmentList(response.getAppointmentArrayList());
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });

    }


    public void fetchTeleAppointments(HashMap<String, String> map) {

        DataManager.getDataManager().fetchTeleAppointments(map, new RetrofitCallback<MemberAppointment>() {
            @Override
            public void onSuccess(MemberAppointment response) {
                // Tele appointments keep the whole MemberAppointment and go to
                // onFetchAppointmentsList, not the list-only onFetchMemberAppointmentList.
                view.onFetchAppointmentsList(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }
    /**
     * Sends no parameters; only the speciality data of the Appointment response reaches
     * onFetchSpecialityList.
     */
    public void fetchSpeciality() {

        DataManager.getDataManager().fetchSpeciality(new RetrofitCallback<Appointment>() {
            @Override
            public void onSuccess(Appointment response) {

                view.onFetchSpecialityList(response.getSpecialityData());
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * Same as fetchSpeciality(), with the caller's fields (org_id) sent along.
     */
    public void fetchSpeciality(HashMap<String, String> map) {

        // The response is unwrapped exactly as in the parameterless overload.
        DataManager.getDataManager().fetchSpeciality(map, new RetrofitCallback<Appointment>() {
            @Override
            public void onSuccess(Appointment response) {

                view.onFetchSpecialityList(response.getSpecialityData());
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * The doctors are read through getSpecialityData of the Appointment response, the same
     * accessor the speciality calls use, and handed to onFetchDoctorList.
     */
    public void fetchDoctorsList(HashMap<String, String> map) {
        DataManager.getDataManager().fetchDoctorsList(map, new RetrofitCallback<Appointment>() {
            @Override
            public void onSuccess(Appointment response) {
                view.onFetchDoctorList(response.getSpecialityData());

            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * Time slots for the caller's map are taken from getTimeSlots of the response; only that part
     * reaches the view.
     */
    public void fetchTimeSlots(HashMap<String, String> map) {
        DataManager.getDataManager().fetchTimeSlots(map, new RetrofitCallback<Appointment>() {
            @Override
            public void onSuccess(Appointment response) {
                view.onFetchTimeSlots(response.getTimeSlots());

            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);

            }
        });
    }

    /**
     * saveAppointment, appointmentReschedule, createMultipleBooking and rescheduleMultipleBooking
     * all report to the same view.onSuccess with a MemberAppointment, so the view has to know
     * which of them it started in order to read the result correctly.
     */
    public void saveAppointment(HashMap<String, String> params) {
            DataManager.getDataManager().saveAppointment(params, new RetrofitCallback<MemberAppointment>() {
            @Override
            public void onSuccess(MemberAppointment success) {
                view.onSuccess(success);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });

    }


    /**
     * Reschedules a single booking; its result shares onSuccess with the booking calls above and
     * below.
     */
    public void appointmentReschedule(HashMap<String, String> params) {
        DataManager.getDataManager().appointmentReschedule(params, new RetrofitCallback<MemberAppointment>() {
            @Override
            public void onSuccess(MemberAppointment success) {
                view.onSuccess(success);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });

    }

    /**
     * Cancelling returns plain text, which goes to onSuccessUpdate rather than onSuccess, keeping
     * it apart from the booking results.
     */
    public void cancelBooking(HashMap<String, String> params) {
        DataManager.getDataManager().cancelBooking(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String success) {

                    view.onSuccessUpdate(success);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });

    }


    /**
     * The visit sub types of the session's organization.
     */
    public void fetchvisitype() {
        // The map is built here from Session at call time, so the caller supplies nothing; user_id
        // and organization_id are the only keys sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("organization_id", Session.getOrganizationId());
        DataManager.getDataManager().fetchvisitype(params, new RetrofitCallback<VisitType>() {
            @Override
            public void onSuccess(VisitType response) {
                view.onFetchVisittypeSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * The reasons for visit of the session's organization; errors go to onReasonsError.
     */
    public void fetchReasonsForVisit() {
        // Uses the same two Session keys as fetchvisitype; the SpinnerPreset response goes whole
        // to onFetchReasonsList.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("organization_id", Session.getOrganizationId());
        DataManager.getDataManager().fetchReasonsForVisit(params, new RetrofitCallback<SpinnerPreset>() {
            @Override
            public void onSuccess(SpinnerPreset response) {
                view.onFetchReasonsList(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onReasonsError(errorMessage);
            }
        });
    }

    /**
     * The full Appointment response reaches onFetchDoctorsCaseList, not just one field of it.
     */
    public void fetchDoctorsCaseList(HashMap<String, String> params) {
        DataManager.getDataManager().fetchDoctorsCaseList(params, new RetrofitCallback<Appointment>() {
            @Override
            public void onSuccess(Appointment response) {
                view.onFetchDoctorsCaseList(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * The whole Doctor response goes to ongettingBookingstatus; errors use the general onError.
     */
    public void getDoctorBookingStatus(HashMap<String, String> params) {
        DataManager.getDataManager().getDoctorBookingStatus(params, new RetrofitCallback<Doctor>() {
            @Override
            public void onSuccess(Doctor response) {
                view.ongettingBookingstatus(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * A booking request for a doctor who takes requests instead of direct bookings; errors go to
     * onSaveError.
     */
    public void saveAppointmentRequest(HashMap<String, String> params) {
        // The Doctor returned for the request is passed on unchanged.
        DataManager.getDataManager().saveAppointmentRequest(params, new RetrofitCallback<Doctor>() {
            @Override
            public void onSuccess(Doctor response) {
                view.onSaveAppointmentRequest(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onSaveError(errorMessage);
            }
        });
    }

    /**
     * Books every slot of booking_date_time; the created and failed slots come back in one
     * MemberAppointment through onSuccess.
     */
    public void createMultipleBooking(HashMap<String, String> params) {
        DataManager.getDataManager().createMultipleBooking(params, new RetrofitCallback<MemberAppointment>() {
            @Override
            public void onSuccess(MemberAppointment response) {
                view.onSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * The multiple-slot counterpart of appointmentReschedule; it too ends in onSuccess, so to the
     * view its result looks like any other booking result.
     */
    public void rescheduleMultipleBooking(HashMap<String, String> params) {
        DataManager.getDataManager().rescheduleMultipleBooking(params, new RetrofitCallback<MemberAppointment>() {
            @Override
            public void onSuccess(MemberAppointment response) {
                view.onSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * Slots for multiple booking arrive as AppointmentSlots and go to onFetchAppointmentSlots,
     * separate from the single-slot onFetchTimeSlots.
     */
    public void fetchMultipleBookingTimeSlots(HashMap<String, String> params) {
        DataManager.getDataManager().fetchMultipleBookingTimeSlots(params, new RetrofitCallback<AppointmentSlots>() {
            @Override
            public void onSuccess(AppointmentSlots response) {
                view.onFetchAppointmentSlots(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * Patient appointment search: the six filter strings become a request map through
     * appointmentParams, and the list of Appointment objects goes to onFetchAppointmentList.
     */
    public void fetchAppointmentList(String name, String location, String uid, String from_date, String to_date, String date) {
        DataManager.getDataManager().fetchPatientAppointmentList(appointmentParams(name, location, uid, from_date, to_date, date), new RetrofitCallback<ArrayList<Appointment>>() {
            @Override
            public void onSuccess(ArrayList<Appointment> response) {
                view.onFetchAppointmentList(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * Always sends user_id from Session; every other key is added only when its argument is
     * non-null and non-empty, since TextUtils.isEmpty counts both as empty, so passing null is the
     * way to leave a filter out.
     */
    private HashMap<String, String> appointmentParams(String name, String location, String uid,
                                                      String from_date, String to_date, String date){

        HashMap<String, String> params = new HashMap<>();

        params.put("user_id", Session.getUserId());
        if (!TextUtils.isEmpty(name)) {
            params.put("patient_name", name);
        }


        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
        }

        // uid is sent under the key id.
        if (!TextUtils.isEmpty(uid)) {
            params.put("id", uid);
        }

        // Dates arrive as day-month-year (dd-MM-yyyy) and are reordered to year-month-day
        // (yyyy-MM-dd) before sending, for start_date, end_date and current_date alike; what a
        // string in another format turns into depends on Utils.convertDate.
        if (!TextUtils.isEmpty(from_date)) {

            String startDate = Utils.convertDate("dd-MM-yyyy",from_date, "yyyy-MM-dd");
            params.put("start_date", startDate);
        }

        if (!TextUtils.isEmpty(to_date)) {
            String endDate = Utils.convertDate("dd-MM-yyyy",to_date, "yyyy-MM-dd");
            params.put("end_date", endDate);

        }

        // date is independent of the range: it can be sent alone or together with start_date and
        // end_date.
        if (!TextUtils.isEmpty(date)) {

            String curr_date = Utils.convertDate("dd-MM-yyyy",date, "yyyy-MM-dd");
            params.put("current_date", curr_date);

        }


        return params;
    }
}
