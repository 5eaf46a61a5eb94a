package com.bravevel.caretel.presenters;

import android.text.TextUtils;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.AppointmentsView;

import java.util.HashMap;

/**
 * Presenter for appointment listing, booking, rescheduling and cancelling; every request's error
 * string goes to the same view.onError.
 */
public class AppointmentListPresenter {

    private AppointmentsView view;


    public AppointmentListPresenter(AppointmentsView view) {
        this.view = view;

    }


    public void fetchMemberAppointmentsList(HashMap<String, String> map) {

        DataManager.getDataManager().fetchAppointmentList(map, new RetrofitCallback<MemberAppointment>() {
            @Override
            public void onSuccess(MemberAppointment response) {
                // Only the appointment list is passed on, not the whole MemberAppointment
                // response.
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
                // The whole MemberAppointment response is passed on, unlike
                // fetchMemberAppointmentsList which hands over only the list.
                view.onFetchAppointmentsList(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }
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

    public void fetchDoctorsList(HashMap<String, String> map) {
        DataManager.getDataManager().fetchDoctorsList(map, new RetrofitCallback<Appointment>() {
            @Override
            public void onSuccess(Appointment response) {
                // Doctors are read with getSpecialityData, the same getter used for the speciality
                // list in fetchSpeciality.
                view.onFetchDoctorList(response.getSpecialityData());

            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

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

    public void saveAppointment(HashMap<String, String> params) {
            DataManager.getDataManager().saveAppointment(params, new RetrofitCallback<MemberAppointment>() {
            @Override
            public void onSuccess(MemberAppointment success) {
                // Both saveAppointment and appointmentReschedule report through view.onSuccess, so
                // the view cannot tell from the callback which one finished.
                view.onSuccess(success);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });

    }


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

    public void cancelBooking(HashMap<String, String> params) {
        DataManager.getDataManager().cancelBooking(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String success) {

                    // Cancelling goes to onSuccessUpdate with the server's string, not to
                    // onSuccess.
                    view.onSuccessUpdate(success);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });

    }


    /**
     * Builds request parameters, adding each optional field only when it is neither null nor
     * empty. Dates come in as dd-MM-yyyy and are sent as yyyy-MM-dd, so "05-03-2024" becomes
     * "2024-03-05".
     */
    private HashMap<String, String> appointmentParams(String name, String location, String uid,
                                                      String from_date, String to_date, String date){

        HashMap<String, String> params = new HashMap<>();

        // user_id is always included, taken from the session.
        params.put("user_id", Session.getUserId());
        if (!TextUtils.isEmpty(name)) {
            params.put("patient_name", name);
        }


        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
        }

        if (!TextUtils.isEmpty(uid)) {
            params.put("id", uid);
        }

        if (!TextUtils.isEmpty(from_date)) {

            String startDate = Utils.convertDate("dd-MM-yyyy",from_date, "yyyy-MM-dd");
            params.put("start_date", startDate);
        }

        if (!TextUtils.isEmpty(to_date)) {
            String endDate = Utils.convertDate("dd-MM-yyyy",to_date, "yyyy-MM-dd");
            params.put("end_date", endDate);

        }

        if (!TextUtils.isEmpty(date)) {

            String curr_date = Utils.convertDate("dd-MM-yyyy",date, "yyyy-MM-dd");
            params.put("current_date", curr_date);

        }


        return params;
    }
}
