/*
 * Shows and edits one patient's registration details in seven collapsible sections: personal info,
 * referral source, pharmacy, primary and secondary insurance, workers' comp claim and auto
 * accident claim. onCreate binds the views and asks the presenter for the patient record and every
 * lookup list. The presenter answers through the PatientInfoView callbacks, which fill the
 * spinners and call setDetailedForm to copy the record into the views and the three document
 * lists. Picked or captured files come back through onActivityResult or the PickiT callback, and
 * fileuploads turns them into document rows. Submit checks the required fields, then
 * SaveDetailForms sends encrypted form text plus the multipart files from getFilePath, and
 * onSuccess opens a dialog that picks the next screen from the launch extras.
 */
package com.bravevel.caretel.activities.starhealth;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravevel.caretel.Encryption.AESCrypt;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.care.AppointmentActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.adapters.InsuranceUploadAdapter;
import com.bravevel.caretel.adapters.ReferralUploadAdapter;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.AccidentClaimInfo;
import com.bravevel.caretel.models.CompensationClaimInfo;
import com.bravevel.caretel.models.PatientInfo;
import com.bravevel.caretel.models.PatientMasterInfoDetails;
import com.bravevel.caretel.models.PharmacyDetailInfo;
import com.bravevel.caretel.models.PrimaryInsuranceInfo;
import com.bravevel.caretel.models.ReferralSourceInfo;
import com.bravevel.caretel.models.SecondaryInsurance;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.models.UploadInsuranceDetails;
import com.bravevel.caretel.models.UploadRefferalDetails;
import com.bravevel.caretel.utilities.CompressImageFile;
import com.bravevel.caretel.utilities.DownloadFileFromURL;
import com.bravevel.caretel.utilities.FileDatas;
import com.bravevel.caretel.utilities.ProgressRequestBody;
import com.bravevel.caretel.utilities.TouchImageView;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

/**
 * Acts as the PatientInfoView that the presenter reports to, and as the PickiT callback target
 * that turns picked content URIs into file paths on newer Android releases. Spinner contents and
 * stored values arrive through those callbacks. The fields below therefore hold both what the
 * server returned and what the user has picked since.
 */
public class DetailedRegistrationFormActivity extends BaseActivity implements PatientInfoView, PickiTCallbacks {
    private CircleImageView profileImage;
    private RadioGroup radioGnder;
    private RadioButton radioMale, radioFemale;
    private RadioGroup radioLang;
    private RadioButton radioEnglish, radioSpanish, radioOther;
    private TextView textView;
    private EditText edtName, edtAge, edtDob, edtEmail, edtSsn, edtDayTimeNum, edtZip,
            edtHomePone, edtAddress, edtEmergencyContactName,edtphone;
    private MaterialButton btnSubmit;
    private MaterialButton btnTakePicture;
    private MaterialButton primaryBtnCapture;
    private MaterialButton primaryBtnUpload;
    private MaterialButton btnUpload;
    private MaterialButton btn_uploadSecondary;
    private MaterialButton btn_takepictureSecondary;
    private MaterialButton refferalBtnUpload, refferalBtnCapture;

    /**
     * Each header card toggles the matching LinearLayout. Each pair shares one expanded flag, one
     * arrow icon (imgDown1 to imgDown7) and one status icon (imgRound1 to imgRound7), numbered in
     * the order patient info, referral, pharmacy, primary, secondary, workers, automobile.
     */
    private CardView btnPatientInfo, btnReferral, btnPreferred, btnPrimaryPlan, btnSecondary, btnWorkers, btnAutomobile;
    private LinearLayout layout_info, layout_referral, layout_preferred_pharmacy, layout_primary_insurance, layout_secondary, layout_workers, layout_automobile;
    private RadioGroup radioVoice;
    private RadioButton btnrVoiceYes, btnrVoiceNo;
    private RadioGroup radioTxt;
    private RadioButton btnMsgYes, btnMsgNo;
    private Spinner spinnerNationality, spinnerCity, spinnerState;
    private RelativeLayout layoutImage;
    private ImageView imageFront;
    private ImageView imageBack;
    private ImageView images;
    private LinearLayout layoutGallery, layoutCamera;
    //Referral source
    private EditText edtPcp, edtPcpAddress, edtRefPhy, edtRefAddress, edtResPhFax, edtPhFax;

    private EditText edtpharmacy_name, edtpharmacy_phone, edtpharmacy_fax, edtpharmacy_address,
            edtpharmacy_city, edtpharmacy_state, edtpharmacy_zip;

    //primary insurance
    private Spinner edt_prayer, edt_secondary_prayer;
    private EditText edt_plan, edt_policy, edt_grp;
    private EditText edt_secondary_plan, edt_secondary_policy, edt_secondary_grp;
    private RecyclerView recyclerSecondary;
    //workers comp claim information
    private EditText edt_worker, edt_agentName, edt_compPhn, edt_Compfax, edt_Compclaim, edt_injury;

    //Automobile accident claim information
    private EditText edt_Autoname_ofRes, edt_AutoInsurance, edt_AutoPolicy, edt_AutoAgentName, edt_Autophn, edt_Autofax,
            edt_Autoclaim, edt_Autoinjury;
    private MaterialButton btnSkip;
    private Spinner spinnerHearAbout, spinnerRace, spinnerIdTypes,spinnerRelation;
    private TextView txtPatientFile1, txtPatientFile2, txtPatientFile3, txtPatientFile4, txt_care, txtphn, txtFax, txt_strt_address, txtA, txt_care_pcp, txt_rfr_doc, txt_rfr_head;

    private RecyclerView recyclerUploadImages, recyclerrefferalUploadImages;

    private ImageView imgDown1, imgDown2, imgDown3, imgDown4, imgDown5, imgDown6, imgDown7, imgRound1, imgRound2, imgRound3, imgRound4,
            imgRound5, imgRound6, imgRound7, imgDeleteIMage1, imgDeleteIMage2, imgRoundorange;

    private Dialog alertDialog;
    /**
     * The expansion flags start false and flip on every header tap. Visibility is computed from a
     * flag's value before it flips, so a flag has to match what is on screen. isPersonalinfo tells
     * the PickiT callback whether a resolved file goes to the identity-proof slots or to the
     * document lists.
     */
    private boolean vitalExpanded = false, referralExpanded = false, preferralExpanded = false, isPersonalinfo = false,
            primaryExpanded = false, secondaryExpanded = false, workersExpanded = false, automobileExpanded = false;
    /**
     * fileuploads reads these to choose the target list: isrefferalUpload is tested first, then
     * isSecondaryUpload, and if neither is set the row goes to primary insurance. The upload
     * buttons set them just before opening a picker or the camera.
     */
    private boolean isSecondaryUpload, isSelectSecondary, isrefferalUpload;
    /**
     * filePaths is the local profile image, and patientFilePath1 and patientFilePath2 are the two
     * identity-proof slots. An empty string means the slot has no local file, and getFilePath only
     * sends non-empty slots. filefetch is a scratch variable for the referral paths copied in
     * setDetailedForm.
     */
    private String filePaths= "", patientFilePath1 = "", patientFilePath2 = "", patientFilePath3 = "", patientFilePath4 = "",
            filePathFront = "", filePathBack = "", filefetch;
    /**
     * Path of the document most recently picked or captured. getFilePath walks none of the three
     * document lists while this is null or empty, so lists restored only from the server are never
     * turned into parts.
     */
    private String filePathsimage;
    private long filesize;
    private int count;

    /**
     * Backing lists for the spinners. Every callback that fills one inserts a placeholder with id
     * "-1" at index 0, so position 0 means nothing is chosen and a list index always equals the
     * spinner position.
     */
    private ArrayList<SpinnerPreset> spinnerNationalitydata = new ArrayList<>();
    private ArrayList<SpinnerPreset> spinnerStatedata = new ArrayList<>();
    private ArrayList<SpinnerPreset> spinnerCityListdata = new ArrayList<>();
    private ArrayList<SpinnerPreset> spinnerIdTypesArray = new ArrayList<>();
    private ArrayList<SpinnerPreset> spinnerRaceTypesArray = new ArrayList<>();
    private ArrayList<SpinnerPreset> spinnerRelationArray = new ArrayList<>();
    private ArrayList<SpinnerPreset> spinnerFetchInsurancePayers = new ArrayList<>();
    private ArrayList<SpinnerPreset> spinnerFetchInsurancePayersSecondary = new ArrayList<>();
    /**
     * Ids of the current country and state choices. The spinner listeners set them just before
     * requesting the next level's list.
     */
    private String nationality = "", state = "", stateName="";
    private int positio = 0;
    String paths = "";
    private boolean isSelectedFront = true;

    /**
     * Rows shown by the three upload RecyclerViews. Rows whose path contains "https" came from the
     * server; the others are local files still waiting to be uploaded. setDetailedForm replaces
     * only the server rows, and a delete tap removes a row by its adapter position.
     */
    private List<UploadInsuranceDetails> insuranceuploadlist = new ArrayList<>();
    private List<UploadRefferalDetails> referralUploadlist = new ArrayList<>();
    private List<SecondaryInsuranceDetails> secondaryUploadlist = new ArrayList<>();
    private List<UploadInsuranceDetails> insuranceuploadlistNew = new ArrayList<>();

    private InsuranceUploadAdapter insuranceUploadAdapter;
    private ReferralUploadAdapter referralUploadAdapter;
    private SecondaryInsuranceUploadAdapter secondaryInsuranceUploadAdapter;

    /**
     * How many parts each document list wrote into the multipart array on the last getFilePath
     * run. getFilePath uses them to start each list right after the previous one.
     */
    private int insurancecount, referralcount, secondaryCount;
    /**
     * Fixed choices for the hear-about spinner. The label text itself is saved, not its index, and
     * getHearAboutPosition maps a saved label back to its position.
     */
    String[] stringsSpinner = {"-select-", "PCP", "Hospital", "Insurance", "Family", "Friend", "Social Media", "Google", "Internet", "Other"};
    /**
     * Receives every fetch, save and delete request. Results come back through the PatientInfoView
     * methods implemented in this class.
     */
    private PatientInfoPresenter patientInfoPresenter;
    /**
     * Resolves content URIs to file paths for request codes 17 and 32 on newer Android versions,
     * and reports the result through PickiTonCompleteListener.
     */
    PickiT pickiT;

    /**
     * First patient record from the latest fetch. It stays null until
     * PatientMasterInfoDetailsSuccess runs, which is why the spinner callbacks and the proof-file
     * handlers test it before use.
     */
    private PatientInfo patientInfo;
    private ArrayList<PatientInfo> patientInfoArrayList;

    private ReferralSourceInfo referralSourceInfo;
    private ArrayList<ReferralSourceInfo> referralSourceInfoArrayList;

    private PharmacyDetailInfo pharmacyDetailInfo;
    private ArrayList<PharmacyDetailInfo> pharmacyDetailInfoArrayList;

    /**
     * Kept after setDetailedForm so onFetchInsurancePayers can select the stored payer if the
     * payer list arrives after the record.
     */
    private PrimaryInsuranceInfo primaryInsuranceInfo;
    private ArrayList<PrimaryInsuranceInfo> primaryInsuranceInfoArrayList;


    /**
     * Kept so onInsurancePayersSecondary can select the stored secondary payer if the payer list
     * arrives after the record.
     */
    private SecondaryInsurance secondaryInsurance;
    private ArrayList<SecondaryInsurance> secondaryInsuranceArrayList;

    private CompensationClaimInfo compensationClaimInfo;
    private ArrayList<CompensationClaimInfo> compensationClaimInfoArrayList;

    private AccidentClaimInfo accidentClaimInfo;
    private ArrayList<AccidentClaimInfo> accidentClaimInfoArrayList;

    /**
     * Scratch holders that fileuploads recreates on every call, so each appended row is its own
     * object.
     */
    private UploadInsuranceDetails uploadInsuranceDetails;
    private UploadRefferalDetails uploadRefferalDetails;
    private SecondaryInsuranceDetails secondaryInsuranceDetails;

    private String insuranceMandatory;

    private ArrayList<PatientMasterInfoDetails> type;
    private String insuranceEnabled;

