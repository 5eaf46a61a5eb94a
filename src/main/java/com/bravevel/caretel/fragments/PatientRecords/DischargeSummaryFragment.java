/*
 * Shows a patient's discharge records filtered by start date, end date and doctor name, and opens
 * their attached PDFs. Each filter change, and every resume, asks DischargeSummaryPresenter for
 * the list. The presenter answers through setDischargeSummaryList or showErrorMessage, and the
 * three filter fields are shared state read on each request. Tapping a file either opens the copy
 * already in the app's external Downloads folder or queues it with DownloadManager. A receiver
 * registered between onResume and onPause opens the PDF once a download completes.
 */
package com.bravevel.caretel.fragments.PatientRecords;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.PatientRecordsActivity;
import com.bravevel.caretel.activities.RecordImageViewerActivity;
import com.bravevel.caretel.activities.UploadActivity;
import com.bravevel.caretel.adapters.DischargeSummaryRecyclerAdapter;
import com.bravevel.caretel.constants.AppConstants;
import com.bravevel.caretel.fragments.BaseFragment;
import com.bravevel.caretel.models.DischargeSummary;
import com.bravevel.caretel.presenters.DischargeSummaryPresenter;
import com.bravevel.caretel.utilities.FileUtils;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.DischargeSummaryView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

public class DischargeSummaryFragment extends BaseFragment implements DischargeSummaryView {

