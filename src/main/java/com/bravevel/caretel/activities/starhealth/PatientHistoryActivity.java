/*
 * Shows a patient's health record in two modes chosen by a switch: a per-encounter list, and a
 * consolidated view with collapsible sections for vitals, orders, medication, uploads, invoices,
 * consent and intake forms. PatientHistoryPresenter fetches the data and answers through
 * onFetchEncouterHistorySuccess, onFetchHistorySuccess or onError. Those callbacks store the lists
 * in fields and push them into the section adapters, and tap handlers later read the same fields
 * by position to open dialogs or PdfDownloaderActivity. An intent carrying from_alert_msg selects
 * a patient and turns on the consolidated view; once that data arrives, the prescription, upload
 * or order named in the intent is opened once. Organization flags fetched by saveOrganization and
 * cached in Session decide whether the call and consent controls are shown.
 */
package com.bravevel.caretel.activities.starhealth;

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
import com.bravevel.caretel.activities.MeetingActivity;
import com.bravevel.caretel.activities.PatientUploadsActivity;
import com.bravevel.caretel.adapters.PatientHistoryInvoiceAdapter;
import com.bravevel.caretel.adapters.PatientHistoryMedicationAdapter;
import com.bravevel.caretel.adapters.PatientHistoryOrdersAdapter;
import com.bravevel.caretel.adapters.PatientHistoryRecyclerAdapter;
import com.bravevel.caretel.adapters.PatientHistoryUploadsAdapter;
import com.bravevel.caretel.adapters.PatientIntakeHistoryAdapter;
import com.bravevel.caretel.adapters.PatientMedicationItemsAdapter;
import com.bravevel.caretel.adapters.VitalsHistoryDialogAdapter;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.CardUser;
import com.bravevel.caretel.models.ConcentForm;
import com.bravevel.caretel.models.ConsentHistory;
import com.bravevel.caretel.models.Intake;
import com.bravevel.caretel.models.InvoiceUploads;
import com.bravevel.caretel.models.LabRadiologyMaster;
import com.bravevel.caretel.models.MedicationItems;
import com.bravevel.caretel.models.Patient;
import com.bravevel.caretel.models.PatientHistory;
import com.bravevel.caretel.models.PatientVitalHead;
import com.bravevel.caretel.models.UploadLabList;
import com.bravevel.caretel.models.UploadRecord;
import com.bravevel.caretel.models.VitalData;
import com.bravevel.caretel.presenters.PatientHistoryPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.TouchImageView;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.PatientHistoryView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements PatientHistoryView so the presenter can deliver its results to this screen through
 * the success and error callbacks below.
 */
public class PatientHistoryActivity extends BaseActivity implements PatientHistoryView {

    /**
     * vital, intake, images and call are shortcut cards looked up in initControls. The btn* cards
     * are the headers of the consolidated sections, looked up in initViews, and each one toggles
     * its own section.
     */
    private CardView vital, intake, images, call, btnCheifComplaints, btnVitals, btnOrders, btnMedication, btnUploads, btnInvoice, btnConsent, btnInTakeform;
    private SwitchCompat switchCompact;

    private TextView txtencounter, txtconsolidate, txtNoDataAvailable,txtNoDataMedication,txtNoDataUploads,txtNoDataInvoice,txtNoDataConsent,txtNoDataIntakeForm,txtNoDataFoundscreening;
    private RecyclerView recyclerVwMedication,recyclerVwInVoice,recyclerVwConsent,recyclerVwInTakeform,recyclerVwUploads;
    private ProgressBar progressBar;
    private RelativeLayout layoutVitalsHistory;
    private MaterialCardView cardHeight, cardWeight, cardBP, cardTemparature, cardPulse, cardGlucose;
    private TextView txtHeight, txtWeight, txtBP, txtTemparature, txtPulse, txtGlucose, txtHeightUnit, txtWeightUnit, txtBPUnit, txtTemparatureUnit, txtPulseUnit, txtGlucoseUnit;

    /**
     * Stays null until the first encounter fetch succeeds. The encounter adapter callbacks index
     * into it with the positions the adapter reports, so it must hold the same list last passed to
     * adapter.update.
     */
    private ArrayList<PatientHistory> patientEncounterHistoryList;
    private ArrayList<PatientHistory> patientHistories = new ArrayList<>();
    private ImageView imgDown1,imgDown2,imgDown3,imgDown4,imgDown5,imgDown6,imgDown7,imgDown8;
    private RecyclerView historyRecyclerView;
    private LinearLayout layoutHistory,layoutCall,layoutOrders;
    private CardView cardViewLab,cardViewRadiology;
    private ImageButton imgFullDownload,imgReferral;

    private PatientHistoryRecyclerAdapter adapter;
    private PatientIntakeHistoryAdapter patientIntakeHistoryAdapter;
    private PatientHistoryUploadsAdapter uploadsHistoryAdapter;
    private PatientHistoryMedicationAdapter medicationAdapter;
    private PatientHistoryInvoiceAdapter invoiceAdapter;
    private PatientHistoryConsentAdapter consentAdapter;

    private int selectedposition;
    private CardUser cardUser;
    /**
     * Starts true and is set false after the alert deep link has been handled. Every later
     * consolidated fetch, such as one caused by toggling the switch, therefore does not reopen the
     * alert's dialogs.
     */
    private boolean  dialogLabEnabled = true;

    private Patient emergencyPatient;
    private Appointment appointment;
    private PatientHistoryPresenter presenter;
    /**
     * Set only by onFetchHistorySuccess. It feeds both the vital cards' current values and the
     * per-vital history dialog.
     */
    private PatientVitalHead patientVitalHead;

