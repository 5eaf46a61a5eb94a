package com.bravevel.caretel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.starhealth.ChatPDFImageViewActivity;
import com.bravevel.caretel.activities.JitsyVideoViewActivity;
import com.bravevel.caretel.activities.care.UserAgreementActivity;
import com.bravevel.caretel.activities.waitingroom.PdfStorageViewsActivity;
import com.bravevel.caretel.activities.waitingroom.VirtualWaitingRoomActivity;
import com.bravevel.caretel.activities.waitingroom.WaitingPatientFaceVerificationActivity;
import com.bravevel.caretel.activities.waitingroom.WaitingPatientIntakeActivity;
import com.bravevel.caretel.activities.waitingroom.WaitingPatientVerificationActivity;
import com.bravevel.caretel.activities.waitingroom.WaitingPhysicianDetailsActivity;
import com.bravevel.caretel.activities.waitingroom.WaitingRoomConsulationActivity;
import com.bravevel.caretel.activities.waitingroom.WaitingRoomFaceCaptureActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A8: the virtual waiting room, step by step, in the order the organisation sets (Session.getWaitingRoomOrder). */
public class WaitingRoomTest extends AppTest {

    @Before
    public void deviceHasCameraAndMimeTypes() {
        // Registers a front-facing camera so the selfie capture screen in a8_05 has a camera to
        // open on the emulated device.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        // These extension-to-type mappings for pdf, jpg and txt are added to the emulated
        // MimeTypeMap. a8_03 expects a .txt pick to be refused and a .pdf pick to be accepted, and
        // that check runs on the picked file's extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        // Granted up front so the camera and file steps go straight to their work instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static <V extends View> java.util.List<V> views(View root, Class<V> type) {
        // Delegates to RegistrationTest so all screen tests collect views and start activities the
        // same way.
        return RegistrationTest.views(root, type);
    }

    private static <A extends Activity> A start(Class<A> type, Intent intent) {
        return RegistrationTest.start(type, intent);
    }

    /**
     * Signs in and books the next free slot of the free doctor for the account holder, then hands
     * the appointment to the waiting room as its starter (the left-out starhealth dashboard) did.
     */
    protected static MemberAppointment signInWithAppointment() {
        // Sign-in comes first because the booking and listing calls below send
        // Session.getUserId().
        signIn();
        ZoneId zone = ZoneId.of(Utils.getTimeZone());
        LocalDateTime slot = LocalDateTime.now(zone).withSecond(0).withNano(0);
        // Rounds up to the next half hour in the app's time zone. At 10:17 the minute is below 30,
        // so the slot is 10:30 in the same hour. At 10:45 it becomes minute 0 and one hour is
        // added, giving 11:00.
        slot = slot.withMinute(slot.getMinute() < 30 ? 30 : 0).plusHours(slot.getMinute() < 30 ? 0 : 1);
        // One-element arrays let the anonymous callbacks write results that the loop and waitFor
        // can read, since captured locals must be effectively final.
        String[] bookingId = {null};
        // Tries at most 8 half-hour slots (four hours ahead). It stops as soon as a booking
        // succeeds or the account already has an appointment with doctor 11. That
        // existing-appointment check is a full server round trip on every pass, so a test run that
        // already booked reuses its booking.
        for (int i = 0; i < 8 && bookingId[0] == null && upcomingWithFreeDoctor() == null; i++, slot = slot.plusMinutes(30)) {
            HashMap<String, String> booking = new HashMap<>();
            booking.put("user_id", Session.getUserId());
            booking.put("patient_id", "2001");
            booking.put("doctor_id", "11");
            booking.put("booking_date", slot.toLocalDate().toString());
            // LocalTime.toString drops zero seconds, so "10:30" plus ":00" gives the "10:30:00"
            // the server is sent.
            booking.put("booking_time", slot.toLocalTime().toString() + ":00");
            booking.put("time_zone", Utils.getTimeZone());
            boolean[] answered = {false};
            DataManager.getDataManager().saveAppointment(booking, new RetrofitCallback<MemberAppointment>() {
                @Override
                public void onSuccess(MemberAppointment response) {
                    // Any non-null value marks success and ends the loop; the booking's own id is
                    // not needed, because the appointment is read back from the list below.
                    bookingId[0] = "";
                    answered[0] = true;
                }

                @Override
                public void onError(String error) {
                    // An error, such as a slot that cannot be booked, only ends the wait, so the
                    // loop moves on to the next half hour.
                    answered[0] = true;
                }
            });
            // Blocks until either callback has run, so each booking finishes before the next slot
            // or the final lookup.
            waitFor(() -> answered[0]);
        }
        // Reads the appointment back from the server's list. If no slot could be booked and none
        // existed, null is stored and returned.
        MemberAppointment[] upcoming = {upcomingWithFreeDoctor()};
        // Stored in the application object because the waiting room screens take the appointment
        // from there, not from an intent.
        TiaPerpheralApp.getInstance().setAppointmentData(upcoming[0]);
        return upcoming[0];
    }

