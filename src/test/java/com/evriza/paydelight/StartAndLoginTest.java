package com.evriza.paydelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;

import com.android.volley.RequestQueue;
import com.evriza.paydelight.shape.OtpView;
import com.evriza.paydelight.util.Network;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class StartAndLoginTest extends RunningApp {

    /** First run: splash → terms → sign-in choice → mobile → texted code → dashboard. */
    @Test
    public void firstRunAcceptsTermsThenLogsInWithTheTextedCode() {
        TermsPrivacy terms = next(splash());
        tap(terms, R.id.btn_accept);
        assertTrue(terms.isFinishing());
        assertEquals("true", sp.getsplash());
        OptionSign option = next(terms);
        tap(option, R.id.btn_login);
        OtpActivity otp = otpScreen(next(option));
        otpView(otp).setOTP(server.otp(MEMBER));
        tap(otp, R.id.button);
        until(otp::isFinishing);
        DashboardActivity dashboard = next(otp);
        until(() -> text(dashboard, R.id.header_title_name).equals("Ravi Kumar"));
        assertEquals("true", sp.getLogedin());
    }

    /** A logged-in member passes the device-lock check to the dashboard; terms are not shown again. */
    @Test
    public void loggedInMemberUnlocksToDashboard() throws Exception {
        sp.setsplash("true");
        signIn();
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        MainActivity splash = splash();
        Intent unlock = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).receiveResult(unlock, Activity.RESULT_OK, null);
        assertTrue(next(splash) instanceof DashboardActivity);
    }

    /** With no secure lock screen a logged-in member is sent to set one, not to the dashboard; once set, unlocking opens it. */
    @Test
    public void loggedInMemberWithoutLockScreenMustSetOne() throws Exception {
        sp.setsplash("true");
        signIn();
        MainActivity splash = splash();
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, settings.getAction());
        assertEquals(settings, shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE));
        keyguard.setIsDeviceSecure(true);
        keyguard.setIsKeyguardSecure(true);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("Device is secure now", ShadowToast.getTextOfLatestToast());
        Intent unlock = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).receiveResult(unlock, Activity.RESULT_OK, null);
        assertTrue(next(splash) instanceof DashboardActivity);
    }

    /** Neither first run nor logged in → the sign-in choice. */
    @Test
    public void loggedOutMemberGetsSignInChoice() {
        sp.setsplash("true");
        assertTrue(next(splash()) instanceof OptionSign);
    }

    /** Sign up from the login screen; the new mobile can then log in. */
    @Test
    public void signUpThenLogIn() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_register);
        ActivityRegister register = next(login);
        type(register, R.id.ed_name, "Kiran Shah");
        type(register, R.id.ed_email, "kiran@example.com");
        type(register, R.id.ed_mobile, "9000011111");
        tap(register, R.id.submit);
        until(register::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Registered"));
        type(login, R.id.ed_mobile, "9000011111");
        tap(login, R.id.button);
        until(login::isFinishing);
        assertNotNull(server.otp("9000011111"));
    }

    /** Each sign-up field is checked for being empty before anything is sent. */
    @Test
    public void signUpChecksEmptyFields() {
        ActivityRegister register = open(ActivityRegister.class);
        tap(register, R.id.submit);
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        type(register, R.id.ed_name, "Kiran Shah");
        tap(register, R.id.submit);
        assertEquals("Please enter email", ShadowToast.getTextOfLatestToast());
        type(register, R.id.ed_email, "kiran@example.com");
        tap(register, R.id.submit);
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
    }

    /** Errors: an empty or unregistered mobile, an empty or wrong code. */
    @Test
    public void loginRefusesBadMobileAndCode() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.button);
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
        type(login, R.id.ed_mobile, "9111111111");
        tap(login, R.id.button);
        untilToast("Mobile number not registered");
        assertFalse(login.isFinishing());
        OtpActivity otp = otpScreen(login);
        tap(otp, R.id.button);
        assertEquals("Please enter valid otp", ShadowToast.getTextOfLatestToast());
        String code = server.otp(MEMBER);
        otpView(otp).setOTP(code.equals("0000") ? "1111" : "0000");
        tap(otp, R.id.button);
        untilToast("Invalid OTP");
        assertFalse(otp.isFinishing());
        assertEquals("", sp.getLogedin());
    }

    /** Resend texts a fresh code, posting the fallback location the way login does. */
    @Test
    public void resendOtpSendsNewCodeWithLoginsLocation() throws Exception {
        OtpActivity otp = otpScreen(open(LoginActivity.class));
        List<String> bodies = new ArrayList<>();
        Field queue = Network.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(Network.getInstance(otp))).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                try {
                    bodies.add(new String(request.getBody()));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        tap(otp, R.id.ll_resens);
        untilToast("Otp Send successfully");
        assertTrue(bodies.get(0).contains("log=77.6348152") && bodies.get(0).contains("lat=12.9619359"));
        otpView(otp).setOTP(server.otp(MEMBER));
        tap(otp, R.id.button);
        until(otp::isFinishing);
    }

    /** A refused login, code check or resend ends after one attempt and closes its progress dialog. */
    @Test
    public void refusedLoginRequestsEndAfterOneAttempt() throws Exception {
        refuseAll();
        LoginActivity login = open(LoginActivity.class);
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, new Intent(login, OtpActivity.class)
                .putExtra("tv_mobile", MEMBER).putExtra("device_id", "4f2a9c1e7b3d5a60").putExtra("lattitude", "")
                .putExtra("longitute", "").putExtra("user_phone_details_String", "robolectric")).setup().get();
        type(login, R.id.ed_mobile, MEMBER);
        tap(login, R.id.button);
        endedOnce();
        otpView(otp).setOTP("1234");
        tap(otp, R.id.button);
        endedOnce();
        tap(otp, R.id.ll_resens);
        endedOnce();
        assertFalse(otp.isFinishing());
    }

    /** OTP autofill: the SMS User Consent result, and an incoming SMS handed on as the "otp" broadcast. */
    @Test
    public void smsFillsTheCode() {
        OtpActivity otp = otpScreen(open(LoginActivity.class));
        Intent consent = new Intent("consent");
        otp.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
        shadowOf(Looper.getMainLooper()).idle();
        Intent prompt = shadowOf(otp).getNextStartedActivityForResult().intent;
        assertEquals("consent", prompt.getAction());
        shadowOf(otp).receiveResult(prompt, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your login OTP is 4821"));
        assertEquals("4821", otpView(otp).getOTP());

        otp.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu("Your login OTP is 7305")})
                .putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7305", otpView(otp).getOTP());
    }

    private MainActivity splash() {
        MainActivity splash = open(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    private OtpActivity otpScreen(LoginActivity login) {
        type(login, R.id.ed_mobile, MEMBER);
        tap(login, R.id.button);
        until(login::isFinishing);
        return next(login);
    }

    private static OtpView otpView(Activity activity) {
        return activity.findViewById(R.id.otp);
    }

    /** A GSM SMS-DELIVER PDU from sender 1234, in the 7-bit alphabet. */
    private static byte[] deliverPdu(String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.writeBytes(new byte[]{0, 0x04, 4, (byte) 0x81, 0x21, 0x43, 0, 0, 0x62, 0x21, 0x71, 0, 0, 0, 0});
        pdu.write(body.length());
        pdu.writeBytes(pack(body));
        return pdu.toByteArray();
    }

    private static byte[] pack(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            out.write(acc);
        }
        return out.toByteArray();
    }
}
