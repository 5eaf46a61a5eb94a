/*
 * Serves as the waiting room's entry screen, showing the organization's welcome message and the
 * consultation start time; the start button hands off to the shared waiting-room navigation. On
 * creation it tells the server once per appointment that the patient has arrived, using the last
 * appointment id stored in Session to avoid repeat alerts. Each time the screen becomes visible it
 * reloads the organization settings into Session, and later steps of the flow read them from
 * there.
 */
package com.bravevel.caretel.activities.waitingroom;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.ConcentForm;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.material.button.MaterialButton;

import java.util.HashMap;

public class VirtualWaitingRoomActivity extends BaseActivity {

    //   declaring MaterialButton
    private MaterialButton btnStart;
    //    declaring TextView
    private TextView txtConsultation, txtConsutationDet;
    private String welcomMsg;
    /**
     * Fixed step value handed to waitingRoomNavigation when Start is tapped.
     */
    private String currentScreenPosition = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_waiting_room);
        setToolBar(getString(R.string.virtual_WaitingRoom));

        //create the footer bar
        setBottomNavigation(2);

        //initializing views
        initViews();
        //initializing callbacks
        initControls();
        // Alerts only when the current appointment differs from the one last alerted. The stored
        // id changes only after a successful alert, so a failed call is tried again on the next
        // visit.
        if (TiaPerpheralApp.getInstance().getAppointmentData() != null
                && !Session.getLastAppointmentId().equals(TiaPerpheralApp.getInstance().getAppointmentData().getId()))
            alertPatientInWaitingRoom();


    }

    @Override
    protected void onStart() {
        super.onStart();
        saveOrganization();
    }

    //   initializing views
    private void initViews() {
        btnStart = findViewById(R.id.btnStart);
        txtConsultation = findViewById(R.id.txtConsultation);
        txtConsutationDet = findViewById(R.id.txtConsutationDet);
    }

    //   initializing callbacks
    private void initControls() {

        btnStart.setOnClickListener(v -> {
            waitingRoomNavigation(currentScreenPosition);
        });

        welcomMsg = Session.getMessageEnable();
        // initControls runs in onCreate, before onStart triggers saveOrganization, so this reads
        // the welcome message saved by an earlier request. An empty value falls back to the
        // default welcome note.
        if (!Session.getMessageEnable().contentEquals("")) {

            txtConsutationDet.setText(Session.getMessageEnable());
        } else
            txtConsutationDet.setText(getResources().getString(R.string.welcome_note));

        // The start time is parsed with the 24-hour pattern and printed with "hh:mm a", so a
        // stored time part of 14:05:00 shows in 12-hour form with an AM/PM marker. Without
        // appointment data the text is left unchanged.
        if (TiaPerpheralApp.getInstance().getAppointmentData() != null)
            txtConsultation.setText(getResources().getString(R.string.your_consultation_begins) + " "
                    + Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", TiaPerpheralApp.getInstance()
                    .getAppointmentData().getStarDate(), "hh:mm a"));


    }

    /**
     * Sends the appointment's doctor and patient ids to the server; errors are ignored.
     */
    public void alertPatientInWaitingRoom() {
        HashMap<String, String> map = new HashMap<>();
        map.put("doctor_id", TiaPerpheralApp.getInstance().getAppointmentData().getDoctorId());
        map.put("patient_id", TiaPerpheralApp.getInstance().getAppointmentData().getPatientId());
        DataManager.getDataManager().getAlertPatientInWaitingRoom(map, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Session.setLastAppointmentId(TiaPerpheralApp.getInstance().getAppointmentData().getId());
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Posts the user and organization with doctor_id "0" while a loading dialog is shown. The
     * response's organization settings are copied into Session for the rest of the flow: waiting
     * room order, visit subtypes, the consent form and its flag, terms, chat, broadcast call,
     * welcome message, registration and directory flags, and session limits. Because it runs on
     * every onStart, returning to this screen refreshes them.
     */
    private void saveOrganization() {
        HashMap<String, String> map = new HashMap<>();
        map.put("doctor_id", "0");
        map.put("user_id", Session.getUserId());
        map.put("organization_id", Session.getOrganizationId());
        showLoading(this, getResources().getString(R.string.msg_please_wait));

        DataManager.getDataManager().saveDoctorOrganization(map, new RetrofitCallback<ConcentForm>() {
            @Override
            public void onSuccess(ConcentForm data) {
                hideLoading();

                Session.setWaitingRoomOrder(data.getWaitingRoomOrderArray());
                Session.setVisitTypeStatus(data.getVisitsubtypes());
                Session.setConcentForm(data.getConcentForm());
                Session.setMaxSessions(data.getMaxSessions());
                Session.setMultipleAppointments(data.getMultipleAppointments());
                Session.setConsentFormEnable(data.getConcentFormEnable());
                Session.setTerms(data.getTermsAndConditions());
                Session.setBroadcastCallEnable(data.getBroadCastCallEnable());
                Session.setChatEnable(data.getChatEnable());
                Session.setMessageEnable(data.getWelcomeScreenMessage());
                Session.setDetailedRegistration(data.getDetailedRegistrationForm());
                Session.setDirectoryEnabled(data.getDirectoryEnabled());

                Log.d("starhealthsocket", "ChatEnable: " + Session.getChatEnable());

                Log.d("starhealthsocket", "setOrganizationId: " + Session.getOrganizationId());
            }

            @Override
            public void onError(String error) {
                showToast(error);
                hideLoading();
            }
        });
    }
}