    /**
     * These lists come from the latest consolidated fetch and may be null. Each section's tap
     * handler reads the matching list by adapter position, and each header toggle checks it for
     * emptiness.
     */
    private ArrayList<UploadRecord> recordArrayList;
    private ArrayList<LabRadiologyMaster> medicationArrayList;
    private ArrayList<InvoiceUploads> invoiceUploadsArrayList;
    private ArrayList<ConsentHistory> consentHistoryArrayList;
    private ArrayList<Intake> intakeArrayList;
    private UploadLabList uploadLabList;

    /**
     * Holds the lab and radiology orders from the consolidated fetch. The two order cards pass its
     * lists to showLabOrderDialog, or pass null when it is null, which makes the dialog show its
     * no-data text.
     */
    private LabRadiologyMaster labRadiologyMaster;
    /**
     * Set to 0 or 1 when the alert deep link opens a lab or a radiology order dialog.
     */
    private int type;
    /**
     * Each flag records whether its section is open. The toggle handlers read the flag before
     * flipping it: a false value shows the section, then the flag becomes true and the header icon
     * switches to the remove drawable.
     */
    private boolean vitalExpanded= false;
    private boolean uploadExpanded= false;
    private boolean orderExpanded= false;
    private boolean medicationExpanded= false;
    private boolean invoiceExpanded= false;
    private boolean consentExpanded= false;
    private boolean intakeExpanded= false;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_history);



        presenter = new PatientHistoryPresenter(this);
        // initViews must run before initControls. initControls sets visibility on layoutCall and
        // its switch listener touches progressBar, imgFullDownload and imgReferral, and all of
        // these are looked up in initViews.
        initViews();
        initControls();
        setToolBar(getResources().getString(R.string.health_record));
        setBottomNavigation(0);



        // The switch listener is already attached at this point, so setChecked(true) fires it.
        // That shows the consolidated layout and calls presenter.fetchPatientHistory for the
        // patient id stored just before.
        if (getIntent().hasExtra("from_alert_msg")) {
            Session.setSelectedPatientId(getIntent().getStringExtra("patient_id"));
            switchCompact.setChecked(true);
        }

        // Refreshes the organization flags from the server. The response can change the call and
        // consent controls after the cached values have been applied.
        saveOrganization(6);

    }

    private void initViews() {

        uploadLabList = new UploadLabList();

        btnCheifComplaints = findViewById(R.id.btnCheifComplaints);
        btnVitals = findViewById(R.id.btnVitals);
        btnOrders = findViewById(R.id.btnOrders);
        btnMedication = findViewById(R.id.btnMedication);
        btnUploads = findViewById(R.id.btnUploads);
        btnInvoice = findViewById(R.id.btnInvoice);
        btnConsent = findViewById(R.id.btnConsent);
        btnInTakeform = findViewById(R.id.btnInTakeform);

        // txtHead labels the encounter mode and txtHead1 the consolidated mode. The switch
        // listener colours whichever mode is active with blue_light and the other with black_text.
        txtencounter = findViewById(R.id.txtHead);
        txtconsolidate = findViewById(R.id.txtHead1);
        layoutVitalsHistory = findViewById(R.id.layoutVitalsHistory);

        progressBar = findViewById(R.id.progressBar);
        cardHeight = findViewById(R.id.cardHeight);
        cardWeight= findViewById(R.id.cardWeight);
        cardBP= findViewById(R.id.cardBP);
        cardTemparature= findViewById(R.id.cardTemparature);
        cardPulse= findViewById(R.id.cardPulse);
        cardGlucose= findViewById(R.id.cardGlucose);

        txtHeight= findViewById(R.id.txtHeight);
        txtWeight= findViewById(R.id.txtWeight);
        txtBP= findViewById(R.id.txtBP);
        txtTemparature= findViewById(R.id.txtTemparature);
        txtPulse= findViewById(R.id.txtPulse);
        txtGlucose= findViewById(R.id.txtGlucose);

        imgDown1= findViewById(R.id.imgDown1);
        imgDown2= findViewById(R.id.imgDown2);
        imgDown3= findViewById(R.id.imgDown3);
        imgDown4= findViewById(R.id.imgDown4);
        imgDown5= findViewById(R.id.imgDown5);
        imgDown6= findViewById(R.id.imgDown6);
        imgDown7= findViewById(R.id.imgDown7);
        imgDown8= findViewById(R.id.imgDown8);

        txtHeightUnit= findViewById(R.id.txtHeightUnit);
        txtWeightUnit= findViewById(R.id.txtWeightUnit);
        txtBPUnit= findViewById(R.id.txtBPUnit);
        txtTemparatureUnit= findViewById(R.id.txtTemparatureUnit);
        txtPulseUnit= findViewById(R.id.txtPulseUnit);
        txtGlucoseUnit= findViewById(R.id.txtGlucoseUnit);

        txtNoDataMedication= findViewById(R.id.txtNoDataMedication);
        txtNoDataUploads= findViewById(R.id.txtNoDataUploads);
        txtNoDataInvoice= findViewById(R.id.txtNoDataInvoice);
        txtNoDataConsent= findViewById(R.id.txtNoDataConsent);
        txtNoDataIntakeForm= findViewById(R.id.txtNoDataIntakeForm);

        // Each section list is a vertical LinearLayoutManager list. setHasFixedSize tells
        // RecyclerView that content changes will not alter the view's own size.
        recyclerVwUploads= findViewById(R.id.recyclerVwUploads);
        recyclerVwUploads.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwUploads.setHasFixedSize(true);

        recyclerVwMedication= findViewById(R.id.recyclerVwMedication);
        recyclerVwMedication.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwMedication.setHasFixedSize(true);

        recyclerVwInVoice= findViewById(R.id.recyclerVwInVoice);
        recyclerVwInVoice.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwInVoice.setHasFixedSize(true);

        recyclerVwConsent= findViewById(R.id.recyclerVwConsent);
        recyclerVwConsent.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwConsent.setHasFixedSize(true);

        recyclerVwConsent= findViewById(R.id.recyclerVwConsent);
        recyclerVwConsent.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwConsent.setHasFixedSize(true);

        recyclerVwInTakeform= findViewById(R.id.recyclerVwInTakeform);
        recyclerVwInTakeform.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwInTakeform.setHasFixedSize(true);

        layoutOrders= findViewById(R.id.layoutOrders);
        cardViewLab= findViewById(R.id.cardViewLab);
        cardViewRadiology= findViewById(R.id.cardViewRadiology);

        imgFullDownload= findViewById(R.id.imgFullDownload);
        imgReferral= findViewById(R.id.imgReferral);
        layoutCall= findViewById(R.id.layoutCall);

        // Each vital card passes the code that showVitalHistory maps to that vital's list, for
        // example the height card passes "4", which selects getHeightList().
        cardHeight.setOnClickListener(v -> {
            showVitalHistory("4");
        });
        cardWeight.setOnClickListener(v -> {
            showVitalHistory("2");
        });
        cardBP.setOnClickListener(v -> {
            showVitalHistory("5");
        });
        cardTemparature.setOnClickListener(v -> {
            showVitalHistory("10");
        });
        cardPulse.setOnClickListener(v -> {
            showVitalHistory("7");
        });
        cardGlucose.setOnClickListener(v -> {
            showVitalHistory("30");
        });

        // Both order cards read labRadiologyMaster from the last consolidated fetch. Before that
        // fetch, or when it returned no master, they open the dialog with a null list, which shows
        // only the no-data text.
        cardViewLab.setOnClickListener(v -> {
            showLabOrderDialog(0,labRadiologyMaster!=null ? labRadiologyMaster.getLabArrayList() : null);
        });

        cardViewRadiology.setOnClickListener(v -> {
            showLabOrderDialog(1,labRadiologyMaster!=null ? labRadiologyMaster.getRadiologyArrayList() : null);
        });

        // Opens PdfDownloaderActivity with no extras. The referral button below opens the same
        // activity with from_history set to true.
        imgFullDownload.setOnClickListener(v -> {
           startActivity(new Intent(this, PdfDownloaderActivity.class));
        });

        imgReferral.setOnClickListener(v -> {
            startActivity(new Intent(this, PdfDownloaderActivity.class).putExtra("from_history",true));
        });

    }


    /**
     * Posts the user and organization ids to saveDoctorOrganization and caches the returned flags
     * in Session. The call section and consent button depend on these flags.
     */
    private void saveOrganization(int type) {
        HashMap<String, String> param = new HashMap<>();
        // The request always sends doctor_id as "0", and the response type is ConcentForm.
        param.put("doctor_id", "0");
        param.put("user_id", Session.getUserId());
        param.put("organization_id", Session.getOrganizationId());

        DataManager.getDataManager().saveDoctorOrganization(param, new RetrofitCallback<ConcentForm>() {
            @Override
            public void onSuccess(ConcentForm data) {

                // The flags are written to Session before any view is changed, so the checks
                // below, and later screens, read the values that just arrived.
                Session.setVisitTypeStatus(data.getVisitsubtypes());
                Session.setBroadcastCallEnable(data.getBroadCastCallEnable());
                Session.setDirectoryEnabled(data.getDirectoryEnabled());
                // A broadcast flag of "0" hides the call section, and any other value shows it.
                // This repeats the check made in initControls, but with fresh data.
                if(Session.getBroadcastCallEnable().contentEquals("0")) {
                    layoutCall.setVisibility(View.GONE);
                } else {
                    layoutCall.setVisibility(View.VISIBLE);
                }
                Session.setConsentFormEnable(data.getConcentFormEnable());
                // The consent button is only ever hidden here. A later response of "1" does not
                // make it visible again.
                if (Session.getConsentFormEnable().contentEquals("0")) {
                    btnConsent.setVisibility(View.GONE);
                }
            }
            // A failed request changes nothing, so the Session flags and views keep their earlier
            // state.
            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Shows every stored reading for one vital in a dialog. The codes match those passed by the
     * vital cards, for example "10" for temperature and "30" for glucose. Any other code gives an
     * empty list. patientVitalHead is only set in onFetchHistorySuccess, so the list stays empty
     * until the consolidated history has loaded.
     */
    private void showVitalHistory(String code) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_history_dialog, null);
        builder.setView(view);


        VitalsHistoryDialogAdapter adapter;
        ArrayList<VitalData> dataArrayList = new ArrayList<>();
        // When the consolidated history has not loaded yet, the switch is skipped and the dialog
        // opens with an empty list.
        if (patientVitalHead != null) switch (code) {
            case "4": // Height
                dataArrayList.addAll(patientVitalHead.getHeightList());
                break;
            case "2": // Weight
                dataArrayList.addAll(patientVitalHead.getWeightList());
                break;
            case "5": // BP
                dataArrayList.addAll(patientVitalHead.getBpList());
                break;
            case "10": // Temparature
                dataArrayList.addAll(patientVitalHead.getTemperatureList());
                break;
            case "7": // Pulse
                dataArrayList.addAll(patientVitalHead.getPulseList());
                break;
            case "30": // Glucose
                dataArrayList.addAll(patientVitalHead.getGlucoseList());
                break;
        }


        // The dialog has no close button of its own. AlertDialog is cancelable by default, so it
        // closes with back or a tap outside.
        adapter = new VitalsHistoryDialogAdapter(this, dataArrayList);
        RecyclerView recyclerViewHistory= view.findViewById(R.id.recyclerViewHistory);
        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewHistory.setAdapter(adapter);


        builder.create().show();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // This repeats the onCreate handling each time the activity resumes. If the switch is
        // already checked, setChecked(true) does not fire the listener again, because
        // CompoundButton only reports actual state changes.
        if(getIntent().hasExtra("from_alert_msg")) {
            Session.setSelectedPatientId(getIntent().getStringExtra("patient_id"));
            switchCompact.setChecked(true);
        }

        // Registration happens through BaseActivity here and is undone in onPause, so the receiver
        // is active only while the screen is in the foreground.
        registerReceiver(PatientHistoryActivity.this);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The encounter history is fetched on every resume, whichever mode the switch shows.
        // onFetchEncouterHistorySuccess or onError then hides the progress bar.
        if (presenter != null) {
            presenter.fetchPatientEncounterHistory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume.
        unRegisterConnectionReceiver(PatientHistoryActivity.this);
    }

    /**
     * Looks up the encounter-mode views, applies the cached call flag, and wires the encounter
     * adapter, the shortcut cards, the call button and the mode switch. It also wires every
     * consolidated section toggle and creates the section adapters with empty lists. The adapters
     * are filled later by onFetchHistorySuccess.
     */
    private void initControls() {

        vital = findViewById(R.id.btn_vitals);
        intake = findViewById(R.id.btn_intake);
        images = findViewById(R.id.btn_images);
        call = findViewById(R.id.btn_calls);
        switchCompact = findViewById(R.id.switchCompact);
        layoutHistory = findViewById(R.id.layout_hidden);
        txtNoDataAvailable = findViewById(R.id.txtNoDataAvailable);
        // The screen starts in encounter mode. The consolidated layout becomes visible only when
        // the switch is checked.
        layoutHistory.setVisibility(View.GONE);

        // The first visibility comes from the cached Session flag. saveOrganization's response can
        // change it later.
        if(Session.getBroadcastCallEnable().contentEquals("0")) {
            layoutCall.setVisibility(View.GONE);
        } else {
            layoutCall.setVisibility(View.VISIBLE);
        }


        historyRecyclerView = findViewById(R.id.recycler_history);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Every callback below resolves the tapped row through patientEncounterHistoryList with
        // the parent position, and then with the child index inside that encounter's own list.
        adapter = new PatientHistoryRecyclerAdapter(new ArrayList<>(), this, new PatientHistoryRecyclerAdapter.OnEventListeners() {
            @Override
            public void onImageItemTapped(int parentPosition, int childPosition) {
                showDialogImage(patientEncounterHistoryList.get(parentPosition).getUploadHistory().get(childPosition));
            }

            @Override
            public void onLabRadiologyItemTapped(int type, int parentPosition) {
                // Type 0 opens the encounter's lab orders. Any other type opens its radiology
                // orders and passes 1 as callFrom.
                if(type==0) {
                    showLabOrderDialog(type,patientEncounterHistoryList.get(parentPosition).getLabRadiologyMaster().getLabArrayList());
                } else {
                    showLabOrderDialog(1,patientEncounterHistoryList.get(parentPosition).getLabRadiologyMaster().getRadiologyArrayList());
                }
            }

            @Override
            public void onShowMedicationTapped(int parentPosition, int medPosition) {
                showDialogMedication(patientEncounterHistoryList.get(parentPosition).getMedicationArrayList().get(medPosition).getMedicationItemsList());
            }

            @Override
            public void onVitalEncounterDownloadTapped(int parentPosition) {
                // Sends only the encounter's visit_id, so the PDF request is scoped to that one
                // visit.
                startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class).putExtra("visit_id",patientEncounterHistoryList.get(parentPosition).getVisitId()));
            }

            @Override
            public void onPrescriptionDownloadTapped(int parentPosition,int medPosition) {
                // Sends both the prescription id and the visit id of the encounter that holds it.
                // The consolidated medication list sends only the prescription id.
                startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class).putExtra("prescription_only_id",patientEncounterHistoryList.get(parentPosition).getMedicationArrayList().get(medPosition).getPrescriptionId()).putExtra("visit_id",patientEncounterHistoryList.get(parentPosition).getVisitId()));
            }

            @Override
            public void onInVoiceImageItemTapped(int parentPosition, int invoicePosition) {
                showInvoiceView(patientEncounterHistoryList.get(parentPosition).getInvoiceUploadsArrayList().get(invoicePosition));
            }

            @Override
            public void onConsentDownloadTapped(int parentPosition, int consentPosition) {
                showConsentViews(patientEncounterHistoryList.get(parentPosition).getConsentHistoryArrayList().get(consentPosition));
            }

        });
        historyRecyclerView.setAdapter(adapter);

        vital.setOnClickListener(view -> {
            startActivity(new Intent(PatientHistoryActivity.this, HomeActivity.class));
        });

        intake.setOnClickListener(view -> {
            startActivity(new Intent(PatientHistoryActivity.this, CovidSymptomsActivity.class));
        });

        images.setOnClickListener(view -> {
            startActivity(new Intent(PatientHistoryActivity.this, PatientUploadsActivity.class));
        });

        // Written each time controls are set up, before any call can be started from this screen.
        Session.setVideoStatus("1");
        // Whatever the country code, a directory flag of "1" leads to CallConfirmationActivity.
        // Otherwise a consent flag of "1" goes to the user agreement screen first, and any other
        // value starts MeetingActivity directly as the initiator of an emergency call.
        // FLAG_ACTIVITY_CLEAR_TOP means that if the target activity is already in the task, the
        // activities above it are cleared.
        call.setOnClickListener(view -> {
            if(Utils.getCountryCode().contentEquals("IN") && Session.getDirectoryEnabled().contentEquals("1")) {
                Intent intent= new Intent(PatientHistoryActivity.this, CallConfirmationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                if(Session.getDirectoryEnabled().contentEquals("1")) {
                    Intent intent= new Intent(PatientHistoryActivity.this, CallConfirmationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (Session.getConsentFormEnable().contentEquals("1")) {
                        // The doctor id is cleared before the agreement screen opens.
                        // callFromEmergency marks the flow the agreement screen was reached from.
                        Session.setDoctorId("");
                        Intent userAgreementActivity = new Intent(PatientHistoryActivity.this, UserAgreementActivity.class);
                        userAgreementActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        userAgreementActivity.putExtra("callFromEmergency",true);
                        startActivity(userAgreementActivity);
                    } else {
                        // The call-from-RC flag is set in Session before MeetingActivity starts,
                        // and the empty viral_id extra is sent as it stands.
                        Session.setCallFromRC(true);
                        Intent intent = new Intent(this, MeetingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("callFromEmergency", true);
                        intent.putExtra("isInitiater", true);
                        intent.putExtra("viral_id","");
                        startActivity(intent);
                    }
                }
            }
        });

        switchCompact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means consolidated mode: the hidden layout appears, the encounter list
                // is hidden, the full download button is shown and the consolidated history is
                // fetched. Both branches show the progress bar, and the matching success callback
                // or onError hides it.
                if (isChecked) {
                    progressBar.setVisibility(View.VISIBLE);
                    layoutHistory.setVisibility(View.VISIBLE);
                    historyRecyclerView.setVisibility(View.GONE);
                    imgFullDownload.setVisibility(View.VISIBLE);
                    presenter.fetchPatientHistory();
                    txtconsolidate.setTextColor(getResources().getColor(R.color.blue_light));
                    txtencounter.setTextColor(getResources().getColor(R.color.black_text));
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    layoutHistory.setVisibility(View.GONE);
                    historyRecyclerView.setVisibility(View.VISIBLE);
                    imgFullDownload.setVisibility(View.GONE);
                    // The referral button is hidden when leaving consolidated mode.
                    // onFetchHistorySuccess shows it again only when isRefered is "true".
                    imgReferral.setVisibility(View.GONE);
                    presenter.fetchPatientEncounterHistory();
                    txtencounter.setTextColor(getResources().getColor(R.color.blue_light));
                    txtconsolidate.setTextColor(getResources().getColor(R.color.black_text));

                }
            }
        });

        btnVitals.setOnClickListener(view -> {
            // Unlike the other toggles, vitals and orders have no list check. The whole layout
            // simply opens or closes.
            layoutVitalsHistory.setVisibility(vitalExpanded? View.GONE: View.VISIBLE);
            vitalExpanded=!vitalExpanded;

            imgDown2.setImageDrawable(vitalExpanded? ContextCompat.getDrawable(this, R.drawable.ic_remove_white): ContextCompat.getDrawable(this, R.drawable.ic_add));
        });

        btnInTakeform.setOnClickListener(view -> {
            // With items, the first tap hides the no-data text and shows the list. With a null or
            // empty list, only the no-data text is toggled and the list view is left alone. In
            // both cases the flag flips afterwards, so the next tap closes whichever view was
            // opened.
            if(intakeArrayList!=null && intakeArrayList.size()!=0) {
                txtNoDataIntakeForm.setVisibility(View.GONE);
                recyclerVwInTakeform.setVisibility(intakeExpanded ? View.GONE : View.VISIBLE);
            } else {
                txtNoDataIntakeForm.setVisibility(intakeExpanded ? View.GONE : View.VISIBLE);
            }
            intakeExpanded=!intakeExpanded;

            // The remove drawable marks an open section and the add drawable a closed one.
            // imgDown8 belongs to the intake header.
            imgDown8.setImageDrawable(intakeExpanded? ContextCompat.getDrawable(this, R.drawable.ic_remove_white): ContextCompat.getDrawable(this, R.drawable.ic_add));
        });


        btnUploads.setOnClickListener(view -> {
            if(recordArrayList!=null && recordArrayList.size()!=0) {
                txtNoDataUploads.setVisibility(View.GONE);
                recyclerVwUploads.setVisibility(uploadExpanded ? View.GONE : View.VISIBLE);
            } else {
                txtNoDataUploads.setVisibility(uploadExpanded ? View.GONE : View.VISIBLE);
            }
            uploadExpanded=!uploadExpanded;

            // imgDown5 belongs to the uploads header, and the same numbering ties imgDown3 to
            // orders, imgDown4 to medication, imgDown6 to invoices and imgDown7 to consent.
            imgDown5.setImageDrawable(uploadExpanded? ContextCompat.getDrawable(this, R.drawable.ic_remove_white): ContextCompat.getDrawable(this, R.drawable.ic_add));
        });

        btnOrders.setOnClickListener(view -> {
            layoutOrders.setVisibility(orderExpanded? View.GONE: View.VISIBLE);
            orderExpanded=!orderExpanded;

            imgDown3.setImageDrawable(orderExpanded? ContextCompat.getDrawable(this, R.drawable.ic_remove_white): ContextCompat.getDrawable(this, R.drawable.ic_add));
        });

        btnMedication.setOnClickListener(view -> {
            if(medicationArrayList!=null && medicationArrayList.size()!=0) {
                txtNoDataMedication.setVisibility(View.GONE);
                recyclerVwMedication.setVisibility(medicationExpanded ? View.GONE : View.VISIBLE);
            } else {
                txtNoDataMedication.setVisibility(medicationExpanded ? View.GONE : View.VISIBLE);
            }
            medicationExpanded=!medicationExpanded;

            imgDown4.setImageDrawable(medicationExpanded? ContextCompat.getDrawable(this, R.drawable.ic_remove_white): ContextCompat.getDrawable(this, R.drawable.ic_add));
        });

        btnCheifComplaints.setOnClickListener(view -> {
            showToast("This feature is under development");
        });


        btnInvoice.setOnClickListener(view -> {
            if(invoiceUploadsArrayList!=null && invoiceUploadsArrayList.size()!=0) {
                txtNoDataInvoice.setVisibility(View.GONE);
                recyclerVwInVoice.setVisibility(invoiceExpanded ? View.GONE : View.VISIBLE);
            } else {
                txtNoDataInvoice.setVisibility(invoiceExpanded ? View.GONE : View.VISIBLE);
            }
            invoiceExpanded=!invoiceExpanded;

            imgDown6.setImageDrawable(invoiceExpanded? ContextCompat.getDrawable(this, R.drawable.ic_remove_white): ContextCompat.getDrawable(this, R.drawable.ic_add));
        });

        btnConsent.setOnClickListener(view -> {
            if(consentHistoryArrayList!=null && consentHistoryArrayList.size()!=0) {
                txtNoDataConsent.setVisibility(View.GONE);
                recyclerVwConsent.setVisibility(consentExpanded ? View.GONE : View.VISIBLE);
            } else {
                txtNoDataConsent.setVisibility(consentExpanded ? View.GONE : View.VISIBLE);
            }
            consentExpanded=!consentExpanded;

            imgDown7.setImageDrawable(consentExpanded? ContextCompat.getDrawable(this, R.drawable.ic_remove_white): ContextCompat.getDrawable(this, R.drawable.ic_add));
        });

        // The uploads adapter reports only a position, and the handler resolves it against
        // recordArrayList. The adapter must therefore be updated with that same list, as
        // onFetchHistorySuccess does.
        uploadsHistoryAdapter = new PatientHistoryUploadsAdapter(new ArrayList<>(), this, new PatientHistoryUploadsAdapter.HistoryEventListener() {
            @Override
            public void onImageTapped(int position) {
                showDialogImage(recordArrayList.get(position));
            }

        });

        recyclerVwUploads.setAdapter(uploadsHistoryAdapter);

        medicationAdapter = new PatientHistoryMedicationAdapter(this, new ArrayList<>(), new PatientHistoryMedicationAdapter.OnEventListener() {
            @Override
            public void onItemTapped(int position) {
                // A row tap opens the prescription's items in the shared list dialog, and the
                // download button opens the PDF for that prescription id alone.
                showDialogMedication(medicationArrayList.get(position).getMedicationItemsList());
            }

            @Override
            public void onDownloadTapped(int position) {
                startActivity(new Intent(PatientHistoryActivity.this,PdfDownloaderActivity.class).putExtra("prescription_only_id",medicationArrayList.get(position).getPrescriptionId()));
            }
        });
        recyclerVwMedication.setAdapter(medicationAdapter);

        // Intake rows have no tap listener, so this adapter only displays the intake history.
        patientIntakeHistoryAdapter = new PatientIntakeHistoryAdapter(this, new ArrayList<>());
        recyclerVwInTakeform.setAdapter(patientIntakeHistoryAdapter);

        invoiceAdapter = new PatientHistoryInvoiceAdapter(new ArrayList<>(), this, new PatientHistoryInvoiceAdapter.OnEventListener() {
            @Override
            public void onInVoiceImageTapped(int position) {
               // Invoice and consent taps go through the same PDF check. Only files whose MIME
               // type contains application/pdf are opened, and anything else shows an "Invalid
               // file" toast.
               showInvoiceView(invoiceUploadsArrayList.get(position));
            }
        });
        recyclerVwInVoice.setAdapter(invoiceAdapter);

        consentAdapter = new PatientHistoryConsentAdapter(new ArrayList<>(), this, new PatientHistoryConsentAdapter.OnEventListener() {
            @Override
            public void onConsentDownloadItemTapped(int position) {
                showConsentViews(consentHistoryArrayList.get(position));
            }
        });
        recyclerVwConsent.setAdapter(consentAdapter);

    }

    @Override
    public void onFetchEncouterHistorySuccess(PatientHistory patientHistory) {
        // The progress bar is hidden before the list is checked, so it disappears even when no
        // history came back.
        progressBar.setVisibility(View.GONE);
        patientEncounterHistoryList = patientHistory.getHistoryArrayList();

        // Only a non-empty list is handed to the adapter. A null or empty result shows the no-data
        // text, and the adapter keeps whatever rows it held before.
        if (patientEncounterHistoryList != null && patientEncounterHistoryList.size() > 0) {
            txtNoDataAvailable.setVisibility(View.GONE);
            adapter.update(patientEncounterHistoryList);
            adapter.notifyDataSetChanged();
        }else {
            txtNoDataAvailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String error) {
        // This handles failures from both fetches. Hiding the shared progress bar stops the
        // spinner whichever request failed.
        super.onError(error);
        showToast(error);
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onFetchHistorySuccess(PatientHistory patientHistory) {

        // Stored before the null checks so that showVitalHistory can use it as soon as this
        // callback runs.
        patientVitalHead= patientHistory.getPatientVitalHead();
        // The referral button changes only when isRefered is present. A null value leaves its
        // current visibility in place, and only the exact string "true" shows it.
        if (patientHistory!= null && patientHistory.getIsRefered()!= null) {
            if (patientHistory.getIsRefered().contentEquals("true")) {
                imgReferral.setVisibility(View.VISIBLE);
            } else {
                imgReferral.setVisibility(View.GONE);
            }
        }

        // Each vital card shows element 0 of its list, as value and unit. For example, a non-empty
        // getBpList() puts its first reading's value in txtBP and its unit in txtBPUnit. An empty
        // list leaves that card's previous text.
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


        // A null upload list leaves the adapter's old rows. recordArrayList still becomes null,
        // though, so the uploads toggle will then show the no-data text.
        recordArrayList=patientHistory.getUploadHistory();
        if(recordArrayList!=null) {
            uploadsHistoryAdapter.update(recordArrayList);
        }

        // Stored even when null. The order cards guard against null, and the alert handling below
        // reads it directly.
        labRadiologyMaster =patientHistory.getLabRadiologyMaster();

        medicationArrayList=patientHistory.getMedicationArrayList();

        // Each list below is refreshed only when it is non-null.
        // Otherwise its adapter keeps the previous contents.
        if(medicationArrayList!=null) {
            medicationAdapter.update(medicationArrayList);
        }

            invoiceUploadsArrayList=patientHistory.getInvoiceUploadsArrayList();

            if(invoiceUploadsArrayList!=null) {
                invoiceAdapter.update(invoiceUploadsArrayList);
            }


            consentHistoryArrayList=patientHistory.getConsentHistoryArrayList();

            if(consentHistoryArrayList!=null) {
               consentAdapter.update(consentHistoryArrayList);
            }


        intakeArrayList=patientHistory.getIntakehistory();

        if(intakeArrayList!=null) {
           patientIntakeHistoryAdapter.update(intakeArrayList);
        }


        // The alert deep link is handled only on the first consolidated result after the activity
        // starts, because dialogLabEnabled is cleared at the end of this block.
        if(getIntent().hasExtra("from_alert_msg") && dialogLabEnabled) {

             // The order kind comes from the type extra, which defaults to 0 when absent. It must
             // agree with alertType for an order dialog to open.
             int orderType=getIntent().getIntExtra("type",0);

             if(getIntent().getStringExtra("alertType").contentEquals("Prescription")) {

                 // Performs exactly what a tap on the medication header would, so the section
                 // state and its icon stay in step with the user's later taps.
                 if(medicationArrayList!=null && medicationArrayList.size()!=0) {
                     txtNoDataMedication.setVisibility(View.GONE);
                     recyclerVwMedication.setVisibility(medicationExpanded ? View.GONE : View.VISIBLE);
                 } else {
                     txtNoDataMedication.setVisibility(medicationExpanded ? View.GONE : View.VISIBLE);
                 }
                 medicationExpanded=!medicationExpanded;

                 imgDown4.setImageDrawable(medicationExpanded? ContextCompat.getDrawable(this, R.drawable.ic_remove_white): ContextCompat.getDrawable(this, R.drawable.ic_add));

                 // Opens a medication dialog for every prescription whose id equals the
                 // prescription_id extra. A null medicationArrayList opens nothing.
                 for(int i=0;medicationArrayList!=null && i<medicationArrayList.size();i++) {
                     if(medicationArrayList.get(i).getPrescriptionId().contentEquals(getIntent().getStringExtra("prescription_id"))) {
                         showDialogMedication(medicationArrayList.get(i).getMedicationItemsList());
                     }
                 }


                   // The uploads section is toggled as well, because the same prescription_id may
                   // refer to an upload instead of a prescription.
                   if(recordArrayList!=null && recordArrayList.size()!=0) {
                     txtNoDataUploads.setVisibility(View.GONE);
                     recyclerVwUploads.setVisibility(uploadExpanded ? View.GONE : View.VISIBLE);
                 } else {
                     txtNoDataUploads.setVisibility(uploadExpanded ? View.GONE : View.VISIBLE);
                 }
                 uploadExpanded=!uploadExpanded;

                 imgDown5.setImageDrawable(uploadExpanded? ContextCompat.getDrawable(this, R.drawable.ic_remove_white): ContextCompat.getDrawable(this, R.drawable.ic_add));

                 // The same prescription_id is also compared against upload ids. A match closes
                 // the medication section and opens that upload.
                 for(int i=0;recordArrayList!=null && i<recordArrayList.size();i++) {
                     if(recordArrayList.get(i).getId().contentEquals(getIntent().getStringExtra("prescription_id"))) {
                       medicationExpanded=false;
                       recyclerVwMedication.setVisibility(View.GONE);
                       txtNoDataMedication.setVisibility(View.GONE);
                       imgDown4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add));
                       showDialogImage(recordArrayList.get(i));
                     }
                 }
             }

             // A Patho alert opens the lab orders only when the type extra is 0. A Radio alert
             // opens radiology orders only when it is 1, so a mismatched pair opens nothing.
             if (getIntent().getStringExtra("alertType").contentEquals("Patho") && orderType==0) {
                 showLabOrderDialog(0, labRadiologyMaster.getLabArrayList());
                 type =0;
             }

             if ( getIntent().getStringExtra("alertType").contentEquals("Radio") && orderType==1) {
                 showLabOrderDialog(1, labRadiologyMaster.getRadiologyArrayList());
                 type =1;
             }
             // Cleared whatever alertType held, so later calls to this method skip the alert
             // handling.
             dialogLabEnabled=false;
        }

        // Hidden last, after all adapters are updated and any alert dialogs are shown.
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Only PDF files are opened, by passing their path as pdf_view_url to PdfDownloaderActivity.
     * Any other type ends in a toast.
     */
    private void showConsentViews(ConsentHistory consentHistory) {
        if(Utils.getMimeType(consentHistory.getConsentFilePath()).contains("application/pdf")) {
            startActivity(new Intent(this, PdfDownloaderActivity.class).putExtra("pdf_view_url", consentHistory.getConsentFilePath()));
        } else {
            showToast("Invalid file");
        }
    }

    private void showInvoiceView(InvoiceUploads invoiceUploads) {
        if(Utils.getMimeType(invoiceUploads.getFilePath()).contains("application/pdf")) {
            startActivity(new Intent(this, PdfDownloaderActivity.class).putExtra("pdf_view_url", invoiceUploads.getFilePath()));
        } else {
            showToast("Invalid file");
        }
    }

    /**
     * PDF uploads open in PdfDownloaderActivity, and any other file is shown in a zoomable image
     * dialog. The method is public while the other viewers are private.
     */
    public void showDialogImage(UploadRecord uploadRecord) {

        if(Utils.getMimeType(uploadRecord.getImagePath()).contains("application/pdf")) {
            startActivity(new Intent(this, PdfDownloaderActivity.class).putExtra("pdf_view_url", uploadRecord.getImagePath()));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
            TouchImageView imageViews = dialogLayout.findViewById(R.id.imageViews);
            Button btnClose = dialogLayout.findViewById(R.id.btnClose);
            // This local progressBar belongs to the dialog and hides the activity's field. The
            // Glide listener below therefore only stops the dialog's spinner.
            ProgressBar progressBar = dialogLayout.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            // With an empty path no Glide request starts, and the dialog opens without an image
            // load.
            if (!TextUtils.isEmpty(uploadRecord.getImagePath())) {
                Glide
                        .with(this)
                        .load((uploadRecord.getImagePath()))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Both listener methods return false, so Glide still runs its
                                // default handling and puts the result or failure state into the
                                // TouchImageView.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                        }).into(imageViews);
            }

            builder.setView(dialogLayout);
            Dialog dialog = builder.create();
            dialog.show();
            // The listener is attached after show(). It works because it captures the dialog
            // created just above, which this button closes.
            btnClose.setOnClickListener(view -> {
                dialog.dismiss();
            });
        }
    }


    /**
     * callFrom 0 builds the lab dialog and any other value builds the radiology dialog. A null or
     * empty list shows only the no-data text.
     */
    private void showLabOrderDialog(int callFrom,ArrayList<LabRadiologyMaster> labList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_lab_radiology_orders, null);
        RecyclerView recyclerViewOrders = dialogLayout.findViewById(R.id.recyclerViewOrders);
        MaterialButton closeButton = dialogLayout.findViewById(R.id.closeButton);
        TextView txtHead = dialogLayout.findViewById(R.id.txtHead);
        TextView txtNoDataFound = dialogLayout.findViewById(R.id.txtNoDataFound);
        if(callFrom==0) {
            // The chosen order kind is saved in Session as "true" or "false" before the orders
            // adapter is created for this dialog.
            Session.setIsFromLabOrder("true");
            txtHead.setText("Lab Orders");
        } else {
            Session.setIsFromLabOrder("false");
            txtHead.setText("Radiology Orders");
        }
        recyclerViewOrders.setHasFixedSize(true);
        recyclerViewOrders.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is attached only when there are rows. Otherwise the list is hidden and the
        // no-data text takes its place.
        if(labList!=null && labList.size()>0) {
            recyclerViewOrders.setAdapter(new PatientHistoryOrdersAdapter(PatientHistoryActivity.this, labList));
            recyclerViewOrders.setVisibility(View.VISIBLE);
            txtNoDataFound.setVisibility(View.GONE);
        } else {
            txtNoDataFound.setVisibility(View.VISIBLE);
            recyclerViewOrders.setVisibility(View.GONE);
        }

        builder.setView(dialogLayout);
        Dialog dialog = builder.create();
        dialog.show();
        closeButton.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    /**
     * Reuses the lab and radiology orders layout under the heading "Medication", with
     * PatientMedicationItemsAdapter filling the rows. A null or empty list shows the no-data text
     * instead.
     */
    private void showDialogMedication(ArrayList<MedicationItems> medicationItemsList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_lab_radiology_orders, null);
        RecyclerView recyclerViewOrders = dialogLayout.findViewById(R.id.recyclerViewOrders);
        Button closeButton = dialogLayout.findViewById(R.id.closeButton);
        TextView txtHead = dialogLayout.findViewById(R.id.txtHead);
        TextView txtNoDataFound = dialogLayout.findViewById(R.id.txtNoDataFound);
        txtHead.setText("Medication");

        recyclerViewOrders.setHasFixedSize(true);
        recyclerViewOrders.setLayoutManager(new LinearLayoutManager(this));

        if(medicationItemsList!=null && medicationItemsList.size()>0) {
            txtNoDataFound.setVisibility(View.GONE);
            recyclerViewOrders.setVisibility(View.VISIBLE);
            recyclerViewOrders.setAdapter(new PatientMedicationItemsAdapter(PatientHistoryActivity.this, medicationItemsList));
        } else {
            txtNoDataFound.setVisibility(View.VISIBLE);
            recyclerViewOrders.setVisibility(View.GONE);
        }

        builder.setView(dialogLayout);
        Dialog dialog = builder.create();
        dialog.show();
        // Closes the dialog created just above. The alert handling can open several of these, one
        // per matching prescription, and each closes on its own.
        closeButton.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }
}
