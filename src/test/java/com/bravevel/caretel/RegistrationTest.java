/*
 * Robolectric tests that drive the registration screens end to end: manual, card-reader and QR
 * registration, emergency patient details, the detailed form, switching organisation, dynamic
 * consent forms and their PDF downloads, the help screen and changing the account's mobile number.
 * Each test builds or reaches a screen through a few local helpers: views walks a view tree,
 * fromMenu goes through the dashboard menu, start launches an activity with an intent, and later
 * moves the clock. Tests then check toasts, the intents of the screens that open next, values held
 * in Session and lines in the server log. Session and the server are shared between tests, so the
 * number-changing test puts the seeded mobile number back in a finally block.
 */
package com.bravevel.caretel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.AddNewPatientActivity;
import com.bravevel.caretel.activities.AppointmentListActivity;
import com.bravevel.caretel.activities.CardReaderRegisterActivity;
import com.bravevel.caretel.activities.EditDynamicActivity;
import com.bravevel.caretel.activities.ManualRegistrationActivity;
import com.bravevel.caretel.activities.PatientDetailsAddActivity;
import com.bravevel.caretel.activities.PatientSelectionActivity;
import com.bravevel.caretel.activities.QRCodeRegistrationActivity;
import com.bravevel.caretel.activities.ChangeMobileNumber.MobileNumberChangeActivity;
import com.bravevel.caretel.activities.ChangeMobileNumber.MobileNumberSubmitActivity;
import com.bravevel.caretel.activities.ChangeMobileNumber.MobileNumberVerificationActivity;
import com.bravevel.caretel.activities.care.AppointmentActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.care.GenerateOTPActivity;
import com.bravevel.caretel.activities.care.NavigationMenuActivity;
import com.bravevel.caretel.activities.care.OTPAuthenticationActivity;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.activities.starhealth.DetailedRegistrationFormActivity;
import com.bravevel.caretel.activities.starhealth.DownLoadTermsConditionActivity;
import com.bravevel.caretel.activities.starhealth.DynamicFormActivity;
import com.bravevel.caretel.activities.starhealth.HelpActivity;
import com.bravevel.caretel.activities.starhealth.OrganizationListActivity;
import com.bravevel.caretel.activities.starhealth.PdfDownloaderActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.CardUser;
import com.bravevel.caretel.models.User;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A7: registration, organisations, dynamic consent forms and the mobile-number change. */
public class RegistrationTest extends AppTest {

