/*
 * Application subclass that holds process-wide state: static handles to itself and its context,
 * shared patient, search-result, contact and contact-group lists, and the current call event and
 * appointment. onCreate stores the static references, has initializeInstance create the empty
 * lists, then constructs a Session and sets all its call-state flags to false, so no call state
 * carries over into a new process. The list getters return shallow clones, so callers can change
 * their copy's order or size without touching the shared list, though the Patient and Contact
 * objects inside are shared. setSocketConnection starts SocketService when a caller asks for it.
 */
package com.bravevel.caretel.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.bravevel.caretel.Services.SocketService;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.CallEvent;
import com.bravevel.caretel.models.Contact;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.models.Patient;

import java.util.ArrayList;

public class TiaPerpheralApp extends Application {
    public static Intent intentService;
    public static Context appContext;
    private static TiaPerpheralApp sInstance;
    public static Activity currentActivity;

    public ArrayList<Patient> patientArrayList;
    public ArrayList<Contact> contactArrayList;
    public ArrayList<Contact> contactGroupArrayList;
    public CallEvent callEvent;
    /**
     * The appointment the waiting room screens work on, set when the user enters it from the
     * dashboard.
     */
    public MemberAppointment appointmentData;
    public static int TIME = 0;

    public static boolean TIMER_STATUS = false;
    public static Handler handler = new Handler();
    public ArrayList<Patient> patientSearchResultArrayList;

    @Override
    public void onCreate() {
        super.onCreate();

        TiaPerpheralApp.appContext = this;
        TiaPerpheralApp.sInstance = this;
        // sInstance must be assigned first, since this call goes through it.
        sInstance.initializeInstance();

        Log.d("caretelsocket", "StrokeTeamApp : onCreate...");

        new Session(appContext);

        Log.d("caretelsocket", "StrokeTeamApp : Session...");

        Session.setIsCalling(false);
        Session.setIsNormalCallFromWeb(false);
        Session.setIsCallForwarding(false);
        Session.setCallFromWebRR(false);
        Session.setCallFromRC(false);
        Session.setCallToDoctor(false);
    }

    public static Context getAppContext() {
        return TiaPerpheralApp.appContext;
    }

    public static TiaPerpheralApp getInstance() {
        return TiaPerpheralApp.sInstance;
    }

    public void setSocketConnection(){
        // Each call replaces the static intent and asks the system to start the service again, and
        // a service that is already running then gets another onStartCommand.
        intentService = new Intent(getApplicationContext(), SocketService.class);
        startService(intentService);
    }
    public void initializeInstance() {
        appContext = getApplicationContext();
        patientArrayList = new ArrayList<Patient>();
        patientSearchResultArrayList = new ArrayList<Patient>();
        contactArrayList = new ArrayList<Contact>();
        contactGroupArrayList = new ArrayList<Contact>();
    }
    public void clearContactList() {
        // Assigns a fresh empty list, and lists handed out earlier by getContactList are clones
        // that keep their entries.
        this.contactArrayList=new ArrayList<>();
    }

    public void insertToContactList(ArrayList<Contact> contact) {
        contactArrayList.addAll(contact);
    }

    public ArrayList<Contact> getContactList() {
        return (ArrayList<Contact>) contactArrayList.clone();
    }

    public void clearContactCategoryList() {
        this.contactGroupArrayList=new ArrayList<>();
    }

    /**
     * Wraps the given groups with an "ALL" entry with an empty group id first and a "SCHEDULED"
     * entry with id "scheduled" last, so two groups give ALL, group1, group2, SCHEDULED. Each call
     * appends, so calling again without clearContactCategoryList leaves two ALL and two SCHEDULED
     * entries.
     */
    public void insertToContactCategoryList(ArrayList<Contact> contact) {
        //insert to ALL at first
        Contact contact1 = new Contact();
        contact1.setGroupId("");
        contact1.setGroupName("ALL");
        contactGroupArrayList.add(contact1);

        contactGroupArrayList.addAll(contact);

        //add 'Scheduled' to last place
        Contact contact2 = new Contact();
        contact2.setGroupId("scheduled");
        contact2.setGroupName("SCHEDULED");
        contactGroupArrayList.add(contact2);
    }

    public ArrayList<Contact> getContactCategoryList() {
        return (ArrayList<Contact>) contactGroupArrayList.clone();
    }

    public CallEvent getCallEvent() {
        return callEvent;
    }

    public void setCallEvent(CallEvent callEvent) {
        this.callEvent = callEvent;
    }

    public MemberAppointment getAppointmentData() {
        return appointmentData;
    }

    public void setAppointmentData(MemberAppointment appointmentData) {
        this.appointmentData = appointmentData;
    }

    /**
     * Appends to the existing patients, unlike insertToSearchPatientList, which replaces all
     * earlier search results.
     */
    public void insertToPatientList(ArrayList<Patient> patients) {
        patientArrayList.addAll(patients);
    }

    public ArrayList<Patient> getPatientList() {
        return (ArrayList<Patient>) patientArrayList.clone();
    }

    public void clearSearchPatientList() {
        patientSearchResultArrayList = new ArrayList<>();
    }

    public void insertToSearchPatientList(ArrayList<Patient> patients) {
        patientSearchResultArrayList.clear();
        patientSearchResultArrayList.addAll(patients);
    }

    public ArrayList<Patient> getPatientSearchList() {
        return (ArrayList<Patient>) patientSearchResultArrayList.clone();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
