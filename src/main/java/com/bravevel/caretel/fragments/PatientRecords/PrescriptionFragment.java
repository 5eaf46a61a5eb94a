/*
 * Lists a patient's prescriptions and prescription documents together, filtered by start date, end
 * date and doctor name, refetching on resume and on every filter change. It uses the recycler
 * view, empty view and coordinator fields inherited from BaseListFragment, assigning them in
 * findViews. Requests go to PrescriptionPresenter, which answers through setPrescriptionList or
 * showErrorMessage. Loading is shown and hidden through the host activity, and the casts in the
 * response handlers require that host to be a PatientRecordsActivity.
 */
package com.bravevel.caretel.fragments.PatientRecords;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.PatientRecordsActivity;
import com.bravevel.caretel.activities.RecordImageViewerActivity;
import com.bravevel.caretel.activities.UploadActivity;
import com.bravevel.caretel.adapters.PrescriptionRecyclerAdapter;
import com.bravevel.caretel.models.Prescription;
import com.bravevel.caretel.presenters.PrescriptionPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.PrescriptionView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Implementation Prescription Fragment class
 */
public class PrescriptionFragment extends BaseListFragment implements PrescriptionView {
    SearchView doctorSearchView;
    private PrescriptionPresenter prescriptionPresenter;
    /**
     * Empty until set by the date pickers or search box; every request sends all three current
     * values.
     */
    String startDate = "", endDate="", doctorName="";

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_record;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("caretel", "OActivity Created Prescription- " + savedInstanceState);
        // The presenter gets this fragment as its view, so results arrive through
        // setPrescriptionList or showErrorMessage.
        prescriptionPresenter = new PrescriptionPresenter(this);
        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("caretelsocket", "onResume: ");
        // Reloads on every resume, so a prescription uploaded through UploadActivity shows on
        // return.
        fetchPatientPrescriptions();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("caretel", "OnSaved Instance Prescription");
        // Only logs before delegating; no filter values go into the bundle, so they last only as
        // long as this fragment instance.
        super.onSaveInstanceState(outState);
    }

    /**
     * This method is used fetch the patient prescriptions.
     */
    private void fetchPatientPrescriptions(){
        ((BaseActivity)getActivity()).showLoading(getActivity(),getResources().getString(R.string.msg_please_wait));
        // Loading is shown as the activity's dialog with a please-wait message and hidden by the
        // response handlers through hideLoading.
        prescriptionPresenter.fetchPatientPrescription(startDate, endDate, doctorName);
    }

    @Override
    public void setPrescriptionList(Prescription prescription) {
        // A response after detachment returns before the activity cast, leaving the loading dialog
        // alone.
        if(!isAdded()) return;
        ((PatientRecordsActivity)getActivity()).hideLoading();
        // Prescriptions come first, then documents: 1 prescription and 2 documents give 3 rows.
        ArrayList<Prescription> prescriptionList = new ArrayList<>();
        prescriptionList.addAll(prescription.getPrescriptions());
        prescriptionList.addAll(prescription.getPrescriptionDocuments());

        // Exactly one of the empty message and the list is visible; an empty result shows the
        // message.
        emptyTextView.setVisibility(prescriptionList.size() == 0 ? View.VISIBLE : View.GONE);
        baseRecyclerView.setVisibility(prescriptionList.size() == 0 ? View.GONE : View.VISIBLE);
        if (prescriptionList.size() > 0) {
            // A new adapter replaces the old one per response; its callback opens the image viewer
            // with the paths it is handed.
            PrescriptionRecyclerAdapter prescriptionRecyclerAdapter = new PrescriptionRecyclerAdapter(prescriptionList, getActivity(), filePath -> startActivity(new Intent(getActivity(),
                    RecordImageViewerActivity.class).putExtra("image_paths", filePath)));
            baseRecyclerView.setAdapter(prescriptionRecyclerAdapter);
            prescriptionRecyclerAdapter.setItemSelectedListener(selectedPrescription -> {
                // A selected row opens the viewer, titled by its note, only with at least one file
                // path; otherwise nothing happens.
                if (selectedPrescription.getFilePath() != null && selectedPrescription.getFilePath().size()>0){
                    startActivity(new Intent(getActivity(), RecordImageViewerActivity.class)
                            .putExtra("image_paths", selectedPrescription.getFilePath())
                            .putExtra("title", selectedPrescription.getNote()));
                }
            });
        }
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        // Returns before the cast when detached; otherwise it hides both the activity's loading
        // dialog and the fragment's progress bar before showing the toast.
        if(!isAdded()) return;

        ((PatientRecordsActivity)getActivity()).hideLoading();
        hideProgressBar();
        showToast(errorMessage);
    }

    /**
     * This method is used to find the views
     */
    private void findViews() {
        // These fields are inherited from BaseListFragment, so assigning them here is what readies
        // them for setPrescriptionList.
        baseRecyclerView = getView().findViewById(R.id.recordRecyclerView);
        emptyTextView = getView().findViewById(R.id.empty_view);
        coordinatorLayout = getView().findViewById(R.id.coordinatorLayout);
        FloatingActionButton fabUpload = getView().findViewById(R.id.fab_upload);
        doctorSearchView = getView().findViewById(R.id.doctorSearchView);
        EditText txtStartDate = getView().findViewById(R.id.txtStartDate);
        EditText txtEndDate = getView().findViewById(R.id.txtEndDate);
        RecyclerView.LayoutManager mLayoutmanager = new LinearLayoutManager(getActivity());
        baseRecyclerView.setLayoutManager(mLayoutmanager);
        fabUpload.setOnClickListener(uploadClickListener);
        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).showDatePickerDialog(v, false, false,
                        (view1, year, month, dayOfMonth) -> {
                            EditText textDate = ((EditText) v);
                            // Day, month plus one and year are joined (day 5, month 2 gives "5-3-"
                            // and the year) and converted from dd-MM-yyyy to yyyy-MM-dd; the
                            // trimmed field text becomes startDate.
                            textDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth)+"-"+ String.valueOf(month + 1) + "-"+ String.valueOf(year), "yyyy-MM-dd"));
                            startDate = textDate.getText().toString().trim();
                            fetchPatientPrescriptions();
                        });
            }
        });

        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).showDatePickerDialog(v, false, false,
                        (view1, year, month, dayOfMonth) -> {
                            EditText textDate = ((EditText) v);
                            textDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth)+"-"+ String.valueOf(month + 1) + "-"+ String.valueOf(year), "yyyy-MM-dd"));
                            endDate = textDate.getText().toString().trim();
                            fetchPatientPrescriptions();
                        });
            }
        });
        doctorSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke, including clearing the box, requests again without the loading
                // dialog.
                doctorName = newText.toString();
                prescriptionPresenter.fetchPatientPrescription(startDate, endDate, doctorName);
                return false;
            }
        });
    }

    View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes ResultType 3 and the localized prescription label as extras for the upload
            // screen.
            startActivity(new Intent(getActivity(), UploadActivity.class)
                    .putExtra("ResultType", 3)
                    .putExtra("name", getActivity().getResources().getString(R.string.prescription)));
        }
    };
}
