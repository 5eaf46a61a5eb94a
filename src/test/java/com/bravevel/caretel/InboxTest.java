/*
 * Robolectric tests that drive the inbox, thread-details, attachment-viewer and alert screens
 * against the HTTP server the tests reach through `server`. The helpers `doctorWrites`,
 * `doctorWritesFile` and `post` write to the server's REST routes directly, as another client
 * would, so a new thread exists before the screen that lists it is built. `stored` reads a
 * message's fields back from the server, so a test can check what a tap changed there and not only
 * on screen. Screens load their data asynchronously, so each test waits on toasts, row texts or
 * entries in `server.log()` before its next step.
 */
package com.bravevel.caretel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.activities.InboxDetailsActivity;
import com.bravevel.caretel.activities.InboxMessageActivity;
import com.bravevel.caretel.activities.SplashActivity;
import com.bravevel.caretel.activities.care.AlertMessagesActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.starhealth.ChatPDFImageViewActivity;
import com.bravevel.caretel.activities.starhealth.AlertDetailsActivity;
import com.bravevel.caretel.activities.starhealth.InboxAlertActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A5: the inbox (messages between the member and the doctors) and the alerts, against the stand-in server. */
public class InboxTest extends AppTest {

    /** Signs in and opens the inbox-and-alerts screen (nothing in the app starts it) on a tab. */
    protected static InboxAlertActivity openInboxAlert(String type) {
        // Signing in comes first. `setup()` then runs the activity through create, start and
        // resume, so the screen starts loading as soon as this returns.
        signIn();
        // The "type" extra picks the view: the tests pass "messages" or "alert".
        return Robolectric.buildActivity(InboxAlertActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    /** Every text of a view and its children. */
    protected static String textOf(View view) {
        // Collects texts depth-first, one line for each `TextView` (buttons included), with no
        // check of visibility, so hidden views count as well.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                // Recurses into each child in order, so the texts come out in layout-tree order.
                out.append(textOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void a5_11_a5_12_a5_13_inboxAndSentListsWithFavourite() throws Exception {
        InboxAlertActivity inbox = openInboxAlert("messages");
        // Row 0 is expected to be the seeded thread that each signed-in member starts with.
        View first = row(inbox, R.id.recyclerView, 0);
        assertTrue(textOf(first).contains("Your blood test"));

        // The star sends the favourite change. After the toast, the list is fetched again, which
        // shows up in the server log as `fetchInboxMessage`.
        press(first.findViewById(R.id.imageFavourites));
        waitFor(() -> "Favourites updated".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> server.log().toString().contains("fetchInboxMessage"));

        // The sent chip swaps the same list over to the member's sent threads; its first row is
        // the seeded sent message.
        press(inbox.findViewById(R.id.chip_sent));
        assertTrue(((com.google.android.material.chip.Chip) inbox.findViewById(R.id.chip_sent)).isChecked());
        waitFor(() -> textOf(row(inbox, R.id.recyclerView, 0)).contains("Medicine timing"));

        // A5-13: with the mother chosen on the dashboard, the inbox lists her messages only
        doctorWrites("3012", "1003", "Lakshmi's ECG is normal");
        // With a session already in place, the splash hands over to the dashboard, which `next`
        // returns.
        android.app.Activity dash = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), DashBoardActivity.class);
        // Row 1 of the family list is the mother. Tapping its header makes her the chosen member,
        // and the dashboard name confirms this.
        press(row(dash, R.id.recyclerVwFamily, 1).findViewById(R.id.layoutHead));
        waitFor(() -> ((TextView) dash.findViewById(R.id.textName)).getText().toString().contains("Lakshmi"));
        // Built directly, not through `openInboxAlert`, so no second sign-in resets the member
        // chosen on the dashboard.
        InboxAlertActivity hers = Robolectric.buildActivity(InboxAlertActivity.class, new Intent().putExtra("type", "messages")).setup().get();
        waitFor(() -> textOf(row(hers, R.id.recyclerView, 0)).contains("Lakshmi Rao"));
        // Exactly one thread: only the one just written to her, none of the signed-in member's.
        assertEquals(1, ((RecyclerView) hers.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** The doctors' web app writes to the member (a new thread), through the server's REST route. */
    protected static void doctorWrites(String doctorUserId, String toUserId, String content) throws Exception {
        // Only the content is URL-encoded, so spaces and the apostrophe survive the form body. The
        // ids are digit strings and go in as they stand.
        post("saveInboxDetails", "from_user_id=" + doctorUserId + "&to_user_id=" + toUserId + "&content="
                + java.net.URLEncoder.encode(content, "UTF-8"));
    }

    /** Posts a form to the server's REST route, as another client of it would; returns the answer. */
    protected static String post(String route, String form) throws Exception {
        // The route name is appended straight to `baseUrl()`.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + route).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Any answer other than 200 fails the test here, before the body is read.
        assertEquals(200, http.getResponseCode());
        // Returns the whole body as UTF-8 text, for callers that parse it as JSON.
        return new String(http.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A field of a thread's message as the server stores it (read from its thread answer), or "" if not there. */
    protected static String stored(String threadId, String messageId, String field) {
        // Posts as user 1001 with `message_id` set to the thread id. The answer's
        // `data.message_details` array holds the thread's messages.
        try {
            org.json.JSONArray rows = new org.json.JSONObject(post("fetchInboxMessagesDetails", "user_id=1001&message_id=" + threadId))
                    .getJSONObject("data").getJSONArray("message_details");
            for (int i = 0; i < rows.length(); i++) {
                // Picks the row whose `message_id` matches. For example, ("802", "803",
                // "seen_status") reads the reply 803 inside thread 802.
                if (rows.getJSONObject(i).getString("message_id").equals(messageId)) {
                    return rows.getJSONObject(i).getString(field);
                }
            }
            // A message that is not in the thread gives "", so a `waitFor` on it keeps polling
            // instead of failing.
            return "";
        } catch (Exception e) {
            // Checked exceptions are wrapped, so this can be called inside `waitFor` lambdas. The
            // `AssertionError` from a non-200 answer is an `Error`, so it passes through
            // unwrapped.
            throw new RuntimeException(e);
        }
    }

    /** Taps a star and waits for the app's answer (its toast). */
    private static void tapStar(View star) {
        // Counts toasts instead of comparing text: two taps in a row may show the same message,
        // and only a new toast shows the second tap was answered.
        int shown = ShadowToast.shownToastCount();
        assertTrue(press(star));
        waitFor(() -> ShadowToast.shownToastCount() > shown);
    }

    /** As doctorWrites, with one attached file (multipart); returns the file's URL the server keeps. */
    protected static String doctorWritesFile(String doctorUserId, String toUserId, String content, String name, byte[] bytes) throws Exception {
        // One fixed boundary string. The field values and the file bytes must not contain it, or
        // the server would split the body there.
        String boundary = "----a5boundary";
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        String[][] fields = {{"from_user_id", doctorUserId}, {"to_user_id", toUserId}, {"content", content}};
        for (String[] f : fields) {
            // Each text field becomes a part: a boundary line, a Content-Disposition naming the
            // field, a blank line, the value, then CRLF.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes("UTF-8"));
        }
        // The file part is named "file_upload[]" and is always labelled application/pdf, whatever
        // the bytes are. The broken-file test relies on this.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file_upload[]\"; filename=\"" + name
                + "\"\r\nContent-Type: application/pdf\r\n\r\n").getBytes("UTF-8"));
        body.write(bytes);
        // The closing delimiter ends with "--". Without it, a multipart parser treats the body as
        // incomplete.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "saveInboxDetails").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        http.getOutputStream().write(body.toByteArray());
        // No status check here, unlike `post`. A refused upload surfaces as a JSON or stream error
        // on the next lines instead.
        String answer = new String(http.getInputStream().readAllBytes(), "UTF-8");
        // Returns `data.save_data.attachments`. Callers use it as the file URL the viewer loads.
        return new org.json.JSONObject(answer).getJSONObject("data").getJSONObject("save_data").getString("attachments");
    }

    @Test
    public void a5_20_pdfAttachmentOpensInViewer_brokenFileToastsError() throws Exception {
        // A minimal PDF with one catalog, one page tree and one A4-sized page, so the viewer has a
        // real page to render.
        String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
        // ISO-8859-1 turns each character into exactly one byte, so the PDF text reaches the
        // server unchanged.
        doctorWritesFile("3012", "1001", "Your ECG report", "ecg.pdf", pdf.getBytes("ISO-8859-1"));
        InboxAlertActivity inbox = openInboxAlert("messages");
        RecyclerView threads = inbox.findViewById(R.id.recyclerView);
        // At least two threads: the seeded one plus the one just written. The new thread is
        // expected in the last row.
        waitFor(() -> threads.getAdapter().getItemCount() >= 2);
        press(row(inbox, R.id.recyclerView, threads.getAdapter().getItemCount() - 1).findViewById(R.id.layoutUser));
        InboxDetailsActivity details = next(inbox, InboxDetailsActivity.class);
        // Everything up to the last underscore is dropped before comparing, so a stored name such
        // as "x_ecg.pdf" still matches "ecg.pdf".
        assertEquals("ecg.pdf", ((TextView) details.findViewById(R.id.textPdf)).getText().toString().replaceAll(".*_", ""));
        click(details, R.id.layoutPdf);
        ChatPDFImageViewActivity viewer = next(details, ChatPDFImageViewActivity.class);
        // Once the progress bar is gone the download has finished, and the PDF view must then be
        // visible.
        waitFor(() -> viewer.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.pdfView).getVisibility());
        // The real-time sleep gives background rendering time to finish. Idling the main looper
        // then runs any error toast it posted, so the check below is not passed too early.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(viewer.getString(R.string.loading_error).equals(ShadowToast.getTextOfLatestToast()));

        // The server keeps "not a pdf" under a .pdf name. Its URL goes straight into a fresh
        // viewer with `isChatPDF` set, skipping the inbox screens.
        String broken = doctorWritesFile("3012", "1001", "Scan", "scan.pdf", "not a pdf".getBytes("UTF-8"));
        Robolectric.buildActivity(ChatPDFImageViewActivity.class, new Intent()
                .putExtra("isChatPDF", true).putExtra("filePath", broken)).setup();
        // `viewer` is used only to read the string resource. The toast comes from the second
        // viewer just built.
        waitFor(() -> viewer.getString(R.string.loading_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void a5_16_replyWithDocument_otherFileTypesRefused() throws Exception {
        InboxAlertActivity inbox = openInboxAlert("messages");
        press(row(inbox, R.id.recyclerView, 0).findViewById(R.id.layoutUser));
        InboxDetailsActivity details = next(inbox, InboxDetailsActivity.class);
        // Waits for the thread's first message to load before the reply sheet is opened.
        row(details, R.id.recyclerView, 0);
        click(details, R.id.layoutReply);
        // The reply sheet is the latest dialog. It stays open across both file picks below.
        Dialog sheet = ShadowDialog.getLatestDialog();
        java.io.File dir = java.nio.file.Files.createTempDirectory("a5").toFile();

        // a text file is refused
        java.io.File notes = new java.io.File(dir, "notes.txt");
        java.nio.file.Files.write(notes.toPath(), "sugar 110".getBytes("UTF-8"));
        // A .txt file goes through the same Documents path and is refused with the `invalid_file`
        // toast.
        pickDocument(details, sheet, notes);
        assertEquals(details.getString(R.string.invalid_file), toast());

        // a PDF is attached and sent with the reply
        java.io.File report = new java.io.File(dir, "sugar.pdf");
        // Just a PDF header and end marker. The file is accepted here, so the content is not fully
        // parsed.
        java.nio.file.Files.write(report.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("ISO-8859-1"));
        pickDocument(details, sheet, report);
        // The sheet shows the picked file's name once the result is handled.
        waitFor(() -> "sugar.pdf".equals(((TextView) sheet.findViewById(R.id.textImagePath)).getText().toString()));
        ((TextView) sheet.findViewById(R.id.ediText)).setText("Report attached");
        assertTrue(press(sheet.findViewById(R.id.ImgSend)));
        waitFor(() -> "Reply sent".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = details.findViewById(R.id.recyclerView);
        View reply = row(details, R.id.recyclerView, list.getAdapter().getItemCount() - 1);
        // The newest reply is the last row, and it names the attachment.
        assertTrue(textOf(reply).contains("sugar.pdf"));
    }

    /** Attach → Documents → the system picker answers with the file. */
    private static void pickDocument(InboxDetailsActivity details, Dialog sheet, java.io.File file) {
        // Opens the attach chooser from the reply sheet. Documents is a second dialog on top of
        // it.
        assertTrue(press(sheet.findViewById(R.id.imgAttach)));
        assertTrue(press(ShadowDialog.getLatestDialog().findViewById(R.id.layoutDocuments)));
        // The picker intent the screen started is taken from the shadow and answered as the system
        // would, with a `file:` URI for the given file.
        Intent chooser = org.robolectric.Shadows.shadowOf(details).getNextStartedActivity();
        org.robolectric.Shadows.shadowOf(details).receiveResult(chooser, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
        // Runs the work that handling the result posted on the main looper, so the sheet is
        // updated before the caller checks it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void a5_10_oldAlertListLoads() {
        signIn();
        AlertMessagesActivity alerts = Robolectric.buildActivity(AlertMessagesActivity.class).setup().get();
        RecyclerView list = alerts.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The log entry format is "POST <route> -> <status>", so this also confirms the alert list
        // request succeeded.
        assertTrue(server.log().toString().contains("POST fetchAlertMessages -> 200"));
    }

    @Test
    public void a5_14_inboxMessageScreenLoads() {
        signIn();
        InboxMessageActivity screen = Robolectric.buildActivity(InboxMessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter itself is checked for null first, since it can be attached only after the
        // answer arrives.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(textOf(row(screen, R.id.recyclerView, 0)).contains("Your blood test"));
    }

    @Test
    public void a5_15_a5_16_a5_17_threadReadReplyAndDelete() throws Exception {
        // A fresh thread from doctor 3011, so deleting it later leaves the seeded thread in place.
        doctorWrites("3011", "1001", "Your thyroid results are normal");
        InboxAlertActivity inbox = openInboxAlert("messages");
        RecyclerView threads = inbox.findViewById(R.id.recyclerView);
        waitFor(() -> threads.getAdapter().getItemCount() >= 2);
        // The new thread is expected last.
        int last = threads.getAdapter().getItemCount() - 1;
        press(row(inbox, R.id.recyclerView, last).findViewById(R.id.layoutUser));
        InboxDetailsActivity details = next(inbox, InboxDetailsActivity.class);
        waitFor(() -> textOf(row(details, R.id.recyclerView, 0)).contains("thyroid results are normal"));
        // Opening a thread marks it read on the server, which appears in the log.
        waitFor(() -> server.log().toString().contains("markAsReadInboxMessages"));

        // reply: empty first, then a text
        click(details, R.id.layoutReply);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Sending with an empty text is refused at once with a toast, and nothing reaches the
        // server.
        assertTrue(press(sheet.findViewById(R.id.ImgSend)));
        assertEquals("please enter a message", toast());
        ((TextView) sheet.findViewById(R.id.ediText)).setText("Done, uploading the report");
        assertTrue(press(sheet.findViewById(R.id.ImgSend)));
        waitFor(() -> "Reply sent".equals(ShadowToast.getTextOfLatestToast()));
        // The reply lands at row 1, right after the doctor's message at row 0.
        waitFor(() -> textOf(row(details, R.id.recyclerView, 1)).contains("Done, uploading the report"));

        // delete the reply for me, then the thread
        press(row(details, R.id.recyclerView, 1).findViewById(R.id.imgDelete));
        Dialog ask = ShadowDialog.getLatestDialog();
        // "Delete for me" on the reply; the list drops back to the doctor's message alone.
        assertTrue(press(ask.findViewById(R.id.txtDeleteMe)));
        RecyclerView list = details.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        click(details, R.id.imgMainDelete);
        Dialog thread = ShadowDialog.getLatestDialog();
        // The thread was written by the doctor, so the thread-delete dialog hides "delete for
        // everyone". The later check on the member's own sent thread shows it.
        assertFalse(thread.findViewById(R.id.txtdeleteAll).isShown()); // the doctor wrote it
        assertTrue(press(thread.findViewById(R.id.txtDeleteMe)));
        // Deleting the whole thread closes the details screen.
        waitFor(details::isFinishing);
        assertTrue(server.log().toString().contains("deleteMessageThread -> 200"));

        // reopen a sent thread whose doctor reply is stored: the reply shows, marked read, no empty attachment boxes
        press(inbox.findViewById(R.id.chip_sent));
        waitFor(() -> textOf(row(inbox, R.id.recyclerView, 0)).contains("Medicine timing"));
        press(row(inbox, R.id.recyclerView, 0).findViewById(R.id.layoutUser));
        InboxDetailsActivity sent = next(inbox, InboxDetailsActivity.class);
        waitFor(() -> textOf(row(sent, R.id.recyclerView, 1)).contains("Yes, at bedtime is best."));
        // The screen text is the assertion message, so a failure shows what was on screen.
        assertFalse(screenText(sent), screenText(sent).contains("Attachment") || screenText(sent).contains("PDF attachment"));
        // Thread 802's stored reply 803 must reach `seen_status` "1". The read mark is sent
        // asynchronously, so this polls.
        waitFor(() -> "1".equals(stored("802", "803", "seen_status")));

        // the header star flips the thread's favourite each tap; a reply's star flips that reply's
        tapStar(sent.findViewById(R.id.imageFavourites));
        assertEquals("1", stored("802", "802", "favourite"));
        tapStar(sent.findViewById(R.id.imageFavourites));
        assertEquals("0", stored("802", "802", "favourite"));
        // A reply row's star toggles that reply (803) only.
        tapStar(row(sent, R.id.recyclerView, 1).findViewById(R.id.imageFavourites));
        assertEquals("1", stored("802", "803", "favourite"));
        tapStar(row(sent, R.id.recyclerView, 1).findViewById(R.id.imageFavourites));
        assertEquals("0", stored("802", "803", "favourite"));

        // her own thread: the main delete offers "delete for everyone"
        click(sent, R.id.imgMainDelete);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txtdeleteAll).isShown());
    }

    @Test
    public void a5_18_a5_19_alertsFilterReadAndDelete() {
        InboxAlertActivity inbox = openInboxAlert("alert");
        RecyclerView alerts = inbox.findViewById(R.id.recyclerViewAlert);
        // Two seeded alerts; the unread filter leaves one.
        waitFor(() -> alerts.getAdapter().getItemCount() == 2);
        click(inbox, R.id.txtVw_unread);
        waitFor(() -> alerts.getAdapter().getItemCount() == 1);
        View unread = row(inbox, R.id.recyclerViewAlert, 0);
        assertTrue(textOf(unread).contains("Flu vaccination camp"));
        press(unread.findViewById(R.id.layoutAlertItem));
        AlertDetailsActivity details = next(inbox, AlertDetailsActivity.class);
        assertTrue(screenText(details).contains("Free flu vaccination"));
        // Opening the alert marks it read on the server.
        waitFor(() -> server.log().toString().contains("markAsReadInboxMessages"));
        click(details, R.id.imgDelete);
        // The delete icon only asks; the dialog's button confirms, and the details screen then
        // closes.
        assertTrue(press(ShadowDialog.getLatestDialog().findViewById(R.id.txtVw_AlertDelete)));
        waitFor(details::isFinishing);

        // mark all read (confirm), then the unread filter shows nothing
        click(inbox, R.id.txtVw_allread);
        assertTrue(press(ShadowDialog.getLatestDialog().findViewById(R.id.txtVw_AlertOk)));
        waitFor(() -> server.log().toString().contains("markAllReadAlertMessages"));
        waitFor(() -> alerts.getAdapter().getItemCount() == 0);
    }
}
