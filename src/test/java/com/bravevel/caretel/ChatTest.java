package com.bravevel.caretel;

import android.app.Dialog;
import android.view.View;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.Encryption.AESCrypt;
import com.bravevel.caretel.constants.AppConstants;
import com.bravevel.caretel.Services.FirebaseMessagingService;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.SplashActivity;
import com.bravevel.caretel.activities.care.ChatActivity;
import com.bravevel.caretel.activities.care.ChatConfirmationActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.care.UserAgreementActivity;
import com.bravevel.caretel.activities.starhealth.ChatMainActivity;
import com.bravevel.caretel.activities.starhealth.TeleCallActivity;
import com.bravevel.caretel.fragments.ChatRecentThreadFragment;
import com.bravevel.caretel.fragments.ChatRequestFragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A5: chat with a doctor, played by the stand-in server or by a test socket speaking the doctor's events. */
public class ChatTest extends AppTest {

    private Socket doctor;

    @After
    public void dropDoctor() throws Exception {
        // a chat a failed test left open would refuse the next test's request
        if (!Session.getChatBroadCastId().isEmpty()) {
            if (doctor == null) {
                doctor = connectDoctor("3011", new ArrayBlockingQueue<>(10));
            }
            doctor.emit("starHealthChatRequestEnd", Session.getChatBroadCastId());
        }
        if (doctor != null) {
            doctor.disconnect();
        }
        // this test's app socket must not reconnect later and take the member's events from the next test
        SocketConnection.disconnect();
    }

