package com.bravevel.caretel;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.DashBoardActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A1: start, app check and OTP sign-in, through the real screens against the stand-in server. */
public class SignInTest extends AppTest {

    @Test
    public void a1_01_a1_08_a1_10_signInReachesDashboard() {
        DashBoardActivity dash = signIn();
        assertFalse(Session.getSessionId().isEmpty());
        waitFor(() -> screenText(dash).contains("Asha"));
    }
}
