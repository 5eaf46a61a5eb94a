/*
 * Shows a patient's lab orders and lab order documents in one list, refetching whenever the
 * fragment resumes or a filter changes. The start date, end date, doctor search text and result
 * status live in fields that every request shares, so each fetch combines all current filters.
 * They go to LabOrderPresenter, which answers through setLabOrders or showErrorMessage.
 * onActivityCreated builds the presenter and views before onResume runs the first fetch.
 */
package com.bravevel.caretel.fragments.PatientRecords;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.bravevel.caretel.adapters.LabOrderRecyclerAdapter;
import com.bravevel.caretel.fragments.BaseFragment;
import com.bravevel.caretel.models.LabOrder;
import com.bravevel.caretel.presenters.LabOrderPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.LabOrderView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Implementation of Lab Order Fragment
 */
public class LabOrderFragment extends BaseFragment implements LabOrderView {
    private RecyclerView labOrderRecyclerView;
    private LabOrderPresenter labOrderPresenter;
    private LabOrderRecyclerAdapter labOrderRecyclerAdapter;
    private CoordinatorLayout coordinatorLayout;
    private TextView emptyTextView;
    private CheckBox chkBoxResult;
    /**
     * Empty until the user picks a date or types a doctor name, and kept across fetches so each
     * request carries every filter set so far.
     */
    String startDate = "";
    String endDate= "";
    String doctorName = "";
    /**
     * String flag: "1" while the result checkbox is ticked, "0" otherwise.
     */
    String resultStatus = "0";
    private LabOrder labOrderList = new LabOrder();

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_record;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter gets this fragment as its view, so its results come back through
        // setLabOrders or showErrorMessage.
        labOrderPresenter = new LabOrderPresenter(this);
        findViews();
        // Restores the tick when the field already holds "1", as when the view is rebuilt for an
        // instance that kept its fields. findViews has already attached the change listener, so if
        // the box was unticked this call also fetches, in addition to onResume's fetch.
        if(resultStatus.equals("1")){
            chkBoxResult.setChecked(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fresh after returning from UploadActivity or the
        // image viewer.
        fetchPatientLabOrders();
    }

    /**
     * This method is used find the views
     */
    private void findViews() {
        labOrderRecyclerView = getView().findViewById(R.id.recordRecyclerView);
        emptyTextView = getView().findViewById(R.id.empty_view);
        coordinatorLayout = getView().findViewById(R.id.coordinatorLayout);
        chkBoxResult = getView().findViewById(R.id.chkBoxResult);
        // The layout is shared with other record screens; this one shows the checkbox so
        // resultStatus can be toggled.
        chkBoxResult.setVisibility(View.VISIBLE);
        FloatingActionButton fabUpload = getView().findViewById(R.id.fab_upload);
        SearchView doctorSearchView = getView().findViewById(R.id.doctorSearchView);
        EditText txtStartDate = getView().findViewById(R.id.txtStartDate);
        EditText txtEndDate = getView().findViewById(R.id.txtEndDate);
        RecyclerView.LayoutManager mLayoutmanager = new LinearLayoutManager(getActivity());
        labOrderRecyclerView.setLayoutManager(mLayoutmanager);
        // uploadClickListener is an instance field set when the fragment is constructed, so it is
        // non-null here.
        fabUpload.setOnClickListener(uploadClickListener);
        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).showDatePickerDialog(v, false, false,
                        (view1, year, month, dayOfMonth) -> {
                            EditText textDate = ((EditText) v);
                            // Joins the picked values as day-month-year with the month plus one
                            // (day 5, month 2 gives "5-3-" and the year), then converts from
                            // dd-MM-yyyy to yyyy-MM-dd; the field's trimmed text, not the raw
                            // values, becomes startDate.
                            textDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth)+"-"+ String.valueOf(month + 1) + "-"+ String.valueOf(year), "yyyy-MM-dd"));
                            startDate = textDate.getText().toString().trim();
                            fetchPatientLabOrders();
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
                            fetchPatientLabOrders();
                        });
            }
        });
        chkBoxResult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches refetch, so ticking or unticking reloads at once with the new
                // status.
                if(isChecked){
                    resultStatus = "1";
                    fetchPatientLabOrders();
                }else {
                    resultStatus = "0";
                    fetchPatientLabOrders();
                }
            }
        });
        doctorSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Search fires on every keystroke and passes the current resultStatus, and shows
                // no progress bar, unlike fetchPatientLabOrders.
                doctorName = newText.toString();
                labOrderPresenter.fetchPatientLabOrder(startDate, endDate, doctorName,resultStatus);
                return false;
            }
        });
    }

    View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), UploadActivity.class)
                    .putExtra("ResultType", 1)
                    .putExtra("name", getActivity().getResources().getString(R.string.reports)));
        }
    };

    /**
     * This method is used to fetch the patient all lab orders
     */
    private void fetchPatientLabOrders(){
        // The bar shown here is hidden by setLabOrders or showErrorMessage when the presenter
        // answers.
        showProgressBar(getActivity());
        labOrderPresenter.fetchPatientLabOrder(startDate, endDate, doctorName,resultStatus);
    }

    @Override
    public void setLabOrders(LabOrder labOrder) {
        // A response can arrive after the fragment has lost its activity; returning early skips
        // all view work and leaves the progress bar as it is.
        if(getActivity()==null)
            return;
        hideProgressBar();
        labOrderList = labOrder;
        // Orders come first, then documents: 2 orders and 3 documents give 5 rows, while 0 of each
        // shows the empty view instead of the list.
        ArrayList<LabOrder> labOrders = new ArrayList<>();
        labOrders.addAll(labOrder.getLabOrders());
        labOrders.addAll(labOrder.getLabOrderDocuments());
        if(labOrders.size()==0){
            emptyTextView.setVisibility(View.VISIBLE);
            labOrderRecyclerView.setVisibility(View.GONE);
        }else {
            emptyTextView.setVisibility(View.GONE);
            labOrderRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter replaces the previous one on each response; its callback opens the
            // image viewer with whatever paths it is handed.
            labOrderRecyclerAdapter = new LabOrderRecyclerAdapter(labOrders, getActivity(), filePath -> startActivity(new Intent(getActivity(), RecordImageViewerActivity.class)
                    .putExtra("image_paths", filePath)));
            labOrderRecyclerView.setAdapter(labOrderRecyclerAdapter);
            labOrderRecyclerAdapter.setItemSelectedListener(selectedLabOrder -> {
                // A selected row opens the viewer only with at least one file path, titled by its
                // note; a null or empty list does nothing.
                if (selectedLabOrder.getFilePath() != null && selectedLabOrder.getFilePath().size()>0) {
                    startActivity(new Intent(getActivity(), RecordImageViewerActivity.class)
                            .putExtra("image_paths", selectedLabOrder.getFilePath())
                            .putExtra("title", selectedLabOrder.getNote()));
                }

            });

        }
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        hideProgressBar();
        showToast(errorMessage);

    }
}
