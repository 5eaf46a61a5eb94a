package com.bravevel.caretel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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

import stubserver.DeviceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A4: history, records, uploads, family and the BP device, through the real screens against the stand-in server. */
public class RecordsTest extends AppTest {

    /** Signs in, picks the seeded mother (2003, who has encounters) on the dashboard and opens her history. */
    protected static PatientHistoryActivity openHistory() {
        DashBoardActivity dash = signIn();
        row(dash, R.id.recyclerVwFamily, 1).findViewById(R.id.layoutHead).performClick();
        waitFor(() -> ((TextView) dash.findViewById(R.id.textName)).getText().toString().contains("Lakshmi"));
        click(dash, R.id.txtViewHistory);
        return next(dash, PatientHistoryActivity.class);
    }

    /** Waits until the stand-in PDF view has read a PDF (it logs "Loaded <file>: N pages"). */
    protected static void waitForPdf() {
        waitFor(() -> ShadowLog.getLogsForTag("PDFView").stream().anyMatch(l -> l.msg.startsWith("Loaded")));
    }

    @Test
    public void a4_01_encounterListExpandsOne() {
        PatientHistoryActivity history = openHistory();
        View encounter = row(history, R.id.recycler_history, 0);
        assertTrue(screenText(history).contains("Dr. Karan Shah"));
        encounter.findViewById(R.id.layoutDown).performClick();
        View open = row(history, R.id.recycler_history, 0);
        assertEquals(View.VISIBLE, open.findViewById(R.id.layout_hidden).getVisibility());
        assertEquals("142/90", ((TextView) open.findViewById(R.id.txtBP)).getText().toString());
    }

    @Test
    public void a4_02_summaryWithVitalHistory() {
        PatientHistoryActivity history = openHistory();
        ((SwitchCompat) history.findViewById(R.id.switchCompact)).setChecked(true);
        TextView bp = history.findViewById(R.id.txtBP);
        waitFor(() -> bp.getText().toString().equals("142/90"));
        history.findViewById(R.id.cardBP).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((androidx.recyclerview.widget.RecyclerView) dialog.findViewById(R.id.recyclerViewHistory)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void a4_03_a4_05_visitAndReferralPdfs() {
        PatientHistoryActivity history = openHistory();
        row(history, R.id.recycler_history, 0).findViewById(R.id.layoutDownload).performClick();
        PdfDownloaderActivity visit = next(history, PdfDownloaderActivity.class);
        assertEquals("E501", shadowOf(visit).getIntent().getStringExtra("visit_id"));
        waitForPdf();
        assertEquals(View.VISIBLE, visit.findViewById(R.id.imgDownload).getVisibility());

        ((SwitchCompat) history.findViewById(R.id.switchCompact)).setChecked(true);
        waitFor(() -> history.findViewById(R.id.imgReferral).getVisibility() == View.VISIBLE);
        ShadowLog.clear();
        click(history, R.id.imgReferral);
        PdfDownloaderActivity referral = next(history, PdfDownloaderActivity.class);
        waitForPdf();
        click(history, R.id.imgFullDownload);
        next(history, PdfDownloaderActivity.class);
        assertTrue(server.log().toString().contains("downloadReferalDetails"));
    }

    @Test
    public void a4_04_shortcutCards() {
        PatientHistoryActivity history = openHistory();
        click(history, R.id.btn_vitals);
        assertEquals(HomeActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        click(history, R.id.btn_intake);
        assertEquals(CovidSymptomsActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        click(history, R.id.btn_images);
        assertEquals(PatientUploadsActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        click(history, R.id.btn_calls);
        String call = shadowOf(history).getNextStartedActivity().getComponent().getClassName();
        assertTrue(call, call.equals(CallConfirmationActivity.class.getName()) || call.equals(UserAgreementActivity.class.getName()));
        ((SwitchCompat) history.findViewById(R.id.switchCompact)).setChecked(true);
        click(history, R.id.btnCheifComplaints);
        assertEquals("This feature is under development", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a4_21_bloodPressureDeviceAtTypedAddress() throws Exception {
        DeviceServer device = server.startDevice(0);
        ANDTMBPActivity bp = Robolectric.buildActivity(ANDTMBPActivity.class).setup().get();
        type(bp, R.id.edit_IP, "127.0.0.1");
        type(bp, R.id.edit_port, String.valueOf(device.port()));
        click(bp, R.id.btn_ok);
        TextView reading = bp.findViewById(R.id.responseTextView);
        waitFor(() -> reading.getText().toString().contains("systolic"));
        assertTrue(reading.getText().toString().contains("mmHg"));
        device.stop();
    }

    @Test
    public void a4_22_addFamilyMember() {
        DashBoardActivity dash = signIn();
        row(dash, R.id.recyclerVwFamily, 2).findViewById(R.id.layoutHead).performClick();
        AddNewFamilyMemberActivity add = next(dash, AddNewFamilyMemberActivity.class);
        Spinner relation = add.findViewById(R.id.spinnerRelation);
        waitFor(() -> relation.getAdapter() != null && relation.getAdapter().getCount() > 1);
        type(add, R.id.edtFirstName, "Meera");
        type(add, R.id.edtLastName, "Rao");
        type(add, R.id.edtDOB, "03-07-2015");
        click(add, R.id.btnSave);
        assertEquals(add.getString(R.string.select_relationship), ShadowToast.getTextOfLatestToast());
        relation.setSelection(2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(add, R.id.btnSave);
        waitFor(add::isFinishing);
        DashBoardActivity back = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        waitFor(() -> screenText(back).contains("Meera Rao"));
    }

    @Test
    public void a4_23_familyMemberHistoryStub() {
        FamilyMemberHistory screen = Robolectric.buildActivity(FamilyMemberHistory.class).setup().get();
        assertNotNull(screen.findViewById(R.id.chipGroup_filters));
    }
}
