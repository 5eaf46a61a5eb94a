/*
 * Reads a host and port from the screen and, when OK is pressed, validates the port, then builds a
 * Client with the host text, the port and the response TextView, and executes it. Two nested
 * threads, a client and a server on one fixed port, hand off through two semaphores that both
 * start with zero permits. The client sends one character, pauses up to five seconds, reads a
 * line, releases messageFlushed and blocks on serverClosing. The server accepts a connection,
 * waits for messageFlushed, closes both of its sockets and then releases serverClosing. Either
 * thread stores any Throwable it catches in the one-slot errors array.
 */
package com.bravevel.caretel.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravevel.caretel.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Semaphore;

public class ANDTMBPActivity extends AppCompatActivity {

    /**
     * Shared by both nested threads: the client connects to this port and the server listens on
     * it, so the two must agree.
     */
    final  int PORT = 9200;
    final int FIRST_BUF_SIZE = 5;
    /**
     * One-element array that either thread writes its caught Throwable into; a later failure
     * overwrites an earlier one.
     */
    final Throwable[] errors = new Throwable[1];
    EditText editIP, editPort, editInterval;
    Button okbtn;
    TextView response;
    /**
     * Zero initial permits make every acquire block until the other thread releases.
     */
    final Semaphore serverClosing = new Semaphore(0);
    final Semaphore messageFlushed = new Semaphore(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_andtmbp);
        okbtn = findViewById(R.id.btn_ok);
        response = (TextView) findViewById(R.id.responseTextView);
        editIP = (EditText) findViewById(R.id.edit_IP);
        editPort = (EditText) findViewById(R.id.edit_port);


        okbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Integer.parseInt throws NumberFormatException on an empty or non-numeric port
                // field; the listener reports it and does not start a client.
                int port;
                try {
                    port = Integer.parseInt(editPort.getText().toString());
                } catch (NumberFormatException e) {
                    response.setText(R.string.please_enter_value);
                    return;
                }
                // Only the port is validated; the IP text is passed exactly as typed.
                Client myClient = new Client(
                        editIP.getText().toString(),
                        port,
                        response);
                myClient.execute();
            }
        });
    }

    class ClientThread extends Thread {
        @Override
        public void run() {
            Socket socket = null;
            try {
                InetAddress serverAddr = InetAddress.getByName("203.0.113.10");
                socket = new Socket(serverAddr, PORT);
                // PrintWriter's autoflush fires only on println, printf and format, so the single
                // write("y") below needs the explicit flush to go out on the socket.
                PrintWriter out = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(socket.getOutputStream())),
                        true);
                out.write("y");
                out.flush();

                try {
                    // Object.wait must hold the socket's monitor or it throws
                    // IllegalMonitorStateException; here it acts as a pause of up to 5000 ms
                    // unless the thread is notified or interrupted.
                    synchronized (socket) {
                        socket.wait(5000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BufferedReader mBufferIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Blocks until a full line or end of stream arrives; the text read is discarded.
                mBufferIn.readLine();
                // Let the server thread close its socket, then wait until it has done so
                messageFlushed.release();
                serverClosing.acquire(1);
                System.out.println("writing new packets");
                System.out.println("Sent");
            } catch (Throwable e) {
                // Catching Throwable also covers the lookup, connect, read and semaphore failures;
                // the finally block still closes the socket.
                errors[0] = e;
            } finally {
                // socket stays null when the lookup or connect fails, so this check keeps finally
                // from throwing.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    class ServerThread extends Thread {
        @Override
        public void run() {
            try {
                ServerSocket ssocket = new ServerSocket(PORT);
                Socket socket = ssocket.accept();
                InputStream inputStream = socket.getInputStream();
                // A zero-length read returns 0 without consuming or waiting for any client data.
                inputStream.read(new byte[0]);
                // Holds the close back until the client has released its permit after reading.
                messageFlushed.acquire();
                socket.close();
                ssocket.close();
                System.out.println("Closed socket");
                // Signal the client thread that the server side is closed
                serverClosing.release();
            } catch (Throwable e) {
                // Shares the single error slot with the client thread.
                errors[0] = e;
            }
        }
    }
}