    /**
     * Order matters here. initViews must bind the views before the labels are set and the adapters
     * attached. The three upload adapters are created before the patient fetch is requested,
     * because setDetailedForm pushes restored rows through them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_registration_form);
        // Passes this activity as context, listener and host activity. PickiT delivers resolved
        // paths to PickiTonCompleteListener further down.
        pickiT = new PickiT(this, this,this);
        setToolBar(getResources().getString(R.string.my_information));
        initViews();
        // When the session marks insurance as mandatory, the labels switch to their
        // mandatory-marked strings. The same flag, or a launch from an appointment list, makes the
        // submit button require referral and primary insurance input.
        if(Session.getInsuranceMandatoryEnable().contentEquals("true")){
            txt_care.setText(getResources().getString(R.string.payernewmandatory));
            txtphn.setText(getResources().getString(R.string.plannewmandatory));
            txtFax.setText(getResources().getString(R.string.policynewmandatory));
            txt_strt_address.setText(getResources().getString(R.string.grp_nummadatory));
            txtA.setText(getResources().getString(R.string.upload_docsmandatory));
            txt_care_pcp.setText(getResources().getString(R.string.primary_caremandatoty));
            txt_rfr_doc.setText(getResources().getString(R.string.upload_docsmandatory));
            txt_rfr_head.setText(getResources().getString(R.string.referral_sourcemandatory));
        }else{
            txt_care.setText(getResources().getString(R.string.payernew));
            txtphn.setText(getResources().getString(R.string.plannew));
            txtFax.setText(getResources().getString(R.string.policynew));
            txt_strt_address.setText(getResources().getString(R.string.grp_num));
            txtA.setText(getResources().getString(R.string.upload_docs));
            txt_care_pcp.setText(getResources().getString(R.string.primary_care));
            txt_rfr_doc.setText(getResources().getString(R.string.upload_docs));
            txt_rfr_head.setText(getResources().getString(R.string.referral_source));
        }




        patientInfoPresenter = new PatientInfoPresenter(this);
        // The country list feeds the first spinner. That spinner's selection listener then
        // triggers the state fetch, and the state spinner's listener triggers the city fetch.
        patientInfoPresenter.fetchCountryList();

        // A delete tap asks for confirmation in a dialog that cannot be cancelled by tapping
        // outside. Confirming removes the row at the position captured when it was tapped. The
        // insurance adapter refreshes through notifyDataSetChanged, while the other two adapters
        // are passed the list through update.
        insuranceUploadAdapter = new InsuranceUploadAdapter(insuranceuploadlist, this, new InsuranceUploadAdapter.UploadEventListener() {
            @Override
            public void onDeleteTapped(final int position) {

                Dialog dialog = new Dialog(DetailedRegistrationFormActivity.this);
                View view = LayoutInflater.from(DetailedRegistrationFormActivity.this).inflate(R.layout.dailogue_delete, null);
                dialog.setCancelable(false);
                dialog.setContentView(view);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.show();

                Button btncancel = (Button) view.findViewById(R.id.btncancel);
                Button btnok = (Button) view.findViewById(R.id.btnok);
                TextView txtcontent = (TextView) view.findViewById(R.id.txtcontent);
                txtcontent.setText("Are you sure you want to delete the selected file?");

                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insuranceuploadlist.remove(position);
                        insuranceUploadAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onImageTapped(final int position) {

                // Previews the tapped row's path with Glide. A local file, a server URL or a PDF
                // all go through the same dialog.
                showDialogImage(insuranceuploadlist.get(position));
            }
        });
        recyclerUploadImages.setAdapter(insuranceUploadAdapter);


        // Same confirm-then-remove flow for secondary insurance documents. Removing a row only
        // drops it from secondaryUploadlist, so getFilePath no longer sees it.
        secondaryInsuranceUploadAdapter = new SecondaryInsuranceUploadAdapter(secondaryUploadlist, this, new SecondaryInsuranceUploadAdapter.EventListener() {
            @Override
            public void onDeleteTapped(final int position) {
                Dialog dialog = new Dialog(DetailedRegistrationFormActivity.this);
                View view = LayoutInflater.from(DetailedRegistrationFormActivity.this).inflate(R.layout.dailogue_delete, null);
                dialog.setCancelable(false);
                dialog.setContentView(view);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.show();

                Button btncancel = (Button) view.findViewById(R.id.btncancel);
                Button btnok = (Button) view.findViewById(R.id.btnok);
                TextView txtcontent = (TextView) view.findViewById(R.id.txtcontent);
                txtcontent.setText("Are you sure you want to delete the selected file?");

                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        secondaryUploadlist.remove(position);
                        secondaryInsuranceUploadAdapter.update(secondaryUploadlist);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onImageTapped(int position) {
                showDialogImagesSecondary(secondaryUploadlist.get(position));
            }


        });
        recyclerSecondary.setAdapter(secondaryInsuranceUploadAdapter);

        // Same confirm-then-remove flow for referral documents. An emptied list makes the
        // mandatory submit check stop at the referral section.
        referralUploadAdapter = new ReferralUploadAdapter(referralUploadlist, this, new ReferralUploadAdapter.UploadEventListener() {
            @Override
            public void onDeleteTapped(final int position) {
                Dialog dialog = new Dialog(DetailedRegistrationFormActivity.this);
                View view = LayoutInflater.from(DetailedRegistrationFormActivity.this).inflate(R.layout.dailogue_delete, null);
                dialog.setCancelable(false);
                dialog.setContentView(view);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.show();

                Button btncancel = (Button) view.findViewById(R.id.btncancel);
                Button btnok = (Button) view.findViewById(R.id.btnok);
                TextView txtcontent = (TextView) view.findViewById(R.id.txtcontent);
                txtcontent.setText("Are you sure you want to delete the selected file?");

                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        referralUploadlist.remove(position);
                        referralUploadAdapter.update(referralUploadlist);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onImageTapped(int position) {
                showDialogImages(referralUploadlist.get(position));
            }


        });
        recyclerrefferalUploadImages.setAdapter(referralUploadAdapter);


        // On a launch from an appointment list, the mandatory labels are forced whatever the
        // session flag says, and the extras below choose which section opens first.
        if (getIntent().hasExtra("from_appointment_list")) {
            txt_care.setText(getResources().getString(R.string.payernewmandatory));
            txtphn.setText(getResources().getString(R.string.plannewmandatory));
            txtFax.setText(getResources().getString(R.string.policynewmandatory));
            txt_strt_address.setText(getResources().getString(R.string.grp_nummadatory));
            txtA.setText(getResources().getString(R.string.upload_docsmandatory));
            txt_care_pcp.setText(getResources().getString(R.string.primary_caremandatoty));
            txt_rfr_doc.setText(getResources().getString(R.string.upload_docsmandatory));
            txt_rfr_head.setText(getResources().getString(R.string.referral_sourcemandatory));

            if (getIntent().hasExtra("from_referral")) {
                if (getIntent().getBooleanExtra("from_referral", true)) {
                    // The expansion flags are still false at this point, so the toggle opens the
                    // referral section and marks it expanded. That keeps the next header tap in
                    // step. The PCP field then takes focus and the keyboard is raised.
                    layout_referral.setVisibility(View.VISIBLE);
                    layout_referral.setVisibility(referralExpanded ? View.GONE : View.VISIBLE);
                    referralExpanded = !referralExpanded;
                    imgDown2.setImageDrawable(referralExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(this, R.drawable.ic_expand_more_));
                    edtPcp.setFocusable(true);
                    layout_primary_insurance.setVisibility(View.GONE);
                    showKeyboard(edtPcp, this);

                }
            }

            // Opens primary insurance with the same toggle and hides secondary. getBooleanExtra
            // defaults to false here, so the section opens only when the extra is actually true.
            if (getIntent().hasExtra("from_primary")) {
                if (getIntent().getBooleanExtra("from_primary", false)) {
                    layout_primary_insurance.setVisibility(View.VISIBLE);
                    layout_primary_insurance.setVisibility(primaryExpanded ? View.GONE : View.VISIBLE);
                    primaryExpanded = !primaryExpanded;
                    imgDown4.setImageDrawable(primaryExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(this, R.drawable.ic_expand_more_));
                    layout_secondary.setVisibility(View.GONE);
                    edt_prayer.setFocusable(true);
                }
            }

            // Opens secondary insurance and hides primary when the secondary extra is true.
            if (getIntent().hasExtra("from_secondary")) {
                if (getIntent().getBooleanExtra("from_secondary", false)) {
                    layout_secondary.setVisibility(View.VISIBLE);
                    layout_secondary.setVisibility(secondaryExpanded ? View.GONE : View.VISIBLE);
                    secondaryExpanded = !secondaryExpanded;
                    imgDown5.setImageDrawable(secondaryExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(this, R.drawable.ic_expand_more_));
                    layout_primary_insurance.setVisibility(View.GONE);
                    edt_secondary_prayer.setFocusable(true);
                }
            }else{
                // This branch runs whenever "from_secondary" is absent, so primary insurance is
                // shown even after the referral branch above hid it. primaryExpanded is not
                // changed here.
                layout_primary_insurance.setVisibility(View.VISIBLE);
            }

        }

        // The patient id comes from the "patient_id" extra on an appointment-list launch and from
        // the session otherwise. deletePatientImage, SaveDetailForms and onImageSuccess use the
        // same rule.
        if (getIntent().hasExtra("from_appointment_list")) {
            patientInfoPresenter.fetchpatientAllList(getIntent().getStringExtra("patient_id"));
        } else {
            patientInfoPresenter.fetchpatientAllList(Session.getSelectedPatientId());
        }
        // These lookups fill the relation, race, ID-type and both payer spinners. Relation, race
        // and ID type reselect the stored value only on a fromMenu launch; the payers reselect
        // whenever the stored insurance is already present.
        patientInfoPresenter.fetchRelationShipDatas();
        patientInfoPresenter.fetchraceFields();
        // fetchIdTypes shows the loading overlay, and onIdTypesSuccess hides it again.
        fetchIdTypes();
        setData();
        patientInfoPresenter.fetchInsurancePayers();
        patientInfoPresenter.fetchInsurancePayersSecondary();
    }

    /**
     * Prepends a "- select -" entry with id "-1" to the received list before storing it, so
     * spinner position and list index stay aligned. If the secondary insurance record is already
     * loaded, its payer is selected now; otherwise setDetailedForm selects it when the record
     * arrives.
     */
    @Override
    public void onInsurancePayersSecondary(ArrayList<SpinnerPreset> spinnerFetchInsurancePayersSecondary) {
        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("- select -");
        spinnerFetchInsurancePayersSecondary.add(0, spinnerPreset);
        this.spinnerFetchInsurancePayersSecondary = spinnerFetchInsurancePayersSecondary;


        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerFetchInsurancePayersSecondary);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        edt_secondary_prayer.setAdapter(adapter);

