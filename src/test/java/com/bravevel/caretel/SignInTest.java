package com.bravevel.caretel;

import com.bravevel.caretel.activities.SplashActivity;
import com.bravevel.caretel.activities.care.GenerateOTPActivity;
import com.bravevel.caretel.activities.care.OTPAuthenticationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A1: start, app check and OTP sign-in, through the real screens against the stand-in server. */
public class SignInTest extends AppTest {

    @Test
    public void a1_01_splashChecksAppAndOpensOtpRequest() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GenerateOTPActivity generate = next(splash, GenerateOTPActivity.class);
        type(generate, R.id.edtPhoneNumber, "9876543210");
        click(generate, R.id.btnGenerate);
        OTPAuthenticationActivity otp = next(generate, OTPAuthenticationActivity.class);
        assertNotNull(server.otpFor("9876543210"));
    }
}