    /** Every view of a type under root, in layout order. */
    protected static <V extends View> List<V> views(View root, Class<V> type) {
        // Walks the tree depth first and adds the root before its children, so list indexes follow
        // layout order; the tests rely on this when they take fields.get(0) as the first field on
        // screen.
        List<V> out = new ArrayList<>();
        // The root itself is included when it matches, so asking for a ViewGroup type also returns
        // the root.
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        // A leaf view that is not a ViewGroup ends the recursion with at most itself in the list.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The bottom tab "menus" of the dashboard, then a drawer-menu entry of the menu screen. */
    protected static <A extends Activity> A fromMenu(DashBoardActivity dash, int menuId, Class<A> expected) {
        ((BottomNavigationView) dash.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.menus);
        // Selecting the menus tab is expected to open the menu screen; the drawer entry is then
        // clicked there and the screen it opens is returned.
        NavigationMenuActivity menu = next(dash, NavigationMenuActivity.class);
        click(menu, menuId);
        return next(menu, expected);
    }

    /** The text answer of a dynamic form (its EditText carries its question). */
    private static EditText answerField(Activity screen) {
        // Only the EditText whose tag is an IntakeQuestion counts as the answer field;
        // findFirst().get() throws if the form has not drawn it yet, which is why the callers wait
        // for such a field first.
        return views(screen.findViewById(R.id.frame1), EditText.class).stream()
                .filter(e -> e.getTag() instanceof com.bravevel.caretel.models.IntakeQuestion).findFirst().get();
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        // setClass fills in the component, so callers pass a bare Intent that carries only extras;
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void later() {
        // Moves Robolectric's system clock forward by two seconds; the consent-form test calls it
        // after changing answers and before each Proceed click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    @Test
    public void a7_01_a7_02_manualRegistrationWithServerForm() {
        DashBoardActivity dash = signIn();
        AppointmentListActivity list = fromMenu(dash, R.id.text_menu1, AppointmentListActivity.class);
        click(list, R.id.fab_new);
        AddNewPatientActivity add = next(list, AddNewPatientActivity.class);
        // Card reading and QR scanning refuse the press here, so press returns false for both, and
        // only manual entry leads on.
        assertFalse(press(add.findViewById(R.id.btn_read_card)));
        assertFalse(press(add.findViewById(R.id.btn_scanQR)));
        click(add, R.id.btn_manual);
        ManualRegistrationActivity manual = next(add, ManualRegistrationActivity.class);
        View form = manual.findViewById(R.id.scrollview_form);
        // The form's fields are built after the screen opens, so the test waits until at least one
        // radio button exists before it touches them.
        waitFor(() -> views(form, RadioButton.class).size() > 0);

        click(manual, R.id.btnRegister);
        // With every field empty, Register is refused with the mandatory-fields toast.
        assertEquals(text(R.string.please_enter_mandaory_fields), toast());

        // The indexes follow layout order: 0 is set to the first name, 1 to "Menon", 2 to the date
        // of birth and 3 to the reason. The registered name later reads "Kavya Menon".
        List<EditText> fields = views(form, EditText.class);
        fields.get(1).setText("Menon");
        fields.get(2).setText("05-03-1990");
        fields.get(3).setText("Fever");
        views(form, RadioButton.class).get(0).setChecked(true);
        // the starred first name left empty is refused by the form itself
        org.robolectric.shadows.ShadowToast.reset();
        click(manual, R.id.btnRegister);
        assertEquals(text(R.string.please_enter_mandaory_fields), toast());
        fields.get(0).setText("Kavya");
        // so is the starred blood group left at "select"
        org.robolectric.shadows.ShadowToast.reset();
        click(manual, R.id.btnRegister);
        assertEquals(text(R.string.please_enter_mandaory_fields), toast());
        // Index 2 picks a real blood group; the spinner still sits on its "select" entry before
        // this line.
        views(form, Spinner.class).get(0).setSelection(2);
        click(manual, R.id.btnRegister);
        PatientHistoryActivity history = next(manual, PatientHistoryActivity.class);
        Appointment registered = history.getIntent().getParcelableExtra("appointment");
        assertEquals("Kavya Menon", registered.getPatientName());
        // Registration also makes the new patient the current one in Session.
        assertEquals(registered.getPatientId(), Session.getPatientId());
    }

    private static CardUser card(String number) {
        // Builds the card through Gson from JSON so the fields map by their serialized names.
        // Dates are yyyyMMdd strings, and only the identification number varies, so a test can
        // make the card match an appointment or not.
        return new Gson().fromJson("{\"identification_number\":\"" + number + "\",\"title\":\"Mr\",\"first_name\":\"Somchai\","
                + "\"middle_name\":\"K\",\"last_name\":\"Dee\",\"dob\":\"19800115\",\"address\":\"1 Sukhumvit\","
                + "\"issue_date\":\"20200101\",\"expiry_date\":\"20300101\"}", CardUser.class);
    }

    @Test
    public void a7_03_cardReaderRegistersNewPatient() {
        signIn();
        CardReaderRegisterActivity reader = start(CardReaderRegisterActivity.class,
                new Intent().putExtra("action", "register").putExtra("card_details", card("1100700001111")));
        Spinner doctors = reader.findViewById(R.id.spinnerDoctor);
        // The doctor list fills in after the screen opens; submitting before the adapter has
        // entries would find no doctor.
        waitFor(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 0);
        assertTrue(screenText(reader).contains("1100700001111"));
        click(reader, R.id.btnSubmit);
        PatientHistoryActivity history = next(reader, PatientHistoryActivity.class);
        Appointment registered = history.getIntent().getParcelableExtra("appointment");
        // A card registration stores the card's identification number as the patient's uid.
        assertEquals("1100700001111", registered.getUid());
    }

    @Test
    public void a7_04_cardReaderVerifiesAppointment() {
        signIn();
        // The appointment's uid equals the card number used below, so the online verification
        // succeeds.
        Appointment appointment = new Gson().fromJson("{\"patient_id\":\"2001\",\"patient_name\":\"Asha Rao\",\"uid\":\"1100700002222\"}", Appointment.class);
        CardReaderRegisterActivity reader = start(CardReaderRegisterActivity.class, new Intent().putExtra("action", "verification")
                .putExtra("card_details", card("1100700002222")).putExtra("appointment", appointment));
        assertEquals("Online ID verification Success!!", toast());
        Spinner doctors = reader.findViewById(R.id.spinnerDoctor);
        waitFor(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 0);
        click(reader, R.id.btnSubmit);
        PatientHistoryActivity history = next(reader, PatientHistoryActivity.class);
        // After verification the history screen receives the appointment's patient id as a plain
        // string extra.
        assertEquals("2001", history.getIntent().getStringExtra("patient_id"));

        // a card that is not the appointment's: a blocking dialog sends the user back to the list
        CardReaderRegisterActivity other = start(CardReaderRegisterActivity.class, new Intent().putExtra("action", "verification")
                .putExtra("card_details", card("999")).putExtra("appointment", appointment));
        // The card number "999" does not match the appointment's uid, so a blocking dialog is
        // shown instead of the doctor form.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(press(dialog.findViewById(R.id.btnReturn)));
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppointmentListActivity.class.getName(), back.getComponent().getClassName());
        // Besides opening the appointment list, the Return button finishes the reader screen.
        assertTrue(other.isFinishing());
    }

    @Test
    public void a7_05_qrCodeRegistersPatient() {
        signIn();
        // QR data reaches the screen as an already parsed Appointment, so no camera is involved;
        // its uid becomes the registered patient's uid.
        Appointment scanned = new Gson().fromJson("{\"patient_name\":\"Ravi Kumar\",\"uid\":\"4455667788\",\"dob\":\"12/07/1975\","
                + "\"sex\":\"Male\",\"address\":\"4 Park St\"}", Appointment.class);
        QRCodeRegistrationActivity qr = start(QRCodeRegistrationActivity.class, new Intent().putExtra("appointment", scanned));
        Spinner doctors = qr.findViewById(R.id.spinnerDoctor);
        waitFor(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 0);
        assertTrue(screenText(qr).contains("Ravi Kumar"));
        click(qr, R.id.btnRegister);
        PatientHistoryActivity history = next(qr, PatientHistoryActivity.class);
        Appointment registered = history.getIntent().getParcelableExtra("appointment");
        assertEquals("4455667788", registered.getUid());
    }

    @Test
    public void a7_06_emergencyPatientDetails() {
        DashBoardActivity dash = signIn();
        PatientSelectionActivity selection = fromMenu(dash, R.id.text_menu2, PatientSelectionActivity.class);
        // Opens the edit control of the first patient row rather than the row itself.
        press(row(selection, R.id.recycler_view, 0).findViewById(R.id.layoutEdit));
        PatientDetailsAddActivity details = next(selection, PatientDetailsAddActivity.class);
        // Clearing the first name and saving is refused with fill_patient_name.
        type(details, R.id.edtFirstName, "");
        click(details, R.id.btnSave);
        assertEquals(text(R.string.fill_patient_name), toast());
        type(details, R.id.edtFirstName, "Meena");
        type(details, R.id.edtReason, "Chest pain");
        click(details, R.id.btnSave);
        next(details, PatientHistoryActivity.class);
        // Server log lines read "call -> status", so this checks that the details were actually
        // stored with status 200.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("createPatientDetails -> 200")));
    }

    @Test
    public void a7_07_a7_08_a7_09_detailedRegistrationForm() {
        signIn();
        // The form loads the patient selected in Session, so it is set before the screen starts.
        Session.setSelectedPatientId("2001");
        DetailedRegistrationFormActivity form = start(DetailedRegistrationFormActivity.class, new Intent()
                .putExtra("from_one_time_appointment_list", true).putExtra("from_appointment_list", true).putExtra("patient_id", "2001"));
        // Waits for the stored name of patient 2001 to be filled in before pressing anything.
        waitFor(() -> ((EditText) form.findViewById(R.id.edtName)).getText().toString().contains("Asha"));
        // from the appointment list the referral and insurance are mandatory
        click(form, R.id.btn_submit);
        // Because of the appointment-list extras, referral source is checked first, and Skip is
        // the only way on to AppointmentActivity.
        assertEquals("Please fill referral source", toast());
        click(form, R.id.btn_skip);
        next(form, AppointmentActivity.class);

        // from the menu nothing is mandatory: saved, acknowledged, then the dashboard
        DetailedRegistrationFormActivity own = start(DetailedRegistrationFormActivity.class, new Intent());
        type(own, R.id.edtName, "Asha");
        click(own, R.id.btn_submit);
        // The acknowledgement dialog appears only after the save returns, so the test waits for
        // its submit button to exist.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnsubmit) != null);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btnsubmit));
        next(own, DashBoardActivity.class);
        assertTrue(server.log().stream().anyMatch(l -> l.contains("savepatientDetails -> 200")));
    }

    @Test
    public void a7_10_changeOrganisation() {
        signIn();
        OrganizationListActivity organizations = start(OrganizationListActivity.class, new Intent().putExtra("from_settings", true));
        // Row 1 is the second organisation; after the change, Session holds that organisation's
        // id, its chat flag and its two-entry waiting-room order.
        press(row(organizations, R.id.recyclerView, 1).findViewById(R.id.cardView));
        click(organizations, R.id.btnChange);
        next(organizations, DashBoardActivity.class);
        assertEquals("2", Session.getOrganizationId());
        assertEquals("0", Session.getChatEnable());
        assertEquals(2, Session.getWaitingRoomOrder().size());
    }

    @Test
    public void a7_11_a7_12_a7_13_dynamicConsentForms() {
        signIn();
        Session.setSelectedPatientId("2001");
        // Page 1 shows static terms with their page counter, and the terms must be ticked before
        // Agree moves to the consent form.
        DynamicFormActivity forms = start(DynamicFormActivity.class, new Intent().putExtra("fromNewRegistration", true));
        // page 1: static terms
        waitFor(() -> forms.findViewById(R.id.chkBoxDatas) != null && forms.findViewById(R.id.txtPages) != null
                && forms.findViewById(R.id.txtPages).getVisibility() == View.VISIBLE);
        ((CheckBox) forms.findViewById(R.id.chkBoxDatas)).setChecked(true);
        click(forms, R.id.txtAgree);
        // page 2: the organisation's consent form, answered
        waitFor(() -> views(forms.findViewById(R.id.frame1), CheckBox.class).size() > 0
                && forms.findViewById(R.id.txtProceed) != null
                && views(forms.findViewById(R.id.frame1), EditText.class).stream()
                        .anyMatch(e -> e.getTag() instanceof com.bravevel.caretel.models.IntakeQuestion));
        // (answers saved before come back filled in: clear them)
        views(forms.findViewById(R.id.frame1), CheckBox.class).forEach(c -> c.setChecked(false));
        answerField(forms).setText("");
        later();
        click(forms, R.id.txtProceed);
        // With no box ticked and an empty answer, Proceed is refused with please_enter_data.
        assertEquals(text(R.string.please_enter_data), toast());
        views(forms.findViewById(R.id.frame1), CheckBox.class).get(0).setChecked(true);
        answerField(forms).setText("Asha Rao");
        later();
        click(forms, R.id.txtProceed);
        // its preview: Agree only after the tick
        waitFor(() -> forms.findViewById(R.id.textDat) != null
                && ((android.widget.TextView) forms.findViewById(R.id.textDat)).getText().toString().contains("Asha Rao"));
        // The preview shows the typed answer, and Agree stays disabled until the confirmation box
        // is ticked.
        assertFalse(forms.findViewById(R.id.txtAgree).isEnabled());
        ((CheckBox) forms.findViewById(R.id.chkBoxDatas)).setChecked(true);
        click(forms, R.id.txtAgree);
        // Coming from new registration, agreeing ends on the organisation list and marks the terms
        // as read on the server.
        next(forms, OrganizationListActivity.class);
        assertTrue(server.log().stream().anyMatch(l -> l.contains("updateTermsAndConditionReadStatus -> 200")));
    }

    @Test
    public void a7_14_a7_15_a7_16_a7_17_downloadAndEditSubmittedForm() {
        signIn();
        Session.setSelectedPatientId("2001");
        DownLoadTermsConditionActivity downloads = start(DownLoadTermsConditionActivity.class, new Intent());
        // Row 1 is a submitted dynamic form and row 0 is the static terms; both open as a PDF URL.
        press(row(downloads, R.id.termsRecycler, 1).findViewById(R.id.cardView));
        PdfDownloaderActivity pdf = next(downloads, PdfDownloaderActivity.class);
        assertTrue(pdf.getIntent().getStringExtra("pdf_view_url").endsWith(".pdf"));
        click(pdf, R.id.btnEdits);
        EditDynamicActivity edit = next(pdf, EditDynamicActivity.class);
        waitFor(() -> views(edit.findViewById(R.id.frame1), EditText.class).size() > 0);
        // Changes the saved answer so the preview can be checked for the new text.
        answerField(edit).setText("Asha R.");
        click(edit, R.id.txtProceed);
        waitFor(() -> edit.findViewById(R.id.textDat) != null
                && ((android.widget.TextView) edit.findViewById(R.id.textDat)).getText().toString().contains("Asha R."));
        assertFalse(edit.findViewById(R.id.txtAgree).isEnabled());
        ((CheckBox) edit.findViewById(R.id.chkBoxDatas)).setChecked(true);
        click(edit, R.id.txtAgree);
        // Agreeing returns to the list; the same downloads activity is used again below.
        next(edit, DownLoadTermsConditionActivity.class);

        // the static terms page comes as one PDF
        press(row(downloads, R.id.termsRecycler, 0).findViewById(R.id.cardView));
        PdfDownloaderActivity terms = next(downloads, PdfDownloaderActivity.class);
        assertTrue(terms.getIntent().getStringExtra("pdf_view_url").endsWith(".pdf"));
    }

    @Test
    public void a7_18_helpShowsVersion() throws Exception {
        HelpActivity help = start(HelpActivity.class, new Intent());
        // The expected text is read from the package info, so the check follows whatever
        // versionName the build carries.
        String version = help.getPackageManager().getPackageInfo(help.getPackageName(), 0).versionName;
        assertTrue(screenText(help).contains("Version " + version));
    }

    /** Puts the seeded account's number back (other tests sign in with it). */
    private static void restoreMobile() {
        // Changes the number back to MOBILE for user 1001 and then verifies it with the server's
        // current OTP for that number. Both steps must finish in that order because the OTP
        // belongs to the change request.
        HashMap<String, String> change = new HashMap<>();
        change.put("mobile_number", MOBILE);
        change.put("country_code", "+91");
        change.put("user_id", "1001");
        // Index 0 marks the change call done and index 1 the verification; an array lets the
        // anonymous callbacks set values the enclosing method can read.
        boolean[] done = new boolean[2];
        DataManager.getDataManager().changePatientMobileNumber(change, new RetrofitCallback<User>() {
            @Override
            public void onSuccess(User data) {
                done[0] = true;
            }

            @Override
            public void onError(String error) {
                // Errors also count as finished, so the waits end even when a call fails; the
                // results themselves are not checked.
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        HashMap<String, String> verify = new HashMap<>();
        verify.put("mobile_number", MOBILE);
        verify.put("country_code", "+91");
        verify.put("otp_number", server.otpFor(MOBILE));
        DataManager.getDataManager().verifyPatientMobileNumber(verify, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String data) {
                done[1] = true;
            }

            @Override
            public void onError(String error) {
                done[1] = true;
            }
        });
        waitFor(() -> done[1]);
    }

    @Test
    public void a7_19_a7_20_a7_21_changeMobileNumber() {
        signIn();
        MobileNumberChangeActivity change = start(MobileNumberChangeActivity.class, new Intent());
        click(change, R.id.btnGenerate);
        // An empty number is refused before any request is sent.
        assertEquals(text(R.string.enter_phone_number), toast());

        // a number of another account: the request is submitted for review
        type(change, R.id.edtPhoneNumber, "9123456780");
        click(change, R.id.btnGenerate);
        MobileNumberSubmitActivity submitted = next(change, MobileNumberSubmitActivity.class);
        assertTrue(screenText(submitted).contains(text(R.string.request_submit)));
        click(submitted, R.id.btnoK);
        assertTrue(submitted.isFinishing());

        // From here on the seeded account's number changes, so restoreMobile runs in finally even
        // when an assertion fails.
        try {
            MobileNumberChangeActivity again = start(MobileNumberChangeActivity.class, new Intent());
            type(again, R.id.edtPhoneNumber, "9000000042");
            click(again, R.id.btnGenerate);
            MobileNumberVerificationActivity verify = next(again, MobileNumberVerificationActivity.class);
            click(verify, R.id.btnVerify);
            // Verifying with an empty code is refused with please_enter_otp.
            assertEquals(text(R.string.please_enter_otp), toast());
            type(verify, R.id.edtOTP, server.otpFor("9000000042"));
            click(verify, R.id.btnVerify);
            MobileNumberSubmitActivity updated = next(verify, MobileNumberSubmitActivity.class);
            assertTrue(screenText(updated).contains(text(R.string.txt_number_updated)));
            click(updated, R.id.btnoK);
            press(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
            next(updated, GenerateOTPActivity.class);

            // the account now signs in with the new number
                GenerateOTPActivity generate = start(GenerateOTPActivity.class, new Intent());
                type(generate, R.id.edtPhoneNumber, "9000000042");
                click(generate, R.id.btnGenerate);
                OTPAuthenticationActivity otp = next(generate, OTPAuthenticationActivity.class);
                type(otp, R.id.edtOTP, server.otpFor("9000000042"));
                // Counts successful verifications before submitting, so one from signIn cannot
                // satisfy the wait below; only a new line proves this sign-in with the new number
                // worked.
                long signedIn = server.log().stream().filter(l -> l.contains("verifyOtpCode -> 200")).count();
                click(otp, R.id.btnSubmit);
                waitFor(() -> server.log().stream().filter(l -> l.contains("verifyOtpCode -> 200")).count() > signedIn);
        } finally {
            restoreMobile();
        }
    }

    @Test
    public void a7_19_a7_20_badNumberAndWrongOtpAreRefused() {
        signIn();
        MobileNumberChangeActivity change = start(MobileNumberChangeActivity.class, new Intent());
        // "12ab" is neither all digits nor long enough, and the toast is awaited because the check
        // may happen after the click returns.
        type(change, R.id.edtPhoneNumber, "12ab");
        click(change, R.id.btnGenerate);
        waitFor(() -> "Please enter a valid mobile number".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        type(change, R.id.edtPhoneNumber, "9000000077");
        click(change, R.id.btnGenerate);
        MobileNumberVerificationActivity verify = next(change, MobileNumberVerificationActivity.class);
        // Picks a code that cannot be the real one: "000000", or "111111" when the server's OTP
        // happens to be "000000".
        type(verify, R.id.edtOTP, "000000".equals(server.otpFor("9000000077")) ? "111111" : "000000");
        click(verify, R.id.btnVerify);
        waitFor(() -> "Invalid OTP".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        // after the wrong code the countdown runs again, so a new OTP can still be asked for
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        waitFor(() -> text(R.string.resend_otp).equals(((android.widget.TextView) verify.findViewById(R.id.btnVerify)).getText().toString()));
    }
}
