/*
 * Robolectric tests for the multi-step intake form, reached through the PainScaleHistory
 * "Continue" button. The form's outer `intakeViewPager` holds one master fragment per step. The
 * patient-information and medications steps each hold a second pager of child fragments
 * (sub-tabs), found through `getChildFragmentManager()`. Add and edit screens started for a result
 * are finished by their own Done button, and `returnResult` then hands their result back to the
 * form, since nothing here does that on its own. Most tests save through the server, then open a
 * new form and read the values back. Server answers arrive off the main thread, so the waits
 * combine `waitFor` with `settle` or `quiet`, which let main-looper work and network replies catch
 * up.
 */
package com.bravevel.caretel;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.DoctorsListActivity;
import com.bravevel.caretel.activities.IntakeAddAllergyActivity;
import com.bravevel.caretel.activities.IntakeAddInsuranceActivity;
import com.bravevel.caretel.activities.IntakeAddMedicationActivity;
import com.bravevel.caretel.activities.IntakeAddPastMedicationActivity;
import com.bravevel.caretel.activities.IntakeFormActivity;
import com.bravevel.caretel.activities.IntakeProblemSearchActivity;
import com.bravevel.caretel.activities.PainScaleHistoryActivity;
import com.bravevel.caretel.activities.PreviewProblemsActivity;
import com.bravevel.caretel.fragments.MasterFamilyHistoryFragment;
import com.bravevel.caretel.fragments.MasterMedicationsFragment;
import com.bravevel.caretel.fragments.MasterPatientInformationFragment;
import com.bravevel.caretel.fragments.MasterSocialHistoryFragment;
import com.bravevel.caretel.fragments.MasterSurgicalMedicalHistoryFragment;
import com.bravevel.caretel.fragments.ReviewSystemFragment;
import com.bravevel.caretel.fragments.SubActiveMedicationFragment;
import com.bravevel.caretel.fragments.SubAllergiesFragment;
import com.bravevel.caretel.fragments.SubCurrentProblemFragment;
import com.bravevel.caretel.fragments.SubInsuranceFragment;
import com.bravevel.caretel.fragments.SubPastMedicationFragment;
import com.bravevel.caretel.fragments.SubPatientInformationFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A6: the intake form and its steps, reached from PainScaleHistory "Continue", against the stand-in server. */
public class IntakeTest extends AppTest {

    // ---------------------------------------------------------------------------------------------
    // helpers

