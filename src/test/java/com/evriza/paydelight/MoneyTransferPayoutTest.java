/*
 * Robolectric tests for the money transfer and payout flows: remitter lookup, registration and OTP
 * verification, the remitter profile with adding and deleting beneficiaries, sending money, and
 * payout to the member's own account. Helpers chain the screens: fromTile opens a home tile,
 * profile looks up REMITTER and hands its DMRProfile to listed, which waits for the beneficiary
 * rows and lays the list out, and submitOtp reads the expected code from server.otp. Balances and
 * limits are checked through post(), working from 5000.00 in the e-wallet, 2000.00 in AEPS and a
 * 25000.00 remitter limit.
 */
package com.evriza.paydelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoneyTransferPayoutTest extends RunningApp {
    /**
     * The remitter these tests expect to be known and verified, named Suresh Patel with one
     * beneficiary, Meena Patel.
     */
    static final String REMITTER = "9988776655";

    /** The screen a home tile opens, from the Dashboard of a signed-in member. */
    <T extends Activity> T fromTile(int tile) throws Exception {
        signIn();
        // next returns whatever activity the tile started, cast to the caller's type.
        return next(home(tile));
    }

    /** DMRProfile of the verified remitter, looked up on DMRLogin, once its list holds rows. */
    DMRProfile profile(int rows) throws Exception {
        DMRLogin login = fromTile(R.id.tv_money_transfer);
        type(login, R.id.ed_mobile_login, REMITTER);
        tap(login, R.id.tv_submit_login);
        // The lookup is answered asynchronously, so the test waits until the login screen has
        // started the profile.
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return listed(next(login), rows);
    }

    static DMRProfile listed(DMRProfile profile, int rows) {
        RecyclerView list = profile.findViewById(R.id.rg_benef_list);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Measuring and laying out the list makes the RecyclerView create its row views; without
        // it getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return profile;
    }

    /** Waits for the OTP dialog, enters the code texted to mobile and submits it. */
    Dialog submitOtp(String mobile) {
        until(() -> otpDialog() != null && otpDialog().isShowing());
        Dialog dialog = otpDialog();
        ((EditText) dialog.findViewById(R.id.ed_otp)).setText(server.otp(mobile));
        dialog.findViewById(R.id.tv_submit).performClick();
        return dialog;
    }

    static Dialog otpDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog without ed_otp, such as a progress dialog, does not count.
        return dialog != null && dialog.findViewById(R.id.ed_otp) != null ? dialog : null;
    }

    /** Unknown remitter → register → OTP screen; resend texts a new code, the old one fails, the new one verifies. */
    @Test
    public void newRemitterRegistersAndVerifiesWithResentCode() throws Exception {
        // A number the server does not know yet, so the lookup fails and registration is offered.
        String phone = "9000011111";
        DMRLogin login = fromTile(R.id.tv_money_transfer);
        type(login, R.id.ed_mobile_login, phone);
        tap(login, R.id.tv_submit_login);
        untilToast("Remitter not found");
        tap(login, R.id.tv_register);
        DMRActiVityRegister register = next(login);
        type(register, R.id.ed_first_name, "Kiran");
        type(register, R.id.ed_last_name, "Rao");
        type(register, R.id.ed_phone, phone);
        type(register, R.id.ed_pincode, "560002");
        tap(register, R.id.tv_submit_register);
        until(() -> shadowOf(register).peekNextStartedActivity() != null);
        OtpRemitterActivity otp = next(register);
        assertEquals(phone, text(otp, R.id.tv_mobile));
        // The first code is kept so the test can show that after a resend it is refused and only
        // the new one verifies.
        String old = server.otp(phone);
        tap(otp, R.id.ll_resens);
        untilToast("Otp Send successfully");
        // Resend's progress dialog must be closed once the toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String fresh = server.otp(phone);
        assertNotEquals(old, fresh);
        type(otp, R.id.otp, old);
        tap(otp, R.id.button);
        untilToast("Invalid OTP");
        type(otp, R.id.otp, fresh);
        tap(otp, R.id.button);
        untilToast("Remitter verified");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JSONObject remitter = post("dmt_remitter_details", "mobile", phone).getJSONObject("remitter");
        // The server marks the remitter verified as 1 and stores first and last name as one name.
        assertEquals("1", remitter.getString("is_verified"));
        assertEquals("Kiran Rao", remitter.getString("name"));
    }

    /** A verified remitter's profile shows name, limits and beneficiaries; an added beneficiary is listed. */
    @Test
    public void verifiedRemitterProfileListsAddedBeneficiary() throws Exception {
        DMRProfile profile = profile(1);
        assertEquals("Suresh Patel", text(profile, R.id.tv_name));
        assertEquals("0.00", text(profile, R.id.tv_consumed));
        // No money sent yet: consumed 0.00 and the full 25000.00 remaining.
        assertEquals("25000.00", text(profile, R.id.tv_remaining));
        RecyclerView list = profile.findViewById(R.id.rg_benef_list);
        assertEquals("Meena Patel", text(list.getChildAt(0), R.id.tv_name));
        tap(profile, R.id.tv_beneficiary);
        AddBeneficiaryActivity add = next(profile);
        type(add, R.id.ed_name, "Arjun Nair");
        type(add, R.id.ed_mobile, "9811122233");
        type(add, R.id.ed_account, "50100098765");
        type(add, R.id.ed_ifsc, "HDFC0000999");
        type(add, R.id.ed_bank, "HDFC Bank");
        tap(add, R.id.submit);
        // Saving finishes the add screen and starts a fresh profile, which must list the new
        // beneficiary after the existing one, at row 1.
        until(add::isFinishing);
        DMRProfile fresh = listed(next(add), 2);
        TextView row = ((RecyclerView) fresh.findViewById(R.id.rg_benef_list)).getChildAt(1).findViewById(R.id.tv_name);
        assertEquals("Arjun Nair", row.getText().toString());
        JSONObject added = post("dmt_remitter_details", "mobile", REMITTER).getJSONArray("beneficiary").getJSONObject(1);
        assertEquals("9811122233", added.getString("mobile"));
        assertEquals("HDFC0000999", added.getString("ifsc"));
    }

    /** Deleting a beneficiary asks for the texted OTP, then a fresh profile lists none. */
    @Test
    public void deleteBeneficiaryWithOtp() throws Exception {
        DMRProfile profile = profile(1);
        // Row 0's delete icon starts the OTP step for removing Meena Patel.
        tap(((RecyclerView) profile.findViewById(R.id.rg_benef_list)).getChildAt(0), R.id.img_delete);
        Dialog dialog = submitOtp(REMITTER);
        // Once the code is accepted the profile finishes and starts a new one with no rows.
        until(profile::isFinishing);
        assertFalse(dialog.isShowing());
        listed(next(profile), 0);
        assertEquals(0, post("dmt_remitter_details", "mobile", REMITTER).getJSONArray("beneficiary").length());
    }

    /** Send money by NEFT with OTP; an amount above the e-wallet balance is refused first. */
    @Test
    public void sendMoneyWithOtp() throws Exception {
        DMRProfile profile = profile(1);
        tap(((RecyclerView) profile.findViewById(R.id.rg_benef_list)).getChildAt(0), R.id.tv_transfer);
        SendMoneyActivity send = next(profile);
        assertEquals("Meena Patel", text(send, R.id.ed_name));
        assertEquals("123456789012", text(send, R.id.ed_acc));
        Spinner mode = send.findViewById(R.id.sp_trans);
        // Entry 1 of the transfer mode spinner; the server later records this transfer as NEFT.
        mode.setSelection(1);
        // 6000 exceeds the 5000.00 e-wallet balance, so it is refused before any OTP dialog
        // appears.
        type(send, R.id.ed_amount, "6000");
        tap(send, R.id.tv_submit);
        untilToast("Insufficient balance");
        assertNull(otpDialog());
        type(send, R.id.ed_amount, "1500");
        tap(send, R.id.tv_submit);
        Dialog dialog = submitOtp(REMITTER);
        until(() -> ShadowToast.getTextOfLatestToast().startsWith("Transfer of 1500.00 to Meena Patel successful"));
        assertFalse(dialog.isShowing());
        // 5000.00 less 1500 leaves 3500.00; the remitter's 25000.00 limit becomes 1500.00 consumed
        // and 23500.00 remaining.
        assertEquals("3500.00", post("checksession").getJSONObject("wallet").getString("normal"));
        JSONObject remitter = post("dmt_remitter_details", "mobile", REMITTER).getJSONObject("remitter");
        assertEquals("1500.00", remitter.getString("consumedlimit"));
        assertEquals("23500.00", remitter.getString("remaininglimit"));
        JSONArray txns = post("report_dmrtxn").getJSONArray("data");
        assertEquals(1, txns.length());
        assertEquals("NEFT", txns.getJSONObject(0).getString("txntype"));
        assertEquals("1500.00", txns.getJSONObject(0).getString("amount"));
    }

    /** Refused remitter login, registration, profile, transfer and code requests end after one attempt. */
    @Test
    public void refusedRemitterRequestsEndAfterOneAttempt() throws Exception {
        DMRProfile profile = profile(1);
        tap(((RecyclerView) profile.findViewById(R.id.rg_benef_list)).getChildAt(0), R.id.tv_transfer);
        SendMoneyActivity send = next(profile);
        ((Spinner) send.findViewById(R.id.sp_trans)).setSelection(1);
        type(send, R.id.ed_amount, "1500");
        // Refusal starts only after the profile and form are loaded, so the transfer submit is the
        // first refused request.
        refuseAll();
        tap(send, R.id.tv_submit);
        endedOnce();
        // The OTP step is tested on its own because its dialog only appears after an answered
        // submit.
        refusedOtp(send, R.id.tv_submit, REMITTER);
        DMRLogin login = open(DMRLogin.class);
        type(login, R.id.ed_mobile_login, REMITTER);
        tap(login, R.id.tv_submit_login);
        endedOnce();
        DMRActiVityRegister register = open(DMRActiVityRegister.class);
        int[] fields = {R.id.ed_first_name, R.id.ed_last_name, R.id.ed_pincode, R.id.ed_phone};
        for (int field : fields) {
            // Only the phone field needs a real number; the other three get 560002.
            type(register, field, field == R.id.ed_phone ? "9000022222" : "560002");
        }
        tap(register, R.id.tv_submit_register);
        endedOnce();
        // Opened directly, the profile's own load request is the one refused.
        open(DMRProfile.class);
        endedOnce();
    }

    /** Has the stand-in send the OTP dialog, then posts its code to a refusing server. */
    void refusedOtp(Activity screen, int submit, String mobile) throws Exception {
        // Answers are turned back on so the submit brings up the OTP dialog; refusal then applies
        // only to the code.
        serve();
        tap(screen, submit);
        until(() -> otpDialog() != null && otpDialog().isShowing());
        refuseAll();
        submitOtp(mobile);
        endedOnce();
    }

    /** DMRLogin and DMRActiVityRegister each refuse an empty field and send nothing. */
    @Test
    public void remitterFormsRejectEmptyFields() throws Exception {
        DMRLogin login = fromTile(R.id.tv_money_transfer);
        tap(login, R.id.tv_submit_login);
        // An empty mobile is refused locally, so the toast is read at once.
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.tv_register);
        DMRActiVityRegister register = next(login);
        String[] toasts = {"Please enter first name", "Please enter last name", "Please enter pincode", "Please enter phone number"};
        int[] fields = {R.id.ed_first_name, R.id.ed_last_name, R.id.ed_pincode, R.id.ed_phone};
        // Each round submits with the remaining fields empty, expects the toast for the first
        // empty one, then fills it; the order shows the checks run first name, last name, pincode,
        // phone.
        for (int i = 0; i < fields.length; i++) {
            tap(register, R.id.tv_submit_register);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(register, fields[i], i == 3 ? "9000022222" : "x");
        }
        // The last field is filled without a further submit, so no screen was started.
        assertNull(shadowOf(register).peekNextStartedActivity());
        // No remitter record exists for that number; getString turns its JSON null into the string
        // null.
        assertEquals("null", post("dmt_remitter_details", "mobile", "9000022222").getString("remitter"));
    }

    /** AddBeneficiaryActivity refuses each empty field and adds nothing. */
    @Test
    public void addBeneficiaryRejectsEmptyFields() throws Exception {
        DMRProfile profile = profile(1);
        tap(profile, R.id.tv_beneficiary);
        AddBeneficiaryActivity add = next(profile);
        String[] toasts = {"Please enter name", "Please enter mobile number", "Please enter account number", "Please enter IFSC", "Please enter bank name"};
        int[] fields = {R.id.ed_name, R.id.ed_mobile, R.id.ed_account, R.id.ed_ifsc, R.id.ed_bank};
        // Each round expects the toast for the first empty field, then fills it with x; the last
        // fill is never submitted.
        for (int i = 0; i < fields.length; i++) {
            tap(add, R.id.submit);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(add, fields[i], "x");
        }
        assertFalse(add.isFinishing());
        // The remitter still has only its one original beneficiary.
        assertEquals(1, post("dmt_remitter_details", "mobile", REMITTER).getJSONArray("beneficiary").length());
    }

    /** Payout shows the member's account, and with the OTP debits the AEPS wallet and records the payout. */
    @Test
    public void payoutToOwnAccountWithOtp() throws Exception {
        PayoutActivity payout = fromTile(R.id.tv_payout);
        // The member's account details arrive with a response, so the test waits for the account
        // number.
        until(() -> text(payout, R.id.ed_acc_no).equals("30012345678"));
        assertEquals("Ravi Kumar", text(payout, R.id.ed_name));
        assertEquals("SBIN0001234", text(payout, R.id.ed_ifsc));
        type(payout, R.id.ed_amount, "500");
        tap(payout, R.id.submit);
        // The payout code goes to the member's own mobile, not a remitter's.
        Dialog dialog = submitOtp(MEMBER);
        until(() -> ShadowToast.getTextOfLatestToast().startsWith("Payout of 500.00 successful"));
        assertFalse(dialog.isShowing());
        // 2000.00 less 500 leaves 1500.00 in AEPS, recorded as a debit in the AEPS ledger.
        assertEquals("1500.00", post("checksession").getJSONObject("wallet").getString("aeps"));
        JSONObject ledger = post("report_aepswallet").getJSONArray("data").getJSONObject(0);
        assertEquals("DEBIT", ledger.getString("txntype"));
        assertEquals("500.00", ledger.getString("amount"));
        JSONArray payouts = post("report_payouttxn").getJSONArray("data");
        assertEquals(1, payouts.length());
        assertEquals("30012345678", payouts.getJSONObject(0).getString("account"));
    }

    /** Refused account, payout and code requests end after one attempt. */
    @Test
    public void refusedPayoutRequestsEndAfterOneAttempt() throws Exception {
        signIn();
        // Refusal is on before the payout screen opens, so its account request is refused first,
        // then the submit.
        refuseAll();
        PayoutActivity payout = open(PayoutActivity.class);
        endedOnce();
        type(payout, R.id.ed_amount, "500");
        tap(payout, R.id.submit);
        endedOnce();
        refusedOtp(payout, R.id.submit, MEMBER);
    }

    /** An empty amount is refused locally; one above the AEPS balance gets the server's msg and no OTP. */
    @Test
    public void payoutRefusesEmptyAndExcessAmount() throws Exception {
        PayoutActivity payout = fromTile(R.id.tv_payout);
        tap(payout, R.id.submit);
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        // 0.01 above the AEPS balance, so the server's message is shown and the balance stays
        // 2000.00.
        type(payout, R.id.ed_amount, "2000.01");
        tap(payout, R.id.submit);
        untilToast("Insufficient AEPS balance");
        assertNull(otpDialog());
        assertEquals("2000.00", post("checksession").getJSONObject("wallet").getString("aeps"));
    }
}
