package com.bravevel.caretel;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.bravevel.caretel.Encryption.AESCrypt;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.ChatActivity;
import com.bravevel.caretel.activities.care.ChatConfirmationActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.starhealth.TeleCallActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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
    public void dropDoctor() {
        if (doctor != null) {
            doctor.disconnect();
        }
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

    /** Signs in, picks the first member and opens the chat tile of the tele hub. */
    protected static ChatConfirmationActivity openChatConfirmation() {
        DashBoardActivity dash = signIn();
        waitFor(() -> screenText(dash).contains("Asha"));
        click(dash, R.id.txtNewTeleCall);
        TeleCallActivity tele = next(dash, TeleCallActivity.class);
        assertEquals(View.VISIBLE, tele.findViewById(R.id.layoutChat).getVisibility());
        click(tele, R.id.layoutChat);
        return next(tele, ChatConfirmationActivity.class);
    }

    @Test
    public void a5_01_a5_02_a5_04_a5_05_a5_06_chatWithServerDoctor() throws Exception {
        ChatConfirmationActivity confirm = openChatConfirmation();
        click(confirm, R.id.txtStart);
        ChatActivity chat = next(confirm, ChatActivity.class);
        // the seeded available doctor 3011 is played by the server and accepts
        waitFor(() -> chat.findViewById(R.id.editMessage).isEnabled());
        assertTrue(screenText(chat).contains("Dr. Meera Iyer"));
        String broadcastId = Session.getChatBroadCastId();
        assertFalse(broadcastId.isEmpty());

        type(chat, R.id.editMessage, "I have a fever\n");
        click(chat, R.id.fabSend);
        waitFor(() -> screenText(chat).contains("I have a fever"));

        BlockingQueue<String> seen = new ArrayBlockingQueue<>(10);
        doctor = connectDoctor("3011", seen);
        doctor.emit("starHealthPrivateMessage", "3011", new AESCrypt().encrypt("Take paracetamol"), broadcastId);
        waitFor(() -> screenText(chat).contains("Take paracetamol"));

        click(chat, R.id.txtEndChat);
        Dialog confirmEnd = ShadowDialog.getLatestDialog();
        assertTrue(((Button) confirmEnd.findViewById(R.id.btnOk)).performClick());
        next(chat, DashBoardActivity.class);
        assertEquals("", Session.getChatBroadCastId());
    }
}
