/*
 * Lists a patient's other records, filtered by start date, end date and doctor name, refetching on
 * resume and on every filter change. The filter values live in fields shared by every request and
 * go to OtherRecordsPresenter, which answers through setOtherDocuments or showErrorMessage. Only
 * the response's getOtherRecords list is shown.
 */
package com.bravevel.caretel.fragments.PatientRecords;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.RecordImageViewerActivity;
import com.bravevel.caretel.activities.UploadActivity;
import com.bravevel.caretel.adapters.OtherRecordRecyclerAdapter;
import com.bravevel.caretel.fragments.BaseFragment;
import com.bravevel.caretel.models.OtherRecord;
import com.bravevel.caretel.presenters.OtherRecordsPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.OtherRecordsView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Implementation of Other record fragment
 */
public class OtherRecordsFragment extends BaseFragment implements OtherRecordsView {
    private RecyclerView othersRecyclerView;
    private OtherRecordsPresenter otherRecordsPresenter;
    private CoordinatorLayout coordinatorLayout;
    private TextView emptyTextView;
    /**
     * Empty until set by the date pickers or the search box; each fetch sends all three current
     * values.
     */
    String startDate = "";
    String endDate= "";
    String doctorName = "";
    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_record;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter gets this fragment as its view, so results arrive through
        // setOtherDocuments or showErrorMessage.
        otherRecordsPresenter = new OtherRecordsPresenter(this);
        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so records uploaded through UploadActivity appear on return.
        fetchPatientOtherRecords();
    }

    /**
     * This method is used to find the views
     */
    private void findViews() {
        othersRecyclerView = getView().findViewById(R.id.recordRecyclerView);
        emptyTextView = getView().findViewById(R.id.empty_view);
        coordinatorLayout = getView().findViewById(R.id.coordinatorLayout);
        FloatingActionButton fabUpload = getView().findViewById(R.id.fab_upload);
        EditText txtStartDate = getView().findViewById(R.id.txtStartDate);
        EditText txtEndDate = getView().findViewById(R.id.txtEndDate);
        SearchView doctorSearchView = getView().findViewById(R.id.doctorSearchView);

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
                            fetchPatientOtherRecords();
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
                            fetchPatientOtherRecords();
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
                // Each keystroke, including clearing the box to an empty string, sends a request
                // without showing the progress bar.
                doctorName = newText;
                otherRecordsPresenter.fetchPatientOtherDocuments(startDate, endDate, doctorName);
                return false;
            }
        });
        // Setting the layout manager after the listeners is harmless, since the first fetch runs
        // only in onResume.
        RecyclerView.LayoutManager mLayoutmanager = new LinearLayoutManager(getActivity());
        othersRecyclerView.setLayoutManager(mLayoutmanager);
        fabUpload.setOnClickListener(uploadClickListener);
    }

    /**
     * This method is used to fetch all other records of the patient.
     */
    private void fetchPatientOtherRecords(){
        // The bar is hidden by setOtherDocuments or showErrorMessage when the presenter answers.
        showProgressBar(getActivity());
        otherRecordsPresenter.fetchPatientOtherDocuments(startDate, endDate, doctorName);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        hideProgressBar();
        showToast(errorMessage);
    }

    View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes ResultType 5 and the localized other label as extras; the lab order and
            // prescription screens send 1 and 3.
            startActivity(new Intent(getActivity(), UploadActivity.class)
                    .putExtra("ResultType", 5)
                    .putExtra("name", getActivity().getResources().getString(R.string.other)));
        }
    };

    @Override
    public void setOtherDocuments(OtherRecord otherRecord) {
        // A late response after the fragment is detached returns here without touching views or
        // the progress bar.
        if(!isAdded())
            return;
        hideProgressBar();
        ArrayList<OtherRecord> otherRecords = new ArrayList<>();
        otherRecords.addAll(otherRecord.getOtherRecords());

        // Exactly one of the empty message and the list is visible: 0 records shows the message, 1
        // or more shows the list.
        emptyTextView.setVisibility(otherRecords.size()==0? View.VISIBLE: View.GONE);
        othersRecyclerView.setVisibility(otherRecords.size()==0? View.GONE: View.VISIBLE);
        if(otherRecords.size()>0){
            // A new adapter is built per response; it takes no file-path callback, so files open
            // only through item selection.
            OtherRecordRecyclerAdapter otherRecordRecyclerAdapter = new OtherRecordRecyclerAdapter(otherRecords, getActivity());
            othersRecyclerView.setAdapter(otherRecordRecyclerAdapter);
            otherRecordRecyclerAdapter.setItemSelectedListener(selectedOtherRecord -> {
                // Opens the viewer, titled by the record's title, only when there is at least one
                // file path; a null or empty list does nothing.
                if (selectedOtherRecord.getFilePath() != null && selectedOtherRecord.getFilePath().size()>0) {
                    startActivity(new Intent(getActivity(), RecordImageViewerActivity.class)
                            .putExtra("image_paths", selectedOtherRecord.getFilePath())
                            .putExtra("title", selectedOtherRecord.getTitle()));
                }

            });
        }
    }
}
