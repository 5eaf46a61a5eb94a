/*
 * Shows a searchable, paged list of patients fetched over a socket connection, and sends taps to
 * the history screen, the edit screen or a patient-less call screen. onCreate builds the views,
 * connects the socket if needed and asks for the first page. Replies arrive as broadcasts whose
 * handler copies lists from the application singleton into patientArray and refreshes the adapter.
 * The fields offset and loading are shared by the search box, the scroll listener and the receiver
 * to decide when another page may be requested.
 */
package com.bravevel.caretel.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.adapters.PatientAdapter;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.Patient;
import com.bravevel.caretel.utilities.OnSingleClickListener;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class PatientSelectionActivity extends BaseActivity {

    /**
     * masterPatientArray is the list read from the application singleton; patientArray is what the
     * adapter shows, either a shallow clone of the master or the search result list.
     */
    private ArrayList<Patient> masterPatientArray, patientArray;
    private RecyclerView recyclerView;
    private PatientAdapter patientAdapter;
    private TextView noPatientAvailable;
    private BroadcastReceiver mReceiver;
    private TextView searchBar;
    private FloatingActionButton fabAddPatient;
    /**
     * Start index of the last page request, sent as a string; reset to 0 whenever a new search
     * starts.
     */
    private int offset = 0;
    private ImageView skipButton;
    /**
     * True while a request is pending; it blocks scroll-triggered paging until the "100000"
     * broadcast sets it back to false.
     */
    private boolean loading = false;
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_selection);
        setToolBar(getResources().getString(R.string.emergency_patient_list));
        setNavigationDrawer();
        initControls();
        initConnectionStatusViews();
        setupAdapter();
        // Connects only when not already connected, then asks for the first page with an empty
        // search string, a true flag and offset "0"; the reply comes back through the receiver
        // registered in onStart.
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
        SocketConnection.fetchPatientList("", true, "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This single-argument overload comes from BaseActivity and is paired with
        // unRegisterConnectionReceiver in onPause; it is separate from the patient-list receiver,
        // which lives from onStart to onStop.
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mReceiver is rebuilt on each onStart, so unregistering it here keeps every registration
        // matched by one removal.
        unregisterReceiver(mReceiver);
    }

    private void initControls() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        noPatientAvailable = (TextView) findViewById(R.id.noPatientAvailable);
        searchBar = (TextView) findViewById(R.id.searchBar);
        skipButton = (ImageView) findViewById(R.id.skipButton);
        fabAddPatient = (FloatingActionButton) findViewById(R.id.fabAddPatient);
        fabAddPatient.hide();

        fabAddPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PatientSelectionActivity.this, PatientDetailsAddActivity.class));
            }
        });

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts from the first page: offset goes back to 0 and loading is
                // set so scroll paging waits for the next "100000" reply. The untrimmed text is
                // sent.
                loading = true;
                offset = 0;
                SocketConnection.fetchPatientList(s.toString(), true, "0");
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // These counts rely on the LinearLayoutManager set in setupAdapter; the casts
                // would fail with any other layout manager.
                int visibleItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getChildCount();
                int totalItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Load the next page of 10 once the end of the list is reached
                if (dy > 0) {
                    // Example: 10 items loaded and 6 visible starting at position 4 gives 6 + 4 =
                    // 10 >= 10, so the bottom has been reached.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        if (!loading) {
                            offset = offset + 10;
                            // Example: offset moves from 10 to 20; if the first patient's
                            // getTotalCount is "25", 20 < 25 and the page at 20 is requested. At
                            // the next bottom offset becomes 30, which is not below 25, so no
                            // request is sent.
                            if (offset < Integer.parseInt(TiaPerpheralApp.getInstance().getPatientList().get(0).getTotalCount())) {
                                loading = true;
                                // Paging requests pass an empty search string and a false flag,
                                // unlike first-page requests, which pass true.
                                SocketConnection.fetchPatientList("", false, String.valueOf(offset));
                            }
                        }
                    }
                }
            }
        });

        skipButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Utils.hideSoftKeyboard(PatientSelectionActivity.this);
                Intent intent = new Intent(PatientSelectionActivity.this, CallConfirmationActivity.class);
                intent.putExtra("isInitiater", true);
                intent.putExtra("callFromEmergency", true);
                // Opens the call screen without a chosen patient: patientId is empty and both
                // boolean extras are true.
                intent.putExtra("patientId", "");
                startActivity(intent);
            }
        });
    }

    private ArrayList<Patient> filterPatientList(final String searchString) {

        // An empty string returns the master list object itself, not a copy. Otherwise the result
        // keeps patients whose getFin, getMrn or getfName value contains the string, using a
        // case-sensitive match.
        if (searchString.isEmpty()) {
            return masterPatientArray;
        } else {
            ArrayList<Patient> filtered = (ArrayList<Patient>) Utils.filter(masterPatientArray, new Utils.Predicate<Patient>() {
                public boolean apply(Patient p) {
                    return (p.getFin().contains(searchString) || p.getMrn().contains(searchString)
                            || p.getfName().contains(searchString));
                }
            });
            return filtered;
        }
    }

    private void setupAdapter() {
        masterPatientArray = TiaPerpheralApp.getInstance().getPatientList();
        // ArrayList.clone makes a shallow copy: the adapter gets its own list, but it shares the
        // same Patient objects with the singleton's list.
        patientArray = (ArrayList<Patient>) masterPatientArray.clone();
        noPatientAvailable.setVisibility(patientArray.size() > 0 ? View.GONE : View.VISIBLE);
        patientAdapter = new PatientAdapter(patientArray, new PatientAdapter.ClickListener() {
            @Override
            public void onItemTapped(int index) {
                // index is a position in patientArray; updatePatientlist passes each replacement
                // list to the adapter so that positions stay aligned.
                Session.setPatientId(patientArray.get(index).getId());
                Intent intent = new Intent(PatientSelectionActivity.this, PatientHistoryActivity.class);
                // If a PatientHistoryActivity is already in the task, the activities above it are
                // cleared instead of a new copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The cast selects the Parcelable overload of putExtra; it throws
                // ClassCastException unless Patient implements Parcelable.
                intent.putExtra("emergency_patient", (Parcelable) patientArray.get(index));
                startActivity(intent);
            }

            @Override
            public void onEditTapped(int index) {
                Intent intent = new Intent(PatientSelectionActivity.this, PatientDetailsAddActivity.class);
                intent.putExtra("patient_details", (Parcelable) patientArray.get(index));
                startActivity(intent);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(patientAdapter);
    }

    private void updatePatientlist() {
        // The empty-state label is shown only when patientArray is empty and is rechecked on every
        // refresh.
        noPatientAvailable.setVisibility(patientArray.size() > 0 ? View.GONE : View.VISIBLE);
        // The adapter receives the current list object, and notifyDataSetChanged then redraws
        // every row.
        patientAdapter.update(patientArray);
        patientAdapter.notifyDataSetChanged();
    }

    public void onSearchButtonTapped(View view) {
        // Blank or whitespace-only input shows a toast and sends nothing; otherwise the trimmed
        // text is sent starting from offset 0.
        if (searchBar.getText().toString().trim().isEmpty())
            Toast.makeText(this, getString(R.string.please_type_keyword_to_search), Toast.LENGTH_SHORT).show();
        else {
            offset = 0;
            SocketConnection.fetchPatientList(searchBar.getText().toString().trim(),true, "0");
        }
    }

    public void onBackButtonTapped(View view) {
        Utils.hideSoftKeyboard(this);
        finish();
    }

    private void registerReceiver() {
        // A new receiver is made on each onStart and handles only the two actions added to the
        // filter below.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // "100000": patient list updated, "100001": search results updated
                switch (intent.getAction()) {
                    case "100000":
                        loading = false;
                        // The list is reread and cloned so that later search results, which
                        // replace patientArray, leave the master list untouched; clearing loading
                        // lets scroll paging run again.
                        masterPatientArray = TiaPerpheralApp.getInstance().getPatientList();
                        patientArray = (ArrayList<Patient>) masterPatientArray.clone();
                        updatePatientlist();
                        break;
                    case "100001":
                        // The search list is assigned directly, not cloned, so patientArray is the
                        // singleton's search list object until the next "100000" broadcast.
                        patientArray = TiaPerpheralApp.getInstance().getPatientSearchList();
                        if (patientArray.size() == 0) {
                            Toast.makeText(PatientSelectionActivity.this,"No data available",Toast.LENGTH_SHORT).show();
                        }
                        updatePatientlist();
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter("100000");
        filter.addAction("100001");
        registerReceiver(mReceiver, filter);
    }
}