    /** Connects a socket that speaks for the doctor, as the doctors' web app does (SocketHub header). */
    protected static Socket connectDoctor(String doctorUserId, BlockingQueue<String> seen, String... events) throws Exception {
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        options.forceNew = true;
        Socket socket = IO.socket(server.socketUrl(), options);
        for (String event : events) {
            socket.on(event, args -> seen.add(event + " " + args[0]));
        }
        BlockingQueue<String> bound = new ArrayBlockingQueue<>(1);
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("setUser", doctorUserId, "Doctor", false, "",
                (io.socket.client.Ack) ack -> bound.add(String.valueOf(ack[0]))));
        socket.connect();
        assertNotNull("doctor socket not bound", bound.poll(10, TimeUnit.SECONDS));
        return socket;
    }

    /** Waits for the doctor to accept: the title names the doctor and the input is open. */
    protected static void waitForDoctor(ChatActivity chat) {
        waitFor(() -> screenText(chat).contains("Dr. Meera Iyer") && chat.findViewById(R.id.editMessage).isEnabled());
    }

    /** Signs in and opens the tele hub for the first member, whose chat tile is shown. */
    protected static TeleCallActivity openTeleCall() {
        DashBoardActivity dash = signIn();
        waitFor(() -> screenText(dash).contains("Asha"));
        click(dash, R.id.txtNewTeleCall);
        TeleCallActivity tele = next(dash, TeleCallActivity.class);
        assertEquals(View.VISIBLE, tele.findViewById(R.id.layoutChat).getVisibility());
        return tele;
    }

    /** Asks for a chat from the tele hub's chat tile and waits for the doctor to accept. */
    protected static ChatActivity startChat(TeleCallActivity tele) {
        click(tele, R.id.layoutChat);
        ChatConfirmationActivity confirm = next(tele, ChatConfirmationActivity.class);
        click(confirm, R.id.txtStart);
        ChatActivity chat = next(confirm, ChatActivity.class);
        waitForDoctor(chat);
        return chat;
    }

    @Test
    public void a5_01_a5_02_a5_04_a5_05_a5_06_chatWithServerDoctor() throws Exception {
        TeleCallActivity tele = openTeleCall();
        click(tele, R.id.layoutChat);
        ChatConfirmationActivity confirm = next(tele, ChatConfirmationActivity.class);
        click(confirm, R.id.txtStart);
        ChatActivity chat = next(confirm, ChatActivity.class);
        // the seeded available doctor 3011 is played by the server and accepts
        waitForDoctor(chat);
        String broadcastId = Session.getChatBroadCastId();
        assertFalse(broadcastId.isEmpty());

        // a second request while this chat is open is refused (10222 → toast)
        click(confirm, R.id.txtStart);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already have an open chat"));
        org.robolectric.Shadows.shadowOf(confirm).getNextStartedActivity();

        type(chat, R.id.editMessage, "I have a fever\n");
        click(chat, R.id.fabSend);
        waitFor(() -> screenText(chat).contains("I have a fever"));

        BlockingQueue<String> seen = new ArrayBlockingQueue<>(10);
        doctor = connectDoctor("3011", seen);
        doctor.emit("starHealthPrivateMessage", "3011", new AESCrypt().encrypt("Take paracetamol"), broadcastId);
        waitFor(() -> screenText(chat).contains("Take paracetamol"));

        click(chat, R.id.txtEndChat);
        Dialog confirmEnd = ShadowDialog.getLatestDialog();
        assertTrue(press(confirmEnd.findViewById(R.id.btnOk)));
        next(chat, DashBoardActivity.class);
        assertEquals("", Session.getChatBroadCastId());
    }

    /** The list of the ChatMain tab's fragment of that class, laid out once it holds a row at position. */
    protected static View tabRow(ChatMainActivity main, Class<? extends Fragment> tab, int position) {
        Fragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                fragment = f;
            }
        }
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void a5_07_a5_08_a5_03_a5_06_recentChatShowsHistoryThenDoctorEnds() throws Exception {
        TeleCallActivity tele = openTeleCall();
        ChatActivity first = startChat(tele);
        type(first, R.id.editMessage, "Headache since morning");
        click(first, R.id.fabSend);
        waitFor(() -> screenText(first).contains("Headache since morning"));
        first.finish();

        // back on the tele hub, the chat tile now opens the chat hub (an open chat exists)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(tele, R.id.layoutChat);
        ChatMainActivity main = next(tele, ChatMainActivity.class);
        View recent = tabRow(main, ChatRecentThreadFragment.class, 0);
        assertTrue(((android.widget.TextView) recent.findViewById(R.id.txtViewMessage)).getText().toString().contains("Headache"));
        press(recent.findViewById(R.id.layoutChat));
        ChatActivity chat = next(main, ChatActivity.class);
        // the history page is fetched at once: the doctor is known, input is open
        waitFor(() -> screenText(chat).contains("Headache since morning"));
        assertTrue(chat.findViewById(R.id.editMessage).isEnabled());

        BlockingQueue<String> seen = new ArrayBlockingQueue<>(10);
        doctor = connectDoctor(Session.getChatReceiverId(), seen);
        doctor.emit("starHealthChatRequestEnd", Session.getChatBroadCastId());
        waitFor(() -> "".equals(Session.getChatBroadCastId()));
        Dialog ended = ShadowDialog.getLatestDialog();
        assertTrue(ended.isShowing());
        assertTrue(press(ended.findViewById(R.id.btnOk)));
        next(chat, DashBoardActivity.class);
    }

    @Test
    public void a5_09_chatRequestsFromDoctorsRejectAndAccept() throws Exception {
        signIn();
        // A5-21: a chat-request push posts a notification that opens the requests tab
        Intent opened = push(AppConstants.CHAT_REQUEST_ID, "alert_type", FirebaseMessagingService.CHAT_REQUEST,
                "sender_name", "Dr. Karan Shah", "message", "Dr. Karan Shah asks for a chat");
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class, opened).setup().get();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        View seeded = tabRow(main, ChatRequestFragment.class, 0);
        assertTrue(screenTextOf(seeded).contains("Dr. Karan Shah"));
        press(seeded.findViewById(R.id.btnReject));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(press(confirm.findViewById(R.id.btnOk)));
        RecyclerView list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatRequestFragment) {
                list = f.getView().findViewById(R.id.recyclerView);
            }
        }
        RecyclerView requests = list;
        waitFor(() -> requests.getAdapter().getItemCount() == 0);

        // a doctor asks for a chat while the hub is open: the list refreshes, Accept leads to the call consent
        BlockingQueue<String> seen = new ArrayBlockingQueue<>(10);
        doctor = connectDoctor("3012", seen);
        doctor.emit("doctorChatRequest", "3012", "1002");
        View asked = tabRow(main, ChatRequestFragment.class, 0);
        assertTrue(screenTextOf(asked).contains("Dr. Karan Shah"));
        press(asked.findViewById(R.id.btnAccept));
        next(main, UserAgreementActivity.class);
    }

    private static String screenTextOf(View row) {
        StringBuilder out = new StringBuilder();
        if (row instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) row).getText()).append('\n');
        }
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                out.append(screenTextOf(((android.view.ViewGroup) row).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** A5-21: a chat-message push posts a notification that opens Splash(fromChatNotification) → Dash under the open chat. */
    @Test
    public void a5_21_chatNotificationOpensTheOpenChat() {
        TeleCallActivity tele = openTeleCall();
        ChatActivity chat = startChat(tele);
        type(chat, R.id.editMessage, "Is it serious?");
        click(chat, R.id.fabSend);
        waitFor(() -> screenText(chat).contains("Is it serious?"));

        Intent opened = push(AppConstants.CHAT_ACCEPT_ID, "alert_type", FirebaseMessagingService.CHAT_MESSAGE,
                "sender_name", "Dr. Meera Iyer", "message", "Not serious");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, opened).setup().get();
        // the Dash is stacked under the chat (startActivities)
        java.util.List<String> started = new java.util.ArrayList<>();
        Intent[] chatIntent = new Intent[1];
        waitFor(() -> {
            Intent i = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
            if (i != null) {
                started.add(i.getComponent().getClassName());
                if (i.getComponent().getClassName().equals(ChatActivity.class.getName())) {
                    chatIntent[0] = i;
                }
            }
            return started.size() == 2;
        });
        assertTrue(started.toString(), started.contains(DashBoardActivity.class.getName()) && chatIntent[0] != null);
        ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, chatIntent[0]).setup().get();
        waitFor(() -> screenText(reopened).contains("Is it serious?"));
        assertTrue(reopened.findViewById(R.id.editMessage).isEnabled());
        click(reopened, R.id.txtEndChat);
        assertTrue(press(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk)));
        next(reopened, DashBoardActivity.class);
    }
}
