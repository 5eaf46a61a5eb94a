/*
 * Shows the signed-in account's family members on a dashboard and drives the screens reached from
 * them. onResume asks PatientListPresenter for the member list. onFetchPatientsSuccess stores the
 * unread counts and limit flags in Session, selects the provider, and requests appointments.
 * onFetchPatientsAppointMents then fills the appointment card from the first appointment. The
 * selected Family in selectedFamilyMember is shared by every click handler. resetDatas must run
 * after each change of selection so that the header, Session and the grid stay in step.
 */
package com.bravevel.caretel.activities.starhealth;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.waitingroom.WaitingRoomConsulationActivity;
import com.bravevel.caretel.adapters.FamilyMemberAdapter;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.AppointmentCall;
import com.bravevel.caretel.models.Family;
import com.bravevel.caretel.models.FamilyMemberMaster;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.presenters.PatientListPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.PatientsView;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Receives the presenter's results through the PatientsView callbacks, which hide the progress bar
 * and show the grid again.
 */
public class DashBoardActivity extends BaseActivity implements PatientsView {

    private TextView textName,txtMRN,txtDateTime,txtViewHistory,txtNewTeleCall,txtTime,txtHeadData;
    private TextView txtcount, txtAlertCount,txtLastConsult,txtViewHold;
    private RecyclerView recyclerVwFamily;
    private PatientListPresenter patientListPresenter;
    private ArrayList<Family> familyMembersArray = new ArrayList<>();
    private FamilyMemberAdapter familyMemberAdapter;
    private LinearLayout layoutArrowBack;
    private ImageView layoutEmail, imgAlert, imgCallOnline;
    private RelativeLayout layoutInboxCount, layoutAlertCount;
    private ConstraintLayout inboxLayout, alertLayout;
    private CardView layoutHead,cardViewAppointment;
    private CircleImageView imageDoctor;
    private Family selectedFamilyMember;
    private ProgressBar progressBar;
    /**
     * Holds the last appointment list received; null until onFetchPatientsAppointMents runs.
     */
    private ArrayList<AppointmentCall> appointmentCallArray;
    /**
     * Holds the first appointment of that list, read by the call and payment handlers; null until
     * an appointment arrives.
     */
    private AppointmentCall appointmentCallNow;
    private MaterialButton btnPayment;
    private String vv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        patientListPresenter = new PatientListPresenter(this);
        initViews();
        initControls();
        setToolBar(getResources().getString(R.string.welcome_back, Session.getUserName()));
        setBottomNavigation(0);
        // The drawer-permission dialog is offered only above Android 9 (API 28), and only when
        // checkDrawerPermission reports that it is not granted.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
        {
            if(!checkDrawerPermission())
            {
                setDialogDrawerPermission();
            }
        }
        // Fills the badges from the counts already in Session; fresh counts are stored later by
        // onFetchPatientsSuccess.
        setcount();
        setAlertCount();
    }
    private void setcount() {
        // The inbox block appears only when the session flag is exactly "true"; any other value
        // hides the whole block, and the count is then ignored.
        if (Session.getInboxMessageFlag().contentEquals("true")) {
            inboxLayout.setVisibility(View.VISIBLE);
            if (Session.getInboxCount().contentEquals("0")) {
                layoutInboxCount.setVisibility(View.GONE);
            } else {
                txtcount.setText(Session.getInboxCount());
                layoutInboxCount.setVisibility(View.VISIBLE);
            }
        } else {
            inboxLayout.setVisibility(View.GONE);
        }
    }
    /**
     * A count of "0" hides the badge. Any other value goes on the badge and makes the badge
     * layout visible again.
     */
    private void setAlertCount(){
        if (Session.getAlertCount().contentEquals("0")) {
            layoutAlertCount.setVisibility(View.GONE);
        } else {
            txtAlertCount.setText(Session.getAlertCount());
            layoutAlertCount.setVisibility(View.VISIBLE);
            // Counts above 99 are capped for display: "150" shows as "99+", while "42" stays as
            // set just above.
            if(!TextUtils.isEmpty(Session.getAlertCount()) &&(Integer.parseInt(Session.getAlertCount()) > 99)){
                txtAlertCount.setText("99+");
                txtAlertCount.setVisibility(View.VISIBLE);
                imgAlert.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs initControls again on every resume, which builds a new empty adapter; the grid is
        // filled again only when the fetch below succeeds.
        initControls();
        // The spinner stays up and the grid stays hidden until onFetchPatientsSuccess or
        // showErrorMessage reverses this.
        progressBar.setVisibility(View.VISIBLE);
        recyclerVwFamily.setVisibility(View.GONE);

        if (patientListPresenter != null) {
            patientListPresenter.fetchPatientsList();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onFetchPatientsAppointMents(AppointmentCall appointmentCall) {
        // Replaces the stored list with the new one before the card is redrawn, so the card always
        // reflects the latest response.
        appointmentCallArray = appointmentCall.getAppointmentList();
        checkAppointmentStatus();
    }
    private void setDialogDrawerPermission()
    {
        Dialog dialog = new Dialog(this);
       View view = LayoutInflater.from(this).inflate(R.layout.layout_drawer_permission,null);
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       dialog.setContentView(view);
       dialog.setCancelable(true);
       dialog.show();
       MaterialButton btnOk=view.findViewById(R.id.btnOk);
       TextView txtHead=view.findViewById(R.id.txtHead);
       // The heading is built by putting the app name into the you_need_to_enable_floating format
       // string.
       txtHead.setText(String.format(getResources().getString(R.string.you_need_to_enable_floating),getResources().getString(R.string.app_name)));
       btnOk.setOnClickListener(view1 -> {
          // Dismisses the dialog before allowDrawerPermission is called, so the dialog is not left
          // open when control moves on.
          dialog.dismiss();
          allowDrawerPermission();
       });
    }
    /**
     * The card is driven only by the first appointment in the list; an empty or null list hides
     * it.
     */
    public void checkAppointmentStatus(){
        if(appointmentCallArray!=null&&appointmentCallArray.size()>0){
            cardViewAppointment.setVisibility(View.VISIBLE);
            appointmentCallNow = appointmentCallArray.get(0);
            cardViewAppointment.setVisibility(View.VISIBLE);
            // Converts a UTC "yyyy-MM-dd HH:mm:ss" timestamp into a 12-hour clock time with an
            // AM/PM marker.
            txtTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",appointmentCallNow.getDateTime(),"hh:mm a"));
            txtHeadData.setText(appointmentCallNow.getPatientName() + " has a Tele appointment with Dr. "+appointmentCallNow.getDoctorName()+ " today");
            // Paid booking type "1" shows the call button. Other paid types hide both the call
            // and payment buttons. Unpaid shows payment only.
            if(appointmentCallNow.getPaymentStatus().contentEquals("true")) {
                if (appointmentCallNow.getBookingType().contentEquals("1")){
                    btnPayment.setVisibility(View.GONE);
                    imgCallOnline.setVisibility(View.VISIBLE);
                }else {
                    btnPayment.setVisibility(View.GONE);
                    imgCallOnline.setVisibility(View.GONE);
                }
            } else{
                btnPayment.setVisibility(View.VISIBLE);
                imgCallOnline.setVisibility(View.GONE);
            }
        }
        else{
            cardViewAppointment.setVisibility(View.GONE);
        }
    }
    private void initViews()
    {
        // The back arrow is hidden here because the dashboard is a top-level screen; its listener
        // below would close the activity.
        layoutArrowBack=findViewById(R.id.layoutArrowBack);
        layoutArrowBack.setVisibility(View.GONE);
        recyclerVwFamily=findViewById(R.id.recyclerVwFamily);
        imageDoctor=findViewById(R.id.imageDoctor);
        textName=findViewById(R.id.textName);
        txtMRN=findViewById(R.id.txtMRN);
        txtDateTime=findViewById(R.id.txtDateTime);
        txtViewHistory=findViewById(R.id.txtViewHistory);
        txtNewTeleCall=findViewById(R.id.txtNewTeleCall);
        layoutHead=findViewById(R.id.layoutHead);
        progressBar=findViewById(R.id.progressBar);
        cardViewAppointment=findViewById(R.id.cardViewAppointment);
        txtHeadData=findViewById(R.id.txtHeadData);
        txtTime=findViewById(R.id.txtTime);
        imgCallOnline=findViewById(R.id.imgCallOnline);
        btnPayment=findViewById(R.id.btnPayment);
        txtLastConsult=findViewById(R.id.last_consult);
        txtViewHold=findViewById(R.id.txtViewHold);
         // The appointment card starts hidden and is shown only by checkAppointmentStatus when an
         // appointment exists.
         cardViewAppointment.setVisibility(View.GONE);
        // Lays the family grid out in two columns.
        recyclerVwFamily.setLayoutManager(new GridLayoutManager(this,2));
        recyclerVwFamily.setHasFixedSize(true);

        layoutEmail = findViewById(R.id.tool_inbox);
        txtcount = findViewById(R.id.txtcount);
        imgAlert = findViewById(R.id.img_alert_notification);
        alertLayout = findViewById(R.id.layout_alert);
        alertLayout.setVisibility(View.VISIBLE);
        txtAlertCount = findViewById(R.id.alert_txtCount);
        layoutAlertCount = findViewById(R.id.layoutCount);
        inboxLayout = findViewById(R.id.layout_inbox);
        inboxLayout.setVisibility(View.VISIBLE);
        layoutInboxCount = findViewById(R.id.layoutInboxCount);

        findViewById(R.id.layoutArrowBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initControls()
    {
        layoutEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, InboxAlertActivity.class);
                // InboxAlertActivity is shared by both icons; the "type" extra ("messages" here,
                // "alert" below) chooses what it shows.
                intent.putExtra("type","messages");
                startActivity(intent);
            }
        });

        alertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent alert = new Intent(DashBoardActivity.this, InboxAlertActivity.class);
                alert.putExtra("type","alert");
                startActivity(alert);
            }
        });

        // The adapter starts empty; resetDatas later fills it with every member except the
        // selected one.
        familyMemberAdapter = new FamilyMemberAdapter(this, new ArrayList<>(),new FamilyMemberAdapter.OnFamilyEventListener(){
            @Override
            public void onItemTapped(Family family) {
                selectedFamilyMember = family;
                // Writes the tapped member into Session before resetDatas, because other screens
                // read the selection from there.
                Session.setSelectedPatientId(selectedFamilyMember.getPatientId());
                Session.setSelectedUserId(selectedFamilyMember.getUserId());
                Session.setSelectedMemberId(selectedFamilyMember.getUserId());
                Session.setSelectedMemberRelationship(selectedFamilyMember.getRelationName());

                // Tells the socket which member is now active.
                SocketConnection.changeStarHealthMember(selectedFamilyMember.getUserId());
                resetDatas();
            }

            @Override
            public void onAddNewTapped() {
                // A limit flag of "1" blocks adding a member and shows the server's message
                // instead.
                if (Session.getLimitExceed().equals("1")){
                    Toast.makeText(DashBoardActivity.this, Session.getLimitExceedMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(DashBoardActivity.this, AddNewFamilyMemberActivity.class));
                }

            }
        });
        recyclerVwFamily.setAdapter(familyMemberAdapter);
        txtNewTeleCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the tele-call and history screens need a selected member; taps are ignored
                // until the first fetch has picked one.
                if(selectedFamilyMember!=null) {
                    startActivity(new Intent(DashBoardActivity.this, TeleCallActivity.class));
                }
            }
        });
        txtViewHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedFamilyMember!=null) {
                    startActivity(new Intent(DashBoardActivity.this, PatientHistoryActivity.class));
                }
            }
        });
        // Builds the appointment the waiting room will use from appointmentCallNow and stores it
        // on the app instance before the waiting room screen is opened.
        imgCallOnline.setOnClickListener(v -> {
            if(selectedFamilyMember==null)
                return;
            Session.setCallToDoctor(true);
            // Points the session's selected user at the appointment's patient, which may differ
            // from the member selected in the grid.
            Session.setSelectedUserId(appointmentCallNow.getPatientUserId());
            Session.setDoctorName(appointmentCallNow.getDoctorName());
            MemberAppointment memberAppointment = new MemberAppointment();
            memberAppointment.setUserId(appointmentCallNow.getPatientUserId());
            memberAppointment.setName(appointmentCallNow.getPatientName());
            memberAppointment.setId(appointmentCallNow.getAppointmentId());
            memberAppointment.setDoctorUserId(appointmentCallNow.getDoctorUserId());
            memberAppointment.setStarDate(appointmentCallNow.getDateTime());
            memberAppointment.setBookingType(appointmentCallNow.getBookingType());
            memberAppointment.setIsCallInHold(appointmentCallNow.getHoldStatus());
            memberAppointment.setRemainingTime(appointmentCallNow.getRemainingTime());
            memberAppointment.setPatientId(appointmentCallNow.getPatientId());
            // The group-call session flag is true only for the exact string "true"; empty or other
            // values clear it.
            if(!TextUtils.isEmpty(appointmentCallNow.getGroupCallStatus()) && appointmentCallNow.getGroupCallStatus().contentEquals("true")) {
                Session.setGroupCallAppointment(true);
            } else {
                Session.setGroupCallAppointment(false);
            }
            TiaPerpheralApp.getInstance().setAppointmentData(memberAppointment);
            // The screen position passed on is the waiting-room order size plus two, as a string:
            // with three entries it is "5".
            startActivity(new Intent(DashBoardActivity.this, WaitingRoomConsulationActivity.class)
                    .putExtra("currentScreenPosition",String.valueOf(Session.getWaitingRoomOrder().size() + 2)));
        });
        cardViewAppointment.setOnClickListener(v -> {
            Intent appointmentsListIntent = new Intent(DashBoardActivity.this, AppointmentsListActivity.class)
                    .putExtra("organization_id", Session.getOrganizationId());
            startActivity(appointmentsListIntent);
        });
        btnPayment.setOnClickListener(v -> {
            // Opens the payment link in whatever app handles ACTION_VIEW for that URI; an empty
            // link makes the tap do nothing.
            if(!TextUtils.isEmpty(appointmentCallNow.getPaymentLink()))
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appointmentCallNow.getPaymentLink())));
        });
    }
    /**
     * Redraws the dashboard for selectedFamilyMember and stores it in Session; the caller must
     * have set that field, as every caller here does.
     */
    private void resetDatas()
    {
        Session.setSelectedMember(selectedFamilyMember);
        textName.setText(selectedFamilyMember.getFirstName()+ " " + selectedFamilyMember.getLastName());
        Session.setSelectedMemberId(selectedFamilyMember.getUserId());
        // An empty MRN clears the field so that an earlier member's value is not left showing.
        if(!TextUtils.isEmpty(selectedFamilyMember.getMrn())) {
            txtMRN.setText(selectedFamilyMember.getMrn());
        } else{
            txtMRN.setText("");
        }
        if(!TextUtils.isEmpty(selectedFamilyMember.getProfileImage())) {
            // The default profile drawable serves both as the placeholder while loading and as the
            // fallback if the load fails.
            RequestOptions imagePlaceHolderRequestOption = new RequestOptions()
                    .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_profile_image))
                    .error(ContextCompat.getDrawable(this, R.drawable.ic_profile_image));
            Glide.with(getApplicationContext())
                    .load(selectedFamilyMember.getProfileImage())
                    .apply(imagePlaceHolderRequestOption).into(imageDoctor);
        } else{
            imageDoctor.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_profile_image));
        }

        if(!TextUtils.isEmpty(selectedFamilyMember.getLastVisitDate())) {
            // Converts the last visit from UTC "yyyy-MM-dd HH:mm:ss" to "MM-dd-yyyy HH:mm" for
            // display.
            txtLastConsult.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", selectedFamilyMember.getLastVisitDate(), "MM-dd-yyyy HH:mm"));
        } else{
            txtLastConsult.setText("");
        }

        // Refreshes both badges from Session, which onFetchPatientsSuccess has updated just
        // before.
        setcount();
        setAlertCount();
        // The grid shows every family member except the selected one
        ArrayList<Family> newList = new ArrayList<>();
        // Matches on patient id against the full list, which itself is left unchanged. With A
        // (provider), B and C and A selected, the grid shows B and C. Tapping B gives A and C.
        for (int i = 0; i < familyMembersArray.size(); i++){
            if (!familyMembersArray.get(i).getPatientId().contentEquals(selectedFamilyMember.getPatientId())){
                newList.add(familyMembersArray.get(i));
            }
        }

        familyMemberAdapter.update(newList);
        familyMemberAdapter.notifyDataSetChanged();

    }

    /**
     * Seconds left on the hold countdown shown in txtViewHold.
     */
    int countDownData = 0;
    private Handler timerHandler = new Handler();
    /**
     * Each run shows the remaining seconds, lowers the count by one, and posts itself again after
     * 1000 ms. Starting at 3 it shows 3, 2 and 1 a second apart, then hides the text on the run
     * that finds zero.
     */
    Runnable countDownrunnable = new Runnable() {

        @Override
        public void run() {
            if (countDownData > 0) {
                txtViewHold.setText(("On hold " + countDownData + "sec"));
                --countDownData;
                timerHandler.postDelayed(this, 1000);
            } else {
                txtViewHold.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void showErrorMessage(String errorMessage) {
        progressBar.setVisibility(View.GONE);
        recyclerVwFamily.setVisibility(View.VISIBLE);
        showToast(errorMessage);
    }

    @Override
    public void onFetchPatientsSuccess(FamilyMemberMaster memberMaster) {

        // Asks for appointments first; their result arrives through onFetchPatientsAppointMents,
        // while the card is hidden below until then.
        patientListPresenter.getPatientAppointments();
        progressBar.setVisibility(View.GONE);
        recyclerVwFamily.setVisibility(View.VISIBLE);
        cardViewAppointment.setVisibility(View.GONE);
        // Stores the counts and limit flags in Session, where setcount, setAlertCount and
        // onAddNewTapped read them.
        Session.setInboxCount(memberMaster.getInboxUnreadCount());
        Session.setAlertCount(memberMaster.getAlertUnreadCount());
        Session.setLimitExceed(memberMaster.getLimitExceed());
        Session.setLimitExceedMessage(memberMaster.getLimitExceedMessage());
        // Rebuilds the list with the provider at index 0 followed by the dependents, so index 0 is
        // always the provider.
        familyMembersArray = new ArrayList<>();
        familyMembersArray.add(memberMaster.getProviderDetails());
        familyMembersArray.addAll(memberMaster.getDependentDetails());
        if(familyMembersArray!=null)
        {
            layoutHead.setVisibility(View.VISIBLE);
            // Each successful fetch selects the provider again, replacing any member chosen
            // earlier.
            selectedFamilyMember = familyMembersArray.get(0);
            Session.setSelectedPatientId(selectedFamilyMember.getPatientId());
            Session.setSelectedUserId(selectedFamilyMember.getUserId());
            Session.setSelectedMemberRelationship(selectedFamilyMember.getRelationName());
            SocketConnection.changeStarHealthMember(selectedFamilyMember.getUserId());
            resetDatas();

        }


    }
}
