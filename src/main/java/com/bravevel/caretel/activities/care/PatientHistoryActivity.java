/*
 * Shows a patient's medical history in two modes toggled by a switch. The default mode lists past
 * encounters in a RecyclerView, and the checked mode shows a summary of latest vitals, lab and
 * radiology orders, medications and uploads in collapsible sections. The activity asks
 * PatientHistoryPresenter for data and gets it back through the PatientHistoryView callbacks
 * onFetchEncouterHistorySuccess and onFetchHistorySuccess, which store the results in fields.
 * Click handlers, adapter callbacks and the dialog builders read those fields later, so a tap
 * resolves against whatever the most recent callback stored. Images open in a zoomable dialog,
 * PDFs and reports go to PdfDownloaderActivity, and the remaining cards navigate to other screens.
 */
package com.bravevel.caretel.activities.care;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.CallConfirmationActivity;
import com.bravevel.caretel.activities.HomeActivity;
import com.bravevel.caretel.activities.PatientUploadsActivity;
import com.bravevel.caretel.activities.starhealth.PdfDownloaderActivity;
import com.bravevel.caretel.adapters.PatientHistoryMedicationAdapter;
import com.bravevel.caretel.adapters.PatientHistoryOrdersAdapter;
import com.bravevel.caretel.adapters.PatientHistoryRecyclerAdapter;
import com.bravevel.caretel.adapters.PatientHistoryUploadsAdapter;
import com.bravevel.caretel.adapters.PatientMedicationItemsAdapter;
import com.bravevel.caretel.adapters.VitalsHistoryDialogAdapter;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.CardUser;
import com.bravevel.caretel.models.LabRadiologyMaster;
import com.bravevel.caretel.models.MedicationItems;
import com.bravevel.caretel.models.Patient;
import com.bravevel.caretel.models.PatientHistory;
import com.bravevel.caretel.models.PatientVitalHead;
import com.bravevel.caretel.models.UploadRecord;
import com.bravevel.caretel.models.VitalData;
import com.bravevel.caretel.presenters.PatientHistoryPresenter;
import com.bravevel.caretel.utilities.TouchImageView;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.PatientHistoryView;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

/**
 * Implements PatientHistoryView so the presenter built in onCreate can deliver fetched history
 * back to this screen.
 */
public class PatientHistoryActivity extends BaseActivity implements PatientHistoryView {

    private CardView btnCheifComplaints;
    private CardView btnVitals;
    private CardView btnOrders;
    private CardView btnMedication;
    private CardView btnUploads;
    private RelativeLayout layoutVitalsHistory;
    private ProgressBar progressBar;

    private MaterialCardView cardHeight;
    private MaterialCardView cardWeight;
    private MaterialCardView cardBP;
    private MaterialCardView cardTemparature;
    private MaterialCardView cardPulse;
    private MaterialCardView cardGlucose;

    private TextView txtHeight;
    private TextView txtWeight;
    private TextView txtBP;
    private TextView txtTemparature;
    private TextView txtPulse;
    private TextView txtGlucose;
    private ImageView imgDown1;
    private ImageView imgDown2;
    private ImageView imgDown3;
    private ImageView imgDown4;
    private ImageView imgDown5;
    private TextView txtHeightUnit;
    private TextView txtWeightUnit;
    private TextView txtBPUnit;
    private TextView txtTemparatureUnit;
    private TextView txtPulseUnit;
    private TextView txtGlucoseUnit;
    private TextView txtNoDataMedication;
    private TextView txtNoDataUploads;

    private RecyclerView recyclerVwUploads;
    private RecyclerView recyclerVwMedication;
    private PatientHistoryUploadsAdapter uploadsAdapter;
    private PatientHistoryMedicationAdapter medicationAdapter;

    private LinearLayout layoutOrders;
    private CardView cardViewLab;
    private CardView cardViewRadiology;
    /**
     * Upload records of the summary mode; set only by onFetchHistorySuccess and null until then,
     * which the uploads toggle treats the same as an empty list.
     */
    private ArrayList<UploadRecord> recordArrayList;
    /**
     * Medication entries of the summary mode, typed as LabRadiologyMaster; each entry's
     * getMedicationItemsList() feeds the medication dialog.
     */
    private ArrayList<LabRadiologyMaster> medicationArrayList;

