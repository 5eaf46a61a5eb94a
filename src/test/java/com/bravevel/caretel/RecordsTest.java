/*
 * Drives the app's records screens under Robolectric against the server the AppTest base exposes
 * as server. The screens covered are patient history, visit and referral PDFs, uploads, lab
 * results, the records tabs, family members, device vitals, the pain scale and a networked blood
 * pressure reader. Each test reaches or builds an activity and acts on its views. It then waits on
 * a condition and asserts on views, toasts, started intents or the server's request log.
 * ShadowToast and ShadowLog keep earlier entries, so they are cleared before a wait an old entry
 * could satisfy; Session holds the chosen patient, and permissions are granted before any picker
 * is used.
 */
package com.bravevel.caretel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bravevel.caretel.activities.ANDTMBPActivity;
import com.bravevel.caretel.activities.CallConfirmationActivity;
import com.bravevel.caretel.activities.HomeActivity;
import com.bravevel.caretel.activities.PatientUploadsActivity;
import com.bravevel.caretel.activities.care.AddNewFamilyMemberActivity;
import com.bravevel.caretel.activities.care.CovidSymptomsActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.care.FamilyMemberHistory;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.activities.care.UserAgreementActivity;
import com.bravevel.caretel.activities.starhealth.PdfDownloaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.IntConsumer;

import stubserver.DeviceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A4: history, records, uploads, family and the BP device, through the real screens against the stand-in server. */
public class RecordsTest extends AppTest {

    /** Signs in, picks the seeded mother (2003, who has encounters) on the dashboard and opens her history. */
    protected static PatientHistoryActivity openHistory() {
        DashBoardActivity dash = signIn();
        press(row(dash, R.id.recyclerVwFamily, 1).findViewById(R.id.layoutHead));
        // Selecting a family member updates the dashboard header asynchronously, so the history is
        // opened only after the header shows the chosen member's name.
        waitFor(() -> ((TextView) dash.findViewById(R.id.textName)).getText().toString().contains("Lakshmi"));
        click(dash, R.id.txtViewHistory);
        return next(dash, PatientHistoryActivity.class);
    }

    /** Waits until the stand-in PDF view has read a PDF (it logs "Loaded <file>: N pages"). */
    protected static void waitForPdf() {
        // Any matching entry under the PDFView tag satisfies this, including one from an earlier
        // PDF, which is why callers clear ShadowLog before waiting for a second file.
        waitFor(() -> ShadowLog.getLogsForTag("PDFView").stream().anyMatch(l -> l.msg.startsWith("Loaded")));
    }

    @Test
    public void a4_01_encounterListExpandsOne() {
        PatientHistoryActivity history = openHistory();
        View encounter = row(history, R.id.recycler_history, 0);
        // The doctor's name is checked before expanding, so it must already appear in the
        // collapsed encounter row.
        assertTrue(screenText(history).contains("Dr. Karan Shah"));
        press(encounter.findViewById(R.id.layoutDown));
        // Row 0 is looked up again after the press, so the checks read the view the list now holds
        // at that position rather than the reference taken before expanding.
        View open = row(history, R.id.recycler_history, 0);
        assertEquals(View.VISIBLE, open.findViewById(R.id.layout_hidden).getVisibility());
        assertEquals("142/90", ((TextView) open.findViewById(R.id.txtBP)).getText().toString());
    }

    @Test
    public void a4_02_summaryWithVitalHistory() {
        // Turning the switch on adds the summary section below the encounter list.
        PatientHistoryActivity history = openHistory();
        ((SwitchCompat) history.findViewById(R.id.switchCompact)).setChecked(true);
        // the summary follows the encounter list, whose rows use the same ids; tap only what is shown
        ViewGroup page = (ViewGroup) history.findViewById(R.id.recycler_history).getParent();
        // The summary is the sibling right after the list in the same parent. It is reached by
        // index because rows reuse these ids, so a search from the activity could land inside a
        // row.
        View summary = page.getChildAt(page.indexOfChild(history.findViewById(R.id.recycler_history)) + 1);
        // Each tap asserts that press returned true, so a control press rejects fails at that step
        // instead of later.
        IntConsumer tap = id -> assertTrue(press(summary.findViewById(id)));
        TextView bp = summary.findViewById(R.id.cardBP).findViewById(R.id.txtBP);
        // The summary loads its vitals asynchronously; tapping before the reading arrives would
        // open empty dialogs.
        waitFor(() -> bp.getText().toString().equals("142/90"));
        tap.accept(R.id.btnVitals);
        tap.accept(R.id.cardBP);
        // getLatestDialog returns the most recently created dialog, here the vital history opened
        // by the BP card.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the reading shows who added it by name; the seeded order's lab and radiology investigations are listed
        AppointmentsTest.rowWith(dialog.getWindow().getDecorView(), R.id.recyclerViewHistory, "142/90", "Dr. Karan Shah");
        // Dismissed before the next taps so the following dialogs open over the page and not over
        // this one.
        dialog.dismiss();
        tap.accept(R.id.btnOrders);
        tap.accept(R.id.cardViewLab);
        AppointmentsTest.rowWith(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerViewOrders, "Lipid profile");
        ShadowDialog.getLatestDialog().dismiss();
        tap.accept(R.id.cardViewRadiology);
        AppointmentsTest.rowWith(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerViewOrders, "Echocardiogram");
    }

