package com.evriza.paydelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evriza.paydelight.shape.OtpView;

import org.junit.Test;

import java.time.Duration;

public class StartAndLoginTest extends RunningApp {

    @Test
    public void firstRunAcceptsTermsThenLogsInWithTheTextedCode() {
        MainActivity splash = open(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TermsPrivacy terms = next(splash);
        tap(terms, R.id.btn_accept);
        assertTrue(terms.isFinishing());
        OptionSign option = next(terms);
        tap(option, R.id.btn_login);
        LoginActivity login = next(option);
        type(login, R.id.ed_mobile, MEMBER);
        tap(login, R.id.button);
        until(login::isFinishing);
        OtpActivity otp = next(login);
        ((OtpView) otp.findViewById(R.id.otp)).setOTP(server.otp(MEMBER));
        tap(otp, R.id.button);
        until(otp::isFinishing);
        DashboardActivity dashboard = next(otp);
        until(() -> ((TextView) dashboard.findViewById(R.id.header_title_name)).getText().toString().equals("Ravi Kumar"));
        assertEquals("true", sp.getLogedin());
    }

    @Test
    public void secondRunSkipsTerms() {
        sp.setsplash("true");
        MainActivity splash = open(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        OptionSign option = next(splash);
    }
}
