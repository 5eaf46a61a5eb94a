/*
 * Shows a patient's radiology orders and documents in one list, filtered by start date, end date,
 * doctor name and a result checkbox. The four filter values live in fields. Each control's
 * listener updates its field and asks RadiologyPresenter for a fresh list using all four values.
 * onResume does the same, so the list reloads whenever the screen comes back. The presenter
 * answers through setRadiologyOrders or showErrorMessage, and both hide the progress bar shown
 * before the request.
 */
package com.bravevel.caretel.fragments.PatientRecords;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.RecordImageViewerActivity;
import com.bravevel.caretel.activities.UploadActivity;
import com.bravevel.caretel.adapters.RadiologyOrderRecyclerAdapter;
import com.bravevel.caretel.fragments.BaseFragment;
import com.bravevel.caretel.models.RadiologyOrder;
import com.bravevel.caretel.presenters.RadiologyPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.RadiologyView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class RadiologyFragment extends BaseFragment implements RadiologyView {

    private RecyclerView radiologyOrderRecyclerView;
    private TextView emptyTextView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Empty strings mean the filter is not set yet; they go to the presenter unchanged.
     */
    String startDate = "", endDate = "", doctorName = "";
    /**
     * Result filter flag sent to the presenter: "1" while the checkbox is ticked, "0" otherwise.
     */
    String resultStatus = "0";
    private CheckBox chkBoxResult;

    private RadiologyPresenter radiologyPresenter;
    private LinearLayout layoutCheckBox;


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_record;
    }

    public RadiologyFragment newInstance() {
        return new RadiologyFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before findViews attaches listeners and before onResume
        // fetches, since both call it.
        radiologyPresenter = new RadiologyPresenter(this);
        findViews();

        // The fields outlive the view, so a ticked state is put back on a rebuilt checkbox. Its
        // listener is already attached, so ticking an unticked box here also starts a fetch.
        if (resultStatus.equals("1")) {
            chkBoxResult.setChecked(true);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchPatientRadiologyOrders();

    }

    private void findViews() {
        radiologyOrderRecyclerView = getView().findViewById(R.id.recordRecyclerView);
        emptyTextView = getView().findViewById(R.id.empty_view);
        coordinatorLayout = getView().findViewById(R.id.coordinatorLayout);
        chkBoxResult = getView().findViewById(R.id.chkBoxResult);
        // The layout fragment_record is shared, and this screen makes the result checkbox visible.
        chkBoxResult.setVisibility(View.VISIBLE);

        FloatingActionButton fabUpload = getView().findViewById(R.id.fab_upload);
        EditText txtStartDate = getView().findViewById(R.id.txtStartDate);
        EditText txtEndDate = getView().findViewById(R.id.txtEndDate);
        SearchView doctorSearchView = getView().findViewById(R.id.doctorSearchView);

        RecyclerView.LayoutManager mLayoutmanager = new LinearLayoutManager(getActivity());
        radiologyOrderRecyclerView.setLayoutManager(mLayoutmanager);

        fabUpload.setOnClickListener(uploadClickListener);


        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showDatePickerDialog(v, false, false, (view, year, monthOfYear, dayOfMonth) -> {
                    EditText textDate = ((EditText) v);
                    // DatePicker months count from zero, so one is added: day 5 with monthOfYear 0
                    // gives "5-1-" followed by the year, which Utils then reformats between the
                    // two patterns given. startDate takes the displayed text, so the filter and
                    // the field always match.
                    textDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "yyyy-MM-dd"));
                    startDate = textDate.getText().toString().trim();
                    fetchPatientRadiologyOrders();
                });
            }
        });

        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showDatePickerDialog(v, false, false, (view, year, monthOfYear, dayOfMonth) -> {
                    EditText textDate = ((EditText) v);
                    // Same conversion as the start date, stored in endDate; each pick triggers its
                    // own fetch with the other filters unchanged.
                    textDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "yyyy-MM-dd"));
                    endDate = textDate.getText().toString().trim();
                    fetchPatientRadiologyOrders();
                });
            }
        });


        chkBoxResult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches refetch, so unticking also reloads the list, with resultStatus
                // "0".
                if (isChecked) {
                    resultStatus = "1";
                    fetchPatientRadiologyOrders();
                } else {
                    resultStatus = "0";
                    fetchPatientRadiologyOrders();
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
                // Runs on every keystroke and goes to the presenter directly, without calling
                // showProgressBar. Returning false keeps the SearchView's default handling.
                doctorName = newText.toString();
                radiologyPresenter.fetchPatientRadiologyOrders(startDate, endDate, doctorName, resultStatus);
                return false;
            }
        });
    }

    /**
     * Opens UploadActivity with ResultType 2 and the localized radiology label as name.
     */
    View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(),
                    UploadActivity.class).putExtra("ResultType", 2)
                    .putExtra("name",
                            RadiologyFragment.this.getActivity().getResources().getString(R.string.radiology)));
        }
    };

    /**
     * Shows the progress bar before each request; setRadiologyOrders and showErrorMessage both
     * hide it.
     */
    private void fetchPatientRadiologyOrders() {
        showProgressBar(getActivity());
        radiologyPresenter.fetchPatientRadiologyOrders(startDate, endDate, doctorName, resultStatus);

    }

    @Override
    public void setRadiologyOrders(RadiologyOrder radiologyOrders) {
        // A reply can arrive after the fragment is detached; getActivity() is then null and the
        // result is dropped.
        if (getActivity() != null) {
            hideProgressBar();
            ArrayList<RadiologyOrder> radiologyOrderArrayList = new ArrayList<>();
            // Orders come first, then documents, merged into one list for the adapter; addAll
            // needs both lists to be non-null.
            radiologyOrderArrayList.addAll(radiologyOrders.getRadiologyOrders());
            radiologyOrderArrayList.addAll(radiologyOrders.getRadiologyDocuments());
            // With zero items the empty text shows and the list hides; the previous adapter is not
            // replaced.
            emptyTextView.setVisibility(radiologyOrderArrayList.size() == 0 ? View.VISIBLE : View.GONE);
            radiologyOrderRecyclerView.setVisibility(radiologyOrderArrayList.size() == 0 ? View.GONE : View.VISIBLE);

            if (radiologyOrderArrayList.size() > 0) {
                RadiologyOrderRecyclerAdapter radiologyOrderRecyclerAdapter = new RadiologyOrderRecyclerAdapter(radiologyOrderArrayList, getActivity(), filePath -> {
                    startActivity(new Intent(getActivity(), RecordImageViewerActivity.class)
                            .putExtra("image_paths", filePath));
                });
                radiologyOrderRecyclerView.setAdapter(radiologyOrderRecyclerAdapter);
                radiologyOrderRecyclerAdapter.setItemSelectedListener(selectedOrder -> {
                    // Rows without file paths do nothing; otherwise the viewer gets the paths,
                    // with the note as its title.
                    if (selectedOrder.getFilePath() != null && selectedOrder.getFilePath().size() > 0)
                        startActivity(new Intent(getActivity(), RecordImageViewerActivity.class)
                                .putExtra("image_paths", selectedOrder.getFilePath())
                                .putExtra("title", selectedOrder.getNote()));
                });
            }
        }
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        // Failure path. Hiding the bar here keeps the one shown by fetchPatientRadiologyOrders
        // from staying on screen.
        hideProgressBar();
        showToast(errorMessage);
    }
}
