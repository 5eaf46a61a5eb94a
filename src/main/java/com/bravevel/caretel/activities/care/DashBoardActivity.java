/*
 * Shows the user's family members in a two-column grid, a header for the selected member, and a
 * card for the first tele appointment returned. Each onResume shows the spinner and asks the
 * presenter for the patient list. onFetchPatientsSuccess rebuilds the member list with the
 * provider first and the dependents after it, then requests appointments, picks the selected
 * member and calls resetDatas. The appointment reply arrives in onFetchPatientsAppointMents, which
 * stores the list and lets checkAppointmentStatus fill the card. Tapping a member records its ids
 * in Session, passes its user id to SocketConnection and redraws, and the grid always leaves out
 * the selected member.
 */
package com.bravevel.caretel.activities.care;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.MeetingActivity;
import com.bravevel.caretel.activities.starhealth.TeleCallActivity;
import com.bravevel.caretel.adapters.FamilyMemberAdapter;
import com.bravevel.caretel.models.AppointmentCall;
import com.bravevel.caretel.models.Family;
import com.bravevel.caretel.models.FamilyMemberMaster;
import com.bravevel.caretel.presenters.PatientListPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.PatientsView;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivity extends BaseActivity implements PatientsView {

    private TextView textName, txtMRN, txtDateTime, txtViewHistory, txtNewTeleCall;
    private CircleImageView imageDoctor;
    private RecyclerView recyclerVwFamily;
    private FamilyMemberAdapter familyMemberAdapter;
    private PatientListPresenter patientListPresenter;
    /**
     * Full member list from the last fetch, including the selected member; resetDatas filters the
     * grid from it.
     */
    private ArrayList<Family> familyMembersArray = new ArrayList<>();
    private CardView layoutHead, cardViewAppointment;
    /**
     * Null until the first successful fetch, so the tele-call and history taps do nothing before
     * then.
     */
    private Family selectedFamilyMember;
    private LinearLayout layoutArrowBack;
    private ProgressBar progressBar;
    private ImageView imgCallOnline;
    private TextView txtTime, txtHeadData;
    private ArrayList<AppointmentCall> appointmentCallArray;
    /**
     * Set only when the appointment list has at least one entry; the call and payment handlers
     * read it.
     */
    private AppointmentCall appointmentCallNow;
    private MaterialButton btnPayment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        // The presenter gets this activity as its view, so its results come back through the
        // PatientsView callbacks below.
        patientListPresenter = new PatientListPresenter(this);
        initViews();
        initControls();
        // The welcome string is formatted with the user name from Session.
        setToolBar(getResources().getString(R.string.welcome_back, Session.getUserName()));
        setBottomNavigation(0);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after adding a member, so the list is
        // always fetched again; the grid stays hidden until a result or an error arrives.
        progressBar.setVisibility(View.VISIBLE);
        recyclerVwFamily.setVisibility(View.GONE);
        if (patientListPresenter != null) patientListPresenter.fetchPatientsList();
    }

    @Override
    public void onFetchPatientsAppointMents(AppointmentCall appointmentCall) {
        // Each reply replaces the earlier list rather than adding to it.
        appointmentCallArray = appointmentCall.getAppointmentList();
        checkAppointmentStatus();
    }

    public void checkAppointmentStatus() {
        // A null or empty list hides the card.
        if (appointmentCallArray != null && appointmentCallArray.size() > 0) {
            cardViewAppointment.setVisibility(View.VISIBLE);
            // Only the first entry is shown, in whatever order the list holds.
            appointmentCallNow = appointmentCallArray.get(0);
            cardViewAppointment.setVisibility(View.VISIBLE);
            // The stored value is read with the pattern yyyy-MM-dd HH:mm:ss and shown with hh:mm
            // a, a 12-hour time with an AM/PM marker such as 02:30 PM.
            txtTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", appointmentCallNow.getDateTime(), "hh:mm a"));
            txtHeadData.setText(appointmentCallNow.getPatientName() + " has a Tele appointment with Dr. " + appointmentCallNow.getDoctorName() + " today");
            // The status is compared as text, so only the exact string "true" counts as paid; any
            // other value shows the payment button and hides the call icon.
            if (appointmentCallNow.getPaymentStatus().contentEquals("true")) {
                btnPayment.setVisibility(View.GONE);
                imgCallOnline.setVisibility(View.VISIBLE);
            } else {
                btnPayment.setVisibility(View.VISIBLE);
                imgCallOnline.setVisibility(View.GONE);
            }
        } else {
            cardViewAppointment.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        layoutArrowBack = findViewById(R.id.layoutArrowBack);
        // The back arrow is hidden on this screen, although the listener below would still close
        // the activity.
        layoutArrowBack.setVisibility(View.GONE);
        recyclerVwFamily = findViewById(R.id.recyclerVwFamily);
        imageDoctor = findViewById(R.id.imageDoctor);
        textName = findViewById(R.id.textName);
        txtMRN = findViewById(R.id.txtMRN);
        txtDateTime = findViewById(R.id.txtDateTime);
        txtViewHistory = findViewById(R.id.txtViewHistory);
        txtNewTeleCall = findViewById(R.id.txtNewTeleCall);
        layoutHead = findViewById(R.id.layoutHead);
        progressBar = findViewById(R.id.progressBar);
        cardViewAppointment = findViewById(R.id.cardViewAppointment);
        txtHeadData = findViewById(R.id.txtHeadData);
        txtTime = findViewById(R.id.txtTime);
        imgCallOnline = findViewById(R.id.imgCallOnline);
        btnPayment = findViewById(R.id.btnPayment);
        // The card stays hidden until an appointment reply shows it.
        cardViewAppointment.setVisibility(View.GONE);
        recyclerVwFamily.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerVwFamily.setHasFixedSize(true);

        findViewById(R.id.layoutArrowBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initControls() {
        // The adapter starts empty; resetDatas fills it once members arrive.
        familyMemberAdapter = new FamilyMemberAdapter(this, new ArrayList<>(), new FamilyMemberAdapter.OnFamilyEventListener() {
            @Override
            public void onItemTapped(Family selectedFamily) {
                // The member is stored both locally and in Session, and its user id goes to
                // SocketConnection, before the header and grid are redrawn.
                selectedFamilyMember = selectedFamily;
                Session.setSelectedPatientId(selectedFamilyMember.getPatientId());
                Session.setSelectedUserId(selectedFamilyMember.getUserId());
                SocketConnection.changeStarHealthMember(selectedFamilyMember.getUserId());
                resetDatas();
            }

            @Override
            public void onAddNewTapped() {
                startActivity(new Intent(DashBoardActivity.this, AddNewFamilyMemberActivity.class));
            }
        });
        recyclerVwFamily.setAdapter(familyMemberAdapter);
        txtNewTeleCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until a member has been selected.
                if (selectedFamilyMember != null)
                    startActivity(new Intent(DashBoardActivity.this, TeleCallActivity.class));
            }
        });
        txtViewHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedFamilyMember != null)
                    startActivity(new Intent(DashBoardActivity.this, PatientHistoryActivity.class));
            }
        });
        // The icon is shown only when the first appointment is paid. The payload names the patient
        // as sender and the doctor as receiver, and the meeting starts with this side as the
        // caller.
        imgCallOnline.setOnClickListener(view -> {
            if (selectedFamilyMember == null) return;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sender_id", appointmentCallNow.getPatientUserId());
                jsonObject.put("sender_name", appointmentCallNow.getPatientName());
                jsonObject.put("patient_id", appointmentCallNow.getPatientId());
                jsonObject.put("appointment_id", appointmentCallNow.getAppointmentId());
                jsonObject.put("receiver_id", appointmentCallNow.getDoctorUserId());
                // The Session flag is set before MeetingActivity starts.
                Session.setCallToDoctor(true);
                startActivity(new Intent(DashBoardActivity.this, MeetingActivity.class)
                        .putExtra("isInitiater", true).putExtra("appointmentCall", true)
                        .putExtra("appointment_data", jsonObject.toString()));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        cardViewAppointment.setOnClickListener(view -> startActivity(new Intent(DashBoardActivity.this, AppointmentsListActivity.class)));
        btnPayment.setOnClickListener(view -> {
            // An empty or missing payment link makes the tap do nothing; otherwise the link opens
            // in a viewer for ACTION_VIEW.
            if (!TextUtils.isEmpty(appointmentCallNow.getPaymentLink())) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appointmentCallNow.getPaymentLink()));
                startActivity(browserIntent);
            }
        });
    }

    private void resetDatas() {
        // The header shows "first last", and the MRN text is cleared when the member has none, so
        // a value from a previous member is not left behind.
        textName.setText(selectedFamilyMember.getFirstName() + " " + selectedFamilyMember.getLastName());
        if (!TextUtils.isEmpty(selectedFamilyMember.getMrn()))
            txtMRN.setText(selectedFamilyMember.getMrn());
        else
            txtMRN.setText("");
        // The grid is built from familyMembersArray minus any entry with the selected patient id.
        // For example, with provider P and dependents A and B, selecting A leaves P and B in the
        // grid.
        ArrayList<Family> familyMembers = new ArrayList<>();
        for (int i = 0; i < familyMembersArray.size(); i++) {
            if (!familyMembersArray.get(i).getPatientId().contentEquals(selectedFamilyMember.getPatientId())) {
                familyMembers.add(familyMembersArray.get(i));
            }
        }
        familyMemberAdapter.update(familyMembers);
        familyMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        progressBar.setVisibility(View.GONE);
        recyclerVwFamily.setVisibility(View.VISIBLE);
        showToast(errorMessage);
    }

    @Override
    public void onFetchPatientsSuccess(FamilyMemberMaster familyMembers) {
        // Appointments are requested before this reply is rendered; the card stays hidden until
        // their reply arrives.
        patientListPresenter.getPatientAppointments();
        progressBar.setVisibility(View.GONE);
        recyclerVwFamily.setVisibility(View.VISIBLE);
        cardViewAppointment.setVisibility(View.GONE);
        familyMembersArray = new ArrayList<>();
        // The provider goes in at index 0, so it is the default selection.
        familyMembersArray.add(familyMembers.getProviderDetails());
        familyMembersArray.addAll(familyMembers.getDependentDetails());
        // Always true here, since the list was just created; the header is therefore always shown,
        // keeping the member already selected if still listed, otherwise the provider.
        if (familyMembersArray != null) {
            layoutHead.setVisibility(View.VISIBLE);
            Family previousMember = selectedFamilyMember;
            selectedFamilyMember = familyMembersArray.get(0);
            if (previousMember != null) {
                for (Family member : familyMembersArray) {
                    // TextUtils.equals also treats two null ids as equal, so this comparison does
                    // not throw on a missing id.
                    if (TextUtils.equals(member.getPatientId(), previousMember.getPatientId())) {
                        selectedFamilyMember = member;
                        break;
                    }
                }
            }
            resetDatas();
        }
    }
}
