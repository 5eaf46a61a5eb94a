/*
 * Shows the signed-in patient's upcoming tele-appointments in a list and lets each row start a
 * video call, open a payment link, reschedule or cancel. Requests go through two
 * AppointmentListPresenter instances bound to this fragment, and results come back through the
 * AppointmentsView callbacks below. The list is fetched on every resume and again after each
 * success callback. Row positions from the adapter index into appointmentArrayList, which holds
 * the same list last passed to the adapter. The time-slot dialog is built once after the views are
 * bound and is reused for every reschedule.
 */
package com.bravevel.caretel.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.MeetingActivity;
import com.bravevel.caretel.adapters.AppointmentTimeSlotAdapter;
import com.bravevel.caretel.adapters.AppointmentsAdapter;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.presenters.AppointmentListPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.AppointmentsView;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentsUpcomingFragment extends BaseFragment implements AppointmentsView {

    /**
     * List spinner: shown by fetchDatas and hidden when the list result or an error arrives.
     */
    private ProgressBar progressBar;
    private LinearLayout layoutDateSelection;
    private AppointmentsAdapter appointmentsAdapter;
    private TextView txtNoData;
    /**
     * Null until the first non-empty list arrives, and reassigned only on non-empty results; every
     * row callback reads from it by adapter position.
     */
    private ArrayList<MemberAppointment> appointmentArrayList;
    /**
     * Used only for fetching the appointment list.
     */
    private AppointmentListPresenter listPresenter;
    /**
     * Used for cancel, reschedule and time-slot requests; like listPresenter, it reports back to
     * this fragment.
     */
    private AppointmentListPresenter appointmentPresenter;
    private ArrayList<String> timeSlotsList;
    private AppointmentTimeSlotAdapter timeSlotAdapter;
    /**
     * The reusable time-slot dialog from setUpTimeSlotDialog. The cancel confirmation uses its own
     * local Dialog instead.
     */
    private Dialog dialog;
    private ProgressBar progressBarTimeSlot;
    private TextView txtNoDataFound;
    private MaterialButton btnReschedule;
    private RecyclerView recyclerViewAppointments;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_upcoming_appointments;
    }

    /**
     * Views must be bound here, before onResume calls fetchDatas, because that method uses
     * progressBar and listPresenter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setUpTimeSlotDialog();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Refetches each time the fragment resumes, so returning from the call screen or the browser
     * shows the current list.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchDatas();
    }

    private void initViews() {
        appointmentPresenter = new AppointmentListPresenter(this);
        txtNoData = getView().findViewById(R.id.txtNoData);
        progressBar = getView().findViewById(R.id.progressBar);
        layoutDateSelection = getView().findViewById(R.id.layoutDateSelection);
        // This tab shows every upcoming appointment, so the date selector from the shared layout
        // is hidden.
        layoutDateSelection.setVisibility(View.GONE);
        recyclerViewAppointments = getView().findViewById(R.id.recyclerViewAppointments);
        recyclerViewAppointments.setHasFixedSize(true);
        recyclerViewAppointments.setLayoutManager(new LinearLayoutManager(getActivity()));
        listPresenter = new AppointmentListPresenter(this);
        // The adapter starts empty and is filled by onFetchAppointmentsList. The pos values it
        // passes back index into appointmentArrayList.
        appointmentsAdapter = new AppointmentsAdapter(getActivity(), new ArrayList<>(), new AppointmentsAdapter.EventClickListeners() {
            @Override
            public void onCallTapped(int pos) {
                initiateCall(pos);
            }

            @Override
            public void onPaymentTapped(int pos) {
                // Nothing happens for an empty or null link. ACTION_VIEW lets the system choose an
                // app to open the URL.
                if (!TextUtils.isEmpty(appointmentArrayList.get(pos).getPaymentLink())) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appointmentArrayList.get(pos).getPaymentLink()));
                    startActivity(browserIntent);
                }
            }

            @Override
            public void onRescheduleTapped(int pos) {
                showRescheduleData(pos);
            }

            @Override
            public void onCancelTapped(int pos) {
                showCancelData(pos);
            }
        });
        recyclerViewAppointments.setAdapter(appointmentsAdapter);
    }

    /**
     * Builds a new confirmation dialog on each tap. The appointment is captured when the dialog
     * opens, so the request uses that row even if the list refreshes later.
     */
    private void showCancelData(int pos) {
        MemberAppointment memberAppointment = appointmentArrayList.get(pos);
        View views = LayoutInflater.from(getActivity()).inflate(R.layout.confirmation_screen, null);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(views);
        Button btnOk = views.findViewById(R.id.btnOk);
        Button btnCancel = views.findViewById(R.id.btnCancel);
        TextView txtHead = views.findViewById(R.id.txtHead);
        TextView txtHeadData = views.findViewById(R.id.txtHeadData);
        txtHeadData.setText(getResources().getString(R.string.cancel));
        txtHead.setText(getResources().getString(R.string.cancel_apponitment));
        // A transparent window background, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then shows the blocking progress that a presenter callback
                // hides when the result arrives.
                dialog.dismiss();

                showProgressBar(getActivity());
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", Session.getUserId());
                hashMap.put("patient_id", memberAppointment.getPatientId());
                hashMap.put("booking_id", memberAppointment.getId());
                appointmentPresenter.cancelBooking(hashMap);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Hides the blocking progress, shows the server's message, then reloads the list so the change
     * appears.
     */
    @Override
    public void onSuccessUpdate(String data) {
        hideProgressBar();
        showToast(data);
        fetchDatas();
    }

    /**
     * Reuses the single slot dialog. Resetting the selection to -1 stops a slot chosen for an
     * earlier appointment from carrying over.
     */
    private void showRescheduleData(int pos) {

        if (dialog != null) {
            dialog.show();
        }
        timeSlotAdapter.setSelectedItems(-1);

        if (btnReschedule != null) {
            // The listener is replaced on every call so it captures this call's pos rather than an
            // earlier one.
            btnReschedule.setOnClickListener(view -> {
                // An empty selection means no slot was tapped, so no request is sent.
                if (TextUtils.isEmpty(timeSlotAdapter.getSelectedItems())) {
                    showToast("Please select Time");
                } else {
                    if (dialog != null) {
                        dialog.hide();
                    }

                    MemberAppointment memberAppointment = appointmentArrayList.get(pos);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("doctor_id", memberAppointment.getDoctorId());
                    hashMap.put("patient_id", memberAppointment.getPatientId());
                    hashMap.put("booking_id", memberAppointment.getId());
                    hashMap.put("booking_time", timeSlotAdapter.getSelectedItems());
                    // Only the date part of the appointment's start is sent; the time comes from
                    // the chosen slot.
                    hashMap.put("booking_date", Utils.convertDate("yyyy-MM-dd HH:mm:ss", memberAppointment.getStarDate(), "yyyy-MM-dd"));
                    hashMap.put("time_zone", Utils.getTimeZone());
                    // Joins the appointment's date, a space and the chosen slot string, then
                    // reformats that through Utils.convertDate.
                    hashMap.put("local_date_time", Utils.convertDate("yyyy-MM-dd HH:mm:ss",
                            Utils.convertDate("yyyy-MM-dd HH:mm:ss", memberAppointment.getStarDate(), "yyyy-MM-dd") + " " + timeSlotAdapter.getSelectedItems(), "yyy-MM-dd HH:mm:ss"));
                    // Blocks the screen until onSuccess or onError hides the progress.
                    showProgressBar(getActivity());
                    appointmentPresenter.appointmentReschedule(hashMap);
                }
            });
        }

        // Load the doctor's available slots for the appointment's date
        MemberAppointment memberAppointment = appointmentArrayList.get(pos);
        HashMap<String, String> hashMap = new HashMap<>();
        // Slots are requested for the same doctor and the same day as the existing appointment.
        hashMap.put("doctor_id", memberAppointment.getDoctorId());
        hashMap.put("booking_date", Utils.convertDate("yyyy-MM-dd HH:mm:ss", memberAppointment.getStarDate(), "yyyy-MM-dd"));


        // The spinner shows until onFetchTimeSlots or onError arrives.
        progressBarTimeSlot.setVisibility(View.VISIBLE);
        appointmentPresenter.fetchTimeSlots(hashMap);
    }

    /**
     * Clears the cached slots so a later reschedule starts fresh. If the response carries a
     * booking id, it is sent through SocketConnection.quickAppointment before the toast and the
     * list refresh.
     */
    @Override
    public void onSuccess(MemberAppointment memberAppointment) {
        if (timeSlotsList != null) {
            timeSlotsList.clear();
        }
        if (memberAppointment != null && memberAppointment.getBookingsDetails() != null
                && memberAppointment.getBookingsDetails().getBookingId() != null) {
            SocketConnection.quickAppointment(memberAppointment.getBookingsDetails().getBookingId());
        }
        hideProgressBar();
        showToast(getResources().getString(R.string.appointment_booked));
        fetchDatas();
    }

    /**
     * The list request needs the logged-in user and patient ids from Session; the spinner stays
     * visible until a callback hides it.
     */
    private void fetchDatas() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("patient_id", Session.getLoginPatientId());
        progressBar.setVisibility(View.VISIBLE);
        listPresenter.fetchTeleAppointments(hashMap);
    }

    /**
     * Packs the caller, patient, appointment and doctor's user id into JSON and passes it as a
     * string extra. It flags this side as the initiator of an appointment call and sets the
     * Session call-to-doctor flag first. If put throws, no activity starts.
     */
    private void initiateCall(int pos) {
        MemberAppointment memberAppointment = appointmentArrayList.get(pos);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sender_id", memberAppointment.getUserId());
            jsonObject.put("sender_name", memberAppointment.getName());
            jsonObject.put("patient_id", memberAppointment.getPatientId());
            jsonObject.put("appointment_id", memberAppointment.getId());
            jsonObject.put("receiver_id", memberAppointment.getDoctorUserId());
            Session.setCallToDoctor(true);
            // MeetingActivity reads isInitiater and appointmentCall as flags and appointment_data
            // as the JSON string.
            startActivity(new Intent(getActivity(), MeetingActivity.class).putExtra("isInitiater", true)
                    .putExtra("appointmentCall", true).putExtra("appointment_data", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFetchAppointmentsList(MemberAppointment memberAppointment) {
        // Guarded because the callback may arrive before the views are bound.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // A null or empty list only switches visibility to the "no data" text; the adapter is not
        // updated in that case.
        if (memberAppointment.getUpcomingAppointmentList() != null && memberAppointment.getUpcomingAppointmentList().size() > 0) {
            appointmentArrayList = memberAppointment.getUpcomingAppointmentList();
            recyclerViewAppointments.setVisibility(View.VISIBLE);;
            txtNoData.setVisibility(View.GONE);
            appointmentsAdapter.update(memberAppointment.getUpcomingAppointmentList());
        } else {
            recyclerViewAppointments.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared error callback for every request; hides the blocking progress dialog, the list
     * spinner and the time-slot spinner.
     */
    @Override
    public void onError(String message) {
        hideProgressBar();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressBarTimeSlot != null) {
            progressBarTimeSlot.setVisibility(View.GONE);
        }
        showToast(message);
    }

    /**
     * Builds the reschedule dialog once. Its window background is transparent so only the layout's
     * own background shows.
     */
    private void setUpTimeSlotDialog() {
        dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.diaog_timeslot_selection, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        txtNoDataFound = view.findViewById(R.id.txtNoDataFound);
        progressBarTimeSlot = view.findViewById(R.id.progressBar);
        btnReschedule = view.findViewById(R.id.btnReschedule);
        timeSlotAdapter = new AppointmentTimeSlotAdapter(getActivity(), new ArrayList<>());
        RecyclerView recyclerTimeSlots = view.findViewById(R.id.recyclerTimeSlot);
        // Three slots per row.
        recyclerTimeSlots.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerTimeSlots.setHasFixedSize(true);
        recyclerTimeSlots.setAdapter(timeSlotAdapter);
    }

    /**
     * On an empty result the adapter is emptied and the "no data" text is shown.
     */
    @Override
    public void onFetchTimeSlots(ArrayList<String> timeSlots) {
        // The slot spinner is hidden in both cases; only a non-empty result is kept in
        // timeSlotsList.
        progressBarTimeSlot.setVisibility(View.GONE);
        if (timeSlots.size() > 0) {
            timeSlotsList = timeSlots;
            txtNoDataFound.setVisibility(View.GONE);
            timeSlotAdapter.update(timeSlotsList);
        } else {
            timeSlotAdapter.update(timeSlots);
            txtNoDataFound.setVisibility(View.VISIBLE);
        }
    }
}