    /** The account's earliest booked appointment with the free doctor, or null. */
    private static MemberAppointment upcomingWithFreeDoctor() {
        MemberAppointment[] upcoming = {null};
        boolean[] answered = {false};
        HashMap<String, String> list = new HashMap<>();
        list.put("user_id", Session.getUserId());
        DataManager.getDataManager().fetchTeleAppointments(list, new RetrofitCallback<MemberAppointment>() {
            @Override
            public void onSuccess(MemberAppointment response) {
                // Keeps the appointment with doctor 11 whose start date is smallest by string
                // order, skipping entries with no start date.
                for (MemberAppointment a : response.getUpcomingAppointmentList()) {
                    if ("11".equals(a.getDoctorId()) && a.getStarDate() != null && !a.getStarDate().isEmpty()
                            && (upcoming[0] == null || a.getStarDate().compareTo(upcoming[0].getStarDate()) < 0)) {
                        upcoming[0] = a;
                    }
                }
                answered[0] = true;
            }

            @Override
            public void onError(String error) {
                answered[0] = true;
            }
        });
        // Waits for either callback. On error, or when no appointment matches, the result stays
        // null.
        waitFor(() -> answered[0]);
        return upcoming[0];
    }

    private static <A extends Activity> A step(Class<A> type, String position) {
        // Opens a step screen as the previous step would, carrying only its position in the
        // organisation's step order.
        return start(type, new Intent().putExtra("currentScreenPosition", position));
    }

    private static int progress(Activity step) {
        // The progress bar every step screen shares; the tests compare its value with the step's
        // place in the order.
        return ((ProgressBar) step.findViewById(R.id.progressBarEntryRoom)).getProgress();
    }

