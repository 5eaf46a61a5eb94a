/*
 * Drives the launch and sign-in screens end to end under Robolectric, building real activities and
 * checking toasts, dialogs, started intents and the test server's logs. The tests run in name
 * order and share process-wide Session and DataManager state, so each test sets up the state it
 * depends on. A typical path builds SplashActivity, then follows each started intent with next()
 * through GenerateOTP, OTP entry, terms or registration, ending on the dashboard. signIn() is the
 * shortcut when only a live session matters. Socket behaviour is read from the server's connection
 * log and socket hub, and REST side effects from its request log.
 */
package com.bravevel.caretel;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.AppCodeActivity;
import com.bravevel.caretel.activities.LoginActivity;
import com.bravevel.caretel.activities.SplashActivity;
import com.bravevel.caretel.activities.care.ChatActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.care.ForgotPasswordActivity;
import com.bravevel.caretel.activities.care.GenerateOTPActivity;
import com.bravevel.caretel.activities.care.OTPAuthenticationActivity;
import com.bravevel.caretel.activities.care.PasswordChangeActivity;
import com.bravevel.caretel.activities.care.UserRegistrationActivity;
import com.bravevel.caretel.activities.starhealth.TermsAndConditionsActivity;
import com.bravevel.caretel.retrofit.DataManager;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: start, app check and OTP sign-in, through the real screens against the stand-in server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInTest extends AppTest {

    @Test
    public void a1_01_a1_08_a1_10_signInReachesDashboard() {
        // signIn() hands back the dashboard it reached, so the same instance can be polled for the
        // name the server returned for this user.
        DashBoardActivity dash = signIn();
        assertFalse(Session.getSessionId().isEmpty());
        // The name is filled in after a server answer rather than in onCreate, so the text is
        // polled for instead of being asserted once.
        waitFor(() -> screenText(dash).contains("Asha"));
    }

    @Test
    public void a1_01_splashWithSessionOpensDashboardOrChat() {
        // A live session is needed first; otherwise Splash goes to GenerateOTP instead of the
        // dashboard.
        signIn();
        // Takes a baseline of socket connections so the next waits only count connections made by
        // the Splash starts below.
        long connections = connections();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, DashBoardActivity.class);
        // Splash also restarts the socket, which adds one connection beyond the baseline.
        waitFor(() -> connections() > connections);
        SplashActivity fromChat = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("fromChatNotification", true)).setup().get();
        Intent[] started = new Intent[2];
        // The two intents are read in start order, but the assertion compares them as sets, so
        // either order passes. The first read is polled because it may arrive late; the second is
        // read right after it.
        waitFor(() -> (started[0] = shadowOf(fromChat).getNextStartedActivity()) != null);
        started[1] = shadowOf(fromChat).getNextStartedActivity();
        // The second Splash start adds a second connection, so the count must pass baseline + 1.
        waitFor(() -> connections() > connections + 1);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(DashBoardActivity.class.getName(), ChatActivity.class.getName())),
                new java.util.HashSet<>(java.util.Arrays.asList(started[0].getComponent().getClassName(), started[1].getComponent().getClassName())));
    }

    /**
     * Socket connections the server has seen: a restarted SocketService has connected once this grows.
     */
    protected static long connections() {
        // Counts every connect line in the server log, so the value only ever grows over a test
        // and is compared against a baseline taken earlier.
        return server.log().stream().filter(l -> l.startsWith("[socket] connected")).count();
    }

    @Test
    public void a1_01_wrongStoredAppCodeIsRefused() {
        // The code is stored directly, so Splash checks it at start without the AppCode screen
        // being involved.
        Session.setAppCode("NOSUCHCODE");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Please enter correct App code", toast());
        // A refused code leaves Splash where it is; no next screen is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void a1_02_updatePromptOpensStoreOrContinues() throws Exception {
        // Edits the installed package's info in place, so later version lookups in this process
        // see the change.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Sets a version name older than the one the server offers, which makes Splash show its
        // update prompt.
        info.versionName = "0.9";
        // Confirms the app's own version lookup reads the edited value; without this check, a
        // missing prompt would be hard to tell apart from a stale version.
        assertEquals("0.9", com.bravevel.caretel.utilities.Utils.getVersionName(RuntimeEnvironment.getApplication()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // null as the previous dialog accepts any update prompt that is showing.
        Dialog prompt = updatePrompt(null);
        // OK opens the store page for this package.
        click(prompt, R.id.btnOk);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.bravevel.caretel"), store.getData());
        // Opening the store leaves Splash running, so coming back still shows the app.
        assertFalse(splash.isFinishing());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first prompt is passed in so the wait skips it and returns the dialog from the new
        // Splash; Cancel then lets that start go on to GenerateOTP.
        click(updatePrompt(prompt), R.id.btnCancel);
        next(again, GenerateOTPActivity.class);
    }

    /**
     * Waits for a new update dialog and returns it. A dialog counts only if it differs from
     * previous by identity, is showing, and has a header equal to the update_available string, so
     * other dialogs such as the country-code list are never mistaken for it.
     */
    private static Dialog updatePrompt(Dialog previous) {
        String head = RuntimeEnvironment.getApplication().getString(R.string.update_available);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()
                && head.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtHead)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a view inside a dialog and fails the test if the view took no click. The main looper
     * is then idled so the work posted by the click runs before the caller checks the result.
     */
    private static void click(Dialog dialog, int id) {
        assertTrue(press(dialog.findViewById(id)));
        ShadowLooper.idleMainLooper();
    }

    /** [host: DownloadManager] the test does the download it was asked for and reports it done, as the system would. */
    @Test
    public void a1_03_certificateIsDownloadedBeforeNavigating() throws Exception {
        // This app code is the one whose setup needs a certificate download before Splash can go
        // on.
        Session.setAppCode("CARETELSECUREAND");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DownloadManager downloads = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        // The download is enqueued after start, so the test waits until the shadow has recorded
        // exactly one request.
        waitFor(() -> shadow.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(0));
        assertTrue(request.getUri().toString().endsWith("/caretel-ca.crt"));
        // Splash must not move on while the certificate is still missing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        File target = new File(request.getDestination().getPath());
        // the trusted certificate is kept in the app's own folder, where other apps do not write
        assertTrue(target.getPath().startsWith(splash.getExternalFilesDir(null).getPath()));
        // The shadow only records the request and writes nothing, so the test creates the folder
        // and fetches the file itself.
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(target.toPath(), in.readAllBytes());
        }
        // The completion broadcast is what lets Splash continue; the id sent is 0.
        splash.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        next(splash, GenerateOTPActivity.class);
        // The saved file must hold the PEM text served by the server, not an empty or error body.
        assertTrue(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8).startsWith("-----BEGIN CERTIFICATE-----"));

        // with the file in place the next start goes on without downloading
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The shadow is the same one as before, so an unchanged count of 1 proves no second
        // request was made.
        next(again, GenerateOTPActivity.class);
        assertEquals(1, shadow.getRequestCount());
    }

    /** [host: Play services] the link data is handed in the intent as Play services hands it to the app. */
    @Test
    public void a1_04_dynamicLinkStoresOrgId() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // The extra key is the one the dynamic-links library reads, so the app parses this link as
        // if the library had delivered it. The deep link carries org_id=2.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://caretel.page.link/join",
                "https://caretel.example.com/join?org_id=2", 0, 0L, null, null), link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        // Baseline for the socket check below, which shows Splash went on to connect after
        // handling the link.
        long connections = connections();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // The org id is stored in Session as the string "2".
        waitFor(() -> "2".equals(Session.getOrgId()));
        next(splash, GenerateOTPActivity.class);
        waitFor(() -> connections() > connections);

        // further parameters after the org id are not part of it
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://caretel.page.link/join",
                "https://caretel.example.com/join?org_id=1&utm_source=sms", 0, 0L, null, null), link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // Waits for the second link to be handled, seen as the stored id moving away from the
        // first link's value.
        waitFor(() -> !"2".equals(Session.getOrgId()));
        // With org_id=1&utm_source=sms, only "1" is kept, not "1&utm_source=sms".
        assertEquals("1", Session.getOrgId());
        next(again, GenerateOTPActivity.class);
    }

    @Test
    public void a1_05_changeAppCodeFromLogoTaps() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GenerateOTPActivity generate = next(splash, GenerateOTPActivity.class);
        // Eight taps on the logo open the app-code screen; the count comes from the flow under
        // test.
        for (int i = 0; i < 8; i++) {
            click(generate, R.id.imgLogo);
        }
        AppCodeActivity appCode = next(generate, AppCodeActivity.class);
        // The field starts out holding the code currently stored in Session.
        assertEquals("CARETELTIACAREAND", ((TextView) appCode.findViewById(R.id.edtTextData)).getText().toString());
        type(appCode, R.id.edtTextData, "WRONG");
        click(appCode, R.id.btnContinue);
        assertEquals("Please enter correct App code", toast());
        // Clearing the field gives the same refusal as a wrong code, and the toast is reset
        // between the two so each check sees a fresh one.
        type(appCode, R.id.edtTextData, "");
        ShadowToast.reset();
        click(appCode, R.id.btnContinue);
        assertEquals("Please enter correct App code", toast());
        // Neither refused entry changed the stored code.
        assertEquals("CARETELTIACAREAND", Session.getAppCode());

        type(appCode, R.id.edtTextData, "CARETELSECUREAND");
        click(appCode, R.id.btnContinue);
        // this tenant's certificate is downloaded before the screen goes on [host: DownloadManager, as in a1_03]
        ShadowDownloadManager shadow = shadowOf((DownloadManager) appCode.getSystemService(Context.DOWNLOAD_SERVICE));
        // Switching to this code triggers the same single certificate download as a1_03, and the
        // screen waits for it.
        waitFor(() -> shadow.getRequestCount() == 1);
        assertNull(shadowOf(appCode).getNextStartedActivity());
        // As in a1_03, the test creates the destination folder and writes the file itself, using
        // the recorded request's URI.
        File target = new File(shadowOf(shadow.getRequest(0)).getDestination().getPath());
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(shadow.getRequest(0)).getUri().toString()).openStream()) {
            Files.write(target.toPath(), in.readAllBytes());
        }
        appCode.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        next(appCode, GenerateOTPActivity.class);
        // The new code is stored only once the download has finished and the screen has moved on.
        assertEquals("CARETELSECUREAND", Session.getAppCode());
        // The REST base URL the new code points to is the test server's address.
        assertEquals(server.baseUrl(), DataManager.getDataManager().getBASE_URL());
    }

    @Test
    public void a1_06_requestOtpChecksTheNumber() {
        // Splash with no session opens GenerateOTP, which is where the number is checked.
        GenerateOTPActivity generate = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), GenerateOTPActivity.class);
        // An empty number gives the enter_phone_number toast.
        click(generate, R.id.btnGenerate);
        assertEquals(generate.getString(R.string.enter_phone_number), toast());
        ShadowToast.reset();
        // Two digits count as invalid; each toast is reset first so the next assertion reads only
        // the new one.
        type(generate, R.id.edtPhoneNumber, "12");
        click(generate, R.id.btnGenerate);
        assertEquals("Please enter a valid mobile number", toast());
        ShadowToast.reset();
        type(generate, R.id.edtPhoneNumber, MOBILE);
        click(generate, R.id.btnGenerate);
        OTPAuthenticationActivity otp = next(generate, OTPAuthenticationActivity.class);
        // The success toast has the default +91 code in front of the number.
        assertEquals("An OTP has been sent to +91 " + MOBILE, toast());
        // The number is passed on to the OTP screen without the country code.
        assertEquals(MOBILE, otp.getIntent().getStringExtra("phone_number"));
    }

    @Test
    public void a1_07_pickCountryCode() {
        GenerateOTPActivity generate = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), GenerateOTPActivity.class);
        // +91 is the default shown before any choice is made.
        assertEquals("+91", ((TextView) generate.findViewById(R.id.txtCountryCode)).getText().toString());
        click(generate, R.id.txtCountryCode);
        Dialog codes = ShadowDialog.getLatestDialog();
        assertTrue(codes.isShowing());
        RecyclerView list = codes.findViewById(R.id.recyclerView);
        // The list has to be laid out before any view holder exists;
        // findViewHolderForAdapterPosition would return null otherwise.
        layOut(list);
        // The row at position 1 is picked, and the next line asserts it is +355.
        press(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linearLayout));
        assertEquals("+355", ((TextView) generate.findViewById(R.id.txtCountryCode)).getText().toString());
        // Picking a row closes the country-code dialog.
        assertFalse(codes.isShowing());
        type(generate, R.id.edtPhoneNumber, "691234567");
        click(generate, R.id.btnGenerate);
        next(generate, OTPAuthenticationActivity.class);
        // The whole log is the failure message, and the server must have logged an OTP for this
        // number with the chosen code +355.
        assertTrue(server.log().toString(), server.log().stream().anyMatch(l -> l.contains("OTP for 691234567") && l.contains("(+355)")));
    }

    /** Opens the OTP screen for a number, through the launcher and the OTP request. */
    protected static OTPAuthenticationActivity otpScreen(String mobile) {
        // Goes through Splash so the app code and base URL are set up the way the app sets them.
        GenerateOTPActivity generate = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), GenerateOTPActivity.class);
        type(generate, R.id.edtPhoneNumber, mobile);
        click(generate, R.id.btnGenerate);
        return next(generate, OTPAuthenticationActivity.class);
    }

    @Test
    public void a1_08_otpErrors() {
        // otpScreen leaves the OTP-sent toast behind, so the toast is reset before the first
        // check.
        OTPAuthenticationActivity otp = otpScreen(MOBILE);
        ShadowToast.reset();
        click(otp, R.id.btnSubmit);
        assertEquals(otp.getString(R.string.please_enter_otp), toast());
        ShadowToast.reset();
        // The real OTP is read from the server so a wrong one can be built from it.
        String right = server.otpFor(MOBILE);
        // Chooses a six-digit value that is sure to differ from the real OTP: 111111 if the real
        // one is 000000, otherwise 000000.
        type(otp, R.id.edtOTP, right.equals("000000") ? "111111" : "000000");
        click(otp, R.id.btnSubmit);
        assertEquals("Invalid OTP", toast());
        // After a rejected OTP the submit button can still be pressed.
        assertTrue(otp.findViewById(R.id.btnSubmit).isClickable());
        // A failed check leaves no session behind.
        assertEquals("", Session.getSessionId());
    }

    /** A new number (code 301) with the terms not yet accepted: terms with loginSuccess=false, then the dashboard. */
    @Test
    public void a1_08_a1_10_newUserAcceptsTermsThenDashboard() {
        // The server treats this number as new and answers with code 301.
        OTPAuthenticationActivity otp = otpScreen("9000000101");
        type(otp, R.id.edtOTP, server.otpFor("9000000101"));
        click(otp, R.id.btnSubmit);
        TermsAndConditionsActivity terms = next(otp, TermsAndConditionsActivity.class);
        // The default given is true, so a false result means the extra really was passed as false.
        assertFalse(terms.getIntent().getBooleanExtra("loginSuccess", true));
        // Agree stays disabled until the checkbox is ticked.
        assertFalse(terms.findViewById(R.id.txtAgree).isEnabled());
        // One pass per terms page. The bound of 10 stops the loop if the screen never finishes,
        // and the two-second clock step between pages lets the page change go through.
        for (int page = 0; page < 10 && !terms.isFinishing(); page++) {
            ((CheckBox) terms.findViewById(R.id.chkBoxData)).setChecked(true);
            assertTrue(terms.findViewById(R.id.txtAgree).isEnabled());
            click(terms, R.id.txtAgree);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        }
        next(terms, DashBoardActivity.class);
        // Accepting every page records the terms as accepted in Session.
        assertTrue(Session.getTermsConditions());
    }

    /** Terms opened with fromNewRegistration (nothing built starts it so): the consent time is saved, then the dashboard. */
    @Test
    public void a1_10_termsFromNewRegistrationSavesConsent() {
        // Signs in first so the consent call has a live user and session to save against.
        signIn();
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TermsAndConditionsActivity.class).putExtra("fromNewRegistration", true)).setup().get();
        // The page counter only becomes visible once the document is loaded.
        waitFor(() -> terms.findViewById(R.id.txtPages).getVisibility() == View.VISIBLE);
        // The counter text begins with a slash, so substring(1) drops it: "/5" becomes 5 pages.
        int pages = Integer.parseInt(((TextView) terms.findViewById(R.id.txtPages)).getText().toString().substring(1));
        // The screen shows the current page 1 and the total on separate lines, such as
        // "\n1\n/5\n".
        assertTrue(screenText(terms).contains("\n1\n/" + pages + "\n"));
        for (int page = 0; page < pages; page++) {
            ((CheckBox) terms.findViewById(R.id.chkBoxData)).setChecked(true);
            click(terms, R.id.txtAgree);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        }
        next(terms, DashBoardActivity.class);
        // The consent time was posted and the server answered 200.
        assertTrue(server.log().stream().anyMatch(l -> l.startsWith("[rest] POST saveConsentDateandTime -> 200")));
    }

    @Test
    public void a1_09_resendOtpAfterCountdown() {
        OTPAuthenticationActivity otp = otpScreen(MOBILE);
        String first = server.otpFor(MOBILE);
        TextView button = otp.findViewById(R.id.btnSubmit);
        // Before the countdown ends, the button reads OK and submits the OTP.
        assertEquals(otp.getString(R.string.ok), button.getText().toString());
        // Moves the main looper past the countdown, after which the same button turns into resend.
        shadowOf(otp.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(otp.getString(R.string.resend_otp), button.getText().toString());
        ShadowToast.reset();
        click(otp, R.id.btnSubmit);
        assertEquals("An OTP has been sent to +91 " + MOBILE, toast());
        // A resend may return the same code, so the test accepts either a changed OTP or a second
        // OTP entry in the log for this number.
        waitFor(() -> !first.equals(server.otpFor(MOBILE)) || server.log().stream().filter(l -> l.contains("OTP for " + MOBILE)).count() > 1);
        // After a resend the button reads OK again, so the countdown has restarted.
        assertEquals(otp.getString(R.string.ok), button.getText().toString());
    }

    /** A new number (code 301) when the terms were accepted before: the profile form, then the dashboard. */
    @Test
    public void a1_11_newUserRegistersProfile() {
        // With terms already accepted, a new user goes to the profile form instead of the terms
        // screen.
        Session.setTermsConditions(true);
        OTPAuthenticationActivity otp = otpScreen("9000000111");
        type(otp, R.id.edtOTP, server.otpFor("9000000111"));
        click(otp, R.id.btnSubmit);
        UserRegistrationActivity form = next(otp, UserRegistrationActivity.class);
        ShadowToast.reset();
        click(form, R.id.btnSubmit);
        // The form checks name, age, then gender, one missing field per press, and each toast is
        // reset before the next press.
        assertEquals(form.getString(R.string.enter_name), toast());
        type(form, R.id.edtName, "Priya Nair");
        ShadowToast.reset();
        click(form, R.id.btnSubmit);
        assertEquals(form.getString(R.string.enter_age), toast());
        type(form, R.id.edtAge, "31");
        ShadowToast.reset();
        click(form, R.id.btnSubmit);
        assertEquals("Please select Gender", toast());
        ((Spinner) form.findViewById(R.id.spinnerGender)).setSelection(2);
        click(form, R.id.btnSubmit);
        DashBoardActivity dash = next(form, DashBoardActivity.class);
        assertFalse(Session.getSessionId().isEmpty());
        // The dashboard shows the name that was just registered, read back from the server.
        waitFor(() -> screenText(dash).contains("Priya"));
    }

    /** Posts a form to the stand-in server as another client of it would, and returns the answer. */
    protected static String post(String path, String form) throws Exception {
        // Opens a plain HTTP connection outside the app, so the call does not go through the app's
        // own client or session.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written as a URL-encoded form; the caller has to encode any values that need
        // it.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failed post fails the test instead
        // of returning an error body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** PasswordChange with from_login (nothing in the app passes it true): the new password, then Login with it. */
    @Test
    public void a1_12_a1_14_changePasswordThenLogin() throws Exception {
        // signIn() provides the user id that the password change and the later login act on.
        signIn();
        String userId = Session.getUserId();
        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordChangeActivity.class)
                        .putExtra("user_id", userId).putExtra("from_login", true)).setup().get();
        // secret1 is the account's current password, and the finally block below sets it back.
        type(change, R.id.etOldPassChangePass, "secret1");
        type(change, R.id.etNewPassChangePass, "secret12");
        type(change, R.id.etConfirmPassChangePass, "secret12");
        click(change, R.id.btnChangePass);
        // With from_login true, a successful change opens Login.
        LoginActivity login = next(change, LoginActivity.class);
        assertEquals("Password changed successfully", toast());
        try {
            // Login checks the user name, then the password, then the app code, one per press.
            click(login, R.id.btn_sign_in);
            assertEquals(login.getString(R.string.please_enter_user_name), toast());
            type(login, R.id.edit_user_name, "asha.rao@example.com");
            ShadowToast.reset();
            click(login, R.id.btn_sign_in);
            assertEquals(login.getString(R.string.please_enter_password), toast());

            // a fresh process has no BASE_URL until an app code is entered (Splash stores only the Session's)
            DataManager.getDataManager().setUrl("");
            type(login, R.id.edit_password, "secret12");
            ShadowToast.reset();
            click(login, R.id.btn_sign_in);
            // With no base URL set, Login refuses the sign-in as a wrong app code instead of
            // calling the server.
            assertEquals(login.getString(R.string.please_enter_correct_app_code), toast());
            for (int i = 0; i < 8; i++) {
                click(login, R.id.imgLogo);
            }
            AppCodeActivity appCode = next(login, AppCodeActivity.class);
            // Continue keeps the code already in the field, which sets the base URL again.
            click(appCode, R.id.btnContinue);
            // AppCode goes on to GenerateOTP, but the earlier Login instance stays usable, and the
            // test carries on typing into it.
            next(appCode, GenerateOTPActivity.class);

            type(login, R.id.edit_password, "wrong!");
            ShadowToast.reset();
            click(login, R.id.btn_sign_in);
            // Now that the server is reachable, a wrong password gets the server's refusal text.
            assertEquals("Invalid e-mail or password", toast());
            type(login, R.id.edit_password, "secret12");
            click(login, R.id.btn_sign_in);
            next(login, DashBoardActivity.class);
            // Login signs in as the same user whose password was changed.
            assertEquals(userId, Session.getUserId());
        } finally {
            // Sets the password back to secret1 even if an assertion fails, so later tests still
            // find the old password.
            post("changePassword", "user_id=" + userId + "&old_password=secret12&new_password=secret1");
        }
    }

    @Test
    public void a1_13_forgotPasswordFromLogin() {
        // Runs Splash once first so the app code and base URL are set before Login is built on its
        // own.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), GenerateOTPActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.txtForgot);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        click(forgot, R.id.btnForgotPass);
        assertEquals(forgot.getString(R.string.please_enter_email), toast());
        type(forgot, R.id.edtTextEmail, "nobody@example.com");
        ShadowToast.reset();
        click(forgot, R.id.btnForgotPass);
        // An address with no account gets the server's refusal, and the screen stays open.
        assertEquals("No account uses this e-mail", toast());
        // Spaces around the address are trimmed, as the toast below shows the address without
        // them.
        type(forgot, R.id.edtTextEmail, " ravi.kumar@example.com ");
        ShadowToast.reset();
        click(forgot, R.id.btnForgotPass);
        assertEquals("A temporary password has been sent to ravi.kumar@example.com", toast());
        // Success closes the screen.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void a1_14_passwordChangeChecks() throws Exception {
        signIn();
        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordChangeActivity.class)
                        .putExtra("user_id", Session.getUserId()).putExtra("from_login", false)).setup().get();
        click(change, R.id.btnChangePass);
        // The local checks put field errors on old, new and confirm, in that order, one per press.
        // A mismatch is reported by toast instead.
        assertEquals(change.getString(R.string.error_field_password), ((TextView) change.findViewById(R.id.etOldPassChangePass)).getError().toString());
        type(change, R.id.etOldPassChangePass, "secret1");
        click(change, R.id.btnChangePass);
        assertEquals(change.getString(R.string.error_field_new_password), ((TextView) change.findViewById(R.id.etNewPassChangePass)).getError().toString());
        type(change, R.id.etNewPassChangePass, "secret99");
        click(change, R.id.btnChangePass);
        assertEquals(change.getString(R.string.error_field_conf_password), ((TextView) change.findViewById(R.id.etConfirmPassChangePass)).getError().toString());
        type(change, R.id.etConfirmPassChangePass, "secret98");
        click(change, R.id.btnChangePass);
        assertEquals(change.getString(R.string.error_field_password_not_match), toast());
        // The new and confirm fields now match, so only the server's old-password check can fail.
        type(change, R.id.etOldPassChangePass, "notmine");
        type(change, R.id.etConfirmPassChangePass, "secret99");
        ShadowToast.reset();
        click(change, R.id.btnChangePass);
        assertEquals("The old password is incorrect", toast());

        ConnectivityManager cm = (ConnectivityManager) change.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network means the network check fails before any request goes out.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        click(change, R.id.btnChangePass);
        assertEquals(change.getString(R.string.error_no_internet_connection), toast());
        shadowOf(cm).setActiveNetworkInfo(online);

        // an unknown user: the server's "Please login again" clears the session and opens Login
        PasswordChangeActivity stale = Robolectric.buildActivity(PasswordChangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordChangeActivity.class).putExtra("user_id", "4040")).setup().get();
        type(stale, R.id.etOldPassChangePass, "a");
        type(stale, R.id.etNewPassChangePass, "b");
        type(stale, R.id.etConfirmPassChangePass, "b");
        click(stale, R.id.btnChangePass);
        next(stale, LoginActivity.class);
        // The sign-out cleared the stored user name.
        assertEquals("", Session.getUserName());
    }

    /** REST code 401: the session is cleared and GenerateOTP opens; the screen's callback is never called. */
    @Test
    public void a1_20_expiredSessionSignsOut() {
        DashBoardActivity dash = signIn();
        // Replaces the live session id with one the server will not accept.
        Session.setSessionId("no-longer-live");
        // Pausing and resuming the dashboard makes it call the server again, and that call comes
        // back with 401.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(dash);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(dash);
        next(dash, GenerateOTPActivity.class);
        // The 401 handling cleared the stored session.
        assertEquals("", Session.getSessionId());
    }

    /**
     * In a fresh process on the dashboard, the server ends the session while the socket is down: the
     * reconnect's setUser is answered with code 200, and the app goes to Splash, then GenerateOTP.
     * setUser(activity) answered 200 (the session is not live): cleared, back to the launcher.
     */
    @Test
    public void a1_20_a1_25_socketSetUserRejectedOpensSplash() throws Exception {
        // Clearing the app's current activity makes this run look like a fresh process with no
        // activity on record.
        com.bravevel.caretel.app.TiaPerpheralApp.currentActivity = null;
        DashBoardActivity dash = signIn();
        String userId = Session.getUserId();
        // Waits until the server's socket hub has bound this user, so the disconnect below is seen
        // as a real drop.
        waitFor(() -> server.socketHub().connectedUsers().contains(userId));
        com.bravevel.caretel.Connectors.SocketConnection.disconnect();
        waitFor(() -> !server.socketHub().connectedUsers().contains(userId));
        // Ends the session over REST while the socket is down, so no logout event can reach the
        // app.
        post("logout", "session_id=" + Session.getSessionId() + "&user_id=" + userId);
        // On reconnect the app sends setUser, and the server answers 200 because the session is
        // gone.
        com.bravevel.caretel.Connectors.SocketConnection.connect();
        Intent[] started = new Intent[1];
        // The next screen is started from the application context, not from the dashboard.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), started[0].getComponent().getClassName());
        // That Splash intent, run with the cleared session, leads to GenerateOTP.
        next(Robolectric.buildActivity(SplashActivity.class, started[0]).setup().get(), GenerateOTPActivity.class);
        assertEquals("", Session.getUserId());

        // Restores a user with a dead session so the setUser(activity) path can be checked on its
        // own.
        Session.setUserId(userId);
        Session.setSessionId("no-longer-live");
        com.bravevel.caretel.Connectors.SocketConnection.setUser(dash);
        // This path starts Splash from the activity that was passed in, and clears the user id as
        // well.
        next(dash, SplashActivity.class);
        assertEquals("", Session.getUserId());
    }

    /** The server ends the session (a REST logout from elsewhere): its socket gets "logout" and the app signs out. */
    @Test
    public void a1_20_socketLogoutEvent() throws Exception {
        signIn();
        String userId = Session.getUserId();
        waitFor(() -> server.socketHub().connectedUsers().contains(userId));
        // The logout comes from outside the app, and the server then sends a logout event over
        // this user's socket.
        post("logout", "session_id=" + Session.getSessionId() + "&user_id=" + userId);
        // The event clears both the session id and the user id.
        waitFor(() -> Session.getSessionId().isEmpty() && Session.getUserId().isEmpty());
        // The app also drops its socket after signing out.
        waitFor(() -> !com.bravevel.caretel.Connectors.SocketConnection.isConnected());
    }

    /** Started by Splash; BaseActivity reconnects on resume; on connect the app binds its user (setUser). */
    @Test
    public void a1_25_socketConnectsAndReconnects() {
        DashBoardActivity dash = signIn();
        String userId = Session.getUserId();
        waitFor(() -> server.socketHub().connectedUsers().contains(userId));
        // The setUser line for this user id shows the app bound its user on connect.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("[socket] setUser [" + userId)));
        com.bravevel.caretel.Connectors.SocketConnection.disconnect();
        waitFor(() -> !server.socketHub().connectedUsers().contains(userId));
        // The pause and resume bring back the connection closed just above, through the activity's
        // own resume path.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(dash);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(dash);
        waitFor(() -> server.socketHub().connectedUsers().contains(userId));
    }

    @Test
    public void a1_26_offlineStartWaitsForNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network at start makes Splash show the offline toast and wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(splash.getString(R.string.error_no_internet_connection), toast());
        // While offline, Splash starts no next screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Restores the network and sends the connectivity broadcast that Splash waits for before
        // it goes on to GenerateOTP.
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        next(splash, GenerateOTPActivity.class);
    }
}
