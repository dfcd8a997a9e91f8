/*
 * Robolectric tests that drive the dashboard, its side menu, the wallet tiles, add fund and bank
 * details as a user would, then check both the screens and what the server reports through post().
 * Tests wait with until for asynchronous responses before asserting. Expected totals are worked
 * from 5000.00 in the e-wallet and 2000.00 in AEPS. The refused tests turn on refuseAll and call
 * endedOnce after each action.
 */
package com.evriza.paydelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.evriza.paydelight.fragment.FragmentHomeTab;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DashboardWalletTest extends RunningApp {
    /**
     * Today in yyyy-MM-dd form, matched against the start of ledger dates and used to build a
     * whole-day report range.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Header from the session, seven-item side menu, home fragment, first back press asks again. */
    @Test
    public void dashboardShowsSessionMenuHomeAndAsksBeforeExit() throws Exception {
        signIn();
        DashboardActivity dashboard = open(DashboardActivity.class);
        // The header is filled from an asynchronous session response, so the test waits on the
        // name before reading the other header fields.
        until(() -> text(dashboard, R.id.header_title_name).equals("Ravi Kumar"));
        assertEquals("PD1001", text(dashboard, R.id.tv_mem_id));
        assertEquals(MEMBER, text(dashboard, R.id.phone_numbe));
        assertEquals("ravi.kumar@example.com", text(dashboard, R.id.tv_email));
        assertTrue(url(dashboard.findViewById(R.id.img_profile)).endsWith("/img/profile.png"));
        RecyclerView menu = dashboard.findViewById(R.id.recyclerView);
        assertEquals(7, menu.getAdapter().getItemCount());
        assertEquals("Logout", text(row(menu, 6), R.id.title));
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof FragmentHomeTab);
        // A single back press only warns with a toast, and the activity must not start finishing.
        dashboard.onBackPressed();
        assertEquals("Press again to exit app", ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
    }

    /** Side menu 1 opens the knowledge bank's three pages; a tap shows one full screen. */
    @Test
    public void knowledgeBankShowsThreePagesFullScreen() throws Exception {
        // menu(1) signs in, opens the dashboard and taps side-menu row 1; next returns the
        // activity it started.
        KnowledgeBankActivity bank = next(menu(1));
        NetworkImageView third = bank.findViewById(R.id.image_3);
        // Image URLs arrive with a response, so the test waits for the third before checking the
        // first and third.
        until(() -> url(third) != null);
        assertTrue(url(bank.findViewById(R.id.image_1)).endsWith("/img/kbank1.png"));
        assertTrue(url(third).endsWith("/img/kbank3.png"));
        // Tapping the second page opens a dialog that must show kbank2 and close when tapped.
        tap(bank, R.id.image_2);
        assertFullScreen("/img/kbank2.png");
    }

    /** Side menu 2 opens the deals grid; a tap shows the deal full screen. */
    @Test
    public void dealsGridOpensFullScreen() throws Exception {
        DealsActivity deals = next(menu(2));
        RecyclerView grid = deals.findViewById(R.id.operator);
        until(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        tap(row(grid, 1), R.id.icon);
        assertFullScreen("/img/deal2.png");
    }

    /** Side menu 4 opens the app's store page. */
    @Test
    public void rateUsOpensStorePage() throws Exception {
        // getNextStartedActivity removes the intent from the shadow's list, so it can be read only
        // once.
        Intent store = shadowOf(menu(4)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evriza.paydelight", store.getDataString());
    }

    /** Side menu 6 logs out: session cleared, back to login. */
    @Test
    public void logoutClearsSession() throws Exception {
        DashboardActivity dashboard = menu(6);
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with clear checks that both flags are set while ignoring any others; with
        // NEW_TASK alone the result would be NEW_TASK and the assertion would fail.
        assertEquals(clear, shadowOf(dashboard).peekNextStartedActivity().getFlags() & clear);
        LoginActivity login = next(dashboard);
        assertTrue(dashboard.isFinishing());
        // The session store keeps the flag as the string false and empties the API key.
        assertEquals("false", sp.getLogedin());
        assertEquals("", sp.getApi_key());
    }

    /** Refused session, knowledge bank and deals requests end after one attempt; an unloaded page's tap opens nothing. */
    @Test
    public void refusedDashboardAndMenuRequestsEndAfterOneAttempt() throws Exception {
        signIn();
        // Refusal is switched on before the dashboard opens, so even its first session request is
        // refused.
        refuseAll();
        DashboardActivity dashboard = open(DashboardActivity.class);
        until(() -> answered.get() > 0);
        // The pause gives a retry time to arrive; getAndSet then asserts a single answer and
        // resets the count for the next step.
        Thread.sleep(300);
        assertEquals(1, answered.getAndSet(0));
        // lyt_parent is the clickable part of a side-menu row; row 1 leads to the knowledge bank
        // and row 2 to deals.
        tap(row(dashboard.findViewById(R.id.recyclerView), 1), R.id.lyt_parent);
        KnowledgeBankActivity bank = next(dashboard);
        endedOnce();
        // The latest dialog is kept so the test can show that tapping an image with no URL loaded
        // opens no new full-screen dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        tap(bank, R.id.image_1);
        assertSame(progress, ShadowDialog.getLatestDialog());
        tap(row(dashboard.findViewById(R.id.recyclerView), 2), R.id.lyt_parent);
        next(dashboard);
        endedOnce();
    }

    /** Refused wallet session, ledger and AEPS transfer requests, and the bank list, end after one attempt. */
    @Test
    public void refusedWalletAndBankRequestsEndAfterOneAttempt() throws Exception {
        signIn();
        DashboardActivity dashboard = open(DashboardActivity.class);
        // Waiting for the header lets the dashboard's own session request succeed, so only the
        // wallet actions that follow meet refusals.
        until(() -> text(dashboard, R.id.header_title_name).equals("Ravi Kumar"));
        refuseAll();
        // Each tap sends one request: the wallet's session check, then the AEPS ledger, then a 100
        // transfer, and finally the bank list when BankDetailActivity opens.
        tap(dashboard, R.id.tv_wallet);
        endedOnce();
        tap(dashboard, R.id.ll_aeps_wall);
        endedOnce();
        tap(dashboard, R.id.ll_aeps_fund);
        type(dashboard, R.id.ed_amount, "100");
        tap(dashboard, R.id.submit);
        endedOnce();
        open(BankDetailActivity.class);
        endedOnce();
    }

    /** A session the server refuses logs out when the wallet checks it. */
    @Test
    public void refusedSessionLogsOut() throws Exception {
        // Stored keys plus the logged-in flag make the app treat the member as signed in, while
        // the server refuses these keys.
        sp.setApi_key("expired");
        sp.setapi_secret("expired");
        sp.setLogedin("true");
        DashboardActivity dashboard = home(R.id.tv_wallet);
        until(dashboard::isFinishing);
        LoginActivity login = next(dashboard);
        assertEquals("false", sp.getLogedin());
        assertEquals("", sp.getApi_secret());
    }

    /** AEPS balance shown, an amount moved to the e-wallet, both ledgers (AEPS tab, then e-wallet again). */
    @Test
    public void walletMovesAepsToEwalletAndShowsBothLedgers() throws Exception {
        signIn();
        DashboardActivity dashboard = home(R.id.tv_wallet);
        // AEPS starts at 2000.00; moving 500 leaves 1500.00 there and raises the e-wallet from
        // 5000.00 to 5500.00.
        until(() -> text(dashboard, R.id.tv_ape).equals("₹ 2000.00"));
        tap(dashboard, R.id.ll_aeps_fund);
        type(dashboard, R.id.ed_amount, "500");
        tap(dashboard, R.id.submit);
        untilToast("500.00 moved to e-wallet");
        until(() -> text(dashboard, R.id.tv_ape).equals("₹ 1500.00"));
        JSONObject wallet = post("checksession").getJSONObject("wallet");
        assertEquals("5500.00", wallet.getString("normal"));
        assertEquals("1500.00", wallet.getString("aeps"));
        RecyclerView ledger = dashboard.findViewById(R.id.rv_wallet);
        tap(dashboard, R.id.ll_aeps_wall);
        // The newest entry is row 0, where the AEPS side shows the transfer as a 500.00 debit
        // closing at 1500.00.
        until(() -> ledger.getAdapter() != null && text(row(ledger, 0), R.id.tv_txn_amount).equals("- 500.00"));
        assertEquals("₹ 1500.00", text(row(ledger, 0), R.id.tv_txn_closing));
        // The same list is reloaded for the e-wallet, where the transfer is a 500.00 credit
        // closing at 5500.00.
        tap(dashboard, R.id.ll_ewallet);
        until(() -> text(row(ledger, 0), R.id.tv_txn_amount).equals("+ 500.00"));
        assertEquals("₹ 5500.00", text(row(ledger, 0), R.id.tv_txn_closing));
        assertTrue(text(row(ledger, 0), R.id.tv_txn_date).startsWith(TODAY));
    }

    /** Empty amount and one above the AEPS balance are refused; an end date before today empties the AEPS ledger. */
    @Test
    public void walletRefusesBadAmountsAndFiltersByDate() throws Exception {
        signIn();
        DashboardActivity dashboard = home(R.id.tv_wallet);
        until(() -> text(dashboard, R.id.tv_ape).equals("₹ 2000.00"));
        tap(dashboard, R.id.ll_aeps_fund);
        // An empty amount is refused on the spot, so the toast is read without waiting.
        tap(dashboard, R.id.submit);
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        // 2000.01 is 0.01 above the 2000.00 AEPS balance, so it is refused and the balance stays
        // unchanged.
        type(dashboard, R.id.ed_amount, "2000.01");
        tap(dashboard, R.id.submit);
        untilToast("Insufficient AEPS balance");
        assertEquals("2000.00", post("checksession").getJSONObject("wallet").getString("aeps"));
        // One 100 transfer gives the AEPS ledger exactly one row to filter away.
        type(dashboard, R.id.ed_amount, "100");
        tap(dashboard, R.id.submit);
        untilToast("100.00 moved to e-wallet");
        RecyclerView ledger = dashboard.findViewById(R.id.rv_wallet);
        tap(dashboard, R.id.ll_aeps_wall);
        until(() -> ledger.getAdapter() != null && ledger.getAdapter().getItemCount() == 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar months count from 0, so 1 is added for pick; an end date of yesterday excludes
        // today's only row.
        pick(dashboard, R.id.ll_date_to, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH));
        untilToast("No data found");
        until(() -> ledger.getAdapter().getItemCount() == 0);
    }

    /** Add fund from the wallet: a company bank, amount and reference credit the e-wallet. */
    @Test
    public void addFundCreditsEwallet() throws Exception {
        signIn();
        DashboardActivity dashboard = home(R.id.tv_wallet);
        tap(dashboard, R.id.ll_aeps_add_fund);
        ADDfundActivity fund = next(dashboard);
        Spinner banks = fund.findViewById(R.id.sp_bank);
        // The bank spinner is filled from a response and holds two entries; the second is
        // selected.
        until(() -> banks.getCount() == 2);
        banks.setSelection(1);
        type(fund, R.id.ed_amount, "750");
        type(fund, R.id.ed_ref, "UTR7788");
        tap(fund, R.id.submit);
        until(fund::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fund of 750.00 added to e-wallet"));
        assertEquals("5750.00", post("checksession").getJSONObject("wallet").getString("normal"));
        // Midnight to 23:59:59 today covers the fund just added, which is the first row.
        JSONArray rows = post("report_ewallet", "from", TODAY + " 00:00:00", "to", TODAY + " 23:59:59").getJSONArray("data");
        assertEquals("CREDIT", rows.getJSONObject(0).getString("txntype"));
        assertEquals("750.00", rows.getJSONObject(0).getString("amount"));
    }

    /** Add fund's empty amount and reference checks. */
    @Test
    public void addFundChecksEmptyFields() throws Exception {
        signIn();
        DashboardActivity dashboard = home(R.id.tv_wallet);
        tap(dashboard, R.id.ll_aeps_add_fund);
        ADDfundActivity fund = next(dashboard);
        until(() -> ((Spinner) fund.findViewById(R.id.sp_bank)).getCount() == 2);
        // Submitting with every field empty names the amount first; with only the amount filled it
        // names the reference.
        tap(fund, R.id.submit);
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        type(fund, R.id.ed_amount, "750");
        tap(fund, R.id.submit);
        assertEquals("Please enter reference", ShadowToast.getTextOfLatestToast());
        // The screen stays open and the e-wallet keeps its 5000.00, so nothing was credited.
        assertFalse(fund.isFinishing());
        assertEquals("5000.00", post("checksession").getJSONObject("wallet").getString("normal"));
    }

    /** The Bank Details tile lists the company banks. */
    @Test
    public void bankDetailsListsCompanyBanks() throws Exception {
        signIn();
        BankDetailActivity details = next(home(R.id.tv_bank_details));
        RecyclerView list = details.findViewById(R.id.rv_bank_detail);
        until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = row(list, 1);
        assertEquals("Retail Services Pvt Ltd", text(second, R.id.tv_name));
        assertEquals("50200098765432", text(second, R.id.tv_acc_no));
        assertEquals("HDFC0001234", text(second, R.id.tv_ifsc));
        assertEquals("HDFC Bank", text(second, R.id.tv_bank_name));
    }

    /**
     * Signs in, opens the dashboard and taps side-menu row item; the dashboard is returned so the
     * caller can read what it started.
     */
    private DashboardActivity menu(int item) throws Exception {
        signIn();
        DashboardActivity dashboard = open(DashboardActivity.class);
        tap(row(dashboard.findViewById(R.id.recyclerView), item), R.id.lyt_parent);
        return dashboard;
    }

    /**
     * Reads the URL last handed to a NetworkImageView from its private mUrl field, null if none
     * was set; any reflection failure fails the test.
     */
    private static String url(View image) {
        try {
            Field url = NetworkImageView.class.getDeclaredField("mUrl");
            url.setAccessible(true);
            return (String) url.get(image);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Checks that the latest dialog is showing with the given image in img_banner, then taps
     * image_3 inside its content and expects the dialog to close.
     */
    private static void assertFullScreen(String image) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(url(dialog.findViewById(R.id.img_banner)).endsWith(image));
        tap(dialog.findViewById(android.R.id.content), R.id.image_3);
        assertFalse(dialog.isShowing());
    }
}