    private static File file(String name, String content) throws IOException {
        // Files go into the app's cache directory and overwrite any earlier file of the same name,
        // so a8_03 can write notes.txt twice.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes());
        }
        return f;
    }

    /** The attachment sheet's "documents" entry, then the picker answers with the file. */
    private static void pickDocument(WaitingPatientVerificationActivity screen, File picked) {
        // The upload button opens a bottom sheet; the latest dialog is taken as that sheet.
        click(screen, R.id.btnUpload);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // press returns whether a click listener handled the tap, so the assertion fails if the
        // documents entry does nothing.
        assertTrue(press(sheet.findViewById(R.id.layoutDocuments)));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Answers the chooser the screen started with RESULT_OK and a file Uri, as a system picker
        // would return the chosen document.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void a8_01_a8_02_welcomeTellsDoctorThenPhysicianDetails() {
        MemberAppointment appointment = signInWithAppointment();
        VirtualWaitingRoomActivity welcome = start(VirtualWaitingRoomActivity.class, new Intent());
        // The welcome screen records the appointment id in Session once it has loaded; the test
        // waits for that before reading its texts.
        waitFor(() -> appointment.getId().equals(Session.getLastAppointmentId()));
        assertTrue(screenText(welcome).contains(text(R.string.your_consultation_begins)));
        // Organisation 1 sets three entries in the waiting room order.
        assertEquals(3, Session.getWaitingRoomOrder().size());
        click(welcome, R.id.btnStart);
        WaitingPhysicianDetailsActivity physician = next(welcome, WaitingPhysicianDetailsActivity.class);
        // Start leads to position "2"; a8_stepsFollowTheChosenOrganisationsOrder checks the same
        // transition under another organisation.
        assertEquals("2", physician.getIntent().getStringExtra("currentScreenPosition"));
        // The doctor's name and degrees come from the server asynchronously, so the test waits for
        // the name before checking the rest.
        waitFor(() -> screenText(physician).contains("Dr. Meera Iyer"));
        assertTrue(screenText(physician).contains("MBBS, MD"));
        assertEquals(25, progress(physician));
        click(physician, R.id.btnNext);
        WaitingPatientVerificationActivity verification = next(physician, WaitingPatientVerificationActivity.class);
        assertEquals("3", verification.getIntent().getStringExtra("currentScreenPosition"));
    }

    @Test
    public void a8_03_a8_04_a8_12_idProofUploadAndView() throws Exception {
        signInWithAppointment();
        WaitingPatientVerificationActivity verification = step(WaitingPatientVerificationActivity.class, "3");
        Spinner types = verification.findViewById(R.id.spinnerIdTypes);
        // Waits until the ID types have arrived from the server; more than one entry is needed
        // because index 1 is chosen below.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        // With the first entry still selected, Next is refused with the select-ID toast. The type
        // is checked before the proof, and only then is the missing-upload toast shown.
        click(verification, R.id.btnNext);
        assertEquals(text(R.string.please_select_id_type), toast());
        types.setSelection(1);
        click(verification, R.id.btnNext);
        assertEquals(text(R.string.please_upload_id_proof), toast());

        pickDocument(verification, file("notes.txt", "not a proof"));
        // A text file is refused, and the toast text is a literal rather than a string resource.
        assertEquals("Invalid File", toast());
        pickDocument(verification, file("aadhaar.pdf", "%PDF-1.4 proof"));
        // An accepted PDF shows its preview icon, which opens the local copy in
        // PdfStorageViewsActivity.
        assertEquals(View.VISIBLE, verification.findViewById(R.id.imgPdfReceive).getVisibility());
        click(verification, R.id.imgPdfReceive);
        PdfStorageViewsActivity local = next(verification, PdfStorageViewsActivity.class);
        assertTrue(local.getIntent().getStringExtra("pdf_file").endsWith("aadhaar.pdf"));
        // a wrong pick afterwards keeps the PDF as the proof
        pickDocument(verification, file("notes.txt", "not a proof"));
        assertEquals("Invalid File", toast());

        click(verification, R.id.btnNext);
        // Type and proof are both present, so Next moves on to face verification.
        next(verification, WaitingPatientFaceVerificationActivity.class);

        // back on the step later: the saved proof is shown and opens in the viewer
        WaitingPatientVerificationActivity again = step(WaitingPatientVerificationActivity.class, "3");
        waitFor(() -> again.findViewById(R.id.imgPdfReceive).getVisibility() == View.VISIBLE);
        click(again, R.id.imgPdfReceive);
        ChatPDFImageViewActivity viewer = next(again, ChatPDFImageViewActivity.class);
        assertTrue(viewer.getIntent().getStringExtra("filePath").endsWith(".pdf"));
    }

    @Test
    public void a8_05_a8_06_selfieCapturedAndUploaded() {
        signInWithAppointment();
        // Face verification is started with the same position "3" as the ID step, so both screens
        // count as one step of the order.
        WaitingPatientFaceVerificationActivity face = step(WaitingPatientFaceVerificationActivity.class, "3");
        // Waits until the last request in the server log is the identity fetch, so the screen's
        // own load has finished before any click.
        waitFor(() -> server.log().get(server.log().size() - 1).contains("fetchPatientIdentity"));
        click(face, R.id.btnNext);
        // Without a photo, Next shows the same upload-proof toast as the ID step.
        assertEquals(text(R.string.please_upload_id_proof), toast());

        click(face, R.id.btnCapture);
        Intent toCamera = shadowOf(face).getNextStartedActivity();
        assertEquals(WaitingRoomFaceCaptureActivity.class.getName(), toCamera.getComponent().getClassName());
        // Robolectric does not launch the started activity by itself, so the test starts the
        // capture screen and carries its result back below.
        WaitingRoomFaceCaptureActivity capture = start(WaitingRoomFaceCaptureActivity.class, new Intent());
        click(capture, R.id.imgCameraBtn);
        // The capture screen writes the photo and finishes with a result holding its file path;
        // the test waits for the finish.
        waitFor(capture::isFinishing);
        Intent photo = shadowOf(capture).getResultIntent();
        assertTrue(new File(photo.getStringExtra("filePath")).isFile());
        // Delivering the photo as the camera request's result is what lets Next proceed to the
        // intake forms at position "4".
        shadowOf(face).receiveResult(toCamera, Activity.RESULT_OK, photo);

        click(face, R.id.btnNext);
        WaitingPatientIntakeActivity intake = next(face, WaitingPatientIntakeActivity.class);
        assertEquals("4", intake.getIntent().getStringExtra("currentScreenPosition"));
    }

    @Test
    public void a8_07_a8_08_intakeFormsAsTabs() throws Exception {
        MemberAppointment appointment = signInWithAppointment();
        // An ActivityController is used instead of the shared start helper so the screen can be
        // recreated below, as on a rotation.
        org.robolectric.android.controller.ActivityController<WaitingPatientIntakeActivity> turned = org.robolectric.Robolectric.buildActivity(WaitingPatientIntakeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WaitingPatientIntakeActivity.class).putExtra("currentScreenPosition", "4")).setup();
        // The first instance has to load its forms before the recreation, so the test exercises a
        // screen that already showed them.
        waitFor(() -> views(turned.get().findViewById(R.id.viewpager), RadioButton.class).size() > 0);
        // the device turned: the screen is made again, with its forms, and saves as before
        WaitingPatientIntakeActivity intake = turned.recreate().get();
        waitFor(() -> views(intake.findViewById(R.id.viewpager), RadioButton.class).size() > 0);
        assertEquals(75, progress(intake));
        assertTrue(screenText(intake).contains("Pre-consultation questionnaire"));
        // Only forms of the appointment's doctor (11) are shown.
        assertFalse(screenText(intake).contains("Allergy questionnaire")); // another doctor's (12) intake form
        View form = intake.findViewById(R.id.viewpager);
        views(form, EditText.class).get(0).setText("Headache");
        views(form, RadioButton.class).get(0).setChecked(true);
        // The view pager can hold several save buttons, one per form page, so only the visible one
        // is pressed.
        press(views(form, View.class).stream().filter(v -> v.getId() == R.id.btnSave && v.isShown()).findFirst().get());
        // The server logs each form save with its status and form title; this line shows the
        // recreated screen saved the first form.
        waitFor(() -> server.log().stream().anyMatch(l -> l.contains("saveFormDatas -> 200 Pre-consultation questionnaire")));
        // the typed complaint is stored (the form shows no field besides the questions' own)
        assertTrue(HomeTest.post("fetchFormDetails", "form_id=F2&patient_id=" + appointment.getPatientId()).contains("\"Headache\""));
        click(intake, R.id.btnNext);
        WaitingRoomConsulationActivity consultation = next(intake, WaitingRoomConsulationActivity.class);
        assertEquals("5", consultation.getIntent().getStringExtra("currentScreenPosition"));
    }

    @Test
    public void a8_09_a8_10_consultationStartsWhenDoctorIsReady() {
        signInWithAppointment();
        // With consent forms on, starting the call leads first to the user agreement screen.
        Session.setConsentFormEnable("1");
        // a slow (EDGE) mobile network: the hint says so
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        WaitingRoomConsulationActivity consultation = step(WaitingRoomConsulationActivity.class, "5");
        TextView hint = consultation.findViewById(R.id.netQuality);
        assertTrue(hint.isShown() && hint.getText().length() > 0);
        assertEquals(100, progress(consultation));
        // The start button is enabled only once the screen learns the doctor is ready, which
        // happens asynchronously.
        waitFor(() -> consultation.findViewById(R.id.btnStartCall).isEnabled());
        click(consultation, R.id.btnVideo);
        // The video toggle hides the camera preview with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, consultation.findViewById(R.id.cameraViewFrameLayout).getVisibility());
        click(consultation, R.id.btnStartCall);
        UserAgreementActivity consent = next(consultation, UserAgreementActivity.class);
        // The agreement screen is told it was opened for an appointment call.
        assertTrue(consent.getIntent().getBooleanExtra("appointmentCall", false));
    }

    @Test
    public void a8_11_groupCallOpensJitsi() {
        signInWithAppointment();
        // With consent off and a group call, Start goes straight to the Jitsi screen with its
        // conference options.
        Session.setConsentFormEnable("0");
        Session.setGroupCallAppointment(true);
        try {
            WaitingRoomConsulationActivity consultation = step(WaitingRoomConsulationActivity.class, "5");
            waitFor(() -> consultation.findViewById(R.id.btnStartCall).isEnabled());
            click(consultation, R.id.btnStartCall);
            JitsyVideoViewActivity call = next(consultation, JitsyVideoViewActivity.class);
            assertTrue(call.getIntent().hasExtra("JitsiMeetConferenceOptions"));
        } finally {
            // Session outlives the test, so the group-call flag is cleared even when an assertion
            // fails.
            Session.setGroupCallAppointment(false);
        }
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void a8_stepsFollowTheChosenOrganisationsOrder() {
        MemberAppointment appointment = signInWithAppointment();
        com.bravevel.caretel.activities.starhealth.OrganizationListActivity organizations =
                start(com.bravevel.caretel.activities.starhealth.OrganizationListActivity.class, new Intent().putExtra("from_settings", true));
        // Picks the second organisation in the list and confirms the change; the test waits until
        // Session holds organisation "2".
        press(row(organizations, R.id.recyclerView, 1).findViewById(R.id.cardView));
        click(organizations, R.id.btnChange);
        waitFor(() -> "2".equals(Session.getOrganizationId()));
        // The appointment is set again after the switch, before the welcome screen reads it.
        TiaPerpheralApp.getInstance().setAppointmentData(appointment);
        try {
            VirtualWaitingRoomActivity welcome = start(VirtualWaitingRoomActivity.class, new Intent());
            // Waits for organisation 2's messages to load into Session before pressing Start.
            waitFor(() -> Session.getMessageEnable().contains("Children"));
            click(welcome, R.id.btnStart);
            WaitingPhysicianDetailsActivity physician = next(welcome, WaitingPhysicianDetailsActivity.class);
            assertEquals(33, progress(physician));
            click(physician, R.id.btnNext);
            // organisation 2 has no ID check: straight to the intake forms, then the consultation
            WaitingPatientIntakeActivity intake = next(physician, WaitingPatientIntakeActivity.class);
            // Without the ID step, every later step moves up one position: intake is "3" here
            // instead of "4", and the consultation is "4" instead of "5".
            assertEquals("3", intake.getIntent().getStringExtra("currentScreenPosition"));
            click(intake, R.id.btnNext);
            WaitingRoomConsulationActivity consultation = next(intake, WaitingRoomConsulationActivity.class);
            assertEquals("4", consultation.getIntent().getStringExtra("currentScreenPosition"));
        } finally {
            // Puts organisation "1" back in Session so later tests see the default order.
            Session.setOrganizationId("1");
        }
    }
}