        if (secondaryInsurance != null && !TextUtils.isEmpty(secondaryInsurance.getPayerId()))
            edt_secondary_prayer.setSelection(getPayerSelectionSecondary(secondaryInsurance.getPayerId()));
    }


    /**
     * Loads the secondary document's path or URL into a plain ImageView dialog. Both listener
     * methods hide the progress bar and return false, so Glide still finishes its normal handling
     * of the target. Glide does not decode a PDF, so a PDF row takes the failure path and the
     * dialog stays blank.
     */
    private void showDialogImagesSecondary(SecondaryInsuranceDetails secondaryInsuranceDetails) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
        ImageView imageView = dialogLayout.findViewById(R.id.imageViews);
        Button btnClose = dialogLayout.findViewById(R.id.btnClose);
        final ProgressBar progressBar = dialogLayout.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(secondaryInsuranceDetails.getSecondaryDocuments())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
        builder.setView(dialogLayout);
        Dialog alertDialog = builder.create();
        alertDialog.show();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Same preview dialog, for a referral row's image path or URL.
     */
    private void showDialogImages(UploadRefferalDetails uploadRefferalDetails) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
        ImageView imageView = dialogLayout.findViewById(R.id.imageViews);
        Button btnClose = dialogLayout.findViewById(R.id.btnClose);
        final ProgressBar progressBar = dialogLayout.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(uploadRefferalDetails.getRefferalImage())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
        builder.setView(dialogLayout);
        Dialog alertDialog = builder.create();
        alertDialog.show();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same preview dialog, for a primary insurance row's image path or URL.
     */
    private void showDialogImage(UploadInsuranceDetails uploadInsuranceDetails) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
        ImageView imageView = dialogLayout.findViewById(R.id.imageViews);
        Button btnClose = dialogLayout.findViewById(R.id.btnClose);
        final ProgressBar progressBar = dialogLayout.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(uploadInsuranceDetails.getInsuracanceImage())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
        builder.setView(dialogLayout);
        Dialog alertDialog = builder.create();
        alertDialog.show();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Requests focus first so the input method has a target, then asks the system to show the soft
     * keyboard. It is static, so any context that can return the input method service will do.
     */
    public static void showKeyboard(EditText edittext, Context context) {
        // Programmatically shows keyboard
        // Request the focus to EditText
        edittext.requestFocus();
        // Lookup the input method service
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Manually displays the keyboard
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Fills the hear-about spinner from the fixed stringsSpinner array. The saved label and
     * getHearAboutPosition both depend on the array order.
     */
    private void setData() {
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, stringsSpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerHearAbout.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds every view and attaches every listener. Nothing is loaded here, so the spinners stay
     * empty until the presenter callbacks attach their adapters.
     */
    private void initViews() {

        profileImage = (CircleImageView) findViewById(R.id.image_profile);
        layoutImage = (RelativeLayout) findViewById(R.id.layoutImage);
        btnPatientInfo = (CardView) findViewById(R.id.btn_patient_info);
        btnReferral = (CardView) findViewById(R.id.btn_referral);
        btnPreferred = (CardView) findViewById(R.id.btnPreferred);
        btnPrimaryPlan = (CardView) findViewById(R.id.btnPrimaryPlan);
        btnSecondary = (CardView) findViewById(R.id.btnSecondaryPlan);
        btnWorkers = (CardView) findViewById(R.id.btnWorkers);
        btnAutomobile = (CardView) findViewById(R.id.btnAutomobile);
        layout_info = (LinearLayout) findViewById(R.id.layout_info);
        layout_referral = (LinearLayout) findViewById(R.id.layout_referral);
        layout_preferred_pharmacy = (LinearLayout) findViewById(R.id.layout_preferred_pharmacy);
        layout_primary_insurance = (LinearLayout) findViewById(R.id.layout_primary_insurance);
        layout_secondary = (LinearLayout) findViewById(R.id.secondary_plan);
        layout_workers = (LinearLayout) findViewById(R.id.layout_workers_claim);
        layout_automobile = (LinearLayout) findViewById(R.id.layout_automobile_claim);
        edtName = (EditText) findViewById(R.id.edtName);
        edtAge = (EditText) findViewById(R.id.edit_age_);
        edtDob = (EditText) findViewById(R.id.edit_dob);
        btnSubmit = (MaterialButton) findViewById(R.id.btn_submit);
        btnSkip = (MaterialButton) findViewById(R.id.btn_skip);
        edtEmail = (EditText) findViewById(R.id.edit_mail);
        spinnerRelation =  findViewById(R.id.spinnerRelation);


        edtSsn = (EditText) findViewById(R.id.edit_security);
        edtphone = (EditText) findViewById(R.id.edit_phone);
        edtDayTimeNum = (EditText) findViewById(R.id.edit_daytime);
        edtZip = (EditText) findViewById(R.id.edit_zip);

        txtPatientFile1 = findViewById(R.id.txtimage1);
        txtPatientFile2 = findViewById(R.id.txtimage2);
        txtPatientFile3 = findViewById(R.id.txtimages1);
        txtPatientFile4 = findViewById(R.id.txtimages2);

        edtHomePone = (EditText) findViewById(R.id.edit_home_phone);
        edtAddress = (EditText) findViewById(R.id.edtStreetAddress);
        edtEmergencyContactName = (EditText) findViewById(R.id.edit_contact_name);
        primaryBtnUpload = findViewById(R.id.btn_primaryupload);
        primaryBtnCapture = findViewById(R.id.btn_primarytakepicture);


        radioGnder = (RadioGroup) findViewById(R.id.radioGnder);
        radioMale = (RadioButton) findViewById(R.id.radioMale);
        radioFemale = (RadioButton) findViewById(R.id.radioFemale);
        radioLang = (RadioGroup) findViewById(R.id.radioType_lang);
        radioEnglish = (RadioButton) findViewById(R.id.btnRadio_english);
        radioSpanish = (RadioButton) findViewById(R.id.btnRadio_spanish);
        radioOther = (RadioButton) findViewById(R.id.btnRadio_other);
        radioVoice = (RadioGroup) findViewById(R.id.radioType_voice);
        btnrVoiceYes = (RadioButton) findViewById(R.id.btnRadio_yes) ;
        btnrVoiceNo = (RadioButton) findViewById(R.id.btnRadio_no);
        radioTxt = (RadioGroup) findViewById(R.id.radioType_msg);
        btnMsgYes = (RadioButton) findViewById(R.id.btnRadio_msg_yes);
        btnMsgNo = (RadioButton) findViewById(R.id.btnRadio_msg_no);
        imgDown1 = (ImageView) findViewById(R.id.imgDown1);
        imgDown2 = (ImageView) findViewById(R.id.imgDown2);
        imgDown3 = (ImageView) findViewById(R.id.imgDown3);
        imgDown4 = (ImageView) findViewById(R.id.imgDown4);
        imgDown5 = (ImageView) findViewById(R.id.imgDown5);
        imgDown6 = (ImageView) findViewById(R.id.imgDown6);
        imgDown7 = (ImageView) findViewById(R.id.imgDown7);


        imgRound1 = (ImageView) findViewById(R.id.imgRound1);
        imgRound2 = (ImageView) findViewById(R.id.imgRound2);
        imgRound3 = (ImageView) findViewById(R.id.imgRound3);
        imgRound4 = (ImageView) findViewById(R.id.imgRound4);
        imgRound5 = (ImageView) findViewById(R.id.imgRound5);
        imgRound6 = (ImageView) findViewById(R.id.imgRound6);
        imgRound7 = (ImageView) findViewById(R.id.imgRound7);

        // Personal info starts collapsed, which matches vitalExpanded starting as false.
        layout_info.setVisibility(View.GONE);
        textView = (TextView) findViewById(R.id.text_profile_name);
        btnUpload = (MaterialButton) findViewById(R.id.btn_upload);
        btnTakePicture = (MaterialButton) findViewById(R.id.btn_takepicture);

        spinnerNationality = (Spinner) findViewById(R.id.spinnerNationality);
        spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
        spinnerState = (Spinner) findViewById(R.id.spinnerState);
        spinnerIdTypes = (Spinner) findViewById(R.id.spinnerIdTypes);
        spinnerRace = (Spinner) findViewById(R.id.spinnerRace);


        edtPcp = (EditText) findViewById(R.id.pcp);
        edtPcpAddress = (EditText) findViewById(R.id.edt_address);
        edtPhFax = (EditText) findViewById(R.id.edt_fax);
        edtRefAddress = (EditText) findViewById(R.id.edt_address2);
        edtRefPhy = (EditText) findViewById(R.id.edt_refPhy);
        edtResPhFax = (EditText) findViewById(R.id.edt_fax2);
        spinnerHearAbout = (Spinner) findViewById(R.id.spinnerHearAbout);


        edtpharmacy_name = (EditText) findViewById(R.id.edt_physician);
        edtpharmacy_phone = (EditText) findViewById(R.id.edt_phnNum);
        edtpharmacy_fax = (EditText) findViewById(R.id.edt_fax_num);
        edtpharmacy_address = (EditText) findViewById(R.id.edt_strt_address);
        edtpharmacy_city = (EditText) findViewById(R.id.edt_pharSate);
        edtpharmacy_state = (EditText) findViewById(R.id.edt_pharCity);
        edtpharmacy_zip = (EditText) findViewById(R.id.edt_zip);


        edt_prayer = (Spinner) findViewById(R.id.edt_prayer);
        edt_plan = (EditText) findViewById(R.id.edt_plan);
        edt_policy = (EditText) findViewById(R.id.edt_policy);
        edt_grp = (EditText) findViewById(R.id.edt_grp);

        edt_secondary_prayer = (Spinner) findViewById(R.id.edt_Secondary_prayer);
        edt_secondary_plan = (EditText) findViewById(R.id.edt_Secondary_plan);
        edt_secondary_policy = (EditText) findViewById(R.id.edt_Secondary_policy);
        edt_secondary_grp = (EditText) findViewById(R.id.edt_Secondary_grp);

        btn_uploadSecondary = (MaterialButton) findViewById(R.id.btn_uploadSecondary);
        btn_takepictureSecondary = (MaterialButton) findViewById(R.id.btn_takepictureSecondary);

        recyclerSecondary = (RecyclerView) findViewById(R.id.recyclerSecondary);
        // Each upload list is stacked vertically by a LinearLayoutManager; setHasFixedSize only
        // tells the RecyclerView that item changes do not resize it.
        recyclerSecondary.setHasFixedSize(true);
        recyclerSecondary.setLayoutManager(new LinearLayoutManager(this));


        edt_worker = (EditText) findViewById(R.id.edt_worker);
        edt_agentName = (EditText) findViewById(R.id.edt_agentName);
        edt_compPhn = (EditText) findViewById(R.id.edt_compPhn);
        edt_Compfax = (EditText) findViewById(R.id.edt_Compfax);
        edt_Compclaim = (EditText) findViewById(R.id.edt_Compclaim);
        edt_injury = (EditText) findViewById(R.id.edt_injury);

        edt_Autoname_ofRes = (EditText) findViewById(R.id.edt_Autoname_ofRes);
        edt_AutoInsurance = (EditText) findViewById(R.id.edt_AutoInsurance);
        edt_AutoPolicy = (EditText) findViewById(R.id.edt_AutoPolicy);
        edt_AutoAgentName = (EditText) findViewById(R.id.edt_AutoAgentName);
        edt_Autophn = (EditText) findViewById(R.id.edt_Autophn);
        edt_Autofax = (EditText) findViewById(R.id.edt_Autofax);
        edt_Autoclaim = (EditText) findViewById(R.id.edt_Autoclaim);
        edt_Autoinjury = (EditText) findViewById(R.id.edt_Autoinjury);

        imgDeleteIMage1 =  findViewById(R.id.imgDeleteIMage1);
        imgDeleteIMage2 =  findViewById(R.id.imgDeleteIMage2);

        txt_care = (TextView) findViewById(R.id.txt_care_i);
        txtphn = (TextView) findViewById(R.id.txtpln_i);
        txtFax = (TextView) findViewById(R.id.txtFax_i);
        txt_strt_address = (TextView) findViewById(R.id.txt_strt_address_i);
        txtA = (TextView) findViewById(R.id.txtA_i);

        txt_care_pcp = (TextView) findViewById(R.id.txt_care_pcp);
        txt_rfr_doc = (TextView) findViewById(R.id.txt_rfr_doc);
        txt_rfr_head = (TextView) findViewById(R.id.txt_rfr_head);


        recyclerUploadImages = (RecyclerView) findViewById(R.id.recyclerimg);
        recyclerUploadImages.setHasFixedSize(true);
        recyclerUploadImages.setLayoutManager(new LinearLayoutManager(this));

        refferalBtnUpload =  findViewById(R.id.btn_referralupload);
        refferalBtnCapture =  findViewById(R.id.btn_referratakepicture);

        recyclerrefferalUploadImages = (RecyclerView) findViewById(R.id.recyclerreferralimg);
        recyclerrefferalUploadImages.setHasFixedSize(true);
        recyclerrefferalUploadImages.setLayoutManager(new LinearLayoutManager(this));


        // The two delete icons act on proof index 0 and 1. deletePatientImage decides whether a
        // tap also reaches the server.
        imgDeleteIMage1.setOnClickListener(v -> deletePatientImage(0));

        imgDeleteIMage2.setOnClickListener(v -> deletePatientImage(1));

        // Opens the server copy of the first proof only. The path is read from patientInfo, not
        // from patientFilePath1, so a file picked in this session cannot be previewed here.
        txtPatientFile1.setOnClickListener(v -> {
            if (patientInfo != null && patientInfo.getProofArrayList() != null && patientInfo.getProofArrayList().size() > 0)
                showImageView(patientInfo.getProofArrayList().get(0).getFilePath());
        });

        // Same preview for the second stored proof, shown only when the record holds at least two.
        txtPatientFile2.setOnClickListener(v -> {
            if (patientInfo != null && patientInfo.getProofArrayList() != null && patientInfo.getProofArrayList().size() > 1)
                showImageView(patientInfo.getProofArrayList().get(1).getFilePath());
        });

        // Hides the keyboard before the bottom sheet opens so the sheet is not covered.
        layoutImage.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(this);
            showBottomSheetDialog();
        });

        // The flag is set before the picker opens because fileuploads reads it when the result
        // returns. If permissions are missing, checkCameraPermissions requests them and returns
        // false, so this tap ends there and the user taps again once they are granted.
        refferalBtnUpload.setOnClickListener(v -> {
            if (!checkCameraPermissions())
                return;
            isrefferalUpload = true;
            galleryChooserIntent(true, 2);
        });

        // Same permission gate and flag for capturing a referral document with the camera. The
        // result reaches fileuploads through onActivityResult.
        refferalBtnCapture.setOnClickListener(v -> {

            if (!checkCameraPermissions())
                return;
            isrefferalUpload = true;

            cameraChooserIntent(2);
        });

        // Clearing both flags sends the next document to the primary insurance list.
        primaryBtnUpload.setOnClickListener(v -> {
            if (!checkCameraPermissions())
                return;
            isrefferalUpload = false;
            isSecondaryUpload = false;
            galleryChooserIntent(true, 2);
        });

        primaryBtnCapture.setOnClickListener(v -> {

            if (!checkCameraPermissions())
                return;
            isrefferalUpload = false;
            isSecondaryUpload = false;

            cameraChooserIntent(2);
        });


        // These two buttons use mode 1 instead of 2 and leave the upload flags as they are.
        btnTakePicture.setOnClickListener(v -> {

            if (!checkCameraPermissions())
                return;
            cameraChooserIntent(1);

        });

        btnUpload.setOnClickListener(v -> {

            if (!checkCameraPermissions())
                return;
            galleryChooserIntent(true, 1);

        });

        // Selects the secondary list before picking. isrefferalUpload must be cleared because
        // fileuploads tests it first.
        btn_uploadSecondary.setOnClickListener(v -> {

            if (!checkCameraPermissions())
                return;
            isrefferalUpload = false;
            isSecondaryUpload = true;
            galleryChooserIntent(true, 2);

        });

        btn_takepictureSecondary.setOnClickListener(v -> {

            if (!checkCameraPermissions())
                return;
            isrefferalUpload = false;
            isSecondaryUpload = true;
            cameraChooserIntent(2);

        });


        // Every header follows one pattern: set visibility from the current flag, flip the flag,
        // swap the arrow, then paint the status icon orange when opening or recompute it from the
        // fields when closing.
        btnPatientInfo.setOnClickListener(view -> {
            layout_info.setVisibility(vitalExpanded ? View.GONE : View.VISIBLE);
            vitalExpanded = !vitalExpanded;
            imgDown1.setImageDrawable(vitalExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(this, R.drawable.ic_expand_more_));
            if (vitalExpanded)
                imgRound1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_orange));
            else
                checkPatientInfoData();
        });

        btnReferral.setOnClickListener(view -> {
            layout_referral.setVisibility(referralExpanded ? View.GONE : View.VISIBLE);
            referralExpanded = !referralExpanded;
            imgDown2.setImageDrawable(referralExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(this, R.drawable.ic_expand_more_));
            if (referralExpanded)
                imgRound2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_orange));
            else
                checkRefferalData();
        });

        btnPreferred.setOnClickListener(view -> {
            layout_preferred_pharmacy.setVisibility(preferralExpanded ? View.GONE : View.VISIBLE);
            preferralExpanded = !preferralExpanded;
            imgDown3.setImageDrawable(preferralExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(this, R.drawable.ic_expand_more_));
            if (preferralExpanded)
                imgRound3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_orange));
            else
                checkPharmacyData();
        });

        // Closing re-checks only the plan, policy and group text. The payer spinner and the
        // attached documents do not affect the icon.
        btnPrimaryPlan.setOnClickListener(view -> {
            layout_primary_insurance.setVisibility(primaryExpanded ? View.GONE : View.VISIBLE);
            primaryExpanded = !primaryExpanded;
            imgDown4.setImageDrawable(primaryExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(this, R.drawable.ic_expand_more_));
            if (primaryExpanded)
                imgRound4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_orange));
            else
                checkPrimaryInsuranceData();

        });

        btnSecondary.setOnClickListener(view -> {
            layout_secondary.setVisibility(secondaryExpanded ? View.GONE : View.VISIBLE);
            secondaryExpanded = !secondaryExpanded;
            imgDown5.setImageDrawable(secondaryExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(this, R.drawable.ic_expand_more_));
            if (secondaryExpanded)
                imgRound5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_orange));
            else
                checkSecondaryInsuranceData();
        });


        // Closing runs checkCompensationData, which reads every workers' comp field except the
        // phone number.
        btnWorkers.setOnClickListener(view -> {
            layout_workers.setVisibility(workersExpanded ? View.GONE : View.VISIBLE);
            workersExpanded = !workersExpanded;
            imgDown6.setImageDrawable(workersExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(this, R.drawable.ic_expand_more_));
            if (workersExpanded)
                imgRound6.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_orange));
            else
                checkCompensationData();

        });


        btnAutomobile.setOnClickListener(view -> {
            layout_automobile.setVisibility(automobileExpanded ? View.GONE : View.VISIBLE);
            automobileExpanded = !automobileExpanded;
            imgDown7.setImageDrawable(automobileExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(this, R.drawable.ic_expand_more_));
            if (automobileExpanded)
                imgRound7.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_orange));
            else
                checkAccidentClaimData();

        });


        // All three date fields open a picker on tap instead of taking typed text.
        edtDob.setOnClickListener(dobOnClickListener);
        edt_injury.setOnClickListener(workersInjuryClickListener);
        edt_Autoinjury.setOnClickListener(autoMobileInjuryClickListener);

        // Selecting a country stores its id and requests that country's states. Spinner also
        // reports its first selection after an adapter is attached, so loading the country list
        // alone requests states for the placeholder id "-1". The size check skips the handler
        // while no country list has been stored.
        spinnerNationality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (spinnerNationalitydata.size() > 0) {
                    nationality = spinnerNationalitydata.get(position).getId();
                    fetchStateList(nationality);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Same cascade one level down: a state selection stores its id and requests that state's
        // cities, which replace the city spinner's adapter.
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (spinnerStatedata.size() > 0) {
                    state = spinnerStatedata.get(position).getId();
                    fetchCityList(state);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinnerRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (spinnerCity.getSelectedItemPosition() <= 0) ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        spinnerRace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // Enforcement applies when the session marks insurance as mandatory or the screen was
        // opened from an appointment list. Otherwise the form is saved as entered, empty fields
        // included.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Session.getInsuranceMandatoryEnable().contentEquals("true")  || getIntent().hasExtra("from_appointment_list")) {
                    // Referral needs at least one document row (server or local) plus PCP text.
                    // Primary insurance then needs at least one document row plus plan, policy and
                    // group text. The payer spinner is not checked.
                    if (!referralUploadlist.isEmpty() && !TextUtils.isEmpty(edtPcp.getText().toString())) {
                        if (!insuranceuploadlist.isEmpty() && !TextUtils.isEmpty(edt_plan.getText().toString())
                                && !TextUtils.isEmpty(edt_policy.getText().toString())
                                && !TextUtils.isEmpty(edt_grp.getText().toString())) {
                            SaveDetailForms();} else{
                            // The result of the two visibility calls depends on primaryExpanded.
                            // If it was false, the section opens and the flag becomes true; if it
                            // was true, the section is hidden and the flag becomes false.
                            // Secondary is hidden in both cases.
                            showToast("Please fill Primary Insurance Plan");
                            layout_primary_insurance.setVisibility(View.VISIBLE);
                            layout_primary_insurance.setVisibility(primaryExpanded ? View.GONE : View.VISIBLE);
                            primaryExpanded = !primaryExpanded;
                            imgDown4.setImageDrawable(primaryExpanded ? ContextCompat.getDrawable(DetailedRegistrationFormActivity.this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(DetailedRegistrationFormActivity.this, R.drawable.ic_expand_more_));
                            layout_secondary.setVisibility(View.GONE);

                        }
                    } else {
                        // Same toggle rule for the referral section, with primary insurance hidden
                        // either way.
                        showToast("Please fill referral source");
                        layout_referral.setVisibility(View.VISIBLE);
                        layout_referral.setVisibility(referralExpanded ? View.GONE : View.VISIBLE);
                        referralExpanded = !referralExpanded;
                        imgDown2.setImageDrawable(referralExpanded ? ContextCompat.getDrawable(DetailedRegistrationFormActivity.this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(DetailedRegistrationFormActivity.this, R.drawable.ic_expand_more_));
                        layout_primary_insurance.setVisibility(View.GONE);

                    }
                }else{
                    SaveDetailForms();
                }
            }
        });

        // Leaves without saving. An appointment launch returns to the matching booking screen with
        // "skip" set and the same patient id; any other launch goes to a fresh dashboard. finish
        // runs in every case.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().hasExtra("from_multiple_appointment_list")) {
                    startActivity(new Intent(DetailedRegistrationFormActivity.this, AppointmentMultipleBookingActivity.class)
                            .putExtra("skip", true).putExtra("patient_id", getIntent().getStringExtra("patient_id")));
                } else if (getIntent().hasExtra("from_one_time_appointment_list")) {
                    startActivity(new Intent(DetailedRegistrationFormActivity.this, AppointmentActivity.class)
                            .putExtra("skip", true).putExtra("patient_id", getIntent().getStringExtra("patient_id")));
                } else {
                    gotoFreshActivity(DashBoardActivity.class);
                }
                finish();
            }
        });
    }

    /**
     * Deletes one identity-proof slot. The screen and the local path are cleared first. A server
     * request follows only if the loaded record has a stored proof at that index, and it carries
     * the patient id and that proof's upload_id.
     */
    private void deletePatientImage(int index) {
        HashMap<String, String> inputs = new HashMap<>();
        if (getIntent().hasExtra("from_appointment_list"))
            inputs.put("patient_id", getIntent().getStringExtra("patient_id"));
        else
            inputs.put("patient_id", Session.getSelectedPatientId());

        // Example: with one stored proof, deleting index 1 clears the second slot and returns
        // without a server call, because the proof list has size 1. A proof picked in this session
        // but never saved is dropped the same way.
        if (index == 0) {
            txtPatientFile1.setText("");
            patientFilePath1 = "";
            imgDeleteIMage1.setVisibility(View.GONE);
            if (patientInfo != null && patientInfo.getProofArrayList() != null && patientInfo.getProofArrayList().size() > 0)
                inputs.put("upload_id", patientInfo.getProofArrayList().get(0).getId());
            else
                return;
        }
        if (index == 1) {
            txtPatientFile2.setText("");
            patientFilePath2 = "";
            imgDeleteIMage2.setVisibility(View.GONE);
            if (patientInfo != null && patientInfo.getProofArrayList() != null && patientInfo.getProofArrayList().size() > 1)
                inputs.put("upload_id", patientInfo.getProofArrayList().get(1).getId());
            else
                return;
        }

        // onImageSuccess hides this overlay and re-fetches the patient, which refills the proof
        // slots from the server.
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        patientInfoPresenter.deleteImages(inputs);
    }

    /**
     * Packs the form fields into one encrypted string and passes it, with the multipart files from
     * getFilePath, to the presenter. The loading overlay stays up until onSuccess or onError hides
     * it.
     */
    private void SaveDetailForms() {
        String formData = "";
        try {
            AESCrypt aesCrypt = new AESCrypt("");
            // The fields are form-encoded first, and the whole encoded string is then encrypted as
            // a single value.
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("user_id", Session.getUserId());
            if (getIntent().hasExtra("from_appointment_list"))
                formBuilder.add("patient_id", getIntent().getStringExtra("patient_id"));
            else
                formBuilder.add("patient_id", Session.getSelectedPatientId());
            // proof_type_id is sent only when a real ID type is selected, meaning a position above
            // the placeholder.
            if (spinnerIdTypesArray != null && spinnerIdTypes.getSelectedItemPosition() > 0)
                formBuilder.add("proof_type_id", spinnerIdTypesArray.get(spinnerIdTypes.getSelectedItemPosition()).getId());
            formBuilder.add("is_edit", "1");
            // patient_details carries the JSON text built by savePatientDetailsForm, so that JSON
            // is form-encoded inside the encrypted payload.
            formBuilder.add("patient_details", savePatientDetailsForm());

            RequestBody formBody = formBuilder.build();
            // Writing the FormBody into an okio Buffer gives its url-encoded text, in the shape
            // user_id=value&patient_id=value, and that text is what gets encrypted.
            final Buffer buffer = new Buffer();
            formBody.writeTo(buffer);
            formData = buffer.readUtf8();

            formData = aesCrypt.encrypt(formData);
            // Newline characters are removed from the encrypted text so it is sent as a single
            // line.
            formData = formData.replace("\n", "");

        } catch (Exception e) {
            // Failures here are only printed. The save call below runs either way, with whatever
            // formData holds at that point.
            e.printStackTrace();
        }
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        // getFilePath is evaluated here, after the form text has been built, and supplies the file
        // parts that go with it.
        patientInfoPresenter.savepatientDetails(formData, getFilePath());
    }

    View.OnClickListener dobOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The callback receives year, zero-based month and day, so the month is shifted by
            // one. The text reads month-day-year without zero padding: month index 2 and day 5
            // give "3-5-" followed by the year. savePatientDetailsForm parses this text with the
            // MM-dd-yyyy pattern.
            showDatePickerDialog(v, false, true, (DatePicker datePicker, int i, int i1, int i2) ->
                    ((EditText) v).setText(
                            String.valueOf(i1 + 1) + "-" +
                                    String.valueOf(i2) + "-" + String.valueOf(i)));
        }
    };

    View.OnClickListener workersInjuryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Same month-day-year text, for the workers' comp initial injury date.
            showDatePickerDialog(v, false, true, (DatePicker datePicker, int i, int i1, int i2) ->
                    ((EditText) v).setText(
                            String.valueOf(i1 + 1) + "-" +
                                    String.valueOf(i2) + "-" + String.valueOf(i)));
        }
    };

    View.OnClickListener autoMobileInjuryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Same month-day-year text, for the auto accident initial injury date.
            showDatePickerDialog(v, false, true, (DatePicker datePicker, int i, int i1, int i2) ->
                    ((EditText) v).setText(
                            String.valueOf(i1 + 1) + "-" +
                                    String.valueOf(i2) + "-" + String.valueOf(i)));
        }
    };

    /**
     * Builds one multipart array in a fixed layout: index 0 is the profile image, 1 and 2 are the
     * proof slots, then the local insurance, referral and secondary documents follow in that
     * order, packed together. The array is sized for every row, server copies included. Server
     * copies are skipped, so trailing slots, and any of slots 0 to 2 without a local file, stay
     * null.
     */
    private MultipartBody.Part[] getFilePath() {
        int filecount = 3;
        insurancecount = 0;
        referralcount = 0;
        secondaryCount = 0;
        MultipartBody.Part[] multiparts;
        // Example: 2 insurance rows, 1 referral row and 0 secondary rows give 3 + 2 + 1 + 0 = 6
        // slots.
        multiparts = new MultipartBody.Part[filecount + insuranceuploadlist.size() + referralUploadlist.size() + secondaryUploadlist.size()];

        if (!TextUtils.isEmpty(filePaths)) {
            count = 0;
            File file = new File(filePaths);
            RequestBody requestFile = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file
            );
            // The profile file goes to index 0 under the part filename profile.png.
            multiparts[count] = MultipartBody.Part.createFormData("file_upload[]", "profile.png", requestFile);
        }

        if (!TextUtils.isEmpty(patientFilePath1)) {
            count = 1;
            File file = new File(patientFilePath1);
            RequestBody requestFile = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file
            );
            // When a stored proof exists at this index, its server id is used as the part filename
            // instead of proof.png.
            if(patientInfo != null && patientInfo.getProofArrayList() != null && patientInfo.getProofArrayList().size() > 0 && !TextUtils.isEmpty(patientInfo.getProofArrayList().get(0).getFilePath()))
                multiparts[count] = MultipartBody.Part.createFormData("file_upload[]", patientInfo.getProofArrayList().get(0).getId(), requestFile);
            else
                multiparts[count] = MultipartBody.Part.createFormData("file_upload[]", "proof.png", requestFile);
        }

        if (!TextUtils.isEmpty(patientFilePath2)) {
            count = 2;
            File file = new File(patientFilePath2);
            RequestBody requestFile = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file
            );
            if(patientInfo != null && patientInfo.getProofArrayList() != null && patientInfo.getProofArrayList().size() > 1 && !TextUtils.isEmpty(patientInfo.getProofArrayList().get(1).getFilePath()))
                multiparts[count] = MultipartBody.Part.createFormData("file_upload[]", patientInfo.getProofArrayList().get(1).getId(), requestFile);
            else
                multiparts[count] = MultipartBody.Part.createFormData("file_upload[]", "proof.png", requestFile);
        }

        // The document lists are walked only after something has been picked or captured this
        // session, which sets filePathsimage.
        if (!TextUtils.isEmpty(filePathsimage)) {
            if (insuranceuploadlist.size() != 0) {
                // Both other counts were reset to 0 above, so insurance parts start at index 3.
                count = filecount + secondaryCount + referralcount;
                for (int m = 0; m < insuranceuploadlist.size(); m++) {
                    UploadInsuranceDetails uploadInsuranceDetails = insuranceuploadlist.get(m);
                    // Server copies, whose paths contain "https", are not sent again.
                    if (!uploadInsuranceDetails.getInsuracanceImage().contains("https")) {
                        int len = uploadInsuranceDetails.getInsuracanceImage().length();
                        // The path's last three characters choose the part name: "pdf" gives
                        // insurance.pdf, and anything else gives insurance.png.
                        String string = uploadInsuranceDetails.getInsuracanceImage().substring(len - 3, len);
                        File file = new File(uploadInsuranceDetails.getInsuracanceImage());
                        RequestBody requestFile = RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                file
                        );
                        if (string.contentEquals("pdf"))
                            multiparts[count] = MultipartBody.Part.createFormData("file_upload[]", "insurance.pdf", requestFile);
                        else
                            multiparts[count] = MultipartBody.Part.createFormData("file_upload[]", "insurance.png", requestFile);
                        count++;
                    }
                }
                // Example: starting at 3 with two local files, count ends at 5, so insurancecount
                // = 5 - 3 = 2.
                insurancecount = count - (filecount + secondaryCount + referralcount);
            }
        }

        if (!TextUtils.isEmpty(filePathsimage)) {
            if (referralUploadlist.size() != 0) {
                // Referral parts start right after the insurance parts. Continuing the example,
                // that is index 3 + 0 + 2 = 5.
                count = filecount + secondaryCount + insurancecount;
                for (int n = 0; n < referralUploadlist.size(); n++) {
                    UploadRefferalDetails uploadRefferalDetails = referralUploadlist.get(n);
                    if (!uploadRefferalDetails.getRefferalImage().contains("https")) {
                        int len = uploadRefferalDetails.getRefferalImage().length();
                        String string = uploadRefferalDetails.getRefferalImage().substring(len - 3, len);
                        File file = new File(uploadRefferalDetails.getRefferalImage());
                        RequestBody requestFile = RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                file
                        );
                        if (string.contentEquals("pdf"))
                            multiparts[count] = MultipartBody.Part.createFormData("file_upload[]", "referral.pdf", requestFile);
                        else
                            multiparts[count] = MultipartBody.Part.createFormData("file_upload[]", "referral.png", requestFile);
                        count++;
                    }
                }
                // Continuing the example, one local referral file leaves count at 6, so
                // referralcount = 6 - (3 + 0 + 2) = 1.
                referralcount = count - (filecount + secondaryCount + insurancecount);
            }
        }

        if (!TextUtils.isEmpty(filePathsimage)) {
            if (secondaryUploadlist.size() != 0) {
                // Secondary parts follow both earlier lists. In the example they would start at 3
                // + 1 + 2 = 6.
                count = filecount + referralcount + insurancecount;
                for (int p = 0; p < secondaryUploadlist.size(); p++) {
                    SecondaryInsuranceDetails uploadSecondaryDetails = secondaryUploadlist.get(p);
                    if (!uploadSecondaryDetails.getSecondaryDocuments().contains("https")) {
                        int len = uploadSecondaryDetails.getSecondaryDocuments().length();
                        String string = uploadSecondaryDetails.getSecondaryDocuments().substring(len - 3, len);
                        File file = new File(uploadSecondaryDetails.getSecondaryDocuments());
                        RequestBody requestFile = RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                file
                        );
                        if (string.contentEquals("pdf"))
                            multiparts[count] = MultipartBody.Part.createFormData("file_upload[]", "secondary_insurance.pdf", requestFile);
                        else
                            multiparts[count] = MultipartBody.Part.createFormData("file_upload[]", "secondary_insurance.png", requestFile);
                        count++;
                    }
                }
                secondaryCount = count - (filecount + referralcount + insurancecount);
            }
        }

        return multiparts;
    }

    private void uploadFile(File file) {
        ProgressRequestBody fileBody = new ProgressRequestBody(1, file, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {

            }

            @Override
            public void onProgressTitle(int resourceId) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Serialises every section into one JSON object, wraps it in a list and returns the list's
     * toString. ArrayList.toString puts its single element inside brackets, and
     * JSONObject.toString gives compact JSON, so the result is a JSON array such as
     * [{"patient_info":{...},"referal_source":{...}}].
     */
    private String savePatientDetailsForm() {
        ArrayList<JSONObject> list = new ArrayList<>();
        JSONObject jsonObjectMain = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", edtName.getText().toString());
            // Dates are converted back from the on-screen MM-dd-yyyy text to yyyy-MM-dd.
            // setDetailedForm does the reverse conversion when the form is filled.
            jsonObject.put("dob", Utils.convertDate("MM-dd-yyyy", edtDob.getText().toString(), "yyyy-MM-dd"));
            jsonObject.put("age", edtAge.getText().toString());
            jsonObject.put("ssn", edtSsn.getText().toString());
            jsonObject.put("gender", getGender());
            jsonObject.put("address", edtAddress.getText().toString());

            // Spinner-backed ids are added only when a position above the placeholder is selected.
            // An unset choice leaves the key out instead of sending "-1".
            if (spinnerCity.getSelectedItemPosition() > 0)
                jsonObject.put("city_id", spinnerCityListdata.get(spinnerCity.getSelectedItemPosition()).getId());
            if (spinnerState.getSelectedItemPosition() > 0)
                jsonObject.put("state_id", spinnerStatedata.get(spinnerState.getSelectedItemPosition()).getId());

            jsonObject.put("zip", edtZip.getText().toString());
            jsonObject.put("email", edtEmail.getText().toString());

            if (spinnerNationality.getSelectedItemPosition() > 0)
                jsonObject.put("country_id", spinnerNationalitydata.get(spinnerNationality.getSelectedItemPosition()).getId());
            if (spinnerRace.getSelectedItemPosition() > 0)
                jsonObject.put("race_id", spinnerRaceTypesArray.get(spinnerRace.getSelectedItemPosition()).getId());
            // "phone" takes the daytime number field, and "emergency_contact_phone" takes the
            // phone field next to the emergency contact.
            jsonObject.put("phone", edtDayTimeNum.getText().toString());
            jsonObject.put("voicemail", getVoice());
            jsonObject.put("text_msg", getTxtMsg());
            jsonObject.put("home_phone", edtHomePone.getText().toString());
            jsonObject.put("language", getLang());
            jsonObject.put("emergency_contact_phone", edtphone.getText().toString());

            jsonObject.put("emergency_contact_name", edtEmergencyContactName.getText().toString());


            if (spinnerRelation.getSelectedItemPosition() > 0)
                jsonObject.put("emergency_contact_relation", spinnerRelationArray.get(spinnerRelation.getSelectedItemPosition()).getId());


            jsonObjectMain.put("patient_info", jsonObject);

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("pcp", edtPcp.getText().toString());
            jsonObject1.put("pcp_address", edtPcpAddress.getText().toString());
            jsonObject1.put("pcp_phone_or_fax", edtPhFax.getText().toString());
            jsonObject1.put("ref_physician", edtRefPhy.getText().toString());
            jsonObject1.put("ref_address", edtRefAddress.getText().toString());
            jsonObject1.put("ref_phone_or_fax", edtResPhFax.getText().toString());
            if (spinnerHearAbout.getSelectedItemPosition() > 0) {
                // hear_about carries the label text; for example, position 7 sends "Google".
                jsonObject1.put("hear_about", stringsSpinner[spinnerHearAbout.getSelectedItemPosition()]);
            }

            jsonObjectMain.put("referal_source", jsonObject1);


            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("pharmacy_name", edtpharmacy_name.getText().toString());
            jsonObject2.put("pharmacy_phone", edtpharmacy_phone.getText().toString());
            jsonObject2.put("pharmacy_fax", edtpharmacy_fax.getText().toString());
            jsonObject2.put("pharmacy_address", edtpharmacy_address.getText().toString());
            jsonObject2.put("pharmacy_city", edtpharmacy_city.getText().toString());
            jsonObject2.put("pharmacy_state", edtpharmacy_state.getText().toString());
            jsonObject2.put("pharmacy_zip", edtpharmacy_zip.getText().toString());

            jsonObjectMain.put("pharmacy_details", jsonObject2);


            JSONObject jsonObject3 = new JSONObject();
            // This test is >= 0, so the placeholder's "-1" id is sent when no payer is chosen. If
            // the payer list never arrived, the spinner has no adapter, reports position -1, and
            // the key is left out.
            if (edt_prayer.getSelectedItemPosition() >= 0)
                jsonObject3.put("payer_id", spinnerFetchInsurancePayers.get(edt_prayer.getSelectedItemPosition()).getId());
            jsonObject3.put("plan", edt_plan.getText().toString());
            jsonObject3.put("policy_no", edt_policy.getText().toString());
            jsonObject3.put("group_no", edt_grp.getText().toString());

            jsonObjectMain.put("primary_insurance", jsonObject3);

            JSONObject jsonObject4 = new JSONObject();
            // Same rule for the secondary payer and its own list.
            if (edt_secondary_prayer.getSelectedItemPosition() >= 0)
                jsonObject4.put("payer_id", spinnerFetchInsurancePayersSecondary.get(edt_secondary_prayer.getSelectedItemPosition()).getId());
            jsonObject4.put("plan", edt_secondary_plan.getText().toString());
            jsonObject4.put("policy_no", edt_secondary_policy.getText().toString());
            jsonObject4.put("group_no", edt_secondary_grp.getText().toString());

            jsonObjectMain.put("secondary_insurance", jsonObject4);

            JSONObject jsonObject5 = new JSONObject();
            jsonObject5.put("workers_comp", edt_worker.getText().toString());
            jsonObject5.put("agent_name", edt_agentName.getText().toString());
            jsonObject5.put("fax_no", edt_Compfax.getText().toString());
            jsonObject5.put("claim_no", edt_Compclaim.getText().toString());
            jsonObject5.put("phone_no", edt_compPhn.getText().toString());
            jsonObject5.put("initial_injury_date", Utils.convertDate("MM-dd-yyyy", edt_injury.getText().toString(), "yyyy-MM-dd"));
            jsonObjectMain.put("compensation_claim_informations", jsonObject5);


            JSONObject jsonObject6 = new JSONObject();
            jsonObject6.put("name_of_res_party", edt_Autoname_ofRes.getText().toString());
            jsonObject6.put("insurance_comp", edt_AutoInsurance.getText().toString());
            jsonObject6.put("policy_no", edt_AutoPolicy.getText().toString());
            jsonObject6.put("agent_name", edt_AutoAgentName.getText().toString());
            jsonObject6.put("phone_no", edt_Autophn.getText().toString());
            jsonObject6.put("fax_no", edt_Autofax.getText().toString());
            jsonObject6.put("claim_no", edt_Autoclaim.getText().toString());
            jsonObject6.put("initial_injury_date", Utils.convertDate("MM-dd-yyyy", edt_Autoinjury.getText().toString(), "yyyy-MM-dd"));
            jsonObjectMain.put("accident_claim_informations", jsonObject6);
            list.add(jsonObjectMain);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list.toString();
    }

    /**
     * The status icon shows the plain circle only when every field tested here is empty; any one
     * filled field gives the blue check. Spinners, radio groups, zip, home phone and emergency
     * phone are not tested.
     */
    private void checkPatientInfoData() {
        if (TextUtils.isEmpty(edtName.getText().toString()) &&
                TextUtils.isEmpty(edtDob.getText().toString()) &&
                TextUtils.isEmpty(edtAge.getText().toString()) &&
                TextUtils.isEmpty(edtSsn.getText().toString()) &&
                TextUtils.isEmpty(edtAddress.getText().toString()) &&
                TextUtils.isEmpty(edtName.getText().toString()) &&
                TextUtils.isEmpty(edtName.getText().toString()) &&
                TextUtils.isEmpty(edtEmail.getText().toString()) &&
                TextUtils.isEmpty(edtEmergencyContactName.getText().toString()) &&
                TextUtils.isEmpty(edtDayTimeNum.getText().toString())
        ) {
            imgRound1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            imgRound1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }

    /**
     * Tests only the six referral text fields. Attached referral documents and the hear-about
     * choice do not change the icon.
     */
    private void checkRefferalData() {
        if (TextUtils.isEmpty(edtPcp.getText().toString()) &&
                TextUtils.isEmpty(edtPcpAddress.getText().toString()) &&
                TextUtils.isEmpty(edtPhFax.getText().toString()) &&
                TextUtils.isEmpty(edtRefPhy.getText().toString()) &&
                TextUtils.isEmpty(edtRefAddress.getText().toString()) &&
                TextUtils.isEmpty(edtResPhFax.getText().toString())
        ) {
            imgRound2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            imgRound2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }

    /**
     * Tests all seven pharmacy text fields; any one filled field gives the check.
     */
    private void checkPharmacyData() {
        if (TextUtils.isEmpty(edtpharmacy_name.getText().toString()) &&
                TextUtils.isEmpty(edtpharmacy_phone.getText().toString()) &&
                TextUtils.isEmpty(edtpharmacy_fax.getText().toString()) &&
                TextUtils.isEmpty(edtpharmacy_address.getText().toString()) &&
                TextUtils.isEmpty(edtpharmacy_city.getText().toString()) &&
                TextUtils.isEmpty(edtpharmacy_state.getText().toString()) &&
                TextUtils.isEmpty(edtpharmacy_zip.getText().toString()) &&
                TextUtils.isEmpty(edtpharmacy_zip.getText().toString())
        ) {
            imgRound3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            imgRound3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }

    /**
     * Tests plan, policy and group text only.
     */
    private void checkPrimaryInsuranceData() {
        if (TextUtils.isEmpty(edt_plan.getText().toString()) &&
                TextUtils.isEmpty(edt_policy.getText().toString()) &&
                TextUtils.isEmpty(edt_grp.getText().toString())
        ) {
            imgRound4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            imgRound4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }

    /**
     * Tests the secondary plan, policy and group text only.
     */
    private void checkSecondaryInsuranceData() {
        if (TextUtils.isEmpty(edt_secondary_plan.getText().toString()) &&
                TextUtils.isEmpty(edt_secondary_policy.getText().toString()) &&
                TextUtils.isEmpty(edt_secondary_grp.getText().toString())
        ) {
            imgRound5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            imgRound5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }

    /**
     * Tests the workers' comp fields except the phone number.
     */
    private void checkCompensationData() {
        if (TextUtils.isEmpty(edt_worker.getText().toString()) &&
                TextUtils.isEmpty(edt_agentName.getText().toString()) &&
                TextUtils.isEmpty(edt_Compfax.getText().toString()) &&
                TextUtils.isEmpty(edt_Compclaim.getText().toString()) &&
                TextUtils.isEmpty(edt_injury.getText().toString())
        ) {
            imgRound6.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            imgRound6.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }


    /**
     * Tests all eight auto accident text fields, the injury date included.
     */
    private void checkAccidentClaimData() {
        if (TextUtils.isEmpty(edt_Autoname_ofRes.getText().toString()) &&
                TextUtils.isEmpty(edt_AutoPolicy.getText().toString()) &&
                TextUtils.isEmpty(edt_AutoInsurance.getText().toString()) &&
                TextUtils.isEmpty(edt_AutoAgentName.getText().toString()) &&
                TextUtils.isEmpty(edt_Autophn.getText().toString()) &&
                TextUtils.isEmpty(edt_Autofax.getText().toString()) &&
                TextUtils.isEmpty(edt_Autoclaim.getText().toString()) &&
                TextUtils.isEmpty(edt_Autoinjury.getText().toString())
        ) {
            imgRound7.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            imgRound7.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }


    /**
     * The save finished: hides the overlay and opens the acknowledgement dialog that decides where
     * to go next.
     */
    @Override
    public void onSuccess(String successMessage) {
        hideLoading();
        confirmDialog();
    }

    /**
     * After a proof deletion, reloads the whole patient so the slots and document lists match the
     * server again.
     */
    @Override
    public void onImageSuccess(String successMessage) {
        hideLoading();
        showToast(successMessage);
        if (getIntent().hasExtra("from_appointment_list")) {
            patientInfoPresenter.fetchpatientAllList(getIntent().getStringExtra("patient_id"));
        } else {
            patientInfoPresenter.fetchpatientAllList(Session.getSelectedPatientId());
        }
    }

    @Override
    public void showErrorMessage(String errorMessage) {

    }

    /**
     * The dialog is kept in the alertDialog field. The acknowledge button picks the next step from
     * the launch extras in this order: new registration, menu, appointment list,
     * multiple-appointment list, one-time appointment list, and otherwise the dashboard. Only the
     * menu branch dismisses the dialog. Only the appointment-list branch with multiple
     * appointments set to "1", and the dashboard branch, finish this activity.
     */
    private void confirmDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout, null);
        androidx.appcompat.app.AlertDialog.Builder alertDialogbuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogbuilder.setView(view);
        Button btnAcknowledge = (Button) view.findViewById(R.id.btnsubmit);
        alertDialog = alertDialogbuilder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        btnAcknowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.show();

                if (getIntent().hasExtra("fromNewRegistration")) {
                    startActivity(new Intent(DetailedRegistrationFormActivity.this, DynamicFormActivity.class).putExtra("fromNewRegistration", true));
                } else if (getIntent().hasExtra("fromMenu")) {
                    alertDialog.dismiss();
                } else if (getIntent().hasExtra("from_appointment_list")) {
                    if (Session.getMultipleAppointments().contentEquals("1"))
                        finish();
                    else
                        startActivity(new Intent(DetailedRegistrationFormActivity.this, AppointmentActivity.class).putExtra("from_detailed_list", true).putExtra("patient_id", getIntent().getStringExtra("patient_id")));
                } else if (getIntent().hasExtra("from_multiple_appointment_list")) {
                    startActivity(new Intent(DetailedRegistrationFormActivity.this, AppointmentMultipleBookingActivity.class).putExtra("from_detailed_list", true).putExtra("success", true));
                }else if (getIntent().hasExtra("from_one_time_appointment_list")) {
                    startActivity(new Intent(DetailedRegistrationFormActivity.this, AppointmentActivity.class).putExtra("from_detailed_list", true).putExtra("success", true));
                } else {
                    gotoFreshActivity(DashBoardActivity.class);
                    finish();
                }
            }
        });
    }

    private void checkValidation() {

    }

    /**
     * Maps the checked button's label text: "Male" gives "1" and "Female" gives "2"; no selection
     * or any other label gives "". Matching is on the visible text, so a label with different
     * wording falls through to the empty default.
     */
    public String getGender() {
        String gender = "";

        int selectedId = radioGnder.getCheckedRadioButtonId();
        if (selectedId != -1) {
            RadioButton radioButton = (RadioButton) findViewById(radioGnder.getCheckedRadioButtonId());
            String str = radioButton.getText().toString();
            switch (str) {
                case "Male":
                    gender = "1";
                    break;
                case "Female":
                    gender = "2";
                    break;
                default:
                    gender = "";
                    break;
            }
        }
        return gender;
    }

    /**
     * Maps the voicemail choice by label: "Yes" gives "1", "No" gives "0", and no selection gives
     * "". setDetailedForm reads "1" as yes and any other non-empty value as no.
     */
    public String getVoice() {
        String voic = "";

        int selectedId = radioVoice.getCheckedRadioButtonId();
        if (selectedId != -1) {
            RadioButton radioButton = (RadioButton) findViewById(radioVoice.getCheckedRadioButtonId());
            String str = radioButton.getText().toString();
            switch (str) {
                case "Yes":
                    voic = "1";
                    break;
                case "No":
                    voic = "0";
                    break;
                default:
                    voic = "";
                    break;
            }
        }
        return voic;
    }

    /**
     * Same Yes/No mapping for text-message consent, giving "1", "0" or "".
     */
    public String getTxtMsg() {
        String txtmsg = "";

        int selectedId = radioTxt.getCheckedRadioButtonId();
        if (selectedId != -1) {
            RadioButton radioButton = (RadioButton) findViewById(radioTxt.getCheckedRadioButtonId());
            String str = radioButton.getText().toString();
            switch (str) {
                case "Yes":
                    txtmsg = "1";
                    break;
                case "No":
                    txtmsg = "0";
                    break;
                default:
                    txtmsg = "";
                    break;
            }
        }
        return txtmsg;
    }

    /**
     * Returns the label text itself for English, Spanish or Other, and "" otherwise.
     * setDetailedForm checks Other for any stored value that is neither English nor Spanish.
     */
    public String getLang() {
        String txtlang = "";

        int selectedId = radioLang.getCheckedRadioButtonId();
        if (selectedId != -1) {
            RadioButton radioButton = (RadioButton) findViewById(radioLang.getCheckedRadioButtonId());
            String str = radioButton.getText().toString();
            switch (str) {
                case "English":
                    txtlang = "English";
                    break;
                case "Spanish":
                    txtlang = "Spanish";
                    break;
                case "Other":
                    txtlang = "Other";
                    break;
                default:
                    txtlang = "";
                    break;
            }
        }
        return txtlang;
    }

    @Override
    public void onErrorCountryList(String message) {

    }

    private void fetchIdTypes() {
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> inputs = new HashMap<>();
        patientInfoPresenter.fetchIdTypes(inputs);
    }

    /**
     * Also runs with the placeholder id "-1" when the country spinner rests on position 0. The
     * request is sent regardless of the id.
     */
    private void fetchStateList(String id) {
        HashMap<String, String> inputs = new HashMap<>();
        inputs.put("user_id", Session.getUserId());
        inputs.put("country_id", id);
        patientInfoPresenter.fetchStateList(inputs);
    }

    private void fetchCityList(String id) {
        HashMap<String, String> inputs = new HashMap<>();
        inputs.put("user_id", Session.getUserId());
        inputs.put("state_id", id);
        patientInfoPresenter.fetchCityList(inputs);
    }

    /**
     * Stores every section list, fills the form from the first entry of each, then recomputes all
     * seven status icons so collapsed headers reflect the loaded data. It runs again after each
     * proof deletion, through onImageSuccess.
     */
    @Override
    public void PatientMasterInfoDetailsSuccess(PatientMasterInfoDetails patientMasterInfoDetails) {
        patientInfoArrayList = patientMasterInfoDetails.getPatientInfoDetailsArrayList();
        referralSourceInfoArrayList = patientMasterInfoDetails.getReferralSourceInfo();
        pharmacyDetailInfoArrayList = patientMasterInfoDetails.getPharmacyDetails();
        compensationClaimInfoArrayList = patientMasterInfoDetails.getCompensationClaimInfo();
        accidentClaimInfoArrayList = patientMasterInfoDetails.getAccidentClaimInfo();
        primaryInsuranceInfoArrayList = patientMasterInfoDetails.getPrimaryInsuranceInfo();
        secondaryInsuranceArrayList = patientMasterInfoDetails.getSecondaryInsurance();
        insuranceEnabled = patientMasterInfoDetails.getInsuranceEnabled();
        insuranceMandatory = patientMasterInfoDetails.getInsuranceMandatory();
        setDetailedForm();
        checkPatientInfoData();
        checkRefferalData();
        checkPharmacyData();
        checkPrimaryInsuranceData();
        checkSecondaryInsuranceData();
        checkCompensationData();
        checkAccidentClaimData();
    }

    /**
     * Only the exact message "Unknown Error" is handled here. The whole referral list, server rows
     * included, is emptied, a prompt to upload a referral is shown, and the referral section is
     * toggled by the same flag rule as on submit. Every other message goes to the base handler.
     */
    @Override
    public void onError(String mesage) {
        hideLoading();
        if (mesage.contentEquals("Unknown Error")) {
            referralUploadlist.clear();
            showToast("Please upload referral document");
            layout_referral.setVisibility(View.VISIBLE);
            layout_referral.setVisibility(referralExpanded ? View.GONE : View.VISIBLE);
            referralExpanded = !referralExpanded;
            imgDown2.setImageDrawable(referralExpanded ? ContextCompat.getDrawable(DetailedRegistrationFormActivity.this, R.drawable.ic_expand_less) : ContextCompat.getDrawable(DetailedRegistrationFormActivity.this, R.drawable.ic_expand_more_));
            layout_primary_insurance.setVisibility(View.GONE);
        } else
            super.onError(mesage);
    }

    /**
     * Stores the received list itself and inserts the placeholder into it. On a fromMenu launch
     * with the patient already loaded, the stored country is selected and its states are requested
     * straight away. The spinner listener may request them as well when it reports the selection.
     */
    @Override
    public void patientCuntryListSuccess(ArrayList<SpinnerPreset> countryListdata) {
        spinnerNationalitydata = countryListdata;
        SpinnerPreset spinnerdata = new SpinnerPreset();
        spinnerdata.setId("-1");
        spinnerdata.setName("-select-");
        spinnerNationalitydata.add(0, spinnerdata);
        ArrayAdapter nationalityListdataAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerNationalitydata);
        nationalityListdataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerNationality.setAdapter(nationalityListdataAdapter);
        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
            if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getCountryId())) {
                spinnerNationality.setSelection(getCuntry(patientInfo.getCountryId()));
                fetchStateList(spinnerNationalitydata.get(spinnerNationality.getSelectedItemPosition()).getId());
            }
        }
    }

    /**
     * Same placeholder and fromMenu reselection for states; the stored state's cities are
     * requested right after it is selected.
     */
    @Override
    public void patientStateListSuccess(ArrayList<SpinnerPreset> stateListdataList) {
        spinnerStatedata = stateListdataList;
        SpinnerPreset spinnerdata = new SpinnerPreset();
        spinnerdata.setId("-1");
        spinnerdata.setName("-select-");
        spinnerStatedata.add(0, spinnerdata);
        ArrayAdapter stateListdataAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerStatedata);
        stateListdataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerState.setAdapter(stateListdataAdapter);
        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
            if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getStateId())) {
                spinnerState.setSelection(getState(patientInfo.getStateId()));
                fetchCityList(spinnerStatedata.get(spinnerState.getSelectedItemPosition()).getId());
            }
        }
    }

    /**
     * Same placeholder and fromMenu reselection for cities, the last level of the cascade.
     */
    @Override
    public void patientCityListSuccess(ArrayList<SpinnerPreset> cityListdataList) {
        spinnerCityListdata = cityListdataList;
        SpinnerPreset spinnerdata = new SpinnerPreset();
        spinnerdata.setId("-1");
        spinnerdata.setName("-select-");
        spinnerCityListdata.add(0, spinnerdata);
        ArrayAdapter stateListdataAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerCityListdata);
        stateListdataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerCity.setAdapter(stateListdataAdapter);
        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
            if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getCityId())) {
                spinnerCity.setSelection(getCity(patientInfo.getCityId()));
            }
        }
    }

    /**
     * Hides the overlay that fetchIdTypes showed, adds the placeholder, and reselects the stored
     * proof type on a fromMenu launch.
     */
    @Override
    public void onIdTypesSuccess(ArrayList<SpinnerPreset> idTypes) {
        hideLoading();
        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("- select -");
        idTypes.add(0, spinnerPreset);
        spinnerIdTypesArray = idTypes;

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, idTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerIdTypes.setAdapter(adapter);
        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
            if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getProofTypeId()))
                spinnerIdTypes.setSelection(getProofIdPosition(patientInfo.getProofTypeId()));
        }
    }

    /**
     * RelationshipSelection first picks the session member's relationship by name. On a fromMenu
     * launch, the patient's stored relation id then overrides that choice.
     */
    @Override
    public void onFetchRelationShip(ArrayList<SpinnerPreset> relationShip) {


        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("- select -");
        relationShip.add(0, spinnerPreset);
        spinnerRelationArray = relationShip;


        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, relationShip);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerRelation.setAdapter(adapter);
        RelationshipSelection();

        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
            if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getEmergencyContactRelation())) {
                spinnerRelation.setSelection(getRelationPosition(patientInfo.getEmergencyContactRelation()));
            }
        }
    }


    /**
     * Adds the placeholder and reselects the stored race on a fromMenu launch, if the patient is
     * already loaded.
     */
    @Override
    public void onFetchRaceSuccess(ArrayList<SpinnerPreset> raceTypes) {
        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("- select -");
        raceTypes.add(0, spinnerPreset);
        spinnerRaceTypesArray = raceTypes;
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, raceTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerRace.setAdapter(adapter);

        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
            if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getRaceId())) {
                spinnerRace.setSelection(getRacePosition(patientInfo.getRaceId()));
            }
        }
    }

    /**
     * Adds the placeholder and stores the list for savePatientDetailsForm. If primary insurance is
     * already loaded, its payer is selected now; otherwise setDetailedForm selects it later.
     */
    @Override
    public void onFetchInsurancePayers(ArrayList<SpinnerPreset> insurancePayers) {
        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("- select -");
        insurancePayers.add(0, spinnerPreset);
        this.spinnerFetchInsurancePayers = insurancePayers;
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, insurancePayers);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        edt_prayer.setAdapter(adapter);

        if (primaryInsuranceInfo != null && !TextUtils.isEmpty(primaryInsuranceInfo.getPayerId()))
            edt_prayer.setSelection(getPayerSelectionid(primaryInsuranceInfo.getPayerId()));
    }

    /**
     * Copies the first entry of each section list into the views. Each list must be non-null,
     * because only its size is checked. An empty server value leaves the current view text in
     * place instead of clearing it. Spinner selections here succeed only for lists that are
     * already loaded; otherwise the lookups return 0 and the list callbacks reselect when they
     * arrive.
     */
    private void setDetailedForm() {
        if (patientInfoArrayList.size() != 0) {
            patientInfo = patientInfoArrayList.get(0);
            if (patientInfo.getProofArrayList() != null && patientInfo.getProofArrayList().size() > 0) {
                imgDeleteIMage1.setVisibility(View.VISIBLE);
                // Shows only the part after the last slash; for example, a URL ending in
                // /ids/front.jpg shows front.jpg.
                txtPatientFile1.setText(patientInfo.getProofArrayList().get(0).getFilePath().substring(patientInfo.getProofArrayList().get(0).getFilePath().lastIndexOf("/") + 1));
                // The stored proof is copied to a randomly named .jpg under external storage so a
                // later save can send it again. patientFilePath1 is set only when the download
                // reports success, and keeps its earlier value until then.
                String filePath = Environment.getExternalStorageDirectory().toString() + "/" + Utils.getRandom() + ".jpg";
                Log.d("starhealthsocket", "patientFilePath1: " + patientFilePath1);
                new DownloadFileFromURL(new DownloadFileFromURL.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        patientFilePath1 = filePath;
                    }
                }).execute(patientInfo.getProofArrayList().get(0).getFilePath(), filePath);

                // The second stored proof is handled the same way and fills patientFilePath2 on
                // success.
                if (patientInfo.getProofArrayList().size() > 1) {
                    imgDeleteIMage2.setVisibility(View.VISIBLE);
                    txtPatientFile2.setText(patientInfo.getProofArrayList().get(1).getFilePath().substring(patientInfo.getProofArrayList().get(1).getFilePath().lastIndexOf("/") + 1));
                    String filePath2 = Environment.getExternalStorageDirectory().toString() + "/" + Utils.getRandom() + ".jpg";
                    Log.d("starhealthsocket", "patientFilePath2: " + patientFilePath2);
                    new DownloadFileFromURL(new DownloadFileFromURL.DownloadListener() {
                        @Override
                        public void onSuccess() {
                            patientFilePath2 = filePath2;
                        }
                    }).execute(patientInfo.getProofArrayList().get(1).getFilePath(), filePath2);
                }
            }
            // Any non-empty language other than English or Spanish checks Other.
            if (!TextUtils.isEmpty(patientInfo.getLanguage())) {
                if (patientInfo.getLanguage().contentEquals("English"))
                    radioEnglish.setChecked(true);
                else if (patientInfo.getLanguage().contentEquals("Spanish"))
                    radioSpanish.setChecked(true);
                else
                    radioOther.setChecked(true);
            }

            if (!TextUtils.isEmpty(patientInfo.getVoiceMail())) {
                if (patientInfo.getVoiceMail().contentEquals("1"))
                    btnrVoiceYes.setChecked(true);
                else
                    btnrVoiceNo.setChecked(true);
            }
            if (!TextUtils.isEmpty(patientInfo.getTxtMsg())) {
                if (patientInfo.getTxtMsg().contentEquals("1"))
                    btnMsgYes.setChecked(true);
                else
                    btnMsgNo.setChecked(true);
            }



            // Shows the stored profile picture, with a fallback icon on error, and downloads a
            // local copy. That copy's path becomes filePaths on success, so the next save includes
            // the profile part.
            if (!TextUtils.isEmpty(patientInfo.getProImagePath())) {
                Glide.with(this).load(patientInfo.getProImagePath()).error(ContextCompat.getDrawable(this, R.drawable.ic_profile_image)).into(profileImage);
                String filePathPro = Environment.getExternalStorageDirectory().toString() + "/" + Utils.getRandom() + ".jpg";
                Log.d("starhealthsocket", "filePaths: " + filePaths);
                new DownloadFileFromURL(new DownloadFileFromURL.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        filePaths = filePathPro;
                    }
                }).execute(patientInfo.getProImagePath(), filePathPro);
            } else
                profileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_profile_image));
            // Any non-empty stored gender other than "Male" checks Female.
            if (!TextUtils.isEmpty(patientInfo.getGender())) {
                if (patientInfo.getGender().contentEquals("Male"))
                    radioMale.setChecked(true);
                else
                    radioFemale.setChecked(true);
            }
            if (!TextUtils.isEmpty(patientInfo.getName())) {
                textView.setText(patientInfo.getName());
                edtName.setText(patientInfo.getName());
            }
            if (!TextUtils.isEmpty(patientInfo.getAge())) {
                edtAge.setText(patientInfo.getAge());
            }
            if (!TextUtils.isEmpty(patientInfo.getEmail())) {
                edtEmail.setText(patientInfo.getEmail());
            }
            if (!TextUtils.isEmpty(patientInfo.getDob())) {
                // The stored yyyy-MM-dd date is shown as MM-dd-yyyy, the pattern the save step
                // parses back.
                edtDob.setText(Utils.convertDate("yyyy-MM-dd", patientInfo.getDob(), "MM-dd-yyyy"));
            }
            if (!TextUtils.isEmpty(patientInfo.getSsn())) {
                edtSsn.setText(patientInfo.getSsn());
            }
            if (!TextUtils.isEmpty(patientInfo.getAddress())) {
                edtAddress.setText(patientInfo.getAddress());
            }
            if (!TextUtils.isEmpty(patientInfo.getAddress())) {
                edtAddress.setText(patientInfo.getAddress());
            }
            if (!TextUtils.isEmpty(patientInfo.getZip())) {
                edtZip.setText(patientInfo.getZip());
            }
            if (!TextUtils.isEmpty(patientInfo.getMobile_no())) {
                edtDayTimeNum.setText(patientInfo.getMobile_no());

            }
            if (!TextUtils.isEmpty(patientInfo.getHomePhone())) {
                edtHomePone.setText(patientInfo.getHomePhone());
            }
            if (!TextUtils.isEmpty(patientInfo.getEmergencyContactName())) {
                edtEmergencyContactName.setText(patientInfo.getEmergencyContactName());
            }
            if (!TextUtils.isEmpty(patientInfo.getEmergencyContactPhone())) {
                edtphone.setText((patientInfo.getEmergencyContactPhone()));
            }

            // These fromMenu selections only take effect for spinners whose lists arrived earlier.
            // Otherwise the lookup gives 0, and the list callbacks apply the stored id later.
            if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
                if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getCountryId())) {
                    spinnerNationality.setSelection(getCuntry(patientInfo.getCountryId()));
                }
            }
            if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
                if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getStateId())) {
                    spinnerState.setSelection(getState(patientInfo.getStateId()));
                }
            }
            if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
                if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getCityId())) {
                    spinnerCity.setSelection(getCity(patientInfo.getCityId()));
                }
            }
            if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
                if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getRaceId())) {
                    spinnerRace.setSelection(getRacePosition(patientInfo.getRaceId()));
                }
            }
            if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
                if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getEmergencyContactRelation())) {
                    spinnerRelation.setSelection(getRelationPosition(patientInfo.getEmergencyContactRelation()));
                }
            }
            if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
                if (patientInfo != null && !TextUtils.isEmpty(patientInfo.getProofTypeId()))
                    spinnerIdTypes.setSelection(getProofIdPosition(patientInfo.getProofTypeId()));
            }

        }
        if (referralSourceInfoArrayList.size() != 0) {
            referralSourceInfo = referralSourceInfoArrayList.get(0);
            if (!TextUtils.isEmpty(referralSourceInfo.getPcp())) {
                edtPcp.setText(referralSourceInfo.getPcp());
            }
            if (!TextUtils.isEmpty(referralSourceInfo.getPcpAddress())) {
                edtPcpAddress.setText(referralSourceInfo.getPcpAddress());
            }
            if (!TextUtils.isEmpty(referralSourceInfo.getRefPhysician())) {
                edtRefPhy.setText(referralSourceInfo.getRefPhysician());
            }
            if (!TextUtils.isEmpty(referralSourceInfo.getPcpPhoneOrFax())) {
                edtPhFax.setText(referralSourceInfo.getPcpPhoneOrFax());
            }
            if (!TextUtils.isEmpty(referralSourceInfo.getRefAddress())) {
                edtRefAddress.setText(referralSourceInfo.getRefAddress());
            }
            if (!TextUtils.isEmpty(referralSourceInfo.getRefPhoneOrFax())) {
                edtResPhFax.setText(referralSourceInfo.getRefPhoneOrFax());
            }

            if (referralSourceInfoArrayList.size() > 0) {
                if (referralSourceInfoArrayList.get(0).getReferraldata() != null && referralSourceInfoArrayList.get(0).getReferraldata().size() > 0) {

                    if (referralSourceInfo.getReferraldata().size() != 0) {
                        for (int r = referralUploadlist.size() - 1; r >= 0; r--)
                            if (referralUploadlist.get(r).getRefferalImage().contains("https"))
                                referralUploadlist.remove(r);
                        for (int k = 0; k < referralSourceInfo.getReferraldata().size(); k++) {
                            UploadRefferalDetails uploadRefferalDetails = new UploadRefferalDetails();
                            filefetch = referralSourceInfoArrayList.get(0).getReferraldata().get(k).getFilepath();
                            uploadRefferalDetails.setRefferalImage(filefetch);
                            uploadRefferalDetails.setRefferalFilename(filefetch.substring(filefetch.lastIndexOf('/') + 1));
                            uploadRefferalDetails.setRefferalFileSize(referralSourceInfoArrayList.get(0).getReferraldata().get(k).getFilesize());
                            referralUploadlist.add(uploadRefferalDetails);
                        }
                        referralUploadAdapter.update(referralUploadlist);
                    }
                }
            }

            // The stored hear-about label is matched against the fixed array, and only on a
            // fromMenu launch.
            if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
                if (referralSourceInfo != null && !TextUtils.isEmpty(referralSourceInfo.getHearAbout())) {
                    spinnerHearAbout.setSelection(getHearAboutPosition(referralSourceInfo.getHearAbout()));
                }
            }
        }

        if (pharmacyDetailInfoArrayList.size() != 0) {
            pharmacyDetailInfo = pharmacyDetailInfoArrayList.get(0);
            if (!TextUtils.isEmpty(pharmacyDetailInfo.getPharmacyName())) {
                edtpharmacy_name.setText(pharmacyDetailInfo.getPharmacyName());
            }
            if (!TextUtils.isEmpty(pharmacyDetailInfo.getPharmacyPhone())) {
                edtpharmacy_phone.setText(pharmacyDetailInfo.getPharmacyPhone());
            }
            if (!TextUtils.isEmpty(pharmacyDetailInfo.getPharmacyFax())) {
                edtpharmacy_fax.setText(pharmacyDetailInfo.getPharmacyFax());
            }
            if (!TextUtils.isEmpty(pharmacyDetailInfo.getPharmacyAddress())) {
                edtpharmacy_address.setText(pharmacyDetailInfo.getPharmacyAddress());
            }
            if (!TextUtils.isEmpty(pharmacyDetailInfo.getPharmacyState())) {
                edtpharmacy_state.setText(pharmacyDetailInfo.getPharmacyState());
            }
            if (!TextUtils.isEmpty(pharmacyDetailInfo.getPharmacyCity())) {
                edtpharmacy_city.setText(pharmacyDetailInfo.getPharmacyCity());
            }
            if (!TextUtils.isEmpty(pharmacyDetailInfo.getPharmacyZip())) {
                edtpharmacy_zip.setText(pharmacyDetailInfo.getPharmacyZip());
            }
        }

        if (primaryInsuranceInfoArrayList.size() != 0) {
            primaryInsuranceInfo = primaryInsuranceInfoArrayList.get(0);
            if (!TextUtils.isEmpty(primaryInsuranceInfo.getPlan())) {
                edt_plan.setText(primaryInsuranceInfo.getPlan());
            }
            if (!TextUtils.isEmpty(primaryInsuranceInfo.getPolicyNo())) {
                edt_policy.setText(primaryInsuranceInfo.getPolicyNo());
            }
            if (!TextUtils.isEmpty(primaryInsuranceInfo.getGrpno())) {
                edt_grp.setText(primaryInsuranceInfo.getGrpno());
            }

            // Selects the payer now if the payer list is already loaded. onFetchInsurancePayers
            // handles the opposite order.
            if (primaryInsuranceInfo != null && !TextUtils.isEmpty(primaryInsuranceInfo.getPayerId()))
                edt_prayer.setSelection(getPayerSelectionid(primaryInsuranceInfo.getPayerId()));

            if (primaryInsuranceInfoArrayList.size() > 0) {
                if (primaryInsuranceInfoArrayList.get(0).getInsuranceDataArrayList() != null && primaryInsuranceInfoArrayList.get(0).getInsuranceDataArrayList().size() > 0) {

                    if (primaryInsuranceInfo.getInsuranceDataArrayList().size() != 0) {
                        // Same backward merge as for referrals: server rows are dropped, local
                        // picks kept, and the server's current primary insurance files appended.
                        for (int r = insuranceuploadlist.size() - 1; r >= 0; r--)
                            if (insuranceuploadlist.get(r).getInsuracanceImage().contains("https"))
                                insuranceuploadlist.remove(r);
                        for (int l = 0; l < primaryInsuranceInfo.getInsuranceDataArrayList().size(); l++) {
                            UploadInsuranceDetails uploadInsuranceDetail = new UploadInsuranceDetails();
                            String uploadInsurance= primaryInsuranceInfoArrayList.get(0).getInsuranceDataArrayList().get(l).getFile_path();
                            uploadInsuranceDetail.setInsuracanceImage(uploadInsurance);
                            uploadInsuranceDetail.setInsuranceFilename(uploadInsurance.substring(uploadInsurance.lastIndexOf('/') + 1));
                            uploadInsuranceDetail.setInsuranceFileSize(primaryInsuranceInfoArrayList.get(0).getInsuranceDataArrayList().get(l).getFilesize());
                            insuranceuploadlist.add(uploadInsuranceDetail);
                            Log.d("uploadInsuranceDetail", "uploadInsuranceDetail" + uploadInsurance);

                        }

                        insuranceUploadAdapter.update(insuranceuploadlist);
                    }

                }
            }
        }

        if (secondaryInsuranceArrayList.size() != 0) {
            secondaryInsurance = secondaryInsuranceArrayList.get(0);
            if (!TextUtils.isEmpty(secondaryInsurance.getSecPlan())) {
                edt_secondary_plan.setText(secondaryInsurance.getSecPlan());
            }
            if (!TextUtils.isEmpty(secondaryInsurance.getSecPolicyNo())) {
                edt_secondary_policy.setText(secondaryInsurance.getSecPolicyNo());
            }
            if (!TextUtils.isEmpty(secondaryInsurance.getGroupNo())) {
                edt_secondary_grp.setText(secondaryInsurance.getGroupNo());
            }

            // Selects the secondary payer now if its list is loaded. onInsurancePayersSecondary
            // handles the opposite order.
            if (secondaryInsurance != null && !TextUtils.isEmpty(secondaryInsurance.getPayerId()))
                edt_secondary_prayer.setSelection(getPayerSelectionSecondary(secondaryInsurance.getPayerId()));


            if (secondaryInsuranceArrayList.size() > 0) {
                if (secondaryInsuranceArrayList.get(0).getInsuranceDataArrayList() != null && secondaryInsuranceArrayList.get(0).getInsuranceDataArrayList().size() > 0) {
                    if (secondaryInsurance.getInsuranceDataArrayList().size() != 0) {
                        // Same backward merge for secondary insurance documents.
                        for (int r = secondaryUploadlist.size() - 1; r >= 0; r--)
                            if (secondaryUploadlist.get(r).getSecondaryDocuments().contains("https"))
                                secondaryUploadlist.remove(r);
                        for (int j = 0; j < secondaryInsurance.getInsuranceDataArrayList().size(); j++) {
                            SecondaryInsuranceDetails secondaryInsuranceDetails1 = new SecondaryInsuranceDetails();
                            String secodnaryPrimaryInsurance = secondaryInsuranceArrayList.get(0).getInsuranceDataArrayList().get(j).getFile_path();
                            secondaryInsuranceDetails1.setSecondaryDocuments(secodnaryPrimaryInsurance);
                            secondaryInsuranceDetails1.setSecondaryFilename(secodnaryPrimaryInsurance.substring(secodnaryPrimaryInsurance.lastIndexOf('/') + 1));
                            secondaryInsuranceDetails1.setSecondaryFileSize(secondaryInsuranceArrayList.get(0).getInsuranceDataArrayList().get(j).getFilesize());
                            secondaryUploadlist.add(secondaryInsuranceDetails1);

                        }

                        secondaryInsuranceUploadAdapter.update(secondaryUploadlist);
                    }
                }
            }
        }

        if (compensationClaimInfoArrayList.size() != 0) {
            compensationClaimInfo = compensationClaimInfoArrayList.get(0);
            if (!TextUtils.isEmpty(compensationClaimInfo.getWorkersComp())) {
                edt_worker.setText(compensationClaimInfo.getWorkersComp());
            }
            if (!TextUtils.isEmpty(compensationClaimInfo.getAgentName())) {
                edt_agentName.setText(compensationClaimInfo.getAgentName());
            }
            if (!TextUtils.isEmpty(compensationClaimInfo.getPhoneNo())) {
                edt_compPhn.setText(compensationClaimInfo.getPhoneNo());
            }

            if (!TextUtils.isEmpty(compensationClaimInfo.getFaxNumber())) {
                edt_Compfax.setText(compensationClaimInfo.getFaxNumber());
            }
            if (!TextUtils.isEmpty(compensationClaimInfo.getClaimNo())) {
                edt_Compclaim.setText(compensationClaimInfo.getClaimNo());
            }
            if (!TextUtils.isEmpty(compensationClaimInfo.getInitialInjuryDate())) {
                // The injury date is shown as MM-dd-yyyy to match the picker text and the
                // save-time parsing.
                edt_injury.setText(Utils.convertDate("yyyy-MM-dd", compensationClaimInfo.getInitialInjuryDate(), "MM-dd-yyyy"));
            }
        }
        if (accidentClaimInfoArrayList.size() != 0) {
            accidentClaimInfo = accidentClaimInfoArrayList.get(0);
            if (!TextUtils.isEmpty(accidentClaimInfo.getNameOfResParty())) {
                edt_Autoname_ofRes.setText(accidentClaimInfo.getNameOfResParty());
            }
            if (!TextUtils.isEmpty(accidentClaimInfo.getAgentName())) {
                edt_AutoAgentName.setText(accidentClaimInfo.getAgentName());
            }
            if (!TextUtils.isEmpty(accidentClaimInfo.getPhoneNo())) {
                edt_Autophn.setText(accidentClaimInfo.getPhoneNo());
            }
            if (!TextUtils.isEmpty(accidentClaimInfo.getPolicyNo())) {
                edt_AutoPolicy.setText(accidentClaimInfo.getPolicyNo());
            }
            if (!TextUtils.isEmpty(accidentClaimInfo.getInsuranceComp())) {
                edt_AutoInsurance.setText(accidentClaimInfo.getInsuranceComp());
            }
            if (!TextUtils.isEmpty(accidentClaimInfo.getFaxNo())) {
                edt_Autofax.setText(accidentClaimInfo.getFaxNo());
            }
            if (!TextUtils.isEmpty(accidentClaimInfo.getClaimNo())) {
                edt_Autoclaim.setText(accidentClaimInfo.getClaimNo());
            }
            if (!TextUtils.isEmpty(accidentClaimInfo.getInitialInjuryDate())) {
                // Same date conversion for the auto accident injury date.
                edt_Autoinjury.setText(Utils.convertDate("yyyy-MM-dd", accidentClaimInfo.getInitialInjuryDate(), "MM-dd-yyyy"));
            }
        }
    }


    /**
     * Linear search by id that returns the first matching position. It returns 0, the placeholder,
     * when nothing matches or the list is still empty. Example: ids [-1, 12, 40] and id "40" give
     * 2.
     */
    private int getCuntry(String id) {
        for (int i = 0; i < spinnerNationalitydata.size(); i++) {
            if (spinnerNationalitydata.get(i).getId().contentEquals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same id search over the relationship list; 0 when not found.
     */
    private int getRelationPosition(String id) {
        for (int i = 0; i < spinnerRelationArray.size(); i++) {
            if (spinnerRelationArray.get(i).getId().contentEquals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Matches the session's relationship text against each entry's name. There is no break, so if
     * several names match, the last one stays selected. Nothing changes when the session holds no
     * value.
     */
    private void RelationshipSelection() {

        if (Session.getSelectedMemberRelationship() != null) {
            for (int i = 0; i < spinnerRelationArray.size(); i++) {
                if (Session.getSelectedMemberRelationship().contentEquals(spinnerRelationArray.get(i).getName())) {
                    spinnerRelation.setSelection(i);
                }
            }
        }
    }

    /**
     * Same id search over the state list; 0 when not found or not loaded yet.
     */
    private int getState(String id) {
        for (int i = 0; i < spinnerStatedata.size(); i++) {
            if (spinnerStatedata.get(i).getId().contentEquals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same id search over the city list; 0 when not found or not loaded yet.
     */
    private int getCity(String id) {
        for (int i = 0; i < spinnerCityListdata.size(); i++) {
            if (spinnerCityListdata.get(i).getId().contentEquals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same id search over the race list.
     */
    private int getRacePosition(String id) {
        for (int i = 0; i < spinnerRaceTypesArray.size(); i++) {
            if (spinnerRaceTypesArray.get(i).getId().contentEquals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same id search over the ID-type list.
     */
    private int getProofIdPosition(String id) {
        for (int i = 0; i < spinnerIdTypesArray.size(); i++) {
            if (spinnerIdTypesArray.get(i).getId().contentEquals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same id search over the primary payer list, whose index 0 is the "-1" placeholder.
     */
    private int getPayerSelectionid(String payerId) {
        for (int d = 0; d < spinnerFetchInsurancePayers.size(); d++) {
            if (spinnerFetchInsurancePayers.get(d).getId().contentEquals(payerId)) {
                return d;
            }
        }
        return 0;
    }

    /**
     * Same id search over the secondary payer list.
     */
    private int getPayerSelectionSecondary(String payerId) {
        for (int d = 0; d < spinnerFetchInsurancePayersSecondary.size(); d++) {
            if (spinnerFetchInsurancePayersSecondary.get(d).getId().contentEquals(payerId)) {
                return d;
            }
        }
        return 0;
    }



    /**
     * Matches by label text, not id; for example, "Google" gives 7, and an unknown label gives 0.
     */
    private int getHearAboutPosition(String id) {
        for (int i = 0; i < stringsSpinner.length; i++) {
            if (stringsSpinner[i].contentEquals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Requires the camera permission plus both external-storage permissions. If any one is
     * missing, all three are requested together with request code 9 and false is returned, so the
     * calling button stops.
     */
    private boolean checkCameraPermissions() {
        int checkCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int checkReadStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int checkWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (PackageManager.PERMISSION_GRANTED != checkCameraPermission ||
                PackageManager.PERMISSION_GRANTED != checkReadStoragePermission ||
                PackageManager.PERMISSION_GRANTED != checkWriteStoragePermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
            return false;
        }

        return true;
    }


    /**
     * Turns filePathsimage into a new row for the list chosen by the flags. The displayed name is
     * the last path segment, and the size is in whole kilobytes from the file's byte length:
     * 150000 bytes / 1024 = 146 gives "146KB". Each call appends; an identical path already in the
     * list is not checked for.
     */
    public void fileuploads() {
        uploadInsuranceDetails = new UploadInsuranceDetails();
        uploadRefferalDetails = new UploadRefferalDetails();
        secondaryInsuranceDetails = new SecondaryInsuranceDetails();

        long kilobytes = new File(filePathsimage).length() / 1024;
        if (isrefferalUpload) {
            uploadRefferalDetails.setRefferalImage(filePathsimage);
            uploadRefferalDetails.setRefferalFilename(filePathsimage.substring(filePathsimage.lastIndexOf('/') + 1));
            uploadRefferalDetails.setRefferalFileSize(String.valueOf(kilobytes) + "KB");
            referralUploadlist.add(uploadRefferalDetails);
            referralUploadAdapter.update(referralUploadlist);
        } else if (isSecondaryUpload) {
            filesize = filePathsimage.length();
            filesize = filesize / 1024;
            secondaryInsuranceDetails.setSecondaryDocuments(filePathsimage);
            secondaryInsuranceDetails.setSecondaryFilename(filePathsimage.substring(filePathsimage.lastIndexOf('/') + 1));
            secondaryInsuranceDetails.setSecondaryFileSize(String.valueOf(kilobytes) + "KB");
            secondaryUploadlist.add(secondaryInsuranceDetails);
            secondaryInsuranceUploadAdapter.update(secondaryUploadlist);
        } else {
            filesize = filePathsimage.length();
            filesize = filesize / 1024;
            uploadInsuranceDetails.setInsuracanceImage(filePathsimage);
            uploadInsuranceDetails.setInsuranceFilename(filePathsimage.substring(filePathsimage.lastIndexOf('/') + 1));
            uploadInsuranceDetails.setInsuranceFileSize(String.valueOf(kilobytes) + "KB");
            insuranceuploadlist.add(uploadInsuranceDetails);
            insuranceUploadAdapter.update(insuranceuploadlist);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // tells the peripheral app that the camera is no longer open
        Intent intent = new Intent("10245");
        // Limited to this app's own package. It is sent for every result, cancelled ones included,
        // before the result code is checked.
        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
        intent.putExtra("isCameraOpened",false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        TiaPerpheralApp.appContext.sendBroadcast(intent);

        CompressImageFile compress = new CompressImageFile();
        // Only successful results are processed; a cancelled picker or camera changes nothing
        // else.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 9: the photo at mCurrentPhotoPath is compressed into the profile
                // slot, displayed from the original URI, and registered with the media scanner.
                case 9:
                    Log.d("starhealth", "Activity request camera");
                    Uri uri = Uri.parse(mCurrentPhotoPath);
                    filePaths = compress.compressImage(this,uri.getPath());
                    filesize = filePaths.length();
                    Glide.with(this).load(uri).into(profileImage);
                    MediaScannerConnection.scanFile(this, new String[]{uri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                    break;
                // Request code 17 fills a proof slot. On Android 10 and later, PickiT resolves the
                // URI and isPersonalinfo routes its answer to the proof slots. On older versions
                // the path is resolved here. Slot 1 is used while it is empty; otherwise slot 2 is
                // overwritten.
                case 17:
                    Log.d("starhealth", "Select result");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (data != null) {
                            Uri uri2 = data.getData();
                            pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);
                            isPersonalinfo = true;
                        }
                    } else {

                        if (data != null) {
                            Uri selectedImage = data.getData();
                            if (TextUtils.isEmpty(patientFilePath1)) {
                                patientFilePath1 = compress.compressImage(this,FileDatas.getPath(this, selectedImage));
                                String patimagefile2 = patientFilePath1.substring(patientFilePath1.lastIndexOf("/") + 1);
                                txtPatientFile1.setText(patimagefile2);

                                imgDeleteIMage1.setVisibility(View.VISIBLE);

                            } else {
                                patientFilePath2 = compress.compressImage(this,FileDatas.getPath(this, selectedImage));
                                String patimagefile2 = patientFilePath2.substring(patientFilePath2.lastIndexOf("/") + 1);
                                txtPatientFile2.setText(patimagefile2);
                                imgDeleteIMage2.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                    break;
                // Request code 20: a picked image becomes the compressed profile file and is shown
                // immediately.
                case 20:
                    Log.d("starhealth", "Select result");
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        filePaths = compress.compressImage(this, FileDatas.getPath(this, selectedImage));
                        Glide.with(this).load(selectedImage).into(profileImage);
                    }
                    break;
                // Request code 26: the captured photo fills a proof slot by the same
                // slot-1-then-slot-2 rule.
                case 26:
                    Log.d("starhealth", "Activity request camera");

                    Uri uri1 = Uri.parse(mCurrentPhotoPath);
                    if (TextUtils.isEmpty(patientFilePath1)) {
                        patientFilePath1 = compress.compressImage(this,uri1.getPath());
                        String imagefile2 = patientFilePath1.substring(patientFilePath1.lastIndexOf("/") + 1);
                        txtPatientFile1.setText(imagefile2);
                        imgDeleteIMage1.setVisibility(View.VISIBLE);
                    } else {
                        patientFilePath2 = compress.compressImage(this,uri1.getPath());
                        String imagefile3 = patientFilePath2.substring(patientFilePath2.lastIndexOf("/") + 1);
                        txtPatientFile2.setText(imagefile3);
                        imgDeleteIMage2.setVisibility(View.VISIBLE);
                    }



                    MediaScannerConnection.scanFile(this, new String[]{uri1.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

                    break;
                // Request code 36: the captured photo is compressed into filePathsimage and
                // appended as a document row by fileuploads.
                case 36:
                    Log.d("starhealth", "Activity request camera");

                    Uri uri3 = Uri.parse(mCurrentPhotoPath);
                    filePathsimage = compress.compressImage(this,uri3.getPath());
                    File newFile = new File(uri3.getPath());



                    MediaScannerConnection.scanFile(this, new String[]{uri3.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                    // fileuploads runs only when the parsed URI has a path.
                    if (!TextUtils.isEmpty(uri3.getPath())) {
                        fileuploads();
                    }
                    break;
                // Request code 32 adds a picked document. From Android 11 on, PickiT resolves it
                // with isPersonalinfo false. Before that, the path is resolved here and only PDF,
                // JPEG or PNG by MIME type are accepted. Images are compressed, PDFs are kept as
                // they are, and an empty result is reported as a corrupted file.
                case 32:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Log.e("TAG", "onActivityResult: qqq");
                        if (data != null) {
                            Uri uri2 = data.getData();
                            pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);
                            isPersonalinfo = false;
                        }
                    } else {
                        Log.e("TAG", "onActivityResult: qqqalla" );
                        if (data != null) {
                            filePathsimage = FileDatas.getPath(this, data.getData());
                            // Rejects a null path, an unknown MIME type, or any type other than
                            // the three listed, and returns before any row is added.
                            if (filePathsimage == null || Utils.getMimeType(filePathsimage) == null || (!Utils.getMimeType(filePathsimage).contentEquals("application/pdf") && !Utils.getMimeType(filePathsimage).contentEquals("image/jpeg") && !Utils.getMimeType(filePathsimage).contentEquals("image/png"))) {
                                showToast(getResources().getString(R.string.invalid_file));
                                return;
                            } else if (Utils.getMimeType(filePathsimage).contentEquals("image/jpeg") || Utils.getMimeType(filePathsimage).contentEquals("image/png"))
                                filePathsimage = compress.compressImage(this,filePathsimage);

                            if (TextUtils.isEmpty(filePathsimage))
                                showToast(getResources().getString(R.string.file_has_been_corrupted));
                            else
                                fileuploads();
                        }

                    }

                    break;

            }
        }

    }

    /**
     * Offers camera or gallery for the profile picture, both with mode 0. The camera is refused
     * with a toast while the session reports an ongoing call.
     */
    private void showBottomSheetDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_image_options, null);
        layoutGallery = view.findViewById(R.id.layoutGallery);
        layoutCamera = view.findViewById(R.id.layoutCamera);

        final BottomSheetDialog bottomSheetDialog  = new BottomSheetDialog(this);
        bottomSheetDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();


        layoutCamera.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            // isCallFromRC and isCallFromWebRR are read from the session; if either is true, no
            // camera intent is started.
            if (Session.isCallFromRC() || Session.isCallFromWebRR()) {
                showToast(getResources().getString(R.string.already_in_call));
            } else {
                cameraChooserIntent(0);
            }
        });
        layoutGallery.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            Utils.hideSoftKeyboard(this);
            galleryChooserIntent(false, 0);
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void PickiTonUriReturned() {

    }

    @Override
    public void PickiTonStartListener() {

    }

    @Override
    public void PickiTonProgressUpdate(int i) {

    }

    /**
     * Zoomable preview used for stored proof files. With an empty path nothing is loaded, and the
     * progress bar stays visible until the dialog is closed.
     */
    private void showImageView(String path){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
        TouchImageView imageView = dialogLayout.findViewById(R.id.imageViews);
        Button btnClose = dialogLayout.findViewById(R.id.btnClose);
        final ProgressBar progressBar = dialogLayout.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(path)) {
            Glide.with(this)
                    .load(path)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);
        }
        builder.setView(dialogLayout);
        Dialog alertDialog = builder.create();
        alertDialog.show();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Receives the path PickiT resolved for request codes 17 and 32 on newer Android versions. For
     * proof slots the file is compressed with no MIME check. For documents, the same PDF/JPEG/PNG
     * filter and image compression as the older-version path apply before fileuploads.
     */
    @Override
    public void PickiTonCompleteListener(String path, boolean s, boolean isDriveFile, boolean b1, String s1) {
        CompressImageFile compress = new CompressImageFile();
        // filePathsimage is set even for a proof pick, so getFilePath will also walk the document
        // lists on the next save.
        filePathsimage = path;
        if (isPersonalinfo) {
            // Fills proof slot 1 while it is empty and otherwise overwrites slot 2, as in
            // onActivityResult.
            if (TextUtils.isEmpty(patientFilePath1)) {
                patientFilePath1 = compress.compressImage(this,filePathsimage);
                String patimagefile2 = patientFilePath1.substring(patientFilePath1.lastIndexOf("/") + 1);
                txtPatientFile1.setText(patimagefile2);
                imgDeleteIMage1.setVisibility(View.VISIBLE);

            } else {
                patientFilePath2 = compress.compressImage(this, filePathsimage);
                String patimagefile2 = patientFilePath2.substring(patientFilePath2.lastIndexOf("/") + 1);
                txtPatientFile2.setText(patimagefile2);
                imgDeleteIMage2.setVisibility(View.VISIBLE);

            }
        } else{
            if (filePathsimage == null || Utils.getMimeType(filePathsimage) == null || (!Utils.getMimeType(filePathsimage).contentEquals("application/pdf") && !Utils.getMimeType(filePathsimage).contentEquals("image/jpeg") && !Utils.getMimeType(filePathsimage).contentEquals("image/png"))) {
                showToast(getResources().getString(R.string.invalid_file));
                return;
            } else if (Utils.getMimeType(filePathsimage).contentEquals("image/jpeg") || Utils.getMimeType(filePathsimage).contentEquals("image/png"))
                filePathsimage = compress.compressImage(this,filePathsimage);

            if (TextUtils.isEmpty(filePathsimage))
                showToast(getResources().getString(R.string.file_has_been_corrupted));
            else
                fileuploads();
        }
    }
}
