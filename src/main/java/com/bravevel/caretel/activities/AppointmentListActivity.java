/*
 * Shows appointments for the patient-rounding screen and refetches them through
 * AppointmentListPresenter whenever a filter changes. The filter state lives in name, uid,
 * location, startDate, endDate and currentDate, and every fetch sends all six. The chip group
 * decides which field the search box fills, and the date chip swaps the single-day navigator for a
 * from/to range search. Each fetch shows the progress bar and hides the empty message, and
 * onFetchAppointmentList or onError hides the bar again. Tapping a row either starts an emergency
 * call about that patient or opens the patient's history, depending on an extra in the launching
 * intent.
 */
package com.bravevel.caretel.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.adapters.AppointmentRecyclerAdapter;
import com.bravevel.caretel.adapters.BaseRecyclerAdapter;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.presenters.AppointmentListPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.AppointmentsView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AppointmentListActivity extends BaseActivity implements AppointmentsView {
    private ChipGroup chipGroup;
    private AppointmentRecyclerAdapter adapter;
    private RecyclerView appointmentsRecyclerView;
    private EditText autoCompleteTextView;
    /**
     * The same list instance is handed to the adapter, so refreshing means changing this list in
     * place.
     */
    private ArrayList<Appointment> appointmentArrayList = new ArrayList<>();
    /**
     * Holds the checked chip's text. It starts as the patient-name label, so typing searches by
     * name before any chip is chosen, and it becomes empty when no chip is checked.
     */
    private String serachFilter = "";
    private AppointmentListPresenter presenter;
    private LinearLayout dateHeaderLayout, dateLayout;
    private String name, uid, location;
    private String startDate, endDate;
    private ImageView dateSearchBtn;
    private TextView fromDate, toDate;
    private FloatingActionButton fabNew;
    private CardView searchView;
    private ImageView imgDateLeft, imgDateRight;
    private TextView txtViewDate;
    private ProgressBar progressBar;
    /**
     * The day shown in the navigator and sent as the single-day filter; it is empty while the date
     * chip is active.
     */
    private String currentDate;
    private TextView txtToday;
    private TextView txtNoData;
    private LinearLayout layoutDateSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_list);
        setToolBar(getResources().getString(R.string.patient_rounding_list));
        setNavigationDrawer();
        initViews();
        presenter = new AppointmentListPresenter(this);
        progressBar.setVisibility(View.VISIBLE);
        txtNoData.setVisibility(View.GONE);
        // On this first fetch, name, uid, location, startDate and endDate are still null; only
        // currentDate was set, by initViews.
        presenter.fetchAppointmentList(name, location, uid, startDate, endDate, currentDate);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection receiver is tied to the visible period: registered in onResume and
        // removed in onPause.
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    private void initViews() {
        serachFilter = getResources().getString(R.string.patient_name_text);
        chipGroup = (ChipGroup) findViewById(R.id.chipGroup_filters);
        appointmentsRecyclerView = findViewById(R.id.recycler_appointment_list);
        autoCompleteTextView = findViewById(R.id.edit_search);
        dateHeaderLayout = findViewById(R.id.layout_date_header);
        dateLayout = findViewById(R.id.layout_search_date);
        searchView = findViewById(R.id.searchView_patient);
        fromDate = findViewById(R.id.edit_start_date);
        toDate = findViewById(R.id.edit_end_date);
        dateSearchBtn = findViewById(R.id.image_search);
        fabNew = findViewById(R.id.fab_new);
        imgDateLeft = (ImageView) findViewById(R.id.imgDateLeft);
        imgDateRight = (ImageView) findViewById(R.id.imgDateRight);
        txtViewDate = (TextView) findViewById(R.id.txtViewDate);
        txtToday = (TextView) findViewById(R.id.txtToday);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        layoutDateSelection = (LinearLayout) findViewById(R.id.layoutDateSelection);
        initConnectionStatusViews();
        progressBar = findViewById(R.id.progressBar);
        fabNew.setOnClickListener(view -> {
            Intent intent = new Intent(AppointmentListActivity.this, AddNewPatientActivity.class);
            startActivity(intent);
        });
        dateSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A range search reads both date fields as text at click time; name, uid and
                // location keep whatever the last typed search left in them.
                startDate = fromDate.getText().toString();
                endDate = toDate.getText().toString();
                progressBar.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                presenter.fetchAppointmentList(name, location, uid, startDate, endDate, currentDate);
            }
        });

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every keystroke, so each character triggers a fetch. Each branch
                // keeps only the field named by the chip and blanks the others and the range.
                // Example: with the UID chip checked, typing 42 sends uid "42" with empty name and
                // location. These comparisons are case-sensitive, unlike the equalsIgnoreCase date
                // check below.
                if (serachFilter.equals(getResources().getString(R.string.patient_name_text))) {
                    name = editable.toString();
                    uid = "";
                    location = "";
                    startDate = "";
                    endDate = "";
                } else if (serachFilter.equals(getResources().getString(R.string.uid_no))) {
                    uid = editable.toString();
                    name = "";
                    location = "";
                    startDate = "";
                    endDate = "";
                } else if (serachFilter.equals(getResources().getString(R.string.location_text))) {
                    uid = "";
                    name = "";
                    location = editable.toString();
                    startDate = "";
                    endDate = "";
                } else {
                    uid = "";
                    name = "";
                    location = "";
                    startDate = "";
                    endDate = "";
                }

                progressBar.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                presenter.fetchAppointmentList(name, location, uid, startDate, endDate, currentDate);
            }
        });

        fromDate.setOnClickListener(view -> showDatePickerDialog(view, false, false, null));

        toDate.setOnClickListener(view -> showDatePickerDialog(view, false, false, null));

        txtViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(view, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1. Day and month are not
                        // zero-padded, so day 5 of month index 2 is written as 5-3- and then the
                        // year. dateChange still reads that, because SimpleDateFormat is lenient
                        // by default and ignores pattern width when parsing numbers.
                        txtViewDate.setText(String.valueOf(dayOfMonth) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year));
                        currentDate = txtViewDate.getText().toString();
                        progressBar.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        presenter.fetchAppointmentList(name, location, uid, startDate, endDate, currentDate);
                    }
                });
            }
        });

        appointmentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {


                // When the single-selection group is cleared, checkedId is -1, findViewById
                // returns null and the filter becomes empty.
                Chip chip = chipGroup.findViewById(checkedId);
                if (chip == null) {
                    serachFilter = "";
                } else {
                    serachFilter = chip.getText().toString();
                }

                dateHeaderLayout.setVisibility(serachFilter.equalsIgnoreCase(getResources().getString(R.string.date)) ? View.VISIBLE : View.GONE);
                dateLayout.setVisibility(serachFilter.equalsIgnoreCase(getResources().getString(R.string.date)) ? View.VISIBLE : View.GONE);
                searchView.setVisibility(serachFilter.equalsIgnoreCase(getResources().getString(R.string.date)) ? View.GONE : View.VISIBLE);
                // Switching to the date chip clears the single-day filter. Switching away restores
                // it from the navigator and clears the range, so the two date modes never apply
                // together. No fetch is made here; the next fetch waits for a later user action.
                if (serachFilter.equalsIgnoreCase(getResources().getString(R.string.date))) {
                    layoutDateSelection.setVisibility(View.GONE);
                    currentDate = "";
                    txtToday.setVisibility(View.GONE);
                } else {
                    layoutDateSelection.setVisibility(View.VISIBLE);
                    currentDate = txtViewDate.getText().toString();
                    fromDate.setText("");
                    toDate.setText("");
                    startDate = "";
                    endDate = "";
                }

            }
        });
        // The adapter wraps appointmentArrayList itself, which onFetchAppointmentList clears and
        // refills, so notifyDataSetChanged is enough to redraw.
        adapter = new AppointmentRecyclerAdapter(appointmentArrayList, this);
        appointmentsRecyclerView.setAdapter(adapter);
        adapter.setItemSelectedListener(new BaseRecyclerAdapter.ItemSelectedListener<Appointment>() {
            @Override
            public void onItemSelected(Appointment itemModel) {

                // The emergency path applies only when the launching intent carries callEmergency
                // set to true. It forwards that intent's doctor extras with the tapped patient's
                // ID and finishes this screen.
                if (getIntent().hasExtra("callEmergency") && getIntent().getBooleanExtra("callEmergency", false)) {
                    Intent intent = new Intent(AppointmentListActivity.this, CallConfirmationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("isInitiater", true);
                    intent.putExtra("callFromEmergency", false);
                    intent.putExtra("doctorId", getIntent().getStringExtra("doctorId"));
                    intent.putExtra("doctorName", getIntent().getStringExtra("doctorName"));
                    intent.putExtra("patientId", itemModel.getPatientId());
                    startActivity(intent);
                    finish();
                } else {
                    Session.setPatientId(itemModel.getPatientId());
                    Intent intent = new Intent(AppointmentListActivity.this, PatientHistoryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("patient_id", itemModel.getPatientId());
                    intent.putExtra("appointment", itemModel);
                    Session.setPatientId(itemModel.getPatientId());
                    startActivity(intent);
                }
            }
        });
        // Seeds the navigator and currentDate before the first fetch in onCreate, which runs after
        // initViews.
        txtViewDate.setText(Utils.fetchCurrentDate());
        currentDate = txtViewDate.getText().toString();
        imgDateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the navigator one day back; if the text does not parse, it stays unchanged
                // and the same day is fetched again.
                dateChange(-1, txtViewDate);
                currentDate = txtViewDate.getText().toString();
                progressBar.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                presenter.fetchAppointmentList(name, location, uid, startDate, endDate, currentDate);

            }
        });
        imgDateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateChange(1, txtViewDate);
                currentDate = txtViewDate.getText().toString();
                progressBar.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                presenter.fetchAppointmentList(name, location, uid, startDate, endDate, currentDate);

            }
        });


    }


    @Override
    public void onFetchAppointmentList(ArrayList<Appointment> AppointmentArrayList) {
        progressBar.setVisibility(View.GONE);
        hideLoading();
        // An empty result hides the list and shows the no-data text instead.
        if (AppointmentArrayList.size() > 0) {
            appointmentsRecyclerView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            appointmentsRecyclerView.setVisibility(View.GONE);
        }

        // Refills the adapter's list in place rather than replacing the reference the adapter
        // holds.
        appointmentArrayList.clear();
        appointmentArrayList.addAll(AppointmentArrayList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String message) {
        // The previous list and the no-data state are left as they were.
        progressBar.setVisibility(View.GONE);
        showToast(message);
    }

    /**
     * Parses the text as dd-MM-yyyy, adds day days through Calendar so month and year roll over,
     * and writes the result back zero-padded. For example, day 31 of month 12 plus 1 gives 01-01
     * of the next year.
     */
    public void dateChange(int day, TextView txtViewDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date = sdf.parse(txtViewDate.getText().toString());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, day);
            txtViewDate.setText(sdf.format(c.getTime()));
        } catch (ParseException e) {
            // On a parse failure the text is left unchanged.
            e.printStackTrace();
        }
    }
}