    private DischargeSummaryPresenter dischargeSummaryPresenter;
    private RecyclerView dischargeSummaryRecyclerView;
    private CoordinatorLayout coordinatorLayout;
    private TextView emptyTextView;
    /**
     * Set on the first download request and reused by the completion receiver to query the
     * download's status.
     */
    private DownloadManager dm;
    private long enqueue;
    /**
     * These filter values are sent with every fetch. They stay empty strings until the user picks
     * a date or types a doctor name.
     */
    String startDate = "";
    String endDate = "";
    String doctorName = "";


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_record;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        // The presenter is created here, before the first fetch in onResume, which needs it to be
        // non-null.
        dischargeSummaryPresenter = new DischargeSummaryPresenter(this);

    }

    private void findViews() {
        FloatingActionButton fabUpload = getView().findViewById(R.id.fab_upload);
        EditText txtStartDate = getView().findViewById(R.id.txtStartDate);
        EditText txtEndDate = getView().findViewById(R.id.txtEndDate);
        SearchView doctorSearchView = getView().findViewById(R.id.doctorSearchView);
        dischargeSummaryRecyclerView = getView().findViewById(R.id.recordRecyclerView);
        coordinatorLayout = getView().findViewById(R.id.coordinatorLayout);
        emptyTextView = getView().findViewById(R.id.empty_view);

        RecyclerView.LayoutManager mLayoutmanager = new LinearLayoutManager(getActivity());
        dischargeSummaryRecyclerView.setLayoutManager(mLayoutmanager);
        fabUpload.setOnClickListener(uploadClickListener);

        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showDatePickerDialog(v, false, false,
                        (view, years, monthOfYear, dayOfMonth) -> {
                            EditText textDate = (EditText) v;
                            // The picker's month is zero-based, so monthOfYear + 1 is used. For
                            // example, day 7 with month index 0 in year Y becomes "7-1-Y", which
                            // is passed with the patterns "dd-MM-yyyy" and "yyyy-MM-dd" to
                            // Utils.convertDateFromTimezone.
                            textDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy",
                                    String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(years),
                                    "yyyy-MM-dd"));
                            // The filter takes the field's converted text, not the raw picker
                            // values, and the list is fetched again at once with the new range.
                            startDate = textDate.getText().toString().trim();
                            fetchPatientDischargeSummary();

                        });

            }
        });


        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showDatePickerDialog(v, false, false,
                        (view, years, monthOfYear, dayOfMonth) -> {
                            EditText textDate = (EditText) v;
                            textDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy",
                                    String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(years),
                                    "yyyy-MM-dd"));
                            // Works like the start-date picker but changes only endDate; the start
                            // date already chosen stays in the request.
                            endDate = textDate.getText().toString().trim();
                            fetchPatientDischargeSummary();

                        });


            }
        });

        doctorSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, because
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                doctorName = newText;
                // Each change fetches again, including with an empty string when the text is
                // cleared. Unlike fetchPatientDischargeSummary, no progress bar is shown on this
                // path.
                dischargeSummaryPresenter.fetchPatientDischargeSummary(startDate, endDate, doctorName);


                return false;
            }
        });

    }

    public void fetchPatientDischargeSummary() {
        // The progress bar shown here is hidden by whichever view callback the presenter calls.
        showProgressBar(getActivity());
        dischargeSummaryPresenter.fetchPatientDischargeSummary(startDate, endDate, doctorName);
    }

    View.OnClickListener uploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the upload screen with ResultType 6 and the notes string as its name extra.
            startActivity(new Intent(getActivity(), UploadActivity.class).putExtra("ResultType", 6)
                    .putExtra("name",getActivity().getResources().getString(R.string.notes)));

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while the fragment is resumed and removed in onPause, so
        // downloads that finish during a pause are not opened. The list is also refreshed on each
        // return to this screen.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        fetchPatientDischargeSummary();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(downloadReceiver);
    }

    @Override
    public void setDischargeSummaryList(DischargeSummary dischargeSummary) {
        // The presenter may answer after the fragment is detached, and touching views or
        // getActivity() then would fail, so the result is dropped.
        if (!isAdded()) {
            return;
        }
        hideProgressBar();
        // Clinical summaries come first, then discharge summaries, then documents, all merged into
        // one list for a single adapter.
        ArrayList<DischargeSummary> dischargeSummaries = new ArrayList<>();
        dischargeSummaries.addAll(dischargeSummary.getClinicalSummary());
        dischargeSummaries.addAll(dischargeSummary.getDischargeSummaries());
        dischargeSummaries.addAll(dischargeSummary.getDischargeSummaryDocuments());

        // A new adapter is built for each result, so the previous list is replaced rather than
        // added to.
        if (dischargeSummaries.size() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
            dischargeSummaryRecyclerView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.GONE);
            dischargeSummaryRecyclerView.setVisibility(View.VISIBLE);
            DischargeSummaryRecyclerAdapter dischargeSummaryRecyclerAdapter = new DischargeSummaryRecyclerAdapter(
                    dischargeSummaries, getActivity(), new DischargeSummaryRecyclerAdapter.DischargeSummaryEvents() {
                @Override
                public void onFileDownloadClick(String url) {
                    // An empty or null url is ignored.
                    if (!TextUtils.isEmpty(url)) {
                        // The local file name is the url value itself, the same name
                        // downloadDischargeSummaryFile uses as its destination, so a file
                        // downloaded once is opened locally the next time.
                        File applicationFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + url);
                        if (!applicationFile.exists()) {
                            downloadDischargeSummaryFile(url);
                        } else {
                            showPDF(applicationFile.getPath());
                        }
                    }
                }

                @Override
                public void onImageClick(DischargeSummary summary) {
                    if (summary != null) {
                        // Passes the summary's file path and note to the image viewer as
                        // image_paths and title.
                        startActivity(new Intent(getActivity(), RecordImageViewerActivity.class).
                                putExtra("image_paths", summary.getFilePath()).
                                putExtra("title", summary.getNote()));
                    }
                }
            });
            dischargeSummaryRecyclerView.setAdapter(dischargeSummaryRecyclerAdapter);
        }


    }

    @Override
    public void showErrorMessage(String errorMessage) {
        if (!isAdded()) {
            return;
        }
        hideProgressBar();
        showToast(errorMessage);
    }

    /**
     * Requires the host to be PatientRecordsActivity; the viewer fragment replaces the
     * R.id.content container.
     */
    private void showPDF(String filePath) {
        ((PatientRecordsActivity) getActivity()).replaceFragment(R.id.content, PDFViewerFragment.newInstance(filePath)
                , "", true);
    }

    /**
     * Only the id of the latest download is kept in enqueue; the receiver looks up each download
     * by the id carried in its own completion broadcast.
     */
    private void downloadDischargeSummaryFile(String url) {
        dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // The server base path plus the stored file name gives the download address, and the same
        // name is used for the local file.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppConstants.SERVER_DISCHARGE_PATH + url));
        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, url);
        enqueue = dm.enqueue(request);
    }

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // Falls back to 0 when the broadcast carries no id.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                // The query filters by the id carried in the broadcast.
                query.setFilterById(downloadId);
                Cursor cursor = dm.query(query);
                // If the query finds no row, nothing is shown; the cursor is closed in either
                // case.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    // Only successful downloads open the viewer; any other status is ignored.
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        // The local URI is turned into a file path through FileUtils before it is
                        // handed to the PDF viewer.
                        showPDF(FileUtils.getPath(getActivity(), Uri.parse(filePath)));
                    }
                }
                cursor.close();
            }
        }
    };
}