    /**
     * Each expanded flag records whether its section is open. The toggle handlers read it to pick
     * the new visibility and then flip it, so starting at false makes the first tap always open
     * the section.
     */
    private boolean vitalExpanded = false;
    private boolean uploadExpanded = false;
    private boolean orderExpanded = false;
    private boolean medicationExpanded = false;

    private CardView vital;
    private CardView intake;
    private CardView images;
    private CardView call;
    private PatientHistoryPresenter presenter;
    private RecyclerView historyRecyclerView;
    private PatientHistoryRecyclerAdapter adapter;
    private ArrayList<PatientHistory> patientHistories = new ArrayList<>();
    private Patient emergencyPatient;
    private LinearLayout layoutHistory;

    private TextView txtNoDataAvailable;
    /**
     * Encounter list from the last onFetchEncouterHistorySuccess. Adapter callbacks index into it
     * by row position, so it must match what the adapter was last given.
     */
    private ArrayList<PatientHistory> patientEncounterHistoryList;
    /**
     * Latest vital lists of the summary mode, assigned in onFetchHistorySuccess and read when a
     * vital card is tapped.
     */
    private PatientVitalHead patientVitalHead;
    private CardUser cardUser;
    /**
     * Lab and radiology orders of the summary mode; the lab and radiology cards pass its lists to
     * showLabOrderDialog.
     */
    private LabRadiologyMaster labRadiologyMaster;
    private Appointment appointment;
    private SwitchCompat switchCompact;
    private ImageButton imgFullDownload, imgReferral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews and initControls because both look up views
        // with findViewById.
        setContentView(R.layout.activity_patient_history);
        // The presenter is created before initControls wires listeners that call it and before
        // onResume issues the first fetch.
        presenter = new PatientHistoryPresenter(this);
        initViews();
        initControls();
        setToolBar(getResources().getString(R.string.history));
        setBottomNavigation(0);
    }

    private void initViews() {
        btnCheifComplaints = findViewById(R.id.btnCheifComplaints);
        btnVitals = findViewById(R.id.btnVitals);
        btnOrders = findViewById(R.id.btnOrders);
        btnMedication = findViewById(R.id.btnMedication);
        btnUploads = findViewById(R.id.btnUploads);
        layoutVitalsHistory = findViewById(R.id.layoutVitalsHistory);
        progressBar = findViewById(R.id.progressBar);

        cardHeight = findViewById(R.id.cardHeight);
        cardWeight = findViewById(R.id.cardWeight);
        cardBP = findViewById(R.id.cardBP);
        cardTemparature = findViewById(R.id.cardTemparature);
        cardPulse = findViewById(R.id.cardPulse);
        cardGlucose = findViewById(R.id.cardGlucose);

        txtHeight = findViewById(R.id.txtHeight);
        txtWeight = findViewById(R.id.txtWeight);
        txtBP = findViewById(R.id.txtBP);
        txtTemparature = findViewById(R.id.txtTemparature);
        txtPulse = findViewById(R.id.txtPulse);
        txtGlucose = findViewById(R.id.txtGlucose);
        imgDown1 = findViewById(R.id.imgDown1);
        imgDown2 = findViewById(R.id.imgDown2);
        imgDown3 = findViewById(R.id.imgDown3);
        imgDown4 = findViewById(R.id.imgDown4);
        imgDown5 = findViewById(R.id.imgDown5);

        txtHeightUnit = findViewById(R.id.txtHeightUnit);
        txtWeightUnit = findViewById(R.id.txtWeightUnit);
        txtBPUnit = findViewById(R.id.txtBPUnit);
        txtTemparatureUnit = findViewById(R.id.txtTemparatureUnit);
        txtPulseUnit = findViewById(R.id.txtPulseUnit);
        txtGlucoseUnit = findViewById(R.id.txtGlucoseUnit);
        txtNoDataMedication = findViewById(R.id.txtNoDataMedication);
        txtNoDataUploads = findViewById(R.id.txtNoDataUploads);

        recyclerVwUploads = findViewById(R.id.recyclerVwUploads);
        // Both summary lists stack rows vertically; setHasFixedSize tells RecyclerView that
        // changes in content do not change the view's own size.
        recyclerVwUploads.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwUploads.setHasFixedSize(true);

        recyclerVwMedication = findViewById(R.id.recyclerVwMedication);
        recyclerVwMedication.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwMedication.setHasFixedSize(true);

        layoutOrders = findViewById(R.id.layoutOrders);
        cardViewLab = findViewById(R.id.cardViewLab);
        cardViewRadiology = findViewById(R.id.cardViewRadiology);
        imgFullDownload = findViewById(R.id.imgFullDownload);
        imgReferral = findViewById(R.id.imgReferral);

        // Each vital card passes the id that the switch in showVitalHistory maps to its list. For
        // example, cardHeight passes "4", which selects getHeightList().
        cardHeight.setOnClickListener(v -> showVitalHistory("4"));
        cardWeight.setOnClickListener(v -> showVitalHistory("2"));
        cardBP.setOnClickListener(v -> showVitalHistory("5"));
        cardTemparature.setOnClickListener(v -> showVitalHistory("9"));
        cardPulse.setOnClickListener(v -> showVitalHistory("7"));
        cardGlucose.setOnClickListener(v -> showVitalHistory("30"));
        // These cards read labRadiologyMaster at tap time, so they show the orders from the most
        // recent onFetchHistorySuccess. Type 0 titles the dialog as lab orders and 1 as radiology
        // orders.
        cardViewLab.setOnClickListener(v -> showLabOrderDialog(0, labRadiologyMaster == null ? null : labRadiologyMaster.getLabArrayList()));
        cardViewRadiology.setOnClickListener(v -> showLabOrderDialog(1, labRadiologyMaster == null ? null : labRadiologyMaster.getRadiologyArrayList()));
        // The full download opens PdfDownloaderActivity with no extras. The referral button opens
        // the same activity and differs only by the from_history extra set to true.
        imgFullDownload.setOnClickListener(v -> startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class)));
        imgReferral.setOnClickListener(v -> startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class).putExtra("from_history", true)));
    }

    // masterId identifies the vital type whose history is listed in the dialog
    private void showVitalHistory(String masterId) {
        // Builds a fresh dialog on every tap from patientVitalHead, which only
        // onFetchHistorySuccess assigns. addAll copies the chosen entries into a new ArrayList, so
        // the dialog adapter holds its own list.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_history_dialog, null);
        builder.setView(view);
        ArrayList<VitalData> vitalData = new ArrayList<>();
        // An id with no matching case leaves vitalData empty, and the dialog opens with no rows.
        switch (patientVitalHead == null ? "" : masterId) {
            case "2":
                vitalData.addAll(patientVitalHead.getWeightList());
                break;
            case "4":
                vitalData.addAll(patientVitalHead.getHeightList());
                break;
            case "5":
                vitalData.addAll(patientVitalHead.getBpList());
                break;
            case "7":
                vitalData.addAll(patientVitalHead.getPulseList());
                break;
            case "9":
                vitalData.addAll(patientVitalHead.getTemperatureList());
                break;
            case "30":
                vitalData.addAll(patientVitalHead.getGlucoseList());
                break;
        }

        VitalsHistoryDialogAdapter dialogAdapter = new VitalsHistoryDialogAdapter(this, vitalData);
        RecyclerView recyclerViewHistory = view.findViewById(R.id.recyclerViewHistory);
        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewHistory.setAdapter(dialogAdapter);
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with the unregister call in onPause, so it lasts only while
        // the activity is resumed.
        registerReceiver(this);
        // The spinner is shown only when no encounters are cached yet. On a return to the screen
        // with data already loaded, the old list stays visible while the refresh runs.
        if (patientEncounterHistoryList != null && patientEncounterHistoryList.size() > 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Encounter history is fetched on every resume, whichever mode the switch is in;
        // onFetchEncouterHistorySuccess hides the spinner when the data arrives.
        presenter.fetchPatientEncounterHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    private void initControls() {
        vital = findViewById(R.id.btn_vitals);
        intake = findViewById(R.id.btn_intake);
        images = findViewById(R.id.btn_images);
        call = findViewById(R.id.btn_calls);
        switchCompact = findViewById(R.id.switchCompact);

        layoutHistory = findViewById(R.id.layout_hidden);
        txtNoDataAvailable = findViewById(R.id.txtNoDataAvailable);

        // The summary layout starts hidden, matching what the unchecked branch of the switch
        // listener sets, so the screen opens on the encounter list.
        layoutHistory.setVisibility(View.GONE);
        historyRecyclerView = findViewById(R.id.recycler_history);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts empty and is filled by onFetchEncouterHistorySuccess. Its callbacks
        // report row positions, which are resolved against patientEncounterHistoryList.
        adapter = new PatientHistoryRecyclerAdapter(new ArrayList<>(), this, new PatientHistoryRecyclerAdapter.OnEventListeners() {
            @Override
            public void onImageItemTapped(int position, int selectedPos) {
                // position selects the encounter and selectedPos the upload inside it. The record
                // then takes the same PDF-or-image path as the summary uploads.
                showDialogImage(patientEncounterHistoryList.get(position).getUploadHistory().get(selectedPos));
            }

            @Override
            public void onLabRadiologyItemTapped(int type, int position) {
                // Type 0 picks the encounter's lab orders and any other value its radiology
                // orders, matching the type argument of showLabOrderDialog.
                if (type == 0) {
                    showLabOrderDialog(0, patientEncounterHistoryList.get(position).getLabRadiologyMaster().getLabArrayList());
                } else {
                    showLabOrderDialog(1, patientEncounterHistoryList.get(position).getLabRadiologyMaster().getRadiologyArrayList());
                }
            }

            @Override
            public void onShowMedicationTapped(int position,int selectPosition) {
                // selectPosition picks one medication entry of the encounter, and only that
                // entry's item list is shown.
                showDialogMedication(patientEncounterHistoryList.get(position).getMedicationArrayList().get(selectPosition).getMedicationItemsList());
            }

            @Override
            public void onVitalEncounterDownloadTapped(int position) {
                // Passes this encounter's visit id through the visit_id extra, unlike the full
                // download button, which sends no extra.
                startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class).putExtra("visit_id", patientEncounterHistoryList.get(position).getVisitId()));
            }
        });
        historyRecyclerView.setAdapter(adapter);

        vital.setOnClickListener(v -> {
            Intent intent = new Intent(PatientHistoryActivity.this, HomeActivity.class);
            startActivity(intent);
        });

        intake.setOnClickListener(v -> {
            Intent intent = new Intent(PatientHistoryActivity.this, CovidSymptomsActivity.class);
            startActivity(intent);
        });

        images.setOnClickListener(v -> {
            Intent intent = new Intent(PatientHistoryActivity.this, PatientUploadsActivity.class);
            startActivity(intent);
        });

        call.setOnClickListener(v -> {
            // contentEquals compares the session flag with "1"; any other value takes the user
            // agreement path.
            if (Session.getDirectoryEnabled().contentEquals("1")) {
                Intent intent = new Intent(PatientHistoryActivity.this, CallConfirmationActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above the target if the target is
                // already in the task, instead of stacking on top of them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                // The doctor id in Session is cleared before this path, and callFromEmergency=true
                // is passed to UserAgreementActivity.
                Session.setDoctorId("");
                Intent intent = new Intent(PatientHistoryActivity.this, UserAgreementActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("callFromEmergency", true);
                startActivity(intent);
            }
        });

        switchCompact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the summary layout and the full download button, hides the
                // encounter list and requests the summary data.
                if (isChecked) {
                    layoutHistory.setVisibility(View.VISIBLE);
                    historyRecyclerView.setVisibility(View.GONE);
                    imgFullDownload.setVisibility(View.VISIBLE);
                    presenter.fetchPatientHistory();
                } else {
                    layoutHistory.setVisibility(View.GONE);
                    historyRecyclerView.setVisibility(View.VISIBLE);
                    imgFullDownload.setVisibility(View.GONE);
                    // The referral button is hidden here because only onFetchHistorySuccess shows
                    // it, and the next summary fetch decides it again when isRefered is present.
                    imgReferral.setVisibility(View.GONE);
                    presenter.fetchPatientEncounterHistory();
                }
            }
        });

        btnVitals.setOnClickListener(v -> {
            // Visibility is chosen from the old flag before it flips. With vitalExpanded false,
            // the layout becomes VISIBLE, the flag becomes true and the icon switches to
            // ic_remove_white.
            layoutVitalsHistory.setVisibility(vitalExpanded ? View.GONE : View.VISIBLE);
            vitalExpanded = !vitalExpanded;
            imgDown2.setImageDrawable(vitalExpanded ? ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_add));
        });

        btnUploads.setOnClickListener(v -> {
            // When there are no uploads, the no-data text is toggled instead of the list; null and
            // empty are treated alike.
            if (recordArrayList == null || recordArrayList.size() == 0) {
                txtNoDataUploads.setVisibility(uploadExpanded ? View.GONE : View.VISIBLE);
            } else {
                txtNoDataUploads.setVisibility(View.GONE);
                recyclerVwUploads.setVisibility(uploadExpanded ? View.GONE : View.VISIBLE);
            }
            uploadExpanded = !uploadExpanded;
            imgDown5.setImageDrawable(uploadExpanded ? ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_add));
        });

        btnOrders.setOnClickListener(v -> {
            layoutOrders.setVisibility(orderExpanded ? View.GONE : View.VISIBLE);
            orderExpanded = !orderExpanded;
            imgDown3.setImageDrawable(orderExpanded ? ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_add));
        });

        btnMedication.setOnClickListener(v -> {
            if (medicationArrayList == null || medicationArrayList.size() == 0) {
                txtNoDataMedication.setVisibility(medicationExpanded ? View.GONE : View.VISIBLE);
            } else {
                // With data present, the no-data text is forced hidden so that text shown by an
                // earlier tap, before medication arrived, does not stay beside the list.
                txtNoDataMedication.setVisibility(View.GONE);
                recyclerVwMedication.setVisibility(medicationExpanded ? View.GONE : View.VISIBLE);
            }
            medicationExpanded = !medicationExpanded;
            imgDown4.setImageDrawable(medicationExpanded ? ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_add));
        });

        // Chief complaints has no content yet; a tap only shows a toast.
        btnCheifComplaints.setOnClickListener(v -> showToast("This feature is under development"));

        // Upload rows report a position that indexes recordArrayList, so the adapter must hold the
        // same list as that field, which onFetchHistorySuccess keeps in step.
        uploadsAdapter = new PatientHistoryUploadsAdapter(new ArrayList<>(), this, new PatientHistoryUploadsAdapter.HistoryEventListener() {
            @Override
            public void onImageTapped(int position) {
                showDialogImage(recordArrayList.get(position));
            }
        });
        recyclerVwUploads.setAdapter(uploadsAdapter);

        // Medication row positions index medicationArrayList, and the dialog shows that entry's
        // items.
        medicationAdapter = new PatientHistoryMedicationAdapter(this, new ArrayList<>(), new PatientHistoryMedicationAdapter.OnEventListener() {
            @Override
            public void onItemTapped(int position) {
                showDialogMedication(medicationArrayList.get(position).getMedicationItemsList());
            }
        });
        recyclerVwMedication.setAdapter(medicationAdapter);

    }

    @Override
    public void onFetchEncouterHistorySuccess(PatientHistory patientHistory) {
        // The spinner is hidden on any success, including an empty result.
        progressBar.setVisibility(View.GONE);
        patientEncounterHistoryList = patientHistory.getHistoryArrayList();
        // A non-empty list reaches the adapter; a null or empty one clears the adapter and shows
        // the no-data text.
        if (patientEncounterHistoryList != null && patientEncounterHistoryList.size() > 0) {
            txtNoDataAvailable.setVisibility(View.GONE);
            adapter.update(patientEncounterHistoryList);
            adapter.notifyDataSetChanged();
        } else {
            adapter.update(new ArrayList<>());
            adapter.notifyDataSetChanged();
            txtNoDataAvailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFetchHistorySuccess(PatientHistory patientHistory) {

        this.patientVitalHead = patientHistory.getPatientVitalHead();
        // The referral button appears only when isRefered is the string "true"; a null value
        // leaves its visibility as it was.
        if(patientHistory != null && patientHistory.getIsRefered() != null){
            if(patientHistory.getIsRefered().contentEquals("true")){
                imgReferral.setVisibility(View.VISIBLE);
            } else {
                imgReferral.setVisibility(View.GONE);
            }
        }
        // Each vital shows the first element of its list as value and unit. An empty list leaves
        // the previous text in place.
        if (patientVitalHead != null) {
            if (patientVitalHead.getBpList().size() > 0) {
                txtBP.setText(patientVitalHead.getBpList().get(0).getVitalValue());
                txtBPUnit.setText(patientVitalHead.getBpList().get(0).getVitalUnit());
            }

            if (patientVitalHead.getGlucoseList().size() > 0) {
                txtGlucose.setText(patientVitalHead.getGlucoseList().get(0).getVitalValue());
                txtGlucoseUnit.setText(patientVitalHead.getGlucoseList().get(0).getVitalUnit());
            }

            if (patientVitalHead.getHeightList().size() > 0) {
                txtHeight.setText(patientVitalHead.getHeightList().get(0).getVitalValue());
                txtHeightUnit.setText(patientVitalHead.getHeightList().get(0).getVitalUnit());
            }

            if (patientVitalHead.getWeightList().size() > 0) {
                txtWeight.setText(patientVitalHead.getWeightList().get(0).getVitalValue());
                txtWeightUnit.setText(patientVitalHead.getWeightList().get(0).getVitalUnit());
            }

            if (patientVitalHead.getTemperatureList().size() > 0) {
                txtTemparature.setText(patientVitalHead.getTemperatureList().get(0).getVitalValue());
                txtTemparatureUnit.setText(patientVitalHead.getTemperatureList().get(0).getVitalUnit());
            }

            if (patientVitalHead.getPulseList().size() > 0) {
                txtPulse.setText(patientVitalHead.getPulseList().get(0).getVitalValue());
                txtPulseUnit.setText(patientVitalHead.getPulseList().get(0).getVitalUnit());
            }
        }

        // The field is assigned even when null so the uploads toggle sees the current state, while
        // the adapter receives the list, or an empty one when it is null.
        recordArrayList = patientHistory.getUploadHistory();
        if (recordArrayList != null) {
            uploadsAdapter.update(recordArrayList);
        } else {
            uploadsAdapter.update(new ArrayList<>());
        }

        // Stored for the lab and radiology cards; showLabOrderDialog handles a null or empty list
        // by showing its no-data text.
        labRadiologyMaster = patientHistory.getLabRadiologyMaster();

        // Same pattern as uploads: the field always takes the new value, and the adapter receives
        // the list, or an empty one when it is null.
        medicationArrayList = patientHistory.getMedicationArrayList();
        if (medicationArrayList != null) {
            medicationAdapter.update(medicationArrayList);
        } else {
            medicationAdapter.update(new ArrayList<>());
        }

    }

    public void showDialogImage(UploadRecord uploadRecord) {
        // The branch depends on the MIME type that Utils.getMimeType derives from the path. A
        // result containing application/pdf goes to PdfDownloaderActivity through the pdf_view_url
        // extra, and anything else opens in the image dialog.
        if (Utils.getMimeType(uploadRecord.getImagePath()).contains("application/pdf")) {
            startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class).putExtra("pdf_view_url", uploadRecord.getImagePath()));
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PatientHistoryActivity.this);
            final View alertLayout = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
            TouchImageView imageView = alertLayout.findViewById(R.id.imageViews);
            Button closeButton = alertLayout.findViewById(R.id.closeButton);
            // This local spinner belongs to the dialog layout and shadows the activity's
            // progressBar field.
            ProgressBar progressBar = alertLayout.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            // An empty path skips the Glide request entirely.
            if (!TextUtils.isEmpty(uploadRecord.getImagePath())) {
                // Both listener methods hide the spinner and return false, so Glide still does its
                // normal handling and sets the image or the failure result on the target.
                Glide.with(this).load(uploadRecord.getImagePath()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView);
            }
            dialogBuilder.setView(alertLayout);
            final Dialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            // The close listener is attached after create() because it needs the dialog reference
            // to dismiss.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Type 0 sets the Lab Orders header and any other value Radiology Orders; the list then
     * decides between rows and the no-data text.
     */
    private void showLabOrderDialog(int type, ArrayList<LabRadiologyMaster> labRadiologyMasterArrayList) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PatientHistoryActivity.this);
        final View alertLayout = getLayoutInflater().inflate(R.layout.dialog_lab_radiology_orders, null);

        RecyclerView recyclerViewOrders = alertLayout.findViewById(R.id.recyclerViewOrders);
        Button closeButton = alertLayout.findViewById(R.id.closeButton);
        TextView txtHead = alertLayout.findViewById(R.id.txtHead);
        TextView txtNoDataFound = alertLayout.findViewById(R.id.txtNoDataFound);

        if (type == 0) {
            txtHead.setText("Lab Orders");
        } else {
            txtHead.setText("Radiology Orders");
        }

        recyclerViewOrders.setHasFixedSize(true);
        recyclerViewOrders.setLayoutManager(new LinearLayoutManager(PatientHistoryActivity.this));

        // A null or empty list shows txtNoDataFound and hides the list, so an order type with no
        // entries still opens a dialog.
        if (labRadiologyMasterArrayList != null && labRadiologyMasterArrayList.size() > 0) {
            PatientHistoryOrdersAdapter ordersAdapter = new PatientHistoryOrdersAdapter(PatientHistoryActivity.this, labRadiologyMasterArrayList);
            recyclerViewOrders.setAdapter(ordersAdapter);
            recyclerViewOrders.setVisibility(View.VISIBLE);
            txtNoDataFound.setVisibility(View.GONE);
        } else {
            txtNoDataFound.setVisibility(View.VISIBLE);
            recyclerViewOrders.setVisibility(View.GONE);
        }

        dialogBuilder.setView(alertLayout);
        final Dialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Reuses the lab and radiology dialog layout, changing only the header to Medication and the
     * adapter used.
     */
    private void showDialogMedication(ArrayList<MedicationItems> medicationItemsArrayList) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PatientHistoryActivity.this);
        final View alertLayout = getLayoutInflater().inflate(R.layout.dialog_lab_radiology_orders, null);

        RecyclerView recyclerViewMedication = alertLayout.findViewById(R.id.recyclerViewOrders);
        Button closeButton = alertLayout.findViewById(R.id.closeButton);
        TextView txtHead = alertLayout.findViewById(R.id.txtHead);
        TextView txtNoDataFound = alertLayout.findViewById(R.id.txtNoDataFound);

        txtHead.setText("Medication");
        recyclerViewMedication.setHasFixedSize(true);
        recyclerViewMedication.setLayoutManager(new LinearLayoutManager(PatientHistoryActivity.this));

        // Same empty handling as showLabOrderDialog: null or zero items show the no-data text
        // instead of the list.
        if (medicationItemsArrayList != null && medicationItemsArrayList.size() > 0) {
            txtNoDataFound.setVisibility(View.GONE);
            recyclerViewMedication.setVisibility(View.VISIBLE);
            PatientMedicationItemsAdapter itemsAdapter = new PatientMedicationItemsAdapter(PatientHistoryActivity.this, medicationItemsArrayList);
            recyclerViewMedication.setAdapter(itemsAdapter);
        } else {
            txtNoDataFound.setVisibility(View.VISIBLE);
            recyclerViewMedication.setVisibility(View.GONE);
        }

        dialogBuilder.setView(alertLayout);
        final Dialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