    @Test
    public void a4_03_a4_05_visitAndReferralPdfs() {
        PatientHistoryActivity history = openHistory();
        // The download icon of the first encounter opens the PDF screen for that visit.
        press(row(history, R.id.recycler_history, 0).findViewById(R.id.layoutDownload));
        PdfDownloaderActivity visit = next(history, PdfDownloaderActivity.class);
        assertEquals("E501", visit.getIntent().getStringExtra("visit_id"));
        waitForPdf();
        // The download icon is visible once the visit PDF has been read.
        assertEquals(View.VISIBLE, visit.findViewById(R.id.imgDownload).getVisibility());

        ((SwitchCompat) history.findViewById(R.id.switchCompact)).setChecked(true);
        // The referral icon only appears once the summary data has arrived, hence the wait before
        // clicking it.
        waitFor(() -> history.findViewById(R.id.imgReferral).getVisibility() == View.VISIBLE);
        // Clears the visit PDF's "Loaded" line so the next waitForPdf can only pass on the
        // referral's own load.
        ShadowLog.clear();
        click(history, R.id.imgReferral);
        PdfDownloaderActivity referral = next(history, PdfDownloaderActivity.class);
        waitForPdf();
        click(history, R.id.imgFullDownload);
        next(history, PdfDownloaderActivity.class);
        // The full download is checked through the server log, which must record a
        // referral-details request.
        assertTrue(server.log().toString().contains("downloadReferalDetails"));
    }