    /**
     * PainScaleHistory (intent-only) → Continue → the intake form. Those screens read the patient
     * from Session, as PatientSelection or AppointmentList set it: here the signed-in patient.
     */
    protected static IntakeFormActivity openIntake() {
        // The intake screens read the patient id from Session. Copying the selected patient into
        // it does what a patient-selection screen would. The error test relies on this by changing
        // the selected id first.
        Session.setPatientId(Session.getSelectedPatientId());
        // An explicit component intent. The history screen takes all its input from the intent.
        PainScaleHistoryActivity history = Robolectric.buildActivity(PainScaleHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PainScaleHistoryActivity.class)).setup().get();
        click(history, R.id.btn_continue);
        // "Continue" starts the form; `next` builds that started activity and returns it.
        return next(history, IntakeFormActivity.class);
    }

    /** The fragment of this type the manager (or one of its children) holds, once it has a view. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F fragment(FragmentManager manager, Class<F> type) {
        // A one-element array, because the lambda cannot assign a local variable.
        Object[] found = new Object[1];
        waitFor(() -> {
            // Each poll lets one frame pass, so pending fragment transactions and layout can run
            // before the manager is read.
            settle();
            for (Fragment f : manager.getFragments()) {
                // Only fragments with a view qualify, so callers can call `requireView()` at once.
                // Only the given manager's own fragments are checked; child fragments are reached
                // by passing `getChildFragmentManager()`, as the tests do.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return (F) found[0];
    }

    /** Lets a frame pass (layout, posted work); true so that it can sit in a waitFor condition. */
    protected static boolean settle() {
        // Runs main-looper tasks due within the next 50 ms of Robolectric's clock, which is enough
        // for posted work and layout passes.
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Always true, so it can lead an && chain inside a `waitFor` condition.
        return true;
    }

    /** Lets the answers to what the screen just asked for arrive (as a person waits for lists to fill). */
    protected static void quiet() {
        // Ten rounds of a settled frame plus 50 ms of real sleep, about half a second of wall
        // time. Background network threads deliver their answers during the sleeps, and the next
        // settle runs what they posted.
        for (int i = 0; i < 10; i++) {
            settle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps the tab at position of the tab strip inside root. */
    protected static void tab(View root, int tabsId, int position) {
        ((TabLayout) root.findViewById(tabsId)).getTabAt(position).select();
        // The frame lets the work posted by the tab selection run, so the new page is current
        // before the caller looks for its fragment.
        settle();
    }

    protected static void tap(View view) {
        // Moves Robolectric's clock on by two seconds before each press, so any check on time
        // since the last tap sees taps at least that far apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(press(view));
    }

    protected static void tapIn(Fragment fragment, int id) {
        // `requireView()` throws if the fragment has no view yet. Callers get the fragment from
        // `fragment()`, which waits for one.
        tap(fragment.requireView().findViewById(id));
    }

    protected static int page(View root, int pagerId) {
        // The outer form pager and a step's sub-pager are both read this way, by pager id.
        return ((ViewPager) root.findViewById(pagerId)).getCurrentItem();
    }

    /** Waits for a compound button (check box or radio button) with this text under root and taps it. */
    protected static CompoundButton option(View root, String text) {
        CompoundButton[] found = new CompoundButton[1];
        // The search runs inside the condition, and the assignment keeps the match. `settle()` is
        // always true, so it only adds a frame before each search.
        waitFor(() -> settle() && (found[0] = find(root, CompoundButton.class, text)) != null);
        press(found[0]); // a check box has no click listener, so this reports false
        settle();
        // Returned so a caller could check its state. The tests here read it back through
        // `checked` instead.
        return found[0];
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Class<V> type, String text) {
        // A view matches when it is of the type and either text is null or it is a `TextView` with
        // exactly that text. The root is tested before its children, so the first match in
        // depth-first order wins.
        if (type.isInstance(root) && (text == null || (root instanceof TextView && text.contentEquals(((TextView) root).getText())))) {
            // Visibility is not checked, so views on a pager page that is off screen but still
            // held can match.
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) {
                    return v;
                }
            }
        }
        // Null when nothing under root matches. `checked` treats that as unticked.
        return null;
    }

    protected static String toastAfter(Runnable action) {
        // Clears earlier toasts, so the toast read afterwards can only come from the action.
        ShadowToast.reset();
        action.run();
        return toast();
    }

    /** The dialog shown last that holds a view with this id (a loading dialog may be on top of it). */
    protected static Dialog dialogWith(int id) {
        // Walks the shown dialogs from newest to oldest and returns the first that contains the
        // id, so a loading dialog shown on top is skipped.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        // Fails at once with no waiting, so the dialog must already be shown when this is called.
        throw new AssertionError("no dialog with that view");
    }

    /** Picks a date in the date picker dialog shown last. */
    protected static void pickDate(int year, int month, int day) {
        // The cast fails unless the latest dialog is a date picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in `DatePicker`. `pickDate(1990, 2, 5)` is 5 March 1990,
        // which the form shows as "3-5-1990".
        picker.updateDate(year, month, day);
        press(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button's listener may post its update, so the main looper is idled before
        // the caller reads the field.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the spinner to hold an item with this text and selects it. */
    protected static void choose(Spinner spinner, String text) {
        // `at[0]` keeps the matched index outside the lambda; -1 is never used, since `waitFor`
        // returns only after a match.
        int[] at = {-1};
        waitFor(() -> {
            settle();
            if (spinner.getAdapter() == null) {
                return false;
            }
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                // A substring match on each item's `String.valueOf`, so items shown with longer
                // labels still match. The first such item wins.
                if (String.valueOf(spinner.getAdapter().getItem(i)).contains(text)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // A programmatic selection runs the same item listener that a user's pick would.
        spinner.setSelection(at[0]);
        // A selection can start a request, such as the next list in the country, state, city
        // chain, so its answer is given time to arrive before the next `choose`.
        quiet();
    }

    /** The medicine search dialog: waits for a row with this name and taps it. */
    protected static void pickMedicine(String name) {
        // The search dialog is found by its list. A loading dialog may sit on top of it.
        ListView list = dialogWith(R.id.list_view).findViewById(R.id.list_view);
        View[] row = new View[1];
        waitFor(() -> {
            settle();
            // `ListView` makes child rows only during layout, and only for rows that fit on
            // screen, so the wanted medicine must be among the first rows the search shows.
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                if (find(v, TextView.class, name) != null) {
                    row[0] = v;
                    return true;
                }
            }
            return false;
        });
        // The tap goes to the row's inner `layout_medicine`, which carries the pick.
        tap(row[0].findViewById(R.id.layout_medicine));
    }

    /** Delivers the result the started screen set when it finished, to the screen that started it. */
    protected static void returnResult(android.app.Activity from, android.app.Activity started) {
        // The started screen must already be finishing; its result code and intent are read from
        // its shadow.
        assertTrue(started.isFinishing());
        // Hands over the intent that started it, its result code and its result data, as the
        // system would on return.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the list inside root to hold a row at position and returns it, laid out. */
    protected static View rowIn(View root, int recyclerId, int position) {
        RecyclerView list = root.findViewById(recyclerId);
        waitFor(() -> settle() && list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        layOut(list);
        // `findViewHolderForAdapterPosition` returns a holder only for laid-out rows, so position
        // must fall within the rows on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rows(View root, int recyclerId) {
        RecyclerView list = root.findViewById(recyclerId);
        // No adapter yet counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Row position of a ListView as it shows it, laid out. */
    protected static View listRow(ListView list, int position) {
        waitFor(() -> settle() && list.getAdapter() != null && list.getAdapter().getCount() > position);
        layOut(list);
        // Children are indexed from the first visible row. For example, position 3 with the first
        // visible row at 1 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The screen the fragment or activity started for a result, built as Android would. */
    protected static <A extends android.app.Activity> A started(android.app.Activity host, Class<A> expected) {
        // The same as `next`; the name marks the screens started for a result, whose result
        // `returnResult` later hands back.
        return next(host, expected);
    }

    /** The patient-information step with its sub-tab at position open; returns the step. */
    protected static MasterPatientInformationFragment infoTab(IntakeFormActivity form, int position) {
        // The step's sub-tab strip lives in the master fragment's own view. Patient information is
        // the form's first step, so no outer tab is selected.
        MasterPatientInformationFragment master = fragment(form.getSupportFragmentManager(), MasterPatientInformationFragment.class);
        tab(master.requireView(), R.id.subtabs, position);
        return master;
    }

    /** The medications step with its sub-tab at position open; returns the step. */
    protected static MasterMedicationsFragment medicationTab(IntakeFormActivity form, int position) {
        // The medications step is outer tab 1, so it is selected before its fragment is looked up.
        tab(form.getWindow().getDecorView(), R.id.intakeTabs, 1);
        MasterMedicationsFragment master = fragment(form.getSupportFragmentManager(), MasterMedicationsFragment.class);
        tab(master.requireView(), R.id.submedicationtabs, position);
        return master;
    }

    protected static boolean checked(View root, String text) {
        CompoundButton b = find(root, CompoundButton.class, text);
        // A missing button counts as unticked.
        return b != null && b.isChecked();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Unlike `textOf` in `InboxTest`, this skips anything not visible.
     */
    protected static String screen(View root) {
        StringBuilder out = new StringBuilder();
        collectTexts(root, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so the children of a
        // gone layout are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // jobs

    @Test
    public void a6_01_a6_14_intakeFormStepsThroughSectionsThenContinues() {
        signIn();
        IntakeFormActivity form = openIntake();
        View root = form.getWindow().getDecorView();
        String text = screenText(form);
        // The whole screen text is the assertion message, so a failure shows what was there.
        assertTrue(text, text.contains("Patient information") && text.contains("Review of systems"));
        tab(root, R.id.intakeTabs, 1);
        MasterMedicationsFragment medications = fragment(form.getSupportFragmentManager(), MasterMedicationsFragment.class);
        // Three save-and-next presses walk the medications step's three sub-tabs. The last one
        // leaves the step, so the outer pager ends on page 2.
        for (int i = 0; i < 3; i++) {
            tapIn(medications, R.id.saveAndNextButton);
        }
        assertEquals(2, page(root, R.id.intakeViewPager));
        tab(root, R.id.intakeTabs, 1);
        // Save-and-continue on the step leaves the form for the doctors list, and the form
        // finishes.
        tapIn(medications, R.id.saveAndContinueButton);
        next(form, DoctorsListActivity.class);
        assertTrue(form.isFinishing());
    }

    @Test
    public void a6_02_a6_03_patientInformationSavedThenNextTabAndClose() {
        signIn();
        IntakeFormActivity form = openIntake();
        MasterPatientInformationFragment master = fragment(form.getSupportFragmentManager(), MasterPatientInformationFragment.class);
        SubPatientInformationFragment info = fragment(master.getChildFragmentManager(), SubPatientInformationFragment.class);
        View v = info.requireView();
        // The first name comes pre-filled from the server; typing before it arrives could be
        // overwritten.
        waitFor(() -> ((EditText) v.findViewById(R.id.edtTextFirstName)).getText().length() > 0);
        type(form, R.id.edtTextMiddleName, "Rani");
        type(form, R.id.edtReferringPhysician, "Dr Rao");
        tap(v.findViewById(R.id.edtTxtDob));
        // Month 2 is March, so the field reads "3-5-1990": month-day-year without zero padding.
        pickDate(1990, 2, 5);
        assertEquals("3-5-1990", ((TextView) v.findViewById(R.id.edtTxtDob)).getText().toString());
        // Country, state and city are chosen in order, because each list is filled only after the
        // choice before it.
        choose(v.findViewById(R.id.spinnerCountry), "India");
        choose(v.findViewById(R.id.spinnerState), "Karnataka");
        choose(v.findViewById(R.id.spinnerCity), "Mysuru");
        choose(v.findViewById(R.id.spinnerRelationShip), "Father");
        ShadowToast.reset();
        tapIn(master, R.id.saveAndNextButton);
        assertEquals("Patient information saved successfully", toast());
        // A successful save moves the sub-pager from information (0) to the next sub-tab (1).
        waitFor(() -> page(master.requireView(), R.id.subviewpager) == 1);

        // read back: the form opened again shows what was saved; Save & Close leaves it
        IntakeFormActivity again = openIntake();
        MasterPatientInformationFragment master2 = fragment(again.getSupportFragmentManager(), MasterPatientInformationFragment.class);
        View v2 = fragment(master2.getChildFragmentManager(), SubPatientInformationFragment.class).requireView();
        // State and city fill in later than the text fields, after their lists load, so each is
        // polled.
        waitFor(() -> settle() && "Rani".contentEquals(((EditText) v2.findViewById(R.id.edtTextMiddleName)).getText()));
        waitFor(() -> settle() && String.valueOf(((Spinner) v2.findViewById(R.id.spinnerState)).getSelectedItem()).contains("Karnataka"));
        waitFor(() -> settle() && String.valueOf(((Spinner) v2.findViewById(R.id.spinnerCity)).getSelectedItem()).contains("Mysuru"));
        assertEquals("Dr Rao", ((EditText) v2.findViewById(R.id.edtReferringPhysician)).getText().toString());
        assertEquals("Father", String.valueOf(((Spinner) v2.findViewById(R.id.spinnerRelationShip)).getSelectedItem()));
        tapIn(master2, R.id.saveAndCloseButton);
        // Save-and-close finishes the form.
        waitFor(again::isFinishing);
    }
    @Test
    public void a6_04_a6_05_a6_06_raceEthnicityEmploymentSavedTabByTab() {
        signIn();
        IntakeFormActivity form = openIntake();
        MasterPatientInformationFragment master = infoTab(form, 1);
        View sub = master.requireView();
        // Sub-tab 1 is race, then ethnicity (2) and employment (3). Each save moves the sub-pager
        // on by one.
        option(sub, "Asian");
        ShadowToast.reset();
        tapIn(master, R.id.saveAndNextButton);
        assertEquals("Race saved successfully", toast());
        waitFor(() -> page(sub, R.id.subviewpager) == 2);
        option(sub, "Not Hispanic or Latino");
        ShadowToast.reset();
        tapIn(master, R.id.saveAndNextButton);
        assertEquals("Ethnicity saved successfully", toast());
        waitFor(() -> page(sub, R.id.subviewpager) == 3);
        option(sub, "Retired");
        ShadowToast.reset();
        tapIn(master, R.id.saveAndNextButton);
        assertEquals("Employment saved successfully", toast());
        waitFor(() -> page(sub, R.id.subviewpager) == 4);

        // read back in a new form
        MasterPatientInformationFragment again = infoTab(openIntake(), 1);
        // The race choice is read back on sub-tab 1.
        waitFor(() -> settle() && checked(again.requireView(), "Asian"));
        tab(again.requireView(), R.id.subtabs, 3);
        // On sub-tab 3, ethnicity on page 2 can still be checked, because `find` ignores
        // visibility and the pager still holds the neighbouring page.
        waitFor(() -> settle() && checked(again.requireView(), "Not Hispanic or Latino") && checked(again.requireView(), "Retired"));
    }

    @Test
    public void a6_07_a6_08_insuranceAddedListedAndDeleted() {
        signIn();
        IntakeFormActivity form = openIntake();
        // Sub-tab 4 lists insurances; its add button starts the add screen for a result.
        MasterPatientInformationFragment master = infoTab(form, 4);
        SubInsuranceFragment list = fragment(master.getChildFragmentManager(), SubInsuranceFragment.class);
        tapIn(list, R.id.fab_add);
        IntakeAddInsuranceActivity add = started(form, IntakeAddInsuranceActivity.class);
        // Waits for the payer list to load before pressing Done, so the checks below start from a
        // loaded screen.
        waitFor(() -> settle() && ((Spinner) add.findViewById(R.id.spinnerPayerName)).getAdapter() != null);
        ShadowToast.reset();
        // The checks run in order: the insurance type is asked for first.
        click(add, R.id.imageDone);
        assertEquals(add.getString(R.string.choose_insurance_type), toast());
        choose(add.findViewById(R.id.spinnerInsuranceType), "Secondary");
        type(add, R.id.editPlanName, "Gold plan");
        choose(add.findViewById(R.id.spinnerPayerName), "Star Health");
        type(add, R.id.editContractNo, "C-77");
        type(add, R.id.editSubscriberName, "Asha");
        ShadowToast.reset();
        click(add, R.id.imageDone);
        // With the other fields filled, the missing date is refused next.
        assertEquals(add.getString(R.string.please_select_date), toast());
        click(add, R.id.txtDOB);
        pickDate(1990, 2, 5);
        // Permissions are granted, then the chooser's item 1 picks a file from storage.
        RecordsTest.grantStorageAndCamera();
        click(add, R.id.btnChooseFile);
        RecordsTest.chooseItem(1);
        RecordsTest.pickFile(add, "card.pdf", RecordsTest.PDF);
        // The screen shows the picked file as a path, "/card.pdf".
        assertEquals("/card.pdf", text(add.getWindow().getDecorView(), R.id.txtFileName));
        ShadowToast.reset();
        click(add, R.id.imageDone);
        assertEquals("Insurance saved successfully", toast());
        waitFor(add::isFinishing);
        returnResult(form, add);
        View row = rowIn(list.requireView(), R.id.recyclerViewInsurance, 0);
        // The list shows the date zero-padded, "03-05-1990", unlike the date of birth field.
        assertTrue(screen(row), screen(row).contains("Gold plan") && screen(row).contains("Star Health")
                && screen(row).contains("Secondary") && screen(row).contains("03-05-1990"));
        // the attachment goes to the DownloadManager [host: the download itself]
        tap(row.findViewById(R.id.attachmentButton));
        android.app.DownloadManager dm = (android.app.DownloadManager) form.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getUri().toString().startsWith(server.baseUrl() + "files/"));

        // editing changes that row; a photo taken replaces the file
        tap(row.findViewById(R.id.insuranceLayout));
        IntakeAddInsuranceActivity edit = started(form, IntakeAddInsuranceActivity.class);
        waitFor(() -> settle() && "Gold plan".equals(text(edit.getWindow().getDecorView(), R.id.editPlanName)));
        type(edit, R.id.editPlanName, "Silver plan");
        click(edit, R.id.btnChooseFile);
        // Item 0 takes a photo; the camera's answer carries no data, and the screen then shows a
        // file named "/JPEG_…".
        RecordsTest.chooseItem(0);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
        assertTrue(text(edit.getWindow().getDecorView(), R.id.txtFileName).startsWith("/JPEG_"));
        click(edit, R.id.imageDone);
        waitFor(edit::isFinishing);
        returnResult(form, edit);
        waitFor(() -> settle() && screen(rowIn(list.requireView(), R.id.recyclerViewInsurance, 0)).contains("Silver plan"));
        // Still one row: editing replaced the insurance instead of adding another.
        assertEquals(1, rows(list.requireView(), R.id.recyclerViewInsurance));
        row = rowIn(list.requireView(), R.id.recyclerViewInsurance, 0);
        assertTrue(screen(row), screen(row).contains("Secondary") && screen(row).contains("03-05-1990"));

        ShadowToast.reset();
        tap(row.findViewById(R.id.deleteButton));
        assertEquals("Insurance deleted", toast());
        // After the delete, the empty-list text shows and no rows remain.
        waitFor(() -> settle() && list.requireView().findViewById(R.id.textViewNoRecords).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list.requireView(), R.id.recyclerViewInsurance));
    }

    @Test
    public void a6_09_a6_10_autoAndWorkersCompensationSaved() {
        signIn();
        IntakeFormActivity form = openIntake();
        // Sub-tab 5 is the automobile claim and 6 is workers' compensation.
        MasterPatientInformationFragment master = infoTab(form, 5);
        View auto = fragment(master.getChildFragmentManager(), com.bravevel.caretel.fragments.SubAutoFragment.class).requireView();
        option(auto, "Yes");
        ShadowToast.reset();
        tapIn(master, R.id.saveAndNextButton);
        assertEquals("Automobile claim saved successfully", toast());
        // Saving on sub-tab 5 moves the sub-pager to 6; saving there moves it to 7.
        waitFor(() -> settle() && page(master.requireView(), R.id.subviewpager) == 6);
        View work = fragment(master.getChildFragmentManager(), com.bravevel.caretel.fragments.SubWorkerCompensationFragment.class).requireView();
        option(work, "No");
        ShadowToast.reset();
        tapIn(master, R.id.saveAndNextButton);
        assertEquals("Workers' compensation saved successfully", toast());
        waitFor(() -> settle() && page(master.requireView(), R.id.subviewpager) == 7);

        MasterPatientInformationFragment again = infoTab(openIntake(), 6);
        View work2 = fragment(again.getChildFragmentManager(), com.bravevel.caretel.fragments.SubWorkerCompensationFragment.class).requireView();
        waitFor(() -> settle() && checked(work2, "No"));
        // The automobile fragment is still held by the child manager while sub-tab 6 is open, so
        // its answer can be read too.
        View auto2 = fragment(again.getChildFragmentManager(), com.bravevel.caretel.fragments.SubAutoFragment.class).requireView();
        assertTrue(checked(auto2, "Yes"));
    }

    @Test
    public void a6_11_a6_12_currentProblemsPickedSavedListedDeletedThenNextStep() {
        signIn();
        IntakeFormActivity form = openIntake();
        // Sub-tab 7, the last of the information step, holds the current problems.
        MasterPatientInformationFragment master = infoTab(form, 7);
        SubCurrentProblemFragment problems = fragment(master.getChildFragmentManager(), SubCurrentProblemFragment.class);
        settle();
        tapIn(problems, R.id.fab_add);
        IntakeProblemSearchActivity search = started(form, IntakeProblemSearchActivity.class);
        type(search, R.id.editSearch, "hypertension");
        // The search runs on the Enter key, so a key-down event is sent to the search field.
        search.findViewById(R.id.editSearch).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        View found = listRow(search.findViewById(R.id.listIMOCodes), 0);
        assertTrue(screen(found), screen(found).contains("Essential (primary) hypertension"));
        tap(found.findViewById(R.id.layout_icd_item));
        ((CheckBox) search.findViewById(R.id.othersCheckBox)).setChecked(true);
        type(search, R.id.otherEditText, "Back pain");
        ShadowToast.reset();
        click(search, R.id.saveButton);
        assertEquals("Problems saved successfully", toast());
        waitFor(search::isFinishing);
        returnResult(form, search);
        View row = rowIn(problems.requireView(), R.id.recyclerViewCurentProblem, 0);
        assertTrue(screen(row), screen(row).contains("hypertension"));
        // The free-text problem is shown in its own field, not as a list row.
        waitFor(() -> settle() && "Back pain".equals(text(problems.requireView(), R.id.otherText)));

        ShadowToast.reset();
        tap(row.findViewById(R.id.deleteButton));
        assertEquals("Problem deleted", toast());
        waitFor(() -> settle() && rows(problems.requireView(), R.id.recyclerViewCurentProblem) == 0);
        // the last sub-tab's next goes on to the medications step
        tapIn(master, R.id.saveAndNextButton);
        assertEquals(1, page(form.getWindow().getDecorView(), R.id.intakeViewPager));
    }

    @Test
    public void a6_13_previewProblemsAddSaveAndDelete() {
        signIn();
        Session.setPatientId(Session.getSelectedPatientId());
        PreviewProblemsActivity preview = Robolectric.buildActivity(PreviewProblemsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewProblemsActivity.class)).setup().get();
        // A fresh patient has no problems, so the empty text shows first.
        waitFor(() -> settle() && preview.findViewById(R.id.text_no_data_found).getVisibility() == View.VISIBLE);
        click(preview, R.id.fab_add);
        IntakeProblemSearchActivity search = next(preview, IntakeProblemSearchActivity.class);
        type(search, R.id.editSearch, "diabetes");
        search.findViewById(R.id.editSearch).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        tap(listRow(search.findViewById(R.id.listIMOCodes), 0).findViewById(R.id.layout_icd_item));
        click(search, R.id.saveButton);
        waitFor(search::isFinishing);
        returnResult(preview, search);
        ListView list = preview.findViewById(R.id.listIMOCodes);
        // The picked problem is listed on the preview screen but only reaches the server when
        // saved below.
        assertTrue(screen(listRow(list, 0)).contains("Type 2 diabetes"));
        ShadowToast.reset();
        click(preview, R.id.saveButton);
        assertEquals("Problems saved successfully", toast());

        // read back: opened again, the saved problem is listed; delete removes it on the server
        PreviewProblemsActivity again = Robolectric.buildActivity(PreviewProblemsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewProblemsActivity.class)).setup().get();
        // A new preview screen loads the saved problem from the server.
        View saved = listRow(again.findViewById(R.id.listIMOCodes), 0);
        assertTrue(screen(saved).contains("Type 2 diabetes"));
        ShadowToast.reset();
        tap(saved.findViewById(R.id.deleteButton));
        assertEquals("Problem deleted", toast());
        // The delete reaches the server, and the screen then shows its empty text.
        waitFor(() -> settle() && screenText(again).contains("No Problems Added"));
    }

    @Test
    public void a6_15_a6_16_activeMedicationAddedWithSigListedAndDeleted() {
        signIn();
        IntakeFormActivity form = openIntake();
        MasterMedicationsFragment master = medicationTab(form, 0);
        SubActiveMedicationFragment active = fragment(master.getChildFragmentManager(), SubActiveMedicationFragment.class);
        tapIn(active, R.id.fab_add);
        IntakeAddMedicationActivity add = started(form, IntakeAddMedicationActivity.class);
        Spinner action = add.findViewById(R.id.spinnerAction);
        ShadowToast.reset();
        click(add, R.id.imageDone);
        // Done checks the start date first, then the medicine.
        assertEquals("Invalid date format !!", toast());
        click(add, R.id.txtStartDate);
        // Month 0 is January.
        pickDate(2024, 0, 15);
        ShadowToast.reset();
        click(add, R.id.imageDone);
        assertEquals("Please select Medicine !!", toast());
        click(add, R.id.editMedicationName);
        // The medicine is picked from the search dialog that tapping the name field opens.
        pickMedicine("Paracetamol 500 mg");
        assertEquals("Paracetamol 500 mg", text(add.getWindow().getDecorView(), R.id.editMedicationName));
        choose(action, "Take");
        choose(add.findViewById(R.id.spinnerDose), "1/2");
        type(add, R.id.editQuantity, "10");
        ShadowToast.reset();
        click(add, R.id.imageDone);
        assertEquals("Medication saved successfully", toast());
        returnResult(form, add);
        View row = rowIn(active.requireView(), R.id.recyclerViewIntakeActiveMedication, 0);
        assertTrue(screen(row), screen(row).contains("Paracetamol 500 mg"));
        tap(row.findViewById(R.id.sigButton));
        // The sig dialog shows the chosen action and dose.
        assertTrue(screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Take"));
        assertEquals("1/2", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtViewDose));
        // Dismissed so the later dialogs and taps are not covered by it.
        ShadowDialog.getLatestDialog().dismiss();

        ShadowToast.reset();
        tap(row.findViewById(R.id.deleteButton));
        assertEquals("Medication deleted", toast());
        waitFor(() -> settle() && rows(active.requireView(), R.id.recyclerViewIntakeActiveMedication) == 0);
    }

    @Test
    public void a6_17_a6_18_pastMedicationAddedAndListed() {
        signIn();
        IntakeFormActivity form = openIntake();
        MasterMedicationsFragment master = medicationTab(form, 1);
        SubPastMedicationFragment past = fragment(master.getChildFragmentManager(), SubPastMedicationFragment.class);
        tapIn(past, R.id.fab_add);
        IntakeAddPastMedicationActivity add = started(form, IntakeAddPastMedicationActivity.class);
        click(add, R.id.txtStartDate);
        pickDate(2023, 0, 1);
        ShadowToast.reset();
        click(add, R.id.imageDone);
        // With only a start date set, the end date is still missing, so the date check fails
        // again.
        assertEquals(add.getString(R.string.invalid_date_format), toast());
        click(add, R.id.txtEndDate);
        // Month 5 is June, shown in the list as "6-30-2023".
        pickDate(2023, 5, 30);
        ShadowToast.reset();
        click(add, R.id.imageDone);
        assertEquals(add.getString(R.string.select_medicine), toast());
        click(add, R.id.editMedicationName);
        pickMedicine("Amoxicillin 250 mg");
        type(add, R.id.editRoute, "Oral");
        ShadowToast.reset();
        click(add, R.id.imageDone);
        assertEquals("Medication saved successfully", toast());
        returnResult(form, add);
        View row = rowIn(past.requireView(), R.id.recyclerViewIntakeActiveMedication, 0);
        assertTrue(screen(row), screen(row).contains("Amoxicillin 250 mg") && screen(row).contains("6-30-2023"));
    }

    @Test
    public void a6_19_a6_20_allergyAddedListedAndDeleted() {
        signIn();
        IntakeFormActivity form = openIntake();
        MasterMedicationsFragment master = medicationTab(form, 2);
        SubAllergiesFragment allergies = fragment(master.getChildFragmentManager(), SubAllergiesFragment.class);
        tapIn(allergies, R.id.fab_add);
        IntakeAddAllergyActivity add = started(form, IntakeAddAllergyActivity.class);
        ShadowToast.reset();
        click(add, R.id.imageDone);
        assertEquals("Please select Medicine !!", toast());
        click(add, R.id.editMedicationName);
        pickMedicine("Cetirizine 10 mg");
        click(add, R.id.imageRefresh); // the reset forgets the picked medicine too
        ShadowToast.reset();
        click(add, R.id.imageDone);
        assertEquals("Please select Medicine !!", toast());
        click(add, R.id.editMedicationName);
        pickMedicine("Cetirizine 10 mg");
        type(add, R.id.editReaction, "Rash");
        ((Spinner) add.findViewById(R.id.spinnerStatus)).setSelection(1);
        ShadowToast.reset();
        click(add, R.id.imageDone);
        assertEquals("Allergy saved successfully", toast());
        returnResult(form, add);
        View row = rowIn(allergies.requireView(), R.id.recyclerViewIntakeActiveMedication, 0);
        assertTrue(screen(row), screen(row).contains("Cetirizine 10 mg") && screen(row).contains("Rash"));

        ShadowToast.reset();
        tap(row.findViewById(R.id.deleteButton));
        assertEquals("Allergy deleted", toast());
        waitFor(() -> settle() && rows(allergies.requireView(), R.id.recyclerViewIntakeActiveMedication) == 0);
    }

    @Test
    public void a6_21_surgicalHistoryWithOtherEntriesSavedThenNext() {
        signIn();
        IntakeFormActivity form = openIntake();
        View root = form.getWindow().getDecorView();
        tab(root, R.id.intakeTabs, 2);
        MasterSurgicalMedicalHistoryFragment surgical = fragment(form.getSupportFragmentManager(), MasterSurgicalMedicalHistoryFragment.class);
        tapIn(surgical, R.id.fab_add);
        // The add button opens a dialog with a text box for a surgery not in the fixed list.
        Dialog add = dialogWith(R.id.editBox);
        ((TextView) add.findViewById(R.id.editBox)).setText("Knee replacement");
        ShadowToast.reset();
        tap(add.findViewById(R.id.buttonSave));
        assertEquals("Saved successfully", toast());
        View other = rowIn(surgical.requireView(), R.id.otherSurgicalHistoryRecyclerView, 0);
        assertTrue(screen(other).contains("Knee replacement"));
        ShadowToast.reset();
        tap(other.findViewById(R.id.deleteButton));
        assertEquals("Deleted successfully", toast());
        waitFor(() -> settle() && rows(surgical.requireView(), R.id.otherSurgicalHistoryRecyclerView) == 0);
        // The fixed list of surgeries is given time to load before an item is ticked.
        quiet();
        option(surgical.requireView(), "Appendectomy");

        ShadowToast.reset();
        tapIn(surgical, R.id.saveAndNextButton);
        assertEquals("Surgical history saved successfully", toast());
        // Saving the step moves the outer pager on to the family history step (3).
        waitFor(() -> page(root, R.id.intakeViewPager) == 3);
        IntakeFormActivity again = openIntake();
        tab(again.getWindow().getDecorView(), R.id.intakeTabs, 2);
        MasterSurgicalMedicalHistoryFragment surgical2 = fragment(again.getSupportFragmentManager(), MasterSurgicalMedicalHistoryFragment.class);
        waitFor(() -> settle() && checked(surgical2.requireView(), "Appendectomy"));
    }

    @Test
    public void a6_22_familyHistoryPerRelativeSavedThenContinue() {
        signIn();
        IntakeFormActivity form = openIntake();
        tab(form.getWindow().getDecorView(), R.id.intakeTabs, 3);
        MasterFamilyHistoryFragment family = fragment(form.getSupportFragmentManager(), MasterFamilyHistoryFragment.class);
        // Row 2 of the relatives list is the mother.
        View mother = rowIn(family.requireView(), R.id.recyclerView, 2);
        assertTrue(screen(mother), screen(mother).contains("Mother"));
        tap(mother.findViewById(R.id.relationLayout));
        Dialog popup = dialogWith(R.id.familyHistoryLayout);
        // The popup is a dialog; `option` searches its window's views.
        option(popup.getWindow().getDecorView(), "Diabetes");
        ShadowToast.reset();
        tap(popup.findViewById(R.id.saveButton));
        assertEquals("Family history saved successfully", toast());
        // A successful save closes the popup.
        assertTrue(!popup.isShowing());
        // read back: the relative's popup opened again shows the answer
        tap(mother.findViewById(R.id.relationLayout));
        Dialog again = dialogWith(R.id.familyHistoryLayout);
        waitFor(() -> settle() && checked(again.getWindow().getDecorView(), "Diabetes"));
        again.dismiss();
        tapIn(family, R.id.saveAndContinueButton);
        next(form, DoctorsListActivity.class);
    }

    @Test
    public void a6_23_socialHistoryAndReviewOfSystemsSaved() {
        signIn();
        IntakeFormActivity form = openIntake();
        View root = form.getWindow().getDecorView();
        tab(root, R.id.intakeTabs, 4);
        MasterSocialHistoryFragment social = fragment(form.getSupportFragmentManager(), MasterSocialHistoryFragment.class);
        option(social.requireView(), "Former");
        ShadowToast.reset();
        tapIn(social, R.id.saveAndNextButton);
        assertEquals("Social history saved successfully", toast());
        // Saving social history moves on to the review of systems (page 5), the last step.
        waitFor(() -> page(root, R.id.intakeViewPager) == 5);
        ReviewSystemFragment review = fragment(form.getSupportFragmentManager(), ReviewSystemFragment.class);
        option(review.requireView(), "Fever");
        ShadowToast.reset();
        // Save-and-close on the last step finishes the form.
        tapIn(review, R.id.saveAndCloseButton);
        assertEquals("Review of systems saved successfully", toast());
        waitFor(form::isFinishing);

        IntakeFormActivity again = openIntake();
        tab(again.getWindow().getDecorView(), R.id.intakeTabs, 5);
        ReviewSystemFragment review2 = fragment(again.getSupportFragmentManager(), ReviewSystemFragment.class);
        waitFor(() -> settle() && checked(review2.requireView(), "Fever"));
        // The social-history step is still held, so its saved answer is checked in the same new
        // form.
        MasterSocialHistoryFragment social2 = fragment(again.getSupportFragmentManager(), MasterSocialHistoryFragment.class);
        waitFor(() -> settle() && checked(social2.requireView(), "Former"));
    }
    @Test
    public void a6_24_bmiCalculatedFromWeightAndHeight() {
        signIn();
        IntakeFormActivity form = openIntake();
        // no screen of the tree shows this dialog: it is shown here on the intake form
        String[] reported = new String[1];
        com.bravevel.caretel.fragments.BMICalculatorDialogFragment bmi =
                new com.bravevel.caretel.fragments.BMICalculatorDialogFragment(value -> reported[0] = value);
        bmi.show(form.getSupportFragmentManager(), "bmi");
        waitFor(() -> settle() && bmi.getView() != null
                && ((Spinner) bmi.requireView().findViewById(R.id.heightSpinner)).getAdapter() != null);
        quiet();
        View v = bmi.requireView();
        // Height is entered in centimetres by default.
        assertEquals(View.VISIBLE, v.findViewById(R.id.heightCMValueEditText).getVisibility());
        ((TextView) v.findViewById(R.id.weightValueEditText)).setText("70");
        ((TextView) v.findViewById(R.id.heightCMValueEditText)).setText("175");
        tap(v.findViewById(R.id.calculateBMIButton));
        // 70 / (1.75 × 1.75) = 22.857…, shown rounded to two places.
        assertEquals("BMI: 22.86", text(v, R.id.BMIValueTextView));
        assertEquals("22.86", reported[0]);
        // "." is not a number: the last height stays
        ((TextView) v.findViewById(R.id.heightCMValueEditText)).setText(".");
        tap(v.findViewById(R.id.calculateBMIButton));
        assertEquals("BMI: 22.86", text(v, R.id.BMIValueTextView));

        // opened from the vitals home, it comes back when the screen is made again (device turned)
        org.robolectric.android.controller.ActivityController<com.bravevel.caretel.activities.HomeActivity> home =
                Robolectric.buildActivity(com.bravevel.caretel.activities.HomeActivity.class).setup();
        quiet();
        tap(home.get().findViewById(R.id.btnBmiCalculator));
        // `recreate()` builds a new activity; the dialog fragment is restored into the new
        // activity's manager and found there.
        com.bravevel.caretel.fragments.BMICalculatorDialogFragment again = fragment(home.recreate().get().getSupportFragmentManager(),
                com.bravevel.caretel.fragments.BMICalculatorDialogFragment.class);
        waitFor(() -> settle() && ((Spinner) again.requireView().findViewById(R.id.heightSpinner)).getAdapter() != null);
        quiet();
        View turned = again.requireView();
        ((TextView) turned.findViewById(R.id.weightValueEditText)).setText("70");
        ((TextView) turned.findViewById(R.id.heightCMValueEditText)).setText("175");
        tap(turned.findViewById(R.id.calculateBMIButton));
        assertEquals("BMI: 22.86", text(turned, R.id.BMIValueTextView));
    }

    @Test
    public void a6_25_staticTermsPageAgreedAfterTick() throws Exception {
        signIn();
        // DynamicForm (A7) hosts this page; it is started here from an intent
        com.bravevel.caretel.activities.starhealth.DynamicFormActivity host = Robolectric.buildActivity(
                com.bravevel.caretel.activities.starhealth.DynamicFormActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.bravevel.caretel.activities.starhealth.DynamicFormActivity.class)).setup().get();
        com.bravevel.caretel.fragments.StaticPreviewFragment page =
                fragment(host.getSupportFragmentManager(), com.bravevel.caretel.fragments.StaticPreviewFragment.class);
        View v = page.requireView();
        // The page counter shows once the terms have loaded.
        waitFor(() -> settle() && v.findViewById(R.id.txtPages).getVisibility() == View.VISIBLE);
        assertEquals("1/2", text(v, R.id.txtPages));
        // Agree stays disabled until the box is ticked.
        assertTrue(!v.findViewById(R.id.txtAgree).isEnabled());
        ((CheckBox) v.findViewById(R.id.chkBoxDatas)).setChecked(true);
        assertTrue(v.findViewById(R.id.txtAgree).isEnabled());
        tap(v.findViewById(R.id.txtAgree));
        // the next page of organisation 1 is its consent form
        fragment(host.getSupportFragmentManager(), com.bravevel.caretel.fragments.TermsConditionDynamicFragment.class);

        // the page's answer that comes after the screen was closed is let go
        java.util.function.LongSupplier answers = () -> server.log().stream().filter(l -> l.contains("fetchTermsandcondition -> 200")).count();
        long before = answers.getAsLong();
        org.robolectric.android.controller.ActivityController<com.bravevel.caretel.activities.starhealth.DynamicFormActivity> closing;
        // While this thread holds the store's lock, the server's answer is held back; the new
        // screen's setup still runs.
        synchronized (server.store()) {
            // (the stand-in answers once the lock is let go)
            closing = Robolectric.buildActivity(com.bravevel.caretel.activities.starhealth.DynamicFormActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), com.bravevel.caretel.activities.starhealth.DynamicFormActivity.class)).setup();
        }
        // Waits up to 15 s of real time for the screen's own answer, served once the lock is
        // released.
        long end = System.currentTimeMillis() + 15000;
        while (answers.getAsLong() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // With the lock held again, the page's own request waits on the server while the screen is
        // torn down, so its answer arrives after destroy.
        synchronized (server.store()) {
            // the screen's own answer makes the page, whose request then waits on the stand-in
            fragment(closing.get().getSupportFragmentManager(), com.bravevel.caretel.fragments.StaticPreviewFragment.class);
            closing.pause().stop().destroy();
        }
        // Exactly two more answers: the screen's own and the page's late one.
        waitFor(() -> answers.getAsLong() == before + 2);
        // Lets the late answer's work run on the main looper; the test passes only if handling it
        // after destroy throws nothing.
        quiet();

        // without a session the built-in text shows, and the progress bar shown before it goes
        Session.setSessionId("");
        com.bravevel.caretel.activities.starhealth.DynamicFormActivity bare = Robolectric.buildActivity(
                com.bravevel.caretel.activities.starhealth.DynamicFormActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.bravevel.caretel.activities.starhealth.DynamicFormActivity.class)).setup().get();
        com.bravevel.caretel.fragments.StaticPreviewFragment builtIn =
                fragment(bare.getSupportFragmentManager(), com.bravevel.caretel.fragments.StaticPreviewFragment.class);
        waitFor(() -> settle() && builtIn.requireView().findViewById(R.id.layoutReadMore).getVisibility() == View.VISIBLE);
        // The loading dialog shown before the built-in text must be closed by then.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
    @Test
    public void a6_errors_refusalsOfTheServerOnIntakeSteps() {
        signIn();
        IntakeFormActivity form = openIntake();
        // an empty "other" surgery is refused: nothing is added
        tab(form.getWindow().getDecorView(), R.id.intakeTabs, 2);
        MasterSurgicalMedicalHistoryFragment surgical = fragment(form.getSupportFragmentManager(), MasterSurgicalMedicalHistoryFragment.class);
        quiet();
        tapIn(surgical, R.id.fab_add);
        // Saving an empty "other" surgery sends it, and the server refuses it with 400.
        tap(dialogWith(R.id.editBox).findViewById(R.id.buttonSave));
        waitFor(() -> server.log().stream().anyMatch(l -> l.contains("inTakepastsurgicalhistorySaveOthers -> 400")));
        quiet();
        // The refusal adds no row.
        assertEquals(0, rows(surgical.requireView(), R.id.otherSurgicalHistoryRecyclerView));

        // a patient the server does not know: the information tab shows its answer
        Session.setSelectedPatientId("9999");
        ShadowToast.reset();
        openIntake();
        // The server's message is shown as a toast.
        assertEquals("Patient not found", toast());
    }
}
