package com.bravevel.caretel;

import org.junit.Test;

/**
 * The start command (README.md): the stand-in server, then the program from its launcher as a
 * person would go, printing each screen's texts, up to the home dashboard, where it waits for the user.
 * Left out of the test run (pom.xml); run with -Dtest=Start -Dcaretel.print=true.
 */
public class Start extends AppTest {

    @Test
    public void start() {
        System.out.println("stand-in server: " + server.baseUrl() + " (socket.io " + server.socketUrl() + ")");
        signIn();
    }
}