    @Test
    public void a4_04_shortcutCards() {
        PatientHistoryActivity history = openHistory();
        click(history, R.id.btn_vitals);
        // getNextStartedActivity removes the intent it returns, so each assertion reads only the
        // activity started by the click just before it.
        assertEquals(HomeActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        click(history, R.id.btn_intake);
        assertEquals(CovidSymptomsActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        click(history, R.id.btn_images);
        assertEquals(PatientUploadsActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        click(history, R.id.btn_calls);
        String call = shadowOf(history).getNextStartedActivity().getComponent().getClassName();
        // The calls shortcut may open either screen, so both are accepted; the class name is the
        // failure message.
        assertTrue(call, call.equals(CallConfirmationActivity.class.getName()) || call.equals(UserAgreementActivity.class.getName()));
        press(history.findViewById(R.id.switchCompact));
        // the summary follows the encounter list, whose rows hold views of the same ids
        View list = history.findViewById(R.id.recycler_history);
        ViewGroup page = (ViewGroup) list.getParent();
        // Same sibling lookup as in the summary test: the section after the list, not a row, holds
        // this button.
        press(page.getChildAt(page.indexOfChild(list) + 1).findViewById(R.id.btnCheifComplaints));
        assertEquals("This feature is under development", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a4_21_bloodPressureDeviceAtTypedAddress() throws Exception {
        // The device's listening port is read back with port() and typed into the form along with
        // the loopback address.
        DeviceServer device = server.startDevice(0);
        ANDTMBPActivity bp = Robolectric.buildActivity(ANDTMBPActivity.class).setup().get();
        type(bp, R.id.edit_IP, "127.0.0.1");
        type(bp, R.id.edit_port, String.valueOf(device.port()));
        click(bp, R.id.btn_ok);
        TextView reading = bp.findViewById(R.id.responseTextView);
        // The reading arrives over the socket asynchronously; it must name the systolic value and
        // then carry the mmHg unit.
        waitFor(() -> reading.getText().toString().contains("systolic"));
        assertTrue(reading.getText().toString().contains("mmHg"));
        // Stops the device server so its port is released for later tests.
        device.stop();
    }

    @Test
    public void a4_22_addFamilyMember() {
        DashBoardActivity dash = signIn();
        // Row 2 of the family list opens the add-member screen here; after the save the same row
        // holds the new member.
        press(row(dash, R.id.recyclerVwFamily, 2).findViewById(R.id.layoutHead));
        AddNewFamilyMemberActivity add = next(dash, AddNewFamilyMemberActivity.class);
        Spinner relation = add.findViewById(R.id.spinnerRelation);
        // More than one entry means the relations have arrived, so the first save, with the first
        // entry still selected, is refused with the select-relationship toast.
        waitFor(() -> relation.getAdapter() != null && relation.getAdapter().getCount() > 1);
        type(add, R.id.edtFirstName, "Meera");
        type(add, R.id.edtLastName, "Rao");
        type(add, R.id.edtDOB, "03-07-2015");
        click(add, R.id.btnSave);
        assertEquals(add.getString(R.string.select_relationship), ShadowToast.getTextOfLatestToast());
        relation.setSelection(2);
        // Moves Robolectric's clock on two seconds so the second Save click comes two seconds
        // after the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(add, R.id.btnSave);
        waitFor(add::isFinishing);
        // A fresh dashboard is built so the family list is fetched again and shows the saved
        // member at row 2.
        DashBoardActivity back = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        assertEquals("Meera Rao", ((TextView) row(back, R.id.recyclerVwFamily, 2).findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void a4_23_familyMemberHistoryStub() {
        FamilyMemberHistory screen = Robolectric.buildActivity(FamilyMemberHistory.class).setup().get();
        // Only checks that setup completes and the filter chip group is inflated.
        assertNotNull(screen.findViewById(R.id.chipGroup_filters));
    }

    /** Waits for a laid-out row of the list that shows text (the stand-in server is shared by the tests of the run). */
    protected static View rowWithText(Activity activity, int recyclerId, String text) {
        // A one-element array lets the lambda record the row it found, since a lambda cannot
        // assign a local variable.
        View[] found = new View[1];
        waitFor(() -> {
            androidx.recyclerview.widget.RecyclerView list = activity.findViewById(recyclerId);
            // Measuring and laying out by hand at 1080 by 20000 pixels makes the RecyclerView bind
            // rows for that whole height, so rows below a normal screen are children too.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            // Stops at the first child whose texts match, so the topmost matching row wins.
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                StringBuilder texts = new StringBuilder();
                collectTexts(list.getChildAt(i), texts);
                // contains matches substrings. Searching "Fasting sugar" finds a row reading
                // "Fasting sugar, repeat", so the last search in the uploads test names the full
                // new text.
                if (texts.toString().contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Walks the view tree depth first and appends each TextView's text plus a newline. EditText
     * and Button are TextViews, so their text is collected too.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Selects a records tab and lets its fragment replace the last one. */
    protected static void selectTab(Activity records, int position) {
        ((com.google.android.material.tabs.TabLayout) records.findViewById(R.id.orderTabs)).getTabAt(position).select();
        // Runs the fragment transaction the tab selection posts, so callers see the new tab's
        // views at once.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    protected static void waitForToast(String text) {
        // Only the most recent toast is compared, and an identical older toast still counts, so
        // callers reset ShadowToast before actions whose toast text could repeat.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Grants what the upload screens ask for, as a user would on the system prompt. */
    protected static void grantStorageAndCamera() {
        // Grants through the shadow application, so permission checks by the upload screens report
        // granted and no prompt blocks the picker.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the picker the screen started for a result with a document of a content provider. */
    protected static void pickFile(Activity activity, String name, byte[] bytes) {
        // Takes, and removes, the latest intent started for a result; the assertion fails if the
        // screen started no picker.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker started", picker);
        android.net.Uri uri = android.net.Uri.parse("content://com.android.providers.downloads.documents/document/" + name);
        // Opening this URI through the content resolver yields a new stream over the given bytes
        // on each open.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(bytes));
        // Delivers RESULT_OK with the URI as data to the picker request, as if the user had chosen
        // that document.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Lets the screen finish handling the result, such as showing its next dialog or a toast,
        // before the caller continues.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Taps an item of the latest list dialog (the app's chooser). */
    protected static void chooseItem(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Assumes the latest dialog is an androidx AlertDialog with a list; any other dialog type
        // fails with a ClassCastException.
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        // Clicks by position with no row view, passing the position as the item id as well.
        list.performItemClick(null, position, position);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The bytes the stand-in server serves at url. */
    protected static byte[] fetch(String url) throws java.io.IOException {
        // Reads the URL directly with java.net rather than through the app. The stream is closed
        // by try-with-resources after readAllBytes consumes it to the end.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Bytes of a minimal one-page PDF, used wherever a valid PDF upload or file is needed.
     */
    protected static final byte[] PDF = stubPdf();

    private static byte[] stubPdf() {
        // Catalog, pages and a single page with a 612 by 792 media box, closed by a trailer and
        // %%EOF.
        String body = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n";
        // All characters are ASCII, so each character becomes exactly one byte.
        return body.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    @Test
    public void a4_08_a4_09_a4_10_a4_11_a4_16_uploadsAddEditViewDelete() throws Exception {
        PatientHistoryActivity history = openHistory();
        click(history, R.id.btn_images);
        PatientUploadsActivity uploads = next(history, PatientUploadsActivity.class);
        // Granted before any tap on the picker, since the screen asks for these permissions first.
        grantStorageAndCamera();

        // a wrong kind of file is refused
        click(uploads, R.id.layoutTakePicture);
        // Item 1 of the chooser starts the document picker whose request pickFile answers.
        chooseItem(1);
        pickFile(uploads, "notes.txt", "plain".getBytes());
        // A text file is rejected with a toast and no details dialog opens.
        assertEquals("Invalid File", ShadowToast.getTextOfLatestToast());

        // add a PDF: title, description and type, then the server keeps it
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(uploads, R.id.layoutTakePicture);
        chooseItem(1);
        pickFile(uploads, "report.pdf", PDF);
        // With a valid PDF picked, the latest dialog is the details form for the new record.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtTitle)).setText("Blood test");
        ((EditText) edit.findViewById(R.id.ediText)).setText("Fasting sugar");
        ((Spinner) edit.findViewById(R.id.spinnerTypes)).setSelection(1);
        press(edit.findViewById(R.id.btnSave));
        waitForToast("Record uploaded successfully");
        // Waits until the uploaded record appears in the list after the server accepted it.
        View added = rowWithText(uploads, R.id.recyclerView, "Fasting sugar");

        // view: a PDF opens the viewer on the server's copy, which holds the bytes sent
        press(added.findViewById(R.id.cardView));
        Intent viewer = shadowOf(uploads).getNextStartedActivity();
        String url = viewer.getStringExtra("pdf_view_url");
        assertEquals(PdfDownloaderActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer's URL must serve exactly the bytes uploaded, so the server's copy is
        // unchanged.
        assertTrue(java.util.Arrays.equals(PDF, fetch(url)));

        // A4-16: the full-screen PDF dialog shows the same file
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        ShadowLog.clear();
        new com.bravevel.caretel.fragments.PDFDialogFragment(url, "ChatPDF").show(host.get().getSupportFragmentManager(), "pdf");
        waitForPdf();
        // the device turned: the dialog is made again and shows the file again
        ShadowLog.clear();
        // recreate destroys and rebuilds the host. The fragment manager restores the dialog, which
        // must load the PDF again for waitForPdf to pass on the cleared log.
        host.recreate();
        waitForPdf();

        // edit the description
        ShadowToast.reset();
        press(rowWithText(uploads, R.id.recyclerView, "Fasting sugar").findViewById(R.id.layoutEdit));
        Dialog retitle = ShadowDialog.getLatestDialog();
        // The edit dialog is prefilled with the stored title.
        assertEquals("Blood test", ((EditText) retitle.findViewById(R.id.edtTitle)).getText().toString());
        ((EditText) retitle.findViewById(R.id.ediText)).setText("Fasting sugar, repeat");
        press(retitle.findViewById(R.id.btnSave));
        waitForToast("Record updated successfully");
        View edited = rowWithText(uploads, R.id.recyclerView, "Fasting sugar, repeat");
        // the edit keeps the record's type (the second in the list)
        java.util.Map<String, String> form = new java.util.HashMap<>();
        form.put("patient_id", com.bravevel.caretel.Sessions.Session.getSelectedPatientId());
        String type = "";
        // Asks the server for the selected patient's uploads and keeps document_type of the record
        // with the new description. With no match, type stays empty and the assertion fails; with
        // several, the last one wins.
        for (com.google.gson.JsonElement r : AppointmentsTest.post("uploadHistory", form).getAsJsonObject("data").getAsJsonArray("records")) {
            if (r.getAsJsonObject().get("description").getAsString().equals("Fasting sugar, repeat")) {
                type = r.getAsJsonObject().get("document_type").getAsString();
            }
        }
        assertEquals("2", type);

        // delete
        ShadowToast.reset();
        androidx.recyclerview.widget.RecyclerView list = uploads.findViewById(R.id.recyclerView);
        // Counted before deleting so the wait below can check that exactly one row went away.
        int before = list.getAdapter().getItemCount();
        press(edited.findViewById(R.id.layoutDelete));
        waitForToast("Record deleted");
        waitFor(() -> list.getAdapter().getItemCount() == before - 1);

        // leave: Return goes back to the history, Upload to the consent and call flow
        click(uploads, R.id.btn_return);
        // Each getNextStartedActivity call takes the intent of the click just before it.
        assertEquals(PatientHistoryActivity.class.getName(), shadowOf(uploads).getNextStartedActivity().getComponent().getClassName());
        click(uploads, R.id.btn_upload);
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(uploads).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a4_05_a4_06_a4_07_pdfByUrlDownloadAndEdit() throws Exception {
        signIn();
        // the consent PDF a download of the terms shows, with its Edit button
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PdfDownloaderActivity.class)
                .putExtra("pdf_view_url", server.baseUrl() + "discharge/discharge-E501.pdf")
                .putExtra("fromDownloadTerms", true).putExtra("formId", "1").putExtra("header", "Consent");
        // The URL points at the visit's discharge PDF, and fromDownloadTerms is set, which is the
        // case that shows the Edit button checked below.
        PdfDownloaderActivity pdf = Robolectric.buildActivity(PdfDownloaderActivity.class, intent).setup().get();
        // The progress bar goes away once loading is over, after which the buttons act on the
        // loaded file.
        waitFor(() -> pdf.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        click(pdf, R.id.btnEdits);
        assertEquals(com.bravevel.caretel.activities.EditDynamicActivity.class.getName(),
                shadowOf(pdf).getNextStartedActivity().getComponent().getClassName());

        click(pdf, R.id.imgDownload);
        assertEquals(pdf.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
        android.app.DownloadManager dm = (android.app.DownloadManager) pdf.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The last request enqueued with DownloadManager must be for the viewed URL. The first
        // shadowOf gives the manager's shadow, the second the request's.
        assertEquals(server.baseUrl() + "discharge/discharge-E501.pdf", shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getUri().toString());
        // Announces a finished download to the screen's receiver; idling the main looper delivers
        // it before the toast is read.
        pdf.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(pdf.getString(R.string.download_completed), ShadowToast.getTextOfLatestToast());
    }

    /** The patient the rounding list (AppointmentList) leaves in the session for the records screens, which nothing else opens. */
    protected static void roundingPatient(String patientId) {
        // Session keeps this id statically, so it stays chosen for every activity built afterwards
        // until it is set again.
        com.bravevel.caretel.Sessions.Session.setPatientId(patientId);
    }

    @Test
    public void a4_12_recordsByTabResultAndDoctor() {
        signIn();
        roundingPatient("2003");
        com.bravevel.caretel.activities.PatientRecordsActivity records =
                Robolectric.buildActivity(com.bravevel.caretel.activities.PatientRecordsActivity.class).setup().get();
        // The first tab loads with the patient's medication listed.
        waitFor(() -> screenText(records).contains("Atorvastatin 10 mg at bedtime"));
        selectTab(records, 1);
        // Tab 1 starts empty and fills only once the result box is ticked.
        waitFor(() -> records.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        ((android.widget.CheckBox) records.findViewById(R.id.chkBoxResult)).setChecked(true);
        waitFor(() -> screenText(records).contains("Blood:Lipid profile"));
        ((androidx.appcompat.widget.SearchView) records.findViewById(R.id.doctorSearchView)).setQuery("Nobody", false);
        waitFor(() -> records.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        selectTab(records, 2);
        waitFor(() -> screenText(records).contains("Echocardiogram"));
        // a doctor searched with the result box ticked still lists only orders with results
        ((android.widget.CheckBox) records.findViewById(R.id.chkBoxResult)).setChecked(true);
        // With the result box ticked the radiology tab shows nothing, as its order has no result.
        waitFor(() -> records.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // Marks the log length so logSince only considers requests made after the search.
        int mark = server.log().size();
        ((androidx.appcompat.widget.SearchView) records.findViewById(R.id.doctorSearchView)).setQuery("Karan", false);
        waitFor(() -> AppointmentsTest.logSince(mark, "POST fetchPatientRadiology"));
        // After the request goes out the screen is given time to apply the response, so the
        // absence check is not made before anything could appear.
        AppointmentsTest.settle(1000);
        assertFalse(screenText(records).contains("Echocardiogram"));
        selectTab(records, 3);
        // Tab 3 lists discharge records by date; rowWithText fails by timeout if none matches.
        rowWithText(records, R.id.recordRecyclerView, "November 03, 2023");
        selectTab(records, 4);
        ((androidx.appcompat.widget.SearchView) records.findViewById(R.id.doctorSearchView)).setQuery("Nobody", false);
        waitFor(() -> records.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void a4_13_a4_14_a4_15_uploadResultThenOpenItsFiles() throws Exception {
        signIn();
        roundingPatient("2003");
        com.bravevel.caretel.activities.PatientRecordsActivity records =
                Robolectric.buildActivity(com.bravevel.caretel.activities.PatientRecordsActivity.class).setup().get();
        // Tab 4 is where the upload button and the uploaded results live.
        selectTab(records, 4);
        click(records, R.id.fab_upload);
        com.bravevel.caretel.activities.UploadActivity upload = next(records, com.bravevel.caretel.activities.UploadActivity.class);
        Spinner type = upload.findViewById(R.id.spinnerType);
        // The type spinner fills from the server; with only its first entry there is nothing valid
        // to choose.
        waitFor(() -> type.getAdapter().getCount() > 1);
        grantStorageAndCamera();

        // checks in order: title, doctor, date, file, type
        click(upload, R.id.doneButton);
        assertEquals(upload.getString(R.string.upload_title_empty_validation_error_message), ShadowToast.getTextOfLatestToast());
        // The title ends with a character outside the Basic Multilingual Plane, written as a
        // surrogate pair. The field keeps "Sugar chart " with its trailing space and drops that
        // character.
        type(upload, R.id.titleEditText, "Sugar chart \uD83D\uDE00");
        assertEquals("Sugar chart ", ((EditText) upload.findViewById(R.id.titleEditText)).getText().toString());
        click(upload, R.id.doneButton);
        assertEquals(upload.getString(R.string.upload_doctor_empty_validation_error_message), ShadowToast.getTextOfLatestToast());
        type(upload, R.id.doctorNameEditText, "Dr. Meena Iyer");
        // The date field comes prefilled; its value is saved so it can be restored after the
        // empty-date check.
        String today = ((EditText) upload.findViewById(R.id.dateEditText)).getText().toString();
        type(upload, R.id.dateEditText, "");
        click(upload, R.id.doneButton);
        assertEquals(upload.getString(R.string.upload_date_empty_validation_error_message), ShadowToast.getTextOfLatestToast());
        type(upload, R.id.dateEditText, today);
        click(upload, R.id.doneButton);
        assertEquals(upload.getString(R.string.upload_file_empty_validation_error_message), ShadowToast.getTextOfLatestToast());
        click(upload, R.id.addFile);
        chooseItem(1);
        pickFile(upload, "chart.png", PNG);
        // Position 0 of the type spinner is refused with the select-type toast, and position 4 is
        // then accepted.
        type.setSelection(0);
        click(upload, R.id.doneButton);
        assertEquals(upload.getString(R.string.please_select_type), ShadowToast.getTextOfLatestToast());
        type.setSelection(4);
        click(upload, R.id.doneButton);
        // A valid form sends the upload and the screen finishes once the server answers.
        waitFor(upload::isFinishing);

        // back on the records, the upload is listed and its files open in the viewer
        selectTab(records, 4);
        press(rowWithText(records, R.id.recordRecyclerView, "Sugar chart"));
        Intent viewer = shadowOf(records).getNextStartedActivity();
        java.util.ArrayList<String> paths = viewer.getStringArrayListExtra("image_paths");
        assertEquals(1, paths.size());
        // One file was picked, so one path is passed, and it serves the PNG bytes unchanged.
        assertTrue(java.util.Arrays.equals(PNG, fetch(paths.get(0))));
        com.bravevel.caretel.activities.RecordImageViewerActivity images =
                Robolectric.buildActivity(com.bravevel.caretel.activities.RecordImageViewerActivity.class, viewer).setup().get();
        // The image viewer built from that same intent pages through exactly one image.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) images.findViewById(R.id.imageViewPager)).getAdapter().getCount());

        // a doctor's discharge file (is_patient "f") is downloaded [host: DownloadManager: the test fetches
        // what was asked for and reports it done], then handed to the PDF view
        selectTab(records, 3);
        press(rowWithText(records, R.id.recordRecyclerView, "November 03, 2023").findViewById(R.id.recordItemImageView));
        android.app.DownloadManager dm = (android.app.DownloadManager) records.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The latest DownloadManager request is the one the press just enqueued.
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1));
        assertEquals(server.baseUrl() + "discharge/discharge-E501.pdf", request.getUri().toString());
        java.io.File target = new java.io.File(request.getDestination().getPath());
        // Robolectric's DownloadManager fetches nothing, so the file is written at the request's
        // destination by hand before success is reported.
        target.getParentFile().mkdirs();
        java.nio.file.Files.write(target.toPath(), fetch(request.getUri().toString()));
        // The status is set to successful so the screen's query of this download reads success
        // after the broadcast.
        request.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        records.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The screen answers the completed download by placing the PDF viewer fragment in its
        // content area.
        androidx.fragment.app.Fragment shown = records.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(String.valueOf(shown), shown instanceof com.bravevel.caretel.fragments.PatientRecords.PDFViewerFragment);
        assertEquals(target.getPath(), shown.getArguments().getString("FilePath"));
        // ISO-8859-1 maps each byte to one character, so a text search works over the PDF's binary
        // content.
        assertTrue(new String(java.nio.file.Files.readAllBytes(target.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1).contains("(Discharge summary)"));
    }

    /** A 1x1 PNG. */
    protected static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    @Test
    public void a4_17_labResultFilesUploadDownloadDelete() {
        signIn();
        com.bravevel.caretel.activities.PatientUploadLabActivity lab =
                Robolectric.buildActivity(com.bravevel.caretel.activities.PatientUploadLabActivity.class).setup().get();
        // The button reads "Save and continue" once the screen has loaded; it changes to
        // "Continue" after results are uploaded.
        waitFor(() -> "Save and continue".contentEquals(((TextView) lab.findViewById(R.id.btn_upload)).getText()));
        grantStorageAndCamera();

        click(lab, R.id.layoutTakePicture);
        // The chooser dialog's documents entry starts the picker that pickFile answers.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.layoutDocuments));
        pickFile(lab, "notes.txt", "plain".getBytes());
        waitFor(() -> lab.getString(R.string.invalid_file).equals(ShadowToast.getTextOfLatestToast()));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(lab, R.id.layoutTakePicture);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.layoutDocuments));
        pickFile(lab, "lipid.pdf", PDF);
        // Waits for the details dialog, which opens asynchronously after a valid PDF is picked.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edtTitle) != null);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtTitle)).setText("Lipid result");
        press(edit.findViewById(R.id.btnSave));
        click(lab, R.id.btn_upload);
        waitFor(() -> "Continue".contentEquals(((TextView) lab.findViewById(R.id.btn_upload)).getText()));
        // With results present, the bulk action is labelled "Download all" and triggers the
        // download checked below.
        assertEquals("Download all", ((TextView) lab.findViewById(R.id.txtdelete)).getText().toString());

        ShadowToast.reset();
        click(lab, R.id.deleteall);
        waitFor(() -> "Downloaded Successfully".equals(ShadowToast.getTextOfLatestToast()));

        press(row(lab, R.id.recyclerView, 0).findViewById(R.id.layoutDelete));
        // Deleting asks for confirmation, and the dialog's OK button is pressed to proceed.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btnok));
        waitForToast("Successfully Deleted");
        // the screen refetches while the delete is under way; opened again, it has no results left
        long fetches = server.log().stream().filter(l -> l.contains("fetchResultsOfTest")).count();
        com.bravevel.caretel.activities.PatientUploadLabActivity again =
                Robolectric.buildActivity(com.bravevel.caretel.activities.PatientUploadLabActivity.class).setup().get();
        waitFor(() -> server.log().stream().filter(l -> l.contains("fetchResultsOfTest")).count() > fetches);
        // Half a second of wall-clock time lets the fetch answer be shown before the list is
        // checked for zero rows.
        long answered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void a4_18_attachDeviceVitalsToPatient() throws Exception {
        signIn();
        com.bravevel.caretel.models.Vital bp = new com.bravevel.caretel.models.Vital();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.bravevel.caretel.activities.PatientListActivity.class);
        com.bravevel.caretel.activities.PatientListActivity list = Robolectric.buildActivity(com.bravevel.caretel.activities.PatientListActivity.class,
                intent.putParcelableArrayListExtra("selectedVitals", new java.util.ArrayList<>(java.util.Collections.singletonList(pressure(bp))))).setup().get();
        click(list, R.id.btn_ok);
        // Saving with no patient chosen is refused with a toast and nothing is sent.
        assertEquals(list.getString(R.string.please_select_patient), ShadowToast.getTextOfLatestToast());
        // The search narrows the list so row 0 is the patient to attach the readings to.
        type(list, R.id.edtSearch, "Arjun");
        press(row(list, R.id.recycler_patient, 0));
        click(list, R.id.btn_ok);
        waitFor(list::isFinishing);
        assertEquals(list.getString(R.string.uploaded_successfully), ShadowToast.getTextOfLatestToast());
        // The server log records the vitals save with a 200 status.
        assertTrue(server.log().toString().contains("saveVitalsNew -> 200"));

        // a weight read in pounds is sent in kilograms with a decimal point, whatever the device's language
        java.util.Locale language = java.util.Locale.getDefault();
        // Germany's default format writes decimals with a comma, which the weight must not pick
        // up. The old default is restored in finally so later tests keep their locale.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            com.bravevel.caretel.models.Vital weight = new com.bravevel.caretel.models.Vital();
            weight.setTitle(list.getString(R.string.weight));
            weight.setValue("150");
            weight.setUnit("lb");
            weight.setReadingTime("2024-01-05 10:05:00");
            com.bravevel.caretel.activities.PatientListActivity scale = Robolectric.buildActivity(com.bravevel.caretel.activities.PatientListActivity.class,
                    new Intent(intent).putParcelableArrayListExtra("selectedVitals", new java.util.ArrayList<>(java.util.Collections.singletonList(weight)))).setup().get();
            type(scale, R.id.edtSearch, "Arjun");
            press(row(scale, R.id.recycler_patient, 0));
            click(scale, R.id.btn_ok);
            waitFor(scale::isFinishing);
        } finally {
            java.util.Locale.setDefault(language);
        }
        // 150 lb is about 68.04 kg, and the history must list it as "68.0" with a point, though
        // the German format would write "68,0".
        assertTrue(HomeTest.post("fetchvitalhistory", "patient_id=2002").contains("\"68.0\""));

        // with an EHR file the readings are saved, then the file is uploaded to the same patient
        grantStorageAndCamera();
        // Writes the PDF bytes to the cache directory so the screen can read a real file from the
        // path passed as filePath; a write failure aborts the test.
        java.io.File ehr = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "ehr.pdf");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(ehr)) {
            out.write(PDF);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        com.bravevel.caretel.models.Vital file = new com.bravevel.caretel.models.Vital();
        file.setTitle(list.getString(R.string.ehr));
        // The list carries both a pressure reading and an item titled with the app's EHR string.
        // The screen saves the readings and then uploads the file given by filePath.
        com.bravevel.caretel.activities.PatientListActivity withFile = Robolectric.buildActivity(com.bravevel.caretel.activities.PatientListActivity.class,
                new Intent(intent).putParcelableArrayListExtra("selectedVitals", new java.util.ArrayList<>(java.util.Arrays.asList(pressure(new com.bravevel.caretel.models.Vital()), file)))
                        .putExtra("filePath", ehr.getPath())).setup().get();
        type(withFile, R.id.edtSearch, "Arjun");
        press(row(withFile, R.id.recycler_patient, 0));
        click(withFile, R.id.btn_ok);
        waitFor(withFile::isFinishing);
        assertTrue(server.log().toString().contains("uploadrecords -> 200"));
    }

    /**
     * Fills the given object as a blood pressure reading of 118 over 76, pulse 70, with a fixed
     * time, then returns it, so calls can sit inside list construction.
     */
    private static com.bravevel.caretel.models.Vital pressure(com.bravevel.caretel.models.Vital v) {
        v.setTitle(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.pressure));
        v.setSystolicValue("118");
        v.setDiastolicValue("76");
        v.setPulseRateValue("70");
        v.setReadingTime("2024-01-05 10:00:00");
        return v;
    }

    @Test
    public void a4_19_a4_20_painScaleMarkSaveAndList() {
        signIn();
        roundingPatient("2003");
        com.bravevel.caretel.activities.PainScaleHistoryActivity history =
                Robolectric.buildActivity(com.bravevel.caretel.activities.PainScaleHistoryActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView images = history.findViewById(R.id.recycler_markedImage_history);
        // The adapter is set once the history has loaded, and its count then gives the baseline
        // for the new image.
        waitFor(() -> images.getAdapter() != null);
        int before = images.getAdapter().getItemCount();
        click(history, R.id.fab_new);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(history).getNextStartedActivityForResult();
        // The screen is built from the intent captured from startActivityForResult, so it gets the
        // extras the history sent.
        com.bravevel.caretel.activities.PainScaleActivity scale =
                Robolectric.buildActivity(com.bravevel.caretel.activities.PainScaleActivity.class, started.intent).setup().get();
        View body = scale.findViewById(R.id.image_pain);
        android.view.ViewGroup header = scale.findViewById(R.id.rlHeader);
        int children = header.getChildCount();
        // Each tap on the body image adds one view to the header, so two taps add two and undo
        // takes one away.
        tap(body, 120, 200);
        tap(body, 60, 90);
        assertEquals(children + 2, header.getChildCount());
        click(scale, R.id.btn_undo);
        assertEquals(children + 1, header.getChildCount());
        click(scale, R.id.btn_save);
        waitFor(scale::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scale).getResultCode());
        // Separately built activities are not linked, so the result is handed back to the history
        // by hand, with no data.
        shadowOf(history).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The saved marked image raises the history's count by exactly one.
        waitFor(() -> images.getAdapter().getItemCount() == before + 1);

        click(history, R.id.btn_continue);
        // The intake form is compared by class name as a string.
        assertEquals("com.bravevel.caretel.activities.IntakeFormActivity", shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        click(history, R.id.btn_return);
        assertEquals(PatientHistoryActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends only ACTION_DOWN, with no matching ACTION_UP; x and y are relative to the view, and
     * meta state is 0.
     */
    private static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void a4_05_pdfServerRefusalsToast() {
        signIn();
        // the signed-in patient (2001) has no referral and no visits
        PdfDownloaderActivity referral = Robolectric.buildActivity(PdfDownloaderActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PdfDownloaderActivity.class).putExtra("from_history", true)).setup().get();
        waitForToast("No referral for this patient");
        assertEquals(View.GONE, referral.findViewById(R.id.imgDownload).getVisibility());
        // Cleared so the visit refusal below is judged by a toast of its own.
        ShadowToast.reset();
        Robolectric.buildActivity(PdfDownloaderActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PdfDownloaderActivity.class).putExtra("visit_id", "E501")).setup();
        // A visit id not belonging to the signed-in patient is refused with a toast.
        waitForToast("No visit details found");
    }
}
