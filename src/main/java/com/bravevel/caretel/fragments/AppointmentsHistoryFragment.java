/*
 * Shows the patient's past tele-appointments in a list, or a no-data text when there are none.
 * Each resume sends the user and patient ids to AppointmentListPresenter, which answers through
 * onFetchAppointmentsList or onError. The progress bar is shown before the request and hidden in
 * both callbacks. The history list from the answer replaces appointmentArrayList and is handed to
 * the adapter, so a payment tap at a row position reads the same list the row was drawn from.
 */
package com.bravevel.caretel.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.adapters.AppointmentsAdapter;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.presenters.AppointmentListPresenter;
import com.bravevel.caretel.views.AppointmentsView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * History tab: lists the patient's past tele-appointments. It reads the appointment_history part
 * of the same getAppointmentHistory answer that the upcoming tab reads its list from.
 */
public class AppointmentsHistoryFragment extends BaseFragment implements AppointmentsView {

    private ProgressBar progressBar;
    private AppointmentsAdapter appointmentsAdapter;
    private TextView txtNoData;
    /**
     * Starts empty and is replaced by each non-empty history answer; an empty answer leaves the
     * previous list in place while the list view is hidden.
     */
    private ArrayList<MemberAppointment> appointmentArrayList = new ArrayList<>();
    private AppointmentListPresenter listPresenter;
    private RecyclerView recyclerViewAppointments;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_appointments_history;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Fetched on every resume, like the upcoming tab, so appointments that have ended since show
     * up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchDatas();
    }

    private void initViews() {
        txtNoData = getView().findViewById(R.id.txtNoData);
        progressBar = getView().findViewById(R.id.progressBar);
        recyclerViewAppointments = getView().findViewById(R.id.recyclerViewAppointments);
        recyclerViewAppointments.setHasFixedSize(true);
        recyclerViewAppointments.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The presenter reports back to this fragment through its AppointmentsView callbacks, so
        // it must exist before the first fetchDatas in onResume, which runs after onViewCreated.
        listPresenter = new AppointmentListPresenter(this);
        // Past appointments are only shown; the row buttons appear only when the server flags
        // them, and of those only payment applies to an appointment that is over.
        appointmentsAdapter = new AppointmentsAdapter(getActivity(), new ArrayList<>(), new AppointmentsAdapter.EventClickListeners() {
            @Override
            public void onCallTapped(int pos) {
            }

            @Override
            public void onPaymentTapped(int pos) {
                // pos indexes appointmentArrayList, the list last passed to update, so it matches
                // the tapped row; a row with an empty or null link does nothing.
                if (!TextUtils.isEmpty(appointmentArrayList.get(pos).getPaymentLink())) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appointmentArrayList.get(pos).getPaymentLink()));
                    startActivity(browserIntent);
                }
            }

            @Override
            public void onRescheduleTapped(int pos) {
            }

            @Override
            public void onCancelTapped(int pos) {
            }
        });
        recyclerViewAppointments.setAdapter(appointmentsAdapter);
    }

    private void fetchDatas() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("patient_id", Session.getLoginPatientId());
        progressBar.setVisibility(View.VISIBLE);
        listPresenter.fetchTeleAppointments(hashMap);
    }

    @Override
    public void onFetchAppointmentsList(MemberAppointment memberAppointment) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Both a null list and an empty one take the no-data branch, so the adapter is only
        // updated with a list holding at least one entry.
        if (memberAppointment.getAppointmentHistoryArrayList() != null && memberAppointment.getAppointmentHistoryArrayList().size() > 0) {
            appointmentArrayList = memberAppointment.getAppointmentHistoryArrayList();
            recyclerViewAppointments.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
            // The adapter is given the same list object the payment handler indexes, keeping rows
            // and positions in step.
            appointmentsAdapter.update(appointmentArrayList);
        } else {
            recyclerViewAppointments.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String message) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // The list and the no-data text stay as they were; only the message is shown.
        showToast(message);
    }
}
